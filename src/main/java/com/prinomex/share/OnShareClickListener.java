package com.prinomex.share;

import android.view.View;

/**
 * Called after the popup has dismissed itself, with the clicked item and its platform.
 */
public interface OnShareClickListener {
	void OnClick(View view, SharePlatform platform);
}
