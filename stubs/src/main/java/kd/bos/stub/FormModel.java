/* Stand-in for the host platform's data model of a form: the record on the form, and its change events. */
package kd.bos.stub;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class FormModel implements IBillModel, IDataModel {
    private final MainEntityType type;
    private final FormView view;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private DynamicObject data;
    private int init;

    FormModel(MainEntityType type, FormView view) {
        this.type = type;
        this.view = view;
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    void createNewData() {
        data = type.newRecord(true);
    }

    @Override
    public void load(Object pk) {
        DynamicObject stored = Store.get(type.getName(), Long.valueOf(pk.toString()));
        if (stored == null) {
            throw new IllegalArgumentException("no " + type.getName() + " " + pk);
        }
        data = stored.copy();
        currentRows.clear();
    }

    /**
     * While in init (counted), changes fire no propertyChanged.
     */
    public void beginInit() {
        init++;
    }

    public void endInit() {
        init--;
    }

    public Object getValue(String key) {
        return getValue(key, -1);
    }

    /**
     * @param row the entry row of an entry field; -1 for the entry's current row
     */
    public Object getValue(String key, int row) {
        return target(type.getField(key), row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    /**
     * Sets a value of the field's type (a basedata field takes a pk or a record) and, on a real
     * change outside init, sends propertyChanged to every plug-in of the form.
     */
    @Override
    public void setValue(String key, Object value, int row) {
        MainEntityType.Field field = type.getField(key);
        DynamicObject target = target(field, row);
        Object oldValue = target.get(key);
        Object newValue = field.convert(value);
        target.set(key, newValue);
        if (init == 0 && !Objects.equals(comparable(oldValue), comparable(newValue))) {
            PropertyChangedArgs args = new PropertyChangedArgs(field, new ChangeData[]{new ChangeData(oldValue, newValue)});
            view.getPlugins().forEach(plugin -> plugin.propertyChanged(args));
        }
    }

    private static Object comparable(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream().map(r -> r.get("fbasedataid_id")).collect(Collectors.toList());
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros() : value;
    }

    private DynamicObject target(MainEntityType.Field field, int row) {
        return field.getEntry() == null ? data : getEntryRowEntity(field.getEntry(), row < 0 ? getEntryCurrentRowIndex(field.getEntry()) : row);
    }

    public DynamicObjectCollection getEntryEntity(String entry) {
        return data.getDynamicObjectCollection(entry);
    }

    public DynamicObject getEntryRowEntity(String entry, int row) {
        return getEntryEntity(entry).get(row);
    }

    public int getEntryCurrentRowIndex(String entry) {
        return currentRows.getOrDefault(entry, 0);
    }

    public void setEntryCurrentRowIndex(String entry, int row) {
        currentRows.put(entry, row);
    }

    /**
     * Adds a row with its defaults and makes it the current row.
     */
    @Override
    public int createNewEntryRow(String entry) {
        getEntryEntity(entry).add(type.newRow(entry));
        setEntryCurrentRowIndex(entry, getEntryEntity(entry).size() - 1);
        return getEntryCurrentRowIndex(entry);
    }

    @Override
    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }
}
