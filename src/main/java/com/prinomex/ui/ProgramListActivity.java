/*
 * Lists the programs in the FM player's current play list and lets the user switch to one.
 * afterViews registers playerListener with the player manager, builds the bar title from the title
 * extra and feeds the adapter the play list. The listener refreshes the list on start, pause,
 * error and track switch, and when a live schedule starts it remembers the radio id and name. A
 * tap plays the program and opens FMDetailActivity_ at once on Wi-Fi or when already playing,
 * after a confirmation dialog on other networks, and not at all when offline. onDestroy
 * unregisters the listener.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.adapter.ProgramListAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_programs)
public class ProgramListActivity extends BaseActivity {

    /**
     * Taken from the launch intent and used as the prefix of the action bar title.
     */
    @Extra
    String title;

    @ViewById
    ListView programList;
    /**
     * Obtained in afterViews; the listener reads it, so callbacks are expected only after
     * registration there.
     */
    private XmPlayerManager playerManager;
    private ProgramListAdapter programAdapter;

    /**
     * Callbacks that change what is playing call notifyDataSetChanged so the adapter redraws which
     * item is current.
     */
    private IXmPlayerStatusListener playerListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            PlayableModel playableModel = playerManager.getCurrSound();
            // Only live radio schedules are remembered; other playable models just refresh the
            // list.
            if (playableModel != null && playableModel instanceof Schedule) {
                // Both values go through CCXUtil.savePara under FM_LAST_RADIO_ID and
                // FM_LAST_RADIO_NAME, with the id stored as text.
                CCXUtil.savePara(ProgramListActivity.this, "FM_LAST_RADIO_ID", String.valueOf(((Schedule) playableModel).getRadioId()));
                CCXUtil.savePara(ProgramListActivity.this, "FM_LAST_RADIO_NAME", ((Schedule) playableModel).getRadioName());
            }
            programAdapter.notifyDataSetChanged();
        }

        // 播放暂停。
        @Override
        public void onPlayPause() {
            programAdapter.notifyDataSetChanged();
        }

        //播放完成了。
        @Override
        public void onSoundPlayComplete() {
        }

        //播放停止。
        @Override
        public void onPlayStop() {
        }

        //播放出错。
        @Override
        public boolean onError(XmPlayerException exception) {
            programAdapter.notifyDataSetChanged();
            return false;
        }

        // SDK播放器开始缓冲了
        @Override
        public void onBufferingStart() {
        }

        // SDK播放器缓冲结束了
        @Override
        public void onBufferingStop() {
        }

        // SDK播放器当前缓冲的进度
        @Override
        public void onBufferProgress(int percent) {
        }

        // 播放进度回调
        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
            programAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundPrepared() {

        }

    };

    @AfterViews
    void afterViews() {
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.addPlayerStatusListener(playerListener);
        playerManager.getCurrSound();
        // "节目单" is appended to the title extra to form the bar title.
        setupActionBar(title + "节目单", true, -1, -1, -1, false);
        programAdapter = new ProgramListAdapter(this, playerManager);
        programList.setAdapter(programAdapter);
        // The adapter shows the play list as it stands now; a row's position is the index later
        // passed to play.
        programAdapter.setTracks(playerManager.getPlayList());

        programList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Every tap is counted in analytics, including taps on upcoming items that are
                // then ignored.
                MobclickAgent.onEvent(ProgramListActivity.this, "event_target_fm_play_program_times");

                final Track track = programAdapter.getTrack(position);
                // Programs that have not aired yet cannot be played, so the tap ends here.
                if (programAdapter.isUpcoming(track)) {
                    return;
                }

                // Wi-Fi plays at once; with no network only a warning shows; any other connection
                // checks the player state below.
                if (CCXUtil.isWifi(ProgramListActivity.this)) {
                    playerManager.play(position);
                    FMDetailActivity_.intentFor(ProgramListActivity.this).start();
                    // The list closes once the detail screen has been started.
                    finish();
                } else if (!CCXUtil.isNetworkAvailable(ProgramListActivity.this)) {
                    ToastMaster.makeText(ProgramListActivity.this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                } else {
                    // When something is already playing, the tapped program replaces it without
                    // asking.
                    if (playerManager.isPlaying()) {
                        playerManager.play(position);
                        FMDetailActivity_.intentFor(ProgramListActivity.this).start();
                        finish();
                    } else {
                        // Otherwise the no-Wi-Fi warning is shown, and play, the detail screen and
                        // finish happen only from the dialog's click handler.
                        String msg = getString(R.string.tips_no_wifi_tips);
                        CCXDialog dialog = new CCXDialog(ProgramListActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playerManager.play(position);
                                FMDetailActivity_.intentFor(ProgramListActivity.this).start();
                                finish();
                            }
                        }, msg, false);
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops the manager from calling back into this destroyed activity and its
        // adapter.
        playerManager.removePlayerStatusListener(playerListener);
    }
}
