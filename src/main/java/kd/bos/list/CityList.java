package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * The city picker control; its data comes from CityListUtil.
 */
public class CityList extends Control {
}
