/*
 * Base screen that each activity extends: onCreate registers it with ActivityManager, points the
 * application's current context at it and builds the one CustomProgressBar loading dialog, and
 * onDestroy pops it again and dismisses that dialog. The paused and destroyed flags carry
 * lifecycle state between methods. onResume stamps the page start time that onStop logs through
 * UserLogManager. A notice sent while paused waits in pendingAppMsg until the next resume. The
 * progress and toast helpers stop working once destroyed is set. It also installs a custom action
 * bar, resizes text for the elder font mode, and hides the soft keyboard when the user touches
 * outside the focused input.
 */
package com.prinomex.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.bean.AppMsg;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.UserLogManager;
import com.prinomex.system.SingletonCrashHandler;
import com.prinomex.ui.EventBusHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;
import com.prinomex.util.UserUtil;
import com.prinomex.util.ViewUtil;
import com.prinomex.widget.CustomProgressBar;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Activity base类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate and null before it; every alias below points at this same instance, so
     * showing or dismissing through any name acts on one dialog.
     */
    public CustomProgressBar progressBar;                                        //加载进度条

    /** Other names of progressBar (the one loading dialog), set together with it. */
    public CustomProgressBar loadingDialog, progressDialog, dialog, tipsView, progress, baseHelper;

    /**
     * Set to EventBus.getDefault() in onCreate, so it is null inside field initializers and
     * constructors.
     */
    protected EventBus eventBus;                                                            //事件发送和接受对象

    /**
     * Field initializers run in order, so eventHelper is the very instance just assigned to
     * eventBusHelper.
     */
    protected EventBusHelper eventBusHelper = new EventBusHelper(), eventHelper = eventBusHelper;

    /**
     * Passed to TextView.setTextSize(float), so the value is in scaled pixels; only the
     * one-argument setTargetFontSize reads it, and only while UserUtil.isTarget() holds.
     */
    public int targetFontSize = 27;                                                         //关爱长辈字体模式字体大小

    /**
     * Named after the runtime subclass, not BaseActivity; onCreate looks it up again with the same
     * name and re-points logUtil.
     */
    protected MyLogger logger = MyLogger.getLogger(this.getClass().getSimpleName());

    protected MyLogger logUtil = logger;

    /**
     * Read by dispatchTouchEvent on each ACTION_DOWN; when false, touches never close the
     * keyboard.
     */
    private boolean hideKeyboardOnTouch = true;                                             //是否可以在onTouch事件里隐藏键盘(非焦点控件touch时收缩键盘)
    /**
     * Becomes true only at the end of onDestroy; the progress and toast helpers return early once
     * it is set.
     */
    private boolean destroyed = false;
    /**
     * Cleared in onResume and set in onPause; while true, showAppMsg parks the notice instead of
     * drawing it.
     */
    private boolean paused = false;
    /**
     * Stamped on every onResume, so onStop logs only the most recent visible span.
     */
    private String pageStartTime;
    protected void setHideKeyboardOnTouch(boolean hideKeyboardOnTouch) {
        this.hideKeyboardOnTouch = hideKeyboardOnTouch;
    }

    /**
     * Only forwards the flag; it builds no views.
     */
    protected void setupBaseViews(boolean hideKeyboardOnTouch) {
        setHideKeyboardOnTouch(hideKeyboardOnTouch);
    }

    /** Screens have no swipe-back gesture, so there is nothing to turn on or off. */
    protected void setSwipeBackEnable(boolean enable) {
    }

    /**
     * Assigned from getApplication() in onCreate, so it and its aliases are null before then.
     */
    public CCXApplication app;

    /** Other names of app, set together with it. */
    protected CCXApplication daoManager, application, daoProvider, ccxApplication, context;

    /**
     * Recurses depth-first through nested ViewGroups and sets every TextView leaf to
     * targetFontSize; Buttons and EditTexts are TextViews, so they change too. Nothing happens
     * unless UserUtil.isTarget(), and the root must be a ViewGroup or the cast throws. Example: a
     * LinearLayout holding a TextView and a FrameLayout that wraps a Button ends with both at 27.
     */
    public void setTargetFontSize(View contentView) {
        if (UserUtil.isTarget()) {
            ViewGroup decorView = (ViewGroup) contentView;
            int decorViewChildCount = decorView.getChildCount();
            for (int i = 0; i < decorViewChildCount; i++) {
                View view = decorView.getChildAt(i);
                if (view instanceof ViewGroup) {
                    setTargetFontSize(view);
                } else if (view instanceof TextView) {
                    ((TextView) view).setTextSize(targetFontSize);
                }
            }
        }
    }


    /**
     * Same walk as above with a caller-given size and no isTarget check, so it always applies.
     */
    public void setTargetFontSize(View contentView, int size) {
        ViewGroup decorView = (ViewGroup) contentView;
        int decorViewChildCount = decorView.getChildCount();
        for (int i = 0; i < decorViewChildCount; i++) {
            View view = decorView.getChildAt(i);
            if (view instanceof ViewGroup) {
                setTargetFontSize(view, size);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextSize(size);
            }
        }
    }

    /**
     * Replaces the resources' configuration with default values, which puts fontScale back to 1,
     * so the system font-size setting does not enlarge this screen.
     */
    private void resetFontScale() {
        Resources res = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with popActivity in onDestroy; the manager's stack holds each screen from create
        // to destroy.
        ActivityManager.getSXActivityManager().pushActivity(this);
        app = (CCXApplication) getApplication();
        daoManager = application = daoProvider = ccxApplication = context = app;
        // Also repeated in onRestart and onResume, so app-level code such as the crash handler
        // calls below gets the screen the user is on.
        app.setCurrentContext(BaseActivity.this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the resources are ready before the configuration is reset.
        resetFontScale();

        eventBus = EventBus.getDefault();

        // The hook runs before progressBar exists, so an override of initViews must not touch the
        // loading dialog.
        initViews();

        // getClass() gives the concrete subclass, so the prefix checks below match screens such as
        // SplashActivity, not this base.
        String className = this.getClass().getSimpleName();
        logger = MyLogger.getLogger(className);
        logUtil = logger;

        progressBar = new CustomProgressBar(this);
        loadingDialog = progressDialog = dialog = tipsView = progress = baseHelper = progressBar;

        //启动、引导、游戏类
        if (className.startsWith("GuideActivity") || className.startsWith("SplashActivity") ||
                className.startsWith("AppIntroActivity") || className.startsWith("RoleActivity") ||
                className.startsWith("Game") || className.startsWith("AlarmAlert") ||
                className.startsWith("MagnifierActivity") || className.startsWith("GoodsImageViewer") ||
                className.startsWith("VideoDetailActivity") || className.startsWith("WXPayEntryActivity") ||
                className.startsWith("FullScreenActivity")) {
            // Screens whose class name starts with one of the listed prefixes lose the action bar;
            // any exception from hiding is swallowed so creation goes on.
            try {
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
            } catch (Exception e) {
            }
        }

        // Routes the back key pressed on the loading dialog to onBackKeyPressed. Returning true
        // consumes it. The default false leaves the dialog's own back handling in place.
        progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Filtering on ACTION_DOWN makes one press call onBackKeyPressed once rather than
                // for both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
                    return onBackKeyPressed();
                }
                return false;
            }
        });
    }

    /**
     * Hook for subclasses; runs inside onCreate after the event bus is set.
     */
    protected void initViews() {

    }

    @Override
    protected void onRestart() {
        // Re-points the current context when the screen comes back from stopped.
        app.setCurrentContext(BaseActivity.this);
        super.onRestart();
    }

    /**
     * Lets a touch outside cancel the dialog and swaps in a listener that returns false for every
     * key. The dialog then handles back itself, and onBackKeyPressed is no longer called. No-op
     * while progressBar is null.
     */
    protected void enableCancelOnTouch() {
        if(progressBar != null){
            progressBar.setCanceledOnTouchOutside(true);
            progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    int action = event.getAction();
                    if(keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN){
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    /** Other names of disableCancelOnTouch (while a long task runs) and enableCancelOnTouch. */
    protected void lockLoadingDialog() {
        // Same as disableCancelOnTouch.
        disableCancelOnTouch();
    }

    /**
     * Locks the dialog for the length of a long task.
     */
    protected void onLongTaskStart() {
        disableCancelOnTouch();
    }

    /**
     * Unlocks the dialog again through enableCancelOnTouch.
     */
    protected void onLongTaskEnd() {
        enableCancelOnTouch();
    }

    /**
     * 禁用屏蔽返回事件
     */
    protected void disableCancelOnTouch() {
        // No null check, so this needs onCreate to have built progressBar first.
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Consuming the back key-down keeps the dialog open; every other key falls
                // through.
                if(keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN){
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 返回按键事件
     *
     * @return 返回true，不执行以后的返回事件（如销毁当前页）
     */
    protected boolean onBackKeyPressed() {
        // Default lets the loading dialog handle back normally; overrides return true to keep it
        // open.
        return false;
    }

    @Override
    protected void onResume() {
        // The MobclickAgent resume and pause calls are paired across onResume and onPause.
        MobclickAgent.onResume(this);
        paused = false;
        pageStartTime = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        app.setCurrentContext(BaseActivity.this);
        super.onResume();
        // A parked notice wins: the emulator check runs only on resumes that have no pending
        // notice.
        if(pendingAppMsg != null){
            // paused is already false here, so showAppMsg draws the notice instead of parking it
            // again; clearing it afterwards stops a repeat.
            showAppMsg(pendingAppMsg.title, pendingAppMsg.intent);
            pendingAppMsg = null;
        }
        else{
            // On an emulator the screen shows a warning toast and finishes itself.
            if (CCXUtil.isEmulator(this)){
                ToastMaster.makeText(this, "应用不支持在模拟器上打开", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Any visible notice banner is removed on pause, so it never carries over to the next
        // resume.
        super.onPause();
        MobclickAgent.onPause(this);
        paused = true;
        removeAppMsgView(null);
    }

    public boolean isActivityIsPause() {
        return this.paused;
    }

    /**
     * Holds at most one notice; a second one sent while paused overwrites the first.
     */
    private AppMsg pendingAppMsg;
    /**
     * 显示公告信息
     * @param title 标题
     * @param intent 附加的意图
     */
    public void showAppMsg(final String title, final Intent intent) {
        // A non-empty APP_DISPLAY_NOTIFY parameter drops every notice, parked ones included.
        if(!TextUtils.isEmpty(CCXUtil.getPara("APP_DISPLAY_NOTIFY", this))){
            return;
        }
        if(isActivityIsPause()){
            pendingAppMsg = new AppMsg(title, intent);
            return;
        }
        // Posted to the UI thread, so callers on background threads can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionBar bar = getSupportActionBar();
                    if(bar != null) {
                        View customView = bar.getCustomView();
                        // Drawn only when a custom action-bar view is installed and the bar is
                        // showing; screens whose bar was hidden in onCreate never get the banner.
                        if (customView != null && bar.isShowing()) {
                            View msgView = findViewById(R.id.app_msg_layout);
                            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                            if (contentView != null && contentView instanceof FrameLayout) {
                                boolean msgViewExists;
                                // An existing banner is removed and re-added so it ends up last,
                                // above the content. Only a newly inflated one plays the slide-in
                                // animation.
                                if(msgView == null){
                                    msgView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.item_app_msg, null,false);
                                    msgViewExists = false;
                                }
                                else{
                                    msgViewExists = true;
                                    removeAppMsgView(msgView);
                                }
                                // Full width and wrapped height. Added last to the content frame,
                                // it sits over the top of the page content.
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                ((ContentFrameLayout) contentView).addView(msgView, lp);
                                if(!msgViewExists) {
                                    startViewAnimation(msgView, R.anim.slide_in_top);
                                }

                                // The two getParent() calls assume the button sits two levels
                                // below the banner root in item_app_msg.
                                msgView.findViewById(R.id.im_view).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            View view = (View) v.getParent().getParent();
                                            startViewAnimation(view, R.anim.slide_out_top);
                                            removeAppMsgView(view);
                                            // Builds a fresh explicit intent from the given
                                            // intent's component class and copies only its extras.
                                            // A null intent or one with no component throws here,
                                            // and the catch reports it with getAppMsgErrorInfo
                                            // diagnostics.
                                            Class<?> intentClass = Class.forName(intent.getComponent().getClassName());
                                            Intent realIntent = new Intent(BaseActivity.this, intentClass);
                                            Bundle bundle = intent.getExtras();
                                            if(bundle != null){
                                                realIntent.putExtras(bundle);
                                            }
                                            startActivity(realIntent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            SingletonCrashHandler.getInstance(CCXApplication.getInstance().getCurrentContext()).handleExceptionWithDebug(ex, false, getAppMsgErrorInfo(intent));
                                        }
                                    }
                                });

                                // Only dismisses the banner; it opens nothing.
                                msgView.findViewById(R.id.i_known).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try{
                                            View view = (View) v.getParent().getParent();
                                            startViewAnimation(view, R.anim.slide_out_top);
                                            removeAppMsgView(view);
                                        }
                                        catch(Exception ex){
                                            ex.printStackTrace();
                                            SingletonCrashHandler.getInstance(CCXApplication.getInstance().getCurrentContext()).handleExceptionWithDebug(ex, false, getAppMsgErrorInfo(intent));
                                        }
                                    }
                                });
                                TextView tvTitle = (TextView) msgView.findViewById(R.id.app_msg);
                                tvTitle.setText("新提醒：" + title);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures while building the banner are handed to the crash handler and not
                    // rethrown.
                    SingletonCrashHandler.getInstance(CCXApplication.getInstance().getCurrentContext()).handleException(e, false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins a fixed phrase for each missing piece, and the result is empty when everything is
     * present. Example: with no banner in the layout and a null intent it returns "not find
     * msgView;not find para intent;".
     */
    private String getAppMsgErrorInfo(Intent intent){
        String info = "";
        View msgView = findViewById(R.id.app_msg_layout);
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        if(msgView == null){
            info = "not find msgView;";
        }
        if(contentView == null){
            info += "not find contentView;";
        }
        if(intent == null){
            info += "not find para intent;";
        }
        if(msgView != null){
            if(msgView.getTag() == null){
                info += "not find tag intent;";
            }
        }
        if(msgView != null){
            if(msgView.getParent() == null){
                info += "not find mgview parent;";
            }
        }
        return info;
    }

    /**
     * 移除（关闭）公告通知
     */
    private void removeAppMsgView(View view){
        // A null view means the banner is found by its id. Nothing happens if the content frame or
        // the banner is absent.
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        if (contentView != null) {
            if(view == null){
                view = contentView.findViewById(R.id.app_msg_layout);
            }
            if(view != null) {
                contentView.removeView(view);
            }
        }
    }

    private void startViewAnimation(View view, int animId){
        Animation anim = AnimationUtils.loadAnimation(this, animId);
        view.startAnimation(anim);
    }

    @Override
    protected void onStop() {
        // Logs the visit under the simple class name, from the last onResume time to now.
        String pageEndTime = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        UserLogManager.addLog(getClass().getSimpleName(), pageStartTime, pageEndTime);

        super.onStop();
    }

    /**
     * 设置Title Bar
     */
    protected void setupActionBar(String title, boolean isBack, int btnLeft, int btnMiddle, int btnRight,boolean whiteStyle) {
        // whiteStyle picks between the two bar layouts. back_layout is optional: with isBack, a
        // click finishes only when canFinishOnBack allows it. Without isBack it is disabled and
        // its image hidden. Example: ("T", true, 0, 0, icon, false) shows only the third button.
        LayoutInflater inflater = LayoutInflater.from(this);
        View barView = inflater.inflate(whiteStyle?R.layout.first_news_setting_actionbar:R.layout.v2_custom_actionbar, null);
        TextView textView = (TextView) barView.findViewById(R.id.title);
        textView.setText(title);

        View backLayout=barView.findViewById(R.id.back_layout);
        if(backLayout!=null) {
            if (isBack) {
                backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canFinishOnBack()) {
                            finish();
                        }
                    }
                });
            } else {
                backLayout.setEnabled(false);
                backLayout.findViewById(R.id.back_image).setVisibility(View.GONE);
            }
        }

        // Must come before the button calls, because they find views through
        // getSupportActionBar().getCustomView().
        setCustomActionBar(barView);

        //设置操作栏三个按钮的图标
        setActionBarButton(R.id.btn1, btnLeft);
        setActionBarButton(R.id.btn2, btnMiddle);
        setActionBarButton(R.id.btn3, btnRight);
    }

    /**
     * Same as setupActionBar.
     */
    protected void initTitle(String title, boolean isBack, int btnLeft, int btnMiddle, int btnRight, boolean whiteStyle) {
        setupActionBar(title, isBack, btnLeft, btnMiddle, btnRight, whiteStyle);
    }

    /**
     * Hook that lets a subclass veto finishing when the bar's back area is tapped.
     */
    protected boolean canFinishOnBack(){
        return true;
    }

    public void clickRight(View view){

    }

    /**
     * Hides the home icon and title so the custom view fills the bar. It then clears the host
     * Toolbar's insets and padding and fixes its height at 48dp; at density 3.0 that is 144 px.
     * No-op without a support action bar.
     */
    protected void setCustomActionBar(View view){
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0,0);
            parent.setPadding(0, 0, 0, 0);
            parent.getLayoutParams().height = (int) (48.0F * CCXUtil.getDensity(this));
        }
    }

    /**
     * 设置操作栏按钮图标，图标资源无效时隐藏按钮
     */
    protected void setActionBarButton(int btnId, int imgId) {
        // Needs the action bar and its custom view to exist. A resource id of 0 or less hides the
        // button, and a missing id is ignored.
        ImageView btn = (ImageView) getSupportActionBar().getCustomView().findViewById(btnId);
        if(btn == null) return;
        btn.setVisibility(imgId>0?View.VISIBLE:View.GONE);
        if (imgId > 0) {
            btn.setImageResource(imgId);
        }
    }

    /**
     * Same as setActionBarButton, but with a drawable: null hides the button.
     */
    protected void setActionBarButtonDrawable(int btnId, Drawable drawable) {
        ImageView btn = (ImageView) getSupportActionBar().getCustomView().findViewById(btnId);
        if(btn == null) return;
        btn.setVisibility(drawable!=null?View.VISIBLE:View.GONE);
        if (drawable != null) {
            btn.setImageDrawable(drawable);
        }
    }

    protected void setButtonImage(int btnId, Drawable drawable) {
        setActionBarButtonDrawable(btnId, drawable);
    }

    /**
     * Needs a custom bar view that contains R.id.title, as setupActionBar installs.
     */
    protected void setActionBarTitle(String title) {
        View customView = getSupportActionBar().getCustomView();
        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(title);
    }

    /**
     * Disables the view's parent while the animation runs. It reuses an animation already
     * attached, loads round_loading only the first time, and startNow restarts it. A view with no
     * parent fails the cast or the call.
     */
    protected void startLoadingAnimation(View view) {
        if (view == null)
            return;
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setEnabled(false);
        Animation anim = view.getAnimation();
        if (anim == null) {
            anim = AnimationUtils.loadAnimation(this, R.anim.round_loading);
            view.setAnimation(anim);
        }
        anim.startNow();
        return;
    }

    /**
     * Re-enables the parent and cancels the animation but leaves it attached. After cancel,
     * hasEnded is true, so isAnimating reports false.
     */
    protected void stopLoadingAnimation(View view) {
        if (view == null)
            return;
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setEnabled(true);
        Animation animation = view.getAnimation();
        if (animation == null) return;
        animation.cancel();
        return;
    }

    /**
     * 判断View是否在动画状态
     */
    protected boolean isAnimating(View view) {
        // True only when an animation is attached and has not yet ended.
        return (view != null) && (view.getAnimation() != null)
                && (!view.getAnimation().hasEnded());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Splash, role and guide screens skip the keyboard logic entirely.
        String activityName = this.getClass().getSimpleName();
        if(activityName.startsWith("SplashActivity") || activityName.startsWith("RoleActivity") || activityName.startsWith("GuideActivity")){
            return super.dispatchTouchEvent(ev);
        }
        try {
            // Acts only on the first touch-down, only when enabled, and only while some view holds
            // focus.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && hideKeyboardOnTouch) {
                View v = getCurrentFocus();
                if(v != null){
                    // The view under the finger is looked up from raw screen coordinates.
                    View touchView = ViewUtil.getViewAtActivity((int)ev.getRawX(), (int)ev.getRawY(), this);
                    if (shouldHideKeyboard(touchView, ev)) {
                        hideSoftInput(v.getWindowToken());
                        onOutsideTouch();
                    }
                }
            }
        }
        catch(Exception ex){
            // A failure here is logged and the event is still dispatched.
            logger.e(ex.getMessage());
        }
        // Every touch reaches the normal dispatch whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击了键盘之外
     */
    protected void onOutsideTouch(){

    }

    /**
     * Returns true (hide) when nothing is under the touch, or when an EditText is hit outside its
     * own window bounds. A Button, a touch inside the EditText, and any other view keep the
     * keyboard. The bounds are strict, so the edges count as outside. Example: an EditText at
     * window (0,200) sized 300×100 keeps it for (150,250) and hides it for (150,300).
     */
    private boolean shouldHideKeyboard(View view, MotionEvent event) {
        if (view == null) {
            return true;
        }
        if (view instanceof Button) return false;
        if (view instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput(IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
        // explicitly.
        if (token == null) return;
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取应用对象
     */
    public CCXApplication getSXApplication() {
        // Null before onCreate assigns app.
        return app;
    }

    @Override
    protected void onDestroy() {
        // Runs the releaseResources hook, leaves the manager's stack and sets destroyed, then
        // dismisses a still-visible loading dialog.
        super.onDestroy();
        releaseResources();
        ActivityManager.getSXActivityManager().popActivity(this);
        destroyed = true;
        if(progressBar != null){
            if(progressBar.isShowing()){
                progressBar.dismiss();
            }
        }
    }

    /**
     * Hook called from onDestroy after the superclass has run.
     */
    protected void releaseResources(){

    }

    /**
     * 当前acitivy已经被销毁
     */
    public boolean isActivityIsDestroyed(){
        // True only once onDestroy has run.
        return destroyed;
    }

    /**
     * The showing check runs on the calling thread; from a background thread the dismiss is posted
     * to the UI thread.
     */
    protected void dismissProgress(){
        if(isActivityIsDestroyed()) return;
        if(progressBar != null && progressBar.isShowing()){
            if(Looper.myLooper() != Looper.getMainLooper()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.dismiss();
                    }
                });
            }
            else{
                progressBar.dismiss();
            }
        }
    }

    /**
     * The posted task checks destroyed again, because the screen may be destroyed between posting
     * and running.
     */
    protected void showProgress(){
        if(isActivityIsDestroyed()) return;
        if(progressBar != null && !progressBar.isShowing()){
            if(Looper.myLooper() != Looper.getMainLooper()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isActivityIsDestroyed()) return;
                        progressBar.show();
                    }
                });
            }
            else{
                progressBar.show();
            }
        }
    }

    /**
     * Type 1 gives a warning toast; any other value gives a tip toast.
     */
    public void showToastLong(String msg, int type){
        if(type == 1){
            showWarnToastLong(msg);
        }
        else{
            showTipsToastLong(msg);
        }
    }

    /**
     * Does nothing after destroy; from other threads the toast is posted to the UI thread.
     */
    public void showWarnToastLong(final String message){
        if(isActivityIsDestroyed()) return;
        if(Looper.myLooper() != Looper.getMainLooper()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastMaster.makeText(BaseActivity.this, message, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }
            });
        }
        else{
            ToastMaster.makeText(this, message, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    /**
     * Same pattern as showWarnToastLong, with the tip style.
     */
    public void showTipsToastLong(final String message){
        if(isActivityIsDestroyed()) return;
        if(Looper.myLooper() != Looper.getMainLooper()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastMaster.makeText(BaseActivity.this, message, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
            });
        }
        else{
            ToastMaster.makeText(this, message, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    /**
     * Passes 1 as the duration, the value of Toast.LENGTH_LONG; type goes straight to ToastMaster.
     */
    protected void showToastResLong(final int resId, final int type){
        if(isActivityIsDestroyed()) return;
        if(Looper.myLooper() != Looper.getMainLooper()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastMaster.makeText(BaseActivity.this, resId, 1, type);
                }
            });
        }
        else{
            ToastMaster.makeText(this, resId, 1, type);
        }
    }
}
