/*
 * Runs the home screen: a two-column function grid, the date, weather and air quality, and a menu
 * for settings, notices and registration. resetConfiguration does the one-time setup once views
 * are bound, restoring cached weather from stored values. A location event starts locateCity,
 * which sets currentCity either from the last location or by reverse geocoding, then calls
 * refreshWeatherIfStale. That calls requestWeather, and the EVENT_REQUEST_WEATHER_SUCCESS event
 * brings the result to showWeather, which refreshes the views and the cache. optionsMenu and
 * functionAdapter stay null until the menu or grid is created, so methods that touch them check
 * for null.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prinomex.old.AppConfig;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Weather;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.ConfigManager;
import com.prinomex.old.manager.ConfigManagerFactory;
import com.prinomex.old.manager.SettingManager;
import com.prinomex.old.manager.UserInfoManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.service.CCXService_;
import com.prinomex.old.system.HomeKeyEventBroadCastReceiver;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.ui.adapter.FunctionGridAdapter;
import com.prinomex.old.util.ActivityStatsUtil;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.UiThread;

public class TargetMainActivity
    extends BaseActivity
    implements AdapterView.OnItemClickListener, OnGetGeoCoderResultListener
{

    GridView gridView;

    private FunctionGridAdapter functionAdapter;
    ImageView weatherBg;
    TextView temperatureView;
    ScrollView scrollView;
    TextView dateView;
    TextView weatherView;
    TextView airView;
    SettingManager newsConfigManager;
    CCXRestErrorHandler errorHandler;
    UserInfoManager userInfoManager;
    boolean hasUnread;
    private HomeKeyEventBroadCastReceiver homeKeyReceiver;


    /**
     * 点击天气
     */
    public void toWeather(View target) {
        // getCityName prefers the saved LAST_LOCATION over the located CURRENT_CITY.
        Intent intent = new Intent(this, WeatherActivity_.class);
        intent.putExtra("city", getCityName());
        startActivity(intent);
    }

    private void startServiceAndMarkExit() {
        CommonUtils.saveValue(app, "APP_HAS_EXIT", ""); // 移除退出标识
        Intent intent = new Intent(getApplicationContext(), CCXService_.class);
        startService(intent);
    }

    /**
     * 根据给出的数据，填充空气质量。相应等级为
     * 0-50 优
     * 50-100 良
     * 100-150 轻度
     * 150-200 中度
     * 200-300 重度
     * >300 严重
     */
    private String getAirQualityLevel(int pm25) {
        // Each boundary goes to the higher level, e.g. 50 gives 空气良 and 300 gives 严重污染, while 120
        // gives 轻度污染 and any negative value gives 空气优.
        return pm25 < 50 ? "空气优" : pm25 < 100 ? "空气良" : pm25 < 150 ? "轻度污染" : pm25 < 200 ? "中度污染" : pm25 < 300 ? "重度污染" : "严重污染";
    }

    @UiThread
    public void showWeather(Weather weather) {
        // Only a response with error 0 and a weather text that is neither empty nor the literal
        // "null" is shown. A non-null response that fails this shows an error toast, and a null
        // one is ignored silently.
        if (weather != null && weather.error == 0 && !TextUtils.isEmpty(weather.weather) && !"null".equals(weather.weather)) {
            // A result tagged with another user's id is dropped without any toast.
            if (weather.userId == UserUtil.getUserId()) {
                String weatherStr;
                // The cached format is "temperature;weather". A null currentTem yields "null;..."
                // here, but the empty check below replaces it.
                weatherStr = weather.currentTem + ";" + weather.weather;
                if (TextUtils.isEmpty(weather.currentTem)) {
                    //有可能没有当前温度而region中却有温度数据
                    if (weather.temperature.contains("~")) {
                        // For a range such as "18~26" the part after "~" is taken, giving "26;"
                        // plus the weather text.
                        String[] temperatureStrList = weather.temperature.split("~");
                        weatherStr = temperatureStrList[1] + ";" + weather.weather;
                    } else {
                        weatherStr = weather.temperature + ";" + weather.weather;
                    }
                }
                weatherView.setText(weather.weather);
                // A missing pm25 counts as 0, which selects the background for clean air and the
                // 空气优 label.
                int pm25Value = 0;
                String pm25 = weather.pm25;
                if (!TextUtils.isEmpty(pm25)) {
                    pm25Value = Integer.valueOf(pm25);
                }

                weatherBg.setImageResource(Weather.getBgResByWeather(weather.weather, pm25Value));
                // Only the temperature part before the separator is displayed.
                temperatureView.setText(weatherStr.split(";")[0]);
                int air = 0;
                if (!TextUtils.isEmpty(weather.pm25)) {
                    air = Integer.valueOf(weather.pm25);
                }
                airView.setText(getAirQualityLevel(air));
                // WEATHER_T and WEATHER_A are read back by resetConfiguration and locateCity. The
                // hour stamp in WEATHER_TIME is compared for equality in refreshWeatherIfStale,
                // which limits requests to one per clock hour.
                CommonUtils.saveValue(this, "WEATHER_T", weatherStr);
                CommonUtils.saveValue(this, "WEATHER_A", air + "");
                CommonUtils.saveValue(this, "WEATHER_TIME", CommonUtils.getCurrentTime("yyyyMMddHH"));
            }
        } else if (weather != null) {
            ToastUtil.show(this, R.string.tips_get_weather_error, Toast.LENGTH_LONG);
        }
    }

    public void resetConfiguration() {
        setResult(Activity.RESULT_OK);

        // Clears the shared configuration and detaches any listener before the screen is rebuilt.
        ConfigManager configManager = ConfigManagerFactory.getInstance(this);
        configManager.clear();
        configManager.setListener((ConfigManager.Listener) null);

        // The app-type check ignores case, so "OLD" also matches.
        if (CommonUtils.getAppType().toLowerCase().equals("old")) {
            CommonUtils.saveValue(this, "OLD_USER_HAS_LOGINED", "yes");
        }

        userInfoManager.update(false, this);
        AppConfig.needRefresh = false;
        // gridView must already be bound here; the subclass calls this method only after looking
        // up all views.
        setupGrid();

        //时间
        dateView.setText(CommonUtils.getCurrentTime("MM月dd日"));
        String weatherString = CommonUtils.getValue("WEATHER_T", this);
        // The cache is used only if it holds the separator and no "null", e.g. "26;晴" shows 晴 and
        // 26. The background is picked with pm25 0, because WEATHER_A is applied separately.
        if (!TextUtils.isEmpty(weatherString) && !weatherString.contains("null") && weatherString.contains(";")) {
            weatherView.setText(weatherString.split(";")[1]);
            weatherBg.setImageResource(Weather.getBgResByWeather(weatherView.getText().toString(), 0));
            temperatureView.setText(weatherString.split(";")[0]);
        }
        weatherString = CommonUtils.getValue("WEATHER_A", this);
        if (!TextUtils.isEmpty(weatherString)) {
            // WEATHER_A is always written by showWeather as an integer string.
            int air = Integer.valueOf(weatherString);
            airView.setText(getAirQualityLevel(air));
        }

        // Runs on every call to resetConfiguration, so the exit flag is cleared and the service is
        // started each time.
        startServiceAndMarkExit();

        // Unregistered users get a prompt whose two buttons lead to separate listener classes,
        // each given this activity.
        if (!UserUtil.isRegistered()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips_title);
            builder.setMessage(R.string.tips_fill_user_info);
            builder.setPositiveButton(R.string.tips_got_it, new RegisterDialogOkListener(this));
            builder.setNegativeButton(R.string.tips_to_fill, new RegisterDialogCancelListener(this));
            builder.show();
        }
    }

    private void setupGrid() {
        // A new adapter replaces any earlier one on each setup, so badge state must be applied
        // again afterwards.
        functionAdapter = new FunctionGridAdapter(this, 0);
        gridView.setSelector(new ColorDrawable(0)); // 设置点击时的背景色透明
        // The two columns hold the six positions that onItemClick handles, 0 to 5.
        gridView.setNumColumns(2);
        gridView.setAdapter(functionAdapter);
        gridView.setOnItemClickListener(this);
        // The runnable is queued on the grid's message queue, so it runs later on the UI thread
        // rather than inside this call.
        gridView.post(new GridSetupRunnable(this));
    }

    private void refreshNewsBadge() {
        if (functionAdapter != null) {
            // The badge shows only when there is a user and that user has a non-empty news
            // message.
            functionAdapter.showNewsBadge(UserUtil.getUser() != null && !TextUtils.isEmpty(UserUtil.getUser().getNews_message()));
        }
    }

    @Override
    protected void initViews() {
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. The receiver and the event bus
        // registration are both undone in releaseResources.
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        eventBus.register(this);
    }

    public void onEvent(CCXEvent.IndexFragmentEvent event) {
        if (event == CCXEvent.IndexFragmentEvent.EVENT_GET_LOCATION_SUCCESS) {
            locateCity();
        }
    }

    @Override
    public void onBackPressed() {
        // The time is written only when no value is stored, so an earlier stored leave time is
        // never overwritten here.
        String lastLeaveTime = CommonUtils.getValue("LAST_LEAVE_TIME", this);
        if (TextUtils.isEmpty(lastLeaveTime)) {
            lastLeaveTime = System.currentTimeMillis() + "";
            CommonUtils.saveValue(this, "LAST_LEAVE_TIME", lastLeaveTime);
        }
        super.onBackPressed();
    }

    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_REQUEST_WEATHER_SUCCESS) {
            // The message object must be a Weather; showWeather then updates the views.
            showWeather((Weather) event.getMessage().obj);
        } else if (event == CCXEvent.GeneralEvent.EVENT_CLOSE_ALL_ACTIVITY) {
            CCXApplication.getInstance().exitApp();
            finish();
        } else if (event == CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED) {
            refreshNoticeIcon();
        } else if (event == CCXEvent.GeneralEvent.EVENT_REQUEST_WEATHER) {
            requestWeather();
        } else if (event == CCXEvent.GeneralEvent.EVENT_NEW_NOTICE) {
            refreshNewsBadge();
        }
    }

    /**
     * Stays null until a city is found. While the network is available, locateCity does nothing
     * once it is set.
     */
    private String currentCity;

    private void locateCity() {
        if (currentCity == null && CommonUtils.isNetworkAvailable(this)) {
            // A GeoCoder is created on every call, even when the city is taken straight from the
            // location.
            BDLocation location = HomeKeyManager.getInstance(false).getLastLocation();
            //定位百度逆地址编码找到城市，并获取天气
            GeoCoder geoCoder = GeoCoder.newInstance();
            if (!TextUtils.isEmpty(location.getCity())) {
                currentCity = location.getCity();
                CommonUtils.saveValue(this, "CURRENT_CITY", currentCity);
                refreshWeatherIfStale();
            } else {
                //获取城市数据
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
                geoCoder.setOnGetGeoCodeResultListener(this);
            }
        } else if (!CommonUtils.isNetworkAvailable(this)) {//无网络，就显示上次数据
            String weatherString = CommonUtils.getValue("WEATHER_T", this);
            if (!TextUtils.isEmpty(weatherString) && !weatherString.contains("null") && weatherString.contains(";")) {
                weatherView.setText(weatherString.split(";")[1]);
                weatherBg.setImageResource(Weather.getBgResByWeather(weatherView.getText().toString(), 0));
                temperatureView.setText(weatherString.split(";")[0]);
            }
        }
    }

    private String getCityName() {
        // Example: if LAST_LOCATION is empty and CURRENT_CITY holds a city, that city is returned.
        // If both are empty, the empty result makes refreshWeatherIfStale skip the request.
        String city = CommonUtils.getValue("LAST_LOCATION", this);
        String currentCity = CommonUtils.getValue("CURRENT_CITY", this);
        if (!TextUtils.isEmpty(city)) {
            return city;
        }
        return currentCity;
    }

    private void refreshWeatherIfStale() {
        if (CommonUtils.isNetworkConnected(this)) {
            String weatherTime = CommonUtils.getValue("WEATHER_TIME", this);
            // The data is stale when no hour stamp is stored or it differs from the current hour.
            // A city change within the same hour therefore does not trigger a new request.
            if (TextUtils.isEmpty(weatherTime) || !weatherTime.equals(CommonUtils.getCurrentTime("yyyyMMddHH"))) {
                if (!TextUtils.isEmpty(getCityName())) {
                    requestWeather();
                }
            }
        }
    }

    /**
     * The subclass runs this on a background thread. The result reaches showWeather through
     * EVENT_REQUEST_WEATHER_SUCCESS in onEvent.
     */
    void requestWeather() {
        Weather.requestWeather(getCityName(), UserUtil.getUserId());
    }

    @Override
    protected void onResume() {
        // These refreshes run before the base onResume. The menu ones have no effect until
        // onCreateOptionsMenu has stored the menu.
        removeRegisterMenuItem();
        refreshNoticeIcon();
        refreshWeatherIfStale();
        refreshNewsBadge();
        super.onResume();
    }

    @Override
    protected void releaseResources() {
        unregisterReceiver(homeKeyReceiver);
        eventBus.unregister(this);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
        // The missing detail is only logged and currentCity stays null, so a later location event
        // can try again.
        if (addressDetail == null) {
            logger.warn("............addressDetail is null");
        } else {
            String city = addressDetail.city;
            if (city != null) {
                CommonUtils.saveValue(this, "CURRENT_CITY", city);
                String weather = weatherView.getText().toString();
                if (!TextUtils.isEmpty(weather) && !weather.contains("null")) {    //有缓存，只要城市变化就刷新
                    // With weather already shown, getting the same city again does nothing. A new
                    // city still passes through the hour check in refreshWeatherIfStale.
                    if (!city.equals(currentCity)) {
                        currentCity = city;
                        refreshWeatherIfStale();
                    }
                } else {    //无缓存，只要获取到城市就刷新
                    currentCity = city;
                    refreshWeatherIfStale();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map as 0 news, 1 games, 2 maps, 3 review page, 4 notes, 5 tools. Any
        // other position does nothing.
        if (position == 1) {    //小游戏
            MobclickAgent.onEvent(this, "event_target_click_game");
            TargetGamesActivity_.createIntentBuilder(this).start();
        } else if (position == 5) {    //工具
            MobclickAgent.onEvent(this, "event_target_click_tools");
            ToolsOfTargetActivity_.getIntentBuilder(this).start();
        } else if (position == 3) {//“点评”网页链接
            MobclickAgent.onEvent(this, "event_target_click_dianping");
            WebBrowserActivity_.intentBuilder(this).url(AppConfig.getReviewUrl()).title("点评").start();
        } else if (position == 0) {//新闻
            MobclickAgent.onEvent(this, "event_target_click_news");
            if (newsConfigManager.isChannelConfigured()) {
                NewsActivity_.intentBuilder(this).start();
            } else {
                NewsActivity_.intentBuilder(this).haveUnreadNews(true).start();
                ChannelActivity_.intentBuilder(this).start();
            }
        } else if (position == 2) {
            MobclickAgent.onEvent(this, "event_target_click_maps");
            TargetMapActivity_.createIntentBuilder(this).start();
        } else if (position == 4) {    //笔记
            MobclickAgent.onEvent(this, "event_target_click_healthy_record");
            TargetNoteActivity_.getIntentBuilder(this).start();
        }
    }

    private void removeRegisterMenuItem() {
        // The register entry is removed only when the menu exists, the user is registered and the
        // item is still present.
        if (optionsMenu != null && UserUtil.isRegistered() && optionsMenu.findItem(R.id.menu_go_to_register) != null) {
            optionsMenu.removeItem(R.id.menu_go_to_register);
        }
    }

    /**
     * Null until onCreateOptionsMenu runs.
     */
    private Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        optionsMenu = menu;
        removeRegisterMenuItem();
        refreshNoticeIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @UiThread
    void refreshNoticeIcon() {
        // The flag is stored per user under the user id plus "HAVE_A_NEW_NOTICE", and any
        // non-empty value counts as a new notice. With no user the flag is false.
        boolean hasNewNotice = !TextUtils.isEmpty(UserUtil.getUser() != null ? CommonUtils.getValue(UserUtil.getUserId() + "HAVE_A_NEW_NOTICE", this) : "");
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.menu_item_notice);
            if (item != null) {
                item.setIcon(hasNewNotice ? R.drawable.action_new_sysmsg : R.drawable.action_sysmsg);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_setting:
                Intent intent = new Intent(this, SettingActivity_.class);
                startActivity(intent);
                break;

            case R.id.menu_item_notice:
                NoticesActivity_.createIntentBuilder(this).start();
                break;
            // Registered users open the monitor screen, and unregistered users open the screen for
            // filling in their info.
            case R.id.menu_go_to_register:
                if (UserUtil.isRegistered()) {
                    if (!UserUtil.isRegistered() && !CommonUtils.getAppType().toLowerCase().equals("old")) {
                        //你还未填写用户信息，无法进入监护控制
                        ToastUtil.show(this, R.string.tips_fill_user_info, Toast.LENGTH_LONG);
                        break;
                    } else {
                        MyMonitorActivity_.createIntentBuilder(this).start();
                        break;
                    }
                } else {
                    //去注册
                    MyInfoActivity_.createIntentBuilder(this).start();
                    break;
                }

        }
        // Every item, handled or not, still goes on to the base handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stats are recorded only after the base onStop has completed.
        ActivityStatsUtil.onActivityStop(this);
    }

}
