/*
 * Lists audio tracks and lets a tap on a row start or pause that track through the shared
 * XmPlayerManager. playingTrack is the row shown as selected. getView shows that row's right
 * panel, plus an animated GIF only while the player reports that same track as playing. With
 * keepPlaying set, setPlayingTrack appends the track and remembers it so that a later addTracks
 * drops its duplicate. Each row stores its holder and its track under two separate view tags.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends BaseAdapter {

	private Context context;
	private List<Track> tracks;
	private XmPlayerManager playerManager;
	private Track playingTrack;
	private boolean keepPlaying;
	private Track keptTrack;

	public TrackListAdapter(Context context,XmPlayerManager playerManager,boolean keepPlaying) {
		this.context = context;
		this.playerManager = playerManager;
		this.tracks = new ArrayList<>();
		this.keepPlaying=keepPlaying;
	}

	public void addTracks(List<Track> tracks){
		if (tracks == null) {
			return;
		}
		if (keepPlaying&&keptTrack != null && !tracks.isEmpty()) {
			for (Track track:tracks){
				// Tracks are matched by data id. Only the first duplicate is removed, from the
				// caller's own list. Breaking right after the remove stops the for-each iterator
				// from advancing over the changed list.
				if(track.getDataId() == keptTrack.getDataId()){
					tracks.remove(track);
					break;
				}
			}
		}
		this.tracks.addAll(tracks);
		notifyDataSetChanged();
	}

	public void setPlayingTrack(Track track){
		playingTrack=track;
		if(keepPlaying){
			keptTrack=track;
			// Appends without checking whether the track is already in the list.
			this.tracks.add(track);
		}
		notifyDataSetChanged();
	}

	public Track getPlayingTrack() {
		return playingTrack;
	}

	@Override
	public int getCount() {
		return tracks == null ? 0 : tracks.size();
	}
	
	public Track getTrack(int index) {
		if(tracks==null){
			return null;
		}
		return tracks.get(index);
}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		TrackViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_music, viewGroup, false);
			viewHolder = createHolder(view);
			// Holder and track use separate tag keys, so the click listener, set once per inflated
			// view, always reads the row's current track.
			view.setTag(R.id.tag_first, viewHolder);
		} else {
			viewHolder = (TrackViewHolder) view.getTag(R.id.tag_first);
		}
		Track track = tracks.get(position);
		view.setTag(R.id.tag_second,track);
		viewHolder.title.setText(track.getTrackTitle());
		String albumImageUrl = track.getCoverUrlMiddle();
		if (!TextUtils.isEmpty(albumImageUrl)) {
			Glide.with(context).load(albumImageUrl).into(viewHolder.cover);
		} else {
			viewHolder.cover.setImageResource(R.drawable.icon_music);
		}
		if(playingTrack!=null&&playingTrack.getDataId()==track.getDataId()){
			viewHolder.rightPanel.setVisibility(View.VISIBLE);
			// Asks the player itself, so a selected but paused track shows its panel with an empty
			// GIF slot.
			if (isTrackPlaying(playingTrack)) {
				Glide.with(context).asGif().load("file:///android_asset/images/music_playing.gif").into(viewHolder.playingGif);
			}else {
				viewHolder.playingGif.setImageDrawable(null);
			}
		}else{
			viewHolder.rightPanel.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public boolean isTrackPlaying(Track track) {
		PlayableModel model = playerManager.getCurrSound();
		// True only when the player has a current sound, is playing, and that sound has the same
		// data id as the track.
		return model != null && playerManager.isPlaying() && model.getDataId() == track.getDataId();
	}
	private TrackViewHolder createHolder(View view) {
		TrackViewHolder holder = new TrackViewHolder();
		holder.cover=view.findViewById(R.id.icon);
		holder.title=view.findViewById(R.id.name);
		holder.rightPanel=view.findViewById(R.id.right);
		holder.playingGif=view.findViewById(R.id.gif);
		holder.selectIcon=view.findViewById(R.id.select);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Track track=(Track)v.getTag(R.id.tag_second);
				// Three cases. Tapping the playing track pauses it and clears the selection.
				// Tapping the selected but paused track only clears the selection. Any other tap
				// selects the track and plays it.
				if(isTrackPlaying(track)){
					playingTrack=null;
					playerManager.pause();
					notifyDataSetChanged();
				}else{
					if(!playerManager.isPlaying()&&playingTrack!=null&&playingTrack.getDataId()==track.getDataId()){
						playingTrack=null;
						notifyDataSetChanged();
					}else{
						playingTrack=track;
						playTrack(track);
					}
				}
			}
		});
		return holder;
	}

	private void playTrack(Track track){
		try {
			List<Track> trackList = new ArrayList<>();
			trackList.add(track);
			// Plays a one-item list from index 0, so the player holds only this track. On any
			// exception the stack trace is printed and a long warning toast is shown through the
			// application's current context.
			playerManager.playList(trackList, 0);
			notifyDataSetChanged();
		}catch (Exception e){
			e.printStackTrace();
			CCXApplication.getInstance().getCurrentContext().showWarnToastLong("播放失败");
		}
	}

	private static class TrackViewHolder {
		private ImageView cover;
		private TextView title;
		private LinearLayout rightPanel;
		private ImageView playingGif;
		private ImageView selectIcon;

	}
}
