/*
 * Stand-in for the host platform's operation service. The server side of operations is not rebuilt:
 * it checks that the records exist, logs the call and succeeds with no message.
 */
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.stub.Store;

public class OperationServiceHelper {
    private static final Log LOGGER = LogFactory.getLog(OperationServiceHelper.class);

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        LOGGER.info("{}", operationKey + " " + entityNumber + " ids=" + Arrays.toString(pks) + " options=" + option);
        List<Object> missing = Arrays.stream(pks).filter(pk -> Store.get(entityNumber, pk) == null).collect(Collectors.toList());
        return new OperationResult(missing.isEmpty(), missing.isEmpty() ? null : "no record " + missing);
    }
}
