/*
 * Receives pass-through push messages from the Xiaomi push SDK and hands any non-empty content to
 * the shared processor, tagged with source 1 and the message's notified flag, before the base
 * receiver runs.
 */
package com.prinomex.push;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送消息接收器
 * 
 */
public class MIMessageReceiver extends PushMessageReceiver {

    // 接收服务器推送的透传消息
	@Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            PushMessageProcessor.getInstance(context).handlePushMessage(message.getContent(),
                    context, 1, message.isNotified());
        }
        super.onReceiveMessage(context, message);
    }

}
