/*
 * Dialog where the user enters a phone number and must tick an agreement box before confirming.
 * onCreate inflates input_dialog, fills the field with the number from CCXUtil.getTelephone with
 * every "+86" removed, then initViews wires the agreement link and both buttons. Yes clicks reach
 * yesListener only when the box is checked; cancel clicks go straight to cancelListener. Callers
 * read the text with getPhoneText and check it with validatePhoneNumber, both of which need
 * onCreate to have run.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prinomex.R;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.WebBrowserActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;

/**
 * 输入手机号码对话窗
 */
public class InputPhoneNoDialog extends Dialog implements View.OnClickListener {


    private View.OnClickListener yesListener;
    private View.OnClickListener cancelListener;

    private CheckBox agreeBox;
    private View detailView;
    
    /**
     * onClick only forwards clicks to these listeners and skips any that is null.
     */
    public InputPhoneNoDialog(Context context, View.OnClickListener yesListener, View.OnClickListener cancelListener) {
        super(context, R.style.dialog);
        this.yesListener = yesListener;
        this.cancelListener = cancelListener;
    }

    /**
     * This constructor leaves both listeners null, so the yes and cancel buttons do nothing.
     */
    public InputPhoneNoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);

        String text = CCXUtil.getTelephone(getContext());
        // replaceAll removes each "+86", so "+86" followed by eleven digits leaves only the eleven
        // digits.
        if(!TextUtils.isEmpty(text)) {
            ((EditText)findViewById(R.id.content)).setText(text.replaceAll("\\+86", ""));
        }

        initViews();
    }

    /**
     * 设置是否拦截返回键，为 true 时按返回键不关闭对话框
     */
    public void setSupportBackKey(final boolean supportBackKey) {
        OnKeyListener keyListener = new OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int code = event.getKeyCode();
                int action = event.getAction();
                // Only the back key's down event is consumed when supportBackKey is true;
                // returning false lets the dialog close as usual. Each call replaces any earlier
                // key listener.
                if (code == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
                    if (supportBackKey)
                        return true;
                }
                return false;
            }
        };

        setOnKeyListener(keyListener);
    }

    public boolean validatePhoneNumber() {
        EditText editText = ((EditText) findViewById(R.id.content));
        String text = editText.getText().toString();
        // For example, "+86" plus eleven digits starting with 1 becomes eleven digits and passes,
        // while "86" without the plus stays thirteen characters and fails.
        String phoneNumber = text.replaceFirst("\\+86", "");

        // Emptiness is checked on the raw text, so an entry of just "+86" passes here and fails
        // the length check instead.
        if (TextUtils.isEmpty(text)) {
            ToastMaster.makeText(editText.getContext(), R.string.register_tips_phone_is_empty, 1, ToastMaster.TYPE_WARN);
            return false;
        } else if (!phoneNumber.startsWith("1") || !(phoneNumber.length() == 11)) {
            ToastMaster.makeText(editText.getContext(), R.string.register_tips_phone_not_valid, 1, ToastMaster.TYPE_WARN);
            return false;
        }
        return true;
    }


    /**
     * Returns the raw text, including any "+86" that validatePhoneNumber strips before checking.
     */
    public String getPhoneText() {
        EditText editText = ((EditText) findViewById(R.id.content));
        return editText.getText().toString();
    }

    private boolean isAgreed() {
        if (agreeBox.isChecked()) {
            return true;
        }

        ToastMaster.makeText(agreeBox.getContext(), R.string.tips_agree_protocal, 1, ToastMaster.TYPE_WARN);
        return false;
    }
    
    private void initViews() {
        agreeBox = (CheckBox) findViewById(R.id.agree);
        detailView = findViewById(R.id.detail);
        
        View yesView = findViewById(R.id.yes);
        View cancelView = findViewById(R.id.cancel);
        // Tapping the detail view opens the app terms URL from SystemSettingManager in
        // WebBrowserActivity_ with a localized title.
        detailView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 打开协议
                WebBrowserActivity_.intentBuilder(detailView.getContext()).setOld(true).title(detailView.getContext().getString(R.string.register_agreement_detail))
                        .url(SystemSettingManager.getAppTerms()).start();
            }
        });
        // Null checks let a layout without these buttons still build.
        if(yesView != null) {
            yesView.setOnClickListener(this);
        }
        if(cancelView != null) {
            cancelView.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yes) {
            if (yesListener != null) {
                // Agreement is checked only when yesListener is set, so without a listener no
                // warning is shown.
                if(isAgreed()) {
                    yesListener.onClick(v);
                }
            }
        } else if (id == R.id.cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        }
    }
}
