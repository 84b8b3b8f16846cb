/* Stand-in for the host platform's BillList: the grid of a list form. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.stub.ListView;

public class BillList extends Control {

    public BillList(String key, ListView view) {
        super(key, view);
    }

    public void refreshData() {
        ((ListView) view).refresh();
    }

    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        return ((ListView) view).rows(false);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return ((ListView) view).rows(true);
    }

    /**
     * @return the row last selected or clicked, or null
     */
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return ((ListView) view).current();
    }
}
