/*
 * Edits the user's news preferences: image loading, hot-news push and article text size. On view
 * setup it shows a loading dialog and asks the setting manager for the stored settings;
 * onSettingsResult then fills the controls or confirms a save. Each switch's state lives in its
 * ImageView tag, on or off, and some changes pass through a confirmation dialog before the tag
 * flips. The save button turns the tags and the checked radio button into a request sent through
 * the same manager.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.NewsSettingRequest;
import com.prinomex.bean.Response;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_news_settings)
public class NewsSettingActivity extends BaseActivity {

	@Bean
	NewsSettingManager settingManager;
	@ViewById
	ImageView pushHotNewsSwitch;
	@ViewById
	ImageView onlyLoadImageSwitch;
	@ViewById
	RadioGroup textSizeGroup;

	private boolean noImageMode;
	/**
	 * Last accepted text-size button id; the big-text dialog's listener re-checks it to restore
	 * the earlier choice.
	 */
	private int checkedTextSizeId;

	/**
	 * Records the layout's default checked size before loading, so a first pick of large text is
	 * compared against it.
	 */
	@AfterViews
	void afterViews() {
		setupActionBar(getString(R.string.news_setting), true, R.drawable.v2_btn_save, -1, -1, false);
		textSizeGroup.setOnCheckedChangeListener(textSizeListener);
		checkedTextSizeId = textSizeGroup.getCheckedRadioButtonId();
		loadingDialog.show();
		settingManager.requestSettings(this, 0);
	}

	/**
	 * With isNew false only a save-success toast shows. With isNew true the image switch and size
	 * group are filled from the manager. In both cases the push switch is refreshed, all with
	 * isInit true so no dialog appears.
	 */
	@UiThread
	public void onSettingsResult(boolean success, Response<?> response, boolean isNew) {
		loadingDialog.dismiss();
		if (success) {
			if (!isNew) {
				ToastMaster.makeText(this, getString(R.string.tips_save_success), Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			} else {
				// The switch shows no-image mode, which is the inverse of isNeedLoadImage for type
				// 0.
				noImageMode = !settingManager.isNeedLoadImage(this, 0);
				updateSwitch(onlyLoadImageSwitch, noImageMode, true);
				int textSize = settingManager.getTextSizeType();
				//先置空, 再修改, 防止出现重复设置的问题
				textSizeGroup.setOnCheckedChangeListener(null);
				// Maps textSizeLarge to big, textSizeDefault to middle and any other value to
				// small.
				textSizeGroup.check(textSize == NewsSettingManager.textSizeLarge ? R.id.big : textSize == NewsSettingManager.textSizeDefault ? R.id.middle : R.id.small);
				textSizeGroup.setOnCheckedChangeListener(textSizeListener);
				// Kept in step with the programmatic check, because the listener was detached
				// while it happened.
				checkedTextSizeId = textSizeGroup.getCheckedRadioButtonId();
			}
			updateSwitch(pushHotNewsSwitch, settingManager.isAllowNotification(), true);
		} else if (response != null) {
			ExceptionUtil.handleExceptionCode(response);
		}
	}

	/**
	 * Turning no-image mode on takes effect only when the dialog's listener sets the switch on;
	 * until then the tag is unchanged.
	 */
	private void showNoImageDialog() {
		String title = getString(R.string.setting_no_image_tips);
		CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onlyLoadImageSwitch.setImageResource(R.drawable.on);
				onlyLoadImageSwitch.setTag("on");
			}
		}, title, false);
		dialog.show();
	}

	/**
	 * In the same way, turning hot-news push off waits for the dialog's listener.
	 */
	private void showRecommendDialog() {
		String title = getString(R.string.setting_recommend_tips);
		CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushHotNewsSwitch.setImageResource(R.drawable.off);
				pushHotNewsSwitch.setTag("off");
			}
		}, title, false);
		dialog.show();
	}

	/**
	 * The listener given after the null re-checks the previous size button; the resulting change
	 * event then just stores that id again. Touching outside does not close the dialog.
	 */
	private void showBigTextDialog() {
		String title = getString(R.string.setting_big_word_tips);
		CCXDialog dialog = new CCXDialog(this, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton rb = (RadioButton) textSizeGroup.findViewById(checkedTextSizeId);
				rb.setChecked(true);
			}
		}, title, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setSupportBackKey(false);
		dialog.show();
	}

	/**
	 * Choosing big from another size opens the confirmation and leaves checkedTextSizeId
	 * unchanged. Any other choice is stored straight away. Example: from middle, tapping big shows
	 * the dialog while checkedTextSizeId stays at middle.
	 */
	private RadioGroup.OnCheckedChangeListener textSizeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.big && checkedTextSizeId != checkedId) {
				showBigTextDialog();
			} else {
				checkedTextSizeId = checkedId;
			}
		}
	};

	/**
	 * Both open the channel screen; channelType 0 or 1 selects which list it shows.
	 */
	public void toMyChannel(View v) {
		ChannelActivity_.createIntentBuilder(this).channelType(0).start();
	}

	public void toWechatChannel(View v) {
		ChannelActivity_.createIntentBuilder(this).channelType(1).start();
	}

	/**
	 * Save button: each switch's on tag becomes X and off an empty string. The loading dialog
	 * shown here is dismissed in onSettingsResult.
	 */
	@Override
	public void clickRight(View v) {
		loadingDialog.show();
		NewsSettingRequest request = new NewsSettingRequest();
		request.ID = UserUtil.getCurrentUserID();
		request.No_pic = isSwitchOn(onlyLoadImageSwitch) ? "X" : "";
		request.Notification = isSwitchOn(pushHotNewsSwitch) ? "X" : "";
		request.Big_word = getTextSizeValue();
		settingManager.saveNewsSettingsToServer(this, request, 0);
	}

	/**
	 * Reads the radio group directly rather than checkedTextSizeId; no selection (-1) falls to the
	 * last branch and sends S.
	 */
	private String getTextSizeValue() {
		int selectedId = textSizeGroup.getCheckedRadioButtonId();
		if (selectedId == R.id.big) {
			return "X";
		} else if (selectedId == R.id.middle) {
			return "";
		} else {
			return "S";
		}
	}

	/**
	 * With isInit true the image and tag are set directly. A user toggle (isInit false) that turns
	 * image mode on or push off opens a dialog instead.
	 */
	private void updateSwitch(ImageView switchImage, boolean on, boolean isInit) {
		int id = switchImage.getId();
		if (on) {
			if (id == R.id.onlyLoadImageSwitch && !isInit) {
				showNoImageDialog();
			} else if (id == R.id.bigger_text && !isInit) {
				showBigTextDialog();
			} else {
				switchImage.setImageResource(R.drawable.on);
				switchImage.setTag("on");
			}
		} else {
			if (id == R.id.pushHotNewsSwitch && !isInit) {
				showRecommendDialog();
			} else {
				switchImage.setImageResource(R.drawable.off);
				switchImage.setTag("off");
			}
		}
	}

	private boolean isSwitchOn(ImageView switchImage) {
		// String.valueOf turns a missing tag into the text null, so an untagged switch counts as
		// off.
		return "on".equals(String.valueOf(switchImage.getTag()));
	}

	/**
	 * Inverts the view's tag: on becomes a request for off, and anything else, including no tag, a
	 * request for on.
	 */
	public void clickSlipButton(View v) {
		String tag = (String) v.getTag();
		boolean on = !"on".equals(tag);
		updateSwitch((ImageView) v, on, false);
	}
}
