/*
 * Drives an in-app update: a notice dialog offers the new version, and confirming it starts a
 * background thread that streams the package from downloadUrl into a fixed file under the storage
 * directory. The download thread posts progress, completion and failure to a main-thread Handler,
 * which refreshes the progress dialog and, on completion, opens the system installer for that
 * file. The dialog references and the fields downloadCancelled and progress are shared between the
 * UI thread and the download thread, and they are reset after completion, failure or cancel so
 * that the next showNoticeDialog builds fresh dialogs. When forceUpdate is set, declining,
 * cancelling or failing posts the close-all-activity event on EventBus. showNoticeDialog is the
 * entry point, and setContext lets one instance be reused with a newer context before calling it.
 */
package com.prinomex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.event.CCXEvent;
import com.prinomex.ui.custom.CustomDialog;
import com.prinomex.widget.ToastMaster;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The suppression covers the anonymous Handler subclass below, which keeps a reference to this
 * manager for as long as it has queued messages.
 */
@SuppressLint("HandlerLeak")
public class UpdateManager implements View.OnClickListener {
    /**
     * Every download overwrites the same file, apkPath, and installApk reads it back from that
     * same path.
     */
    private static final String downloadDir = Constants.StoragePaths.fileDir;
    private static final String apkPath = downloadDir + File.separator + "prinomex.apk";
    /**
     * Used to build every dialog, to read string resources and to start the installer; setContext
     * replaces it.
     */
    private Context context;
    /* 返回的安装包url */
    private String downloadUrl;
    /**
     * progressBar and progressText are looked up from the current download dialog, so they are
     * only usable after showDownloadDialog has built one, and handler message 1 writes into them.
     */
    private ProgressBar progressBar;

    /**
     * Kept non-null while a download is in progress, so that a later showNoticeDialog re-shows the
     * existing progress instead of offering the update again.
     */
    private CustomDialog downloadDialog;
    /* 下载状态 */
    private boolean downloadCancelled = false;

    /**
     * Callback that is run, if one is set, when the user declines the notice or confirms
     * cancelling the download.
     */
    public interface handleDialog {
        public void cancel();
    }

    private CustomDialog noticeDialog;
    /**
     * Confirmation dialog opened from the download dialog's second button; confirming it stops the
     * download.
     */
    private CustomDialog uploadCancelDialog = null;

    private handleDialog dialogCallback;

    //强制更新
    private boolean forceUpdate = false;
    /* 记录进度条数量 */
    private int progress;
    private TextView progressText;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so the
     * manager has to be built on the main thread for these dialog calls to be valid. Message 1
     * refreshes progress, message 2 means the download finished, and message 3 means it failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新进度
                case 1:
                    // progress is written by the download thread, and this shows whatever value it
                    // holds when the message is handled.
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");
                    break;
                //关闭、取消所有dialog，完成下载
                case 2:

                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    if (uploadCancelDialog != null) {
                        uploadCancelDialog.cancel();
                    }

                    // Clearing these fields makes the next showNoticeDialog take its "no download
                    // yet" branch, and resetting downloadCancelled lets a later download loop run.
                    dialogCallback = null;
                    downloadDialog = null;
                    noticeDialog = null;
                    progress = 0;
                    downloadCancelled = false;
                    // 安装文件
                    installApk();
                    break;

                // 下载失败，关闭下载对话框
                case 3:
                    // The dialog is dismissed only when it is showing and validateContext reports
                    // true, and the reference is dropped in every case.
                    if (downloadDialog != null && downloadDialog.isShowing() && downloadDialog.validateContext()) {
                        downloadDialog.dismiss();
                    }

