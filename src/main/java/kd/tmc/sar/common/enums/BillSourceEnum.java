package kd.tmc.sar.common.enums;

/**
 * 单据来源: the values of mon_largefunddetail.source.
 */
public enum BillSourceEnum {
    // 手工录入
    MANUAL("manual"),
    // 系统取数
    SYSTEM("system");

    private final String value;

    BillSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
