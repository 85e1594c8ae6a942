/*
 * Screen for sending a flower, or thanks when thanksId is positive. The mode picks the layout,
 * title, right icon, validation and amount. sure validates, shows progress and posts a request
 * built from the extras, the current user, the comment and the checkbox. This activity receives
 * the reply as the callback. A response with a description opens a dialog. If the result is "T",
 * clicking it either posts an event with ofId or returns the request to the caller, and then
 * closes the screen.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GrantFlowerRequest;
import com.prinomex.bean.GrantFlowerResponse;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.FlowerManager;
import com.prinomex.util.CCXDialog;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class GrantFlowerActivity extends BaseActivity implements IDataCallBack {

    @Extra
    long targetId;
    @Extra
    long thanksId;
    @Extra
    long ofId;

    @ViewById
    CheckBox checkBox;

    @Bean
    FlowerManager flowerManager;

    @ViewById
    EditText commentInput;

    /**
     * Decided once in onCreate from thanksId. buildRequest and valid read it later.
     */
    private boolean thanking;

    @Override
    public void onSuccess(Object o) {
        handleResult((GrantFlowerResponse) o);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: thanksId 0 gives grant mode with activity_grant_flower and the flower_des right
        // icon. thanksId 42 gives thanks mode with activity_thanks_flower and no right icon.
        thanking = thanksId > 0;
        setupActionBar(thanking?"答谢":"赠花", true, thanking? -1 : R.drawable.flower_des,-1,-1,false);
        setContentView(thanking ? R.layout.activity_thanks_flower : R.layout.activity_grant_flower);
    }

    public void sure(View view){
        if(valid()){
            progressDialog.show();
            // This activity is the callback, so the reply arrives at onSuccess or onError. Both
            // dismiss the progress dialog shown just before.
            flowerManager.postFansUser(this, buildRequest());
        }
    }

    private GrantFlowerRequest buildRequest(){
        GrantFlowerRequest request = new GrantFlowerRequest();
        request.ID_t = targetId;
        request.ID_f = UserUtil.getCurrentUserID();
        // The comment is lower-cased before sending.
        request.Comment = commentInput.getText().toString().toLowerCase();
        request.Of_id = ofId;
        if(thanking){
            request.Thanks = thanksId;
            // In thanks mode the checkbox sets the amount: checked sends 1, unchecked sends 0.
            // Grant mode always sends 1.
            request.Amount = checkBox.isChecked()? 1 : 0;
        }else{
            request.Amount = 1;
        }
        if(ofId>0)request.Of_id = ofId;
        return request;
    }

    private boolean valid(){
        boolean result = true;
        boolean thanksEmpty = TextUtils.isEmpty(commentInput.getText().toString().toLowerCase());
        // Only thanks mode requires a comment. An empty comment is accepted when granting.
        if(thanking&&thanksEmpty){
            showTipsToastLong("祝福语不能没有哦");
            result = false;
        }
        return result;
    }

    public void handleResult(final GrantFlowerResponse response){
        progressDialog.dismiss();
        // With a null response or an empty Des, only the progress dialog is dismissed and the
        // screen stays open.
        if(response!=null&&!TextUtils.isEmpty(response.Des)){
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only Result "T" acts on the click. Any other value does nothing here and
                    // leaves this screen open.
                    if("T".equals(response.Result)){
                        // With a non-zero ofId, the outcome is posted on the event bus carrying
                        // ofId. Otherwise the caller gets a request in the "data" extra, rebuilt
                        // from the current input and checkbox.
                        if(ofId!=0){
                            Message msg = Message.obtain();
                            msg.obj = ofId;
                            CCXEvent event = CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_FLOWER;
                            event.setMessage(msg);
                            eventBus.post(event);
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("data", buildRequest());
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                }
            },R.drawable.icon_text_known,response.Des,true).show();
        }
    }

    @Override
    public void onError(int code, String message) {
        progressDialog.dismiss();
        // An empty error message only dismisses the progress dialog, with no toast.
        if(!TextUtils.isEmpty(message)){
            showWarnToastLong(message);
        }
    }

    @Override
    public void clickRight(View v) {
        super.clickRight(v);
        FlowerDesActivity_.createIntentBuilder(this).start();
    }
}
