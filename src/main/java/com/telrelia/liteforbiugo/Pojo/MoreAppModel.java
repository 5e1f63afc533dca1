package com.telrelia.liteforbiugo.Pojo;

/**
 * Another app: its name, logo and store address.
 */
public class MoreAppModel {
    private String name, logo, url;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
