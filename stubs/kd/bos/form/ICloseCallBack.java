// Stand-in for the platform's interface ICloseCallBack.
package kd.bos.form;

public interface ICloseCallBack {
}
