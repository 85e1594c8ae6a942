/*
 * Builds the request that shares an audio track. createRequestByTrack copies the track's title,
 * intro, announcer, play link, cover and formatted play count into a VoiceContent, and tags it
 * with the current user and the Of_id passed in.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.math.BigDecimal;

public class VoiceShareRequest {
	/**
	 * 用户ID
	 */
	public long ID;
	/**
	 * (被)转发的文件的ID
	 */
	public long Of_id;

	public VoiceContent Content;

	public long Sound_id;

	public static class VoiceContent{
		public String Title;
		public String Desc;
		public String Author;
		public String Cover;
		public String Author_pic;
		public String Amount;
		public String Play_url;
	}


	public static VoiceShareRequest createRequestByTrack(Track track, long Of_id) {
		VoiceShareRequest request = new VoiceShareRequest();
		request.Of_id = Of_id;
		request.ID = UserUtil.getCurrentUserID();
		request.Sound_id = track.getDataId();
		request.Content = new VoiceContent();
		VoiceContent voiceContent = request.Content;
		voiceContent.Title = track.getTrackTitle();
		voiceContent.Desc = track.getTrackIntro();
		Announcer announcer = track.getAnnouncer();
		// Without an announcer, Author and Author_pic stay null.
		if (announcer != null) {
			voiceContent.Author = announcer.getNickname();
			voiceContent.Author_pic = announcer.getAvatarUrl();
		}

		voiceContent.Play_url = track.getPlayUrl64();
		if (TextUtils.isEmpty(voiceContent.Play_url)) {
			//64位若为空则使用下载链接
			voiceContent.Play_url = track.getDownloadUrl();
		}

		voiceContent.Cover = track.getCoverUrlLarge();
		voiceContent.Amount = getPerson(track.getPlayCount());
		return request;
	}

	/**
	 * Formats a play count. Below 10000 it is the plain number, e.g. 8500 gives "8500". From 10000
	 * to 999998 it is tens of thousands rounded half-up to one decimal plus 万: 12345 gives 1.2345,
	 * then "1.2万", and 10000 gives "1.0万". 999999 and above give the fixed "99万+".
	 */
	private static String getPerson(int count) {
		if (count < 10000) {
			return count + "";
		} else if (count < 999999) {
			return new BigDecimal(String.valueOf(count / 10000.0)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "万";
		} else {
			return "99万+";
		}
	}

}
