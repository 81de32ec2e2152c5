// Stand-in for the platform's class CompareTypeConfig.
package kd.bos.entity;

public class CompareTypeConfig {
}
