package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.list.ITreeListView;

/**
 * Raised when a list form with a tree creates its tree list view; a plug-in may supply its own.
 */
public class CreateTreeListViewEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private transient ITreeListView view;

    public CreateTreeListViewEvent(Object source) {
        super(source);
    }

    public ITreeListView getView() {
        return view;
    }

    public void setView(ITreeListView view) {
        this.view = view;
    }
}
