/*
 * Subclass of LevelActivity that supplies its managers and views. onCreate installs a private
 * notifier, registers for view callbacks and gets the LevelManager_ and MineManager_ instances.
 * Setting the layout then triggers onViewChanged(), which binds eight views and runs afterViews().
 * IntentBuilder_ starts the activity, and the builder defines no extras.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.MineManager_;
import com.prinomex.ui.custom.TableView;
import com.prinomex.widget.AnimatedProgressBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelActivity_
    extends LevelActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance, and heard only by the listener registered in init_().
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * LevelActivity uses this kind of builder, e.g. intentBuilder(this).start(), and each call
     * returns a fresh builder for this subclass.
     */
    public static LevelActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new LevelActivity_.IntentBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_() land on this instance's notifier. The
        // previous notifier is returned so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The managers must be set before setContentView(). Binding calls afterViews(), which
        // uses both at once.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView(). The listener is already attached to this activity's
        // notifier, so the notification below still reaches it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_level_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, checked only when onViewChanged() assigns the result to a typed field.
        return ((T) findViewById(id));
    }

    /**
     * No intent extras are read here.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        levelManager = LevelManager_.getInstance_(this);
        mineManager = MineManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after inflation so the ids below resolve. Each overload rebinds and reruns
        // afterViews() if it is called again.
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
        // Any id missing from the layout leaves its field null. afterViews() uses every one of
        // these fields.
        progressBar = ((AnimatedProgressBar) hasViews.internalFindViewById(R.id.progress_view));
        scoreText = ((TextView) hasViews.internalFindViewById(R.id.my_level_score));
        descText = ((TextView) hasViews.internalFindViewById(R.id.des));
        levelIconH = ((ImageView) hasViews.internalFindViewById(R.id.level_icon_h));
        levelIconB = ((ImageView) hasViews.internalFindViewById(R.id.level_icon_b));
        nextIconH = ((ImageView) hasViews.internalFindViewById(R.id.next_icon_h));
        maxText = ((TextView) hasViews.internalFindViewById(R.id.max));
        table = ((TableView) hasViews.internalFindViewById(R.id.table));
        // Called last so that every view field is assigned before updateLevelViews() and the table
        // code use them.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LevelActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LevelActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, framework fragment, an Activity context, then a
            // plain context. The first one present receives the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options overload needs JELLY_BEAN, so below it lastOptions is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context has no onActivityResult, so requestCode is unused here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The return value lets callers chain calls on the starting context.
            return new PostActivityStarter(context);
        }

    }

}
