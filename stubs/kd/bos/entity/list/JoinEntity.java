// Stand-in for the platform's class JoinEntity.
package kd.bos.entity.list;

public class JoinEntity {
}
