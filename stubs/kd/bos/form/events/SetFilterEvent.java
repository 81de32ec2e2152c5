// Stand-in for the platform's class SetFilterEvent.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Lets listeners change the filters and order of a query; getMergeQFilters joins all filter kinds into a fresh list.
 */
public class SetFilterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private List<QFilter> qFilters;
    private List<QFilter> customQFilters = new ArrayList<>();
    private QFilter mainOrgQFilter;
    private QFilter specialDataPermQFilter;
    private List<QFilter> dataPermQFilters = new ArrayList<>();
    private List<QFilter> basedataCoreQFilters = new ArrayList<>();
    private String orderBy;

    public SetFilterEvent(Object source, List<QFilter> qFilters, String orderBy) {
        super(source);
        this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
        this.orderBy = orderBy;
    }

    /** The filters the query starts from. */
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    /** The filters listeners add. */
    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void setCustomQFilters(List<QFilter> customQFilters) {
        this.customQFilters = customQFilters == null ? new ArrayList<>() : customQFilters;
    }

    public QFilter getMainOrgQFilter() {
        return mainOrgQFilter;
    }

    public void setMainOrgQFilter(QFilter mainOrgQFilter) {
        this.mainOrgQFilter = mainOrgQFilter;
    }

    public QFilter getSpecialDataPermQFilter() {
        return specialDataPermQFilter;
    }

    public void setSpecialDataPermQFilter(QFilter specialDataPermQFilter) {
        this.specialDataPermQFilter = specialDataPermQFilter;
    }

    public List<QFilter> getDataPermQFilters() {
        return dataPermQFilters;
    }

    public void setDataPermQFilters(List<QFilter> dataPermQFilters) {
        this.dataPermQFilters = dataPermQFilters == null ? new ArrayList<>() : dataPermQFilters;
    }

    public List<QFilter> getBasedataCoreQFilters() {
        return basedataCoreQFilters;
    }

    public void setBasedataCoreQFilters(List<QFilter> basedataCoreQFilters) {
        this.basedataCoreQFilters = basedataCoreQFilters == null ? new ArrayList<>() : basedataCoreQFilters;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * A new list of every filter, null ones left out: the starting and custom filters, the main
     * org filter, the special and the other data permission filters, the basedata core filters.
     */
    public List<QFilter> getMergeQFilters() {
        List<QFilter> merged = new ArrayList<>();
        addAll(merged, qFilters);
        addAll(merged, customQFilters);
        add(merged, mainOrgQFilter);
        add(merged, specialDataPermQFilter);
        addAll(merged, dataPermQFilters);
        addAll(merged, basedataCoreQFilters);
        return merged;
    }

    private static void addAll(List<QFilter> target, List<QFilter> filters) {
        for (QFilter filter : filters) {
            add(target, filter);
        }
    }

    private static void add(List<QFilter> target, QFilter filter) {
        if (filter != null) {
            target.add(filter);
        }
    }
}
