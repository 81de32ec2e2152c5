// Stand-in for the platform's class MuliLangTextProp.
package kd.bos.entity.property;

public class MuliLangTextProp {
}
