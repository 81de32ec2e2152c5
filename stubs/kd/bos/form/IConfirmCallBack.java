// Stand-in for the platform's interface IConfirmCallBack.
package kd.bos.form;

public interface IConfirmCallBack {
}
