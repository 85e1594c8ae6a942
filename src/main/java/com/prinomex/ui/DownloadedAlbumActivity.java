/*
 * Lists the downloaded albums and deletes them through a chain of three stages on the download
 * manager. afterViews installs the adapter and a Handler that posts message 0 to itself every 5000
 * ms, and a tick reloads the adapter only while some download is active. Deleting one album
 * (confirmClearAlbum) or all of them (clickRight) first asks for confirmation. It then pauses,
 * cancels and clears downloads, each stage started from the previous stage's callback, all
 * carrying the same all flag and album. onClearFinished then updates the adapter, empty view and
 * delete button, and onDestroy stops the timer.
 */
package com.prinomex.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.adapter.DownloadedAlbumListAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDoSomethingProgress;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbum;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbumHaveTracks;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Item clicks arrive through the OnItemClickListener interface, which afterViews registers on the
 * list itself rather than through an annotation.
 */
@EActivity(R.layout.activity_downloaded_album)
public class DownloadedAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Every method here casts this list's adapter to DownloadedAlbumListAdapter, so no other
     * adapter type may be set on it.
     */
    @ViewById
    SwipeListView listView;

    @ViewById
    TextView emptyView;

    /**
     * Created in afterViews and set to null in onDestroy; only messages with what 0 are sent to
     * it.
     */
    private Handler handler;

    /**
     * Runs once the views are bound. It sets up the refresh loop, the action bar, the adapter,
     * the empty view and the delete button.
     */
    @AfterViews
    void afterViews() {
        // refreshes the list every 5 seconds while downloads are running
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A tick that arrives after destruction returns before rescheduling, which ends
                // the loop.
                if(isActivityIsDestroyed()){
                    return ;
                }
                if(XmDownloadManager.getInstance().haveDowningTask()){
                    DownloadedAlbumListAdapter adapter = (DownloadedAlbumListAdapter) listView.getAdapter();
                    adapter.reloadAlbums();
                }
                // Rescheduled on every tick whether or not anything was reloaded; for example
                // ticks fall at 5 s, 10 s and 15 s after the views are bound, and only the ticks
                // where haveDowningTask is true reload the adapter.
                handler.sendEmptyMessageDelayed(0,5000);
            }
        };
        // Starts the loop; the first tick comes 5000 ms after the views are bound.
        handler.sendEmptyMessageDelayed(0,5000);
        setupActionBar("已下载专辑", true, R.drawable.v2_delete_all_notice, -1, -1, false);
        listView.setAdapter(new DownloadedAlbumListAdapter(this));
        // The empty view and the delete button both read the adapter count, so they must follow
        // setAdapter.
        updateEmptyView();
        listView.setOnItemClickListener(this);
        updateRightButton();
    }

    /**
     * Shows emptyView only when the adapter holds no albums; called after every change to the
     * list.
     */
    private void updateEmptyView() {
        if (listView.getAdapter().getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly; the tapped album's id, middle-size cover URL
        // and title are passed to DownloadVoiceListActivity_.
        XmDownloadAlbum album = ((DownloadedAlbumListAdapter) listView.getAdapter())
                .getAlbumAt(position).getAlbum();
        DownloadVoiceListActivity_.intent(this).albumId(album.getAlbumId())
                .coverUrl(album.getCoverUrlMiddle())
                .albumTitle(album.getAlbumTitle())
                .start();
    }

    /**
     * With no albums the button gets -1 in place of the delete-all drawable that setupActionBar
     * installed.
     */
    private void updateRightButton() {
        if (listView.getAdapter().getCount() == 0) {
            setActionBarButton(R.id.btn1, -1);
        } else {
            setActionBarButton(R.id.btn1, R.drawable.v2_delete_all_notice);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return to the activity so the list, button and empty view reflect downloads
        // that changed while it was stopped.
        DownloadedAlbumListAdapter adapter = (DownloadedAlbumListAdapter) listView.getAdapter();
        adapter.reloadAlbums();
        updateRightButton();
        updateEmptyView();
    }

    /**
     * Starts the single-album delete: once confirmed it pauses only that album's tracks, with all
     * false so every later stage acts on this album alone.
     */
    public void confirmClearAlbum(final XmDownloadAlbumHaveTracks tracks) {

        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                XmDownloadManager.getInstance().pauseDownloadTracksInAlbum(tracks.getAlbum().getAlbumId(), createPauseCallback(false, tracks));

                // Runs right after the pause request is issued; onClearFinished updates the empty
                // view and button again once clearing ends.
                updateEmptyView();

            }
        }, R.string.tips_video_clear_one_item_confirm_tips, false);
        dialog.show();
    }

    @Override
    public void clickRight(View v) {

        // The analytics event is logged before the dialog, so it counts the tap even if the user
        // declines.
        MobclickAgent.onEvent(this, "event_target_fm_delete_all_downloaded_album");
        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // all is true and the album null, so each later stage takes its all-downloads
                // branch and never reads the album.
                XmDownloadManager.getInstance().pauseAllDownloads(createPauseCallback(true, null));
                updateEmptyView();

            }
        }, R.string.tips_video_clear_confirm_tips, false);
        dialog.show();
    }

    /**
     * Second stage, reached from the pause callback on both success and failure, so a failed pause
     * does not stop the delete.
     */
    private void cancelDownloads(boolean all, final XmDownloadAlbumHaveTracks album) {
        if (!all) {
            XmDownloadManager.getInstance().cancelDownloadTracksInAlbum(album.getAlbum().getAlbumId(), createCancelCallback(false, album));
        } else {
            XmDownloadManager.getInstance().cancelAllDownloads(createCancelCallback(true, null));
        }
    }

    private IDoSomethingProgress createPauseCallback(final boolean all, final XmDownloadAlbumHaveTracks album) {
        return new IDoSomethingProgress() {
            @Override
            public void begin() {
                // The loading dialog stays up through the cancel and clear stages; only the cancel
                // failure path and the clear callbacks dismiss it.
                loadingDialog.show();
            }

            @Override
            public void success() {
                cancelDownloads(all, album);
            }

            @Override
            public void fail(BaseRuntimeException e) {
                cancelDownloads(all, album);
            }
        };
    }

    private IDoSomethingProgress createCancelCallback(final boolean all, final XmDownloadAlbumHaveTracks album) {
        return new IDoSomethingProgress() {
            @Override
            public void begin() {
                loadingDialog.show();
            }

            @Override
            public void success() {
                clearDownloads(all, album);
            }

            @Override
            public void fail(BaseRuntimeException e) {
                loadingDialog.dismiss();
                // a null-argument failure still goes on to clearing
                if (!e.getMessage().equals("参数不能为null")){
                    // Any other cancel failure ends the chain here with a warning toast, so
                    // nothing is cleared and the list keeps its rows.
                    ToastMaster.makeText(DownloadedAlbumActivity.this, "结束下载任务失败" + e.getMessage(), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                } else {
                    clearDownloads(all, album);
                }
            }
        };
    }

    /**
     * Third stage: removes one album's downloaded data by album id, or every downloaded track.
     */
    private void clearDownloads(boolean all, XmDownloadAlbumHaveTracks album) {
        if (!all) {
            XmDownloadManager.getInstance().clearDownloadedAlbum(album.getAlbum().getAlbumId(), createClearCallback(all, album));
        } else {
            XmDownloadManager.getInstance().clearAllDownloadedTracks(createClearCallback(all, album));
        }
    }

    private IDoSomethingProgress createClearCallback(final boolean all, final XmDownloadAlbumHaveTracks album) {
        return new IDoSomethingProgress() {
            // begin does nothing here because the loading dialog is already showing from the
            // earlier stages.
            @Override
            public void begin() {

            }

            @Override
            public void success() {
                loadingDialog.dismiss();
                onClearFinished(all, album);
            }

            @Override
            public void fail(BaseRuntimeException e) {
                loadingDialog.dismiss();
                // As in the cancel stage, this one message text counts as done, and the list is
                // updated as if clearing had succeeded.
                if (e.getMessage().equals("参数不能为null")){
                    onClearFinished(all, album);
                }else {
                    ToastMaster.makeText(DownloadedAlbumActivity.this, "删除失败 " + e.getMessage(), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }
            }
        };
    }

    /**
     * Final step of a delete: a delete-all empties the adapter through clearAlbums, while a single
     * delete removes that album and calls clearCurrent on the list.
     */
    private void onClearFinished(boolean all, XmDownloadAlbumHaveTracks album) {
        DownloadedAlbumListAdapter adapter = (DownloadedAlbumListAdapter) listView.getAdapter();
        if (all)
            adapter.clearAlbums();
        else {
            adapter.remove(album);
            listView.clearCurrent();
        }
        updateEmptyView();
        updateRightButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending what-0 messages are removed before the reference is dropped, so no tick stays
        // queued after destruction.
        handler.removeMessages(0);
        handler = null;
    }
}
