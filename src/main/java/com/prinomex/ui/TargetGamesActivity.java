/*
 * Shows the list of target games and opens the one the user taps. Rows for ddz and bydr load a
 * bundled HTML game once scores are synced; other rows are plugin games, started through
 * HostActivity when installed or otherwise fetched with the system DownloadManager after
 * confirmation. afterViews syncs scores, sets up the action bar, registers a receiver for download
 * broadcasts, attaches the adapter and requests the plugin list, whose callback gamesResult fills
 * the adapter. A completed download is unpacked by installPlugin, which then launches the game or
 * tells the user, and onDestroy unregisters the receiver.
 */
package com.prinomex.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.PluginGameInfoExt;
import com.prinomex.framework.HostActivity;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.GamePluginManager;
import com.prinomex.manager.GamePluginManager_;
import com.prinomex.manager.GameScoreManager;
import com.prinomex.manager.GameScoreManager_;
import com.prinomex.ui.adapter.GameListAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The generated TargetGamesActivity_ sets this layout, binds gameListView and calls afterViews,
 * and is the class started from the download notification.
 */
@EActivity(R.layout.activity_target_games_list)
public class TargetGamesActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, GamePluginManager.PluginGamesResult {

    /**
     * Created in afterViews; the item click handler, the download receiver and installPlugin all
     * read it.
     */
    private GameListAdapter adapter;

    @ViewById
    ListView gameListView;

    /**
     * Set in registerDownloadReceiver and stays null if afterViews never ran.
     */
    private BroadcastReceiver downloadReceiver;

    @AfterViews
    void afterViews() {
        // Starts a score sync with no listener, so the isHasSync check in launchBuiltinGame may
        // already pass by the time a game is tapped.
        syncGameScores();
        // The right-hand icon in the action bar is handled by clickRight.
        setupActionBar(getString(R.string.target_function_game), true,
                R.drawable.menu_rule, -1, -1, false);

        // The receiver reads adapter, which is assigned just below; broadcasts arrive on the main
        // thread, so none is handled until afterViews returns.
        registerDownloadReceiver();

        adapter = new GameListAdapter(this);
        gameListView.setAdapter(adapter);
        gameListView.setOnItemClickListener(this);

        // Asynchronous; the list comes back through gamesResult.
        GamePluginManager_.getInstance_(this).getPluginGames(this);
    }

    private void syncGameScores() {
        GameScoreManager_.getInstance_(this).syncScoreFromServer(null, false);
    }

