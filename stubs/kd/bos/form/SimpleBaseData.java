// Stand-in for the platform's class SimpleBaseData.
package kd.bos.form;

public class SimpleBaseData {
}
