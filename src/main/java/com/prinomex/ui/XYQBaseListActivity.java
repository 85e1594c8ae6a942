/*
 * Base activity for feed screens that answers clicks on list rows. Each handler reads the row's
 * XYQListData from a view tag: the plain tag, or tag_first with the adapter position in
 * tag_second. It then logs an analytics event suffixed with getSourceTag and opens another screen
 * or starts audio. Voice clicks fetch a track by radio id through the Ximalaya SDK, and
 * clickVoicePlay caches it in trackCache. Subclasses must call initManagers before any click and
 * must override getAdapter, because the handlers and the player status listener refresh rows
 * through it. The listener is added in initManagers and removed in onDestroy.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.manager.FMManager;
import com.prinomex.manager.FMManager_;
import com.prinomex.manager.XYQManager;
import com.prinomex.manager.XYQManager_;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.hitomi.tilibrary.TransferImage;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.yuyh.library.EasyPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYQBaseListActivity extends BaseActivity {
    /**
     * Assigned in initManagers and null before that call.
     */
    XYQManager xyqManager;
    FMManager fmManager;
    private TransferImage transferImage;
    private XmPlayerManager playerManager;
    private EasyPopup mPopup;
    /**
     * Maps a radio id to the first track of a successful batch fetch. No shown code removes
     * entries, so a cached track lasts as long as the activity.
     */
    private Map<Long, Track> trackCache = new HashMap<>();

    void initManagers() {
        xyqManager = XYQManager_.getInstance_(this);
        fmManager = FMManager_.getInstance_(this);
        transferImage = TransferImage.a(this);
        playerManager = XmPlayerManager.getInstance(this);
        // Paired with the removal in onDestroy. Until then the listener keeps clearing row loading
        // states.
        playerManager.addPlayerStatusListener(playerStatusListener);
        initPopup();
    }

    private void initPopup() {
        // Inflates menu_flower_complain, whose toFlowerUi, toComplaintUi and up_vote buttons
        // clickRose looks up by id.
        mPopup = ((EasyPopup) EasyPopup.i().a(this, R.layout.menu_flower_complain)
                .a(R.style.RightPopAnim)
                .a(false)
                .c(true)
                .b(true))
                .b();
    }

    /**
     * Assumes the item animator is non-null and is a SimpleItemAnimator; otherwise it throws. With
     * zero durations and change animations off, notifyItemChanged redraws a row in place.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void clickUserInfo(View view) {
        MobclickAgent.onEvent(this, "event_target_click_user_from_" + getSourceTag());
        // This handler reads the untagged setTag value, unlike the voice handlers, which read
        // tag_first.
        XYQListData data = (XYQListData) view.getTag();
        boolean myInfo = UserUtil.canComeInHome(data.ID);
        long groupId = data.Detail.Group_id;

        // The group list opens only when the user may enter, the group id is positive and the
        // screen is one of those listed. Inside XXZListActivity this also needs a different group.
        // For example, in the list for group 12, a row with Group_id 15 opens group 15, while
        // Group_id 12 falls through to the user's home page.
        if (myInfo && groupId > 0 && (this instanceof XYQListActivity
                || this instanceof TargetMainActivity
                || this instanceof VoiceDetailActivity
                || (this instanceof XXZListActivity && ((XXZListActivity) this).getGroupId() != groupId))) {
            MobclickAgent.onEvent(this, "event_go_to_xxz_list_from_xyq_list_count");
            XXZListActivity_.intentBuilder(this)
                    .withGroupId(groupId)
                    .withCategoryId(data.ID == 302 ? 2 : 0)
                    .withTitle(data.Detail.Group_name)
                    .start();
        } else if (myInfo) {
            XYQHomeActivity_.intent(this)
                    .withUserId(data.ID)
                    .withUserName(data.Name)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
        } else {
            // Reached only when canComeInHome is false.
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    public void shareOF(View view) {

    }

    public void clickUpVote(View v) {
        XYQListData data = (XYQListData) v.getTag(R.id.tag_first);
        // Tapping a flower on the user's own post does nothing.
        if (data.ID == UserUtil.getCurrentUserID()) {
            return;
        }
        GrantFlowerActivity_.intentBuilder(this)
                .withOfId(data.Of_id)
                .withUserId(data.ID)
                .start();
    }

    public void clickVoicePlay(final View v) {
        final XYQListData data = (XYQListData) v.getTag(R.id.tag_first);
        // tag_second must hold an Integer, because unboxing null throws.
        final int position = (int) v.getTag(R.id.tag_second);
        final long radioId = data.Detail.Radio_id;

        // A cache hit plays at once, with no network request.
        if (trackCache.containsKey(radioId)) {
            fmManager.validateAndPlayTrack(trackCache.get(radioId));
        } else {
            // Marks the row as loading. Only the failure and empty-result paths clear it here;
            // otherwise the player listener passes the current sound's id to clearLoadInfo.
            data.Detail.isLoadInfo = true;
            Map<String, String> param = new HashMap<>();
            param.put("ids", String.valueOf(data.Detail.Radio_id));
            // The callback arrives later, so the notify after this branch runs first and redraws
            // the row in its loading state.
            CommonRequest.getBatchTracks(param, new IDataCallBack() {
                @Override
                public void onError(int code, String message) {
                    data.Detail.isLoadInfo = false;
                    getAdapter().notifyItemChanged(position);
                    ToastMaster.makeText(XYQBaseListActivity.this, R.string.fm_xmly_get_radio_fail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }

                @Override
                public void onSuccess(Object o) {
                    handleTracks((BatchTrackList) o);
                }

                public void handleTracks(BatchTrackList list) {
                    // A null or empty result triggers a warning, clears the loading flag and asks
                    // xyqManager to delete the feed item with action code "I".
                    if (list == null || list.getTracks() == null || list.getTracks().isEmpty()) {
                        showToastLong("该声音由于版权或者内容原因已下架", ToastMaster.TYPE_WARN);
                        data.Detail.isLoadInfo = false;
                        getAdapter().notifyItemChanged(position);
                        xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(data.Of_id, "I"));
                    } else {
                        Track track = list.getTracks().get(0);
                        // Only successes are cached, so a failed fetch is tried again on the next
                        // click.
                        trackCache.put(radioId, track);
                        fmManager.validateAndPlayTrack(track);
                        getAdapter().notifyItemChanged(position);
                    }
                }
            });
        }
        // Runs on every path, including a cache hit.
        getAdapter().notifyItemChanged(position);
    }

    public void clickRose(final View v) {
        MobclickAgent.onEvent(this, "event_target_click_flower_from_" + getSourceTag());
        final XYQListData data = (XYQListData) v.getTag(R.id.tag_first);
        // Anonymous posts go straight to the report screen. Request code 3001 tells
        // onActivityResult to remove the reported item.
        if (data.isAnonymousId() || data.isAnonymous) {
            XYQReportActivity_.intentBuilder(this).withGroupId(resolveGroupId(data)).withOfId(data.Of_id).startForResult(3001);
        } else if (data.ID == 52 || data.ID == 4) {
            clickUpVote(v);
        } else if (data.ID != UserUtil.getCurrentUserID()) {
            View flowerButton = mPopup.b(R.id.toFlowerUi);
            View complaintButton = mPopup.b(R.id.toComplaintUi);
            View upVote = mPopup.b(R.id.up_vote);

            // The popup listener passes the tapped button to clickUpVote as v, so each button
            // needs the row's data in tag_first. up_vote gets no tag because its branch never
            // reads one.
            flowerButton.setTag(R.id.tag_first, data);
            complaintButton.setTag(R.id.tag_first, data);

            // One listener serves all three buttons and dispatches on view id. Any id other than
            // toFlowerUi and up_vote opens the report screen.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.toFlowerUi) {
                        clickUpVote(v);
                        mPopup.h();
                    } else if (id == R.id.up_vote) {
                        mPopup.h();
                    }
                    else {
                        mPopup.h();
                        //投诉别人
                        XYQReportActivity_.intentBuilder(XYQBaseListActivity.this).withGroupId(resolveGroupId(data)).withOfId(data.Of_id).startForResult(3001);
                    }
                }
            };
            // The listeners are set again on each call, so they capture this row's data instead of
            // an earlier row's.
            upVote.setOnClickListener(onClickListener);
            flowerButton.setOnClickListener(onClickListener);
            complaintButton.setOnClickListener(onClickListener);
            mPopup.a(v, 0, 4);
        }
    }

    /**
     * Inside a group list the screen's own group takes priority over the post's group.
     */
    private long resolveGroupId(XYQListData data) {
        if (this instanceof XXZListActivity) {
            return ((XXZListActivity) this).getGroupId();
        }
        return data.Detail.Group_id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads "ofId" from the report screen's result, or 0 when that extra is absent, and
        // removes the matching item.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            long ofId = data.getLongExtra("ofId", 0);
            getAdapter().removeByOfId(ofId);
        }
    }

    /**
     * The row's tags live on its play button, so the button is found inside the clicked item.
     */
    public void clickVoiceItem(View v) {
        View image = v.findViewById(R.id.play);
        final XYQListData data = (XYQListData) image.getTag(R.id.tag_first);
        final int position = (int) image.getTag(R.id.tag_second);
        final long radioId = data.Detail.Radio_id;
        if (trackCache.containsKey(radioId)) {
            // Plays with playTrack, unlike clickVoicePlay's validateAndPlayTrack, then opens the
            // voice detail screen.
            fmManager.playTrack(trackCache.get(radioId));
            VoiceDetailActivity_.intentBuilder(this)
                    .withOfId(data.Of_id)
                    .start();
        } else {
            data.Detail.isLoadInfo = true;
            Map<String, String> param = new HashMap<>();
            param.put("ids", String.valueOf(data.Detail.Radio_id));
            CommonRequest.getBatchTracks(param, new IDataCallBack() {
                @Override
                public void onError(int code, String message) {
                    data.Detail.isLoadInfo = false;
                    getAdapter().notifyItemChanged(position);
                    ToastMaster.makeText(XYQBaseListActivity.this, R.string.fm_xmly_get_radio_fail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }

                @Override
                public void onSuccess(Object o) {
                    handleTracks((BatchTrackList) o);
                }

                public void handleTracks(BatchTrackList list) {
                    if (list == null || list.getTracks() == null || list.getTracks().isEmpty()) {
                        showToastLong("该声音由于版权或者内容原因已下架", ToastMaster.TYPE_WARN);
                        data.Detail.isLoadInfo = false;
                        getAdapter().notifyItemChanged(position);
                        xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(data.Of_id, "I"));
                        // Read status is requested after a fetch, whatever its outcome, but not on
                        // a cache hit.
                        xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(data.Of_id));
                    } else {
                        // This path does not store the track in trackCache, so another click on
                        // this row fetches it again.
                        fmManager.playTrack(list.getTracks().get(0));
                        VoiceDetailActivity_.intentBuilder(XYQBaseListActivity.this)
                                .withOfId(data.Of_id)
                                .start();
                        getAdapter().notifyItemChanged(position);
                        xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(data.Of_id));
                    }
                }
            });
        }
        getAdapter().notifyItemChanged(position);
    }

    public void clickShareContent(View v) {
        final XYQListData data = (XYQListData) v.getTag();
        // Type counts as a link type when it is a substring of "FNWA", such as "N" or "A". Type
        // "R" opens the voice list, and any other type does nothing.
        if (!"FNWA".contains(data.Type)) {
            if ("R".equals(data.Type)) {
                MobclickAgent.onEvent(this, "event_target_click_xyq_item_from_" + getSourceTag());
                xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(data.Of_id));
                VoiceListActivity_.createIntentBuilder(this)
                        .withData(data)
                        .withRadioId(data.Detail.Radio_id)
                        .withOfId(data.Of_id)
                        .start();
            }
            return;
        }
        String url = data.Detail.Link;
        MobclickAgent.onEvent(this, "event_target_click_xyq_item_from_" + getSourceTag());
        // Video links on mobile data ask for confirmation first; the dialog's button opens the
        // detail, and the return below stops it opening at once. With no network at all,
        // isNetworkAvailable is false and the detail opens directly.
        if (url.contains("tt.ixigua.com")) {
            if (!CCXUtil.isWifi(this) && CCXUtil.isNetworkAvailable(this)) {
                new CCXDialog(this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArticleDetailActivity_.intentBuilder(XYQBaseListActivity.this)
                                        .withData(data)
                                        .start();
                            }
                        },
                        "当前不在wifi环境，是否继续打开视频？", false)
                        .show();
                return;
            }
        }
        ArticleDetailActivity_.intentBuilder(this)
                .withData(data)
                .start();
    }

    public void clickImage(View view) {
        XYQListData data = (XYQListData) view.getTag(R.id.tag_first);
        // Uses the list in tag_three, the post's Pics, the integer in tag_second and the
        // TransferImage created in initManagers.
        new TransferImage.Builder(this)
                .b(-1)
                .a((List) view.getTag(R.id.tag_three))
                .b(data.Detail.Pics)
                .a((int) view.getTag(R.id.tag_second))
                .a(transferImage)
                .a();
    }

    /**
     * Returns null here. Subclasses must return their list adapter, because the click handlers and
     * the player listener call it without a null check.
     */
    protected ArticleFeedAdapter getAdapter() {
        return null;
    }

    public void clickArticle(View v) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_item_from_" + getSourceTag());
        XYQListData data = (XYQListData) v.getTag();
        ArticleDetailActivity_.intentBuilder(this)
                .withData(data)
                .start();
    }

    /**
     * Matching by prefix of the simple class name lets a subclass such as XXZListActivity_ still
     * map to "xxz_list". Any unmatched class, VoiceDetailActivity included, gets "voice_detail".
     */
    public String getSourceTag() {
        String tag;
        String clazz = this.getClass().getSimpleName();
        if (clazz.startsWith("XYQListActivity")) {
            tag = "xyq_list";
        } else if (clazz.startsWith("XXZListActivity")) {
            tag = "xxz_list";
        } else if (clazz.startsWith("TargetMain")) {
            tag = "home";
        } else {
            tag = "voice_detail";
        }
        return tag;
    }

    public void clickComment(View view) {
        MobclickAgent.onEvent(this, "event_target_click_comment_from_" + getSourceTag());
        XYQListData data = (XYQListData) view.getTag();
        // Type "A" opens the news comments screen with object type "O"; every other type opens the
        // sub-comments screen.
        if ("A".equals(data.Type)) {
            NewsCommentsActivity_.getIntentBuilder(this)
                    .withObjectType("O")
                    .withData(data)
                    .start();
        } else {
            XYQSubCommentsActivity_.intent(this)
                    .withData(data)
                    .start();
        }
        // Clears New_comment once the comments are opened. The whole list is redrawn because no
        // row position is at hand here.
        if (!TextUtils.isEmpty(data.New_comment)) {
            data.New_comment = "";
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Clears the loading flag of the current sound on start, pause, prepare and error. On a switch
     * it clears both the previous and the new sound by data id. The remaining callbacks do
     * nothing.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            refreshCurrentSound();
        }

        @Override
        public void onPlayPause() {
            refreshCurrentSound();
        }

        @Override
        public void onSoundPrepared() {
            refreshCurrentSound();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
            if (lastModel != null) getAdapter().clearLoadInfo(lastModel.getDataId());
            if (currentModel != null) getAdapter().clearLoadInfo(currentModel.getDataId());
        }

        @Override
        public boolean onError(XmPlayerException e) {
            refreshCurrentSound();
            return false;
        }

        @Override
        public void onBufferProgress(int percent) {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPlayComplete() {

        }

        // getCurrSound can return null when no sound is loaded, so that case is skipped.
        private void refreshCurrentSound() {
            PlayableModel model = playerManager.getCurrSound();
            if (model != null) {
                getAdapter().clearLoadInfo(model.getDataId());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initManagers, so the player stops calling back into a
        // destroyed activity.
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the image viewer when it is showing, and leaves the screen only
        // otherwise.
        if (transferImage != null && transferImage.isShown()) {
            transferImage.b();
        } else {
            super.onBackPressed();
        }
    }
}
