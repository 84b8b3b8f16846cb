/* Stand-in for the host platform's RequestContext: the org and user of the data file's "context". */
package kd.bos.context;

import kd.bos.stub.Store;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return ((Number) Store.context("user")).longValue();
    }

    public long getOrgId() {
        Object org = Store.context("org");
        return org == null ? 0L : ((Number) org).longValue();
    }
}
