// Stand-in for the Ximalaya open SDK's AlbumList: one page of albums (getAlbumList, getMetadataAlbumList).
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class AlbumList extends XimalayaResponse {
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private List<Album> albums;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
