/*
 * Extends PublishThirdArticleActivity to inject its "groupId" extra and bind its input and paste
 * button. onCreate makes its own notifier current, registers itself on it and reads the extra,
 * runs the parent onCreate, restores the previous notifier, then inflates the layout. Each
 * setContentView overload notifies after inflating, and onViewChanged binds both views and runs
 * afterViews. setIntent reads the extra again. IntentBuilder_ puts "groupId" into an intent and
 * starts this class from a fragment, an activity or a plain context.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prinomex.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublishThirdArticleActivity_
    extends PublishThirdArticleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as listener once registerListener has run during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is the one current before; it is reinstated after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // groupId is read here, before the parent's onCreate and before any view exists.
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // fires notifyViewChanged, which binds the views and then runs afterViews, including
        // the first clipboard check
        setContentView(R.layout.activity_publish_third_article);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; a wrong type surfaces as ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Inflate first, then notify, so onViewChanged finds the views.
     */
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

    public static PublishThirdArticleActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new PublishThirdArticleActivity_ .IntentBuilder_(context);
    }

    /**
     * Second name for intentBuilder.
     */
    public static PublishThirdArticleActivity_ .IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // both views must exist in the layout. afterViews uses them right after binding
        contentInput = ((EditText) hasViews.internalFindViewById(R.id.commentContent));
        pasteButton = ((Button) hasViews.internalFindViewById(R.id.paste));
        afterViews();
    }

    private void injectExtras() {
        // Absent extras or a missing key leave groupId unchanged, so next passes on whatever value
        // the field already holds.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupId")) {
                this.groupId = ((long) extras_.getLong("groupId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent updates groupId only if it carries the key.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PublishThirdArticleActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, PublishThirdArticleActivity_ .class);
        }

        /**
         * Tries support fragment, platform fragment, Activity context, then plain Context; only
         * the last loses the request code, and lastOptions is used only from API 16.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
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
         * Writes the key that injectExtras reads; next later forwards the value.
         */
        public PublishThirdArticleActivity_ .IntentBuilder_ withGroupId(long groupId) {
            return ((PublishThirdArticleActivity_ .IntentBuilder_) super.extra("groupId", groupId));
        }


        public PublishThirdArticleActivity_.IntentBuilder_ groupId(long groupId) {
            return withGroupId(groupId);
        }
    }

}
