/*
 * Shows one group's details and lets the user join or leave it. afterViews puts up a blurred
 * default background and a loading dialog, then asks XXZManager for the detail of groupId; a
 * non-null result is kept in groupDetail and bound to the views. groupDetail is the shared state
 * read by the members button, submit and toggleJoin. A Join value that is empty or null means not
 * joined. After a successful join or leave request, toggleJoin changes Follow and Join locally,
 * refreshes the button and count, and posts a join-changed event carrying the new count and
 * status.
 */
package com.prinomex.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GroupDetail;
import com.prinomex.bean.GroupItem;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.XXZManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.GlideCircleTransform;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xxz_detail)
public class GroupDetailActivity extends BaseActivity {

	@ViewById(R.id.bg)
	protected ImageView background;
	@ViewById(R.id.icon)
	protected ImageView icon;
	@ViewById(R.id.name)
	protected TextView name;
	@ViewById(R.id.charm)
	protected TextView charm;
	@ViewById(R.id.members)
	protected TextView members;
	@ViewById(R.id.life)
	protected TextView life;
	@ViewById(R.id.content)
	protected TextView content;
	@ViewById(R.id.submit)
	protected TextView submitButton;

	@Extra
	long groupId;
	@Bean
	XXZManager xxzManager;

	private GroupDetail groupDetail;

	@AfterViews
	void afterViews() {
		MobclickAgent.onEvent(this, "event_come_in_group_detail_count");
		setupActionBar("小组详情", true, R.drawable.icon_text_members, -1, -1, false);
		loadDefaultBackground();
		// Both callbacks dismiss this dialog, whether the request succeeds or fails.
		loadingDialog.show();

		IDataCallBack<GroupDetail> callBack = new IDataCallBack<GroupDetail>() {
			@Override
			public void onSuccess(GroupDetail detail) {
				handleDetail(detail);
			}

			public void handleDetail(GroupDetail detail) {
				loadingDialog.dismiss();
				// A null detail leaves groupDetail null, so later taps on submit or the members
				// button only show the data-error toast.
				if (detail == null) {
					showWarnToastLong("数据错误，请稍后再试！");
					return;
				}
				groupDetail = detail;
				bindDetail(detail);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				loadingDialog.dismiss();
				// With an empty error message the dialog closes without any toast.
				if (!TextUtils.isEmpty(errorMsg)) {
					showWarnToastLong(errorMsg);
				}
			}
		};
		xxzManager.getGroupDetail(callBack, groupId);
	}

	private void loadDefaultBackground() {
		// Placeholder shown until the group icon arrives; loadBackground later loads into the same
		// view with the same blur.
		Glide.with(this).load(R.drawable.icon_home_mine_defalut_bg)
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 4)))
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(background);
	}

	private void loadBackground(final GroupDetail detail) {
		// Glide.with throws on a destroyed activity, so a detail that arrives after the activity
		// is gone is not loaded.
		if (isActivityIsDestroyed())
			return;
		String iconUrl = detail.Group_icon;
		Glide.with(this)
				.load(iconUrl)
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 4)))
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(background);
	}

	private void bindDetail(GroupDetail detail) {
		name.setText(detail.Group_name);

		loadBackground(detail);

		// The same destroyed check guards the round icon load.
		if (!isActivityIsDestroyed())
			Glide.with(this)
				.load(detail.Group_icon)
				.apply(new RequestOptions().transform(new GlideCircleTransform(this, true)))
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(icon);
		// Concatenating with "" passes text, so setText does not treat a number as a string
		// resource id.
		charm.setText(detail.Charm + "");
		members.setText(detail.Follow + "");
		life.setText(detail.Life + "");
		content.setText(detail.Desc);

		// The join button reflects the membership flag from the server.
		updateJoinButton(detail.Join);
	}

	private void refreshFollowCount() {
		members.setText(groupDetail.Follow + "");
	}

	private void updateJoinButton(String join) {
		submitButton.setVisibility(View.VISIBLE);
		// Example: Join "" shows "加入小组" (join) with the normal style; any non-empty Join, such as
		// "X", shows "退出小组" (leave) with the red style.
		if (TextUtils.isEmpty(join)) {
			submitButton.setText("加入小组");
			submitButton.setBackgroundResource(R.drawable.v2_btn_map_search_selector);
		} else {
			submitButton.setText("退出小组");
			submitButton.setBackgroundResource(R.drawable.v2_btn_red_selector);
		}
	}

	@Override
	public void clickRight(View v) {
		// groupDetail stays null until a non-null detail has loaded.
		if (groupDetail == null) {
			showWarnToastLong("数据异常，请稍后再试");
			return;
		}
		MobclickAgent.onEvent(this, "event_target_click_members");
		GroupMembersActivity_.intentFor(this).setGroupDetail(groupDetail).start();
	}

	private void toggleJoin() {
		// The direction is captured before the request and is final so the anonymous callback can
		// read it; groupDetail.Join itself is changed inside that callback.
		final boolean notJoined = TextUtils.isEmpty(groupDetail.Join);
		loadingDialog.show();

		IDataCallBack<Map<String, Object>> joinCallback = new IDataCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> result) {
				handleJoinResult(result);
			}

			public void handleJoinResult(Map<String, Object> result) {
				loadingDialog.dismiss();

				// The count is changed locally instead of reloading: Follow 12 with notJoined
				// becomes 13 and Join "X"; leaving from 12 gives 11 and Join "".
				if (notJoined) {
					groupDetail.Follow++;
					groupDetail.Join = "X";
				} else {
					groupDetail.Follow--;
					groupDetail.Join = "";
				}
				// Read after the toggle, so an empty Join here means the user has just left.
				boolean isLeave = TextUtils.isEmpty(groupDetail.Join);
				updateJoinButton(groupDetail.Join);
				refreshFollowCount();
				showTipsToastLong(isLeave ? "成功退出小组！" : "成功加入小组！");

				// 通知加入状态和小组人数的变化
				CCXEvent event = CCXEvent.GeneralEvent.EVENT_JOIN_CHANGED;
				// The event is given a message whose obj is a GroupItem holding the id, new count
				// and join flag, so subscribers can update their own copies of this group.
				Message message = Message.obtain();
				GroupItem item = new GroupItem();
				item.Group_id = groupId;
				item.Follow = groupDetail.Follow;
				item.isJoin = !TextUtils.isEmpty(groupDetail.Join);
				message.obj = item;
				event.setMessage(message);
				eventBus.post(event);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				loadingDialog.dismiss();
				if (!TextUtils.isEmpty(errorMsg)) {
					showWarnToastLong(errorMsg);
				}
			}
		};

		// notJoined true asks to join and false asks to leave.
		xxzManager.postJoinGroup(joinCallback, groupId, notJoined);
	}

	public void submit(View v) {
		if (groupDetail == null) {
			showWarnToastLong("数据异常，请稍后再试");
			return;
		}

		// Leaving needs confirmation in a dialog first; joining runs at once.
		if (!TextUtils.isEmpty(groupDetail.Join)) {
			CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleJoin();
				}
			}, "退出了该小组后，您将不能在小组内发帖，确定退出？", false);
			dialog.show();
		} else {
			MobclickAgent.onEvent(this, "event_join_group_from_detail");
			toggleJoin();
		}
	}
}
