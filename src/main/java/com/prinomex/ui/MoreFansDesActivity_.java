/*
 * Wires MoreFansDesActivity at runtime. onCreate registers this object as a view-change listener
 * and gets the ContactManager_ instance. Setting the content view then binds nextButton and calls
 * afterViews. intentBuilder returns an IntentBuilder_ that starts the activity, choosing a
 * fragment, Activity or context launcher when a result is requested.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prinomex.R;
import com.prinomex.manager.ContactManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreFansDesActivity_
    extends MoreFansDesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during injection. onCreate makes it current only around
     * injectDependencies and super.onCreate.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // contactManager is already set when super.onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view fires onViewChanged, which binds nextButton and then calls
        // afterViews.
        setContentView(R.layout.activity_more_fans_des);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // ContactManager_.getInstance_ supplies the manager used by both lookups in
        // queryUserByPhone.
        contactManager = ContactManager_.getInstance_(this);
    }

    /**
     * Each overload notifies after the base call, so the views exist when onViewChanged looks them
     * up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    /**
     * Static entry point; callers set flags or options on the builder and then call start().
     */
    public static MoreFansDesActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new MoreFansDesActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onRestart posts its delayed retry through nextButton, so the layout must contain the
        // "next" ID.
        nextButton = ((Button) hasViews.internalFindViewById(R.id.next));
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MoreFansDesActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MoreFansDesActivity_.class);
        }

        /**
         * Launcher order: support fragment, platform fragment, Activity, then plain context. The
         * options bundle is passed only on API 16 and later.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context cannot deliver results, so startActivity is used and
                    // the request code is lost.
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

    }

}
