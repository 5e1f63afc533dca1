package com.telrelia.liteforbiugo.utils;

/**
 * Keys of the extras and preferences that the screens share.
 */
public class StringUtils {
    public static final String EFFECT = "effect";
    public static final String SAVED_FILE_PATH = "saved_file_path";
    public static final String LATEST_RELEASE_CHECKED_TIME = "latest_release_checked_time";
}
