// Stand-in for Mob ShareSDK's OnekeyShare ShareContentCustomizeCallback: lets the caller adjust the
// parameters for the platform that is about to share.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
