// Stand-in for the platform's interface IClientViewProxy.
package kd.bos.form;

public interface IClientViewProxy {
}
