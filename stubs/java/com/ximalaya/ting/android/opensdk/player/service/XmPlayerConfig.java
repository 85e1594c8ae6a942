// Stand-in for the Ximalaya open SDK's XmPlayerConfig: only breakpoint resume, whether a track starts where it was
// left last time (on unless turned off); XmPlayerManager reads it.
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {
    private static XmPlayerConfig instance;
    private boolean breakpointResume = true;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void setBreakpointResume(boolean breakpointResume) {
        this.breakpointResume = breakpointResume;
    }

    public boolean isBreakpointResume() {
        return breakpointResume;
    }
}
