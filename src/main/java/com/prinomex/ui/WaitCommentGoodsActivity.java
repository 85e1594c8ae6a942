/*
 * Lists the current user's goods awaiting a review and lets the user open a goods detail or start
 * writing a review. afterViews shows a loading dialog and starts loadWaitComments, whose response
 * goes to showWaitComments; the annotations place these on a background and the UI thread.
 * Starting a review passes through a confirmation dialog and request code 1000, and a successful
 * result reloads the list.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Response;
import com.prinomex.bean.WaitCommentGoodsResult;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.WaitCommentGoodsAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_aq_before_sale)
public class WaitCommentGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewById
    ListView listView;
    @ViewById
    TextView emptyView;
    private WaitCommentGoodsAdapter adapter;
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    /**
     * Filled from the "goodsId" extra when present; stays 0 otherwise.
     */
    @Extra
    long goodsId;

    @AfterViews
    protected void afterViews() {
        userMethod.setRestErrorHandler(errorHandler);
        setupActionBar("待评价商品", true, -1, -1, -1, false);
        emptyView.setText("您没有需要评价的商品哦,购买商品收到货后就可以评价啦！");
        setupAdapter();
        loadingDialog.show();
        loadWaitComments();
    }

    private void setupAdapter() {
        adapter = new WaitCommentGoodsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Background
    void loadWaitComments() {
        userMethod.setRestErrorHandler(errorHandler);
        // The root URL is looked up by key on each call, so the request goes to whatever address
        // the settings hold at that moment.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_evaluate_goods"));
        Response<WaitCommentGoodsResult> response = userMethod.getWaitCommentResult(UserUtil.getCurrentUserID());
        showWaitComments(response);
    }

    @UiThread
    void showWaitComments(Response<WaitCommentGoodsResult> response) {
        loadingDialog.dismiss();
        // Non-empty list: hide the empty view and show the goods. Data present but list null or
        // empty: show the empty view and clear the adapter. Data null: hand the response to
        // ExceptionUtil. A null response only dismisses the dialog.
        if (response != null && response.getData() != null && response.getData().Evaluate_goods != null && !response.getData().Evaluate_goods.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            adapter.setGoods(response.getData().Evaluate_goods);
        } else if (response != null && response.getData() != null) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setGoods(null);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used in goComment; a cancelled review leaves the list as
        // it is.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadWaitComments();
        }
    }

    /**
     * The clicked view's tag must hold an EvaluateGoodsBean; it is read only when the dialog's
     * listener fires, so the tag at that moment is used.
     */
    public void goComment(final View v) {
        MobclickAgent.onEvent(this, "event_shop_click_go_comment_from_wcg");
        CCXDialog ccxDialog = new CCXDialog(WaitCommentGoodsActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaitCommentGoodsResult.EvaluateGoodsBean bean = (WaitCommentGoodsResult.EvaluateGoodsBean) v.getTag();
                SubmitGoodsCommentActivity_.getIntentBuilder(WaitCommentGoodsActivity.this)
                        .setGoodsId(bean.Goods_id)
                        .setOrderId(bean.Order_id)
                        .startForResult(1000);
            }
        }, "请确定您已经收到了商品无误，并无需办理售后或退货，再进行商品评价哦！如需售后服务，请打开订单后点击屏幕下方“联系客服”", false);
        ccxDialog.show();
    }

    /**
     * The tag under R.id.tag_second is unboxed to int, so it must be an Integer; a missing tag
     * throws NullPointerException.
     */
    public void clickItem(View v) {
        MobclickAgent.onEvent(this, "event_shop_click_goods_item_from_wcg");
        GoodsDetailActivity_.newIntentBuilder(this)
                .setGoodsId((int) v.getTag(R.id.tag_second))
                .start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the row's goods by list position and opens its detail screen with that goods
        // id.
        GoodsDetailActivity_.newIntentBuilder(this)
                .setGoodsId(adapter.getGoodsAt(position).Goods_id)
                .start();

    }
}
