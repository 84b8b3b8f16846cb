/* Stand-in for the shared treasury library's TmcDataServiceHelper: whole records from the store. */
package kd.tmc.fbp.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class TmcDataServiceHelper {

    /**
     * @return the first matching record, whole, or null
     */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> found = Store.find(entityName, filters);
        return found.isEmpty() ? null : found.get(0).copy();
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject stored = Store.get(entityName, Long.valueOf(pk.toString()));
        return stored == null ? null : stored.copy();
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !Store.find(entityName, filters).isEmpty();
    }
}
