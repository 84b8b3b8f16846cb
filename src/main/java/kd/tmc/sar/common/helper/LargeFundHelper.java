package kd.tmc.sar.common.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 大额资金计算
 */
public class LargeFundHelper {

    /**
     * 计算报告期: it starts on bizDate and ends the parameter set's reportdays days later.
     * @param bizDate 业务日期
     * @param largeParamSet 大额资金参数
     * @return reportperiod_startdate and reportperiod_enddate
     */
    public static Map<String, Date> calPeriod(Date bizDate, DynamicObject largeParamSet) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(bizDate);
        calendar.add(Calendar.DATE, (int) largeParamSet.getLong("reportdays"));
        Map<String, Date> period = new HashMap<>(2);
        period.put("reportperiod_startdate", bizDate);
        period.put("reportperiod_enddate", calendar.getTime());
        return period;
    }
}
