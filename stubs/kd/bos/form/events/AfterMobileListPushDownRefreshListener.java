// Stand-in for the platform's interface AfterMobileListPushDownRefreshListener.
package kd.bos.form.events;

public interface AfterMobileListPushDownRefreshListener {
}
