/* Stand-in for the host platform's form plug-in base: the events that a form sends its plug-ins. */
package kd.bos.form.plugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.stub.FormModel;
import kd.bos.stub.FormView;

public abstract class AbstractFormPlugin implements ClickListener {
    private FormView view;

    public void initialize(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public FormModel getModel() {
        return view.getModel();
    }

    public Map<String, String> getPageCache() {
        return view.getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            getControl(key).addClickListener(this);
        }
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    @Override
    public void click(EventObject evt) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs args) {
    }
}
