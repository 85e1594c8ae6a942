/*
 * Shows one target's fitness level, an experience progress bar and an exercise pie chart with a
 * legend and summary text. After the views are bound, afterViews sizes the chart, shows the
 * loading dialog, starts loadDataInBackground and fills the avatar and name from the local Target
 * record. The background method first fetches the fitness level. Only if that reply is non-null
 * does it switch the shared userMethod root URL and fetch the chart. Results come back through the
 * UI-thread methods onFitnessLevelLoaded and showPieChart, and each of them cancels the dialog.
 * While the activity is registered on eventBusHelper, a completed sport submit repeats the load.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.PieChartResponse;
import com.prinomex.bean.Response;
import com.prinomex.dao.FitnessLevel;
import com.prinomex.dao.Target;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.RoundImage;
import com.prinomex.widget.ToastMaster;
import com.prinomex.widget.piechart.PieChart;
import com.prinomex.widget.piechart.TitleValueColorEntity;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_monitor_note)
public class MonitorNoteActivity extends BaseActivity {

    @ViewById
    PieChart pieChart;

    @ViewById
    TextView tipsText;

    @ViewById
    TextView historyText;

    /**
     * Filled from the "targetId" intent extra, and it stays 0 when the extra is absent. It keys
     * the local Target lookup and both REST requests.
     */
    @Extra
    long targetId;

    @ViewById
    RoundImage userFace;
    @ViewById
    TextView userName;

    @ViewById
    TextView levelText; // 级别显示

    @ViewById
    ImageView progressBar; // 升级进度条

    @ViewById
    ImageView progressBling; // 升级进度条亮光

    /**
     * One REST client serves both endpoints, and its root URL is reassigned before each request.
     * Each getFitnessLevel or getPieChat call must stay right after its own setRootUrl.
     */
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Assigned only in showPieChart after a Code 0 chart reply. fillLegend and showTipsText read
     * it, so they must run after that assignment.
     */
    private PieChartResponse pieChartResponse;


    @Override
    protected void initViews() {
        eventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBusHelper.unregister(this);
    }

    @AfterViews
    protected void afterViews() {
        setupActionBar(getString(R.string.target_menu_health_diary), true, -1, -1, -1, false);

        userMethod.setRestErrorHandler(restErrorHandler);
        // Sizes are in pixels: the chart takes the full screen width and half the height. For
        // example, a 1080x1920 screen gives 1080x960.
        pieChart.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        pieChart.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2;

        loadingDialog.show();


        loadingDialog.show();
        // The network work runs off the UI thread, while showTargetInfo reads local data at once.
        loadDataInBackground();

        showTargetInfo();

    }

    public void toPieChat(View v) {
        SportPieChartActivity_.intentBuilder(this).start();
    }


    /**
     * Loads the Target by targetId from the DAO session. The icon string is parsed as a face index
     * and defaults to 3 when empty. The modulo wraps larger values, so icon "15" gives index 3.
     */
    private void showTargetInfo() {
        Target target = CCXApplication.getInstance().getDaoSession().getTargetDao().load(targetId);

        String iconString = target.getIcon();
        int faceIndex = 3;
        if (!TextUtils.isEmpty(iconString)) {
            faceIndex = Integer.valueOf(iconString);
        }
        userFace.setImageResource(UserUtil.faceResources[faceIndex % 12]);
        userName.setText(target.getName());
    }

    /**
     * Only EVENT_COMPLETE_SPORT_SUBMIT reloads the data; all other SportEvent values are ignored.
     */
    public void onEventMainThread(CCXEvent.SportEvent  event) {
        switch (event) {
            case EVENT_COMPLETE_SPORT_SUBMIT:
                loadingDialog.show();
                loadDataInBackground();
                break;
            default:
                break;
        }
    }


    @Background
    void loadDataInBackground() {
        // With no network, no request is made, and onFitnessLevelLoaded(null) cancels the dialog
        // and shows the fetch-failure warning.
        if (CCXUtil.isNetworkAvailable(this)) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_fitness_level"));
            Response<FitnessLevel> noteResponse = userMethod.getFitnessLevel(targetId);
            if (noteResponse == null) {
                onFitnessLevelLoaded(null);
            } else {
                // The level result is queued to the UI thread before the chart request starts. Its
                // handler cancels the dialog, so the chart arrives later without a dialog.
                onFitnessLevelLoaded(noteResponse);
                userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_fitness_piechart"));
                Response<PieChartResponse> pieChatResponse = userMethod.getPieChat(targetId);
                if (pieChatResponse != null) {
                    showPieChart(pieChatResponse);
                } else {
                    // A null chart reply is reported through the same fitness-failure warning
                    // path.
                    onFitnessLevelLoaded(null);
                }
            }
        } else {
            onFitnessLevelLoaded(null);
        }

    }

    @UiThread
    void showPieChart(Response<PieChartResponse> pieChatResponse){
        loadingDialog.cancel();
        // Only Code 0 replies are drawn. Any other reply just cancels the dialog and leaves the
        // earlier chart, legend and tips as they were. init(this) runs before pieData is read.
        if (pieChatResponse != null && pieChatResponse.Code == 0) {
            pieChartResponse = pieChatResponse.getData();
            pieChartResponse.init(this);
            List<TitleValueColorEntity> data = pieChartResponse.pieData;
            pieChart.setData(data);
            // postInvalidate schedules a redraw so the chart paints the new data.
            pieChart.postInvalidate();
            fillLegend();
            showTipsText();
        }

    }

    /**
     * Placeholder words in the string resources are replaced wherever they occur. In
     * tips_sport_time, "count" becomes Times, so Times 5 gives "5", and the result is rendered as
     * HTML. In tips_sport_total_days, "starttime" becomes Start_date and "days" becomes
     * Amount_days.
     */
    private void showTipsText() {
        tipsText.setText(
                Html.fromHtml(getString(R.string.tips_sport_time).replace("count", "" + pieChartResponse.Times)));
        historyText.setText(getString(R.string.tips_sport_total_days)
                .replace("starttime", pieChartResponse.Start_date)
                .replace("days", "" + pieChartResponse.Amount_days));
    }


    /**
     * Legend rows in legendLayout match pieData entries by index. In each row, child 0 is the
     * colour swatch, child 1 the title and child 2 the value. The layout must hold at least as
     * many rows as there are entries.
     */
    private void fillLegend(){
        if (pieChartResponse == null || pieChartResponse.pieData == null){
            return;
        }
        List<TitleValueColorEntity> data = pieChartResponse.pieData;
        ViewGroup legendLayout = (ViewGroup) findViewById(R.id.legendLayout);
        for (int i=0; i< data.size();i++){
            ViewGroup child = (ViewGroup) legendLayout.getChildAt(i);
            TextView simpleText = (TextView) child.getChildAt(1);
            TitleValueColorEntity entity = data.get(i);
            simpleText.setText(entity.getTitle());
            child.getChildAt(0).setBackgroundColor(entity.getColor());
            TextView numText = (TextView) child.getChildAt(2);
            // A trailing ".0" is stripped, so 12.0 shows as "12" while 12.5 stays "12.5".
            numText.setText(String.valueOf(entity.getValue()).replaceAll("\\.0$",""));
        }

    }

    /**
     * A null level means the fetch failed: a warning toast is shown, and the level text and bar
     * keep their previous state. Otherwise the text is the level name, a newline, then a label and
     * the numeric level.
     */
    private void showFitnessLevel(FitnessLevel fitnessLevel){
        if (fitnessLevel == null){
            ToastMaster.makeText(this, R.string.tips_get_fitness_fail, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        levelText.setText(fitnessLevel.getLevel_name()+"\n"+"等级" +  fitnessLevel.getLevel());
        updateProgressBar(fitnessLevel);
    }

    private void updateProgressBar(FitnessLevel fitnessLevel) {
        int next = fitnessLevel.getNext_level();
        int current = fitnessLevel.getExperience();
        float mScale = CCXUtil.getDensity(this);
        int total = (int)(160 * mScale);
        // The full bar is 160dp wide. At density 2 with experience 30 and next 120: total = 320
        // and width = 80 px. With next 0 the bar is shown at its full width.
        final int progresssize = next > 0 ? (int) (total * ((float)current/next)) : total;
        progressBar.getLayoutParams().width = progresssize;
        // The glow appears only when the bar is wider than 2dp. At density 2 that means over 4 px,
        // so 80 px shows it and 0 experience hides it.
        if (progresssize > 2 * mScale){
            progressBling.setVisibility(View.VISIBLE);
        }else{
            progressBling.setVisibility(View.GONE);
        }
        // requestLayout is needed because the width was changed directly on the layout params.
        progressBar.requestLayout();
    }

    @UiThread
    public void onFitnessLevelLoaded(Response<FitnessLevel> response){
        loadingDialog.cancel();
        if (response != null && response.Code == 0 && response.getData() != null) {
            showFitnessLevel(response.getData());
        }else{
            showFitnessLevel(null);
        }
    }

}
