/*
 * Adds the wiring that SystemMsgInfo relies on: reading the notice extra, binding views and
 * filling them. In onCreate, init_ registers this activity with its own notifier and reads the
 * Serializable "notice" extra, both before the parent's onCreate runs. The later setContentView
 * notifies listeners, so onViewChanged binds the three TextViews and calls afterViews. setIntent
 * reads the extras again so the field follows a replaced intent. IntentBuilder_ builds the
 * launching intent; startForResult picks a fragment or the context to launch from.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Notice;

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
        // The previous notifier is kept so it can be restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // notice is already read at this point, because init_ ran first.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override notifies after setting content, which binds the views and then calls
        // afterViews to fill them.
        setContentView(R.layout.activity_sysnotice_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extras this early means notice is set before afterViews dereferences it.
        readExtras();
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
    public void onViewChanged(HasViews hasViews) {
        // Each cast needs the layout id to be a TextView; a missing id leaves the field null, and
        // afterViews then throws.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.msg_title));
        timeView = ((TextView) hasViews.internalFindViewById(R.id.time));
        contentView = ((TextView) hasViews.internalFindViewById(R.id.msg_content));
        // afterViews runs only after all three fields are assigned.
        afterViews();
    }

    private void readExtras() {
        // notice changes only when the extras contain "notice"; otherwise the field keeps its
        // value, and afterViews would dereference null on a first launch.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("notice")) {
                // The stored object must be a Notice, or the cast throws ClassCastException.
                notice = ((Notice) extras_.getSerializable("notice"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Reading again after setIntent keeps notice in step with the replacement intent; the
        // views are not refreshed here.
        readExtras();
    }

    /**
     * Builds the intent for this activity; the notice extra is expected under the key "notice".
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SystemMsgInfo_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SystemMsgInfo_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then the context. A
            // non-Activity context uses startActivity and requestCode is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
