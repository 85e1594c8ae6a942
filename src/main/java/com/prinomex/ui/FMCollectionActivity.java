/*
 * Shows the current user's favoured radios and albums and lets the user open, play or remove them.
 * loadFavours and postRemoveFavour call the server through the shared userMethod on a serial
 * background queue named favour. Their results come back to onFavoursLoaded and
 * onRemoveFavourResult on the UI thread. loadingDialog is shown before each request, and the
 * matching result handler dismisses it. A tap on a radio favour plays it or opens its detail page,
 * while any other type is looked up as an album through the SDK and opened in VoiceListActivity_.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.FMFavour;
import com.prinomex.bean.RadioFavorRequest;
import com.prinomex.bean.RadioFavorResult;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.FMFavourAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_fm_favour_list)
public class FMCollectionActivity extends BaseActivity {

    /**
     * A single client shared by both requests; its root URL is rewritten before each call, and
     * afterViews attaches the error handler.
     */
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    SwipeListView listView;

    @ViewById
    TextView emptyView;

    /**
     * Holds the list rows; onRestart clears it before reloading.
     */
    @Bean
    FMFavourAdapter favourAdapter;

    /**
     * Clears the list's current item and shows the loading dialog, which onRemoveFavourResult
     * dismisses, before handing the request to the background queue.
     */
    public void removeFavour(FMFavour favour) {

        listView.clearCurrent();
        loadingDialog.show();
        postRemoveFavour(favour);
    }

    /**
     * Runs on a background thread and loads the favour list. The root URL is set
     * before each call because the same userMethod serves several endpoints.
     */
    @Background(serial = "favour")
    void loadFavours() {

        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_radio_favour"));
        // The call runs synchronously on this background thread, and its response, possibly null,
        // goes straight to onFavoursLoaded.
        onFavoursLoaded(userMethod.getFMFavour(UserUtil.getCurrentUserID()));
    }

    @UiThread
    void onFavoursLoaded(Response<RadioFavorResult> response) {

        // Dismissed first so every outcome, including a null response, ends the spinner.
        loadingDialog.dismiss();

        // Three outcomes: Code 0 with favours fills the list and hides the empty view; Code 0 with
        // a null or empty list shows the empty view and clears the adapter; any other code goes to
        // ExceptionUtil. A null response, or Code 0 with null data, changes nothing beyond the
        // dialog.
        if (response != null
                && response.Code == 0
                && response.getData() != null
                && response.getData().Radio_favour != null
                && response.getData().Radio_favour.size() > 0) {

            emptyView.setVisibility(View.GONE);
            favourAdapter.addFavours(response.getData().Radio_favour);
        } else if (response != null
                && response.Code == 0
                && response.getData() != null
                && (response.getData().Radio_favour == null || response.getData().Radio_favour.isEmpty())) {

            emptyView.setVisibility(View.VISIBLE);
            favourAdapter.clear();
        } else if (response != null
                && response.Code != 0) {

            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Shares the favour serial queue with loadFavours, so a removal and a load run one after the
     * other and never overlap on userMethod's root URL.
     */
    @Background(serial = "favour")
    void postRemoveFavour(FMFavour favour) {

        RadioFavorRequest request = new RadioFavorRequest();
        // Action D, the favour's radio id and type, and the current user id identify the entry to
        // remove.
        request.action = "D";
        request.radioId = favour.radioId;
        request.ID = UserUtil.getCurrentUserID();
        request.type = favour.type;
        MobclickAgent.onEvent(this, "event_target_fm_remove_favor");
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_radio_favour"));
        // The favour is passed along so the result handler can remove that same row.
        onRemoveFavourResult(userMethod.postFMFavour(request), favour);
    }

    @UiThread
    void onRemoveFavourResult(Response<Object> response, FMFavour favour) {

        loadingDialog.dismiss();

        if (response != null
                && response.Code == 0) {

            // The row leaves the list only after the server returns Code 0; on any other code it
            // stays and the error is reported.
            favourAdapter.removeFavour(favour);

            if (favourAdapter.getCount() == 0) {

                // Removing the last row, for example the only one of one, leaves a count of 0 and
                // shows the empty view.
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (response != null) {

            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Player singleton set in afterViews; onFavourClick and playRadio read its current track and
     * playing state.
     */
    private XmPlayerManager playerManager;

    @AfterViews
    void afterViews() {

        playerManager = XmPlayerManager.getInstance(this);
        // The error handler must be set before loadFavours below issues the first request.
        userMethod.setRestErrorHandler(restErrorHandler);
        setupActionBar("已收藏电台/专辑列表", true, -1, -1, -1, false);
        // The dialog shown next is dismissed by onFavoursLoaded once the first load returns.
        listView.setAdapter(favourAdapter);
        loadingDialog.show();
        loadFavours();
    }

    @ItemClick
    void onFavourClick(final FMFavour favour) {

        // Checked before anything else, since both branches below make network requests.
        if (!CCXUtil.isNetworkAvailable(this)){
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        // Type R is a radio; every other type is treated as an album whose id is held in radioId.
        if (favour.type.equals("R")) {

            MobclickAgent.onEvent(this, "event_target_to_fm_detail_from_favor");
            // The track at the current index stands for what the player holds; it may be null,
            // which the check below handles.
            Track sound = playerManager.getTrack(playerManager.getCurrentIndex());

            // the favoured radio is already playing, so only open its detail page
            if (sound == null || !playerManager.isPlaying() || favour.radioId != sound.getRadioId()) {

                // Reached when nothing is loaded, the player is paused, or another radio is
                // current; for example favour radio 12 while radio 7 plays goes here.
                playRadio(favour);
            } else {

                FMDetailActivity_.intentFor(this)
                        .radioName(favour.radioName)
                        .radioId(favour.radioId)
                        .start();
            }
        } else {

            loadingDialog.show();

            // The favour's radioId is sent as the album id in the ids parameter of a batch
            // request.
            String albumId = String.valueOf(favour.radioId);
            Map<String, String> map = new HashMap<>();
            map.put("ids", albumId);
            CommonRequest.getBatch(map, new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {

                    handleAlbums((BatchAlbumList) o);
                }

                @Override
                public void onError(int code, String message) {

                    // An error only dismisses the dialog and warns; nothing is retried.
                    loadingDialog.dismiss();

                    ToastMaster.makeText(FMCollectionActivity.this, "暂无法获取专辑信息，请稍后再试", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }

                // Opens the first album returned, passing its id, category and the album object;
                // an empty or missing list shows a warning toast instead.
                public void handleAlbums(BatchAlbumList albumList) {
                    loadingDialog.dismiss();
                    if (albumList != null && albumList.getAlbums() != null && !albumList.getAlbums().isEmpty()) {

                        Album album = albumList.getAlbums().get(0);
                        MobclickAgent.onEvent(FMCollectionActivity.this, "event_target_to_album_detail_from_favor");
                        VoiceListActivity_.createIntentBuilder(FMCollectionActivity.this)
                                .albumId(album.getId())
                                .categoryId(album.getCategoryId())
                                .album(album)
                                .start();
                    } else {
                        ToastMaster.makeText(FMCollectionActivity.this, "该专辑由于版权或内容的原因已下架，去听听别的节目吧!", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    }
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the rows so the reload starts from an empty adapter, and shows the dialog that
        // onFavoursLoaded will dismiss.
        favourAdapter.clear();
        loadingDialog.show();
        loadFavours();
    }

    /**
     * Fetches the radio by id, then plays the first result and opens FMDetailActivity_ with the
     * favour's name and id.
     */
    private void playRadio(final FMFavour favour) {

        loadingDialog.show();
        final String radioIds = String.valueOf(favour.radioId);
        Map<String, String> params = new HashMap<>();
        params.put("ids", radioIds);
        CommonRequest.getRadiosByIds(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onRadiosLoaded((RadioListById) o);
            }

            @Override
            public void onError(int code, String message) {

                showRadioLoadError();
            }

            public void onRadiosLoaded(final RadioListById radioList) {
                loadingDialog.dismiss();
                if (radioList != null && radioList.getRadios() != null && !radioList.getRadios().isEmpty()) {
                    // Off Wi-Fi with nothing playing, playback waits for the user to confirm; on
                    // Wi-Fi, or when something already plays, it starts at once.
                    if (!CCXUtil.isWifi(FMCollectionActivity.this) && !playerManager.isPlaying()){
                        String message = getString(R.string.tips_no_wifi_tips);

                        CCXDialog dialog = new CCXDialog(FMCollectionActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both paths play radio 0 of the result with -1, -1 and then open
                                // the detail page.
                                playerManager.playLiveRadioForSDK(radioList.getRadios().get(0), -1, -1);
                                FMDetailActivity_.intentFor(FMCollectionActivity.this)
                                        .radioName(favour.radioName)
                                        .radioId(favour.radioId)
                                        .start();
                            }
                        }, message,false);
                        dialog.show();
                    }else {
                        playerManager.playLiveRadioForSDK(radioList.getRadios().get(0), -1, -1);
                        FMDetailActivity_.intentFor(FMCollectionActivity.this)
                                .radioName(favour.radioName)
                                .radioId(favour.radioId)
                                .start();
                    }
                } else {

                    // An empty or missing radio list is reported like a request error.
                    showRadioLoadError();
                }
            }
        });
    }

    /**
     * Shared by both failure paths of playRadio; dismisses the dialog that playRadio showed.
     */
    private void showRadioLoadError() {

        loadingDialog.dismiss();
        ToastMaster.makeText(FMCollectionActivity.this, R.string.fm_xmly_get_radio_fail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
    }
}
