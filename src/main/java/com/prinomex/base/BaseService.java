/*
 * Base service whose logger is named after the runtime subclass; onBind returns null, so binding
 * is refused unless a subclass overrides it.
 */
package com.prinomex.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prinomex.util.MyLogger;

/**
 * 功能：基类 服务
 */
public class BaseService extends Service {

    protected MyLogger logger = MyLogger.getLogger(this.getClass().getSimpleName());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
