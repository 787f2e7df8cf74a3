/*
 * Stand-in for the host platform: the request context, from the data file's context.
 */
package kd.bos.context;

import standin.Store;

public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    public long getOrgId() {
        return Store.section("context").getLongValue("orgId");
    }
}
