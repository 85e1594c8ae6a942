/*
 * Holds a list of ChatListItem entries.
 */
package com.prinomex.bean;

import java.util.List;

public class ChatList {
    public List<ChatListItem> List;//	消息列表
}
