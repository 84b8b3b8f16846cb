/*
 * Bill plugin that stops a ts_funduse value from being picked in more than one thresholdentity
 * row, and shows or hides two panels from checkbox fields. registerListener makes this plugin the
 * F7 listener for ts_funduse, and beforeF7Select then narrows that list. propertyChanged shows
 * ts_advconap while byfunduse is checked and hides ao_advconap while applyall is checked.
 */
package kd.tmc.sar.formplugin.setting;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LargeThresholdEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit tsFundUseEdit = this.getControl("ts_funduse");
        tsFundUseEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String propName = evt.getProperty().getName();
        ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
        switch (propName) {
            case "ts_funduse":
                this.fundUseF7Filter(formShowParameter);
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        // Only the first entry of the change set is read. The branches cast it to Boolean, so both
        // handled fields are expected to hold Boolean values.
        Object newVal = e.getChangeSet()[0].getNewValue();
        switch (propName) {
            case "byfunduse":
                this.handleAccordingFundUse((Boolean) newVal);
                break;
            case "applyall":
                this.handleApplyAll((Boolean) newVal);
                break;
            default:
                break;
        }
    }

    private void fundUseF7Filter(ListShowParameter formShowParameter) {
        DynamicObjectCollection fundUseEntities = this.getModel().getEntryEntity("thresholdentity");
        // With an empty entry no filter is added. Rows whose ts_funduse is empty are skipped, so
        // rows holding 101, empty and 102 produce "id not in (101, 102)".
        if (EmptyUtil.isNoEmpty(fundUseEntities)) {
            List<Long> ids = new ArrayList<>(fundUseEntities.size());
            for (DynamicObject fundUseEntity : fundUseEntities) {
                DynamicObject fundUseObj = fundUseEntity.getDynamicObject("ts_funduse");
                if (EmptyUtil.isNoEmpty(fundUseObj)) {
                    ids.add((Long) fundUseObj.getPkValue());
                }
            }
            QFilter qFilter = new QFilter("id", "not in", ids);
            // The filter is appended to the list's existing filters, not put in their place.
            formShowParameter.getListFilterParameter().getQFilters().add(qFilter);
        }
    }


    private void handleAccordingFundUse(Boolean newVal) {
        this.getView().setVisible(newVal, "ts_advconap");
    }

    private void handleApplyAll(Boolean newVal) {
        this.getView().setVisible(!newVal, "ao_advconap");
    }


}
