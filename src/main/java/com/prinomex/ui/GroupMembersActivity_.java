/*
 * Extends GroupMembersActivity to do its setup: it reads the GroupDetail extra into detail,
 * inflates activity_xxz_members, binds the avatar, name and level views and then calls afterViews.
 * onCreate sets the order: this notifier is made current so init_ can register the activity and
 * load detail, the base onCreate runs, the previous notifier is restored and the content view is
 * set last. IntentBuilder_ stores a GroupDetail under the detail key and starts the screen, for a
 * result where the caller allows it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.GroupDetail;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMembersActivity_ extends GroupMembersActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration in init_ attaches to it. Restoring the
        // old one afterwards keeps later registrations off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call binds the views and runs afterViews. detail was already read in init_, so
        // it is set by now.
        setContentView(R.layout.activity_xxz_members);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a mismatched view type fails with a ClassCastException at
        // the caller's assignment. An id that is not in the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadDetailFromIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so replacing the content rebinds the three
        // views and runs afterViews again.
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

    public static GroupMembersActivity_ .IntentBuilder_ intentFor(Context context) {
        return new GroupMembersActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        userFace = ((ImageView) hasViews.internalFindViewById(R.id.userface));
        userName = ((TextView) hasViews.internalFindViewById(R.id.usname));
        levelIcon = ((ImageView) hasViews.internalFindViewById(R.id.level_icon));
        // Called only after all three fields are assigned, because afterViews writes into each of
        // them.
        afterViews();
    }

    private void loadDetailFromIntent() {
        // With no extras or no detail key, detail keeps its current value, which is null on first
        // launch, and afterViews then dereferences it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("detail")) {
                // The key must match the one written by withDetail. A stored value of another
                // Serializable type throws a ClassCastException here.
                detail = ((GroupDetail) extras_.getSerializable("detail"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent refreshes detail, but the views are not rebound. The values on screen
        // stay until afterViews runs again.
        loadDetailFromIntent();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMembersActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMembersActivity_.class);
        }

        /**
         * Stores detail as a Serializable extra under the key that loadDetailFromIntent reads
         * back.
         */
        public GroupMembersActivity_ .IntentBuilder_ withDetail(GroupDetail detail) {
            return ((GroupMembersActivity_ .IntentBuilder_) super.extra("detail", detail));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen by priority: support fragment, then framework fragment, then
            // an Activity context through ActivityCompat, else a plain start where requestCode has
            // no effect. The options overloads need JELLY_BEAN.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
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


        /**
         * Same as withDetail.
         */
        public GroupMembersActivity_.IntentBuilder_ setGroupDetail(GroupDetail setGroupDetail) {
            return withDetail(setGroupDetail);
        }
    }

}
