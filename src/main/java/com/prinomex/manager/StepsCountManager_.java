/*
 * Provides the single StepsCountManager instance. The first getInstance_ call builds it around the
 * application context and injects the sensor manager and context; later calls return that same
 * object whatever context they pass.
 */
package com.prinomex.manager;

import android.content.Context;
import android.hardware.SensorManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StepsCountManager_
        extends StepsCountManager {

    private Context appContext;
    private static StepsCountManager_ instance;

    private StepsCountManager_(Context context) {
        appContext = context;
    }

    public static StepsCountManager_ getInstance_(Context context) {
        if (instance == null) {
            // The view-change notifier is cleared while the bean is built and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new StepsCountManager_(context.getApplicationContext());
            instance.initBean();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initBean() {
        sensorManager = ((SensorManager) appContext.getSystemService("sensor"));
        context = appContext;
    }

}
