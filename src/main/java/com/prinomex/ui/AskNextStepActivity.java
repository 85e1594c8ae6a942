/*
 * Collects the patient details for a question and submits it in one of two modes: free while free
 * asks remain, or paid once a doctor has been picked on the clinic screen. When the server answers
 * successfully, its counts replace the counts from the extras, and updateSubmitButton redraws the
 * button after each change of counts or doctor. Submitting validates the input, then posts at once
 * or compresses the images in the background. In the second case it sends INIT to start the upload
 * and posts the question with the uploaded URLs once every image succeeds. selectedDoctor is the
 * shared switch that decides the mode, the confirmation dialog and the next screen.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DoctorDetail;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.ProblemRequest;
import com.prinomex.bean.ProblemResult;
import com.prinomex.bean.RemainPoints;
import com.prinomex.bean.Response;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.io.File;
import java.util.ArrayList;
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

/**
 * Second step of asking a question. It collects age, sex, a privacy choice and an optional paid
 * doctor, then compresses and uploads images and posts the question. Upload callbacks are routed
 * through messageHandler. That handler is created in afterViews, so its messages run on that
 * thread's looper.
 */
@EActivity(R.layout.activity_ask_next)
@SuppressLint("InflateParams")
public class AskNextStepActivity
    extends BaseActivity
    implements ImageUploadStateListener
{

    // Message codes handled by messageHandler
    private static final int UPLOAD_ALL_SUCCESS = 0;
    private static final int UPLOAD_PROGRESS = 1;
    private static final int UPLOAD_FAIL = 2;
    private static final int COMPRESS_SUCCESS = 3;
    private static final int INIT = 4;

    @ViewById
    EditText ageInput;
    @ViewById
    RadioGroup sexGroup;

    @ViewById
    RadioGroup secretGroup;

    @ViewById
    TextView tips;

    @ViewById
    TextView tips1;

    @ViewById
    TextView tips2;

    @ViewById
    View findDoctorView;

    @ViewById
    View doctorInfoView;

    @ViewById
    ImageView userFace;

    @ViewById
    TextView userName;

    @ViewById
    TextView points;

    @ViewById
    TextView outerTips;

    @ViewById
    ImageButton submitButton;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Extra
    String content;

    @Extra
    ArrayList<String> imagePaths;

    /**
     * Starts from the intent extra and is overwritten by showScoreTips once the server reports the
     * user's points.
     */
    @Extra
    int remainPoints;

    @Extra
    int remainFreeNum;

    /**
     * Created in initUploadHandler. The upload callbacks and compressImages send their messages
     * here, so every progress-dialog update goes through one thread.
     */
    private Handler messageHandler;

    /**
     * Null means a free question. It is set by onActivityResult and cleared by unSelectDoctor, and
     * it decides the cost dialog, the request type and the screen shown after posting.
     */
    private DoctorDetail selectedDoctor;

    /**
     * Created in afterViews with the original image paths; compressImages replaces its image list
     * before the upload starts.
     */
    private UploadTaskManager uploadTaskManager;

    @AfterViews
    void afterViews() {
        // Order matters: initUploadHandler must run before any upload callback can arrive, and the
        // dialog shown here stays up until onRemainPointsLoaded dismisses it.
        setupActionBar(getString(R.string.inquiry_question), true, -1, -1, -1, false);

        fillUserInfo();

        initUploadHandler();

        progressDialog.show();
        // Until the server answers, the button reflects remainFreeNum from the intent extras.
        updateSubmitButton();
        loadRemainPoints();

    }

    @Background
    void loadRemainPoints() {
        // The error handler is attached before the first request made with this client.
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_free_amount"));
        // The response is passed to the UI thread even when it is null; onRemainPointsLoaded
        // handles that case.
        onRemainPointsLoaded(userMethod.getRemainPoints(UserUtil.getCurrentUserID()));
    }

    @UiThread
    void onRemainPointsLoaded(Response<RemainPoints> result) {
        // Dismissed in every case. Code 0 with data refreshes the tips, a non-null failure goes to
        // handleExceptionCode, and a null result only closes the dialog.
        progressDialog.dismiss();

        if (result != null && result.Code == 0 && result.getData() != null) {
            showScoreTips(result.getData().free_times, result.getData().user_points);
        }
        else if (result != null) {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    private void initUploadHandler() {
        uploadTaskManager = new UploadTaskManager(this);
        ArrayList<ImageInfo> imagesInfoByPath = ImageInfo.getImagesInfoByPath(imagePaths);
        uploadTaskManager.setImagesInfo(imagesInfoByPath);
        messageHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Once the activity is destroyed, all pending messages are dropped so no dialog or
                // toast is touched afterwards.
                if (isActivityIsDestroyed()) {
                    removeCallbacksAndMessages(null);
                    return;
                }
                switch (msg.what) {
                    case UPLOAD_ALL_SUCCESS:
                        // The input is checked again because the user may have edited it during
                        // the upload; msg.obj holds the URL list sent by onAllSucceed.
                        if (validateInput()) {
                            progressDialog.setText("上传资料中...");
                            postQuestion((List<String>) msg.obj);
                        }
                        else {
                            progressDialog.dismiss();
                        }
                        break;
                    case UPLOAD_PROGRESS:
                        progressDialog.setText("上传图片中(" + msg.arg1 + "%)...");
                        break;
                    // Sent by compressImages after the image list is rebuilt; only now does the
                    // actual upload start.
                    case INIT:
                        progressDialog.setText("初始化环境...");
                        uploadTaskManager.uploadImage();
                        break;
                    case COMPRESS_SUCCESS:
                        progressDialog.setText("上传资料中...");
                        break;
                    // Any unknown message code is treated as an upload failure.
                    case UPLOAD_FAIL:
                    default:
                        progressDialog.dismiss();

                        ToastMaster.makeText(AskNextStepActivity.this, "图片上传失败！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                        break;
                }
            }
        };
    }

    private void fillUserInfo() {
        final User user = UserUtil.getCurrentUser();
        ((TextView) findDoctorView.findViewById(R.id.text1)).setText(R.string.inquiry_find_doctor);
        // Fields are pre-filled only for a user with a non-empty password. Otherwise age and sex
        // keep their layout defaults.
        if (user != null && !TextUtils.isEmpty(user.getPassword())) {
            // An age of 0 shows as an empty field, while 42 shows as "42".
            ageInput.setText(String.valueOf(user.getAge() == 0 ? "" : user.getAge()));
            // Only gender "1" selects male; any other value, null included, selects the other
            // button.
            sexGroup.check("1".equals(user.getGender()) ? R.id.male : R.id.woman);
        }
    }

    void showScoreTips(int freeNum, int score) {
        remainFreeNum = freeNum;
        remainPoints = score;

        String tipsFreeFormat = getString(R.string.inquiry_score_tips);
        // String.replace swaps every "0" in the template. With freeNum 3, each "0" becomes "3";
        // with 0 or less the template is shown as it stands.
        tipsFreeFormat = freeNum > 0 ? tipsFreeFormat.replace("0", String.valueOf(freeNum)) : tipsFreeFormat;
        tips.setText(tipsFreeFormat);

        String tipsFormat = getString(R.string.inquiry_score_tips1);
        tipsFormat = score > 0 ? tipsFormat.replace("0", String.valueOf(score)) : tipsFormat;
        tips1.setText(tipsFormat);

        // A LinkMovementMethod is needed for the ClickableSpan below to receive taps.
        tips2.setMovementMethod(LinkMovementMethod.getInstance());
        String tipsRecommendFormat = getString(R.string.inquiry_score_tips2);
        SpannableString spannableString = new SpannableString(tipsRecommendFormat);
        // The template must contain the four-character link phrase. indexOf returns -1 otherwise,
        // and setSpan rejects that range. Both spans cover pos to pos + 4.
        int pos = tipsRecommendFormat.indexOf("好友推荐");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#16bded")), pos, pos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RecommendLinkSpan(), pos, pos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips2.setText(spannableString);
        updateSubmitButton();
    }

    @Override
    public void onSucceed(String tag, String url, String imagePath) {
        File imageFile = new File(imagePath);
        // After an upload, the local file is moved to imageDir under the hash of url, but only if
        // it still exists as a regular file and already lies in imageDir.
        if (imageFile.isFile() && imageFile.exists() && imagePath.startsWith(Constants.StoragePaths.imageDir)) {
            imageFile.renameTo(new File(Constants.StoragePaths.imageDir + url.hashCode()));
        }
    }

    @Override
    public void onAllSucceed(List<String> imageUrls) {
        // Upload callbacks are not applied directly; they are forwarded to messageHandler, which
        // updates the dialog on its own thread.
        Message msg = Message.obtain();
        msg.what = UPLOAD_ALL_SUCCESS;
        msg.obj = imageUrls;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onFail(String tag) {
        messageHandler.sendEmptyMessage(UPLOAD_FAIL);
    }

    @Override
    public void onProgress(String tag, int progress) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_PROGRESS;
        msg.arg1 = progress;
        messageHandler.sendMessage(msg);
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure: empty age, age above 120, no network,
        // then no free ask left with no doctor picked.
        String ageValue = ageInput.getText().toString();
        if (TextUtils.isEmpty(ageValue)) {
            ToastMaster.makeText(this, R.string.inquiry_age_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            ageInput.requestFocus();
            return false;
        }

        if (!TextUtils.isEmpty(ageValue)) {
            // The text is parsed as a whole number. 120 passes, 121 is refused, and no lower bound
            // is checked beyond the field being non-empty.
            int age = Integer.valueOf(ageValue);
            if (age > 120) {
                ToastMaster.makeText(this, R.string.register_tips_age_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                ageInput.requestFocus();
                return false;
            }
        }

        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return false;
        }

        // This enforces the same rule that updateSubmitButton only shows visually with the
        // disabled background.
        if (remainFreeNum <= 0 && selectedDoctor == null) {
            ToastMaster.makeText(this, R.string.inquiry_no_free_times, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return false;
        }

        return true;
    }


    public void preSubmit(View v) {
        if (validateInput()) {
            // A paid question first shows a confirmation dialog. The cost is put into the template
            // by replacing "0" with the doctor's points, and submitQuestion runs only from the
            // dialog's confirm click.
            if (selectedDoctor != null) {
                String tips = getString(R.string.inquiry_tips_cost_points);
                tips = tips.replace("0", selectedDoctor.points);
                new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitQuestion();
                    }
                }, tips, false).show();
            }
            else {
                submitQuestion();
            }
        }
    }

    private void submitQuestion() {
        progressDialog.show();

        // With images the path is compress, then INIT, then upload, then UPLOAD_ALL_SUCCESS, then
        // postQuestion. Without images the question is posted at once with null images.
        if (imagePaths != null && imagePaths.size() > 0) {
            progressDialog.setText("图片处理中...");
            compressImages();
        }
        else {
            progressDialog.setText("提交中...");
            postQuestion(null);
        }
    }

    @Background
    void compressImages() {
        // imagePaths is updated in place. GIFs keep their path, other images are compressed into
        // imageDir under the hash of their path, and an image whose compression fails keeps its
        // original path.
        for (int index = 0; index < imagePaths.size(); index++) {
            String itemPath = imagePaths.get(index);
            String newPath = Constants.StoragePaths.imageDir + itemPath.hashCode();
            if (itemPath.toLowerCase().endsWith(".gif")) {
                imagePaths.set(index, itemPath);
            }
            else {
                if (PhotoUtil.compressImage(itemPath, newPath)) {
                    imagePaths.set(index, newPath);
                }
            }
        }
        // The image info is rebuilt from the updated paths, so the upload sends the compressed
        // files.
        ArrayList<ImageInfo> imagesInfo = ImageInfo.getImagesInfoByPath(imagePaths);
        uploadTaskManager.setImagesInfo(imagesInfo);
        messageHandler.sendEmptyMessage(INIT);
    }

    @Background
    public void postQuestion(List<String> images) {
        ProblemRequest request = new ProblemRequest();
        // The age is parsed again from the field; validateInput has already refused empty input
        // and values above 120.
        request.age = Integer.valueOf(ageInput.getText().toString());
        // Only a paid question sets type "P" and the doctor id; a free question keeps
        // ProblemRequest's defaults for both fields.
        if (selectedDoctor != null) {
            request.type = "P";
            request.doctor_ids = selectedDoctor.doctor_id;
        }
        request.addText(content);
        request.ID = UserUtil.getCurrentUserID();
        if (images != null) {
            request.addImages(images);
        }
        // A checked secret button sends "X", otherwise an empty string. Male sends "1", any other
        // selection sends "0".
        request.secret = secretGroup.getCheckedRadioButtonId() == R.id.secret? "X":"";
        request.gender = sexGroup.getCheckedRadioButtonId() == R.id.male? "1":"0";

        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_doctor_question"));
        onQuestionPosted(userMethod.postDoctorQuestion(request), request);
    }

    @UiThread
    public void onQuestionPosted(Response<ProblemResult> result, ProblemRequest request) {
        // On success the next screen depends on the mode: the user's question list for a paid
        // question, or doctor recommendations for a free one. The event is posted and this screen
        // closes. On failure the screen stays open so the user can retry.
        progressDialog.dismiss();
        if (result != null && result.Code == 0) {
            if (selectedDoctor != null) {
                MyQuestionActivity_.intent(this).start();
            }
            else {
                RecommendDoctorActivity_.intentBuilder(this).withProblemResult(result.getData()).withProblemRequest(request).start();
            }
            eventBus.post(CCXEvent.GeneralEvent.EVENT_CREATE_QUESTION_SUCCESS);
            finish();
        }
        else if (result != null) {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    @Click
    void selectClinic() {
        Intent intent = new Intent(this, SelectClinicActivity_.class);
        // Request code 1000 pairs this launch with the check in onActivityResult.
        intent.putExtra("currentPoint",remainPoints);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1000 is handled, and the data must carry a
        // DoctorDetail under "doctorData".
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            findDoctorView.setVisibility(View.GONE);
            selectedDoctor = (DoctorDetail) data.getSerializableExtra("doctorData");
            doctorInfoView.setVisibility(View.VISIBLE);
            Glide.with(this).load(selectedDoctor.image).into(userFace);
            userName.setText(selectedDoctor.name);
            points.setText(selectedDoctor.points + "积分");
            String tips = getString(R.string.inquiry_eating_points);
            // In the template, "0" becomes the doctor's points and "name" becomes the doctor's
            // name.
            tips = tips.replace("0", "" + selectedDoctor.points).replace("name", selectedDoctor.name);
            outerTips.setText(tips);

            updateSubmitButton();
        }
    }

    /**
     * Returns to free mode: the doctor card is hidden, the find-doctor row is shown again, and the
     * button is redrawn.
     */
    public void unSelectDoctor(View v) {
        findDoctorView.setVisibility(View.VISIBLE);
        doctorInfoView.setVisibility(View.GONE);
        selectedDoctor = null;
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // The three branches cover every case: no free ask and no doctor shows the fee icon on the
        // disabled background, free asks left with no doctor shows the free icon, and a picked
        // doctor shows the fee icon on the active background.
        if (remainFreeNum <= 0 && selectedDoctor == null) {
            submitButton.setImageResource(R.drawable.icon_text_fee_ask);
            submitButton.setBackgroundResource(R.drawable.btn_bg_not_enable);
        }
        else if (remainFreeNum > 0 && selectedDoctor == null) {
            submitButton.setImageResource(R.drawable.icon_text_free_ask);
            submitButton.setBackgroundResource(R.drawable.v2_btn_red_selector);
        }
        else if (selectedDoctor != null) {
            submitButton.setImageResource(R.drawable.icon_text_fee_ask);
            submitButton.setBackgroundResource(R.drawable.v2_btn_red_selector);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // uploadTaskManager is created in afterViews, so this assumes the layout was bound before
        // destruction.
        uploadTaskManager.clear();
    }

    private class RecommendLinkSpan
        extends ClickableSpan
    {
        @Override
        public void onClick(View widget) {
            // Users whose profile is not filled in get a dialog that leads to the profile screen;
            // all other users go straight to the recommend screen.
            if (!UserUtil.theUserInfoIsFilled()) {
                new CCXDialog(AskNextStepActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyInfoActivity_.intent(AskNextStepActivity.this).start();
                    }
                }, R.drawable.icon_text_fill, SystemSettingManager.getUrlByKey("Recomm_remind"), false).show();
            }
            else {
                RecommendActivity_.intentBuilder(AskNextStepActivity.this).start();
            }
        }
    }

}
