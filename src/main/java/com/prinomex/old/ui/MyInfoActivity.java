/*
 * Edits the current user's profile (name, phone, age, gender and avatar) and, when
 * UserUtil.isRealUser() is false, also takes a password so the user can complete registration.
 * initData picks the mode, fills the form from the stored User through loadUserInfo, and builds
 * the avatar pager with its page indicators. When the user saves, clickRight runs validateInput,
 * and submit then copies the form into the shared user field and sends either a settings update or
 * a fill-in request through userMethod. On a response Code of 0, the matching callback saves the
 * user locally and closes the screen. MyInfoActivity_ binds the view fields, calls initData, and
 * moves submit and both callbacks onto background and UI threads.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.AppConfig;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.PostUser;
import com.prinomex.old.bean.Response;
import com.prinomex.old.crypto.CryptoUtils;
import com.prinomex.old.crypto.PasswordEncoder;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.dao.User;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.FaceGridAdapter;
import com.prinomex.old.ui.adapter.ViewPageAdeapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.PhoneUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

@SuppressLint("InflateParams")
public class MyInfoActivity extends BaseActivity {

    /**
     * The view fields from here down to vPager stay null until MyInfoActivity_.onViewChanged looks
     * them up after the layout is set, and initData relies on them being bound.
     */
    View pw;

    EditText password;

    View faceLayout;

    EditText nameInput;

    RoundImage userFace;

    EditText ageInput;

    EditText phoneInput;

    TextView nameTip;

    TextView phoneTip;

    TextView passwordTip;

    View main;

    RadioGroup sexGroup;

    ViewPager vPager;

    /**
     * userMethod and errorHandler are created in MyInfoActivity_.injectDependencies before the
     * superclass onCreate runs.
     */
    UserMethod userMethod;

    CCXRestErrorHandler errorHandler;

    /**
     * Index of the chosen avatar, sent as the user's Icon string in submit; loadUserInfo wraps it
     * only when picking the image, so the stored value itself can be larger than the icon range.
     */
    int faceIndex = 0;
    /**
     * Loaded from UserUtil.getUser() in initData and changed in place by submit, so the form's
     * values reach both the request and the later u.update() in the callbacks.
     */
    User user;
    /**
     * True when the user is already real; it selects the settings update over the registration
     * fill-in and decides whether the password row is made visible.
     */
    private boolean isEditMode;

    /**
     * One indicator per pager page; the disabled one marks the current page, and cursorIndex holds
     * its position.
     */
    private ImageView[] cursors;
    int cursorIndex;
    /**
     * Number of avatar pages, FACE_ICONS.length / 6 with integer division, so 14 icons give 2
     * pages; selectCursor uses it as its upper bound.
     */
    private int pageCount;
    private boolean isLargeFont;

    /**
     * Flips the avatar chooser between VISIBLE and GONE; because only VISIBLE maps to GONE, an
     * INVISIBLE layout also becomes VISIBLE.
     */
    protected void resetConfiguration() {
        faceLayout.setVisibility(faceLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }


    /**
     * Checks run in a fixed order and stop at the first failure, each one showing a toast and
     * focusing the failing field: name and phone not empty; then, for a not-yet-real user, a
     * non-empty password of at least 4 characters; then a valid phone number; then the name rule;
     * then an age of at most 120. Returns true only when every check passes.
     */
    private boolean validateInput() {
        boolean success = false;
        String iPassword = password.getText().toString();
        if (CommonUtils.checkNotEmpty(nameInput, R.string.register_tips_user_is_empty)
                && CommonUtils.checkNotEmpty(phoneInput, R.string.register_tips_phone_is_empty)) {
            success = true;
        }
        if (!UserUtil.isRealUser()) {
            if (success) {
                success = CommonUtils.checkNotEmpty(password, R.string.register_tips_passw_is_empty);
            }
        }
        if (success) {
            if (!UserUtil.isRealUser() && success && iPassword.length() < 4) {
                ToastUtil.show(MyInfoActivity.this, R.string.register_tips_passw_length_not_valid, Toast.LENGTH_LONG);
                // The short password is cleared so the user retypes it from scratch.
                password.setText("");
                password.requestFocus();
                success = false;
            } else {
                String phoneNo = phoneInput.getText().toString();
                if (!PhoneUtils.isPhoneNumber(phoneNo)) {
                    ToastUtil.show(MyInfoActivity.this, R.string.register_tips_phone_not_valid, Toast.LENGTH_LONG);
                    phoneInput.requestFocus();
                    success = false;
                } else {
                    // For example, the name "10000000001" with phone "10000000002" is rejected,
                    // while the same name with phone "10000000001" passes.
                    String userName = nameInput.getText().toString();
                    // a name that looks like a phone number must be the user's own phone number
                    if (userName.startsWith("1") && isNumber(userName) && userName.length() == 11 && !userName.equals(phoneInput.getText().toString())) {
                        ToastUtil.show(MyInfoActivity.this, R.string.register_tips_use_other_phone, Toast.LENGTH_LONG);
                        nameInput.requestFocus();
                        success = false;
                    } else {
                        String age = ageInput.getText().toString();
                        // An empty age passes and is later stored as 0; "121" fails and "120"
                        // passes.
                        if (!TextUtils.isEmpty(age) && Integer.valueOf(age) > 120) {
                            ToastUtil.show(MyInfoActivity.this, R.string.register_tips_age_not_valid, Toast.LENGTH_LONG);
                            ageInput.requestFocus();
                            success = false;
                        }
                    }
                }
            }
        }
        return success;
    }

    protected void initData() {
        initActionBar(getString(R.string.target_menu_user_info), true, "保存", null);
        isLargeFont = UserUtil.isLargeFont();
        isEditMode = UserUtil.isRealUser();
        if (!isEditMode)
            pw.setVisibility(View.VISIBLE);
        // user must be loaded before loadUserInfo reads it below.
        user = UserUtil.getUser();

        if (isLargeFont) {
            setTargetFontSize(main);
        }

        loadUserInfo();
        // pageCount is set before initFacePager and initCursors; for example, 12 icons give 2
        // pages.
        pageCount = AppConfig.FACE_ICONS.length / 6;
        initFacePager();
        initCursors();

        // Focus goes to the root layout so none of the text fields starts focused.
        View view = findViewById(R.id.main);
        view.requestFocus();
    }

    /**
     * The tip shows while the trimmed phone text is empty, so input made only of spaces still
     * shows it.
     */
    void updatePhoneTip() {
        phoneTip.setVisibility(TextUtils.isEmpty(phoneInput.getText().toString().trim())
                ? View.VISIBLE : View.GONE);
    }

    void updateNameTip() {
        nameTip.setVisibility(TextUtils.isEmpty(nameInput.getText().toString().trim())
                ? View.VISIBLE : View.GONE);
    }

    void updatePasswordTip() {
        passwordTip.setVisibility(TextUtils.isEmpty(password.getText().toString().trim())
                ? View.VISIBLE : View.GONE);
    }

    /**
     * In MyInfoActivity_, submit runs on a background thread, so the progress bar shown here is
     * cancelled only by onFillUserResult or onModifyUserResult.
     */
    public void clickRight(View v) {
        if (validateInput()) {
            progressBar.show();
            submit();
        }
    }

    /**
     * Copies the identity and profile fields of user into the request body for the settings
     * update; the password is not included. It is called after submit has written the form into
     * user, so it carries the edited values.
     */
    private PostUser buildPostUser() {
        PostUser pu = new PostUser();
        pu.Email = user.getEmail();
        pu.Age = user.getAge();
        pu.Gender = user.getGender();
        pu.Icon = user.getIcon();
        pu.ID = user.getID();
        pu.Name = user.getName();
        pu.Phone_no = user.getPhone_no();
        pu.Type = user.getType();

        return pu;
    }

    /**
     * Writes the form into user, then sends one of two requests whose result goes to the matching
     * callback. An empty age becomes 0, which loadUserInfo later shows as an empty field; the male
     * button gives gender "1" and any other choice gives "0"; the avatar index is sent as a
     * decimal string.
     */
    public void submit() {
        if (!TextUtils.isEmpty(ageInput.getText().toString())) {
            user.setAge(Integer.valueOf(ageInput.getText().toString()));
        } else {
            user.setAge(0);
        }
        user.setEmail("");
        user.setGender(sexGroup.getCheckedRadioButtonId() == R.id.male ? "1" : "0");
        user.setIcon(faceIndex + "");
        // Type comes from the user that UserUtil returns at this moment, not from the form.
        user.setType(UserUtil.getUser().getType());
        user.setName(nameInput.getText().toString());
        user.setPhone_no(phoneInput.getText().toString());

        // The error handler must be attached before either request is made.
        userMethod.setRestErrorHandler(errorHandler);
        // registered users update their settings; others complete registration with a password
        if (isEditMode) {
            userMethod.setRootUrl(UrlManager.getValue("Put_user_setting"));
            Response<String> response = userMethod.modifyUser(buildPostUser());
            onModifyUserResult(response, user);
        } else {
            // The encoded password is kept on user and sent as New_password, and the ID comes from
            // UserUtil.getUserId() rather than from the loaded user.
            String encodePassword = PasswordEncoder.encode(password.getText().toString());
            user.setPassword(encodePassword);
            userMethod.setRootUrl(UrlManager.getValue("Post_real_user"));
            user.setID(UserUtil.getUserId());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("New_password", encodePassword);
            params.put("ID", user.getID());
            params.put("Name", user.getName());
            params.put("Phone_no", user.getPhone_no());
            params.put("Gender", user.getGender());
            params.put("Age", user.getAge());
            params.put("Icon", user.getIcon());
            params.put("Email", user.getEmail());
            Response<Map<String, Integer>> response = userMethod.fillUserInfo(params);
            onFillUserResult(response, user);
        }
    }

    @UiThread
    public void onFillUserResult(Response<Map<String, Integer>> response, User u) {
        progressBar.cancel();
        if (response != null && response.Code == 0) {
            // 成功
            try {
                u.setPassword(CryptoUtils.encrypt(PasswordEncoder.encode(password.getText().toString()), "<encryption-key>"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            u.update();
            ToastUtil.show(MyInfoActivity.this, R.string.tips_handle_success, Toast.LENGTH_LONG);
            finish();
        } else {
            u.setPassword("");
            if (response == null) {
                ToastUtil.show(MyInfoActivity.this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
            } else {
                AppLogger.error(response.Code + "");
            }
        }
    }

    @UiThread
    public void onModifyUserResult(Response<String> response, User u) {
        progressBar.cancel();
        if (response != null && response.Code == 0) {
            // 成功
            u.update();
            ToastUtil.show(MyInfoActivity.this, R.string.tips_handle_success, Toast.LENGTH_LONG);
            finish();
        } else {
            if (response == null) {
                ToastUtil.show(MyInfoActivity.this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
            } else {
                AppLogger.error(response.Code + "");
            }
        }
    }

    /**
     * Takes the first FACE_ICONS.length / 6 children of the cursor layout as page indicators, tags
     * each with its page number, and disables the first to mark page 0 as current; the layout must
     * hold at least that many ImageView children.
     */
    private void initCursors() {
        LinearLayout cousorLayout = (LinearLayout) findViewById(R.id.cousorLayout);
        int count = AppConfig.FACE_ICONS.length;
        cursors = new ImageView[count / 6];
        for (int i = 0; i < count / 6; i++) {
            cursors[i] = (ImageView) cousorLayout.getChildAt(i);
            cursors[i].setEnabled(true);
            cursors[i].setTag(i);
        }
        cursorIndex = 0;
        cursors[cursorIndex].setEnabled(false);
    }

    /**
     * Replaces the vPager bound in onViewChanged with the one inside faceLayout and fills it with
     * two grids, for pages 0 and 1, each built by createFaceGrid.
     */
    private void initFacePager() {
        vPager = (ViewPager) faceLayout.findViewById(R.id.vPager);
        List<View> views = new ArrayList<View>();
        View viewl = createFaceGrid(0);
        views.add(viewl);
        views.add(createFaceGrid(1));
        vPager.setAdapter(new ViewPageAdeapter(views));
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(new FacePageChangeListener(this));
    }

    /**
     * Inflates the grid layout without a parent and returns the GridView itself as the page view;
     * the adapter is given the page index, and taps on items go to FaceItemClickListener.
     */
    private View createFaceGrid(int index) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.face_gridview, null);
        GridView gridView1 = (GridView) view1.findViewById(R.id.gdv1);
        gridView1.setAdapter(new FaceGridAdapter(this, index));
        gridView1.setOnItemClickListener(new FaceItemClickListener(this));
        return gridView1;
    }

    /**
     * Moves the current-page marker. It ignores positions outside 0..pageCount-1 and the page
     * already marked, then disables the new indicator and re-enables the old one; with 2 pages,
     * position 2 or -1 changes nothing.
     */
    private void selectCursor(int position) {
        if (position < 0 || position > pageCount - 1 || cursorIndex == position) {
            return;
        }
        cursors[position].setEnabled(false);
        cursors[cursorIndex].setEnabled(true);
        cursorIndex = position;
    }

    /**
     * Fills the form from user. A stored age of 0 shows as an empty field and a null age leaves
     * the field untouched; the name is filled only for a real user; gender "1" checks male, and
     * anything else, including null, checks woman.
     */
    private void loadUserInfo() {
        Integer age = user.getAge();
        if (age != null)
            ageInput.setText(age == 0 ? "" : age + "");
        String phoneNo = user.getPhone_no();
        phoneInput.setText(phoneNo);
        if (UserUtil.isRealUser()) {
            nameInput.setText(user.getName());
        }
        sexGroup.check("1".equals(user.getGender()) ? R.id.male : R.id.woman);
        // A non-numeric icon falls back to 0; the image uses faceIndex % 12, so icon "14" shows
        // the image at index 2 while faceIndex keeps 14.
        faceIndex = CommonUtils.isNumeric(user.getIcon()) ? Integer.valueOf(user.getIcon()) : 0;
        userFace.setImageResource(AppConfig.FACE_ICONS[faceIndex % 12]);
    }

    /**
     * True for optionally signed integers or decimals such as "42", "-3.5" or "+.5"; "1e3" and
     * "1,000" fail. An empty string or a lone sign matches because the whole number part is
     * optional.
     */
    public static boolean isNumber(String str) {
        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        return str.matches(reg);
    }
}
