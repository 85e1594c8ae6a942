// Stand-in for the Ximalaya open SDK's BatchTrackList: the tracks asked for by id (getBatchTracks).
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class BatchTrackList extends XimalayaResponse {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
