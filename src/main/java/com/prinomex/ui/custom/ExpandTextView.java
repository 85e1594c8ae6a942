package com.prinomex.ui.custom;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可以展开和收起的文本：超过 showLines 行时只显示前几行，点 "全文" 展开，点 "收起" 收起。
 * Every change of the expanded state is reported to the textStatuListener.
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    public interface textStatuListener {
        void statusChange(boolean isExpand);
    }

    private TextView contentText;
    private TextView toggleText;
    private int showLines = 6;
    private boolean expand;
    private textStatuListener statuListener;

    public ExpandTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        toggleText = new TextView(context);
        toggleText.setTextColor(0xff5a7ba6);
        toggleText.setVisibility(GONE);
        toggleText.setOnClickListener(this);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShowLines(int lines) {
        this.showLines = lines;
        applyState();
    }

    public boolean getExpand() {
        return expand;
    }

    public void setOntextStatuListener(textStatuListener listener) {
        this.statuListener = listener;
    }

    /**
     * Shows the text, expanded or collapsed. The "全文" toggle appears only when the text needs more
     * lines than showLines.
     */
    public void setText(CharSequence text, boolean expand) {
        this.expand = expand;
        contentText.setText(text);
        if (TextUtils.isEmpty(text)) {
            toggleText.setVisibility(GONE);
            contentText.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        contentText.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
        applyState();
    }

    private void applyState() {
        // The full text is laid out apart, because a collapsed TextView reports at most maxLines.
        CharSequence text = contentText.getText();
        int width = contentText.getWidth() - contentText.getPaddingLeft() - contentText.getPaddingRight();
        boolean overflow = width > 0 && !TextUtils.isEmpty(text) && new StaticLayout(text, contentText.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount() > showLines;
        if (expand) {
            contentText.setMaxLines(Integer.MAX_VALUE);
            contentText.setEllipsize(null);
        } else {
            contentText.setMaxLines(showLines);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
        }
        toggleText.setVisibility(overflow ? VISIBLE : GONE);
        toggleText.setText(expand ? "收起" : "全文");
    }

    @Override
    public void onClick(View v) {
        expand = !expand;
        applyState();
        if (statuListener != null) {
            statuListener.statusChange(expand);
        }
    }
}
