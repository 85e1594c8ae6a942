/*
 * AndroidAnnotations subclass that wires SearchOFResultActivity into the Android lifecycle.
 * onCreate injects ContactManager and reads the extras before the base onCreate, then sets the
 * layout. Each setContentView override notifies onViewChanged, which binds the three views and
 * calls afterViews, so the search starts as soon as the layout exists. loadExtras maps the keys
 * Index, Gender, Age and Single onto the fields and runs again whenever setIntent replaces the
 * intent. IntentBuilder_ writes those same keys and starts the activity from a fragment, an
 * activity or a plain context.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.ContactManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchOFResultActivity_
    extends SearchOFResultActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance: init_ registers the activity on it, and every
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registerOnViewChangedListener call in
        // init_ land here rather than on another notifier; the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so ContactManager and the search filters are in place before
        // any view is bound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call runs after super.onCreate. Through notifyViewChanged it ends in onViewChanged,
        // which binds the views and then runs afterViews.
        setContentView(R.layout.activity_of_search_result);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        // Plain findViewById lookup used by onViewChanged; it returns null for an id that is not
        // in the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected in init_, before any view exists, because afterViews calls searchUsers
        // right after binding.
        contactManager = ContactManager_.getInstance_(this);
        // Copies the search filters from the launching intent, so they are set by the time
        // afterViews calls findXY.
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation is what lets onViewChanged find the views; the other two
        // overloads do the same.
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

    /**
     * Entry point for callers. It returns a builder whose setters fill the extras that loadExtras
     * reads.
     */
    public static SearchOFResultActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SearchOFResultActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // The layout ids differ from the field names: refreshLayout binds R.id.refresh and
        // emptyView binds R.id.empty.
        refreshLayout = ((SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        // afterViews runs only after all three views are bound, because initRecyclerView uses
        // recyclerView and refreshLayout straight away.
        afterViews();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, every filter stays null. Each key overwrites its field only when
        // present, so a missing key keeps the earlier value.
        if (extras_!= null) {
            if (extras_.containsKey("Index")) {
                this.keyword = extras_.getString("Index");
            }
            if (extras_.containsKey("Gender")) {
                this.gender = extras_.getString("Gender");
            }
            if (extras_.containsKey("Age")) {
                this.age = extras_.getString("Age");
            }
            if (extras_.containsKey("Single")) {
                this.single = extras_.getString("Single");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras into the fields when the intent is replaced; nothing here repeats
        // the search, so the list still shows the earlier results.
        loadExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Fragments to start from. startForResult tries the support fragment first, then the
         * platform fragment, then the context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SearchOFResultActivity_.class);
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options bundle is passed only on API 16 and up, where the three-argument
                    // overload exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an activity cannot receive a result, so requestCode is
                    // dropped and the activity is only started.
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

        public SearchOFResultActivity_.IntentBuilder_ setIndex(String index) {
            // Stored under Index, the key that loadExtras reads into keyword.
            return ((SearchOFResultActivity_.IntentBuilder_) super.extra("Index", index));
        }

        public SearchOFResultActivity_.IntentBuilder_ setGender(String gender) {
            return ((SearchOFResultActivity_.IntentBuilder_) super.extra("Gender", gender));
        }

        public SearchOFResultActivity_.IntentBuilder_ setAge(String age) {
            return ((SearchOFResultActivity_.IntentBuilder_) super.extra("Age", age));
        }

        public SearchOFResultActivity_.IntentBuilder_ setSingle(String single) {
            return ((SearchOFResultActivity_.IntentBuilder_) super.extra("Single", single));
        }


        /**
         * The short names below are aliases. keyword feeds Index and marriage feeds Single, so a
         * caller's marriage value becomes the single filter.
         */
        public SearchOFResultActivity_.IntentBuilder_ age(String age) {
            return setAge(age);
        }

        public SearchOFResultActivity_.IntentBuilder_ gender(String gender) {
            return setGender(gender);
        }

        public SearchOFResultActivity_.IntentBuilder_ keyword(String keyword) {
            return setIndex(keyword);
        }

        public SearchOFResultActivity_.IntentBuilder_ marriage(String marriage) {
            return setSingle(marriage);
        }
    }

}
