/*
 * Dialog for entering an SMS verification code, with a resend button locked by a 60-second
 * countdown. setPhone fills in the tip text and starts the countdown from a value stored under the
 * phone number plus "code". It must follow onCreate, because the views are looked up there. The
 * sure button passes the typed code to confirmListener through the clicked view's tag. The cancel
 * button asks resendCallback's SMS content for an automatically recognised code, and the resend
 * button calls resendCallback and restarts the countdown.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.ccxinterface.SMSResendInterface;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;

public class ValidCodeDialog extends Dialog implements View.OnClickListener{

    private Button getCodeButton;
    private EditText codeEdit;
    private TextView tipsView;
    private View.OnClickListener confirmListener;
    private MyCountDownTimer countDownTimer;
    private SMSResendInterface resendCallback;

    public ValidCodeDialog(Context context, View.OnClickListener confirmListener, SMSResendInterface resendCallback) {
        super(context, R.style.dialog);
        this.confirmListener = confirmListener;
        this.resendCallback = resendCallback;
    }

    public void setPhone(String value){
        String tips = getContext().getString(R.string.user_info_code_tips);
        tipsView.setText(tips.replace("phone" , value));
        startCountDown(value);
    }

    private void startCountDown(String phone){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        // The stored value is treated as a millisecond timestamp and subtracted from the current
        // time; empty means none is stored, and a non-numeric value makes Long.valueOf throw.
        String timeCode = CCXUtil.getPara(phone + "code", getContext());
        boolean isFirstTime = TextUtils.isEmpty(timeCode);
        long duration = System.currentTimeMillis() - Long.valueOf(isFirstTime ? "0" : timeCode);
        if(isFirstTime || duration > 300*1000){ //已经过了5分钟，超时了，手机还没有收到（或者没有进行过获取验证码)
            countDownTimer = new MyCountDownTimer(60*1000, 1000);
            countDownTimer.start();
        }else if(duration > 0 && duration < 60 * 1000){
            countDownTimer = new MyCountDownTimer(60*1000 - duration, 1000);
            countDownTimer.start();
        }else if(duration > 60 * 1000){
            getCodeButton.setText("重新获取");
            getCodeButton.setEnabled(true);
        }else{
            countDownTimer = new MyCountDownTimer(60*1000, 1000);
            countDownTimer.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_valid_code);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Returning true consumes the key, so the back key is swallowed only when supportBack is
     * false; other keys pass through.
     */
    public void setSupportBackKey(final boolean supportBack){
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && !supportBack;
            }
        });
    }

    @Override
    public void setTitle(int titleId){
        setTitle(getContext().getString(titleId));
    }

    /**
     * Does nothing when no title view is found, e.g. before setContentView has run.
     */
    public void setTitle(String title){
        TextView titleView = (TextView) findViewById(R.id.title);
        if(titleView != null){
            titleView.setText(title);
        }
    }

    private void initViews() {
        ImageButton sure = (ImageButton) findViewById(R.id.sure);
        ImageButton cancel = (ImageButton) findViewById(R.id.cancel);
        getCodeButton = (Button) findViewById(R.id.getCode);
        codeEdit = (EditText) findViewById(R.id.code);
        tipsView =(TextView) findViewById(R.id.tips);

        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running countdown is cancelled first, so two timers never write to the
                // button at once.
                resendCallback.resendCode();
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                countDownTimer = new MyCountDownTimer(60*1000, 1000);
                countDownTimer.start();
            }
        });
    }

    private boolean isCodeInputValid() {
        String smsCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastMaster.makeText(getContext(), "请先从手机短信里找到寸草心的验证码并填入哦", 1, ToastMaster.TYPE_WARN);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // An empty or blank code shows a warning and keeps the dialog open.
        if (resId == R.id.sure && confirmListener != null) {
            if (!isCodeInputValid()) {
                return;
            }
        }
        if (resId == R.id.sure && confirmListener != null) {
            // The code reaches the listener as the clicked view's tag; it is not trimmed here,
            // unlike in the check above.
            view.setTag(codeEdit.getText().toString());
            confirmListener.onClick(view);
        } else if(resId == R.id.cancel){
            // Cancel does not close the dialog; it tries automatic recognition and fills the
            // field, or shows a warning when nothing is found.
            String smsCode = resendCallback.getSmsContent().autoRecognition();
            if(TextUtils.isEmpty(smsCode)){
                ToastMaster.makeText(getContext(), "自动验证失败，可以从输入的手机号码对应的手机短信中查看寸草心的验证码并输入！" , 1, ToastMaster.TYPE_WARN);
            }else{
                codeEdit.setText(smsCode);
            }
            return;
        }
        // Reached after a confirm with a listener, or after a sure click when confirmListener is
        // null.
        dismiss();
    }

    /**
     * Inner class so each tick can reach getCodeButton; the button stays disabled while counting
     * and is re-enabled when the countdown finishes.
     */
    class MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            // "S" in the string resource is replaced by whole seconds left, e.g. 42500 ms shows
            // 42.
            getCodeButton.setText(getContext().getString(R.string.target_get_code_remain_time).replace("S", "" + millisUntilFinished / 1000));
        }
    }
}
