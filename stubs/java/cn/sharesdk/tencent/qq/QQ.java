// Stand-in for Mob ShareSDK's QQ platform class: only its name, used with ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
