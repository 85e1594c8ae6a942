// Stand-in for Mob ShareSDK's Platform: a share target named by QQ.NAME, Wechat.NAME, ... share()
// hands the parameters on to Android's ACTION_SEND intent, aimed at the platform's app when it is
// installed (otherwise at the system chooser), and reports the outcome to the listener: complete
// once the intent was started, error when no app takes it.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** Action code passed to the listener for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The app that serves this platform, or null for the system chooser. */
    String getPackageName() {
        if ("QQ".equals(name) || "QZone".equals(name)) return "com.tencent.mobileqq";
        if ("Wechat".equals(name) || "WechatMoments".equals(name)) return "com.tencent.mm";
        return null;
    }

    /** True when the platform's app is installed (always true for the chooser). */
    public boolean isClientValid() {
        String pkg = getPackageName();
        if (pkg == null) return true;
        try {
            ShareSDK.appContext.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Context context = ShareSDK.appContext;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (params.title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.title);
            send.putExtra(Intent.EXTRA_TITLE, params.title);
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{params.shareType == SHARE_IMAGE ? params.title : null,
                params.text, params.url != null ? params.url : params.titleUrl,
                params.shareType == SHARE_IMAGE ? params.imageUrl : null}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) text.append('\n');
                text.append(part);
            }
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent intent;
        String pkg = getPackageName();
        if (pkg != null && isClientValid()) {
            send.setPackage(pkg);
            intent = send;
        } else {
            intent = Intent.createChooser(send, params.title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(this, ACTION_SHARE, e);
            return;
        }
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    /** What to share. */
    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String imageUrl;
        String imagePath;
        Bitmap imageData;
        String site;
        String siteUrl;
        String url;
        int shareType = SHARE_TEXT;

        public void setTitle(String title) { this.title = title; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setText(String text) { this.text = text; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public void setSite(String site) { this.site = site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public void setUrl(String url) { this.url = url; }
        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setType(int shareType) { this.shareType = shareType; }
    }
}
