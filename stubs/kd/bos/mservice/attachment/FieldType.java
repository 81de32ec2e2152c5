// Stand-in for the platform's class FieldType.
package kd.bos.mservice.attachment;

public class FieldType {
}
