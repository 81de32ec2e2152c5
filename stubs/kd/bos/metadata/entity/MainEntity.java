// Stand-in for the platform's class MainEntity.
package kd.bos.metadata.entity;

public class MainEntity {
}
