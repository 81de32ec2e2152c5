// Stand-in for the platform's class ListUserOption.
package kd.bos.entity.list.option;

public class ListUserOption {
}
