package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.prinomex.ccxinterface.SignCallback;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;

import org.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Keeps the signatures that allow uploading photos and videos to the file store (UploadTaskManager
 * sets them on each upload). They are fetched from the "Get_upload_sign" address, which answers
 * {"Code":0,"Data":{"Photo":"…","Video":"…"}}, and kept in the preferences for SIGN_LIFETIME.
 */
@EBean
public class SignManager {

    /**
     * Fetched signatures are used for one hour.
     */
    private static final long SIGN_LIFETIME = 60 * 60 * 1000;

    private final MyLogger log = MyLogger.getLogger("SignManager");

    /**
     * Made with the bean, on the caller's thread: HttpManager's Handler needs a Looper, which the background thread of
     * toggleUpdateSign has not.
     */
    private final HttpManager httpManager = new HttpManager();

    @RootContext
    Context context;

    /**
     * Hands the signatures to the callback (which may be null, to refresh them only), fetching
     * new ones first when the kept ones are missing or too old. Without signatures the callback
     * is not called.
     */
    @Background
    public void toggleUpdateSign(SignCallback callback) {
        String photoSign = CCXUtil.getPara("UPLOAD_PHOTO_SIGN", context);
        String videoSign = CCXUtil.getPara("UPLOAD_VIDEO_SIGN", context);
        String time = CCXUtil.getPara("UPLOAD_SIGN_TIME", context);
        boolean valid = !TextUtils.isEmpty(photoSign) && !TextUtils.isEmpty(videoSign) && !TextUtils.isEmpty(time)
                && System.currentTimeMillis() - Long.valueOf(time) < SIGN_LIFETIME;
        if (!valid) {
            String url = SystemSettingManager.getUrlByKey("Get_upload_sign");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String body = httpManager.getData(url, "UTF-8");
            if (TextUtils.isEmpty(body)) {
                log.e("no upload signature");
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                JSONObject data = json.optJSONObject("Data");
                if (json.optInt("Code", -1) != 0 || data == null) {
                    log.e("upload signature refused: " + body);
                    return;
                }
                photoSign = data.optString("Photo");
                videoSign = data.optString("Video");
            } catch (Exception e) {
                log.e("bad upload signature answer: " + e.getMessage());
                return;
            }
            CCXUtil.savePara(context, "UPLOAD_PHOTO_SIGN", photoSign);
            CCXUtil.savePara(context, "UPLOAD_VIDEO_SIGN", videoSign);
            CCXUtil.savePara(context, "UPLOAD_SIGN_TIME", String.valueOf(System.currentTimeMillis()));
        }
        if (callback != null) {
            callback.onSign(photoSign, videoSign);
        }
    }
}
