/*
 * Stand-in for the host platform: which app's parameters for which org.
 */
package kd.bos.entity.param;

public class AppParam {

    private final String appId;
    private final Long orgId;

    public AppParam(String appId, Long orgId) {
        this.appId = appId;
        this.orgId = orgId;
    }

}
