// Stand-in for the platform's class AfterMobileListPushDownRefreshEvent.
package kd.bos.form.events;

public class AfterMobileListPushDownRefreshEvent {
}
