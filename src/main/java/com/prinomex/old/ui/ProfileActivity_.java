/*
 * Extends ProfileActivity to supply its REST client and error handler, bind the profile views and
 * put its threaded work on the right threads. onCreate assigns the collaborators and sets the
 * profile layout. setContentView then fires onViewChanged, which looks up each view, wires the
 * relieve button and runs resetConfiguration with every field in place. sendRelieveRequest is
 * queued on BackgroundExecutor and handleRelieveResponse is posted to UiThreadExecutor, so the
 * relation call, which waits for its reply, and the UI updates that follow run on separate
 * threads.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.RoundImage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance, so onViewChanged binds only this activity's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Lets the background task reach the superclass implementation.
    static void callSuperSendRelieveRequest(ProfileActivity_ activity) {
        activity.superSendRelieveRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current. This activity's
        // notifier is swapped in for it and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, which needs the
        // collaborators from init_ already assigned.
        setContentView(R.layout.activity_profile);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change re-binds the view fields and runs resetConfiguration
        // again.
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
        // Every field is assigned here, before resetConfiguration runs below, because it writes to
        // these views.
        nameView = ((TextView) hasViews.findViewById(R.id.usname));
        avatarView = ((RoundImage) hasViews.findViewById(R.id.userface));
        ageView = ((TextView) hasViews.findViewById(R.id.age));
        emailView = ((TextView) hasViews.findViewById(R.id.email));
        ageLabelView = ((TextView) hasViews.findViewById(R.id.age_lable));
        emailLabelView = ((TextView) hasViews.findViewById(R.id.email_lable));
        phoneView = ((TextView) hasViews.findViewById(R.id.phone));
        relieveButton = ((FButton) hasViews.findViewById(R.id.relieve));
        // The click listener is attached only if the relieve button exists in the layout.
        if (relieveButton!= null) {
            relieveButton.setOnClickListener(new RelieveClickListener(this));
        }
        resetConfiguration();
    }

    /**
     * Starts ProfileActivity_ rather than the base class, so this subclass's wiring runs.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment, an Activity context starts for a result with the builder's
            // options. Other contexts cannot receive results, so they start the activity and the
            // request code goes unused.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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

    @Override
    public <T> void handleRelieveResponse(final Response<T> response) {
        // Posts the base handling to the main thread with no delay, whichever thread the reply
        // arrives on.
        UiThreadExecutor.runTask("", new ProfileResponseTask(this, response), 0);
    }

    @Override
    void sendRelieveRequest() {
        // Queues the request off the calling thread. The base body is reached through
        // superSendRelieveRequest, since calling sendRelieveRequest again would only queue another
        // task.
        BackgroundExecutor.execute(new RelieveTask(this, "", 0, ""));
    }

    private void superSendRelieveRequest() {
        super.sendRelieveRequest();
    }

}
