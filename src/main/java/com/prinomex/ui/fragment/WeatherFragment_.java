/*
 * Subclass that wires up WeatherFragment's annotated members. It injects the error handler and
 * REST client in onCreate, inflates fragment_weather, and fills every @ViewById field from the
 * root view once onViewCreated fires. It overrides showWeather and hideProgress to run the
 * parent's code on the UI thread, and requestWeather to run it through BackgroundExecutor.
 * onDestroyView clears the root and all bound views, so parent code that checks weatherText for
 * null sees the view as gone.
 */
package com.prinomex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Weather;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherFragment_
    extends WeatherFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Set in onCreateView and cleared in onDestroyView; while null, view lookups return null.
     */
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier around init_ so the listener registration inside it
        // lands here, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:(T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_weather, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        airText = null;
        temperatureText = null;
        weatherText = null;
        dateText = null;
        windText = null;
        cityText = null;
        windLevelText = null;
        weatherIcon = null;
        nextDayView1 = null;
        nextDayView2 = null;
        nextDayView3 = null;
        holidaysText = null;
        scrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(getActivity());
        userMethod = new UserMethod_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        // Triggers onViewChanged, which binds the fields once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on the root view.
        airText = ((TextView) hasViews.internalFindViewById(R.id.air));
        temperatureText = ((TextView) hasViews.internalFindViewById(R.id.currentTemp));
        weatherText = ((TextView) hasViews.internalFindViewById(R.id.weather));
        dateText = ((TextView) hasViews.internalFindViewById(R.id.date));
        windText = ((TextView) hasViews.internalFindViewById(R.id.wind));
        cityText = ((TextView) hasViews.internalFindViewById(R.id.city));
        windLevelText = ((TextView) hasViews.internalFindViewById(R.id.wind_level));
        weatherIcon = ((ImageView) hasViews.internalFindViewById(R.id.weather_icon));
        nextDayView1 = hasViews.internalFindViewById(R.id.nextDay1);
        nextDayView2 = hasViews.internalFindViewById(R.id.nextDay2);
        nextDayView3 = hasViews.internalFindViewById(R.id.nextDay3);
        holidaysText = ((TextView) hasViews.internalFindViewById(R.id.holidays));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll));
    }

    @Override
    public void showWeather(final Weather weather) {
        // Callers on any thread, such as onEvent, get the parent body run on the UI thread with no
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WeatherFragment_.super.showWeather(weather);
            }

        }
        , 0L);
    }

    @Override
    void hideProgress() {
        // Lets the background request hide the progress bar on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WeatherFragment_.super.hideProgress();
            }

        }
        , 0L);
    }

    @Override
    void requestWeather() {
        // Moves the parent's network call off the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                WeatherFragment_.super.requestWeather();
            }

        }
        );
    }

}
