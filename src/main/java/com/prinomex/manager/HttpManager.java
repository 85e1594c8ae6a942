/*
 * Fetches text, raw bytes or bitmaps over HTTP or HTTPS, and uploads a file as multipart form
 * data, either on the calling thread or on a daemon thread. The ByThread methods and uploadImage
 * start a Runner. The Runner checks the network and calls getData or getBitmap, both of which go
 * through getDataBytes. It then gives the Result to the callback's OnHttpThread on the worker
 * thread and posts it to the Handler, where obtainMsg passes it to OnMainThread. Request failures
 * are reported as codes rather than thrown: 10 timeout, 11 low storage, 12 other, 13 socket, 14
 * bad URL, plus 15 for no network and 1 for success, both set in Runner.
 */
package com.prinomex.manager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.Result;
import com.prinomex.ccxinterface.LoadCallback;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Blocking HTTP helper with thread-based wrappers that deliver results to a LoadCallback through a
 * Handler. The interrupted field is shared by all requests made on one instance; errorCode is kept
 * per thread, so each request reports its own result.
 */
@SuppressLint("HandlerLeak")
public class HttpManager
{
    private static MyLogger logger = MyLogger.getLogger("HttpManager");
    public static String defaultReferer = "";
    /**
     * Once set, every later delivery on this instance is dropped, while requests already running
     * still finish their network work.
     */
    public boolean interrupted = false;
    /**
     * Copied by reference into each Result this instance delivers.
     */
    public Object withPara;
    /**
     * Runner sets it to 1 before each request, and getDataBytes or getData replace it on failure.
     * Because it is per thread, two requests running at once on the same instance keep separate
     * codes.
     */
    private final ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
    /**
     * Written both in the multipart Content-Type header and as the delimiter around the uploaded
     * file part.
     */
    private final String boundary = "---------------------------7db1c523809b2";
    private String lineEnd = "\r\n";
    private String dashes = "--";
    private Handler handler;
    /**
     * Milliseconds, applied as both the connect and the read timeout of every connection.
     */
    private int timeout = 30000;
    /**
     * Set only while a retried request is running on this thread, which limits getDataBytes to a
     * single repeat.
     */
    private final ThreadLocal<Boolean> retrying = new ThreadLocal<Boolean>();

    private String referer;

    public int getTimeout()
    {
        return this.timeout;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public HttpManager()
    {
        // A no-argument Handler binds to the Looper of the constructing thread, so an instance
        // must be created on a thread that has a Looper. OnMainThread then runs on that thread.
        this.handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                HttpManager.this.obtainMsg(msg);
                super.handleMessage(msg);
            }
        };
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void getDataByThread(String url, LoadCallback loadCallback)
    {
        // Defaults to a GET whose body is decoded as gb2312.
        getDataByThread(url, null, "get", "gb2312", loadCallback);
    }

    public void getDataByThread(String url, String encode, LoadCallback loadCallback)
    {
        getDataByThread(url, null, "get", encode, loadCallback);
    }

    public void getDataByThread(String url, String postData, String requestMethod,
                                String encode, LoadCallback loadCallback) {
        // Request type 1 means the response is decoded to a String.
        Thread thread = new Thread(new Runner(url, postData, requestMethod, encode,
                loadCallback, 1, null));
        thread.setDaemon(true);
        thread.start();
    }

    public String getData(String url)
    {
        return getData(url, null, "get", "gb2312", null);
    }

    public String getData(String url, String encode)
    {
        return getData(url, null, "get", encode, null);
    }

