/*
 * Wires FMDetailActivity as a subclass. It injects the REST client, the error handler and the
 * intent extras, binds layout views to the fields, and then calls afterViews. It moves
 * fetchRadioCheck and postFavor onto BackgroundExecutor, and their result methods onto
 * UiThreadExecutor. Its IntentBuilder_ writes the radioId and title extras that injectExtras_
 * later reads.
 */
package com.prinomex.ui;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.BlurNetworkImageView;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FMDetailActivity_
    extends FMDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The notifier is swapped in so init_ registers this instance, and the previous one is
     * restored afterwards. setContentView then binds the views and runs afterViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_fm_detail);
    }

    /**
     * Lets the shared notifier look views up on this activity; the cast is only checked when the
     * result is assigned to a typed field.
     */
    @Override
    @SuppressWarnings("unchecked")
    public<T extends View>T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Extras are injected before any view is bound, so radioId and radioName are set when
     * afterViews first runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView variant re-binds the views and therefore runs afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static FMDetailActivity_.IntentBuilder_ intentFor(Context context) {
        return new FMDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Forwards to intentFor.
     */
    public static FMDetailActivity_.IntentBuilder_ intent(Context context) {
        return intentFor(context);
    }

    /**
     * The last step of binding is afterViews, so it always sees non-null views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from field names here (bg, btn_pre, btn_play, favor, ad), so renaming
        // either side must be done on both.
        background = ((BlurNetworkImageView) hasViews.internalFindViewById(R.id.bg));
        cover = hasViews.internalFindViewById(R.id.cover);
        programName = ((TextView) hasViews.internalFindViewById(R.id.programName));
        host = ((TextView) hasViews.internalFindViewById(R.id.host));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        progress = hasViews.internalFindViewById(R.id.progress);
        preButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_pre));
        nextButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_next));
        playButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_play));
        favorButton = ((ImageView) hasViews.internalFindViewById(R.id.favor));
        adLayout = hasViews.internalFindViewById(R.id.adLayout);
        container = ((RelativeLayout) hasViews.internalFindViewById(R.id.container));
        placeHolder = hasViews.internalFindViewById(R.id.place_holder);
        adImage = ((ImageView) hasViews.internalFindViewById(R.id.ad));
        adTips = ((TextView) hasViews.internalFindViewById(R.id.ad_tips));
        adImageTag = ((ImageView) hasViews.internalFindViewById(R.id.ad_image_tag));
        afterViews();
    }

    /**
     * Copies only the keys that are present; missing keys leave radioId and radioName as they
     * were. The name is read from the "title" key.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("radioId")) {
                radioId = extras_.getLong("radioId");
            }
            if (extras_.containsKey("title")) {
                radioName = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads its extras into radioId and radioName.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the super method to the main thread with no delay, so it can touch views even when
     * called from the background check.
     */
    @Override
    void onRadioCheckResult(final Response<Map<String, String>> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMDetailActivity_.super.onRadioCheckResult(response);
            }
        }, 0L);
    }

    @Override
    void onFavorResult(final Response<Object> response, final String requestType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FMDetailActivity_.super.onFavorResult(response, requestType);
            }
        }, 0L);
    }

    /**
     * Runs the super method on the background executor. A Throwable from it is handed to the
     * thread's default uncaught-exception handler.
     */
    @Override
    void fetchRadioCheck() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FMDetailActivity_.super.fetchRadioCheck();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postFavor(final String requestType) {
        // Same background hand-off as fetchRadioCheck, so the REST post never runs on the calling
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FMDetailActivity_.super.postFavor(requestType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FMDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FMDetailActivity_.class);
        }

        /**
         * Prefers a support fragment, then a framework fragment, then an Activity context. Any
         * other context gets a plain startActivity with no request code. Launch options are passed
         * only on Jelly Bean and later.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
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

        public FMDetailActivity_.IntentBuilder_ radioId(long radioId) {
            return super.extra("radioId", radioId);
        }

        /**
         * Stores the name under "title", the key that injectExtras_ reads into radioName.
         */
        public FMDetailActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }


        /**
         * Alias for title, so both builder names fill the same extra.
         */
        public FMDetailActivity_.IntentBuilder_ radioName(String radioName) {
            return title(radioName);
        }
    }

}
