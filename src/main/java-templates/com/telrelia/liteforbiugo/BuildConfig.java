package com.telrelia.liteforbiugo;

/**
 * Written by the build: the stub server's address on this machine (pom.xml: server.url).
 */
public final class BuildConfig {
    public static final String SERVER_URL = "${server.url}";
}