                    downloadDialog = null;
                    break;
            }
        }
    };

    /**
     * downloadUrl is opened exactly as given by the download thread, and forceUpdate stays fixed
     * for the life of the instance.
     */
    public UpdateManager(Context context, String downloadUrl, boolean forceUpdate) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
    }

    /**
     * 设置上下文
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 下载过程通告
     */
    public void showNoticeDialog() {
        // A notice already on screen is not shown a second time.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            return;
        }

        // There are three cases. If a download dialog exists and its context is valid, it is
        // re-shown while the download keeps running. If it exists but its context is no longer
        // valid, showDownloadDialog rebuilds it on the current context and looks up the progress
        // views again. If none exists, the notice dialog is built.
        if (downloadDialog != null && downloadDialog.validateContext()) {
            downloadDialog.show();
        } else if (downloadDialog != null && !downloadDialog.validateContext()) {
            showDownloadDialog();
        } else {

            noticeDialog = new CustomDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is reset before the thread starts, so that a cancel from an earlier
                    // attempt does not end the new loop after its first chunk.
                    downloadCancelled = false;
                    showDownloadDialog();
                    // 下载文件
                    startDownload();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    if (dialogCallback != null) {
                        dialogCallback.cancel();
                    }
                    if (forceUpdate) {
                        EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_CLOSE_ALL_ACTIVITY);
                    }
                }
            });

            noticeDialog.setCanceledOnTouchOutside(false);
            if (forceUpdate) {
                noticeDialog.setSupportBackKey(true);
            }
            noticeDialog.show();

            // The "version" placeholder in the resource text is replaced with the configured
            // version. A configured description that is not blank replaces the whole text and also
            // switches the title and the text alignment.
            String version = SystemSettingManager.getUrlByKey("Version");
            String content = SystemSettingManager.getUrlByKey("Version_description");
            String dialogContent = context.getString(R.string.dialog_update_content).replaceAll("version", version);

            if(!TextUtils.isEmpty(content) && !content.trim().equals("")){
                noticeDialog.setTitle(R.string.tips_discover_new_version_title);
                noticeDialog.changeContentViewGravity();
                dialogContent = content;
            }
            noticeDialog.setContent(dialogContent);
        }
    }

    /**
     * 下载通告
     */
    public void showDownloadDialog() {
        // If no download dialog can be reused, the notice is closed and a progress dialog is built
        // with this manager as both of its listeners, so onClick tells its buttons apart by view
        // id.
        if (downloadDialog != null && downloadDialog.validateContext()) {
            downloadDialog.show();
        } else {
            if (noticeDialog != null && noticeDialog.validateContext()) {
                noticeDialog.dismiss();
            }
            downloadDialog = new CustomDialog(context, UpdateManager.this, UpdateManager.this);
            downloadDialog.setContentIsProgress(true);
            downloadDialog.show();
            downloadDialog.setCanceledOnTouchOutside(false);
            if (forceUpdate) {
                downloadDialog.setSupportBackKey(true);
                downloadDialog.setHide();
            }
            // These views are looked up again for every new dialog, so the handler never writes
            // into a dialog that has already been discarded.
            progressBar = (ProgressBar) downloadDialog.findViewById(R.id.progress);
            progressText = (TextView) downloadDialog.findViewById(R.id.progressText);
        }
    }

    /**
     * 开启线程下载
     */
    private void startDownload() {
        // downloadTask runs on its own thread for each call, so the network read and the file
        // write stay off the UI thread.
        new Thread(downloadTask).start();
    }

    /**
     * 下载文件线程
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length; the check at the
                // progress step then leaves progress unchanged, so the bar does not move.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(downloadDir);
                if (!file.exists()) {
                    // mkdir creates only the last directory of downloadDir, not any missing
                    // parents.
                    file.mkdir();
                }
                File apkFile = new File(apkPath);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                // 下载进度通更新
                long preRefreshTime = System.currentTimeMillis();
                // Worked example: after 512000 of 1024000 bytes, progress = (512000 / 1024000) ×
                // 100 = 50.
                do {
                    int numRead = is.read(buf);
                    count += numRead;
                    if (length > 0) {
                        progress = (int) (((float) count / length) * 100);
                    }
                    long curTime = System.currentTimeMillis();
                    // A refresh is sent only when more than 50 ms have passed since the last one,
                    // so the handler queue is not flooded with one message per chunk.
                    if (curTime - preRefreshTime > 50) {
                        handler.sendEmptyMessage(1);
                        preRefreshTime = curTime;
                    }
                    // End of stream is checked before writing, so the -1 returned by read never
                    // reaches fos.write. A read of 0 bytes is also treated as the end.
                    if (numRead <= 0) {
                        // 下载完成通知安装
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (!downloadCancelled);
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                handleStatus(4);
            } catch (IOException e) {
                handleStatus(4);
            } catch (Exception e) {
                handleStatus(4);
            } finally {
                // These calls run again after the normal close above. closeQuietly accepts null
                // and ignores close errors, so streams left open by an exception are still closed.
                closeQuietly(fos);
                closeQuietly(is);
            }
        }
    };

    /**
     * Closes c while ignoring null and any IOException, so cleanup in a finally block cannot
     * throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 安装APK
     */
    private void installApk() {
        // This runs on the handler's thread after message 2. A missing file is treated as a failed
        // download.
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            handleStatus(4);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
        handleStatus(5);
    }

    /**
     * update status code handler
     * @param code the status code
     */
    private void handleStatus(int code) {
        // Code 5, meaning the installer was started, needs no action. Code 4 resets the notice and
        // the cancel flag, closes the download dialog through message 3, shows the failure toast
        // through the handler because the caller may be the download thread, and in forced mode
        // posts the close-all event.
        switch (code) {
            // 已启动安装
            case 5:
                break;

            // download apk error
            case 4:
                noticeDialog = null;
                downloadCancelled = false;
                handler.sendEmptyMessage(3);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastMaster.makeText(context, "更新失败", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    }
                });
                if (forceUpdate) {
                    EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_CLOSE_ALL_ACTIVITY);
                }
                break;
        }
    }

    /**
     * Handles the download dialog's buttons. The R.id.yes button hides the dialog in normal mode
     * while the download goes on, and posts the close-all event in forced mode or when no dialog
     * exists. Any other view opens the cancel confirmation.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.yes) {
            if (!forceUpdate && downloadDialog != null) {
                downloadDialog.dismiss();
            } else {
                EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_CLOSE_ALL_ACTIVITY);
            }

            return;
        }

        uploadCancelDialog = new CustomDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting this flag ends the download loop at its next check. Dropping the dialog
                // references sends the next showNoticeDialog into its fresh-notice branch.
                downloadCancelled = true;
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }
                noticeDialog = null;

                downloadDialog = null;

                if (forceUpdate) {
                    EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_CLOSE_ALL_ACTIVITY);
                }


                if (dialogCallback != null) {
                    dialogCallback.cancel();
                }

                if (uploadCancelDialog != null) {
                    uploadCancelDialog.cancel();
                }
            }
        }, null);


        uploadCancelDialog.show();
        uploadCancelDialog.setContent(R.string.dialog_tips_cancel_uploat);
    }
}
