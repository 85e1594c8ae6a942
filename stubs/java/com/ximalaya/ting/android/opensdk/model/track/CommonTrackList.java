// Stand-in for the Ximalaya open SDK's CommonTrackList: a page of tracks with the paging the program reads; the
// player can play one directly.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class CommonTrackList<T extends Track> extends XimalayaResponse {
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private List<T> tracks;

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<T> getTracks() {
        return tracks;
    }
}
