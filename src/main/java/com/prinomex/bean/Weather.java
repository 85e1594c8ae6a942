/*
 * Fetches current and forecast weather for a longitude,latitude pair, reports the outcome through
 * EventBus, and maps weather text to drawable resources. requestWeather builds the query, runs an
 * HTTP GET against the URL stored under the key "Get_weather" (blocking the calling thread),
 * passes the body to analyJson, stamps the caller's userId on the result and calls sendEvent. Both
 * success and failure are reported by posting an event, with a null payload meaning failure.
 * analyJson turns the JSON into one Weather for today whose weekWeather list holds one Weather per
 * later day. getIconResByWeather and getBgResByWeather stand alone and pick an image from the
 * weather text, a wind number and the current hour.
 */
package com.prinomex.bean;

import android.os.Message;
import android.text.TextUtils;

import com.prinomex.R;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves two roles: the Weather for today, and each entry of its weekWeather list.
 * Forecast entries fill only temperature, weather, picture URLs, wind, windType, week, dayTemper,
 * nightTemper and date.
 */
public class Weather {

	public String weather;
	public String city;
	public String pm25;
	public String temperature;
	public String dayTemper;
	public String nightTemper;
	public String wind;
	public String windType;
	public String currentTem; // 当前温度
	public String dayPictureUrl; // 白天图片
	public String nightPictureUrl; // 晚上图片
	public String date;
	public String week;
	public String tip;
	/**
	 * Copied from Data.error in the response; analyJson stores it but never checks it.
	 */
	public int error;

	/**
	 * Created only by analyJson, and only when the results array is non-empty, so it can be null;
	 * it is always null on the forecast entries themselves.
	 */
	public List<Weather> weekWeather;

	/**
	 * Set only by requestWeather, after a successful parse.
	 */
	public long userId;

