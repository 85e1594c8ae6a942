/*
 * Subclass of DownloadedAlbumActivity that binds its two views once the layout is set, runs
 * afterViews, and offers builders for intents that start it. onCreate swaps in this instance's
 * OnViewChangedNotifier, registers itself, runs the parent onCreate and restores the previous
 * notifier before calling setContentView. Each setContentView overload notifies the listener,
 * which leads to onViewChanged and from there to afterViews.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.ui.custom.SwipeListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views of activity_downloaded_album and then calls afterViews. Start
 * it through IntentBuilder_.
 */
public final class DownloadedAlbumActivity_
    extends DownloadedAlbumActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the setContentView overloads report to it and it passes the event to
     * the listener registered in registerViewListener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration below goes to whichever notifier is current, so this one is
        // swapped in first and the previous one is restored once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means the views exist when onViewChanged looks them up.
        setContentView(R.layout.activity_downloaded_album);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment, and an id missing from the layout gives null.
        return ((T) findViewById(id));
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every overload notifies, any later setContentView call binds the views again and
        // reruns afterViews, which builds another Handler and adapter.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DownloadedAlbumActivity_.IntentBuilder_ getIntentBuilder(Context context) {
        return (new DownloadedAlbumActivity_.IntentBuilder_(context));
    }

    /**
     * intent and intentBuilder both return a fresh builder through getIntentBuilder.
     */
    public static DownloadedAlbumActivity_.IntentBuilder_ intent(Context context) {
        return getIntentBuilder(context);
    }

    public static DownloadedAlbumActivity_.IntentBuilder_ intentBuilder(Context context) {
        return getIntentBuilder(context);
    }

    /**
     * The fields are filled before afterViews runs, because it uses listView and emptyView
     * right away. The view ids are empty and listview, not the field names.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        listView = ((SwipeListView) hasViews.internalFindViewById(R.id.listview));
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<DownloadedAlbumActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DownloadedAlbumActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the first non-null target: a support fragment, then a platform fragment,
            // then the context; lastOptions reach a platform fragment only on API 16 or later.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
