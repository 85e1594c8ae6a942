/*
 * Wires DoctorDetailActivity's annotations into plain code. It reads the intent extras, creates
 * the REST client and error handler, binds views by id, and runs loadDoctorDetail on a background
 * executor and onDetailLoaded on the main thread. In onCreate, dependencies are injected first and
 * the layout is set last. Setting it notifies onViewChanged, which binds views, attaches the click
 * listener and finally calls afterViews. IntentBuilder_ builds the launching intent and chooses
 * how to start it for a result.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.DoctorDetail;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.StarsView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class DoctorDetailActivity_ extends DoctorDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside injectDependencies
        // land on viewNotifier. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Extras and the rest client must exist before setContentView, because that call reaches
        // afterViews, which uses userMethod and doctorId.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_doctor_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id missing from the layout. The cast is unchecked, so a view of the
        // wrong type fails with ClassCastException in onViewChanged.
        return (T) findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload re-runs onViewChanged after inflating, which rebinds the views and calls
        // afterViews again, so another detail request starts.
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Alias for intentBuilder.
     */
    public static IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the layout ids: purchaseCountView is bound to person, starsView
        // to level, hospitalGradeView to hospital_level, and faceView to doctor_face.
        faceView = (ImageView) hasViews.internalFindViewById(R.id.doctor_face);
        nameView = (TextView) hasViews.internalFindViewById(R.id.name);
        purchaseCountView = (TextView) hasViews.internalFindViewById(R.id.person);
        clinicNameView = (TextView) hasViews.internalFindViewById(R.id.clinic);
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        hospitalView = (TextView) hasViews.internalFindViewById(R.id.hospital);
        hospitalGradeView = (TextView) hasViews.internalFindViewById(R.id.hospital_level);
        starsView = (StarsView) hasViews.internalFindViewById(R.id.level);
        goodAtView = (TextView) hasViews.internalFindViewById(R.id.good_at);
        introductionView = (TextView) hasViews.internalFindViewById(R.id.introduction);
        sureButton = (Button) hasViews.internalFindViewById(R.id.sure);

        // When the layout has no sure view, no click listener is set. Otherwise a click calls
        // sure() on this activity.
        if (sureButton != null) {
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoctorDetailActivity_.this.sure();
                }
            });
        }
        // Called last so that every field above is bound before the load and its callback use
        // them.
        afterViews();
    }

    private void readExtras() {
        // Only keys present in the bundle overwrite fields. A missing key keeps the current value,
        // and a null bundle changes nothing.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("doctorId")) {
                doctorId = extras_.getString("doctorId");
            }
            if (extras_.containsKey("isSelectDoctor")) {
                isSelectDoctor = extras_.getBoolean("isSelectDoctor");
            }
            if (extras_.containsKey("currentPoint")) {
                currentPoint = extras_.getInt("currentPoint");
            }
        }
    }

    /**
     * A replaced intent re-reads the extras. No new load starts, because afterViews is not
     * called again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    public void onDetailLoaded(final Response<DoctorDetail> data) {
        // Moves the response to the main thread, where the superclass method updates views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DoctorDetailActivity_.super.onDetailLoaded(data);
            }
        }, 0L);
    }

    @Override
    public void loadDoctorDetail() {
        // Runs the superclass request off the main thread. Anything it throws goes to the default
        // uncaught exception handler, and onDetailLoaded is then not reached.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DoctorDetailActivity_.super.loadDoctorDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose target is always this subclass, so the injection in onCreate runs on
     * launch.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, DoctorDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }


        /**
         * Only doctorId can be set here; isSelectDoctor and currentPoint stay false and 0 unless
         * they are added some other way.
         */
        public IntentBuilder_ doctorId(String doctorId) {
            return super.extra("doctorId", doctorId);
        }
    }
}
