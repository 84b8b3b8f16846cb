/* Stand-in for the host platform's QueryServiceHelper: flat rows of the stored records. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class QueryServiceHelper {

    /**
     * One row a matching record keyed by the selected names ("a,b.c,entry.f"), or one a row of the
     * selected entry. A reference gives its pk, a bare entry name its row's id.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        String[] fields = Arrays.stream(selectFields.split(",")).map(String::trim).toArray(String[]::new);
        MainEntityType type = Store.type(entityName);
        String entry = Arrays.stream(fields).map(f -> type.findField(f.split("\\.")[0]))
                .filter(f -> f != null && "entry".equals(f.getType())).map(MainEntityType.Field::getName).findFirst().orElse(null);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : Store.find(entityName, filters)) {
            List<DynamicObject> entryRows = entry == null || record.getDynamicObjectCollection(entry).isEmpty()
                    ? Collections.singletonList(null) : record.getDynamicObjectCollection(entry);
            for (DynamicObject entryRow : entryRows) {
                DynamicObject row = new DynamicObject(null);
                for (String field : fields) {
                    Object value = entry == null || !(field + ".").startsWith(entry + ".") ? record.get(field)
                            : entryRow == null ? null : field.equals(entry) ? entryRow.getPkValue() : entryRow.get(field.substring(entry.length() + 1));
                    row.set(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
