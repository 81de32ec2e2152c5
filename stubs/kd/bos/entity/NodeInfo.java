// Stand-in for the platform's interface NodeInfo.
package kd.bos.entity;

public interface NodeInfo {
}
