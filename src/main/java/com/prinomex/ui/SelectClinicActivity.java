/*
 * Shows a grid of clinics and passes the chosen one on to DoctorsActivity. The grid's item height
 * and the tip view's size depend on the grid's measured size, so that setup runs in a runnable
 * posted after layout. A tap sends the department id and currentPoint to DoctorsActivity for a
 * result. A RESULT_OK from there is passed back to this activity's caller with the same data, and
 * this activity then finishes.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.ClinicFunctionAdapter;
import com.prinomex.util.CCXUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_select_clinic)
public class SelectClinicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    @ViewById
    GridView gridView;
    @ViewById
    View tipView;

    /**
     * Passed through unchanged to DoctorsActivity; nothing else in this class reads it.
     */
    @Extra
    int currentPoint;

    @Bean
    ClinicFunctionAdapter adapter;

    @AfterViews
    protected void afterViews() {
        initTitle(getString(R.string.inquiry_select_clinic), true, -1, -1, -1, false);

        // Sizing depends on the grid's measured height, so wait until it is laid out
        gridView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setOnItemClickListener(SelectClinicActivity.this);
                // The available height is the grid height less the top padding counted twice and 4
                // dp scaled by density. For example, 1000 px tall, 20 px padding and density 2
                // give 1000 - 40 - 8 = 952.
                adapter.setItemHeightByCount(gridView.getHeight() - gridView.getPaddingTop() * 2 -
                        (int) (4 * CCXUtil.getDensity(SelectClinicActivity.this)));
                // The adapter is attached only after its item height is set, so the grid's first
                // layout uses the computed height.
                gridView.setAdapter(adapter);
                updateTipLayout();
            }
        });
        // A fully transparent selector hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));

    }

    private void updateTipLayout() {

        ViewGroup.LayoutParams para = tipView.getLayoutParams();
        // The tip is two thirds of the grid's inner width, with the left padding counted for both
        // sides. For example, 1080 px wide with 30 px padding gives (1080 - 60) * 2 / 3 = 680.
        para.width = (gridView.getWidth() - gridView.getPaddingLeft() * 2) * 2 / 3;
        // The height matches one grid item, so this must run after setItemHeightByCount.
        para.height = adapter.getItemHeight();
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DoctorsActivity_.class);
        intent.putExtra("clinicId", adapter.getDepartmentId(position));
        intent.putExtra("currentPoint", currentPoint);
        // onActivityResult checks for request code 1001.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001 : {
                // Any other result leaves this screen open, so another clinic can be picked.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
        }
    }

}
