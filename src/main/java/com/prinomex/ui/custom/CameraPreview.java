package com.prinomex.ui.custom;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 放大镜的相机预览。The preview starts when both a camera is set and the surface exists, and
 * stops when the surface goes away or the camera is set to null.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder louisSurfaceHolder;
    private Camera camera;
    private boolean surfaceReady;

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        louisSurfaceHolder = getHolder();
        louisSurfaceHolder.addCallback(this);
    }

    public SurfaceHolder getLouisSurfaceHolder() {
        return louisSurfaceHolder;
    }

    public void setCamera(Camera camera) {
        if (this.camera != null && this.camera != camera) {
            try {
                this.camera.stopPreview();
            } catch (RuntimeException e) {
                // the camera was already released
            }
        }
        this.camera = camera;
        if (camera != null && surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(louisSurfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            // the preview was not running
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // the camera was already released
            }
        }
    }
}
