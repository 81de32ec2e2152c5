// Stand-in for the platform's class AbstractGrid.
package kd.bos.form.control;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

/**
 * A grid control: paging, selection and scroll state kept per grid in the page cache.
 */
public class AbstractGrid extends Container {

    /** Page cache key holding the states of all grids of a page, by entry key. */
    private static final String CONTROL_STATES = "controlstates";
    private static final ObjectMapper JSON = new ObjectMapper();

    protected int pageRow;
    protected boolean splitPage;
    protected String columnWidthStyle;
    protected List<RowClickEventListener> rowClickEventListeners = new ArrayList<>();
    protected List<HyperLinkClickListener> hyperLinkClickListeners = new ArrayList<>();
    protected List<Map<String, String>> freezeList = new ArrayList<>();
    private GridState entryState;

    @SimplePropertyAttribute
    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    @SimplePropertyAttribute
    public boolean isSplitPage() {
        return splitPage;
    }

    public void setSplitPage(boolean splitPage) {
        this.splitPage = splitPage;
    }

    @SimplePropertyAttribute
    public String getColumnWidthStyle() {
        return columnWidthStyle;
    }

    public void setColumnWidthStyle(String columnWidthStyle) {
        this.columnWidthStyle = columnWidthStyle;
    }

    /** Which columns are frozen: entries of "freezelistkey", "listname" and "isfreeze". */
    public List<Map<String, String>> getFreezeList() {
        return freezeList;
    }

    public void setFreezeList(List<Map<String, String>> freezeList) {
        this.freezeList = freezeList;
    }

    /** The key the grid's state and configuration are stored under: the control key. */
    public String getEntryKey() {
        return getKey();
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickEventListeners.add(listener);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperLinkClickListeners.add(listener);
    }

    /**
     * The grid's state, read from the page cache on first use and written back there on every
     * change.
     */
    public GridState getEntryState() {
        if (entryState == null) {
            entryState = new GridState(this, loadState());
        }
        return entryState;
    }

    /** Drops the selection; the page stays. */
    public void clearEntryState() {
        GridState state = getEntryState();
        state.setSelectAllRows(false);
        state.setSelectPageAllRows(false);
        state.setHasAllRows(false);
        state.put("selRows", new ArrayList<Integer>(0));
        state.put("selDatas", null);
    }

    /** True when the page index or the page size changed since the grid was bound. */
    public boolean isPagerChanged() {
        return getEntryState().pagerChanged;
    }

    /** Selects these rows on the client and keeps them in the state; focusRow -1 moves no focus. */
    public void selectRows(int[] rows, int focusRow) {
        List<Integer> selected = new ArrayList<>(rows.length);
        for (int row : rows) {
            selected.add(row);
        }
        getEntryState().put("selRows", selected);
        if (clientViewProxy != null) {
            clientViewProxy.invokeControlMethod(getKey(), "selectRows", rows, focusRow);
        }
    }

    /** The client clicked a cell: remembers the focused field and row. */
    public void clickCell(String fieldKey, Integer row) {
        GridState state = getEntryState();
        state.setFocusField(fieldKey);
        state.put("focusRow", row);
    }

    /** The client double-clicked a cell: remembers the focused field and row. */
    public void doubleClickCell(String fieldKey, Integer row) {
        clickCell(fieldKey, row);
    }

    /** The client clicked a hyperlink cell: tells the hyperlink listeners. */
    public void hyperLinkClick(String fieldName, int rowIndex) {
        HyperLinkClickEvent evt = createHyperLinkClickEvent(fieldName, rowIndex);
        for (HyperLinkClickListener listener : hyperLinkClickListeners) {
            listener.hyperLinkClick(evt);
        }
    }

    protected HyperLinkClickEvent createHyperLinkClickEvent(String fieldName, int rowIndex) {
        return new HyperLinkClickEvent(this, fieldName, rowIndex);
    }

    /** Hook run when the pager moves, before the grid rebinds; the plain grid has no pager listeners. */
    protected void firePagerClick(int pageIndex, int pageRows) {
    }

    /** Loads the next block of rows; the plain grid has no rows of its own to load. */
    public void setNextpageData(int rows) {
    }

