/*
 * Turns the camera into a full-screen portrait magnifier with front/back switching, a torch
 * toggle, five zoom steps and periodic autofocus. One Camera is held in a field: openCamera opens
 * it when absent and hands it to the CameraPreview view, onPause stops the focus loop and releases
 * it, and onResume opens it again. While the loop runs, a Handler reposts a focus message every
 * 3000 ms and refocuses on each tick. Button clicks arrive through onClick and are dispatched by
 * view id. A failure to open or attach the camera shows one reusable dialog telling where to grant
 * camera permission.
 */
package com.prinomex.ui;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.CameraPreview;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MIUIUtils;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * <br/>类描述: 放大镜/<br/>
 */
public class MagnifierActivity extends BaseActivity {
    private Camera camera;

    private CameraPreview cameraPreview;

    private CCXDialog dialog;

    // 聚焦消息与延时，每3秒聚焦一次
    private final int focusMessage = 1001;
    private final int focusDelay = 3000;
    /**
     * Current zoom step, kept in 0..5 by zoomIn and zoomOut and reset to 0 whenever a camera is
     * opened; the camera zoom is this many fifths of getMaxZoom.
     */
    private int zoomLevel = 0;
    // 0 前置 1 后置
    private int cameraMode = 1;

    /**
     * Checked on each focus tick; when false the loop keeps posting but does not refocus.
     */
    private boolean focusEnabled = true;

    private ImageView flashSwitch;

