/*
 * Subclass of FMCollectionActivity that supplies its injected fields, binds its views and item
 * clicks, and moves its annotated methods to the right threads. onCreate swaps in this instance's
 * notifier, registers the listener, creates the error handler, adapter and REST client, and runs
 * the parent onCreate. It then sets the layout, which leads to onViewChanged and afterViews.
 * loadFavours and postRemoveFavour are resubmitted to BackgroundExecutor on the serial queue
 * favour, and their result handlers are posted back through UiThreadExecutor before the parent
 * bodies run.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.FMFavour;
import com.prinomex.bean.RadioFavorResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.ContextFMFavourAdapter;
import com.prinomex.ui.custom.SwipeListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FMCollectionActivity_
    extends FMCollectionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives view-change events from the setContentView overloads and passes them to this
     * activity as listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in registerViewListener goes to the current notifier, so this instance's
        // notifier stays current from here until the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and calls afterViews.
        setContentView(R.layout.activity_fm_favour_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails when the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so these fields exist when afterViews runs after
        // setContentView.
        this.restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // The adapter comes from ContextFMFavourAdapter.newInstance with this activity as its
        // context.
        this.favourAdapter = ContextFMFavourAdapter.newInstance(this);
        this.userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a second setContentView would rebind the views and run
        // afterViews, and with it loadFavours, again.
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

    public static FMCollectionActivity_.IntentBuilder_ getIntentBuilder(Context context) {
        return (new FMCollectionActivity_.IntentBuilder_(context));
    }

    public static FMCollectionActivity_.IntentBuilder_ intent(Context context) {
        // intent and intentBuilder are aliases for getIntentBuilder.
        return getIntentBuilder(context);
    }

    public static FMCollectionActivity_.IntentBuilder_ intentBuilder(Context context) {
        return getIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((SwipeListView) hasViews.internalFindViewById(R.id.listview));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        // Click wiring is skipped when the layout has no listview; a click casts the adapter's
        // item at that position to FMFavour and hands it to onFavourClick.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FMCollectionActivity_.this.onFavourClick(((FMFavour) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Called after the fields are bound. It starts the first load through loadFavours.
        afterViews();
    }

    @Override
    void onFavoursLoaded(final Response<RadioFavorResult> response) {
        // Posts the parent body to the main thread with zero delay, so the views are touched there
        // even though the caller is the background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCollectionActivity_.super.onFavoursLoaded(response);
            }
        }, 0L);
    }

    @Override
    void onRemoveFavourResult(final Response<Object> response, final FMFavour favour) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMCollectionActivity_.super.onRemoveFavourResult(response, favour);
            }
        }, 0L);
    }

    @Override
    void loadFavours() {
        // The task takes an id, a delay of 0 ms and the serial favour; tasks with the same serial
        // run one at a time in submission order, which keeps loads and removals from interleaving.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "favour") {
            @Override
            public void execute() {
                try {
                    FMCollectionActivity_.super.loadFavours();
                } catch (Throwable e) {
                    // Any Throwable from the parent body goes to the default uncaught-exception
                    // handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postRemoveFavour(final FMFavour favour) {
        // Same queue as loadFavours, so a removal waits for any running load to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "favour") {
            @Override
            public void execute() {
                try {
                    FMCollectionActivity_.super.postRemoveFavour(favour);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<FMCollectionActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FMCollectionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment, then a platform fragment, then the context; a context that
            // is not an Activity starts the activity without the request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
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
