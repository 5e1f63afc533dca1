/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
