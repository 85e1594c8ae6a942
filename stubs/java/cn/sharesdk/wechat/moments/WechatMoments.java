// Stand-in for Mob ShareSDK's WechatMoments platform class: only its name, used with ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
