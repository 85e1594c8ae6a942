/*
 * Shows the comments for one product, given by the goodsId extra, in a ListView. Once the views
 * are bound it cancels the notification with that id and shows a loading dialog. It then fetches
 * comments on a background thread from the URL SystemSettingManager returns for "Get_evaluation".
 * showComments receives the result on the UI thread, hides the dialog, and fills the adapter or
 * shows the empty text. A RESULT_OK for request 1000 fetches the list again, and tapped images
 * open in TransferImage using data stored on the view's tags.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GoodsComment;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.GoodsCommentAdapter;
import com.prinomex.util.ExceptionUtil;
import com.hitomi.tilibrary.TransferImage;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_aq_before_sale)
public class GoodsCommentActivity extends BaseActivity {

    @Extra
    long goodsId;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    ListView listView;

    @ViewById
    TextView emptyView;

    private GoodsCommentAdapter commentAdapter;

    private TransferImage imageTransfer;

    @AfterViews
    protected void afterViews() {
        // Runs before the fetch.
        cancelNotification();

        userMethod.setRestErrorHandler(restErrorHandler);

        setupActionBar("评价列表", true, -1, -1, -1, false);

        initAdapter();
        emptyView.setText("暂还没人进行评价哦，购买商品收到货后就可以评价啦！");
        loadingDialog.show();
        loadComments();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is goodsId cut to an int by intValue, e.g. 4294967297 becomes 1.
        notificationManager.cancel(Long.valueOf(goodsId).intValue());
    }

    private void initAdapter() {
        imageTransfer = TransferImage.a(this);

        commentAdapter = new GoodsCommentAdapter(this);
        listView.setAdapter(commentAdapter);
    }

    @Background
    void loadComments() {
        // The handler and root URL are set on every load, so each fetch uses the current
        // "Get_evaluation" URL.
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_evaluation"));

        // Runs on the background thread and passes the response, possibly null, to the UI thread.
        showComments(userMethod.getGoodsComment(goodsId));
    }

    @UiThread
    void showComments(Response<GoodsComment> response) {
        loadingDialog.dismiss();

        // A non-empty Evaluations list fills the list. Data whose Evaluations is null or empty
        // shows the empty view and clears the adapter. A response without data goes to
        // ExceptionUtil.handleExceptionCode. A null response only dismisses the dialog.
        if (response == null || response.getData() == null || response.getData().Evaluations == null || response.getData().Evaluations.isEmpty()) {
            if (response != null && response.getData() != null) {
                emptyView.setVisibility(View.VISIBLE);
                commentAdapter.setEvaluations(null);
            } else if (response != null) {
                ExceptionUtil.handleExceptionCode(response);
            }
            return;
        }

        emptyView.setVisibility(View.GONE);

        commentAdapter.setEvaluations(response.getData().Evaluations);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK triggers a reload.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // 重新拉取评论列表
            loadComments();
        }
    }

    public void clickImage(View view) {
        // The tapped view must carry the evaluation, position and image list on tag_first,
        // tag_second and tag_three. A null tag_second throws when unboxed to int.
        GoodsComment.EvaluationsBean evaluation = (GoodsComment.EvaluationsBean) view.getTag(R.id.tag_first);
        int position = (int)view.getTag(R.id.tag_second);

        List images = (List) view.getTag(R.id.tag_three);

        new TransferImage.Builder(this)
                .b(-1)
                .a(images)
                .b(evaluation.Pics)
                .a(position)
                .a(imageTransfer)
                .a();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onBackPressed() {
        // While imageTransfer is shown, Back goes to imageTransfer.b() instead of leaving the
        // activity.
        if (imageTransfer != null && imageTransfer.isShown()) {
            imageTransfer.b();
        } else {
            super.onBackPressed();
        }
    }

}
