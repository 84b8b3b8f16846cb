/*
 * Handles the debt detail list. It blocks creating a detail until the large-fund parameters exist
 * and refreshes after the updata and unupdata operations. For a manual data fetch, it opens the
 * mon_fundhandquery dialog, runs debtquerydata on the report fund orgs for the chosen trade date,
 * shows how many rows were fetched and refreshes the list.
 */
package kd.tmc.sar.formplugin.debt;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.sar.common.helper.LargeFundQueryHelper;

/**
 * 债务明细列表
 */
public class DebtDetailList extends AbstractListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate)args.getSource();
        String key = source.getOperateKey();
        // 新增
        if ("new".equals(key)){
            DynamicObject largeParamSet = LargeFundQueryHelper.getLargeParamSet();
            // A missing parameter set cancels the new operation with a tip, so no debt detail form
            // opens.
            if (largeParamSet == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先进行大额资金参数设置。", "LargeFundDetailList_02", "tmc-sar-formplugin"));
                args.setCancel(true);
                return;
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        OperationResult opResult = args.getOperationResult();
        // The query dialog opens only after handgetdata succeeds; its result comes back to
        // closedCallBack under the same action id.
        if ("handgetdata".equals(opKey) && opResult.isSuccess()) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("mon_fundhandquery");
            showParameter.getOpenStyle().setShowType(ShowType.NonModal);
            showParameter.setCloseCallBack(new CloseCallBack(this, "handgetdata"));
            this.getView().showForm(showParameter);
        } else if ("updata".equals(opKey) || "unupdata".equals(opKey)) {
            // The list is refreshed after updata or unupdata whether or not the operation
            // succeeded.
            this.getView().invokeOperation("refresh");
        }
    }
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        if ("handgetdata".equals(actionId)) {
            Map<String,Object> data = (Map) evt.getReturnData();
            // Closing the dialog without data returns early, so no fetch runs and the list is not
            // refreshed.
            if (EmptyUtil.isEmpty(data)){
                return;
            }
            Date tradeDate = (Date) data.get("tradeDate");
            // 获取组织
            Object[] ids = LargeFundQueryHelper.queryReportOrgIdsByOrg(data);
            // 定义操作option 为本次操作定义附加参数（变量）
            OperateOption option = OperateOption.create();
            // 设置变量
            option.setVariableValue("tradedate", DateUtils.formatString(tradeDate, "yyyy-MM-dd"));
            OperationResult result = TmcOperateServiceHelper.execOperate("debtquerydata", "mon_reportfundorg", ids, option);
            if (result.isSuccess()) {
                String message = result.getMessage();
                // The operation's message is shown as the fetched row count, with a null message
                // shown as 0.
                this.getView().showSuccessNotification(ResManager.loadKDString("手工取数操作成功,取数成功%s条。", "FundSumBillList_01", "tmc-sar-formplugin", message != null ? message : "0"));
            }
            // The list is refreshed after the operation whether or not it succeeded.
            this.getView().invokeOperation("refresh");
        }
    }

}
