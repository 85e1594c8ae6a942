/*
 * Shows the article replies returned by xyqManager.getArticleReply in a single list that cannot be
 * refreshed, and handles taps on its rows. The activity is its own callback: onSuccess passes the
 * result to showArticleList, which prepends it to the adapter, and onError reports failures; both
 * dismiss the progress dialog. Voice rows turn their Radio_id into a track through a batch track
 * request, and the player status listener clears a row's loading state as playback changes.
 * Event-bus messages patch counts, favours, comments and deletions in the adapter, and the empty
 * text follows the item count.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQList;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.dao.Article;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.FMManager;
import com.prinomex.manager.ShareManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SelectArticleTypeWindow;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.hitomi.tilibrary.TransferImage;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Implements the raw IDataCallBack so the reply list request reports to this activity's own
 * onSuccess and onError.
 */
@EActivity(R.layout.activity_article_list)
public class ArticleReplyActivity extends BaseActivity implements RecyclerViewItemClick, IDataCallBack {

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ImageView headerImage;
    @ViewById
    TextView emptyText;
    @ViewById
    SHSwipeRefreshLayout swipeRefresh;
    @Bean
    XYQManager xyqManager;
    @Bean
    FMManager fmManager;
    @Bean
    ShareManager shareManager;
    /**
     * Created in initPage and reused by clickImage; onBackPressed checks it for null first.
     */
    private TransferImage transferImage;
    private XmPlayerManager playerManager;
    private ArticleFeedAdapter adapter;
    private SelectArticleTypeWindow typeWindow;
    /**
     * Tracks keyed by Radio_id. Only clickVoicePlay fills it and clickVoiceItem reads from it, so
     * a second tap on the same radio skips the network request.
     */
    private Map<Long, Track> trackCache = new HashMap<>();
    /**
     * Registered in initPage and removed in onDestroy; the handled callbacks ask the adapter to
     * clear the loading flag of the row whose data id the player reports.
     */
    private IXmPlayerStatusListener playerListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            refreshCurrentPlayingItem();
        }

        @Override
        public void onPlayPause() {
            refreshCurrentPlayingItem();
        }

        @Override
        public void onSoundPrepared() {
            refreshCurrentPlayingItem();
        }

        // Both the outgoing and the incoming sound are cleared, since either row may still be
        // showing its loading state.
        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            if (lastModel != null) {
                adapter.clearLoadInfo(lastModel.getDataId());
            }
            if (curModel != null) {
                adapter.clearLoadInfo(curModel.getDataId());
            }
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            refreshCurrentPlayingItem();
            return false;
        }

        // Does nothing while the player has no current sound.
        private void refreshCurrentPlayingItem() {
            PlayableModel currSound = playerManager.getCurrSound();
            if (currSound != null) {
                adapter.clearLoadInfo(currSound.getDataId());
            }
        }

        // The remaining callbacks are required by the interface and change nothing on screen.
        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int progress) {

        }

        @Override
        public void onSoundPlayComplete() {

        }
    };

    /**
     * Receives the reply list requested from both initPage and onNewIntent; a payload of any other
     * type would fail the cast.
     */
    @Override
    public void onSuccess(Object object) {
        XYQList list = (XYQList) object;
        showArticleList(list);
    }

    @AfterViews
    void initPage() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted under id 24 when this screen opens.
        nm.cancel(24);
        setupActionBar("心友圈文章回复", true, -1, -1, -1, false);
        typeWindow = new SelectArticleTypeWindow(this);
        transferImage = TransferImage.a(this);
        typeWindow.init();
        // The listener must be attached before any row starts playback, or player events could not
        // clear that row's loading state.
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.addPlayerStatusListener(playerListener);
        // The adapter has to exist before the request below, because onSuccess writes into it.
        initRecycler();
        // 隐藏 headerImage
        View parentView = (View) headerImage.getParent();
        parentView.setVisibility(View.GONE);

        // The dialog is dismissed in showArticleList on success or in onError on failure.
        progressDialog.show();
        xyqManager.getArticleReply(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared first because showArticleList prepends, so reloading without clearing would list
        // every reply twice.
        adapter.clear();
        progressDialog.show();
        xyqManager.getArticleReply(this);
    }

    private void initRecycler() {
        adapter = new ArticleFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are turned off so the frequent notifyItemChanged calls for loading
        // flags redraw rows without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Pull-to-refresh and load-more are both off; the list is filled only by the reply
        // request.
        swipeRefresh.setLoadmoreEnable(false);
        swipeRefresh.setRefreshEnable(false);
    }

    /**
     * The tag holds the row's XYQListData. When UserUtil.canComeInHome allows it, a positive
     * Detail.Group_id such as 17 opens the group list, otherwise the user's home screen opens with
     * NEW_TASK and CLEAR_TOP; in all other cases the fill-in-info dialog appears.
     */
    public void clickUserInfo(View target) {
        XYQListData data = (XYQListData) target.getTag();
        boolean canComeInHome = UserUtil.canComeInHome(data.ID);
        long groupId = data.Detail.Group_id;
        if (canComeInHome && groupId > 0) {
            MobclickAgent.onEvent(this, "event_go_to_xxz_list_from_article_replay_count");
            // ID 为 302 时类型传 2
            XXZListActivity_.intentBuilder(this)
                    .setGroupId(groupId)
                    .setType(data.ID == 302L ? 2 : 0)
                    .setGroupName(data.Detail.Group_name)
                    .start();
        } else if (canComeInHome) {
            XYQHomeActivity_.intent(this)
                    .setUserId(data.ID)
                    .setUserName(data.Name)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    public void clickVoicePlay(final View clickView) {
        final XYQListData clickItem = (XYQListData) clickView.getTag(R.id.tag_first);
        // tag_first holds the row data and tag_second its adapter position, which every redraw
        // below uses.
        final int position = (int) clickView.getTag(R.id.tag_second);
        final long radioId = clickItem.Detail.Radio_id;
        // A cached track plays at once; otherwise the row is marked as loading and the track is
        // fetched by its radio id.
        if (trackCache.containsKey(radioId)) {
            final Track track = trackCache.get(radioId);
            fmManager.validateAndPlayTrack(track);
        } else {
            clickItem.Detail.isLoadInfo = true;
            Map<String, String> map = new HashMap<>();
            map.put("ids", String.valueOf(clickItem.Detail.Radio_id));
            // Both callbacks redraw the row at the captured position; onError also resets the
            // loading flag and warns with a toast.
            CommonRequest.getBatchTracks(map, new IDataCallBack<BatchTrackList>() {
                @Override
                public void onSuccess(BatchTrackList trackList) {
                    handleTracks(trackList);
                }

                @Override
                public void onError(int code, String message) {
                    clickItem.Detail.isLoadInfo = false;
                    adapter.notifyItemChanged(position);
                    ToastMaster.makeText(ArticleReplyActivity.this, R.string.fm_xmly_get_radio_fail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }

                public void handleTracks(BatchTrackList trackList) {
                    // Only the first returned track is used, and it is cached under the radio id.
                    if (trackList != null && trackList.getTracks() != null && !trackList.getTracks().isEmpty()) {
                        Track track = trackList.getTracks().get(0);
                        trackCache.put(radioId, track);
                        fmManager.validateAndPlayTrack(track);
                        adapter.notifyItemChanged(position);
                    } else {
                        // 取不到声音时删除该条目
                        clickItem.Detail.isLoadInfo = false;
                        adapter.notifyItemChanged(position);
                        // An empty result deletes the feed item through deleteXYQItem with action
                        // "I" and no callback, so the row stays in the adapter.
                        xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(clickItem.Of_id, "I"));
                    }
                }
            });
        }
        // Redraws the row right after either branch, so an uncached radio shows the loading flag
        // set above.
        adapter.notifyItemChanged(position);
    }

    /**
     * Same lookup as clickVoicePlay, but the tags come from the row's play child, playback goes
     * through playTrack, VoiceDetailActivity opens for the item's Of_id, and fetched tracks are
     * not added to trackCache.
     */
    public void clickVoiceItem(View clickView) {
        View playView = clickView.findViewById(R.id.play);
        final XYQListData clickItem = (XYQListData) playView.getTag(R.id.tag_first);
        final int position = (int) playView.getTag(R.id.tag_second);
        final long radioId = clickItem.Detail.Radio_id;
        if (trackCache.containsKey(radioId)) {
            final Track track = trackCache.get(radioId);
            fmManager.playTrack(track);
            VoiceDetailActivity_.intentBuilder(this).setOfId(clickItem.Of_id).start();
        } else {
            clickItem.Detail.isLoadInfo = true;
            Map<String, String> map = new HashMap<>();
            map.put("ids", String.valueOf(clickItem.Detail.Radio_id));
            CommonRequest.getBatchTracks(map, new IDataCallBack<BatchTrackList>() {
                @Override
                public void onSuccess(BatchTrackList trackList) {
                    handleTracks(trackList);
                }

                @Override
                public void onError(int code, String message) {
                    clickItem.Detail.isLoadInfo = false;
                    adapter.notifyItemChanged(position);
                    ToastMaster.makeText(ArticleReplyActivity.this, R.string.fm_xmly_get_radio_fail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }

                public void handleTracks(BatchTrackList trackList) {
                    if (trackList != null && trackList.getTracks() != null && !trackList.getTracks().isEmpty()) {
                        fmManager.playTrack(trackList.getTracks().get(0));
                        VoiceDetailActivity_.intentBuilder(ArticleReplyActivity.this).setOfId(clickItem.Of_id).start();
                        adapter.notifyItemChanged(position);
                    } else {
                        // Unlike clickVoicePlay, this path warns with a toast before requesting
                        // the deletion.
                        showToastLong("声音已下架", ToastMaster.TYPE_WARN);
                        clickItem.Detail.isLoadInfo = false;
                        adapter.notifyItemChanged(position);
                        xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(clickItem.Of_id, "I"));
                    }
                }
            });
        }
        adapter.notifyItemChanged(position);
    }

    public void deleteArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_delete_xyq_from_article_reply");
        final XYQListData item = (XYQListData) view.getTag();
        // The draft is looked up before confirming, so the dialog message can mention it and the
        // same draft can be deleted once the server succeeds.
        final Article draft = xyqManager.hasDraftThisArticle(item);
        String msg = "确定删除该心友圈？";
        if (draft != null) {
            msg = "确定删除该长文以及该长文对应的草稿？";
        }
        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // Action "D" removes the item. The row, the manager's removal state and the local
                // draft change only in onSuccess, so a failed call leaves all of them as they
                // were.
                xyqManager.deleteXYQItem(new IDataCallBack<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        progressDialog.dismiss();
                        adapter.removeItem(item);
                        xyqManager.toggleRemoveItem(item);
                        updateEmptyView();
                        // 删除草稿
                        if (draft != null) {
                            xyqManager.deleteArticleFromDb(draft.get_id());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        progressDialog.dismiss();
                        // An empty error message shows no toast; the dialog is still closed.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToastLong(errorMessage, ToastMaster.TYPE_WARN);
                        }
                    }
                }, new XYQRemoveActionRequest(item.Of_id, "D"));
            }
        }, msg, false);
        dialog.show();
    }

    public void clickShareContent(View view) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_item_from_article_reply");
        XYQListData data = (XYQListData) view.getTag();
        // A row counts as an article when its Type occurs as a substring of "FNWA". Type "R" opens
        // the voice list after a read-status request, and any other type does nothing.
        boolean isArticle = "FNWA".contains(data.Type);
        if (isArticle) {
            ArticleDetailActivity_.intentBuilder(this)
                    .setData(data)
                    .setFromArticleReply(true)
                    .start();
        } else if ("R".equals(data.Type)) {
            xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(data.Of_id));
            VoiceListActivity_.createIntentBuilder(this)
                    .setData(data)
                    .setRadioId(data.Detail.Radio_id)
                    .setOfId(data.Of_id)
                    .start();
        }
    }

    public void clickImage(View view) {
        // The image viewer receives the list from tag_three, the item's Pics and the index from
        // tag_second, and uses the shared transferImage.
        final XYQListData clickItem = (XYQListData) view.getTag(R.id.tag_first);
        new TransferImage.Builder(this)
                .b(-1)
                .a((List) view.getTag(R.id.tag_three))
                .b(clickItem.Detail.Pics)
                .a(((Integer) view.getTag(R.id.tag_second)).intValue())
                .a(this.transferImage)
                .a();
    }

    public void clickUpVote(View view) {
    }

    public void clickRose(View view) {
    }

    public void clickArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_article_from_article_reply");
        XYQListData data = (XYQListData) view.getTag();
        // Copies the row's Comment into Detail.Inner_comment before the data goes into the intent,
        // so the detail screen receives it; clickShareContent opens the same screen without this
        // copy.
        data.Detail.Inner_comment = data.Comment;
        ArticleDetailActivity_.intentBuilder(this)
                .setData(data)
                .setFromArticleReply(true)
                .start();
    }

    public void clickComment(View view) {
        MobclickAgent.onEvent(this, "event_target_click_comment_from_article_reply");
        XYQListData data = (XYQListData) view.getTag();
        // Type "A" opens the news comment screen with type "O"; every other type opens the
        // sub-comment list.
        if ("A".equals(data.Type)) {
            NewsCommentsActivity_.getIntentBuilder(this)
                    .setType("O")
                    .setFromArticleReply(true)
                    .setData(data)
                    .start();
        } else {
            XYQSubCommentsActivity_.intent(this)
                    .setData(data)
                    .start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the player manager from calling back into this activity's
        // adapter after it is destroyed.
        playerManager.removePlayerStatusListener(playerListener);
    }

    @Override
    public void onBackPressed() {
        // While the image viewer is shown, back closes it instead of leaving the activity.
        if (transferImage != null && transferImage.isShown()) {
            transferImage.b();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(View view) {
    }

    public void showArticleList(XYQList articleList) {
        // A response that arrives after destruction is dropped so no views or dialogs are touched.
        if (isActivityIsDestroyed()) {
            return;
        }
        // Article_list is copied into Of_list before getUIData converts the list.
        articleList.Of_list = articleList.Article_list;
        // New rows are prepended and the list scrolls back to the top so they are visible.
        adapter.prependItems(xyqManager.getUIData(articleList, false, false));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        progressDialog.dismiss();
        updateEmptyView();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Same destruction guard as showArticleList; the empty text is still updated, so a failed
        // first load shows it.
        if (isActivityIsDestroyed()) {
            return;
        }
        progressDialog.dismiss();
        swipeRefresh.e();
        swipeRefresh.f();
        if (!TextUtils.isEmpty(errorMessage)) {
            showToastLong(errorMessage, ToastMaster.TYPE_WARN);
        }
        updateEmptyView();
    }

    @Override
    protected void initViews() {
        // Registering here and unregistering in releaseResources bound the period in which onEvent
        // receives bus events.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * Dispatches on the event kind and casts each payload to the type that kind carries; every
     * branch except deletion falls through to updateEmptyView at the end.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED) {
            final long ofId = (long) event.getMessage().obj;
            // An of id of zero is ignored.
            if (ofId == 0) return;
            adapter.incrementInnerComment(ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED) {
            final long ofId = (long) event.getMessage().obj;
            adapter.incrementComment(ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_READ_ARTICLE_COMMENT) {
            final long ofId = (long) event.getMessage().obj;
            adapter.clearUnread(ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED) {
            final XYQListData newData = (XYQListData) event.getMessage().obj;
            adapter.updateFavour(newData);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED) {
            final String type_ofId = (String) event.getMessage().obj;
            adapter.incrementFavourByKey(type_ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS || event == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            ModifyComment mod = (ModifyComment) event.getMessage().obj;
            String type = mod.type;
            if (!TextUtils.isEmpty(type)) {
                String comment = mod.Comment;
                // Comments whose type occurs within "NR" are URL-decoded with the platform default
                // charset, and the raw text is kept if decoding throws. The key joins type and id,
                // so type "N" with Comment_id 15 updates "N15".
                if ("NR".contains(type)) {
                    try {
                        comment = URLDecoder.decode(mod.Comment);
                    } catch (Exception e) {
                    }
                }
                adapter.setOfCommentByKey(type + mod.Comment_id, comment);
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS) {
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_DELETED) {
            final XYQListData data = (XYQListData) event.getMessage().obj;
            XYQListData removed = adapter.removeByData(data);
            if (removed != null) {
                // The manager's removal state is toggled only when the adapter actually held the
                // item.
                xyqManager.toggleRemoveItem(removed);
            }
            // The empty text is refreshed here before returning.
            updateEmptyView();
            return;
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ARTICLE_SUCCESS) {
            AddArticleRequest article = (AddArticleRequest) event.getMessage().obj;
            // The matching row's title, image and background are replaced with the edited values.
            adapter.updateDetail(article.getOfId(), article.Title, article.Image, article.Background);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        int count = adapter.getItemCount();
        // The empty text shows only at zero items; a single row hides it.
        emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    public void shareOF(View v) {
        MobclickAgent.onEvent(this, "event_target_click_share_from_of_list");
        // swipeRefresh serves as the anchor view, and the tapped view's tag is passed as the
        // content to share.
        shareManager.showShareDialog(swipeRefresh, v.getTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 4500 is handled; the chosen GroupItem comes
        // from the "data" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4500) {
                GroupItem item = (GroupItem) data.getSerializableExtra("data");
                // Shares the of id held by shareManager to the chosen group; success shows a tip
                // toast, and a failure shows its message only when that message is non-empty.
                xyqManager.shareXyqToXxz(new IDataCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> object) {
                        handleShareSuccess(object);
                    }

                    public void handleShareSuccess(Map<String, Object> response) {
                        showTipsToastLong("分享成功");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showWarnToastLong(errorMessage);
                        }
                    }
                }, item.getId(), shareManager.getOfId());
            }
        }
    }
}
