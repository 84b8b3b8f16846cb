/* Stand-in for the host platform's Control: a field, button or grid of a form. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;
import kd.bos.stub.FormView;

public class Control {
    protected final String key;
    protected final FormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control(String key, FormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public void click() {
        EventObject event = new EventObject(this);
        clickListeners.forEach(listener -> listener.click(event));
    }
}
