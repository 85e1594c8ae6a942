/*
 * Shows a two-column grid of tools and routes each click by comparing the clicked item's name with
 * string resources, either starting another activity or switching the camera torch. Setup runs
 * only once the grid view has been bound. The camera field carries the torch state between clicks,
 * and releaseResources closes the camera when the screen is torn down.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.alarm.AlarmActivity_;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.adapter.ToolsAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

/**
 * Grid of extra tools where a click picks its action by the item's name. ToolsAdapter leaves the
 * note item out unless the Fitness setting is on, so positions do not identify the tools.
 */
public class ToolsOfTargetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    GridView functionGrid;

    ScrollView scrollView;

    ToolsAdapter adapter;

    // Open only while the flashlight is on.
    Camera camera;

    /**
     * Must run after functionGrid is bound, since every call here dereferences it; the subclass
     * calls it from onViewChanged.
     */
    void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.target_function_more);

        // A transparent selector hides the default press highlight.
        functionGrid.setSelector(new ColorDrawable(0));
        adapter = new ToolsAdapter(this);
        functionGrid.setNumColumns(2);
        functionGrid.setAdapter(adapter);
        functionGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A name that matches none of the branches below falls through, and the click does
        // nothing.
        String name = adapter.getToolItem(position).Name;
        if (name.equals(getString(R.string.target_function_doctor))) {
            InquirySquareActivity_.intentBuilder(this).start();
        } else if (name.equals(getString(R.string.target_function_alarm))) {
//闹钟
            MobclickAgent.onEvent(this, "event_target_click_alarm");
            startActivity(new Intent(this, AlarmActivity_.class));
        } else if (name.equals(getString(R.string.target_function_calculator))) {
//计算器
            MobclickAgent.onEvent(this, "event_target_click_calculator");
            startActivity(new Intent(this, CalculatorActivity.class));
        } else if (name.equals(getString(R.string.target_function_flashlight))) {
//手电筒
            MobclickAgent.onEvent(this, "event_target_click_flashlight");
            toggleFlashlight();
        } else if (name.equals(getString(R.string.target_function_note))) {
            startActivity(new Intent(this, TargetNoteActivity_.class));
        } else if (name.equals(getString(R.string.target_function_zoom))) {
            startActivity(new Intent(this, MagnifierActivity.class));
        }
    }

    /**
     * Turns the camera light on or off in place; the flashlight tile shows the state.
     */
    void toggleFlashlight() {
        // A null camera means the torch is off, so each call flips the state.
        if (camera == null) {
            if (!CCXUtil.checkCameraHardware(this)) {
                ToastMaster.makeText(this, "设备没有摄像头", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return;
            }
            // If any step fails, the partly opened camera is released so the next tap starts again
            // from scratch.
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (RuntimeException e) {
                // When Camera.open itself threw, camera is still null and releaseCamera does
                // nothing.
                releaseCamera();
                ToastMaster.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return;
            }
            // The tile is marked on only after the torch parameters and the preview have been
            // applied.
            adapter.setFlashlightOn(true);
        } else {
            releaseCamera();
            adapter.setFlashlightOn(false);
        }
    }

    /**
     * Can be called when no camera is open, and clearing the field marks the torch as off for the
     * next toggle.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Frees the camera when the screen is torn down, so the torch does not stay on after the
        // activity is gone.
        releaseCamera();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Up, closes this screen.
        finish();
        // The superclass handler still runs after finish, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
