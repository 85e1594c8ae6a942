/*
 * Lets the user report discomfort by tapping keyword cells and/or typing free text, then hands
 * both to HealthStatusManager. afterViews starts a background keyword fetch when online;
 * fetchKeywords posts its result to showKeywords, which falls back to the last cached keyword list
 * and builds the cells through the manager. Taps on cells go to selectItem, which toggles each
 * cell's look and keeps selectedItems in step. submit requires at least one selection or non-empty
 * text, and then closes the screen whether or not the network is up.
 */
package com.prinomex.ui;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.IntStringBean;
import com.prinomex.bean.Response;
import com.prinomex.manager.HealthStatusManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 描述：健康状态
 */
@EActivity(R.layout.activity_health_status)
public class HealthStatusActivity extends BaseActivity {

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Bean
    HealthStatusManager healthStatusManager;
    @ViewById
    LinearLayout  container;
    @ViewById(R.id.submit)
    TextView      submitButton;
    @ViewById(R.id.other)
    EditText      otherInput;

    /**
     * Holds the label text of each selected cell, in tap order; entries are added and removed by
     * value, so it stays in step with the cells' "selected" tags.
     */
    private List<String> selectedItems;

    @AfterViews
    protected void afterViews() {
        // Created before any fetch starts, so selectItem and submit never see a null list.
        selectedItems = new ArrayList<>();
        setupActionBar(getString(R.string.sport_uncomfortable_title), true, -1, -1, -1, false);
        userMethod.setRestErrorHandler(restErrorHandler);
        // Online: show the loading dialog and fetch in the background; showKeywords or
        // showNetworkError dismisses the dialog later.
        if (CCXUtil.isNetworkAvailable(this)) {
            loadingDialog.show();
            fetchKeywords();
        } else {
            // Offline: skips the request and goes straight to the cached list, if one exists.
            showKeywords(null);
        }
    }

    @Click
    void submit() {
        String others = otherInput.getText().toString();
        // Rejects only when both inputs are empty; one selected cell or any typed text is enough.
        if (TextUtils.isEmpty(others) && selectedItems.isEmpty()) {
            this.showToastResLong(R.string.tips_select_item_or_input, ToastMaster.TYPE_WARN);
            return;
        }
        // Offline submits are not blocked; a tip toast is shown and the manager is still handed
        // the data below.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, "数据已加入到后台自动提交系统", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
        healthStatusManager.submit(selectedItems, others);
        // The screen closes right after handing off, so nothing here reports whether the upload
        // succeeded.
        finish();
    }

    @Background
    void fetchKeywords() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_uncomfortable_keywords"));
        Response response = userMethod.getUncomfortableKeyword();
        // Treats a null response and a non-zero Code the same way: show the error, then fall back
        // to the cache.
        if (response == null || response.Code != 0) {
            //提示错误
            showNetworkError();
            showKeywords(null);
        } else {
            showKeywords((List) response.getData());
            // Caches the fresh list under the "IntStringBean" key; showKeywords reads the same key
            // when the fetch fails or the device is offline.
            CacheUtil.saveDataToCache(this, "IntStringBean", response.getData());
        }
    }

    @UiThread
    public void showNetworkError() {
        loadingDialog.cancel();
        ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
    }

    @UiThread
    void showKeywords(List<IntStringBean> data) {
        loadingDialog.cancel();
        // Null input means no fresh data, so the last list saved by fetchKeywords is used instead.
        if (data == null)
            data = (List<IntStringBean>) CacheUtil.getDataFromCache(this, "IntStringBean");
        // With neither fresh nor cached data the container stays empty and no cells are built.
        if (data == null) {
            return;
        }
        healthStatusManager.initItems(container, data);
        container.requestLayout();
    }

    public void selectItem(View view) {
        TextView item = (TextView) view;
        String value = item.getText().toString();

        // The view tag records selection state: "selected" means selected; anything else (the
        // cell's keyword bean, or null) means unselected. Tapping again toggles it and removes the
        // label from selectedItems.
        if (!"selected".equals(view.getTag())) {
            applyColorStateList(R.drawable.btn_orange_text_selector, item);
            item.setTextColor(Color.parseColor("#ff966a"));
            selectedItems.add(value);
            item.setTag("selected");
            item.setBackgroundResource(R.drawable.btn_orange_text_selector);
        } else {
            selectedItems.remove(value);
            applyColorStateList(R.drawable.btn_text_selector, item);
            item.setBackgroundResource(R.drawable.btn_text_selector);
            item.setTag(null);
        }

    }

    /**
     * Loads a colour state list from an XML drawable resource and applies it as the text colour;
     * on any parse failure the stack trace is printed and the text colour stays as it was.
     */
    private void applyColorStateList(int id, TextView item) {
        XmlResourceParser xrp = null;
        try {
            xrp = getResources().getXml(id);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            item.setTextColor(csl);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xrp != null) {
                // Closes the resource parser on both the success and the failure path.
                xrp.close();
            }
        }
    }

}
