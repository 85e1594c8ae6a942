/*
 * Shows live radio stations in a ListView with cover, listener count and current program, and
 * starts or pauses live playback through XmPlayerManager. The first list given to setRadios
 * becomes the held list, later lists are appended into it, and clearRadios empties it in place.
 * getView binds each row and then chooses pause, spinner or play by matching the player's current
 * Schedule radio id against the row's data id. The button tag holds the Radio itself, so the
 * per-view listener acts on whichever station the row shows. Off wifi with nothing playing,
 * playback waits for a dialog confirmation.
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

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.constants.PlayerConstants;

import java.math.BigDecimal;
import java.util.List;

public class RadioListAdapter extends BaseAdapter {
	private Context context;
	private List<Radio> radios;
	private XmPlayerManager playerManager;

	class RadioViewHolder {
		TextView nameText;
		TextView personText;
		TextView nowText;
		ImageView coverImage;
		ImageView playButton;
		ProgressBar progressBar;
	}

    @Override
    public Object getItem(int position) {
        return getRadio(position);
    }

    public RadioListAdapter(Context context, XmPlayerManager playerManager) {
		this.context = context;
		this.playerManager = playerManager;
	}

	/**
	 * A null list is ignored without a redraw. The first non-null list is kept by reference, so
	 * that caller's list grows as later pages are appended to it.
	 */
	public void setRadios(List<Radio> radios) {
		if (radios == null) return;

		if (this.radios == null) {
			this.radios = radios;
		} else {
			this.radios.addAll(radios);
		}

		notifyDataSetChanged();
	}

	/**
	 * The held list is emptied in place, so the next setRadios appends to the same instance
	 * instead of adopting a new one.
	 */
	public void clearRadios() {
		if (this.radios != null) {
			this.radios.clear();
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return radios == null ? 0 : radios.size();
	}

	public Radio getRadio(int index) {
		return radios.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		RadioViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fm, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RadioViewHolder)convertView.getTag();
		}

		Radio radio = radios.get(position);
		holder.nameText.setText(radio.getRadioName());
		// Glide loads the small cover into the image view. A recycled view is reused for the new
		// URL.
		Glide.with(context)
			 .load(radio.getCoverUrlSmall())
			 .into(holder.coverImage);
		holder.personText.setText(formatPlayCount(radio.getRadioPlayCount()));

		// The spinner is hidden first. updatePlayState shows it again only for the radio that is
		// current and still loading.
		holder.progressBar.setVisibility(View.GONE);
		if (TextUtils.isEmpty(radio.getProgramName())) {
			holder.nowText.setText("暂无节目单");
		} else {
			holder.nowText.setText("正在播:" + radio.getProgramName());
		}

		updatePlayState(radio, holder);

		// The Radio object, not the position, is stored on the button, so a click acts on the
		// station bound at that moment.
		holder.playButton.setTag(radio);

		return convertView;
	}

	/**
	 * Only a Schedule can match. A playing sound of any other type, or a paused Schedule, returns
	 * false.
	 */
	public boolean isPlayingRadio(Radio radio) {
		PlayableModel trackInfo = playerManager.getCurrSound();
		if (trackInfo != null && playerManager.isPlaying()) {
			if (trackInfo instanceof Schedule) {
				Schedule schedule = (Schedule)trackInfo;
				if (radio.getDataId() == schedule.getRadioId())
					return true;
			}
		}
		return false;
	}

	/**
	 * Playing shows pause. Being the current Schedule under any status other than PRE_LOAD_INDEX,
	 * 7 (paused), 6 (stopped) or 8 (completed) shows the spinner in place of the button. Everything
	 * else shows play.
	 */
	private void updatePlayState(Radio radio, RadioViewHolder holder) {
		int index = playerManager.getCurrentIndex();
		PlayableModel trackInfo = playerManager.getCurrSound();

		if (isPlayingRadio(radio)) {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.playButton.setImageResource(R.drawable.btn_fm_list_pause_selector);
			holder.progressBar.setVisibility(View.GONE);
		} else if (playerManager.getPlayerStatus() != PlayerConstants.PRE_LOAD_INDEX &&
				playerManager.getPlayerStatus() != 7 &&
				playerManager.getPlayerStatus() != 6 &&
				playerManager.getPlayerStatus() != 8 &&
				trackInfo != null && (trackInfo instanceof Schedule) &&
				((Schedule)trackInfo).getRadioId() == radio.getDataId()) {
			// this radio is the current sound but still loading
			holder.playButton.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.playButton.setImageResource(R.drawable.btn_fm_list_play_selector);
			holder.progressBar.setVisibility(View.GONE);
		}
	}

	private RadioViewHolder createViewHolder(View convertView) {
		RadioViewHolder holder = new RadioViewHolder();
		holder.nameText = (TextView)convertView.findViewById(R.id.name);
		holder.personText = (TextView)convertView.findViewById(R.id.person);
		holder.coverImage = (ImageView)convertView.findViewById(R.id.channelImage);
		holder.nowText = (TextView)convertView.findViewById(R.id.now);
		holder.playButton = (ImageView)convertView.findViewById(R.id.play);
		holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);

		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Radio radio = (Radio)view.getTag();
				if (isPlayingRadio(radio)) {
					playerManager.pause();
				} else {
					if (!CCXUtil.isNetworkAvailable(context)) {
						ToastMaster.makeText(context, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
						return;
					}

					// On wifi, playback starts at once. notifyDataSetChanged then redraws every
					// row so the previous station's button returns to play.
					if (CCXUtil.isWifi(context)) {
						playerManager.playLiveRadioForSDK(radio, -1, -1);
						notifyDataSetChanged();
					} else {
						// Off wifi, switching while something already plays needs no confirmation.
						// Starting from silence goes through the dialog.
						if (playerManager.isPlaying()) {
							playerManager.playLiveRadioForSDK(radio, -1, -1);
							notifyDataSetChanged();
						} else {
							// not on wifi: ask before starting playback
							String msg = context.getString(R.string.tips_no_wifi_tips);
							CCXDialog customDialog = new CCXDialog(context, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									playerManager.playLiveRadioForSDK(radio, -1, -1);
									notifyDataSetChanged();
								}
							}, msg, false);
							customDialog.show();
						}
					}
				}
			}
		});

		return holder;
	}

	/**
	 * Counts below 10000 are shown as they are. Larger ones are shown in units of 10000, rounded
	 * half up to one decimal. For example, 123456 gives 12.3456 and then 12.3, and exactly 10000
	 * gives 1.0.
	 */
	private String formatPlayCount(int count) {
		String result = "";
		if (count < 10000) {
			result =  count + "人收听";
		} else {
			double value = count / 10000.0;
			// The double is passed through its string form so BigDecimal rounds the printed
			// decimal rather than the exact binary value of the double.
			float fvalue = new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			result = fvalue + "万人收听";
		}

		return result;
	}
}
