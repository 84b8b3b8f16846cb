/*
 * Stand-in for the shared treasury library's TmcOrgDataHelper. User permissions are not rebuilt:
 * a user may use every bank org.
 */
package kd.tmc.fbp.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class TmcOrgDataHelper {

    public static long getCurrentOrgId() {
        return RequestContext.get().getOrgId();
    }

    /**
     * @return the ids of the bank orgs (bos_org flagged isbankorg)
     */
    public static List<Long> getAuthorizedBankOrgId(long userId, String appId, String entityNum, String permItem) {
        return Store.find("bos_org", new QFilter("isbankorg", "=", "1")).stream()
                .map(org -> (Long) org.getPkValue()).collect(Collectors.toList());
    }
}
