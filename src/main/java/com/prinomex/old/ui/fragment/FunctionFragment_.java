/*
 * Extends FunctionFragment to inject its collaborators and views, and to run some methods on a
 * chosen thread. onCreate sets the error handler, DataService and UserMethod_ fields and registers
 * for view callbacks. onCreateView falls back to the target-list layout. onViewCreated then fires
 * onViewChanged, which binds six views and passes their clicks to superclass methods. requestTrack
 * runs its superclass body in the background, while handleTrackResponse and handleContinueRequest
 * run theirs on the main thread. onDestroyView drops all view references.
 */
package com.prinomex.old.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.service.DataService;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FunctionFragment_
    extends FunctionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Layout root. It is null before onCreateView and after onDestroyView, and findViewById reads
     * only from it.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one so the registration in injectDependencies
        // lands on it, then restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection comes before super.onCreate so the fields are already set when the superclass
        // body runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no layout, lookups return null, which is why onViewChanged checks each view before
        // using it.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A null result means the superclass supplies no view, so the default layout is inflated.
        // It is not attached, because the fragment system adds it to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_target_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the destroyed view hierarchy be released while the
        // fragment instance lives on.
        rootView = null;
        headerView = null;
        bodyView = null;
        footerView = null;
        closeView = null;
        locationButton = null;
        targetPanel = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(getActivity());
        trackService = DataService.getInstance(getActivity());
        userMethod = new UserMethod_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the finder; onCreateView has already set
        // rootView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        headerView = finder.findViewById(R.id.setting);
        bodyView = finder.findViewById(R.id.call);
        footerView = finder.findViewById(R.id.userInfo);
        closeView = finder.findViewById(R.id.care);
        locationButton = ((ImageView) finder.findViewById(R.id.urgent));
        targetPanel = ((FrameLayout) finder.findViewById(R.id.functionLayout));
        // A listener is attached only to a view that exists in the layout.
        if (closeView!= null) {
            closeView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.trackOrNot();
                }

            }
            );
        }
        if (locationButton!= null) {
            locationButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.urgentLocation();
                }

            }
            );
        }
        if (headerView!= null) {
            headerView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.setting();
                }

            }
            );
        }
        if (footerView!= null) {
            footerView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.userInfo();
                }

            }
            );
        }
        if (bodyView!= null) {
            bodyView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.call();
                }

            }
            );
        }
    }

    @Override
    void handleTrackResponse(final Response<Map<String, Integer>> response, final boolean track) {
        // Posts the superclass body to the main thread with no delay, so it can touch views
        // whichever thread calls this override.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FunctionFragment_.super.handleTrackResponse(response, track);
            }

        }
        , 0L);
    }

    @Override
    void handleContinueRequest(final Object message) {
        // Same main-thread hand-off, but the superclass body runs 5000 ms after the call.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FunctionFragment_.super.handleContinueRequest(message);
            }

        }
        , 5000L);
    }

    @Override
    void requestTrack(final boolean track) {
        // Runs the superclass body on a BackgroundExecutor thread, off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                FunctionFragment_.super.requestTrack(track);
            }

        }
        );
    }

}
