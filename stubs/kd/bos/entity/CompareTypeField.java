// Stand-in for the platform's class CompareTypeField.
package kd.bos.entity;

public class CompareTypeField {
}
