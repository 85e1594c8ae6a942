/*
 * Base class for plugin activities that can run either as an ordinary activity or inside
 * HostActivity. Once setHostActivity supplies a host, the lifecycle methods skip the framework's
 * own work, because this instance was created by reflection and the system does not drive it. In
 * that mode finish, view lookup, content views and launches are sent to the host instead. Without
 * a host, each method defers to the superclass.
 */
package com.prinomex.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * 插件Activity基类
 */
public class IActivityAdapter extends BaseActivityAdapter {
    private BaseFrameworkActivity mActivity;

    public IActivityAdapter() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (null == mActivity) {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == mActivity) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a host this returns false without calling the superclass, so HostActivity's
        // onKeyDown reports the key as unhandled.
        return (null == mActivity) && super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        if (null == mActivity) {
            super.onResume();
        }
    }

    protected Activity getHostActivity() {
        // Gives plugin code the activity that is actually running: the host when there is one.
        return (null == mActivity) ? this : mActivity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null == mActivity) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStop() {
        if (null == mActivity) {
            super.onStop();
        }
    }

    @Override
    public void onPause() {
        if (null == mActivity) {
            super.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (null == mActivity) {
            super.onRestart();
        }
    }


    @Override
    public void onAttachedToWindow() {
        if (null == mActivity) {
            super.onAttachedToWindow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null == mActivity) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null == mActivity) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void finish() {
        if (null == mActivity) {
            super.finish();
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        if (null == mActivity) {
            super.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (null == mActivity) {
            super.onBackPressed();
        } else {
            // In a hosted plugin, back closes the whole host activity instead of running the
            // default back handling.
            mActivity.finish();
        }
    }

    public void setHostActivity(BaseFrameworkActivity hostActivity) {
        mActivity = hostActivity;
    }

    @Override
    public View findViewById(int viewId) {
        if (null == mActivity) {
            return super.findViewById(viewId);
        } else {
            return mActivity.findViewById(viewId);
        }
    }

    @Override
    public void setContentView(View view) {
        if (null == mActivity) {
            super.setContentView(view);
        } else {
            mActivity.setContentView(view);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        if (null == mActivity) {
            super.setContentView(layoutResID);
        } else {
            // This sets the host's content view. Because HostHelper gave the host the plugin's
            // UiContext, the layout ID is inflated from the plugin APK.
            mActivity.setContentView(layoutResID);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (null == mActivity) {
            super.startActivity(intent);
        } else {
            // Calls the two-argument version in BaseActivityAdapter, which rewrites an explicit
            // intent into a HostActivity launch started from the host.
            super.startActivity(intent, mActivity);
        }
    }

    @Override
    public ComponentName startService(Intent intent) {
        if (null == mActivity) {
            return super.startService(intent);
        } else {
            super.startService(intent, mActivity);
            // When hosted, no ComponentName is returned because the system is asked to start
            // HostService, not the target.
            return null;
        }
    }
}
