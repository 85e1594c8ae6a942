/*
 * Subclass that does the setup work for PrivacySettingActivity. onCreate lets init_ register this
 * activity on its own view-change notifier and fetch the message manager before super.onCreate
 * runs. The content view is then set. Each setContentView override fires that notifier, which
 * calls onViewChanged to bind the two switch ImageViews and then run init(). IntentBuilder_ builds
 * the launch intent, and its startForResult decides which component starts the activity.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.manager.PrivateMsgManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class PrivacySettingActivity_
    extends PrivacySettingActivity
    implements
        HasViews,
        OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so the registration in init_ attaches to this activity's
        // own notifier, and the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The previous notifier is already restored here, but the override notifies
        // onViewChangedNotifier_ directly, so onViewChanged still runs.
        setContentView(R.layout.activity_privacy_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, and a mismatch fails with
        // ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the field is already set while the superclass's
        // onCreate runs.
        privateMsgManager = PrivateMsgManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification fires after inflation so the id lookups in onViewChanged find the
        // views.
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

    public static PrivacySettingActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new PrivacySettingActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields are bound first, and init is called only afterwards, so it
        // runs against the bound views.
        displayNotifySwitch = ((ImageView) hasViews.internalFindViewById(R.id.displayNotifySwitch));
        refuseStrangerSwitch = ((ImageView) hasViews.internalFindViewById(R.id.refuseNotFriendMsg));
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PrivacySettingActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is consulted: startForResult prefers fragmentSupport_ and falls
         * back to fragment_.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrivacySettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options bundle is passed only on Jelly Bean and later; older releases
                    // drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has no result channel, so requestCode is dropped
                        // and a plain startActivity is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
