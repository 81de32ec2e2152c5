/*
 * Tracks which report rows are selected and mirrors that selection to the client grid. Selection
 * lives in the report list's grid entry state, either as a list of selected row keys ("selRows")
 * or, once select-all is on, as a list of excluded keys ("notSelRows"). Each change recomputes the
 * selected count and sends it through the client view proxy. Row click, unclick and double click
 * update that state, forward the click to the report list, then notify each registered row-click
 * listener inside a trace span. Select-all also writes the entry state into the page cache and
 * marks the rows the client last loaded.
 */
package kd.bos.report.selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.ReportList;
import kd.sdk.annotation.SdkInternal;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public class ReportRowSelectWrapper {
   private static final String SELECT_ROWS = "selRows";
   private static final String NOT_SELECT_ROWS = "notSelRows";
   private static final String CONTROL_STATES = "controlstates";
   private static final String SPAN_TYPE_PLUGIN = "plugin";
   private ReportList reportList;
   private List<RowClickEventListener> rowClickEventListeners;
   private IClientViewProxy clientViewProxy;

   public ReportRowSelectWrapper(ReportList reportList, IClientViewProxy clientViewProxy) {
      this.reportList = reportList;
      this.clientViewProxy = clientViewProxy;
      // The listener list is fetched once here from the report list proxy; if it is null, the
      // click methods skip notification.
      this.rowClickEventListeners = reportList.getReportListProxy().getRowClickListeners();
   }

   @SdkInternal
   public void selectAllRows() {
      // Select-all resets both key lists so that notSelRows starts empty, meaning every row counts
      // as selected until a row is cleared.
      AbstractGrid.GridState entryState = this.reportList.getEntryState();
      entryState.put("selDatas", null);
      entryState.put("selRows", new ArrayList<>(0));
      entryState.put("notSelRows", new ArrayList<>(0));
      entryState.setSelectAllRows(true);
      // The whole grid state is merged into the page cache's control states so the stored state
      // carries the select-all flag.
      this.saveEntryStates(entryState.getState());
      Map<String, Object> selectedDataInfo = new HashMap<>(1);
      int totalCount = this.reportList.getReportModel().getRowCount();

      // The count sent is the model's full row count, since nothing is excluded yet.
      selectedDataInfo.put("selectedRowsCount", totalCount);
      this.clientViewProxy.invokeControlMethod(this.reportList.getKey(), "setSelectedDataInfo", new Object[]{selectedDataInfo});
      IPageCache pageCache = this.reportList.getView().getPageCache();
      // These cached values describe the last rows the client fetched: a comma-separated list of
      // start indices and one length. Without both, no rows are marked on the client.
      String startIndexStr = pageCache.get("lastGetVirtualDataStartIndex");
      String lengthStr = pageCache.get("lastGetVirtualDataLength");
      if (StringUtils.isNotBlank(startIndexStr) && StringUtils.isNotBlank(lengthStr)) {
         String[] startIndex = startIndexStr.split(",");
         // The length is capped at the total row count, e.g. a length of 200 with 80 rows gives
         // 80.
         int length = Integer.parseInt(lengthStr) > totalCount ? totalCount : Integer.parseInt(lengthStr);
         int[] selectedRowKeys = new int[startIndex.length * length];
         int index = 0;

         // Each start yields keys start+1 through start+length, so keys are one-based; e.g. starts
         // "0,50" with length 50 give 1..50 then 51..100.
         for (String indexStr : startIndex) {
            int start = Integer.parseInt(indexStr);

            for(int i = 0; i < length; ++i) {
               selectedRowKeys[index++] = ++start;
            }
         }

         // Paged non-tree lists use the client's selectRows method; tree lists and lists without
         // paging use updateSelectRows.
         if (this.isSupportSplitPage()) {
            this.clientViewProxy.invokeControlMethod(this.reportList.getKey(), "selectRows", new Object[]{selectedRowKeys});
         } else {
            this.clientViewProxy.invokeControlMethod(this.reportList.getKey(), "updateSelectRows", new Object[]{selectedRowKeys});
         }
      }

   }

   /**
    * Clears the report list's entry state and tells the client the selected count is zero; unlike
    * selectAllRows, it does not rewrite the page cache control states.
    */
   @SdkInternal
   public void clearSelection() {
      this.reportList.clearEntryState();
      Map<String, Object> selectedDataInfo = new HashMap<>(1);
      selectedDataInfo.put("selectedRowsCount", 0);
      this.clientViewProxy.invokeControlMethod(this.reportList.getKey(), "setSelectedDataInfo", new Object[]{selectedDataInfo});
   }

   /**
    * Does nothing for a null or empty key list. Otherwise it adds the keys to the selection,
    * clicks the focus field on the first key and sends a row-click event for that first key only.
    */
   @SdkInternal
   public void addRowSelection(List<Integer> rowKeys, List<List<Object>> rowData) {
      if (!CollectionUtils.isEmpty(rowKeys)) {
         this.addOrRemoveSelectRow(rowKeys, true);
         this.reportList.clickCell(this.reportList.getEntryState().getFocusField(), rowKeys.get(0));
         RowClickEvent evt = new RowClickEvent(this, rowKeys.get(0));
         if (this.rowClickEventListeners != null) {
            for (RowClickEventListener l : this.rowClickEventListeners) {
               EntityTraceSpan span = EntityTracer.create("plugin", l.getClass().getName() + ".entryRowClick");
               // e records a listener failure so that, if closing the span also fails, that
               // failure is attached as suppressed rather than replacing the listener's exception.
               Throwable e = null;

               try {
                  l.entryRowClick(evt);
               } catch (Throwable e1) {
                  e = e1;
                  // The listener's exception is rethrown, so the listeners after it in the list
                  // are not called.
                  throw e1;
               } finally {
                  if (span != null) {
                     if (e != null) {
                        try {
                           span.close();
                        } catch (Throwable e2) {
                           e.addSuppressed(e2);
                        }
                     } else {
                        span.close();
                     }
                  }

               }
            }
         }
      }

   }

   /**
    * Works like addRowSelection but removes the keys from the selection; listeners still receive
    * entryRowClick for the first key.
    */
   @SdkInternal
   public void clearRowSelection(List<Integer> rowKeys, List<List<Object>> rowData) {
      if (!CollectionUtils.isEmpty(rowKeys)) {
         this.addOrRemoveSelectRow(rowKeys, false);
         this.reportList.clickCell(this.reportList.getEntryState().getFocusField(), rowKeys.get(0));
         RowClickEvent evt = new RowClickEvent(this, rowKeys.get(0));
         if (this.rowClickEventListeners != null) {
            for (RowClickEventListener l : this.rowClickEventListeners) {
               EntityTraceSpan span = EntityTracer.create("plugin", l.getClass().getName() + ".entryRowClick");
               Throwable e = null;

               try {
                  l.entryRowClick(evt);
               } catch (Throwable e1) {
                  e = e1;
                  throw e1;
               } finally {
                  if (span != null) {
                     if (e != null) {
                        try {
                           span.close();
                        } catch (Throwable e2) {
                           e.addSuppressed(e2);
                        }
                     } else {
                        span.close();
                     }
                  }

               }
            }
         }
      }

   }

   /**
    * A double click first selects the keys as a single click would, then routes to doubleClickCell
    * and entryRowDoubleClick under its own span name.
    */
   @SdkInternal
   public void doubleClickRow(List<Integer> rowKeys, List<List<Object>> rowData) {
      if (!CollectionUtils.isEmpty(rowKeys)) {
         this.addOrRemoveSelectRow(rowKeys, true);
         this.reportList.doubleClickCell(this.reportList.getEntryState().getFocusField(), rowKeys.get(0));
         RowClickEvent evt = new RowClickEvent(this, rowKeys.get(0));
         if (this.rowClickEventListeners != null) {
            for (RowClickEventListener l : this.rowClickEventListeners) {
               EntityTraceSpan span = EntityTracer.create("plugin", l.getClass().getName() + ".entryRowDoubleClick");
               Throwable e = null;

               try {
                  l.entryRowDoubleClick(evt);
               } catch (Throwable e1) {
                  e = e1;
                  throw e1;
               } finally {
                  if (span != null) {
                     if (e != null) {
                        try {
                           span.close();
                        } catch (Throwable e2) {
                           e.addSuppressed(e2);
                        }
                     } else {
                        span.close();
                     }
                  }

               }
            }
         }
      }

   }

   /**
    * Which list is edited depends on select-all. With it on, adding a row removes it from the
    * exclusions and clearing a row adds it; with it off, the selected list is edited directly.
    * Duplicates are dropped and the new list replaces the stored one. Example: with select-all on
    * and exclusions [3], clearing [3,5] gives [3,3,5], which becomes [3,5].
    */
   private List<Integer> addOrRemoveSelectRow(List<Integer> rowKeys, boolean isAdd) {
      AbstractGrid.GridState entryState = this.reportList.getEntryState();
      List<Integer> rows;
      if (entryState.isSelectAllRows()) {
         List<Integer> notSelectRows = (List) entryState.get("notSelRows");
         if (notSelectRows == null) {
            notSelectRows = new ArrayList<>();
         }

         if (isAdd) {
            // removeAll drops every occurrence, so a key listed twice is fully removed.
            notSelectRows.removeAll(rowKeys);
         } else {
            notSelectRows.addAll(rowKeys);
         }

         rows = notSelectRows.stream().distinct().collect(Collectors.toList());
         entryState.put("notSelRows", rows);
      } else {
         List<Integer> selectedRows = (List) entryState.get("selRows");
         if (selectedRows == null) {
            selectedRows = new ArrayList<>();
         }

         if (isAdd) {
            selectedRows.addAll(rowKeys);
         } else {
            selectedRows.removeAll(rowKeys);
         }

         rows = selectedRows.stream().distinct().collect(Collectors.toList());
         entryState.put("selRows", rows);
      }

      this.invokeSelectRowsCount(rows, entryState.isSelectAllRows());
      return rows;
   }

   /**
    * Under select-all the list holds exclusions, so the count is total rows minus its size: 100
    * rows with 3 excluded gives 97.
    */
   private void invokeSelectRowsCount(List<Integer> selectedRows, boolean isSelectAllRows) {
      long selectedRowsCount;
      if (isSelectAllRows) {
         selectedRowsCount = this.reportList.getReportModel().getRowCount() - selectedRows.size();
      } else {
         selectedRowsCount = selectedRows.size();
      }

      Map<String, Object> selectedDataInfo = new HashMap<>(1);
      selectedDataInfo.put("selectedRowsCount", selectedRowsCount);
      this.clientViewProxy.invokeControlMethod(this.reportList.getKey(), "setSelectedDataInfo", new Object[]{selectedDataInfo});
   }

   /**
    * Merges this list's grid state into the page cache's JSON "controlstates" map under the entry
    * key, keeping the entries of other controls; the map ignores key case. Returns without writing
    * when StringUtils.isBlank reports the state blank.
    */
   private void saveEntryStates(Map<String, Object> state) {
      if (StringUtils.isBlank(state)) {
         return;
      }
      IPageCache pageCache = this.reportList.getView().getPageCache();
      String states = pageCache.get("controlstates");
      Object o;
      if (StringUtils.isBlank(states)) {
         o = new CaseInsensitiveMap();
      } else {
         o = (Map) SerializationUtils.fromJsonString(states, CaseInsensitiveMap.class);
      }
      ((Map) o).put(reportList.getEntryKey(), state);
      pageCache.put("controlstates", SerializationUtils.toJsonString(o));
   }

   /**
    * True only for a paged list whose isTreeReportList page cache flag does not parse as true; a
    * missing flag parses as false.
    */
   private boolean isSupportSplitPage() {
      return !Boolean.parseBoolean(this.reportList.getView().getPageCache().get("isTreeReportList")) && this.reportList.isSplitPage();
   }
}
