/*
 * RecyclerView adapter for a chat-style question thread of QuestionElement items, each drawn by
 * one of the registered delegates: left and right text, left audio, left and right image, date,
 * and date alert. The audio and image delegates are kept in fields so the adapter can call them
 * directly, loading images for a visible range and releasing audio. Elements can be appended, or
 * prepended when older ones arrive, and a single element can be refreshed by object identity.
 * Right-side images are found and updated by uuid, and the chat ids at both ends of the list can
 * be read back.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinomex.bean.ElementLeftImage;
import com.prinomex.bean.ElementRightImage;
import com.prinomex.bean.QuestionElement;
import com.prinomex.ccxinterface.MsgResend;
import com.prinomex.ui.adapter2.DateAlertDelegate;
import com.prinomex.ui.adapter2.DateDelegate;
import com.prinomex.ui.adapter2.LeftAudioDelegate;
import com.prinomex.ui.adapter2.LeftImageDelegate;
import com.prinomex.ui.adapter2.LeftTextDelegate;
import com.prinomex.ui.adapter2.RightImageDelegate;
import com.prinomex.ui.adapter2.RightTextDelegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter2 extends ListDelegationAdapter<List<QuestionElement>> {
    private List<QuestionElement> elements = new ArrayList<>();
    private LeftAudioDelegate leftAudioDelegate;
    private LeftImageDelegate leftImageDelegate;
    private RightImageDelegate rightImageDelegate;

    public QuestionAdapter2(Activity context, MsgResend msgResend) {
        super();
        // The adapter's item list is this same elements list, so loadImages can read elements
        // directly.
        setItems(elements);
        leftAudioDelegate = new LeftAudioDelegate(context);
        leftImageDelegate = new LeftImageDelegate(context);
        rightImageDelegate = new RightImageDelegate(context, msgResend);
        delegatesManager.addDelegate(new LeftTextDelegate(context))
                .addDelegate(leftAudioDelegate)
                .addDelegate(leftImageDelegate)
                .addDelegate(rightImageDelegate)
                .addDelegate(new DateAlertDelegate(context))
                .addDelegate(new RightTextDelegate(context, msgResend))
                .addDelegate(new DateDelegate(context));
    }

    public void addElement(QuestionElement element) {
        getItems().add(element);
        notifyDataSetChanged();
    }

    public void addElements(List<? extends QuestionElement> elements) {
        getItems().addAll(elements);
        notifyDataSetChanged();
    }

    /**
     * The new range is reported as inserted at position 0. For example, 10 older elements take
     * positions 0 to 9 and existing rows move down by 10.
     */
    public void prependElements(List<? extends QuestionElement> elements) {
        getItems().addAll(0, elements);
        notifyItemRangeInserted(0, elements.size());
    }

    /**
     * Matches by reference (==), so only the exact object already in the list is found. An equal
     * copy or an unknown element changes nothing.
     */
    public void refreshElement(QuestionElement element) {
        List<QuestionElement> list = getItems();
        for (int i=0; i<list.size(); i++) {
            if (list.get(i) == element) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns 0 for an empty list. Otherwise it returns the first element's chatId as it is, even
     * when that is 0.
     */
    public long getFirstChatId() {
        if (getItems() == null || getItems().isEmpty()) return 0;
        return getItems().get(0).chatId;
    }

    /**
     * Scans back from the end for the first positive chatId. For example, ids [5, 8, 0] give 8,
     * and 0 is returned when none is positive.
     */
    public long getLastChatId() {
        if (getItems() == null || getItems().isEmpty()) return 0;
        for (int i=getItems().size()-1; i>=0; i--) {
            QuestionElement item = getItems().get(i);
            if (item.chatId > 0) return item.chatId;
        }
        return 0;
    }

    /**
     * Returns the first right-side image whose uuid equals the argument, or null when none
     * matches.
     */
    public ElementRightImage findRightImage(String uuid) {
        for (int i=0; i<items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof ElementRightImage) {
                ElementRightImage imgObj = (ElementRightImage)obj;
                if (uuid.equals(imgObj.uuid)) {
                    return imgObj;
                }
            }
        }
        return null;
    }

    /**
     * Updates only the first right-side image whose uuid matches, setting status 0 on success or 2
     * otherwise and storing the image URL. An exception while checking an element is logged and
     * the scan goes on. The whole list is redrawn even when nothing matched.
     */
    public void modifyStatus(String uuid, boolean success, String imageUrl) {
        items = getItems();
        for (int i=0; i<items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof ElementRightImage) {
                ElementRightImage imgObj = (ElementRightImage)obj;
                try {
                    if (imgObj.uuid.equals(uuid)) {
                        imgObj.status = success ? 0 : 2;
                        imgObj.imageUrl = imageUrl;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }

    public void loadImages(int firstVisibleItem, int lastVisibleItem, RecyclerView recyclerView) {
        int count = elements.size();
        if (count == 0) return;

        int i;
        // The range is clipped to the list size. findViewByPosition may return null for a position
        // not currently laid out.
        for (i=firstVisibleItem; i<=lastVisibleItem && i<count; i++) {
            QuestionElement element = elements.get(i);
            View itemView = recyclerView.getLayoutManager().findViewByPosition(i);
            if (element instanceof ElementRightImage) {
                // Each delegate exposes one holder, and it loads the image into the itemView found
                // for this position rather than into its own view.
                rightImageDelegate.getViewHolder().loadImage(itemView, (ElementRightImage)element, true);
            } else if (element instanceof ElementLeftImage) {
                leftImageDelegate.getCurrentHolder().loadImages(itemView, (ElementLeftImage)element, true);
            }
        }
    }

    /**
     * Only the audio delegate is released. The list and the other delegates are left unchanged.
     */
    public void refresh() {
        leftAudioDelegate.release();
    }
}
