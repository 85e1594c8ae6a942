/*
 * Shows the map-function screen: a search box with live place suggestions and a grid of preset
 * categories that each open a nearby-search list or a route home. Typing sends a suggestion
 * request built from the text, the location saved in onResume and the helper's city.
 * onGetSuggestionResult then fills the adapter that drives the dropdown. Picking a suggestion or
 * pressing the button passes the typed keyword to MatchListActivity_, while grid taps first check
 * the network and the cached location. The suggestion client is created in setupViews and released
 * in onDestroy.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.SBDLocation;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.ui.adapter.FunctionGridAdapter;
import com.prinomex.ui.adapter.SuggestionAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.FGView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MIUIUtils;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 使用地图功能的activity
 */
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_target_map)
public class TargetMapActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnGetSuggestionResultListener {
    @ViewById
    AutoCompleteTextView searchInput;
    @ViewById
    GridView functionGrid;
    @ViewById
    FGView mapFgView;
    @ViewById
    Button searchButton;

    @Bean
    FunctionGridAdapter functionAdapter;
    @Bean
    SuggestionAdapter suggestionAdapter;

    private LatLng currentLocation;
    private SuggestionSearch suggestionSearch;

    public TargetMapActivity() {
        // The suggestion client is created in setupViews, so text changes before that point would
        // find it null.
        suggestionSearch = null;
    }

