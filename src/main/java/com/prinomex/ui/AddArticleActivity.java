/*
 * Hosts a rich-text article editor where the user writes a title and an HTML body, picks a
 * background and a music track, inserts images, and then saves a local draft or publishes. On
 * start, a background colour config is fetched. loadDraft then decides which article to open, and
 * fillEditor loads it and arms a five-second autosave message on the shared Handler. Publishing
 * validates the text, may show an originality dialog, and uploads any local images through
 * UploadTaskManager, whose callbacks post numbered messages to that Handler; postArticle then
 * sends the request in the background, and onArticlePosted either finishes the screen or re-arms
 * autosave. The fields article, bgUrl, bgMusic and uploadedImageMap are shared by drafts, previews
 * and posts, so local image paths are swapped for uploaded URLs and the asset prefix is stripped
 * from the background before either is stored or sent.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.QRCodeResult;
import com.prinomex.bean.RadioBean;
import com.prinomex.bean.Response;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.dao.Article;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ArticleBgConfigManager;
import com.prinomex.manager.FMManager;
import com.prinomex.manager.LevelManager;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.LinkInputDialog;
import com.prinomex.ui.custom.OnScrollListenerHScrollView;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.ui.custom.SingleOriginalDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.HtmlUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.yuyh.library.BubblePopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.RichEditor;
import jp.wasabeef.richeditor.a;

import net.bither.util.NativeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;

/**
 * initEditor registers this activity with the editor, which then calls the a(...) and b(...)
 * overrides below. The upload manager reports through onSucceed, onAllSucceed, onFail and
 * onProgress, and those callbacks only post messages to the Handler.
 */
@EActivity(R.layout.activity_add_article)
public class AddArticleActivity extends BaseActivity implements ImageUploadStateListener,OnScrollListenerHScrollView.ScrollViewListener ,RichEditor.c,RichEditor.d,RichEditor.e {

    /**
     * Asset file name of the background preselected when no article is loaded. initEditor replaces
     * it for anonymous posts, and resolveBgUrl and addBgItem read it only while article is null.
     */
    private String defaultBgImage = "1_茶色渐变.jpg";

    BubblePopupWindow formatPopupWindow;
    private View formatMenuView;
    /**
     * Latest style list reported by the editor's a(text, types, focusId) callback.
     * updateFormatMenu reads it to highlight one heading and one alignment; when it is null or
     * empty, every item is cleared.
     */
    private List<RichEditor.Type> currentStyles;
    private RichEditor editor;
    private boolean boldActive = false;
    private boolean linkActive = false;
    /**
     * Blocks the bold, image, link and paragraph-format actions until the editor reports focus on
     * an element whose id is not "title".
     */
    private boolean titleFocused = true;//初始时的焦点位于标题上

    private PhotoPopWindow photoPopWindow;
    private String bgUrl = "";


    @ViewById
    View bgContainer;
    /**
     * The row in bgList that is currently highlighted, or null. Tapping the same row again clears
     * it, and updateBgToggle switches the toolbar icon according to it.
     */
    private View selectedBgView;


    @ViewById
    ImageView boldIcon;

    @ViewById
    TextView boldText;


    @ViewById
    ImageView imageIcon;

    @ViewById
    TextView imageText;

    @ViewById
    ImageView phaseIcon;

    @ViewById
    TextView phaseText;

    @ViewById
    TextView scrollHint;

    @ViewById
    ImageView bgToggleIcon;

    @ViewById
    TextView bgToggleText;

    @ViewById
    OnScrollListenerHScrollView bgScrollView;

    @ViewById
    LinearLayout bgList;


    @ViewById
    ImageView musicIcon;

    @Bean
    LevelManager levelManager;

    @RestService
    UserMethod userRestClient;


    @Bean
    CCXRestErrorHandler restErrorHandler;

    //实例化一个文章数据持久化类
    @Bean
    XYQManager articleManager;

    @Bean
    FMManager fmManager;

    /**
     * afterViews can override this with the loaded article's own flag. It changes the default
     * background, the author name in previews and drafts, and the Anonymous field that is sent.
     */
    @Extra
    boolean anonymous;

    /**
     * 0表示不属于任何小组
     * >0表示发表到心友圈的小组
     */
    @Extra
    long groupId;

    /**
     * Created in initUploadHandler. prepareUpload clears it before a new upload or direct send,
     * and clearUploadTasks clears it after an upload failure and after each post result.
     */
    private UploadTaskManager uploadTaskManager;

    /**
     * Main-thread queue shared by the upload callbacks, the autosave timer (message 5) and the
     * send step (message 0). It nulls its own field when a message arrives after destruction,
     * which is why the callbacks copy it into a local and check it for null.
     */
    private Handler handler;

    /**
     * Filled from the originality dialog for new articles. publishArticle resets both to empty on
     * every call, so edits of published articles send empty values.
     */
    private String originalFlag;
    private String firstReadSet;

    private SingleOriginalDialog originalDialog;

    private HashMap<String,String> uploadedImageMap = new HashMap<>();

    /**
     * True only when the activity was opened with an article that carries a published id. It
     * selects the update endpoint and the modify event, and it skips the originality dialog.
     */
    private boolean isEditingPublished;

    /**
     * Keeps the upload map with the editor contents, so images already uploaded are not sent again
     * after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("hasUploadedMap",uploadedImageMap);
        outState.putString("title", editor.getTitle());
        outState.putString("content", editor.getHtml());
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            // The map is replaced only when one was saved; otherwise the empty map from the field
            // initialiser stays.
            Serializable uploadedMap = savedInstanceState.getSerializable("hasUploadedMap");
            if(uploadedMap != null){
                uploadedImageMap = (HashMap<String,String>)uploadedMap;
            }
            editor.setTitle(savedInstanceState.getString("title"));
            editor.setHtml(savedInstanceState.getString("content"));
        }
    }


    /**
     * The article being edited. It is passed in as an extra, replaced by a local draft in
     * loadDraft, created on demand when music is chosen or a draft is saved, and cleared by
     * resetEditor. A null or 0 _id means it has no local draft row yet.
     */
    @Extra
    Article article;

    /**
     * Track chosen for this article, or null. getAudioHtml builds the audio block from it, and
     * postArticle copies its album and track fields into the request.
     */
    private Track bgMusic;

