// Stand-in for the platform's class BeforeCreateListDataProviderArgs.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.list.IListDataProvider;

/**
 * Lets plug-ins give a list the data provider it queries with.
 */
public class BeforeCreateListDataProviderArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private IListDataProvider listDataProvider;

    public BeforeCreateListDataProviderArgs(Object source) {
        super(source);
    }

    /** The provider set by a plug-in, or null to keep the model provider. */
    public IListDataProvider getListDataProvider() {
        return listDataProvider;
    }

    public void setListDataProvider(IListDataProvider listDataProvider) {
        this.listDataProvider = listDataProvider;
    }
}
