/* Stand-in for the host platform's HyperLinkClickEvent: a link clicked in an entry grid. */
package kd.bos.form.events;

public class HyperLinkClickEvent {
    private final int rowIndex;

    public HyperLinkClickEvent(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
