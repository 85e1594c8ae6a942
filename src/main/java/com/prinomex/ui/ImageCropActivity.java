/*
 * Lets the user crop the image named by the path extra and returns the cropped file's path to the
 * caller. afterViews loads the file asynchronously into the crop view with a fixed aspect ratio
 * and chooses an output file name. The right action-bar button starts an asynchronous save to that
 * file behind a progress dialog. onCropImageComplete then closes the dialog and either shows a
 * failure toast or finishes with RESULT_OK and the path in the "path" extra.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image_crop)
public class ImageCropActivity extends BaseActivity implements CropImageView.OnCropImageCompleteListener {

    @ViewById
    CropImageView cropImageView;
    @Extra("path")
    String imagePath;

    private String outputPath;

    @AfterViews
    void afterViews() {
        setupActionBar("图片编辑", true, R.drawable.v2_btn_save, -1, -1, false);

        cropImageView.setImageUriAsync(Uri.fromFile(new File(imagePath)));
        cropImageView.b(1, 1);
        cropImageView.setAutoZoomEnabled(true);
        cropImageView.setShowProgressBar(false);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setOnCropImageCompleteListener(this);

        cropImageView.a(300, 300);

        // The PNG is named from the current millisecond time. The name is fixed once per view
        // setup, so a repeated save writes to the same file.
        outputPath = Constants.StoragePaths.IMAGE_DIR + System.currentTimeMillis() + ".png";
    }

    @Override
    public void clickRight(View view) {
        progressDialog.show();
        cropImageView.saveCroppedImageAsync(Uri.fromFile(new File(outputPath)));
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        dismissProgress();
        // On error the activity stays open and returns no result, so the user can press save
        // again.
        if (result.getError() != null) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", outputPath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
