/*
 * Subclass of SportTimingActivity that sets itself up through the AndroidAnnotations view API. It
 * reads the "type" extra into timingType, binds the layout views to the parent's fields, and then
 * runs resetConfiguration. onCreate registers this screen for view-change notices and then sets
 * the layout; the notice that follows calls onViewChanged. IntentBuilder_ builds the Intent that
 * opens this screen with a chosen type.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.widget.TimeView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SportTimingActivity_
    extends SportTimingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this screen; every setContentView override fires it, so onViewChanged runs
     * after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is made current only while init_ and super.onCreate run, so the
        // listener registration in init_ goes to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last because the onViewChanged it triggers calls resetConfiguration,
        // which needs timingType already read from the extras.
        setContentView(R.layout.activity_sport_timing);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "type" key, timingType keeps its current value.
        if (extras_ != null) {
            if (extras_.containsKey("type")) {
                timingType = extras_.getString("type");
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

    public static SportTimingActivity_ .IntentBuilder_ intent(Context context) {
        return new SportTimingActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id and cast; resetConfiguration runs only after all fields are
        // set, since it writes to titleText and foregroundImage.
        titleText = ((TextView) hasViews.findViewById(R.id.timing_title));
        timeView = ((TimeView) hasViews.findViewById(R.id.time));
        stopText = ((TextView) hasViews.findViewById(R.id.stop));
        actionStatusText = ((TextView) hasViews.findViewById(R.id.actionStatus));
        actionImage = ((ImageView) hasViews.findViewById(R.id.action));
        foregroundImage = ((ImageView) hasViews.findViewById(R.id.forground));
        resetConfiguration();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the "type" extra whenever the Intent is replaced.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SportTimingActivity_ .IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, SportTimingActivity_.class);
        }

        public SportTimingActivity_ .IntentBuilder_ withType(String type) {
            // Stores the type under the same "type" key that injectExtras_ reads.
            return super.extra("type", type);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the fragment when one is set; otherwise from an Activity context with
            // the request code and options; otherwise with a plain startActivity, where no result
            // comes back.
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
