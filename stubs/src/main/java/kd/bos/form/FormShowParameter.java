/* Stand-in for the host platform's FormShowParameter: which form to open, how, and with what. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private String formId;
    private Object pkId;
    private OperationStatus status;
    private final OpenStyle openStyle = new OpenStyle();
    private Map<String, Object> customParams = new HashMap<>();
    private CloseCallBack closeCallBack;

    /**
     * @param parameter "formId", and "pkId" to open a stored record
     */
    public static FormShowParameter createFormShowParameter(Map<String, Object> parameter) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId((String) parameter.get("formId"));
        showParameter.setPkId(parameter.get("pkId"));
        return showParameter;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    /**
     * @return the status set, else EDIT for a stored record and ADDNEW for a new one
     */
    public OperationStatus getStatus() {
        return status != null ? status : pkId != null ? OperationStatus.EDIT : OperationStatus.ADDNEW;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    /**
     * Forms open outside any app here.
     */
    public String getAppId() {
        return null;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}
