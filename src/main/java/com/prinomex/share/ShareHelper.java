package com.prinomex.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prinomex.CCXApplication;
import com.prinomex.base.BaseActivity;
import com.prinomex.widget.ToastMaster;

import java.util.HashMap;
import java.util.List;

/**
 * Each share method returns true once share() is called, not when sharing completes. The result
 * arrives later as a toast from platformListener. Any exception gives a failure toast and false.
 */
public class ShareHelper {

	/**
	 * One listener is shared by every platform. Its toasts go to whichever activity is current
	 * when the callback arrives.
	 */
	private static final PlatformActionListener platformListener = new PlatformActionListener(){

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享成功", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            BaseActivity context = CCXApplication.getInstance().getCurrentContext();

            // The warning is shown only while the current activity is still alive.
            if(context != null && !context.isActivityIsDestroyed()) {
                context.showWarnToastLong("分享失败");
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享取消", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    };
    
	public static  boolean shareQQ(String title, String titleUrl, String text,String imagePath){
		try{
			Platform qq = ShareSDK.getPlatform (QQ.NAME);

			// The installed-client check runs only when some launcher activity resolves. If none
			// resolves, sharing goes ahead unchecked.
			if(hasLauncherApp() && !qq.isClientValid()){
                ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "请先安装QQ客户端", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return false;
            }

            qq.setPlatformActionListener(platformListener);

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            // An http or https prefix means a remote image. Anything else, including null or
            // empty, is passed as a local path.
            if(isHttpUrl(imagePath)) {
                sp.setImageUrl(imagePath);
            } else {
                sp.setImagePath(imagePath);
            }
            qq.share(sp);

            return true;
        }catch(Exception e){
			ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享失败" , Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return false;
		}
    }

    private static boolean isHttpUrl(String imagePath) {
        if(TextUtils.isEmpty(imagePath)) return false;

        // The match ignores case and only looks at the prefix, so "https" also matches.
        return imagePath.toLowerCase().startsWith("http");
    }

    public static boolean shareQZone(String title, String titleUrl, String text,String imagePath,String site,String siteUrl){
		try{
			Platform qzone = ShareSDK.getPlatform (QZone.NAME);
			if(hasLauncherApp() && !qzone.isClientValid()){
                ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "请先安装QQ客户端", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return false;
            }
            qzone.setPlatformActionListener(platformListener);

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            if(isHttpUrl(imagePath)) {
                sp.setImageUrl(imagePath);
            } else {
                sp.setImagePath(imagePath);
            }
            // Only QZone adds the site name and site link.
            sp.setSite(site);
            sp.setSiteUrl(siteUrl);
            qzone.share(sp);

			return true;
		}catch(Exception e){
			ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享失败" , Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return false;
		}
	}

	public static boolean shareWechat(String title, String titleUrl, String text,String imagePath,String url){
		try {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

            if(hasLauncherApp() && !wechat.isClientValid()){
                ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "请先安装微信客户端", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return false;
            }

            wechat.setPlatformActionListener(platformListener);

            Platform.ShareParams sp = new Platform.ShareParams();
            // Webpage shares need url. The image variants send only title and image.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            if(isHttpUrl(imagePath)) {
                sp.setImageUrl(imagePath);
            } else {
                sp.setImagePath(imagePath);
            }
            sp.setUrl(url);
            wechat.share(sp);

			return true;
		} catch (Exception e) {
			ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享失败" , Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return false;
		}
	}

	public static boolean shareWechatImage(String title,String imagePath){
		try {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

            if(hasLauncherApp() && !wechat.isClientValid()){
                ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "请先安装微信客户端", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return false;
            }

            wechat.setPlatformActionListener(platformListener);

            Platform.ShareParams sp = new Platform.ShareParams();
            // An image share sends no text or link.
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setTitle(title);
            if(isHttpUrl(imagePath)) {
                sp.setImageUrl(imagePath);
            } else {
                sp.setImagePath(imagePath);
            }

            wechat.share(sp);

			return true;
		} catch (Exception e) {
			ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享失败" , Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return false;
		}
	}

	public static boolean shareWechatMoments(String title, String titleUrl, String text,String imagePath,String url){
		try {
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);

            if(hasLauncherApp() && !wechatMoments.isClientValid()){
                ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "请先安装微信客户端", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return false;
            }

            wechatMoments.setPlatformActionListener(platformListener);

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            if(isHttpUrl(imagePath)) {
                sp.setImageUrl(imagePath);
            } else {
                sp.setImagePath(imagePath);
            }
            sp.setUrl(url);
            wechatMoments.share(sp);

			return true;
		} catch (Exception e) {
			ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享失败" , Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return false;
		}
	}

	public static boolean shareWechatMomentsImage(String title, String imagePath) {
        try {
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            if(hasLauncherApp() && !wechatMoments.isClientValid()){
                ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "请先安装微信客户端", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return false;
            }

            wechatMoments.setPlatformActionListener(platformListener);

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setTitle(title);
            if(isHttpUrl(imagePath)) {
                sp.setImageUrl(imagePath);
            } else {
                sp.setImagePath(imagePath);
            }
            wechatMoments.share(sp);

            return true;
        } catch (Exception e) {
            ToastMaster.makeText(CCXApplication.getInstance().getCurrentContext(), "分享失败" , Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return false;
        }
    }

    private static boolean hasLauncherApp() {
	    // Asks whether any activity answers MAIN with the LAUNCHER category.
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = CCXApplication.getInstance().getPackageManager().queryIntentActivities(mainIntent, 0);

        return list != null && !list.isEmpty();
    }
}
