/*
 * Wraps SharedPreferences to store and read the time of the last app-version check as a string.
 * The static factory uses the app's default preferences file.
 */
package com.telrelia.liteforbiugo.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telrelia.liteforbiugo.utils.StringUtils;

public class AccountProvider {

    private final SharedPreferences sharedPreferences;

    /**
     * Each call builds a new wrapper. All of them share the same default preferences, so a value
     * written through one is seen by the others.
     */
    public static AccountProvider sharedClass(Context context) {
        return new AccountProvider(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public AccountProvider(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void setCheckAppVersionTime(String time) {
        sharedPreferences.edit().putString(StringUtils.LATEST_RELEASE_CHECKED_TIME, time).apply();
    }

    /**
     * Returns an empty string if no check time was ever stored.
     */
    public String getCheckAppVersionTime() {
        return sharedPreferences.getString(StringUtils.LATEST_RELEASE_CHECKED_TIME, "");
    }

}
