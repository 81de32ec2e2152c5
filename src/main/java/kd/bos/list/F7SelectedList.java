package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * The list of values already selected in an F7 (lookup) form.
 */
public class F7SelectedList extends Control {
}
