/*
 * Second step of an after-sale question for one order: it loads the order's goods into a
 * selectable list, then submits the typed text, the chosen goods and any attached pictures. Goods
 * come from a background request, and the result is shown on the UI thread. Submitting with
 * pictures runs compress, upload and create in turn: compressImages rewrites the path list and
 * posts message 4, and the handler then starts the upload. Upload callbacks post progress (1),
 * completion (0) or failure (2), and completion calls createQuestion with the returned URLs. The
 * screen can also confirm receipt of a single goods item.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AFGoodsResult;
import com.prinomex.bean.CreateAFRequest;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.OrderDetailGoodsListBean;
import com.prinomex.bean.Response;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AFGoodsAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.io.File;
import java.net.URLEncoder;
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

/**
 * 售后咨询的商品选择界面
 */
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_af_goods)
public class AFOrderNextStepActivity extends BaseActivity implements
        ImageUploadStateListener {
    @ViewById
    ListView listView;
    @ViewById
    Button askButton;
    @ViewById
    View emptyView;
    /**
     * content, imagePaths and orderId arrive as extras from the previous screen; imagePaths is
     * null when none was passed, and compressImages rewrites it in place.
     */
    @Extra
    String content;
    @Extra
    ArrayList<String> imagePaths;
    @Extra
    long orderId;

    @RestService
    UserMethod userService;
    @Bean
    CCXRestErrorHandler errorHandler;

    /**
     * Built in initUploader and given this activity, which implements ImageUploadStateListener; it
     * is cleared in onDestroy.
     */
    private UploadTaskManager uploadTaskManager;
    private AFGoodsAdapter goodsAdapter;
    /**
     * Created on the UI thread in initUploader, so messages posted to it from upload callbacks or
     * background methods are handled on that thread. Codes: 0 means upload done, 1 is progress in
     * arg1, 2 is failure and 4 means compression is done; 3 only sets the dialog text.
     */
    private Handler handler;

    /**
     * The adapter and uploader are built before loadGoods and before any submit can run, and the
     * loading dialog opened here is closed by showGoods.
     */
    @AfterViews
    void afterViews() {
        setupActionBar("联系客服-商品选择", true, -1, -1, -1, false);
        initAdapter();
        initUploader();
        loadingDialog.show();
        loadGoods();
    }

    private void initAdapter() {
        goodsAdapter = new AFGoodsAdapter(this);
        listView.setAdapter(goodsAdapter);
    }

    /**
     * Runs off the UI thread. The error handler is set on the shared userService here and stays on
     * it for the later createQuestion call, which reuses the same client.
     */
    @Background
    void loadGoods() {
        userService.setRestErrorHandler(errorHandler);
        // One client serves three endpoints, so the root URL is looked up by key before each call
        // and overwrites the one set before.
        userService.setRootUrl(SystemSettingManager
                .getUrlByKey("Get_order_af_goods"));
        showGoods(userService.getAFOrderGoods(orderId));
    }

    @UiThread
    void showGoods(Response<AFGoodsResult> response) {
        loadingDialog.dismiss();
        // Success with at least one goods item hides the empty view and appends the items. Success
        // with a missing or empty list shows the empty view, and a non-zero Code goes to
        // ExceptionUtil. A null response only closes the dialog.
        if (response != null && response.Code == 0
                && response.getData() != null
                && response.getData().Af_goods != null
                && !response.getData().Af_goods.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            goodsAdapter.appendGoods(response.getData().Af_goods);
        } else if (response != null && response.Code == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void initUploader() {
        uploadTaskManager = new UploadTaskManager(this);
        // The uploader starts out with the original paths; compressImages replaces them before any
        // upload begins.
        uploadTaskManager.setImagesInfo(ImageInfo
                .getImagesInfoByPath(imagePaths));
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages can still arrive after the screen is destroyed; all pending ones are
                // dropped and the dialog is not touched.
                if (isActivityIsDestroyed()) {
                    removeCallbacksAndMessages(null);
                    return;
                }

                if (msg.what == 3) {
                    loadingDialog.setText("上传资料中...");
                } else if (msg.what == 1) {
                    // 显示上传进度
                    loadingDialog.setText("上传图片中(" + msg.arg1 + "%)...");
                } else if (msg.what == 0) {
                    loadingDialog.setText("上传资料中...");
                    // 上传图片完毕
                    createQuestion((List<String>) msg.obj);
                } else if (msg.what == 4) {
                    // Message 4 comes from compressImages once the uploader holds the compressed
                    // paths, so the upload starts only after compression.
                    loadingDialog.setText("初始化环境...");
                    uploadTaskManager.uploadImage();
                } else {
                    // Any other code, including 2 from onFail, ends the flow: the dialog closes
                    // and nothing is submitted.
                    loadingDialog.dismiss();
                    ToastMaster.makeText(AFOrderNextStepActivity.this,
                            "图片上传失败！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
            }
        };
    }

    @Override
    public void onSucceed(String hashId, String url, String path) {
        // The local path is renamed into imageDir under url.hashCode(), but only when that file
        // exists and already lies in imageDir.
        File file = new File(path);
        if (file.isFile() && file.exists() && path.startsWith(Constants.StoragePaths.imageDir)) {
            file.renameTo(new File(Constants.StoragePaths.imageDir
                    + url.hashCode()));
        }
    }

    @Override
    public void onAllSucceed(List<String> urls) {
        // The upload callbacks pass their data to the handler instead of touching views, so
        // createQuestion is started from the handler's thread.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = urls;
        handler.sendMessage(message);
    }

    @Override
    public void onFail(String tag) {
        handler.sendEmptyMessage(2);
    }

    /**
     * Progress is carried in arg1 and shown as a percentage: a value of 40 shows 40% in the dialog
     * text.
     */
    @Override
    public void onProgress(String hashId, int progress) {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * Called from submitQuestion. With at least one picture, the work goes through compressImages
     * and the upload. Otherwise createQuestion runs at once with null, so the request carries no
     * Pics.
     */
    private void submit() {
        loadingDialog.show();
        if (imagePaths != null && imagePaths.size() > 0) {
            loadingDialog.setText("图片处理中...");
            compressImages();
        } else {
            loadingDialog.setText("提交中...");
            createQuestion(null);
        }
    }

    @Background
    void compressImages() {
        // 先压缩图片并保存到缓存目录
        String path;
        // Each entry is replaced by a compressed copy in imageDir, named by the source path's
        // hashCode: a path whose hashCode is 12345 becomes imageDir + "12345". GIFs keep their
        // path, and a failed compression leaves the original in place, so the list keeps one entry
        // per picture.
        for (int i = 0; i < imagePaths.size(); i++) {
            path = imagePaths.get(i);
            String cachePath = Constants.StoragePaths.imageDir + path.hashCode();
            if (path.toLowerCase().endsWith(".gif")) {
                imagePaths.set(i, path);
            } else {
                if (PhotoUtil.compressImage(path, cachePath)) {
                    imagePaths.set(i, cachePath);
                }
            }
        }
        // The list is edited in place, so a second submit starts from the cached paths. The
        // uploader gets the new list before message 4 starts the upload.
        uploadTaskManager.setImagesInfo(ImageInfo
                .getImagesInfoByPath(imagePaths));
        handler.sendEmptyMessage(4);
    }

    @Background
    public void createQuestion(List<String> pics) {
        // Runs off the UI thread. It is called either from submit with null or from the handler
        // with the uploaded URLs. The one-argument URLEncoder.encode uses the platform default
        // charset, and the chosen goods come from the adapter's buildGoodsList.
        CreateAFRequest postBean = new CreateAFRequest();
        postBean.Comment = URLEncoder.encode(content);
        postBean.Goods_list = goodsAdapter.buildGoodsList();
        postBean.ID = UserUtil.getCurrentUserID();
        postBean.Order_id = orderId;
        postBean.Pics = pics;
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_af_order"));
        Response<Map<String, Object>> response = userService.postAFQuestion(postBean);
        onQuestionCreated(response);
    }

    @UiThread
    public void onQuestionCreated(Response<Map<String, Object>> response) {
        loadingDialog.dismiss();
        // On success the event lets the question screen close too, and the detail screen opens
        // with Af_id. That value is read from the returned map and turned into a long by
        // PushMessageProcessor.toLong; then this screen finishes.
        if (response != null && response.Code == 0) {
            eventBus.post(CCXEvent.GeneralEvent.EVENT_CREATE_ORDER_QUESTION_SUCCESS);
            AFDetailActivity_.intent(this)
                    .setAfId(PushMessageProcessor.toLong(response.getData().get("Af_id")))
                    .start();
            finish();
        } else {
            if (response != null) {
                ExceptionUtil.handleExceptionCode(response);
            }
        }
    }

    public void submitQuestion(View view) {
        submit();
    }

    /**
     * Called from a list row: the row's R.id.btn child holds the goods bean as its tag, and the
     * adapter flips that item's selection, which buildGoodsList reads at submit.
     */
    public void check(View view) {
        OrderDetailGoodsListBean goods = (OrderDetailGoodsListBean) view.findViewById(R.id.btn).getTag();
        goodsAdapter.toggleSelected(goods);
    }

    /**
     * The clicked button's parent holds the goods bean as its tag, and the request is sent only
     * after the user confirms in the dialog.
     */
    public void confirmReceive(final View button) {
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postReceive((OrderDetailGoodsListBean) ((View) button.getParent()).getTag());
            }
        }, "请确定已经收到了该商品。确认收货后发现有运输破损或者质量问题影响使用的，可在7天内联系客服申请退换货", false).show();
    }

    /**
     * Sends Order_id and Goods_id as a map of longs to the endpoint looked up by key.
     */
    @Background
    void postReceive(OrderDetailGoodsListBean goods) {
        userService.setRestErrorHandler(errorHandler);
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_goods_receive"));
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("Order_id", orderId);
        params.put("Goods_id", goods.Goods_id);
        Response<Object> response = userService.postReceiveConfirm(params);
        onReceiveConfirmed(response, goods);
    }

    @UiThread
    void onReceiveConfirmed(Response<Object> response, OrderDetailGoodsListBean goods) {
        loadingDialog.dismiss();
        // On success the bean is changed in place to the signed state and the list is redrawn,
        // without reloading from the server.
        if (response != null && response.Code == 0) {
            goods.Status = "S";
            goods.Status_desc = "已签收";
            goodsAdapter.notifyDataSetChanged();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadTaskManager.clear();
    }
}
