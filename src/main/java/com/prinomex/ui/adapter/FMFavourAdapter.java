/*
 * Lists FM favourites, each with an icon loaded by Glide, a name and a delete control. As an
 * AndroidAnnotations bean, the adapter gets its context injected as the root context. A row's
 * delete asks FMCollectionActivity to remove that favourite, but only when that activity is the
 * context.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.FMFavour;
import com.prinomex.ui.FMCollectionActivity;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class FMFavourAdapter extends BaseAdapter {

    private List<FMFavour> favours;

    public static class FMFavourViewHolder {
        ImageView icon;
        TextView name;
        View itemRight;
        View itemLeft;
        View delete;
    }

    /**
     * Injected by AndroidAnnotations for the generated bean; ContextFMFavourAdapter assigns it
     * directly instead.
     */
    @RootContext
    Context context;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getFavour(position);
    }

    /**
     * The first non-null list is adopted and later ones are appended to it; null input is ignored
     * and causes no refresh.
     */
    public void addFavours(List<FMFavour> favours) {
        if (favours == null) {
            return;
        }
        if (this.favours == null) {
            this.favours = favours;
        } else {
            this.favours.addAll(favours);
        }
        notifyDataSetChanged();
    }

    /**
     * 从本地移除收藏
     */
    public void removeFavour(FMFavour favour) {
        // Removes by equals; needs a list to be held, because after clear favours is null.
        favours.remove(favour);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return favours == null ? 0 : favours.size();
    }

    public void clear() {
        // Dropping the list makes getCount return 0 and lets the next addFavours adopt a fresh
        // list.
        favours = null;
        notifyDataSetChanged();
    }

    public FMFavour getFavour(int position) {
        return favours.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FMFavour favour = favours.get(position);
        if (convertView == null) {
            final FMFavourViewHolder holder = new FMFavourViewHolder();
            // Inflated without a parent, which is the case the class-level InflateParams
            // suppression covers.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_favour, null, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.itemRight = convertView.findViewById(R.id.item_right);
            holder.itemLeft = convertView.findViewById(R.id.item_left);
            holder.delete = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        }

        final FMFavourViewHolder holder = (FMFavourViewHolder) convertView.getTag();
        // The listener is replaced on every bind because it captures this position's favour;
        // otherwise a recycled row would delete the favour it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FMCollectionActivity) {
                    ((FMCollectionActivity) context).removeFavour(favour);
                }
            }
        });

        Glide.with(context).load(favour.radioImg).into(holder.icon);

        holder.name.setText(favour.radioName);

        return convertView;
    }
}
