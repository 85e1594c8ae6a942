/*
 * Binds TargetMapActivity's views and listeners, supplies its helper objects, and moves its
 * keyword loading onto background and UI threads. onCreate injects the adapters and REST objects,
 * then setContentView notifies contentNotifier. That notifier calls onViewChanged, which looks up
 * the views, attaches click and text listeners, and finally calls initUi. loadKeywords runs the
 * inherited network call on BackgroundExecutor, and onKeywordsLoaded posts the inherited result
 * handling to the UI thread. IntentBuilder_ lets other screens start this activity.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.ui.adapter.FunctionAdapterFactory;
import com.prinomex.old.ui.adapter.SuggestionAdapterFactory;
import com.prinomex.old.widget.FButton;

import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 地图导航界面，此界面包括一个搜索框，一个为您查找按钮，以及一个
 * 功能型按钮的网格列表。
 */
@SuppressLint("InflateParams")
public final class TargetMapActivity_ extends TargetMapActivity
    implements HasViews, OnViewChangedListener {


    /**
     * Notifier owned by this instance; onViewChanged is registered on it, so only this activity's
     * content changes reach that callback.
     */
    private final OnViewChangedNotifier contentNotifier = new OnViewChangedNotifier();

    public static IntentBuilder_ createIntentBuilder(Context context) {

            return new IntentBuilder_(context);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier made current here receives the static listener registration done in
        // injectFields; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(contentNotifier);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; it notifies contentNotifier, which binds the
        // views and runs initUi, so initUi always runs after super.onCreate.
        setContentView(R.layout.activity_target_map);
    }

    /**
     * Must run before setContentView, because initUi uses the adapters, userMethod and
     * restErrorHandler created here.
     */
    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        functionAdapter = FunctionAdapterFactory.getInstance(this);
        suggestionAdapter = SuggestionAdapterFactory.getInstance(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView variant notifies again, so replacing the content view rebinds the views
     * and runs initUi once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the layout, which is why each listener is
        // attached only after a null check.
        searchInput = (AutoCompleteTextView) hasViews.findViewById(R.id.cm_search_content);
        functionGrid = (GridView) hasViews.findViewById(R.id.functionGridView);
        searchButton = (FButton) hasViews.findViewById(R.id.searchButton);
        searchProgress = (ProgressBar) hasViews.findViewById(R.id.cm_search_progress);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The search button's handler is resetConfiguration, which searches with the
                    // first suggestion if there is one.
                    TargetMapActivity_.this.resetConfiguration();
                }

            }
            );
        }
        if (searchInput != null) {
            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    TargetMapActivity_.this.cm_search_contentItemClicked(position);
                }

            }
            );
        }
        // The same id is looked up again as a TextView to attach the watcher; only
        // afterTextChanged acts, so every edit, including setText calls from the activity, reaches
        // cm_search_contentTextChanged.
        TextView view_cm_search_content = (TextView) hasViews.findViewById(R.id.cm_search_content);
        if (view_cm_search_content!= null) {
            view_cm_search_content.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    TargetMapActivity_.this.cm_search_contentTextChanged();
                }

            }
            );
        }
        // Called last because initUi uses the views bound above.
        initUi();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, TargetMapActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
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

    /**
     * 在UI线程中处理关键词加载结果。
     *
     * @param response 网络数据响应对象
     */
    @Override
    public void onKeywordsLoaded(final Response<List<Map<String, Object>>> response) {
        // Delay 0 queues the inherited handler on the main thread, where it touches progressBar
        // and functionAdapter.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TargetMapActivity_.super.onKeywordsLoaded(response);
            }

        }
        , 0L);
    }

    /**
     * 在后台线程中加载关键词。
     */
    @Override
    void loadKeywords() {
        // Runs the inherited blocking request on BackgroundExecutor; that request's result call
        // then goes through the UI-thread override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TargetMapActivity_.super.loadKeywords();
                } catch (Throwable e) {
                    // Any Throwable is handed, together with the worker thread, to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
