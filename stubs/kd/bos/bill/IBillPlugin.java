// Stand-in for the platform's interface IBillPlugin.
package kd.bos.bill;

public interface IBillPlugin {
}
