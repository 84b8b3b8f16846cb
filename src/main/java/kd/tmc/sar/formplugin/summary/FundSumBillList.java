/*
 * Drives two kinds of list actions on the group summary bills. After a successful handgetdata
 * operation it opens the mon_fundhandquery form non-modally with a close callback tagged
 * handgetdata. When that form closes, its returned data is turned into reporting-organisation ids,
 * and sumquerydata runs on them with the trade date passed as a yyyy-MM-dd option. The updata and
 * unupdata operations, like a finished hand fetch, end by refreshing the list.
 */
package kd.tmc.sar.formplugin.summary;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.sar.common.helper.LargeFundQueryHelper;

/**
 * @Description 大额资金集团汇总表插件
 */
public class FundSumBillList extends AbstractListPlugin {

    private static final Log LOGGER = LogFactory.getLog(FundSumBillList.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        OperationResult opResult = args.getOperationResult();
        // The dialog opens only if handgetdata succeeded, while updata and unupdata refresh
        // whatever their result.
        if ("handgetdata".equals(opKey) && opResult.isSuccess()) {
            // 点击【手工取数】弹出取数交易日期弹框
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("mon_fundhandquery");
            showParameter.getOpenStyle().setShowType(ShowType.NonModal);
            // This action id must match the check in closedCallBack, which is how the dialog's
            // returned data is routed back here.
            showParameter.setCloseCallBack(new CloseCallBack(this, "handgetdata"));
            getView().showForm(showParameter);
        } else if ("updata".equals(opKey) || "unupdata".equals(opKey)) {
            // 上报、撤销完成后刷新列表
            getView().invokeOperation("refresh");
        }
    }

    /**
     * 弹框关闭回调事件
     *
     * @param evt 事件
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        if ("handgetdata".equals(actionId)) {// 手工取数
            Map<String, Object> data = (Map<String, Object>) evt.getReturnData();
            // Closing the dialog without returning data skips both the fetch and the refresh.
            if (EmptyUtil.isEmpty(data)) return;
            // Expects a Date under the tradeDate key, which is formatted as yyyy-MM-dd text for
            // the operation option.
            Date tradeDate = (Date) data.get("tradeDate");// 取数交易日期
            // 根据返回数据获取上报组织id
            Object[] ids = LargeFundQueryHelper.queryReportOrgIdsByOrg(data);
            LOGGER.info("FundSumBillList, ids:{} ", ids);
            OperateOption option = OperateOption.create();
            option.setVariableValue("tradedate",
                    DateUtils.formatString(tradeDate, "yyyy-MM-dd"));
            // The sumquerydata operation runs against mon_reportfundorg records, not against the
            // summary bills shown in this list.
            OperationResult result = TmcOperateServiceHelper.execOperate("sumquerydata",
                    "mon_reportfundorg", ids, option);
            if (result.isSuccess()) {
                // The message is shown as the number of records fetched, with 0 used when it is
                // null; a failed result shows no notification.
                String message = result.getMessage();
                getView().showSuccessNotification(ResManager.loadKDString("手工取数操作成功," +
                                "取数成功%s条。", "FundSumBillList_01", "tmc-sar-formplugin",
                        message != null ? message : "0"));
            }
            // The list is refreshed whether or not the operation succeeded.
            getView().invokeOperation("refresh");
        }
    }
}