    @AfterViews
    void afterViews() {

        // A published id alone marks an edit. The group and anonymity are then taken from the
        // article, overriding the extras, so a republished post keeps them.
        isEditingPublished = (article != null && article.getPublishedId() != null);
        if(isEditingPublished){
            groupId = (article.getGroupId()==null?0:article.getGroupId());
        }
        if(article != null && article.getIsAnonymous()!=null){
            anonymous = article.getIsAnonymous();
        }
        setupActionBar(isEditingPublished?"文章修改":"添加文章", true, R.drawable.icon_action_release, R.drawable.icon_save_draft, R.drawable.icon_action_preview, false);
        userRestClient.setRestErrorHandler(restErrorHandler);

        // Inflated once and reused as the content of the format popup; left alignment is
        // preselected until the editor reports styles.
        formatMenuView = LayoutInflater.from(this).inflate(R.layout.menu_html_format, null);
        formatMenuView.findViewById(R.id.left).setSelected(true);

        initEditor();
        setSwipeBackEnable(false);
        // The Handler must exist before loadDraft runs, because fillEditor posts the first
        // autosave message to it.
        initUploadHandler();
        // loadDraft, and with it fillEditor and applyBackground, runs once the background config
        // request returns, whether or not it succeeded. getColorConfig reads bgConfigJson without
        // a null check.
        articleBgConfigManager.getJsonData(AddArticleActivity.this,new IDataCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                bgConfigJson = jsonObject;
                loadDraft();
            }

            @Override
            public void onError(int code, String message) {
                loadDraft();
            }
        });
    }


    @Bean
    ArticleBgConfigManager articleBgConfigManager;


       @SuppressLint("JavascriptInterface")
    private void initEditor() {
        // This runs before initBgList and resolveBgUrl read defaultBgImage, so anonymous posts
        // start on the alternative asset.
        if(anonymous){
            this.defaultBgImage = "1_夜幕星空.jpg";
        }
        editor = ((RichEditor) findViewById(R.id.editor));
        editor.setOnDecorationChangeListener(this);
        editor.setOnElementClickListener(this);
        editor.setOnTextChangeListener(this);
        // Makes this activity reachable from the editor page's script under the name "app",
        // through the two JavascriptInterface methods below.
        editor.addJavascriptInterface(this,"app");
        // Any touch on the editor closes the background picker and its hint.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(bgScrollView.getVisibility() == View.VISIBLE) {
                    scrollHint.setVisibility(View.GONE);
                    bgScrollView.setVisibility(View.GONE);
                }
                // Returning false leaves the event to the editor, so typing and selection still
                // work.
                return false;
            }
        });
    }


    /**
     * Called from page script. It returns the clipboard text with HTML tags removed, or an empty
     * string when the clipboard holds no text.
     */
    @JavascriptInterface
    public String getClipboardText(){
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager.hasText()) {
            return HtmlUtil.delHTMLTag(clipboardManager.getText().toString(), true);
        }
        return "";
    }


    @JavascriptInterface
    public void openKeyboardFromJs(){

        // Methods exposed through addJavascriptInterface run on a WebView background thread, so
        // the keyboard call is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }

    /**
     * Colour table keyed by background name, such as "1_name" or "default". Each entry holds hex
     * digits without the leading # for types such as title, content, author and head. It stays
     * null when the config request fails, and applyBackground then leaves the editor colours
     * alone.
     */
    private JSONObject bgConfigJson = null;

    /**
     * With no article extra, it looks for an unpublished draft in the same anonymous and group
     * scope. With an extra that has no local row, it looks for a draft saved from that published
     * article. Every branch ends in fillEditor, either directly or from a dialog button.
     */
    private void loadDraft() {
        if (article == null) {
            article = articleManager.findNoPublicArticleFromDb(anonymous,groupId);
            if (article != null) {
                // The first button keeps the found draft. The second clears article before
                // filling, so the editor starts empty and a later save creates a new draft. The
                // back key and outside taps are disabled, so one of the two must be chosen.
                CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fillEditor();
                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        article = null;
                        fillEditor();
                    }
                }
                        , getRestoreDraftMessage(),false);
                dialog.setSupportBackKey(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }else if(anonymous){
                // An anonymous start with no draft shows a one-button tips dialog, and the editor
                // is filled only after the user acknowledges it.
                CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fillEditor();
                    }
                },null, "温馨提示",R.drawable.icon_text_known,-1,Html.fromHtml(getString(R.string.tips_anony_publish)),true);
                dialog.setSupportBackKey(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                fillEditor();
            }
        } else {
            // A null or 0 _id means the extra is a published article, not a local draft row. A
            // local draft saved for that published id replaces it, and the user is told by a
            // toast.
            if(article.get_id() == null || article.get_id() == 0) {
                Article draft = articleManager.findArticleFromDbByOFId(article.getPublishedId());
                if(draft != null){
                    article = draft;
                    fillEditor();
                    showTipsToastLong("系统为您自动打开该篇文章的草稿");
                    return;
                }
            }
            fillEditor();
        }

    }

    /**
     * The prompt wording depends only on whether a group id greater than 0 is set.
     */
    private String getRestoreDraftMessage() {
        if (this.groupId > 0) {
            return "系统发现当前小组下还有未发布的草稿，是否直接对草稿进行修改?";
        }
        return "系统发现心友圈还有未发布的草稿，是否直接对草稿进行修改?";
    }

    /**
     * Order matters here. resolveBgUrl sets bgUrl before applyBackground loads it, and initBgList
     * needs article and defaultBgImage to preselect a row. The first autosave fires five seconds
     * after the editor is filled.
     */
    private void fillEditor() {
        if (this.article != null) {
            // Audio tags are removed from the body, and getAudioHtml puts a music block back in
            // front when saving, previewing or posting. Widths of "100%" become "40%" for the
            // editor, and previewArticle and postArticle turn them back.
            editor.setHtml(HtmlUtil.delAudio(this.article.getContent()).replaceAll("100%","40%"));
            editor.setTitle(this.article.getTitle());
        }
        loadMusic();
        resolveBgUrl();
        initBgList();
        applyBackground();
        // Until this is set, saveDraftIfNeeded never writes. An onPause while the draft dialog is
        // still open therefore cannot overwrite the stored draft with an empty editor.
        isInitEditorSuccess = true;
        this.handler.sendEmptyMessageDelayed(5,5000);
    }

    private boolean isInitEditorSuccess;

    /**
     * Runs only for a stored radio id greater than 0, and the first returned track becomes
     * bgMusic. On error the dialog is dismissed, bgMusic stays null and the icon is left as it is.
     */
    private void loadMusic() {
        if(this.article != null &&
                this.article.getRadioID()!=null &&
                this.article.getRadioID() > 0){
            progressDialog.show();
            fmManager.requestVoiceByIds(String.valueOf(this.article.getRadioID()), new IDataCallBack<List<Track>>() {
                @Override
                public void onSuccess(List<Track> tracks) {
                    if(tracks != null && !tracks.isEmpty()){
                        bgMusic = tracks.get(0);
                    }
                    updateMusicIcon();
                    progressDialog.dismiss();
                }

                @Override
                public void onError(int code, String message) {
                    progressDialog.dismiss();
                }
            });
        }
    }


    /**
     * Fifteen asset names: the five starting with "1_" are open to everyone, and the ten starting
     * with "2_" are locked unless the level manager grants the extra background privilege, which
     * is read once here.
     */
    private void initBgList() {
        String[] bgs = {"1_茶色渐变.jpg","1_灰色墨迹.jpg","1_简约方格.jpg","1_浅色底纹.jpg","1_夜幕星空.jpg",
                "2_淡雅花朵.jpg","2_古典祥纹.jpg","2_简约花草.jpg","2_晶莹雪花.jpg","2_墨绿色纹.jpg","2_水墨山水.jpg","2_天空之城.jpg",
                "2_蔚蓝星河.jpg","2_云层梦幻.jpg","2_中国风.jpg"};
        LayoutInflater inflater = LayoutInflater.from(this);
        boolean isVip = levelManager.hasMoreArticleBgPrivilege();
        for(String s : bgs){
            addBgItem(s,isVip,inflater);
        }
        bgScrollView.setScrollViewListener(this);
    }

    /**
     * 初始化图片上传任务及其消息处理Handler
     */
    private void initUploadHandler() {
        uploadTaskManager = new UploadTaskManager(this);
        // Message codes: 3 sets a preparing text, and 1 shows the upload percent carried in arg1.
        // Code 0 sends the article once all uploads succeed, 4 clears old tasks and starts the
        // upload, and 5 runs an autosave. Any other code, such as the 2 posted by onFail, ends the
        // upload with an error toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After destruction, every queued message is dropped and the field is nulled, so
                // later upload callbacks find null and post nothing.
                if(isActivityIsDestroyed()){
                    removeCallbacksAndMessages(null);
                    AddArticleActivity.this.handler = null;
                    return;
                }
                if (msg.what == 3) {
                    progressDialog.setText("上传资料中...");
                } else if (msg.what == 1) {
                    progressDialog.setText("上传图片中(" + (msg.arg1) + "%)...");
                } else if (msg.what == 0) {

                    progressDialog.setText("文章发布中...");
                    // The image list is extracted again from the current HTML, not taken from
                    // msg.obj, and postArticle then runs on a background thread.
                    AddArticleActivity.this.postArticle(extractImageSrcs(editor.getHtml()));
                }else if(msg.what == 4){
                    progressDialog.setText("初始化环境...");
                    // Old tasks and the pending autosave are cleared before uploadImage starts on
                    // the ImageInfo list set by uploadPendingImages.
                    prepareUpload();
                    uploadTaskManager.uploadImage();
                }else if(msg.what == 5){
                    //自动保存草稿
                    saveDraftIfNeeded(false);
                } else {
                    // Failure path: the dialog closes and tasks are cleared, and no autosave is
                    // re-armed here.
                    progressDialog.dismiss();
                    clearUploadTasks();
                    ToastMaster.makeText(AddArticleActivity.this,"图片上传失败！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }

            }

        };

    }

    @Override
    public void onSucceed(String tag, String imageUrl, String imagePath) {
        uploadedImageMap.put("file://"+imagePath,imageUrl);
    }

    @Override
    public void onAllSucceed(List<String> imageUrls) {
        // The URL list rides in msg.obj, but the handler's code 0 branch does not read it.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = imageUrls;
        // Read once into a local because the handler can null the field between a check and the
        // send.
        Handler h = handler;
        if(h != null){
            h.sendMessage(msg);
        }
    }

    @Override
    public void onFail(String tag) {
        // Code 2 has no branch of its own, so it lands in the handler's failure branch.
        Handler h = handler;
        if(h != null){
            h.sendEmptyMessage(2);
        }
    }


    @Override
    public void onProgress(String tag, int rate) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = rate;
        Handler h = handler;
        if(h != null){
            h.sendMessage(msg);
        }
    }

    /**
     * 在正式发布文章的环节中，总是会启动一个上传任务来确保所有的文章图片都能被上传
     *
     * 由于用户可能从草稿箱中进入文章添加页，之前文章的图片已经被上传，并且将结果持久化到了图片上传结果池中，所以
     * 这里还需要做个过滤，过滤所有已经被存储到图片上传结果池中的图片
     *
     * 将结果以ImageInfo的形式传递给UploadTaskManager,通知它来启动图片上传任务
     * @param imagePaths
     */
    private void uploadPendingImages(List<String> imagePaths) {
        List<String> pendingUploadImagePaths = new ArrayList<>();
        for(String imagePath : imagePaths){
            if(imagePath.startsWith("file") && !uploadedImageMap.containsKey(imagePath)){
                pendingUploadImagePaths.add(imagePath.replaceFirst("file://", ""));
            }
        }
        uploadTaskManager.setImagesInfo(ImageInfo.getImagesInfoByPath(pendingUploadImagePaths));
        // Message 4 runs prepareUpload and the upload on the UI thread after the task list has
        // been set.
        handler.sendEmptyMessage(4);
    }


    private void addBgItem(String bgFileName, boolean isVip, LayoutInflater inflater) {
        // Drops ".jpg" and the "1_"/"2_" prefixes for the caption, so "2_name.jpg" is shown as
        // "name".
        String bgTitle = bgFileName.replace(".jpg","").replace("1_","").replace("2_","");
        String bgUrl = "file:///android_asset/article_bg/" + bgFileName;
        View convertView = inflater.inflate(R.layout.item_article_bg, bgList, false);
        ImageView bgImage = ((ImageView) convertView.findViewById(R.id.image));
        TextView bgTextView = ((TextView) convertView.findViewById(R.id.title));
        bgList.addView(convertView);
        // Rows starting with "2_" show the lock overlay for users without the privilege, and
        // selectBgItem refuses any row whose lock is visible.
        if(bgFileName.startsWith("2_") && !isVip){
            convertView.findViewById(R.id.lock).setVisibility(View.VISIBLE);
        }
        // The tag holds the asset URL, which selectBgItem copies into bgUrl on selection.
        convertView.setTag(bgUrl);
        bgTextView.setText(bgTitle);
        Glide.with(this).load(bgUrl).into(bgImage);

        convertView.setClickable(true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBgItem(v);
            }
        });
        // The article's stored background is compared with the file name, or defaultBgImage when
        // no article is loaded. An empty stored name preselects no row, which matches resolveBgUrl
        // leaving bgUrl empty.
        String defaultBg = (this.article == null?this.defaultBgImage:this.article.getBgImage());
        if(!TextUtils.isEmpty(defaultBg) && defaultBg.equals(bgFileName)) {
            selectedBgView = convertView;
            setBgItemSelected(selectedBgView,true);
            setBgToggleOn();
        }

    }


    /**
     * A locked row only shows a toast. Tapping the selected row clears the background. Tapping
     * another row moves the highlight, takes the asset URL from the row tag, closes the picker,
     * and then reapplies the background and colours.
     */
    private void selectBgItem(View v) {
        if(v.findViewById(R.id.lock).getVisibility() == View.VISIBLE){
            showToastLong("等级达到荣耀黄金就可以解锁哦", ToastMaster.TYPE_TIP);
            return;
        }
        // Deselecting leaves no background: bgUrl becomes empty and the container is made
        // transparent right away.
        if (selectedBgView == v) {
            setBgItemSelected(v,false);
            selectedBgView = null;
            bgUrl = "";
            bgContainer.setBackgroundColor(Color.TRANSPARENT);
            updateBgToggle();
            return;
        }
        if(this.selectedBgView != null){
            setBgItemSelected(selectedBgView,false);
        }
        this.selectedBgView = v;
        setBgItemSelected(selectedBgView, true);
        bgUrl = v.getTag().toString();
        bgScrollView.setVisibility(View.GONE);
        scrollHint.setVisibility(View.GONE);
        applyBackground();
        updateBgToggle();
    }

    /**
     * 点击“添加背景”按钮
     * @param view
     */
    public void addBg(View view) {
        MobclickAgent.onEvent(this,"event_target_click_bg_add_article");
        // Toggles the picker and its scroll hint together; opening it also hides the keyboard.
        if( bgScrollView.getVisibility() == View.VISIBLE){
            scrollHint.setVisibility(View.GONE);
            bgScrollView.setVisibility(View.GONE);
        }else {
            scrollHint.setVisibility(View.VISIBLE);
            bgScrollView.setVisibility(View.VISIBLE);
            hideKeyboard();
        }

    }

    /**
     * 解析Article背景图信息
     */
    private void resolveBgUrl() {
        // With no article, the default asset is used. An article with an empty stored name leaves
        // bgUrl untouched, so it stays empty and no background is shown.
        if (this.article == null) {
            bgUrl = "file:///android_asset/article_bg/" + defaultBgImage;
        } else if (!TextUtils.isEmpty(this.article.getBgImage())) {
            bgUrl = "file:///android_asset/article_bg/" + this.article.getBgImage();
        }
    }

    private void applyBackground() {
        // Glide loads the asset asynchronously and sets it on the container when it is ready.
        Glide.with(this).load(bgUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                bgContainer.setBackgroundDrawable(resource);
            }
        });
        editor.b();
        // Colours are applied only once the config has loaded, and each lookup needs an entry for
        // the current background key.
        if(bgConfigJson != null) {
            editor.setEditorFontColor(Color.parseColor(getColorConfig("content")));
            editor.setTitleFontColor(Color.parseColor(getColorConfig("title")));
        }
    }

    private  String getColorConfig(String type) {
        String key = (TextUtils.isEmpty(bgUrl))?"default":(bgUrl.replaceAll("file:///android_asset/article_bg/", "").replace(".jpg",""));
        return "#"+bgConfigJson.optJSONObject(key).optString(type);
    }
    private void setBgToggleOff() {
       bgToggleIcon.setImageResource(R.drawable.icon_html_bg);
        bgToggleText.setTextColor(getResources().getColor(R.color.v2_color_2));
    }

    private void setBgToggleOn() {
        bgToggleIcon.setImageResource(R.drawable.icon_html_select);
        bgToggleText.setTextColor(getResources().getColor(R.color.v2_color_16));
    }

    /**
     * The toolbar toggle shows "on" whenever some row is selected.
     */
    private void updateBgToggle() {
        if(this.selectedBgView == null){
            setBgToggleOff();
        }else {
            setBgToggleOn();
        }
    }

    /**
     * A selected row gets an orange outline on its foreground frame and an orange title; an
     * unselected row gets a transparent frame and white text.
     */
    private void setBgItemSelected(View view,boolean isSelected){
        TextView bgTextView = (TextView) view.findViewById(R.id.title);
        FrameLayout imgForeground = (FrameLayout) view.findViewById(R.id.img_foreground);
        if(isSelected){
            imgForeground.setBackgroundResource(R.drawable.rectangle_empty_orange_shape);
            bgTextView.setTextColor(Color.parseColor("#ff966a"));
        }else {
            imgForeground.setBackgroundColor(Color.TRANSPARENT);
            bgTextView.setTextColor(Color.WHITE);
        }
    }


    /**
     * Editor callback for caret and selection changes. It records the style list, the bold and
     * link flags, and whether focus is on the element with id "title", and then refreshes the
     * icons and the popup menu. types must not be null.
     */
    @Override
    public void a(String text, List<RichEditor.Type> types,String focusId){
        currentStyles = types;
        boldActive = types.contains(RichEditor.Type.BOLD);
        linkActive = types.contains(RichEditor.Type.LINKFOCUS);
        this.titleFocused = "title".equals(focusId);
        updateFormatIcons();
        updateFormatMenu();
    }


    private void updateFormatIcons() {
        int grayColor = getResources().getColor(R.color.v2_color_3);
        int whiteColor = getResources().getColor(R.color.v2_color_2);
        // Title focus grays the bold, image and paragraph icons whatever the styles are. In the
        // body, bold follows boldActive, the image icon is grayed inside a link, and the paragraph
        // icon is enabled. The music icon is refreshed only in the title branch.
        if(this.titleFocused){
            boldIcon.setImageResource(R.drawable.icon_bold_gray);
            boldText.setTextColor(grayColor);
            imageIcon.setImageResource(R.drawable.icon_article_img_gray);
            imageText.setTextColor(grayColor);
            phaseIcon.setImageResource(R.drawable.icon_article_phase_gray);
            phaseText.setTextColor(grayColor);
            updateMusicIcon();
            return;
        }

        if(this.boldActive){
            setBoldOn();
        }else {
            setBoldOff();
        }
        if(this.linkActive){
            imageIcon.setImageResource(R.drawable.icon_article_img_gray);
            imageText.setTextColor(grayColor);
        }else {
            imageIcon.setImageResource(R.drawable.icon_article_img);
            imageText.setTextColor(whiteColor);
        }
        phaseIcon.setImageResource(R.drawable.icon_article_phase);
        phaseText.setTextColor(whiteColor);
    }


    /**
     * setBoldOff and setBoldOn keep boldActive in step with the icon, so clickBold toggles from
     * the state that is displayed.
     */
    private void setBoldOff() {
        boldActive = false;
        boldIcon.setImageResource(R.drawable.icon_article_bold);
        boldText.setTextColor(getResources().getColor(R.color.v2_color_2));
    }

    private void setBoldOn() {
        boldActive = true;
        boldIcon.setImageResource(R.drawable.icon_article_bold_light);
        boldText.setTextColor(getResources().getColor(R.color.v2_color_16));
    }

    /**
     * The icon shows "added" whenever getAudioHtml returns something: a chosen track, or an audio
     * element in a stored article with a radio id.
     */
    private void updateMusicIcon(){
        String audioHtml = getAudioHtml();
        if(TextUtils.isEmpty(audioHtml)){
            musicIcon.setImageResource(R.drawable.music_no_add);
        }else {
            musicIcon.setImageResource(R.drawable.music_has_add);
        }

    }


    /**
     * Links are refused in the title and when the caret is already in a link; otherwise an empty
     * link dialog opens.
     */
    public void addLink(View v) {
        MobclickAgent.onEvent(this,"event_target_click_add_link_from_add_article");
        if(titleFocused){
            showToastLong("不能为标题添加超链接哦", ToastMaster.TYPE_TIP);
            return;
        }
        if(linkActive) {
            showToastLong("不能在当前位置添加超链接哦", ToastMaster.TYPE_TIP);
            return;
        }
        showLinkDialog(null);
    }


    /**
     * Opens the music search for request 3000, passing the current track when one is chosen;
     * onActivityResult handles the reply.
     */
    public void addBgMusic(View v) {
        MobclickAgent.onEvent(this,"event_target_click_add_bg_music");
        if(bgMusic != null){
            MusicSearchActivity_.intentBuilder(this).track(bgMusic).startForResult(3000);
        }else {
            MusicSearchActivity_.intentBuilder(this).startForResult(3000);
        }
    }

    private LinkInputDialog linkInputDialog;

    /**
     * With no element, a new one is created, its field a is set to the current time in
     * milliseconds as text, and the dialog starts blank. An existing element is loaded into the
     * dialog after show. On confirm, the dialog writes its fields into that same element, which is
     * then handed to the editor.
     */
    private void showLinkDialog(a linkElement) {
        boolean isNewLink = false;
        if(linkElement == null){
            linkElement = new a();
            linkElement.a = (System.currentTimeMillis()+"");
            isNewLink = true;
        }
        final a finalElement = linkElement;
        linkInputDialog = new LinkInputDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkInputDialog.fillElement(finalElement);
                editor.a(finalElement);
            }
        });
        linkInputDialog.show();
        if(!isNewLink) {
            linkInputDialog.update(linkElement);
        }
    }

    /**
     * The local bold state flips before the editor call, so the icon changes at once; the next
     * editor style callback sets it again from the reported types.
     */
    public void clickBold(View v) {
        MobclickAgent.onEvent(this,"event_target_click_bold_from_add_article");
        if(titleFocused){
            showToastLong("标题字体是固定的哦", ToastMaster.TYPE_TIP);
            return;
        }
        if(boldActive){
            setBoldOff();
        }else {
            setBoldOn();
        }
        editor.c();
    }

    public void clickFormat(View v) {
        MobclickAgent.onEvent(this,"event_target_click_format_from_add_article");
        if(titleFocused){
            showToastLong("标题的段落格式是固定的哦", ToastMaster.TYPE_TIP);
            return;
        }
        // The popup is dismissed instead of shown when it is already showing, or when the current
        // time is within 300 ms of the value returned by formatPopupWindow.a().
        if(formatPopupWindow != null &&
                (formatPopupWindow.isShowing() || (System.currentTimeMillis()-formatPopupWindow.a())<=300 )){
            formatPopupWindow.dismiss();
            return;
        }
        // The popup spans the full screen width and is 70 dp high. For example, 1080 px at density
        // 3 gives 1080 by 210 px with offsetX 1080 × 0.625 = 675.
        int width = CCXUtil.getScreenWidth(this);

        int height = (int)(70 * CCXUtil.getDensity(this));
        int offsetX = (int) (width*(1-0.375f));
        // The popup and its content size are set up only on the first tap; later taps just show it
        // again at the same anchor and offset.
        if(formatPopupWindow == null) {
            formatPopupWindow = new BubblePopupWindow(this);
            formatPopupWindow.a(width, height);
            formatPopupWindow.a(formatMenuView);
            formatPopupWindow.a(v, Gravity.TOP, offsetX);
            formatMenuView.getLayoutParams().width = width;
            formatMenuView.getLayoutParams().height = height;
        }else {
            formatPopupWindow.a(v, Gravity.TOP, offsetX);
        }
        // The highlights are refreshed from the latest editor styles every time the popup opens.
        updateFormatMenu();
    }



    /**
     * Alignment buttons call the editor directly, while heading buttons go through toggleHeading,
     * which uses the button's selected state.
     */
    public void clickFormatItem(View v) {
        int id = v.getId();
        if(id == R.id.left){
            MobclickAgent.onEvent(this,"event_target_click_format_align_left_from_add_article");
            editor.e();
        }else if(id == R.id.middle){
            MobclickAgent.onEvent(this,"event_target_click_format_align_middle_from_add_article");
            editor.f();
        }else if(id == R.id.right){
            MobclickAgent.onEvent(this,"event_target_click_format_align_right_from_add_article");
            editor.g();
        }else if(id == R.id.h2){
            toggleHeading(v,2);
        }else if(id == R.id.h3){
            toggleHeading(v,3);
        }else if(id == R.id.h4){
            toggleHeading(v,4);
        }
    }

    /**
     * A selected button means the current block already has that heading level, so tapping it
     * calls the editor's d() instead of setHeading. The analytics event name includes the level,
     * for example "h3".
     */
    private void toggleHeading(View v,int level) {
        if(v.isSelected()) {
            MobclickAgent.onEvent(this, "event_target_click_remove_font_h" + level + "_from_add_article");
            editor.d();
        }else {
            MobclickAgent.onEvent(this, "event_target_click_font_h" + level + "_from_add_article");
            editor.setHeading(level);
        }
    }


    /**
     * Clears all six items, then marks at most one heading (H2 before H3 before H4) and at most
     * one alignment (left before right before center). Nothing is marked when currentStyles is
     * null or empty.
     */
    private void updateFormatMenu() {
        if(formatPopupWindow == null){
            return;
        }

       View view =  formatPopupWindow.getContentView();

        View left  = view.findViewById(R.id.left);
        View right  = view.findViewById(R.id.right);
        View middle  = view.findViewById(R.id.middle);
        View h2  = view.findViewById(R.id.h2);
        View h3  = view.findViewById(R.id.h3);
        View h4  = view.findViewById(R.id.h4);

        left.setSelected(false);
        right.setSelected(false);
        middle.setSelected(false);
        h2.setSelected(false);
        h3.setSelected(false);
        h4.setSelected(false);


        if(currentStyles == null || currentStyles.isEmpty()){
            return;
        }

        if(currentStyles.contains(RichEditor.Type.H2)){
            h2.setSelected(true);
        }else  if(currentStyles.contains(RichEditor.Type.H3)){
            h3.setSelected(true);
        }else  if(currentStyles.contains(RichEditor.Type.H4)){
            h4.setSelected(true);
        }



        if(currentStyles.contains(RichEditor.Type.JUSTIFYLEFT)){
            left.setSelected(true);
        }else if(currentStyles.contains(RichEditor.Type.JUSTIFYRIGHT)){
            right.setSelected(true);
        }else if(currentStyles.contains(RichEditor.Type.JUSTIFYCENTER)){
            middle.setSelected(true);
        }

    }


    public void addImage(View v) {
        MobclickAgent.onEvent(this,"event_target_click_add_image_from_add_article");
        // Images are refused in the title and inside links. The picker opens 300 ms after the
        // keyboard is told to hide.
        if(titleFocused){
            showToastLong("只允许在正文插入图片哦", ToastMaster.TYPE_WARN);
            return;
        }
        if(linkActive){
            showToastLong("链接处不能插入图片哦", ToastMaster.TYPE_WARN);
            return;
        }
        hideKeyboard();
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPhotoPicker();
            }
        },300);

    }

    private void showPhotoPicker() {
        List<String> imgs = extractImageSrcs(editor.getHtml());
        int imgSize = (imgs==null?0:imgs.size());
        // Counts images already in the HTML, so the picker opens only while there are fewer than 20.
        if(imgSize>=20){
            showToastLong("一篇文章最多20张图片哦", ToastMaster.TYPE_WARN);
            return;
        }
        if(photoPopWindow == null){
            photoPopWindow = new PhotoPopWindow(this,1,R.string.article_photo_tips);
            photoPopWindow.init();
        }
        // The offset is the decor height minus the visible frame's bottom. For example, a 1920 px
        // decor with a visible frame ending at 1800 lifts the popup 120 px from the bottom edge.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int popupHeight = getWindow().getDecorView().getHeight();

        photoPopWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, popupHeight - rect.bottom);
    }


    private List<String> extractImageSrcs(String html){
        List<String> imgs = new ArrayList<>();
        Pattern p = Pattern.compile("src=\"(.*?)\"", Pattern.DOTALL);
        Matcher m = p.matcher(html);
        while (m.find()) {
            imgs.add(m.group().replaceFirst("src=","").replace("\"",""));
        }
        return imgs;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 is a camera photo whose path is held by photoPopWindow, 2000 is the
        // multi-image picker, and 3000 is the music search.
        if (requestCode == 1002 && photoPopWindow != null) {
            String imagePath = photoPopWindow.getPhotoPath();
            if(resultCode == RESULT_OK && !TextUtils.isEmpty(imagePath)){
                progressDialog.show();
                File photoFile = new File(imagePath);
                if(photoFile.length()==0){
                    final File finalPhotoFile = photoFile;
                    final String finalImagePath = imagePath;
                    // 等待拍照文件写入完成，最多等待15秒
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // compressAndInsertImages is called after the loop either way, so a
                            // file that is still empty after 15 checks is passed on as it is.
                            for(int i=0;i<15;i++){
                                if(finalPhotoFile.length()>0){
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            compressAndInsertImages(new String[]{finalImagePath});
                        }
                    }).start();

                }else {
                    compressAndInsertImages(new String[]{imagePath});
                }

            }
        }else if(requestCode == 2000 && resultCode == RESULT_OK && data != null){
            // Each picked path is checked against the current HTML so that duplicates can be
            // reported, while imagePaths keeps every pick in order for the insert-all choice.
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            int oriImageSize = images.size();
            String[] imagePaths = new String[oriImageSize];
            List<String> needInsertImages = new ArrayList<>();
            for(int i=0;i<imagePaths.length;i++){
                imagePaths[i] = images.get(i).c;
                String path = imagePaths[i];
                if(!isImageInArticle(path)){
                    needInsertImages.add(path);
                }
            }
            confirmImageInsert(oriImageSize, needInsertImages, imagePaths);


        }else if(requestCode == 3000 && resultCode == RESULT_OK && data != null){
            // An empty Article is created just to hold the radio id, so a later draft save keeps
            // the music even when no article was loaded.
            if(this.article == null){
                this.article = new Article();
            }
            Long oldRadioId = this.article.getRadioID();
            boolean hasAddMus = (oldRadioId!=null && oldRadioId>0);
            // A null "data" extra means the music was removed, and the radio id is set to 0.
            bgMusic = data.getParcelableExtra("data");
            updateMusicIcon();
            if(bgMusic == null){
                this.article.setRadioID(0L);
            }else {
                this.article.setRadioID(bgMusic.getDataId());
            }
            String title = editor.getTitle().trim();
            String content = editor.getHtml().trim();
            boolean isEmpty = (TextUtils.isEmpty(title) && TextUtils.isEmpty(content));
            // A draft is written only when the editor has text and the music was added, removed or
            // changed. For example, old id 5 with new track id 7 counts as a change, while old id
            // 5 with track id 5 does not.
            if(!isEmpty && (
                    (!hasAddMus && bgMusic != null) //添加
                    || (hasAddMus && bgMusic == null) //删除
                    || (hasAddMus && bgMusic != null && bgMusic.getDataId() != oldRadioId.longValue())) ){ //更换
                saveDraft();
                postDraftEvent();
            }
        }

    }
    /**
     * Runs before images are uploaded or the article is sent: upload tasks left from an earlier
     * attempt are cancelled, and so is a pending autosave.
     */
    private void prepareUpload() {
        // Also called directly from publishArticle before a send that needs no upload.
        uploadTaskManager.clear();
        handler.removeMessages(5);
    }

    /**
     * Runs when an upload failed or the post returned: any upload task still running is stopped.
     */
    private void clearUploadTasks() {
        uploadTaskManager.clear();
    }

    private boolean isImageInArticle(String path){
        List<String> imgs = extractImageSrcs(editor.getHtml());
        if(imgs.isEmpty()){
            return false;
        }
        for(String img : imgs){
            if(img.endsWith((path.hashCode()) +".jpg")
                    || img.equals(path) || img.endsWith(path)){
                return true;
            }
        }
        return false;
    }

    private void confirmImageInsert(final int total, final List<String> needInsertImages, final String[] allImagePath) {
        // For example, with three picks of which one is already present, needInsertImages has two
        // and excluded is 1. The first button inserts all three, and the second inserts the two
        // new ones.
        final int excluded = total - needInsertImages.size();
        if(excluded != 0) {
            CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        progressDialog.show();
                        compressAndInsertImages(allImagePath);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the only picked image is already present there is nothing new to add,
                    // so the second button just closes the dialog.
                    if(excluded == 1 && total == 1){
                        return;
                    }
                    progressDialog.show();
                    compressAndInsertImages(needInsertImages.toArray(new String[needInsertImages.size()]));
                }
            }, (excluded == 1 && total == 1)?"所选择的图片已经存在文章中,是否继续重复添加？"
                    :"所选图片中部分图片已经存在于文章中，是否去重添加？",false);
            dialog.show();
        }else {
            progressDialog.show();
            compressAndInsertImages(allImagePath);
        }

    }




    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor,0);
    }

    private void deleteLocalFile(String path) {
        path = path.replace("file://","");
        if(path.startsWith(Constants.StoragePaths.rootDir)){
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }

    }

    /**
     * Takes a raw style fragment from the b callback. It matches lowercased type names such as
     * "h2" and the words left, right and center as substrings, and selects left when no alignment
     * word appears. It does nothing until the popup exists.
     */
    private void syncFormatMenu(String styles) {
        if(formatPopupWindow == null){
            return;
        }
        View view = formatMenuView;
        View left  = view.findViewById(R.id.left);
        View right  = view.findViewById(R.id.right);
        View middle  = view.findViewById(R.id.middle);
        View h2  = view.findViewById(R.id.h2);
        View h3  = view.findViewById(R.id.h3);
        View h4  = view.findViewById(R.id.h4);

        left.setSelected(false);
        right.setSelected(false);
        middle.setSelected(false);
        h2.setSelected(false);
        h3.setSelected(false);
        h4.setSelected(false);

        if(styles.contains(RichEditor.Type.H2.name().toLowerCase())){
            h2.setSelected(true);
        }else  if(styles.contains(RichEditor.Type.H3.name().toLowerCase())){
            h3.setSelected(true);
        }else  if(styles.contains(RichEditor.Type.H4.name().toLowerCase())){
            h4.setSelected(true);
        }

        boolean hasAligned = true;
        if(styles.contains("left")){
            left.setSelected(true);
        }else if(styles.contains("right")){
            right.setSelected(true);
        }else if(styles.contains("center")){
            middle.setSelected(true);
        }else {
            hasAligned = false;
        }

        // With no alignment word found, left is marked, the same as the layout's initial state.
        if(!hasAligned){
            left.setSelected(true);
        }


    }

    @Override
    public void clickRight(View v) {
        // btn3 previews and btn1 publishes; any other right-side button saves a draft by hand.
        int vid = v.getId();
        if(vid == R.id.btn3){
             MobclickAgent.onEvent(this,"event_target_click_preview_from_add_article");
            previewArticle();
        }else if(vid == R.id.btn1){
            MobclickAgent.onEvent(this,"event_target_click_public_from_add_article");
            // A new anonymous article (no published id, or 0) first needs the server permission
            // check, while edits of published anonymous articles go straight to publishing.
            if(this.anonymous && (this.article==null|| this.article.getPublishedId() == null || this.article.getPublishedId() == 0)){
                requestPermissionThenPublish();
                return;
            }else {
                publishArticle(extractImageSrcs(editor.getHtml().trim()));
            }

        }else {
            MobclickAgent.onEvent(this,"event_target_click_save_draft_from_add_article");
            // Passing true lets checkCanSave show its toasts for empty or unchanged content.
            boolean isSaved = saveDraftIfNeeded(true);
            if(isSaved) {
                showTipsToastLong("保存草稿成功，请在主页中查看！");
            }
        }

    }

    /**
     * Publishing continues with the current HTML only after the permission call succeeds. On
     * error, the server message is shown in a dialog when it is not empty.
     */
    private void requestPermissionThenPublish(){
        progressDialog.show();
        articleManager.requestPermission(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();

                String html = editor.getHtml().trim();
                List<String> imgs  = extractImageSrcs(html);
                publishArticle(imgs);
            }

            @Override
            public void onError(int code, String message) {
                progressDialog.dismiss();
                if(!TextUtils.isEmpty(message)) {
                    CCXDialog commonDialog = new CCXDialog(AddArticleActivity.this, null, null, R.drawable.icon_text_known, message,true);
                    commonDialog.show();
                }
            }
        });

    }

    /**
     * Editor callback with a style string that is split on "br". If the last piece is exactly
     * "></div>", bold is turned off and that piece is synced. Otherwise the second-to-last piece
     * is used, or the first piece when there are two or fewer. For example, "xbrybrz" splits into
     * x, y and z, and "y" is synced.
     */
    @Override

    public void b(String stylesStr) {
        if(TextUtils.isEmpty(stylesStr )){
            return;
        }
        String[] styles = stylesStr.split("br");

        String style = styles[styles.length==0?0:styles.length-1];
        if(style.equals("></div>")){
            setBoldOff();
            syncFormatMenu(style);
        }else {
            style = styles[styles.length>2?styles.length-2:0];
            syncFormatMenu(style);
        }

    }

    @Background
    public void compressAndInsertImages(String[] imagePaths){
        String joinedPaths = "";
        for(String s : imagePaths){
            try {
                PhotoUtil.validAndModifyOrientation(s);
                String origin = s;
                // The compressed copy is named by the source path's hashCode, so "/a/b.jpg"
                // becomes articleDir + "/a/b.jpg".hashCode() + ".jpg". isImageInArticle relies on
                // this name to spot images already in the article.
                s = Constants.StoragePaths.articleDir+origin.hashCode()+".jpg";
                // Passed to NativeUtil.a and checked after the call; for GIFs the call is skipped
                // and the object stays fresh.
                QRCodeResult qrCodeResult = new QRCodeResult();
                if(!origin.toLowerCase().endsWith(".gif")
                        && NativeUtil.a(origin, s,500 , qrCodeResult) ){

                }else {
                    s = origin;
                }
                if(!s.startsWith("file:")){
                    s = "file://"+s;
                }
                if(!TextUtils.isEmpty(joinedPaths)){
                    s = joinedPaths+"|,"+s;
                }
                joinedPaths = s;
                // If the result is flagged after an image, the whole batch stops: a dialog is
                // shown and nothing from this batch reaches the editor.
                if(qrCodeResult.isQQ()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            new CCXDialog(AddArticleActivity.this,null,R.drawable.icon_text_known,"系统检测您上传的图片可能包含二维码广告，为了维护心友圈环境，请去掉二维码图片后再重新上传",true).show();
                        }
                    });
                    return;
                }
            }catch (OutOfMemoryError error){
                // An OutOfMemoryError skips only the current image, and the loop carries on with
                // the rest.
                error.printStackTrace();
            }
        }
        // If every image was skipped, an empty string still reaches editor.a.
        final String imagePath = joinedPaths;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                editor.a(imagePath);
            }
        });

    }

    /**
     * Editor callback when an element is tapped. Type 2 offers to delete or edit a link. Any other
     * type offers to delete an image and also removes the file named by element.d when it lies
     * under rootDir.
     */
    @Override
    public void a(int type, final a element) {
        //link
        if(type == 2){
            MobclickAgent.onEvent(this,"event_target_click_link_add_article");
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.b(element.a);
                    linkActive = false;
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLinkDialog(element);
                }
            }, "您是想删除还是修改该链接呢？",false).show();
        }else {
            MobclickAgent.onEvent(this,"event_target_click_img_add_article");
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteLocalFile(element.d);
                    editor.b(element.a);
                }
            }, "需要删除该图片么？",false).show();
        }

    }

    private String getAudioHtml() {
        // A chosen track produces a styled block with an autoplaying audio tag that uses the
        // track's 64 play URL. Otherwise, a stored article with a radio id reuses the first audio
        // element in its content. In all remaining cases the result is empty.
        if (bgMusic != null) {
            return "<div id=\"audioElement\" style=\"padding-left:5px;padding-bottom:-2px;padding-right:5px;background:#fefdcb;clear:both;display:block;margin:auto;opacity:0.8;border:1px solid #F90;border-radius:10px;\">"
                    + "<div style=\"width:70%;overflow:hidden;text-overflow:ellipsis;white-space:nowrap;word-break:keep-all;font-size:17px;color:#7c7b7a;padding-bottom:2px;padding-left:4px;\">"
                    + bgMusic.getTrackTitle() + "</div>" + "<audio src=\"" + bgMusic.getPlayUrl64()
                    + "\" controls=\"controls\" autoplay=\"autoplay\" ></audio>" + "</div>";
        } else if (article != null &&
                this.article.getRadioID() != null &&
                this.article.getRadioID() > 0 &&
                this.article.getContent()!=null) {
            return HtmlUtil.findFirstAudio(this.article.getContent().trim());
        }
        return "";
    }

    private void previewArticle() {
        String previewHtml = "<!DOCTYPE html><html>\n<head>\n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=0\">\n    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n    <link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\">\n</head>\n" + getBodyTag() +
                "<div class=\"article-header\"><h2 style=\"color:"+getColorConfig("title")+"\">" + getTitleHtml() + "</h3><div class=\"article-info\">" +
                "<span class=\"article-info-item\" style=\"color:"+getColorConfig("author")+";max-width:110px;display:inline-block;overflow:hidden;white-space:nowrap;text-overflow:ellipsis;vertical-align:bottom;\">" + (anonymous ? "匿名作者" : UserUtil.getCurrentUser().getName()) + "</span>" +
                "<span class=\"article-info-item\" style=\"color:"+getColorConfig("head")+"\">" + CCXUtil.getFormatDate("MM月dd日") + "</span>" +
                "</div>"+
                "<div class=\"article\" id=\"article\"><hr width=\"100%\" size=\"1\" noshade=\"noshade\" color=\"#D8D8D8\" /></div>" +
                "</div>" +
                "<div id=\"content\" contenteditable=\"false\"  style=\"padding-bottom:50px;color:"+getColorConfig("content")+"\">" + getContentHtml().replaceAll("40%","100%") + "</div>\n" +
                "</body>\n" +
                "</html>";

        WebBrowserActivity_.intentBuilder(this).title("文章预览").loadFromHtml(true).htmlContent(previewHtml).baseUrl("file:///android_asset/").start();

    }


    /**
     * With no background, a plain body tag is used; otherwise the asset URL is set as the body
     * background.
     */
    private String getBodyTag() {
        if (TextUtils.isEmpty(bgUrl)) {
            return "<body >";
        } else {
            return "<body background=\"" + bgUrl + "\">";
        }

    }

    /**
     * A blank title is shown as a placeholder, and &nbsp; entities become plain spaces.
     */
    private String getTitleHtml() {
        String title = editor.getTitle().trim();
        if (TextUtils.isEmpty(title)) {
            title = "标题还未填写";
        }else {
            title = title.replaceAll("&nbsp;"," ");
        }
        if(TextUtils.isEmpty(title)){
            title = "标题还未填写";
        }
        return title;
    }


    private String getContentHtml() {
        // The music block comes before the body, and the editor's grey inline colour is removed so
        // that the content colour set on the wrapper applies.
        String contentText = getAudioHtml() + editor.getHtml().trim().replace("style=\"color: rgb(78, 78, 78);\"","");
        if (TextUtils.isEmpty(contentText)) {
            contentText = "正文还未填写";
        }
        return contentText;
    }

    @Override
    public void onScrollChanged(OnScrollListenerHScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Shows the hint while bgScrollView can still scroll to the right (direction 1) and hides
        // it at the end.
        boolean canScrollHorizontally = ViewCompat.canScrollHorizontally(scrollView, 1);
        if(canScrollHorizontally){
            scrollHint.setVisibility(View.VISIBLE);
        }else {
            scrollHint.setVisibility(View.GONE);
        }
    }

    /**
     * The title must be non-empty, and the body must be non-empty both before and after tag
     * removal. The plain text also needs at least 100 characters unless there are 7 or more
     * images: 80 characters with 7 images passes, while 80 with 6 fails.
     */
    private boolean validateArticle(List<String> imgs) {
        String contentText = editor.getHtml().trim();
        if (TextUtils.isEmpty(editor.getTitle())) {
            showToastLong("需要填写一个标题哦", ToastMaster.TYPE_WARN);
            return false;
        }

        if (TextUtils.isEmpty(contentText)) {
            showToastLong("正文内容不能为空哦", ToastMaster.TYPE_WARN);
            return false;
        }
        contentText = HtmlUtil.delHTMLTag(contentText).trim();
        if (TextUtils.isEmpty(contentText)) {
            showToastLong("正文内容不能为空哦", ToastMaster.TYPE_WARN);
            return false;
        }
        int imgSize = (imgs==null?0:imgs.size());
        if (contentText.length() < 100 && imgSize<7) {
            showToastLong("长文字数需要大于100才能发表哦", ToastMaster.TYPE_WARN);
            return false;
        }

        return true;

    }

    /**
     * True when any src is neither http nor a key of uploadedImageMap. A null or empty list means
     * there is nothing to upload.
     */
    private boolean hasPendingImages(List<String> imgs) {
        if(imgs == null || imgs.isEmpty()){
            return false;
        }
        boolean hasPendingImages = false;
        for (String s : imgs) {
            if(s.startsWith("http")){
                continue;
            }
            if(!uploadedImageMap.containsKey(s)) {
                hasPendingImages = true;
                break;
            }
        }
        return hasPendingImages;
    }

    /**
     * Validation failure stops everything, since the toast has already been shown. New articles go
     * through the originality dialog first, while edits go straight to upload or send.
     */
    private void publishArticle(final List<String> imgs) {
        boolean validated = validateArticle(imgs);
        originalFlag = "";
        firstReadSet = "";
        if(validated && !isEditingPublished){
            // 原创声明对话框
            originalDialog = new SingleOriginalDialog(
                AddArticleActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggleShowTips() returning false is taken as the go-ahead. The dialog's
                        // checked and comment settings are copied out before it is dismissed.
                        if (!originalDialog.toggleShowTips()) {
                            originalFlag = originalDialog.getChecked();
                            firstReadSet = originalDialog.getCommentSet();
                            originalDialog.dismiss();

                            // 如果有待上传的图片，先上传否则直接发。
                            if (hasPendingImages(imgs)) {
                                uploadPendingImages(imgs);
                            } else {
                                // Cancels old tasks and the pending autosave before the direct
                                // send.
                                prepareUpload();
                                progressDialog.show();
                                postArticle(imgs);
                            }
                        }
                    }
                }, !anonymous);
            originalDialog.show();
        }else if(validated){

            // Edits upload pending images the same way, but the direct send here skips
            // prepareUpload.
            if (hasPendingImages(imgs)) {
                uploadPendingImages(imgs);
            } else {
                progressDialog.show();
                postArticle(imgs);
            }
        }

    }

    private String buildDraftData() {
        String currentHtml = editor.getHtml();
        if(uploadedImageMap != null){
            for(String path : uploadedImageMap.keySet()){
                currentHtml = currentHtml.replace(path,uploadedImageMap.get(path));
            }
        }
        return currentHtml.replace("style=\"color: rgb(78, 78, 78);\"","");
    }




    /**
     * Only the first src is considered: it is used as is when it already starts with http,
     * replaced by its uploaded URL when mapped, and otherwise left empty.
     */
    private String getFirstImageUrl(List<String> imgs) {
        if(imgs != null && !imgs.isEmpty()){
            String img = imgs.get(0);
            if(img.startsWith("http")){
                return img;
            }else {
                return (uploadedImageMap.containsKey(img)?uploadedImageMap.get(img):"");
            }
        }
        return "";
    }

    @Background
    void postArticle(List<String> imgs) {
        // Pending autosaves are cancelled so no draft is written while the post is in flight.
        // onArticlePosted re-arms them only on failure.
        handler.removeMessages(5);
        AddArticleRequest request = new AddArticleRequest();
        // New posts use the Post URL; edits use the Put URL and send the encrypted published id.
        if (!isEditingPublished) {
            userRestClient.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_article"));
        }else {
            userRestClient.setRootUrl(SystemSettingManager.getUrlByKey("Put_of_article"));
            request.Of_id = SecureUtils.encrypt(String.valueOf(article.getPublishedId()));
        }
        request.ID = UserUtil.getCurrentUserID();
        // The request uses the bare asset file name for Background, and "X" or an empty string for
        // Anonymous.
        request.Background =  bgUrl.replaceAll("file:///android_asset/article_bg/","");
        request.Image = getFirstImageUrl(imgs);
        request.Original = originalFlag;
        request.First_read = firstReadSet;
        request.Anonymous = this.anonymous ? "X" : "";
        request.Title = editor.getTitle();
        // An explicit groupId greater than 0 takes priority, then the article's own group, and
        // otherwise 0.
        long reqGroupId = 0;
        if(groupId>0){
            reqGroupId = groupId;
        }else if(this.article!=null && this.article.getGroupId()!=null){
            reqGroupId = this.article.getGroupId();
        }
        request.Group_id = reqGroupId;
        if (bgMusic != null) {
            request.Music = new RadioBean();
            SubordinatedAlbum album = bgMusic.getAlbum();
            request.Music.Album_id = album.getAlbumId();
            request.Music.Radio_id = bgMusic.getDataId();
            request.Music.Album_name = album.getAlbumTitle();
            request.Music.Radio_name = bgMusic.getTrackTitle();
        }

        // The body sent is the music block plus the HTML with local paths swapped for uploaded
        // URLs and widths turned from 40% back to 100%, which undoes what fillEditor did.
        request.Content = getAudioHtml() + buildDraftData().replaceAll("40%","100%");

        // The REST call runs synchronously on this background thread, and its result goes to
        // onArticlePosted on the UI thread.
        onArticlePosted(isEditingPublished ? userRestClient.putModifyArticle(request) : userRestClient.postAddArticle(request), request);



    }
    @UiThread
    void onArticlePosted(Response<Object> response, final AddArticleRequest request) {
        // Progress is closed and upload tasks are cleared whatever the result is.
        dismissProgress();

        clearUploadTasks();
        // A null response ends here with autosave still cancelled. An error code re-arms autosave
        // five seconds out and hands the code to ExceptionUtil, unless the activity is already
        // gone.
        if (response == null || response.Code != 0) {
            if(response == null){
                return;
            }
            if(isActivityIsDestroyed()){
                return;
            }
            this.handler.sendEmptyMessageDelayed(5,5000);
            ExceptionUtil.handleExceptionCode(response);
        } else {
            // On success the local draft row is deleted when the article has one, so the published
            // text is not offered again as a draft.
            if (article != null && article.get_id() != null) {
                articleManager.deleteArticleFromDb(article.get_id());
            }
            showToastLong((isEditingPublished ? "文章修改成功" : "文章发布成功"), ToastMaster.TYPE_TIP);

            if (!isEditingPublished) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS;
                eventBus.post(event);
                resetEditor();
                finish();
            }else {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_MODIFY_ARTICLE_SUCCESS;
                Message msg = Message.obtain();
                // For a modify event, the request carries the user's name and id, the track id
                // when one is set, and the encrypted published id as the event payload.
                request.Name = UserUtil.getCurrentUser().getName();
                request.ID = UserUtil.getCurrentUserID();
                if(bgMusic != null){
                    request.Radio_id = bgMusic.getDataId();
                }
                request.Of_id = SecureUtils.encrypt(article.getPublishedId().toString());
                msg.obj = request;
                event.setMessage(msg);
                eventBus.post(event);
                resetEditor();
                finish();
            }
        }
    }


    /**
     * 将当前编辑内容保存为本地草稿
     * @return
     */
    private boolean saveDraft() {
        // Copies the editor into article and persists it, creating the article when needed. The
        // pending autosave is replaced by a fresh one five seconds out, which is what keeps the
        // autosave cycle running.
        String title = editor.getTitle();
        String contentText = editor.getHtml();
        handler.removeMessages(5);
        if (article == null) {
            article = new Article();
        }
        Long articleId = article.get_id();
        if(articleId != null && articleId>0){
            article.set_id(articleId);
        }
        article.setIsDraft(true);
        article.setUserId(UserUtil.getCurrentUserID());
        article.setTimestamp(System.currentTimeMillis());
        article.setTitle(title);
        if(groupId>0){
            article.setGroupId(groupId);
        }
        if(anonymous){
            article.setIsAnonymous(true);
        }

        // The stored content has uploaded URLs in place of mapped local paths and a leading music
        // block, while the background is stored as the bare file name.
        article.setContent(getAudioHtml() + buildDraftData());
        article.setBgImage(bgUrl.replaceAll("file:///android_asset/article_bg/",""));
        article.setIsOriginal("X");

        // The cover is the first src of the raw editor HTML, so it can still be a local file path.
        List<String> imgs = extractImageSrcs(contentText);
        if (imgs != null && !imgs.isEmpty()) {
            article.setCover(imgs.get(0));
        }
        if (bgMusic != null) {
            article.setRadioID(bgMusic.getDataId());
        }
        // A save on a new article gives it an _id, which buildDraftItem then reads.
        articleManager.saveOrUpdateArticle(article);
        handler.sendEmptyMessageDelayed(5,5000);
        return true;
    }

    /**
     * Clearing article here means no later save in this instance can write the published text back
     * as a draft.
     */
    private void resetEditor() {
        this.editor.setTitle("");
        this.editor.setHtml("");
       this.article = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued autosave and upload messages before the web view is torn down.
        handler.removeCallbacksAndMessages(null);
        editor.removeAllViews();
        editor.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves without toasts when the screen is left; onRestart re-arms the autosave cancelled
        // here.
        handler.removeMessages(5);
        saveDraftIfNeeded(false);

    }
    /**
     * Returns false when both the editor and the stored draft are empty, with a warning toast for
     * a manual save. When title and body match the stored article, it returns true only if the
     * background changed. Any other case returns true.
     */
    private boolean checkCanSave(boolean isInitiative) {
        String title = editor.getTitle().trim();
        String contentText = editor.getHtml().trim();
        boolean isInputDraftEmpty = (TextUtils.isEmpty(title) && TextUtils.isEmpty(contentText));
        // A null article, or one with an empty title and content, counts as an empty draft.
        boolean isDraftEmpty = (this.article == null || (TextUtils.isEmpty(this.article.getTitle()) && TextUtils.isEmpty(this.article.getContent())));

        //如果输入和草稿的标题和内容都为空
        if (isDraftEmpty && isInputDraftEmpty && isInitiative) {
            showWarnToastLong("标题和内容不能都为空哦");
            return false;
        }else if(isDraftEmpty && isInputDraftEmpty){
            return false;
        }else if (this.article != null &&
                title.equals(this.article.getTitle()) &&
                contentText.equals((TextUtils.isEmpty(this.article.getContent())?"":this.article.getContent().trim()))) {
            if(isInitiative) {
                showTipsToastLong("保存草稿成功，请在主页中查看！");
            }
            String originBgFileName = this.article.getBgImage();
            String currentBgFileName = bgUrl;
            // bgUrl holds the full asset URL and the article holds the bare file name, so a match
            // is tested with contains. For example, "1_a.jpg" against ".../article_bg/1_a.jpg"
            // means no change, while "1_a.jpg" against an empty bgUrl means the background was
            // cleared and must be saved.
            if((!TextUtils.isEmpty(originBgFileName) || !TextUtils.isEmpty(currentBgFileName))
                    &&
                    (TextUtils.isEmpty(originBgFileName) || TextUtils.isEmpty(currentBgFileName) || !currentBgFileName.contains(originBgFileName))){
                //保存背景
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns whether a save was needed, even when isInitEditorSuccess blocked the actual write;
     * every real write is followed by a draft event.
     */
    private boolean saveDraftIfNeeded(boolean isInitiative) {
        boolean needToSave = checkCanSave(isInitiative);
        if(needToSave && this.isInitEditorSuccess) {
            saveDraft();
            postDraftEvent();

        }
        return needToSave;
    }

    /**
     * Must follow saveDraft, because buildDraftItem reads article and its fields; article must not
     * be null here.
     */
    private void postDraftEvent() {
        XYQListData item = buildDraftItem();
        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_MODIFY_OR_ADD_DRAFT;
        Message msg = Message.obtain();
        msg.obj = item;
        event.setMessage(msg);
        eventBus.post(event);
    }

    /**
     * Builds a list item of type "A" that represents the local draft, with the author name
     * replaced by a placeholder for anonymous drafts.
     */
    private XYQListData buildDraftItem() {
        User user = UserUtil.getCurrentUser();
        XYQListData item = new XYQListData();
        item.isInLocal = true;
        Long id = article.get_id();
        if(id != null) {
            item.localArticleId = id;
        }
        item.ID = article.getUserId();
        item.Exp = LevelManager_.getInstance_(this).getCurrentExp();
        item.Name = (anonymous ? "匿名作者" : user.getName());
        Long ofId = article.getPublishedId();
        // A draft that was never published reports 0 for Of_id.
        item.Of_id = (ofId==null?0:ofId);
        item.Favicon = user.getFavicon();

        item.Type = "A";
        item.needShowBottom = true;
        item.isAnonymous = anonymous;
        item.Detail = new XYQListData.DetailBean();
        item.Detail.Comment_button = "X";
        item.Detail.Group_id = groupId;
        item.Detail.Image = article.getCover();
        String title = (article.getTitle());
        if(TextUtils.isEmpty(title)){
            item.Detail.Title = "标题还未填写";
        }else {
            item.Detail.Title = title;
        }
        if(TextUtils.isEmpty(bgUrl)){
            item.Detail.Background = "";
        }else {
            item.Detail.Background = bgUrl.replace("file:///android_asset/article_bg/","");
        }
        // The stored millisecond timestamp is formatted as "yyyy-MM-dd HH:mm:ss" for the list.
        item.Timestamp = CCXUtil.dateToString(new Date(article.getTimestamp()),"yyyy-MM-dd HH:mm:ss");
        item.Icon = user.getIcon();
        return item;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the autosave cycle that onPause cancelled.
        handler.sendEmptyMessageDelayed(5,5000);
    }


}
