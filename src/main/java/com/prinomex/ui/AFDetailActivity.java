/*
 * Shows one after-sale question thread, loads its detail off the main thread, and posts text or
 * image comments to it. afterViews sets up the list header, the upload listener and the keyboard
 * watcher, then loadDetail fetches the thread and onDetailLoaded fills the header, comment list,
 * input area and action bar button. Picked photos go through compressPhotos, prepareUpload,
 * compressImages and uploadImages, and each uploaded URL is posted as an image comment through
 * submitQuestion. bitmaps and bitmapUrls are shared between background compression and the UI
 * thread under the bitmaps lock. userMethod is locked around each root-URL change and its request
 * so the two calls cannot interleave.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AFCommentRequest;
import com.prinomex.bean.AFDetailResult;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.Response;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AFDetailAdapter;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.ui.custom.ResizeRelativeLayout;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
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

@EActivity(R.layout.activity_af_question_detail)
public class AFDetailActivity extends BaseActivity {

    /**
     * Read from the "afID" extra and replaced by onNewIntent; it serves as the notification id,
     * the detail request key and the target of every posted comment.
     */
    @Extra
    long afId;

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    EditText contentInput;
    @ViewById
    ListView listView;
    @ViewById
    View inputLayout, bottomLayout;
    @ViewById
    ResizeRelativeLayout resizeLayout;
    @ViewById
    ImageButton submitButton;

    @Bean
    AFDetailAdapter adapter;

    /**
     * Taken once in afterViews and sent as the ID of each comment.
     */
    private long userId;
    /**
     * Set only by a successful onDetailLoaded; bindDetail, updateStatus, onCommentPosted and
     * clickRight read it, so they rely on a load having succeeded first.
     */
    private AFDetailResult detail;
    private PhotoPopWindow photoPopWindow;
    private ImageUploadStateListener uploadListener;
    private View headView;

    private ArrayList<Bitmap> bitmaps = new ArrayList<>();//用来释放图片资源
    /**
     * Paths of decoded pictures waiting for upload; prepareUpload takes and clears them under the
     * bitmaps lock.
     */
    private ArrayList<String> bitmapUrls = new ArrayList<>();
    private boolean keyboardShown = false;

    /**
     * The path list goes into the state bundle; bitmaps are recycled in onDestroy and stay out
     * of it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // compressPhotos appends from a background thread, so the copy is taken under the same
        // lock to give the bundle a consistent snapshot.
        synchronized (bitmaps) {
            outState.putStringArrayList("bitmapUrl", new ArrayList<>(bitmapUrls));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved list replaces the current one; prepareUpload checks it for null before use.
        bitmapUrls = savedInstanceState.getStringArrayList("bitmapUrl");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 means the intent carries no id, so the thread already shown stays and nothing
        // reloads.
        long newId = intent.getLongExtra("afID", -1);
        if (newId != -1) {
            afId = newId;
            loadDetail();
        }
    }

    @AfterViews
    protected void afterViews() {
        // The notification for this thread is cleared as soon as the screen opens.
        cancelNotification();

        userId = UserUtil.getCurrentUserID();
        userMethod.setRestErrorHandler(restErrorHandler);

        setupActionBar(getString(R.string.inquiry_question_detail), true, -1, -1, -1, false);
        initHeadView();
        initUploadListener();
        setupKeyboardListener();

        // onDetailLoaded dismisses this dialog whether or not the load succeeds.
        progressDialog.show();
        loadDetail();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is afId narrowed to int, so only its low 32 bits count: afId
        // 4294967297 gives 1.
        notificationManager.cancel(Long.valueOf(afId).intValue());
    }

    /**
     * Lets a caller check whether a notification belongs to the thread on screen.
     */
    public boolean isCurrentAf(long notificationAfId) {
        return afId == notificationAfId;
    }

    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.item_af_detail_head, null);
        // The header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
    }

    private void initUploadListener() {
        // Each successful upload posts its URL as one image comment and then renames the local
        // copy; an empty URL counts as a failure.
        uploadListener = new ImageUploadStateListener() {
            @Override
            public void onSucceed(String tag, String resultUrl, String cachePath) {
                if (TextUtils.isEmpty(resultUrl)) {
                    onUploadFail(tag, false, "");
                } else {
                    submitQuestion(resultUrl, true);
                    renameToCache(cachePath, resultUrl);
                }
            }

            @Override
            public void onFail(String tag) {
                onUploadFail(tag, false, "");
            }

            @Override
            public void onAllSucceed(List<String> imagesInfoList) {
            }

            @Override
            public void onProgress(String tag, int progress) {
            }
        };
    }

    private void setupKeyboardListener() {
        ((ViewGroup) contentInput.getParent()).setFocusable(true);
        resizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard counts as shown when the root is taller than the layout by over 200
                // dp: at density 3 the limit is 600 px, so a 2000 px root over a 1200 px layout
                // (diff 800) sets the flag.
                int heightDiff = resizeLayout.getRootView().getHeight() - resizeLayout.getHeight();
                int estimatedKeyboardHeight = (int) (CCXUtil.getDensity(AFDetailActivity.this) * 200);
                if (heightDiff > estimatedKeyboardHeight) {
                    keyboardShown = true;
                } else if (keyboardShown) {
                    keyboardShown = false;
                }
            }
        });
    }

    private void bindDetail() {
        HorizontalScrollView scrollView = (HorizontalScrollView) headView.findViewById(R.id.manyImagesLayout);
        LinearLayout container = (LinearLayout) headView.findViewById(R.id.container);

        TextView comment = (TextView) headView.findViewById(R.id.comment);
        TextView status = (TextView) headView.findViewById(R.id.status);
        TextView time = (TextView) headView.findViewById(R.id.time);

        // Comments travel URL-encoded, as submitQuestion sends them, so the text is decoded before
        // display.
        comment.setText(URLDecoder.decode(detail.Comment));
        // Keeps the first 16 characters of Timestamp, so the value must hold at least that many.
        time.setText(detail.Timestamp.substring(0, 16));
        status.setText(detail.Status_desc);

        List<String> pics = detail.Pics;
        if (pics == null || pics.isEmpty()) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            // Clearing first keeps a reload from adding a second row of thumbnails.
            container.removeAllViews();
            for (String pic : pics) {
                ImageView imageView = createPicView(pic);
                container.addView(imageView);
            }
        }
    }

    private ImageView createPicView(String url) {
        ImageView imageView = new ImageView(this);

        // 80dp: density 2.75 gives 220 px, and padding is a sixteenth, 13 px.
        int size = (int) (CCXUtil.getDensity(this) * 80);
        int padding = size / 16;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(R.drawable.bg_album_cover);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        // Glide loads asynchronously and shows the placeholder until the picture arrives.
        Glide.with(this).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.prinomex))
                .into(imageView);

        return imageView;
    }

    private void renameToCache(String oldPath, String newName) {
        File file = new File(oldPath);
        // Only a copy that already lies in imageDir moves; a picture in the user's album stays.
        if (file.isFile() && file.exists() && oldPath.startsWith(Constants.StoragePaths.imageDir)) {
            // The new name is imageDir plus the hash of the uploaded URL.
            file.renameTo(new File(Constants.StoragePaths.imageDir + newName.hashCode()));
        }
    }

    @Background
    public void loadDetail() {
        Response<AFDetailResult> result;
        // Locking userMethod stops another background task from changing the root URL between
        // setRootUrl and the request.
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_af_detail"));

            result = userMethod.getAFProblemDetails(afId);
        }
        // This crosses back to the UI thread through the @UiThread override.
        onDetailLoaded(result);
    }

    @UiThread
    void onDetailLoaded(Response<AFDetailResult> results) {
        // A result that arrives after the activity is destroyed is dropped before any view is
        // touched.
        if (isActivityIsDestroyed()) return;

        progressDialog.dismiss();
        // Success needs a non-null result, Code 0 and data; a null result only dismisses the
        // dialog, with no message.
        if (results != null && results.Code==0 && results.getData() != null) {
            detail = results.getData();
            // init runs before convertContentToHtml builds the rows for the adapter.
            detail.init();
            adapter.setComments(detail.convertContentToHtml());

            bindDetail();
            updateStatus();
            updateGoodsButton();
        } else if (results != null && results.Code != 0) {
            ExceptionUtil.handleExceptionCode(results);
        }
    }

    private void updateStatus() {
        String status = detail.Status;
        View tipsLayout = findViewById(R.id.tipsLayout);
        // Status "C" hides the input and shows the tips; any other value, null included, keeps the
        // input open.
        if ("C".equals(status)) {
            inputLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
        }
    }

    private void updateGoodsButton() {
        // Each path logs its own analytics event; -1 removes the button icon.
        if (detail.hasGoods()) {
            MobclickAgent.onEvent(this, "event_shop_has_r_g_from_m_af_l");
            setActionBarButton(R.id.btn1, R.drawable.icon_relative_goods);
        } else {
            MobclickAgent.onEvent(this, "event_shop_no_r_g_from_m_af_l");
            setActionBarButton(R.id.btn1, -1);
        }
    }

    private void showPhotoPopWindow() {
        if (photoPopWindow == null) {
            // The pop window is built once and reused on later taps.
            photoPopWindow = new PhotoPopWindow(this, 1, R.string.mall_after_sale_q);
            photoPopWindow.init();
        }

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getHeight();
        // The y offset lifts the window above anything covering the screen bottom: a 1920 px decor
        // whose visible frame ends at 1800 gives 120.
        photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, screenHeight - r.bottom);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1002 counts only while the pop window exists, because the single photo path is read
        // from it.
        if (requestCode == 1002 && photoPopWindow != null) {
            if (resultCode == RESULT_OK) {
                progressDialog.show();
                String[] imageUrls = new String[1];
                imageUrls[0] = photoPopWindow.getPhotoPath();
                compressPhotos(imageUrls);
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            String[] selectedImagePath = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                selectedImagePath[i] = image.path;
            }

            progressDialog.show();
            compressPhotos(selectedImagePath);
        }
    }

    /**
     * Each path is decoded to a bitmap bounded by 320 by 480; an OutOfMemoryError skips that
     * picture and the loop goes on, so it is neither uploaded nor recycled.
     */
    @Background
    public void compressPhotos(String[] imageUrls) {
        for (String url : imageUrls) {
            try {
                Bitmap bitmap = PhotoUtil.compressBySize(url, 320, 480);
                synchronized (bitmaps) {
                    bitmaps.add(bitmap);
                    bitmapUrls.add(url);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // prepareUpload runs on this same background thread.
        prepareUpload();
    }

    void prepareUpload() {
        ArrayList<ImageInfo> imageInfos;
        synchronized (bitmaps) {
            // When no picture was decoded, the dialog closes and nothing is uploaded.
            if (bitmapUrls == null || bitmapUrls.isEmpty()) {
                dismissProgress();
                return;
            }

            int size = bitmapUrls.size();
            imageInfos = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String url = bitmapUrls.get(i);
                ImageInfo info = new ImageInfo(url);
                imageInfos.add(info);
            }
            // Clearing under the lock keeps a later batch from sending these paths again.
            bitmapUrls.clear();
        }
        compressImages(imageInfos);
    }

    public void compressImages(ArrayList<ImageInfo> infos) {
        // Each path is swapped for a compressed copy at imageDir plus its hash, so "/a.jpg"
        // becomes imageDir + "/a.jpg".hashCode(); a GIF, or a picture whose compression fails,
        // keeps its own path.
        for (int i = infos.size() - 1; i >= 0; i--) {
            ImageInfo info = infos.get(i);
            String path = info.path;
            String newPath = Constants.StoragePaths.imageDir + path.hashCode();
            if (path.toLowerCase().endsWith(".gif") || !PhotoUtil.compressImage(path, newPath)) {
                continue;
            }
            info.path = newPath;
        }
        // uploadImages moves the batch to the UI thread.
        uploadImages(infos);
    }

    @UiThread
    public void uploadImages(ArrayList<ImageInfo> infos) {
        // A new manager handles each batch and reports every picture to uploadListener.
        new UploadTaskManager(uploadListener).setImagesInfo(infos).uploadImage();
    }

    @UiThread
    void onUploadFail(String url, boolean needType, String errorCode) {
        progressDialog.dismiss();
        // Every upload failure closes the dialog and shows the same warning.
        showToastLong("上传图片失败", ToastMaster.TYPE_WARN);
    }

    /**
     * Click handler for the send button; the (String, boolean) overload does the posting.
     */
    public void submitQuestion(View v) {
        if (validateInput()) {
            sendTypedComment();
        }
    }

    void sendTypedComment() {
        String comment = contentInput.getText().toString().trim();

        progressDialog.show();
        // The text sent is the trimmed input.
        submitQuestion(comment, false);
    }

    @Background
    void submitQuestion(String comment, boolean isImage) {
        AFCommentRequest commentPacket = new AFCommentRequest();
        commentPacket.ID = userId;
        // "I" marks an uploaded image URL and "T" typed text; either way the content is
        // URL-encoded.
        commentPacket.Type = isImage ? "I" : "T";
        commentPacket.Content = URLEncoder.encode(comment);
        commentPacket.Af_id = afId;

        Response<Object> result;
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_af_comment"));
            result = userMethod.postAFComment(commentPacket);
        }

        // The result goes back to the UI thread through the @UiThread override.
        onCommentPosted(isImage, comment, result);
    }

    @UiThread
    void onCommentPosted(boolean isImage, String comment, Response<Object> result) {
        progressDialog.dismiss();
        if (result==null || result.Code != 0) {
            if (result != null) {
                ExceptionUtil.handleExceptionCode(result);
            }
            return;
        }

        // The input is cleared only if it still holds the text sent, so anything typed during the
        // request stays.
        if (!isImage && contentInput.getText().toString().trim().equals(comment)) {
            contentInput.getText().clear();
        }

        // ALWAYS_SCROLL moves the list to the new comment when the adapter changes.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        detail.addContent(comment, isImage);

        adapter.setComments(detail.convertContentToHtml());
        TextView status = (TextView) headView.findViewById(R.id.status);
        // The status label is updated locally without reloading the detail.
        status.setText("处理中");
    }

    private boolean validateInput() {
        String trim = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToastMaster.makeText(this, R.string.mall_after_sale_q_content_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            contentInput.requestFocus();
            return false;
        }
        return true;
    }

    public void addImage(final View view) {
        hideKeyboard();
        // The 300 ms delay lets the keyboard close before showPhotoPopWindow measures the visible
        // frame.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPhotoPopWindow();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放图片资源
        synchronized (bitmaps) {
            // Each decoded bitmap is recycled here, under the lock background compression uses.
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            bitmaps.clear();
        }

        // Emptying photoDir runs on its own thread so onDestroy does not wait on disk work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirChild(new File(Constants.StoragePaths.photoDir));
            }
        }).start();
    }

    @Override
    public void clickRight(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_to_r_g_from_m_af_l");
        // The related goods come from the loaded detail's Goods_list.
        RelevantGoodsActivity_.intentBuilder(this)
                .setGoodsList(AFDetailResult.convert(detail.Goods_list))
                .start();
    }
}
