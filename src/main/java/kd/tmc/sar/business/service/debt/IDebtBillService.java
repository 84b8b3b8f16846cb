package kd.tmc.sar.business.service.debt;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 债务单据服务: what a debt detail takes from the debt bills of one bill type.
 */
public interface IDebtBillService {

    /**
     * 债务凭证编号F7: narrows the bill list to the bills that a debt detail may report.
     */
    void billF7Evt(DynamicObject fundOrg, Date reportEndDate, Set<Long> orgSet, Set<String> usedSrcBillNos,
                   Map<Long, Pair<Long, BigDecimal>> amtByOrg, boolean offInternalLoan, Set<String> unitTextSet, List<QFilter> qFilters);

    /**
     * 设置债务数据: copies the picked bill into the debt detail.
     */
    void billCloseCallBack(String billType, DynamicObject bill, IDataModel model);
}
