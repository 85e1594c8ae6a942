/*
 * Dialog that shows a street or indoor panorama for a place using the panorama SDK. onCreate
 * starts the SDK manager and sets the layout to four fifths of the screen width and three fifths
 * of its height. setPlace must be called after the dialog is created, because it binds the views
 * from that layout. Without a uid the panorama loads by coordinates; with a uid, a background
 * thread asks which panorama kinds exist, and the handler then loads the matching one on the
 * creating thread.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.model.BaiduPoiPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin;
import com.prinomex.R;
import com.prinomex.widget.ToastMaster;

public class PanoDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private PanoramaView panoramaView;
    private ProgressBar progressBar;
    private Handler handler;

    public PanoDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // Bound to the thread that constructs the dialog; SDK callbacks and the lookup thread post
        // UI work back through it.
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before inflation, so the manager exists when the layout builds its PanoramaView.
        initMapManager();
        View viewContainer = LayoutInflater.from(context).inflate(R.layout.panodemo_main, null, false);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        setCanceledOnTouchOutside(false);
        // Example: on a 1080 x 1920 screen the content gets 864 x 1152 px.
        setContentView(viewContainer, new ViewGroup.LayoutParams(displayMetrics.widthPixels * 4 / 5,
                displayMetrics.heightPixels * 3 / 5));
    }

    /**
     * Called from setPlace, not from onCreate; each call finds the views again and replaces the
     * back handler.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.panodemo_main_title);
        panoramaView = (PanoramaView) findViewById(R.id.panorama);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.GONE);
                dismiss();
            }
        });
    }

    private void initMapManager() {
        BMapManager bMapManager = new BMapManager(context.getApplicationContext());
        bMapManager.init(new MKGeneralListener() {
            @Override
            public void onGetPermissionState(int state) {
            }
        });
    }

    private void hideProgress() {
        // Posted through the handler so the change runs on the creating thread, even if a load
        // callback arrives on another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When no uid is given, the SDK receives the coordinates in lng, lat order; name becomes the
     * title.
     */
    public void setPlace(double lat, double lng, String name, final String uid) {
        bindViews();
        progressBar.setVisibility(View.VISIBLE);
        panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onLoadPanoramaBegin() {
                Log.i("BaiduPanoSDK", "onLoadPanoramaStart...");
            }

            @Override
            public void onLoadPanoramaEnd(String json) {
                Log.i("BaiduPanoSDK", "onLoadPanoramaEnd : " + json);
                hideProgress();
            }

            @Override
            public void onLoadPanoramaError(String error) {
                Log.i("BaiduPanoSDK", "onLoadPanoramaError : " + error);
                hideProgress();
            }

            @Override
            public void onDescriptionLoadEnd(String json) {

            }

            @Override
            public void onMessage(String msgName, int msgType) {

            }

            @Override
            public void onCustomMarkerClick(String key) {

            }
        });
        titleView.setText(name);

        if (TextUtils.isEmpty(uid)) {
            panoramaView.setPanorama(lng, lat);
        } else {
            // The uid lookup runs on a new thread, and its result is applied through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PanoramaRequest request = PanoramaRequest.getInstance(context);
                    final BaiduPoiPanoData panoramaInfoByUid = request.getPanoramaInfoByUid(uid);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // Indoor is chosen over street when both exist; the indoor case first
                            // initialises the album plugin and then shows the album.
                            if (panoramaInfoByUid.hasInnerPano()) {
                                IndoorAlbumPlugin.getInstance().init();
                                panoramaView.setPanoramaByUid(uid, 65537);
                                panoramaView.setIndoorAlbumVisible();
                            } else if (panoramaInfoByUid.hasStreetPano()) {
                                panoramaView.setPanoramaByUid(uid, 65538);
                            } else {
                                // When neither kind exists, a tip toast is shown and the dialog
                                // stays open.
                                ToastMaster.makeText(context, "网络不给力无法加载全景哦！",
                                        0, ToastMaster.TYPE_TIP);
                            }
                        }
                    });
                }
            }).start();

        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the panorama view when the dialog's window goes away, before the base class
        // detaches.
        panoramaView.destroy();
        super.onDetachedFromWindow();
    }

}
