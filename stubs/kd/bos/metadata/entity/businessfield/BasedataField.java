// Stand-in for the platform's class BasedataField.
package kd.bos.metadata.entity.businessfield;

public class BasedataField {
}
