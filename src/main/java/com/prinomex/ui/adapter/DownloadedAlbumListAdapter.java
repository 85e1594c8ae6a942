/*
 * Lists downloaded audio albums from the Ximalaya downloader SDK. Each row shows the cover, title,
 * size, track count and a download-progress status. The list is loaded from DownloadVoiceManager_
 * at construction and again on reloadAlbums. remove and clearAlbums edit the held list in place,
 * then ask for a redraw. Each row's delete button calls back into DownloadedAlbumActivity, so the
 * Context passed in must be that activity.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.manager.DownloadVoiceManager_;
import com.prinomex.ui.DownloadedAlbumActivity;
import com.prinomex.util.CCXUtil;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbum;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbumHaveTracks;

import java.util.List;
import java.util.Map;

public class DownloadedAlbumListAdapter extends BaseAdapter {
    private Context context;
    private List<XmDownloadAlbumHaveTracks> albums;
    private XmDownloadManager downloadManager;

    public DownloadedAlbumListAdapter(Context context) {
        this.context = context;
        downloadManager = XmDownloadManager.getInstance();
        // remove and clearAlbums call List.remove and clear on this list directly, so the list the
        // manager returns must support those operations.
        albums = DownloadVoiceManager_.getInstance_(context).getDownloadedAlbum();
    }

    public void remove(XmDownloadAlbumHaveTracks album) {
        if (albums.contains(album)) {
            albums.remove(album);
        }
        albums.remove(album);
        notifyDataSetChanged();
    }

    public void clearAlbums() {
        albums.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against a null list from the manager by reporting no rows.
        return albums == null ? 0 : albums.size();
    }

    public void reloadAlbums() {
        this.albums = DownloadVoiceManager_.getInstance_(context).getDownloadedAlbum();
        notifyDataSetChanged();
    }

    public XmDownloadAlbumHaveTracks getAlbumAt(int position) {
        return albums.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAlbumAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are album ids rather than positions, so an album keeps its id when rows above
        // it are removed.
        return albums.get(position).getAlbum().getAlbumId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final XmDownloadAlbumHaveTracks album = albums.get(position);
        final XmDownloadAlbum dAlbum = album.getAlbum();
        AlbumHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dowload_album, null);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (AlbumHolder) view.getTag();
        }
        // The listener is re-attached on every bind so that a recycled row acts on the album it
        // now shows. The cast requires the Context to be a DownloadedAlbumActivity, otherwise a
        // click throws ClassCastException.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DownloadedAlbumActivity) context).confirmClearAlbum(album);
            }
        });
        holder.nameView.setText(dAlbum.getAlbumTitle());
        Glide.with(context).load(dAlbum.getCoverUrlMiddle()).apply(new RequestOptions().placeholder(R.drawable.prinomex)).into(holder.coverView);
        // CCXUtil.getSByK formats the downloaded byte size for display.
        holder.sizeView.setText(CCXUtil.getSByK(dAlbum.getDownloadTrackSize()));
        // "集" means episodes, so a track count of 12 shows as "12集".
        holder.trackCountView.setText(dAlbum.getTrackCount() + "集");
        updateDownloadStatus(dAlbum.getAlbumId(), holder);
        return view;

    }

    /**
     * Counts, among all the tracks the download manager reports for this album, those whose state
     * is FINISHED. When every track is finished the row shows "已完成" (done). Otherwise it shows a
     * ratio, for example "已下载:3/5" for 3 of 5. An album with no reported tracks gives 0 == 0 and
     * so shows done.
     */
    private void updateDownloadStatus(long albumId, AlbumHolder holder) {
        String statusText;
        Map<Long, DownloadState> map = downloadManager.getTracksInAlbumDownloadStatus(albumId);
        int totalCount = map.size();
        int downloadedCount = 0;
        for (Object value : map.values()) {
            if (value == DownloadState.FINISHED) downloadedCount++;
        }

        if (downloadedCount == totalCount) {
            statusText = "已完成";
        } else {
            statusText = "已下载:" + downloadedCount + "/" + totalCount;
        }
        holder.statusView.setText(statusText);
    }

    /**
     * Looks up the row's child views once, when the row is inflated. getView then reads them back
     * from the tag.
     */
    private AlbumHolder createHolder(View localView) {
        AlbumHolder holder = new AlbumHolder();
        holder.nameView = localView.findViewById(R.id.name);
        holder.trackCountView = localView.findViewById(R.id.trackCount);
        holder.coverView = localView.findViewById(R.id.albumImage);
        // The status text goes into the view with id need_download.
        holder.statusView = localView.findViewById(R.id.need_download);
        holder.sizeView = localView.findViewById(R.id.downloadTrackSize);
        holder.deleteView = localView.findViewById(R.id.delete);
        return holder;
    }

    class AlbumHolder {
        TextView nameView, trackCountView, statusView, sizeView;
        ImageView coverView;
        View deleteView;
    }

}
