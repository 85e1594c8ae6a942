/*
 * Base fragment that takes the application instance when constructed and a logger named after the
 * class when attached. Once the activity is created, it sets the default EventBus and the hosting
 * BaseActivity, then calls initData. releaseViews runs before the view is destroyed.
 */
package com.prinomex.old.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.util.Logger;

public class BaseFragment extends Fragment {
    public de.greenrobot.event.EventBus eventBus;
    protected Logger logger;
    protected CCXApplication app;
    public BaseActivity activity;
    
    public BaseFragment() {
        app = CCXApplication.getInstance();
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        eventBus = de.greenrobot.event.EventBus.getDefault();
		// The cast fails if the host activity does not extend BaseActivity.
		activity = (BaseActivity) getActivity();
		// Runs before super.onActivityCreated, with eventBus and activity already set.
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	protected void initData() {
        
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logger = Logger.getLogger(getClass().getName());
        
    }
    
    public void onEventReceived(Object... event) {
        
    }
    
    public void onStickyEvent(Object... event) {
        
    }
    
    protected void releaseViews() {
        
    }
    
    @Override
    public void onDestroyView() {
        releaseViews();
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
