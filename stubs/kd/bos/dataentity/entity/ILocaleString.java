// Stand-in for the platform's interface ILocaleString.
package kd.bos.dataentity.entity;

public interface ILocaleString {
}
