/*
 * Pauses Glide image requests while a RecyclerView scrolls and resumes them once it comes to rest,
 * using the context given at construction.
 */
package com.prinomex.ccxinterface;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class GlideScrollListener extends RecyclerView.OnScrollListener {

    private Context context;

    public GlideScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        try {
            // Dragging and settling both count as non-idle and pause requests; only the idle state
            // resumes them.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(context).pauseRequests();
            } else {
                Glide.with(context).resumeRequests();
            }
        }
        catch (Exception e){

        }
    }
}
