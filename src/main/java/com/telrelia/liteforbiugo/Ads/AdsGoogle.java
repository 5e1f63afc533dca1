/*
 * Supplies banner views and a VPN check through a lazily created singleton. banner alternates
 * between a Facebook 50dp banner and a Unity banner by flipping isfbbanner on each call. isvpn
 * looks for an up interface named tun0 and opens ActivitynetworkVpn when it finds one. setdelay
 * clears isshow and restores it after 15 seconds.
 */
package com.telrelia.liteforbiugo.Ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivitynetworkVpn;
import com.telrelia.liteforbiugo.R;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdsGoogle {
    private static AdsGoogle mInstance = null;
    private UnifiedNativeAd nativeAd;

    public boolean isfbbanner = true;

    public static AdsGoogle getInstance() {
        if (mInstance == null) {
            mInstance = new AdsGoogle();

        }
        return mInstance;
    }

    /**
     * Example starting from true: the first call returns a Facebook AdView and sets the flag
     * false, the second returns UnityAds' banner and sets it true, and the third returns Facebook
     * again. The Facebook view is returned while its load is still running.
     */
    public View banner(Activity context) {

        if (isfbbanner) {

            isfbbanner = false;
            AdView adView = new AdView(context, context.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            adView.loadAd();
            return adView;
        } else {
            isfbbanner = true;
            return UnityAds.getInstance().BannerUnity(context);
        }


    }

    boolean isshow = true;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, such as the main thread.
     */
    void setdelay() {
        isshow = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isshow = true;
            }
        }, 15000);

    }

    public boolean isvpn(Activity activity) {
        Log.e("CHeckVpn", "Yes");

        List<String> networks = new ArrayList<>();
        try {
            // Any exception from listing or checking interfaces, for example a SocketException, is
            // caught below and makes the method return false.
            List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : nifs) {
                if (nif.isUp()) {
                    networks.add(nif.getName());
                }
            }
            // An active tun0 interface indicates a VPN connection
            if (networks.contains("tun0")) {
                try {
                    Intent intent = new Intent(activity, ActivitynetworkVpn.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even if starting the activity threw, because that exception is only
                // printed.
                return true;
            } else {
                Log.e("CHeckVpn", "flase");

                return false;
            }
        } catch (Exception ex) {
            Log.d("isvpn1", ex.toString());
            return false;
        }
    }

    public interface MyCallbackreturn {
        void callbackCallreturn();
    }

    public interface MyCallback {
        void callbackCall();
    }
}
