package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.MobileTreeListPlugin;
import kd.bos.list.events.BackPressedEvent;
import kd.bos.list.events.EndSelectEvent;
import kd.bos.list.events.ItemSelectEvent;
import kd.bos.list.events.ListSelectedListener;
import kd.bos.list.events.SelectEvent;

/**
 * The mobile tree picker of a base data with a hierarchy: it pages the children of the current
 * node and reports the user's taps to its selection listeners.
 */
public class MobileTreeList extends Control {

    private static final int DEFAULT_PAGE_ROW = 20;

    private boolean multi;

    private String billFormId;

    private ListShowParameter listShowParameter;

    private String primaryField;

    private boolean showFrequent;

    private int pageRow = DEFAULT_PAGE_ROW;

    private boolean onlySelectLeaf;

    private final List<ListSelectedListener> listSelectedListeners = new ArrayList<>();

    @SimplePropertyAttribute
    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    /**
     * The form id of the base data the tree shows.
     */
    @SimplePropertyAttribute
    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    /**
     * The show parameter of the lookup the tree serves: filter, preselected rows, use org.
     */
    public ListShowParameter getListShowParameter() {
        return listShowParameter;
    }

    public void setListShowParameter(ListShowParameter listShowParameter) {
        this.listShowParameter = listShowParameter;
    }

    @SimplePropertyAttribute
    public String getPrimaryField() {
        return primaryField;
    }

    public void setPrimaryField(String primaryField) {
        this.primaryField = primaryField;
    }

    /**
     * Whether the user's frequently used data is shown.
     */
    @SimplePropertyAttribute
    public boolean isShowFrequent() {
        return showFrequent;
    }

    public void setShowFrequent(boolean showFrequent) {
        this.showFrequent = showFrequent;
    }

    /**
     * The rows of one page.
     */
    @SimplePropertyAttribute
    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    /**
     * Whether only leaf nodes can be selected.
     */
    @SimplePropertyAttribute
    public boolean isOnlySelectLeaf() {
        return onlySelectLeaf;
    }

    public void setOnlySelectLeaf(boolean onlySelectLeaf) {
        this.onlySelectLeaf = onlySelectLeaf;
    }

    /**
     * The rows the first page must hold at least: the preselected rows.
     */
    public int getBaseTotal() {
        return listShowParameter == null ? 0 : listShowParameter.getListSelectedRowCollection().size();
    }

    /**
     * The page cache key (after the page id) of the first page's size.
     */
    public String getFirstPageKey() {
        return getKey() + "_firstpagerow";
    }

    /**
     * The entity of the base data the tree shows.
     */
    public MainEntityType getEntityType() {
        return EntityMetadataCache.getDataEntityType(billFormId);
    }

    public void addListSelectedListener(ListSelectedListener listener) {
        listSelectedListeners.add(listener);
    }

    /**
     * The client tapped a node; data is its id.
     */
    public void itemSelect(Object data) {
        ItemSelectEvent event = new ItemSelectEvent(this, data);
        for (ListSelectedListener listener : listSelectedListeners) {
            listener.itemSelect(event);
        }
    }

    /**
     * The client selected a node; data is its id.
     */
    public void select(Object data) {
        SelectEvent event = new SelectEvent(this, data);
        for (ListSelectedListener listener : listSelectedListeners) {
            listener.select(event);
        }
    }

    /**
     * The client went back up; data is the current node id.
     */
    public void backPressed(Object data) {
        BackPressedEvent event = new BackPressedEvent(this, data);
        for (ListSelectedListener listener : listSelectedListeners) {
            listener.backPressed(event);
        }
    }

    /**
     * The client's first load: the root page with the config (preselected rows, isMust, isMulti,
     * title, ...).
     */
    public void loadData() {
        int pageSize = Math.max(pageRow, getBaseTotal());
        getView().getPageCache().put(getView().getPageId() + getFirstPageKey(), String.valueOf(pageSize));
        sendPageData(0, pageSize, "0", true, true);
    }

    /**
     * The client asks for the next page of a node; data is its id (blank for the root), start the
     * rows it already holds.
     */
    public void loadMore(Object data, int start) {
        String currentId = data == null || data.toString().isBlank() ? "0" : data.toString();
        sendPageData(start, pageRow, currentId, false, false);
    }

    /** Sends the page the tree plug-in packages of a node's children as "setPageData". */
    private void sendPageData(int start, int limit, String currentId, boolean isContainConfig, boolean isNeedParent) {
        for (ListSelectedListener listener : listSelectedListeners) {
            if (listener instanceof MobileTreeListPlugin) {
                MobileTreeListPlugin plugin = (MobileTreeListPlugin) listener;
                Map<String, Object> pageData = plugin.packageData(
                        plugin.getChildrenTreeNode(null, start, limit, currentId, onlySelectLeaf), isContainConfig,
                        isNeedParent);
                getView().getService(IClientViewProxy.class).invokeControlMethod(getKey(), "setPageData",
                        new Object[] {pageData});
            }
        }
    }

    /**
     * The client finished selecting; data is what is returned to the parent form.
     */
    public void endSelect(Object data) {
        EndSelectEvent event = new EndSelectEvent(this, data);
        for (ListSelectedListener listener : listSelectedListeners) {
            listener.endSelect(event);
        }
    }
}
