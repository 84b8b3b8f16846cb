/* Stand-in for the host platform's ListShowParameter: a list of billFormId's records. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private boolean showApproved;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isShowApproved() {
        return showApproved;
    }

    public void setShowApproved(boolean showApproved) {
        this.showApproved = showApproved;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    /**
     * Lists here are not isolated by org, so this changes nothing.
     */
    public void setIsolationOrg(boolean isolationOrg) {
    }

    /**
     * The shell shows no filter panels, so this changes nothing.
     */
    public void setShowFilter(boolean showFilter) {
    }

    /**
     * The shell shows no quick filter, so this changes nothing.
     */
    public void setShowQuickFilter(boolean showQuickFilter) {
    }
}
