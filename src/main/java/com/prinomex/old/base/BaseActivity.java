/*
 * Base for the app's activities. onCreate resets the font configuration, registers the activity
 * with a manager, binds the application context and builds a progress dialog, then hides or brands
 * the action bar depending on the subclass's simple name. onResume and onStop stamp times, so each
 * visible span is recorded per class. Touch dispatch hides the soft keyboard when a press lands
 * outside a focused input, then calls onOutsideTouch. Helpers build a custom action bar, show
 * one-time cover dialogs, run loading animations and show toasts, and subclasses override
 * initViews, releaseResources and onOutsideTouch.
 */
package com.prinomex.old.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.manager.ActivityManager2;
import com.prinomex.old.manager.ActivityTimeRecorder;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.Logger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.util.ViewUtil;
import com.prinomex.old.widget.CustomProgressBar;
import com.prinomex.old.widget.ToastUtil;

public class BaseActivity extends ActionBarActivity {
    /**
     * The default EventBus instance, set in onCreate and null before that.
     */
    protected de.greenrobot.event.EventBus eventBus;
    /**
     * onCreate replaces this with a logger named after the concrete subclass.
     */
    public Logger logger = Logger.getLogger("BaseActivity");
    /**
     * Cast from getApplication in onCreate, which throws ClassCastException if the application is
     * of another type.
     */
    public CCXApplication app;
    /**
     * setTargetFontSize 中为 TextView 设置的字体大小
     */
    public int targetFontSize = 28;
    /**
     * Created in onCreate. The back key dismisses it, and onDestroy dismisses it if it is still
     * showing.
     */
    public CustomProgressBar progressBar;
    
    /**
     * When false, dispatchTouchEvent skips the keyboard-hiding check.
     */
    private boolean inputTouchEnabled = true;
    /**
     * Stamped on each resume and paired with the stop time in onStop.
     */
    private String resumeTime;
    
    /**
     * 在dispatch 中用于控制触屏时是否隐藏虚拟键盘
     */
    protected void setInputTouchEnabled(boolean touchEnabled) {
        inputTouchEnabled = touchEnabled;
    }
    
