/*
 * Builds a paged list of albums for a list view, where albums whose id is -1 stand for ad slots.
 * setAlbums adopts the first non-empty page and appends later ones, clearAlbums and remove change
 * the list in place, and each change triggers a refresh. getView shows either an empty ad
 * container or an album's title, cover, play count, intro and track count.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.math.BigDecimal;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    private Context context;
    private List<Album> albums;
    /**
     * Stored for callers and read back through getSelectedId; getView does not read it.
     */
    private long selectedId;
    private long categoryId;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A null list clears the current rows. When no rows are held yet (null or empty), the given
     * list object itself is adopted, otherwise its albums are appended. Because the adopted list
     * is the caller's, clearAlbums and remove later change that same list.
     */
    public void setAlbums(List<Album> albums) {
        if (albums == null) {
            clearAlbums();
            return;
        } else if (this.albums == null || this.albums.isEmpty()) {
            this.albums = albums;
        } else {
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
    }

    public void clearAlbums() {
        if (albums != null) {
            albums.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Throws for a position outside the list, and rows after it move up by one.
     */
    public void remove(int position) {
        if (albums != null) {
            albums.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    public Album getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        Album album = albums.get(position);
        // An id of -1 marks an ad slot instead of a real album
        if (album.getId() == -1) {
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.albumLayout.setVisibility(View.GONE);
            // Emptied and tagged with this adapter and the row position, so whatever holds the
            // container can reach the adapter and the row it stands for.
            holder.adLayout.removeAllViews();
            holder.adLayout.setTag(R.id.tag_first, this);
            holder.adLayout.setTag(R.id.tag_second, position);
        } else {
            holder.adLayout.setVisibility(View.GONE);
            holder.albumLayout.setVisibility(View.VISIBLE);
            holder.title.setText(album.getAlbumTitle());
            Glide.with(context).load(album.getCoverUrlSmall()).apply(new RequestOptions().placeholder(R.drawable.prinomex)).into(holder.cover);
            holder.person.setText(formatPlayCount(album.getPlayCount()));
            holder.intro.setText(album.getAlbumIntro());
            holder.part.setText(album.getIncludeTrackCount() + "集");
        }

        return convertView;
    }

    private AlbumViewHolder createViewHolder(View convertView) {
        AlbumViewHolder holder = new AlbumViewHolder();
        holder.adLayout = (FrameLayout) convertView.findViewById(R.id.adLayout);
        holder.albumLayout = convertView.findViewById(R.id.album_layout);
        holder.title = (TextView) convertView.findViewById(R.id.name);
        holder.part = (TextView) convertView.findViewById(R.id.part);
        holder.person = (TextView) convertView.findViewById(R.id.person);
        holder.cover = (ImageView) convertView.findViewById(R.id.albumImage);
        holder.intro = (TextView) convertView.findViewById(R.id.description);

        return holder;
    }

    /**
     * Counts below 10000 are shown whole with "次播放" (plays). Larger counts are divided by 10000
     * and rounded half-up to one decimal before "万" (ten thousand). For example, 9999 gives
     * "9999次播放", and 12345 becomes 1.2345, which rounds to "1.2万次播放".
     */
    private String formatPlayCount(long playCount) {
        if (playCount < 10000) {
            return playCount + "次播放";
        }

        // Building the BigDecimal from String.valueOf uses the double's shortest decimal form, not
        // its exact binary value. So 14500 becomes exactly 1.45 and rounds to 1.5, where the
        // binary value just under 1.45 would round to 1.4.
        BigDecimal bd = new BigDecimal(String.valueOf((playCount / 10000.0)));
        float myCount = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        return myCount + "万次播放";
    }

    class AlbumViewHolder {
        FrameLayout adLayout;
        View albumLayout;
        TextView title;
        TextView part;
        TextView person;
        ImageView cover;
        TextView intro;
    }

}
