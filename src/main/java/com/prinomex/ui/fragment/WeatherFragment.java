/*
 * Shows current weather, air quality, date and a three-day forecast for a monitor's position, and
 * caches a short summary for the signed-in user. loadWeather or handleEvent supplies a
 * CalendarInfo and a Monitor. When the views are bound and still empty, it builds a
 * "longitude,latitude" string and, if the network is up, calls requestWeather off the UI thread. A
 * reply arrives in onEvent as EVENT_REQUEST_WEATHER_SUCCESS and, if it is for the same monitor,
 * goes to showWeather, which stores the Weather, saves the cache and fills the views through
 * refreshViews. The host activity's progress bar is shown before the request and hidden on failure
 * or on any reply.
 */
package com.prinomex.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseFragment;
import com.prinomex.bean.Weather;
import com.prinomex.dao.Monitor;
import com.prinomex.event.CCXEvent;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CalendarInfo;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 天气界面
 */
public class WeatherFragment extends BaseFragment {
    @ViewById(R.id.air)
    TextView airText;
    @ViewById(R.id.currentTemp)
    TextView temperatureText;
    @ViewById(R.id.weather)
    TextView weatherText;
    @ViewById(R.id.date)
    TextView dateText;
    @ViewById(R.id.wind)
    TextView windText;
    @ViewById(R.id.city)
    TextView cityText;
    @ViewById(R.id.wind_level)
    TextView windLevelText;
    @ViewById(R.id.weather_icon)
    ImageView weatherIcon;
    @ViewById(R.id.nextDay1)
    View nextDayView1;
    @ViewById(R.id.nextDay2)
    View nextDayView2;
    @ViewById(R.id.nextDay3)
    View nextDayView3;
    @ViewById(R.id.holidays)
    TextView holidaysText;
    @ViewById(R.id.scroll)
    ScrollView scrollView;

    @Bean
    CCXRestErrorHandler errorHandler;
    @RestService
    UserMethod userMethod;

    /**
     * "longitude,latitude" of the monitor, or null when either coordinate is empty.
     */
    private String location;
    private CalendarInfo calendarInfo;
    private Monitor monitor = null;
    /**
     * ID of the monitor being shown; replies for other IDs are ignored, and the cache is written
     * only when it matches the current user.
     */
    private long userId;
    private Weather weather;

    @Override
    protected void initFragment() {
        // Paired with the unregister in releaseViews.
        eventBus.register(this);
    }