    /**
     * Only in large-font mode, walks the view tree recursively and gives each non-group TextView
     * the size targetFontSize. Buttons and EditTexts extend TextView, so they are resized too. The
     * argument must be a ViewGroup, or the cast fails.
     */
    public void setTargetFontSize(View view) {
        if (UserUtil.isLargeFontMode()) {
            ViewGroup parentView = (ViewGroup) view;
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parentView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    setTargetFontSize(childView);
                } else if (childView instanceof TextView) {
                    ((TextView) childView).setTextSize(targetFontSize);
                }
            }
        }
    }
    
    /**
     * Applies a default Configuration, including a font scale of 1, so text sizes ignore the
     * system font-size setting.
     */
    private void resetConfiguration() { // 重置字体
        Resources resources = getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews, so views are inflated under the reset configuration.
        resetConfiguration();
        this.eventBus = de.greenrobot.event.EventBus.getDefault();
        // initViews runs before app, progressBar and the subclass logger are set, so an override
        // must not use them.
        initViews();
        // Registered here and removed again in onDestroy.
        ActivityManager2.getInstance().addActivity(this);
        logger = Logger.getLogger(getClass().getSimpleName());
        app = (CCXApplication) getApplication();
        // onResume sets the context again when this activity returns to the front.
        app.setContext(this);
        progressBar = new CustomProgressBar(this);
        String clsName = getClass().getSimpleName();
        // Any activity whose simple name starts with one of these prefixes shows no action bar;
        // for example, a class named GameBoardActivity matches the prefix "Game".
        if (clsName.startsWith("GuideActivity") || clsName.startsWith("SplashActivity") || clsName.startsWith("AppIntroActivity") || clsName.startsWith("RoleActivity") || clsName.startsWith("Game")) {
            // Any exception while hiding the action bar is ignored.
            try {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            } catch (Exception ex) {
            }
        } else {
            // Every other activity needs a support action bar, or this call throws
            // NullPointerException.
            getSupportActionBar().setLogo(R.drawable.prinomex);
        }
        progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the progress dialog, and returning false still lets default key
                // handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }
    
    @Override
    protected void onResume() {
        com.umeng.analytics.c.b(this);
        // Start of the visible span that onStop reports.
        resumeTime = CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        app.setContext(this);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.c.a(this);
    }
    
    @Override
    protected void onStop() {
        // ActivityTimeRecorder receives the simple class name with the span from the last onResume
        // to now, with both times in yyyy-MM-dd HH:mm:ss form.
        String stopTime = CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        ActivityTimeRecorder.record(getClass().getSimpleName(), resumeTime, stopTime);
        super.onStop();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouch = false;
        // Set just before each call to super, so the catch can tell a failure in the keyboard
        // check from one thrown during normal dispatch.
        boolean dispatching = false;
        String clsName = getClass().getSimpleName();
        if (clsName.startsWith("SplashActivity") || clsName.startsWith("RoleActivity") || clsName.startsWith("GuideActivity")) {
            dispatchTouch = super.dispatchTouchEvent(event);
        } else {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN && inputTouchEnabled) {
                    View v = getCurrentFocus();
                    // With nothing focused there is no keyboard to hide, so the event is
                    // dispatched at once.
                    if (v == null) {
                        dispatching = true;
                        return super.dispatchTouchEvent(event);
                    }
                    // Looks up the view from raw screen coordinates, not view-relative ones.
                    View inputView = ViewUtil.getViewAt((int) event.getRawX(), (int) event.getRawY(), this);
                    boolean touchOutside = isTouchOutside(inputView, event);
                    if (touchOutside) {
                        IBinder token = v.getWindowToken();
                        hideSoftInput(token);
                        onOutsideTouch();
                    }
                }
                dispatching = true;
                dispatchTouch = super.dispatchTouchEvent(event);
            } catch (Exception ex) {
                // dispatchTouchEvent declares no checked exceptions, so the cast holds; errors
                // from dispatch are rethrown, while errors in the keyboard check are logged and
                // followed by a normal dispatch.
                if (dispatching) {
                    throw (RuntimeException) ex;
                }
                logger.error(ex.getMessage());
                dispatchTouch = super.dispatchTouchEvent(event);
            }
        }
        return dispatchTouch;
    }
    
    /**
     * Hook called after an outside touch has hidden the keyboard; empty by default.
     */
    protected void onOutsideTouch() {
        
    }
    
    protected void initViews() {
        
    }
    
    /**
     * Hook called from onDestroy after super.onDestroy and before the activity is removed from the
     * manager.
     */
    protected void releaseResources() {
        
    }
    
    /**
     * 触点处没有 View，或为输入框但触点在其区域外时返回 true
     */
    private boolean isTouchOutside(View inputView, MotionEvent event) {
        // Cases traced: a null view gives true, a Button gives false, any other non-EditText view
        // gives false, and an EditText gives true only when the touch falls outside its bounds.
        boolean touchEivView = true;
        View iew = inputView;
        if (iew != null) {
            if (iew == null || !(iew instanceof Button)) {
                if (iew == null || !(iew instanceof EditText)) {
                    touchEivView = false;
                } else {
                    int[] leftTop = {0, 0};
                    iew.getLocationInWindow(leftTop);
                    // At activity level the event's X and Y are window-relative, which matches
                    // getLocationInWindow. For example, an EditText at (20,100) sized 200x50 keeps
                    // touches with 20<x<220 and 100<y<150; the border counts as outside.
                    int left = leftTop[0], top = leftTop[1], bottom = top + iew.getHeight(), right = left + iew.getWidth();
                    if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                        // 点击的是输入框区域，保留点击EditText的事件
                        touchEivView = false;
                    } else {
                        touchEivView = true;
                    }
                }
            } else {
                touchEivView = false;
            }
        }
        return touchEivView;
    }
    
    public void hideSoftInput(IBinder token) {
        // A null token does nothing. HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    protected boolean isSwipeEnabled() {
        return false;
    }
    
    public CCXApplication getSXApplication() {
        return app;
    }
    
    @Override
    protected void onDestroy() {
        // Order: subclass cleanup, then removal from the manager, then dismissal of a
        // still-showing progress dialog, so the dialog's window does not outlive the activity.
        super.onDestroy();
        releaseResources();
        ActivityManager2.getInstance().removeActivity(this);
        if (progressBar != null) {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }
    }
    
    /**
     * 按钮文字不为空时显示对应按钮
     * 
     * @param title 标题
     * @param isBack 是否可点击返回
     * @param rightFirstButtonText 右侧第一个按钮的文字
     * @param rightSecondButtonText 右侧第二个按钮的文字
     */
    protected void initActionBar(String title, boolean isBack, String rightFirstButtonText, String rightSecondButtonText) {
        // Uses the standard custom layout rather than the news-setting layout.
        initActionBarWithLayout(title, isBack, rightFirstButtonText, rightSecondButtonText, false);
    }
    
    /**
     * Replaces the home and title display with an inflated layout. The back area finishes the
     * activity when isBack is true; otherwise it is disabled and its arrow hidden. A right button
     * is shown only when its text is non-empty, and no click listener is set for it here.
     */
    private void initActionBarWithLayout(String title, boolean isBack, String rightFirstButtonText, String rightSecondButtonText, boolean firstNewsSetting) {
        ActionBar actionBar = getSupportActionBar();
        
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so setCustomView supplies the layout params.
        View headerLayout = inflater.inflate(firstNewsSetting ? R.layout.first_news_setting_actionbar : R.layout.custom_actionbar, null);
        
        // 视图初始化
        TextView titleView = (TextView) headerLayout.findViewById(R.id.title);
        titleView.setText(title);
        
        View backLayout = headerLayout.findViewById(R.id.back_layout);
        // The chosen layout may lack back_layout, so it is checked before use.
        if (backLayout != null) {
            if (isBack) {
                backLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BaseActivity.this.finish();
                    }
                });
            } else {
                backLayout.setEnabled(false);
                // INVISIBLE rather than GONE, so the arrow still takes up its space.
                backLayout.findViewById(R.id.back_image).setVisibility(View.INVISIBLE);
            }
        }
        
        if (!TextUtils.isEmpty(rightFirstButtonText)) {
            TextView rightButton1 = (TextView) headerLayout.findViewById(R.id.btn1);
            rightButton1.setVisibility(View.VISIBLE);
            rightButton1.setText(rightFirstButtonText);
        }
        if (!TextUtils.isEmpty(rightSecondButtonText)) {
            TextView rightButton2 = (TextView) headerLayout.findViewById(R.id.btn2);
            rightButton2.setVisibility(View.VISIBLE);
            rightButton2.setText(rightSecondButtonText);
        }
        // 对ActionBar初始化
        actionBar.setCustomView(headerLayout);
        actionBar.setDisplayShowCustomEnabled(true);
    }
    
    /**
     * 新闻设置页面的ActionBar
     */
    protected void initFirstNewsActionBar() {
        // No back action; both right buttons are shown, with save and ignore texts, on the
        // news-setting layout.
        initActionBarWithLayout(getString(R.string.drawer_btn_rss), false, getString(R.string.menu_item_save), getString(R.string.menu_item_ignore), true);
    }
    
    protected void showCoverDialog(int coverResource, final String key, final boolean onceFlag) {
        // With onceFlag, the cover shows only while the preference under key is empty. Without
        // onceFlag, it shows on every call.
        if (!onceFlag || TextUtils.isEmpty(CommonUtils.getPreference(key, this))) {
            final Dialog customDialog = new Dialog(this, R.style.Dialog_Fullscreen);
            customDialog.setContentView(R.layout.dialog_cover);
            ImageView tips = (ImageView) customDialog.findViewById(R.id.tips);
            tips.setImageResource(coverResource);
            tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    if (onceFlag) {
                        // Written only on a tap, so closing the dialog another way leaves the key
                        // empty and the cover shows again next time.
                        CommonUtils.setPreference(key, "1", BaseActivity.this);
                    }
                }
            });
            customDialog.show();
        }
    }
    
    /**
     * Disables the icon's parent while loading, then starts a rotate animation that is loaded once
     * and reused on later calls. The icon must have a ViewGroup parent.
     */
    protected void startLoadingAnimation(View icon) {
        if (icon != null) {
            ViewGroup parent = (ViewGroup) icon.getParent();
            parent.setEnabled(false);
            Animation rotate = icon.getAnimation();
            if (rotate == null) {
                rotate = AnimationUtils.loadAnimation(this, R.anim.round_loading);
                icon.setAnimation(rotate);
            }
            // startNow sets the start time to now, so a reused animation begins again.
            rotate.startNow();
        }
    }
    
    /**
     * Re-enables the parent and cancels the animation, but leaves it attached for reuse and for
     * isLoading.
     */
    protected void stopLoadingAnimation(View icon) {
        if (icon != null) {
            ViewGroup parent = (ViewGroup) icon.getParent();
            parent.setEnabled(true);
            Animation rotate = icon.getAnimation();
            if (rotate != null) {
                rotate.cancel();
            }
        }
    }
    
    /**
     * True only while an attached animation has not ended; a null icon or no animation gives
     * false.
     */
    protected boolean isLoading(View icon) {
        if (icon != null) {
            Animation animation = icon.getAnimation();
            if (animation != null) {
                return !animation.hasEnded();
            }
        }
        return false;
    }
    
    public void showToastLong(String toastText) {
        ToastUtil.show(this, toastText, Toast.LENGTH_LONG);
    }
    
    protected void showToast(int resId) {
        // Passes 1 as the duration, which equals Toast.LENGTH_LONG.
        ToastUtil.show(this, resId, 1);
    }
    
}
