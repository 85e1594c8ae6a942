// Stand-in for Tencent X5's WebSettings: hands each setting on to the android.webkit.WebSettings
// of the system web view inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) { settings.setJavaScriptEnabled(enabled); }
    public void setDomStorageEnabled(boolean enabled) { settings.setDomStorageEnabled(enabled); }
    public void setCacheMode(int mode) { settings.setCacheMode(mode); }
    public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }
    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { settings.setMediaPlaybackRequiresUserGesture(require); }
    public void setBlockNetworkImage(boolean block) { settings.setBlockNetworkImage(block); }
    public void setTextZoom(int textZoom) { settings.setTextZoom(textZoom); }
    public void setLoadWithOverviewMode(boolean overview) { settings.setLoadWithOverviewMode(overview); }
    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setRenderPriority(RenderPriority priority) {
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }
}
