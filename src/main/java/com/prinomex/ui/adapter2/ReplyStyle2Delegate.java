/*
 * Draws reply entries of style 2 or style 4 with the shared item_mine_replay_style_2 layout.
 * Binding runs MineManager's outer comment, inner comment, mood and bottom-bar updaters. It shows
 * a mood section where the style-1 row shows shared content.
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

public class ReplyStyle2Delegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    public ReplyStyle2Delegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object item = items.get(position);
        // Anything that is not a ReplyListBean, such as a divider, falls through to false.
        if (item instanceof ReplyList.ReplyListBean) {
            ReplyList.ReplyListBean replyListBean = (ReplyList.ReplyListBean) item;
            // Both style 2 and style 4 beans come here, so this layout must serve both.
            if (replyListBean.isStyle2() || replyListBean.isStyle4()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReplyStyle2ViewHolder(inflater.inflate(R.layout.item_mine_replay_style_2, parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ReplyStyle2ViewHolder replyStyle2ViewHolder = (ReplyStyle2ViewHolder) holder;
        // The cast relies on isForViewType having accepted this position.
        replyStyle2ViewHolder.bind((ReplyList.ReplyListBean) items.get(position), position);
    }

    private static class ReplyStyle2ViewHolder extends RecyclerView.ViewHolder {
        private ReplyStyle2ViewHolder(View itemView) {
            super(itemView);
        }

        private void bind(ReplyList.ReplyListBean bean, int position) {
            // If an updater throws, the trace is printed and the remaining updaters are skipped.
            // The recycled row may then show parts of its previous bean.
            try {
                MineManager.updateCommentRepliesOuterComment(itemView, bean);
                MineManager.updateCommentRepliesInnerComment(itemView, bean);
                MineManager.updateMood(itemView, bean);
                MineManager.updateReplyItemBottom(itemView, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
