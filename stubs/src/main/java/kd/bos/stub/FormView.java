/* Stand-in for the host platform's form view: what a user sees of an open form, and its plug-ins. */
package kd.bos.stub;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormView {
    protected final MainEntityType type;
    protected final FormShowParameter parameter;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final FormModel model;
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Set<String> mustInput = new TreeSet<>();
    private final Set<String> disabled = new TreeSet<>();
    private final Set<String> hidden = new TreeSet<>();
    private Object returnData;
    Consumer<Object> onClose;

    FormView(MainEntityType type, FormShowParameter parameter) {
        this.type = type;
        this.parameter = parameter;
        this.model = new FormModel(type, this);
    }

    /**
     * Creates the plug-ins and calls them in the platform's order: registerListener, then the
     * stored record or new data (afterCreateNewData, with no change events), then the binding.
     */
    void open() {
        EventObject event = createPlugins(type.getPlugins());
        if (parameter.getPkId() != null) {
            model.load(parameter.getPkId());
        } else {
            model.createNewData();
            model.beginInit();
            plugins.forEach(plugin -> plugin.afterCreateNewData(event));
            model.endInit();
        }
        plugins.forEach(plugin -> plugin.beforeBindData(event));
        plugins.forEach(plugin -> plugin.afterBindData(event));
    }

    protected EventObject createPlugins(List<String> classNames) {
        for (String className : classNames) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.initialize(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + className, e);
            }
        }
        EventObject event = new EventObject(this);
        plugins.forEach(plugin -> plugin.registerListener(event));
        return event;
    }

    public FormModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public String getEntityId() {
        return type.getName();
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    protected Control createControl(String key) {
        MainEntityType.Field field = type.findField(key);
        if (field != null && "entry".equals(field.getType())) {
            return new EntryGrid(key, this);
        }
        return field != null && field.isBasedata() ? new BasedataEdit(key, this) : new Control(key, this);
    }

    public void showForm(FormShowParameter showParameter) {
        Host.open(showParameter);
    }

    /**
     * Prints the message to standard output rather than showing a notification in the web client,
     * as the platform's view does.
     */
    public void showTipNotification(String message) {
        Host.print("tip: " + message);
    }

    public void showSuccessNotification(String message) {
        Host.print("success: " + message);
    }

    /**
     * The must-input, disabled and hidden marks only go into the sets that show prints; unlike the
     * platform's view, no control is redrawn or locked.
     */
    public void setMustInput(String key, boolean must) {
        mark(mustInput, must, key);
    }

    public void setEnable(boolean enable, String... keys) {
        mark(disabled, !enable, keys);
    }

    public void setEnable(boolean enable, int row, String... keys) {
        for (String key : keys) {
            mark(disabled, !enable, key + "#" + row);
        }
    }

    public void setVisible(boolean visible, String... keys) {
        mark(hidden, !visible, keys);
    }

    private static void mark(Set<String> keys, boolean on, String... marked) {
        for (String key : marked) {
            if (on) {
                keys.add(key);
            } else {
                keys.remove(key);
            }
        }
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    Object getReturnData() {
        return returnData;
    }

    public void close() {
        Host.close(this);
    }

    /**
     * beforeDoOperation (cancel stops it), the operation, then afterDoOperation with its result.
     */
    public void invokeOperation(String operateKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new AbstractOperate(operateKey));
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            return;
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operateKey, execute(operateKey));
        plugins.forEach(plugin -> plugin.afterDoOperation(after));
    }

    protected OperationResult execute(String operateKey) {
        // A save goes straight into the in-memory Store, without the validation and operation
        // plug-ins that the platform runs on the server.
        if ("save".equals(operateKey)) {
            Store.save(model.getDataEntity());
            Host.print("success: saved " + type.getName() + " " + model.getDataEntity().getPkValue());
            return new OperationResult(true, null);
        }
        return OperationServiceHelper.executeOperate(operateKey, type.getName(), new Object[]{model.getDataEntity().getPkValue()}, OperateOption.create());
    }

    /**
     * A user's edit: an entry field's row becomes the entry's current row first.
     */
    void set(String key, String value, int row) {
        makeCurrent(type.getField(key), row);
        model.setValue(key, value, row);
    }

    private void makeCurrent(MainEntityType.Field field, int row) {
        if (field.getEntry() != null && row >= 0) {
            model.setEntryCurrentRowIndex(field.getEntry(), row);
        }
    }

    /**
     * The field's picker: beforeF7Select to the field's listeners, then, unless cancelled, the
     * list of matching records; a pick sets the field as a user edit.
     */
    void f7(String key, int row) {
        MainEntityType.Field field = type.getField(key);
        makeCurrent(field, row);
        ListShowParameter picker = ShowFormHelper.createShowListForm(field.getRefEntity(), field.isMulti(), 0, false);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(field, picker);
        ((BasedataEdit) getControl(key)).beforeF7Select(event);
        if (event.isCancel()) {
            return;
        }
        Host.open(picker).onClose = data -> {
            List<Object> pks = ((ListSelectedRowCollection) data).stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            if (!pks.isEmpty()) {
                model.setValue(key, field.isMulti() ? pks : pks.get(0), row);
            }
        };
    }

    /**
     * A link clicked in an entry grid, on the row given.
     */
    void link(String fieldName, String row) {
        ((EntryGrid) getControl(type.getField(fieldName).getEntry())).hyperLinkClick(Integer.parseInt(row));
    }

    String describe() {
        return type.getName() + " " + parameter.getOpenStyle().getShowType() + " " + parameter.getStatus()
                + " pk=" + model.getDataEntity().getPkValue() + " " + parameter.getCustomParams();
    }

    void show() {
        Host.print("form " + describe());
        DynamicObject data = model.getDataEntity();
        for (MainEntityType.Field field : type.getFields()) {
            if ("entry".equals(field.getType())) {
                Host.print("  " + field.getName() + " (current " + model.getEntryCurrentRowIndex(field.getName()) + "):");
                int row = 0;
                for (DynamicObject entryRow : model.getEntryEntity(field.getName())) {
                    Host.print("    " + row++ + ": " + entryRow.getValues().entrySet().stream().filter(v -> !"id".equals(v.getKey()))
                            .map(v -> v.getKey() + "=" + Host.text(v.getValue())).collect(Collectors.joining(", ")));
                }
            } else if (field.getEntry() == null) {
                Host.print("  " + field.getName() + ": " + Host.text(data.get(field.getName())));
            }
        }
        Host.print("must-input: " + mustInput);
        Host.print("disabled: " + disabled);
        Host.print("hidden: " + hidden);
    }
}
