// Stand-in for the Ximalaya open SDK's SearchTrackList: one page of tracks found by keyword (getSearchedTracks).
package com.ximalaya.ting.android.opensdk.model.track;

public class SearchTrackList extends CommonTrackList<Track> {
}
