/*
 * Service base with a logger named after the concrete class; onBind returns null, so clients
 * cannot bind to it.
 */
package com.prinomex.old.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prinomex.old.util.Logger;

public class BaseService extends Service {
    protected Logger logger;
    
    public BaseService() {
        logger = Logger.getLogger(getClass().getSimpleName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
