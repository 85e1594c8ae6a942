/*
 * Builds a display list from List, with each entry followed by a divider. When any entry exists,
 * an EmptyBean carrying a fixed hint text is appended at the end.
 */
package com.prinomex.bean;

import android.content.Context;

import com.prinomex.R;
import com.prinomex.util.CCXUtil;

import java.util.ArrayList;
import java.util.List;

public class BlockUserList {
    public ArrayList<BlockUserBean> List;

    public List<Object> getUiList(Context context) {
        List<Object> uiList = new ArrayList<>();

        // A null or empty List gives an empty result, and the hint is added only when the result
        // is non-empty.
        if (List == null || List.isEmpty()) {

        } else {
            for (int i = 0, size = List.size(); i < size; i++) {
                uiList.add(List.get(i));
                uiList.add(getDivider(context));
            }
        }

        if (!uiList.isEmpty()) {
            uiList.add(new EmptyBean("将不文明的心友加入黑名单后，系统会自动对其进行惩罚哦！"));
        }

        return uiList;

    }

    private RecyclerViewType getDivider(Context context) {
        RecyclerViewType divider = new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER);
        DividerAttr lineDividerAttr = new DividerAttr();
        lineDividerAttr.customImageResId = R.drawable.v2_news_split_line;
        // The height is 5 times the density reported by CCXUtil, truncated to int. For example,
        // density 1.5 gives 7 px.
        lineDividerAttr.height = (int) (5 * CCXUtil.getDensity(context));
        divider.setDividerAttr(lineDividerAttr);

        return divider;
    }
}
