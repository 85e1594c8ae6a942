/*
 * Wires AskNextStepActivity into the annotation runtime. onCreate injects the error handler, the
 * intent extras and a new REST client before the parent onCreate runs. setContentView then makes
 * onViewChanged bind every view, attach the find-doctor click and call afterViews. The background
 * methods are wrapped to run on BackgroundExecutor, and the two result methods are wrapped to run
 * on the UI thread, each calling the parent's body. IntentBuilder_ maps the builder calls to the
 * extra keys that injectExtras_ reads back.
 */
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ProblemRequest;
import com.prinomex.bean.ProblemResult;
import com.prinomex.bean.RemainPoints;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class AskNextStepActivity_
    extends AskNextStepActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this activity registers itself on it in init_ while it is the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to the current notifier, so this swap makes the
        // registration in init_ land on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras and the REST client must exist before super.onCreate and before afterViews
        // reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged and then afterViews, which starts the points load.
        setContentView(R.layout.activity_ask_next);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        // Each activity gets its own client; loadRemainPoints and postQuestion change its root
        // URL, which suits a single screen.
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static AskNextStepActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new AskNextStepActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout ids differ from the field names, such as age for ageInput and submit for
        // submitButton, so renaming an id breaks only this lookup.
        ageInput = (EditText) hasViews.internalFindViewById(R.id.age);
        sexGroup = (RadioGroup) hasViews.internalFindViewById(R.id.sexGroup);
        secretGroup = (RadioGroup) hasViews.internalFindViewById(R.id.secretGroup);
        tips = (TextView) hasViews.internalFindViewById(R.id.tips);
        tips1 = (TextView) hasViews.internalFindViewById(R.id.tips1);
        tips2 = (TextView) hasViews.internalFindViewById(R.id.tips2);
        findDoctorView = hasViews.internalFindViewById(R.id.find_doctor);
        doctorInfoView = hasViews.internalFindViewById(R.id.doctor_info);
        userFace = (ImageView) hasViews.internalFindViewById(R.id.userface);
        userName = (TextView) hasViews.internalFindViewById(R.id.usname);
        points = (TextView) hasViews.internalFindViewById(R.id.points);
        outerTips = (TextView) hasViews.internalFindViewById(R.id.outer_tips);
        submitButton = (ImageButton) hasViews.internalFindViewById(R.id.submit);
        // The click binding is skipped when the layout has no find_doctor view.
        if (findDoctorView!= null) {
            findDoctorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskNextStepActivity_.this.selectClinic();
                }
            });
        }
        // Called last, after every field is assigned, because afterViews already uses the views.
        afterViews();
    }

    private void injectExtras_() {
        final Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The keys differ from the field names. A missing key leaves the field as it is, so
            // imagePaths stays null and both counts stay 0. For example, withImagePaths stores
            // under "imagePath", which is read here.
            if (extras_.containsKey("content")) {
                content = extras_.getString("content");
            }
            if (extras_.containsKey("imagePath")) {
                imagePaths = extras_.getStringArrayList("imagePath");
            }
            if (extras_.containsKey("currentRemainPoints")) {
                remainPoints = extras_.getInt("currentRemainPoints");
            }
            if (extras_.containsKey("currentRemainFreeNum")) {
                remainFreeNum = extras_.getInt("currentRemainFreeNum");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // New extras are injected again, but the views are not refreshed; this changes only the
        // fields.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void onRemainPointsLoaded(final Response<RemainPoints> result) {
        // Posts the parent's method to the main thread with no delay, so the background caller
        // returns at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskNextStepActivity_.super.onRemainPointsLoaded(result);
            }
        }, 0L);
    }

    @Override
    public void onQuestionPosted(final Response<ProblemResult> result, final ProblemRequest request) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskNextStepActivity_.super.onQuestionPosted(result, request);
            }
        }, 0L);
    }

    @Override
    void loadRemainPoints() {
        // Runs the parent's network call on BackgroundExecutor. A Throwable is handed to the
        // default uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AskNextStepActivity_.super.loadRemainPoints();
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void compressImages() {
        // Compression runs off the main thread; the parent then signals the handler with INIT when
        // it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AskNextStepActivity_.super.compressImages();
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void postQuestion(final List<String> images) {
        // The image list is captured as final so the task posts the same list that was passed in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AskNextStepActivity_.super.postQuestion(images);
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AskNextStepActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AskNextStepActivity_.class);
        }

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

        /**
         * Each with* method stores its value under the key that injectExtras_ reads: "content",
         * "imagePath", "currentRemainPoints" or "currentRemainFreeNum".
         */
        public AskNextStepActivity_.IntentBuilder_ withContent(String content) {
            return super.extra("content", content);
        }

        public AskNextStepActivity_.IntentBuilder_ withImagePaths(ArrayList<String> imagePaths) {
            return super.extra("imagePath", imagePaths);
        }

        public AskNextStepActivity_.IntentBuilder_ withRemainPoints(int remainPoints) {
            return super.extra("currentRemainPoints", remainPoints);
        }

        public AskNextStepActivity_.IntentBuilder_ withRemainFreeNum(int remainFreeNum) {
            return super.extra("currentRemainFreeNum", remainFreeNum);
        }


        /**
         * Alias for withContent.
         */
        public AskNextStepActivity_.IntentBuilder_ content(String content) {
            return withContent(content);
        }

        /**
         * Alias for withImagePaths; the list is read as local file paths and compressed before
         * upload.
         */
        public AskNextStepActivity_.IntentBuilder_ imageUrls(ArrayList<String> imageUrls) {
            return withImagePaths(imageUrls);
        }

        /**
         * freeTimes sets the remaining free count, not the points.
         */
        public AskNextStepActivity_.IntentBuilder_ freeTimes(int freeTimes) {
            return withRemainFreeNum(freeTimes);
        }

        /**
         * userPoints sets the remaining points that selectClinic passes on as "currentPoint".
         */
        public AskNextStepActivity_.IntentBuilder_ userPoints(int userPoints) {
            return withRemainPoints(userPoints);
        }
    }

}
