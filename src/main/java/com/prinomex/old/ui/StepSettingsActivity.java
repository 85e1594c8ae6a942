/*
 * Lets the user choose a step sensitivity from a radio group. It restores the saved choice, and on
 * save it stores the choice both in config and in StepCounterManager.sensitivity before closing.
 */
package com.prinomex.old.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.manager.StepCounterManager;
import com.prinomex.old.util.CommonUtils;

public class StepSettingsActivity extends BaseActivity {

    RadioGroup sensitivityGroup;

    void resetConfiguration() {
        initActionBar(getString(R.string.app_name), true, "保存", null);
        restoreSensitivity();
    }

    private void restoreSensitivity() {
        String configedSensitivity = CommonUtils.getConfig("STEP_SENSITIVITY", this);
        // With nothing saved, "10.00" is used, so one radio button must carry that exact tag.
        if (TextUtils.isEmpty(configedSensitivity)) {
            configedSensitivity = "10.00";
        }

        // Buttons are matched by tag string, so a saved value must equal one button's tag exactly.
        RadioButton radioButton = (RadioButton) sensitivityGroup.findViewWithTag(configedSensitivity);
        sensitivityGroup.check(radioButton.getId());
    }

    public void clickRight(View view) {
        // save sensitivity and stop activity
        String value = sensitivityGroup.findViewById(sensitivityGroup.getCheckedRadioButtonId()).getTag().toString();
        CommonUtils.saveConfig(this, "STEP_SENSITIVITY", value);
        //重置系统传感器等级
        StepCounterManager.sensitivity = Float.valueOf(value);
        finish();
    }
}
