/*
 * Filter picker that hands its choices back to the calling screen. It has two modes: campaign
 * mode, when a campaign id or type is given, and category mode otherwise. Category mode shows
 * three grids: multi-choice classes, multi-choice country, and a single-choice sub grid seeded
 * with two shipping options. Campaign mode hides the sub grid and makes classes a single-choice
 * first level; a tap there refills the country grid from that option's list in campaignOptionsMap.
 * The options are fetched on a background thread and added on the UI thread. sure returns the
 * selections in the "filter" extra.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GoodsFilterResult;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.CategoryFilterAdapter;
import com.prinomex.ui.custom.GridViewForScrollView;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_goods_filter)
public class GoodsFilterActivity extends BaseActivity {

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    TextView firstLevelTitleView;

    @ViewById
    TextView secondLevelTitleView;

    @ViewById
    TextView thirdLevelTitleView;

    @ViewById
    GridViewForScrollView classesGrid;

    @ViewById
    GridViewForScrollView countryGrid;

    @ViewById
    GridViewForScrollView subGrid;

    @Extra
    String categoryId;

    @Extra
    String campaignType;

    @Extra
    int campaignId;

    /**
     * Earlier selections in grid order: index 0 classes, index 1 country, index 2 sub (category
     * mode only).
     */
    @Extra
    ArrayList<LinkedHashSet<String>> selectedFilters;

    /**
     * Maps each first-level option to its second-level options; null until the campaign options
     * load.
     */
    private LinkedHashMap<String, ArrayList<String>> campaignOptionsMap;

    /**
     * Grids get their adapters and earlier selections before the load, so the fetched options are
     * added into adapters that already exist. isBackGroundRequest is set on the error handler
     * before it is attached.
     */
    @AfterViews
    public void afterViews() {
        boolean isCampaignMode = isCampaignMode();
        LinkedHashSet<String> classesSelected = selectedFilters == null ? null : selectedFilters.get(0);
        setupGrid(classesGrid, isCampaignMode, classesSelected, isCampaignMode);
        LinkedHashSet<String> countrySelected = selectedFilters == null ? null : selectedFilters.get(1);
        setupGrid(countryGrid, false, countrySelected, false);
        if (!isCampaignMode) {
            LinkedHashSet<String> subSelected = selectedFilters == null ? null : selectedFilters.get(2);
            setupGrid(subGrid, true, subSelected, false);
        } else {
            thirdLevelTitleView.setVisibility(View.GONE);
            subGrid.setVisibility(View.GONE);
            firstLevelTitleView.setText("一级分类(单选)");
            secondLevelTitleView.setText("二级分类(可多选)");
        }
        restErrorHandler.isBackGroundRequest = true;
        userMethod.setRestErrorHandler(restErrorHandler);
        setupActionBar(getString(R.string.mall_filter), true, -1, -1, -1, false);
        loadingDialog.show();
        loadOptions();
    }

    /**
     * Shipping options are added only to a single-choice grid outside campaign mode, which is the
     * sub grid. With refreshCountry set, each tap clears the country grid and its selection, then
     * fills it with the tapped option's list from campaignOptionsMap.
     */
    private void setupGrid(GridViewForScrollView gridView, boolean singleChoice, LinkedHashSet selected, final boolean refreshCountry) {
        final CategoryFilterAdapter categoryAdapter = new CategoryFilterAdapter(this, singleChoice);
        if (singleChoice && !isCampaignMode()) {
            categoryAdapter.addFilters(getShippingOptions());
        }
        categoryAdapter.setSelected(selected);
        gridView.setAdapter(categoryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.toggleFilter(categoryAdapter.getFilterAt(position));
                if (refreshCountry) {
                    CategoryFilterAdapter countryAdapter = (CategoryFilterAdapter) countryGrid.getAdapter();
                    countryAdapter.clearFilters();
                    countryAdapter.resetSelection();
                    countryAdapter.addFilters(campaignOptionsMap.get(categoryAdapter.getFilterAt(position)));
                }
            }
        });
    }

    /**
     * Returns a new modifiable list holding the two fixed shipping options.
     */
    private List<String> getShippingOptions() {
        String[] shippingOptions = {"海外发货", "国内发货"};
        return new ArrayList<>(Arrays.asList(shippingOptions));
    }

    void loadOptions() {
        if (isCampaignMode()) {
            fetchCampaignOptions();
        } else {
            fetchFilterOptions();
        }
    }

    @Background
    void fetchFilterOptions() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_filter_options"));
        onFilterResult(userMethod.getGoodsFilterResult(UserUtil.getCurrentUserID(), categoryId));
    }

    /**
     * Either signal is enough. For example, campaignId 0 with an empty campaignType means category
     * mode; campaignId 5 with no type means campaign mode.
     */
    private boolean isCampaignMode() {
        return campaignId != 0 || !TextUtils.isEmpty(campaignType);
    }

    @Background
    void fetchCampaignOptions() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_campaign_filter_options"));
        onCampaignFilterResult(userMethod.getGoodsFilterResultByCampaign(UserUtil.getCurrentUserID(), campaignId, campaignType));
    }

    /**
     * A null result only dismisses the dialog; a non-zero Code goes to ExceptionUtil.
     */
    @UiThread
    void onFilterResult(Response<GoodsFilterResult> result) {
        loadingDialog.dismiss();
        if (result != null && result.Code == 0 && result.getData() != null) {
            fillGrids(result);
        } else {
            if (result != null) {
                ExceptionUtil.handleExceptionCode(result);
            }
        }
    }

    /**
     * An empty map counts as a failure here, just as a non-zero Code does.
     */
    @UiThread
    void onCampaignFilterResult(Response<LinkedHashMap<String, ArrayList<String>>> result) {
        loadingDialog.dismiss();
        if (result != null && result.Code == 0 && result.getData() != null && !result.getData().isEmpty()) {
            fillCampaignGrids(result.getData());
        } else {
            if (result != null) {
                ExceptionUtil.handleExceptionCode(result);
            }
        }
    }

    /**
     * The second-level options in campaign mode depend on the first-level choice, so they are
     * removed. In category mode the options stay and only the selections are cleared.
     */
    @Click
    public void reset() {
        CategoryFilterAdapter subAdapter = (CategoryFilterAdapter) countryGrid.getAdapter();
        ((CategoryFilterAdapter) classesGrid.getAdapter()).resetSelection();
        if (!isCampaignMode()) {
            ((CategoryFilterAdapter) subGrid.getAdapter()).resetSelection();
        } else {
            subAdapter.clearFilters();
        }
        subAdapter.resetSelection();
    }

    /**
     * The order of the added sets must match the indices afterViews reads from selectedFilters:
     * two sets in campaign mode, three in category mode.
     */
    @Click
    public void sure() {
        ArrayList<LinkedHashSet<String>> selected = new ArrayList<>();
        selected.add(((CategoryFilterAdapter) classesGrid.getAdapter()).getSelected());
        selected.add(((CategoryFilterAdapter) countryGrid.getAdapter()).getSelected());
        if (!isCampaignMode()) {
            selected.add(((CategoryFilterAdapter) subGrid.getAdapter()).getSelected());
        }
        Intent intent = new Intent();
        intent.putExtra("filter", selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void fillGrids(Response<GoodsFilterResult> result) {
        ((CategoryFilterAdapter) classesGrid.getAdapter()).addFilters(result.getData().Classes);
        ((CategoryFilterAdapter) countryGrid.getAdapter()).addFilters(result.getData().Country);
    }

    /**
     * The map's keys, in insertion order, become the first-level options.
     */
    private void fillCampaignGrids(LinkedHashMap<String, ArrayList<String>> campaignMap) {
        this.campaignOptionsMap = campaignMap;
        ArrayList<String> levelOneOptions = new ArrayList<>(campaignMap.keySet());
        ((CategoryFilterAdapter) classesGrid.getAdapter()).addFilters(levelOneOptions);
        ((CategoryFilterAdapter) countryGrid.getAdapter()).addFilters(getSecondLevelOptions(campaignMap));
    }

    /**
     * Restores the second-level list for the first earlier first-level selection; returns null
     * when there were no earlier selections.
     */
    private List<String> getSecondLevelOptions(LinkedHashMap<String, ArrayList<String>> campaignMap) {
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            return campaignMap.get(selectedFilters.get(0).iterator().next());
        } else {
            return null;
        }
    }

}
