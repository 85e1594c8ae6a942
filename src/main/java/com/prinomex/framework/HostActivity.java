/*
 * Proxy activity that the system actually starts. In onCreate it asks HostHelper to load the
 * plugin class named in its intent, then forwards each lifecycle, key, result and configuration
 * callback to that instance. When loading fails it shows an error layout and behaves as an
 * ordinary activity. It also logs how long the plugin screen was shown, taking a timestamp in
 * onResume and logging it with a second one in onStop.
 */
package com.prinomex.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.prinomex.R;
import com.prinomex.manager.UserLogManager;
import com.prinomex.util.CCXUtil;

/**
 * 宿主Activity
 */
public class HostActivity extends BaseFrameworkActivity {
    private IActivityAdapter iActivity;
    private String startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iActivity = HostHelper.getIActivityByIntent(this, getIntent());
        if (iActivity == null) {
            // HostHelper swaps in the plugin context before it tries the load, so the context is
            // cleared here to inflate plugin_error from the host's own resources.
            setContext(null);
            setContentView(R.layout.plugin_error);
        } else {
            iActivity.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (iActivity != null) {
            iActivity.onRestart();
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        //返回插件类所在的类加载器
        if (iActivity != null) {
            // Classes the plugin refers to are then resolved through the DexClassLoader that
            // loaded it, whose parent is the host's loader.
            return iActivity.getClass().getClassLoader();
        } else {
            return super.getClassLoader();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        if (iActivity != null) {
            iActivity.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iActivity != null) {
            iActivity.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iActivity != null) {
            iActivity.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        String targetIntent = getIntent().getStringExtra(FrameworkConstants.EXTR_TARGET_ACTIVITY);
        if (!TextUtils.isEmpty(targetIntent)) {
            String endTime = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
            // Logs the simple class name of the target, so "a.b.MainScreen" becomes "MainScreen",
            // paired with the start time taken at the latest onResume.
            UserLogManager.addLog(targetIntent.substring(targetIntent.lastIndexOf(".") + 1), startTime, endTime);
        }
        if (iActivity != null) {
            iActivity.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iActivity != null) {
            iActivity.onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (iActivity != null) {
            iActivity.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (iActivity != null) {
            // Back is handled here instead of by the plugin's onKeyDown, so it always reaches
            // onBackPressed and from there the plugin.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
            return iActivity.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (iActivity != null) {
            iActivity.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (iActivity != null) {
            iActivity.onAttachedToWindow();
        }
    }

    @Override
    public void onBackPressed() {
        if (iActivity != null) {
            // The plugin decides what back does; IActivityAdapter's version finishes this host
            // activity.
            iActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
