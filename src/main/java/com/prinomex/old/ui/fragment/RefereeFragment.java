/*
 * Lets the current user look up another user by phone and bind them as recommender, after a
 * verification-code dialog for the user's own phone. A sticky Recommendation decides the first
 * screen: the search form, the existing recommender, or a tips message. A search validates the
 * input, shows progress and calls searchUser. handleResponse then shows the found user and, unless
 * their type is F, an add button. Add opens the code dialog; a successful check reaches
 * bindRecommendation through onValidated, and handleResponse then closes the dialog and calls
 * loadRecommendation on RecommendActivity.
 */
package com.prinomex.old.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.AppConfig;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseFragment;
import com.prinomex.old.bean.Recommendation;
import com.prinomex.old.bean.RecommendationRequest;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.RecommendActivity;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.util.VerifyCodeHelper;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

/**
 * A simple {@link Fragment} subclass.
 */
public class RefereeFragment extends BaseFragment implements VerifyCodeHelper.VerifyCodeListener {

    VerifyCodeHelper verifyCodeHelper;

    EditText phoneInput;
    View formView;

    View lineView;

    Button addButton;

    RelativeLayout resultLayout;

    RoundImage userFace;

    TextView userNameText;

    TextView footerText;

    TextView resultPhoneText;

    TextView outerTipsText;
    FButton searchButton;

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    Dialog dialog;

    View dialogView;

