package kd.tmc.sar.common.enums;

/**
 * 折算方式: the values of e_agreedquotation.
 */
public enum AgreedQuotationEnum {
    // 直接标价法
    DIRECT("direct"),
    // 间接标价法
    INDIRECT("indirect");

    private final String value;

    AgreedQuotationEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
