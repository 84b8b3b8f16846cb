/*
 * Keeps a bill's reporting organisation and report currency in step. On a new bill it looks up the
 * reporting-organisation record bound to the current org and fills fundorg with it; whenever
 * fundorg changes by hand, the same follow-up logic runs. Both paths end in fundOrgChgEvt, which
 * reads fundorg back from the model, so setValue must run before it is called. The currency comes
 * from the enabled large-amount threshold settings.
 */
package kd.tmc.sar.formplugin.summary;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;

/**
 * @Description 上报数据汇总单
 */
public class FundSumBillEdit extends AbstractTmcBillEdit {

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Only the first change is read; its old value is kept so that a cleared fundorg can be
        // put back.
        ChangeData changeData = e.getChangeSet()[0];
        Object oldValue = changeData.getOldValue();
        String propName = e.getProperty().getName();
        if ("fundorg".equals(propName)) {
            // 上报组织
            fundOrgChgEvt(oldValue);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        long currentOrgId = TmcOrgDataHelper.getCurrentOrgId();
        if (EmptyUtil.isNoEmpty(currentOrgId)) {
            QFilter qFilter = new QFilter("org.id", "=", currentOrgId);
            // Loads just the id of the reporting organisation whose org is the current org.
            DynamicObject fundOrg = TmcDataServiceHelper.loadSingle("mon_reportfundorg",
                    "id", qFilter.toArray());
            getModel().setValue("fundorg", fundOrg);
            // The loaded record is passed as the old value. If no reporting organisation matches
            // the current org, the field stays empty with no tip.
            if (EmptyUtil.isNoEmpty(fundOrg)) {
                fundOrgChgEvt(fundOrg);
            }
        }
    }

    private void fundOrgChgEvt(Object oldValue) {
        DynamicObject fundOrg = (DynamicObject) getModel().getValue("fundorg");
        Long currencyId = null;
        DynamicObject largeThreshold = null;
        // Clearing fundorg is refused: the old value is written back and the method returns, so
        // upcurrency keeps whatever it held before.
        if (EmptyUtil.isEmpty(fundOrg)) {
            getView().showTipNotification(ResManager.loadKDString("上报组织不允许被清空。",
                    "FundSumBillEdit_01", "tmc-sar-formplugin"));
            TmcViewInputHelper.setValWithoutPropChgEvt(getView(), getModel(),
                    "fundorg", oldValue);
            return;
        }
        // 获取上报组织多币种阈值币种--如果为组织维度，没有则取多币种阈值默认
        if (null != fundOrg && fundOrg.getBoolean("insystem")) {// 在系统中
            // 为组织维度
            if (fundOrg.getBoolean("insystem")) {
                // First choice is an enabled threshold whose apply-org entries include this
                // reporting organisation.
                largeThreshold = TmcDataServiceHelper.loadSingle("mon_largethreshold", "currency",
                        new QFilter[]{
                                new QFilter("applyorgentity.ao_fundorg.id", "=", fundOrg.getPkValue()),
                                new QFilter("enable", "=", "1")});
            }
            // Fallback is an enabled threshold marked applyall; for example, an organisation with
            // no threshold of its own gets the general threshold's currency.
            if (EmptyUtil.isEmpty(largeThreshold)) {
                largeThreshold = TmcDataServiceHelper.loadSingle("mon_largethreshold", "currency",
                        new QFilter[]{new QFilter("applyall", "=", "1"),
                                new QFilter("enable", "=", "1")});
            }
            if (null != largeThreshold) {
                currencyId = largeThreshold.getLong("currency.id");
            }
        }
        // Reached on every path where fundorg is set, so a null currencyId empties upcurrency.
        getModel().setValue("upcurrency", currencyId);
    }
}