    /**
     * Decodes the raw bytes with encode. A null result from getDataBytes stays null, and an
     * unsupported charset name yields null with code 12.
     */
    public String getData(String url, String postData, String requestMethod, String encode, String uploadFile){
        String data = null;
        byte[] cData;
        try {
            cData = getDataBytes(url, postData, requestMethod, encode, uploadFile);
            if (cData != null) {
                data = new String(cData, encode);
            }
        } catch (UnsupportedEncodingException e) {
            this.errorCode.set(12);
        }

        return data;
    }
    /**
     * The file path makes getDataBytes send a multipart body with chunked streaming.
     */
    public void uploadImage(final String url, final String encode, final LoadCallback loadCallback, final String uploadFile){
        Thread thread = new Thread(new Runner(url, null, "post", encode,
                loadCallback, 1, uploadFile));
        thread.setDaemon(true);
        thread.start();
    }
    public byte[] getDataBytes(String url, String postData, String requestMethod,
                               String encode, String uploadFile) {
        byte[] cData = null;
        // Evaluated before the try block, so a null requestMethod throws instead of being reported
        // through errorCode.
        boolean isGet = requestMethod.toLowerCase().equals("get");
        InputStream is = null;
        InputStream fis = null;
        URL cUrl = null;
        HttpURLConnection connection = null;
        try {
            cUrl = new URL(url);

            // Installs the socket factory as the process-wide default for HttpsURLConnection, so
            // it also applies to HTTPS connections opened elsewhere afterwards.
            if (url.startsWith("https")) {
                // If the platform offers no X509 trust manager, this constructor throws and the
                // request ends with code 12 through the generic catch.
                TrustManager[] tm = {new MyX509TrustManager()};
                SSLContext sslContext =
                        SSLContext.getInstance("TLS");
                sslContext.init(null, tm, new SecureRandom());
                // 从上述SSLContext对象中得到SSLSocketFactory对象
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                if (sslContext != null)
                    HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
            }

            connection = (HttpURLConnection) cUrl.openConnection();
            connection.setReadTimeout(this.timeout);
            connection.setConnectTimeout(this.timeout);
            connection.setUseCaches(false);
            // JSON is the default content type for every request; an upload replaces it below.
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.1) Gecko/20090624 Firefox/3.5");
            // A non-empty upload path switches to 1024-byte chunked streaming and a multipart
            // content type, and forces the request to send a body even when the method is get.
            if (!TextUtils.isEmpty(uploadFile)) {
                connection.setChunkedStreamingMode(1024);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + boundary);
                isGet = false;
            }
            if (!isGet) {
                connection.setDoOutput(true);
                // The given method is sent upper-cased, so an upload started with post sends POST.
                connection.setRequestMethod(requestMethod.toUpperCase());
                connection.connect();
                OutputStream os = null;
                try {
                    os = connection.getOutputStream();
                    if (!TextUtils.isEmpty(uploadFile)) {
                        DataOutputStream imgdos = new DataOutputStream(os);
                        // Only the last path segment becomes the form filename, with .jpg added
                        // when it has no dot: /sdcard/pic/photo becomes photo.jpg, while
                        // /sdcard/pic/a.png stays a.png.
                        String uploadimage = uploadFile.substring(uploadFile.lastIndexOf("/") + 1);
                        if (!(uploadimage.indexOf(".") >= 0)) {
                            uploadimage = uploadimage + ".jpg";
                        }
                        // Part layout: dashes plus boundary, the disposition header, a blank line,
                        // the raw file bytes, a line break, then dashes, boundary and dashes to
                        // close the form.
                        imgdos.writeBytes(dashes + boundary + lineEnd);
                        imgdos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                                + uploadimage + "\"" + lineEnd);
                        imgdos.writeBytes(lineEnd);

                        File file = new File(uploadFile);
                        fis = new FileInputStream(file);
                        int bytesRead;
                        long totalread = 0;
                        byte[] buffer = new byte[1024];
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        // read file and write it into form...
                        bytesRead = bis.read(buffer);

                        while (bytesRead > 0) {
                            // Stops once more bytes than the file's current length have been
                            // written. The check comes before each write, so if the file grows
                            // during the upload, at most one extra buffer goes out beyond its
                            // length.
                            if (totalread > file.length()) {
                                break;
                            }
                            imgdos.write(buffer, 0, bytesRead);
                            totalread = totalread + bytesRead;
                            bytesRead = bis.read(buffer);
                        }
                        fis.close();

                        // send multipart form data necesssary after file
                        // data...
                        imgdos.writeBytes(lineEnd);
                        imgdos.writeBytes(dashes + boundary + dashes
                                + lineEnd);
                        imgdos.flush();
                        imgdos.close();

                        imgdos.close();
                        bis.close();
                    } else {
                        // Without an upload, the body is postData encoded with the platform
                        // default charset, not with encode.
                        os.write(postData.getBytes());
                        os.flush();
                    }
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            } else {
                connection.setRequestMethod(requestMethod.toUpperCase());
                connection.connect();
            }

