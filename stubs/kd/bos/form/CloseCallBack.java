// Stand-in for the platform's class CloseCallBack.
package kd.bos.form;

public class CloseCallBack {
}
