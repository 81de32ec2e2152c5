package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * The user picker list control.
 */
public class UserList extends Control {
}
