/*
 * Uploads local image and video files to Tencent COS and reports combined progress, the result for
 * each file, and the full list of access URLs. A caller first registers files with setImagesInfo
 * or setImageInfo, which also sums their sizes, and then calls uploadImage. uploadImage gets
 * upload signatures from SignManager_ and, on a new thread, queues one PutObjectRequest per file.
 * The COS client calls each request's listener, which feeds reportProgress through the shared
 * counters totalUploaded and totalSize, collects URLs in uploadedUrls, and on the first failure
 * cancels every client task through clear.
 */
package com.prinomex.manager;

import android.util.Log;

import com.prinomex.CCXApplication;
import com.prinomex.bean.ImageInfo;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.ccxinterface.SignCallback;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.Task;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class UploadTaskManager {
    private COSClient cosClient;

    private COSConfig cosConfig;
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    private AtomicLong uploadedSize;
    /**
     * This counter is static, so it is shared by all instances; uploadImage resets it to 0 before
     * each batch.
     */
    private static long totalUploaded;
    private long totalSize;
    /**
     * Sizes are keyed by path, so a repeated path keeps a single entry while totalSize still
     * counts it once for each occurrence.
     */
    private Map<String, Long> imageSizes = new HashMap<>();
    private ArrayList<String> uploadedUrls;
    private ImageUploadStateListener stateListener;
    private String photoSign;
    private String videoSign;

    public UploadTaskManager(ImageUploadStateListener stateListener) {
        this.stateListener = stateListener;
        imageInfos = new ArrayList<>();
        cosConfig = new COSConfig();
        cosConfig.setEndPoint(COSEndPoint.COS_SH);
        // The client is built once per manager and uses the Shanghai endpoint, COSEndPoint.COS_SH.
        cosClient = new COSClient(CCXApplication.getInstance(), "YOUR_COS_APP_ID", cosConfig, "qcloudphoto");
    }

    /**
     * Stores the caller's list itself and recomputes every size from the files on disk.
     */
    public UploadTaskManager setImagesInfo(ArrayList<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
        calculateTotalSize();
        return this;
    }

    /**
     * Appends to the current list and then recomputes the totals for the whole list, not only for
     * the new file.
     */
    public UploadTaskManager setImageInfo(ImageInfo imageInfo) {
        imageInfos.add(imageInfo);
        return setImagesInfo(imageInfos);
    }

    /**
     * Sets each info.length, which uploadSingleImage uses to decide on slicing. File.length
     * returns 0 for a missing file, so such a path adds nothing to totalSize.
     */
    void calculateTotalSize() {
        totalSize = 0;
        if (imageInfos == null || imageInfos.isEmpty())
            return;
        int size = imageInfos.size();
        for (int index = 0; index < size; index++) {
            String path = imageInfos.get(index).path;
            File file = new File(path);
            long fileSize = file.length();
            imageInfos.get(index).length = fileSize;
            imageSizes.put(path, fileSize);
            totalSize += fileSize;
        }
    }

    /**
     * Cancels every task the COS client lists, including uploads that have not failed.
     */
    public void clear() {
        if (cosClient != null) {
            List<Task> list = cosClient.listTasks();
            if (list != null) {
                for (Task task : list)
                    task.cancel();
            }
        }
    }

    /**
     * The uploads start only after the sign callback returns, and on a fresh thread, so both
     * signatures are set before any request is built. Each call also starts a new URL list and a
     * new size counter.
     */
    public void uploadImage() {
        totalUploaded = 0;
        SignManager_.getInstance_(CCXApplication.getInstance()).toggleUpdateSign(new SignCallback() {
            @Override
            public void onSign(final String photoSign, final String videoSign) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UploadTaskManager.this.photoSign = photoSign;
                        UploadTaskManager.this.videoSign = videoSign;
                        uploadedUrls = new ArrayList<>();
                        uploadedSize = new AtomicLong();
                        //按单次上传处理
                        int size = imageInfos.size();
                        for (int index = 0; index < size; index++) {
                            uploadSingleImage(imageInfos.get(index));
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * The bucket is chosen by media type, the object is stored at "/" + uuid + the file name, and
     * insertOnly is set to "1". Files larger than 20 × 1024 × 1024 = 20971520 bytes are sent as
     * slices of 1 MiB each.
     */
    private void uploadSingleImage(final ImageInfo info) {
        final String uuid = info.uuid;
        final boolean isVideo = info.isVideo;
        String bucket = isVideo ? "cuncxvideo" : "cuncaoxin";
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(bucket);
        request.setCosPath("/" + uuid + FileUtils.getFileName(info.path));
        request.setSrcPath(info.path);
        request.setInsertOnly("1");
        request.setSign(isVideo ? videoSign : photoSign);
        if (info.length > 1024 * 1024 * 20) {//20M以上采用分片上传
            request.setSliceFlag(true); // 启动分片上传
            request.setSliceSize(1024 * 1024);
        }
        request.setListener(new IUploadTaskListener() {
            // Holds the last total reported for this file. On success it is added to
            // totalUploaded, so progress from later files is offset by the bytes already finished.
            long lastTotal;

            @Override
            public void onProgress(COSRequest cosRequest, long progress, long total) {
                reportProgress(uuid, progress);
                lastTotal = total;
            }

            @Override

            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                String result = "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg;
            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                String accessUrl;
                PutObjectResult result = (PutObjectResult) cosResult;
                if (isVideo) {
                    accessUrl = result.access_url;
                } else {
                    // Image URLs have their host segment changed from file.myqcloud to
                    // image.myqcloud, while video URLs are returned unchanged.
                    accessUrl = result.access_url.replace("file.myqcloud", "image.myqcloud");
                }
                uploadedUrls.add(accessUrl);
                uploadedSize.getAndAdd(imageSizes.get(info.path));
                // This fires when the number of collected URLs equals the number of files, and it
                // runs before onSucceed for the last file.
                if (uploadedUrls.size() == imageInfos.size() && stateListener != null) {
                    stateListener.onAllSucceed(uploadedUrls);
                }
                if (stateListener != null)
                    stateListener.onSucceed(uuid, accessUrl, info.path);
                totalUploaded += lastTotal;
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {

                // A failure is logged both to the server and to logcat, the listener is told, and
                // clear() then cancels every remaining upload in the batch.
                String result = "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg;
                CCXApplication application = CCXApplication.getInstance();
                ClientLogManager_.getInstance_(application).addLogToServer(new StringBuffer("text=" + result), application, "I", true);
                Log.w("XIAO", result);
                if (stateListener != null)
                    stateListener.onFail(uuid);
                clear();
            }
        });
        cosClient.putObject(request);
    }

    /**
     * Worked example: with files of 400 and 600 bytes, totalSize is 1000. Once the first file
     * finishes, totalUploaded is 400, and when the second reports 300, the result is (400 + 300) ×
     * 100 / 1000 = 70.
     */
    private synchronized void reportProgress(String uuid, long progress) {
        //所有图片的上传进度合并计算
        progress += totalUploaded;
        int percent = (int) (progress * 100 / totalSize);
        if (stateListener != null)
            stateListener.onProgress(uuid, percent);
    }
}
