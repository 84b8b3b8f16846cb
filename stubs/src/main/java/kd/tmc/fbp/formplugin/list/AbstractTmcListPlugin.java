/* Stand-in for the shared treasury library's list plug-in base. */
package kd.tmc.fbp.formplugin.list;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

public abstract class AbstractTmcListPlugin extends AbstractListPlugin {

    /**
     * @return the pks of the list's selected rows
     */
    public List<Object> getSelectedIdList() {
        return ((BillList) getControl("billlistap")).getSelectedRows().stream()
                .map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
    }
}
