/*
 * Static helpers that each decide from one server value whether to show a CCXDialog, show it, and
 * return true if they did, so a caller can stop its normal flow. The fields hold a comment
 * response; Security and Need_read are the strings the first two helpers test, and the third tests
 * an integer result code.
 */
package com.prinomex.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.ActivityManager;
import com.prinomex.ui.XYQHomeActivity;
import com.prinomex.ui.XYQHomeActivity_;
import com.prinomex.ui.XYQListActivity;
import com.prinomex.ui.XYQListActivity_;
import com.prinomex.ui.custom.CCXDialog;

import java.util.Stack;

public class CommentResult {
	public long Comment_id;
	public long Notify_of;
	public String New_comment;
	public String Need_read;
	public String Security;

	/**
	 * Any non-empty security value shows the same fixed notice; the value's content is not used,
	 * and the dialog has no click action.
	 */
	public static boolean toggleShowTips(Activity activity, String security) {
		if (!TextUtils.isEmpty(security)) {
			CCXDialog dialog = new CCXDialog(activity, null, R.drawable.icon_text_known,
					"\u5fc3\u53cb\u5708\u8bc4\u8bba\u662f\u9762\u5411\u516c\u4f17\u7684\u516c\u5f00\u53d1\u8a00\uff0c\u4e3a\u4e86\u4fdd\u62a4\u60a8\u7684\u9690\u79c1\u5b89\u5168\uff0c\u6211\u4eec\u5c4f\u853d\u4e86\u60a8\u7684\u5fae\u4fe1\u53f7/\u624b\u673a\u53f7\u7b49\uff0c\u5982\u6709\u9700\u8981\uff0c\u60a8\u53ef\u4ee5\u70b9\u51fb\u5fc3\u53cb\u7684\u7528\u6237\u540d\uff0c\u901a\u8fc7\u79c1\u4fe1\u548c\u5fc3\u53cb\u53d1\u8d77\u8fdb\u4e00\u6b65\u7684\u4ea4\u6d41\u3002",
					true);
			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * The dialog text is needRead itself; confirming replays a click on replyButton, so the reply
	 * flow runs again through that button's own listener.
	 */
	public static boolean toggleShowNeedReadTips(Activity activity, String needRead, View replyButton) {
		if (!TextUtils.isEmpty(needRead)) {
			CCXDialog dialog = new CCXDialog(activity,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							replyButton.performClick();
						}
					}, null, R.drawable.icon_text_sure, R.drawable.icon_text_no, needRead, false);
			dialog.show();
			return true;
		}
		return false;
	}

	public static boolean toggleShowFreqTips(final BaseActivity activity, int result) {
		// Code 258 is the only one handled; activity.dialog is dismissed first so it does not stay
		// open behind the new notice.
		if (result == 258) {//评论限定时间，需提示，并跳转
			activity.dialog.dismiss();
			CCXDialog dialog = new CCXDialog(activity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Stack<Activity> activityStack = ActivityManager.getSXActivityManager().getActivityStack();
					// Scans from the top of the stack down, so the nearest home or list screen
					// wins; if neither is on the stack, the click does nothing.
					for (int i = activityStack.size() - 1; i >= 0; i--) {
						Activity stackActivity = activityStack.get(i);
						if (stackActivity instanceof XYQHomeActivity) {
							XYQHomeActivity xyHomeAct = (XYQHomeActivity) stackActivity;
							// FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above a
							// matching instance already in the task instead of stacking a new one;
							// user id and name are copied from the found instance.
							XYQHomeActivity_.intent(activity).userId(xyHomeAct.getHomeUserId())
									.userName(xyHomeAct.getUserName()).flags
									(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
							break;
						} else if (stackActivity instanceof XYQListActivity) {
							XYQListActivity_.intent(activity).flags(Intent
									.FLAG_ACTIVITY_CLEAR_TOP).start();
							break;
						}
					}
				}
			}, R.drawable.icon_text_well,
					"\u8bc4\u8bba\u5931\u8d25\u5566\uff01\u60a8\u53d1\u8868\u8bc4\u8bba\u592a\u5feb\u5566~~\u8ba4\u771f\u9605\u8bfb\u540e\u518d\u8bc4\u8bba\uff0c\u66f4\u793c\u8c8c\u54e6\uff01",
					true);
			dialog.show();
			return true;
		}
		return false;
	}
}
