// Stand-in for Mob ShareSDK's Wechat platform class: only its name, used with ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
