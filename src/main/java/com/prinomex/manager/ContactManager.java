package com.prinomex.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.Fan;
import com.prinomex.bean.SMSRecommendRequest;
import com.prinomex.bean.UserContactsRequest;
import com.prinomex.bean.UserContactsResponse;
import com.prinomex.bean.UserInfo;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 通讯录和找心友：读取手机联系人、与服务器匹配已注册的联系人、按号码或条件查找心友
 */
@EBean
public class ContactManager extends BaseBusinessManager {

    /**
     * Without a forced submit, the contacts are sent at most once a week.
     */
    private static final long SUBMIT_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    private final MyLogger log = MyLogger.getLogger("ContactManager");

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @RootContext
    Activity activity;

    @AfterInject
    void init() {
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    @Override
    Activity getActivity() {
        return activity;
    }

    /**
     * Looks a user up by phone number; the callback gets a UserInfo (ID 0 when nobody has that
     * number).
     */
    @Background
    public void findXY(IDataCallBack callback, String phone) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_user_by_index"));
            notifyResponse(callback, userMethod.findXY(phone));
        }
    }

    /**
     * Searches users by keyword and filters; the callback gets a UserInfoResult.
     */
    @Background
    public void findXY(IDataCallBack callback, String keyword, String gender, String age, String single) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_user_show"));
            notifyResponse(callback, userMethod.findXY(UserUtil.getCurrentUserID(), keyword, single, gender, age));
        }
    }

    /**
     * The invitation for a phone number; the callback gets a UserInfo whose Sms_content is the
     * text to send.
     */
    @Background
    public void getUserInfoByPhone(IDataCallBack callback, SMSRecommendRequest request) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_sms_recommend"));
            notifyResponse(callback, userMethod.postSMSRecommend(request));
        }
    }

    /**
     * Sends the contacts to be matched with users; the callback gets a UserContactsResponse.
     */
    @Background
    public void submitContact(IDataCallBack callback, UserContactsRequest request) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_match_contacts"));
            notifyResponse(callback, userMethod.matchContacts(request));
        }
    }

    /**
     * Reads the phone's contacts; the callback gets an ArrayList of ContactsBean, empty when they
     * cannot be read.
     */
    @Background
    public void readContacts(IDataCallBack callback, Activity activity) {
        notifyCallback(callback, true, queryContacts(activity), "");
    }

    /**
     * The callback gets Boolean.TRUE when the contacts can be read. Some systems answer an empty
     * list instead of refusing, so the check reads them. The answer comes on a worker thread.
     */
    @Background
    public void hasReadContactPermission(IDataCallBack callback, Activity activity) {
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED && !queryContacts(activity).isEmpty();
        callback.onSuccess(granted);
    }

    /**
     * Sends the contacts to the server in the background: always when forced, otherwise once the
     * weekly interval has passed. Nothing is sent without read permission.
     */
    public void toggleSubmitContact(boolean force) {
        if (UserUtil.getCurrentUserID() == 0L) {
            return;
        }
        Context context = CCXApplication.getInstance();
        String last = CCXUtil.getPara("LAST_SUBMIT_CONTACT_TIME", context);
        if (!force && !TextUtils.isEmpty(last) && System.currentTimeMillis() - Long.valueOf(last) < SUBMIT_INTERVAL) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        submitContactsInBackground();
    }

    @Background
    void submitContactsInBackground() {
        ArrayList<UserContactsRequest.ContactsBean> contacts = queryContacts(CCXApplication.getInstance());
        if (contacts.isEmpty()) {
            return;
        }
        UserContactsRequest request = new UserContactsRequest();
        request.ID = UserUtil.getCurrentUserID();
        request.Contacts = contacts;
        restErrorHandler.isBackGroundRequest = true;
        com.prinomex.bean.Response<UserContactsResponse> response;
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_match_contacts"));
            response = userMethod.matchContacts(request);
        }
        if (response != null && response.Code == 0) {
            CCXUtil.savePara(CCXApplication.getInstance(), "LAST_SUBMIT_CONTACT_TIME", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * The rows of the contacts screen: first the contacts who are users (as UserInfo, with their
     * contact name), then the others (as ContactsBean), with a divider between rows.
     */
    public List<Object> getUiData(ArrayList<UserContactsRequest.ContactsBean> contacts, UserContactsResponse response) {
        List<Object> users = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        if (contacts != null) {
            for (UserContactsRequest.ContactsBean contact : contacts) {
                Fan fan = response == null || response.Users == null ? null : response.Users.get(contact.Phone);
                if (fan != null) {
                    UserInfo info = new UserInfo();
                    info.ID = fan.ID;
                    info.Name = fan.Name;
                    info.Exp = fan.Exp;
                    info.Gender = fan.Gender;
                    info.Icon = fan.Icon;
                    info.Favicon = fan.Favicon;
                    info.Phone_no = contact.Phone;
                    info.Contact_name = contact.Name;
                    users.add(info);
                } else {
                    others.add(contact);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        users.addAll(others);
        for (int i = 0; i < users.size(); i++) {
            if (i > 0) {
                rows.add(createDividerType());
            }
            rows.add(users.get(i));
        }
        return rows;
    }

    /**
     * Every phone number of the contacts once, without spaces, dashes or the +86 prefix.
     */
    private ArrayList<UserContactsRequest.ContactsBean> queryContacts(Context context) {
        ArrayList<UserContactsRequest.ContactsBean> contacts = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                phone = phone.replaceAll("[\\s-]", "").replace("+86", "");
                if (!seen.add(phone)) {
                    continue;
                }
                UserContactsRequest.ContactsBean contact = new UserContactsRequest.ContactsBean();
                contact.Name = cursor.getString(0);
                contact.Phone = phone;
                contacts.add(contact);
            }
        } catch (Exception e) {
            log.e("cannot read contacts: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
