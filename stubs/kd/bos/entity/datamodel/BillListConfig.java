// Stand-in for the platform's class BillListConfig.
package kd.bos.entity.datamodel;

public class BillListConfig {
}
