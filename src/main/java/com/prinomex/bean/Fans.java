/*
 * Builds the mixed row list for one page of a fan or follow list: the page's users split by
 * divider rows, an optional EmptyBean tips row, then a recommended-users section. getLastFanId and
 * hasNextPage drive paging between pages.
 */
package com.prinomex.bean;

import android.content.Context;
import android.text.TextUtils;

import com.prinomex.R;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class Fans {

	public String Type;// "F":我的粉丝/其他人的粉丝 “T”:我的关注/其他人的关注
	public ArrayList<Fan> List;
	public long ID_O; // 列表所属用户ID
	public ArrayList<Fan> Recomm_list; // 推荐用户

	// 非接口返回的
	public int fansCount;
	public int hasLoadFansCount;
	public boolean isFirstPage;


	/**
	 * The last ID serves as the next-page cursor; 0 when the page is empty.
	 */
	public long getLastFanId() {
		if (List != null && !List.isEmpty()) {
			return List.get(List.size() - 1).ID;
		}
		return 0;
	}

	public List<Object> getUiList(Context context, int hasLoadFansCount) {
		this.hasLoadFansCount = hasLoadFansCount;
		List<Object> uiList = new ArrayList<>();
		if (List != null && !List.isEmpty()) {
			if (!isFirstPage) {
				uiList.add(getDivider(context));
			}
			int size = List.size();
			for (int i = 0; i < size; i++) {
				uiList.add(List.get(i));
				// fansCount is never reset, so calling getUiList twice on one object counts the
				// page twice.
				fansCount++;
				if (i != size - 1) {
					uiList.add(getDivider(context));
				}
			}
		}
		// Tips go on an empty first page, or on the current user's own "F" list with under 3
		// users, and only when getTips gives text.
		if ((isFirstPage && (List == null || List.isEmpty()) ||
				"F".equals(Type) && List != null && List.size() < 3 && ID_O == UserUtil
						.getCurrentUserID()) &&
						!TextUtils.isEmpty(getTips())) {
			uiList.add(new EmptyBean(getTips()));
		}
		if (Recomm_list != null && !Recomm_list.isEmpty()) {
			uiList.add(new GoodsHeadPlace("您可能感兴趣的心友", true, false));
			int size = Recomm_list.size();
			for (int i = 0; i < size; i++) {
				uiList.add(Recomm_list.get(i));
				if (i != size - 1) {
					uiList.add(getDivider(context));
				}
			}
		}
		// getTips above saw only the passed-in count: passing 2 shows tips on one's own fan list,
		// then a 2-user page raises it to 4.
		this.hasLoadFansCount += fansCount;

		return uiList;
	}

	public boolean hasNextPage() {
		// Exactly 20 entries means a full page, so more may follow.
		return List != null && List.size() == 20;
	}

	private RecyclerViewType getDivider(Context context) {
		RecyclerViewType type = new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER);
		DividerAttr dividerAttr = new DividerAttr();
		dividerAttr.customImageResId = R.drawable.v2_news_split_line;
		dividerAttr.height = (int) (5 * CCXUtil.getDensity(context));
		type.setDividerAttr(dividerAttr);
		return type;
	}

	private String getTips() {
		boolean mine = ID_O == UserUtil.getCurrentUserID();
		String result = "";
		// One's own fan list with over 3 loaded matches no branch and gets "", so no tips row.
		if ("F".equals(Type) && mine && hasLoadFansCount <= 3) {
			result = "\u60a8\u76ee\u524d\u7684\u7c89\u4e1d\u6570\u592a\u5c11\u4e86\uff0c\u5feb\u70b9\u51fb\u4e0b\u65b9\u83b7\u53d6\u66f4\u591a\u7c89\u4e1d\u6309\u94ae\u53bb\u83b7\u53d6\u66f4\u591a\u7c89\u4e1d\u5427\uff01";
		} else if ("F".equals(Type) && !mine) {
			result = "\u4ed6\u76ee\u524d\u8fd8\u6ca1\u6709\u7c89\u4e1d\u5173\u6ce8";
		} else if ("T".equals(Type) && mine) {
			result = "\u60a8\u8fd8\u672a\u66fe\u5173\u6ce8\u8fc7\u5fc3\u53cb";
		} else if ("T".equals(Type)) {
			result = "\u4ed6\u8fd8\u672a\u66fe\u5173\u6ce8\u8fc7\u5fc3\u53cb";
		}
		return result;
	}
}
