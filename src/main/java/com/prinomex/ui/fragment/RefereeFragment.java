/*
 * Lets the user look up another user by phone number and bind that user as recommender, or shows
 * the recommender already bound. A Recommendation passed to handleEventArgs decides whether the
 * search form, the recommender's card or only a comment is shown. Search and bind calls run on
 * background threads through userMethod, with the root URL read from SystemSettingManager on every
 * call. Both calls end in handleResponse on the UI thread, which cancels the loading dialog that
 * the click handlers opened. A successful bind asks RecommendActivity to fetch the recommendation
 * again.
 */
package com.prinomex.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseFragment;
import com.prinomex.bean.Recommendation;
import com.prinomex.bean.RecommendationRequest;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.RecommendActivity;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/***
 * 绑定推荐人的fragment
 */
@EFragment(R.layout.fragment_referee)
public class RefereeFragment extends BaseFragment {

    @ViewById
    EditText phoneInput;
    @ViewById
    View formView;
    @ViewById
    ImageButton addButton;
    @ViewById
    RelativeLayout resultLayout;
    @ViewById
    ImageView userFace;
    @ViewById
    TextView userNameText;
    @ViewById
    TextView resultPhoneText;
    @ViewById
    TextView outerTipsText;
    @ViewById
    ImageButton searchButton;
    @ViewById
    View innerGrayLayout;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    /**
     * Set only by a successful search and cleared whenever new recommendation data arrives.
     * bindRecommender reads its ID.
     */
    private User searchedUser; //搜索到的用户
    private Recommendation recommendation; //推荐人数据


    @AfterViews
    void initViews() {
        hideResultViews();
    }

    @Click
    public void onSearchClicked(){
        // The previous result card is hidden before validation, so a refused or failed search
        // leaves no stale result on screen.
        resultLayout.setVisibility(View.GONE);
        if (validateInput()){
            activity.loadingDialog.show();
            searchUser();
        }
    }

    @Click
    public void onAddClicked(){
        // The add button becomes visible only after a successful search, so searchedUser is set
        // when this runs.
        activity.loadingDialog.show();
        bindRecommender();
    }

