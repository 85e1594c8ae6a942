/*
 * Turns a chat's messages into list rows: convertToElements sorts the messages in place, then
 * walks them once, adding optional time-line rows, one bubble per image or text message, and one
 * row per alert piece. Messages whose ID_f equals the current user become right-side items; the
 * rest become left-side items carrying the chat's face URL.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMsgs {
	public ArrayList<ChatMsg> List;
	public String Name;
	public String Icon;
	public String Favicon;

	public List<QuestionElement> convertToElements(boolean hideTimestamp, String handledDoctorUrl) {
		if (List == null) {
			return null;
		}
		List<QuestionElement> result = new ArrayList<>();
		// Sorting mutates List itself, with a ChatMsg instance as the Comparator.
		Collections.sort(List, new ChatMsg());
		Long currentUserId = UserUtil.getCurrentUserID();
		// A non-empty handledDoctorUrl replaces the face URL built from Icon and Favicon for every
		// left-side item.
		String url = TextUtils.isEmpty(handledDoctorUrl) ? UserUtil.getFaceUrl(Icon, Favicon) : handledDoctorUrl;
		String lastTimestamp = "";

		for (ChatMsg msg : List) {
			String currentTimestamp = msg.Timestamp;
			// A time line goes before the first message and before any message more than 1800000
			// from the previous one by getTimeDistance.
			if (!hideTimestamp && (TextUtils.isEmpty(lastTimestamp) || CCXUtil.getTimeDistance(msg.Timestamp, lastTimestamp, "yyyy-MM-dd HH:mm:ss.SSS") > 1800000L)) {
				//生成时间线
				ElementDate timeLine = new ElementDate();
				// Keeps the text before the first dot, dropping the ".SSS" part of the expected
				// pattern.
				timeLine.date = currentTimestamp.substring(0, currentTimestamp.indexOf("."));
				timeLine.chatId = msg.Chat_id;
				result.add(timeLine);
			}
			long msgId = msg.ID_f;

			if (currentUserId == msgId && "I".equals(msg.Type)) {//图片数据
				ElementRightImage rightImange = new ElementRightImage();
				rightImange.imageUrl = msg.Content;
				rightImange.chatId = msg.Chat_id;
				rightImange.timestamp = msg.Timestamp;
				result.add(rightImange);
			} else if (currentUserId == msgId && "T".equals(msg.Type)) {//文本数据
				ElementRightText rightText = new ElementRightText();
				rightText.text = msg.Content;
				rightText.timestamp = msg.Timestamp;
				rightText.chatId = msg.Chat_id;
				result.add(rightText);
			} else if (currentUserId != msgId && "I".equals(msg.Type)) {
				ElementLeftImage leftImange = new ElementLeftImage();
				leftImange.imageUrl = msg.Content;
				leftImange.doctorFaceUrl = url;
				leftImange.chatId = msg.Chat_id;
				leftImange.timestamp = msg.Timestamp;
				result.add(leftImange);
			} else if (currentUserId != msgId && "T".equals(msg.Type)) {
				ElementLeftText leftText = new ElementLeftText();
				leftText.text = msg.Content;
				leftText.timestamp = msg.Timestamp;
				leftText.doctorFaceUrl = url;
				leftText.chatId = msg.Chat_id;
				result.add(leftText);
			}

			// Also runs for message types that got no bubble; an Alert of "a|b" gives two alert
			// rows after the bubble.
			if (!TextUtils.isEmpty(msg.Alert)) {
				String[] alertStrings = msg.Alert.split("\\|");
				for (String alertString : alertStrings) {
					ElementAlert elementAlert = new ElementAlert();
					elementAlert.text = alertString;
					elementAlert.chatId = msg.Chat_id;
					elementAlert.timestamp = msg.Timestamp;
					result.add(elementAlert);
				}
			}
			// Gaps are measured from the previous message, not from the last time line drawn.
			lastTimestamp = currentTimestamp;
		}
		return result;
	}
}
