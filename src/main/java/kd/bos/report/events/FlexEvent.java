/*
 * Holds a list of flex property objects through a getter and a setter that store and return the
 * same list.
 */
package kd.bos.report.events;

import java.util.List;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FlexEvent {

	private List<Object> FlexProperty;

	public List<Object> getFlexProperty() {
		return FlexProperty;
	}

	public void setFlexProperty(List<Object> flexProperty) {
		FlexProperty = flexProperty;
	}
	
	
	
}
