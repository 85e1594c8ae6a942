/*
 * Extends MineActivity to supply its collaborators and views. onCreate installs the two manager
 * instances and sets the activity_mine layout. Each content change then looks up the inherited
 * view fields by id and calls afterViews. A per-instance notifier ties these steps together by
 * carrying the content change to onViewChanged. Callers start the screen through the nested intent
 * builder returned by intent or createIntentBuilder.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.MineManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineActivity_ extends MineActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during injectBeans; setContentView fires it so that
     * onViewChanged runs on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is static and goes to whichever notifier is current, so this activity's
        // notifier is installed first and the earlier one is put back afterwards. injectBeans runs
        // before super.onCreate, so the managers are already set when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires the notifier, which binds the views and runs afterViews
        // once the content exists.
        setContentView(R.layout.activity_mine);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's assigned type decides T, so a view of another type fails
        // with ClassCastException at the assignment, and an id missing from the layout yields
        // null.
        return (T) findViewById(id);
    }

    private void injectBeans(Bundle savedInstanceState) {
        // Registers this activity on the notifier that onCreate has just installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mineManager = MineManager_.getInstance_(this);
        levelManager = LevelManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the super call, so every content change
        // rebinds all view fields and runs afterViews again.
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

    public static MineActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new MineActivity_.IntentBuilder_(context);
    }

    public static MineActivity_.IntentBuilder_ intent(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are found by id in the current content; an id absent from the layout leaves its
        // field null.
        bgView = (ImageView) hasViews.internalFindViewById(R.id.bg);
        userLayout = (LinearLayout) hasViews.internalFindViewById(R.id.userLayout);
        userFace = (ImageView) hasViews.internalFindViewById(R.id.userface);
        nameView = (TextView) hasViews.internalFindViewById(R.id.name);
        levelView = (TextView) hasViews.internalFindViewById(R.id.level);
        scoreView = (TextView) hasViews.internalFindViewById(R.id.score);
        signDay = (RelativeLayout) hasViews.internalFindViewById(R.id.sign_day);
        iconSignIn = (ImageView) hasViews.internalFindViewById(R.id.icon_sign_in);
        signIn = (TextView) hasViews.internalFindViewById(R.id.sign_in);
        signInLayout = (FrameLayout) hasViews.internalFindViewById(R.id.sign_in_layout);
        btnSignIn = (TextView) hasViews.internalFindViewById(R.id.btn_sign_in);
        hasSign = (TextView) hasViews.internalFindViewById(R.id.has_sign);
        myPoints = (TextView) hasViews.internalFindViewById(R.id.my_points);
        myPrivilege = (TextView) hasViews.internalFindViewById(R.id.my_privilege);
        attentionIcon = (ImageView) hasViews.internalFindViewById(R.id.attention_icon);
        addFansPoint = (TextView) hasViews.internalFindViewById(R.id.add_fans_point);
        commentPoint = (View) hasViews.internalFindViewById(R.id.comment_point);
        articleCommentPoint = (View) hasViews.internalFindViewById(R.id.article_comment_point);
        getFlowerPoint = (View) hasViews.internalFindViewById(R.id.get_flower_point);
        titleIcon = (ImageView) hasViews.internalFindViewById(R.id.icon_level_h);
        // Called last so that afterViews sees every field already assigned.
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MineActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, MineActivity_.class);
        }

        /**
         * Tries the support fragment first, then the framework fragment, then the context. Launch
         * options are passed only from Jelly Bean on, and the support fragment call never receives
         * them.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            }  else if (fragment!= null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                // A context that is not an Activity cannot receive a result, so the intent is
                // started plainly and the request code goes unused.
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
            return new PostActivityStarter(context);
        }

    }

}
