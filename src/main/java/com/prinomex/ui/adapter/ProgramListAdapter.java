/*
 * Lists a schedule's programs as Track rows in a ListView and controls playback through the shared
 * XmPlayerManager. getView binds title, time range and host, sets the button from the player's
 * current index and status, then greys out programs whose start time is later than the clock. Each
 * row's button carries its position as a tag, so the one listener built per inflated view reads
 * the right position at click time. A play click checks the network and logs an analytics event.
 * On a non-wifi connection it asks for confirmation in a dialog, unless something is already
 * playing. Each play is followed by notifyDataSetChanged so every row's button state is
 * recomputed.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.constants.PlayerConstants;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter {
	private Context context;
	private List<Track> tracks;
	private XmPlayerManager playerManager;
	private int upcomingColor;
	private int normalColor;

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

    public ProgramListAdapter(Context context, XmPlayerManager playerManager) {
		this.context = context;
		this.playerManager = playerManager;

		// Colors are resolved once here. Upcoming rows use upcomingColor and all other rows use
		// normalColor.
		upcomingColor = context.getResources().getColor(R.color.v2_color_3);
		normalColor = context.getResources().getColor(R.color.v2_color_1);
	}

	/**
	 * The list is stored by reference. A null list is allowed and makes getCount return 0.
	 */
	public void setTracks(List<Track> tracks) {
		this.tracks = tracks;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tracks == null ? 0 : tracks.size();
	}

	/**
	 * There is no bounds or null check, so setTracks must have supplied a list that covers index.
	 */
	public Track getTrack(int index) {
		return tracks.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		ProgramViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_program, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder)convertView.getTag();
		}

		Track track = tracks.get(position);
		holder.titleText.setText(track.getTrackTitle());
		// Both times are cut to their last five characters by shortTime before they are joined
		// with a dash.
		String start = shortTime(track.getStartTime());
		String end = shortTime(track.getEndTime());
		holder.timeText.setText(start + "-" + end);
		String nickname = track.getAnnouncer().getNickname();
		// The host line is hidden when the nickname is empty or is the literal text "null". The
		// text is still set either way.
		boolean isHiddenHost = TextUtils.isEmpty(nickname) || nickname.equals("null");
		holder.hostText.setVisibility(isHiddenHost ? View.GONE : View.VISIBLE);
		holder.hostText.setText("主播:" + nickname);

		// The position is stored on the button so the listener, shared by the recycled view, acts
		// on the row it is currently bound to.
		holder.playButton.setTag(position);

		// updatePlayState runs before the upcoming check, so an upcoming row's play button ends up
		// GONE even if the player state would show it. The else branch leaves the button as
		// updatePlayState set it.
		updatePlayState(position, holder);

		if (isUpcoming(track)) {
			holder.titleText.setTextColor(upcomingColor);
			holder.timeText.setTextColor(upcomingColor);
			holder.hostText.setTextColor(upcomingColor);
			holder.playButton.setVisibility(View.GONE);
			holder.tipsText.setVisibility(View.VISIBLE);
		} else {
			holder.titleText.setTextColor(normalColor);
			holder.timeText.setTextColor(normalColor);
			holder.hostText.setTextColor(normalColor);
			holder.tipsText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns true only when the player is playing and its current index equals index. A paused
	 * current track returns false.
	 */
	public boolean isPlayingIndex(int index) {
		int playIndex = playerManager.getCurrentIndex();
		return playerManager.isPlaying() && playIndex == index;
	}

	/**
	 * Playing at this index shows pause. Being the current index under any status other than
	 * PRE_LOAD_INDEX, 7 (paused), 6 (stopped) or 8 (completed) shows the spinner. Everything else
	 * shows play.
	 */
	private void updatePlayState(int position, ProgramViewHolder holder) {
		int status = playerManager.getPlayerStatus();
		int index = playerManager.getCurrentIndex();

		if (isPlayingIndex(position)) {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.playButton.setImageResource(R.drawable.btn_fm_list_pause_selector);
			holder.progressBar.setVisibility(View.GONE);
		} else if (status != PlayerConstants.PRE_LOAD_INDEX &&
				status != 7 &&
				status != 6 &&
				status != 8 &&
				index == position) {
			// this program is the current one but still loading
			holder.playButton.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.playButton.setImageResource(R.drawable.btn_fm_list_play_selector);
			holder.progressBar.setVisibility(View.GONE);
		}
	}

	public boolean isUpcoming(Track track) {
		// Compares zero-padded "HH:mm" strings in text order, which matches time order. For
		// example, "09:30" is greater than "08:15", so a 09:30 program is upcoming at 08:15.
		return shortTime(track.getStartTime()).compareTo(CCXUtil.getFormatDate("HH:mm")) > 0;
	}

	private ProgramViewHolder createViewHolder(View convertView) {
		ProgramViewHolder holder = new ProgramViewHolder();
		holder.titleText = (TextView)convertView.findViewById(R.id.name);
		holder.timeText = (TextView)convertView.findViewById(R.id.time);
		holder.hostText = (TextView)convertView.findViewById(R.id.host);
		holder.tipsText = (TextView)convertView.findViewById(R.id.tips);
		holder.playButton = (ImageView)convertView.findViewById(R.id.play);
		holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);

		// The listener is created once per inflated view. It reads the position from the tag on
		// each click instead of capturing it.
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This is final so the confirmation dialog's callback can capture the position.
				final int position = (Integer)view.getTag();

				if (isPlayingIndex(position)) {
					playerManager.pause();
				} else {
					if (!CCXUtil.isNetworkAvailable(context)) {
						ToastMaster.makeText(context, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
						return;
					}

					MobclickAgent.onEvent(context, "event_target_fm_play_program_times");

					// On wifi, playback starts at once and the list redraws to show the new
					// current row.
					if (CCXUtil.isWifi(context)) {
						playerManager.play(position);
						notifyDataSetChanged();
					} else {
						// Off wifi, the confirmation dialog appears only when nothing is playing.
						// Switching programs while one already plays skips it.
						if (!playerManager.isPlaying()) {
							// not on wifi: ask before starting playback
							String msg = context.getString(R.string.tips_no_wifi_tips);
							CCXDialog customDialog = new CCXDialog(context, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									playerManager.play(position);
									notifyDataSetChanged();
								}
							}, msg, false);
							customDialog.show();
						} else {
							playerManager.play(position);
							notifyDataSetChanged();
						}
					}
				}
			}
		});

		return holder;
	}

	/**
	 * Strings of five characters or fewer are returned unchanged. Longer ones keep the last five,
	 * so an eight-character string keeps characters 3 to 7. A null time would throw.
	 */
	private String shortTime(String time) {
		int len = time.length();
		return len > 5 ? time.substring(len - 5) : time;
	}

	class ProgramViewHolder {
		TextView titleText;
		TextView timeText;
		TextView hostText;
		TextView tipsText;
		ImageView playButton;
		ProgressBar progressBar;
	}
}
