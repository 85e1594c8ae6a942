/*
 * Draws style-1 reply entries of the user's reply list with item_mine_replay_style_1. Binding
 * hands the row view and the bean to MineManager's static updaters, in order: outer comment, inner
 * comment, shared content and the bottom bar.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.ReplyList;
import com.prinomex.manager.MineManager;

import java.util.List;

public class ReplyStyle1Delegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    public ReplyStyle1Delegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object item = items.get(position);
        // The instanceof check comes first so that other objects in the mixed list, such as
        // dividers, are never asked isStyle1.
        return item instanceof ReplyList.ReplyListBean && ((ReplyList.ReplyListBean) item).isStyle1();
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReplyStyle1ViewHolder(inflater.inflate(R.layout.item_mine_replay_style_1, parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ReplyStyle1ViewHolder replyStyle1ViewHolder = (ReplyStyle1ViewHolder) holder;
        // The cast relies on isForViewType having accepted this position.
        replyStyle1ViewHolder.bind((ReplyList.ReplyListBean) items.get(position), position);
    }

    private static class ReplyStyle1ViewHolder extends RecyclerView.ViewHolder {
        private ReplyStyle1ViewHolder(View itemView) {
            super(itemView);
        }

        private void bind(ReplyList.ReplyListBean bean, int position) {
            // If an updater throws, the trace is printed and the later updaters are skipped. The
            // row then keeps whatever a recycled earlier binding left in those parts.
            try {
                MineManager.updateCommentRepliesOuterComment(itemView, bean);
                MineManager.updateCommentRepliesInnerComment(itemView, bean);
                MineManager.updateShareContent(itemView, bean);
                MineManager.updateReplyItemBottom(itemView, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
