/*
 * List plugin for report organizations that opens related lists in new main tabs. After the
 * showsummary operation it opens the mon_fundsumbill list, limited to audited bills of the
 * selected orgs. After tblshowdetail it opens the mon_largefunddetail list for the selected orgs.
 * A click on a failupcount hyperlink instead opens failed-upload mon_largefunddetail records for
 * the clicked row's org and the current date.
 */
package kd.tmc.sar.formplugin.setting;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.formplugin.list.AbstractTmcListPlugin;

public class ReportFundOrgList extends AbstractTmcListPlugin {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        switch (opKey) {
            case "showsummary":
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setBillFormId("mon_fundsumbill");
                showParameter.setFormId("bos_list");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

                QFilter qFilter = new QFilter("fundorg", "in", this.getSelectedIdList())
                        .and("billstatus", "=", BillStatusEnum.AUDIT.getValue());
                showParameter.getListFilterParameter().setFilter(qFilter);
                this.getView().showForm(showParameter);
                break;
            case "tblshowdetail":
                List<QFilter> qFilters = new ArrayList<>(16);
                qFilters.add(new QFilter("fundorg", "in", this.getSelectedIdList()));
                ListShowParameter detailParameter = new ListShowParameter();
                detailParameter.setBillFormId("mon_largefunddetail");
                detailParameter.setFormId("bos_list");
                // Unlike showsummary, no status filter is applied here, so every detail record of
                // the selected orgs is listed.
                detailParameter.getListFilterParameter().setQFilters(qFilters);
                detailParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(detailParameter);
                break;
            default:
                break;
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        BillList billList = this.getControl("billlistap");
        billList.getCurrentListAllRowCollection();
        // The org is identified by the current row's number, and the detail filter below matches
        // on fundorg.number rather than on id.
        ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
        String number = currentSelectedRowInfo.getNumber();
        String fieldName = args.getFieldName();
        if ("failupcount".equals(fieldName)) {
            // Cancelling stops the default hyperlink handling, so only the custom list opens.
            args.setCancel(true);
            ListShowParameter showParameter = new ListShowParameter();
            // Org isolation is turned off for this list.
            showParameter.setIsolationOrg(false);
            showParameter.setBillFormId("mon_largefunddetail");
            List<QFilter> qFilters = new ArrayList<>(3);
            qFilters.add(new QFilter("fundorg.number", "=", number));
            qFilters.add(new QFilter("upstatus", "=", "upfail"));
            // The date is taken from TimeServiceHelper.now and formatted through
            // DateUtils.getDataFormat. Only records whose bizdate equals that value and whose
            // upstatus is upfail are shown.
            qFilters.add(new QFilter("bizdate", "=", DateUtils.getDataFormat(TimeServiceHelper.now(),true)));
            showParameter.getListFilterParameter().setQFilters(qFilters);
            showParameter.setCustomParam("istmctracebillop", "no");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // Both filter panels are hidden, so the three preset filters are the only ones applied
            // to this view.
            showParameter.setShowFilter(false);
            showParameter.setShowQuickFilter(false);
            this.getView().showForm(showParameter);
        }

    }
}
