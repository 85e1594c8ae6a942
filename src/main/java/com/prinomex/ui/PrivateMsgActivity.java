/*
 * Chat screen for one conversation with the user in targetUserId. Pulling down loads older history
 * and prepends it, keyed by the oldest loaded chat id. A bus event for that user's replies appends
 * newer messages, keyed by the newest id. Text sends add a row at status 1 at once, and the send
 * callback sets it to 0 on success or 2 on error. Picked images pass through alternating
 * background and UI steps: compressImages, addImageElements, processImages and uploadImages. Each
 * upload result returns through uploadListener by uuid and is then sent as an image message. Every
 * request shares targetUserId, which onNewIntent can replace.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ChatMsg;
import com.prinomex.bean.ChatMsgs;
import com.prinomex.bean.ElementRightImage;
import com.prinomex.bean.ElementRightText;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.QuestionElement;
import com.prinomex.bean.SendChatResponse;
import com.prinomex.bean.WithdrawMsg;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.ccxinterface.MsgResend;
import com.prinomex.ccxinterface.OnSizeChangedCallback;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.PrivateMsgManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.ui.adapter.QuestionAdapter2;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.ui.custom.ResizeRelativeLayout;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;
import com.hitomi.tilibrary.TransferImage;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_private_msg_detail)
public class PrivateMsgActivity
        extends BaseActivity
        implements MsgResend,
                   OnSizeChangedCallback
{

    @ViewById
    SHSwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    RecyclerView recyclerView;

    /**
     * Read from the launch intent and replaced by onNewIntent; it keys every request, the
     * notification id and the event filter.
     */
    @Extra
    long targetUserId;

    @Bean PrivateMsgManager msgManager;
    private QuestionAdapter2 chatAdapter;
    @ViewById
    View toolbarView;
    @ViewById
    TextView titleText;
    @ViewById
    EditText inputText;
    @ViewById
    Button sendButton;
    @ViewById
    View inputBar;
    @ViewById
    ResizeRelativeLayout resizeLayout;
    /**
     * Remembers whether the last layout pass saw the keyboard open, so closing it triggers exactly
     * one scroll.
     */
    private boolean keyboardShown = false;

    private PhotoPopWindow photoPopWindow;
    private LinearLayoutManager layoutManager;
    private ImageUploadStateListener uploadListener;
    private String targetName;
    private TransferImage transferImage;
    private String targetFaceUrl;

    @Override protected void initViews()
    {
        // Paired with the unregister in releaseResources; onEvent only receives bus events while
        // registered.
        eventBus.register(this);
    }

    @Override protected void releaseResources()
    {
        eventBus.unregister(this);
    }

    public void onEvent(CCXEvent.GeneralEvent event)
    {
        if (event == CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES)
        {
            Message privateMsgReply = event.getMessage();
            // The message's obj holds the author id as a Long; a null obj would fail with
            // NullPointerException on unboxing.
            long authorId = (Long) privateMsgReply.obj;
            // Replies from any other user are ignored on this screen.
            if (isTargetUser(authorId)) {
                loadNewChatMsgs();
            }
        }
    }

    public boolean isTargetUser(long authorUserId)
    {
        return targetUserId == authorUserId;
    }

    @AfterViews protected void afterViews()
    {
        // Cleared on entry and again after each batch shown, so the notification for this
        // conversation disappears while it is open.
        cancelNotification();

        setupActionBar("\u79c1\u4fe1\u8be6\u60c5", true, R.drawable.icon_text_his_home, -1, -1, false);

        setupKeyboardListener();
        setupRecyclerView();
        setupUploadListener();

        swipeRefreshLayout.a();
    }

    private void setupKeyboardListener()
    {
        ViewGroup parent = (ViewGroup) inputText.getParent();
        parent.setFocusable(true);
        //键盘弹出监听
        resizeLayout.setSizeChangedCallback(this);
        resizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override public void onGlobalLayout()
            {
                // The root view minus this layout's height approximates the keyboard height; the
                // threshold is 200dp in pixels, e.g. 600 at density 3.
                int keyboardHeight = resizeLayout.getRootView().getHeight() - resizeLayout.getHeight();
                if (keyboardHeight > (int) (200 * CCXUtil.getDensity(PrivateMsgActivity.this)))
                {
                    keyboardShown = true;
                }
                else if (keyboardShown)
                {
                    // Reached only on the first layout after the keyboard closes; resetting the
                    // flag keeps later layouts from scrolling again.
                    scrollToBottom();

                    keyboardShown = false;
                }
            }
        });
    }

    private void setupRecyclerView()
    {
        transferImage = TransferImage.a(this);
        chatAdapter = new QuestionAdapter2(PrivateMsgActivity.this, PrivateMsgActivity.this);
        recyclerView.setAdapter(chatAdapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                PrivateMsgActivity.this.recyclerView.removeCallbacks(null);
            }
        });
        // Only the pull at the top is active; newer messages arrive through onEvent instead of
        // load-more.
        swipeRefreshLayout.setRefreshEnable(true);
        swipeRefreshLayout.setLoadmoreEnable(false);
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a()
        {
            @Override public void a()
            {
                // Each pull asks for the page before the oldest row currently loaded.
                loadChatList();
            }

            @Override public void b()
            {

            }

            @Override public void a(float moveYDistance, int maxDistance)
            {

            }

            @Override public void b(float moveYDistance, int maxDistance)
            {

            }
        });
    }

    private void setupUploadListener()
    {
        uploadListener = new ImageUploadStateListener()
        {

            @Override public void onSucceed(String uuid, String imageUrl, String extra)
            {
                // An empty URL counts as a failed upload and marks the row failed instead of
                // sending it.
                if (TextUtils.isEmpty(imageUrl)) {
                    modifyImageStatus(uuid, false, "");
                    return;
                }

                // The uuid links the upload result to the row created in addImageElements; the URL
                // is stored on it before sending.
                ElementRightImage image = chatAdapter.findRightImage(uuid);
                image.imageUrl = imageUrl;
                submitQuestion(image);
            }

            @Override public void onAllSucceed(List<String> result)
            {

            }

            @Override public void onProgress(String uuid, int percent)
            {

            }

            @Override public void onFail(String uuid)
            {
                modifyImageStatus(uuid, false, "");
            }
        };
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // A missing extra gives 0; only a different user resets the screen.
        long pushTargetUserId = intent.getLongExtra("targetUserId", 0);
        if (pushTargetUserId != targetUserId) {
            targetUserId = pushTargetUserId;
            // Clearing first means loadChatList computes its paging id from an empty adapter and
            // starts the history over.
            chatAdapter.getItems().clear();
            chatAdapter.notifyDataSetChanged();
            progressDialog.show();
            loadChatList();
        }
    }

    private void cancelNotification()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // intValue keeps only the low 32 bits of the id, which must match the id used when the
        // notification was posted.
        notificationManager.cancel(Long.valueOf(targetUserId).intValue());
    }

    public void loadChatList()
    {
        msgManager.requestList(new IDataCallBack()
        {
            @Override public void onSuccess(Object object)
            {
                handleMsgs((ChatMsgs) object);
            }

            public void handleMsgs(ChatMsgs msgs)
            {
                showMsgs(msgs, false);

                targetName = msgs.Name;
                targetFaceUrl = UserUtil.getFaceUrl(msgs.Icon, msgs.Favicon);
                setActionBarTitle(targetName);
            }

            @Override public void onError(int errCode, String errMessage)
            {
                // On failure nothing is added; only the spinner and refresh state are cleared.
                progressDialog.dismiss();
                swipeRefreshLayout.e();
            }
        }, targetUserId, chatAdapter.getFirstChatId());
    }

    public void loadNewChatMsgs()
    {
        // The newest loaded chat id is the paging point here, and results are appended by
        // showMsgs.
        msgManager.requestNewList(new IDataCallBack()
        {
            @Override public void onSuccess(Object object)
            {
                handleNewMsgs((ChatMsgs) object);
            }

            public void handleNewMsgs(ChatMsgs msgs)
            {
                showMsgs(msgs, true);
            }

            @Override public void onError(int errCode, String errMessage)
            {

            }
        }, targetUserId, chatAdapter.getLastChatId());
    }


    private void showMsgs(ChatMsgs msgs, boolean isNew)
    {
        // Network callbacks can arrive after the activity is gone, so views are not touched then.
        if (isActivityIsDestroyed()) {
            return;
        }

        progressDialog.dismiss();
        swipeRefreshLayout.e();

        if (msgs != null) {
            List<QuestionElement> msgViewModels = msgs.convertToElements(isNew, targetFaceUrl);
            // A null conversion adds nothing, but the notification is still cancelled below.
            if (msgViewModels != null && !isNew) {
                chatAdapter.prependElements(msgViewModels);
                // Scrolling to the last prepended row keeps the reader's place: after 20 older
                // messages it goes to position 19, not to the top.
                recyclerView.scrollToPosition(msgViewModels.size() - 1);
            } else if (msgViewModels != null) {
                chatAdapter.addElements(msgViewModels);
                scrollToBottom();
            }

            cancelNotification();
        }
    }

    private void showPhotoPopup()
    {
        if (photoPopWindow == null) {
            // Created once and reused on later taps.
            photoPopWindow = new PhotoPopWindow(this, 1, R.string.inquiry_select_photo);
            photoPopWindow.init();
        }

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int decorHeight = getWindow().getDecorView().getHeight();
        // The gap between the decor bottom and the visible frame is the keyboard height (0 when
        // hidden), used as the y offset so the popup sits above it.
        int keyboardHeight = decorHeight - frame.bottom;
        photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, keyboardHeight);
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // This request is handled only while the popup exists, because the photo path is read from
        // it.
        if (requestCode == 1002 && photoPopWindow != null) {
            if (resultCode != RESULT_OK) {
                return;
            }

            progressDialog.show();

            final String photoPath = photoPopWindow.getPhotoPath();
            final File file = new File(photoPath);
            // The wait runs on its own thread so the UI is not blocked; after the last check it
            // compresses anyway, even if the file is still empty.
            if (file.length() == 0) {
                //照片文件尚未写入时，最多等待15秒
                new Thread(new Runnable()
                {
                    @Override public void run()
                    {
                        for (int i = 0; i < 15; i++) {
                            if (file.length() > 0) {
                                compressImages(new String[] {photoPath});
                                return;
                            } else {
                                try {
                                    Thread.sleep(1000);
                                }catch (InterruptedException e) {
                                    // An interrupt is only logged and the polling loop carries on.
                                    e.printStackTrace();
                                }
                            }
                        }
                        compressImages(new String[] {photoPath});
                    }
                }).start();
            } else {
                compressImages(new String[] {photoPath});
            }

        } else if (requestCode == 2000) {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }

            // The result carries the picked images under the "images" key; each path is collected
            // before compressing.
            List<Image> images = data.getParcelableArrayListExtra("images");
            String[] paths = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                paths[i] = images.get(i).c;
            }

            progressDialog.show();

            compressImages(paths);
        }
    }

    /**
     * Runs off the UI thread. bitmaps and goodPaths are filled together, so a path whose decode
     * fails is dropped from both and they stay index-aligned.
     */
    @Background public void compressImages(String[] paths)
    {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        ArrayList<String> goodPaths = new ArrayList<>();

        for (String path : paths) {
            try {
                //旋转一下图片，在手机上修复照片的角度
                PhotoUtil.validAndModifyOrientation(path);
                Bitmap bitmap = NativeUtil.a(path, 320, 480);
                bitmaps.add(bitmap);
                goodPaths.add(path);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }

        addImageElements(bitmaps, goodPaths);
    }

    @UiThread void addImageElements(ArrayList<Bitmap> bitmaps, ArrayList<String> paths)
    {
        progressDialog.dismiss();

        // If every image failed, nothing is added and the dialog is already gone.
        if (paths == null || paths.isEmpty()) {
            return;
        }

        int count = paths.size();
        ArrayList<ImageInfo> imageInfos = new ArrayList<>(count);
        List<ElementRightImage> images = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String path = paths.get(i);
            ImageInfo imageInfo = new ImageInfo(path);
            ElementRightImage element = new ElementRightImage();
            element.bitmap = bitmaps.get(i);
            // Status 1 marks the row as sending until the upload and message send finish.
            element.status = 1;
            // The shared uuid lets the upload callbacks, which report by uuid, find this row
            // again.
            element.uuid = imageInfo.uuid;
            element.path = path;
            imageInfos.add(imageInfo);
            images.add(element);
        }
        chatAdapter.addElements(images);
        scrollToBottom();

        processImages(imageInfos, images);
    }

    @Background public void processImages(ArrayList<ImageInfo> imageInfos, List<ElementRightImage> elements)
    {
        for (int i = 0; i < elements.size(); i++) {
            ImageInfo imageInfo = imageInfos.get(i);
            String oldPath = imageInfo.path;
            // The target name is the hash of the source path, so the same source always maps to
            // the same file in imageDir.
            String newPath = Constants.StoragePaths.imageDir + oldPath.hashCode();
            ElementRightImage element = elements.get(i);

            // A path containing ".gif" anywhere, in any case, is not re-encoded: a copy is made,
            // but the row and the upload keep the original path.
            if (oldPath.toLowerCase().contains(".gif")) {
                FileUtil.copyFile(oldPath, newPath);
                element.path = oldPath;
                element.firstPath = oldPath;
                imageInfo.path = oldPath;
            } else {
                // If re-encoding succeeds, the new file is used for display and upload. Otherwise
                // the original is copied to newPath and uploaded from there, while firstPath keeps
                // the original.
                if (NativeUtil.a(oldPath, newPath, 300)) {
                    element.path = newPath;
                    element.firstPath = newPath;
                    imageInfo.path = newPath;
                } else {
                    FileUtil.copyFile(oldPath, newPath);
                    element.path = newPath;
                    element.firstPath = oldPath;
                    imageInfo.path = newPath;
                }
            }
        }

        uploadImages(imageInfos);
    }

    @UiThread public void uploadImages(ArrayList<ImageInfo> imageInfos)
    {
        ImageInfo.removeAd(imageInfos);
        // If removeAd leaves nothing, no upload starts and those rows keep status 1.
        if (imageInfos.isEmpty()) {
            return;
        }

        // A new manager is made per batch, and its results return per uuid through uploadListener.
        new UploadTaskManager(uploadListener)
                .setImagesInfo(imageInfos)
                .uploadImage();
    }

    @UiThread void modifyImageStatus(String uuid, boolean succeed, String imageUrl)
    {
        chatAdapter.modifyStatus(uuid, succeed, imageUrl);
    }

    /**
     * Bound to the send button; the view argument is unused and only the text box is sent.
     */
    public void submitQuestion(final View sendButton)
    {
        if (validateInput()) {
            submitText();
        }
    }

    void submitText()
    {
        String content = inputText.getText().toString().trim();
        ElementRightText sendElement = new ElementRightText();
        sendElement.text = content;
        sendElement.status = 1;
        // The row is shown before the network call so the user sees the message while it sends.
        chatAdapter.addElement(sendElement);
        scrollToBottom();

        submitQuestion(sendElement);
    }

    void submitQuestion(final QuestionElement sendElement)
    {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.ID_f = UserUtil.getCurrentUserID();
        chatMsg.ID_t = targetUserId;
        final boolean isText = sendElement instanceof ElementRightText;
        // The box text at send time is kept so clearInputIfSent can tell whether the user has
        // typed since; it is ignored for image sends.
        final String content = inputText.getText().toString().trim();
        // An element that is neither text nor image leaves Type and Content unset.
        if (isText) {
            ElementRightText textMsg = (ElementRightText) sendElement;
            chatMsg.Type = "T";
            chatMsg.Content = textMsg.text;
        } else if (sendElement instanceof ElementRightImage) {
            ElementRightImage imageElement = (ElementRightImage) sendElement;
            chatMsg.Type = "I";
            chatMsg.Content = imageElement.imageUrl;
        }

        msgManager.sendMsg(new IDataCallBack()
        {
            @Override public void onSuccess(Object object)
            {
                handleSendResponse((SendChatResponse) object);
            }

            public void handleSendResponse(SendChatResponse response)
            {
                // The server chat id stored here is what withdrawMsg later sends; the timestamp is
                // local time.
                sendElement.chatId = response.Chat_id;
                sendElement.timestamp = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss.SSS");
                sendElement.status = 0;
                chatAdapter.refreshElement(sendElement);
                clearInputIfSent(isText, content);
            }

            @Override public void onError(int errCode, String errMessage)
            {
                // Status 2 marks the row failed; resend sets it back to 1.
                sendElement.status = 2;
                chatAdapter.refreshElement(sendElement);
                if (!TextUtils.isEmpty(errMessage)) {
                    showTipsToastLong(errMessage);
                }
            }

        }, chatMsg);
    }

    void clearInputIfSent(boolean isText, String currentContent)
    {
        if (isText) {
            // Clears only if the box still holds the sent text, so anything typed during the
            // request is kept.
            if (inputText.getText().toString().trim().equals(currentContent)) {
                inputText.getText().clear();
            }
        }
        // Posted for both text and image sends once the server accepts them.
        eventBus.post(CCXEvent.GeneralEvent.EVENT_MSG_HAS_SEND);
    }

    private boolean validateInput()
    {
        // Whitespace-only input is rejected because the text is trimmed first.
        if (TextUtils.isEmpty(inputText.getText().toString().trim())) {
            ToastMaster.makeText(this, R.string.p_msg_content_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            inputText.requestFocus();
            return false;
        }

        return true;
    }

    private void scrollToBottom()
    {
        if (chatAdapter.getItemCount() == 0) {
            return;
        }

        // Posted so the scroll runs after the adapter's latest change is laid out; an
        // IllegalArgumentException from the scroll is only logged.
        recyclerView.post(new Runnable()
        {
            @Override public void run()
            {
                try {
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, chatAdapter.getItemCount() - 1);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addImage(View view)
    {
        hideKeyboard();
        // The 300 ms delay gives the keyboard time to close before showPhotoPopup measures the
        // visible frame.
        view.postDelayed(new Runnable()
        {
            @Override public void run()
            {
                showPhotoPopup();
            }
        }, 300);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();

        chatAdapter.refresh();

        // Files under photoDir are deleted on a separate thread each time the screen is destroyed.
        new Thread(new Runnable()
        {
            @Override public void run()
            {
                FileUtil.deleteDirChild(new File(Constants.StoragePaths.photoDir));
            }
        }).start();
    }

    @Override public void resend(QuestionElement element)
    {
        // The row is set back to sending and added again at the end of the list before the message
        // goes out again.
        element.status = 1;
        if (element instanceof ElementRightImage) {
            ElementRightImage imageElement = (ElementRightImage) element;
            chatAdapter.addElement(element);
            scrollToBottom();
            ArrayList<ImageInfo> imageInfos = new ArrayList<>();
            // A new ImageInfo is built with the element's current path and uuid, so processing
            // starts from the processed file and the uuid keeps matching this row.
            ImageInfo imageInfo = new ImageInfo(imageElement.path, imageElement.uuid);
            imageInfos.add(imageInfo);
            ArrayList<ElementRightImage> elements = new ArrayList<>();
            elements.add(imageElement);
            processImages(imageInfos, elements);
        } else if (element instanceof ElementRightText) {
            chatAdapter.addElement(element);
            scrollToBottom();
            // A text row is re-sent as it stands, without going through validateInput.
            submitQuestion(element);
        }
    }

    @Override public void onSizeChanged()
    {
        scrollToBottom();
    }

    public void clickImage(View view) {
        ImageView imageView = (ImageView) view;
        List<ImageView> views = new ArrayList<>();
        views.add(imageView);
        List<String> rawUrls = new ArrayList<>();
        // The tag under tag_first must hold the image URL; a missing tag throws
        // NullPointerException.
        String imageUrl = view.getTag(R.id.tag_first).toString();
        rawUrls.add(imageUrl);

        new TransferImage.Builder(this)
                .b(-1)
                .a(views)
                .b(rawUrls)
                .a(0)
                .a(transferImage)
                .a();
    }

    @Override public void onBackPressed() {
        // While the viewer is showing, back goes to it and the activity stays open.
        if (transferImage != null && transferImage.isShown()) {
            transferImage.b();
        } else {
            super.onBackPressed();
        }
    }

    public void showWithdrawDialog(final QuestionElement element) {
        // The withdraw request is sent only when the dialog is confirmed.
        new CCXDialog(this,
                new View.OnClickListener()
                {
                    @Override public void onClick(View view)
                    {
                        withdrawMsg(element);
                    }
                }, "确定撤回该消息？", false)
                .show();
    }

    void withdrawMsg(final QuestionElement element) {
        progressDialog.show();
        WithdrawMsg withdrawMsg = new WithdrawMsg();
        withdrawMsg.ID_f = UserUtil.getCurrentUserID();
        withdrawMsg.ID_t = targetUserId;
        // The chat id comes from the send response or the loaded history and identifies the
        // message to the server.
        withdrawMsg.Chat_id = element.chatId;
        msgManager.withdrawMsg(new IDataCallBack<Object>()
        {
            @Override public void onSuccess(Object object) {
                progressDialog.dismiss();

                List<QuestionElement> elements = chatAdapter.getItems();
                // The row is removed by reference only after the server confirms, then the whole
                // list is redrawn.
                elements.remove(element);
                chatAdapter.notifyDataSetChanged();

                showTipsToastLong("撤销成功");
            }

            @Override public void onError(int errCode, String errMessage) {
                progressDialog.dismiss();
                if (!TextUtils.isEmpty(errMessage)) {
                    showWarnToastLong(errMessage);
                } else {
                    showWarnToastLong("操作失败");
                }
            }
        }, withdrawMsg);

    }
    @Override public void clickRight(View view)
    {
        // An analytics event is recorded before the navigation.
        MobclickAgent.onEvent(this, "event_target_go_to_home_from_chat_detail");
        // targetName stays null until a history load succeeds, so an early tap passes no name.
        XYQHomeActivity_.intent(this)
                .name(targetName)
                .userId(targetUserId)
                .start();
    }
}
