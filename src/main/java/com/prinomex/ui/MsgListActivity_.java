/*
 * Subclass that wires MsgListActivity's injected fields and views. In onCreate it swaps in its own
 * view notifier, registers itself and injects the private message manager, then restores the
 * previous notifier and sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged to look up the list view and then run afterViews. IntentBuilder_ starts this
 * class through a support fragment, a platform fragment, an activity or a plain context, in that
 * order of preference.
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

import com.prinomex.R;
import com.prinomex.manager.PrivateMsgManager_;
import com.prinomex.ui.custom.SwipeListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgListActivity_
    extends MsgListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach to this instance's notifier. The old
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the manager is already set when the base class's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_msg_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's expected type must match the view actually found.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        privateMsgManager = PrivateMsgManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change runs onViewChanged again and so calls afterViews again. For
        // example, a second setContentView call would issue a second chat-list request.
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

    public static MsgListActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new MsgListActivity_.IntentBuilder_(context);
    }

    public static MsgListActivity_.IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field listView is bound to the layout id listview.
        listView = ((SwipeListView) hasViews.internalFindViewById(R.id.listview));
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MsgListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MsgListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, then the context itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes an options bundle exists only from Jelly Bean on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An activity context can receive the result. Any other context just starts
                    // the activity, so the request code has no effect.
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
