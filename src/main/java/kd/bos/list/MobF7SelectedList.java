package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * The mobile list of values already selected in an F7 (lookup) form.
 */
public class MobF7SelectedList extends Control {
}
