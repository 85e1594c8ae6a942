/*
 * Renders Album entries of a mixed List<Object> in a RecyclerView through the adapter-delegates
 * library. isForViewType claims the rows whose item is an Album, and onCreateViewHolder inflates
 * item_album into an AlbumHolder. onBindViewHolder then fills the title, cover, play count, intro
 * and track count. The hosting Activity also receives the clicks, and each row's title view
 * carries its Album as a tag so the row click can hand that album back.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.ccxinterface.ElementClickInterface;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.math.BigDecimal;
import java.util.List;

public class AlbumAdapter extends AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;
    private ElementClickInterface clickListener;

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        // The cast requires the Activity to implement ElementClickInterface; otherwise
        // construction throws ClassCastException.
        this.clickListener = (ElementClickInterface) activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof Album;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_album, parent, false);
        return new AlbumHolder(itemView, clickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        AlbumHolder albumHolder = (AlbumHolder) holder;
        Album album = (Album) items.get(position);

        // AlbumHolder's click handler finds the bound album through this tag, so it must be set on
        // every bind; otherwise a recycled holder would report the album it showed before.
        albumHolder.titleView.setTag(album);
        albumHolder.titleView.setText(album.getAlbumTitle());
        Glide.with(activity)
                .load(album.getCoverUrlSmall())
                .apply(new RequestOptions().placeholder(R.drawable.prinomex))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(albumHolder.albumImage);

        albumHolder.personView.setText(formatPlayCount(album.getPlayCount()));
        albumHolder.introView.setText(album.getAlbumIntro());
        albumHolder.partView.setText(album.getIncludeTrackCount() + "集");
    }

    /**
     * Counts below 10000 are shown as they are; larger counts are divided by 10000 and rounded
     * half-up to one decimal, e.g. 15550 becomes 1.555 and then 1.6, and 10000 prints as 1.0.
     * Building the BigDecimal from the decimal string keeps digits such as 1.555 exact, so the
     * rounding follows the printed value rather than the binary double.
     */
    private String formatPlayCount(long count) {
        String result;
        if (count < 10000) {
            result = count + "次播放";
        } else {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(count / 10000.0));
            result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "万次播放";
        }
        return result;
    }


    static class AlbumHolder extends RecyclerView.ViewHolder {

        TextView titleView, partView, introView, personView;
        ImageView albumImage;

        public AlbumHolder(View itemView, final ElementClickInterface listener) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the fixed code 1, the tapped row and the album stored on titleView;
                    // titleView is assigned below, which works because a click can only happen
                    // after construction.
                    listener.clickItem(1, v, titleView.getTag());
                }
            });

            titleView = itemView.findViewById(R.id.name);
            partView = itemView.findViewById(R.id.part);
            personView = itemView.findViewById(R.id.person);
            albumImage = itemView.findViewById(R.id.albumImage);
            introView = itemView.findViewById(R.id.description);
        }
    }
}