            is = connection.getInputStream();
            // The whole response body is gathered in memory, starting from a 2048-byte buffer and
            // reading 1024 bytes at a time until the end of the stream.
            ByteArrayBuffer baf = new ByteArrayBuffer(2048);
            int read = 0;
            byte[] bufferAll = new byte[1024];
            while (true) {
                read = is.read(bufferAll);
                if (read == -1) {
                    break;
                }
                baf.append(bufferAll, 0, read);
            }
            cData = baf.toByteArray();

        } catch (MalformedURLException e) {
            this.errorCode.set(14);
            logger.e("request failed:" + e.getMessage());
            cData = null;
        } catch (SocketException e) {
            e.getStackTrace();
            // On ETIMEDOUT or ECONNRESET the entire request is repeated once, including re-reading
            // any upload file.
            String message = e.getMessage();
            // The retry flag covers only the nested call and is cleared afterwards, so a retry
            // cannot retry again. Its result, null or not, is returned unchanged, and the outer
            // finally still closes the first attempt's streams and connection.
            if (message != null && (message.contains("ETIMEDOUT") || message.contains("ECONNRESET"))
                    && retrying.get() == null) {
                retrying.set(Boolean.TRUE);
                try {
                    return getDataBytes(url, postData, requestMethod, encode, uploadFile);
                } finally {
                    retrying.remove();
                }
            } else {
                // Socket errors that do not match the two retried messages get code 13.
                this.errorCode.set(13);
                e.printStackTrace();
                cData = null;
                logger.e("request failed:" + e.getMessage());
            }
        } catch (IOException e) {
            // SocketException is already handled above, although it is also an IOException.
            // Timeouts give 10; otherwise, when CCXUtil.haveEnoughSpace reports too little room on
            // external storage, the code is 11, and anything else gives 12.
            if (e instanceof ConnectTimeoutException
                    || e instanceof SocketTimeoutException) {
                this.errorCode.set(10);
                logger.e("request failed:" + e.getMessage());
            } else if (!CCXUtil.haveEnoughSpace(new File(Environment
                    .getExternalStorageDirectory().getPath()))) {
                this.errorCode.set(11);
                logger.e("request failed:" + e.getMessage());
            } else {
                this.errorCode.set(12);
                e.printStackTrace();
                logger.e("request failed:" + e.getMessage());
            }
            cData = null;
        } catch (Exception e) {
            // Remaining failures, such as TLS setup errors from SSLContext or the trust manager
            // constructor, give 12.
            this.errorCode.set(12);
            logger.e("request failed:" + e.getMessage());
            cData = null;
        } finally {
            // Streams are closed quietly and the connection is dropped on every path, including
            // after a retry has returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return cData;
    }

    public void getBitmapByThread(String url, LoadCallback loadCallback)
    {
        // Type 2 decodes the body as a Bitmap; encode stays null because no text is decoded.
        Thread thread = new Thread(new Runner(url, null, "get", null, loadCallback,
                2, null));
        thread.setDaemon(true);
        thread.start();
    }

    public Bitmap getBitmap(String url)
    {
        // Null when the download failed; BitmapFactory also returns null when the bytes are not a
        // decodable image.
        byte[] cData = getDataBytes(url, null, "get", null, null);
        if (cData == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(cData, 0,
                cData.length);
    }

    /**
     * Runs on the Handler's thread. For messages sent by deliver, msg.obj is the Result built
     * there, so the cast holds.
     */
    public void obtainMsg(Message msg) {
        Result rs = (Result) msg.obj;

        LoadCallback lc = rs.loadCallback;

        // Passes along whatever OnHttpThread returned on the worker thread, so work done there
        // reaches the main thread together with the result.
        lc.OnMainThread(rs, rs.httpThreadData);
    }

    /**
     * Carries one request onto a worker thread. requestType 1 fetches a String and 2 a Bitmap; any
     * other value delivers a successful result with null data.
     */
    private class Runner implements Runnable {
        private String url;
        private String postData;
        private String method;
        private String encode;
        private final LoadCallback loadCallback;
        private int requestType;
        private String uploadFile;

        public Runner(String url, String postData, String requestMethod,
                      String encode, LoadCallback loadCallback, int requestType, String filePath) {
            this.url = url;
            this.postData = postData;
            this.method = requestMethod;
            this.encode = encode;
            this.loadCallback = loadCallback;
            this.requestType = requestType;
            this.uploadFile = filePath;
            logger.i("url " + url + ";post " + postData);
        }

        @Override
        public void run() {
            Object obj = null;
            // Without a network the request is never attempted: code 15 is delivered at once,
            // outside the callback lock.
            if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {
                HttpManager.this.errorCode.set(15);
                deliver(obj);
                return;
            }
            // Each request starts as a success; only its own failure changes that.
            HttpManager.this.errorCode.set(1);
            switch (this.requestType) {
                case 1:
                    obj = HttpManager.this.getData(this.url, this.postData,
                            this.method, this.encode, uploadFile);
                    logger.i("obj is " + obj + "---------------");
                    break;
                case 2:
                    obj = HttpManager.this.getBitmap(this.url);
            }
            // Locking on the callback stops threads that share one callback from running
            // OnHttpThread at the same time.
            synchronized (this.loadCallback)
            {
                deliver(obj);
            }
        }

        private void deliver(Object obj)
        {
            // Checked at delivery rather than before the request, so an interrupted instance still
            // does the network work but reports nothing.
            if (interrupted)
            {
                logger.w("the request thread has been interrupted!");
                return;
            }

            Result rs = new Result();
            rs.resultCode = 0;
            rs.data = obj;
            rs.withPara = withPara;

            // Any code other than 1 turns the result into a failure and drops the data: a timeout
            // gives resultCode 1, errorCode 10 and null data.
            if (HttpManager.this.errorCode.get() != 1)
            {
                rs.resultCode = 1;
                rs.errorCode = HttpManager.this.errorCode.get();
                rs.data = null;
            }

            rs.requestUrl = url;

            rs.loadCallback = this.loadCallback;
            // OnHttpThread runs here on the worker thread, before the message is queued for the
            // main thread.
            rs.httpThreadData = this.loadCallback.OnHttpThread(rs);
            Message msg = Message.obtain();
            msg.obj = rs;
            HttpManager.this.handler.sendMessage(msg);
        }
    }

    public class MyX509TrustManager implements X509TrustManager {

        // certificate checks are delegated to the platform's default trust manager
        private final X509TrustManager defaultManager;

        public MyX509TrustManager() throws Exception {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager in the factory's list is used; if there is none,
            // construction fails with IllegalStateException.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("no default X509TrustManager");
            }
            defaultManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            defaultManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            defaultManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultManager.getAcceptedIssuers();
        }
    }
}
