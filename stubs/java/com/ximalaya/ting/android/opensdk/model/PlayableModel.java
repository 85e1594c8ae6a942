// Stand-in for the Ximalaya open SDK's PlayableModel: what the player can hold, known by its id and its kind
// ("track", "schedule" or "radio").
package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;

public class PlayableModel {
    @SerializedName("id")
    protected long dataId;
    protected String kind;

    public long getDataId() {
        return dataId;
    }

    public String getKind() {
        return kind;
    }
}
