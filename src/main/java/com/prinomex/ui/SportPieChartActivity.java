/*
 * Screen that shows the current user's fitness breakdown as a pie chart, with a legend, two
 * summary lines and a button to the detailed chart. afterViews sizes the chart and shows the
 * loading dialog, and loadPieChart then fetches the data in the background. onPieChartLoaded runs
 * on the UI thread, closes the dialog and, on success, fills the chart, legend and texts.
 */
package com.prinomex.ui;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.PieChartResponse;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.piechart.PieChart;
import com.prinomex.widget.piechart.TitleValueColorEntity;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_sport_pie_chart)
public class SportPieChartActivity extends BaseActivity{
	@ViewById PieChart pieChart;
	@RestService UserMethod userService;
	@Bean CCXRestErrorHandler errorHandler;
	
	/**
	 * Set only by a successful load; showLegend and showSummary read it.
	 */
	PieChartResponse pieResponse;
	@ViewById TextView tipsView,historyView;
	@ViewById Button detailButton;
	
	@AfterViews
	void afterViews(){
		// Attached before the first request, so REST errors from getPieChat reach errorHandler.
		userService.setRestErrorHandler(errorHandler);
		setupActionBar("数据统计", true, -1, -1, -1, false);
		// the chart takes the full width and half of the screen height
		pieChart.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
		pieChart.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels/2;
		// Cancelled in onPieChartLoaded whether or not the load succeeds.
		loadingDialog.show();
		loadPieChart();
	}
	
	@Background
	void loadPieChart(){
		// The root URL is read from the settings key on every load.
		userService.setRootUrl(SystemSettingManager.getUrlByKey("Get_fitness_piechart"));
		onPieChartLoaded(userService.getPieChat(UserUtil.getCurrentUserID()));
	}
	
	@UiThread
	void onPieChartLoaded(Response<PieChartResponse> response){
		loadingDialog.cancel();
		// A null response or any Code other than 0 leaves the chart, legend and texts as they
		// were.
		if(response != null && response.Code == 0){
			pieResponse = response.getData();
			pieResponse.init(this);
			List<TitleValueColorEntity> pieData=pieResponse.pieData;
			pieChart.setData(pieData);
			// Asks the chart to redraw with the new data.
			pieChart.postInvalidate();
			
			showLegend();
			showSummary();
		}
	}
	
	private void showSummary(){
		// Replaces every literal "count" in the template with Times; Html.fromHtml then renders
		// any markup the template holds.
		tipsView.setText(Html.fromHtml(getString(R.string.tips_sport_time).replace("count", pieResponse.Times + "")));
		historyView.setText(getString(R.string.tips_sport_total_days)
				.replace("starttime", pieResponse.Start_date)
				.replace("days", pieResponse.Amount_days + ""));
	}
	
	/**
	 * Fills each legend row with the color, title and value of the matching pie entry.
	 */
	private void showLegend(){
		if(pieResponse == null || pieResponse.pieData == null)return;
		
		List<TitleValueColorEntity> pieData = pieResponse.pieData;
		ViewGroup legendLayout = (ViewGroup) findViewById(R.id.legendLayout);
		// legendLayout needs a row for each entry i, with the color swatch as child 0, the title
		// as child 1 and the value as child 2.
		for(int i=0;i < pieData.size();i++){
			ViewGroup rowLayout = (ViewGroup) legendLayout.getChildAt(i);
			TextView titleView = (TextView) rowLayout.getChildAt(1);
			TitleValueColorEntity entry = pieData.get(i);
			titleView.setText(entry.getTitle());
			// The value in child 2 loses a trailing ".0", so 12.0 shows as 12 while 12.5 stays
			// 12.5.
			rowLayout.getChildAt(0).setBackgroundColor(entry.getColor());
			((TextView)(rowLayout.getChildAt(2))).setText((entry.getValue() + "" ).replaceAll("\\.0$", ""));
		}
	}
	
	@Click
	public void openDetail(){
		SportDetailChartActivity_.intentBuilder(this).start();
	}
}
