/*
 * Subclass that binds SelectVoiceListActivity to its layout. It copies the intent extras into the
 * fields, finds the views, wires the select-all row's click and then calls afterViews. onCreate
 * registers it on a private notifier, so setContentView in any of its three forms triggers
 * onViewChanged. IntentBuilder_ writes the extras under the same keys that injectExtras reads
 * back, which lets other screens open this one with an album id, category and sort.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectVoiceListActivity_
    extends SelectVoiceListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is made current only while registration and super.onCreate run, and
        // is put back afterwards, so listeners registered in that window land on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
            .replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, before super.onCreate, so the fields are set by the time
        // afterViews runs.
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which finds the views and runs afterViews.
        setContentView(R.layout.activity_select_voice_list);
    }

    /**
     * Unchecked cast: the caller's target type must match the view with this id.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up before afterViews, which reads them straight away.
        trackListView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        selectAllCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.check));
        checkLayout = ((View) hasViews.internalFindViewById(R.id.checkLayout));
        refreshBackground = ((View) hasViews.internalFindViewById(R.id.refreshBg));
        pullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        {
            View view = hasViews.internalFindViewById(R.id.checkLayout);
            // The click wiring is skipped if the layout has no checkLayout view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onSelectAllClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    /**
     * Each field is set only if its key is present, so a missing key keeps the field's current
     * value; the keys are albumCategory, id and sort.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("albumCategory")) {
                albumCategory = ((long) extras_.getLong("albumCategory"));
            }
            if (extras_.containsKey("id")) {
                albumId = ((long) extras_.getLong("id"));
            }
            if (extras_.containsKey("sort")) {
                sortOrder = ((String) extras_.getString("sort"));
            }
        }
    }

    /**
     * A new intent updates the extra fields but does not call afterViews or reload the list.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Fluent builder that puts extras on an intent aimed at SelectVoiceListActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectVoiceListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectVoiceListActivity_.class);
        }

        /**
         * Starts from the support fragment if set, else the platform fragment, else the context.
         * Launch options are passed only on Jelly Bean and later, and a context that is not an
         * Activity gets a plain startActivity, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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
         * Each key must match injectExtras: albumCategory here, id for albumId and sort for
         * sortOrder.
         */
        public SelectVoiceListActivity_.IntentBuilder_ albumCategory(long albumCategory) {
            return super.extra("albumCategory", albumCategory);
        }

        public SelectVoiceListActivity_.IntentBuilder_ albumId(long albumId) {
            return super.extra("id", albumId);
        }

        public SelectVoiceListActivity_.IntentBuilder_ sortOrder(String sortOrder) {
            return super.extra("sort", sortOrder);
        }


        /**
         * Alias that writes the albumCategory extra; sort below likewise writes the sort extra.
         */
        public SelectVoiceListActivity_.IntentBuilder_ categoryId(long categoryId) {
            return albumCategory(categoryId);
        }

        public SelectVoiceListActivity_.IntentBuilder_ sort(String sort) {
            return sortOrder(sort);
        }
    }

}
