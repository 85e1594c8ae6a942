/*
 * Turns the users from a search result into RecyclerView rows: each user, a divider between
 * neighbours, and a notice when exactly 100 users came back.
 */
package com.prinomex.bean;

import android.content.Context;

import com.prinomex.R;
import com.prinomex.util.CCXUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfoResult {
	public ArrayList<UserInfo> List;


	public List<Object> getUiList(Context context) {
		List<Object> uiList = new ArrayList<>();
		if (List != null && !List.isEmpty()) {
			int size = List.size();
			for (int i = 0; i < size; i++) {
				UserInfo userInfo = List.get(i);
				uiList.add(userInfo);
				// No divider follows the last user, so n users give 2n-1 rows.
				if (i != size - 1) {
					uiList.add(getDivider(context));
				}
			}
			// Only a size of exactly 100 appends the notice. With 99 users, no notice is added.
			if (size == 100) {
				uiList.add(new EmptyBean("由于空间所限，本次搜索仅提供给您最合适的100位心友。"));
			}
		}

		return uiList;
	}


	private RecyclerViewType getDivider(Context context) {
		RecyclerViewType divider = new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER);
		DividerAttr dividerAttr = new DividerAttr();
		dividerAttr.customImageResId = R.drawable.v2_news_split_line;
		// The height is 5 times the value from CCXUtil.getDensity, truncated. With 2.0 that is 10.
		dividerAttr.height = (int) (CCXUtil.getDensity(context) * 5);
		divider.setDividerAttr(dividerAttr);
		return divider;
	}
}
