/*
 * Runs the first-launch guide and registers the device user. afterViews records the visit, builds
 * a Handler where message 3 moves to the next page and message 4 ends the guide, then assembles
 * the pages and the pager. The Handler must exist first because setup already posts to it. Ending
 * the guide either starts registration or opens AppIntroActivity_. Registration shows a loading
 * dialog, asks old-channel users for a phone number when needed and calls the device-user service
 * off the UI thread; on success it saves the User and opens the main screen for the user type.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.base.DeviceUserService;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.ReLoginManager_;
import com.prinomex.manager.UserLogManager_;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AdapterForGuide;
import com.prinomex.ui.custom.InputPhoneNoDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 欢迎引导页面
 */

@SuppressLint({"InflateParams", "ClickableViewAccessibility", "NewApi"})
@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private AdapterForGuide guideAdapter;
    private ArrayList<View> pageViews;

    private ImageView pageIndicator0;
    private ImageView pageIndicator1;
    private ImageView pageIndicator2;

    // Created in afterViews and set to null in onDestroy. The touch listener checks for that null.
    private Handler handler;

    // userType must be supplied, because several places call equals on it and a null value throws.
    // The values F and T select different paths.
    @Extra
    String userType;
    @Extra
    String registerName;

    private String channel;

    @RestService
    UserMethod userRest;
    @ViewById
    View hintViewOne;
    @ViewById
    View hintViewTwo;
    // Created on demand by showPhoneInputDialog. registerInBackground treats null as an empty
    // phone number.
    private InputPhoneNoDialog phoneDialog;
    // The offline panel inside the last page, which only showOfflineOptions reveals.
    private View radioGroup;
    @Bean
    DeviceUserService registerService;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Extra
    boolean autoStart = false;

    // A zero-length array used only as the monitor for onKeyDown.
    private final byte[] lock = new byte[0];

    @SuppressLint("HandlerLeak")
    @AfterViews
    void afterViews() {
        // Records in saved parameters that the guide was entered, and also saves registerName
        // there when it is not empty.
        CCXUtil.savePara(this, "HAS_COME_IN_GUIDE", "yes");
        if (!TextUtils.isEmpty(registerName)) CCXUtil.savePara(this, "HAS_REGISTER_NAME", registerName);
        handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                // Messages can still arrive after teardown, and they are dropped here.
                if (isActivityIsDestroyed())
                    return;
                switch (msg.what) {
                    case 3:
                        int totalCount = guideAdapter.getCount();
                        // Moves one page on and schedules the next step 3000 ms later. With three
                        // pages, the step from item 1 reaches item 2, and the next check sees 2 +
                        // 1 = 3 = count, so the chain stops.
                        int currentItem = viewPager.getCurrentItem() + 1;
                        if (currentItem != totalCount && CCXUtil.isValidContext(GuideActivity.this)) {
                            viewPager.setCurrentItem(currentItem);
                            handler.sendEmptyMessageDelayed(3, 3000);
                        }
                        break;
                    case 4:
                        // When skipping is allowed and no registerName came in, registration
                        // starts here. Otherwise the activity hands over to AppIntroActivity_ with
                        // registerName and closes.
                        if (shouldAllowSkip() && TextUtils.isEmpty(registerName)) {
                            newUser();
                        } else {
                            AppIntroActivity_.intentBuilder(GuideActivity.this).registerName(registerName).start();
                            GuideActivity.this.finish();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // The order matters: setupGuideViews uses handler and creates viewPager and guideAdapter,
        // which setupPager then needs.
        setupGuideViews();
        setupPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        synchronized (lock) {
            // The menu key is consumed, so no options menu opens during the guide.
            if (keyCode == KeyEvent.KEYCODE_MENU)
                return true;

            return super.onKeyDown(keyCode, event);
        }
    }



    private LinearLayout createGuidePage(int imageSrc) {
        LinearLayout page = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_guide, null);
        ImageView img = (ImageView) page.findViewById(R.id.image);
        img.setImageResource(imageSrc);
        return page;
    }

    /**
     * 新用户与老用户使用不同的引导页
     */
    private void setupGuideViews() {
        // 新用户显示带有创建按钮的引导页
        View newGuide = LayoutInflater.from(this).inflate(R.layout.guide_view04, null);
        radioGroup = newGuide.findViewById(R.id.radioGroup);
        ImageView newImageView = (ImageView) newGuide.findViewById(R.id.image);
        ImageButton newStartButton = (ImageButton) newGuide.findViewById(R.id.start);
        ImageButton toLoginButton = (ImageButton) newGuide.findViewById(R.id.to_login);
        ImageButton showInputDialog = (ImageButton) newGuide.findViewById(R.id.showInputDialog);
        newStartButton.setOnClickListener(this);
        toLoginButton.setOnClickListener(this);
        newStartButton.setAlpha(0.8f);
        toLoginButton.setAlpha(0.8f);
        showInputDialog.setAlpha(0.8f);

        // Lower-cased once here, so the comparison with old ignores case.
        channel = CCXUtil.getChannel(this).toLowerCase();

        radioGroup.setVisibility(View.GONE);

        // The phone button is offered only to users who are not F, are on the old channel and have
        // no saved OLD_USER_HAS_LOGINED value.
        if (!userType.equals("F") &&
                channel.equals("old") &&
                TextUtils.isEmpty(CCXUtil.getPara("OLD_USER_HAS_LOGINED", this))) {
            showInputDialog.setVisibility(View.VISIBLE);

            showInputDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneInputDialog();
                }
            });
        }
        // This runs after the check above, so when skipping is allowed the button ends up hidden
        // even if it was just made visible.
        if (shouldAllowSkip()) {
            showInputDialog.setVisibility(View.GONE);
        }

        // 创建引导界面
        final LinearLayout guide1 = createGuidePage(R.drawable.splash_target_one);
        final LinearLayout guide2 = createGuidePage(R.drawable.splash_target_two);
        newImageView.setImageResource(R.drawable.splash_target_three);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<View>();

        // Returning users get three pages: guide1, guide2, then newGuide at index 2, which is the
        // index the touch and page listeners treat as last. New users get only newGuide.
        boolean isNew = isNewUser();
        if (!isNew) {
            pageViews.add(guide1);
            pageViews.add(guide2);
        } else {
            hintViewOne.setVisibility(View.INVISIBLE);
            hintViewTwo.setVisibility(View.INVISIBLE);
        }
        pageViews.add(newGuide);

        guideAdapter = new AdapterForGuide(pageViews);

        pageIndicator0 = (ImageView) findViewById(R.id.page0);
        pageIndicator1 = (ImageView) findViewById(R.id.page1);
        pageIndicator2 = (ImageView) findViewById(R.id.page2);

        // New users go straight to registration. Other users start the 3000 ms auto-advance chain
        // run by message 3.
        if (isNew)
            newUser();
        else
            //延时自动翻页
            handler.sendEmptyMessageDelayed(3, 3000);
    }

    private boolean isNewUser() {
        return isFirstLaunchGuide();
    }
    private void setupPager() {
        viewPager.setAdapter(guideAdapter);

        // The page and touch listeners are attached only when there are several pages.
        if (!isNewUser()) {
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            viewPager.setOnTouchListener(new View.OnTouchListener() {// 阻止自动播放
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (handler == null) return false;

                    switch (event.getAction()) {
                        // Touching pauses the guide by dropping any pending advance or finish.
                        case MotionEvent.ACTION_DOWN:
                            handler.removeMessages(3);
                            handler.removeMessages(4);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger on page 2 ends the guide at once. On earlier
                            // pages the condition below is false, so the auto-advance restarts
                            // after 3000 ms.
                            if (viewPager.getCurrentItem() == 2) {
                                handler.removeMessages(3);
                                handler.removeMessages(4);
                                handler.sendEmptyMessage(4);
                            } else {
                                handler.removeMessages(3);
                                handler.removeMessages(4);
                                handler.sendEmptyMessageDelayed(3, shouldAllowSkip() && viewPager.getCurrentItem() == 2 ? 2500 : 3000);
                            }
                            break;
                        default:
                            break;
                    }
                    // Returns false so the pager still gets the touch and can swipe.
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_login:
            case R.id.start:
                // to_login and start share a case. to_login opens AppIntroActivity_ without
                // registerName and closes, while start begins registration.
                if (v.getId() == R.id.to_login)
                {
                    AppIntroActivity_.intentBuilder(this).start();
                    this.finish();
                }
                else
                    newUser();
                break;
            case R.id.cancel:
                phoneDialog.cancel();
                break;
            case R.id.yes:
                // Registration runs only after the dialog accepts the number entered.
                if (phoneDialog.validatePhoneNumber())
                    startRegistering();
                break;
            default:
                break;
        }
    }

    private void newUser() {
        // Without a network it warns and, when skipping is allowed, reveals the offline panel
        // instead of registering.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            if (shouldAllowSkip()) {
                showOfflineOptions();
            }
            return;
        }

        String telNo = CCXUtil.getTelephone(this);

        //判断是否为老用户
        if (CCXUtil.getChannel(this).toLowerCase().equals("old") &&
                TextUtils.isEmpty(telNo) && userType.equals("T") &&
                TextUtils.isEmpty(CCXUtil.getPara("OLD_USER_HAS_LOGINED", this))) {
            // Old-channel T users with no known telephone and no OLD_USER_HAS_LOGINED value are
            // asked for a number first. Everyone else registers directly.
            showPhoneInputDialog();
        } else
            startRegistering();
    }

    private void showOfflineOptions() {
        if (shouldAllowSkip()) {
            radioGroup.setVisibility(View.VISIBLE);
            // The panel is shown with its login button hidden.
            radioGroup.findViewById(R.id.to_login).setVisibility(View.GONE);
        }
    }

    private void startRegistering() {
        loadingDialog.show();
        // The loading dialog cannot be dismissed by tapping outside it. onNetworkUnavailable and
        // onRegisterResult cancel it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setText(R.string.tips_register);
        //注册到服务器
        registerInBackground();
    }

    private void showPhoneInputDialog() {
        // Returns early while a dialog is showing, so repeated triggers do not stack dialogs. A
        // dismissed dialog is replaced by a new one.
        if (phoneDialog != null && phoneDialog.isShowing())
            return;

        phoneDialog = new InputPhoneNoDialog(this, this, this);// 显示手机号输入框
        phoneDialog.setCanceledOnTouchOutside(false);
        phoneDialog.setSupportBackKey(false);
        phoneDialog.show();
    }

    @Background
    protected void registerInBackground() {
        // Runs on a background thread. The network is checked again because it may have dropped
        // since newUser checked it.
        if (CCXUtil.isNetworkAvailable(this)) {
            registerService.registerDeviceUser(userType, phoneDialog == null? "" : phoneDialog.getPhoneText());
        } else {
            // 网络不可用
            onNetworkUnavailable();
        }
    }

    // Marked to run on the UI thread because registerInBackground calls it from a background
    // thread.
    @UiThread
    public void onNetworkUnavailable() {
        loadingDialog.cancel();
        showOfflineOptions();
        ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
    }

    @UiThread
    public void onRegisterResult(Response<Map<String, Object>> response, String telNo) {
        loadingDialog.cancel();
        // A null response counts as an unknown error and leaves the user on the guide with the
        // offline panel.
        if (response == null) {
            showOfflineOptions();
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        // Codes 0 and 3 both count as success.
        if (response.Code == 0 || response.Code == 3) {
            //register success
            long userID = PushMessageProcessor.toLong(response.getData().get("ID"));
            User user = new User();
            user.setID(userID);
            // The display name is a fixed prefix followed by the ID. The icon is a random index
            // from 0 to 11 stored as text.
            String name = "\u5fc3\u53cb" + userID;
            user.setName(name);
            user.setIcon(new Random().nextInt(12) + ""); //随机生成默认头像
            // A number typed in the dialog wins; when it is empty, the device's own number is
            // used.
            String finalTelNo = TextUtils.isEmpty(telNo) ? CCXUtil.getTelephone(this) : telNo;
            user.setPhone_no(finalTelNo);
            user.setType(userType);
            // insertOrReplace overwrites any stored user with the same ID, so repeated
            // registrations do not add rows.
            app.getDaoSession().getUserDao().insertOrReplace(user);
            if (CCXUtil.getChannel(GuideActivity.this).toLowerCase().equals("old")) {
                ReLoginManager_.getInstance_(this).requestSystemSetting();
            }
            eventBus.post(CCXEvent.GeneralEvent.EVENT_ON_DEVICE_REGEISTER_SUCCESS);
            goToMain();
            CCXUtil.savePara(this, "OLD_USER_HAS_LOGINED", "");
        } else if(response.Code == 230 && CCXUtil.getChannel(GuideActivity.this).toLowerCase().equals("old")){
            showOfflineOptions();
            ExceptionUtil.handleExceptionCode(response);
        } else {
            showOfflineOptions();
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    // Syncs the function guide before leaving. User type F opens MainActivity_ and any other type
    // opens TargetMainActivity_, and finish removes the guide from the back stack.
    @UiThread
    protected void goToMain() {
        FunctionGuideManager_.getInstance_(this).sync();
        // 进入主程序
        Intent mainIntent = new Intent();
        mainIntent.setClass(GuideActivity.this,
                userType.equals("F") ? MainActivity_.class : TargetMainActivity_.class);
        startActivity(mainIntent);

        finish();
    }

    public void skip(View view) {
        // Drops pending advance and finish messages, then ends the guide at once through message
        // 4.
        handler.removeCallbacks(null);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.sendEmptyMessage(4);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed and handler is cleared so that no message runs against the
        // destroyed activity.
        super.onDestroy();

        handler.removeMessages(3);
        handler.removeMessages(4);

        handler = null;
    }

    // 页卡切换监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Any page change cancels pending messages, and the page now shown decides what is
            // scheduled next.
            handler.removeMessages(3);
            handler.removeMessages(4);
            switch (position) {
                case 2:
                    // Reaching page 2 ends the guide after 2500 ms unless a touch cancels it.
                    // Old-channel T users without a saved login also get the phone dialog.
                    handler.sendEmptyMessageDelayed(4, 2500);

                    if (userType.equals("T") && CCXUtil.getChannel(GuideActivity.this).toLowerCase().equals("old") &&
                            TextUtils.isEmpty(CCXUtil.getPara("OLD_USER_HAS_LOGINED", GuideActivity.this)))
                        showPhoneInputDialog();

                    pageIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    break;
                case 1:
                    pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    pageIndicator0.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    pageIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    break;
                case 0:
                    pageIndicator0.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // Returns true, so every skip check in this class passes.
    private boolean shouldAllowSkip() {
        return true;
    }

    // Returns true, and isNewUser reports this value.
    private boolean isFirstLaunchGuide() {
        return true;
    }

    @Override
    protected boolean onBackKeyPressed() {
        return true;
    }

    // 引导过程中屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground turns on log submission through UserLogManager_, using the
        // application context rather than this activity.
        UserLogManager_.getInstance_(CCXApplication.getInstance()).toggleSubmit(true);
    }
}
