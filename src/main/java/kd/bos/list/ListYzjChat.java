package kd.bos.list;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IClientViewProxy;
import kd.bos.list.events.ChatEvent;

/**
 * Opens the chat client on a clicked list row: the list's chat listeners run first and may cancel
 * it; otherwise the client gets a "chat" action with the bill and row.
 */
public class ListYzjChat {

    private final BillList billList;

    public ListYzjChat(BillList billList) {
        this.billList = billList;
    }

    /**
     * Opens the chat on the row; does nothing for no row.
     */
    public void chat(ListSelectedRow listSelectedRow) {
        if (listSelectedRow == null || listSelectedRow.getPrimaryKeyValue() == null) {
            return;
        }
        ChatEvent chatEvent = new ChatEvent(billList, listSelectedRow);
        for (Consumer<ChatEvent> chatListener : billList.getChatListeners()) {
            chatListener.accept(chatEvent);
        }
        if (chatEvent.isCancel() || billList.getView() == null) {
            return;
        }
        IClientViewProxy clientViewProxy = billList.getView().getService(IClientViewProxy.class);
        if (clientViewProxy == null) {
            return;
        }
        Map<String, Object> chat = new HashMap<>(8);
        chat.put("formId", billList.getBillFormId());
        chat.put("pkId", listSelectedRow.getPrimaryKeyValue());
        chat.put("billNo", listSelectedRow.getBillNo());
        chat.put("rowKey", listSelectedRow.getRowKey());
        clientViewProxy.addAction("chat", chat);
    }
}
