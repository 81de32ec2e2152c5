package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * The organisation picker list control.
 */
public class OrgList extends Control {
}
