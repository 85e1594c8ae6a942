/*
 * Runs the main map screen: a map view with a calendar curtain layered over it, a function
 * fragment in the target area, and action-bar items that show the current target, the chosen time
 * and a notice badge. Startup runs once the layout is bound: initContent records the login flag,
 * runs the data check, prompts when user info is incomplete, and posts a target-change event for
 * any targetId passed in the intent. It then calls finishStartup and loadMap. After that,
 * event-bus callbacks (onEvent) keep the action bar and curtain in step with app state. Most
 * handlers read optionsMenu, so they need the options menu to have been created first. Pressing
 * back while an urgent target is set asks for confirmation instead of leaving.
 */
package com.prinomex.old.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.prinomex.old.AppConfig;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.dao.Target;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UserDataManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.service.CCXService_;
import com.prinomex.old.system.HomeKeyEventBroadCastReceiver;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.ui.custom.CurtainView;
import com.prinomex.old.ui.fragment.FunctionFragment_;
import com.prinomex.old.ui.fragment.MapFragment;
import com.prinomex.old.ui.provider.MoreActionProvider;
import com.prinomex.old.ui.provider.TargetActionProvider;
import com.prinomex.old.ui.provider.TimeActionProvider;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

import org.androidannotations.annotations.UiThread;

public class MainActivity extends BaseActivity implements
        BaiduMap.OnMapStatusChangeListener {
    UserMethod userMethod;
    CCXRestErrorHandler restErrorHandler;
    RelativeLayout rootLayout;
    MapView mapView;
    ImageView refreshButton;
    ImageView registerButton;
    private Menu optionsMenu;
    UserDataManager dataManager;
    /**
     * Only receives lifecycle calls forwarded from here: attach in initMap, then resume, pause and
     * destroy from the matching activity callbacks.
     */
    MapFragment mapFragment;
    CurtainView curtainView;
    /**
     * Timing base for the debug logs; recordStartTime, loadMap and the end of initContent each
     * reset it.
     */
    long startTime;
    private HomeKeyEventBroadCastReceiver homeKeyReceiver;
    /**
     * Cached lazily from the action-bar menu item and released in onDestroy; updateActionItems
     * re-reads it on every call.
     */
    private TargetActionProvider targetActionProvider;

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so the exit marker is cleared and the service
        // is started again each time the screen returns.
        startBackgroundService();
        // Only ever hides the button here; initContent is what shows it while user info is still
        // incomplete.
        if(UserUtil.isInfoComplete()){
            registerButton.setVisibility(View.GONE);
        }

        updateNoticeIcon();

        mapFragment.resume();


        super.onResume();
    }

    private void startBackgroundService() {
        //重置app退出标记
        CommonUtils.saveString(app, "APP_HAS_EXIT", "");
        Intent serviceIntent = new Intent(getApplicationContext(), CCXService_.class);
        // Calling startService on a service that is already running only delivers another start
        // request to it.
        getApplicationContext().startService(serviceIntent);
    }

    /**
     * Bound to the refresh button; the location refresh itself is done by whichever subscribers
     * handle the posted event.
     */
    public void resetConfiguration() {

        HomeKeyManager.getInstance(true);
        EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_REFRESH_LOCATION);
    }

    public void openMyInfo() {
        MyInfoActivity_.intent(this).start();
    }

    @Override
    protected void onDestroy() {

        mapFragment.destroy();
        if (targetActionProvider != null) {
            targetActionProvider.release();
        }

        super.onDestroy();
    }

    /**
     * The attribute may be null, an empty value or a long id, and only a non-zero id counts. For
     * example, 42L gives true, while null, "" and 0L all give false.
     */
    private boolean hasUrgentTarget() {

        Object currentUrgent = CCXApplication.getInstance().getAttribute("currentUrgentTarget");
        // An empty string form is treated the same as no attribute, so the cast below only ever
        // sees a non-empty value.
        if (currentUrgent != null && TextUtils.isEmpty(currentUrgent.toString())) {
            currentUrgent = null;
        }
        long urgentTargetId = currentUrgent == null ? 0 : (long) currentUrgent;

        return urgentTargetId != 0;
    }

    @Override
    protected void onPause() {

        mapFragment.pause();
        super.onPause();
    }

    protected void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Puts the map at child index 0 so it sits beneath the other children, stretched to fill the
     * space above R.id.target. The curtain goes in at index 1 on top of it. The map fragment is
     * attached last, once the map view exists.
     */
    @UiThread
    protected void initMap() {
        mapView = new MapView(this);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RelativeLayout.ABOVE, R.id.target);
        mapView.setClickable(true);
        // This listener is what lets onMapStatusChangeStart collapse the calendar whenever the map
        // starts moving.
        mapView.getMap().setOnMapStatusChangeListener(this);
        rootLayout.addView(mapView, 0, layoutParam);

        // 日历菜单
        curtainView = new CurtainView(this);
        // 内容view
        View content = LayoutInflater.from(this).inflate(R.layout.calendar_main, null);
        curtainView.setView(content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(curtainView, 1, layoutParams);
        mapFragment.attach(mapView, progressBar);
    }


    /**
     * Runs after views are bound, so registerButton is set. The order matters: the dialogs and the
     * event are issued first, then AppConfig.isStarting is cleared, and only then do finishStartup
     * and loadMap run.
     */
    public void initContent() {
        if (CommonUtils.getAppType().toLowerCase().equals("old")) {
            CommonUtils.saveString(MainActivity.this, "OLD_USER_HAS_LOGINED", "yes");
        }
        // 检查获取
        dataManager.check(false, MainActivity.this);
        // Hidden by default and shown again just below only when the info is incomplete, so a
        // repeated call leaves the correct state.
        registerButton.setVisibility(View.GONE);

        if (!UserUtil.isInfoComplete()) {
            registerButton.setVisibility(View.VISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.tips_title).setMessage(R.string.tips_fill_user_info)
                    .setPositiveButton(R.string.tips_got_it, new NotFillInfoOkListener(this))
                    .setNegativeButton(R.string.tips_to_fill, new NotFillInfoFillListener(this));
            builder.show();
        }

        // 获得需要打开的登记
        long targetId = this.getIntent().getLongExtra("targetId", -1);
        // -1 is the default used when no extra is present, so any id from 0 upward is looked up.
        // If load finds no row, the event carries null and onEvent treats it as "no target".
        if (targetId > -1) {
            // 激活event bus并携带当前登记
            Target t = CCXApplication.getInstance().getDaoSession().getTargetDao().load(targetId);

            // The event is an enum constant, so setMessage replaces the message on the single
            // shared instance that every subscriber reads.
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_CURRENT_TARGET_CHANGE;
            Message m = Message.obtain();
            m.obj = t;
            event.setMessage(m);

            EventBus.getDefault().post(event);
        }
        AppConfig.isStarting = false;
        finishStartup();
        loadMap();
        // Logs the time since the last reset of startTime, then restarts it for later
        // measurements.
        AppLog.debug("main " + (System.currentTimeMillis() - startTime) + "ms");
        startTime = System.currentTimeMillis();
    }

    /**
     * Logs the startup duration before the fragment swap is requested.
     */
    protected void finishStartup() {
        AppLog.debug("main " + (System.currentTimeMillis() - startTime) + "ms");
        showFunctionFragment();
    }

    /**
     * Times only initMap, starting from a fresh startTime.
     */
    protected void loadMap() {
        startTime = System.currentTimeMillis();
        initMap();
        AppLog.debug("loadmap " + (System.currentTimeMillis() - startTime) + "ms");
    }

    @UiThread
    protected void showFunctionFragment() {
        // Skips the swap when the activity is no longer active. commitAllowingStateLoss avoids the
        // IllegalStateException a plain commit throws once state has been saved.
        if (CommonUtils.isActivityActive(this)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            Fragment fragment = new FunctionFragment_();
            transaction.replace(R.id.target, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initViews() {
        //注册系统广播监听Home键
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the Home key is pressed. releaseResources
        // undoes both this registration and the event-bus registration, so the two methods must
        // stay paired.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        EventDispatcher.register(this);
    }

    @Override
    protected void releaseResources() {
        unregisterReceiver(homeKeyReceiver);
        EventDispatcher.unregister(this);
    }

    /**
     * Handles each GeneralEvent posted on the bus; constants without a case are ignored.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        switch (event) {
            case EVENT_CURRENT_TARGET_CHANGE:
                boolean hasTarget = false;
                // A null obj means the current target was cleared or not found, so the target icon
                // is reset and the time item is hidden.
                if (event.getMessage().obj != null) {
                    hasTarget = true;
                }
                updateActionItems(hasTarget);
                break;
            case EVENT_CURRENT_TIME_CHANGE:
                // obj must be a String for this event. After the chosen time is shown, the curtain
                // is toggled to close the calendar.
                String timeString = (String) event.getMessage().obj;
                setCurrentTime(timeString);
                curtainView.toggle();
                break;
            case EVENT_ALL_TARGET_POSITION:
                // Resets the time item to today in yyyy-MM-dd form, rebuilds the calendar and
                // hides the target-specific items.
                setCurrentTime(CommonUtils.formatCurrentTime("yyyy-MM-dd"));
                curtainView.refreshCalendar(this);
                updateActionItems(false);
                // 日历窗口展开时关闭
                if (curtainView.expanded) {
                    curtainView.toggle();
                }
                break;
            case EVENT_ON_CLICK_TIME_WIDGET:
                curtainView.toggle();
                break;
            case EVENT_CLOSE_ALL_ACTIVITY:
                // Asks the application to exit before finishing this activity.
                CCXApplication.getInstance().exitApp();
                finish();
                break;
            case EVENT_NOTICE_TAG_CHANGED:
                updateNoticeIcon();
                break;
            case EVENT_OPEN_TARGET_MENU:
                // Opens the target menu by calling the provider's click handler with no view.
                getTargetActionProvider().onClick(null);
                break;
            case Event_ATTENTION_OLD_SUCCESS:
                showAttentionSuccessDialog();
                break;
            default:
                break;
        }
    }

    private void showAttentionSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        String message = getString(R.string.tips_attention_target_success);
        builder.setTitle(R.string.tips_title).setMessage(message)
                .setPositiveButton(R.string.look, new AttentionSuccessLookListener(this))
                .setNegativeButton(R.string.cancel, new AttentionSuccessCancelListener(this));
        builder.show();
    }


    /**
     * In urgent-request mode the refresh button and the time item are hidden, and closing the mode
     * restores them. optionsMenu must already exist when these events arrive.
     */
    public void onEvent(CCXEvent.IndexFragmentEvent event) {
        switch (event) {
            case EVENT_URGENT_REQUEST_OPEN:
                refreshButton.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.aciton_time)
                        .setVisible(false);
                break;
            case EVENT_URGENT_REQUEST_CLOSE:
                refreshButton.setVisibility(View.VISIBLE);
                optionsMenu.findItem(R.id.aciton_time)
                        .setVisible(true);
                break;
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        AppLog.debug("  onMenuOpened   ");
        // Uses reflection to make icons visible in the action bar's overflow menu, and only when
        // the menu class is MenuBuilder. Any reflection failure is caught, and the menu still
        // opens through super.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept for later updates; updateActionItems, setCurrentTime and the urgent-mode handlers
        // all read this field without a null check.
        optionsMenu = menu;
        updateNoticeIcon();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads a per-user preference keyed by the user id followed by HAVE_A_NEW_NOTICE; user 7 uses
     * "7HAVE_A_NEW_NOTICE". Any non-empty value switches on the "new" icon. With no user, the flag
     * stays empty and the plain icon is used.
     */
    @UiThread
    void updateNoticeIcon() {
        String flag = "";
        if (UserUtil.getUser() != null) {
            flag = CommonUtils.getString(UserUtil.getUserId()
                            + "HAVE_A_NEW_NOTICE",
                    this);
        }
        boolean hasNoticeFlag = !TextUtils.isEmpty(flag);

        // Skipped while the menu has not been created yet, as on the first onResume;
        // onCreateOptionsMenu calls this again once the menu exists.
        if (optionsMenu != null) {
            MenuItem moreActionItem = optionsMenu.findItem(R.id.action_more);
            if (moreActionItem != null) {
                MoreActionProvider provider =
                        (MoreActionProvider) MenuItemCompat
                                .getActionProvider(moreActionItem);
                int resId = hasNoticeFlag ? R.drawable.actionbar_more_icon_new
                        : R.drawable.actionbar_more_icon;
                provider.setIconResource(resId);
            }
        }
    }

    /**
     * With no target, clears the provider's icon and hides the time item. With a target, it only
     * shows the time item and leaves the icon as it is.
     */
    private void updateActionItems(boolean hasTarget) {

        MenuItem targetActionItem = optionsMenu.findItem(R.id.action_user);
        MenuItem timeActionItem = optionsMenu.findItem(R.id.aciton_time);

        targetActionProvider =
                (TargetActionProvider) MenuItemCompat
                        .getActionProvider(targetActionItem);

        if (!hasTarget) {
            targetActionProvider.updateIcon(null);
            timeActionItem.setVisible(false);
        } else {

            timeActionItem.setVisible(true);
        }
    }

    /**
     * Looks up the provider on first use only; after that, the cached instance is returned.
     */
    public TargetActionProvider getTargetActionProvider() {
        if (targetActionProvider == null) {
            MenuItem targetActionItem = optionsMenu.findItem(R.id.action_user);

            MenuItem timeActionItem = optionsMenu.findItem(R.id.aciton_time);
            targetActionProvider =
                    (TargetActionProvider) MenuItemCompat
                            .getActionProvider(targetActionItem);
        }

        return targetActionProvider;
    }

    /**
     * Passes the text straight to the time item's provider; the menu must exist.
     */
    private void setCurrentTime(String timeString) {
        MenuItem timeActionItem = optionsMenu.findItem(R.id.aciton_time);

        TimeActionProvider timeActionProvider = (TimeActionProvider) MenuItemCompat.getActionProvider(timeActionItem);
        timeActionProvider.setTimeText(timeString);
    }

    @Override
    public void onBackPressed() {
        // With an urgent target, back only shows a confirmation dialog, and its listeners decide
        // what happens next. Otherwise the activity is left immediately.
        if (hasUrgentTarget()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setTitle(R.string.tips_title).setMessage(R.string.tips_urgent_close_confirm_on_back)
                    .setPositiveButton(android.R.string.yes, new UrgentCloseConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, new UrgentCloseCancelListener(this));
            builder.show();
        } else {
            leaveActivity();
            super.onBackPressed();
        }
    }

    /**
     * LAST_LEAVE_TIME is written only when no value is stored yet, so the earliest leave time is
     * kept. The manager is released before finishing.
     */
    final void leaveActivity() {
        if (TextUtils.isEmpty(CommonUtils.getString("LAST_LEAVE_TIME", this))) {
            CommonUtils.saveString(this, "LAST_LEAVE_TIME", System.currentTimeMillis() + "");
        }
        // 释放资源
        HomeKeyManager.getInstance(false).release();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.debug("  onKeyDown   ");
        boolean result = true;
        // 只拦截menu按钮的响应,其它全部调用默认的
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Simulates a click on the "more" item's action view. The key is reported as handled
            // even when the menu does not exist yet.
            if (optionsMenu != null) {
                ((SupportMenuItem) optionsMenu
                        .findItem(R.id.action_more)).getActionView()
                        .performClick();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {

    }

    /**
     * 地图移动关闭日历窗口
     *
     * @see BaiduMap.OnMapStatusChangeListener#onMapStatusChangeStart(MapStatus)
     */
    @Override
    @UiThread
    public void onMapStatusChangeStart(MapStatus arg0) {
        if (curtainView.expanded) {
            curtainView.toggle();
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {

    }

}
