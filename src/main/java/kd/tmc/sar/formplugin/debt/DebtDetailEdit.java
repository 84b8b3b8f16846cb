/*
 * Drives the debt detail edit form: it keeps the report period in step with the business date,
 * fills the reporting fund org and its reporting currency, and lets the user pick a source debt
 * bill whose data is written into the form. Picking starts in debtBillNoF7Evt. It gathers the fund
 * org's org ids, the source bill numbers already used on the same date, the debt amounts by org
 * and the unit names from the large-fund parameters. It passes them to the service chosen by the
 * bill type, which fills the list filters. closedCallBack then loads the chosen bill and lets that
 * same service write it into the model. Changing the fund org or the bill type clears debtbillno.
 */
package kd.tmc.sar.formplugin.debt;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.sar.business.service.debt.IDebtBillService;
import kd.tmc.sar.common.enums.BillTypeEnum;
import kd.tmc.sar.common.helper.LargeFundHelper;
import kd.tmc.sar.common.helper.LargeFundQueryHelper;
import kd.tmc.sar.servicehelper.ServiceFactory;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 债务明细编辑页面
 */
public class DebtDetailEdit extends AbstractBasePlugIn implements BeforeF7SelectListener, HyperLinkClickListener {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("debtbillno");
        EntryGrid entryGrid = this.getControl("src_entryentity");
        entryGrid.addHyperClickListener(this);
        BasedataEdit debtOrg = this.getControl("debtorg");
        debtOrg.addBeforeF7SelectListener(this);
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        int rowIndex = hyperLinkClickEvent.getRowIndex();
        DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("src_entryentity", rowIndex);
        String srcBillNo = entryRowEntity.getString("src_billno");
        String billType = (String) this.getModel().getValue("billtype");
        // The source bill is looked up by bill number in the entity named by the current billtype,
        // so the row opens a bill of whatever type the header holds now; no match means nothing
        // opens.
        DynamicObject bizBill = QueryServiceHelper.queryOne(billType, "id", new QFilter[]{new QFilter("billno", "=", srcBillNo)});
        if (bizBill == null) {
            return;
        }
        Map<String, Object> openParameter = new HashMap<>();
        Map<String, Object> customParams = new HashMap<>();

