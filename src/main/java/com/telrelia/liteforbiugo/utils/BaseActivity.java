/*
 * Base screen that gives subclasses an AccountProvider and helpers for opening the editor, share,
 * player and music-list screens. Each checkAndOpen method first stores the next destination, the
 * effect and the path in fields, then calls the matching open method, which reads those fields to
 * build the Intent. Any callbacks still queued on fullScreenHandler are dropped when the screen
 * stops.
 */
package com.telrelia.liteforbiugo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.telrelia.liteforbiugo.Ads.AppnextAds;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityMyCreationVideo;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityShareVideo;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityVideoEditor;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityVideoShow;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.provider.AccountProvider;

import org.parceler.Parcels;

public class BaseActivity extends AppCompatActivity {

    Handler fullScreenHandler = new Handler();
    public AccountProvider accountProvider;
    public enum NextOpenActivityType {
        CREATE_VIDEO, VIDEO_PLAYER,
        SAVED_VIDEO, MUSIC_LIST,
        NONE
    }

    NextOpenActivityType nextOpenActivityType = NextOpenActivityType.NONE;
    EffectClass selectedEffectClass;
    String savedVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountProvider stays null until this runs, so subclasses should call super.onCreate
        // before using it.
        accountProvider = AccountProvider.sharedClass(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fullScreenHandler.removeCallbacksAndMessages(null);
    }

    public void checkAndOpenCreateVideoActivity(EffectClass effectClass) {
            nextOpenActivityType = NextOpenActivityType.CREATE_VIDEO;
            selectedEffectClass = effectClass;
            openCreateVideoActivity();
    }

    /**
     * The editor starts only when the ad library invokes the callback. The Intent is built at that
     * moment and carries selectedEffectClass as it is then, so a later checkAndOpen call made
     * before the callback changes what is sent.
     */
    public void openCreateVideoActivity(){
        AppnextAds.getInstance().showad(this, new AppnextAds.MyCallbackfinal() {
            @Override
            public void callbackCallfinal() {
                Intent intent = new Intent(BaseActivity.this, ActivityVideoEditor.class);
                intent.putExtra(StringUtils.EFFECT, Parcels.wrap(selectedEffectClass));
                startActivity(intent);
            }
        });

    }

    public void checkAndOpenSavedVideoActivity(EffectClass effectClass, String path) {
        savedVideoPath = path;
        selectedEffectClass = effectClass;
        nextOpenActivityType = NextOpenActivityType.SAVED_VIDEO;
        // If the first open throws, it is tried once more. An exception from the second try
        // propagates to the caller.
        try {
            openSavedVideoActivity();
        }catch (Exception e){
            openSavedVideoActivity();
        }
    }

    /**
     * finish() runs right after startActivity, so the current screen is not left behind the share
     * screen.
     */
    public void openSavedVideoActivity(){
        Intent intent = new Intent(this, ActivityShareVideo.class);
        intent.putExtra(StringUtils.SAVED_FILE_PATH, savedVideoPath);
        intent.putExtra(StringUtils.EFFECT, Parcels.wrap(selectedEffectClass));
        startActivity(intent);

        finish();
    }

    public void checkAndOpenVideoPlayerActivity(EffectClass effectClass, String path) {
            nextOpenActivityType = NextOpenActivityType.VIDEO_PLAYER;
            selectedEffectClass = effectClass;
            savedVideoPath = path;
            try {
                openVideoPlayerActivity();
            }catch (Exception e){
                openVideoPlayerActivity();
            }
    }

    public void openVideoPlayerActivity(){
        Intent intent = new Intent(this, ActivityVideoShow.class);
        intent.putExtra(StringUtils.EFFECT, Parcels.wrap(selectedEffectClass));
        intent.putExtra(StringUtils.SAVED_FILE_PATH, savedVideoPath);
        // Only ActivityMyCreationVideo starts the player for a result, using the DELETED_VIDEO
        // request code. Other screens start it with no result expected.
        if (this instanceof ActivityMyCreationVideo) {
            startActivityForResult(intent, ActivityMyCreationVideo.DELETED_VIDEO);
        } else {
            startActivity(intent);
        }
    }

    /**
     * From any screen other than ActivityVideoEditor, the cast throws. The catch then checks the
     * type and does nothing, so the call only sets nextOpenActivityType.
     */
    public void openMusicListActivity() {
            nextOpenActivityType = NextOpenActivityType.MUSIC_LIST;
            try {
                ((ActivityVideoEditor) this).openAudioListActivity();
            } catch (Exception e) {
                if (this instanceof ActivityVideoEditor) {
                    ((ActivityVideoEditor) this).openAudioListActivity();
                }
            }
    }

}
