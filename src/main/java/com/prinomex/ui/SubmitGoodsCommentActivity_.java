/*
 * Wires the review screen: it injects the extras, the error handler and the REST client, binds the
 * view fields once the content view is set, and routes the annotated methods to the right threads.
 * Methods marked @Background in the parent run through BackgroundExecutor, and those marked
 * @UiThread are posted through UiThreadExecutor; each one calls the parent's body. IntentBuilder_
 * builds the launching intent with the two ids and starts the screen for a result.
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

import com.prinomex.R;
import com.prinomex.bean.RemainPoints;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubmitGoodsCommentActivity_
    extends SubmitGoodsCommentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as the listener for view changes; each setContentView call fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while init_ registers the listener, and the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate, so the error handler, the extras and the REST
        // client are set before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the fields are bound and setupViews runs
        // inside onCreate, before any saved state is restored.
        setContentView(R.layout.activity_submit_goods_comment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    /**
     * Each setContentView overload notifies the listener, so the view fields are bound again
     * whichever form is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SubmitGoodsCommentActivity_.IntentBuilder_ getIntentBuilder(Context context) {
        return new SubmitGoodsCommentActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each view field by id, and setupViews is called only after all of them are bound;
        // a view missing from the layout leaves its field null.
        goodText = hasViews.internalFindViewById(R.id.good_text);
        notTooBadText = hasViews.internalFindViewById(R.id.not_too_bad_text);
        badText = hasViews.internalFindViewById(R.id.bad_text);
        contentEdit = hasViews.internalFindViewById(R.id.content);
        imageTips = hasViews.internalFindViewById(R.id.image_tips);
        image1 = hasViews.internalFindViewById(R.id.image1);
        image2 = hasViews.internalFindViewById(R.id.image2);
        image3 = hasViews.internalFindViewById(R.id.image3);
        image4 = hasViews.internalFindViewById(R.id.image4);
        image5 = hasViews.internalFindViewById(R.id.image5);
        image6 = hasViews.internalFindViewById(R.id.image6);
        row2 = hasViews.internalFindViewById(R.id.row2);
        nextButton = hasViews.internalFindViewById(R.id.next);
        setupViews();
    }

    private void injectExtras_() {
        // A key missing from the extras leaves its field at the previous value, which is 0 on
        // first start.
        Object extraKeyValue = null;
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("orderId")) {
                extraKeyValue = extras_.getLong("orderId");
                orderId = ((Long) extraKeyValue);
            }
            if (extras_.containsKey("goodsId")) {
                extraKeyValue = extras_.getLong("goodsId");
                goodsId = ((Long) extraKeyValue);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent overwrites the ids with the values in its extras.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void onRemainPointsLoaded(final Response<RemainPoints> response) {
        // Posts the parent's body to the UI thread with no delay, so this callback can be called
        // from background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubmitGoodsCommentActivity_.super.onRemainPointsLoaded(response);
            }


        }, 0L);
    }

    @Override
    void refreshImageViews() {
        // addImages calls this from a background thread; posting it moves the view work to the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubmitGoodsCommentActivity_.super.refreshImageViews();
            }


        }, 0L);
    }

    @Override
    public void onCommentPosted(final Response<Object> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubmitGoodsCommentActivity_.super.onCommentPosted(response);
            }


        }, 0L);
    }

    @Override
    void loadRemainPoints() {
        // Runs the parent's body on BackgroundExecutor. Any Throwable is handed to the default
        // uncaught-exception handler, as an uncaught error on that thread would be, so it is not
        // lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubmitGoodsCommentActivity_.super.loadRemainPoints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void compressImages() {
        // Same pattern for compression; the parent's body ends by sending code 4 to the upload
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubmitGoodsCommentActivity_.super.compressImages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void postComment(final List<String> pics) {
        // Called from uploadHandler with the URL list, or with null when there are no pictures.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubmitGoodsCommentActivity_.super.postComment(pics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void addImages(final String[] photoBitmaps) {
        // The decoding runs here off the main thread; the parent then asks for a UI refresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubmitGoodsCommentActivity_.super.addImages(photoBitmaps);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for SubmitGoodsCommentActivity_ and starts it from whichever host was
     * given.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubmitGoodsCommentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubmitGoodsCommentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Host priority is a support fragment, then a framework fragment, then an Activity,
            // and only these can deliver a result back. A plain Context just starts the screen,
            // and the request code is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options bundle is passed only on JELLY_BEAN and later, where this
                    // overload exists.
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

        public SubmitGoodsCommentActivity_.IntentBuilder_ orderId(long orderId) {
            // Stored under "orderId", the key injectExtras_ reads.
            return super.extra("orderId", orderId);
        }

        public SubmitGoodsCommentActivity_.IntentBuilder_ goodsId(long goodsId) {
            return super.extra("goodsId", goodsId);
        }


        /**
         * setGoodsId and setOrderId only forward to goodsId and orderId.
         */
        public SubmitGoodsCommentActivity_.IntentBuilder_ setGoodsId(long setGoodsId) {
            return goodsId(setGoodsId);
        }

        public SubmitGoodsCommentActivity_.IntentBuilder_ setOrderId(long setOrderId) {
            return orderId(setOrderId);
        }
    }

}
