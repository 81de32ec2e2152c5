// Stand-in for the platform's interface IRegisterPropertyListener.
package kd.bos.entity.datamodel;

public interface IRegisterPropertyListener {
}
