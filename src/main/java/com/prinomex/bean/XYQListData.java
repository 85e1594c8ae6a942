/*
 * One row of the feed list: server fields plus local flags. Predicates read the Type code and the
 * "X" flags in Detail. Type selects the kind of row, and Detail holds the per-kind content and the
 * group data from which XYQUIHelper derives display cases.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.util.CCXUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class XYQListData implements Serializable {

    public long ID;
    public long Of_id;
    public String Type;
    public String Icon;
    public String Favicon;
    public long localArticleId;
    public DetailBean Detail;
    public int Comment;  //评论数
    public String New_comment;
    public String User_favour;
    public String IFAD;
    public String Timestamp;
    public String Unread;
    public String Name;
    public int Favour;
    public String Hot;
    public int Exp;
    public String Province;
    public String Fans;
	public boolean isInLocal;

    public boolean isTop = false;
	public boolean isKMusic;
	public boolean isAnonymous;

	public boolean needShowBottom = true;

	/**
	 * Ads load only when IFAD is non-empty and CCXUtil.isWifi reports true for the application
	 * instance.
	 */
	public boolean needLoadAd() {
		return !TextUtils.isEmpty(IFAD) && CCXUtil.isWifi(CCXApplication.getInstance());
	}


	/**
	 * IDs 302 through 312 inclusive count as anonymous. 301 and 313 do not.
	 */
	public boolean isAnonymousId() {
		return ID >= 302L && ID <= 312L;
	}

    public boolean isArticle() {
        return "A".equals(Type);
    }

    public boolean isAlbum() {
		return "R".equals(Type);
	}

	public boolean isVoice() {
		return "V".equals(Type);
	}

	public boolean isMood() {
		return "S".equals(Type);
	}

	/**
	 * True when Type is contained in "FNW", such as "F", "N" or "W". A null Type throws
	 * NullPointerException here, whereas the equals checks above return false.
	 */
	public boolean isNews() {
		return "FNW".contains(Type);
	}

    public boolean isTop() {
        return isTop;
    }

	public boolean needShowNewCommentText() {
		return !TextUtils.isEmpty(New_comment);
	}

    public static class DetailBean implements Serializable{
        public String Title;
        public long Radio_id;
        public String Image;
        public String Link;
        public String Link_share;
        public long News_id;
        public int Read_second;
        public String Length;
        public String JS;
        public int Inner_comment;
        public long Target_group;
		public int Flower;
		public String Of_comment;
		public String KG;//是否有字幕

		public String Video;//是否视频
		public int Width;
		public int Height;
		public String Original;

        public String Del_id;
        public String Del_class;
        public boolean isLoadInfo;

		public String Comment_button;
		public long Comment_id;

        public ArrayList<String> Pics;
		public String Background;

		// 小组
		public String Attention;
		public String Group_name;
		public String Group_icon;
		public long Group_id;


		public String First_read;//是否需要看完再评论


		/**
		 * These flag checks treat only the exact string "X" as true. Null, empty or any other
		 * value gives false.
		 */
		public boolean isKG() {
			return "X".equals(KG);
		}

		public boolean isVideo() {
			return "X".equals(Video);
		}

		public boolean isOriginal() {
			return "X".equals(Original);
		}

		public boolean needReadBeforeComment() {
			return "X".equals(First_read);
		}

		/**
		 * True only with no group name, no group icon and group ID 0. This check and isFromGroup
		 * can both be false, e.g. Group_id 0 with a non-empty Group_name.
		 */
		public boolean isFromXYQ() {
			return TextUtils.isEmpty(Group_name) && TextUtils.isEmpty(Group_icon) && Group_id == 0L;
		}

		public boolean isFromGroup() {
			return Group_id > 0;
		}

		/**
		 * Plain equality, so two items with Group_id 0 also count as the same group.
		 */
		public boolean isSameGroup(long Group_id) {
			return this.Group_id == Group_id;
		}


    }

}
