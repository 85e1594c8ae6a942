// Stand-in for zzhoujay RichText, on Html.fromHtml: RichText.fromHtml(html).urlClick(l).into(tv)
// shows the HTML in the TextView with clickable links; a tap goes to the listener, and when the
// listener does not handle it the link opens as usual.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

public class RichText {

    private final String html;
    private OnUrlClickListener urlClickListener;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText urlClick(OnUrlClickListener listener) {
        this.urlClickListener = listener;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(TextView textView) {
        Spanned spanned = Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html == null ? "" : html);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener == null || !urlClickListener.urlClicked(getURL())) {
                        super.onClick(widget);
                    }
                }
            }, start, end, flags);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Releases what RichText caches; Html.fromHtml keeps no cache, so there is nothing to free. */
    public static void recycle() {
    }
}
