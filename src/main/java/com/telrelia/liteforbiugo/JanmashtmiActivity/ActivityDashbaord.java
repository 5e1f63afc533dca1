/*
 * Sets up the launcher screen. It adds a banner view, starts interstitial loads in three ad
 * wrappers, then links a six-tab pager to a tab strip and two buttons to other screens. The
 * pager's positions and the TITLES array must stay in step. getCount takes its length from TITLES,
 * and getItem maps each index to a fragment, sending any index past 4 to the studio tab.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.Ads.AppnextAds;
import com.telrelia.liteforbiugo.Ads.FBNewAds;
import com.telrelia.liteforbiugo.Ads.UnityAds;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiFuunyVideo;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiHotVideo;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiTikShortFrgLike;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiTikShortFrgMyStudio;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiTikShortFrgPopular;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiTiktik;
import com.telrelia.liteforbiugo.R;

/**
 * The launcher: the feeds, favourites and studio as tabs, and the ways to make a video and to see
 * the videos made. It starts the interstitial loads that the other screens show.
 */
public class ActivityDashbaord extends AppCompatActivity {

    /**
     * Tab titles by pager position. The order must match the cases in getItem; a title added
     * without a matching case gives that tab the studio fragment.
     */
    static final String[] TITLES = {"Hot", "Funny", "Popular", "Tiktik", "Favourites", "My Studio"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashbaord);

        LinearLayout admobBanner = findViewById(R.id.admobBanner);
        // The banner view comes from the AdsGoogle singleton and is placed in the layout's
        // admobBanner container.
        admobBanner.addView(AdsGoogle.getInstance().banner(this));
        AppnextAds.getInstance().loadintertialadsApp(this);
        UnityAds.getInstance().loadunityads(this);
        FBNewAds.getInstance().LoadIntertialadFirst(this);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // A state adapter builds each tab's fragment anew when it comes back, so a tab shows what
        // its source holds at that time.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Position 5, and any position outside the listed cases, falls to default and yields
            // the studio fragment.
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new JanmashtamiHotVideo();
                    case 1:
                        return new JanmashtamiFuunyVideo();
                    case 2:
                        return new JanmashtamiTikShortFrgPopular();
                    case 3:
                        return new JanmashtamiTiktik();
                    case 4:
                        return new JanmashtamiTikShortFrgLike();
                    default:
                        return new JanmashtamiTikShortFrgMyStudio();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexing TITLES is in range because the pager only asks for positions 0 to
                // getCount() minus one.
                return TITLES[position];
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page, with getPageTitle as its text, so
        // the tab labels follow TITLES.
        tabs.setupWithViewPager(viewPager);

        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityDashbaord.this, ActivityListofVideo.class));
            }
        });
        findViewById(R.id.btnCreations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityDashbaord.this, ActivityMyCreationVideo.class));
            }
        });
    }
}
