/*
 * Runs when a new form is created: it queries mon_largeparamset for records whose enable equals
 * the enabled value and, if any exist, loads the first one into the bill model, so the page edits
 * the existing record instead of a blank one.
 */
package kd.tmc.sar.formplugin.setting;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BaseEnableEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LargeParamSetEdit extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        DynamicObjectCollection ids = QueryServiceHelper.query("mon_largeparamset", "id", new QFilter[]{
                new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue())
        });
        // With no enabled record the new blank data stays as created. With several, only the first
        // returned id is loaded.
        if (EmptyUtil.isNoEmpty(ids)) {
            IBillModel model = (IBillModel) this.getModel();
            model.load(ids.get(0).getLong("id"));
        }
    }
}
