/*
 * Lets the current user edit their profile (name, phone, age, gender, avatar, and a password while
 * the profile is not yet filled) and switch to the other role. onCreate fills the form from the
 * stored User and loads the user setting in the background; onUserSettingLoaded then decides
 * whether the role-change button and which tip appear. The save button validates the form, and
 * saveUserInfo either modifies an existing user or submits the first-time info with a password
 * digest; UI-thread callbacks update the local User and finish. The inherited progressDialog is
 * shown before each background request and dismissed or cancelled in its callback.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.PostUser;
import com.prinomex.bean.Response;
import com.prinomex.bean.UserSetting;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ExitAppManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DesCipher;
import com.prinomex.secure.DigestUtil;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.RegexUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity
@SuppressLint("InflateParams")
public class ChildInfoActivity extends BaseActivity {
	
	@ViewById
	View passwordLayout;

	@ViewById
	EditText passwordInput, nameInput;

	@ViewById
	ImageView avatarView;

	@ViewById
	EditText ageInput, phoneInput;

	@ViewById
	TextView nameTipView, phoneTipView, passwordTipView, roleTipView;

	@ViewById
	ImageButton roleButton;

	@ViewById
	View genderLayout;

	@ViewById
	RadioGroup genderGroup;

	/**
	 * Injected by field name; the role templates contain the word "other", which is replaced with
	 * the other role's name before display.
	 */
	@StringRes
	String roleTipToMonitor, roleTipToTarget, roleTipNoRoleChangeForTarget,
			roleTipNoRoleChangeFilled, deleteRelationshipTipForTarget,
			deleteRelationshipTipForMonitor;

	@RestService
	UserMethod userMethod;

	@Bean
	CCXRestErrorHandler restErrorHandler;

	/**
	 * The stored user record; form values are written onto it before saving, and it is updated
	 * locally once the server accepts the change.
	 */
	User currentUser;

	private boolean isTarget = false;

	/**
	 * Captured once in onCreate; it decides whether the password row is shown and which endpoint
	 * saveUserInfo calls.
	 */
	private boolean infoFilled;

	/**
	 * Index into UserUtil.faceResources; it is saved as the user's icon string, and the picker
	 * dialog lays out twelve faces (indices 0 to 11).
	 */
	private int selectedFaceIndex = 0;

	/**
	 * selectedFaceView remembers the highlighted face so that a new pick can clear it, even when
	 * it sits in another row.
	 */
	private View selectedFaceView, faceDialogView;

	private Dialog faceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTarget = UserUtil.isTarget();
		// Injected view fields are only usable once the content view is set, so everything that
		// touches views comes after this call.
		setContentView(R.layout.activity_my_info_of_children);
		setupActionBar(getString(R.string.target_menu_user_info), true,
				R.drawable.v2_btn_save, -1, -1, false);
		isTarget = UserUtil.isTarget();
		infoFilled = UserUtil.theUserInfoIsFilled();
		// Returns at once; the request runs in the background and its result arrives in
		// onUserSettingLoaded.
		loadUserSetting();
		// The password is only asked for while the profile is unfilled, because saveUserInfo sends
		// it as the new password in that case.
		if (!infoFilled) {
			passwordLayout.setVisibility(View.VISIBLE);
		}
		currentUser = UserUtil.getCurrentUser();
		if (!isTarget) {
			setActionBarButtonDrawable(
					R.id.btn1,
					CCXUtil.scaleImageResource(this, R.drawable.v2_btn_save,
							2.4f));
		}
		// Must run before initFaceDialog, which highlights the face matching the selectedFaceIndex
		// set here.
		fillUserInfoFields();
		initFaceDialog();
	}

	@Click
	protected void avatarViewClicked() {
		showFaceDialog();
	}

	/**
	 * Runs the checks in order and stops at the first failure, which shows a warning and usually
	 * moves focus to the offending field. Name and phone are always required; the password is
	 * required and must have at least four characters only while the profile is unfilled.
	 */
	private boolean validateInput() {

		boolean isTarget = UserUtil.isTarget();
		String password = passwordInput.getText().toString();

		boolean inputValid = true;

		// The && short-circuits, so only the first empty required field is reported.
		inputValid = inputValid
				&& CCXUtil.validateEditTextIsEmpty(nameInput,
						R.string.register_tips_user_is_empty, isTarget);

		inputValid = inputValid
				&& CCXUtil.validateEditTextIsEmpty(phoneInput,
						R.string.register_tips_phone_is_empty, isTarget);

		if (!UserUtil.theUserInfoIsFilled()) {
			inputValid = inputValid
					&& CCXUtil.validateEditTextIsEmpty(passwordInput,
							R.string.register_tips_passw_is_empty, isTarget);
		}

		if (!inputValid)
			return false;

		// Example: a password of "abc" has length 3, so a warning is shown and the field is
		// cleared.
		if (!UserUtil.theUserInfoIsFilled() && password.length() < 4) {
			ToastMaster.makeText(this,
					R.string.register_tips_passw_length_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			passwordInput.setText("");
			passwordInput.requestFocus();
			return false;
		}

		if (!RegexUtil.isMobileNO(phoneInput.getText().toString().trim())) {
			ToastMaster.makeText(this,
					R.string.register_tips_phone_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			phoneInput.requestFocus();
			return false;
		}

		// A name that looks like a phone number must match the entered phone
		String name = nameInput.getText().toString().trim();
		// Example: name "13800000000" with phone "13900000000" is rejected; a name equal to the
		// phone is accepted. The name is trimmed but the phone is compared untrimmed.
		if (name.startsWith("1") && isDecimalNumber(name) && name.length() == 11
				&& !name.equals(phoneInput.getText().toString())) {
			ToastMaster.makeText(this,
					R.string.register_tips_use_other_phone, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			nameInput.requestFocus();
			return false;
		}

		String age = ageInput.getText().toString().trim();
		// An empty age is allowed. "0" and values above 120 are rejected, so "121" fails and "120"
		// passes.
		if (!TextUtils.isEmpty(age)
				&& (Integer.valueOf(age) > 120 || age.equals("0"))) {
			ToastMaster.makeText(this,
					R.string.register_tips_age_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			ageInput.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Inflated once and reused; the three rows give faces 0-3, 4-7 and 8-11.
	 */
	private void initFaceDialog() {
		faceDialogView = getLayoutInflater().inflate(
				R.layout.dialog_user_child_face, null);
		bindFaceGroup(R.id.group1, 0);
		bindFaceGroup(R.id.group2, 1);
		bindFaceGroup(R.id.group3, 2);
	}

	/** Binds the four face images of one row; each image is tagged with its face index. */
	private void bindFaceGroup(int groupId, int groupIndex) {
		final LinearLayout group = (LinearLayout) faceDialogView
				.findViewById(groupId);
		// One listener serves the four faces of this row. It highlights the tapped face, clears
		// the previous one, reads the index from the tag and updates the avatar, then dismisses
		// the dialog after 200 ms so the highlight can be seen.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View faceView) {
				faceView.setSelected(true);
				if (selectedFaceView != null) {
					selectedFaceView.setSelected(false);
				}
				selectedFaceView = faceView;
				selectedFaceIndex = (Integer) selectedFaceView.getTag();
				avatarView.setImageResource(UserUtil.faceResources[selectedFaceIndex]);
				group.postDelayed(new Runnable() {

					@Override
					public void run() {
						faceDialog.dismiss();
					}
				}, 200);
			}
		};
		// Each row is read by child position and must hold at least four ImageViews. Example:
		// groupIndex 2 and i 3 give index 11.
		for (int i = 0; i < 4; i++) {
			ImageView face = (ImageView) group.getChildAt(i);
			int index = groupIndex * 4 + i;
			face.setTag(index);
			// The modulo maps a stored index onto the twelve faces, so 13 highlights face 1.
			if (selectedFaceIndex % 12 == index) {
				selectedFaceView = face;
				face.setSelected(true);
			}
			face.setImageResource(UserUtil.faceResources[index]);
			face.setOnClickListener(listener);
		}
	}

	private void showFaceDialog() {
		// The dialog is created lazily on first show and reused afterwards.
		if (faceDialog == null) {
			faceDialog = new Dialog(this, R.style.dialog);
			faceDialog.setContentView(faceDialogView);
		}
		faceDialog.show();
	}

	@Background
	void loadUserSetting() {
		// The handler and root URL are set on the shared userMethod before each request, because
		// it targets a different URL per call.
		userMethod.setRestErrorHandler(restErrorHandler);
		userMethod.setRootUrl(SystemSettingManager
				.getUrlByKey("Get_user_setting"));
		onUserSettingLoaded(userMethod.getUserSetting(UserUtil
				.getCurrentUserID()));
	}

	@UiThread
	void onUserSettingLoaded(Response<UserSetting> response) {
		UserSetting userSetting = null;
		// Codes 0 and 202 both carry data. A non-empty Role_change shows the role-switch button
		// and tip, then returns, skipping the tip-only branches below.
		if (response != null
				&& (response.Code == 0 || response.Code == 202)) {
			userSetting = response.getData();
			if (userSetting != null
					&& !TextUtils.isEmpty(userSetting.Role_change)) {
				roleTipView.setText(isTarget ? roleTipToTarget
						: roleTipToMonitor);
				roleButton.setVisibility(View.VISIBLE);
				if (isTarget) {
					roleButton.setImageResource(R.drawable.v2_target_to_monitor);
				} else {
					roleButton.setImageDrawable(CCXUtil.scaleImageResource(
							this, R.drawable.v2_monitor_to_target, 2.4f));
				}
				return;
			}
		}
		String tips;
		// With code 202, an empty Role_change and an unfilled profile, the no-role-change tip is
		// shown; with code 0 or 202 and a filled profile, the filled variant is shown. Target
		// users get an empty template in both branches. Any other outcome leaves the tip
		// unchanged.
		if (response != null
				&& response.Code == 202
				&& userSetting != null
				&& TextUtils.isEmpty(userSetting.Role_change) && !infoFilled) {
			String tipTemplate = isTarget ? ""
					: roleTipNoRoleChangeForTarget;
			tips = tipTemplate.replaceAll("other",
					getString(isTarget ? R.string.monitor : R.string.target));
			roleTipView.setText(tips);
		} else if (response != null
				&& (response.Code == 202 || response.Code == 0)
				&& userSetting != null
				&& TextUtils.isEmpty(userSetting.Role_change) && infoFilled) {
			String tipTemplate = isTarget ? "" : roleTipNoRoleChangeFilled;
			tips = tipTemplate.replaceAll("other",
					getString(isTarget ? R.string.monitor : R.string.target));
			roleTipView.setText(tips);
		}
	}

	/**
	 * Only opens the confirmation dialog; the request is sent from its positive button.
	 */
	public void changeRole(View v) {
		showChangeRoleDialog();
	}

	@Background
	void postRoleChange() {
		// Uses the error handler already set on userMethod by loadUserSetting. Only the current
		// user ID is sent.
		userMethod.setRootUrl(SystemSettingManager
				.getUrlByKey("Post_role_change"));
		Map<String, Long> requestData = new HashMap<String, Long>();
		requestData.put("ID", UserUtil.getCurrentUserID());
		onRoleChanged(userMethod.changeRole(requestData));
	}

	@UiThread
	void onRoleChanged(Response<Object> response) {
		// Code 0 shows a success toast, exits through ExitAppManager and finishes. Code 233 asks
		// for the relationship to be deleted first. Code 234 hides the button and shows the
		// filled-profile tip. Any other code is looked up through ExceptionUtil. A null response
		// only dismisses the progress dialog.
		progressDialog.dismiss();
		if (response != null && response.Code == 0) {
			ToastMaster.makeText(this, "角色转换成功！正在为您跳转...", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			ExitAppManager.exitApp(true, this);
			finish();
		} else if (response != null
				&& response.Code == 233) {
			showDeleteRelationshipDialog();
		} else if (response != null
				&& response.Code == 234) {
			roleTipView.setText(roleTipNoRoleChangeFilled.replaceAll("other",
					getString(isTarget ? R.string.monitor : R.string.target)));
			roleButton.setVisibility(View.GONE);
		} else if (response != null) {
			ToastMaster.makeText(
					this,
					ExceptionUtil
							.getValue("" + response.Code), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		}
	}

	/**
	 * Asks the user to delete the existing relationship before the role can be changed.
	 */
	private void showDeleteRelationshipDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		// The message is rendered as HTML. The positive button opens MyMonitorActivity for a
		// target user; for a monitor it posts the open-target-menu event and finishes.
		String tips = isTarget ? deleteRelationshipTipForMonitor
				: deleteRelationshipTipForTarget;
		normalDialog.setTitle(R.string.tips_title);
		normalDialog.setMessage(Html.fromHtml(tips));
		normalDialog.setPositiveButton(R.string.tips_to_delete_relationship,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isTarget) {
							MyMonitorActivity_.intent(ChildInfoActivity.this)
									.start();
						} else {
							eventBus.post(CCXEvent.GeneralEvent.EVENT_OPEN_TARGET_MENU);
							finish();
						}
					}
				});
		normalDialog.setNegativeButton(R.string.tips_to_not_delete_relationship,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		normalDialog.show();
	}

	/**
	 * Asks for confirmation before switching to the other role.
	 */
	private void showChangeRoleDialog() {
		String tips = getString(R.string.tips_confirm_change);
		String role = getString(isTarget ? R.string.monitor : R.string.target);
		// Puts the other role's name into the confirmation text in place of the word "role".
		tips = tips.replaceAll("role", role);
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle(R.string.tips_title);
		normalDialog.setMessage(tips);
		normalDialog.setPositiveButton(R.string.sport_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is dismissed in onRoleChanged once the background
						// request returns.
						progressDialog.show();
						postRoleChange();
					}
				});
		normalDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		normalDialog.show();
	}

	/**
	 * Copies currentUser field by field, so it must be called after saveUserInfo has written the
	 * form values.
	 */
	private PostUser buildPostUser() {
		PostUser pu = new PostUser();
		pu.Email = currentUser.getEmail();
		pu.Age = currentUser.getAge();
		pu.Gender = currentUser.getGender();
		pu.Icon = currentUser.getIcon();
		pu.ID = currentUser.getID();
		pu.Name = currentUser.getName();
		pu.Password = currentUser.getPassword();
		pu.Phone_no = currentUser.getPhone_no();
		pu.Type = currentUser.getType();
		return pu;
	}

	@Background
	public void saveUserInfo() {
		// An empty age is stored as 0, which fillUserInfoFields shows as an empty field again. The
		// email is cleared, gender becomes "1" for male and "0" otherwise, and the icon becomes
		// the face index as a string.
		if (!TextUtils.isEmpty(ageInput.getText().toString())) {
			currentUser.setAge(Integer.valueOf(ageInput.getText().toString()));
		} else {
			currentUser.setAge(0);
		}
		currentUser.setEmail("");
		currentUser.setGender(genderGroup.getCheckedRadioButtonId() == R.id.male ? "1"
				: "0");
		currentUser.setIcon(selectedFaceIndex + "");
		currentUser.setType(UserUtil.getCurrentUser().getType());
		currentUser.setName(nameInput.getText().toString());
		currentUser.setPhone_no(phoneInput.getText().toString());
		userMethod.setRestErrorHandler(restErrorHandler);
		// A filled profile is sent as a PostUser to the modify endpoint. An unfilled one sends a
		// map with the password digest under New_password, together with the profile fields, to
		// the fill endpoint.
		if (infoFilled) {
			userMethod.setRootUrl(SystemSettingManager
					.getUrlByKey("Put_user_setting"));
			onRealUserSaved(userMethod.modifyUser(buildPostUser()), currentUser);
		} else {
			// Only the digest is sent; onUserInfoSaved recomputes the same digest from the field.
			String password_digest = DigestUtil.digest(passwordInput.getText()
					.toString());
			currentUser.setPassword(password_digest);
			userMethod.setRootUrl(SystemSettingManager
					.getUrlByKey("Post_real_user"));
			currentUser.setID(UserUtil.getCurrentUserID());
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("New_password", password_digest);
			requestData.put("ID", currentUser.getID());
			requestData.put("Name", currentUser.getName());
			requestData.put("Phone_no", currentUser.getPhone_no());
			requestData.put("Gender", currentUser.getGender());
			requestData.put("Age", currentUser.getAge());
			requestData.put("Icon", currentUser.getIcon());
			requestData.put("Email", currentUser.getEmail());
			onUserInfoSaved(userMethod.fillUserInfo(requestData), currentUser);
		}
	}

	@UiThread
	public void onUserInfoSaved(Response<Map<String, Object>> response,
			final User user) {
		// On success, the digest is recomputed, pushed into the password history and stored
		// encrypted on the local user before update. If anything in the try block throws, the
		// exception is printed and the user is still updated.
		progressDialog.cancel();
		if (response != null && response.Code == 0) {
			try {
				String origin_password = DigestUtil.digest(passwordInput.getText()
						.toString());
				savePasswordHistory(origin_password);
				user.setPassword(DesCipher.encrypt(origin_password, "CHANGEME"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			user.update();
			ToastMaster.makeText(this, R.string.tips_handle_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			this.finish();
		} else {
			// Only the in-memory user is changed here, because update is not called on this path.
			user.setPassword("");
			if (response == null)
				ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			else if (response.Code == 204 || response.Code == 230) {
				// The phone number is already registered: offer login or another number
				CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ExitAppManager.exitAppToLogin(ChildInfoActivity.this,
								phoneInput.getText().toString());
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						phoneInput.setText("");
						phoneInput.requestFocus();
					}
				}, "系统检测到手机号" + phoneInput.getText().toString()
						+ "已注册过用户，如果是您曾经注册的，您可以点击确定直接使用手机号+密码登录，点击取消换个手机号注册", false);
				// Neither back nor an outside touch closes it, so the user must choose login or a
				// new number.
				dialog.setSupportBackKey(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				ExceptionUtil.handleExceptionCode(response);
			}
		}
	}

	/** Prepends the password digest to the stored per-user history unless it is already there. */
	private void savePasswordHistory(String pw) {
		// The history is stored per user ID as comma-joined digests with the newest first, and a
		// digest already present ends the method early through a substring check. Example: history
		// "b,a" and new digest "c" become "c,b,a". On the first save, the tail comes from
		// UserUtil.getmp(), or from the fixed fallback when that is empty.
		String history = CCXUtil.getPara("PASSWORD_HISTORY_STACK"
				+ UserUtil.getCurrentUserID(), this);
		boolean first = TextUtils.isEmpty(history);
		if (!first && history.contains(pw)) {
			return;
		}
		String key = first ? UserUtil.getmp() : history;
		if (TextUtils.isEmpty(key)) {
			key = "8786FA0ABB32FE9F";
		}
		String value = pw + "," + key;
		CCXUtil.savePara(this, "PASSWORD_HISTORY_STACK"
				+ UserUtil.getCurrentUserID(), value);
	}

	@UiThread
	public void onRealUserSaved(Response<Object> response, final User user) {
		// Code 0 updates the local user and finishes; null shows the unknown-error toast; any
		// other code goes to ExceptionUtil.
		progressDialog.cancel();
		if (response != null && response.Code == 0) {
			user.update();
			ToastMaster.makeText(this, R.string.tips_handle_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			this.finish();
		} else if (response == null) {
			ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else {
			ExceptionUtil.handleExceptionCode(response);
		}
	}

	private void fillUserInfoFields() {
		// A null age leaves the field untouched, and 0 shows as empty. The name is only filled for
		// a completed profile. Any gender other than "1" checks the woman option.
		Integer age = currentUser.getAge();
		if (age != null) {
			ageInput.setText(age == 0 ? "" : age + "");
		}
		String phone = currentUser.getPhone_no();
		phoneInput.setText(phone);
		if (UserUtil.theUserInfoIsFilled()) {
			nameInput.setText(currentUser.getName());
		}
		genderGroup.check("1".equals(currentUser.getGender()) ? R.id.male
				: R.id.woman);
		// A non-numeric icon falls back to 0, and the modulo keeps stored indices within the
		// twelve faces, so 14 shows face 2.
		selectedFaceIndex = CCXUtil.isNumeric(currentUser.getIcon()) ? Integer
				.valueOf(currentUser.getIcon()) : 0;
		avatarView.setImageResource(UserUtil.faceResources[selectedFaceIndex%12]);
	}

	/**
	 * Accepts an optional sign and digits with an optional fraction, or only a fraction. The empty
	 * string also matches, while "12.5" matches and "1e5" does not.
	 */
	public static boolean isDecimalNumber(String str) {
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	@AfterTextChange
	void onPhoneTextChanged() {
		refreshRoleTip();
		phoneTipView
				.setVisibility(TextUtils.isEmpty(phoneInput.getText()
						.toString().trim()) ? View.VISIBLE : View.GONE);
	}

	@AfterTextChange
	void onNameTextChanged() {
		refreshRoleTip();
		nameTipView
				.setVisibility(TextUtils.isEmpty(nameInput.getText().toString()
						.trim()) ? View.VISIBLE : View.GONE);
	}

	@AfterTextChange
	void onPasswordTextChanged() {
		refreshRoleTip();
		// INVISIBLE rather than GONE keeps the password hint's space in the layout.
		passwordTipView.setVisibility(TextUtils.isEmpty(passwordInput
				.getText().toString().trim()) ? View.VISIBLE : View.INVISIBLE);
	}

	/** Shows the registration hint while required fields are empty, unless another tip is shown. */
	private void refreshRoleTip() {
		// Leaves any other text in the tip, such as a role tip from onUserSettingLoaded,
		// untouched. Otherwise it clears the registration hint once name and phone are set and the
		// password is either set or hidden. Example: with a filled profile, entering name and
		// phone clears it.
		boolean phoneMissing = TextUtils.isEmpty(phoneInput.getText().toString()
				.trim());
		boolean nameMissing = TextUtils.isEmpty(nameInput.getText().toString()
				.trim());
		boolean passwordMissing = TextUtils.isEmpty(passwordInput.getText()
				.toString().trim());
		String tip = roleTipView.getText().toString();
		String expectedTip = getString(R.string.register_tips);
		boolean otherTipShown = !TextUtils.isEmpty(roleTipView.getText()
				.toString()) && !tip.equals(expectedTip);
		if (otherTipShown) {
			return;
		}
		if (!(phoneMissing || nameMissing)
				&& (!passwordMissing || passwordLayout.getVisibility() != View.VISIBLE)) {
			roleTipView.setText("");
		} else {
			roleTipView.setText(getString(R.string.register_tips));
		}
	}

	@Override
	public void clickRight(View view) {
		// Nothing is sent unless validation passes; the save callbacks cancel the progress dialog.
		if (validateInput()) {
			progressDialog.show();
			saveUserInfo();
		}
	}

}
