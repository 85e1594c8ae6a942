// Stand-in for the Baidu Panorama SDK's PanoramaView: a plain FrameLayout that shows nothing. There is no panorama
// service, so each load tells the listener it began and then that it failed.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private PanoramaViewListener listener;
    private ImageDefinition imageLevel = ImageDefinition.ImageDefinitionMiddle;
    private boolean indoorAlbumVisible;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /** Loads the panorama nearest the point (longitude first). */
    public void setPanorama(double longitude, double latitude) {
        failLoad("no panorama at " + longitude + "," + latitude);
    }

    /** Loads a place's panorama by POI uid; type 65537 is indoor, 65538 street. */
    public void setPanoramaByUid(String uid, int type) {
        failLoad("no panorama for uid " + uid);
    }

    public void setIndoorAlbumVisible() {
        indoorAlbumVisible = true;
    }

    public void destroy() {
        listener = null;
    }

    private void failLoad(String error) {
        if (listener != null) {
            listener.onLoadPanoramaBegin();
            listener.onLoadPanoramaError(error);
        }
    }
}