    @AfterViews
    protected void setupViews() {
        setupActionBar(getString(R.string.target_function_map), true, R.drawable.menu_rule, -1, -1, false);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(4);

        //remove line
        functionGrid.setSelector(new ColorDrawable(0));
        functionGrid.setNumColumns(3);
        // Posted so it runs after the grid has been laid out, when getHeight is no longer 0.
        // setItemHeight gets the grid height minus 15 dp, for example a 600 px grid at density 2
        // gives 600 - 30 = 570 px.
        functionGrid.post(new Runnable() {
            @Override
            public void run() {
                functionAdapter.setOnItemClickListener(TargetMapActivity.this);
                functionAdapter.setItemHeight(functionGrid.getHeight() - (int) (15 * CCXUtil.getDensity(TargetMapActivity.this)));
                functionGrid.setAdapter(functionAdapter);
            }
        });
        // The dropdown reads from suggestionAdapter, which onGetSuggestionResult refills; the item
        // listener below looks up keyword and suggestion by the same position.
        searchInput.setAdapter(suggestionAdapter);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(TargetMapActivity.this, "event_target_use_map_search");
                // Setting the text fires the text-change handler, so a suggestion request for the
                // chosen keyword goes out before searchWithSuggestion reads and clears the box.
                searchInput.setText(suggestionAdapter.getKeyword(position));
                SuggestionResult.SuggestionInfo info = suggestionAdapter.getSuggestion(position);
                searchWithSuggestion(info);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //maybe the location change
        BDLocation location = com.prinomex.system.LocationHelper.getInstance(true).getLocation();
        // Refreshed on every resume so suggestion requests use the latest fix rather than the one
        // from when the screen first opened.
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @TextChange
    void onSearchTextChanged() {
        String searchKey = searchInput.getText().toString();
        // Empty text, including the setText("") in searchWithSuggestion, sends no request, so the
        // last suggestions stay in the adapter.
        if (searchKey.length() <= 0)
            return;
        /**
         * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
         */
        suggestionSearch.requestSuggestion(
                (new SuggestionSearchOption()).keyword(searchKey).location(currentLocation)
                        .city(com.prinomex.system.LocationHelper.getInstance(false).getCity()));
    }

    @Click
    public void searchButton() {
        // The first suggestion stands in for the whole list; with none, the search runs without a
        // city.
        if (suggestionAdapter.getCount() > 0) {
            searchWithSuggestion(suggestionAdapter.getSuggestion(0));
        } else {
            searchWithSuggestion(null);
        }
    }

    void searchWithSuggestion(SuggestionResult.SuggestionInfo suggestion) {
        // The keyword always comes from the box, not from the suggestion, so empty or
        // whitespace-only input gets a warning and nothing is launched.
        String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastMaster.makeText(this, R.string.tips_input_search_keyword, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        // Cleared before launching, so the box is empty when the user comes back to this screen.
        searchInput.setText("");
        if (suggestion == null) {
            // Both paths use radius 30000; a suggestion only adds its city to the list request.
            MatchListActivity_.intentBuilder(this).keyword(key).radius(30000).start(); //start match list load item list to choose
        } else {
            MatchListActivity_.intentBuilder(this).keyword(key).city(suggestion.city).radius(30000).start(); //start match list load item list to choose
        }
    }

    /**
     * 弹出填充家庭住址位置的提示框
     */
    private void showHomeAddressDialog() {
        // Shown when no home latitude is stored; the positive button opens the address screen for
        // the current user, and the negative one only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage("您尚未设置家庭位置，不知道该怎么给您指路哦！");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AddressSetActivity_.intentBuilder(TargetMapActivity.this).userId(UserUtil.getCurrentUserID()).start();
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void trackMapClick(int position) {
        // Positions 0 through 8 each log their own analytics event, and any other position logs
        // nothing. It is called only after a screen was launched, so taps stopped by the checks in
        // onItemClick are not counted.
        if (position == 0)
            MobclickAgent.onEvent(this, "event_target_click_maps_home");
        else if( position == 1 )
            MobclickAgent.onEvent(this, "event_target_click_maps_bus");
        else if( position == 2 )
            MobclickAgent.onEvent(this, "event_target_click_maps_subway");
        else if( position == 3 )
            MobclickAgent.onEvent(this, "event_target_click_maps_bank");
        else if( position == 4 )
            MobclickAgent.onEvent(this, "event_target_click_maps_supermarket");
        else if( position == 5 )
            MobclickAgent.onEvent(this, "event_target_click_maps_pharmacy");
        else if( position == 6 )
            MobclickAgent.onEvent(this, "event_target_click_maps_park");
        else if( position == 7 )
            MobclickAgent.onEvent(this, "event_target_click_maps_hospital");
        else if( position == 8 )
            MobclickAgent.onEvent(this, "event_target_click_maps_toilet");
    }

    public void onGetSuggestionResult(SuggestionResult res) {
        // Replaces the adapter's contents with every suggestion in the response, and the search
        // box's dropdown then shows that list.
        suggestionAdapter.setSuggestions(res.getAllSuggestions());

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Checks run in order: network, then location, then the per-position action; each failed
        // check shows a message and returns.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        BDLocation location = SBDLocation.getCacheLocation();
        // A missing fix, or one whose latitude plus longitude is under 10, counts as invalid: 0 +
        // 0 gives 0 and fails, while 30 + 120 gives 150 and passes.
        if (location == null || location.getLatitude() + location.getLongitude() < 10) {
            //location is null or invalid
            com.prinomex.system.LocationHelper.getInstance(true);
            CCXDialog ccxDialog = new CCXDialog(this, null, R.drawable.icon_text_known, getLocationPermissionTip(), true);
            ccxDialog.show();
            return;
        }

        if (position == 0) {
            // Home coordinates are stored as strings; an empty latitude or the text "0.0" means no
            // home is set, and the dialog is shown instead of a route.
            String latString = CCXUtil.getPara("HOME_POSITION_LAT", this);
            String longString = CCXUtil.getPara("HOME_POSITION_LONG", this);
            if (TextUtils.isEmpty(latString) || latString.equals("0.0")) {
                showHomeAddressDialog();
                return;
            }
            double latitude = Double.valueOf(latString);
            double longitude = Double.valueOf(longString);
            // The route screen gets the home point, the stored current city and a title built from
            // the go-home string.
            RoutePlanActivity_.intent(TargetMapActivity.this).latitude(Double.valueOf(latitude)).longitude(
                    Double.valueOf(longitude))
                    .city(CCXUtil.getPara("CURRENT_CITY", this)).title(
                            getString(R.string.target_function_go_home) + "路线").start();
        } else if (position == 1) {
            // Positions 1 and 2 use fixed keywords with radii 3000 and 5000; every other position
            // asks the adapter for its function name and uses 10000.
            MatchListActivity_.intentBuilder(this).keyword("公交站").radius(3000).start(); //start match list load item list to choose
        } else if (position == 2) {
            MatchListActivity_.intentBuilder(this).keyword("地铁站").radius(5000).start(); //start match list load item list to choose
        } else {
            MatchListActivity_.intentBuilder(this).keyword(functionAdapter.getFunctionName(position)).radius(10000).start(); //start match list load item list to choose
        }
        trackMapClick(position);
    }

    @Override
    public void clickRight(View view) {
        // The right action-bar button, given its icon in setupViews, opens the function guide
        // under the "Map" key.
        FunctionGuideManager_.getInstance_(this).toFunctionNews(this,"Map");
    }

    @Override
    protected void onDestroy() {
        // Null when setupViews never ran, since the client is created only there.
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        super.onDestroy();
    }

    public String getLocationPermissionTip() {
        // Picks one of three permission tips by checking the device's system type; the first
        // matching check wins, and a general settings path is the fallback.
        if (MIUIUtils.isMIUI()) {
            return "青禾无法获取您的位置。您需要在手机的“安全中心->授权管理”中允许青禾获取您的位置才可以正常使用地图功能哦。";
        } else if (CCXUtil.isEMUI()){
            return "青禾无法获取您的位置。您需要在手机的“手机管家->权限管理”中允许青禾获取您的位置才可以正常使用地图功能哦。";
        } else {
            return "青禾无法获取您的位置。您需要在手机的“系统设置->应用权限管理”中允许青禾获取您的位置才可以正常使用地图功能哦。";
        }
    }

}
