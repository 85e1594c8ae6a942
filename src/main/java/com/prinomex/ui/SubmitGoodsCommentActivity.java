/*
 * Collects a product review for one order item and posts it: a rating picked from three text
 * views, free text and up to six pictures. Pictures are held in two parallel lists, bitmapList for
 * thumbnails and photoPaths for files, and every add, remove and restore must change both
 * together. On submit, pictures are first compressed in the background. UploadTaskManager then
 * uploads them and reports back through the ImageUploadStateListener callbacks, which post codes
 * to uploadHandler; code 0 carries the uploaded URLs into postComment. The server reply decides
 * whether the screen closes with RESULT_OK.
 */
package com.prinomex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.RemainPoints;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubmitGoodsCommentRequest;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_submit_goods_comment)
public class SubmitGoodsCommentActivity extends BaseActivity implements ImageUploadStateListener {

    /**
     * Both ids are read from the launching intent's extras, and both go into the posted request; a
     * missing key leaves an id at 0.
     */
    @Extra
    long orderId, goodsId;

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler errorHandler;

    @ViewById
    TextView goodText, notTooBadText, badText;
    @ViewById
    EditText contentEdit;
    @ViewById
    TextView imageTips;
    @ViewById
    ImageView image1, image2, image3, image4, image5, image6;
    @ViewById
    View row2;
    @ViewById
    ImageButton nextButton;

    /**
     * Size of the add-picture drawable, set in setupViews; every slot and every decoded thumbnail
     * uses it.
     */
    private int imageWidth, imageHeight;
    /**
     * The rating view currently chosen. Its String tag is parsed as the request's Score, so each
     * rating view needs a numeric tag.
     */
    private TextView selectedScoreView;
    /**
     * Filled from the remaining-points reply; both stay at 0 if that call fails.
     */
    private int freeTimes, userPoints;

    /**
     * Index i of bitmapList is the thumbnail of the file at index i of photoPaths.
     */
    private ArrayList<Bitmap> bitmapList = new ArrayList<>();
    private ArrayList<String> photoPaths = new ArrayList<>();
    private PhotoPopWindow photoPopWindow;

