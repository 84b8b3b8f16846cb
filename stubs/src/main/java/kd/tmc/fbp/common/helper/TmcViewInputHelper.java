/* Stand-in for the shared treasury library's TmcViewInputHelper: must-input and changes without change events. */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.stub.FormModel;
import kd.bos.stub.FormView;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TmcViewInputHelper {

    public static void registerMustInput(FormView view, boolean mustInput, String... keys) {
        for (String key : keys) {
            view.setMustInput(key, mustInput);
        }
    }

    /**
     * @param showAll not used here: the tip names the first blank field
     * @return false, with a tip naming the field, when one of the fields is blank
     */
    public static boolean checkMustInput(FormView view, FormModel model, boolean showAll, String... keys) {
        for (String key : keys) {
            if (EmptyUtil.isEmpty(model.getValue(key))) {
                view.showTipNotification(ResManager.loadKDString("请填写“%s”。", "TmcViewInputHelper_0", "tmc-fbp-common", key));
                return false;
            }
        }
        return true;
    }

    public static void setValWithoutPropChgEvt(FormView view, FormModel model, String key, Object value) {
        setValWithoutPropChgEvt(view, model, key, value, -1);
    }

    public static void setValWithoutPropChgEvt(FormView view, FormModel model, String key, Object value, int row) {
        model.beginInit();
        model.setValue(key, value, row);
        model.endInit();
    }

    public static void clearValWithoutPropChgEvt(FormView view, FormModel model, String[] keys) {
        clearValWithoutPropChgEvt(view, model, -1, keys);
    }

    public static void clearValWithoutPropChgEvt(FormView view, FormModel model, int row, String[] keys) {
        for (String key : keys) {
            setValWithoutPropChgEvt(view, model, key, null, row);
        }
    }
}
