/*
 * Feeds group rows, empty states and notices into ArticleFeedAdapter's delegate setup and edits
 * GroupItem entries in place. The follow and join helpers change only the first GroupItem found
 * and refresh position 0. getLastGroupId scans from the end, while addItems and prependItem report
 * exactly the range they insert.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.GroupItem;
import com.prinomex.ui.adapter2.EmptyDelegate;
import com.prinomex.ui.adapter2.GroupDelegate;
import com.prinomex.ui.adapter2.GroupNoticeViewBinder;

import java.util.List;

public class GroupItemAdapter extends ArticleFeedAdapter {

    public GroupItemAdapter(Activity activity) {
        super(activity);
        delegatesManager.addDelegate(new GroupDelegate(activity));
        delegatesManager.addDelegate(new EmptyDelegate(activity));
        delegatesManager.addDelegate(new GroupNoticeViewBinder(activity));
    }

    @Override
    protected DividerAttr createDivider() {
        DividerAttr dividerAttr = new DividerAttr();
        dividerAttr.color = Color.parseColor("#d7d9de");
        dividerAttr.height = 1;
        return dividerAttr;
    }

    /**
     * Marks the first GroupItem as joined when emindid is non-empty and overwrites its follower
     * count. A null list, or one with no GroupItem, changes nothing.
     */
    public void updateFollowState(String emindid, int followCount){
        List<Object> list = getItems();
        if(list==null) return;
        for(Object o : list){
            if(!(o instanceof GroupItem)){
                continue;
            }
            ((GroupItem) o).isJoin = !TextUtils.isEmpty(emindid);
            ((GroupItem) o).Follow = followCount;
            notifyItemChanged(0);
            break;
        }
    }

    /**
     * Unlike updateFollowState, this adds one to the existing count instead of replacing it.
     */
    public void joinFirstGroup(){
        List<Object> list = getItems();
        if(list==null) return;
        for(Object o : list){
            if(!(o instanceof GroupItem)){
                continue;
            }
            ((GroupItem) o).isJoin = true;
            ((GroupItem) o).Follow += 1;
            notifyItemChanged(0);
            break;
        }
    }

    public long getLastGroupId(){
        List<Object> list = getItems();
        if(list==null) return 0;
        // Walking backward skips trailing non-group entries; 0 means no GroupItem exists.
        for (int i = list.size()-1; i >= 0; i--) {
            Object o = list.get(i);
            if (o instanceof GroupItem) {
                return ((GroupItem) o).getId();
            }
        }
        return 0;
    }

    @Override
    public void addItems(List<Object> items) {
        // The count is read before appending, so 10 rows plus 5 new items notify positions 10 to
        // 14.
        int start = getItemCount();
        getItems().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void prependItem(Object object) {
        // There is no null check, so getItems must return a list here.
        List<Object> list = getItems();
        list.add(0, object);
        notifyItemRangeInserted(0, 1);
    }
}
