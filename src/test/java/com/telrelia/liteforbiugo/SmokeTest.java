package com.telrelia.liteforbiugo;

import static org.junit.Assert.assertNotNull;

import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityDashbaord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        ActivityDashbaord a = Robolectric.buildActivity(ActivityDashbaord.class).setup().get();
        assertNotNull(a.findViewById(R.id.tabs));
    }
}
