// Stand-in for Aliyun Sophix's SophixManager (hot-fix patches). There is no patch server, so a
// query finds no patch and nothing is loaded.
package com.taobao.sophix;

public class SophixManager {

    private static final SophixManager instance = new SophixManager();

    public static SophixManager getInstance() {
        return instance;
    }

    public void queryAndLoadNewPatch() {
    }
}
