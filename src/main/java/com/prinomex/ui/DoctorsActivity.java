/*
 * Lists the doctors of one clinic in pages of five, adding each page as the user scrolls to the
 * bottom, and lets the user pick one. Tapping a row opens DoctorDetailActivity_ in selection mode
 * under request 1002. When that returns OK, its intent becomes this activity's result and the
 * activity finishes. Loading runs on a background thread, and onDoctorsLoaded applies each
 * response on the UI thread and decides whether more pages may be requested.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Doctor;
import com.prinomex.bean.Doctors;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.DoctorAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_doctors)
public class DoctorsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    ListView listView;
    @ViewById
    View refreshBackground;
    @ViewById
    PullToRefreshView refreshView;

    @Extra
    int clinicId;
    /**
     * Passed unchanged to the detail screen, where it decides whether the select button is
     * enabled.
     */
    @Extra
    int currentPoint;

    private DoctorAdapter adapter;
    /**
     * Page size; a response with exactly this many doctors is taken to mean more may follow.
     */
    private final int pageSize = 5;

    @AfterViews
    void afterViews() {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_doctors"));
        setupActionBar(getString(R.string.inquiry_doctor_list), true, -1, -1, -1, false);
        setupListView();
        loadingDialog.show();
        loadDoctors();
    }

    private void setupListView() {
        adapter = new DoctorAdapter(this, false);
        listView.setAdapter(adapter);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Header and footer both start hidden, and the footer is enabled only after a full page
        // arrives.
        refreshView.isAllowDisplayHeader(false);
        refreshView.isAllowDisplayFooter(false);
        refreshView.setRefreshLogoBg(refreshBackground);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only on scroll-state changes, since onScroll does nothing. When the last
                // row is on screen this starts the footer refresh.
                if (shouldLoadMore()) {
                    refreshView.footerRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            public boolean shouldLoadMore() {
                // getChildAt takes an index among visible rows, hence last minus first. With rows
                // 3 to 9 visible in a 10-item list, child 6 is the last item, and its top must be
                // above the list's measured height. The footer must also be allowed, so a short
                // page stops further loads.
                if (adapter.getCount() == 0) return false;
                return (listView.getLastVisiblePosition() == (adapter.getCount() - 1)) &&
                        refreshView.getIsAllowDisplayFooter() && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) != null && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()).getTop() < listView.getMeasuredHeight();
            }
        });
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling down does not reload; the header is closed at once and a tip is shown.
        view.onHeaderRefreshComplete();
        ToastMaster.makeText(this, R.string.inquiry_tips_more_doctors_need_scroll, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    @Override
    public void clickRight(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadDoctors();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DoctorDetailActivity_.class);
        intent.putExtra("doctorId", adapter.getDoctor(position).doctor_id);
        // Makes the detail screen show its select button.
        intent.putExtra("isSelectDoctor", true);
        intent.putExtra("currentPoint", currentPoint);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one used in onItemClick. The detail result, carrying
        // "doctorData", is passed on as this activity's result.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Background
    public void loadDoctors() {
        // The offset is the number of doctors already in the adapter, so with 10 shown the next
        // request asks for start 10 and 5 items.
        int count = adapter.getCount();
        int start = count == 0 ? 0 : count;
        onDoctorsLoaded(userMethod.getDoctorsByClinic(UserUtil.getCurrentUserID(), clinicId, start, pageSize));
    }

    @UiThread
    public void onDoctorsLoaded(Response<Doctors> response) {
        // The footer spinner and loading dialog close for every outcome, including a null
        // response.
        refreshView.onFooterRefreshComplete();
        loadingDialog.dismiss();

        if (response != null && response.Code == 0 && response.getData() != null && response.getData().doctors != null && !response.getData().doctors.isEmpty()) {
            List<Doctor> doctors = response.getData().doctors;
            final int previousCount = adapter.getCount();
            //如果响应的数量等于每页请求的数量，设置footerlayout可以被显示，否则就关掉
            refreshView.isAllowDisplayFooter(doctors.size() == pageSize);
            adapter.addDoctors(doctors);
            // Runs only from the second page on. With previousCount 5, row 3 is placed 25 times
            // CCXUtil.getDensity from the top (50 px when that value is 2), keeping the last old
            // rows above the new ones. It is posted so it runs after the list lays out the added
            // rows.
            if (previousCount >= pageSize) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelectionFromTop(previousCount - 2, (int) (25 * CCXUtil.getDensity(DoctorsActivity.this)));
                    }
                });
            }
        } else if (response != null && response.Code == 0 && response.getData() != null && (response.getData().doctors == null || response.getData().doctors.isEmpty())) {
            // An empty page also stops further footer loads.
            refreshView.isAllowDisplayFooter(false);
            ToastMaster.makeText(this, R.string.inquiry_no_doctor, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        } else if (response != null && response.Code != 0) {
            // A null response, or Code 0 with null data, reaches no branch and only closes the
            // spinners.
            ExceptionUtil.handleExceptionCode(response);
        }
    }
}
