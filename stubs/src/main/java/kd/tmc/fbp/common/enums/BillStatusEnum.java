/* Stand-in for the shared treasury library's BillStatusEnum: the bill statuses that the plug-ins ask for. */
package kd.tmc.fbp.common.enums;

public enum BillStatusEnum {
    SUBMIT("B"), AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
