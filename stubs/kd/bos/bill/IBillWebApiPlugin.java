// Stand-in for the platform's interface IBillWebApiPlugin.
package kd.bos.bill;

public interface IBillWebApiPlugin {
}
