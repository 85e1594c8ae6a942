/*
 * Lets the user choose a step-count sensitivity from radio buttons whose tags hold the values. On
 * opening, the saved value, or "10.00" when none is stored, selects the button with the matching
 * tag. The save button stores the checked tag and applies it to StepsCountManager before closing.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.StepsCountManager;
import com.prinomex.util.CCXUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_step_setting)
public class StepSettingsActivity extends BaseActivity {

    @ViewById RadioGroup radioGroup;

    
    @AfterViews
    void afterViews() {
        
        setupActionBar("灵敏度设置", true, R.drawable.v2_btn_save, -1, -1, false);
        restoreSensitivity();

    }

    private void restoreSensitivity() {
        String sensitivity = CCXUtil.getPara("STEP_SENSITIVITY", this);
        if (TextUtils.isEmpty(sensitivity))
            sensitivity = "10.00";
        // findViewWithTag compares with equals, so the stored string must match a tag exactly;
        // "10" would not match a tag of "10.00".
        RadioButton button = (RadioButton)radioGroup.findViewWithTag(sensitivity);
        radioGroup.check(button.getId());
    }

    @Override
    public void clickRight(View view) {
        RadioButton button = (RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        String selectedSensitivity = button.getTag().toString();
        CCXUtil.savePara(this, "STEP_SENSITIVITY", selectedSensitivity);
        // Saving and the static assignment both happen, so the new value takes effect at once and
        // is restored next time; for example, "10.00" becomes 10.0f.
        StepsCountManager.stepSensitivity = Float.valueOf(selectedSensitivity);
        finish();
    }
}
