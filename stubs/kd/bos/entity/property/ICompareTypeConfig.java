// Stand-in for the platform's interface ICompareTypeConfig.
package kd.bos.entity.property;

public interface ICompareTypeConfig {
}
