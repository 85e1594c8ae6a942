/*
 * Lets the user choose a province, city and district from cascading wheel pickers and type a
 * detail address, then opens a location-confirm screen and saves the home setting once that screen
 * reports success over the event bus. On start it loads the existing setting on a background
 * thread and fills the views with it. Each level's division list is fetched from the server on
 * first use and cached by parent code, and one wheel window serves all three levels, with its type
 * telling onItemSelected which level was picked. Picking a level clears the levels below it and
 * clicks the next view, which chains the selection.
 */
package com.prinomex.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.mapapi.model.LatLng;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Division;
import com.prinomex.bean.DivisionResult;
import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.OneWheelWindow;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_address_set)
public class AddressSetActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener {
    @ViewById
    TextView provinceView, cityView, areaView;

    @ViewById
    EditText detailView;

    @ViewById
    ImageButton nextButton;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Extra
    public long targetId;

    /**
     * Setting loaded from the server; next() takes its coordinates from here and falls back to 0/0
     * while it is still null.
     */
    private HomeAndTime homeAndTime;
    /**
     * Division codes of the current selection, where 0 means nothing is chosen; validateInput and
     * onItemSelected rely on that meaning.
     */
    private int currentCity, currentArea, currentProvince;
    /**
     * Wheel indexes used as the starting item when a wheel opens; while the matching code is
     * non-zero, the show*Wheel methods recompute them from it.
     */
    private int currentCityPosition, currentAreaPosition, currentProvincePosition;
    /**
     * Null until the first province fetch; showProvince uses that null to decide whether to call
     * the server.
     */
    private List<Division> provinces;
    private OneWheelWindow wheelWindow;

    /**
     * Level tags, sent both as the server's type parameter and to the wheel window;
     * onDivisionsLoaded treats any type other than 1 or 2 as the area level.
     */
    private final int provinceType = 1, cityType = 2, areaType = 3;

    @Extra
    public String title = "地址设定";

    /**
     * Caches keyed by parent code: city lists per province code and area lists per city code;
     * showCity and showArea check indexOfKey before fetching.
     */
    private SparseArray<List<Division>> citiesByProvince = new SparseArray<>();
    private SparseArray<List<Division>> areasByCity = new SparseArray<>();

    /**
     * Only the six selection ints are kept across recreation; division lists and caches are not,
     * so they are fetched again when a wheel is next opened.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentCity", currentCity);
        outState.putInt("currentArea", currentArea);
        outState.putInt("currentProvince", currentProvince);

        outState.putInt("currentCityPosition", currentCityPosition);
        outState.putInt("currentAreaPosition", currentAreaPosition);
        outState.putInt("currentProvincePosition", currentProvincePosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        currentCity = inState.getInt("currentCity");
        currentArea = inState.getInt("currentArea");
        currentProvince = inState.getInt("currentProvince");

        currentCityPosition = inState.getInt("currentCityPosition");
        currentAreaPosition = inState.getInt("currentAreaPosition");
        currentProvincePosition = inState.getInt("currentProvincePosition");

        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void initViews() {
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * The coordinates chosen on the confirm screen arrive as the message's obj and are cast to
     * LatLng; the loading dialog shown here is cancelled in onHomeAddressSaved.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_SET_HOME_ADDRESS_SUCCESS) {
            LatLng homePosition = (LatLng) event.getMessage().obj;
            loadingDialog.show();
            saveHomeAddress(homePosition);
        }
    }

    /**
     * Sends a fixed sleep window of 22:00 to 08:00 with the target id, the coordinates, the detail
     * text and the three selected codes. The error handler and root URL are set before each call
     * because the one userMethod is pointed at different endpoints by different methods.
     */
    @Background
    void saveHomeAddress(LatLng homePosition) {
        HomeAndTime homeSetting = new HomeAndTime();
        homeSetting.Sleep_start = "22:00:00";
        homeSetting.Sleep_end = "08:00:00";
        homeSetting.ID = targetId;
        homeSetting.Home_latitude = homePosition.latitude;
        homeSetting.Home_longitude = homePosition.longitude;
        homeSetting.Address = detailView.getText().toString();
        homeSetting.City = currentCity;
        homeSetting.District = currentArea;
        homeSetting.Province = currentProvince;

        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_target_setting"));
        Response<Object> response = userMethod.setHomeAndTime(homeSetting);
        onHomeAddressSaved(response, homePosition);
    }

