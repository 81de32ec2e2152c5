// Stand-in for the platform's interface IEntityOperate.
package kd.bos.entity.operate;

public interface IEntityOperate {
}
