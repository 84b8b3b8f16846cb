/* Stand-in for the host platform's BeforeF7SelectEvent: the picker list about to open; cancelling keeps it shut. */
package kd.bos.form.field.events;

import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent {
    private final MainEntityType.Field property;
    private final FormShowParameter formShowParameter;
    private boolean cancel;

    public BeforeF7SelectEvent(MainEntityType.Field property, FormShowParameter formShowParameter) {
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    public MainEntityType.Field getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
