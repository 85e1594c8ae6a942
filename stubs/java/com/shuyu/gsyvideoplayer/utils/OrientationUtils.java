// Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity between portrait and
// landscape for a player, on a click or, while enabled, with the device's rotation.
// getScreenType() is the requested ActivityInfo orientation (0 = landscape, 1 = portrait).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener orientationListener;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (degrees < 30 || degrees > 330) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        orientationListener.enable();
    }

    private void setScreenType(int type) {
        if (screenType == type) return;
        screenType = type;
        activity.setRequestedOrientation(type);
    }

    /** Turns following the device's rotation on or off. */
    public void setEnable(boolean enable) {
        if (enable) orientationListener.enable();
        else orientationListener.disable();
    }

    /** Switches between portrait and landscape. */
    public void resolveByClick() {
        setScreenType(screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait. */
    public void backToProtVideo() {
        setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int getScreenType() {
        return screenType;
    }

    public void releaseListener() {
        orientationListener.disable();
    }
}
