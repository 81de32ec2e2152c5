// Stand-in for the platform's class FilterF7Helper.
package kd.bos.form;

public class FilterF7Helper {
}