    private UploadTaskManager uploadManager;
    /**
     * Created without a Looper argument, so it handles messages on the thread that ran setupViews,
     * and the upload callbacks reach the dialog from there.
     */
    private Handler uploadHandler;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the paths are saved, as the bitmaps could outgrow the saved state's size limit.
        // They are decoded again on restore, so the parallel indexes still match.
        outState.putStringArrayList("bitmapUrl", photoPaths);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after setupViews, so imageWidth and imageHeight are already set when the thumbnails
        // are decoded again.
        photoPaths = savedInstanceState.getStringArrayList("bitmapUrl");
        for (String path : photoPaths) bitmapList.add(PhotoUtil.compressBySize(path, imageWidth, imageHeight));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registers for event-bus delivery to onEvent; releaseResources undoes it.
        EventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBusHelper.unregister(this);
    }

    @AfterViews
    protected void setupViews() {
        // Runs in the background; its result only fills freeTimes and userPoints.
        loadRemainPoints();

        // goodText starts as the chosen rating, so a review submitted without touching the rating
        // uses goodText's tag.
        selectedScoreView = goodText;
        setupActionBar("商品评价", true, -1,-1, -1, false);
        ((ViewGroup)contentEdit.getParent()).setFocusable(true);

        // The add-picture drawable's own size fixes the size of all six slots.
        Drawable d = getResources().getDrawable(R.drawable.image_gridview_add_pic);
        imageHeight = d.getIntrinsicHeight();
        imageWidth = d.getIntrinsicWidth();

        refreshImageViews();
        initUploadHandler();
    }

    /**
     * Click handler of the rating views. The old choice gets the plain color back, and the tapped
     * view gets the highlight and becomes the choice whose tag is sent.
     */
    public void modifySatisfaction(View v) {
        selectedScoreView.setBackgroundColor(getResources().getColor(R.color.v2_color_9));
        v.setBackgroundResource(R.drawable.v2_news_title_choosen);
        selectedScoreView = (TextView) v;
    }

    /**
     * 获取剩余积分
     */
    @Background
    void loadRemainPoints() {
        userMethod.setRestErrorHandler(errorHandler);
        // The endpoint is looked up by key before the call, because the same client is pointed at
        // other URLs for other requests.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_free_amount"));
        Response<RemainPoints> response = userMethod.getRemainPoints(UserUtil.getCurrentUserID());
        onRemainPointsLoaded(response);
    }

    @UiThread
    void onRemainPointsLoaded(Response<RemainPoints> response) {
        // Anything but a non-null reply with Code 0 and data keeps the previous values.
        if(response != null && response.Code == 0 && response.getData() != null){
            freeTimes = response.getData().free_times;
            userPoints = response.getData().user_points;
        }
    }

    @UiThread
    void refreshImageViews() {
        // Also closes the dialog shown while addImages decodes pictures.
        loadingDialog.dismiss();

        ImageView[] images = new ImageView[] {image1, image2, image3, image4, image5, image6};
        int imageCount = bitmapList.size();

        for(int i = 0; i < images.length; i++) {
            final ImageView imageView = images[i];
            imageView.setOnClickListener(null);
            imageView.getLayoutParams().height = imageHeight;
            imageView.getLayoutParams().width = imageWidth;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup parent = (ViewGroup) imageView.getParent();
            // The second child of every slot's container is shown here, and is hidden again below
            // only for the add slot.
            parent.getChildAt(1).setVisibility(View.VISIBLE);
            // Slots 0..imageCount are visible: the filled ones plus one add slot. For example, with
            // 2 images, slots 0 and 1 hold bitmaps, slot 2 is the add slot and slots 3-5 are
            // INVISIBLE, so they keep their space.
            if(i <= imageCount) {
                if(i < imageCount)
                    imageView.setImageBitmap(bitmapList.get(i));
                parent.setVisibility(View.VISIBLE);
            } else
                parent.setVisibility(View.INVISIBLE);
        }

        // The second row appears once three pictures are held; with 3 pictures, for example, the
        // add slot is slot 3.
        row2.setVisibility(imageCount >= 3 ? View.VISIBLE : View.GONE);
        imageTips.setText(R.string.inquiry_add_image_tips);
        // With six pictures there is no add slot, and the loop above has left all six slots
        // visible.
        if(imageCount < 6) {
            ImageView imageView = images[imageCount];
            imageView.setImageResource(R.drawable.image_gridview_add_pic);
            ((ViewGroup)imageView.getParent()).getChildAt(1).setVisibility(View.GONE);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    hideKeyboard();
                    // The popup opens 300 ms after the request to hide the keyboard, so its
                    // placement is measured after that.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPhotoPopup();
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Builds the upload manager from the current paths, plus the handler that turns upload codes
     * into dialog text and the next step. Code 4 starts uploading, 1 shows the progress
     * percentage, 0 posts the comment with the URL list and 3 only changes the text. Any other
     * code, such as the 2 sent by onFail, closes the dialog with a failure toast.
     */
    private void initUploadHandler() {
        uploadManager = new UploadTaskManager(SubmitGoodsCommentActivity.this);
        uploadManager.setImagesInfo(ImageInfo.getImagesInfoByPath(photoPaths));
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the activity is gone are dropped and the queue is
                // cleared, so no dialog of a destroyed window is touched.
                if(isActivityIsDestroyed()) {
                    removeCallbacksAndMessages(null);
                    return;
                }
                if(msg.what == 3)
                    loadingDialog.setText("上传资料中...");
                else if(msg.what == 1)
                    loadingDialog.setText("上传图片中(" + msg.arg1 + "%)...");
                else if(msg.what == 0) {
                    loadingDialog.setText("上传资料中...");
                    postComment((List<String>)msg.obj);
                } else if(msg.what == 4)  {
                    loadingDialog.setText("初始化环境...");
                    //多张图片
                    uploadManager.uploadImage();
                } else {
                    loadingDialog.dismiss();
                    ToastMaster.makeText(SubmitGoodsCommentActivity.this, "图片上传失败！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
            }
        };
    }

    @Override
    public void onSucceed(String requestTag, String imageUrl, String imagePath) {
        // The uploaded local file is renamed to IMAGE_DIR plus the hash of its returned URL, but
        // only a copy already in IMAGE_DIR. If the rename fails, the file stays where it is.
        File file = new File(imagePath);
        if (file.isFile() && file.exists() && imagePath.startsWith(Constants.StoragePaths.IMAGE_DIR))
            file.renameTo(new File(Constants.StoragePaths.IMAGE_DIR + imageUrl.hashCode()));
    }

    @Override
    public void onAllSucceed(List<String> imageUrlList) {
        // Passes the URL list to uploadHandler under code 0, so postComment is started from the
        // handler.
        Message m = Message.obtain();
        m.what = 0;
        m.obj = imageUrlList;
        uploadHandler.sendMessage(m);
    }

    @Override
    public void onFail(String requestTag) {
        uploadHandler.sendEmptyMessage(2);
    }

    @Override
    public void onProgress(String requestTag, int percentage) {
        Message m = Message.obtain();
        m.what = 1;
        m.arg1 = percentage;
        uploadHandler.sendMessage(m);
    }

    /**
     * Shows the dialog first. With pictures, the flow continues through compressImages, the upload
     * and uploadHandler; without pictures, postComment gets null for Pics.
     */
    private void uploadAndSubmit(){
        loadingDialog.show();
        if(photoPaths != null && photoPaths.size() > 0) {
            loadingDialog.setText("图片处理中...");
            compressImages();
        } else {
            loadingDialog.setText("提交中...");
            postComment(null);
        }
    }

    @Background
    void compressImages(){
        String imagePath;
        for (int i = 0; i < photoPaths.size(); i++) {
            imagePath = photoPaths.get(i);
            String destPath = Constants.StoragePaths.IMAGE_DIR + imagePath.hashCode();
            if (imagePath.toLowerCase().endsWith(".gif")) {
                photoPaths.set(i, imagePath);
            } else {
                boolean compressed = PhotoUtil.compressImage(imagePath, destPath);
                if (compressed)
                    photoPaths.set(i, destPath);
            }
        }
        uploadManager.setImagesInfo(ImageInfo.getImagesInfoByPath(photoPaths));
        uploadHandler.sendEmptyMessage(4);
    }

    @Background
    public void postComment(List<String> pics) {
        SubmitGoodsCommentRequest req = new SubmitGoodsCommentRequest();
        // The one-argument URLEncoder.encode uses the platform default charset.
        req.Comment = URLEncoder.encode(contentEdit.getText().toString());
        req.ID = UserUtil.getCurrentUserID();
        req.Goods_id = goodsId;
        req.Order_id = orderId;
        // Parses the chosen view's String tag; a non-numeric tag throws NumberFormatException
        // here.
        req.Score = Integer.valueOf((String)selectedScoreView.getTag());
        req.Pics = pics;
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_evaluation"));
        Response<Object> response = userMethod.postGoodsComment(req);
        onCommentPosted(response);
    }

    @UiThread
    public void onCommentPosted(Response<Object> response) {
        loadingDialog.dismiss();
        // Only Code 0 closes the screen with RESULT_OK; a null reply just closes the dialog.
        if(response != null && response.Code == 0) {
            showToastLong("商品评价成功", ToastMaster.TYPE_TIP);
            setResult(RESULT_OK);
            finish();
        } else if(response != null){
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    //选择照片
    private void showPhotoPopup() {
        if(photoPopWindow == null) {
            // The window is built once and reused; each open sets its capacity to 6 minus the
            // images held.
            photoPopWindow = new PhotoPopWindow(SubmitGoodsCommentActivity.this, 6 - bitmapList.size(), R.string.image_tips);
            photoPopWindow.init();
        }
        photoPopWindow.setMaxSelectSize(6 - bitmapList.size());
        // The popup is lifted by the part of the window below the visible frame. For example, a
        // 1920 px decor view whose visible bottom is 1776 gives an offset of 144, so the popup
        // sits above the area covered at the bottom.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenHeight = getWindow().getDecorView().getHeight();
        int offset = screenHeight - frame.bottom;
        photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, offset);
    }

    private void hideKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1002 returns a single picture whose path the popup holds, so the popup must exist.
        // Code 2000 returns the multi-picker's "images" list, whose entries carry the paths.
        if (requestCode == 1002 && photoPopWindow != null) {
            String photoPath = photoPopWindow.getPhotoPath();
            if(resultCode == RESULT_OK && !TextUtils.isEmpty(photoPath)) {
                loadingDialog.show();
                addImages(new String[] {photoPath});
            }
        } else if(requestCode == 2000) {
            if(resultCode == RESULT_OK && data != null) {
                loadingDialog.show();
                ArrayList<Image> photos = data.getParcelableArrayListExtra("images");
                String[] fileList = new String[photos.size()];
                for(int i = 0; i < photos.size(); i++)
                    fileList[i] = photos.get(i).path;
                addImages(fileList);
            }
        }
    }

    @Background
    public void addImages(String[] paths) {
        for (String path: paths) {
            try {
                Bitmap bitmap = PhotoUtil.compressBySize(path, imageWidth, imageHeight);
                bitmapList.add(bitmap);
                photoPaths.add(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        refreshImageViews();
    }

    public void remove(View v) {
        // The tapped view's tag holds the slot index to drop from both lists.
        int index = Integer.valueOf((String)v.getTag());
        bitmapList.remove(index);
        photoPaths.remove(index);
        refreshImageViews();
    }

    public void submitComment(View v) {
        uploadAndSubmit();
    }

    @Override
    protected boolean canFinishOnBack() {
        // When text is entered or more than one picture is held, a confirm dialog replaces the
        // plain back action, and only its button finishes the screen.
        if(!TextUtils.isEmpty(contentEdit.getText().toString()) || photoPaths.size() > 1) {
            new CCXDialog(SubmitGoodsCommentActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, "确定放弃本次评价？", false).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Any exception from the check or from the base back handling is caught and printed.
        try{
            if(canFinishOnBack()){
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Event-bus callback: the screen closes on EVENT_CREATE_QUESTION_SUCCESS and ignores every
     * other event.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if(event == CCXEvent.GeneralEvent.EVENT_CREATE_QUESTION_SUCCESS)
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, a rotation included.
        uploadManager.clear();
        // On rotation the new screen decodes these pictures again from their files, so they are kept.
        if (isChangingConfigurations()) {
            return;
        }

        if(bitmapList != null) {
            for (Bitmap b : bitmapList)
                b.recycle();
            bitmapList.clear();
        }
        if(photoPaths != null)
            photoPaths.clear();

        // The PHOTO_DIR files are removed on a separate thread, so destroy does not wait for file
        // work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirChild(new File(Constants.StoragePaths.PHOTO_DIR));
            }
        }).start();
    }
}
