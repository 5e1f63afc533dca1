/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Every load ends in the listener's error callback, on the main thread.
 */
class BaseAd implements Ad {
    AdListener listener;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
    }
}
