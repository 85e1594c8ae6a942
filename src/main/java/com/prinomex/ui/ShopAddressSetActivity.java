/*
 * Lets the user create or edit a shipping address, picking province, city and district from one
 * shared wheel popup and posting the form to a server. The shared state is the three chosen codes
 * (selectedProvince, selectedCity, selectedDistrict) and their wheel indices. A wheel pick sets
 * one level and clears the levels below it, and validateInput accepts the form only once all three
 * codes are non-zero. Division lists are fetched on demand by loadDivisions on a background thread
 * and delivered to onDivisionsLoaded on the UI thread. They are then kept, provinces in a field
 * and cities and districts in maps keyed by parent code, so later opens skip the request. Saving
 * goes from validateInput to saveAddress in the background to onAddressSaved on the UI thread,
 * which hands the address back as the activity result.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Division;
import com.prinomex.bean.DivisionResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopAddress;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.OneWheelWindow;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_shop_address_set)
public class ShopAddressSetActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener {
    @ViewById
    EditText nameInput;
    @ViewById
    EditText phoneInput;
    @ViewById
    TextView provinceView;
    @ViewById
    TextView cityView;
    @ViewById
    TextView districtView;
    @ViewById
    EditText addressInput;
    @ViewById
    EditText idCardInput;
    @Bean
    CCXRestErrorHandler errorHandler;

    @RestService
    UserMethod userService;

    /**
     * Address being edited, passed in under the extra key "shopAddress"; null means a new address.
     * saveAddress writes the form into this same object, creating it when null, so after a save
     * attempt it no longer holds the values it arrived with.
     */
    @Extra
    ShopAddress shopAddress;

    /**
     * Division codes chosen at each level; 0 means nothing chosen, which validateInput rejects and
     * the show*Wheel methods treat as no preselection.
     */
    private int selectedCity, selectedDistrict, selectedProvince;

    /**
     * Wheel indices last picked at each level, used as the starting wheel row; reset to 0 whenever
     * a higher level changes.
     */
    private int cityPosition, districtPosition, provincePosition;

    /**
     * Province list kept after the first province load; while null, showProvince requests it.
     */
    private List<Division> provinces;
    private OneWheelWindow wheelWindow;

    /**
     * Level values sent as the type of the division request and stored in the wheel window, so
     * onItemSelected can tell which level a pick belongs to.
     */
    private final int provinceType = 1;
    private final int cityType = 2;
    private final int districtType = 3;

    /**
     * City lists keyed by province code, filled by showCityWheel. onItemSelected reads the entry
     * for selectedProvince, so that entry exists only once the city wheel has been shown for that
     * province.
     */
    private SparseArray<List<Division>> citiesByProvince = new SparseArray<>();

    /**
     * District lists keyed by city code, filled by showAreaWheel and read by onItemSelected under
     * selectedCity.
     */
    private SparseArray<List<Division>> districtsByCity = new SparseArray<>();

    /**
     * Set when the last save did not succeed, because shopAddress then already holds the form
     * values.
     */
    private boolean saveFailed;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentCity", selectedCity);
        outState.putInt("currentArea", selectedDistrict);
        outState.putInt("currentProvince", selectedProvince);
        outState.putInt("currentCityPosition", cityPosition);
        outState.putInt("currentAreaPosition", districtPosition);
        outState.putInt("currentProvincePosition", provincePosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        selectedCity = savedInstanceState.getInt("currentCity");
        selectedDistrict = savedInstanceState.getInt("currentArea");
        selectedProvince = savedInstanceState.getInt("currentProvince");

        cityPosition = savedInstanceState.getInt("currentCityPosition");
        districtPosition = savedInstanceState.getInt("currentAreaPosition");
        provincePosition = savedInstanceState.getInt("currentProvincePosition");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Background
    void saveAddress() {
        if (shopAddress == null) {
            shopAddress = new ShopAddress();
        }
        shopAddress.ID = UserUtil.getCurrentUserID();
        shopAddress.Address = addressInput.getText().toString();
        shopAddress.City = selectedCity;
        shopAddress.City_name = cityView.getText().toString();
        shopAddress.IDCard_No = SecureUtils.encrypt(idCardInput.getText().toString().trim().toUpperCase());
        shopAddress.District = selectedDistrict;
        shopAddress.District_name = districtView.getText().toString();
        shopAddress.Province = selectedProvince;
        shopAddress.Province_name = provinceView.getText().toString();
        shopAddress.Name = nameInput.getText().toString();
        shopAddress.Phone_no = phoneInput.getText().toString();
        // Error handler and root URL are set before each call because loadDivisions points the
        // same client at a different URL.
        userService.setRestErrorHandler(errorHandler);
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_address"));
        Response<Map<String, Object>> response = userService.postAddress(shopAddress);
        onAddressSaved(response);
    }

    @UiThread
    public <T> void onAddressSaved(Response<Map<String, Object>> response) {
        loadingDialog.cancel();
        saveFailed = response == null || response.Code != 0;
        if (response != null && response.Code == 0) {
            ToastMaster.makeText(this, "地址设置成功", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            try {
                Intent intent = new Intent();
                shopAddress.Address_id = PushMessageProcessor.toInt(response.getData().get("Address_id"));
                intent.putExtra("address", shopAddress);
                setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
            }
            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Uses the loaded province list if present. Otherwise it shows the loading dialog and requests
     * the top level with parent code 0, and the wheel then opens from onDivisionsLoaded.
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
     * Requires a province label first. Opens from the cache entry for selectedProvince when
     * present, otherwise requests that province's cities.
     */
    public void showCity(View view) {
        if (TextUtils.isEmpty(provinceView.getText().toString())) {
            showToastLong("请先选择一个省份哦", ToastMaster.TYPE_WARN);
        } else {
            if (citiesByProvince.indexOfKey(selectedProvince) >= 0) {
                showCityWheel(citiesByProvince.get(selectedProvince), selectedProvince);
            } else {
                loadingDialog.show();
                loadDivisions(selectedProvince, cityType);
            }
        }
    }

    public void showArea(View view) {
        // Province and city labels are checked trimmed, in that order. The district wheel then
        // opens from the cache for selectedCity or after a request for that city's districts.
        if (TextUtils.isEmpty(provinceView.getText().toString().trim())) {
            showToastLong("请先选择一个省份哦", ToastMaster.TYPE_WARN);
        } else if (TextUtils.isEmpty(cityView.getText().toString().trim())) {
            showToastLong("请先选择一个市哦", ToastMaster.TYPE_WARN);
        } else if (districtsByCity.indexOfKey(selectedCity) >= 0) {
            showAreaWheel(districtsByCity.get(selectedCity), selectedCity);
        } else {
            loadingDialog.show();
            loadDivisions(selectedCity, districtType);
        }
    }

    /**
     * Created and initialised once; every level reuses it, so each show*Wheel call sets its type
     * before loading new data.
     */
    private OneWheelWindow getWheelWindow() {
        if (wheelWindow == null) {
            wheelWindow = new OneWheelWindow(this, this);
            wheelWindow.init();
        }
        return wheelWindow;
    }

    @Background
    public void loadDivisions(int code, int type) {
        userService.setRestErrorHandler(errorHandler);
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Get_divisions"));
        Response<DivisionResult> response = userService.getDivision(code, type);
        onDivisionsLoaded(response, type, code);
    }

    @UiThread
    public void onDivisionsLoaded(Response<DivisionResult> response, int type, int code) {
        loadingDialog.cancel();
        if (response != null && response.Code == 0) {
            if (type == provinceType) {
                showProvinceWheel(response.getData().Divisions);
            } else if (type == cityType) {
                showCityWheel(response.getData().Divisions, code);
            } else {
                showAreaWheel(response.getData().Divisions, code);
            }
        } else if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Returns the first index whose code matches, or 0 when none does. For example, codes [11, 12,
     * 13] with id 13 give 2, and id 99 gives 0.
     */
    private int getPosition(List<Division> divisions, int id) {
        int size = divisions.size();
        int position = 0;
        for (int i = 0; i < size; i++) {
            if (divisions.get(i).Division_code == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Stores the list and starts the wheel on selectedProvince's row, so a code set by fillForm
     * appears preselected. With no code chosen, the last picked index is kept.
     */
    private void showProvinceWheel(List<Division> provinces) {
        OneWheelWindow wheelWindow = getWheelWindow();
        wheelWindow.setType(provinceType);
        this.provinces = provinces;
        if (selectedProvince != 0) {
            provincePosition = getPosition(provinces, selectedProvince);
        }
        wheelWindow.updateData("省份选择", "", toNameList(this.provinces), provincePosition);
        wheelWindow.show();
    }

    /**
     * Caches the list under provinceId before showing it; onItemSelected relies on that entry to
     * map a picked index back to a code.
     */
    private void showCityWheel(List<Division> cities, int provinceId) {
        OneWheelWindow wheelWindow = getWheelWindow();
        wheelWindow.setType(cityType);
        citiesByProvince.append(provinceId, cities);
        if (selectedCity != 0) {
            cityPosition = getPosition(cities, selectedCity);
        }
        wheelWindow.updateData("市选择", "", toNameList(cities), cityPosition);
        wheelWindow.show();
    }

    /**
     * Same as showCityWheel one level down, caching under cityId for onItemSelected.
     */
    private void showAreaWheel(List<Division> areas, int cityId) {
        OneWheelWindow wheelWindow = getWheelWindow();
        wheelWindow.setType(districtType);
        districtsByCity.append(cityId, areas);
        if (selectedDistrict != 0) {
            districtPosition = getPosition(areas, selectedDistrict);
        }
        wheelWindow.updateData("区县选择", "", toNameList(areas), districtPosition);
        wheelWindow.show();
    }

    /**
     * Returns null for a null list, otherwise the names in list order, so wheel indices match
     * indices into the Division list.
     */
    private List<String> toNameList(List<Division> divisions) {
        if (divisions == null) return null;
        List<String> nameList = new ArrayList<>();
        for (Division division : divisions) {
            nameList.add(division.Division_name);
        }
        return nameList;
    }

    @AfterViews
    protected void initTitleBar() {
        setupActionBar(shopAddress == null ? "新增地址" : "地址修改", true, R.drawable.v2_btn_save, -1, -1, false);

        if (shopAddress != null) {
            fillForm(shopAddress);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one warning toast; the
     * division and address checks also focus their field.
     */
    protected boolean validateInput() {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            showToastLong("联系人是必填的哦", ToastMaster.TYPE_WARN);
            return false;
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            showToastLong("联系电话是必填的哦", ToastMaster.TYPE_WARN);
            return false;
        } else {
            String cardID = idCardInput.getText().toString().trim();
            if (TextUtils.isEmpty(cardID)) {
                showToastLong("全球购需要您提供收件人的身份证号码哦", ToastMaster.TYPE_WARN);
                return false;
            }
            int cardLen = cardID.length();
            // Lengths under 15, 16 and 17, or over 18, fail; 15 and 18 pass.
            if (cardLen < 15 || cardLen > 15 && cardLen < 18 || cardLen > 18) {
                showToastLong("请输入正确的身份证号码哦", ToastMaster.TYPE_WARN);
                return false;
            }
            // Measured on the untrimmed text; at least 11 characters are needed.
            if (phoneInput.getText().toString().length() < 11) {
                showToastLong("请输入一个正确的电话号码哦", ToastMaster.TYPE_WARN);
                return false;
            } else if (selectedProvince == 0) {
                showToastLong("请选择一个省份哦", ToastMaster.TYPE_WARN);
                provinceView.requestFocus();
                return false;
            } else if (selectedCity == 0) {
                cityView.requestFocus();
                showToastLong("请选择一个市哦", ToastMaster.TYPE_WARN);
                return false;
            } else if (selectedDistrict == 0) {
                districtView.requestFocus();
                showToastLong("请选择一个区县哦", ToastMaster.TYPE_WARN);
                return false;
            } else {
                String address = addressInput.getText().toString().trim();

                // At least 5 characters after trimming.
                if (TextUtils.isEmpty(address) || address.length() < 5) {
                    addressInput.requestFocus();
                    showToastLong("请输入一个有效的详细地址哦", ToastMaster.TYPE_WARN);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * For an existing address this compares trimmed fields, the decrypted ID card and the three
     * codes; division labels are not compared. For a new address, any non-empty field or chosen
     * code counts as a change. After a save that did not succeed, it always counts as a change.
     */
    private boolean isChanged() {
        if (saveFailed) {
            return true;
        }
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String cardID = idCardInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        if (shopAddress != null) {
            // The stored ID card is decrypted before comparing, because fillForm shows plain text
            // while shopAddress holds the encrypted form.
            return !(TextUtils.equals(name, shopAddress.Name) && TextUtils.equals(phone, shopAddress.Phone_no) && TextUtils.equals(cardID, SecureUtils.decrypt(shopAddress.IDCard_No)) && TextUtils.equals(address, shopAddress.Address) && shopAddress.District == selectedDistrict && shopAddress.Province == selectedProvince && shopAddress.City == selectedCity);
        } else {
            return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(cardID) || !TextUtils.isEmpty(address) || selectedDistrict != 0 || selectedProvince != 0 || selectedCity != 0;
        }
    }

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
        int type = wheelWindow.getCurrentType();
        if (type == provinceType) {
            provincePosition = position;
            selectedProvince = provinces.get(position).Division_code;
            cityPosition = 0;
            selectedCity = 0;
            districtPosition = 0;
            selectedDistrict = 0;
            provinceView.setText(data.toString());
            cityView.setText("");
            districtView.setText("");
            cityView.post(new Runnable() {
                @Override
                public void run() {
                    cityView.performClick();
                }
            });
        } else if (type == cityType) {
            cityPosition = position;
            // Reads the list that showCityWheel cached under selectedProvince before this wheel
            // opened.
            selectedCity = citiesByProvince.get(selectedProvince).get(position).Division_code;
            districtPosition = 0;
            selectedDistrict = 0;
            cityView.setText(data.toString());
            districtView.setText("");
            districtView.post(new Runnable() {
                @Override
                public void run() {
                    districtView.performClick();
                }
            });
        } else {
            districtPosition = position;
            selectedDistrict = districtsByCity.get(selectedCity).get(position).Division_code;
            districtView.setText(data.toString());
        }
    }

    @Override
    public void clickRight(View view) {
        if (validateInput()) {
            saveAddress();
        }
    }

    /**
     * Copies a saved address into the fields and the three codes, decrypting the ID card for
     * display. Labels come from the stored names, so no division list is loaded until a wheel is
     * opened.
     */
    public void fillForm(ShopAddress shopAddress) {
        selectedProvince = shopAddress.Province;
        selectedCity = shopAddress.City;
        selectedDistrict = shopAddress.District;
        nameInput.setText(shopAddress.Name);
        phoneInput.setText(shopAddress.Phone_no);
        idCardInput.setText(SecureUtils.decrypt(shopAddress.IDCard_No));
        districtView.setText(shopAddress.District_name);
        addressInput.setText(shopAddress.Address);
        provinceView.setText(shopAddress.Province_name);
        cityView.setText(shopAddress.City_name);
        addressInput.setText(shopAddress.Address);
    }

    @Override
    public void onBackPressed() {
        if (isChanged()) {
            new CCXDialog(this, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopAddressSetActivity.this.finish();
                }
            }, "您刚更改过的地址信息尚未保存，点击右上角保存按钮可以保存本次修改哦，立即保存？", false).show();
        } else {
            super.onBackPressed();
        }
    }
}
