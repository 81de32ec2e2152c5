package kd.bos.list.events;

import kd.bos.form.events.BeforeCreateListColumnsArgs;

/**
 * Called when the list has collected its columns, before they are created.
 */
public interface CreateListColumnsListener {

    void createListColumns(BeforeCreateListColumnsArgs e);
}
