// Stand-in for the Ximalaya open SDK's TrackList: one page of an album's tracks (getTracks).
package com.ximalaya.ting.android.opensdk.model.track;

public class TrackList extends CommonTrackList<Track> {
}
