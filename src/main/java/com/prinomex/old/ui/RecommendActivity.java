/*
 * Shows the user's recommendation data in two fragments and lets the user pick a contact whose
 * phone number is passed to the referee fragment. resetConfiguration shows progress, binds both
 * fragments and calls loadRecommendation. loadRecommendation fetches the data for the user and
 * device and hands it to handleRecommendationResponse. A contact pick started by gotoContact comes
 * back through onActivityResult, which reads that contact's phone numbers from the contacts
 * provider.
 */
package com.prinomex.old.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Recommendation;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.fragment.MyRecommendFragment;
import com.prinomex.old.ui.fragment.RefereeFragment;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

/**
 * Recommend
 */
public class RecommendActivity extends BaseActivity {

    UserMethod userMethod;

    CCXRestErrorHandler errorHandler;

    private RefereeFragment refereeFragment;
    private MyRecommendFragment myRecommendFragment;

    protected void resetConfiguration() {
        progressBar.show();
        setTitle(R.string.setting_recommend_friend);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fragments are bound before loading because handleRecommendationResponse passes the data
        // to both of them.
        bindFragments();
        loadRecommendation();
    }

    public void loadRecommendation() {
        userMethod.setRestErrorHandler(errorHandler);
        userMethod.setRootUrl(UrlManager.getUrl("Get_recommendation"));
        // getRecommendation returns the reply directly, so this call waits for the server before
        // the handler runs.
        Response<Recommendation> response = userMethod.getRecommendation(UserUtil.getUserId(),
                CommonUtils.getDeviceId(this));
        handleRecommendationResponse(response);
    }

    /**
     * Must run on the main thread because it dismisses the progress bar and updates fragment
     * views.
     */
    @UiThread
    void handleRecommendationResponse(Response<Recommendation> response) {
        progressBar.dismiss();
        // Success needs code 0 and non-null data. A null reply only dismisses the progress bar,
        // while any other reply shows the error message mapped from its code.
        if (response != null && response.Code == 0 && response.Data != null) {
            Recommendation recommendation = response.Data;
            refereeFragment.showRecommendation(recommendation);
            myRecommendFragment.showRecommendation(recommendation);
        } else if (response != null) {
            ToastUtil.show(this, AppLogger.getErrorMessage(String.valueOf(response.Code)), Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void bindFragments() {
        refereeFragment = (RefereeFragment) getSupportFragmentManager().findFragmentById(R.id.referee);
        myRecommendFragment = (MyRecommendFragment) getSupportFragmentManager().findFragmentById(R.id.myRecommend);
    }

    /**
     * Opens the system contact picker with request code 100; the pick comes back in
     * onActivityResult.
     */
    public void gotoContact(View v) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = reContentResolverol.query(contactData, null, null, null, null);
            // The picked contact's _ID is read from the first row and used to query that contact's
            // phone numbers.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = reContentResolverol.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId},
                        null);
                if (phone != null && phone.getCount() != 0) {
                    while (phone.moveToNext()) {
                        String phoneNumber = phone.getString(phone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Each number loses every dash, every +86 and every space, so "+86
                        // 138-0000-0000" becomes "13800000000". setPhone is called once per
                        // number, in cursor order.
                        phoneNumber = phoneNumber.replaceAll("-", "").replaceAll("\\+86", "")
                                .replaceAll(" ", "");
                        refereeFragment.setPhone(phoneNumber);
                    }
                    phone.close();
                    cursor.close();
                } else {
                    // When there is no contact row or no phone row, whatever was opened is closed
                    // and the recommend_agree_tips message is shown.
                    if (phone != null) {
                        phone.close();
                    }
                    cursor.close();
                    ToastUtil.show(this, R.string.recommend_agree_tips, Toast.LENGTH_LONG);
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                ToastUtil.show(this, R.string.recommend_agree_tips, Toast.LENGTH_LONG);
            }

        }
    }
}
