/*
 * Shows a single layout and overrides the back key with an empty body, so pressing back does not
 * close this screen.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telrelia.liteforbiugo.R;

public class ActivitynetworkVpn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitynetworkvpn);
    }

    @Override
    public void onBackPressed(){

    }
}
