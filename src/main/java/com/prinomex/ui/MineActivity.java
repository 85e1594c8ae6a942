/*
 * Shows the signed-in user's own page: name, level title, points, credit, sign-in state, red-dot
 * badges and a blurred face background, and sends taps on to many other screens. afterViews shows
 * the loading dialog and calls loadMine. Its callback stores the response in result, passes it to
 * levelManager and calls refreshUi, which binds text, images, sign state and badges from that
 * shared field. sign and resign call mineManager and then reload through loadMine. A successful
 * sign passes refresh true and the server reply as a message, which brings up the just-signed
 * display and a share dialog. A user-info event from the event bus and an OK result from the
 * privilege screen both reload the page.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.MineResult;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.LevelManager;
import com.prinomex.manager.MineManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Fields marked ViewById are looked up in activity_mine, and Bean fields are injected, before
 * afterViews is called.
 */
@EActivity(R.layout.activity_mine)
public class MineActivity extends BaseActivity {

    @ViewById(R.id.bg)
    protected ImageView bgView;

    @ViewById(R.id.userLayout)
    protected LinearLayout userLayout;

    @ViewById(R.id.userface)
    protected ImageView userFace;

    @ViewById(R.id.name)
    protected TextView nameView;

    @ViewById(R.id.level)
    protected TextView levelView;

    @ViewById(R.id.score)
    protected TextView scoreView;

    @ViewById(R.id.sign_day)
    protected RelativeLayout signDay;

    @ViewById(R.id.icon_sign_in)
    protected ImageView iconSignIn;

    @ViewById(R.id.sign_in)
    protected TextView signIn;

    @ViewById(R.id.sign_in_layout)
    protected FrameLayout signInLayout;

    @ViewById(R.id.btn_sign_in)
    protected TextView btnSignIn;

    @ViewById(R.id.has_sign)
    protected TextView hasSign;

    @ViewById(R.id.my_points)
    protected TextView myPoints;

    @ViewById(R.id.my_privilege)
    protected TextView myPrivilege;

    @ViewById(R.id.attention_icon)
    protected ImageView attentionIcon;

    @ViewById(R.id.add_fans_point)
    protected TextView addFansPoint;

    @ViewById(R.id.comment_point)
    protected View commentPoint;

    @ViewById(R.id.article_comment_point)
    protected View articleCommentPoint;

    @ViewById(R.id.get_flower_point)
    protected View getFlowerPoint;

    /**
     * With no id given, the view is looked up by the field name, titleIcon.
     */
    @ViewById
    protected ImageView titleIcon;

    @Bean
    MineManager mineManager;

    @Bean
    LevelManager levelManager;

    /**
     * Holds the last response from requestMine, or the cached last result after an error; it is
     * null until a load completes, and the binding methods and click handlers read it, so they
     * expect a load to have finished first.
     */
    private MineResult result;

    @AfterViews
    void afterViews() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification posted with id 27 when this screen opens.
        notificationManager.cancel(27);
        setupActionBar("我的", true, R.drawable.v2_btn_option, R.drawable.icon_action_user_info, -1, false);
        // The background is loaded here and again by refreshUi on non-refresh loads, so a blurred
        // image shows before the network call returns.
        loadBackground();
        hideSignIconOnSmallScreen();
        loadingDialog.show();
        // refresh false asks for a full rebind including images, and a null message means no share
        // dialog.
        loadMine(false, null);
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources, so onEvent receives events only between
        // those two calls.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }


