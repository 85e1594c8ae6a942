/*
 * Shows one doctor's profile fetched by id and, when opened in selection mode, lets the user
 * return that doctor as the activity result. afterViews starts a background request. Its response
 * comes back on the UI thread to onDetailLoaded, which stores the doctor and fills the views, and
 * sure() later returns that stored doctor. The confirm button is disabled when the caller's points
 * are below the doctor's points value.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DoctorDetail;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.StarsView;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_doctor_detail)
public class DoctorDetailActivity extends BaseActivity {

    @ViewById
    ImageView faceView;
    @ViewById
    TextView nameView;
    @ViewById
    TextView purchaseCountView;
    @ViewById
    TextView clinicNameView;
    @ViewById
    TextView titleView;
    @ViewById
    TextView hospitalView;
    @ViewById
    TextView hospitalGradeView;
    @ViewById
    StarsView starsView;
    @ViewById
    TextView goodAtView;
    @ViewById
    TextView introductionView;
    @ViewById
    Button sureButton;

    /**
     * Absent extras keep Java defaults: a null id, false and 0 points. With no currentPoint, any
     * doctor whose points exceed 0 gets a disabled button.
     */
    @Extra
    String doctorId;
    @Extra
    boolean isSelectDoctor;
    @Extra
    int currentPoint;

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    private DoctorDetail doctor;

    @AfterViews
    protected void afterViews() {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_doctor_detail"));
        setupActionBar(getString(R.string.inquiry_doctor_introduction), true, -1, -1, -1, false);
        loadingDialog.show();
        loadDoctorDetail();
    }

    @Background
    public void loadDoctorDetail() {
        onDetailLoaded(userMethod.getDoctorDetails(UserUtil.getCurrentUserID(), doctorId));
    }

    @UiThread
    public void onDetailLoaded(Response<DoctorDetail> response) {
        // Dismissed before the destroyed check, so the dialog closes even when the result is
        // thrown away.
        loadingDialog.dismiss();
        if (isActivityIsDestroyed())
            return;

        // Code 0 with data fills the screen, Code 0 without data shows a tip, and any other code
        // goes to the shared error handler. A null response only closes the dialog.
        if (response != null && response.Code == 0 && response.getData() != null) {
            doctor = response.getData();
            fillViews();
        } else if (response != null && response.Code == 0) {
            ToastMaster.makeText(this, R.string.inquiry_no_doctor, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void fillViews() {
        // Made visible only in selection mode; otherwise the button keeps whatever visibility the
        // layout gives it.
        if (isSelectDoctor) {
            sureButton.setVisibility(View.VISIBLE);
        }
        Glide.with(this).load(doctor.image).into(faceView);
        nameView.setText(doctor.name);
        purchaseCountView.setText(doctor.purchase_num + "人已购买");
        clinicNameView.setText(doctor.clinic_name);
        titleView.setText(doctor.title);
        hospitalView.setText(doctor.hospital);
        hospitalGradeView.setText(doctor.hospital_grade);
        // recommend_rate is scaled to tenths and rounded up, so 83 gives 8.3 and level 9, 80 gives
        // level 8, and 0 gives 0.
        starsView.setLevel(Double.valueOf(Math.ceil(doctor.recommend_rate / 10.0)).intValue());
        goodAtView.setText(doctor.good_at);
        introductionView.setText(doctor.description);

        // points is a string parsed here, and a non-numeric value throws NumberFormatException.
        // With currentPoint 20 and points "30" the button is disabled; equal values leave it
        // enabled.
        if (currentPoint < Integer.valueOf(doctor.points)) {
            sureButton.setText("积分不足以支付该医生问诊");
            sureButton.setEnabled(false);
            sureButton.setBackgroundResource(R.drawable.btn_bg_not_enable);
        } else {
            // Every "0" character in the string resource is replaced by the points text.
            sureButton.setText(getString(R.string.inquiry_select_one_doctor).replace("0", doctor.points));
        }
    }

    /**
     * Returns the loaded doctor under "doctorData", and DoctorsActivity passes this intent on
     * unchanged to its own caller. If tapped before a load fills doctor, the extra is null.
     */
    @Click
    public void sure() {
        Intent intent = new Intent();
        intent.putExtra("doctorData", doctor);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
