/*
 * Lets the user compose a post with text plus either up to six pictures or one video, and publish
 * it to the group given by groupId. Picked pictures are decoded into slot-sized thumbnails that
 * are kept alongside their file paths, and a picked video may be compressed in the background
 * before it is previewed. On submit, a text-only post goes straight to postMood. Otherwise
 * processImages or uploadVideo prepares the files and sends code 4 to uiHandler, which starts
 * UploadTaskManager. The manager reports back through the listener methods, which turn each report
 * into a handler message, and code 0 finally calls postMood with the uploaded URLs.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.QRCodeResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubmitMoodRequest;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.util.BlurTransformation;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.QRCodeDecoder;
import com.prinomex.util.UserUtil;
import com.prinomex.util.VideoUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.activities.VideoSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.iceteck.silicompressorr.videocompression.a;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bither.util.NativeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_publish_mood)
public class PublishMoodActivity extends BaseActivity implements ImageUploadStateListener {
    /**
     * Sent as Group_id in the request built by postMood.
     */
    @Extra
    long               groupId;
    /**
     * isVideoSelected is true only while this is non-null and its h is false; removeVideo and the
     * over-size branch of showVideoPreview set it back to null.
     */
    private Image      videoImage;
    @RestService
    UserMethod         userRest;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * slotWidth and slotHeight hold the intrinsic size of the add-picture drawable, set in
     * afterViews, and are used both as each slot's layout size and as the decode size for
     * thumbnails.
     */
    private int        slotWidth;
    @ViewById
    EditText    commentInput;
    @ViewById
    TextView    tipText;
    @ViewById
    ImageView   imageSlot0;
    @ViewById
    ImageView   imageSlot1;
    @ViewById
    ImageView   imageSlot2;
    @ViewById
    ImageView   imageSlot3;
    @ViewById
    ImageView   imageSlot4;
    @ViewById
    ImageView   imageSlot5;
    @ViewById
    ImageView   videoIcon;
    @ViewById
    View        morePicsHint;
    @ViewById
    View        picSection;
    @ViewById
    View        videoSection;
    @ViewById
    ImageView   videoThumb;

    @ViewById
    ImageView blurBackground;
    
    private PhotoPopWindow photoPopWindow;
    private int            slotHeight;
    /**
     * bitmaps and picPaths are parallel: index i in both lists is the same picture. addPictures,
     * remove and restore change both together, and processImages replaces paths in place so the
     * pairing survives the rewrite.
     */
    private ArrayList<Bitmap> bitmaps  = new ArrayList<Bitmap>();
    private ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * Keeps the link dialog to once per screen instance, even if the user keeps typing links.
     */
    private boolean           linkWarningShown = false;
    private UploadTaskManager uploadManager;
    /**
     * Created in initUploadHandler on the UI thread, so messages sent from background methods and
     * upload callbacks are handled on the main thread.
     */
    private Handler        uiHandler;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the paths are saved, as the thumbnails could outgrow the saved state's size limit.
        // They are decoded from the paths again on restore, so the lists stay parallel.
        outState.putStringArrayList("bitmapUrl", picPaths);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picPaths = savedInstanceState.getStringArrayList("bitmapUrl");
        // Each saved path is decoded again at slot size, so slotWidth and slotHeight must already
        // be set when this runs.
        for (String path : picPaths) bitmaps.add(NativeUtil.a(path, slotWidth, slotHeight));
    }

    @AfterViews
    protected void afterViews() {
        setupActionBar("发布动态", true, R.drawable.icon_action_release, -1, -1, false);
        loadHintText();
        ViewGroup focusGroup = (ViewGroup) commentInput.getParent();
        focusGroup.setFocusable(true);
        commentInput.addTextChangedListener(new TextWatcher() {
            // Length of the field before the current edit, used to roll an over-long edit back.
            int previousLength;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = commentInput.getText().toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 801 triggers. If the field was empty before the edit (a
                // single paste), it is cleared. Otherwise the text is cut back to its previous
                // length: 790 characters plus an 11-character paste gives 801, which is trimmed to
                // the first 790 and the cursor is moved to the end. The setText call runs this
                // watcher again, but the shorter text no longer matches.
                if (s.length() == 801 && previousLength == 0) {
                    commentInput.setText("");
                    showWarnToastLong("当前内容已经超过了最长字数限制，建议您使用原创长文发表。");
                } else if (s.length() == 801) {
                    showWarnToastLong("当前内容已经超过了最长字数限制，建议您使用原创长文发表。");
                    commentInput.setText(s.toString().substring(0, previousLength));
                    commentInput.setSelection(commentInput.length());
                }
                if (!linkWarningShown && (s.toString().toLowerCase().contains("http")
                        || s.toString().contains("www."))) {
                    linkWarningShown = true;
                    new CCXDialog(PublishMoodActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PublishThirdArticleActivity_.intentBuilder(PublishMoodActivity.this).start();
                            finish();
                        }
                    }, "系统检测到您可能想分享网页到心友圈，在动态中无法分享网页哦，点确定可直接跳转到分享网页至心友圈功能。", false).show();
                }
            }
        });
        Drawable slot0 = getResources().getDrawable(R.drawable.image_gridview_add_pic);
        slotHeight = slot0.getIntrinsicHeight();
        slotWidth = slot0.getIntrinsicWidth();
        // Draws the empty grid first. The upload handler must exist before any submit or upload
        // callback can arrive.
        refreshImageViews();
        initUploadHandler();
    }

      @Background
    public void loadHintText() {
        userRest.setRootUrl(SystemSettingManager.getUrlByKey("Get_state_tips"));
        final Response response = userRest.getMoodHintText(UserUtil.getCurrentUserID());
        if (response != null && response.Data != null) {
            if (((Map) response.Data).containsKey("Desc")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commentInput.setHint(((Map) response.Data).get("Desc").toString());
                    }
                });
            }
        }
    }
      @UiThread
      void refreshImageViews() {
        progressDialog.dismiss();
        findViewById(R.id.bottomRadio).setVisibility(View.GONE);
        picSection.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        videoIcon.setVisibility(View.VISIBLE);
        videoSection.setVisibility(View.GONE);
        ImageView slotImages[] = new ImageView[] { imageSlot0, imageSlot1, imageSlot2,
                imageSlot3, imageSlot4, imageSlot5 };
        int filledSlotCount = bitmaps.size();
        for (int i = 0; i < slotImages.length; i++) {
            slotImages[i].setOnClickListener(null);
            slotImages[i].getLayoutParams().height = slotHeight;
            slotImages[i].getLayoutParams().width = slotWidth;
            slotImages[i].setScaleType(ScaleType.CENTER_CROP);
            ViewGroup p = (ViewGroup) slotImages[i].getParent();
            // The second child of each slot's parent is shown for filled slots and hidden again
            // below on the add-button slots.
            p.getChildAt(1).setVisibility(View.VISIBLE);
            // The filled slots plus the next one are visible. With 2 pictures, slots 0 and 1 show
            // bitmaps, slot 2 is visible as the add button, and slots 3 to 5 are INVISIBLE, so
            // they keep their space.
            if (i <= filledSlotCount) {
                if (i < filledSlotCount) {
                    slotImages[i].setImageBitmap(bitmaps.get(i));
                }
                p.setVisibility(View.VISIBLE);
            } else {
                p.setVisibility(View.INVISIBLE);
            }
        }
        morePicsHint.setVisibility(filledSlotCount >= 3 ? View.VISIBLE : View.GONE);
        // With no pictures, slot 0 becomes the add-picture button and slot 2 the add-video button,
        // while slot 1 stays invisible. Slot 2's parent was hidden by the loop, so it is made
        // visible explicitly below.
        if (filledSlotCount == 0) {
            ImageView firstImage = slotImages[0];
            firstImage.setImageResource(R.drawable.image_gridview_add_pic);
            firstImage.setScaleType(ScaleType.FIT_XY);
            firstImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // The picker opens 300 ms after the keyboard is asked to hide.
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showPhotoPicker();
                        }
                    }, 300);
                }
            });
            ViewGroup imageSlotGroup = ((ViewGroup) firstImage.getParent());
            imageSlotGroup.getChildAt(1).setVisibility(View.GONE);
            ImageView videoSlot = slotImages[2];
            videoSlot.setImageResource(R.drawable.image_gridview_add_video);
            videoSlot.setScaleType(ScaleType.FIT_XY);
            videoSlot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(PublishMoodActivity.this,
                                    VideoSelectActivity.class);
                            intent.putExtra("limit", 1);
                            // The result comes back under code 1008 in onActivityResult and goes
                            // to addVideo; at most one video can be selected.
                            startActivityForResult(intent, 1008);
                        }
                    }, 300);
                }
            });
            ViewGroup videoSlotGroup = ((ViewGroup) videoSlot.getParent());
            videoSlotGroup.setVisibility(View.VISIBLE);
            videoSlot.setVisibility(View.VISIBLE);
            videoSlotGroup.getChildAt(1).setVisibility(View.GONE);

        } else if (filledSlotCount < 6) {
            ImageView nextSlot = slotImages[filledSlotCount];
            nextSlot.setImageResource(R.drawable.image_gridview_add_pic);
            ((ViewGroup) nextSlot.getParent()).getChildAt(1).setVisibility(View.GONE);
            nextSlot.setScaleType(ScaleType.FIT_XY);
            nextSlot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showPhotoPicker();
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * The manager gets this activity as its listener. Handler codes: 0 means all uploads succeeded
     * and posts the mood, 1 is progress, 3 is a status text, 4 starts the upload, 5 is the QR-code
     * warning, and any other code, such as the 2 sent by onFail, is treated as a failure.
     */
    private void initUploadHandler() {
        uploadManager = new UploadTaskManager(this);
        uploadManager.setImagesInfo(ImageInfo.getImagesInfoByPath(picPaths));
        uiHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After the activity is destroyed, each message is dropped and the whole queue is
                // cleared.
                if (isActivityIsDestroyed()) {
                    uiHandler.removeCallbacksAndMessages(null);
                    return;
                }
                if (msg.what == 3) {
                    progressDialog.setText("上传资料中...");
                } else if (msg.what == 1) {
                    // For example, code 1 with arg1 45 shows the picture or video label followed
                    // by " 45% ...".
                    progressDialog.setText((isVideoSelected() ? "上传视频中" : "上传图片中") + " " + msg.arg1 + "% ...");
                } else if (msg.what == 0) {
                    progressDialog.setText("上传资料中...");
                    // obj carries the URL list that onAllSucceed passed in.
                    postMood((List<String>) msg.obj);
                } else if (msg.what == 4) {
                    progressDialog.setText("初始化环境...");
                    // processImages and uploadVideo send code 4 only after calling setImagesInfo,
                    // so the upload starts on the main thread with the prepared files.
                    uploadManager.uploadImage();
                }
                else if (msg.what == 5) {
                    progressDialog.dismiss();
                    new CCXDialog(
                            PublishMoodActivity.this,
                            null,
                            R.drawable.icon_text_known,
                            "系统检测到您上传的图片可能包含二维码广告，为了维护心友圈环境，请去掉二维码图片后再重新上传",
                            true).show();                    
                } else {
                    // On failure, the manager is cleared and pending messages are dropped, so late
                    // progress messages from the same upload are not shown.
                    progressDialog.dismiss();
                    uploadManager.clear();
                    uiHandler.removeCallbacksAndMessages(null);
                    ToastMaster.makeText(PublishMoodActivity.this, isVideoSelected() ? "视频上传失败"
                            : "图片上传失败！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
            }

        };

    }

    private boolean isVideoSelected() {
        return videoImage != null && !videoImage.h;
    }
    
    // upload pic finished
    @Override
    public void onAllSucceed(List<String> picsUrls) {

        // Message.obtain takes a message from the shared pool. The URL list goes to the handler as
        // code 0, so postMood is started from the UI thread.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = picsUrls;
        uiHandler.sendMessage(msg);
    }

    // upload failed
    @Override
    public void onFail(String failReason) {
        // Code 2 has no branch of its own and falls into the handler's failure branch; the reason
        // text is not forwarded.
        uiHandler.sendEmptyMessage(2);
    }

    // succeed
    @Override
    public void onSucceed(String tag, String url, String successMessages) {
    }

    @Override
    public void onProgress(String Tag, int progress) {
        // Only the percentage is forwarded, in arg1; the tag is not.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);
    }
    
    /**
     * There are three routes. With no pictures but a video, i is set true (which makes
     * onBackKeyPressed swallow Back) and the video is uploaded. With no pictures and no video,
     * postMood(null) posts text only. With pictures, processImages runs first. The progress dialog
     * stays open until onMoodPosted or a handler failure.
     */
    private void submitMood() {
        MobclickAgent.onEvent(PublishMoodActivity.this, "event_start_public_mood");
        progressDialog.show();
        if (picPaths == null || picPaths.size() <= 0) {
            if (isVideoSelected()) {
                progressDialog.setText("上传视频中...");
                progressDialog.setCanceledOnTouchOutside(false);
                videoImage.i = true;
                uploadVideo();
                return;
            } else {
                progressDialog.setText("提交中...");
                postMood(null);
                return;
            }
        } else {
            progressDialog.setText("图片处理中...");
        }
        processImages();
    }

    @Background
    void uploadVideo() {
        uploadManager.setImagesInfo(ImageInfo.getImagesInfoByPVideo(videoImage));
        uiHandler.sendEmptyMessage(4);
    }
    
    @Background
    void processImages() {
        for (int i = 0; i < picPaths.size(); i++) {
            String filePath = picPaths.get(i);
            String newPath = Constants.StoragePaths.imageDir + filePath.hashCode();
            QRCodeResult qrCodeResult = new QRCodeResult();
            if (filePath.toLowerCase().endsWith(".gif")) {
                QRCodeDecoder decoder = new QRCodeDecoder.Builder().build();
                qrCodeResult.result = decoder.decode(bitmaps.get(i));
                replacePicPath(i, filePath);
            } else if (NativeUtil.a(filePath, newPath, 500,
                    qrCodeResult)) {
                replacePicPath(i, newPath);
            } else {
                FileUtil.copyFile(filePath, newPath);
                replacePicPath(i, newPath);
            }
            // When isQQ is true, code 5 shows the warning dialog and processing stops. Paths
            // already replaced in earlier iterations stay replaced.
            if (qrCodeResult.isQQ()) {
                uiHandler.sendEmptyMessage(5);
                return;
            }
        }
        // No upload is started once the screen is gone.
        if (isActivityIsDestroyed()) {
            return;
        }
        uploadManager.setImagesInfo(ImageInfo.getImagesInfoByPath(picPaths));
        uiHandler.sendEmptyMessage(4);
    }

    /**
     * The index must be below the list size, or ArrayList.set throws IndexOutOfBoundsException. A
     * null or empty list is left alone.
     */
    public void replacePicPath(int index, String newPath) {
        if (picPaths == null || picPaths.isEmpty()) {
            return;
        } else {
            picPaths.set(index, newPath);
        }
    }

    @Background
    public void postMood(List<String> picUrls) {
        SubmitMoodRequest submitMoodRequest = new SubmitMoodRequest();
        submitMoodRequest.Comment = commentInput.getText().toString();
        submitMoodRequest.ID = UserUtil.getCurrentUserID();
        submitMoodRequest.Pics = picUrls;
        submitMoodRequest.Group_id = groupId;
        if (isVideoSelected()) {
            RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
            submitMoodRequest.Video_detail = new SubmitMoodRequest.VideoDetailRequest();
            submitMoodRequest.Video_detail.Height = videoImage.k;
            submitMoodRequest.Video_detail.Width = videoImage.j;
            submitMoodRequest.Video_detail.Length = videoImage.e;
            submitMoodRequest.Video_detail.Original = findViewById(rg.getCheckedRadioButtonId()).getTag().toString();
        }
        userRest.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_state"));
        userRest.setRestErrorHandler(restErrorHandler);
        onMoodPosted(userRest.postMoods(submitMoodRequest));
    }
    
    @UiThread
    public void onMoodPosted(Response<Object> response) {
        progressDialog.dismiss();
        if (response != null && response.Code == 0) {
            showToastLong("动态发布成功", ToastMaster.TYPE_TIP);
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS;
            eventBus.post(event);
            MobclickAgent.onEvent(PublishMoodActivity.this, "event_public_mood_success");
            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * The popup is built once, but its limit is refreshed on each call. With 2 pictures the limit
     * is 4, and the hint uses image_tips_remain with "N" replaced by "4"; with none, the plain
     * image_tips is used. The y offset is the decor height minus the visible frame's bottom, so
     * the popup sits above the part of the window that is not visible.
     */
    private void showPhotoPicker() {
    	int maxPhotoSize = 6 - bitmaps.size();
    	if (photoPopWindow == null) {
    		photoPopWindow = new PhotoPopWindow(PublishMoodActivity.this, maxPhotoSize, "");
			photoPopWindow.init();
		}
    	
    	photoPopWindow.setMaxSelectSize(maxPhotoSize);
    	String hintText = getString(R.string.image_tips);
        if (maxPhotoSize < 6) {
            hintText = getString(R.string.image_tips_remain).replace("N", "" + maxPhotoSize);
            
        } 
        photoPopWindow.setTipsContent(hintText);
        
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int height = this.getWindow().getDecorView().getHeight();
        photoPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, height
                - frame.bottom);

    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && photoPopWindow != null) {
            String photoPath = photoPopWindow.getPhotoPath();
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(photoPath)) {
                progressDialog.show();
                addPictures(new String[] { photoPath });
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK
                && data != null) {
        	progressDialog.show();
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            String[] paths = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                paths[i] = images.get(i).c;
            }
            addPictures(paths);
        } else if (requestCode == 1008 && resultCode == RESULT_OK
                && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            if (images == null || images.isEmpty()) {
                return;
            }
            addVideo(images.get(0));
        }
    }

    @Background
    public void addPictures(String[] paths) {
        for (String path : paths) {
            try {
                PhotoUtil.validAndModifyOrientation(path);
                Bitmap bitmap = NativeUtil.a(path, slotWidth, slotHeight);
                bitmaps.add(bitmap);
                picPaths.add(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        refreshImageViews();        
    }
    
    
    @Background
    public void addVideo(Image image){
        try {
            videoImage = image;
            String filePath = image.c;
            VideoUtil.fillSizeInfo(image);
            File videoFile = new File(filePath);
            if (videoFile.length() < 31457280L) {
                showVideoPreview(image);
            } else {
                int originWidth  = image.j;
                int originHeight = image.k;
                int rawDimen     = Math.min(originWidth, originHeight);
                if (rawDimen <= 520)
                {
                    showVideoPreview(image);
                }
                else {
                    // scale the shorter side down to 520 before compressing
                    float      scaleRatio = 520f / rawDimen;
                    final int targetWidth  = (int)(originWidth * scaleRatio);
                    final int targetHeight = (int)(originHeight * scaleRatio);
                    // This method runs in the background, so the dialog text is changed through a
                    // post to the view.
                    commentInput.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setText("视频处理中,大概一到俩分钟左右...");
                            progressDialog.setCanceledOnTouchOutside(false);
                            onLongTaskStart();
                        }
                    });

                    String compressedPath = a.a(filePath, VideoUtil.getTargetPath(), targetWidth, targetHeight, 5 * targetWidth * targetHeight);
                    // c now points to the compressed file, so both the preview and the upload use
                    // it.
                    image.c = compressedPath;
                    showVideoPreview(image);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            showVideoPreview(image);
        }
    }

    
    @Override
    protected boolean onBackKeyPressed() {
        if(videoImage != null && videoImage.i ) {
            return true;
        }
        if(videoImage != null) {
            videoImage.h = true;// mark as cancelled
        }
        return super.onBackKeyPressed();
    }

    @UiThread
    protected void showVideoPreview(Image image){
        if(isActivityIsDestroyed() || image.h){
            return;
        }
        onLongTaskEnd();
        progressDialog.dismiss();
        String path = image.c;
        File imageFile = new File(path);
        if(imageFile.length() > 104857600L){
            videoImage = null;
            new CCXDialog(this, null, "您的视频太大啦，建议您先把视频通过微信发给一个好友，然后在微信内打开播放的时候长按保存到手机，再重新上传被微信压缩过的新保存的视频哦！", false).show();
        }else {
            // Paths containing "PrinoMex" keep the j and k already on the Image. Other paths are
            // measured again.
            if(!image.c.contains("PrinoMex")) {
                VideoUtil.fillSizeInfo(image);        
            }
            
            int videoWidth  = image.j;
            int videoHeight = image.k;

            picSection.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            // These are the values postMood later sends as Width and Height.
            videoImage.j  = videoWidth;
            videoImage.k = videoHeight;
            videoSection.setVisibility(View.VISIBLE);
            findViewById(R.id.bottomRadio).setVisibility(View.VISIBLE);
            RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
            rg.check(R.id.no);

            LayoutParams layoutParams = videoThumb.getLayoutParams();
            // A landscape video (for example 924x520) fills the width; a square or portrait video
            // fills the height.
            if (videoWidth > videoHeight) {
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = LayoutParams.MATCH_PARENT;
                layoutParams.width = LayoutParams.WRAP_CONTENT;
            }
            // When g is non-null, it is drawn blurred as the background without disk caching.
            // Glide loads it from the JPEG bytes built below.
            if (image.g != null) {
                Glide.with(this)
                        .load(compressToJpeg(image.g))
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(this, 30)).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(blurBackground);
            }
            Glide.with(this).load(path).into(videoThumb);
        } 
    }

    private byte[] compressToJpeg(Bitmap bm) {
        // Encodes the bitmap as a JPEG at quality 100 and returns the bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
    /**
     * The view's tag holds the slot index as a string. Both lists lose that entry only when the
     * index is in range; otherwise the grid is just redrawn.
     */
    public void remove(View v) {
        String tag = (String) v.getTag();
        int index = Integer.valueOf(tag).intValue();
        if (bitmaps.size() >= index + 1) {
        	bitmaps.remove(index);
            picPaths.remove(index);
        }
        refreshImageViews();
    }
    /**
     * Clearing the video makes isVideoSelected false, and refreshImageViews switches the screen
     * back to picture mode.
     */
    public void removeVideo(View v){
        videoImage = null;
        refreshImageViews();
    }

    @Override
    protected boolean canFinishOnBack() {
        // The screen closes without asking only when the comment is empty and there is no picture
        // path and no video. Otherwise it shows a confirmation and returns false.
        if (TextUtils.isEmpty(commentInput.getText().toString()) && picPaths.isEmpty() && !isVideoSelected()) {
            return true;
        } else {
            new CCXDialog(this, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            }, "确定放弃本次动态发布？", false).show();
        }
        return false;
    }

    @Override
    public void clickRight(View v) {
        super.clickRight(v);
        if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
            showToastLong("还是先说些什么再提交吧！", ToastMaster.TYPE_WARN);
            return;
        } else {
            submitMood();
        }
    }
    
    @Override
    public void onBackPressed() {
        try {
            if (canFinishOnBack()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void toVideo(View v) {
    	// Without Wi-Fi, a dialog asks first; both paths open FullScreenActivity_ with the
    	// Video_guide URL.
    	if (!CCXUtil.isWifi(PublishMoodActivity.this)) {
			new com.prinomex.util.CCXDialog(PublishMoodActivity.this, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FullScreenActivity_.createIntentBuilder(PublishMoodActivity.this).url(SystemSettingManager.getUrlByKey("Video_guide")).start();
				}
			}, getResources().getString(R.string.tips_watch_video_no_wifi), false).show();
		} else {
			FullScreenActivity_.createIntentBuilder(PublishMoodActivity.this).url(SystemSettingManager.getUrlByKey("Video_guide")).start();    
		}
	
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The upload manager is cleared on every destroy, including rotation.
    	uploadManager.clear();
    	// On rotation the new screen decodes these pictures again from their files, so they are kept.
    	if (isChangingConfigurations()) {
    		return;
    	}
        if (bitmaps != null) {
        	for (Bitmap bitmap : bitmaps) {
        		if (bitmap != null) {
        			bitmap.recycle();
        		}
			}
        	bitmaps.clear();
        }
    	if(picPaths != null){
    		picPaths.clear();
    	}
    	// Runs on its own thread so the file deletion in photoDir does not block the main thread.
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
	    		FileUtil.deleteDirChild(new File(Constants.StoragePaths.photoDir));
    		}
		}).start();
    }
    
}
