/* Stand-in for the Appnext SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.appnext.core;

public enum AppnextAdCreativeType {
    NORMAL, STATIC, VIDEO
}
