/*
 * Looks up another user by phone number, shows a masked result card, and lets the current user
 * follow that user after a password check, or invite a number with no account by SMS. Network
 * calls and UI updates are split by the @Background and @UiThread annotations, which the
 * FindTargetActivity_ subclass turns into executor dispatch. Search results and follow results
 * both come back through handleSearchResponse, told apart by its type argument. The found user is
 * kept in the user field and shared by the follow, notice and result paths, so a search must
 * succeed before adding or loading a notice.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.AppConfig;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.AddTargetRequest;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.TempUser;
import com.prinomex.old.crypto.PasswordEncoder;
import com.prinomex.old.dao.Target;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.SyncManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.ToastUtil;

import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

/**
 * 搜索并加入关注页面，或邀请关注子页面.</br>
 * 1. 首先搜索目标号码<br/>
 * 2. 发起关注<br/>
 * 3. 邀请关注<br/>
 */
public class FindTargetActivity extends BaseActivity {
	/**
	 * Password dialog built by showDialog; it is kept so the follow-success branch can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Last user returned by a successful search (type 0); submitRelation and the follow-success
	 * branch both read it, so they rely on an earlier search.
	 */
	User user;

	EditText phone;

	Button sure;

	RelativeLayout result;

	RoundImage userface;

	TextView usname;

	TextView footer;

	TextView result_phone;

	TextView outer_tips;
	
	FButton add;

	/**
	 * Click handler for the search button. Nothing happens unless the phone field passes
	 * validatePhone. The progress bar shown here is cancelled in handleSearchResponse or dismissed
	 * in showFooterText.
	 */
	public void sure() {
		if (validatePhone()) {
			progressBar.show();
			searchUser();
		}
	}

