/* Stand-in for the host platform's ShowFormHelper. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    /**
     * A modal picker list of the entity; with showApproved it lists audited records only.
     */
    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect, int f7Style, boolean showApproved) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(formId);
        parameter.setFormId("bos_listf7");
        parameter.setShowApproved(showApproved);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
