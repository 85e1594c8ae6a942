/*
 * Draws style-3 reply entries with item_mine_replay_style_3. Binding fills only the outer comment,
 * the shared content and the bottom bar through MineManager; this row has no inner comment
 * section.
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

public class ReplyStyle3Delegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    public ReplyStyle3Delegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object item = items.get(position);
        // Short-circuit evaluation keeps isStyle3 from being called on items that are not
        // ReplyListBean.
        return item instanceof ReplyList.ReplyListBean && ((ReplyList.ReplyListBean) item).isStyle3();
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReplyStyle3ViewHolder(inflater.inflate(R.layout.item_mine_replay_style_3, parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ReplyStyle3ViewHolder replyStyle3ViewHolder = (ReplyStyle3ViewHolder) holder;
        // The cast relies on isForViewType having accepted this position.
        replyStyle3ViewHolder.bind((ReplyList.ReplyListBean) items.get(position), position);
    }

    private static class ReplyStyle3ViewHolder extends RecyclerView.ViewHolder {
        private ReplyStyle3ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Unlike the style 1 and style 2 holders, bind has no try/catch here, so an exception from
         * any updater leaves onBindViewHolder.
         */
        private void bind(ReplyList.ReplyListBean bean, int position) {
            MineManager.updateCommentRepliesOuterComment(itemView, bean);
            MineManager.updateShareContent(itemView, bean);
            MineManager.updateReplyItemBottom(itemView, bean);
        }
    }
}
