// Stand-in for the platform's interface IValidatorHanlder.
package kd.bos.entity.validate;

/** A property with its own rule for what an empty value is. */
public interface IValidatorHanlder {

    IValueComparator getValueComparator();
}
