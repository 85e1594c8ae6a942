package com.prinomex.bean;

import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;

public class AlbumShareRequest {
	/**
	 * 用户ID
	 */
	public long ID;
	/**
	 * (被)转发的文件的ID
	 */
	public long Of_id;

	public long Album_id;

	public AlbumContent Content;

	public static class AlbumContent {
		public String Title;
		public String Desc;
		public String Author;
		public String Author_pic;
		public String Cover;
		public long Amount;
	}

	/**
	 * ID comes from the current user when this is called. Author and Author_pic stay null when the
	 * album has no announcer.
	 */
	public static AlbumShareRequest createRequestByAlbum(Album album, long Of_id) {
		AlbumShareRequest request = new AlbumShareRequest();
		request.Of_id = Of_id;
		request.ID = UserUtil.getCurrentUserID();
		request.Album_id = album.getId();
		request.Content = new AlbumContent();
		AlbumContent content = request.Content;
		content.Title = album.getAlbumTitle();
		content.Desc = album.getAlbumIntro();
		Announcer announcer = album.getAnnouncer();
		if (announcer != null) {
			content.Author = announcer.getNickname();
			content.Author_pic = announcer.getAvatarUrl();
		}
		content.Cover = album.getCoverUrlLarge();
		content.Amount = album.getPlayCount();
		return request;
	}
}
