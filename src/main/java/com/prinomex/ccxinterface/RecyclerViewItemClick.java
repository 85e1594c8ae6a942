package com.prinomex.ccxinterface;

import android.view.View;

/**
 * A row of a RecyclerView was clicked; the row's item view is passed.
 */
public interface RecyclerViewItemClick {
    public void onItemClick(View view);
}
