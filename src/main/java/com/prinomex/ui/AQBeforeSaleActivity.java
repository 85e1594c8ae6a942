/*
 * Screen listing the questions and answers asked about one goods item, identified by the goodsId
 * extra. On setup it cancels that item's notification, prepares the list and empty view, shows the
 * progress dialog and starts loadGoodsData. loadGoodsData queries UserMethod on a background
 * thread and passes the response to showResult on the UI thread, which fills the adapter or shows
 * the empty view. The right action-bar button opens SubmitGoodsQuestionActivity_ for a result, and
 * a successful result triggers a reload. Tapping a picture opens a TransferImage viewer, and Back
 * closes that viewer before it leaves the screen.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AQBeforeSaleResult;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AQBeforeSaleAdapter;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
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
public class AQBeforeSaleActivity extends BaseActivity {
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

    private AQBeforeSaleAdapter saleAdapter;

    @AfterViews
    protected void afterViews() {
        // The notification id is derived from goodsId, so the item's pending notification is
        // cleared as soon as its screen opens.
        cancelNotification();

        userMethod.setRestErrorHandler(restErrorHandler);

        setupActionBar("", true, R.drawable.icon_ask_goods_question_text, -1, -1, false);

        emptyView.setText("来发布第一个问题吧！");

        initAdapter();

        progressDialog.show();

        loadGoodsData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A value of -1 means the extra is absent, so an intent without goodsId keeps the current
        // item and does not reload.
        long newGoodsId = intent.getLongExtra("goodsId", -1);
        if (newGoodsId != -1) {
            goodsId = newGoodsId;
            loadGoodsData();
        }
    }

    /**
     * Compares the given id against the item currently shown.
     */
    public boolean isSameGoods(long goodsId) {
        return goodsId == this.goodsId;
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The long id is cut to its low 32 bits, for example 4294967297L becomes 1, so the
        // notification must have been posted using the same cast.
        manager.cancel((int) goodsId);
    }

    private void initAdapter() {
        // The viewer is created once here and is reused by every clickImage call.
        transferImage = TransferImage.a(this);
        saleAdapter = new AQBeforeSaleAdapter(this);
        listView.setAdapter(saleAdapter);
    }

    @Background
    void loadGoodsData() {
        // The error handler and root URL are set again on each load, with the URL read from the
        // settings key "Get_ps_orders".
        userMethod.setRestErrorHandler(restErrorHandler);
        String url = SystemSettingManager.getUrlByKey("Get_ps_orders");
        userMethod.setRootUrl(url);
        Response<AQBeforeSaleResult> response = userMethod.getGoodsAQ(UserUtil.getCurrentUserID(), goodsId);
        showResult(response);
    }

    @UiThread
    void showResult(Response<AQBeforeSaleResult> response) {
        progressDialog.dismiss();
        // A non-empty list hides the empty view and fills the adapter; data without questions
        // shows the empty view and clears the adapter; a response without data goes to
        // ExceptionUtil; a null response only dismisses the dialog.
        if (response != null && response.getData() != null &&
                response.getData().Ps_orders != null && !response.getData().Ps_orders.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            saleAdapter.setItems(response.getData().Ps_orders);

        } else if (response != null && response.getData() != null) {
            emptyView.setVisibility(View.VISIBLE);
            saleAdapter.setItems(null);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    public void clickRight(View v) {
        super.clickRight(v);
        // Request code 1000 must match the check in onActivityResult so that the list reloads
        // after a question is submitted.
        SubmitGoodsQuestionActivity_.intent(this).goodsId(goodsId).startForResult(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadGoodsData();
        }
    }

    private TransferImage transferImage;

    public void clickImage(View v) {
        // The tapped view must carry the bean, an Integer position and a list of ImageViews in
        // these three tags; a missing position tag fails when it is unboxed.
        AQBeforeSaleResult.PsOrdersBean ordersBean = (AQBeforeSaleResult.PsOrdersBean) v.getTag(R.id.tag_first);
        int position = (int) v.getTag(R.id.tag_second);
        List<ImageView> imageViewList = (List<ImageView>) v.getTag(R.id.tag_three);

        TransferImage.Builder builder = new TransferImage.Builder(this);

        builder.b(-1).a(imageViewList).b(ordersBean.Pics).a(position).a(transferImage).a();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBackPressed() {
        // While the image viewer is shown, Back closes the viewer and leaves the activity open.
        if (transferImage == null || !transferImage.isShown()) {
            super.onBackPressed();
        } else {
            transferImage.b();
        }
    }
}
