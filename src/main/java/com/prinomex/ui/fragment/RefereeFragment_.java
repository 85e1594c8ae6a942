/*
 * Subclass that wires RefereeFragment at runtime. It creates the error handler and the REST
 * client, binds the views and clicks, and moves the annotated calls onto the right threads. In
 * onCreate it registers itself on a private OnViewChangedNotifier, so onViewCreated leads to
 * onViewChanged. onViewChanged looks up every view, attaches the search and add clicks, and then
 * runs initViews. searchUser and bindRecommender run the base code on BackgroundExecutor, while
 * handleResponse is posted to the main thread, so blocking requests stay off the UI thread and
 * view updates stay on it.
 */
package com.prinomex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RefereeFragment_
    extends RefereeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is active only while dependencies are injected and super.onCreate
        // runs; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates fragment_referee only when the superclass returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_referee, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these fields lets RefereeFragment.handleEventArgs skip updates through its
        // phoneInput check while no view exists.
        contentView_ = null;
        phoneInput = null;
        formView = null;
        addButton = null;
        resultLayout = null;
        userFace = null;
        userNameText = null;
        resultPhoneText = null;
        outerTipsText = null;
        searchButton = null;
        innerGrayLayout = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error handler comes from CCXRestErrorHandler_.getInstance_, and a new UserMethod_
        // client is built for this fragment. Both are set before the view exists, so any later
        // click can use them.
        errorHandler = CCXRestErrorHandler_.getInstance_(getActivity());
        userMethod = new UserMethod_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id and cast to its field type. An id that is absent from the
        // layout leaves its field null.
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.phone));
        formView = hasViews.internalFindViewById(R.id.form);
        addButton = ((ImageButton) hasViews.internalFindViewById(R.id.add));
        resultLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.result));
        userFace = ((ImageView) hasViews.internalFindViewById(R.id.userface));
        userNameText = ((TextView) hasViews.internalFindViewById(R.id.usname));
        resultPhoneText = ((TextView) hasViews.internalFindViewById(R.id.result_phone));
        outerTipsText = ((TextView) hasViews.internalFindViewById(R.id.outer_tips));
        searchButton = ((ImageButton) hasViews.internalFindViewById(R.id.search));
        innerGrayLayout = hasViews.internalFindViewById(R.id.inner_gray_layout);
        {
            View view = hasViews.internalFindViewById(R.id.search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onSearchClicked();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.add);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onAddClicked();
                    }

                });
            }
        }
        // Runs only after every field is bound, because hideResultViews uses formView,
        // resultLayout, addButton and innerGrayLayout.
        initViews();
    }

    @Override
    public <T> void handleResponse(final Response<T> response, final int arg1) {
        // Posts the base handleResponse to the main thread with no delay, so the background
        // request methods can hand their results to code that updates views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefereeFragment_.super.handleResponse(response, arg1);
            }

        }, 0L);
    }

    @Override
    public void bindRecommender() {
        // Runs the base network call off the main thread with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RefereeFragment_.super.bindRecommender();
                } catch (Throwable e) {
                    // Exceptions from the task are passed to the default uncaught-exception
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void searchUser() {
        // Uses the same background pattern as bindRecommender for the base search call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RefereeFragment_.super.searchUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
