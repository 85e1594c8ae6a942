/*
 * Shows recommended users as rows with an avatar, a nickname and an optional status image. A
 * non-empty Favicon is loaded through Glide as a circle, with the Favicon_suffix1 setting appended
 * after a question mark. Otherwise Icon is used as a numeric index into UserUtil.faceResources,
 * falling back to the prinomex drawable.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.RecommendedList;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.NetworkImageView;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendedList> items;

  public RecommendListAdapter(Context ctx){
    context = ctx;
  }

  public void setItems(List<RecommendedList> items){
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return getRecommendedList(position);
  }

  public RecommendedList getRecommendedList(int position){
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  @SuppressLint("ViewHolder")
  public View getView(int position, View convertView, ViewGroup parent) {
    RecommendedList item = items.get(position);
    if(convertView == null){
      RecommendViewHolder holder = new RecommendViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_layout, parent, false);
      holder.nicknameView = (TextView) convertView.findViewById(R.id.user_nickname);
      holder.iconView = (ImageView) convertView.findViewById(R.id.user_icon);
      holder.statusImageView = (NetworkImageView) convertView.findViewById(R.id.status);

      convertView.setTag(holder);
    }

    RecommendViewHolder holder = (RecommendViewHolder) convertView.getTag();
    String myAvatarURL = item.Icon;
    if(!TextUtils.isEmpty(item.Favicon)){
      String suffix = SystemSettingManager.getUrlByKey("Favicon_suffix1");
      myAvatarURL = item.Favicon + "?" + suffix;
      Glide.with(context).load(myAvatarURL).apply(new RequestOptions().placeholder(R.drawable.prinomex)
			  .transform(new GlideCircleTransform(context))).into(holder.iconView);
    } else {
      // Any pending Glide load on the recycled icon is cancelled first, so a late avatar from an
      // earlier row cannot replace the local face set next.
      Glide.with(context).clear(holder.iconView);
      if(TextUtils.isEmpty(myAvatarURL) || !CCXUtil.isNumeric(myAvatarURL)){
        holder.iconView.setImageResource(R.drawable.prinomex);
      } else {
      	// Icon is numeric here and taken modulo 12, so 14 picks entry 2. faceResources needs at
      	// least 12 entries, and the number must fit in an int.
      	holder.iconView.setImageResource(UserUtil.faceResources[Integer.valueOf(myAvatarURL) % 12]);
      }
    }
    
    holder.nicknameView.setText(item.Name);

    if(!TextUtils.isEmpty(item.Status)){
      holder.statusImageView.setVisibility(View.VISIBLE);
      // The tag records the status URL the view was last given. Without a status the tag becomes
      // the row position and the view is INVISIBLE rather than GONE, so the row keeps its space.
      holder.statusImageView.setTag(item.Status);
      holder.statusImageView.loadImage(item.Status);
    } else {
      holder.statusImageView.setTag(position);
      holder.statusImageView.setVisibility(View.INVISIBLE);
    }

    // An empty Success gives the blue nickname and any non-empty value the green one.
    if(TextUtils.isEmpty(item.Success)){
      holder.nicknameView.setTextColor(Color.parseColor("#51c1d9"));
    } else {
      holder.nicknameView.setTextColor(Color.parseColor("#77c66a"));
    }

    return convertView;
  }

  static class RecommendViewHolder {
    public TextView nicknameView;
    public ImageView iconView;
    public NetworkImageView statusImageView;
  }
}
