// Stand-in for the Ximalaya open SDK's SearchAlbumList: one page of albums found by keyword (getSearchedAlbums).
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class SearchAlbumList extends XimalayaResponse {
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private List<Album> albums;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
