package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinomex.util.MyLogger;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Article backgrounds: the pictures are the app's assets in article_bg/, named like
 * "1_茶色渐变.jpg"; article_bg/config.json gives the text colours for each of them, keyed by the
 * picture's name without ".jpg" (and "default" for no background), e.g.
 * {"1_茶色渐变": {"title": "333333", "content": "333333", "author": "999999", "head": "999999"}}.
 * The configuration is read once and kept for the process.
 */
@EBean
public class ArticleBgConfigManager {

    private static final String BG_DIR = "article_bg/";
    private static final String CONFIG_FILE = BG_DIR + "config.json";

    private static JSONObject config;

    private final MyLogger log = MyLogger.getLogger("ArticleBgConfigManager");

    @RootContext
    Context context;

    /**
     * Reads the configuration ahead of its first use.
     */
    @Background
    public void initArticleBg() {
        loadConfig();
    }

    public void getJsonData(Activity activity, IDataCallBack<JSONObject> callback) {
        JSONObject json = loadConfig();
        if (json != null) {
            callback.onSuccess(json);
        } else {
            callback.onError(-1, "article background config not found");
        }
    }

    /**
     * Shows the background picture of the given name in the view.
     */
    public void loadImage(String bgName, ImageView view, Activity activity) {
        Glide.with(activity).load("file:///android_asset/" + BG_DIR + bgName).into(view);
    }

    private JSONObject loadConfig() {
        synchronized (ArticleBgConfigManager.class) {
            if (config != null) {
                return config;
            }
            InputStream in = null;
            try {
                in = context.getAssets().open(CONFIG_FILE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                log.e("cannot read " + CONFIG_FILE + ": " + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return config;
        }
    }
}
