// Stand-in for the platform's class MenuItem.
package kd.bos.metadata.form;

public class MenuItem {
}