    /**
     * Only the user-info-changed event is handled; it reloads everything because bindInfo and the
     * image loaders read the current user.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_USER_INFO_SUCCESS) {
            // 修改个人信息
            loadMine(false, null);
        }
    }

    /**
     * refresh is true only after a successful sign, and message is that sign's reply; both are
     * captured for the callback, which can run after the activity is destroyed, so refreshUi
     * checks that first.
     */
    void loadMine(final boolean refresh, final Object message) {
        mineManager.requestMine(new IDataCallBack<MineResult>() {
            @Override
            public void onSuccess(MineResult mineResult) {
                handleResult(mineResult);
            }

            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                // Falls back to the cached last result; if that is null, result becomes null and
                // the UI is left as it was.
                result = MineResult.getLastResult();
                if (!TextUtils.isEmpty(msg)) showWarnToastLong(msg);
                if (result != null) {
                    levelManager.updateResult(result);
                    refreshUi(refresh);
                }
            }

            public void handleResult(MineResult mineResult) {
                loadingDialog.dismiss();
                result = mineResult;
                levelManager.updateResult(result);
                refreshUi(refresh);
                // A non-empty message opens a dialog whose confirm button opens the share-home
                // screen with the user's name, icon, favicon, experience and id.
                if (message != null && !TextUtils.isEmpty(message.toString())) {
                    new CCXDialog(MineActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyXYQHome myXYQHome = new MyXYQHome();
                            User ccxUser = UserUtil.getCurrentUser();
                            // With no current user the tap does nothing.
                            if (ccxUser == null) {
                                return;
                            }
                            myXYQHome.Name = ccxUser.getName();
                            myXYQHome.Icon = ccxUser.getIcon();
                            myXYQHome.Favicon = ccxUser.getFavicon();
                            // Exp is read from result when the button is tapped, which may be a
                            // newer response than the one that opened the dialog.
                            myXYQHome.Exp = result.Exp;
                            myXYQHome.ID = UserUtil.getCurrentUserID();
                            ShareHomeActivity_.intentBuilder(MineActivity.this).home(myXYQHome).start();
                        }
                    }, message.toString(), false).show();
                }
            }
        });
    }

    private void refreshUi(boolean refresh) {
        // Callbacks that arrive after destruction skip all view work.
        if (isActivityIsDestroyed()) return;
        bindInfo();
        // A refresh after signing in keeps the current images and rebinds only the text, sign
        // state and badges.
        if (!refresh) {
            loadBackground();
            loadUserFace();
        }
        updateSignState(refresh);
        updateRedPoints();
    }

    private void bindInfo() {
        // Needs a current user, since getName is called on it directly.
        nameView.setText(UserUtil.getCurrentUser().getName());
        String signInStr = getString(R.string.mine_sign_info);
        // The placeholders sign_day and total in the string resource are replaced with the counts;
        // for example, Consecutive_days 3 and Total_days 40 put 3 and 40 into the text.
        signInStr = signInStr.replace("sign_day", result.Consecutive_days + "").replace("total", result.Total_days + "");
        signIn.setText(signInStr);
        myPoints.setText(result.Points + "分");
        titleIcon.setImageResource(levelManager.getTitle());
        myPrivilege.setText(levelManager.getBenefitsNumber() + "个");
        scoreView.setText("心誉值：" + result.Credit);
    }

    private void updateRedPoints() {
        // The privilege dot comes from levelManager, which was given this same result just before
        // refreshUi ran.
        findViewById(R.id.privilege_point).setVisibility(!levelManager.hasBenefitsRedPoint() ? View.GONE : View.VISIBLE);
        int newFans = result.New_follow;
        if (newFans > 0) {
            addFansPoint.setVisibility(View.VISIBLE);
            // Counts of 100 or more show as "..."; for example, 99 shows "99" and 100 shows "...".
            addFansPoint.setText(newFans >= 100? "..." : ("" + newFans));
        } else {
            addFansPoint.setVisibility(View.GONE);
        }
        commentPoint.setVisibility((result.Comment_reply) > 0 ? View.VISIBLE : View.GONE);
        articleCommentPoint.setVisibility((result.Article_reply) > 0 ? View.VISIBLE : View.GONE);
        getFlowerPoint.setVisibility(result.hasNewFlower() ? View.VISIBLE : View.GONE);
    }

    /**
     * Three cases: just signed with resign days left, resign available, or a plain signed/unsigned
     * state chosen by whether Signed is empty.
     */
    private void updateSignState(boolean refresh) {
        String signed = result.Signed;
        int resignDays = result.Resign_days;
        // Only a refresh after signing with Resign_days above zero shows the signed label for
        // three seconds; the rerun with refresh false then lands in the resign branch, so the
        // button reads 补签.
        if (refresh && resignDays > 0) {
            //刚签到成功，显示已签到，三秒后恢复
            signInLayout.setVisibility(View.GONE);
            hasSign.setVisibility(View.VISIBLE);
            //补签，已签到
            hasSign.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSignState(false);
                }
            }, 3000);
            // 显示补签对话框
            showResignDialog();
        } else if (resignDays > 0) {
            //补签，未签到
            signInLayout.setVisibility(View.VISIBLE);
            // singIn compares the button text with 签到, so this label decides whether a tap signs
            // or resigns.
            btnSignIn.setText("补签");
            hasSign.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(signed)) {
                //签到
                signInLayout.setVisibility(View.VISIBLE);
                btnSignIn.setText("签到");
                hasSign.setVisibility(View.GONE);
            } else {
                //已签到
                signInLayout.setVisibility(View.GONE);
                hasSign.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showResignDialog() {
        // The dialog appears only when at least one resign card is left; its confirm button starts
        // the resign.
        if (result.Resign_card > 0) {
            CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.show();
                    resign();
                }
            }, "当日签到成功！您当前还可以使用补签卡，补签昨天的签到，补签后，您将恢复为连续签到" + result.Resign_days + "天，经验不变,确定补签?", false);
            dialog.show();
        }
    }

    private void loadUserFace() {
        User ccxUser = UserUtil.getCurrentUser();
        String faviconUrl = ccxUser.getFavicon();
        // A face URL loads with a circle crop and the first built-in face as placeholder, the URL
        // being followed by "?" and a suffix from the system settings; with no URL, the built-in
        // face picked by the icon value is shown.
        if (!TextUtils.isEmpty(faviconUrl)) {
            Glide.with(this)
                    .load(faviconUrl + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2"))
                    .apply(new RequestOptions().transform(new GlideCircleTransform(this, true))
                            .placeholder(UserUtil.faceResources[0]))
                    .into(userFace);
        } else {
            userFace.setImageResource(UserUtil.getUserFaceRes(ccxUser.getIcon()));
        }
    }

    private void loadBackground() {
        User user = UserUtil.getCurrentUser();
        // The default blurred image is requested first so something shows when there is no face
        // URL; a later Glide request into the same view replaces it.
        loadDefaultBackground();
        if (!TextUtils.isEmpty(user.getFavicon())) {
            Glide.with(this)
                    .load(user.getFavicon() + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix3"))
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 4)))
                    .into(bgView);
        }
    }

    private void loadDefaultBackground() {
        Glide.with(this)
                .load(R.drawable.icon_home_mine_defalut_bg)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 4)))
                .into(bgView);
    }

    private void hideSignIconOnSmallScreen() {
        // A screen width of 510 or less hides the sign icon; for example, 480 hides it and 720
        // keeps it.
        if (510 >= CCXUtil.getScreenWidth(this)) {
            findViewById(R.id.icon_sign_in).setVisibility(View.GONE);
        }
    }

    /**
     * Tap handler for the sign button: the text 签到 signs, and any other text is handled as a
     * resign request.
     */
    public void singIn(View v) {
        if ("签到".equals(btnSignIn.getText().toString())) {
            MobclickAgent.onEvent(this, "event_target_click_sign");
            sign();
        } else {
            // Exactly zero cards shows the upgrade hint; any other count goes on to resign.
            if (result.Resign_card == 0) {
                showToastLong("您还没有补签卡哦，升级为“尊贵黄金” 每月可以领取一张补签卡", ToastMaster.TYPE_WARN);
            } else {
                MobclickAgent.onEvent(this, "event_target_click_resign");
                loadingDialog.show();
                resign();
            }
        }
    }

    void sign() {
        // The dialog stays up through the reload, and loadMine's callbacks dismiss it.
        loadingDialog.show();
        mineManager.requestSign(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The server reply becomes the message that opens the share dialog, and refresh
                // true shows the just-signed state.
                loadMine(true, o);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed sign only dismisses the dialog and shows no message, unlike resign.
                loadingDialog.dismiss();
            }
        });
    }

    void resign() {
        loadingDialog.show();
        mineManager.requestResign(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // A successful resign reloads with refresh false, so the images reload and no
                // share dialog appears.
                loadMine(false, null);
            }

            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(msg)) showWarnToastLong(msg);
            }
        });
    }

    public void clickPoint(View v) {
        MobclickAgent.onEvent(this, "event_target_click_point_from_mine");
        // Opens the points page through the function guide manager, keyed by "Points".
        FunctionGuideManager_.getInstance_(this).toFunctionNews(this, "Points");
    }

    public void clickPrivilege(View view) {
        MobclickAgent.onEvent(this, "event_target_click_privilege_from_mine");
        // The privilege, home, attention and fans screens need filled-in user info; otherwise a
        // prompt to fill it is shown.
        if (UserUtil.theUserInfoIsFilled()) {
            // Request code 1000 is matched in onActivityResult, which reloads when this screen
            // returns OK.
            MyPrivilegeActivity_.intentBuilder(this).startForResult(1000);
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    public void clickTodayHot(View v) {
        MobclickAgent.onEvent(this, "event_click_hot_article_from_mine");
        XYQListActivity_.intentBuilder(this)
                .type("Top10")
                .title("今日热点")
                .start();
    }

    public void clickWechatCollection(View v) {
        MobclickAgent.onEvent(this, "event_target_click_we_co_from_mine");
        NewsCollectionActivity_.intentBuilder(this).type(1).title("美文收藏").start();
    }

    public void clickHealthyCollection(View v) {
        MobclickAgent.onEvent(this, "event_target_click_hel_co_from_mine");
        NewsCollectionActivity_.intentBuilder(this).type(3).title("养生收藏").start();
    }

    public void clickNewsCollection(View v) {
        MobclickAgent.onEvent(this, "event_target_click_news_co_from_mine");
        NewsCollectionActivity_.intentBuilder(this).type(0).title("新闻收藏").start();
    }

    public void clickFMCollection(View v) {
        MobclickAgent.onEvent(this, "event_target_click_fm_co_from_mine");
        FMCollectionActivity_.intentBuilder(this).start();
    }

    public void clickFMDownload(View v) {
        MobclickAgent.onEvent(this, "event_target_click_fm_download_from_mine");
        DownloadedAlbumActivity_.intentBuilder(this).start();
    }

    public void clickSearch(View v) {
        MobclickAgent.onEvent(this, "event_target_click_search_xy_from_mine");
        FindXYV2Activity_.intentBuilder(this).start();
    }

    public void clickMyInquiry(View v) {
        MobclickAgent.onEvent(this, "event_target_click_my_question_from_mine");
        MyQuestionActivity_.intentBuilder(this).start();
    }

    public void clickMyChild(View view) {
        MobclickAgent.onEvent(this, "event_target_click_my_send_flower_from_mine");
        // Opens the flower history with received false; clickToGetFlower opens the same list with
        // true.
        FlowerHistoryListActivity_.intentBuilder(this).received(false).start();
    }

    public void clickMyFAddress(View v) {
        MobclickAgent.onEvent(this, "event_target_click_home_set_from_mine");
        AddressSetActivity_.intentBuilder(this).title("家庭位置设置").userId(UserUtil.getCurrentUserID()).start();
    }

    public void clickMyOrder(View v) {
        MobclickAgent.onEvent(this, "event_target_click_my_order_from_mine");
        MyOrderListActivity_.intentBuilder(this).start();
    }

    public void clickMyHome(View view) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_home_from_mine");
        if (UserUtil.theUserInfoIsFilled()) {
            XYQHomeActivity_.intentBuilder(this)
                    .userId(UserUtil.getCurrentUserID())
                    .name(UserUtil.getCurrentUser().getName())
                    .start();
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    public void clickMyAttention(View v) {
        MobclickAgent.onEvent(this, "event_target_click_my_attention_from_mine");
        if (UserUtil.theUserInfoIsFilled()) {
            FansActivity_.intentBuilder(this)
                    .userId(UserUtil.getCurrentUserID())
                    .type("T")
                    .start();
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    public void clickMyFans(View v) {
        MobclickAgent.onEvent(this, "event_target_click_my_fans_from_mine");
        if (UserUtil.theUserInfoIsFilled()) {
            // The new-fans badge is hidden before the list opens; the next refreshUi sets it again
            // from New_follow.
            addFansPoint.setVisibility(View.GONE);
            FansActivity_.intentBuilder(this)
                    .userId(UserUtil.getCurrentUserID())
                    .type("F")
                    .start();
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    public void clickMyFriendCollection(View v) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_co_from_mine");
        XYQCollectionActivity_.intentBuilder(this).start();
    }

    public void clickArticleReplay(View v) {
        MobclickAgent.onEvent(this, "event_target_click_article_reply_from_mine");
        ArticleReplyActivity_.intentBuilder(this).start();
    }

    public void clickHasReplay(View v) {
        MobclickAgent.onEvent(this, "event_target_click_all_comment_from_mine");
        // Hidden on tap; the next refreshUi sets it again from Comment_reply.
        commentPoint.setVisibility(View.GONE);
        CommentRepliesActivity_.intentBuilder(this).start();
    }

    public void clickMyProperty(View v) {
        MobclickAgent.onEvent(this, "event_target_click_my_pro_from_mine");
        MyPropActivity_.intentBuilder(this).start();
    }

    public void clickMyBlock(View view) {
        MobclickAgent.onEvent(this, "event_target_go_to_block_from_mine");
        BlockListActivity_.intentBuilder(this).start();
    }

    public void gotoLevelDetail(View view) {
        MobclickAgent.onEvent(this, "event_target_click_level_detail_from_mine");
        LevelActivity_.intentBuilder(this).start();
    }

    public void getMoreFans(View view) {
        MobclickAgent.onEvent(this, "event_target_click_get_more_fans_from_mine");
        MoreFansDesActivity_.intentBuilder(this).start();
    }

    public void clickToGetFlower(View view) {
        MobclickAgent.onEvent(this, "event_go_to_flower_get_list_from_mine");
        FlowerHistoryListActivity_.intentBuilder(this).received(true).start();
        // Hidden after launching; the next refreshUi sets it again from hasNewFlower.
        getFlowerPoint.setVisibility(View.GONE);
    }

    @Override
    public void clickRight(View v) {
        super.clickRight(v);
        // btn1 opens settings; any other right-hand button opens the user info screen.
        if (v.getId() == R.id.btn1) {
            SettingActivity_.intentBuilder(this).start();
        } else {
            MobclickAgent.onEvent(this, "event_target_click_to_user_info_from_mine");
            MyInfoActivity_.intentBuilder(this).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1000, the privilege screen, triggers a reload.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            loadMine(false, null);
        }
    }

    @Override
    protected boolean canFinishOnBack() {
        // Back handling always goes through onBackPressed, which may start the main screen first.
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // When ActivityManager counts this as the only activity, the main screen is started first,
        // so backing out of this page leaves the main screen open.
        if (ActivityManager.getSXActivityManager().getCount() == 1) {
            TargetMainActivity_.intentBuilder(this).start();
        }
        super.onBackPressed();
    }
}
