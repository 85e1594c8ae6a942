/*
 * Fills a static level-description screen with twenty task rows. Each row is labelled with a tier
 * name plus a Roman-numeral star and shows its experience threshold.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_level_des)
public class LevelDesActivity extends BaseActivity {

    @AfterViews
    void initTaskViews() {
        setupActionBar("等级说明", true, -1, -1, -1, false);
        // The arrays must stay aligned. taskLayouts and taskXps each hold 20 entries, and 20 / 4 =
        // 5 matches the five tier names. Adding a row needs a new tier name, or levels[levelId]
        // runs past its end.
        int[] taskLayouts = new int[]{R.id.task1, R.id.task2, R.id.task3, R.id.task4, R.id.task5, R.id.task6,
                R.id.task7, R.id.task8, R.id.task9, R.id.task10,R.id.task11, R.id.task12, R.id.task13,R.id.task14,
                R.id.task15, R.id.task16,R.id.task17, R.id.task18,R.id.task19, R.id.task20};
        // From the third entry on, each threshold is the sum of the two before it, e.g. 300 + 500
        // = 800.
        int[] taskXps = new int[]{100, 200, 300, 500, 800, 1300, 2100, 3400, 5500, 8900, 14400, 23300, 37700, 61000, 98700, 159700,
                258400, 418100, 676500, 1094600};

        String[] levels = new String[]{"见习青铜", "精英白银", "荣耀黄金", "永恒钻石", "至尊皇冠"};

        String[] levelsStar = new String[]{"I", "II", "III", "IV"};

        for (int i = 0; i < taskLayouts.length; i++) {
            // There are four rows per tier. For example, i = 6 gives levelId 1 and star index 2,
            // so that row reads 精英白银III with threshold 2100.
            int levelId = i / 4;
            View taskView = findViewById(taskLayouts[i]);
            // Each included task layout holds its own task_name and task_score, so the lookups go
            // through taskView and not through the activity.
            TextView name = (TextView) taskView.findViewById(R.id.task_name);
            TextView task_score = (TextView) taskView.findViewById(R.id.task_score);

            name.setText(levels[levelId] + levelsStar[i % 4]);
            task_score.setText("" + taskXps[i]);
        }
    }
}
