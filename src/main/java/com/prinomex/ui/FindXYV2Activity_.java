/*
 * Concrete subclass of FindXYV2Activity that carries out at runtime what its annotations declare.
 * onCreate registers it as the view-change listener and injects the ContactManager_ instance
 * before the base onCreate runs. Setting the layout then fires notifyViewChanged, which lands in
 * onViewChanged to look up every view field by id, attach the click listener and call afterViews.
 * The static intentBuilder returns an IntentBuilder_ for launching the screen.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.ContactManager_;
import com.prinomex.ui.custom.GridViewForScrollView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindXYV2Activity_ extends FindXYV2Activity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the base onCreate, so the registration
        // in init_ goes to this activity's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the views and then runs afterViews.
        setContentView(R.layout.activity_find_xy_2);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The view found by id is cast to whatever type the caller expects, with no check here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        contactManager = ContactManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the layout is set, so view binding and
        // afterViews run whichever overload is used.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
            View view,
            ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static FindXYV2Activity_.IntentBuilder_ intentBuilder(Context context) {
        return new FindXYV2Activity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids used: phoneEdit is R.id.phone, and genderGrid, marriageGrid and ageGrid are
        // firstGridView, secondGridView and thirdGridView; bindOptions relies on genderGrid having
        // the firstGridView id.
        phoneEdit = (EditText) hasViews.internalFindViewById(R.id.phone);
        clearButton = (ImageButton) hasViews.internalFindViewById(R.id.sure);
        userNameText = (TextView) hasViews.internalFindViewById(R.id.usname);
        seeContactButton = (Button) hasViews.internalFindViewById(R.id.see_contact);
        firstLevelText = (TextView) hasViews.internalFindViewById(R.id.firstLevelText);
        secondLevelText = (TextView) hasViews.internalFindViewById(R.id.secondLevelText);
        thirdLevelText = (TextView) hasViews.internalFindViewById(R.id.thirdLevelText);
        thirdLevelTips = (TextView) hasViews.internalFindViewById(R.id.thirdLevelTips);
        secondLevelTips = (TextView) hasViews.internalFindViewById(R.id.secondLevelTips);
        genderGrid = (GridViewForScrollView) hasViews.internalFindViewById(R.id.firstGridView);
        marriageGrid = (GridViewForScrollView) hasViews.internalFindViewById(R.id.secondGridView);
        ageGrid = (GridViewForScrollView) hasViews.internalFindViewById(R.id.thirdGridView);

        // clearButton is found by R.id.sure, and clicking it runs sure(), the search; the null
        // check skips the listener when the layout lacks that view.
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindXYV2Activity_.this.sure();
                }
            });
        }
        // Runs last, after every field is assigned, because afterViews binds the grids and needs
        // them set.
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<FindXYV2Activity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, FindXYV2Activity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is picked in order: support fragment, platform fragment, then an
            // Activity context; a context that is not an Activity can only start the screen
            // without a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // The form taking options exists only from Jelly Bean on, so older versions drop
                // lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
