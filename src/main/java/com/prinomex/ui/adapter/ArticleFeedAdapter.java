/*
 * Holds one mixed list of XYQListData posts, RecyclerViewType divider rows and an
 * XYQLastReadPosition marker, and each row is drawn by whichever registered delegate claims its
 * object. Callers append pages with addItems, put newer rows in front with prependItems, and patch
 * single posts in place by Of_id, localArticleId or a Type plus Comment_id key. Each lookup is a
 * linear scan followed by a targeted notify call on the matched index. Removal goes through
 * removeAt, which also drops the divider that slides into the freed slot and any divider left at
 * the top. Posts flagged isInLocal are matched separately from remote ones, and upsertLocal
 * inserts new ones near the top.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.R;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.XYQLastReadPosition;
import com.prinomex.bean.XYQListData;
import com.prinomex.ui.adapter2.ArticleContentDelegate;
import com.prinomex.ui.adapter2.ArticleShareDelegate;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.LastReadPositionDelegate;
import com.prinomex.ui.adapter2.MoodFivePicDelegate;
import com.prinomex.ui.adapter2.MoodFourImageDelegate;
import com.prinomex.ui.adapter2.MoodLinkDelegate;
import com.prinomex.ui.adapter2.MoodSingleImageDelegate;
import com.prinomex.ui.adapter2.MoodSixPicDelegate;
import com.prinomex.ui.adapter2.MoodTextDelegate;
import com.prinomex.ui.adapter2.MoodThreeImageDelegate;
import com.prinomex.ui.adapter2.MoodTwoImageDelegate;
import com.prinomex.ui.adapter2.MoodVideoDelegate;
import com.prinomex.ui.adapter2.MyXYQHomeDelegate;
import com.prinomex.ui.adapter2.RadioContentDelegate;
import com.prinomex.ui.adapter2.ShareContentDelegate;
import com.prinomex.ui.adapter2.ShareVideoDelegate;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArticleFeedAdapter extends ListDelegationAdapter<List<Object>> {

    /**
     * Same list that is passed to setItems and returned by getItems(); removeAt and addItems read
     * this field directly, while the other methods go through getItems().
     */
    private List<Object> items;

    private Activity activity;

    /**
     * Monitor for the counter updates and clearUnread; a zero-length array is used only as an
     * object to synchronize on.
     */
    private final byte[] lock = new byte[0];

    public ArticleFeedAdapter(Activity context) {
        this.activity = context;
        items = new ArrayList<Object>();
        setItems(items);
        delegatesManager.addDelegate(new MyXYQHomeDelegate(context))
                .addDelegate(new DividerDelegate(context))
                .addDelegate(new RadioContentDelegate(context))
                .addDelegate(new ArticleContentDelegate(context))
                .addDelegate(new ShareContentDelegate(context))
                .addDelegate(new ShareVideoDelegate(context))
                .addDelegate(new MoodTextDelegate(context))
                .addDelegate(new MoodVideoDelegate(context))
                .addDelegate(new MoodSingleImageDelegate(context))
                .addDelegate(new MoodTwoImageDelegate(context))
                .addDelegate(new MoodThreeImageDelegate(context))
                .addDelegate(new MoodFourImageDelegate(context))
                .addDelegate(new MoodFivePicDelegate(context))
                .addDelegate(new MoodSixPicDelegate(context))
                .addDelegate(new LastReadPositionDelegate(context))
                .addDelegate(new MoodLinkDelegate(context))
                .addDelegate(new ArticleShareDelegate(context));
    }

    /**
     * Notifies a full data change rather than a single insert, so every visible row is rebound.
     */
    public void addItem(Object item) {
        getItems().add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        getItems().clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page at the end and changes the caller's list. When the feed now ends with the
     * last-read marker and the page starts with any RecyclerViewType row, that first row is
     * removed so the marker is not followed by a divider. The insert is notified with the size
     * after that removal: a 5-row page starting with a divider is announced as 4 rows.
     */
    public void addItems(List<Object> items) {
        //最后一项是LastRead时，去掉新数据开头的分割线
        if (this.items != null && !this.items.isEmpty() && this.items.get(this.items.size() - 1) instanceof XYQLastReadPosition
                && items != null && !items.isEmpty() && items.get(0) instanceof RecyclerViewType) {
            items.remove(0);
        }
        // start is the index the first new row lands at, so it must be taken before addAll.
        int start = getItems().size();
        getItems().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Matches with equals via indexOf. When the object is absent, pos is -1 and removeAt removes
     * nothing, though it still strips a divider sitting at the top.
     */
    public void removeItem(Object item) {
        int pos = getItems().indexOf(item);
        removeAt(pos);
    }

    /**
     * Removes only the first XYQListData whose localArticleId matches, whether or not it is
     * flagged isInLocal. The break is required because removeAt shrinks the list and len would
     * then be stale.
     */
    public void removeLocalArticle(long localArticleId) {
        List<Object> list = getItems();
        if (list == null) {
            return;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            if (item.localArticleId == localArticleId) {
                removeAt(i);
                break;
            }
        }
    }

    /**
     * Same scan as removeLocalArticle, but matches Of_id and requires isInLocal, so a remote post
     * with the same Of_id is left alone.
     */
    public void removeLocalByOfId(long ofId) {

        List<Object> list = getItems();
        if (list == null) {
            return;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            if (item.isInLocal && item.Of_id == ofId) {
                removeAt(i);
                break;
            }
        }

    }

    /**
     * Scans from the end, so when several posts share the Of_id the last one is removed. Returns
     * the removed item, or null when none matches; data must be non-null because its Of_id is
     * compared.
     */
    public XYQListData removeByData(XYQListData data) {
        List<Object> list = getItems();
        if (list == null) {
            return null;
        }
        Object obj;
        for (int i = list.size() - 1; i >= 0; i--) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            if (item.Of_id == data.Of_id) {
                removeAt(i);
                return item;
            }
        }

        return null;
    }

    /**
     * Ids of zero or below are ignored. Like removeByData it scans backwards and removes only the
     * last matching post, local or remote.
     */
    public void removeByOfId(long ofId) {
        if (ofId <= 0) {
            return;
        }
        List<Object> list = getItems();
        if (list == null) {
            return;
        }
        Object obj;
        for (int i = list.size() - 1; i >= 0; i--) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            if (item.Of_id == ofId) {
                removeAt(i);
                break;
            }
        }
    }

    /**
     * Applies the new title, image and background to the first post with this Of_id that is not
     * isInLocal, then rebinds it. Local posts are left untouched here; upsertLocal is the method
     * that changes their Detail fields. Detail must be non-null on the matched item.
     */
    public XYQListData updateDetail(long ofId, String title, String Image, String Background) {
        List<Object> list = getItems();
        if (list == null) {
            return null;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            if (item.Of_id == ofId && !item.isInLocal) {
                XYQListData.DetailBean detail = item.Detail;
                detail.Image = Image;
                detail.Title = title;
                detail.Background = Background;
                notifyItemChanged(i);
                return item;
            }
        }

        return null;
    }

    /**
     * Removes the row at position and, when the row that slides into its place is a
     * RecyclerViewType, that row too, notifying one or two removed rows. A negative position skips
     * the removal. Afterwards, if the list starts with a divider, it recurses on index 0, which
     * repeats until the top row is not a divider. Example: for [A, D, B], removeAt(0) removes A
     * and then D, notifies (0, 2) and leaves [B].
     */
    private void removeAt(int position) {
        if (position >= 0) {
            int count = 1;
            // hasNext is measured before the removal and tells whether a row will shift into
            // position.
            boolean hasNext = position + 1 < items.size();
            items.remove(position);

            //同时把下面的分割线删除
            if (hasNext && items.get(position) instanceof RecyclerViewType) {
                items.remove(position);
                count = 2;
            }
            notifyItemRangeRemoved(position, count);
            notifyItemRangeChanged(position, count);
        }

        if (hasHeaderDivider()) {
            removeAt(0);
        }
    }

    /**
     * True when the first row is any RecyclerViewType; false for an empty list.
     */
    private boolean hasHeaderDivider() {
        List<Object> list = getItems();
        if (list == null || list.isEmpty()) {
            return false;
        }
        return list.get(0) instanceof RecyclerViewType;
    }

    /**
     * Of_id of the last post in the list, skipping trailing dividers and markers; 0 when there is
     * no post.
     */
    public long lastItemId() {
        List<Object> list = getItems();
        if (list == null) {
            return 0;
        }
        Object obj;
        for (int i = list.size() - 1; i >= 0; i--) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            return item.Of_id;
        }

        return 0;
    }

    /**
     * Called only from prependItems. When the marker is not the first row, a divider is inserted
     * just above it so the posts on either side stay separated; at index 0 the marker is simply
     * dropped. i is incremented after the insert because the marker has moved down one slot, and
     * that shifted index is the one notified as removed. remove(obj) removes the first element
     * equal to the marker.
     */
    private void removeLastReadPosition() {
        List<Object> list = getItems();
        if (list == null) {
            return;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQLastReadPosition)) {
                continue;
            }
            if (i != 0) {
                //在此位置加一个分割线
                list.add(i, new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER).setDividerAttr(createDivider()));
                notifyItemRangeInserted(i, 1);
                i++;
            }

            //删除此项
            list.remove(obj);
            notifyItemRangeRemoved(i, 1);
            break;
        }
    }

    /**
     * Unlike the other updaters, this does not stop at the first match: every post whose
     * Detail.Radio_id equals radioId has isLoadInfo reset and is rebound. Detail must be non-null
     * for every XYQListData in the list.
     */
    public void clearLoadInfo(long radioId) {
        List<Object> list = getItems();
        if (list == null) {
            return;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            if (item.Detail.Radio_id == radioId) {
                item.Detail.isLoadInfo = false;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Increments Detail.Inner_comment on the first post with this Of_id and returns that post, or
     * null when none matches. The lock serializes this with the other counter updates.
     */
    public XYQListData incrementInnerComment(long ofId) {
        synchronized (lock) {
            List<Object> list = getItems();
            if (list == null) {
                return null;
            }
            int len = list.size();
            Object obj;
            for (int i = 0; i < len; i++) {
                obj = list.get(i);
                if (!(obj instanceof XYQListData)) {
                    continue;
                }
                XYQListData item = (XYQListData) obj;
                if (item.Of_id == ofId) {
                    item.Detail.Inner_comment++;
                    notifyItemChanged(i);
                    return item;
                }
            }

            return null;
        }
    }

    /**
     * Same pattern as incrementInnerComment, but raises Detail.Flower.
     */
    public XYQListData incrementFlower(long Of_id) {
        synchronized (lock) {
            List<Object> list = getItems();
            if (list == null) {
                return null;
            }
            int len = list.size();
            Object obj;
            for (int i = 0; i < len; i++) {
                obj = list.get(i);
                if (!(obj instanceof XYQListData)) {
                    continue;
                }
                XYQListData item = (XYQListData) obj;
                if (item.Of_id == Of_id) {
                    item.Detail.Flower += 1;
                    notifyItemChanged(i);
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Same pattern, but raises the top-level Comment count, not Detail.Inner_comment.
     */
    public XYQListData incrementComment(long Of_id) {
        synchronized (lock) {
            List<Object> list = getItems();
            if (list == null) {
                return null;
            }
            int len = list.size();
            Object obj;
            for (int i = 0; i < len; i++) {
                obj = list.get(i);
                if (!(obj instanceof XYQListData)) {
                    continue;
                }
                XYQListData item = (XYQListData) obj;
                if (item.Of_id == Of_id) {
                    item.Comment += 1;
                    notifyItemChanged(i);
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Subtracts count from both Comment and Detail.Inner_comment of the first match. No lower
     * bound is applied, so a count larger than the stored values leaves them negative. Unlike the
     * increment methods, it returns nothing.
     */
    public void decrementComment(long Of_id, int count) {
        synchronized (lock) {
            List<Object> list = getItems();
            if (list == null) {
                return;
            }
            int len = list.size();
            Object obj;
            for (int i = 0; i < len; i++) {
                obj = list.get(i);
                if (!(obj instanceof XYQListData)) {
                    continue;
                }
                XYQListData item = (XYQListData) obj;
                if (item.Of_id == Of_id) {
                    item.Comment -= count;
                    item.Detail.Inner_comment -= count;
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Sets Unread to the empty string on the first post with this Of_id and returns that post, or
     * null.
     */
    public XYQListData clearUnread(long ofId) {
        synchronized (lock) {
            List<Object> list = getItems();
            if (list == null) {
                return null;
            }
            int len = list.size();
            Object obj;
            for (int i = 0; i < len; i++) {
                obj = list.get(i);
                if (!(obj instanceof XYQListData)) {
                    continue;
                }
                XYQListData data = (XYQListData) obj;
                if (data.Of_id == ofId) {
                    data.Unread = "";
                    notifyItemChanged(i);
                    return data;
                }
            }

            return null;
        }
    }

    /**
     * Copies Favour, User_favour and Detail.Attention from data onto the first listed post with
     * the same Of_id. The listed object stays in place, so other references to it see the new
     * values. data and its Detail must be non-null.
     */
    public XYQListData updateFavour(XYQListData data) {
        List<Object> list = getItems();
        if (list == null) {
            return null;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData item = (XYQListData) obj;
            if (item.Of_id == data.Of_id) {
                item.Favour = data.Favour;
                item.User_favour = data.User_favour;
                item.Detail.Attention = data.Detail.Attention;
                notifyItemChanged(i);
                return item;
            }
        }

        return null;
    }

    /**
     * Updates or inserts a local post keyed by localArticleId among isInLocal posts. On a match it
     * copies Timestamp and the Detail title, image and background, and returns the match's index,
     * with len reused to carry that index out of the loop. Otherwise it inserts a divider at 1 and
     * data at 2 and returns 1, the divider's index. The insert needs at least one row already in
     * the list, because add(1, ...) on an empty list throws. A null list returns 1 without
     * inserting.
     */
    public int upsertLocal(XYQListData data) {
        List<Object> list = getItems();
        if (list == null) {
            return 1;
        }
        int len = list.size();
        boolean found = false;
        Object obj;
        XYQListData item;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            item = (XYQListData) obj;
            if (item.localArticleId == data.localArticleId && item.isInLocal) {
                //update
                item.Timestamp = data.Timestamp;
                item.Detail.Title = data.Detail.Title;
                item.Detail.Image = data.Detail.Image;
                item.Detail.Background = data.Detail.Background;
                notifyItemChanged(i);
                len = i;
                found = true;
                break;
            }
        }

        if (!found) {
            //insert item to index 1
            //前面加一个分割线
            getItems().add(1, new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER).setDividerAttr(createDivider()));
            getItems().add(2, data);
            notifyItemRangeInserted(1, 2);
        }

        return found ? len : 1;

    }

    /**
     * The key must be Type followed by Detail.Comment_id, as itemKey is built below. A match also
     * marks User_favour with "X".
     */
    public XYQListData incrementFavourByKey(String key) {
        // Stops at the first matching post, so only one row's Favour grows even if two rows share
        // a key.
        List<Object> list = getItems();
        if (list == null) {
            return null;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData data = (XYQListData) obj;
            String itemKey = data.Type + data.Detail.Comment_id;
            if (itemKey.equals(key)) {
                data.Favour++;
                data.User_favour = "X";
                notifyItemChanged(i);
                return data;
            }
        }

        return null;
    }

    /**
     * Uses the same Type plus Detail.Comment_id key as incrementFavourByKey, stores commentId in
     * Detail.Of_comment of the first match, and returns that post or null.
     */
    public XYQListData setOfCommentByKey(String key, String commentId) {

        List<Object> list = getItems();
        if (list == null) {
            return null;
        }
        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData data = (XYQListData) obj;
            String itemKey = data.Type + data.Detail.Comment_id;
            if (itemKey.equals(key)) {
                data.Detail.Of_comment = commentId;
                notifyItemChanged(i);
                return data;
            }
        }

        return null;
    }

    /**
     * Index of the first post not flagged isInLocal. Returns 0 both when no such post exists and
     * for a null list, so 0 cannot tell a match at the top apart from no match.
     */
    public int indexOfFirstRemote() {
        List<Object> list = getItems();
        if (list == null) {
            return 0;
        }

        int len = list.size();
        Object obj;
        for (int i = 0; i < len; i++) {
            obj = list.get(i);
            if (!(obj instanceof XYQListData)) {
                continue;
            }
            XYQListData data = (XYQListData) obj;
            if (!data.isInLocal) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The divider is 10 density-independent pixels tall, converted with the screen density and
     * truncated to int: density 1.5 gives 15 px and density 3 gives 30 px. A subclass override
     * changes the divider that removeLastReadPosition and upsertLocal insert.
     */
    protected DividerAttr createDivider() {
        DividerAttr divider = new DividerAttr();
        divider.customImageResId = R.drawable.v2_news_split_line;
        divider.height = (int) (10 * CCXUtil.getDensity(activity));
        return divider;
    }

    /**
     * Puts newer rows at the top, and the order of steps matters. First the last-read marker is
     * turned into a divider, or dropped if it is on top. Then any divider now at index 0 is
     * removed. Only then are the new rows inserted, so the old first post is not preceded by a
     * stray divider. The incoming list is inserted as given, with no divider added between it and
     * the old rows.
     */
    public void prependItems(List<Object> items) {
        //先删除LastRead
        removeLastReadPosition();

        //把第一个的分隔线删除
        if (hasHeaderDivider()){
            removeAt(0);
        }

        getItems().addAll(0, items);

        notifyItemRangeInserted(0, items.size());
    }
}
