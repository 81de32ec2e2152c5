// Stand-in for the platform's class TotalType.
package kd.bos.form;

public class TotalType {
}
