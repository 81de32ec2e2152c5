// Stand-in for the platform's class Col2ndFilterOption.
package kd.bos.entity.report;

public class Col2ndFilterOption {
}
