/*
 * Stand-in for the host platform: a multi-language text of an enum member; here it gives the text.
 */
package kd.bos.dataentity.entity;

public class MultiLangEnumBridge {

    private final String description;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