    private void launchBuiltinGame(final int gameIndex) {
        String gameName;
        if (gameIndex == 0) {
            gameName = "ddz";
            MobclickAgent.onEvent(this, "event_target_click_game_ddz");
        } else {
            gameName = "bydr";
            MobclickAgent.onEvent(this, "event_target_click_game_bygs");
        }

        final String url = "file:///android_asset/games/" + gameName
                + "/index.html";

        // If scores are already synced the game starts at once; otherwise a progress dialog covers
        // a sync, and the game starts only if that sync succeeds, with a warning toast on failure.
        if (GameScoreManager_.getInstance_(this).isHasSync()) {
            startGameActivity(gameIndex, url);
        } else {
            progressDialog.show();
            progressDialog.setText(R.string.default_progress_sync);
            GameScoreManager_.getInstance_(this).syncScoreFromServer(
                    new GameScoreManager.OnSyncListener() {

                        @Override
                        public void onSyncComplete(boolean isSuccess) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                startGameActivity(gameIndex, url);
                            } else {
                                ToastMaster
                                        .makeText(
                                                TargetGamesActivity.this,
                                                R.string.tips_sync_game_score_fail, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                            }
                        }
                    }, false);
        }
    }

    private void startGameActivity(final int gameIndex, final String url) {
        // Index 0 opens GameDDZActivity_, 1 opens GameBYDRActivity_, and any other value falls
        // back to Browser_, each with an empty title.
        if (gameIndex == 0) {
            GameDDZActivity_.createIntentBuilder(TargetGamesActivity.this)
                    .title("").url(url).start();
        } else if (gameIndex == 1) {
            GameBYDRActivity_.createIntentBuilder(TargetGamesActivity.this)
                    .title("").url(url).start();
        } else {
            Browser_.intentBuilder(TargetGamesActivity.this).title("").url(url)
                    .start();
        }
    }

    @Override
    public void clickRight(View view) {
        MobclickAgent.onEvent(this, "event_target_click_game_rule");
        // Logs the rule click and opens the function guide page for the "Game" section.
        FunctionGuideManager_.getInstance_(this).toFunctionNews(this,
                "Game");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The final row is the ranking entry rather than a game, and opens RankListActivity_ with
        // the adapter's ranked games.
        if (position == adapter.getCount() - 1) {
            MobclickAgent.onEvent(this, "event_target_click_rank");
            RankListActivity_.intentBuilder(TargetGamesActivity.this)
                    .games(adapter.getRankedGames()).start();
        } else {
            PluginGameInfoExt gameInfo = adapter.getGame(position);
            // Built-in games are recognised by gameID and routed to launchBuiltinGame regardless
            // of their plugin state.
            if ("ddz".equals(gameInfo.gameID)) {
                launchBuiltinGame(0);
            } else if ("bydr".equals(gameInfo.gameID)) {
                launchBuiltinGame(1);
            } else {
                try {
                    final PluginGameInfoExt game = adapter.getGame(position);
                    MobclickAgent.onEvent(this,
                            "event_target_click_game_" + game.gameID);
                    // A valid plugin that needs no download starts directly; every other case goes
                    // through the download path.
                    if (game.isValid() && !game.isNeedDownload()) {
                        launchHostActivity(game);
                    } else {

                        // When the downloads provider is disabled nothing is queued; the dialog's
                        // button opens that provider's application details settings page.
                        if (isDownloadManagerEnabled()) {
                            final GamePluginManager pluginManager = GamePluginManager_
                                    .getInstance_(this);
                            int status = pluginManager.queryDownloadStatus(game.gameID);
                            // A finished download whose APK exists is installed and its task
                            // dropped, a running one only gets a toast, and every other status
                            // asks to download.
                            if (status == DownloadManager.STATUS_SUCCESSFUL
                                    && pluginManager.isExistApk(game)) {
                                installPlugin(game);
                                // When this runs as TargetGamesActivity_, installPlugin is queued
                                // on a background executor, so the task is removed without waiting
                                // for the install to finish.
                                pluginManager.removeTask(pluginManager.getTaskIdByGameId(game.gameID));
                            } else if (status == DownloadManager.STATUS_RUNNING) {
                                ToastMaster
                                        .makeText(
                                                TargetGamesActivity.this,
                                                R.string.tips_dowload_game_running, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                            } else {
                                confirmDownload(game);
                            }
                        } else {
                            new CCXDialog(this, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.parse("package:"
                                            + "com.android.providers.downloads"));
                                    startActivity(intent);
                                }
                            }, R.string.tips_download_manager_not_work, false)
                                    .show();
                        }
                    }
                } catch (Throwable e) {
                    // Any failure on the plugin path is only printed, so the tap has no visible
                    // effect.
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isDownloadManagerEnabled() {
        try {
            int state = getPackageManager().getApplicationEnabledSetting(
                    "com.android.providers.downloads");

            return state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    && state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one after creation.
        GameScoreManager_.getInstance_(this).toggleSubmit(this);
    }

    /**
     * Chooses the update text for a newer version, otherwise the download text, puts the game name
     * in place of each literal "game" in it, then asks before downloading.
     */
    private void confirmDownload(final PluginGameInfoExt game) {
        String tipMessage = getString(R.string.tips_dowload_game);
        if (game.isNewVersion()) {
            tipMessage = getString(R.string.tips_update_game);
        }
        String message = tipMessage.replace("game", game.gameName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming continues to the network and Wi-Fi checks rather than
                        // downloading straight away.
                        downloadGameWithConfirm(game);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void downloadGameWithConfirm(final PluginGameInfoExt game) {
        // With no network nothing is queued and only a warning is shown.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        try {
            // On Wi-Fi the download starts at once; on other networks a second dialog shows the
            // size and waits for confirmation.
            if (CCXUtil.isWifi(this)) {
                GamePluginManager_.getInstance_(this).downloadGame(game);
                ToastMaster
                        .makeText(this, R.string.tips_game_has_download, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            } else {
                String tip = getString(R.string.tips_download_not_wifi);
                String sizeMessage = CCXUtil.getSByK(game.byteLength);
                // replaceAll takes "M" as a regex matching only the capital letter, so every M in
                // the text is replaced by the size string from getSByK.
                String message = tip.replaceAll("M", sizeMessage);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.tips_title);
                builder.setMessage(message);

                builder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                GamePluginManager_.getInstance_(
                                        TargetGamesActivity.this).downloadGame(
                                        game);

                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            // Any exception from the checks, the dialog or the download call ends in a fixed
            // warning toast.
            showWarnToastLong("游戏加载失败");
        }
    }

    private void registerDownloadReceiver() {
        // Listens both for finished downloads and for taps on the download notification.
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // Falls back to 0 when the extra is absent; ids the plugin manager does not
                    // track are skipped by isExistTask.
                    long taskId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    GamePluginManager_ pluginManager = GamePluginManager_
                            .getInstance_(TargetGamesActivity.this);
                    if (pluginManager.isExistTask(taskId)) {
                        PluginGameInfoExt game = pluginManager
                                .getPluginByTaskId(taskId);
                        installPlugin(game);
                        pluginManager.removeTask(taskId);
                        // Refreshes the rows so the game's download state is redrawn.
                        adapter.notifyDataSetChanged();
                    }
                } else {// 处理点击事件
                    // A notification tap reopens the games list through the generated subclass.
                    TargetGamesActivity_
                            .intentBuilder(TargetGamesActivity.this).start();
                }
            }

        };
        // No handler is given, so onReceive runs on the main thread.
        registerReceiver(downloadReceiver, filter);
    }

    @Background
    void installPlugin(PluginGameInfoExt game) {
        if (GamePluginManager_.getInstance_(this).copyAndUnzip(game)) {
            GamePluginManager_.getInstance_(this).saveCachePluginGamesResult(
                    adapter.getExtraGames());
            // Read once, before the branch is chosen.
            boolean isDestroyed = isActivityIsDestroyed();
            final BaseActivity activity = CCXApplication.getInstance()
                    .getCurrentContext();
            // A null current activity is treated the same as the games screen being in front.
            if (activity == null || activity instanceof TargetGamesActivity) {
                if (!isDestroyed) {
                    launchHostActivity(game);
                }
            } else {
                // This runs on a worker thread with no Looper, and a toast needs one, so it is
                // shown on the UI thread.
                final String text = getString(R.string.tips_download_game_complete)
                        .replace("game", game.gameName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastMaster.makeText(activity, text, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                    }
                });
            }
        } else {// 版本过低
            // Posted to the UI thread for the same reason as the completion toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastMaster.makeText(CCXApplication.getInstance()
                            .getCurrentContext(), R.string.game_system_version_low, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
            });
        }
    }

    private void launchHostActivity(PluginGameInfoExt game) {
        // Passes the plugin's main activity, package name, APK path and the full game record to
        // HostActivity as extras.
        Intent intent = new Intent(this, HostActivity.class);
        intent.putExtra("framework_extr_target_activity", game.mainActivity);
        intent.putExtra("framwork_extr_package_info_name", game.packageName);
        intent.putExtra("framework_extr_apk_path", game.apkPath);
        intent.putExtra("framwork_extr_ext_info", game);
        startActivity(intent);
    }

    @Override
    public void gamesResult(ArrayList<PluginGameInfoExt> games) {
        // A null result leaves the current list unchanged.
        if (games == null) {
            return;
        }
        adapter.setExtraGames(games);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when afterViews never ran, leaving nothing to unregister.
        if (downloadReceiver != null) {
            TargetGamesActivity.this.unregisterReceiver(downloadReceiver);
        }
    }

}
