/*
 * Subclass of SystemMsgInfo that reads a Notice from the "notice" extra, binds the title, time and
 * content text views, and then calls populateViews. onCreate reads the extra before
 * super.onCreate, registers this screen for view-change notices, and sets the layout. Each
 * setContentView fires onViewChanged. setIntent re-reads the extra, and IntentBuilder_ starts the
 * screen.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Notice;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemMsgInfo_
    extends SystemMsgInfo
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is current only while init_ and super.onCreate run, so the
        // registration lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_sysnotice_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The extra must hold a Serializable Notice; a missing key leaves notice unchanged,
            // and any other type fails the cast.
            if (extras_.containsKey("notice")) {
                notice = ((Notice) extras_.getSerializable("notice"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong class fails at the caller's assignment
        // rather than here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.internalFindViewById(R.id.msg_title));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.time));
        contentText = ((TextView) hasViews.internalFindViewById(R.id.msg_content));
        // populateViews runs only after all three fields are set, and again after each layout
        // change.
        populateViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps notice in step with a replacing Intent; the views are not refreshed at this point.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SystemMsgInfo_ .IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, SystemMsgInfo_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Uses the fragment first, then an Activity context with the request code and options,
            // else a plain startActivity that returns no result.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
