/*
 * Process-wide registry of running plugin services, keyed by target class name. HostService passes
 * each start intent to startService, which either re-delivers it to an existing instance or loads,
 * registers and creates a new one. stopService removes one service, and onDestroy destroys them
 * all and discards the singleton. Start, stop and destroy run under a per-instance lock, while the
 * broadcast callbacks iterate the concurrent map without it.
 */
package com.prinomex.framework;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ServiceManager {
    private ConcurrentMap<String, IServiceAdapter> mServiceMap;
    private static volatile ServiceManager mServiceManager;
    /**
     * A zero-length array used only as a monitor. Because it belongs to the instance, a manager
     * rebuilt after onDestroy gets a fresh lock.
     */
    private final byte[] lock = new byte[0];

    private ServiceManager() {
    }

    /**
     * Double-checked creation on a volatile field. The map is filled in before the instance is
     * published, so any thread that sees a non-null instance also sees its map.
     */
    public static ServiceManager getInstance() {
        if (null == mServiceManager) {
            synchronized (ServiceManager.class) {
                if (null == mServiceManager) {
                    ServiceManager manager = new ServiceManager();
                    manager.mServiceMap = new ConcurrentHashMap<String, IServiceAdapter>();
                    mServiceManager = manager;
                }
            }
        }

        return mServiceManager;
    }

    public boolean isExist(String className) {
        if (mServiceMap == null) {
            return false;
        }
        return mServiceMap.containsKey(className);
    }

    public IServiceAdapter getIServiceByName(String className) {
        if (isExist(className)) {
            return mServiceMap.get(className);
        }
        return null;
    }

    public void startService(Intent intent, HostService hostService) {
        synchronized (lock) {
            if (null == intent) {
                return;
            }

            String className = intent.getStringExtra(FrameworkConstants.EXTR_TARGET_SERVICE);
            if (isExist(className)) {
                // Repeat starts reach the existing instance with flags 2 and startId -1, and
                // onCreate is not called again.
                IServiceAdapter iServiceAdapter = mServiceMap.get(className);
                //已经启动，直接调用onStartCommand
                iServiceAdapter.onStartCommand(intent, 2, -1);
            } else {
                IServiceAdapter iServiceAdapter = HostHelper.getIService(hostService, intent);
                if (null != iServiceAdapter) {
                    mServiceMap.put(className, iServiceAdapter);
                    // The host service is attached after registration and before onCreate, so
                    // getHostService is non-null inside the plugin's onCreate.
                    iServiceAdapter.setHostService(hostService);
                    //调用onCreate，然后再调用onStartCommand
                    iServiceAdapter.onCreate();
                    iServiceAdapter.onStartCommand(intent, 1, -1);
                }
            }
        }
    }

    private boolean isExistIService() {
        return (null != mServiceMap) && (!mServiceMap.isEmpty());
    }

    public void onLowMemory() {
        if (isExistIService()) {
            Collection<IServiceAdapter> values = mServiceMap.values();
            // Iterating ConcurrentHashMap values is weakly consistent, so services added or
            // removed during the loop may or may not be notified.
            for (IServiceAdapter serviceAdapter : values) {
                serviceAdapter.onLowMemory();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (isExistIService()) {
            Collection<IServiceAdapter> values = mServiceMap.values();
            for (IServiceAdapter serviceAdapter : values) {
                serviceAdapter.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onTrimMemory(int level) {
        if (isExistIService()) {
            Collection<IServiceAdapter> values = mServiceMap.values();
            for (IServiceAdapter serviceAdapter : values) {
                serviceAdapter.onTrimMemory(level);
            }
        }
    }

    public void onDestroy() {
        synchronized(lock) {
            if (isExistIService()) {
                Collection<IServiceAdapter> values = mServiceMap.values();
                for (IServiceAdapter serviceAdapter : values) {
                    serviceAdapter.onDestroy();
                }
                mServiceMap.clear();
            }
            // After this, isExist returns false and the broadcast callbacks do nothing until
            // getInstance builds a new manager.
            mServiceMap = null;
            mServiceManager = null;
        }
    }

    public void stopService(String targetService) {
        synchronized (lock) {
            IServiceAdapter iServiceAdapter = mServiceMap.get(targetService);
            if (iServiceAdapter != null) {
                // The plugin's onDestroy runs before the entry is removed, so it can still be
                // looked up by name during teardown.
                iServiceAdapter.onDestroy();
                mServiceMap.remove(targetService);
            }
        }
    }
}
