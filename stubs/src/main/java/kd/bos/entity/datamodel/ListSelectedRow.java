/* Stand-in for the host platform's ListSelectedRow: a row of a list. */
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private final Object primaryKeyValue;
    private final String number;

    public ListSelectedRow(Object primaryKeyValue, String number) {
        this.primaryKeyValue = primaryKeyValue;
        this.number = number;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getNumber() {
        return number;
    }
}
