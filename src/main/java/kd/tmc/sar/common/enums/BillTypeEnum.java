package kd.tmc.sar.common.enums;

/**
 * 债务单据类型: the values of sar_debtdetail.billtype, each the entity of its debt bills.
 */
public enum BillTypeEnum {
    // 借款单
    CFM_LOANBILL("cfm_loanbill"),
    // 债券发行
    CFM_LOANBILL_BOND("cfm_loanbill_bond");

    private final String value;

    BillTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isEquals(String value) {
        return this.value.equals(value);
    }
}
