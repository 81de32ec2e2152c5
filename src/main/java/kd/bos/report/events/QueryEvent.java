/*
 * Carries a report query parameter along with a cancel flag that stays false until something sets
 * it. Both are plain fields with a getter and a setter.
 */
package kd.bos.report.events;

import kd.bos.entity.report.ReportQueryParam;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class QueryEvent {
	private ReportQueryParam queryParam;
	private boolean cancel = false;
	
	public ReportQueryParam getQueryParam() {
		return queryParam;
	}
	public void setQueryParam(ReportQueryParam queryParam) {
		this.queryParam = queryParam;
	}
	public boolean isCancel() {
		return cancel;
	}
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
