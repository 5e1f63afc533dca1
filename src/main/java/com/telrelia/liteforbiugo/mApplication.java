/*
 * Application subclass that keeps static references to itself and its application context, and
 * initializes Facebook Audience Network at process start. Instance is set in the constructor but
 * context only in onCreate, so getContext returns null before onCreate runs.
 */
package com.telrelia.liteforbiugo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.ads.AudienceNetworkAds;

public class mApplication extends Application {
    private static mApplication Instance = null;
    private static Context context;
    Bitmap image;

    public mApplication() {
        Instance = this;
    }

    public static Context getContext() {
        return context;
    }

    public static mApplication getInstance() {
        synchronized (mApplication.class) {
            return Instance;
        }
    }

    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        context = getApplicationContext();
    }

    public void setImage(Bitmap longimage) {
        image = longimage;
    }
}
