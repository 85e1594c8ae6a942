/*
 * Bottom popup that offers picking images from an album or taking a photo, with an optional tips
 * line. Callers construct it with a selection limit and tips, call init once, then show it through
 * showAtLocation, which also dims the activity window to 0.7 alpha; dismissal restores alpha 1.
 * The album option starts a multi-select activity for result with request code 2000, and the
 * camera option starts the capture intent with request code 1002, writing to a new file. When the
 * result arrives, the caller reads that file's path with getPhotoPath.
 */
package com.prinomex.ui.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import java.io.File;
import java.io.IOException;

public class PhotoPopWindow extends PopupWindow {

    private int maxSelectSize;
    private Activity activity;
    private View.OnClickListener clickListener;

    /**
     * Tips from a resource id take precedence over tipsText; each constructor sets only one of the
     * two.
     */
    private int tipsResId;
    private String tipsText;

    /**
     * File URI of the last camera capture; stays null until the camera option is used while
     * storage is mounted.
     */
    private Uri photoUri;

    public PhotoPopWindow(Activity activity, int maxSize, int tipsResId) {
        this.activity = activity;
        this.maxSelectSize = maxSize;
        this.tipsResId = tipsResId;
    }

    public PhotoPopWindow(Activity activity, int maxSize, String tipsText) {
        this.activity = activity;
        this.maxSelectSize = maxSize;
        this.tipsText = tipsText;
    }

    public void setMaxSelectSize(int maxSize) {
        this.maxSelectSize = maxSize;
    }
    /**
     * Looks up the tips view in the content view set by init and only changes its text, so a tips
     * view that init hid stays hidden.
     */
    public void setTipsContent(String tipsText) {
        TextView tipsView = (TextView) getContentView().findViewById(R.id.image_tips);
        tipsView.setText(tipsText);
    }

    public void init() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_photo, null, false);
        TextView tipsView = (TextView) contentView.findViewById(R.id.image_tips);
        // A positive resource id wins, then non-empty text; with neither, the tips view is removed
        // from the layout.
        if (tipsResId > 0) {
            tipsView.setText(tipsResId);
        } else if (!TextUtils.isEmpty(tipsText)) {
            tipsView.setText(tipsText);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.share_window);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                restoreBackgroundAlpha();
            }
        });

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClicked(v);
            }
        };

        // Must run after setContentView, because the buttons are looked up in the content view.
        setOnClickListener(clickListener);
    }

    /**
     * Album and camera share one handler, and cancel always gets its own handler that only
     * dismisses.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        View contentView = this.getContentView();
        contentView.findViewById(R.id.album).setOnClickListener(clickListener);
        contentView.findViewById(R.id.camera).setOnClickListener(clickListener);
        contentView.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    private void onOptionClicked(View v) {
        int id = v.getId();
        if (id == R.id.album) {
            Intent intent = new Intent(activity, AlbumSelectActivity.class);
            // The selection limit is passed under the extra key limit.
            intent.putExtra("limit", maxSelectSize);
            activity.startActivityForResult(intent, 2000);
            dismiss();
        } else if (id == R.id.camera) {
            String state = Environment.getExternalStorageState();
            // The camera starts only when external storage is mounted; otherwise a warning toast
            // appears and photoUri keeps its earlier value.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // The name includes the current time in milliseconds, so each capture gets a new
                // file named tempCamera, then that count, then .jpg.
                photoUri = createPhotoUri("tempCamera" + System.currentTimeMillis());
                launchCamera(1002, photoUri);
            } else {
                ToastMaster.makeText(activity, "SD卡不可用", 1, ToastMaster.TYPE_WARN);
            }
            dismiss();
        }
    }

    /**
     * Returns an empty string, not null, when no photo URI exists yet.
     */
    public String getPhotoPath() {
        String photoPath = "";
        if (photoUri != null) {
            photoPath = photoUri.getPath();
        }
        return photoPath;
    }

    private void launchCamera(int requestCode, Uri uri) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The URI in EXTRA_OUTPUT tells the camera app where to write the full-size image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates the parent directories and an empty file first; an IOException is printed and the
     * URI is still returned.
     */
    private Uri createPhotoUri(String photoName) {
        photoName += ".jpg";
        String photoDir = Constants.StoragePaths.photoDir;
        File photoFolder = new File(photoDir);
        File photoFile = new File(photoFolder, photoName);
        photoFile.getParentFile().mkdirs();
        try {
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(photoFile);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims after showing, so each call to showAtLocation sets the activity window to 0.7
        // alpha.
        setBackgroundAlpha(0.7f);
    }

    //设置窗口透明度
    public void setBackgroundAlpha(float alpha) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            // An alpha of 1 clears the dim flag and any other value adds it; failures are printed
            // and ignored.
            if (alpha == 1f) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //当窗口消失时，重新设置窗口透明度
    private void restoreBackgroundAlpha() {
        setBackgroundAlpha(1f);
    }
}
