/*
 * Shows a three-page onboarding ViewPager that auto-advances every 3 seconds and ends on a page
 * with start, login, agreement and optional phone-entry controls. userType ("F" or otherwise)
 * picks the artwork, the button styling and which main screen follows. Pressing start checks the
 * network and the agreement box, then either asks for a phone number through RegisterDialog or
 * registers straight away via RegisterPresenter, whose outcome arrives in onRegisterResult. A
 * successful result stores a local User, posts a registration event and opens the main screen with
 * request code 100. When that screen returns, this activity finishes.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.base.RegisterPresenter;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.ActivityTracker;
import com.prinomex.old.manager.SyncManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.AdapterForGuide;
import com.prinomex.old.ui.custom.RegisterDialog;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.UiThread;

/**
 * 定义程序的功能片段 viewpager
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility", "NewApi"})
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;

    AdapterForGuide pagerAdapter;

    private ArrayList<View> pages;

    // Dot indicators for the three pages, updated by MyOnPageChangeListener.
    private ImageView page0Indicator;
    private ImageView page1Indicator;
    private ImageView page2Indicator;
    // Drives auto-advance with delayed messages whose what is 3.
    Handler handler;

    private CheckBox agreeCheck;

    // Compared with "F" and "T" without a null check, so it must be set before resetConfiguration
    // runs.
    String userType;

    // When true, the pager opens on the last page and auto-advance is skipped.
    boolean isReturning;

    RegisterPresenter registerPresenter;

    UserMethod userApi;

    CCXRestErrorHandler restErrorHandler;

    // Serves only as the monitor for onKeyDown.
    private final byte[] lock = new byte[0];
    private RegisterDialog registerDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        synchronized (lock) {
            // The menu key is consumed so it has no effect on this screen.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    void resetConfiguration() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Each message advances one page from wherever the pager is now and reschedules
                // only while below the last page: 0 goes to 1 at 3 s, 1 goes to 2 at 6 s, then the
                // chain ends.
                int nowPage = viewPager.getCurrentItem();
                Log.e("  pager================", nowPage + "");
                if (nowPage < 2) {
                    viewPager.setCurrentItem(nowPage + 1);
                    sendEmptyMessageDelayed(3, 3000);
                } else if (nowPage == 2) {
                    viewPager.setCurrentItem(nowPage + 1);

                }
            }

        };
        // Pages must be built before setupPager, which attaches the adapter and reads pages.
        setupPages();
        setupPager();
    }

    private LinearLayout createGuidePage(int resId) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_guide, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(resId);
        return view;
    }

    // Shows a toast and returns false when the agreement box, which lives on the last page, is
    // unchecked.
    private boolean checkAgreed() {
        if (agreeCheck.isChecked()) {
            return true;
        } else {
            ToastUtil.show(this, R.string.tips_agree_protocal, 1);
            return false;
        }
    }

    private void setupPages() {
        LinearLayout page1;
        LinearLayout page2;

        View page3 = LayoutInflater.from(this).inflate(R.layout.guide_view04, null);
        ImageView img = (ImageView) page3.findViewById(R.id.image);
        Button start = (Button) page3.findViewById(R.id.start);
        Button iv_loginbtn = (Button) page3.findViewById(R.id.to_login);
        Button showInputDialog = (Button) page3.findViewById(R.id.showInputDialog);
        start.setOnClickListener(this);
        iv_loginbtn.setOnClickListener(this);
        //set transparent
        if (Build.VERSION.SDK_INT > 10) {
            // View.setAlpha exists only from API 11, which is why the version check surrounds
            // these calls.
            start.setAlpha(0.8f);
            iv_loginbtn.setAlpha(0.8f);
            showInputDialog.setAlpha(0.8f);
        }

        // For non-"F" users on the "old" channel with an empty OLD_USER_HAS_LOGINED preference, a
        // button that opens the phone dialog replaces the radio group.
        if (!userType.equals("F")
                && CommonUtils.getChannel().toLowerCase().equals("old")
                && TextUtils.isEmpty(CommonUtils.getPreference("OLD_USER_HAS_LOGINED", this))) {

            page3.findViewById(R.id.showInputDialog).setVisibility(View.VISIBLE);
            page3.findViewById(R.id.radioGroup).setVisibility(View.GONE);
            page3.findViewById(R.id.showInputDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRegisterDialog();
                }
            });

        }

        if (userType.equals("F")) {
            start.setTextColor(getResources().getColor(R.color.white));
            iv_loginbtn.setTextColor(getResources().getColor(R.color.white));
            page1 = createGuidePage(R.drawable.splash_child_one);
            page2 = createGuidePage(R.drawable.splash_child_two);
            img.setImageResource(R.drawable.splash_child_three);
        } else {
            // Takes the dimension in px, subtracts 4 px and divides by density, giving a value
            // setTextSize reads as sp: 40 px at density 2.0 gives 18.
            float tmp = (getResources().getDimension(R.dimen.targen_title) - 4) / getResources().getDisplayMetrics().density;
            start.setTextSize(tmp);
            iv_loginbtn.setTextSize(tmp);
            page1 = createGuidePage(R.drawable.splash_target_one);
            page2 = createGuidePage(R.drawable.splash_target_two);
            img.setImageResource(R.drawable.splash_target_three);
        }

        page3.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementActivity.show(GuideActivity.this);
            }
        });

        // The agreement box is bound from the last page, so checkAgreed works whichever page is
        // showing.
        agreeCheck = (CheckBox) page3.findViewById(R.id.agree);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pages = new ArrayList<View>();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        pagerAdapter = new AdapterForGuide(pages);// 设置adapter，view

        page0Indicator = (ImageView) findViewById(R.id.page0);
        page1Indicator = (ImageView) findViewById(R.id.page1);
        page2Indicator = (ImageView) findViewById(R.id.page2);
    }

    private void setupPager() {
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setAdapter(pagerAdapter);
        // The touch listener returns false, so swipes still reach the pager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }

        });
        // Returning users jump to the last page; otherwise the first auto-advance message is
        // queued.
        if (isReturning) {
            page0Indicator.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
            viewPager.setCurrentItem(pages.size() - 1);
        } else
            handler.sendEmptyMessageDelayed(3, 3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // No network shows a toast; otherwise the agreement must be checked. For type "T"
                // users on the "old" channel with no readable phone number and an empty
                // OLD_USER_HAS_LOGINED preference the phone dialog opens, and everyone else
                // registers directly.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(this, R.string.tips_no_network, 1);
                } else if (checkAgreed()) {
                    String phone = CommonUtils.getPhoneNumber(this);
                    if (CommonUtils.getChannel().toLowerCase().equals("old") && TextUtils.isEmpty(phone) && userType.equals("T")
                            && TextUtils.isEmpty(CommonUtils.getPreference("OLD_USER_HAS_LOGINED", this))) {
                        showRegisterDialog();
                    } else {
                        startRegister();
                    }
                }
                break;
            // yes and cancel use registerDialog, so they depend on showRegisterDialog having
            // created it; yes registers only when validateInput passes.
            case R.id.yes:
                if (registerDialog.validateInput()) {
                    startRegister();
                }
                break;
            case R.id.cancel:
                registerDialog.cancel();
                break;
            case R.id.to_login:
                AppIntroActivity_.intentBuilder(this).start();
                break;
        }
    }

    private void startRegister() {
        // The progress dialog shown here is cancelled in showNetworkError or onRegisterResult.
        progressBar.show();
        progressBar.setMessage(R.string.tips_register);
        doRegister();
    }

    final void showRegisterDialog() {
        // A new dialog is made only when none exists or the last one is hidden, so a second call
        // while one is visible does nothing; touching outside cannot dismiss it.
        if (registerDialog == null || !registerDialog.isShowing()) {
            registerDialog = new RegisterDialog(this, this, this);
            registerDialog.setCanceledOnTouchOutside(false);
            registerDialog.setCancelEnabled(false);
            registerDialog.show();
        }
    }

    protected void doRegister() {
        if (CommonUtils.isNetworkAvailable(this)) {
            // The network is checked again here because the dialog's yes path reaches doRegister
            // without a check of its own; with no dialog the phone argument is empty.
            registerPresenter.register(userType, registerDialog == null ? "" : registerDialog.getInputPhone());
        } else
            showNetworkError();
    }


    @UiThread
    public void showNetworkError() {
        progressBar.cancel();
        ToastUtil.show(this, R.string.network_no, 1);
    }

    @UiThread
    public void onRegisterResult(Response<Map<String, Integer>> restResponse, String phone) {
        progressBar.cancel();
        // A null response shows a generic error; codes 0 and 3 both count as success.
        if (restResponse == null) {
            ToastUtil.show(this, R.string.tips_unknown_error, 1);
        } else if (restResponse.Code == 0 || restResponse.Code == 3) {
            User user = new User();
            // Data must hold "ID"; the user name becomes "ID_" plus that number, e.g. ID 42 gives
            // "ID_42".
            user.setID((long) restResponse.Data.get("ID").intValue());
            user.setName("ID_" + String.valueOf(restResponse.Data.get("ID")));
            // nextInt(24) - 1 yields an icon index from -1 to 22.
            user.setIcon(new Random().nextInt(24) - 1 + "");
            // Prefers the phone typed into the dialog and falls back to the device number.
            user.setPhone_no(TextUtils.isEmpty(phone) ? CommonUtils.getPhoneNumber(this) : phone);
            user.setType(userType);
            // insertOrReplace overwrites any stored user with the same ID.
            app.getDaoSession().getUserDao().insertOrReplace(user);

            if (CommonUtils.getChannel().toLowerCase().equals("old"))
                SyncManager.getInstance(this).sync();

            eventBus.d(CCXEvent.GeneralEvent.EVENT_ON_DEVICE_REGEISTER_SUCCESS);
            goToMain();
            CommonUtils.savePreference(this, "OLD_USER_HAS_LOGINED", "");
        } else if (restResponse.Code == 230 && CommonUtils.getChannel().toLowerCase().equals("old")) {
            AppLogger.log(restResponse.Code + "");
        } else {
            AppLogger.log(restResponse.Code + "");
        }
    }

    @UiThread
    protected void goToMain() {
        Intent intent = new Intent();
        if (userType.equals("F"))
            intent.setClass(this, MainActivity_.class);
        else
            intent.setClass(this, TargetMainActivity_.class);
        // Request code 100 lets onActivityResult finish this activity when the main screen
        // returns.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100)
            finish();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance(this).release();
        super.onDestroy();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case focuses the selected page's dot and unfocuses its neighbours.
            switch (position) {
                case 0:
                    page0Indicator
                            .setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    page1Indicator
                            .setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    break;
                case 1:
                    page1Indicator
                            .setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    page0Indicator
                            .setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    page2Indicator
                            .setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    break;
                case 2:
                    // Arriving on the last page as a "T" user on the "old" channel with an empty
                    // OLD_USER_HAS_LOGINED preference opens the phone dialog; showRegisterDialog
                    // avoids stacking a second one.
                    if (userType.equals("T") && CommonUtils.getChannel().toLowerCase()
                            .equals("old") && TextUtils.isEmpty(CommonUtils
                            .getPreference("OLD_USER_HAS_LOGINED", GuideActivity.this))) {
                        showRegisterDialog();
                    }
                    page2Indicator
                            .setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                    page1Indicator
                            .setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                    break;

            }
        }

    }

}
