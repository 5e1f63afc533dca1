/*
 * Plain holder for a release note: an integer version, its display name and the what's-new text.
 * Each field has a getter and a setter, and none of them checks its value.
 */
package com.telrelia.liteforbiugo.Pojo;

public class WhatsNewObject {
    private int version;
    private String version_name, whats_new;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getWhats_new() {
        return whats_new;
    }

    public void setWhats_new(String whats_new) {
        this.whats_new = whats_new;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

}