	/**
	 * 获取天气
	 */
	public static boolean requestWeather(String loc, long userId) {
		// Never set to true, so false comes back only from the two early returns; every request
		// that is actually attempted returns true whatever its outcome.
		boolean success = false;
		if (TextUtils.isEmpty(loc)) {
			return success;
		}
		String param = "";
		// The location is expected as "longitude,latitude": "116.4,39.9" becomes
		// "Longitude=116.4&Latitude=39.9". Without a comma, param stays empty and the method
		// returns false without any request or event.
		if (loc.contains(",")) {
			String[] arr = loc.split(",");
			param = "Longitude=" + arr[0] + "&Latitude=" + arr[1];
		}
		if (param.equals("")) {
			return success;
		}
		DefaultHttpClient client = null;
		try {
			String url = SystemSettingManager.getUrlByKey("Get_weather");
			HttpGet get = new HttpGet(url + "?" + param);
			client = new DefaultHttpClient();
			// Both the connect timeout and the read timeout are 15000 ms.
			client.getParams().setParameter("http.connection.timeout", 15000);
			client.getParams().setParameter("http.socket.timeout", 15000);
			HttpResponse response = client.execute(get);
			StatusLine line = response.getStatusLine();
			int code = line.getStatusCode();
			// A non-200 status posts a null event and still returns true, so callers learn of the
			// failure only through the event.
			if (code != HttpStatus.SC_OK) {// 判断访问网络是否成功
				sendEvent(null);
				return true;
			} else {
				String content = EntityUtils
						.toString(response.getEntity(), "utf-8");
				MyLogger.getLogger("Weather").d(content);
				// analyJson returns null for an empty body, a non-zero Code or malformed JSON, and
				// each of these is also reported as a null event.
				Weather weather = analyJson(content);
				if (weather == null) {
					sendEvent(null);
					return true;
				}

				weather.userId = userId;
				sendEvent(weather);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendEvent(null);
		} finally {
			// Runs on every path, including the early returns inside the try, so the client's
			// connections are released each time.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return true;
	}

	// 发送响应事件
	private static void sendEvent(Weather weather) {
		// The same event constant is used for success and failure; subscribers tell them apart by
		// whether msg.obj is null.
		CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_REQUEST_WEATHER_SUCCESS;
		Message msg = Message.obtain();
		msg.obj = weather;
		event.setMessage(msg);
		EventBus.getDefault().post(event);
	}

	/**
	 * Returns null for empty input, a non-zero Code or a JSONException. A missing Code reads as 0
	 * through optInt and counts as success. If results is empty, the returned Weather has only
	 * error set.
	 */
	public static Weather analyJson(String param) {
		Weather result = null;
		try {
			if (!TextUtils.isEmpty(param)) {
				Weather weather = new Weather();
				JSONObject jobj = new JSONObject(param);
				int code = jobj.optInt("Code");
				if (code == 0) {
					jobj = jobj.optJSONObject("Data");
					weather.error = jobj.optInt("error");
					JSONArray array = jobj.optJSONArray("results");
					if (array != null && array.length() > 0) {
						// Only the first entry of results is used.
						JSONObject item = array.optJSONObject(0);
						// 代表成功拿到天气数据
						weather.pm25 = item.optString("pm25");
						weather.city = item.optString("currentCity");

						array = item.optJSONArray("index");
						// The tip comes from index[3].des and is read only when index has at least
						// four entries.
						if (array != null && array.length() > 3) {
							weather.tip = array.optJSONObject(3).optString("des");
						}

						array = item.optJSONArray("weather_data");
						if (array != null && array.length() > 0) {
							item = array.optJSONObject(0);
							// 实时温度
							String date = item.optString("date");
							// Takes the text after the full-width colon and drops ")": a date of
							// "Mon (now：25℃)" yields "25℃". With no colon, indexOf gives -1 and
							// the whole string is kept, but the next check clears it unless the
							// realtime marker is present.
							weather.currentTem = date.substring(date
									.indexOf("：") + 1).replace(")", "");
							if (!date.contains("实时")) {
								weather.currentTem = "";
							}
							weather.temperature = item
									.optString("temperature");
							// getMin collapses a few transition phrases to a single term before
							// the icon and background helpers match on the text.
							weather.weather = getMin(item
									.optString("weather"));
							weather.dayPictureUrl = item
									.optString("dayPictureUrl");
							weather.nightPictureUrl = item
									.optString("nightPictureUrl");
							String w = item.optString("wind");
							// For today, the text up to and including the first "风" goes to wind
							// and the rest goes to windType, so "xx风yy" gives wind "xx风" and
							// windType "yy". Text without that character goes whole into wind.
							if (!TextUtils.isEmpty(w) && w.contains("风")) {
								int index = w.indexOf("风") + 1;
								weather.wind = w.substring(0, index);
								weather.windType = w.substring(index);
							} else {
								weather.wind = w;
							}
						}

						weather.weekWeather = new ArrayList<Weather>();
						// array still holds weather_data here. Index 0 is today, so forecasts
						// start at 1, and a missing weather_data leaves array null and skips the
						// loop.
						for (int i = 1; array != null && i < array.length(); i++) {// 取后面的几天预报
							item = array.optJSONObject(i);
							Weather alter = new Weather();
							alter.temperature = item.optString("temperature");
							alter.weather = getMin(item.optString("weather"));
							alter.dayPictureUrl = item
									.optString("dayPictureUrl");
							alter.nightPictureUrl = item
									.optString("nightPictureUrl");
							String w = item.optString("wind");
							// For forecast days the split is assigned the other way round from
							// today (prefix to windType, remainder to wind), and it applies only
							// when "风" is not the first character.
							if (w.indexOf("风") > 0) {
								int pos = w.indexOf("风") + 1;
								alter.windType = w.substring(0, pos);
								alter.wind = w.substring(w.indexOf("风") + 1);
							} else {
								alter.wind = item.optString("wind");
							}

							alter.week = item.optString("date");
							// Relies on the spaced form "a ~ b℃": for "28 ~ 20℃", indexOf("~") is
							// 3, so substring(0,2) gives "28" and dayTemper is " 28", while
							// nightTemper becomes " 20" once ℃ is removed. A temperature without
							// "~" throws, and the exception reaches requestWeather's catch.
							alter.dayTemper = " "
									+ alter.temperature.substring(0,
											alter.temperature.indexOf("~") - 1)
											.trim();
							alter.nightTemper = " "
									+ alter.temperature
											.substring(
													alter.temperature
															.indexOf("~") + 1)
											.replace("℃", "").trim();

							// Forecast i is dated i days after today, as MM/dd.
							alter.date = CCXUtil.getDateByDistanceBaseOnToday("MM/dd",
									i);

							weather.weekWeather.add(alter);
						}
					}
					result = weather;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Matches whole strings exactly; any other text, including "", is returned unchanged.
	 */
	private static String getMin(String orgin) {
		if (orgin.equals("小雨转中雨")) {
			orgin = "中雨";
		} else if (orgin.equals("小到中雨转小雨")) {
			orgin = "小雨";
		} else if (orgin.equals("中雨转大雨")) {
			orgin = "大雨";
		} else if (orgin.equals("大雨转暴雨")) {
			orgin = "暴雨";
		} else if (orgin.equals("暴雨转大暴雨")) {
			orgin = "大暴雨";
		} else if (orgin.equals("大暴雨转特大暴雨")) {
			orgin = "大暴雨";
		} else if (orgin.equals("小雪转中雪")) {
			orgin = "中雪";
		} else if (orgin.equals("大雪转暴雪")) {
			orgin = "暴雪";
		} else if (orgin.equals("雷阵雨伴有冰雹")) {
			orgin = "雷阵雨";
		}
		return orgin;
	}

	/**
	 * 获取对应的天气图片资源
	 * 
	 * @param weather
	 *            天气
	 * @param wind
	 *            风力
	 */
	public static int getIconResByWeather(String weather, String wind) {
		// 晚上显示为晚上图片
		boolean day = true;
		Calendar date = Calendar.getInstance();
		int hour = date.get(Calendar.HOUR_OF_DAY);
		// Night runs from 19:00 to 06:59 on the device clock; 07 is an octal literal equal to 7.
		if (hour > 18 || hour < 07) {
			day = false;
		}

		int speed = 0;
		if (!TextUtils.isEmpty(wind)) {
			// wind must be a decimal integer string or Integer.valueOf throws
			// NumberFormatException. A value above 200 forces the fog icon unless rain or snow
			// matched first.
			speed = Integer.valueOf(wind);
		}
		int resId = R.drawable.fine;
		// The order of the checks sets the priority: rain, then snow, then fog, haze, dust or
		// strong wind, then cloudy, then overcast. Only clear weather gets a separate night icon.
		if (weather.contains("雨")) {
			resId = R.drawable.rainy;
		} else if (weather.contains("雪")) {
			resId = R.drawable.snowy;
		} else if (weather.contains("雾") || weather.contains("霾")
				|| weather.contains("尘") || speed > 200) {
			resId = R.drawable.fog;
		} else if (weather.contains("多云")) {
			resId = R.drawable.cloudy;
		} else if (weather.contains("阴")) {
			resId = R.drawable.cloudy_y;
		} else if (!day) {
			// 晴天夜间
			resId = R.drawable.good_night;
		}

		return resId;
	}

	/**
	 * 获取对应的天气背景图片资源
	 * 
	 * @param weather
	 *            天气
	 * @param wind
	 *            风力
	 */
	public static int getBgResByWeather(String weather, int wind) {
		// Uses the same night window as getIconResByWeather. Every branch has a day and a night
		// image except overcast, which always gets one background.
		int resId = R.drawable.fine_day_bg;
		// 晚上显示为晚上图片
		boolean day = true;
		Calendar date = Calendar.getInstance();
		int hour = date.get(Calendar.HOUR_OF_DAY);
		if (hour > 18 || hour < 07) {
			day = false;
		}

		if (weather.contains("雨")) {
			if (day) {
				resId = R.drawable.rainy_day_bg;
			} else {
				resId = R.drawable.rainy_night_bg;
			}
		} else if (weather.contains("雪")) {
			if (day) {
				resId = R.drawable.snowy_day_bg;
			} else {
				resId = R.drawable.snowy_night_bg;
			}
		} else if (weather.contains("雾") || weather.contains("霾")
				|| weather.contains("尘") || wind > 200) {
			if (day) {
				resId = R.drawable.fog_bg;
			} else {
				resId = R.drawable.fog_night_bg;
			}
		} else if (weather.contains("多云")) {
			if (day) {
				resId = R.drawable.cloudy_day_bg;
			} else {
				resId = R.drawable.cloudy_night;
			}
		} else if (weather.contains("阴")) {
			resId = R.drawable.cloudy_day_y_bg;
		} else {
			if (day) {
				resId = R.drawable.fine_day_bg;
			} else {
				resId = R.drawable.fine_night_bg;
			}
		}

		return resId;
	}
}
