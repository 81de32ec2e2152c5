// Stand-in for the platform's interface IMobileView.
package kd.bos.form;

public interface IMobileView {
}
