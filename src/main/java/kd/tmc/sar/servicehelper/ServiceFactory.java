/*
 * Builds one DebtBillService per BillTypeEnum value when the class loads and hands them out by the
 * type's string value.
 */
package kd.tmc.sar.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.tmc.sar.business.service.debt.DebtBillService;
import kd.tmc.sar.common.enums.BillTypeEnum;

/**
 * 服务工厂
 */
public class ServiceFactory {
    private static final Map<String, Object> SERVICES = new HashMap<>(4);

    static {
        for (BillTypeEnum billType : BillTypeEnum.values()) {
            SERVICES.put(billType.getValue(), new DebtBillService(billType));
        }
    }

    /**
     * @return 单据类型对应的service
     */
    public static Object getService(String billType) {
        // An unknown or null type gives null; callers cast the Object they receive.
        return SERVICES.get(billType);
    }
}