    /**
     * On code 0 stores the coordinates as strings, shows a tip and closes the screen; a non-zero
     * code goes to ExceptionUtil, and a null response only cancels the dialog.
     */
    @UiThread
    public <T> void onHomeAddressSaved(final Response<Object> response, LatLng homePosition) {
        loadingDialog.cancel();
        if (response != null && response.Code == 0) {
            CCXUtil.savePara(this, "HOME_POSITION_LAT", homePosition.latitude + "");
            CCXUtil.savePara(this, "HOME_POSITION_LONG", homePosition.longitude + "");
            ToastMaster.makeText(this, "家庭位置设置成功", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * The address passed on is the area text followed directly by the detail text, so area "A" and
     * detail "B" give "AB". Saving happens only after the confirm screen posts the success event
     * handled in onEvent.
     */
    public void next(View view) {
        if (validateInput()) {
            String address = areaView.getText().toString() + detailView.getText().toString();
            LocationConfirmActivity_.intentBuilder(this)
                    .address(address).city(cityView.getText().toString())
                    .latitude(homeAndTime == null ? 0 : homeAndTime.Home_latitude)
                    .longitude(homeAndTime != null ? homeAndTime.Home_longitude : 0)
                    .start();
        }
    }

    /**
     * Provinces are fetched once with parent code 0; later taps reuse the stored list.
     */
    public void showProvince(View view) {
        if (provinces == null) {
            loadingDialog.show();
            loadDivisions(0, provinceType);
        } else {
            showProvinceWheel(provinces);
        }
    }

    /**
     * Checks the province text rather than the code, then serves the city list from the cache or
     * fetches it for currentProvince.
     */
    public void showCity(View view) {
        if (TextUtils.isEmpty(provinceView.getText().toString())) {
            showToastLong("请先选择一个省份哦", ToastMaster.TYPE_WARN);
            return;
        }

        if (citiesByProvince.indexOfKey(currentProvince) >= 0) {
            showCityWheel(citiesByProvince.get(currentProvince), currentProvince);
        } else {
            loadingDialog.show();
            loadDivisions(currentProvince, cityType);
        }
    }

    /**
     * Requires both province and city text; the area list is cached or fetched under currentCity.
     */
    public void showArea(View view) {
        if (TextUtils.isEmpty(provinceView.getText().toString())) {
            showToastLong("请先选择一个省份哦", ToastMaster.TYPE_WARN);
            return;
        }

        if (TextUtils.isEmpty(cityView.getText().toString())) {
            showToastLong("请先选择一个市哦", ToastMaster.TYPE_WARN);
            return;
        }

        if (areasByCity.indexOfKey(currentCity) >= 0) {
            showAreaWheel(areasByCity.get(currentCity), currentCity);
        } else {
            loadingDialog.show();
            loadDivisions(currentCity, areaType);
        }
    }

    /**
     * Creates the shared wheel window on first use, with this activity as its listener; every
     * level reuses it, so each show*Wheel sets the type before showing.
     */
    private OneWheelWindow getWheelWindow() {
        if (wheelWindow == null) {
            wheelWindow = new OneWheelWindow(this, this);
            wheelWindow.init();
        }
        return wheelWindow;
    }

    /**
     * The parent code and type are handed back with the result, so the callback caches the list
     * under the parent it was requested for.
     */
    @Background
    public void loadDivisions(int parentCode, int type) {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_divisions"));
        Response<DivisionResult> response = userMethod.getDivision(parentCode, type);
        onDivisionsLoaded(response, type, parentCode);
    }

    @Background
    void loadHomeAndTime() {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_target_setting"));
        onHomeAndTimeLoaded(userMethod.getHomeAndTime(targetId));
    }

    /**
     * Four outcomes: data present fills the views; a null response shows an unknown-error toast;
     * code 0 without data shows a not-set message chosen by UserUtil.isTarget(); any other code
     * goes to ExceptionUtil.
     */
    @UiThread
    void onHomeAndTimeLoaded(Response<HomeAndTime> response) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0 && response.getData() != null) {
            showHomeAddress(response.getData());
        } else if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else if (response.Code == 0) {
            ToastMaster.makeText(this, UserUtil.isTarget() ? R.string.setting_no_set : R.string.setting_no_set_target, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Sends the list to the wheel for its level by type; a null response shows an unknown-error
     * toast, and a non-zero code goes to ExceptionUtil.
     */
    @UiThread
    public void onDivisionsLoaded(Response<DivisionResult> response, int type, int parentCode) {
        loadingDialog.cancel();
        if (response != null && response.Code == 0) {
            if (type == provinceType) {
                showProvinceWheel(response.getData().Divisions);
            } else if (type == cityType){
                showCityWheel(response.getData().Divisions, parentCode);
            } else{
                showAreaWheel(response.getData().Divisions, parentCode);
            }
        } else if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Linear scan for the index of a division code, returning 0 when it is absent so the wheel
     * starts at its first item. With codes [11, 12, 13], code 13 gives 2 and code 99 gives 0.
     */
    private int findPosition(List<Division> divisions, int code) {
        int index = 0;
        for (Division division : divisions) {
            if (division.Division_code == code)
                return index;
            index++;
        }
        return 0;
    }

    /**
     * Keeps the list in provinces because onItemSelected maps the picked position back to a code
     * through it.
     */
    private void showProvinceWheel(List<Division> divisions) {
        OneWheelWindow wheelWindow = getWheelWindow();
        wheelWindow.setType(provinceType);
        provinces = divisions;
        if (currentProvince != 0)
            currentProvincePosition = findPosition(provinces, currentProvince);
        wheelWindow.updateData("省份选择", "", toNames(provinces), currentProvincePosition);
        wheelWindow.show();
    }

    /**
     * Caches the list under parentCode before showing it; onItemSelected reads it back with
     * currentProvince, so the two keys must match.
     */
    private void showCityWheel(List<Division> divisions, int parentCode) {
        OneWheelWindow wheelWindow = getWheelWindow();
        wheelWindow.setType(cityType);
        citiesByProvince.append(parentCode, divisions);
        if (currentCity != 0)
            currentCityPosition = findPosition(divisions, currentCity);
        wheelWindow.updateData("市选择", "", toNames(divisions), currentCityPosition);
        wheelWindow.show();
    }

    /**
     * Same as the city wheel, with the list cached under the city code that onItemSelected later
     * reads with currentCity.
     */
    private void showAreaWheel(List<Division> divisions, int parentCode) {
        OneWheelWindow wheelWindow = getWheelWindow();
        wheelWindow.setType(areaType);
        areasByCity.append(parentCode, divisions);
        if (currentArea != 0)
            currentAreaPosition = findPosition(divisions, currentArea);
        wheelWindow.updateData("区县选择", "", toNames(divisions), currentAreaPosition);
        wheelWindow.show();
    }

    /**
     * Null input gives null; otherwise the names keep list order, so wheel position i names
     * divisions.get(i).
     */
    private List<String> toNames(List<Division> divisions) {
        if (divisions == null) return null;
        List<String> names = new ArrayList<>();
        for (Division division : divisions) {
            names.add(division.Division_name);
        }
        return names;
    }

    /**
     * Runs once the views are bound: sets the action bar title and starts the background load,
     * whose callback dismisses the dialog.
     */
    @AfterViews
    protected void init() {
        setupActionBar(title, true, -1, -1, -1, false);
        loadingDialog.show();
        loadHomeAndTime();
    }

    /**
     * Checks province, city and area codes, then the detail text, stopping at the first failure
     * with a warning. The trimmed detail needs at least 5 characters, so "  ab  " trims to "ab"
     * (length 2) and fails.
     */
    protected boolean validateInput() {
        if (currentProvince == 0) {
            showToastLong("请选择一个省份哦", ToastMaster.TYPE_WARN);
            return false;
        }

        if (currentCity == 0) {
            showToastLong("请选择一个市哦", ToastMaster.TYPE_WARN);
            return false;
        }

        if (currentArea == 0) {
            showToastLong("请选择一个区县哦", ToastMaster.TYPE_WARN);
            return false;
        }

        String detail = detailView.getText().toString().trim();
        if (TextUtils.isEmpty(detail) || detail.length() < 5) {
            showToastLong("请输入一个有效的详细地址哦", ToastMaster.TYPE_WARN);
            return false;
        }
        return true;
    }

    /**
     * The level is read from the wheel window's type. A province pick zeroes the city and area
     * codes and positions and clears their text; a city pick does the same for the area.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        int type = wheelWindow.getCurrentType();
        if (type == provinceType) {
            currentProvincePosition = position;
            // The position indexes the list shown in the wheel, which is the stored provinces
            // list.
            currentProvince = provinces.get(position).Division_code;
            currentCityPosition = 0;
            currentCity = 0;
            currentAreaPosition = 0;
            currentArea = 0;

            provinceView.setText(data.toString());
            cityView.setText("");
            areaView.setText("");

            // Posted so the click runs after this callback returns, clicking the city view to
            // continue the chain.
            cityView.post(new Runnable() {
                @Override
                public void run() {
                    cityView.performClick();
                }
            });
        } else if (type == cityType) {
            currentCityPosition = position;
            // Reads the list cached under the current province, which showCityWheel stored before
            // the wheel was shown.
            currentCity = citiesByProvince.get(currentProvince).get(position).Division_code;
            currentAreaPosition = 0;
            currentArea = 0;

            cityView.setText(data.toString());
            areaView.setText("");

            areaView.post(new Runnable() {
                @Override
                public void run() {
                    areaView.performClick();
                }
            });
        } else {
            currentAreaPosition = position;
            currentArea = areasByCity.get(currentCity).get(position).Division_code;
            areaView.setText(data.toString());
        }
    }

    /**
     * Sets the codes from the loaded setting but leaves the positions, which findPosition computes
     * when a wheel is next opened. Warns when the stored address is empty.
     */
    public void showHomeAddress(HomeAndTime homeAndTime) {
        this.homeAndTime = homeAndTime;
        currentProvince = homeAndTime.Province;
        currentCity = homeAndTime.City;
        currentArea = homeAndTime.District;

        areaView.setText(homeAndTime.District_name);
        detailView.setText(homeAndTime.Address);
        provinceView.setText(homeAndTime.Province_name);
        cityView.setText(homeAndTime.City_name);

        if (TextUtils.isEmpty(homeAndTime.Address)) {
            ToastMaster.makeText(this, UserUtil.isTarget()? R.string.setting_no_set : R.string.setting_no_set_target, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }
}
