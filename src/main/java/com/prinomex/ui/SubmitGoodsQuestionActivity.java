/*
 * Posts a shopper's question about one product. The confirm button's handler checks that the text
 * is not empty, shows the loading dialog and starts the background request. The reply comes back
 * on the UI thread, which closes the dialog and either finishes with RESULT_OK or passes the reply
 * to ExceptionUtil.
 */
package com.prinomex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GoodsQuestionRequest;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;

import java.net.URLEncoder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_suggestion)
public class SubmitGoodsQuestionActivity extends BaseActivity {

    @Extra
    long goodsId;

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler errorHandler;

    @ViewById
    protected EditText questionEdit;
    @ViewById
    ImageButton sureButton;

    public void sure(View v) {
        // Nothing is sent while validation fails.
        if(validateQuestion()) {
            loadingDialog.show();
            submitQuestion();
        }
    }

    @Background
    public void submitQuestion(){
        GoodsQuestionRequest req = new GoodsQuestionRequest();
        req.ID = UserUtil.getCurrentUserID();
        req.Goods_id = goodsId;
        // URL-encoded with the platform default charset before sending.
        req.Question = URLEncoder.encode(questionEdit.getText().toString());
        userMethod.setRestErrorHandler(errorHandler);
        // The endpoint is looked up by key on each submit.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_ps_order"));
        Response<Object> response = userMethod.submitGoodsQuestion(req);
        onQuestionSubmitted(response);
    }

    @UiThread
    public void onQuestionSubmitted(Response<Object> response) {
        loadingDialog.cancel();
        if(response != null && response.Code == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @AfterViews
    protected void setupQuestionViews() {
        setupActionBar("商品咨询", true, -1, -1, -1, false);
        ((ViewGroup)questionEdit.getParent()).setFocusable(true);
    }

    protected boolean validateQuestion() {
        // Returns CCXUtil's empty-text check on questionEdit, passing the empty-question message
        // resource.
        return CCXUtil.validateEditTextIsEmpty(questionEdit, R.string.mall_ask_goods_question_empty, UserUtil.isTarget());
    }
}
