// Stand-in for Tencent COS v4's COSClient. putObject() uploads the file to the backend stand-in
// instead of COS: a raw POST of the file's bytes to
//   SystemSettingManager.getRootUrl() + "Cos_upload?bucket=B&path=P&insert_only=I"
// with headers "Authorization: <sign>" and "Content-Type: application/octet-stream".
// The backend answers {"code":0,"message":"SUCCESS","data":{"access_url":"<url of the file>"}}
// (a non-zero code is a failure, reported with its message). Runs in the calling thread, reports
// progress as the bytes go out, then success, failure or cancellation to the request's listener.
package com.tencent.cos;

import android.content.Context;

import com.prinomex.manager.SystemSettingManager;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.Task;
import com.tencent.cos.task.listener.IUploadTaskListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class COSClient {

    private final List<Task> tasks = new ArrayList<>();

    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
    }

    /** The uploads still running. */
    public List<Task> listTasks() {
        synchronized (tasks) {
            return new ArrayList<>(tasks);
        }
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        Task task = new Task();
        synchronized (tasks) {
            tasks.add(task);
        }
        IUploadTaskListener listener = request.getListener();
        PutObjectResult result = new PutObjectResult();
        HttpURLConnection connection = null;
        try {
            File file = new File(request.getSrcPath());
            long total = file.length();
            String url = SystemSettingManager.getRootUrl() + "Cos_upload"
                    + "?bucket=" + URLEncoder.encode(request.getBucket(), "UTF-8")
                    + "&path=" + URLEncoder.encode(request.getCosPath(), "UTF-8")
                    + "&insert_only=" + URLEncoder.encode(request.getInsertOnly(), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            task.setConnection(connection);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (request.getSign() != null) connection.setRequestProperty("Authorization", request.getSign());
            connection.setFixedLengthStreamingMode(total);
            byte[] buffer = new byte[request.getSliceFlag() ? request.getSliceSize() : 64 * 1024];
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (task.isCancelled()) break;
                    out.write(buffer, 0, n);
                    sent += n;
                    if (listener != null) listener.onProgress(request, sent, total);
                }
            }
            if (task.isCancelled()) {
                result.code = -1;
                result.msg = "cancelled";
                if (listener != null) listener.onCancel(request, result);
                return result;
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : readAll(body);
            if (status >= 400) {
                result.code = status;
                result.msg = "HTTP " + status + " " + text;
            } else {
                JSONObject json = new JSONObject(text);
                result.code = json.optInt("code", -1);
                result.msg = json.optString("message");
                JSONObject data = json.optJSONObject("data");
                if (data != null) result.access_url = data.optString("access_url", null);
            }
            if (listener != null) {
                if (result.code == 0 && result.access_url != null) listener.onSuccess(request, result);
                else listener.onFailed(request, result);
            }
        } catch (Exception e) {
            result.code = -1;
            result.msg = String.valueOf(e);
            if (listener != null) {
                if (task.isCancelled()) listener.onCancel(request, result);
                else listener.onFailed(request, result);
            }
        } finally {
            if (connection != null) connection.disconnect();
            synchronized (tasks) {
                tasks.remove(task);
            }
        }
        return result;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