    private IPageCache getPageCache() {
        return getView() == null ? null : getView().getService(IPageCache.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readStates(String states) {
        try {
            return (states == null || states.trim().isEmpty()) ? new HashMap<>() : JSON.readValue(states, HashMap.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> loadState() {
        IPageCache pageCache = getPageCache();
        if (pageCache != null) {
            Object mine = readStates(pageCache.get(CONTROL_STATES)).get(getEntryKey());
            if (mine instanceof Map) {
                return new HashMap<>((Map<String, Object>) mine);
            }
        }
        return new HashMap<>();
    }

    void saveState(Map<String, Object> state) {
        IPageCache pageCache = getPageCache();
        if (pageCache == null || getEntryKey() == null) {
            return;
        }
        Map<String, Object> all = readStates(pageCache.get(CONTROL_STATES));
        all.put(getEntryKey(), state);
        try {
            pageCache.put(CONTROL_STATES, JSON.writeValueAsString(all));
        } catch (IOException e) {
            // a value JSON cannot hold stays in the grid's own copy of the state only
        }
    }

    /**
     * The state of one grid: a map of named values with typed accessors for paging, scrolling,
     * sorting, column filters and selection.
     */
    public static class GridState implements Serializable {

        private static final long serialVersionUID = 1L;

        private final transient AbstractGrid grid;
        private final Map<String, Object> state;
        private transient boolean pagerChanged;

        GridState(AbstractGrid grid, Map<String, Object> state) {
            this.grid = grid;
            this.state = state == null ? new HashMap<>() : state;
        }

        public Map<String, Object> getState() {
            return state;
        }

        public Object get(String name) {
            return state.get(name);
        }

        public void put(String name, Object value) {
            state.put(name, value);
            if (grid != null) {
                grid.saveState(state);
            }
        }

        private int getInt(String name, int defaultValue) {
            Object value = state.get(name);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String && !((String) value).isEmpty()) {
                return Integer.parseInt((String) value);
            }
            return defaultValue;
        }

        private boolean getBoolean(String name) {
            Object value = state.get(name);
            return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
        }

        public Integer getCurrentPageIndex() {
            return getInt("currentPageIndex", 1);
        }

        public void setCurrentPageIndex(Integer currentPageIndex) {
            if (!getCurrentPageIndex().equals(currentPageIndex)) {
                pagerChanged = true;
            }
            put("currentPageIndex", currentPageIndex);
        }

        public Integer getPageRows() {
            return getInt("pageRows", grid == null ? 0 : grid.pageRow);
        }

        public void setPageRows(int pageRows) {
            if (getPageRows() != pageRows) {
                pagerChanged = true;
            }
            put("pageRows", pageRows);
        }

        public Integer getMaxPageSize() {
            Object value = state.get("maxPageSize");
            return value == null ? null : getInt("maxPageSize", 0);
        }

        public void setMaxPageSize(Integer maxPageSize) {
            put("maxPageSize", maxPageSize);
        }

        public int getScrollStart() {
            return getInt("scrollStart", 0);
        }

        public void setScrollStart(int scrollStart) {
            put("scrollStart", scrollStart);
        }

        public int getScrollLimit() {
            return getInt("scrollLimit", 1000);
        }

        public void setScrollLimit(int scrollLimit) {
            put("scrollLimit", scrollLimit);
        }

        /** Null when scroll loading was never set. */
        public Boolean isScrollLoad() {
            Object value = state.get("scrollLoad");
            return value == null ? null : getBoolean("scrollLoad");
        }

        public void setScrollLoad(Boolean scrollLoad) {
            put("scrollLoad", scrollLoad);
        }

        public String getSortInfo() {
            return (String) state.get("sortInfo");
        }

        public void setSortInfo(String sortInfo) {
            put("sortInfo", sortInfo);
        }

        /** Base64 of the serialized column QFilters, or null. */
        public String getColumnQFilter() {
            return (String) state.get("columnQFilter");
        }

        public void setColumnQFilter(String columnQFilter) {
            put("columnQFilter", columnQFilter);
        }

        /** Base64 of the serialized header filter rows, or null. */
        public String getOldCondition() {
            return (String) state.get("oldCondition");
        }

        public void setOldCondition(String oldCondition) {
            put("oldCondition", oldCondition);
        }

        public String getFocusField() {
            return (String) state.get("focusField");
        }

        public void setFocusField(String focusField) {
            put("focusField", focusField);
        }

        public boolean isSelectAllRows() {
            return getBoolean("selectAllRows");
        }

        public void setSelectAllRows(boolean selectAllRows) {
            put("selectAllRows", selectAllRows);
        }

        public void setSelectPageAllRows(boolean selectPageAllRows) {
            put("selectPageAllRows", selectPageAllRows);
        }

        public boolean isHasAllRows() {
            return getBoolean("hasAllRows");
        }

        public void setHasAllRows(boolean hasAllRows) {
            put("hasAllRows", hasAllRows);
        }
    }
}
