// Stand-in for Mob ShareSDK's QZone platform class: only its name, used with ShareSDK.getPlatform.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