    @UiThread
    public void showWeather(Weather weather){
    	// A null reply or a non-zero error code shows a warning toast and leaves earlier data on
    	// screen.
    	if(weather==null||weather.error!=0){
    		ToastMaster.makeText(getActivity(), R.string.tips_get_weather_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
    		return;
    	}
		this.weather = weather;
    	int aqi = 0;
    	// pm25 must be an integer string when present; an empty one is replaced by "-1" so
    	// refreshViews shows the unknown-air text, while the cached air value stays 0.
    	if (!TextUtils.isEmpty(weather.pm25)) {
            aqi = Integer.valueOf(weather.pm25);
        } else {
            // 缺省值
            weather.pm25 = "-1";
        }
    	
    	String cacheString = weather.currentTem;
    	cacheString += ";"+weather.weather;
		// Without a current temperature, the upper end of the range is used, e.g. "10~18" caches
		// "18" followed by ";" and the weather text.
		if (TextUtils.isEmpty(weather.currentTem)) {
			String tempe = weather.temperature;
			if (tempe.contains("~")) {
				tempe = tempe.split("~")[1];
			}
			cacheString = tempe+";"+weather.weather;
		}
    	
    	// Cache keys hold temperature;weather, the air index, and the hour formatted as
    	// yyyyMMddHH.
    	if (userId == UserUtil.getCurrentUserID()) {
			CCXUtil.savePara(app, "WEATHER_T", cacheString);
			CCXUtil.savePara(app, "WEATHER_A", aqi+"");
			CCXUtil.savePara(app, "WEATHER_TIME", CCXUtil.getFormatDate("yyyyMMddHH"));
		}
		
    	refreshViews();

    }
    
    /**
     * Bands are half-open: below 0 is unknown, then 0–49, 50–99, 100–149, 150–199, 200–299 and 300
     * up, e.g. 75 falls in the second band and is shown with its number.
     */
    private String getAirQualityText(int aqi) {

        String text;
        if (aqi < 0) {
            text = "空气未知";
        } else if (aqi < 50) {
            text = "空气 " + aqi + " 优" ;
        } else if (aqi < 100) {
            text = "空气 " + aqi + " 良" ;
        } else if (aqi < 150) {
            text = "空气 " + aqi + " 轻度污染" ;
        } else if (aqi < 200) {
            text = "空气 " + aqi + " 中度污染" ;
        } else if (aqi < 300) {
            text = "空气 " + aqi + " 重度污染" ;
        } else {
            // aqi >= 300
            text = "空气 " + aqi + " 严重污染";
        }
        return text;
    }
    
    /**
     * Joins what the views currently show, so it needs the views bound and should be called only
     * while the fragment's view exists.
     */
    public String getWeatherSummary() {
        StringBuilder builder = new StringBuilder();
        builder.append(cityText.getText().toString())
                .append(airText.getText().toString())
                .append(";当前温度：")
                .append(temperatureText.getText().toString())
                .append(";天气：")
                .append(weatherText.getText().toString())
                .append(";")
                .append(windText.getText().toString())
                .append(windLevelText.getText().toString());

        return builder.toString();
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Assumes showWeather has set weather and handleEvent has set calendarInfo.
     */
    private void refreshViews() {//显示
    	if(!TextUtils.isEmpty(weather.currentTem)){
            // Degree-Celsius signs are shortened to a plain degree sign.
            temperatureText.setText(weather.currentTem.replaceAll("℃", "°"));
    	}else {
    		String tempe = weather.temperature;
			if (tempe.contains("~")) {
				 tempe = tempe.split("~")[1];
			}
        	temperatureText.setText(tempe.replaceAll("℃", "°"));
		}
        int aqi = Integer.valueOf(weather.pm25);
        airText.setText(getAirQualityText(aqi));
        cityText.setText(weather.city);
        dateText.setText(calendarInfo.getDateText());
        holidaysText.setText(calendarInfo.getHolidays());
        windText.setText(weather.wind);
        windLevelText.setText(weather.windType);
        weatherText.setText(weather.weather);
        int weatherIconResByWeather = Weather.getIconResByWeather(weather.weather,weather.pm25);
        weatherIcon.setImageResource(weatherIconResByWeather);
        //设置背景
        int pm25Value = !TextUtils.isEmpty(weather.pm25)
                ? Integer.valueOf(weather.pm25) : 0;
        int bgResByWeather = Weather.getBgResByWeather(weather.weather, pm25Value);
        scrollView.setBackgroundResource(bgResByWeather);
        //未来天气
		if(weather.weekWeather!=null&&weather.weekWeather.size()>2){
            fillForecastItem(nextDayView1, weather.weekWeather.get(0));
            fillForecastItem(nextDayView2, weather.weekWeather.get(1));
            fillForecastItem(nextDayView3, weather.weekWeather.get(2));
		}
    	
    }
    
    private void fillForecastItem(View forecastItem, Weather weekWeather) {
        TextView week = (TextView) forecastItem.findViewById(R.id.week);
        TextView date = (TextView) forecastItem.findViewById(R.id.date);
        // The date row is hidden, so the date text set below is not seen.
        date.setVisibility(View.GONE);
        TextView child_whether = (TextView) forecastItem.findViewById(R.id.child_whether);
        TextView temp = (TextView) forecastItem.findViewById(R.id.temp);
        week.setText(weekWeather.week);
        date.setText(weekWeather.date);
        child_whether.setText(weekWeather.weather);
        temp.setText(weekWeather.temperature);
    }
    
    public void onEvent(CCXEvent.GeneralEvent event) {
        switch (event) {
            case EVENT_REQUEST_WEATHER_SUCCESS:
				final Weather weatherObj = (Weather) event.getMessage().obj;
				// The progress bar is hidden for any reply, whether or not it matches this
				// monitor.
				hideProgress();
				if(weatherObj.userId==userId){
					showWeather(weatherObj);
				}
                break;
        }
    }

	@Override
	public void handleEvent(final Object... args) {
		// args must be a CalendarInfo followed by a Monitor.
		if(args!=null){
			if(weatherText==null){
				// 视图尚未初始化，延时后再试一次
				new Handler().postDelayed(new Runnable() {
					public void run() {
						handleEvent(args);
					}
				}, 800);
			
			}else if(TextUtils.isEmpty(weatherText.getText().toString())){
				calendarInfo = (CalendarInfo)args[0];
				monitor = (Monitor) args[1];
				userId = monitor.getID();
				scrollView.setDrawingCacheEnabled(true);

				//经纬度查天气：
				location = TextUtils.isEmpty(monitor.getLongitude())
						|| TextUtils.isEmpty(monitor.getLatitude()) ? null
						: monitor.getLongitude() + "," + monitor.getLatitude();

				// With no location the progress bar is hidden and a warning toast is shown instead
				// of requesting.
				if (!TextUtils.isEmpty(location)) {
					startWeatherRequest();
				} else {
					activity.progressBar.hide();
					ToastMaster.makeText(activity, "城市位置获取失败", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				}

			}
		}
		
	}

    /**
     * Shows the weather at the monitor's position for the given day (see handleEvent).
     */
    public void loadWeather(CalendarInfo calendarInfo, Monitor monitor) {
        handleEvent(calendarInfo, monitor);
    }

    @Background
    void requestWeather() {
        // Runs on a background thread; a false result only hides the progress bar, and otherwise
        // the display waits for onEvent.
        boolean success = Weather.requestWeather(location, monitor.getID());
        if (!success) {
            hideProgress();
        }
    }

	@Override
	protected void releaseViews() {
		eventBus.unregister(this);
	}
	
	private void startWeatherRequest(){
		// Without a network nothing is shown or requested and no message appears.
		if (CCXUtil.isNetworkAvailable(activity)) {
                activity.progressBar.show();
                activity.progressBar.setText(R.string.tips_get_weather);
				requestWeather();
		}
	}

    @UiThread
    void hideProgress() {
        activity.progressBar.hide();
    }


}
