// Stand-in for Tencent COS v4's Task: one running upload, which can be cancelled.
package com.tencent.cos.task;

import java.net.HttpURLConnection;

public class Task {

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
