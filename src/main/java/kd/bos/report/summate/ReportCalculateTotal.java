/*
 * Collects a report's column summaries, lets report plugins adjust them, and sends the formatted
 * values to the client as the floating bottom row. getSumData builds one summary event per summary
 * field, caches the final values in the page cache, flushes pending form actions, then pushes the
 * resulting actions over the push channel to the root page.
 */
package kd.bos.report.summate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.msgjet.MsgSendFactory;
import kd.bos.pushservice.WebSocketIdReader;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.ReportList;
import kd.bos.report.events.SummaryEvent;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.sdk.annotation.SdkInternal;

public class ReportCalculateTotal {
   private IClientViewProxy clientViewProxy;
   private ReportList reportList;

   public ReportCalculateTotal(ReportList reportList, IClientViewProxy clientViewProxy) {
      this.reportList = reportList;
      this.clientViewProxy = clientViewProxy;
   }

   @SdkInternal
   public void getSumData() {
      List<SummaryEvent> summaryEvents = new ArrayList<>(16);
      AbstractReportListModel model = reportList.getAbstractReportModel();
      // The raw and formatted maps are read by the same keys; a field missing from the formatted
      // map gets a null formatted value.
      Map<String, Object> summaryValueMap = model.getSummaryValueMap();
      Map<String, Object> formatValueMap = model.formatSummaryValue();

      // One event is created per summary field, with the model's values; plugins may replace them.
      for (String fieldKey : summaryValueMap.keySet()) {
         SummaryEvent summaryEvent = new SummaryEvent();
         summaryEvent.setColumnName(fieldKey);
         summaryEvent.setSrcSummaryValue(summaryValueMap.get(fieldKey));
         summaryEvent.setFormatSummaryValue(formatValueMap.get(fieldKey));
         summaryEvents.add(summaryEvent);
      }
      
      // Plugins see the events only when the view's plugin proxy is a ReportViewPluginProxy;
      // otherwise the model's formatted values go out unchanged.
      FormViewPluginProxy pluginProxy = this.reportList.getView().getService(FormViewPluginProxy.class);
      if (pluginProxy instanceof ReportViewPluginProxy) {
         ((ReportViewPluginProxy)pluginProxy).setFloatButtomData(summaryEvents);
      }

      Map<String, Object> formatSummaryValueMap = new HashMap<>(summaryEvents.size());

      for (SummaryEvent summaryEvent : summaryEvents) {
         formatSummaryValueMap.put(summaryEvent.getColumnName(), summaryEvent.getFormatSummaryValue());
      }
      // With no summary fields, nothing is sent, cached or pushed.
      if (!formatSummaryValueMap.isEmpty()) {
          this.clientViewProxy.invokeControlMethod(this.reportList.getKey(), "setFloatButtomData", new Object[]{formatSummaryValueMap});
          // The cache key joins "bottomData" and the control key, e.g. "bottomData:grid1" for a
          // control keyed grid1.
          this.reportList.getView().getPageCache().put(String.format("%s:%s", "bottomData", this.reportList.getKey()), SerializationUtils.toJsonString(formatSummaryValueMap));
          this.reportList.getView().sendFormAction(this.reportList.getView());
          this.sendMessage(this.clientViewProxy.getActionResult());
      }
   }
   
   /**
    * Pushes only when the root page id is non-blank and is one of the websocket ids for the
    * current account and global session; otherwise the actions are dropped without error.
    */
   private void sendMessage(List<Object> actions) {
       String rootPageId = reportList.getView().getFormShowParameter().getRootPageId();
       RequestContext rc = RequestContext.get();
       List<String> webSocketIds = WebSocketIdReader.getWebSocketIds(rc.getAccountId(), rc.getGlobalSessionId());
       Set<String> set = new HashSet<>(webSocketIds);
       if (StringUtils.isNotBlank(rootPageId) && set.contains(rootPageId)) {
           MsgSendFactory.getSender().send(rootPageId, SerializationUtils.toJsonString(actions));
       }
   }
}
