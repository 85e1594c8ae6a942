/*
 * Shows an incoming text message (ElementLeftText) in a chat-style RecyclerView with the sender
 * avatar, routing its web links to an in-app browser. bind loads the avatar, sets the text and
 * then calls linkify. linkify replaces each URLSpan whose URL starts with "http" in any case and
 * does not contain ".apk" with a UrlClickSpan over the same range. Tapping a UrlClickSpan opens
 * WebBrowserActivity_ with that URL. Links that fail these checks keep their original URLSpan
 * behavior.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.ElementLeftText;
import com.prinomex.bean.QuestionElement;
import com.prinomex.ui.WebBrowserActivity_;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class LeftTextDelegate extends AdapterDelegate<List<QuestionElement>> {

    private LayoutInflater inflater;

    public LeftTextDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<QuestionElement> items, int position) {
        return items.get(position) instanceof ElementLeftText;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LeftTextViewHolder(inflater.inflate(R.layout.item_left_msg_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<QuestionElement> items, int position, @NonNull RecyclerView.ViewHolder aHolder, @NonNull List<Object> payloads) {
        LeftTextViewHolder holder = (LeftTextViewHolder) aHolder;
        ElementLeftText element = (ElementLeftText) items.get(position);
        holder.bind(element);
    }

    private static class LeftTextViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView contentText;

        private LeftTextViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.icon);
            contentText = itemView.findViewById(R.id.text);
        }

        private void bind(ElementLeftText element) {

            try {
                Glide.with(avatar.getContext()).load(element.doctorFaceUrl).apply(new RequestOptions().placeholder(R.drawable.prinomex).error(R.drawable.msg_image_load_fail)).into(avatar);
                contentText.setText(element.text);
                // linkify runs after setText because it reads the spans from the text the view now
                // holds.
                linkify(contentText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Acts only when the view's text is a Spannable that already contains URLSpans. Otherwise
         * it just sets the movement method and returns, leaving the text unchanged.
         */
        private void linkify(TextView textView) {
            // A LinkMovementMethod is needed for taps on ClickableSpans to reach their onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                // 找出全部的链接元素
                int end = text.length();
                Spannable spannable = (Spannable) textView.getText();
                URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                if (urlSpans.length == 0) {
                    return;
                }
                // 设置一个新的链接样式
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                for (URLSpan urlSpan : urlSpans) {
                    // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the range join the
                    // span, while text at its end does not.
                    int flags = Spannable.SPAN_INCLUSIVE_EXCLUSIVE;
                    String url = urlSpan.getURL();
                    if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                        if(!url.toLowerCase().contains(".apk")) {
                            ClickableSpan clickableSpan = new UrlClickSpan(textView.getContext(), url);
                            builder.removeSpan(urlSpan);
                            // Start and end are read from the original spannable, because the span
                            // has just been removed from builder, whose positions would no longer
                            // be available for it.
                            builder.setSpan(clickableSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), flags);
                        }
                    }
                }
                // The rebuilt copy replaces the view's text only after all spans are swapped, so
                // the view is updated once.
                textView.setText(builder);
            }
        }

        /**
         * A non-static inner class holding the context and URL captured when the span was built. A
         * tap starts WebBrowserActivity_ with a fixed title, flag true and that URL.
         */
        class UrlClickSpan extends ClickableSpan {
            private Context context;
            private String url;
            public UrlClickSpan(Context context, String url) {
                this.context = context;
                this.url = url;
            }

            @Override
            public void onClick(View widget) {
                WebBrowserActivity_.intent(context).title("详情").flag(true).url(url).start();
            }
        }
    }
}
