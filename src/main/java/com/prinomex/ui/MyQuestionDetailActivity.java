/*
 * Shows one consultation order as a scrolling conversation with its doctor and lets the user send
 * follow-up text and images while the order is open. Details are fetched on a background thread
 * and then drawn on the UI thread: the doctor header, the bottom bar or tips, and the adapter's
 * list of elements. Picked images go through several steps that alternate between background and
 * UI threads: decode previews, add pending elements, compress to files, upload, then post each
 * uploaded URL as a message. Every REST call first sets the shared client's root URL and then
 * makes the call inside one synchronized block, so concurrent background calls cannot swap URLs.
 * The pending bitmap and path lists must stay index-aligned until showSelectedImages consumes
 * them.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DoctorAssess;
import com.prinomex.bean.ElementLeftAudio;
import com.prinomex.bean.ElementRightImage;
import com.prinomex.bean.ElementRightText;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.ProblemAgainRequest;
import com.prinomex.bean.ProblemDetails;
import com.prinomex.bean.QuestionElement;
import com.prinomex.bean.Response;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.ccxinterface.MsgResend;
import com.prinomex.ccxinterface.OnSizeChangedCallback;
import com.prinomex.ccxinterface.TranslateAudioCallback;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.ui.adapter.QuestionAdapter2;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.ui.custom.ResizeRelativeLayout;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_my_question_detail)
public class MyQuestionDetailActivity extends BaseActivity implements MsgResend, OnSizeChangedCallback, TranslateAudioCallback {

    /**
     * One client is shared by every background method. Its root URL changes per request, so
     * callers set the URL and make the call under the same lock.
     */
    @RestService
    UserMethod restClient;

    /**
     * Attached to restClient in afterViews, before the first request is made.
     */
    @Bean
    CCXRestErrorHandler errorHandler;

    @ViewById
    EditText questionInput;

    @ViewById
    View doctorInfoLayout;

    @ViewById
    ImageView doctorAvatar;

    @ViewById
    TextView doctorNameView, hospitalView, clinicView, doctorTitleView;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    View bottomBar, noDoctorView, commentBar;

    @ViewById
    ResizeRelativeLayout rootLayout;

    @ViewById
    ImageButton actionButton;

    /**
     * Must be a decimal integer string. It is parsed with Integer.valueOf for the notification id
     * and event codes, and with Long.valueOf for the doctor-view request.
     */
    @Extra
    String orderId;

    @ViewById
    FrameLayout inputContainer;

    private QuestionAdapter2 adapter;
    private LinearLayoutManager layoutManager;

    /**
     * When true, the input bar is hidden, the doctor-view post and refresh event are skipped,
     * auto-scrolling is skipped, and updateTips takes different branches. onNewIntent clears it
     * when the order changes.
     */
    @Extra
    boolean readOnly;

    private long userId;
    private String doctorId;
    /**
     * Null until the first successful load; clickRight and sendRefreshEvent check for null before
     * reading it.
     */
    private ProblemDetails problemDetails;
    /**
     * Pending picked images. Entry i of bitmapList is the preview decoded from entry i of
     * bitmapUrls, and both lists are cleared once the elements are built.
     */
    private ArrayList<Bitmap> bitmapList = new ArrayList<>();
    private ArrayList<String> bitmapUrls = new ArrayList<>();
    private ImageUploadStateListener uploadListener;
    /**
     * Created lazily on the first popup. A result with request code 1002 is only handled when it
     * exists, because the photo path is read from it.
     */
    private PhotoPopWindow photoPopWindow;

    /**
     * Stays true until the first delayed visible-image load has run.
     */
    private boolean pendingVisibleLoad = true;
    /**
     * Set when a new intent switches orders, and consumed by the next sendRefreshEvent.
     */
    private boolean needRefresh = false;
    /**
     * Remembers that the keyboard was up, so the hide branch runs once per transition rather than
     * on every layout pass.
     */
    private boolean keyboardShown = false;

    /**
     * Only the paths are saved, and the bitmaps are rebuilt from them on restore. showSelectedImages
     * pairs the two lists by index.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putStringArrayList("bitmapUrl", bitmapUrls);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The bitmaps are rebuilt from the saved paths. A path whose bitmap cannot be rebuilt is
        // dropped, which keeps both lists index-aligned.
        ArrayList<String> savedUrls = savedInstanceState.getStringArrayList("bitmapUrl");
        bitmapList = new ArrayList<>();
        bitmapUrls = new ArrayList<>();
        if (savedUrls != null) {
            for (String path : savedUrls) {
                try {
                    // Uses the same preview bounds as compressImages, so restored previews match
                    // freshly picked ones.
                    bitmapList.add(PhotoUtil.compressBySize(path, 320, 480));
                    bitmapUrls.add(path);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Registration lets onEvent receive GeneralEvent posts until releaseResources unregisters
        // it.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * On a successful doctor comment, the new assessment is copied into problemDetails and the
     * status becomes "c". Because assess is then non-empty, updateTips hides the input bar and
     * shows the tips. A new-replies event triggers a full reload, but only when it targets this
     * order.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_COMMENT_DOCTOR_SUCCESS) {
            Message message = event.getMessage();
            DoctorAssess doctorAssess = (DoctorAssess) message.obj;
            // Expects at least one content entry carrying a "text" key; the first entry becomes
            // the assessment.
            problemDetails.assess = doctorAssess.content.get(0).get("text");
            problemDetails.star = doctorAssess.star;
            problemDetails.need_assess = "";
            problemDetails.status = "c";
            updateAssessButton();
            updateTips("c", "");
        } else if (event == CCXEvent.GeneralEvent.EVENT_NEW_DOCTOR_REPLIES && isCurrentOrder(String.valueOf(event.getMessage().what))) {
            loadDetails();
        }
    }

    public boolean isCurrentOrder(String orderId) {
        // Plain string equality, so orderId must be non-null.
        return this.orderId.equals(orderId);
    }

    @AfterViews
    protected void afterViews() {
        // Clears any status-bar notification for this order, posted under the order id as an int.
        cancelNotification();
        userId = UserUtil.getCurrentUserID();
        restClient.setRestErrorHandler(errorHandler);
        setupActionBar(getString(R.string.inquiry_question_detail), true, -1, -1, -1, false);

        ViewGroup viewGroup = (ViewGroup) questionInput.getParent();
        viewGroup.setFocusable(true);

        rootLayout.setSizeChangedCallback(this);
        // Detects the soft keyboard from how much shorter the root layout is than the window's
        // root view. The threshold is 200 dp in pixels: at density 3.0 that is 600, so a root of
        // 1920 with a layout of 1100 gives 820 and counts as shown.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                        int keyboardThreshold = (int) (200 * CCXUtil.getDensity(MyQuestionDetailActivity.this));
                        if (heightDiff > keyboardThreshold) {
                            // keyboard show
                            keyboardShown = true;
                            inputContainer.setVisibility(View.GONE);
                        } else if (keyboardShown) {
                            // keyboard hid
                            inputContainer.setVisibility(View.VISIBLE);
                            scrollToBottom();
                            keyboardShown = false;
                        }
                    }
                });

        adapter = new QuestionAdapter2(this, this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll after items exist schedules a visible-range image load 400 ms
                // later. The flag clears only when that runnable runs, so scroll callbacks within
                // those 400 ms can each post another load.
                if (pendingVisibleLoad && adapter.getItemCount() > 0) {
                    MyQuestionDetailActivity.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.loadImages(layoutManager.findFirstVisibleItemPosition(),
                                    layoutManager.findLastVisibleItemPosition(),
                                    MyQuestionDetailActivity.this.recyclerView);
                            pendingVisibleLoad = false;
                        }
                    }, 400);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                MyQuestionDetailActivity.this.recyclerView.removeCallbacks(null);
                // Images for the visible range are loaded whenever scrolling stops, rather than
                // while the list is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.loadImages(layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition(),
                            MyQuestionDetailActivity.this.recyclerView);
                }
            }
        });

        uploadListener = new ImageUploadStateListener() {
            @Override
            public void onProgress(String uuid, int progress) {

            }

            @Override
            public void onSucceed(String uuid, String imageUrl, String firstPath) {
                // An empty URL is treated like a failed upload, and the element is marked not
                // successful.
                if (TextUtils.isEmpty(imageUrl)) {
                    modifyElementStatus(uuid, false, "");
                } else {
                    // The uuid comes from the ImageInfo that was uploaded, which shares it with
                    // the element built in showSelectedImages or resend. That is how the callback
                    // finds its list element.
                    ElementRightImage element = adapter.findRightImage(uuid);
                    element.imageUrl = imageUrl;
                    submitQuestion(element);
                    // The original file is copied to imageDir under the hash of the uploaded URL,
                    // so the file name follows the URL rather than the local path.
                    renameToCache(firstPath, imageUrl);
                }
            }

            @Override
            public void onFail(String uuid) {
                modifyElementStatus(uuid, false, "");
            }

            @Override
            public void onAllSucceed(List<String> imageList) {

            }
        };

        // Hidden before loading; updateTips sets bottomBar visibility again once details arrive.
        if (readOnly) {
            bottomBar.setVisibility(View.GONE);
        }

        // Dismissed in showProblemDetails whether the load succeeds or fails.
        progressDialog.show();
        loadDetails();
    }

    /**
     * Copies only when the original path names an existing regular file, and leaves the original
     * where it is.
     */
    private void renameToCache(String originalPath, String imageUrl) {
        File originalFile = new File(originalPath);
        if (originalFile.isFile() && originalFile.exists()) {
            FileUtil.copyFile(originalPath, Constants.StoragePaths.imageDir + imageUrl.hashCode());
        }
    }

    /**
     * Goes through onBackPressed so the main-screen check applies, and returns false so this path
     * does not finish the activity a second time.
     */
    @Override
    protected boolean canFinishOnBack() {
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity the manager counts, the main screen is started before
        // this one closes, so going back does not leave the app.
        if (ActivityManager.getSXActivityManager().getCount() == 1) {
            TargetMainActivity_.intent(this).start();
        }
        super.onBackPressed();
    }

    /**
     * Expects an "orderId" extra. An intent for the order already shown is ignored; a different
     * order resets readOnly and reloads everything.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String id = intent.getStringExtra("orderId");
        if (!id.equals(orderId)) {
            needRefresh = true; //问题id不一样,需要刷新我的咨询列表的状态
            orderId = id;
            readOnly = false;
            progressDialog.show();
            loadDetails();
        }
    }

    /**
     * Called on start and after every load, so a notification arriving for this order while it is
     * open is removed.
     */
    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(Integer.valueOf(orderId));
    }

    /**
     * Runs on a background thread. showProblemDetails and sendRefreshEvent are both queued to the
     * UI thread in that order, so the refresh check sees the details the first call stored. The
     * doctor-view post and refresh only happen for editable orders.
     */
    @Background
    public void loadDetails() {
        Response<ProblemDetails> response;
        synchronized (restClient) {
            restClient.setRootUrl(SystemSettingManager.getUrlByKey("Get_problem_detail"));
            response = restClient.getProblemDetails(userId, orderId);
        }
        showProblemDetails(response);

        if (!readOnly) {
            synchronized (restClient) {
                restClient.setRootUrl(SystemSettingManager.getUrlByKey("Post_doctor_view"));
                Map<String, Long> params = new HashMap<>();
                params.put("ID", userId);
                // Long.valueOf throws if orderId is not numeric.
                params.put("order_id", Long.valueOf(orderId));
                restClient.postDoctorView(params);
            }
            sendRefreshEvent();
        }
    }

    /**
     * Tells other screens to refresh this order's status when the status is "s" or the order was
     * just switched. The order id travels as message.what.
     */
    @UiThread
    void sendRefreshEvent() {
        if (problemDetails != null && ("s".equals(problemDetails.status) || needRefresh)) {
            needRefresh = false;
            CCXEvent.GeneralEvent generalEvent = CCXEvent.GeneralEvent.EVENT_REFRESH_MY_PROBLEMS_STATUS;
            Message message = Message.obtain();
            message.what = Integer.valueOf(orderId);
            generalEvent.setMessage(message);
            eventBus.post(generalEvent);
        }
    }

    @UiThread
    void showProblemDetails(Response<ProblemDetails> response) {
        // Background results can arrive after the activity is gone, so nothing is touched then.
        if (isActivityIsDestroyed()) {
            return;
        }
        cancelNotification();
        progressDialog.dismiss();
        // The list is emptied before checking the response, so a failed reload leaves an empty
        // list rather than stale items.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();

        // A null response or null data returns silently; only a non-null response with a non-zero
        // Code goes to the shared error handler.
        if (response == null || response.Code != 0 || response.getData() == null) {
            if (response != null && response.Code != 0) {
                ExceptionUtil.handleExceptionCode(response);
            }
            return;
        }
        problemDetails = response.getData();
        doctorId = problemDetails.doctor_id;
        String status = problemDetails.status;
        updateAssessButton();
        showDoctorInfo();
        updateTips(status, problemDetails.refund);
        adapter.addElements(problemDetails.convertQuestionElements());
        // Read-only views keep the top of the conversation in view.
        if (!readOnly) {
            scrollToBottom();
        }
    }

    /**
     * Branches are checked in order. Read-only with status "s", "v" or "a" hides the whole comment
     * bar. Otherwise, an existing assessment, read-only mode, or status "c", "p" or "d" hides the
     * input and shows the tips. Any other case shows the input. For example, an editable order
     * with status "p" and no assessment gets tips without input.
     */
    private void updateTips(String status, String refund) {
        commentBar.setVisibility(View.VISIBLE);
        View tipsLayout = findViewById(R.id.tipsLayout);
        boolean shouldShowTips = true;
        if (readOnly && ("s".equals(status) || "v".equals(status) || "a".equals(status))) {
            commentBar.setVisibility(View.GONE);
            shouldShowTips = false;
        } else if (!TextUtils.isEmpty(problemDetails.assess)) {
            bottomBar.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        } else if (readOnly || "c".equals(status) || "p".equals(status) || "d".equals(status)) {
            bottomBar.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            shouldShowTips = false;
        }

        // The refund message replaces the layout's tip text only when tips are shown on an
        // editable order with a non-empty refund value.
        if (shouldShowTips && !TextUtils.isEmpty(refund) && !readOnly) {
            TextView tips = (TextView) findViewById(R.id.tips);
            tips.setText(R.string.inquiry_has_end_and_point_has_given_back);
        }
    }

    private void showDoctorInfo() {
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        // An order without a doctor name shows the placeholder view instead of the doctor card.
        if (TextUtils.isEmpty(problemDetails.doctor_name)) {
            noDoctorView.setVisibility(View.VISIBLE);
            doctorInfoLayout.setVisibility(View.GONE);
        } else {
            noDoctorView.setVisibility(View.GONE);
            doctorInfoLayout.setVisibility(View.VISIBLE);
            doctorNameView.setText(problemDetails.doctor_name);
            hospitalView.setText(problemDetails.hospital);
            clinicView.setText(problemDetails.clinic_name);
            doctorTitleView.setText(problemDetails.doctor_title);
            Glide.with(this).load(problemDetails.doctor_image).into(doctorAvatar);
        }


    }

    /**
     * An existing assessment shows the result icon. An editable order whose need_assess is "X"
     * shows the comment icon. Otherwise the button is left as it was.
     */
    private void updateAssessButton() {
        String needAssess = problemDetails.need_assess;
        if (!TextUtils.isEmpty(problemDetails.assess)) {
            setActionBarButton(R.id.btn1, R.drawable.action_comment_result);
        } else if (!readOnly && "X".equals(needAssess)) {
            setActionBarButton(R.id.btn1, R.drawable.icon_text_comment);
        }
    }

    public void addImage(View view) {
        hideKeyboard();
        // The popup's position is measured from the visible display frame, which the keyboard
        // shrinks, so it is shown 300 ms after the hide request.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPhotoPopup();
            }
        }, 300);

    }

    private void showPhotoPopup() {
        if (photoPopWindow == null) {
            photoPopWindow = new PhotoPopWindow(this, 6,
                    R.string.inquiry_has_image_tips);
            photoPopWindow.init();
        }
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenHeight = getWindow().getDecorView().getHeight();
        // The gap between the decor height and the visible frame's bottom becomes the bottom
        // offset. For example, a decor of 1920 with a frame bottom of 1776 lifts the popup by 144
        // pixels.
        int navigationBarHeight = screenHeight - frame.bottom;
        photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(questionInput.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 yields one path, read from the popup; request 2000 yields an "images" list
        // of picked Image entries. Other result codes are ignored.
        if (requestCode == 1002 && photoPopWindow != null) {
            if (resultCode == RESULT_OK) {
                progressDialog.show();
                compressImages(new String[]{photoPopWindow.getPhotoPath()});
            }
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<Image> imageList = data.getParcelableArrayListExtra("images");
                    String[] filePaths = new String[imageList.size()];
                    for (int i = 0; i < imageList.size(); i++) {
                        filePaths[i] = imageList.get(i).path;
                    }
                    progressDialog.show();
                    compressImages(filePaths);
                }
            }
        }
    }

    /**
     * Runs in the background. An OutOfMemoryError while decoding skips that path before either
     * list is appended, which keeps the two lists aligned.
     */
    @Background
    public void compressImages(String[] imagePaths) {
        for (String imagePath : imagePaths) {
            try {
                Bitmap bitmap = PhotoUtil.compressBySize(imagePath, 320, 480);
                bitmapList.add(bitmap);
                bitmapUrls.add(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        showSelectedImages();
    }

    /**
     * Builds one ImageInfo and one element per pending path, matched by index and sharing the
     * info's uuid. Status 1 marks a pending send; submitQuestion later sets 0 on success or 2 on
     * failure.
     */
    @UiThread
    void showSelectedImages() {
        progressDialog.dismiss();
        if (bitmapUrls == null || bitmapUrls.isEmpty()) {
            return;
        }

        int size = bitmapUrls.size();
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>(size);
        List<ElementRightImage> rightImageList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String path = bitmapUrls.get(i);
            ImageInfo imageInfo = new ImageInfo(path);
            ElementRightImage rightImageElement = new ElementRightImage();
            rightImageElement.bitmap = bitmapList.get(i);
            rightImageElement.status = 1;
            rightImageElement.uuid = imageInfo.uuid;
            rightImageElement.path = path;
            imageInfoList.add(imageInfo);
            rightImageList.add(rightImageElement);
        }
        // Clearing lets the next selection start from empty; the elements keep their own bitmap
        // references.
        bitmapList.clear();
        bitmapUrls.clear();
        adapter.addElements(rightImageList);
        scrollToBottom();
        compressImageInfos(imageInfoList, rightImageList);
    }

    /**
     * Compresses each image into imageDir, under the hash of its original path. A failed
     * compression marks its element with status 2 and drops the info, so that image is never
     * uploaded.
     */
    @Background
    public void compressImageInfos(ArrayList<ImageInfo> imageInfoList,
                                   List<ElementRightImage> rightImageList) {
        // number of infos removed so far, keeps the element index in step with the info index
        int removed = 0;
        for (int i = 0; i < imageInfoList.size(); i++) {
            ImageInfo imageInfo = imageInfoList.get(i);
            String originalPath = imageInfo.path;
            String compressPath = Constants.StoragePaths.imageDir + originalPath.hashCode();
            // For example, with three images where the second fails: at i 1 the info is removed, i
            // becomes 0 and removed becomes 1. Then at i 1 the third info pairs with element 2.
            ElementRightImage rightImageElement = rightImageList.get(i + removed);
            if (PhotoUtil.compressImage(originalPath, compressPath)) {
                rightImageElement.path = compressPath;
                rightImageElement.firstPath = originalPath;
                imageInfo.path = compressPath;
            } else {
                rightImageElement.status = 2;
                imageInfoList.remove(i);
                i--;
                removed++;
            }
        }
        // Only successfully compressed infos reach the upload manager; results come back through
        // uploadListener.
        uploadImages(imageInfoList);
    }

    @UiThread
    public void uploadImages(ArrayList<ImageInfo> imageInfoList) {
        new UploadTaskManager(uploadListener)
                .setImagesInfo(imageInfoList)
                .uploadImage();
    }

    @UiThread
    void modifyElementStatus(String uuid, boolean success, String imageUrl) {
        adapter.modifyStatus(uuid, success, imageUrl);
    }

    /**
     * Click handler for the send button; nothing is sent when the trimmed input is empty.
     */
    public void submitQuestion(View view) {
        if (isInputValid()) {
            submitText();
        }
    }

    /**
     * The element appears at once with pending status, before the request is made. The input box
     * is cleared later, in onPostResult.
     */
    void submitText() {
        String question = questionInput.getText().toString().trim();
        ElementRightText rightTextElement = new ElementRightText();
        rightTextElement.text = question;
        rightTextElement.status = 1;
        adapter.addElement(rightTextElement);
        scrollToBottom();
        submitQuestion(rightTextElement);
    }

    /**
     * Each request carries either text or one uploaded image URL. The element's status is updated
     * here, and the list is redrawn in onPostResult.
     */
    @Background
    void submitQuestion(QuestionElement element) {
        ProblemAgainRequest request = new ProblemAgainRequest();
        request.ID = userId;
        request.order_id = orderId;
        Response response;
        String sent = "";
        boolean isText = false;
        if (element instanceof ElementRightText) {
            isText = true;
            ElementRightText text = (ElementRightText) element;
            request.addText(text.text);
            sent = text.text;
        } else if (element instanceof ElementRightImage) {
            ElementRightImage imageElement = (ElementRightImage) element;
            request.addImage(imageElement.imageUrl);
        }
        synchronized (restClient) {
            restClient.setRootUrl(SystemSettingManager.getUrlByKey("Post_ask_more"));
            response = restClient.postDoctorMoreQuestion(request);
        }
        if (response != null && response.Code == 0) {
            element.status = 0;
        } else {
            element.status = 2;
        }
        onPostResult(isText, sent, response);
    }

    @UiThread
    void onPostResult(boolean isText, String sent, Response<Object> result) {
        adapter.notifyDataSetChanged();
        if (isText && questionInput.getText().toString().trim().equals(sent)) {
            questionInput.getText().clear();
        }
        if (result != null && result.Code != 0) {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    private boolean isInputValid() {
        String question = questionInput.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            ToastMaster.makeText(this, R.string.inquiry_content_not_valid,
                    Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            questionInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Posted so the scroll runs after the layout of items just added. An IllegalArgumentException
     * from the layout manager is printed and ignored.
     */
    private void scrollToBottom() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    recyclerView.getLayoutManager()
                            .smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only previews still pending, not yet handed to the adapter, are recycled here.
        for (Bitmap bitmap : bitmapList) {
            bitmap.recycle();
        }
        bitmapList.clear();
        adapter.refresh();
        // Children of photoDir are deleted on a separate thread, so file deletion does not block
        // teardown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirChild(new File(Constants.StoragePaths.photoDir));
            }
        }).start();
    }

    /**
     * Sets the element back to pending and adds it to the adapter again. An image is compressed
     * again from its current path, keeping its uuid, so upload callbacks still find it. Text is
     * posted again directly.
     */
    @Override
    public void resend(QuestionElement element) {
        element.status = 1;
        if (element instanceof ElementRightImage) {
            ElementRightImage rightImageElement = (ElementRightImage) element;
            adapter.addElement(element);
            scrollToBottom();
            ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
            imageInfoList.add(new ImageInfo(rightImageElement.path, rightImageElement.uuid));
            ArrayList<ElementRightImage> rightImageList = new ArrayList<>();
            rightImageList.add(rightImageElement);
            compressImageInfos(imageInfoList, rightImageList);
        } else if (element instanceof ElementRightText) {
            adapter.addElement(element);
            scrollToBottom();
            submitQuestion(element);
        }
    }

    @Override
    public void clickRight(View v) {
        if (problemDetails != null && !TextUtils.isEmpty(problemDetails.assess)) {
            // The loaded details are passed on only when an assessment already exists.
            DoctorCommentActivity_.intent(this).orderId(orderId).problemDetails(problemDetails).start();
        } else {
            DoctorCommentActivity_.intent(this).orderId(orderId).start();
        }
    }

    public void toDoctorDetail(View view) {
        // doctorId comes from the last successful load and is null before one.
        DoctorDetailActivity_.intent(this).doctorId(doctorId).start();
    }

    @Override
    public void requestTranslateAudio(ElementLeftAudio element) {
        // The root URL is set in the background request together with the call.
        translateAudio(element);
    }

    @Background
    void translateAudio(ElementLeftAudio element) {
        Map<String, String> params = new HashMap<>();
        // The stored audio URL is decrypted before it is sent as the "URL" parameter.
        params.put("URL", SecureUtils.decrypt(element.audioUrl));
        Response response;
        synchronized (restClient) {
            restClient.setRootUrl(SystemSettingManager.getUrlByKey("Post_asr"));
            response = restClient.postAsr(params);
        }
        // On success, the transcript is read from the "result" key of the data map.
        if (response != null && response.Code == 0) {
            Map data = (Map) response.getData();
            String result = (String) data.get("result");
            element.translateText = result;
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
        // Status resets to 0 whether or not transcription succeeded, and the list is redrawn on
        // the UI thread.
        element.status = 0;
        refreshAdapter();
    }

    @UiThread
    void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSizeChanged() {
        scrollToBottom();
    }

    public void clickImage(View view) {
        // The full image path is stored on the clicked view under tag_first and opened in the
        // player.
        String firstPath = (String) view.getTag(R.id.tag_first);
        ImagePlayerActivity_.intent(view.getContext()).imagePath(firstPath).start();
    }
}
