// Stand-in for the platform's class StyleCss.
package kd.bos.form;

public class StyleCss {
}
