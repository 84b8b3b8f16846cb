/* Stand-in for the host platform's BasedataEdit: a basedata field, with its picker (F7). */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.stub.FormView;

public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

    public BasedataEdit(String key, FormView view) {
        super(key, view);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    public void beforeF7Select(BeforeF7SelectEvent event) {
        f7Listeners.forEach(listener -> listener.beforeF7Select(event));
    }

    public void setMustInput(boolean mustInput) {
        view.setMustInput(key, mustInput);
    }
}
