/*
 * Screen that lists alarms either for the user or for a target user passed as the "targetId"
 * extra, where 0 means the user's own. loadAlarms fetches from the server and saves into
 * AlarmStore. refreshList then reads AlarmStore into the adapter and, when there are alarms, loads
 * a footer notice. loadAlarms, deleteAlarm and loadNotice are marked to run in the background and
 * the result handlers on the UI thread. userMethod and errorHandler must be set before
 * resetConfiguration runs.
 */
package com.prinomex.old.alarm;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.AlarmStore;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

public class AlarmActivity extends BaseActivity {
    ListView listView;
	
    TextView emptyView;
    
    AlarmListAdapter adapter;
    
    UserMethod userMethod;
    
    CCXRestErrorHandler errorHandler;
    private TextView footerView;
    
    private void initEmptyView() {
    	emptyView = (TextView) findViewById(android.R.id.empty);
		
    	if (UserUtil.isSelf()) {
    		emptyView.setText(R.string.no_set_alarms_self);
			emptyView.setTextSize(30);
		} else {
			emptyView.setText(R.string.no_set_alarms_for_target);
		}
	}
    
    @Override
    protected void resetConfiguration() {
    	initActionBar("闹铃", true, "添加", null);
    	// 0 means the user's own alarms.
    	targetId = getIntent().getLongExtra("targetId", 0);
		 
        listView = (ListView) findViewById(android.R.id.list);
        
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.notice_footer, null);
        if(UserUtil.isSelf()) {
        	footerView.setTextSize(targetFontSize);
        }
        listView.addFooterView(footerView);

        initEmptyView();
        
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(new AlarmLongClickListener(this));
        
        adapter = new AlarmListAdapter(this);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AlarmClickListener(this));
        
    	// Cancelled again in onLoadResult.
    	progressBar.show();
        loadAlarms();
    }
    
    protected void loadAlarms() {
    	userMethod.setRestErrorHandler(errorHandler);
    	// Example: own id 5 and targetId 9 give fid 9 and tid 5; viewing own alarms gives fid 5
    	// and tid 0. AlarmStore saves under fid, the same key refreshList reads.
    	long fid = targetId == 0 ? UserUtil.getUserId() : targetId;
    	long tid = targetId == 0 ? 0 : UserUtil.getUserId();
    	userMethod.setRootUrl(UrlManager.getUrl("Get_alarm"));
    	Response<List<PostAlarm>> response = userMethod.getAlarms(fid, tid);
    	
    	// A null response still reaches onLoadResult, which shows the unknown-error toast there.
    	// Only Code 0 counts as success and is saved.
    	if (response == null) {
    		onLoadResult(response);
		} else {
			if (response.Code == 0) {
	    		AlarmStore.saveAlarms(response.Data, fid);
			}
			onLoadResult(response);
		}
    }
    
    protected void deleteAlarm(Alarm alarm) {
    	userMethod.setRestErrorHandler(errorHandler);
    	userMethod.setRootUrl(UrlManager.getUrl("Delete_alarm"));
    	Response<String> response = userMethod.deleteAlarms(alarm.getAlarm_id(), UserUtil.getUserId());
    	onDeleteResult(response, alarm);
    }
    
    @UiThread
    protected void onDeleteResult(Response<String> response, Alarm alarm) {
    	progressBar.cancel();
    	// The local copy is removed only after the server confirms; a nonzero code is only logged.
    	if (response != null && response.Code == 0) {
    		AlarmStore.deleteAlarm(alarm);
    		refreshList();
		} else if (response == null) {
			ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
		} else {
			AppLogger.log(response.Code + "");
		}
    }
    
    @UiThread
    protected void onLoadResult(Response<List<PostAlarm>> response) {
    	progressBar.cancel();
    	if (response != null && response.Code == 0) {
    		refreshList();
		} else if (response == null) {
			ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
		} else {
			AppLogger.log(response.Code + "");
		}
    }
    
    @Background
    void loadNotice() {
    	boolean isSelf = UserUtil.isSelf();
    	String key = isSelf ? "Alarm_t" : "Alarm_f";
    	long userId = isSelf ? UserUtil.getUserId() : targetId;
    	String noticeKey = userId + key;
    	String config = CommonUtils.getConfig(noticeKey, this);
    	
		if (TextUtils.isEmpty(config)) {
			userMethod.setRootUrl(UrlManager.getUrl("Get_user_notice"));
			Response<Map<String, String>> response = userMethod.getNotice(userId, key);
			
			if (response != null && response.Data != null && response.Data.size() > 0 && !TextUtils.isEmpty(response.Data.get("Notice"))) {
				config = response.Data.get("Notice");
				
				CommonUtils.saveConfig(this, noticeKey, config);
			}
		}
		
		showNotice(config);
    }
    
    @UiThread
    void showNotice(String config) {
		// Dismisses the progress bar that refreshList shows before loadNotice.
		progressBar.dismiss();
		
		footerView.setText(config);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}
	
	public void refreshList() {
        // Reads with the same id that loadAlarms used as fid. An empty list clears the footer
        // without any network call.
        List<Alarm> alarms = AlarmStore.getAlarms(
        		targetId != 0 ? targetId : UserUtil.getUserId());
        adapter.setAlarms(alarms);
        
        if (alarms != null && alarms.size() > 0) {
        	progressBar.show();
			loadNotice();
		} else {
			footerView.setText("");
		}
        
		runOnUiThread(new AlarmListUpdater(this, alarms));
	}
	
	/**
	 * The action bar's right button, labelled "添加", opens the preferences screen.
	 */
	public void clickRight(View view) {
		openPreferences();
	}
}
