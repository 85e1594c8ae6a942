// Stand-in for zzhoujay RichText's OnUrlClickListener: a tapped link; true when it was handled.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
