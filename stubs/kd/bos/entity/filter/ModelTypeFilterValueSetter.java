// Stand-in for the platform's class ModelTypeFilterValueSetter.
package kd.bos.entity.filter;

public class ModelTypeFilterValueSetter {
}
