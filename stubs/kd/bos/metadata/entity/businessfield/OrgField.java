// Stand-in for the platform's class OrgField.
package kd.bos.metadata.entity.businessfield;

public class OrgField {
}
