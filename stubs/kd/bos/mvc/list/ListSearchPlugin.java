// Stand-in for the platform's standard plug-in of list forms.
package kd.bos.mvc.list;

import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * The list form's own plug-in: on a filter container search, the bill list takes the conditions
 * the search put into the shared control context, before it binds again.
 */
public class ListSearchPlugin extends AbstractListPlugin {

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        BillList list = getControl(ListView.BILLLIST_KEY);
        if (list != null && list.getContext().getClientQueryFilterParameter() != null) {
            list.setClientQueryFilterParameter(list.getContext().getClientQueryFilterParameter());
        }
    }
}
