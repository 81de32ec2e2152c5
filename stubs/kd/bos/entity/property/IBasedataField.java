// Stand-in for the platform's interface IBasedataField.
package kd.bos.entity.property;

public interface IBasedataField {
}
