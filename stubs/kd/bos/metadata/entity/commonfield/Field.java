// Stand-in for the platform's class Field.
package kd.bos.metadata.entity.commonfield;

public class Field<T> {
}
