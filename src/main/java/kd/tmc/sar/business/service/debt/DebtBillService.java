/*
 * Narrows a debt detail's bill picker and copies the picked bill into the detail, for the one bill
 * type this instance holds. billF7Evt appends filters to the caller's list: bill org, due by the
 * report end, bill number not yet used, ids whose draw amount meets their org's threshold in that
 * threshold's currency, and for loans, when asked, creditors outside the given unit texts.
 * billCloseCallBack writes the bill's fields onto the model and rebuilds the source entry. Bonds
 * skip every creditor step.
 */
package kd.tmc.sar.business.service.debt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.sar.common.enums.BillTypeEnum;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 借款单和债券的债务单据服务. Bonds have no single creditor, so the creditor rules leave them out.
 */
public class DebtBillService implements IDebtBillService {
    /**
     * Picks the entity billF7Evt queries and decides whether creditor filtering and copying apply.
     */
    private final BillTypeEnum billType;

    public DebtBillService(BillTypeEnum billType) {
        this.billType = billType;
    }

    @Override
    public void billF7Evt(DynamicObject fundOrg, Date reportEndDate, Set<Long> orgSet, Set<String> usedSrcBillNos,
                          Map<Long, Pair<Long, BigDecimal>> amtByOrg, boolean offInternalLoan, Set<String> unitTextSet, List<QFilter> qFilters) {
        qFilters.add(new QFilter("org", "in", orgSet));
        // 报告期结束前到期, 且未被债务明细使用
        qFilters.add(new QFilter("expiredate", "<=", reportEndDate));
        qFilters.add(new QFilter("billno", "not in", usedSrcBillNos));
        // 组织阈值币种的单据, 借款金额达到该组织的阈值
        List<Long> ids = new ArrayList<>(16);
        // The threshold test runs over every bill of the orgs, not only those meeting the other
        // filters; just its id list joins them. Example: a default threshold of 100 becomes
        // 1,000,000 in amtByOrg, so a 2,000,000 draw in that currency qualifies, 999,999 does not,
        // and exactly 1,000,000 does because the test is >=.
        for (DynamicObject bill : QueryServiceHelper.query(billType.getValue(), "id,org,currency,drawamount", new QFilter("org", "in", orgSet).toArray())) {
            // An org absent from the map gives null, so none of its bills qualify.
            Pair<Long, BigDecimal> amt = amtByOrg.get(bill.getLong("org"));
            if (amt != null && amt.getLeft() == bill.getLong("currency") && bill.getBigDecimal("drawamount").compareTo(amt.getRight()) >= 0) {
                ids.add(bill.getLong("id"));
            }
        }
        qFilters.add(new QFilter("id", "in", ids));
        // 剔除内部借款
        if (offInternalLoan && billType != BillTypeEnum.CFM_LOANBILL_BOND) {
            qFilters.add(new QFilter("creditortext", "not in", unitTextSet));
        }
    }

    @Override
    public void billCloseCallBack(String billType, DynamicObject bill, IDataModel model) {
        model.setValue("debtbillno", bill.getString("billno"));
        model.setValue("debttype", bill.getDynamicObject("debttype"));
        model.setValue("debtorg", bill.getDynamicObject("org"));
        model.setValue("debtcapitalamt", bill.getBigDecimal("drawamount"));
        // The check reads this service's own type; the billType argument is not consulted.
        if (this.billType != BillTypeEnum.CFM_LOANBILL_BOND) {
            model.setValue("creditortext", bill.getString("creditortext"));
        }
        model.setValue("debtinterestrate", bill.getBigDecimal("interestrate"));
        model.setValue("debtbizdata", bill.get("bizdate"));
        model.setValue("expiredate", bill.get("expiredate"));
        // The current expiry amount is the unpaid amount, not the drawn one, while both expiry
        // dates take expiredate.
        model.setValue("currentexpireamt", bill.getBigDecimal("notrepayamount"));
        model.setValue("currentexpiredate", bill.get("expiredate"));
        // 来源单据
        model.deleteEntryData("src_entryentity");
        // Clearing first keeps the source entry at one row, so picking again replaces the number
        // instead of adding one.
        int row = model.createNewEntryRow("src_entryentity");
        model.setValue("src_billno", bill.getString("billno"), row);
    }
}
