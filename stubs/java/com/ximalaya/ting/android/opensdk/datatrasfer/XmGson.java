// Part of the stand-in for the Ximalaya open SDK (no class of the SDK): the one Gson set-up that maps the backend
// stand-in's JSON (lower_case_with_underscores keys) onto the SDK's model classes, also used to parcel models and
// to keep the downloader's list on disk.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class XmGson {
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private XmGson() {
    }
}
