// Stand-in for the platform's standard plug-in of list forms.
package kd.bos.mvc.list;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.filter.FilterContainer;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * The list form's own plug-in: on a filter container search, the bill list takes the conditions
 * the search put into the shared control context (and the fast search's as its query filter),
 * before it binds again.
 */
public class ListSearchPlugin extends AbstractListPlugin {

    /**
     * The conditions the filter container picked when it bound (a default scheme, the columns'
     * defaults, a link query) reach the bill list, which binds after it.
     */
    @Override
    public void registerListener(EventObject e) {
        FilterContainer filter = getControl(ListView.FILTER_KEY);
        if (filter != null) {
            filter.addAfterBindDataListener(evt -> takeConditions(filter.getCachedFilterValues().getFastFilterValues().getFilterValueCollection()));
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        takeConditions(args.getFilterValues() == null ? null : args.getFilterValues().get("fastfilter"));
    }

    private void takeConditions(List<?> fast) {
        BillList list = getControl(ListView.BILLLIST_KEY);
        if (list == null) {
            return;
        }
        if (list.getContext().getClientQueryFilterParameter() != null) {
            list.setClientQueryFilterParameter(list.getContext().getClientQueryFilterParameter());
        }
        // The fast search text: the search box's conditions, none when the box was sent empty.
        list.setQueryFilterParameter(fast == null || fast.isEmpty() ? new FilterParameter()
                : list.getContext().getFastQueryFilterParameter());
    }
}
