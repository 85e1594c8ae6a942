/*
 * General prompt dialog on R.layout.dialog with a title, a scrollable message and yes/cancel
 * buttons, or a progress layout in place of the message. The setters look views up by id and skip
 * the update when there is no such view. The buttons call the caller's listeners and then dismiss.
 * setContentIsProgress must be called before the dialog is first shown, since onCreate reads it
 * once.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private View customView;
    private View.OnClickListener yesListener;
    private View.OnClickListener cancelListener;

    private boolean contentIsProgress;


    public void setContentIsProgress(boolean contentIsProgress) {
        this.contentIsProgress = contentIsProgress;
    }

    /**
     * Leaves both listeners null, so the buttons only dismiss.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context,
                        View.OnClickListener yesListener,
                        View.OnClickListener cancelListener) {
        super(context, R.style.dialog);
        this.yesListener = yesListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog);
        initViews();

        // Progress mode hides the message, shows progressLayout and replaces the yes button's
        // label.
        if (contentIsProgress) {
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.yes)).setText("后台下载");
        }
    }

    /**
     * True only when getContext() is a BaseActivity that has not been destroyed; any other context
     * gives false.
     */
    public boolean validateContext() {
        Context c = getContext();
        if (c instanceof BaseActivity) {
            return !((BaseActivity) c).isActivityIsDestroyed();
        }
        return false;
    }

    public void setHide(){
        findViewById(R.id.group).setVisibility(View.GONE);
    }

    public void changeContentViewGravity() {
        TextView view = (TextView) findViewById(R.id.content);
        if (view != null) view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * A back key-down is consumed when back is true, so the dialog stays open. When back is false,
     * or for other keys and key-up, default handling runs.
     */
    public void setSupportBackKey(final boolean back) {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
                    return back;
                }
                return false;
            }
        });
    }

    @Override
    public void setTitle(int resId) {
        TextView view = (TextView) findViewById(R.id.title);
        if (view != null) view.setText(resId);
    }

    public void setTitle(String value) {
        TextView view = (TextView) findViewById(R.id.title);
        if (view != null) view.setText(value);
    }

    public void setContent(int resId) {
        TextView view = (TextView) findViewById(R.id.content);
        if (view != null) view.setText(resId);
    }

    public void setContent(String value) {
        TextView view = (TextView) findViewById(R.id.content);
        if (view != null) view.setText(value);
    }

    private void initViews() {
        TextView yes = (TextView) findViewById(R.id.yes);
        TextView cancel = (TextView) findViewById(R.id.cancel);

        TextView content = (TextView) findViewById(R.id.content);

        // Lets a long message scroll inside its TextView; content has no null check, so the layout
        // must contain it.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (yes != null) {
            yes.setOnClickListener(this);
        }
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.yes) {
            if (this.yesListener != null) {
                this.yesListener.onClick(v);
            }
        } else if (viewId == R.id.cancel) {
            if (this.cancelListener != null) {
                this.cancelListener.onClick(v);
            }
        }

        // customView is never assigned here, so it stays null and every click on yes or cancel
        // ends with dismiss.
        if (customView == null || viewId == R.id.cancel) {
            this.dismiss();
        }
    }

}
