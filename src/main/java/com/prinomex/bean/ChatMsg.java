/*
 * Holds one chat message and orders messages by Chat_id.
 */
package com.prinomex.bean;

import java.util.Comparator;

public class ChatMsg implements Comparator<ChatMsg> {
    public static final String TYPE_TEXT="T";
    public static final String TYPE_IMAGE="I";
    public long Chat_id;//	对话ID
    public long ID_f;//	发送者ID
    public long ID_t;//	接收者ID
    public String Content;//	消息内容
    public String Type;//	消息类型：T-文字，I-图片
    public String Timestamp;//	消息时间
    public String Alert;//	弹窗提示消息
    public String Unread;

    /**
     * Uses explicit comparisons instead of subtraction, so long ids keep their order. For example,
     * ids 7 and 9 give -1, and equal ids give 0.
     */
    @Override
    public int compare(ChatMsg o1, ChatMsg o2) {
        return o1.Chat_id < o2.Chat_id ? -1 : (o1.Chat_id == o2.Chat_id ? 0 : 1);
    }
}
