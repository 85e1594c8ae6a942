/*
 * Reacts to system broadcasts in two ways. For a signed-in, non-temporary user it schedules the
 * app's background service to start ten seconds later. For connectivity-change broadcasts it reads
 * the active network: when one is available it triggers pending fitness-record and game-score
 * submission and stores the network type in the application object (1 for Wi-Fi, 2 for any other
 * connection); with no network it stores 0 and checks whether the playing track is already
 * downloaded.
 */
package com.prinomex.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.prinomex.CCXApplication;
import com.prinomex.manager.FitnessRecordManager_;
import com.prinomex.manager.GameScoreManager_;
import com.prinomex.service.CCXService_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (UserUtil.getCurrentUser() != null && !UserUtil.isTempUser()) {
            try {
                // The delay is posted on a Handler bound to the receiving thread; the try only
                // covers posting, since the Runnable runs later, outside it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                                    Intent service = new Intent(context.getApplicationContext(), CCXService_.class);
                                    context.startService(service);

                    }
                }, 10000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The service scheduling above runs for every broadcast this receiver gets; only this
        // branch depends on the action.
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // A null result means there is no active network, so both null and unavailable fall to
            // the offline branch.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                FitnessRecordManager_.getInstance_(context).toggleSubmit();
                GameScoreManager_.getInstance_(context).toggleSubmit(context);

                if (CCXUtil.isWifi(context)){
                    CCXApplication.getInstance().setNetworkType(1);
                } else {
                    CCXApplication.getInstance().setNetworkType(2);
                }
            } else {
                CCXApplication.getInstance().setNetworkType(0);
                XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(context);
                if (xmPlayerManager.isPlaying()) {
                    // A null current sound counts as not downloaded; otherwise the track's data id
                    // is looked up in the download manager and only FINISHED counts.
                    boolean isDownLoad = xmPlayerManager.getCurrSound() == null ? false : XmDownloadManager.getInstance().getSingleTrackDownloadStatus(xmPlayerManager.getCurrSound().getDataId()) == DownloadState.FINISHED;
                    if (isDownLoad) {
                        return;
                    }
                }
            }
        }
    }
}
