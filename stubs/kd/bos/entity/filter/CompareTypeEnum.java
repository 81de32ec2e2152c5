// Stand-in for the platform's enum CompareTypeEnum.
package kd.bos.entity.filter;

public enum CompareTypeEnum {
}
