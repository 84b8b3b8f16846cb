/* Stand-in for the shared treasury library's TmcOperateServiceHelper: hands on to the operation service. */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class TmcOperateServiceHelper {

    public static OperationResult execOperate(String operateKey, String entityName, Object[] ids, OperateOption option) {
        return OperationServiceHelper.executeOperate(operateKey, entityName, ids, option);
    }
}
