/* Stand-in for the host platform's DynamicObjectCollection: the rows of an entry or a query. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public int getRowCount() {
        return size();
    }

    public DynamicObjectCollection copy() {
        DynamicObjectCollection copy = new DynamicObjectCollection();
        forEach(row -> copy.add(row.copy()));
        return copy;
    }
}
