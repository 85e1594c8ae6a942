/*
 * Shows the inquiry square: a list of questions loaded from the user REST service, with a
 * pull-down curtain for choosing a clinic that filters the list. Once views are bound, it points
 * the REST client at a URL from system settings, sets up the clinic grid and the question list,
 * and starts a load. Each load runs in the background with the chosen clinic id and the adapter's
 * last key, and the result is applied on the UI thread by prepending the new questions. Event-bus
 * events update per-question read or closed marks, and tapping a question opens its detail screen.
 */
package com.prinomex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DoctorAssess;
import com.prinomex.bean.IntStringBean;
import com.prinomex.bean.Problem;
import com.prinomex.bean.Problems;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.ClinicAdapter;
import com.prinomex.ui.adapter.InquirySquareAdapter;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_inquiry_square)
public class InquirySquareActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    CurtainView curtainView;
    @ViewById
    ImageView loadingImage;
    @ViewById
    ImageView refreshHintImage;
    @ViewById
    ListView questionList;
    @ViewById
    View refreshLogoView;
    @ViewById
    Button actionButton;
    @ViewById
    PullToRefreshView refreshView;

    private IntStringBean selectedClinic;
    private InquirySquareAdapter squareAdapter;
    private ClinicAdapter clinicAdapter;
    private long currentUserId;

    @AfterViews
    void afterViews() {
        // The user id is read once here; onItemClick compares problem.ID against it to decide
        // whether a question is the user's own.
        currentUserId = UserUtil.getCurrentUserID();
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_doctor_problems"));

        setupActionBar(getString(R.string.inquiry_square), true, R.drawable.icon_text_my_question, R.drawable.v2_action_category_set, -1, false);
        initClinicChooser();
        initQuestionList();
        loadQuestions();
    }

    private void initClinicChooser() {
        View clinicChooser = LayoutInflater.from(this).inflate(R.layout.item_my_channel, null);
        clinicAdapter = new ClinicAdapter(this);
        GridView gridView = (GridView) clinicChooser.findViewById(R.id.gridView);
        gridView.setAdapter(clinicAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter marks the section at once; selectClinic and closing the curtain run
                // 100 ms later on the curtain view's message queue.
                final IntStringBean section = clinicAdapter.getSection(position);
                clinicAdapter.setSelectedSection(section);
                curtainView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectClinic(section);
                        curtainView.onRopeClick();
                    }
                }, 100);
            }
        });
        curtainView.setView(clinicChooser);
    }

    private void initQuestionList() {
        squareAdapter = new InquirySquareAdapter(this);
        questionList.setAdapter(squareAdapter);
        questionList.setOnItemClickListener(this);

        // Only the pull-down header refresh is enabled, and it leads to onHeaderRefresh and so to
        // loadQuestions; there is no footer loading.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.isAllowDisplayHeader(true);
        refreshView.isAllowDisplayFooter(false);
        refreshView.setRefreshLogoBg(refreshLogoView);
    }

    @Override
    protected void initViews() {
        // This registration pairs with the unregister in releaseResources; onEventMainThread
        // receives events only while the activity is registered.
        eventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBusHelper.unregister(this);
    }

    /**
     * 监听事件_消息已读，修改阅读状态
     */
    public void onEventMainThread(final CCXEvent.GeneralEvent generalEvent) {
        // A comment-success event closes the order carried as DoctorAssess in message.obj. Reply
        // and status events carry the order id as the integer message.what, which is turned into a
        // string, so what 42 becomes "42".
        if(generalEvent == CCXEvent.GeneralEvent.EVENT_COMMENT_DOCTOR_SUCCESS) {
            DoctorAssess doctorAssess = (DoctorAssess) generalEvent.getMessage().obj;
            squareAdapter.markClosed(doctorAssess.order_id);
        } else if(generalEvent == CCXEvent.GeneralEvent.EVENT_NEW_DOCTOR_REPLIES ||
                generalEvent == CCXEvent.GeneralEvent.EVENT_REFRESH_MY_PROBLEMS_STATUS) {
            String orderId = "" + generalEvent.getMessage().what;
            // The question is marked read only if the current foreground activity is a live
            // MyQuestionDetailActivity showing that same order; in every other case it is marked
            // unread.
            BaseActivity baseActivity = CCXApplication.getInstance().getCurrentContext();
            if(baseActivity != null && baseActivity instanceof MyQuestionDetailActivity) {
                MyQuestionDetailActivity myQuestionDetailActivity = (MyQuestionDetailActivity) baseActivity;
                if(!myQuestionDetailActivity.isActivityIsDestroyed() && myQuestionDetailActivity.isCurrentOrder(orderId)) {
                    //正在看该详情，不给小红点
                    squareAdapter.markRead(orderId);
                } else {
                    //在当前页面收到该问题的新消息，根据它的已读情况给小红点
                    squareAdapter.markUnread(orderId);
                }
            } else {
                //在当前页面收到该问题的新消息，根据它的已读情况给小红点
                squareAdapter.markUnread(orderId);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadQuestions();
    }

    @Background
    void loadQuestions() {
        // An empty value means no clinic filter. It is sent when no clinic is chosen or the chosen
        // clinic's ID is 0; clinic ID 5, for example, sends "5".
        String value = "";
        if (selectedClinic != null && selectedClinic.ID != 0) {
            value = String.valueOf(selectedClinic.ID);
        }

        // The adapter's last key is sent with each request; selectClinic clears the adapter first,
        // so a clinic change starts from an empty adapter.
        Response<Problems> response = userMethod.getInquirySquareData(currentUserId, value, squareAdapter.getLastKey());

        // The call above is blocking on this background thread; response may be null, and
        // onQuestionsLoaded handles that.
        onQuestionsLoaded(response);
    }

    @UiThread
    void onQuestionsLoaded(Response<Problems> response) {
        // The progress dialog, loading animation and pull-down header are reset first, whatever
        // the outcome.
        progressDialog.dismiss();
        stopLoadingAnimation(loadingImage);
        refreshView.onHeaderRefreshComplete();

        // Three outcomes follow. Code 0 with a non-empty list prepends and scrolls to the top.
        // Code 0 with no data or an empty list shows a tip, worded for a clinic when one with
        // nonzero ID is chosen. Any other code goes to ExceptionUtil. A null response only resets
        // the indicators.
        if (response != null && response.Code == 0 && response.getData() != null
                && response.getData().problems != null && !response.getData().problems.isEmpty()) {
            squareAdapter.prependProblems(response.getData().toMap());

            // Scrolling is posted so that it runs after the list has handled the prepended rows.
            questionList.post(new Runnable() {
                @Override
                public void run() {
                    questionList.setSelection(0);
                    questionList.scrollTo(0,0);
                }
            });

        } else if (response != null && response.Code == 0) {
            ToastMaster.makeText(this, getString(selectedClinic != null && selectedClinic.ID != 0 ? R.string.inquiry_no_question_in_clinic : R.string.inquiry_no_question_in_square), Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    public void clickRight(View view) {
        // btn1 opens the user's question list, btn2 opens or closes the clinic curtain, and any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.btn1:
                MobclickAgent.onEvent(this, "event_target_click_my_question");
                MyQuestionActivity_.intent(this).start();
                break;
            case R.id.btn2:
                MobclickAgent.onEvent(this, "event_target_click_choose_clinic");
                curtainView.onRopeClick();
                break;
        }
    }

    public void selectClinic(IntStringBean clinic) {
        // The adapter is cleared before the load, so the new clinic's questions are prepended to
        // an empty list and replace the old ones.
        squareAdapter.clearProblems();
        selectedClinic = clinic;
        progressDialog.show();
        loadQuestions();
    }

    public void refreshQuestion(View view) {
        // The hint is hidden only while it is visible, and "1" is saved under
        // NEWS_HAS_USE_REFRESH, so this branch runs once per visible hint.
        if (refreshHintImage.getVisibility() == View.VISIBLE) {
            refreshHintImage.clearAnimation();
            refreshHintImage.setVisibility(View.GONE);
            CCXUtil.savePara(this, "NEWS_HAS_USE_REFRESH", "1");
        }
        // A running loadingImage animation means a load is in progress, so taps are ignored until
        // onQuestionsLoaded stops the animation.
        if (isAnimating(loadingImage)) { // still refreshing
            return;
        }

        startLoadingAnimation(loadingImage);
        refreshView.openRefreshView();
    }

    @Click
    public void openAskQuestion() {
        AskQuestionActivity_.intent(this).start();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open curtain; the activity handles back normally only when the
        // curtain is closed or null.
        if (curtainView != null && curtainView.opened) {
            curtainView.onRopeClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Problem problem = squareAdapter.getProblem(position);
        // An unread question is marked read locally, with status set to "s" and unread cleared,
        // only when unread is "X" and the question's ID equals the current user id.
        problem.itemIsClicked = true;
        if ("X".equals(problem.unread) && problem.ID == currentUserId) {
            problem.status = "s";
            problem.unread = "";
        }
        squareAdapter.notifyDataSetChanged();

        // setFromSquare is true when the question's ID differs from the current user id, that is,
        // when the question belongs to someone else.
        MyQuestionDetailActivity_.createIntentBuilder(this).setOrderId(problem.order_id).setFromSquare(problem.ID != currentUserId).start();
    }
}
