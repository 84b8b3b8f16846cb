package kd.tmc.sar.common.helper;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BaseEnableEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 大额资金查询
 */
public class LargeFundQueryHelper {

    /**
     * @return 已启用的大额资金参数, whole, or null
     */
    public static DynamicObject getLargeParamSet() {
        return TmcDataServiceHelper.loadSingle("mon_largeparamset", "id",
                new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue()).toArray());
    }

    /**
     * 上报组织的大额阈值: the enabled threshold that lists this fund org, else the enabled one that
     * applies to all orgs.
     * @return a row with id, currency (pk), byfunduse and defaultthreshold, or null
     */
    public static DynamicObject getFundThresholdInfo(DynamicObject fundOrg) {
        String fields = "id,currency,byfunduse,defaultthreshold";
        QFilter enable = new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue());
        DynamicObject threshold = QueryServiceHelper.queryOne("mon_largethreshold", fields,
                new QFilter[]{new QFilter("applyorgentity.ao_fundorg.id", "=", fundOrg.getPkValue()), enable});
        if (threshold == null) {
            threshold = QueryServiceHelper.queryOne("mon_largethreshold", fields, new QFilter[]{new QFilter("applyall", "=", "1"), enable});
        }
        return threshold;
    }

    /**
     * 按组织查询债务金额: the fund org's org and, when it collects, each collection org, mapped to the
     * fund org's threshold currency and its default threshold in yuan. Empty with no threshold.
     */
    public static Map<Long, Pair<Long, BigDecimal>> getDebtAmtByOrg(DynamicObject fundOrg) {
        Map<Long, Pair<Long, BigDecimal>> amtByOrg = new HashMap<>(16);
        DynamicObject threshold = getFundThresholdInfo(fundOrg);
        if (threshold == null) {
            return amtByOrg;
        }
        // 默认阈值单位万元
        Pair<Long, BigDecimal> amt = Pair.of(threshold.getLong("currency"), threshold.getBigDecimal("defaultthreshold").multiply(new BigDecimal("10000")));
        amtByOrg.put(fundOrg.getLong("org.id"), amt);
        if (fundOrg.getBoolean("collect")) {
            for (DynamicObject cOrg : fundOrg.getDynamicObjectCollection("collectionorgentity")) {
                amtByOrg.put(cOrg.getLong("c_org.id"), amt);
            }
        }
        return amtByOrg;
    }

    /**
     * @return 银行类组织的名称
     */
    public static List<String> getBankRoll() {
        return QueryServiceHelper.query("bos_org", "name", new QFilter("isbankorg", "=", "1").toArray())
                .stream().map(org -> org.getString("name")).collect(Collectors.toList());
    }

    /**
     * @param data the manual query dialog's answer, its reportOrg the chosen org ids
     * @return 所选组织的已启用上报组织id
     */
    public static Object[] queryReportOrgIdsByOrg(Map<String, Object> data) {
        QFilter qFilter = new QFilter("org", "in", (Collection<?>) data.get("reportOrg"));
        qFilter.and(new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue()));
        return QueryServiceHelper.query("mon_reportfundorg", "id", qFilter.toArray())
                .stream().map(fundOrg -> fundOrg.getLong("id")).toArray();
    }
}
