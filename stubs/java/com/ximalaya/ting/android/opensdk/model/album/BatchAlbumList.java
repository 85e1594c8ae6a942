// Stand-in for the Ximalaya open SDK's BatchAlbumList: the albums asked for by id (getBatch).
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class BatchAlbumList extends XimalayaResponse {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
