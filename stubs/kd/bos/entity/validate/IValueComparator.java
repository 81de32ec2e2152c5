// Stand-in for the platform's interface IValueComparator.
package kd.bos.entity.validate;

/** Decides whether a value counts as empty for a must-input check. */
@FunctionalInterface
public interface IValueComparator {

    /** True when the value is empty. */
    boolean compareValue(Object value);
}
