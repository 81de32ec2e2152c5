// Stand-in for the platform's interface AfterMobileListPushDownRefreshListener.
package kd.bos.form.events;

/**
 * Hears AfterMobileListPushDownRefreshEvent.
 */
public interface AfterMobileListPushDownRefreshListener {

    void afterPushDownRefresh(AfterMobileListPushDownRefreshEvent e);
}
