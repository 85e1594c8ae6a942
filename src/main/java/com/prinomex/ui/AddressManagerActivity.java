/*
 * Lists the current user's shop addresses in one of two modes chosen by selectMode. In select
 * mode, tapping an address returns it to the caller with RESULT_OK. Otherwise the address editor
 * opens. Each request is sent from a @Background method through userMethod, and the result comes
 * back to a @UiThread handler that dismisses the loadingDialog shown before the request. The list
 * is cleared and fetched again in onRestart, so edits made in the editor appear on return.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopAddress;
import com.prinomex.bean.ShopAddressResult;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.ShopAddressAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_address_manager)
public class AddressManagerActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    @ViewById
    TextView emptyView;

    @ViewById
    ListView listView;

    /**
     * Read from the "isSelect" extra; it sets the title, the adapter flag, tap handling and
     * whether the editor is started for a result.
     */
    @Extra
    boolean selectMode;

    /**
     * Address id marked as selected in the adapter when the screen opens.
     */
    @Extra
    int defaultAddressId;

    ShopAddressAdapter adapter;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @AfterViews
    void afterViews() {
        String title = selectMode ? "地址选择" : "地址管理";
        setupActionBar(title, true, R.drawable.v2_btn_add, -1, -1, false);
        // The error handler is attached before the first request is sent from loadAddresses.
        userMethod.setRestErrorHandler(restErrorHandler);
        adapter = new ShopAddressAdapter(this, !selectMode);
        adapter.setSelectedAddressId(defaultAddressId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadingDialog.show();
        loadAddresses();
    }

    @Background
    void loadAddresses() {
        // The root URL is set just before each call, because this one client serves both the list
        // request and the delete request.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_address_list"));
        showAddresses(userMethod.getShopAddresses(UserUtil.getCurrentUserID()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The adapter starts empty so the fresh list is not shown next to stale rows.
        adapter.clearAddresses();
        loadingDialog.show();
        loadAddresses();
    }

    @UiThread
    void showAddresses(Response<ShopAddressResult> response) {
        loadingDialog.dismiss();
        // An empty list shows the empty view, a non-empty list fills the adapter, and a nonzero
        // Code goes to ExceptionUtil. A null response, or Code 0 with null data or null Addresses,
        // only dismisses the dialog and leaves the list unchanged.
        if (response != null && response.Code == 0 && response.getData() != null
                && response.getData().Addresses != null && response.getData().Addresses.isEmpty()) {
            showEmptyState();
        } else if (response != null && response.Code == 0 && response.getData() != null
                && response.getData().Addresses != null) {
            adapter.addAddresses(response.getData().Addresses);
            emptyView.setVisibility(View.GONE);
        } else if (response != null && response.Code != 0) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void deleteAddress(final View addressView) {
        new CCXDialog(this
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag must hold its ShopAddress, since the id to delete comes from it.
                ShopAddress address = (ShopAddress) addressView.getTag();
                loadingDialog.show();
                deleteAddressInBackground(address.Address_id);
            }
        }
                , "确定删除该地址？", false).show();
    }

    @Background
    void deleteAddressInBackground(int addressId) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Delete_address"));
        onAddressDeleted(userMethod.deleteShopAddresses(UserUtil.getCurrentUserID(), addressId), addressId);
    }

    @UiThread
    void onAddressDeleted(Response<Object> response, int addressId) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0) {
            // On success the row is removed locally without a reload; removing the last row shows
            // the empty view.
            adapter.removeAddressById(addressId);
            if (adapter.getCount() == 0) {
                showEmptyState();
            }
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    public void editAddress(View view) {
        if (selectMode) {
            // Started for result so that an address saved in the editor comes back through
            // onActivityResult and is passed on to this screen's caller.
            ShopAddressSetActivity_.intentBuilder(this)
                    .setAddress((ShopAddress) view.getTag()).startForResult(1000);
        } else {
            ShopAddressSetActivity_.intentBuilder(this)
                    .setAddress((ShopAddress) view.getTag()).start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
        final ShopAddress address = adapter.getAddress(position);
        final Intent intent = new Intent();
        intent.putExtra("address", address);
        if (selectMode) {
            // The tapped address is marked first, and the result is sent and the screen closed one
            // second later on the list's handler.
            adapter.setSelectedAddressId(address.Address_id);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, 1000);
        } else {
            ShopAddressSetActivity_.intentBuilder(this)
                    .setAddress(address).start();
        }
    }

    @Override
    public void clickRight(View view) {
        super.clickRight(view);
        if (selectMode) {
            ShopAddressSetActivity_.intentBuilder(this)
                    .startForResult(1000);
        } else {
            ShopAddressSetActivity_.intentBuilder(this)
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, forwards the "address" extra to this screen's
        // caller and closes the screen.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("address", data.getSerializableExtra("address"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
