/*
 * Supplies a fixed four-row menu to a list view. Each row pairs the drawable in iconIds with the
 * string in titleIds at the same index. Only the third title varies, picked from the type given to
 * the constructor. getView reuses row views through a holder kept in the view's tag.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * iconIds and titleIds must keep the same length and order, because getView reads both with
	 * one position.
	 */
	private int[]iconIds=null;
	private int[]titleIds=null;
	
	public MenuAdapter(Context context,int type) {
		this.context = context;
		iconIds=new int[]{
				R.drawable.v2_new_setting,
				R.drawable.v2_news_score,
				R.drawable.action_icon_collect,
				R.drawable.icon_news_help
		};
		titleIds= new int[]{
				R.string.news_setting,
				R.string.news_score,
				getCollectionTitleRes(type),
				R.string.news_help
		};
	}
	
	@Override
	public int getCount() {
		return titleIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resolved title text, while getView passes the resource id straight to
		// setText.
		return titleIds.length>0?context.getResources().getString(titleIds[position]):"";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		MenuItemHolder holder;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.menu_item,null);
			holder=createHolder(view);
			view.setTag(holder);
		}else{
			holder=(MenuItemHolder)view.getTag();
		}
		holder.icon.setImageResource(iconIds[index]);
		holder.title.setText(titleIds[index]);
		return view;
	}
	
	private MenuItemHolder createHolder(View view){
		MenuItemHolder holder=new MenuItemHolder();
		holder.icon=view.findViewById(R.id.menu_icon);
		holder.title=view.findViewById(R.id.menu_text);
		holder.newBadge=view.findViewById(R.id.menu_new);
		// Every new row gets size 23 in setTextSize's default scaled-pixel unit, which overrides
		// the layout's size.
		holder.title.setTextSize(23);
		return holder;
	}
	
	/**
	 * Types 1, 2 and 3 get their own collection titles. Any other value, such as 0, falls back to
	 * the news collection title.
	 */
	public int getCollectionTitleRes(int type){
		if(type == 3){
			return R.string.news_health_collection;
		}else if(type == 1){
			return R.string.news_wechat_collection;
		}else if(type == 2){
			return R.string.news_video_collection;
		}
		return R.string.news_news_collection;
	}
	
	class MenuItemHolder{
		public ImageView icon;
		public TextView title;
		public ImageView newBadge;
	}

}