        openParameter.put("formId", billType);
        // The primary key is passed as the string form of the long id.
        openParameter.put("pkId", String.valueOf(bizBill.getLong("id")));
        FormShowParameter showParameter = FormShowParameter.createFormShowParameter(openParameter);
        showParameter.setCustomParams(customParams);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.VIEW);
        this.getView().showForm(showParameter);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propName = beforeF7SelectEvent.getProperty().getName();
        ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        switch (propName) {
            // 债务机构
            case "debtorg":
                String appId = this.getView().getFormShowParameter().getAppId();
                // Limits the debt org choices to bank orgs the current user is authorized for in
                // this app, for the sar_debtdetail entity and the fixed id passed.
                List<Long> authorizedBankOrgId = TmcOrgDataHelper.getAuthorizedBankOrgId(RequestContext.get().getCurrUserId(), appId, "sar_debtdetail", "47150e89000000ac");
                List<QFilter> qFilters = formShowParameter.getListFilterParameter().getQFilters();
                // Adding to the list's own filter collection narrows the lookup rather than
                // replacing its existing filters.
                qFilters.add(new QFilter("id", "in", authorizedBankOrgId));
                break;
            default:break;
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Only non-bond bill types make creditortext required here; for a bond bill the field's
        // required state is left as it is.
        if (!BillTypeEnum.CFM_LOANBILL_BOND.isEquals((String)this.getModel().getValue("billtype"))) {
            TmcViewInputHelper.registerMustInput(this.getView(), true,"creditortext");
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Object bizDate = this.getModel().getValue("bizdate");
        // A new record gets its report period from its default business date before the fund org
        // is filled.
        this.bizDateChange((Date)bizDate);
        long currentOrgId = TmcOrgDataHelper.getCurrentOrgId();
        if (EmptyUtil.isNoEmpty(currentOrgId)){
            // Finds the reporting fund org whose org is the user's current org.
            QFilter qFilter = new QFilter("org.id", "=", currentOrgId);
            DynamicObject fundOrg = TmcDataServiceHelper.loadSingle("mon_reportfundorg", "id", qFilter.toArray());
            this.getModel().setValue("fundorg", fundOrg);
            // Called directly because setValue is not handled here as a user change. A loaded fund
            // org also sets upcurrency and clears debtbillno; with none found, fundorg stays empty.
            if (EmptyUtil.isNoEmpty(fundOrg)) {
                this.fundOrgChgEvt(fundOrg);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        // Only the first entry of the change set is read.
        Object oldValue = changeSet[0].getOldValue();
        Object newValue = changeSet[0].getNewValue();
        switch(key){
            // 业务日期
            case "bizdate":
                if (EmptyUtil.isEmpty(newValue)) {
                    // A cleared business date leaves the report period dates as they were.
                    return;
                }
                this.bizDateChange((Date)newValue);
                break;
            // 上报机构
            case "fundorg":
                // The old value is passed so fundOrgChgEvt can put it back if the fund org was
                // cleared.
                this.fundOrgChgEvt(oldValue);
                break;
            // 单据类型
            case "billtype":
                // debtbillno was chosen from the previous bill type's list and is loaded by the
                // current type in closedCallBack, so it is cleared when the type changes.
                this.getModel().setValue("debtbillno", null);
                // 如果不是债券单据，则债权人字段为必录项
                TmcViewInputHelper.registerMustInput(this.getView(), !BillTypeEnum.CFM_LOANBILL_BOND.isEquals((String) newValue), "creditortext");
                break;
            // 债务凭证编号
            case "debtbillno":
                // 如果债务凭证编号为空 则将当前到期金额和日期设为必录 并清空多个字段的值
                if (EmptyUtil.isEmpty(newValue)) {
                    // With no source bill, the current expiry amount and date must be typed by
                    // hand, and the debt fields are cleared.
                    TmcViewInputHelper.registerMustInput(this.getView(), true, "currentexpireamt");
                    TmcViewInputHelper.registerMustInput(this.getView(), true, "currentexpiredate");
                    this.clearReport();
                    return;
                }
                // 如果债务凭证编号不为空 则设置这几个不必输
                TmcViewInputHelper.registerMustInput(this.getView(), false, "currentexpireamt");
                TmcViewInputHelper.registerMustInput(this.getView(), false, "currentexpiredate");
                return;
            default:break;

        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        // 债务凭证编号
        if ("debtbillno".equals(key)){
            this.debtBillNoF7Evt();
        }
    }

    /**
     * 清空多个字段
     */
    private void clearReport() {
        this.getModel().setValue("debttype", null);
        this.getModel().setValue("debtorg", null);
        this.getModel().setValue("debtcapitalamt", null);
        this.getModel().setValue("creditortext", null);
        this.getModel().setValue("debtinterestrate", null);
        this.getModel().setValue("debtbizdata", null);
        this.getModel().setValue("expiredate", null);
        this.getModel().setValue("currentexpireamt", null);
        this.getModel().setValue("currentexpiredate", null);
    }
    /**
     * 设置报告期
     * @param bizDate 日期
     */
    private void bizDateChange(Date bizDate){
        DynamicObject largeParamSet = LargeFundQueryHelper.getLargeParamSet();
        // calPeriod returns a map keyed by the two field names; each date is copied into the field
        // of the same name.
        Map<String, Date> dateMap = LargeFundHelper.calPeriod(bizDate, largeParamSet);
        this.getModel().setValue("reportperiod_startdate", dateMap.get("reportperiod_startdate"));
        this.getModel().setValue("reportperiod_enddate", dateMap.get("reportperiod_enddate"));
    }

    /**
     * 上报机构发生改动
     * @param oldValue 改动前的上报机构
     */
    private void fundOrgChgEvt(Object oldValue) {
        DynamicObject fundOrg = (DynamicObject)this.getModel().getValue("fundorg");
        Long currencyId = null;
        DynamicObject largeThreshold = null;
         // Clearing the fund org is refused: a tip is shown and the old value is restored without
         // firing propertyChanged again, so this handler is not re-entered.
         if (EmptyUtil.isEmpty(fundOrg)) {
             this.getView().showTipNotification(ResManager.loadKDString("上报组织不允许被清空。", "FundSumBillEdit_01", "tmc-sar-formplugin"));
             TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "fundorg", oldValue);
             return;
         }
        // For an in-system fund org, the currency comes from an enabled threshold that applies to
        // this fund org, or else from an enabled threshold marked to apply to all. For example, if
        // no threshold names this org but one applies to all, that one's currency is used.
        if (null != fundOrg && fundOrg.getBoolean("insystem")) {
            if (fundOrg.getBoolean("insystem")) {
                largeThreshold = QueryServiceHelper.queryOne("mon_largethreshold", "currency", new QFilter[]{new QFilter("applyorgentity.ao_fundorg.id", "=", fundOrg.getPkValue()), new QFilter("enable", "=", "1")});
            }
            if (EmptyUtil.isEmpty(largeThreshold)) {
                largeThreshold = QueryServiceHelper.queryOne("mon_largethreshold", "currency", new QFilter[]{new QFilter("applyall", "=", "1"), new QFilter("enable", "=", "1")});
            }
            if (null != largeThreshold) {
                currencyId = largeThreshold.getLong("currency");
            }
        }
        // An out-of-system fund org, or no matching threshold, sets upcurrency to null.
        this.getModel().setValue("upcurrency", currencyId);
        // The source bill list is filtered by the fund org, so a bill picked for the old org is
        // dropped.
        this.getModel().setValue("debtbillno", null);
    }
    /**
     * 债务凭证编号F7
     */
    private void debtBillNoF7Evt() {
        // 上报组织不允许为空
        if (!TmcViewInputHelper.checkMustInput(this.getView(), this.getModel(), false, "fundorg")) {
            // Stops when fundorg is not filled.
            return;
        }
       DynamicObject fundOrg = (DynamicObject)this.getModel().getValue("fundorg");
        // 不是本系统内的 返回
        if (!fundOrg.getBoolean("insystem")) {
            // Out-of-system fund orgs get no source bill list.
            return;
        }
        // 业务日期不允许为空
        if (!TmcViewInputHelper.checkMustInput(this.getView(), this.getModel(), false, "bizdate")) {
            // The business date is required because it decides which used source bill numbers are
            // excluded.
            return;
        }
        // 获取当前单据类型
        String billType = (String)this.getModel().getValue("billtype");
        // 获取当前单据类型对应的service
        IDebtBillService service = (IDebtBillService)ServiceFactory.getService(billType);
        // 报告期结束日期
        Date reportEndDate = (Date)this.getModel().getValue("reportperiod_enddate");
        // 获取ids
        Set<Long> orgSet = this.collectOrg(fundOrg);
        // 单据日期
        Date queryDate = (Date)this.getModel().getValue("bizdate");
        // 查询债务明细中已使用的来源单据编号
        Set<String> usedSrcBillNos = this.getUsedSrcBillNos(queryDate);

        ListShowParameter showParameter = ShowFormHelper.createShowListForm(billType, false, 0, true);
        List<QFilter> qFilters = showParameter.getListFilterParameter().getQFilters();
        // 按组织查询债务金额
        Map<Long, Pair<Long, BigDecimal>> amtByOrg = LargeFundQueryHelper.getDebtAmtByOrg(fundOrg);
        // 大额资金参数
        DynamicObject largeParamSet = LargeFundQueryHelper.getLargeParamSet();
        // When offinternalloan is set, the bank roll names are added to the unit names handed to
        // the service.
        boolean offInternalLoan = largeParamSet.getBoolean("offinternalloan");
        DynamicObjectCollection otherUnitSetEntities = largeParamSet.getDynamicObjectCollection("otherunitsetentity");
        Set<String> unitTextSet = otherUnitSetEntities.stream().map(d -> d.getString("unittext")).collect(Collectors.toSet());
        if (offInternalLoan) {
            List<String> bankRoll = LargeFundQueryHelper.getBankRoll();
            unitTextSet.addAll(bankRoll);
        }
        // 债务凭证下拉列表
        service.billF7Evt(fundOrg, reportEndDate, orgSet, usedSrcBillNos, amtByOrg, offInternalLoan, unitTextSet, qFilters);
        // The action id debtbillno routes the selection back to closedCallBack.
        showParameter.setCloseCallBack(new CloseCallBack(this, "debtbillno"));
        this.getView().showForm(showParameter);
    }
    /**
     * 关闭面板, 返回结果
     * 选中下拉框后 由单据类型对应的service设置债务数据
     * @param closedCallBackEvent
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String key = closedCallBackEvent.getActionId();
        if ("debtbillno".equals(key)) {
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection)closedCallBackEvent.getReturnData();
            // 如果有选中 则返回结果
            if (EmptyUtil.isNoEmpty(selectedRows) && selectedRows.size() > 0) {
                ListSelectedRow listSelectedRow = selectedRows.get(0);
                Object primaryKeyValue = listSelectedRow.getPrimaryKeyValue();
                //  加载选中的单据
                String billType = (String)this.getModel().getValue("billtype");
                // billtype is read again at close time to load the full selected bill and pick the
                // service that writes it into the model.
                DynamicObject resultData = TmcDataServiceHelper.loadSingle(primaryKeyValue, billType);
                // 设置债务数据
                IDebtBillService service = (IDebtBillService)ServiceFactory.getService(billType);
                service.billCloseCallBack(billType, resultData, this.getModel());
            }
        }
    }
    /**
     * 获取ids
     * @param fundOrg 上报组织
     * @return orgSet
     */
    private Set<Long> collectOrg(DynamicObject fundOrg) {
        // 获取上报组织的组织
        DynamicObject org = fundOrg.getDynamicObject("org");
        // The fund org's own org is always included; when collect is set, each collection entry's
        // c_org is added too. For example, org 100 with entries 100 and 200 gives {100, 200},
        // because the set drops the duplicate.
        Set<Long> orgSet = new HashSet<>(16);
        orgSet.add(org.getLong("id"));
        // 根据上报组织的collect属性加入汇总组织的ids
        if (fundOrg.getBoolean("collect")) {
            DynamicObjectCollection cOrgEntities = fundOrg.getDynamicObjectCollection("collectionorgentity");
            for (DynamicObject cOrg : cOrgEntities) {
                orgSet.add(cOrg.getDynamicObject("c_org").getLong("id"));
            }
        }
        return orgSet;
    }
    /**
     * 获取已提交或已审核的债务明细的来源单据编号
     * @param queryDate 单据日期
     * @return 单据Set
     */
    private Set<String> getUsedSrcBillNos(Date queryDate) {
        // 并根据单据日期和状态为提交和审核
        QFilter billStatusFilter = new QFilter("bizdate", "=", queryDate);
        billStatusFilter.and(new QFilter("billstatus", "in", Arrays.asList(BillStatusEnum.SUBMIT.getValue(), BillStatusEnum.AUDIT.getValue())));
        // 获取债务明细中来源单据的单据编号
        DynamicObjectCollection query = QueryServiceHelper.query("sar_debtdetail", "src_entryentity.src_billno", billStatusFilter.toArray());
        // The query yields one row per source entry; blank bill numbers are dropped and duplicates
        // merge in the set.
        return query.stream()
                .filter(o -> EmptyUtil.isNoEmpty(o.getString("src_entryentity.src_billno")))
                .map(d -> d.getString("src_entryentity.src_billno"))
                .collect(Collectors.toSet());
    }
}
