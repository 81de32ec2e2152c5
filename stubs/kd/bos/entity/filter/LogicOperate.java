// Stand-in for the platform's class LogicOperate.
package kd.bos.entity.filter;

public class LogicOperate {
}