    @Background
    public void bindRecommender() {
        // The error handler and root URL are set on the shared userMethod before each call,
        // because searchUser points it at a different URL.
        userMethod.setRestErrorHandler(errorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_recommendation"));
        RecommendationRequest recommendationRequest = new RecommendationRequest();
        User user = UserUtil.getCurrentUser();
        recommendationRequest.ID = user.getID();
        recommendationRequest.Phone_no = user.getPhone_no();
        // Recomm_id is the searched user's ID; the other fields describe the current user and the
        // device.
        recommendationRequest.Recomm_id = searchedUser.getID();
        recommendationRequest.User_id = CCXUtil.getDeviceId(activity);
        recommendationRequest.Version = CCXUtil.getVersionCode(activity);
        Response<Object> bindRecommendResponse = userMethod.bindRecommendation(recommendationRequest);
        // Request type 1 tells handleResponse that this was a bind.
        handleResponse(bindRecommendResponse, 1);
    }

    public void setPhoneText(String phone){
        phoneInput.setText(phone);
    }

    @Override
    public void handleEventArgs(Object... args) {
        if (args!= null && phoneInput != null){
           // Clears any earlier search, so the add button cannot bind a user who was found before
           // this data arrived.
           searchedUser = null;
           hideResultViews();
           recommendation = (Recommendation)args[0];
           updateRecommendView();
        }
    }

    private void updateRecommendView() {
        // With no data, or with all three text fields empty, the search form is shown. With a
        // recommender name, that recommender's card is shown. Otherwise only the comment is shown
        // and the inner card is hidden.
        if (!hasRecommendInfo()){
            formView.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(recommendation.Recommender)){
            resultLayout.setVisibility(View.VISIBLE);
            showRecommenderInfo(recommendation.Recomm_phone,recommendation.Recommender,recommendation.Icon,recommendation.Recomm_comment,recommendation.Favicon);
        }else {
            resultLayout.setVisibility(View.VISIBLE);
            innerGrayLayout.setVisibility(View.GONE);
            outerTipsText.setText(recommendation.Recomm_comment);
        }
    }

    private void showResultLayout() {
        resultLayout.setVisibility(View.VISIBLE);
    }

    private boolean hasRecommendInfo() {
        if (recommendation == null)
            return false;

        // True when at least one of Recommender, Recomm_comment or Recomm_phone has text, and
        // false for null data.
        return TextUtils.isEmpty(recommendation.Recommender) && TextUtils.isEmpty(recommendation.Recomm_comment) && TextUtils.isEmpty(recommendation.Recomm_phone) ? false : true;
    }



    private void hideResultViews() {
        formView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        // Restores the inner card that the comment-only branch of updateRecommendView hides.
        innerGrayLayout.setVisibility(View.VISIBLE);
    }


    private boolean validateInput(){
        // The helper's result is taken as whether the field has input. The text is then trimmed
        // and compared with the current user's name and phone number, and a search for oneself is
        // refused with a warning.
        boolean hasInput = CCXUtil.validateEditTextIsEmpty(phoneInput, R.string.recommend_input_not_empty, UserUtil.isTarget());
        String input = phoneInput.getText().toString().trim();
        User user = UserUtil.getCurrentUser();
        if (hasInput && (TextUtils.equals(input,user.getName()) || TextUtils.equals(input,user.getPhone_no()))){
            ToastMaster.makeText(activity, R.string.recommend_search_self_tips, Toast.LENGTH_LONG,ToastMaster.TYPE_WARN);
            return false;
        }

        return hasInput;
    }

    @Background
    public void searchUser(){

        userMethod.setRestErrorHandler(errorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_search_user"));
        // Sends the field's raw text, not the trimmed value that validateInput checked. Request
        // type 0 marks this call as a search.
        Response<User> userResponse = userMethod.searchUser(phoneInput.getText().toString());
        handleResponse(userResponse,0);
    }


    private void showRecommenderInfo(String phoneNumber,String name,String headId,String inviterNotice,String faceUrl) {
        String phone = "";
        if (TextUtils.isEmpty(phoneNumber)){
            phone = getString(R.string.tips_no_phone);
        }else {
            // Masks four characters around the middle. For 13812345678 the length is 11, which
            // gives 5, so the result keeps 138, adds xxxx and keeps 5678. The number must have at
            // least four characters.
            int phoneLength = phoneNumber.length() / 2;
            phone = phoneNumber.substring(0, phoneLength - 2) + "xxxx" + phoneNumber.substring(phoneLength + 2);
        }

        resultPhoneText.setText(phone);
        userNameText.setText(name);

        if (TextUtils.isEmpty(faceUrl)){
            // Without a face URL, headId must be a decimal integer. It picks a built-in face by
            // remainder; for example, 25 gives index 1.
            int userHeadId = Integer.valueOf(headId);
            userFace.setImageResource(UserUtil.faceResources[userHeadId % 12]);
        }else {
            String iconRuleUrl = SystemSettingManager.getUrlByKey("Favicon_suffix1");
            // The Favicon_suffix1 setting becomes the query string of the image URL. Glide shows
            // the placeholder while loading and applies GlideCircleTransform to the image.
            String iconUrl = faceUrl + "?" + iconRuleUrl;
            Glide.with(RefereeFragment.this).load(iconUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.prinomex)
                            .transform(new GlideCircleTransform(getActivity())))
                    .into(userFace);
        }

        // An empty notice hides the tip and makes the inner card background transparent. Otherwise
        // the tip is shown on the shape_gray_round background.
        if (TextUtils.isEmpty(inviterNotice)){
            outerTipsText.setText("");
            outerTipsText.setVisibility(View.GONE);
            innerGrayLayout.setBackgroundColor(Color.TRANSPARENT);
        }else{
            outerTipsText.setVisibility(View.VISIBLE);
            outerTipsText.setText(inviterNotice);
            innerGrayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_round));
        }
    }

    @UiThread
    public <T> void handleResponse(Response<T> response,int requestType) {
        // The dialog is cancelled for every outcome, including a null response.
        activity.loadingDialog.cancel();
        // A successful search needs code 0 and non-null data. A code 0 search with no data falls
        // through to the toast branch.
        if (response != null && response.Code == 0 && requestType == 0 && response.getData() != null) {

            showResultLayout();
            searchedUser = (User)response.getData();
            boolean isTeamIdAdmin = searchedUser.getType().equals("");
            boolean isLargerUserId = searchedUser.getID() > UserUtil.getCurrentUserID();
            // The add button stays hidden when the found user's type is empty or when their ID is
            // larger than the current user's ID.
            addButton.setVisibility(isTeamIdAdmin||isLargerUserId ? View.GONE : View.VISIBLE);
            // Only the type check yields a notice. In every other case the notice is empty, which
            // hides the tip text.
            showRecommenderInfo(searchedUser.getPhone_no(), searchedUser.getName(), searchedUser.getIcon() , isTeamIdAdmin? getString(R.string.recommend_search_monitor_tips) : isLargerUserId ? "" : "",searchedUser.getFavicon());

        } else if (response != null && response.Code == 0 && requestType == 1) {

            ((RecommendActivity)activity).fetchRecommendation();

        }else if (response != null){

            // Any other non-null response, including a failed bind, shows the message that
            // ExceptionUtil maps from the response code.
            ToastMaster.makeText(activity, ExceptionUtil.getValue(String.valueOf(response.Code)), Toast.LENGTH_LONG,ToastMaster.TYPE_WARN);

        }
    }


}
