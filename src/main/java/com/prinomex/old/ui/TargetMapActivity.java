/*
 * Lets the user search for places near their position and open place lists or a route home from a
 * grid of preset functions. Once the views are bound, initUi wires the adapters and starts a Baidu
 * SuggestionSearch biased to the current location. It also loads extra grid keywords from the
 * server, which onKeywordsLoaded feeds into functionAdapter. Each text change asks for
 * suggestions, and onGetSuggestionResult refills the drop-down. Picking a suggestion or pressing
 * the search button goes through startSearch into MatchListActivity_. suggestionSearch is shared
 * state that initUi creates and onDestroy releases.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.SBDLocation;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.ui.adapter.FunctionAdapter;
import com.prinomex.old.ui.adapter.SuggestionAdapter;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

/**
 * 地图导航界面，此界面包括一个搜索框，一个为您查找按钮，以及一个
 * 功能型按钮的网格列表。
 */
@SuppressLint("InflateParams")
public class TargetMapActivity extends BaseActivity
    implements OnGetSuggestionResultListener {


    /**
     * Search box whose text is both the suggestion query and the keyword that startSearch reads.
     */
    AutoCompleteTextView searchInput;

    GridView functionGrid;

    FButton searchButton;

    // 搜索推荐功能需要用到的变量
    SuggestionAdapter suggestionAdapter;
    /**
     * Spinner shown while a suggestion request is pending and hidden again in
     * onGetSuggestionResult.
     */
    ProgressBar searchProgress;

    // 功能性按钮列表
    FunctionAdapter functionAdapter;

    /**
     * REST client for the keyword request; initUi gives it restErrorHandler, and loadKeywords
     * points its root URL at the keyword endpoint before each call.
     */
    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    // 当前位置，用于搜索建议
    private LatLng currentLatLng;

    /**
     * 初始化界面的内容.
     */
    protected void initUi() {
        // 显示回退按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.target_function_map);
        // 设置RestService的错误处理对象
        userMethod.setRestErrorHandler(restErrorHandler);
        // 显示功能列表
        functionGrid.setAdapter(functionAdapter);
        functionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 搜索推荐功能需要用到的内容初始化
        searchInput.setAdapter(suggestionAdapter);
        // initUi can run again when the content view is replaced, so an earlier SuggestionSearch
        // is destroyed before a new one takes its place.
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        // The position is read once here, and every later suggestion request reuses this LatLng.
        BDLocation currentLocation = HomeKeyManager.getInstance(true).getLocation();
        currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // 从服务器端加载功能推荐关键词
        progressBar.show();
        // The dialog shown just above is cancelled in onKeywordsLoaded whatever the outcome.
        loadKeywords();
    }

    /**
     * 搜索建议下拉列表的列表项点击响应函数。
     * @param position 点击项在列表中的位置
     */
    void cm_search_contentItemClicked(int position) {
        // 友盟日志
        MobclickAgent.onEvent(this, "event_target_use_map_search");
        // 自动填充，因为是可输入文本的，所以不设置可能会有问题
        searchInput.setText(suggestionAdapter.getSuggestionText(position));
        // 开始搜索
        startSearch(suggestionAdapter.getSuggestion(position));
    }

    /**
     * 搜索框文本内容变化时候的附加文本变化响应方法，作用：
     * 将用户输入的内容即时反馈到百度地图的搜索推荐功能
     */
    void cm_search_contentTextChanged() {
        String key = searchInput.getText().toString();
        // An empty box sends no request and leaves searchProgress as it was; every non-empty edit
        // sends a new request, and results are applied in the order they arrive.
        if (key.length() > 0) {
            // 开动等待进度条
            searchProgress.setVisibility(View.VISIBLE);
            // Results are biased around currentLatLng and restricted to the city that
            // HomeKeyManager reports.
            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(key).location(currentLatLng)
                    .city(HomeKeyManager.getInstance(false).getCity()));
        }
    }

    /**
     * 从服务器端获取功能推荐关键词，加载完成后通过onKeywordsLoaded回调函数响应请求。
     *
     * @see org.androidannotations.annotations.Background
     */
    void loadKeywords() {
        // 从网络加载功能列表（地图导航模块）
        userMethod.setRootUrl(UrlManager.getUrl("Get_map_keywords"));
        // This is a blocking call, so loadKeywords must not run on the main thread;
        // TargetMapActivity_ overrides it to run on a background executor.
        Response<List<Map<String, Object>>> response = userMethod.getKeyword();
        onKeywordsLoaded(response);
    }

    /**
     * 当用户未设置家庭位置的时候提示用户先到个人设置页面进行个人信息设置。
     */
    private void showHomeNotSetDialog() {
        // The positive button opens BodyConditionActivity_; the negative button only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage("您尚未设置家庭位置，不知道该怎么给您指路哦！");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BodyConditionActivity_.createIntentBuilder(TargetMapActivity.this).start();
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // 百度搜索建议服务
    private SuggestionSearch suggestionSearch = null;

    /**
     * 百度地图搜索建议结果的回调函数。
     * @param suggestionResult 搜索推荐结果
     * @see com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // 关闭等待进度条
        searchProgress.setVisibility(View.GONE);
        // 更新搜索适配器
        suggestionAdapter.setSuggestions(suggestionResult.getAllSuggestions());

    }

    /**
     * 按关键词进行搜索，这个函数由搜索按钮和suggestionAdapter的列表项点击
     * 事件共同调用。
     *
     * @param suggestionInfo 选中的搜索建议，可为空
     */
    void startSearch(SuggestionResult.SuggestionInfo suggestionInfo) {
        // The keyword is the trimmed box text, not the suggestion's own key, so callers must set
        // the text first; input of only whitespace counts as empty and shows the toast.
        String wd = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(wd)) {
            // 关键词不能为空
            ToastUtil.show(this, R.string.tips_input_search_keyword,
                    Toast.LENGTH_LONG);
            return;
        } else {
            // Clearing the box fires the text watcher with an empty key, which sends no suggestion
            // request.
            searchInput.setText("");
        }
        // Without a suggestion the search has no city limit; both branches use range 6000.
        if (suggestionInfo == null) {
            MatchListActivity_.createIntentBuilder(this).keyword(wd)
                    .range(6000).start();
        } else {
            // 限制在用户所在城市的范围进行搜索，有利于提高精度
            MatchListActivity_.createIntentBuilder(this).keyword(wd)
                    .city(suggestionInfo.city).range(6000).start();
        }
    }

    /**
     * 搜索按钮的点击响应函数：有搜索建议时使用第一条建议进行搜索，
     * 否则直接按输入的关键词搜索。
     */
    public void resetConfiguration() {
        // Uses the first entry of whatever list the adapter currently holds, so that entry's city
        // limits the search; with no entries the search runs without a city.
        if (suggestionAdapter.getCount() > 0) {
            startSearch(suggestionAdapter.getSuggestion(0));
        } else {
            startSearch((SuggestionResult.SuggestionInfo)null);
        }
    }

    /**
     * Grid控件中功能项的点击响应函数
     * @param position 点击项在列表中的位置
     */
    public void functionGridItemClicked(int position) {
        // 检测网络
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, R.string.tips_no_network,
                    Toast.LENGTH_LONG);
            return;
        }
        // 如果当前位置还没有获取到，这个变量默认为空
        if (SBDLocation.getCacheLocation() == null) {
            // Without a cached fix no function runs; getInstance(true) below is called only for
            // its effect, and its return value is dropped.
            ToastUtil.show(this, R.string.tips_no_current_position,
                    Toast.LENGTH_LONG);
            // 尝试重新定位
            HomeKeyManager.getInstance(true);
            return;
        }
        // Positions 0 and 1 are fixed functions; any other position takes its keyword and range
        // from functionAdapter's entry at that position.
        if (position == 0) {
            // 返回家
            String h_lat = CommonUtils.getPreference("HOME_POSITION_LAT", this);
            String h_lon = CommonUtils.getPreference("HOME_POSITION_LONG", this);
            // A latitude of "0.0" is treated as unset, like an empty one; the longitude is not
            // checked, and both strings are parsed with Double.valueOf.
            if (TextUtils.isEmpty(h_lat) || h_lat.equals("0.0")) {
                showHomeNotSetDialog();
                return;
            }
            // 家庭位置坐标
            double lat = Double.valueOf(h_lat);
            double lon = Double.valueOf(h_lon);
            //进入导航活动界面进行路线规划
            RoutePlanActivity_.createIntentBuilder(this).latitude(lat).longitude(lon)
                    .city(CommonUtils.getPreference("CURRENT_CITY", this))
                    .title(getString(R.string.target_function_go_home) + "路线").start();
        } else if (position == 1) {
            // 返回最近的公交车站
            MatchListActivity_.createIntentBuilder(this).keyword("公交站")
                    .range(3000).start();
        } else {
            // 从功能列表中获得这个功能按钮的描述信息
            Map<String, Object> desc = functionAdapter.getFunction(position);
            // Range is cast to Double and truncated, e.g. 1500.0 becomes range 1500; an entry with
            // no Keyword or with a Range that is not a Double throws here.
            MatchListActivity_.createIntentBuilder(this).keyword(desc.get("Keyword").toString())
                    .range(((Double) desc.get("Range")).intValue()).start();
        }
        // 使用友盟进行日志记录，以便于统计用户行为
        logFunctionClick(position);
    }

    /**
     * 日志记录封装函数，使用友盟统计用户行为。
     * @param position 用户点击功能按钮的位置坐标。
     */
    private void logFunctionClick(int position) {
        // Positions 0 to 7 each map to one event id, and any higher position logs nothing; the
        // caller logs only after a function has started, so refused clicks are never counted.
        if (position == 0) {
            MobclickAgent.onEvent(this, "event_target_click_maps_home");
        } else if (position == 1) {
            MobclickAgent.onEvent(this, "event_target_click_maps_bus");
        } else if (position == 2) {
            MobclickAgent.onEvent(this, "event_target_click_maps_bank");
        } else if (position == 3) {
            MobclickAgent.onEvent(this, "event_target_click_maps_supermarket");
        } else if (position == 4) {
            MobclickAgent.onEvent(this, "event_target_click_maps_pharmacy");
        } else if (position == 5) {
            MobclickAgent.onEvent(this, "event_target_click_maps_park");
        } else if (position == 6) {
            MobclickAgent.onEvent(this, "event_target_click_maps_hospital");
        } else if (position == 7) {
            MobclickAgent.onEvent(this, "event_target_click_maps_toilet");
        }
    }

    /**
     * 服务器端发送的功能推荐关键词已经加载完成。
     *
     * 响应失败或数据为空时不更新功能列表。
     *
     * @param response 服务器端数据响应对象。
     * @see org.androidannotations.annotations.UiThread
     */
    @UiThread
    public void onKeywordsLoaded(Response<List<Map<String, Object>>> response) {
        // Cancelled before the checks so the dialog also closes on failure.
        progressBar.cancel();
        // Code 0 is the only success; a null, failed or empty response leaves the grid with
        // whatever functionAdapter already held.
        if (response == null || response.Code != 0 || response.Data == null
                || response.Data.isEmpty()) {
            // 加载失败
            return;
        }
        functionAdapter.setFunctions(response.Data);
    }

    /**
     * 菜单项的响应函数，处理回退按钮。
     * @param item 点击的菜单项
     * @return 此菜单事件是否需要继续进行分发
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the item is still passed to the superclass, and the
        // superclass's result is returned.
        switch (item.getItemId()) {
            case android.R.id.home :
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the SuggestionSearch made in initUi before the activity's own teardown; the
        // field stays null if initUi never ran.
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        super.onDestroy();
    }
}
