/* Stand-in for the Appnext SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.appnext.core;

public class AppnextError {
    public String getErrorMessage() {
        return "No Ads";
    }
}