    /**
     * Built in onCreate with no looper argument, so it runs on the main thread.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fullscreen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window flags and orientation are set before the layout is inflated.
        setContentView(R.layout.activity_magnifier);

        // With no camera hardware onCreate returns early, leaving cameraPreview null, so the null
        // check in onResume skips openCamera for the activity's lifetime.
        if (!CCXUtil.checkCameraHardware(this)) {
            ToastMaster.makeText(getApplicationContext(), "设备没有摄像头", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            return;
        } else {
            flashSwitch = (ImageView) findViewById(R.id.id_iv_flash_switch);
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == focusMessage) {
                        try {
                            // A tick refocuses only when a camera is open and reports a non-empty
                            // flash mode; autoFocus gets a null callback, so its result is
                            // ignored.
                            if (camera != null && focusEnabled
                                    && !TextUtils.isEmpty(camera.getParameters().getFlashMode())) {
                                camera.startPreview();
                                camera.autoFocus(null);
                            }
                            // The repost sits after the camera calls inside try, so an exception
                            // there ends the loop until startFocusLoop runs again.
                            handler.sendEmptyMessageDelayed(focusMessage, focusDelay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        Log.d("CameraSurfaceView", "CameraSurfaceView onCreate currentThread : " + Thread.currentThread());
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);

        // On first launch onResume calls openCamera as well; that second call reuses the open
        // camera and only restarts the focus loop.
        openCamera();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_iv_change:
                switchCamera();
                break;
            case R.id.id_iv_flash_switch:
                toggleFlash();
                break;
            case R.id.id_iv_zoom_out:
                zoomOut();
                break;
            case R.id.id_iv_zoom_in:
                zoomIn();
                // Only zoom-in is reported as an analytics event.
                MobclickAgent.onEvent(this, "event_target_click_magnifier_zoom_in");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraPreview != null) {
            openCamera();
        }
    }

    /**
     * Switches to the first camera facing the other way: cameraMode 1 looks for a front camera and
     * 0 looks for a back one. The current camera is stopped and released before Camera.open(i) so
     * the device can be opened again. If no camera matches, the loop ends and the current one
     * keeps running. An exception anywhere ends in the permission dialog.
     */
    void switchCamera() {
        if (camera == null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (cameraMode == 1) {

                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        MobclickAgent.onEvent(MagnifierActivity.this, "event_target_click_magnifier_to_front");
                        camera.stopPreview();
                        releaseCamera();
                        // releaseCamera has already cleared the field, so if this open throws,
                        // camera stays null and the outer catch shows the dialog.
                        camera = Camera.open(i);
                        //这里调用cameraPreview时将camera传入过去
                        try {
                            camera.setPreviewDisplay(cameraPreview.getLouisSurfaceHolder());
                            cameraPreview.setCamera(camera);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        camera.startPreview();
                        cameraMode = 0;
                        // A newly opened camera starts at zoom step 0.
                        zoomLevel = 0;

                        // On one device model, when MIUIUtils.isMIUI() is true, the front camera
                        // is zoomed one step at once, so zoomLevel ends at 1.
                        if (MIUIUtils.isMIUI() && android.os.Build.MODEL.equals("MI 5")) {
                            zoomIn();
                        }

                        // Only the icon is reset to off; no flash mode is set here.
                        flashSwitch.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_off));
                        break;
                    }
                } else {
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera.stopPreview();
                        releaseCamera();
                        camera = Camera.open(i);
                        try {
                            camera.setPreviewDisplay(cameraPreview.getLouisSurfaceHolder());
                            cameraPreview.setCamera(camera);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Only the back-camera branch shows the dialog when attaching the
                            // holder fails; the front branch just logs, and both still start the
                            // preview.
                            showPermissionDialog();
                        }
                        camera.startPreview();
                        cameraMode = 1;
                        zoomLevel = 0;
                        flashSwitch.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_off));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showPermissionDialog();
        }
    }

    /**
     * Camera.open() with no index picks the first back-facing camera, hence cameraMode 1; an
     * already open camera is reused. Every call hands the camera to the preview and restarts the
     * focus loop.
     */
    private void openCamera() {
        try {
            if (camera == null) {
                camera = Camera.open();
                cameraMode = 1;
                zoomLevel = 0;
            }
            // 将camera传入cameraPreview中
            cameraPreview.setCamera(camera);

            startFocusLoop();

        } catch (Exception e) {
            e.printStackTrace();
            showPermissionDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loop is stopped before the camera is released so no tick stays queued while the
        // camera is away; onResume reopens it.
        stopFocusLoop();
        releaseCamera();
    }

    private void startFocusLoop() {
        // Removing pending messages first keeps a single tick queued even when onCreate and
        // onResume both start the loop.
        stopFocusLoop();
        handler.sendEmptyMessageDelayed(focusMessage, focusDelay);
    }

    private void stopFocusLoop() {
        // handler is not created when the device has no camera
        if (handler != null) {
            handler.removeMessages(focusMessage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog before the activity goes away avoids a leaked-window error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Does nothing when onPause has already released the camera and cleared the field.
        releaseCamera();
    }

    private void releaseCamera() {
        try {
            if (camera != null) {
                cameraPreview.setCamera(null);
                // release the camera for other applications
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                // A null field is what lets openCamera open a fresh camera next time.
                camera = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void zoomOut() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();

            if (!parameters.isZoomSupported()) {
                return;
            }

            // At step 0 only the minimum-reached toast is shown; the camera parameters are not
            // changed.
            if (zoomLevel <= 0) {
                zoomLevel = 0;
                ToastMaster.makeText(getApplicationContext(), "已到最小级别", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                return;
            } else {
                zoomLevel--;
            }
            // Zoom is truncated fifths of the maximum: with getMaxZoom 30, step 2 gives (2/5)*30 =
            // 12, and step 0 gives 0.
            parameters.setZoom((int) (((float) zoomLevel / 5) * parameters.getMaxZoom()));
            camera.setParameters(parameters);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void zoomIn() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();

            // Unsupported zoom returns silently with zoomLevel unchanged, so the step counter
            // never drifts from the camera.
            if (!parameters.isZoomSupported()) {
                return;
            }

            // Step 5 is the cap; another press there only shows the maximum-reached toast.
            if (zoomLevel >= 5) {
                zoomLevel = 5;
                ToastMaster.makeText(getApplicationContext(), "已放大到最大级别", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                return;
            } else {
                zoomLevel++;
            }
            // With getMaxZoom 99, step 1 gives 0.2*99 = 19.8, cast down to 19; step 5 always gives
            // the full maximum.
            parameters.setZoom((int) (((float) zoomLevel / 5) * parameters.getMaxZoom()));
            camera.setParameters(parameters);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();

            // Only the off and torch modes toggle. Any other mode, including null when the camera
            // has no flash, shows the not-supported toast and changes nothing.
            if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                // The icon changes only after setParameters succeeds, so a rejected setting leaves
                // the old icon.
                flashSwitch.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_on));
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                flashSwitch.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_off));
            } else {
                ToastMaster.makeText(getApplicationContext(), "当前不支持闪光灯", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single dialog instance is reused, and a dialog already showing is not shown again. Its
     * message is computed once, when the dialog is first built.
     */
    private void showPermissionDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        if (dialog == null) {
            dialog = new CCXDialog(this, null, R.drawable.icon_text_known, getPermissionMessage(), true);
        }

        dialog.show();
    }

    public String getPermissionMessage() {
        // Picks the settings path for the detected system. The MIUIUtils check wins over
        // CCXUtil.isEMUI, and any other system gets the generic path.
        if (MIUIUtils.isMIUI()) {
            return "晨光助手无权启动您的摄像头。您需要在手机的“安全中心->授权管理”中允许晨光助手启动摄像头才可以正常使用哦。";
        }

        if (CCXUtil.isEMUI()) {
            return "晨光助手无权启动您的摄像头。您需要在手机的“手机管家->权限管理”中允许晨光助手启动摄像头才可以正常使用哦。";
        }

        return "晨光助手无权启动您的摄像头。您需要在手机的“系统设置->应用权限管理”中允许启动摄像头才可以正常使用哦。";
    }
}
