package kd.bos.list.events;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;

/**
 * Called when the list creates its data provider.
 */
public interface CreateListDataProviderListener {

    void createListDataProvider(BeforeCreateListDataProviderArgs e);
}
