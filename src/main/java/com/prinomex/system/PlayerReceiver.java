/*
 * Handles the notification's play/pause broadcast for the audio player. On that action it may
 * collapse the status bar, then pauses if playing and otherwise decides how to resume. Downloaded
 * tracks and Wi-Fi resume at once, no network shows a warning toast, and a mobile connection with
 * a non-empty playlist first asks for confirmation in a dialog. Resuming calls play on the player
 * or, when its playlist is empty, opens the detail screen for whichever of radio or track was
 * played last, judged by stored timestamps.
 */
package com.prinomex.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.FMDetailActivity_;
import com.prinomex.ui.VoiceDetailActivity_;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MIUIUtils;
import com.prinomex.widget.ToastMaster;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.lang.reflect.Method;

//处理通知栏播放/暂停控制广播
public class PlayerReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {
        XmPlayerManager player = XmPlayerManager.getInstance(context);
        handlePlayPauseAction(context,intent, player);
    }

    private void handlePlayPauseAction(Context context,Intent intent, XmPlayerManager player) {
        // Any other action is ignored.
        if (player != null) {
            if ("com.prinomex.android.ACTION_CONTROL_START_PAUSE".equals(intent.getAction())) {
                //点击不允许展开状态栏
                collapseStatusBar(context, player);
                if (player.isPlaying()) {
                    player.pause();

                } else {
                    tryStartPlayback(context, player);
                }
            }

        }
    }

    private void tryStartPlayback(Context context,final XmPlayerManager player){
        //客户端正在运行时，显示对话框采用最上层的Activity作为当前Context
        Context dialogContext = context;

        //判断程序是否正在运行
        boolean needsAlertWindow = false;
        // A live top activity hosts the dialog or toast; otherwise the receiver's context is used
        // and the dialog must be shown as a system alert window.
        BaseActivity topActivity = CCXApplication.getInstance().getCurrentContext();
        if (topActivity != null && !topActivity.isActivityIsDestroyed()){
            dialogContext = topActivity;
        }else{
            needsAlertWindow = true;
        }

        //播放文件已下载
        boolean isDownLoad = player.getCurrSound() == null ? false : XmDownloadManager.getInstance().getSingleTrackDownloadStatus(player.getCurrSound().getDataId()) == DownloadState.FINISHED;

        if(isDownLoad){
            playOrOpenDetail(dialogContext, player);
        } else {
            // 网络是否可用
            if (!CCXUtil.isNetworkAvailable(dialogContext)) {
                ToastMaster.makeText(dialogContext, R.string.fm_no_wifi_or_killed, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                // 网络允许
                if (!CCXUtil.isWifi(dialogContext)) {
                    // With no playlist there is nothing to confirm, so playOrOpenDetail opens a
                    // detail screen instead of asking.
                    if (player.getPlayList() == null || player.getPlayList().size() == 0) {
                        //若播放列表为空，则直接播放或跳转至上次播放的详情页
                        playOrOpenDetail(dialogContext, player);
                    } else {
                        // The listener needs a final copy of the chosen context; confirming the
                        // dialog resumes through playOrOpenDetail.
                        final Context listenerContext = dialogContext;
                        CCXDialog dialog = new CCXDialog(dialogContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playOrOpenDetail(listenerContext, player);
                            }
                        }, R.string.tips_no_wifi_tips, false);
                        if (needsAlertWindow && dialog.getWindow() != null) {
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            // On MIUI or Meizu, when no live activity exists, the dialog is
                            // skipped and playback resumes directly without confirmation.
                            if (MIUIUtils.isMIUI() || CCXUtil.isMeiZu()) {
                                playOrOpenDetail(dialogContext, player);
                                return;
                            }
                        }
                        dialog.show();
                    }
                } else {
                    playOrOpenDetail(dialogContext, player);
                }
            }
        }
    }

    private void playOrOpenDetail(Context context,XmPlayerManager player){
        //如果播放列表为空，则直接跳转至上次播放页面
        if (player.getPlayListSize() == 0){
            String lastPlayedType = getLastPlayedType(context);
            if(lastPlayedType.equals("schedule")){
                FMDetailActivity_.intentFor(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else {
                VoiceDetailActivity_.intentBuilder(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            }
        } else {
            player.play();
        }
    }

    private String getLastPlayedType(Context context){
         String lastRadioTime = CCXUtil.getPara("FM_LAST_RADIO_TIME",context,true);
         // A missing value comes back as an empty string and is treated as time 0; when both times
         // are equal, including both 0, the result is "schedule".
         long radioTime = Long.valueOf(lastRadioTime.equals("") ? "0" : lastRadioTime);
         String lastTrackTime = CCXUtil.getPara("FM_LAST_TRACK_TIME",context,true);
         long trackTime = Long.valueOf(lastTrackTime.equals("") ? "0" : lastTrackTime);

         if (trackTime > radioTime) {
             return "track";
         } else {
             return "schedule";
         }
    }

    /**
     * 收起通知栏
     * @param context
     * @param player
     */
    public void collapseStatusBar(Context context,XmPlayerManager player) {
        // Collapsing happens only off Wi-Fi and when there is no network or nothing is playing.
        // For example, paused on mobile data collapses the panel, while playing on mobile data, or
        // any state on Wi-Fi, leaves it open.
        if (!CCXUtil.isWifi(context) && (!CCXUtil.isNetworkAvailable(context) || !player.isPlaying())) {
            Object statusBarManager = context.getSystemService("statusbar");
            if (statusBarManager == null) {
                return;
            }

            try {
                // StatusBarManager is reached by reflection; API 16 and below name the method
                // collapse, later versions collapsePanels, and any failure is only printed.
                Class<?> clazz = Class.forName("android.app.StatusBarManager");
                int sdkVersion = Build.VERSION.SDK_INT;
                Method collapse = null;
                if (sdkVersion <= 16) {
                    collapse = clazz.getMethod("collapse");
                } else {
                    collapse = clazz.getMethod("collapsePanels");
                }
                collapse.setAccessible(true);
                collapse.invoke(statusBarManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
