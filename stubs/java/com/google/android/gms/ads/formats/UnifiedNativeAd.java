/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the one type the code names. */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
