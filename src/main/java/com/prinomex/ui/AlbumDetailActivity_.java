package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the intent extras, binds the views and then runs afterViews of
 * AlbumDetailActivity.
 */
@SuppressLint("InflateParams")
public final class AlbumDetailActivity_ extends AlbumDetailActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while super.onCreate runs go to this activity's notifier. The
        // previous notifier is restored afterwards, so later registrations elsewhere do not land
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Extras are loaded here, before setContentView, so album and listData are already set
        // when onViewChanged calls afterViews.
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_album_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listener, which rebinds the fields and calls
        // afterViews again.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View ids differ from the field names; a layout lacking one of these ids leaves that
        // field null.
        coverView = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.name));
        playCountView = ((TextView) hasViews.internalFindViewById(R.id.person));
        announcerView = ((TextView) hasViews.internalFindViewById(R.id.anchor));
        introView = ((TextView) hasViews.internalFindViewById(R.id.intro));
        announcerIntroView = ((TextView) hasViews.internalFindViewById(R.id.anchor_intro));
        afterViews();
    }

    /**
     * Keys must match those written by withAlbum and withListData; an absent key keeps the field's
     * current value.
     */
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("album")) {
                this.album = ((Album) extras.getParcelable("album"));
            }
            if (extras.containsKey("xyqListData")) {
                this.listData = ((XYQListData) extras.getSerializable("xyqListData"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // A replaced intent reloads the extras but does not rebind the views.
        super.setIntent(intent);
        loadExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, AlbumDetailActivity_.class);
        }

        /**
         * The support fragment is tried first, then a platform fragment, then an Activity context.
         * Any other context starts without a result being delivered, and lastOptions is passed
         * only on Jelly Bean and later.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Adds the extra value for an item of type Parcelable with 'album'
         * as a key, to be injected into the Intent built by the builder (see
         * {@link #extra(String, android.os.Parcelable)}). If there is an
         * existing value for the same key, this will overwrite it.
         */
        public IntentBuilder_ withAlbum(Album album) {
            return super.extra("album", album);
        }

        /**
         * Adds the extra value for an item of type XYQListData with
         * 'xyqListData' as a key, to be injected into the Intent built by the
         * builder (see {@link #extra(String, java.io.Serializable)}). If
         * there is an existing value for the same key, this will overwrite it.
         */
        public IntentBuilder_ withListData(XYQListData listData) {
            return super.extra("xyqListData", listData);
        }


        public AlbumDetailActivity_.IntentBuilder_ xyqData(XYQListData xyqData) {
            return withListData(xyqData);
        }

        public AlbumDetailActivity_.IntentBuilder_ album(Album album) {
            return withAlbum(album);
        }
    }

}
