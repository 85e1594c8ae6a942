/*
 * Shows a fitness diary for one target. It displays the target's icon and name from the local
 * database, its fitness level with a progress bar, and a pie chart of sport data with a legend and
 * summary texts. resetConfiguration sets up the action bar and the chart size, then calls
 * loadFitnessLevel and loadTargetInfo. loadFitnessLevel makes two blocking requests in sequence
 * through userMethod, switching its root URL between them, and hands each result to
 * onFitnessLevelResult or onPieChartResult, both marked for the UI thread. A submitted-sport event
 * reloads the data, and targetId selects the target for both the lookup and the requests.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.AppConfig;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.PieChartResponse;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.FitnessLevel;
import com.prinomex.old.dao.Target;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.ToastUtil;
import com.prinomex.old.widget.piechart.PieChart;
import com.prinomex.old.widget.piechart.TitleValueColorEntity;

import java.util.List;

import org.androidannotations.annotations.UiThread;

@SuppressLint("InflateParams")
public class MonitorNoteActivity extends BaseActivity {

    PieChart pieChart;
    TextView tipsView, historyView;
    UserMethod userMethod;
    CCXRestErrorHandler restErrorHandler;

    RoundImage userFace;
    TextView usernameView;

    TextView levelView;
    long targetId;
    ImageView progressBar2, progressBling;

    /**
     * Holds the last successful pie-chart payload; fillLegend and showTimeSummary read it.
     */
    PieChartResponse pieChartData;

    @Override
    protected void initViews() {
        eventBus.a(this);

    }

    @Override
    protected void releaseResources() {
        eventBus.c(this);
    }


    /**
     * Only EVENT_COMPLETE_SPORT_SUBMIT is handled; other events are ignored.
     */
    public void onEventMainThread(CCXEvent.SportEvent event) {
        switch (event) {
            case EVENT_COMPLETE_SPORT_SUBMIT:

                progressBar.show();
                loadFitnessLevel();
                break;
        }
    }


    protected void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.target_menu_health_diary);
        userMethod.setRestErrorHandler(restErrorHandler);
        // Sizes the chart in pixels to the full screen width and half the screen height, e.g. 1080
        // by 960 on a 1080x1920 screen.
        pieChart.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        pieChart.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2;
        progressBar.show();
        progressBar.show();
        // loadFitnessLevel starts before loadTargetInfo, which reads the database directly. The
        // progress bar is cancelled by the result handlers.
        loadFitnessLevel();
        loadTargetInfo();
    }

    public void toPieChat(View view) {
        SportPieChartActivity_.intentBuilder(this).start();
    }

    /**
     * The icon string is parsed as an integer, defaulting to 3 when empty, and reduced modulo 12
     * before indexing AppConfig.icons, so icon "14" picks entry 2. A non-numeric icon makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void loadTargetInfo() {
        Target target = CCXApplication.getInstance().getDaoSession().getTargetDao().load(targetId);
        String icon = target.getIcon();
        int img = 3;
        if (!TextUtils.isEmpty(icon)) {
            img = Integer.valueOf(icon);
        }
        userFace.setImageResource(AppConfig.icons[img % 12]);
        usernameView.setText(target.getName());
    }

    /**
     * With no network, or no level response, onFitnessLevelResult(null) shows the failure toast.
     * Otherwise the level is shown first and the pie chart is requested next. A null pie response
     * also calls onFitnessLevelResult(null), which shows the failure toast and leaves the level
     * already displayed.
     */
    void loadFitnessLevel() {
        if (CommonUtils.isNetworkConnected(this)) {
            userMethod.setRootUrl(UrlManager.getUrl("Get_fitness_level"));

            Response<FitnessLevel> response = userMethod.getFitnessLevel(targetId);

            if (response == null) {

                onFitnessLevelResult(null);
            } else {
                onFitnessLevelResult(response);
                userMethod.setRootUrl(UrlManager.getUrl("Get_fitness_piechart"));
                Response<PieChartResponse> pieResponse = userMethod.getPieChat(targetId);
                if (pieResponse != null) {
                    onPieChartResult(pieResponse);
                } else {
                    onFitnessLevelResult(null);
                }
            }
        } else {
            onFitnessLevelResult(null);
        }
    }

    @UiThread
    void onPieChartResult(Response<PieChartResponse> response) {
        progressBar.cancel();
        // Only Code 0 updates the chart; any other result just closes the progress bar and keeps
        // the previous chart. pieData is read only after init(this) has been called on the
        // payload.
        if (response != null && response.Code == 0) {
            pieChartData = response.Data;
            pieChartData.init(this);
            List<TitleValueColorEntity> data = pieChartData.pieData;
            pieChart.setData(data);
            pieChart.postInvalidate();
            fillLegend();
            this.showTimeSummary();
        }
    }

    private void showTimeSummary() {
        // The string resources hold the literal words count, starttime and days, which
        // String.replace swaps for Times, Start_date and Amount_days, every occurrence of each.
        // The tips text is parsed as HTML; the history text is not.
        tipsView.setText(Html.fromHtml(getString(R.string.tips_sport_time).replace("count", pieChartData.Times + "")));
        historyView.setText(getString(R.string.tips_sport_total_days).replace("starttime", pieChartData.Start_date).replace("days", pieChartData.Amount_days + ""));
    }

    /**
     * Fills existing rows in legendLayout rather than creating them. Row i is a ViewGroup whose
     * child 0 is the colour swatch, child 1 the title and child 2 the value, so the layout needs
     * at least as many rows as there are data entries.
     */
    private void fillLegend() {
        if (pieChartData != null && pieChartData.pieData != null) {
            List<TitleValueColorEntity> data = pieChartData.pieData;

            ViewGroup legendContainer = (ViewGroup) findViewById(R.id.legendLayout);
            ViewGroup temp;
            TextView title;
            TitleValueColorEntity entity;

            for (int i = 0; i < data.size(); i++) {
                temp = (ViewGroup) legendContainer.getChildAt(i);
                title = (TextView) temp.getChildAt(1);
                entity = data.get(i);
                title.setText(entity.getTitle());
                temp.getChildAt(0).setBackgroundColor(entity.getColor());
                ((TextView) temp.getChildAt(2)).setText(String.valueOf(entity.getValue()).replaceAll("\\.0$", ""));
            }
        }
    }

    private void showFitnessLevel(FitnessLevel data) {
        if (data == null) {
            ToastUtil.showToast(this, R.string.tips_get_fitness_fail, Toast.LENGTH_LONG);
        } else {
            // Puts the level name and the level number on two lines, with a fixed label before the
            // number.
            levelView.setText(data.getLevel_name() + "\n等级" + data.getLevel());
            updateProgressBar(data);
        }
    }

    /**
     * The bar fills experience/next_level of 160 dp. At density 2 the full width is 320 px, so
     * 30/120 gives 80 px. The sparkle shows only above 2 dp, which is 4 px at density 2. With
     * next_level 0 the bar is shown at its full width.
     */
    private void updateProgressBar(FitnessLevel data) {

        int nextLevel = data.getNext_level();
        int current = data.getExperience();


        float density = CommonUtils.getDensity();
        int width = (int) (160.0f * density);


        // The float division keeps the fraction until the int cast truncates it. The ratio is not
        // clamped, so experience above next_level gives a bar wider than 160 dp.
        int progressWidth = nextLevel > 0 ? (int) ((float) current / nextLevel * width) : width;
        progressBar2.getLayoutParams().width = progressWidth;
        progressBling.setVisibility(progressWidth > 2 * density ? View.VISIBLE : View.GONE);
        // requestLayout makes the changed width take effect.
        progressBar2.requestLayout();
    }

    @UiThread
    public void onFitnessLevelResult(Response<FitnessLevel> response) {
        progressBar.cancel();
        // A level is shown only for Code 0 with non-null Data; every other case shows the failure
        // toast.
        if (response != null && response.Code == 0 && response.Data != null) {
            FitnessLevel data = response.Data;
            showFitnessLevel(data);
        } else {
            showFitnessLevel(null);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
