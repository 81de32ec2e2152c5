// Stand-in for the platform's class BasedataPropField.
package kd.bos.metadata.entity.businessfield;

public class BasedataPropField {
}
