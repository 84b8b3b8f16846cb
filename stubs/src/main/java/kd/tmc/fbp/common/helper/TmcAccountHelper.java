/* Stand-in for the shared treasury library's TmcAccountHelper. */
package kd.tmc.fbp.common.helper;

import kd.bos.orm.query.QFilter;

public class TmcAccountHelper {

    /**
     * @return the filter on bd_accountbanks for the accounts of the org
     */
    public static QFilter getAccountBankFilterByOrg(Long orgId) {
        return new QFilter("company.id", "=", orgId);
    }
}
