// Stand-in for the Ximalaya open SDK's CommonRequest: every data call is an HTTP GET to the backend stand-in at
// <SystemSettingManager.restRootUrl>Ximalaya/<call name>?<the caller's params>, run off the main thread; the JSON
// answer is mapped with Gson into the SDK's model class and handed to the IDataCallBack on the main thread
// (onSuccess), or onError(HTTP status, body) / onError(-1, reason) when the request or the mapping fails.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.AnnouncerListByIds;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.CityList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CommonRequest {
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Daemon threads, so that idle workers don't keep the process alive.
            Thread thread = new Thread(runnable, "xm-request");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final int TIMEOUT_MS = 15000;

    private Context context;
    private String appSecret;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        request("getCategories", params, CategoryList.class, callback);
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        request("getTags", params, TagList.class, callback);
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        request("getAlbumList", params, AlbumList.class, callback);
    }

    public static void getMetadataAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        request("getMetadataAlbumList", params, AlbumList.class, callback);
    }

    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callback) {
        request("getBatch", params, BatchAlbumList.class, callback);
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        request("getSearchedAlbums", params, SearchAlbumList.class, callback);
    }

    public static void getAnnouncersBatch(Map<String, String> params, IDataCallBack<AnnouncerListByIds> callback) {
        request("getAnnouncersBatch", params, AnnouncerListByIds.class, callback);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        request("getTracks", params, TrackList.class, callback);
    }

    public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callback) {
        request("getBatchTracks", params, BatchTrackList.class, callback);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        request("getSearchedTracks", params, SearchTrackList.class, callback);
    }

    public static void getRadioCategory(Map<String, String> params, IDataCallBack<RadioCategoryList> callback) {
        request("getRadioCategory", params, RadioCategoryList.class, callback);
    }

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        request("getRadios", params, RadioList.class, callback);
    }

    public static void getRadiosByCategory(Map<String, String> params, IDataCallBack<RadioListByCategory> callback) {
        request("getRadiosByCategory", params, RadioListByCategory.class, callback);
    }

    public static void getRadiosByCity(Map<String, String> params, IDataCallBack<RadioList> callback) {
        request("getRadiosByCity", params, RadioList.class, callback);
    }

    public static void getRankRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        request("getRankRadios", params, RadioList.class, callback);
    }

    public static void getSearchedRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        request("getSearchedRadios", params, RadioList.class, callback);
    }

    public static void getRadiosByIds(Map<String, String> params, IDataCallBack<RadioListById> callback) {
        request("getRadiosByIds", params, RadioListById.class, callback);
    }

    public static void getSchedules(Map<String, String> params, IDataCallBack<ScheduleList> callback) {
        request("getSchedules", params, ScheduleList.class, callback);
    }

    public static void getProgram(Map<String, String> params, IDataCallBack<ProgramList> callback) {
        request("getProgram", params, ProgramList.class, callback);
    }

    public static void getProvinces(Map<String, String> params, IDataCallBack<ProvinceList> callback) {
        request("getProvinces", params, ProvinceList.class, callback);
    }

    public static void getCitys(Map<String, String> params, IDataCallBack<CityList> callback) {
        request("getCitys", params, CityList.class, callback);
    }

    private static <T> void request(final String call, final Map<String, String> params, final Class<T> type,
                                    final IDataCallBack<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(buildUrl(call, params)).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int status = connection.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    String body = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
                    if (!ok) {
                        postError(callback, status, body);
                        return;
                    }
                    postSuccess(callback, XmGson.GSON.fromJson(body, type));
                } catch (Exception e) {
                    postError(callback, -1, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static String buildUrl(String call, Map<String, String> params) throws Exception {
        StringBuilder url = new StringBuilder(restRootUrl()).append("Ximalaya/").append(call);
        char separator = '?';
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(separator)
                        .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                separator = '&';
            }
        }
        return url.toString();
    }

    /**
     * The program's setting that points it at its backend: SystemSettingManager.restRootUrl, the property rest.root.url or its default.
     */
    private static String restRootUrl() throws Exception {
        Field field = Class.forName("com.prinomex.manager.SystemSettingManager").getDeclaredField("restRootUrl");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    private static String readAll(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static <T> void postSuccess(final IDataCallBack<T> callback, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static <T> void postError(final IDataCallBack<T> callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
