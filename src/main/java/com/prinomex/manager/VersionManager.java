/*
 * Decides whether to offer an app update by comparing the server's "Version_code" setting with the
 * installed version code, and shows the update dialog through one reused UpdateManager. Optional
 * upgrades show at most one dialog per calendar day, tracked by a stored date; forced upgrades and
 * explicit requests skip that limit.
 */
package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.EBean;

/**
 * 版本管理
 */
@EBean(scope = EBean.Scope.Singleton)
public class VersionManager {

    /**
     * Created when the first update is offered, then kept, with its context switched to the latest
     * caller's.
     */
    private UpdateManager updateManager;

    public void valiate(boolean forceShowDialog, Context activity) {
        String newVersionCode = SystemSettingManager.getUrlByKey("Version_code");
        String url = SystemSettingManager.getUrlByKey("APK");
        // Any value other than exactly "N", including a missing one, counts as a forced upgrade.
        boolean isForceUpgrade = !"N".equals(SystemSettingManager.getUrlByKey("Upgrade"));
        // Example: with Upgrade "N", forceShowDialog false and today's date already saved, the
        // method returns before checking versions.
        if(!isForceUpgrade&&!forceShowDialog&&!isNeedShowToday(activity)){
            return;
        }
        // An empty version code becomes 0, so no update is found; a non-numeric one makes
        // Integer.valueOf throw.
        int serverVer = TextUtils.isEmpty(newVersionCode) ?
                0 : Integer.valueOf(newVersionCode);
        if (serverVer > CCXUtil.getVersionCode(CCXApplication.getInstance())) {
            if(updateManager==null){
                updateManager = new UpdateManager(activity,url,isForceUpgrade);
            }else{
                updateManager.setContext(activity);
            }
            updateManager.showNoticeDialog();
            //非强制升级，当天显示一次
            if(!isForceUpgrade) {
                // Saving today's date makes isNeedShowToday return false for the rest of that day.
                CCXUtil.savePara(activity, "IS_SHOW_UPGRAGE_DIALOG_TODAY", CCXUtil.getFormatDate("yyyy-MM-dd"));
            }
        }else if(forceShowDialog){
            ToastMaster.makeText(activity, R.string.tips_dialog_current_is_new, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    /**
     * Uses the same comparison as valiate, with no dialog, toast or daily limit; an empty setting
     * gives false.
     */
    public boolean hasNewVersion(){
        String newVersionCode = SystemSettingManager.getUrlByKey("Version_code");
        int serverVer = TextUtils.isEmpty(newVersionCode) ?
                0 : Integer.valueOf(newVersionCode);
        return serverVer > CCXUtil.getVersionCode(CCXApplication.getInstance());
    }


    /**
     * 是否需要在当天显示一次
     */
    public boolean isNeedShowToday(Context activity){
        String isShowed = CCXUtil.getPara("IS_SHOW_UPGRAGE_DIALOG_TODAY",activity);
        String currentDate = CCXUtil.getFormatDate("yyyy-MM-dd");
        return !isShowed.equals(currentDate);
    }
}
