/*
 * Subclass of RefereeFragment that supplies its collaborators and views and moves network work off
 * the main thread. onCreate sets verifyCodeHelper, the error handler and a UserMethod_, and
 * registers for view callbacks. onViewChanged binds the eleven views, wires the search and add
 * clicks, and hides everything through resetViews. searchUser and bindRecommendation run their
 * superclass bodies on a background thread. Those bodies call the overridden handleResponse, so
 * their results are posted back to the main thread.
 */
package com.prinomex.old.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.util.HelperFactory;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.RoundImage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RefereeFragment_
    extends RefereeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that registerOnViewChangedListener in
        // injectDependencies attaches to this instance, and it is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        // The fields are injected before the superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Default layout used when the superclass returns no view. It is not attached, since
            // the fragment system adds it to the container.
            rootView = inflater.inflate(R.layout.fragment_referee, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the hierarchy is destroyed. onStickyEvent in the
        // superclass checks phoneInput for null and skips events until the views return.
        rootView = null;
        phoneInput = null;
        formView = null;
        lineView = null;
        addButton = null;
        resultLayout = null;
        userFace = null;
        userNameText = null;
        footerText = null;
        resultPhoneText = null;
        outerTipsText = null;
        searchButton = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        verifyCodeHelper = HelperFactory.getInstance(getActivity());
        restErrorHandler = CCXRestErrorHandler_.getInstance_(getActivity());
        userMethod = new UserMethod_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        phoneInput = ((EditText) finder.findViewById(R.id.phone));
        formView = finder.findViewById(R.id.form);
        lineView = finder.findViewById(R.id.line);
        addButton = ((Button) finder.findViewById(R.id.add));
        resultLayout = ((RelativeLayout) finder.findViewById(R.id.result));
        userFace = ((RoundImage) finder.findViewById(R.id.userface));
        userNameText = ((TextView) finder.findViewById(R.id.usname));
        footerText = ((TextView) finder.findViewById(R.id.footer));
        resultPhoneText = ((TextView) finder.findViewById(R.id.result_phone));
        outerTipsText = ((TextView) finder.findViewById(R.id.outer_tips));
        searchButton = ((FButton) finder.findViewById(R.id.search));
        // A listener is set only on a view that exists in the layout.
        if (searchButton!= null) {
            searchButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefereeFragment_.this.onSearch();
                }

            }
            );
        }
        if (addButton!= null) {
            addButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefereeFragment_.this.onAddClicked();
                }

            }
            );
        }
        // Called after all fields are bound, because hideAllViews touches six of them. The screen
        // stays blank until a sticky event or a search fills it.
        resetViews();
    }

    @Override
    public <T> void handleResponse(final Response<T> response, final int requestCode) {
        // Posts the @UiThread superclass body to the main thread with no delay, so results from
        // background requests update views on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RefereeFragment_.super.handleResponse(response, requestCode);
            }

        }
        , 0L);
    }

    @Override
    public void bindRecommendation() {
        // The network call runs on a BackgroundExecutor thread, and the superclass body then calls
        // handleResponse with request code 1.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                RefereeFragment_.super.bindRecommendation();
            }

        }
        );
    }

    @Override
    public void searchUser() {
        // Same background hand-off for the search, which reports through handleResponse with
        // request code 0.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                RefereeFragment_.super.searchUser();
            }

        }
        );
    }

}