    void resetViews() {
        hideAllViews();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog content is inflated once here and reused by every showValidDialog call.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_valid_phone, null, false);
        // Passes this fragment to the helper as its VerifyCodeListener.
        verifyCodeHelper.init(activity, this);
    }



    public void onSearch() {

        // Clears any earlier result and footer before validating, so a rejected search leaves
        // nothing stale on screen.
        resultLayout.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);

        if (validateInput()) {
            activity.progressBar.show();
            searchUser();
        }

    }

    public void onAddClicked() {
        showValidDialog();
    }

    public void bindRecommendation() {
        // The shared userMethod serves two endpoints, so its root URL is set from config before
        // each request.
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(UrlManager.getConfig("Post_recommendation"));

        // Needs foundUser from a successful search. The add button that leads here is shown only
        // after one, and a new sticky event resets foundUser to null.
        final RecommendationRequest data = new RecommendationRequest();
        final User owner = UserUtil.getCurrentUser();
        data.ID = owner.getID();
        data.Phone_no = owner.getPhone_no();
        data.Recomm_id = foundUser.getID();
        data.User_id = CommonUtils.getUserId(activity);
        final Response<Void> response = userMethod.bindRecommendation(data);
        handleResponse(response, 1);
    }

    private User foundUser;

    private Recommendation recommendation;

    public void setPhone(String phone) {
        phoneInput.setText(phone);
    }

    @Override
    public void onStickyEvent(Object... data) {
        if (data != null && phoneInput != null) {
            foundUser = null;
            hideAllViews();
            recommendation = (Recommendation) data[0];
            updateResultView();
        }
    }

    private void updateResultView() {
        // The form is shown only when a recommendation exists and its Recommender, Recomm_comment
        // and Recomm_phone are all empty. Otherwise, a named recommender shows the result card
        // with its comment in the footer, and any other case shows the comment as an outer tip.
        if (!isRecommendationIncomplete()) {
            formView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(recommendation.Recommender)) {
            // found
            resultLayout.setVisibility(View.VISIBLE);
            showUserInfo(recommendation.Recomm_phone, recommendation.Recommender, recommendation.Icon);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(recommendation.Recomm_comment);
        } else {

            outerTipsText.setVisibility(View.VISIBLE);
            outerTipsText.setText(recommendation.Recomm_comment);
        }
    }


    private void showResultViews() {
        lineView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    private boolean isRecommendationIncomplete() {
        return recommendation == null || !TextUtils.isEmpty(recommendation.Recommender)
                || !TextUtils.isEmpty(recommendation.Recomm_comment)
                || !TextUtils.isEmpty(recommendation.Recomm_phone);
    }

    private void hideAllViews() {
        formView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        outerTipsText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    private boolean validateInput() {
        boolean result = CommonUtils.checkNotEmpty(phoneInput, R.string.recommend_input_not_empty);
        final String phone = phoneInput.getText().toString().trim();
        final User owner = UserUtil.getCurrentUser();
        if (result
                && (TextUtils.equals(phone, owner.getName()) || TextUtils.equals(phone, owner.getPhone_no()))) {
            ToastUtil.show(activity, R.string.recommend_search_self_tips, Toast.LENGTH_LONG);
            result = false;
        }

        return result;
    }

    private void showValidDialog() {
        // dialogView is reused and a view can have only one parent, so it is detached from the
        // previous dialog before becoming the new content.
        final ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeView(dialogView);
        }

        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(dialogView);

        // Every occurrence of the word phone in the tip text is replaced by the current user's
        // number.
        final String phone = UserUtil.getCurrentUser().getPhone_no();
        ((TextView) dialogView.findViewById(R.id.tips)).setText(getString(R.string.recommend_code_dialog_tips)
                .replace("phone", phone));
        verifyCodeHelper.getCode(phone, (TextView) dialogView.findViewById(R.id.getCode));

        final EditText codeInput = (EditText) dialogView.findViewById(R.id.code);

        // One listener handles the sure, cancel and get-code clicks, and it holds the phone number
        // and code input it needs.
        DialogClickListener listener = new DialogClickListener(this, phone, codeInput);
        dialogView.findViewById(R.id.sure).setOnClickListener(listener);
        dialogView.findViewById(R.id.cancel).setOnClickListener(listener);
        dialogView.findViewById(R.id.getCode).setOnClickListener(listener);
        dialog.setOnShowListener(new DialogShowListener(this));

        dialog.show();
    }

    public void searchUser() {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(UrlManager.getConfig("Get_search_user"));

        final Response<User> response = userMethod.searchUser(phoneInput.getText().toString());

        handleResponse(response, 0);
    }

    private void showUserInfo(String phoneNo, final String name, final String icon) {
        String phone;
        if (TextUtils.isEmpty(phoneNo)) {
            phone = getString(R.string.tips_no_phone);
        } else {
            // Masks the middle four characters. For 13812345678 the center is 5, which gives 138 +
            // xxxx + 5678.
            int center = phoneNo.length() / 2;
            phone = phoneNo.substring(0, center - 2) + "xxxx" + phoneNo.substring(center + 2);
        }

        resultPhoneText.setText(phone);

        userNameText.setText(name);

        // The icon string is parsed and taken modulo 12 to pick a drawable; icon 14 selects
        // userIcons[2].
        userFace.setImageResource(AppConfig.userIcons[Integer.valueOf(icon) % 12]);
    }

    @UiThread
    public <T> void handleResponse(final Response<T> response, int requestCode) {
        // Progress is cancelled first, whatever the outcome. Request code 0 is a search and 1 is a
        // bind. Any other non-null response shows a toast with the message looked up for its code,
        // and a null response changes nothing else.
        activity.progressBar.cancel();
        if (response != null && response.Code == 0 && requestCode == 0
                && response.Data != null) {
            // Search user
            showResultViews();
            foundUser = (User) response.Data;

            // A user of type F gets the monitor tip in the footer and no add button; any other
            // user can be added.
            boolean isFriend = foundUser.getType().equals("F");

            if (isFriend) {
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.recommend_search_monitor_tips);
            }

            addButton.setVisibility(isFriend ? View.GONE : View.VISIBLE);

            showUserInfo(foundUser.getPhone_no(), foundUser.getName(), foundUser.getIcon());
        } else if (response != null && response.Code == 0 && requestCode == 1) {
            // add recommendation
            dialog.dismiss();
            ((RecommendActivity) activity).loadRecommendation();
        } else if (response != null) {
            ToastUtil.show(activity, AppLogger.getErrorMessage(String.valueOf(response.Code)), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onValidated(boolean result) {
        // Only a successful check sends the bind request.
        if (result) {
            bindRecommendation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper that was set up in onActivityCreated.
        verifyCodeHelper.release();
    }

}
