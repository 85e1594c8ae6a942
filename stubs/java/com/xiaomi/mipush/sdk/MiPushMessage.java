// Stand-in for Xiaomi push's MiPushMessage: one pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;
    private boolean notified;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /** True when the message was shown as a notification. */
    public boolean isNotified() { return notified; }
    public void setNotified(boolean notified) { this.notified = notified; }
}
