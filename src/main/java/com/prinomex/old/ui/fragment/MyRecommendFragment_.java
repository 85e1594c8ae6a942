/*
 * Subclass of MyRecommendFragment that injects its views. onCreate registers for view callbacks,
 * and onCreateView falls back to the my-recommenders layout. onViewCreated triggers onViewChanged,
 * which binds the list and description views and sends the share button's clicks to share().
 * onDestroyView clears the bound views, so later sticky events see a null listView and are
 * skipped.
 */
package com.prinomex.old.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.old.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyRecommendFragment_
    extends MyRecommendFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while registering, then restores the previous one so other
        // fragments keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no layout exists, so the lookups in onViewChanged return null instead
        // of throwing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the default layout is inflated without attaching it
        // to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_recommenders, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listView = null;
        descText = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = ((ListView) finder.findViewById(R.id.listview));
        descText = ((TextView) finder.findViewById(R.id.desc));
        {
            View view = finder.findViewById(R.id.share);
            // The share button is not kept in a field. It only gets a listener, and only if it is
            // present in the layout.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyRecommendFragment_.this.share();
                    }

                }
                );
            }
        }
    }

}
