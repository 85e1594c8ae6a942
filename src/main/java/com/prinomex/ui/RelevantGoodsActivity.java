package com.prinomex.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.OrderDetailGoodsListBean;
import com.prinomex.ui.adapter.MessageAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 相关商品：the goods of an after-sale request, in the short goods row; a row opens the goods.
 */
@EActivity(R.layout.activity_relevant_goods)
public class RelevantGoodsActivity extends BaseActivity {

    @Extra
    ArrayList<OrderDetailGoodsListBean> goodsList;

    @ViewById
    RecyclerView recyclerView;

    @AfterViews
    void afterViews() {
        setupActionBar("相关商品", true, -1, -1, -1, false);
        MessageAdapter adapter = new MessageAdapter(this);
        adapter.refreshDelegate();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        if (goodsList != null) {
            adapter.addItems(new ArrayList<Object>(goodsList));
        }
    }
}
