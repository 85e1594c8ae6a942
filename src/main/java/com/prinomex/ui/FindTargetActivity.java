/*
 * Screen where the signed-in user looks up another account by phone number and adds it to their
 * targets. The sure click runs searchUser in the background; handleResponse with type 0 stores the
 * match in currentUser, shows its masked phone, name and face, loads its notice and decides
 * whether the add button is offered. The add button's password dialog runs requestRelation, and a
 * successful type 1 response saves a Target locally, posts an event and finishes. When a search
 * returns code 202 or 4 for a valid number, a share dialog can create a temporary user and open an
 * SMS invite.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddTargetRequest;
import com.prinomex.bean.Response;
import com.prinomex.bean.TempUser;
import com.prinomex.dao.Target;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ReLoginManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DigestUtil;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_find_target)
public class FindTargetActivity extends BaseActivity {
	@ViewById
	EditText phoneEdit;
	@ViewById
	Button sureButton;
	@ViewById
	RelativeLayout resultLayout;
	@ViewById
	ImageView userFaceView;
	@ViewById
	TextView userNameView;
	@ViewById
	TextView footerView;
	@ViewById
	TextView resultPhoneView;

	@ViewById
	TextView outerTipsView;
	@ViewById
	Button addButton;

	@RestService
	UserMethod userMethod;

	/**
	 * Password dialog from showInputDialog; kept so a successful relation response can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Last search match, set in handleResponse type 0 and read by the password dialog,
	 * requestRelation, loadNotice and the type 1 success path.
	 */
	private User currentUser;

	@Bean
	CCXRestErrorHandler restErrorHandler;

	@Click
	public void sure() {
		// The loading dialog shown here is closed by handleResponse or showNotice.
		if (validatePhone()) {
			this.loadingDialog.show();
			searchUser();
		}
	}

	@AfterViews
	protected void afterViews() {
		setupActionBar("添加老人", true, -1, -1, -1, false);
	}

	@SuppressLint("InflateParams")
	@Click
	public void showPasswordDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.dialog_validate_pw, null);
		final EditText passwordEdit = (EditText) view.findViewById(R.id.passwd);
		view.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String password = passwordEdit.getText().toString();
						// Once the password check passes, a user of type "F" is treated as a
						// monitor and refused here, so only other types reach requestRelation.
						if (CCXUtil.validateEditTextIsEmpty(passwordEdit,
								R.string.register_tips_passw_is_empty, UserUtil.isTarget())) {
							if (currentUser.getType().equals("F")) {
								ToastMaster.makeText(FindTargetActivity.this,
										R.string.tips_selected_is_monitor, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
							} else {
								FindTargetActivity.this.loadingDialog.show();
								requestRelation(password);
							}
						}
					}
				});
		showInputDialog(view);
	}

	/**
	 * Runs on the serial "userMethod" queue; the typed password is digested before it goes into
	 * the request, and the result is routed to handleResponse as type 1.
	 */
	@Background(serial = "userMethod")
	protected void requestRelation(String pw) {
		AddTargetRequest request = new AddTargetRequest();
		request.ID_f = UserUtil.getCurrentUserID();
		request.ID_t = currentUser.getID();
		request.Password = DigestUtil.digest(pw);
		request.Validation = "X";

		// Root URL and error handler are set on the shared client right before the call, because
		// each task points userMethod at a different endpoint.
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_relation"));
		userMethod.setRestErrorHandler(restErrorHandler);
		Response<Object> response = userMethod.relation(request);
		handleResponse(response, 1);
	}

	private boolean validatePhone() {
		return CCXUtil.validateEditTextIsEmpty(phoneEdit,
				R.string.register_tips_phone_is_empty, UserUtil.isTarget());
	}

	@Background(serial = "userMethod")
	void loadNotice() {
		// With no match yet, the footer is cleared and the loading dialog dismissed without a
		// request.
		if(currentUser == null){
			showNotice("");
			return;
		}
		long userId = currentUser.getID();
		// Notice is cached per user under "<id>Follow", e.g. user 42 uses key "42Follow"; the
		// server is asked only when that entry is empty.
		String key = userId + "Follow";
		String value = CCXUtil.getPara(key, FindTargetActivity.this);
		if (TextUtils.isEmpty(value)) {
			userMethod.setRootUrl(SystemSettingManager
					.getUrlByKey("Get_user_notice"));
			Response<Map<String, String>> response = userMethod.getNotice(
					userId, "Follow");
			if (response != null && response.getData() != null
					&& response.getData().size() > 0) {
				// Only a non-empty "Notice" entry is stored, so an empty reply leaves nothing
				// cached and the next load asks again.
				if (!TextUtils.isEmpty(response.getData().get("Notice"))) {
					value = response.getData().get("Notice");
					CCXUtil.savePara(FindTargetActivity.this, key, value);
				}
			}
		}
		showNotice(value);
	}

	@UiThread
	void showNotice(String value) {
		this.loadingDialog.dismiss();
		// replaceFirst drops the first occurrence of the fixed label line before the text is
		// shown.
		footerView.setText(value.replaceFirst("【小贴士】\n", ""));
	}

	@Background(serial = "userMethod")
	public void searchUser() {
		userMethod.setRestErrorHandler(restErrorHandler);
		userMethod
				.setRootUrl(SystemSettingManager.getUrlByKey("Get_search_user"));
		// Reads phoneEdit from the worker thread; the result goes to handleResponse as type 0.
		Response<User> response = userMethod.searchUser(phoneEdit.getText()
				.toString());
		// search user
		handleResponse(response, 0);
	}

	private void sendInviteSms() {
		try {
			// smsto: targets the typed number; exit_on_sent asks the messaging app to return after
			// sending, and a startActivity failure such as no handler ends in the warning toast.
			Uri uri = Uri.parse("smsto:" + phoneEdit.getText().toString());
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
			smsIntent.putExtra("sms_body", SystemSettingManager
					.getUrlByKey("Share_old")
					+ "\n"
					+ SystemSettingManager.getUrlByKey("OLD_APK"));
			smsIntent.putExtra("exit_on_sent", true);
			startActivity(smsIntent);
		} catch (Exception e) {
			ToastMaster.makeText(this, R.string.tips_cannot_send_msg, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		}
	}

	@Background(serial = "userMethod")
	public void requestTempUser() {
		userMethod.setRestErrorHandler(restErrorHandler);
		TempUser tempUser = new TempUser();
		tempUser.ID_f = UserUtil.getCurrentUserID();
		tempUser.Phone_no = phoneEdit.getText().toString();

		userMethod.setRootUrl(SystemSettingManager
				.getUrlByKey("Post_create_temp"));
		Response<Map<String, Object>> response = userMethod
				.createTempUser(tempUser);
		handleTempUserResponse(response);
	}

	@UiThread
	public void handleTempUserResponse(Response<Map<String, Object>> response) {
		// Skipped when the activity is no longer running, since the response may arrive after it
		// has been closed.
		if (!CCXUtil.activityIsRunning(FindTargetActivity.this)) {
			return;
		}
		this.loadingDialog.cancel();
		// Codes 0 and 4 both count as success: system settings are requested again and the SMS
		// invite is opened.
		if (response != null && (response.Code == 0 || response.Code == 4)) {
			ReLoginManager_.getInstance_(this).requestSystemSetting();
			sendInviteSms();
		} else if (response == null) {
			ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else {
			ExceptionUtil.handleExceptionCode(response);
		}
	}

	public void gotoContact(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			ToastMaster.makeText(this, R.string.tips_no_support_contact, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is not checked; every RESULT_OK result is read as a picked contact's phone
		// number.
		if (Activity.RESULT_OK == resultCode) {
			try {
				String phoneResult = CCXUtil.getPhoneNumber(FindTargetActivity.this, data);
				// An empty number shows a warning and leaves phoneEdit unchanged; a
				// RuntimeException while reading it is only printed.
				if (TextUtils.isEmpty(phoneResult)) {
					ToastMaster.makeText(this,
							R.string.recommend_agree_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				} else {
					phoneEdit.setText(phoneResult);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@UiThread
	public <T> void handleResponse(Response<T> response, int type) {
		if (!CCXUtil.activityIsRunning(FindTargetActivity.this)) {
			return;
		}
		this.loadingDialog.cancel();
		String phone = phoneEdit.getText().toString();
		// type selects the caller: 0 for a search, 1 for a relation request; the remaining
		// branches treat both types alike.
		if (response != null && response.Code == 0 && type == 0) {
			currentUser = (User) response.getData();
			boolean isMonitor = currentUser.getType().equals("F") ? true
					: false;
			if (!isMonitor) {
				loadNotice();
			}
			// The add button is hidden when the match is a monitor, is already a locally stored
			// Target, or is the current user; a monitor also gets a warning toast.
			if (!isMonitor && app.getDaoSession().getTargetDao().load(currentUser.getID()) != null) {
				addButton.setVisibility(View.GONE);
			} else if (!isMonitor
					&& currentUser.getID() != UserUtil.getCurrentUserID()) {
				addButton.setVisibility(View.VISIBLE);
			} else {
				if (isMonitor) {
					ToastMaster.makeText(this, R.string.tips_is_monitor, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				}
				addButton.setVisibility(View.GONE);
			}
			resultLayout.setVisibility(View.VISIBLE);

			String phoneTips = "";
			String rawPhone = currentUser.getPhone_no();
			if (TextUtils.isEmpty(rawPhone)) {
				phoneTips = getString(R.string.tips_no_phone);
			} else {
				// Masks the four characters around the middle: for "12345678901" middleIndex is 5,
				// giving "123" + "xxxx" + "8901" = "123xxxx8901".
				int middleIndex = rawPhone.length() / 2;

				phoneTips = rawPhone.substring(0, middleIndex - 2) + "xxxx"
						+ rawPhone.substring(middleIndex + 2);
			}

			resultPhoneView.setText(phoneTips);
			userNameView.setText(currentUser.getName());
			if (TextUtils.isEmpty(currentUser.getFavicon())) {
				// Without a favicon URL the numeric icon picks a built-in face modulo 12, e.g.
				// icon "14" uses faceResources[2].
				userFaceView.setImageResource(UserUtil.faceResources[Integer
						.valueOf(currentUser.getIcon()) % 12]);
			} else {
				// Remote face URL gets the Favicon_suffix1 setting as its query string and is
				// drawn round, with a placeholder while loading.
				String icoUrl = currentUser.getFavicon()
						+ "?"
						+ SystemSettingManager
								.getUrlByKey("Favicon_suffix1");
				Glide.with(this).load(icoUrl)
						.apply(new RequestOptions().placeholder(R.drawable.prinomex).transform(new GlideCircleTransform(this))).into(userFaceView);
			}
		} else if (response != null && response.Code == 0 && type == 1) {
			ToastMaster.makeText(this, R.string.tips_handle_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			// After the server accepts the relation, the match is saved as a local Target owned by
			// the current user, the password dialog is closed and the event posted before
			// finishing.
			Target target = UserUtil.UserToTartet(currentUser);

			long userId = UserUtil.getCurrentUserID();
			target.setUserId(userId);
			app.getDaoSession().getTargetDao().insert(target);
			dialog.dismiss();
			eventBus.post(CCXEvent.GeneralEvent.Event_ATTENTION_OLD_SUCCESS);
			finish();
		} else if (response != null
				&& (response.Code == 202 || response.Code == 4)
				&& CCXUtil.isPhoneNo(phone)) {
			// Codes 202 or 4 with a well-formed phone number lead to the invite offer instead of
			// an error.
			showShareDialog();
		} else if (response == null) {
			ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else {
			ExceptionUtil.handleExceptionCode(response);
		}
	}

	private void showShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = getString(R.string.target_need_share_tips);
		builder.setTitle(R.string.tips_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.tips_btn_agree,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a network only a warning is shown; otherwise the loading dialog
						// stays until handleTempUserResponse cancels it.
						if (!CCXUtil.isNetworkAvailable(FindTargetActivity.this)) {
							ToastMaster.makeText(FindTargetActivity.this,
									R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
						} else {
							FindTargetActivity.this.loadingDialog.show();
							requestTempUser();
						}
					}
				}
		);
		builder.setNegativeButton(R.string.tips_btn_confuse,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void showInputDialog(final View view) {
		// Stored in the field so handleResponse can dismiss it after a successful relation; on
		// show the keyboard is requested for the password field.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(view.findViewById(R.id.passwd), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialog.show();
	}
}
