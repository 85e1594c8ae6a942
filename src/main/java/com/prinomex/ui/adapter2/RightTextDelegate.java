/*
 * Draws outgoing text messages (ElementRightText) in a chat list. Each row has a status bar with a
 * resend button and turns http(s) links into spans that open WebBrowserActivity_. A long press
 * shows the withdraw dialog when the foreground activity is PrivateMsgActivity. The longPressed
 * flag is shared by the long-click and touch listeners, so the finger lift that ends a long press
 * does not also trigger a link.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ElementRightText;
import com.prinomex.bean.QuestionElement;
import com.prinomex.ccxinterface.MsgResend;
import com.prinomex.ui.PrivateMsgActivity;
import com.prinomex.ui.WebBrowserActivity_;

import java.util.List;

public class RightTextDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<QuestionElement>>{

    private MsgResend resendCallback;
    private LayoutInflater inflater;
    public RightTextDelegate(Activity activity, MsgResend resendCallback) {
        this.inflater = activity.getLayoutInflater();
        this.resendCallback = resendCallback;
    }

    @Override
    protected boolean isForViewType(@NonNull List<QuestionElement> items, int position) {
        return items.get(position) instanceof ElementRightText;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each holder receives the same resend callback given to the delegate.
        return new RightTextViewHolder(inflater.inflate(R.layout.item_right_msg_text, parent, false), resendCallback);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<QuestionElement> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        RightTextViewHolder rightTextViewHolder = (RightTextViewHolder) holder;
        // The full items list is passed along so that a resend click can remove this element from
        // it.
        rightTextViewHolder.bind((ElementRightText) items.get(position),items);
    }

    private static class RightTextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View tipsView;
        /**
         * Set by the long-click handler and cleared on the next ACTION_DOWN, or consumed by the
         * ACTION_UP that follows the long press.
         */
        private boolean longPressed;
        private TextView sendingText;
        private ImageButton resendButton;

        private MsgResend resender;

        private RightTextViewHolder(View itemView, MsgResend resender) {
            super(itemView);
            this.resender = resender;
            textView = (TextView) itemView.findViewById(R.id.text);
            tipsView = itemView.findViewById(R.id.tips);
            sendingText = (TextView) itemView.findViewById(R.id.sending);
            resendButton = (ImageButton) itemView.findViewById(R.id.resend);



            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longPressed = true;

                    // The dialog target is the application's current activity rather than one
                    // stored in the holder. The element is read from the text view's tag, which
                    // bind sets.
                    BaseActivity baseActivity = CCXApplication.getInstance().getCurrentContext();
                    if (baseActivity instanceof PrivateMsgActivity) {
                        ((PrivateMsgActivity) baseActivity).showWithdrawDialog((QuestionElement) view.getTag());
                        return true;
                    }
                    return false;
                }
            });
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // swallow the release that ends a long press so no link gets clicked
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (longPressed) {
                            longPressed = false;
                            return true;
                        }
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        longPressed = false;
                    }
                    // All other events go to the view's own onTouchEvent, which runs the link
                    // movement method and long-click detection.
                    return view.onTouchEvent(motionEvent);
                }
            });
        }

        private void bind(ElementRightText item, List<QuestionElement> items) {
            // Tagging the text view is what lets the long-press handler find this row's element.
            textView.setTag(item);
            int sendStatus = item.status;

            // Status 0 hides the tips area. Status 1 shows the sending text and status 2 shows the
            // resend button. Other nonzero values keep the children as the recycled row last had
            // them; there is no status 4 branch here.
            tipsView.setVisibility(sendStatus == 0 ? View.GONE : View.VISIBLE);

            // the second child of the status container is the resend button
            View failedButton = ((ViewGroup) sendingText.getParent()).getChildAt(1);
            if (sendStatus == 1) {
                sendingText.setVisibility(View.VISIBLE);
                failedButton.setVisibility(View.GONE);
            } else if (sendStatus == 2) {
                sendingText.setVisibility(View.GONE);
                failedButton.setVisibility(View.VISIBLE);
            }

            // The listener is reset on each bind to capture this row's item. A click removes the
            // item from the list before passing it to the resender.
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    items.remove(item);
                    resender.resend(item);
                }
            });
            textView.setText(item.text);
            // Links are rewritten after setText, since linkify works on the text the view now
            // holds.
            linkify(textView);
        }

        /**
         * Only URLSpans already in the text are rewritten; when there are none it returns early,
         * and the link movement method stays set.
         */
        private void linkify(TextView textView) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence linkText = textView.getText();
            if (linkText instanceof Spannable) {
                int end = linkText.length();
                Spannable sp = (Spannable) textView.getText();
                URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                if (urlSpans.length == 0) {
                    return;
                }
                // The builder copies the text with its spans, so each replaced span keeps the
                // start and end offsets it had in sp.
                SpannableStringBuilder style = new SpannableStringBuilder(linkText);
                // http(s) links other than .apk downloads open in the in-app browser
                for (URLSpan span : urlSpans) {
                    String url = span.getURL();
                    // The test lowercases the URL, so both http and https pass the
                    // startsWith("http") check. A URL containing ".APK" anywhere lowercases to
                    // ".apk" and keeps its original URLSpan.
                    if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http") && !url.toLowerCase().contains(".apk")) {
                        style.removeSpan(span);
                        UrlClickSpan urlClickSpan = new UrlClickSpan(textView.getContext(), url);
                        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the span
                        // become part of the link, but not text inserted at its end.
                        style.setSpan(urlClickSpan, sp.getSpanStart(span), sp
                                .getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                // The rewritten builder replaces the text; URLSpans that were skipped stay
                // unchanged.
                textView.setText(style);
            }
        }


        /**
         * A non-static inner class that stores the context and URL it was given, used to open that
         * link on click.
         */
        class UrlClickSpan extends ClickableSpan {

            private String url;
            private Context context;

            public UrlClickSpan(Context context, String url) {
                this.context = context;
                this.url = url;
            }

            @Override
            public void onClick(View view) {

                // Opens the in-app browser with a fixed title, auto-close enabled and the span's
                // URL.
                WebBrowserActivity_.intent(context).title("详情").autoClose(true).url(this.url).start();
            }
        }
    }

}
