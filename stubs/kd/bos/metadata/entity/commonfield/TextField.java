// Stand-in for the platform's class TextField.
package kd.bos.metadata.entity.commonfield;

public class TextField {
}
