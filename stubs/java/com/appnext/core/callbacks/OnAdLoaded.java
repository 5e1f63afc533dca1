/* Stand-in for the Appnext SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType creativeType);
}
