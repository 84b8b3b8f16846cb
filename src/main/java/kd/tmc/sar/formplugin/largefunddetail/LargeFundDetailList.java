/*
 * List plugin for large-fund detail bills that runs a manual data fetch and keeps the list
 * current. The "handgetdata" operation is cancelled when no large-fund parameter set exists. On
 * success it opens a non-modal query dialog whose close callback runs "detailquerydata" on
 * reporting-fund orgs for the chosen trade date, reports the count and refreshes the list. The
 * list is also refreshed after two toolbar items, and common filters are cleared when the form is
 * opened with istmctracebillop set to "no".
 */
package kd.tmc.sar.formplugin.largefunddetail;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.sar.common.helper.LargeFundQueryHelper;

public class LargeFundDetailList extends AbstractListPlugin {
    private static final Log LOGGER = LogFactory.getLog(LargeFundDetailList.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate)args.getSource();
        String key = source.getOperateKey();
        if ("handgetdata".equals(key)) {
            DynamicObject largeParamSet = LargeFundQueryHelper.getLargeParamSet();
            // 校验大额资金预警参数是否存在
            if (largeParamSet == null) {
                getView().showTipNotification(ResManager.loadKDString("请先进行大额资金参数设置。", "LargeFundDetailList_02", "tmc-sar-formplugin"));
                // Cancelling stops the operation, so afterDoOperation never opens the query
                // dialog.
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        OperationResult opResult = args.getOperationResult();
        // The dialog opens only after a successful "handgetdata" operation.
        if ("handgetdata".equals(opKey) && opResult.isSuccess()) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("mon_fundhandquery");
            showParameter.getOpenStyle().setShowType(ShowType.NonModal);
            // The action id links the dialog's close to the "handgetdata" branch of
            // closedCallBack.
            showParameter.setCloseCallBack(new CloseCallBack(this, "handgetdata"));
            getView().showForm(showParameter);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        // Both items are followed by a list reload so rows show their new state.
        if ("updata".equals(key) || "unupdata".equals(key)) {
            refresh();
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        if ("handgetdata".equals(actionId)) {
            Map<String, Object> data = (Map<String, Object>)e.getReturnData();
            // A dialog closed with null or empty data runs nothing and does not refresh the list.
            if (EmptyUtil.isEmpty(data)) {
                return;
            }
            // 交易日期
            Date tradeDate = (Date) data.get("tradeDate");
            // Reporting-org ids are derived from the dialog's returned data by the helper; they
            // are the targets of the operation below.
            Object[] ids = LargeFundQueryHelper.queryReportOrgIdsByOrg(data);
            LOGGER.info("LargeFundDetailList, ids:{} ", ids);
            OperateOption option = OperateOption.create();
            // 把自定义变量设置到选项中
            option.setVariableValue("tradeDate", DateUtils.formatString(tradeDate, "yyyy-MM-dd"));
            LOGGER.info("LargeFundDetailList, option: {}", option.toString());
            OperationResult result = TmcOperateServiceHelper.execOperate("detailquerydata", "mon_reportfundorg", ids, option);
            LOGGER.info("LargeFundDetailList, result: {}", result.toString());
            // The count in the notice comes from the result message, or "0" when it is null. The
            // list is refreshed whether or not the operation succeeded.
            if (result.isSuccess()) {
                String message = result.getMessage();
                getView().showSuccessNotification(ResManager.loadKDString("手工取数操作成功,取数成功%s条。", "LargeFundDetailList_01", "tmc-sar-formplugin", message != null ? message : "0"));
            }
            // 刷新列表
            refresh();
        }
    }

    private void refresh() {
        ((BillList)this.getControl("billlistap")).refreshData();
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String isTmcTraceBillOp = (String)formShowParameter.getCustomParam("istmctracebillop");
        // Only the exact value "no" clears the filters; a missing parameter keeps them.
        if (null != isTmcTraceBillOp && isTmcTraceBillOp.equals("no")) {
            List<FilterColumn> commonFilterColumns =
                    args.getFilterContainerInitEvent().getCommonFilterColumns();
            // Clearing this list removes every common filter column from the filter panel.
            commonFilterColumns.clear();
        }

    }
}
