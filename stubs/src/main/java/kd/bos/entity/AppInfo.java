/*
 * Stand-in for the host platform: an app's metadata; its id is its number here.
 */
package kd.bos.entity;

public class AppInfo {

    private final String id;

    AppInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
