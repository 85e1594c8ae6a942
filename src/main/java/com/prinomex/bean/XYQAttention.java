/*
 * One followed item from the attention list. convert maps it into the XYQListData shape used by
 * the feed rows.
 */
package com.prinomex.bean;

public class XYQAttention {

	public long ID;
	public long Of_id;
	public String Name;
	public String Type;
	public int Inner_comment;
	public String Timestamp;

	public DetailBean Detail;

	public boolean isAttention = true;


	/**
	 * Detail must be non-null, or the copy throws NullPointerException. Inner_comment is taken
	 * from this object rather than from Detail. Attention becomes "X" when isAttention is true
	 * (the default) and empty otherwise.
	 */
	public XYQListData convert() {
		XYQListData xyqListData = new XYQListData();
		xyqListData.Of_id = Of_id;
		xyqListData.Detail = new XYQListData.DetailBean();
		xyqListData.Detail.Image = Detail.Image;
		xyqListData.Detail.Title = Detail.Title;
		xyqListData.Detail.Attention = isAttention ? "X" : "";
		xyqListData.Detail.Link = Detail.Link;
		xyqListData.Detail.Link_share = Detail.Link_share;
		xyqListData.Detail.Inner_comment = Inner_comment;
		xyqListData.Detail.News_id = Detail.News_id;
		xyqListData.Timestamp = Timestamp;
		xyqListData.Name = Name;
		xyqListData.Type = Type;
		xyqListData.ID = ID;
		return xyqListData;
	}


	public static class DetailBean {
		public long News_id;
		public String Image;
		public String Link;
		public String Link_share;
		public String Title;

	}
}
