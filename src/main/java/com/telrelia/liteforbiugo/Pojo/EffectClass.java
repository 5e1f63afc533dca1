package com.telrelia.liteforbiugo.Pojo;

import org.parceler.Parcel;

/**
 * One effect of the effect API. The fields carry the names of the API's JSON keys.
 */
@Parcel
public class EffectClass {
    String name, image_url, video_url, asset_url, asset_name;
    int width, duration;

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getAsset_url() {
        return asset_url;
    }

    public String getAsset_name() {
        return asset_name;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The effect's length in seconds.
     */
    public int getDuration() {
        return duration;
    }
}
