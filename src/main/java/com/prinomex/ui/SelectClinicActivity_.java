/*
 * AndroidAnnotations subclass for SelectClinicActivity. onCreate first runs init_, which creates
 * the error handler, the ClinicFunctionAdapter and the UserMethod REST client and reads the
 * currentPoint extra. It then calls the base onCreate and sets the layout. Each setContentView
 * override notifies onViewChanged, which binds gridView and tipView and calls afterViews.
 * IntentBuilder_ starts the activity for a result from a fragment, an activity or a plain context.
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
import android.widget.GridView;

import com.prinomex.R;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.ClinicFunctionAdapterInstance;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class SelectClinicActivity_
    extends SelectClinicActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while init_ registers the listener and is
        // restored after super.onCreate, so the registration lands only here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds gridView and tipView and then calls afterViews.
        setContentView(R.layout.activity_select_clinic);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error handler and REST client are also created before the layout exists, so
        // afterViews and later calls find them set.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // The adapter must exist before views are bound, because afterViews hands it to the
        // grid inside the posted runnable.
        adapter = ClinicFunctionAdapterInstance.create((Context) this);
        // Reads currentPoint from the launching intent; onItemClick later forwards it.
        loadExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation is what binds the views; all three overloads do this.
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
        // The grid binds R.id.functionGridView and the tip binds R.id.tip; these ids differ from
        // the field names.
        gridView = ((GridView) hasViews.internalFindViewById(R.id.functionGridView));
        tipView = hasViews.internalFindViewById(R.id.tip);
        // afterViews needs gridView bound, because it posts the sizing runnable to it.
        afterViews();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without this extra, currentPoint stays 0, or keeps its earlier value after
            // setIntent.
            if (extras_.containsKey("currentPoint")) {
                this.currentPoint = extras_.getInt("currentPoint");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the field changes on a new intent; the grid is not rebuilt.
        loadExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SelectClinicActivity_.class);
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the context
            // itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Options are passed only from API 16, where this overload exists.
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An activity context starts for a result through ActivityCompat with options.
                    // Any other context only starts the activity, and requestCode has no effect
                    // there.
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
