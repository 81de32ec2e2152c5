/*
 * Fires bill and mobile form events on the plugins held by the form view proxy. Each fire method
 * hands invokeMethod a callback, the method name and its parameter types. The callback skips
 * plugins that do not implement the needed interface. It wraps each call in a trace span named
 * after the plugin and method, which try-with-resources closes even when the call throws.
 */
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.bill.events.ConvertPkEvent;
import kd.bos.bill.events.LocateEvent;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.form.events.TimeZoneLocationEvent;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IMobFormPlugin;

public class BillViewPluginProxy extends FormViewPluginProxy {

	private static final String SPAN_TYPE_PLUGIN = "plugin";

	public void fireAfterLoadData(EventObject e) {
		this.invokeMethod((plugin) -> {
			if (plugin instanceof IBillPlugin) {
				// Only this span also passes the APM link hint; the other fire methods create
				// plain plugin spans.
				try (EntityTraceSpan trace = EntityTracer.create(SPAN_TYPE_PLUGIN,
						plugin.getPluginName() + ".afterLoadData", EntityTraceHint.getHintLinkAPM())) {
					((IBillPlugin) plugin).afterLoadData(e);
				}
			}
		}, "afterLoadData", new Class<?>[] { EventObject.class });
	}

	public void fireConvertPk(ConvertPkEvent e) {
		this.invokeMethod((plugin) -> {
			// convertPk reaches only web API plugins, while locate, timeZoneLocate and
			// afterMobilePageClose reach only mobile form plugins.
			if (plugin instanceof IBillWebApiPlugin) {
				try (EntityTraceSpan trace = EntityTracer.create(SPAN_TYPE_PLUGIN,
						plugin.getPluginName() + ".convertPk")) {
					((IBillWebApiPlugin) plugin).convertPk(e);
				}
			}
		}, "convertPk", new Class<?>[] { ConvertPkEvent.class });
	}

	public void fireLocate(LocateEvent e) {
		this.invokeMethod((plugin) -> {
			if (plugin instanceof IMobFormPlugin) {
				try (EntityTraceSpan trace = EntityTracer.create(SPAN_TYPE_PLUGIN,
						plugin.getPluginName() + ".locate")) {
					((IMobFormPlugin) plugin).locate(e);
				}
			}
		}, "locate", new Class<?>[] { LocateEvent.class });
	}

	public void fireTimeZoneLocate(TimeZoneLocationEvent e) {
		invokeMethod(plugin -> {
			if (plugin instanceof IMobFormPlugin) {
				try (EntityTraceSpan trace = EntityTracer.create(SPAN_TYPE_PLUGIN,
						plugin.getPluginName() + ".timeZoneLocate")) {
					((IMobFormPlugin) plugin).timeZoneLocate(e);
				}
			}
		}, "timeZoneLocate", new Class<?>[] { TimeZoneLocationEvent.class });
	}

	public void fireAfterMobilePageClose(EventObject e) {
		this.invokeMethod((plugin) -> {
			if (plugin instanceof IMobFormPlugin) {
				try (EntityTraceSpan trace = EntityTracer.create(SPAN_TYPE_PLUGIN,
						plugin.getPluginName() + ".afterMobilePageClose")) {
					((IMobFormPlugin) plugin).afterMobilePageClose(e);
				}
			}
		}, "afterMobilePageClose", new Class<?>[] { EventObject.class });
	}

}
