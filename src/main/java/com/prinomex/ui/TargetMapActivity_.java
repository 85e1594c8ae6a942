/*
 * Supplies TargetMapActivity with its adapters and bound views. onCreate routes listener
 * registration to this activity's notifier while init_ creates the two adapters, then sets the
 * layout. That call fires onViewChanged, which looks up the four views, attaches the search-button
 * click and the text watcher, and runs setupViews last. Every setContentView overload repeats the
 * notification, so each extra call adds another text watcher and runs setupViews again.
 * IntentBuilder_ starts the screen from a context or fragment.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.ui.adapter.FunctionGridAdapterImpl;
import com.prinomex.ui.adapter.ContextSuggestionAdapter;
import com.prinomex.ui.custom.FGView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 使用地图功能的activity
 *
 */
@SuppressLint("InflateParams")
public final class TargetMapActivity_
    extends TargetMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Subclass of TargetMapActivity that creates its adapters and binds views, the search click
     * and the text watcher before calling setupViews.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Adapters are created before super.onCreate so they exist when setupViews uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and runs setupViews.
        setContentView(R.layout.activity_target_map);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast decided by the caller's assignment; a view of another class fails there
        // with ClassCastException, and a missing id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to the notifier swapped in by onCreate, so this activity's
        // setContentView calls reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both adapters take this activity as their context and must exist before setupViews,
        // which attaches them to the grid and the search box.
        functionAdapter = FunctionGridAdapterImpl.create((Context) this);
        suggestionAdapter = ContextSuggestionAdapter.create(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The same ids are looked up again below for the listeners; a missing id leaves its field
        // null and skips its listener.
        searchInput = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.cm_search_content));
        functionGrid = ((GridView) hasViews.internalFindViewById(R.id.functionGridView));
        mapFgView = ((FGView) hasViews.internalFindViewById(R.id.map_fg));
        searchButton = ((Button) hasViews.internalFindViewById(R.id.searchButton));
        {
            View view = hasViews.internalFindViewById(R.id.searchButton);
            if (view!= null) {
                // The click goes through searchButton(), so it uses the first current suggestion
                // if there is one.
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TargetMapActivity_.this.searchButton();
                    }
                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.cm_search_content));
            if (view!= null) {
                // Only onTextChanged forwards, once per change, and it also fires for setText
                // calls made in code; the other two callbacks do nothing.
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        TargetMapActivity_.this.onSearchTextChanged();
                    }

                });
            }
        }
        // Called last so setupViews sees every bound view and listener.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TargetMapActivity_.class);
        }

        /**
         * Same launch order as the main screen's builder: support fragment, framework fragment,
         * activity, then a plain start that drops requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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
            // Wraps the builder's context even when a fragment launched the activity.
            return new PostActivityStarter(context);
        }

    }

}
