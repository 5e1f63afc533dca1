package com.telrelia.liteforbiugo.Pojo;

/**
 * A banner image and the address that a tap on it opens.
 */
public class BannerAd {
    private String banner, url;

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }
}
