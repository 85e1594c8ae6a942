/*
 * Lists the user's inquiry questions and keeps their read state current. afterViews builds the
 * adapter and opens the pull-to-refresh header. The header callback starts loadQuestions, which
 * fetches the current user's problems and passes the response to onQuestionsLoaded to fill the
 * list and set the empty text. Events received after registration in initViews mark rows closed,
 * unread or replied without a reload. Tapping a row clears its unread mark locally before the
 * detail screen opens.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DoctorAssess;
import com.prinomex.bean.Problem;
import com.prinomex.bean.Problems;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.QuestionAdapter;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_my_question)
public class MyQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @ViewById
    ListView listView;
    @ViewById
    View refreshBackground;
    @ViewById
    ImageView refreshButton;
    @ViewById
    ImageView tipsRefreshIcon;
    @ViewById
    TextView emptyText;
    @ViewById
    PullToRefreshView pullToRefresh;
    @ViewById
    View refreshLayout;
    @ViewById
    Button askButton;
    /**
     * The adapter is created in setupList, and both the event handler and onQuestionsLoaded use
     * it.
     */
    private QuestionAdapter adapter;

    @AfterViews
    void afterViews() {
        setupActionBar(getString(R.string.inquiry_my_question), true, R.drawable.menu_rule, -1, -1, false);
        setupList();
        // refreshQuestion ignores its view argument, so null is passed.
        refreshQuestion(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches an existing instance, the list reloads.
        refreshQuestion(null);
    }

    @Override
    protected void initViews() {
        // This is paired with the unregister in releaseResources, so events stop arriving once
        // resources are released.
        eventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBusHelper.unregister(this);
    }

    public void onEventMainThread(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_COMMENT_DOCTOR_SUCCESS) {
            // The message's obj carries a DoctorAssess, and its order_id marks that row closed.
            DoctorAssess assess = (DoctorAssess) event.getMessage().obj;
            adapter.markClosed(assess.order_id);
        } else if (event == CCXEvent.GeneralEvent.EVENT_NEW_DOCTOR_REPLIES || event == CCXEvent.GeneralEvent.EVENT_REFRESH_MY_PROBLEMS_STATUS) {
            // The order id arrives as the message's int what and is turned into a string: what
            // 1234 becomes "1234".
            String orderId = "" + event.getMessage().what;
            BaseActivity activity = CCXApplication.getInstance().getCurrentContext();
            // If no detail screen is current, the row simply becomes unread.
            if (activity == null || !(activity instanceof MyQuestionDetailActivity)) {
                adapter.markUnread(orderId);
                return;
            }
            MyQuestionDetailActivity myQuestionDetailActivity = (MyQuestionDetailActivity) activity;
            // The row is marked replied only when a live detail screen is showing this exact
            // order. A destroyed screen or a different order marks it unread.
            if (myQuestionDetailActivity.isActivityIsDestroyed() || !myQuestionDetailActivity.isCurrentOrder(orderId)) {
                adapter.markUnread(orderId);
            } else {
                adapter.markReplied(orderId);
            }
        }
    }

    private void setupList() {
        adapter = new QuestionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        pullToRefresh.setOnHeaderRefreshListener(this);
        // Header refresh is on and the footer is off, so there is no load-more step.
        pullToRefresh.isAllowDisplayHeader(true);
        pullToRefresh.isAllowDisplayFooter(false);
        pullToRefresh.setRefreshLogoBg(refreshBackground);
    }

    @Override
    public void clickRight(View v) {
        FunctionGuideManager_.getInstance_(this).toFunctionNews(this, "Doctor");
    }

    public void refreshQuestion(View v) {
        // A running animation is stopped first, so it restarts instead of overlapping.
        if (isAnimating(refreshButton)) {
            stopLoadingAnimation(refreshButton);
        }
        startLoadingAnimation(refreshButton);
        // This only opens the header. The fetch itself runs from onHeaderRefresh.
        pullToRefresh.openRefreshView();
    }

    @Background
    public void loadQuestions() {
        // The REST client holds state, so the error handler and root URL are set just before each
        // call. The URL is read from the settings under its key.
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_my_problems"));
        onQuestionsLoaded(userMethod.getMyProblems(UserUtil.getCurrentUserID()));
    }

    @UiThread
    public void onQuestionsLoaded(Response<Problems> resp) {
        // The loading UI is reset for every outcome, including a null response.
        loadingDialog.dismiss();
        stopLoadingAnimation(refreshButton);
        pullToRefresh.onHeaderRefreshComplete();
        // A success with at least one problem replaces the list and scrolls to the top.
        if (resp != null && resp.Code == 0 && resp.getData() != null && (resp.getData().problems != null
                && !resp.getData().problems.isEmpty())) {
            adapter.setProblems(resp.getData().problems);
            listView.setSelection(0);
        } else if (resp != null && resp.Code == 0 && resp.getData() != null && (resp.getData().problems == null
                || resp.getData().problems.isEmpty())) {
            // A success with no problems leaves the current rows untouched. If the adapter held
            // three rows, they stay and the empty text stays hidden.
            ;
        } else if (resp != null) {
            // A nonzero code goes to ExceptionUtil. A null response changes nothing except the
            // loading UI.
            if (resp.Code != 0)
                ExceptionUtil.handleExceptionCode(resp);
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        int count = adapter.getCount();
        // The empty text shows only when the adapter has no rows.
        emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Click
    public void ask() {
        AskQuestionActivity_.intent(this).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Problem problem = adapter.getProblem(position);
        // The unread mark is cleared and the status set locally, and the list redraws before the
        // detail screen opens. No request is sent for this.
        if ("X".equals(problem.unread)) {
            problem.status = "s";
            problem.unread = "";
            adapter.notifyDataSetChanged();
        }
        // Opens the detail screen for this order with readOnly set to false.
        MyQuestionDetailActivity_.createIntentBuilder(this).orderId(problem.order_id).readOnly(false).start();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadQuestions();
    }
}