	/**
	 * Called from onViewChanged in FindTargetActivity_ once the views are bound.
	 */
	protected void resetConfiguration() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Every menu item, including the up arrow, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The confirm button's listener receives the password field. showDialog keeps the dialog in
	 * the dialog field.
	 */
	@SuppressLint("InflateParams")
	public void showPasswordDialog() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_validate_pw, null);
		EditText pw = (EditText) dialogView.findViewById(R.id.passwd);
		dialogView.findViewById(R.id.sure).setOnClickListener(
				new PasswordConfirmListener(this, pw));
		showDialog(dialogView);
	}

	/**
	 * Both are injected in FindTargetActivity_.injectFields_ before super.onCreate runs.
	 */
	UserMethod userMethod;

	CCXRestErrorHandler restErrorHandler;

	/**
	 * Builds the follow request from the current user's id, the searched user's id and the encoded
	 * password, then passes the reply to handleSearchResponse with type 1. Through the subclass
	 * override it runs off the UI thread.
	 */
	protected void submitRelation(String passwd) {
		AddTargetRequest request = new AddTargetRequest();
		request.ID_f = UserUtil.getCurrentUserId();
		request.ID_t = user.getID();
		request.Password = PasswordEncoder.encode(passwd);
		request.Validation = "X";
		userMethod.setRootUrl(UrlManager.getUrl("Put_relation"));
		userMethod.setRestErrorHandler(restErrorHandler);
		handleSearchResponse(userMethod.relation(request), 1);
	}

	/**
	 * Handles both request kinds: type 0 is a search and type 1 is a follow. Code 0 with type 0
	 * fills the result card; code 0 with type 1 stores the target and closes the screen. Code 202
	 * or 4 with a valid typed phone offers an SMS invite. Anything else shows a toast when the
	 * response is null or logs the code. With no network the method returns at once and leaves the
	 * progress bar as it is.
	 */
	@UiThread
	public <T> void handleSearchResponse(Response<T> response, int type) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			return;
		}
		progressBar.cancel();
		String tel = phone.getText().toString();
		if (response != null && response.Code == 0 && type == 0) {
			outer_tips.setVisibility(View.GONE);
			user = (User) response.Data;
			// Users of type "F" are shown but never get the add button or a follow notice.
			boolean isMonitorUser = user.getType().equals("F");
			if (!isMonitorUser) {
				loadFollowNotice();
			}
			// The add button shows only for a non-"F" user who is not already stored as a target
			// and is not the current user.
			if (!isMonitorUser
					&& app.getDaoSession().getTargetDao()
							.load(user.getID()) == null
					&& user.getID() != UserUtil.getCurrentUserId()) {
				add.setVisibility(View.VISIBLE);
			} else {
				if (isMonitorUser) {
					ToastUtil.showToast(this, R.string.tips_is_monitor, 1);
				}
				add.setVisibility(View.GONE);
			}
			result.setVisibility(View.VISIBLE);
			String phone_no = user.getPhone_no();
			String num;
			if (TextUtils.isEmpty(phone_no)) {
				num = getString(R.string.tips_no_phone);
			} else {
				// Masks the middle four characters. For "13812345678" the center is 5, so the text
				// becomes "138" + "xxxx" + "5678".
				int center = phone_no.length() / 2;
				num = phone_no.substring(0, center - 2) + "xxxx"
						+ phone_no.substring(center + 2);
			}
			result_phone.setText(num);
			usname.setText(user.getName());
			// The icon string is parsed as an integer and taken modulo 12 to pick an avatar; for
			// example, icon "14" gives index 2.
			userface.setImageResource(AppConfig.avatarResIds[Integer.valueOf(
					user.getIcon()).intValue()
					% 12]);
			
		} else if (response != null && response.Code == 0 && type == 1) {// 关注成功
			ToastUtil.showToast(this, R.string.tips_handle_success, 1);
			// The target row is stored locally under the current user, so a later search hides the
			// add button for this user.
			Target target = UserUtil.convertToTarget(user);
			target.setUserId(UserUtil.getCurrentUserId());
			app.getDaoSession().getTargetDao().insert(target);
			dialog.dismiss();
			eventBus.dispatch(CCXEvent.GeneralEvent.Event_ATTENTION_OLD_SUCCESS);
			finish();
		} else if (response != null && (response.Code == 202 || response.Code==4)
				&& CommonUtils.isValidPhone(tel)) {
			// Code 202 or 4 alone is not enough; the typed text must also be a valid phone before
			// the invite is offered.
			showShareDialog();
		} else {
			if (response == null) {
				ToastUtil.showToast(this, R.string.tips_unknown_error, 1);
			} else {
				AppLogger.error("" + response.Code);
			}
		}
	}

	/**
	 * Reads the follow notice for the found user and caches it in preferences under the user id
	 * plus "Follow" (id 42 gives "42Follow"). It fetches from the server only when that entry is
	 * empty, and caches a reply only when its Data map holds a non-empty Notice. Runs on a
	 * background thread and hands the text to showFooterText.
	 */
	@Background
	void loadFollowNotice() {
		if (user == null) {
			showFooterText("");
			return;
		}
		long tid = user.getID();
		String key = tid + "Follow";
		String note = CommonUtils.readPreference(key, this);
		if (TextUtils.isEmpty(note)) {
			userMethod.setRootUrl(UrlManager.getUrl("Get_user_notice"));
			Response<Map<String, String>> response = userMethod.getNotice(tid,
					"Follow");
			if (response != null && response.Data != null
					&& response.Data.size() > 0
					&& !TextUtils.isEmpty(response.Data.get("Notice"))) {
				note = response.Data.get("Notice");
				CommonUtils.savePreference(this, key, note);
			}
		}
		showFooterText(note);
	}

	/**
	 * Dismisses the progress bar shown by sure, then shows the note; an empty string clears the
	 * footer.
	 */
	@UiThread
	void showFooterText(String note) {
		progressBar.dismiss();
		footer.setText(note);
	}

	// 搜索是否存在的用户.
	public void searchUser() {
		// The field text goes to the search endpoint as typed, and the reply is handled as type 0.
		userMethod.setRestErrorHandler(restErrorHandler);
		userMethod.setRootUrl(UrlManager.getUrl("Get_search_user"));
		handleSearchResponse(userMethod.searchUser(phone.getText()
				.toString()), 0);
	}

	/**
	 * Opens the SMS app addressed to the typed number, with a body of two configured links on
	 * separate lines. exit_on_sent asks the SMS app to return once the message is sent.
	 */
	private void sendInviteSms() {
		Uri smsToUri = Uri.parse("smsto:" + phone.getText().toString());
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra(
				"sms_body",
				UrlManager.getUrl("Share_old") + "\n"
						+ UrlManager.getUrl("OLD_APK"));
		intent.putExtra("exit_on_sent", true);
		startActivity(intent);
	}

	/**
	 * Offered when the searched number has no usable account; the agree and cancel listeners
	 * receive this activity.
	 */
	private void showShareDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		String msg = getString(R.string.target_need_share_tips);
		adb.setTitle(R.string.tips_title);
		adb.setMessage(msg);
		adb.setPositiveButton(R.string.tips_btn_agree,
				new AgreeShareListener(this));
		adb.setNegativeButton(R.string.tips_btn_confuse,
				new CancelShareListener(this));
		adb.show();
	}

	/**
	 * Asks the server to create a temporary user for the typed number on behalf of the current
	 * user. The local user here is a TempUser that shadows the user field, so the field is left
	 * untouched.
	 */
	public void createTemporaryUser() {
		userMethod.setRestErrorHandler(restErrorHandler);
		TempUser user = new TempUser();
		user.ID_f = UserUtil.getCurrentUserId();
		user.Phone_no = phone.getText().toString();
		userMethod.setRootUrl(UrlManager.getUrl("Post_create_temp"));
		Response<Map<String, Long>> response = userMethod
				.createTempUser(user);
		handleTempUserResponse(response);
	}

	/**
	 * Codes 0 and 4 both count as success: a sync starts and the SMS invite opens. A null reply
	 * shows a toast and any other code is logged. With no network the reply is ignored.
	 */
	@UiThread
	public void handleTempUserResponse(Response<Map<String, Long>> response) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			return;
		}
		progressBar.cancel();
		if (response != null && (response.Code == 0 || response.Code==4)) {
			SyncManager.getInstance(this).startSync();
			sendInviteSms();
		} else {
			if (response == null) {
				ToastUtil.showToast(this, R.string.tips_unknown_error, 1);
			} else {
				AppLogger.error("" + response.Code);
			}
		}
	}

	/**
	 * Uses request code 0. If no app can pick a contact, the exception shows a not-supported
	 * toast.
	 */
	public void gotoContact(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			ToastUtil.showToast(this, R.string.tips_no_support_contact,
					Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = reContentResolverol.query(contactData, null, null,
					null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phones = reContentResolverol.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] { contactId }, null);
				if (phones != null && phones.getCount() != 0) {
					while (phones.moveToNext()) {
						String strPhoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phone.setText(strPhoneNumber.replaceAll("-", "")
								.replaceAll("\\+86", ""));
					}
					phones.close();
					cursor.close();
				} else {
					if (phones != null) {
						phones.close();
					}
					cursor.close();
					ToastUtil.showToast(this, R.string.recommend_agree_tips,
							Toast.LENGTH_LONG);
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}
				ToastUtil.showToast(this, R.string.recommend_agree_tips,
						Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * CommonUtils checks that the field is not empty, using the empty-phone message.
	 */
	private boolean validatePhone() {
		return CommonUtils.checkNotEmpty(phone,
				R.string.register_tips_phone_is_empty);
	}

	/**
	 * Replaces the dialog field each time, so only the latest dialog can be dismissed on follow
	 * success.
	 */
	private void showDialog(View contentView) {
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(contentView);
		OnShowListener listener = new DialogShowListener(this, contentView);
		dialog.setOnShowListener(listener);
		dialog.show();
	}

}
