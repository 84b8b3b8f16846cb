/*
 * Restricts the reporting-organization picker to organizations enabled in mon_reportfundorg, and
 * on OK returns the chosen trade date and organization ids to the parent form. registerListener
 * hooks the OK button and the picker, beforeF7Select narrows the list each time it opens, and
 * click collects the values and closes the dialog.
 */
package kd.tmc.sar.formplugin.largefunddetail;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 大额资金手工查询页面动态表单插件
 */
public class FundHandQueryEdit extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册点击事件
        addClickListeners("btnok");
        // 注册基础资料加载事件
        BasedataEdit reportOrgControl = this.getControl("reportorg");
        // Registering this plugin is what makes beforeF7Select run when the reportorg picker
        // opens.
        reportOrgControl.addBeforeF7SelectListener(this);
    }

    /**
     * 将报送机构的范围限定在已启用的资金上报机构中
     * @param e
     */
    @Override
    public void beforeF7Select (BeforeF7SelectEvent e) {
        String propName = e.getProperty().getName();
        ListShowParameter formShowParameter = (ListShowParameter)e.getFormShowParameter();
        if ("reportorg".equals(propName)) {
            // 获取已启用的资金上报机构ID
            DynamicObjectCollection reportFundOrgs = QueryServiceHelper.query("mon_reportfundorg",
                    "org", new QFilter("enable", "=", "1").toArray());
            // When no enabled record exists, no filter is added, so the picker shows its normal,
            // unrestricted list.
            if (EmptyUtil.isNoEmpty(reportFundOrgs)) {
                List<Long> ids = reportFundOrgs.stream().map((o) -> o.getLong("org")).collect(Collectors.toList());
                QFilter qFilter = new QFilter("id", "in", ids);
                // The filter is appended to the list's existing filters, so it narrows them rather
                // than replacing them.
                formShowParameter.getListFilterParameter().getQFilters().add(qFilter);
            }
        }
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control c = (Control) e.getSource();
        // The key is lowercased, so a control key that differs only in case still matches "btnok".
        String key = c.getKey().toLowerCase();
        if ("btnok".equals(key)) {
            Date tradeDate = (Date)this.getModel().getValue("tradedate");
            DynamicObjectCollection reportOrgs = (DynamicObjectCollection)this.getModel().getValue("reportorg");
            // Each row of the multi-select field holds the organization id under fbasedataid_id;
            // collecting into a set drops repeated ids.
            Set<Long> ids = reportOrgs.stream().map((i) -> i.getLong("fbasedataid_id")).collect(Collectors.toSet());
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("tradeDate", tradeDate);
            returnData.put("reportOrg", ids);
            // The parent receives a map keyed "tradeDate" and "reportOrg"; the date is passed as
            // read, with no null check.
            this.getView().returnDataToParent(returnData);
            this.getView().close();
        }
    }
}
