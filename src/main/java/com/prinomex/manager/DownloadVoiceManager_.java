package com.prinomex.manager;

import android.content.Context;

public final class DownloadVoiceManager_
        extends DownloadVoiceManager
{
    private Context context_;

    private DownloadVoiceManager_(Context context) {
        context_ = context;
        init_();
    }

    public static DownloadVoiceManager_ getInstance_(Context context) {
        return new DownloadVoiceManager_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
