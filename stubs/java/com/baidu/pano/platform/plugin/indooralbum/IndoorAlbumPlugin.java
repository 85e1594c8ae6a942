// Stand-in for the Baidu Panorama SDK's IndoorAlbumPlugin: the indoor photo album of a panorama. There are no
// indoor panoramas to show, so init() only marks it ready.
package com.baidu.pano.platform.plugin.indooralbum;

public class IndoorAlbumPlugin {
    private static IndoorAlbumPlugin instance;
    private boolean initialised;

    private IndoorAlbumPlugin() {
    }

    public static synchronized IndoorAlbumPlugin getInstance() {
        if (instance == null) {
            instance = new IndoorAlbumPlugin();
        }
        return instance;
    }

    public void init() {
        initialised = true;
    }
}
