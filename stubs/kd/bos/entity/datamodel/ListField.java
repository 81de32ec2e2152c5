// Stand-in for the platform's class ListField.
package kd.bos.entity.datamodel;

public class ListField {
}
