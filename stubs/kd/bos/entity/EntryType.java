// Stand-in for the platform's class EntryType.
package kd.bos.entity;

public class EntryType {
}
