/* Stand-in for the host platform's EntryGrid: an entry's grid, whose cells may be links. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.stub.FormView;

public class EntryGrid extends Control {
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();

    public EntryGrid(String key, FormView view) {
        super(key, view);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public void hyperLinkClick(int row) {
        view.getModel().setEntryCurrentRowIndex(key, row);
        HyperLinkClickEvent event = new HyperLinkClickEvent(row);
        hyperListeners.forEach(listener -> listener.hyperLinkClick(event));
    }
}
