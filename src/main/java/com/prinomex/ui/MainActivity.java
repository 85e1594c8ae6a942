/*
 * Runs the main screen: a map added at runtime beneath a pull-down curtain, a function fragment,
 * and a custom action bar with more, target and date buttons. After the views are bound,
 * initAfterViews saves user parameters, re-logs in, builds the action bar, may show a fill-info
 * dialog and posts a target change when the intent carries a targetId. It then schedules the
 * fragment load and map creation as delayed background tasks that hop back to the UI thread.
 * EventBus events drive the action bar and curtain afterward, and lifecycle callbacks forward
 * resume, pause and destroy to lifecycleHelper.
 */
package com.prinomex.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.Target;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.HWTokenManager;
import com.prinomex.manager.ReLoginManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.VersionManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.service.CCXService_;
import com.prinomex.system.HomeKeyEventBroadCastReceiver;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.ui.fragment.FunctionFragment_;
import com.prinomex.ui.fragment.TrackMapFragment;
import com.prinomex.ui.provider.MoreActionProvider;
import com.prinomex.ui.provider.TargetActionProvider;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener {

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Bean
    VersionManager versionManager;
    @ViewById
    FrameLayout mainContainer;
    @Bean
    HWTokenManager tokenManager;
    /**
     * Receives the MapView in initMap and is then resumed, paused and destroyed in step with this
     * activity's own lifecycle callbacks.
     */
    @Bean
    TrackMapFragment lifecycleHelper;
    @ViewById
    ImageView refreshButton;
    @ViewById
    ImageView registerButton;
    /**
     * Created in initMap rather than inflated, so it stays null until the delayed map load has run
     * on the UI thread.
     */
    MapView mapView;
    /**
     * Also created in initMap; clickRight guards it against null, since a tap can arrive before
     * the map load runs.
     */
    CurtainView curtainView;
    /**
     * Timing mark: set at injection, logged and reset in initAfterViews, then read by
     * scheduleFragmentLoad and reset again by loadMapInBackground, so each log line measures from
     * the previous reset.
     */
    long startTime;
    private HomeKeyEventBroadCastReceiver homeKeyReceiver;
    private Button rightButton;
    private ImageView moreButton;
    private ImageView targetButton;
    private TargetActionProvider targetActionProvider;
    private MoreActionProvider moreActionProvider;

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to this screen clears the exit flag and restarts the
        // service each time.
        startCoreService();
        refreshNoticeIcon();
        // The register shortcut is shown only while the user's profile is incomplete, and this is
        // re-checked on each resume so it hides once ChildInfoActivity fills it in.
        if (UserUtil.theUserInfoIsFilled()) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.VISIBLE);
        }
        // Forwarded before super.onResume so the map resumes together with the activity.
        lifecycleHelper.resume();
        super.onResume();
    }

    private void startCoreService() {
        // Stores an empty string under APP_HAS_EXIT before starting the service, so a flag left by
        // an earlier exit does not persist into this session.
        CCXUtil.savePara(app, "APP_HAS_EXIT", "");
        // A SecurityException from startService is only printed, so the screen still opens if the
        // service cannot start.
        try {
            Intent startService = new Intent(getApplicationContext(), CCXService_.class);
            getApplicationContext().startService(startService);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Click
    public void refreshClick() {
        // 主动刷新按钮
        LocationHelper.getInstance(true);
        // The refresh is broadcast as an event rather than called directly; any registered
        // subscriber for EVENT_REFRESH_LOCATION performs the reload.
        de.greenrobot.event.EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_REFRESH_LOCATION);
    }

    @Click
    public void openChildInfo() {
        ChildInfoActivity_.createIntentBuilder(this).start();
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.destroyMap();
        super.onDestroy();
    }

    private boolean hasUrgentTarget() {
        Object object = CCXApplication.getInstance().getValue("currentUrgentTarget");
        // An empty string in the application store counts as no urgent target, the same as null.
        if (object != null && TextUtils.isEmpty(object.toString())) {
            object = null;
        }
        // Null becomes 0, and any non-zero id means an urgent target is active; onBackPressed's
        // confirm button writes 0L here to clear it.
        long urgentID = object == null ? 0 : (Long) object;
        return urgentID != 0;
    }

    @Override
    protected void onPause() {
        lifecycleHelper.pause();
        super.onPause();
    }

    @AfterInject
    protected void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    @UiThread
    protected void initMap() {
        // The map is built in code and inserted at index 0 so it sits below every other child of
        // mainContainer.
        mapView = new MapView(this);
        FrameLayout.LayoutParams mapLayoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mapView.setClickable(true);
        // Listening to map status lets a pan or zoom close the curtain through
        // onMapStatusChangeStart.
        mapView.getMap().setOnMapStatusChangeListener(this);
        mainContainer.addView(mapView, 0, mapLayoutParam);
        curtainView = new CurtainView(this);
        curtainView.setView(
                LayoutInflater.from(this).inflate(R.layout.calendar_main, null));
        FrameLayout.LayoutParams curtainLayoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 1 places the curtain directly above the map; WRAP_CONTENT keeps it to the height
        // of the calendar layout.
        mainContainer.addView(curtainView, 1, curtainLayoutParam);
        // Must follow the MapView's creation, because lifecycleHelper receives that instance here.
        lifecycleHelper.init(mapView, baseHelper);
    }

    @AfterViews
    public void initAfterViews() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(10);
        // Only the channel named "old" marks the old user as logged in; the comparison lowercases
        // the channel, so case does not matter.
        if (CCXUtil.getChannel(this).toLowerCase().equals("old")) {
            CCXUtil.savePara(this, "OLD_USER_HAS_LOGINED", "yes");
        }
        CCXUtil.savePara(this, "LAST_USER", UserUtil.getCurrentUser().getName());
        // A null argument is passed to reLogin; what it does with it is left to ReLoginManager.
        ReLoginManager_.getInstance_(this).reLogin(null);
        // Must run before any event handler or refreshNoticeIcon touches rightButton, targetButton
        // or moreButton, because those are found in the inflated action bar.
        initActionBar();
        checkUserInfoDialog();
        // -1 means no targetId extra; any id of 0 or more loads that target from the database and
        // announces it.
        long currentID = getIntent().getLongExtra("targetId", -1);
        if (currentID > -1) {
            // load returns null for an id with no row, and onEvent then hides the date button and
            // leaves the target icon unchanged.
            Target target = CCXApplication.getInstance().getDaoSession().getTargetDao().load(currentID);
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_CURRENT_TARGET_CHANGE;
            Message m = Message.obtain();
            m.obj = target;
            // The message is set on the shared enum constant, so the payload stays attached to
            // EVENT_CURRENT_TARGET_CHANGE for every later subscriber until it is replaced.
            event.setMessage(m);
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
        Constants.isHomeOut = false;
        // The fragment swap runs about 10 ms later and the map about 30 ms later, both on
        // background tasks that post their UI work back to the main thread, so the first frame is
        // not held up by them.
        scheduleFragmentLoad();
        loadMapInBackground();
        logger.e("main " + (System.currentTimeMillis() - startTime) + "ms");
        startTime = System.currentTimeMillis();
        tokenManager.toggleSubmitPushToken(this);
    }

    private void checkUserInfoDialog() {
        boolean hasNewVersion = versionManager.hasNewVersion();
        boolean versionNoticeHasShown = !versionManager.isNeedShowToday(this);
        boolean fillingNoticeHasShown = isFillInfoDialogShownToday();
        // The dialog shows only for an incomplete profile: with a new version, after the version
        // notice has shown today and the fill notice has not; without one, whenever the fill
        // notice has not shown today. Example: hasNewVersion=true, version notice not yet shown
        // today, so no dialog this time.
        if (!UserUtil.theUserInfoIsFilled() && (
                        hasNewVersion && versionNoticeHasShown && !fillingNoticeHasShown //version first
                                || !hasNewVersion && !fillingNoticeHasShown //filling second
        )) {
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChildInfoActivity_.createIntentBuilder(MainActivity.this).start();
                }
            }, R.drawable.icon_text_fill, getString(R.string.tips_fill_user_info), false).show();
            // Saves today's date so isFillInfoDialogShownToday suppresses the dialog until the
            // date string changes.
            CCXUtil.savePara(this, "FILL_USER_INFO_DIALOG_IS_SHOW_TODAY", CCXUtil.getFormatDate("yyyy-MM-dd"));

        }
        versionManager.valiate(false, this);
    }

    private boolean isFillInfoDialogShownToday() {
        String date = CCXUtil.getPara("FILL_USER_INFO_DIALOG_IS_SHOW_TODAY", this);
        // Compares today's yyyy-MM-dd string with the saved one; a missing value never matches, so
        // the dialog counts as not shown.
        return CCXUtil.getFormatDate("yyyy-MM-dd").equals(date);
    }

    @Background(delay = 10)
    protected void scheduleFragmentLoad() {
        // Logs the time from the reset in initAfterViews to when this delayed task actually runs.
        logger.e("main " + (System.currentTimeMillis() - startTime) + "ms");
        replaceFunctionFragment();
    }

    @Background(delay = 30)
    protected void loadMapInBackground() {
        // Resets the mark; because initMap only posts to the UI thread, the logged time covers
        // dispatching the map creation.
        startTime = System.currentTimeMillis();
        initMap();
        logger.e("loadmap " + (System.currentTimeMillis() - startTime) + "ms");
    }

    @UiThread
    protected void replaceFunctionFragment() {
        // The delayed task can run after the activity has stopped running, so the transaction is
        // skipped then.
        if (!CCXUtil.activityIsRunning(this)) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.target, new FunctionFragment_());
        // Commits even after state is saved, accepting that the swap may be lost rather than
        // throwing.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initViews() {
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the system dialogs are dismissed,
        // including on Home presses, which the receiver handles.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        // Undoes both registrations made in initViews, so the two methods must stay paired.
        unregisterReceiver(homeKeyReceiver);
        eventBus.unregister(this);
    }

    /**
     * EventBus calls this by name and parameter type after eventBus.register(this) in initViews.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        switch (event) {
            case EVENT_CURRENT_TARGET_CHANGE:
                Target target = (Target) event.getMessage().obj;
                // A null target hides the date button, and updateTargetIcon then leaves the icon
                // unchanged.
                rightButton.setVisibility(target == null ? View.GONE : View.VISIBLE);
                updateTargetIcon(target);
                break;
            case EVENT_CURRENT_TIME_CHANGE:
                updateDateTitle((String) event.getMessage().obj, true);
                curtainView.onRopeClick();
                break;
            // Returns to the all-targets view: all-user icon, today's date with the button hidden,
            // the curtain's time reset, and the curtain closed if it is open.
            case EVENT_ALL_TARGET_POSITION:
                updateTargetIcon(null);
                updateDateTitle(CCXUtil.getFormatDate("yyyy-MM-dd"), false);
                curtainView.resetTime(this);
                if (curtainView.opened)
                    curtainView.onRopeClick();
                break;
            case EVENT_ON_CLICK_TIME_WIDGET:
                curtainView.onRopeClick();
                break;
            // Exits the whole application, then finishes this activity as well.
            case EVENT_CLOSE_ALL_ACTIVITY:
                CCXApplication.getInstance().exit();
                finish();
                break;
            case EVENT_NOTICE_TAG_CHANGED:
                refreshNoticeIcon();
                break;
            case EVENT_OPEN_TARGET_MENU:
                targetActionProvider.showPopup(targetButton);
                break;
            case Event_ATTENTION_OLD_SUCCESS:
                showAttentionSuccessDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Offers to open the help page for the key Questions_child in the in-app browser, or to
     * dismiss.
     */
    private void showAttentionSuccessDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        String message = getString(R.string.tips_attention_target_success);
        mBuilder.setTitle(R.string.tips_title);
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(R.string.look, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebBrowserActivity_.createIntentBuilder(MainActivity.this).title(
                        MainActivity.this.getString(R.string.more_system_question))
                        .url(SystemSettingManager.getUrlByKey("Questions_child")).start();
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.show();
    }

    /**
     * While an urgent request is open the refresh and date buttons are hidden; closing it shows
     * both again.
     */
    public void onEvent(CCXEvent.IndexFragmentEvent event) {
        switch (event) {
            case EVENT_URGENT_REQUEST_OPEN:
                refreshButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
            case EVENT_URGENT_REQUEST_CLOSE:
                refreshButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With an urgent target active, back opens a confirmation; only the positive button clears
        // the target and closes, so cancel keeps the screen open.
        if (hasUrgentTarget()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips_title);
            builder.setMessage(R.string.tips_urgent_close_confirm_on_back);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Resetting to 0L makes hasUrgentTarget false on the next back press.
                    app.setValue("currentUrgentTarget", 0L);
                    closeActivity();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        // Any exception from finishing or from the default back handling is only printed.
        try {
            closeActivity();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        // Stops location updates before finishing, so leaving this screen ends tracking.
        LocationHelper.getInstance(false).stop();
        finish();
    }

    // 实现MapStatusChangeListener接口, 用于监听地图缩放状态（处理地图移动事件）
    @Override
    @UiThread
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Any pan or zoom that starts while the curtain is open closes it; onRopeClick toggles, so
        // the opened check prevents it reopening.
        if (curtainView.opened)
            curtainView.onRopeClick();
    }

    // 实现MapStatusChangeListener接口, 用于监听地图缩放状态（处理地图移动事件）
    @Override
    @UiThread
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        if (curtainView.opened)
            curtainView.onRopeClick();
    }

    /**
     * Finish and in-progress changes need no handling; only the start of a change closes the
     * curtain.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Finds the three buttons from the inflated custom bar; btn1 is more, btn2 is the target
     * picker and btn3 is the date button.
     */
    private void initActionBar() {
        View aView = LayoutInflater.from(this).inflate(R.layout.v2_custom_actionbar_main, null);
        setCustomActionBar(aView);
        rightButton = (Button) aView.findViewById(R.id.btn3);
        targetButton = (ImageView) aView.findViewById(R.id.btn2);
        moreButton = (ImageView) aView.findViewById(R.id.btn1);
        targetActionProvider = new TargetActionProvider(this);
        moreActionProvider = new MoreActionProvider(this);
        refreshNoticeIcon();
        updateDateTitle(CCXUtil.getFormatDate("yyyy-MM-dd"), false);
    }

    /**
     * One call sets both the visibility and the date text of the date button.
     */
    private void updateDateTitle(String date, boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightButton.setText(date);
    }

    private void updateTargetIcon(Target target) {
        if (target == null) {
            targetButton.setImageResource(R.drawable.v2_btn_all_user);
        } else {
            String iconId = target.getIcon();
            // Only a non-empty numeric icon id changes the image; otherwise the previous icon
            // stays.
            if (!TextUtils.isEmpty(iconId) && CCXUtil.isNumeric(iconId)) {
                // The id wraps around 12 faces, e.g. icon "15" gives 15 % 12 = 3 and uses
                // faceResources[3].
                int icon = UserUtil.faceResources[Integer.valueOf(target.getIcon()) % 12];
                targetButton.setImageResource(icon);
            }
        }
    }

    @UiThread
    void refreshNoticeIcon() {
        // With no current user the string is empty, so the plain more icon shows; otherwise any
        // non-empty value stored under userID + "HAVE_A_NEW_NOTICE" selects the notice icon.
        boolean hasNotice = !TextUtils.isEmpty(UserUtil.getCurrentUser() != null ? CCXUtil.getPara(
                UserUtil.getCurrentUserID() + "HAVE_A_NEW_NOTICE", this) : "");//避免用户信息未完善导致falter
        moreButton.setImageResource(hasNotice ? R.drawable.v2_icon_more_notice : R.drawable.v2_action_more);
    }

    @Override
    public void clickRight(View view) {
        // btn1 opens the more menu and btn2 the target menu; any other id, such as the date
        // button, toggles the curtain.
        switch (view.getId()) {
            case R.id.btn1:
                moreActionProvider.showPopup(moreButton);
                break;
            case R.id.btn2:
                targetActionProvider.showPopup(targetButton);
                break;
            default:
                if (curtainView != null) curtainView.onRopeClick();
                break;
        }
    }

}
