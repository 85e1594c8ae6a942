/*
 * Subclasses the annotated fragment to supply what its annotations ask for. In onCreate it fills
 * in the rest client, the error handler and the urgent timer. Once the view exists it looks up the
 * button views and wires each one to its click handler. It overrides three methods so that calls
 * are rerouted: requestTrack onto a background executor, handleTrackResponse onto the UI thread,
 * and continueTrackIfSame onto the UI thread after 5000 ms. The base class calls these methods
 * through normal dispatch, so its own calls get the thread switches too. View fields are valid
 * from onViewCreated until onDestroyView.
 */
package com.prinomex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.service.UrgentRequestTimerSingleton;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FunctionFragment_ extends FunctionFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    /**
     * Notifier owned by this fragment. onViewCreated fires it, and onViewChanged then fills in the
     * view fields.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in for the duration of injection, so the listener
        // registered in injectFields_ attaches to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times find
        // nothing.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass returns no view, the fragment_target_list layout is inflated without
        // being attached to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_target_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every injected view so that none outlive the destroyed view
        // hierarchy. onViewChanged sets them again for the next view.
        rootView = null;
        settingButton = null;
        callButton = null;
        userInfoButton = null;
        careButton = null;
        urgentButton = null;
        functionLayout = null;
    }

    private void injectFields_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(getActivity());
        // The timer comes from the same singleton that the CLOSE handler cancels.
        urgentTrackService = UrgentRequestTimerSingleton.getInstance(getActivity());
        userMethod = new UserMethod_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    void handleTrackResponse(final Response<Map<String, Integer>> re, final boolean isFirst) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                // A delay of 0 posts to the main thread, so the response handler may touch views.
                FunctionFragment_.super.handleTrackResponse(re, isFirst);
            }
        }
        , 0L);
    }

    @Override
    void continueTrackIfSame(final Object currentProcessIdObj) {
        // The 5000 ms delay is applied here, so every call to continueTrackIfSame waits 5 seconds
        // before it checks the target.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                FunctionFragment_.super.continueTrackIfSame(currentProcessIdObj);
            }
        }
        , 5000L);
    }

    @Override
    void requestTrack(final boolean isFirst) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                // Any Throwable from the network call is passed to the default uncaught exception
                // handler instead of ending silently on the worker.
                try {
                    FunctionFragment_.super.requestTrack(isFirst);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        settingButton = ((View) hasViews.internalFindViewById(R.id.setting));
        callButton = ((View) hasViews.internalFindViewById(R.id.call));
        userInfoButton = ((View) hasViews.internalFindViewById(R.id.userInfo));
        careButton = ((View) hasViews.internalFindViewById(R.id.care));
        urgentButton = ((ImageButton) hasViews.internalFindViewById(R.id.urgent));
        functionLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.functionLayout));
        // Each listener is attached only if its view exists in the layout. care opens the alarm,
        // urgent starts or stops tracking, setting opens notes, userInfo opens the profile and
        // call dials the target.
        if (careButton!= null) {
            careButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.openAlarm();
                }
            });
        }
        if (urgentButton!= null) {
            urgentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.onUrgentClick();
                }
            });
        }
        if (settingButton!= null) {
            settingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.openMonitorNote();
                }
            });
        }
        if (userInfoButton!= null) {
            userInfoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.openTargetProfile();
                }
            });
        }
        if (callButton!= null) {
            callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FunctionFragment_.this.callTarget();
                }
            });
        }
    }

}
