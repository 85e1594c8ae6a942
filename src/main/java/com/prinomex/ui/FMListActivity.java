/*
 * Shows a pageable list of live radio stations and plays one when it is tapped. After the views
 * are bound, afterViews connects the player, builds the list and calls loadRadios. loadRadios
 * first has buildRequestParams assemble the page and filter parameters, resolving a city code when
 * needed, and then sends one of the SDK's radio queries. showRadios hands each page to the adapter
 * and decides whether the pull-up footer may fetch more. A curtain of province and city wheels can
 * set cityCode, which then overrides the other filters, and a player listener keeps the list's
 * play state current.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.location.BDLocation;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.FMProvince;
import com.prinomex.bean.Response;
import com.prinomex.manager.ProvinceManager_;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.adapter.RadioListAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.City;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.ModelUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fm_list)
public class FMListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

    @Extra
    String title;
    /**
     * Chooses both the request parameters in buildRequestParams and the query in loadRadios; for 2
     * it also adds the category button and city curtain. A listType of 3 additionally reorders
     * results in sortRadios.
     */
    @Extra
    int listType;//1表示看是城市，2表示国家台，4表示分类，3表示排行榜,5表示搜索
    /**
     * Sent as radio_category_id, and only when listType is 4 and no city code has been chosen.
     */
    @Extra
    long categoryId;
    /**
     * Read only by resolveCityParams, and only when cityName is non-empty; otherwise the province
     * comes from the device location.
     */
    @Extra
    String provinceName;
    /**
     * When empty, listType 1 falls back to the current location to find a city.
     */
    @Extra
    String cityName;
    /**
     * Besides being the search query, a non-empty keyword switches the empty-result toast in
     * showRadios to the keyword message.
     */
    @Extra
    String keyword;//搜索的关键字

    /**
     * Views are bound by AndroidAnnotations before afterViews runs, matched to layout ids by field
     * name.
     */
    @ViewById
    ListView listView;
    /**
     * Wraps the list and supplies the pull-up footer that triggers onFooterRefresh; whether the
     * footer is shown is set per page in showRadios.
     */
    @ViewById
    PullToRefreshView refreshView;
    @ViewById
    View refreshLogo;
    /**
     * Holds the province and city picker for the national list; onRopeClick toggles it open or
     * closed.
     */
    @ViewById
    CurtainView curtainView;
    /**
     * Created in setupList; its item count also drives paging in buildRequestParams.
     */
    private RadioListAdapter adapter;
    private XmPlayerManager playerManager;

    /**
     * Page size sent as count; also the divisor that turns the adapter's item count into the next
     * page number.
     */
    private final int pageSize = 10;
    /**
     * -1 means no city chosen. Any positive value, set by the picker or by resolveCityParams,
     * makes every later request a city query regardless of listType.
     */
    private long cityCode = -1;
    private final String pauseRadioTipsKey = "DISPLAY_HOW_TO_SHOW_PAUSE_RADIO_TIPS_TIMES";

    /**
     * Order matters: the adapter needs playerManager, and loadRadios reads adapter.getCount() to
     * compute the page, so initPlayer and setupList must run first.
     */
    @AfterViews
    void afterViews() {
        // Only listType 2 gets a right-side action bar button, which clickRight uses to toggle the
        // city curtain.
        initPlayer();
        if (listType == 2) {
            setupActionBar(title, true, R.drawable.v2_action_category_set, -1, -1, false);
            showCityPicker();
        } else {
            setupActionBar(title, true, -1, -1, -1, false);
        }
        setupList();
        // The dialog stays up until finishLoading runs from a query callback or showLoadError.
        loadingDialog.show();
        loadRadios();
    }

    /**
     * The listener added here is removed in onDestroy so the player manager does not keep calling
     * into a destroyed activity.
     */
    private void initPlayer() {
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.addPlayerStatusListener(playerStatusListener);
    }

    /**
     * Builds the province and city wheels inside the curtain. The province list is kept as the tag
     * of cityView and the current city list as the tag of cityPicker, so the listeners below read
     * shared state from those tags rather than from fields.
     */
    private void showCityPicker() {
        final View cityView = LayoutInflater.from(this).inflate(R.layout.item_fm_city, null);
        final WheelPicker provincePicker = (WheelPicker) cityView.findViewById(R.id.province);
        final WheelPicker cityPicker = (WheelPicker) cityView.findViewById(R.id.city);
        // Confirming a city stores its code, empties the adapter so paging restarts at page 1,
        // reloads, retitles the bar and closes the curtain.
        cityView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stays null until the first city list arrives, so pressing confirm before
                // then does nothing.
                List<City> cities = (List<City>) cityPicker.getTag();
                if (cities == null) {
                    return;
                }
                City city = cities.get(cityPicker.getCurrentItemPosition());
                cityCode = cities.get(cityPicker.getCurrentItemPosition()).getCityCode();
                adapter.clearRadios();
                loadingDialog.show();
                loadRadios();
                setActionBarTitle(city.getCityName() + "电台");
                curtainView.onRopeClick();
            }
        });

        // Once provinces arrive, the wheel is filled and the first province's cities are loaded so
        // the city wheel is never blank after a successful load. Errors are ignored, which leaves
        // both wheels empty.
        ProvinceManager_.getInstance_(this).getFMProvince(this, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                bindProvinces((List<FMProvince>) o);
            }

            private void bindProvinces(List<FMProvince> provinces) {
                provincePicker.setData(provinces);
                cityView.setTag(provinces);
                loadCities(cityPicker, String.valueOf(provinces.get(0).provinceCode));
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        cityView.setLayoutParams(new RelativeLayout.LayoutParams(CCXUtil.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT));
        curtainView.setView(cityView);
        // Each province selection fetches that province's cities by code; position indexes the
        // list saved in cityView's tag.
        provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                List<FMProvince> provinces = (List<FMProvince>) cityView.getTag();
                FMProvince province = provinces.get(position);
                loadCities(cityPicker, String.valueOf(province.provinceCode));
            }
        });
    }

    /**
     * Fetches a province's cities and shows their names. The City objects themselves are kept in
     * the picker's tag so the confirm button can map the wheel position back to a city code.
     */
    private void loadCities(final WheelPicker picker, String provinceCode) {
        ProvinceManager_.getInstance_(this).getCitiesByProvinceCode(this, provinceCode, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                bindCities((List<City>) o);
            }

            private void bindCities(List<City> cities) {
                picker.setTag(cities);
                List<String> cityNames = new ArrayList<String>();
                for (City city : cities) {
                    cityNames.add(city.getCityName());
                }
                picker.setData(cityNames);
                // Resets to the first city so the selected position is always valid for the new,
                // possibly shorter, list.
                picker.setSelectedItemPosition(0);
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Both header and footer start hidden; showRadios enables the footer once it knows more pages
     * exist.
     */
    private void setupList() {
        adapter = new RadioListAdapter(this, playerManager);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.isAllowDisplayHeader(false);
        refreshView.isAllowDisplayFooter(false);
        refreshView.setRefreshLogoBg(refreshLogo);
        listView.setOnItemClickListener(this);
        // Paging is triggered by scroll state changes rather than by the footer gesture alone; any
        // scroll also closes an open curtain.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (shouldLoadMore()) {
                    refreshView.footerRefreshing();
                }
                closeCurtainIfOpen();
            }

            // True only when the list has items, its last item is visible, the footer is allowed
            // and that last item's top edge lies within the list. The child index is relative to
            // the first visible row, for example first 5 and last 9 give child 4.
            public boolean shouldLoadMore() {
                return !(adapter.getCount() == 0)
                        && listView.getLastVisiblePosition() == adapter.getCount() - 1
                        && refreshView.getIsAllowDisplayFooter()
                        && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) != null
                        && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()).getTop() < listView.getMeasuredHeight();

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Checks opened before calling onRopeClick because that call toggles, and would otherwise open
     * a closed curtain.
     */
    private void closeCurtainIfOpen() {
        if (curtainView != null && curtainView.opened) curtainView.onRopeClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCurtainIfOpen();
    }

    /**
     * The header is disabled in setupList; if it fires anyway, it finishes at once and shows a tip
     * instead of reloading.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        ToastMaster.makeText(this, R.string.fm_tips_more_doctors_need_scroll, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    @Override
    public void clickRight(View v) {
        curtainView.onRopeClick();
    }

    /**
     * Fetches the next page; buildRequestParams derives the page number from how many radios the
     * adapter already holds.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadRadios();
    }

    /**
     * If nothing is playing, a tap plays the station, asking for confirmation first when not on
     * Wi-Fi. If something is playing, tapping the station already playing opens its detail screen,
     * and any other station plays without the Wi-Fi prompt.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Radio radio = adapter.getRadio(position);
        // The current track decides which branch runs; its radio id is compared with the tapped
        // radio's data id.
        final Track playableModel = playerManager.getTrack(playerManager.getCurrentIndex());
        if (playableModel == null || !playerManager.isPlaying()) {
            if (!CCXUtil.isNetworkAvailable(this)) {
                ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return;
            }
            if (CCXUtil.isWifi(this)) {
                playRadio(radio, -1, -1);
            } else {
                String message = getString(R.string.tips_no_wifi_tips);
                // Playback starts only from the dialog's confirm click, so cancelling leaves the
                // current state unchanged.
                new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playRadio(radio, -1, -1);
                    }
                }, message, false).show();
            }
        } else {
            if (playableModel.getRadioId() == radio.getDataId()) {
                FMDetailActivity_.intentFor(this).radioId(radio.getDataId()).radioName(radio.getRadioName()).start();
            } else {
                if (!CCXUtil.isNetworkAvailable(this)) {
                    ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    return;
                }
                playRadio(radio, -1, -1);
            }
        }
    }


    /**
     * Fetches the station's schedule and hands it to the player, then opens the detail screen. A
     * weekday of -1 omits the weekday parameter, and playIndex is passed straight to playSchedule.
     */
    public void playRadio(Radio radio, int weekday, final int playIndex) {
        try {
            loadingDialog.show();
            // Without a connected player service nothing can be queued, so the dialog is dismissed
            // and no request is sent.
            if (!playerManager.isConnected()) {
                loadingDialog.dismiss();
                return;
            }

            if (radio == null) {
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("radio_id", radio.getDataId() + "");
            if (weekday >= 0)
                params.put("weekday", weekday + "");

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so weekday is 0-based from Sunday: on a
            // Wednesday, DAY_OF_WEEK is 4 and weekday 3 counts as today. Because of this, the -1
            // passed from onItemClick never counts as today.
            final boolean isToday = (weekday == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy:MM:dd");
            Calendar cal = Calendar.getInstance();
            if (weekday >= 0) {
                cal.set(Calendar.DAY_OF_WEEK, weekday + 1);
            }
            CommonRequest.getSchedules(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleSchedules((ScheduleList) o);
                }

                // Every schedule up to the live one gets the station's large cover as its program
                // background and the station's id, name and play count. A Program is created where
                // a schedule has none, so the player always has one to read.
                private void handleSchedules(ScheduleList schedules) {
                    loadingDialog.dismiss();
                    if (playerManager.isConnected() && schedules != null) {
                        List<Schedule> scheduleList = new ArrayList<Schedule>();
                        // A station with no schedule is still playable: ModelUtil.radioToSchedule
                        // wraps the radio itself as a single entry, played at index -1.
                        if (null != schedules.getmScheduleList() && !schedules.getmScheduleList().isEmpty()) {
                            List<Schedule> radioSchedules = schedules.getmScheduleList();
                            for (Schedule schedule : radioSchedules) {
                                schedule.setStartTime(schedule.getStartTime());
                                schedule.setEndTime(schedule.getEndTime());

                                Program program = schedule.getRelatedProgram();
                                if (program == null) {
                                    program = new Program();
                                    schedule.setRelatedProgram(program);
                                }
                                program.setBackPicUrl(radio.getCoverUrlLarge());

                                schedule.setRadioId(radio.getDataId());
                                schedule.setRadioName(radio.getRadioName());
                                schedule.setRadioPlayCount(radio.getRadioPlayCount());
                                // The program airing now gets the radio's live stream urls
                                if (isToday && BaseUtil.isInTime(schedule.getStartTime() + "-" + schedule.getEndTime()) == 0) {
                                    program.setRate24AacUrl(radio.getRate24AacUrl());
                                    program.setRate24TsUrl(radio.getRate24TsUrl());
                                    program.setRate64AacUrl(radio.getRate64AacUrl());
                                    program.setRate64TsUrl(radio.getRate64TsUrl());
                                    break;
                                }
                            }
                            playerManager.playSchedule(radioSchedules, playIndex);
                        } else {
                            scheduleList.add(ModelUtil.radioToSchedule(radio));
                            playerManager.playSchedule(scheduleList, -1);
                        }
                    }
                    // The detail screen opens on any successful response, even when the player has
                    // disconnected or the schedule was null.
                    FMDetailActivity_.intentFor(FMListActivity.this).radioId(radio.getDataId()).radioName(radio.getRadioName()).start();
                }

                // On failure only the dialog is dismissed; no toast is shown.
                @Override
                public void onError(int code, String message) {
                    loadingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or sending the request and reports the
            // failure in a toast instead.
            showWarnToastLong("播放失败");
        }
    }

    /**
     * Runs in two stages: buildRequestParams resolves parameters, which may itself be asynchronous
     * for city lists, and its success branch sends the query. Every branch ends in finishLoading,
     * either directly or through showLoadError.
     */
    private void loadRadios() {
        buildRequestParams(new IDataCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> params) {
                fetchRadios(params);
            }

            private void fetchRadios(Map<String, String> params) {
                // Checked in this order: category, ranking, any chosen city code, search, and then
                // the plain radio query, which serves the national list.
                if (listType == 4) {
                    CommonRequest.getRadiosByCategory(params, new IDataCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleCategory((RadioListByCategory) o);
                        }

                        private void handleCategory(RadioListByCategory radios) {
                            finishLoading();
                            showRadios(radios);
                        }

                        @Override
                        public void onError(int code, String message) {
                            showLoadError(1, message);
                        }
                    });
                } else if (listType == 3) {
                    CommonRequest.getRankRadios(params, new IDataCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleRankList((RadioList) o);
                        }

                        private void handleRankList(RadioList radios) {
                            finishLoading();
                            showRadios(radios);
                        }

                        @Override
                        public void onError(int code, String message) {
                            showLoadError(1, message);
                        }
                    });
                } else if (cityCode > 0) {
                    CommonRequest.getRadiosByCity(params, new IDataCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleCityList((RadioList) o);
                        }

                        private void handleCityList(RadioList radios) {
                            finishLoading();
                            showRadios(radios);
                        }

                        @Override
                        public void onError(int code, String message) {
                            showLoadError(1, message);
                        }
                    });
                } else if (listType == 5) {
                    CommonRequest.getSearchedRadios(params, new IDataCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleSearchList((RadioList) o);
                        }

                        private void handleSearchList(RadioList radios) {
                            finishLoading();
                            showRadios(radios);
                        }

                        @Override
                        public void onError(int code, String message) {
                            showLoadError(1, message);
                        }
                    });
                } else {
                    CommonRequest.getRadios(params, new IDataCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleRadioList((RadioList) o);
                        }

                        private void handleRadioList(RadioList radios) {
                            finishLoading();
                            showRadios(radios);
                        }

                        @Override
                        public void onError(int code, String message) {
                            showLoadError(1, message);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                showLoadError(code, message);
            }
        });
    }

    /**
     * Ends both the initial loading dialog and a pull-up footer refresh, since either may have
     * started the load.
     */
    private void finishLoading() {
        loadingDialog.dismiss();
        refreshView.onFooterRefreshComplete();
    }

    /**
     * When offline, the network warning always wins over the typed message. Types 0, 1 and 2
     * replace msg with a string resource; any other type shows msg as passed.
     */
    private void showLoadError(int type, String msg) {
        finishLoading();
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        if (type == 0) {
            msg = getString(R.string.fm_not_get_location);
        } else if (type == 1) {
            msg = getString(R.string.fm_system_error);
        } else if (type == 2) {
            msg = getString(R.string.fm_city_not_support_error);
        }
        ToastMaster.makeText(this, msg, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    /**
     * The page is the adapter's count divided by pageSize, plus one: 0 items gives page 1, 10
     * gives 2, 25 gives 3. Branches are checked in order, so a positive cityCode takes precedence
     * over every listType.
     */
    private void buildRequestParams(IDataCallBack<Map<String, String>> callback) {
        int count = adapter.getCount();
        int page = (count == 0) ? 1 : (count / pageSize) + 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(pageSize));
        if (cityCode > 0) {
            params.put("city_code", String.valueOf(cityCode));
            callback.onSuccess(params);
        } else if (listType == 4) {
            params.put("radio_category_id", String.valueOf(categoryId));
            callback.onSuccess(params);
        } else if (listType == 1) {
            // Only this branch may complete later, after one or two asynchronous lookups; the
            // others call back at once.
            resolveCityParams(callback, params);
        } else if (listType == 2) {
            setActionBarTitle("国家台");
            params.put("radio_type", String.valueOf(1));
            callback.onSuccess(params);
        } else if (listType == 5) {
            params.put("q", keyword);
            callback.onSuccess(params);
        } else if (listType == 3) {
            // Asks for up to 100 stations; the ranking query goes through getRankRadios.
            params.put("radio_count", String.valueOf(100));
            callback.onSuccess(params);
        }
    }

    /**
     * Turns a province and city name into a city code through two lookups: province name to
     * province code, then province code and city name to a City. The resolved code is also stored
     * in cityCode, so later pages skip these lookups.
     */
    private void resolveCityParams(final IDataCallBack<Map<String, String>> callback, final Map<String, String> params) {
        String provinceName, cityName;
        if (TextUtils.isEmpty(this.cityName)) {
            // No city passed in: fall back to the current location
            BDLocation location = LocationHelper.getInstanceAndLocate(false).getLocationOrDefault();
            provinceName = location.getProvince();
            if (TextUtils.isEmpty(provinceName)) {
                // Code 0 makes showLoadError use the no-location message.
                callback.onError(0, "");
                return;
            }
            cityName = location.getCity();
        } else {
            provinceName = this.provinceName;
            cityName = this.cityName;
        }
        // Captured as a final copy so the nested callbacks can read it.
        final String resolvedCityName = cityName;
        ProvinceManager_.getInstance_(this).getProvinceCodeByName(this, provinceName, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleProvince((FMProvince) o);
            }

            private void handleProvince(final FMProvince fmProvince) {
                if (fmProvince != null) {
                    ProvinceManager_.getInstance_(FMListActivity.this).getCityByProvinceCode(FMListActivity.this, String.valueOf(fmProvince.provinceCode), resolvedCityName, new IDataCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleCity((City) o);
                        }

                        private void handleCity(City city) {
                            cityCode = city.getCityCode();
                            // Parameters are completed before the callback so the query uses the
                            // resolved city.
                            params.put("city_code", String.valueOf(cityCode));
                            callback.onSuccess(params);
                            // If the returned city's name is not a prefix of the requested one,
                            // the lookup substituted another city, so a tip is shown after loading
                            // begins. A request for "Xcity" matched to "X" shows no tip.
                            if (!resolvedCityName.startsWith(city.getCityName())) {
                                ToastMaster.makeText(FMListActivity.this, R.string.fm_city_not_support_and_recommend_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            callback.onError(1, message);
                        }
                    });
                } else {
                    // A null province is reported as type 1, the same as a failed lookup.
                    callback.onError(1, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(1, message);
            }
        });
    }

    /**
     * Both response types carry total and current page. The footer stays enabled while they
     * differ: total 3 and current 2 allows another fetch, and current 3 hides it.
     */
    private synchronized void showRadios(XimalayaResponse response) {
        if (response == null) {
            // A null response is passed to the shared error handler as a Response with code 999
            // instead of being shown.
            Response r = new Response();
            r.Code = 999;
            ExceptionUtil.handleExceptionCode(r);
            return;
        }
        int totalPage;
        int currentPage;
        List<Radio> radios = null;
        if (response instanceof RadioList) {
            RadioList list = (RadioList) response;
            totalPage = list.getTotalPage();
            currentPage = list.getCurrentPage();
            radios = list.getRadios();
            // Only ranking results are reordered; the other queries keep the server's order.
            if(listType==3){
                radios= sortRadios(radios);
            }
        } else {
            RadioListByCategory list = (RadioListByCategory) response;
            totalPage = list.getTotalPage();
            currentPage = list.getCurrentPage();
            radios = list.getRadios();
        }
        boolean showFooter = totalPage != currentPage;
        refreshView.isAllowDisplayFooter(showFooter);
        adapter.setRadios(radios);
        // The empty-result toast appears only for an empty first page, so running out on a later
        // page shows nothing.
        if (currentPage == 1 && (radios == null || radios.isEmpty())) {
            ToastMaster.makeText(this, !TextUtils.isEmpty(keyword) ? R.string.fm_no_radio_by_keyword : R.string.fm_no_radio_by_city, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    // Puts the listed radio ids first, in this order; the rest keep their original order
    private List<Radio>  sortRadios(List<Radio> radios){
        // Fixed list of data ids whose order sets the ranking; ids absent from the response are
        // skipped.
        long[] rankedIds={1065,119,12,1058,91,1040,102,1739,53,106,105,52,538,1011,38,534,60,140,93,328,74,45,1066,94,1776,576,95,39,876,999,111,1059,113,
                92,141,871,795,1529,245,58,55,326,14,429,61,559,633,117,46,461};
        // A LinkedHashMap keeps the response order for the leftover radios; a repeated id keeps
        // its first position but holds the last radio with that id. Example: ids [12, 7, 1065]
        // become [1065, 12, 7].
        Map<Long,Radio> radioHashMap=new LinkedHashMap<Long,Radio>();
        for(Radio radio:radios){
            radioHashMap.put(radio.getDataId(),radio);
        }
        List<Radio> newRadios=new ArrayList<Radio>();
        for(long id:rankedIds){
            Radio radio=radioHashMap.get(id);
            if(radio!=null){
                newRadios.add(radio);
                // Removing each placed radio keeps it from being added again with the leftovers
                // below.
                radioHashMap.remove(id);
            }
        }
        newRadios.addAll(radioHashMap.values());
        return newRadios;
    }

    /**
     * Pairs with initPlayer's registration; the player manager outlives this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    /**
     * Refreshes the adapter on player events so item play states track the player. Only
     * onPlayStart does more: it records the last station played.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        private int currentIndex;

        @Override
        public void onPlayStart() {
            // Only Schedule sounds, which playRadio queues, are recorded; other playable types
            // still play but are neither saved nor refreshed here.
            PlayableModel model = playerManager.getCurrSound();
            if (null != model && model instanceof Schedule) {
                currentIndex = playerManager.getCurrentIndex();
                Schedule schedule = (Schedule) model;
                // Stores the station id and name under fixed keys through CCXUtil.savePara; values
                // are saved as strings.
                CCXUtil.savePara(FMListActivity.this, "FM_LAST_RADIO_ID", String.valueOf(schedule.getRadioId()));
                CCXUtil.savePara(FMListActivity.this, "FM_LAST_RADIO_NAME", schedule.getRadioName());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayPause() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPrepared() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            adapter.notifyDataSetChanged();
        }

        // Only refreshes the list; it returns false, just as the handler is written.
        @Override
        public boolean onError(XmPlayerException e) {
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onBufferProgress(int progress) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }
    };
}
