// Stand-in for the platform's interface IFormView.
package kd.bos.form;

public interface IFormView {
}
