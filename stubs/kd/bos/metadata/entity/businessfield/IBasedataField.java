// Stand-in for the platform's interface IBasedataField.
package kd.bos.metadata.entity.businessfield;

public interface IBasedataField {
}
