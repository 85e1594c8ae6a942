/*
 * Supplies a random splash tip from a cached list and refreshes that list from the server in the
 * background. updateTip stores the response's tips under SPLASH_TIPS and getTip reads them.
 * clearTipsCache overwrites the entry with an empty string, which getTip treats as no list.
 */
package com.prinomex.manager;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.Response;
import com.prinomex.bean.Tips;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class TipsManager  {
	
	@Bean
	CCXRestErrorHandler restErrorHandler;
	
	/**
	 * Rest method
	 */
	@RestService
	UserMethod userRestService;
	
	public String getTip(){
		// Default returned when the cache entry is missing or holds a string.
		String tip = "健康助手";
		Object dataFromCache = CacheUtil.getDataFromCache(CCXApplication.getInstance(), "SPLASH_TIPS");
		if (dataFromCache != null && !(dataFromCache instanceof String)) {
			@SuppressWarnings("unchecked")
			ArrayList<LinkedHashMap<String, String>> tipsList = (ArrayList<LinkedHashMap<String, String>>) dataFromCache;
			int size = tipsList.size();
			// updateTip caches only non-empty lists; an empty list here would make nextInt throw.
			int index = new Random().nextInt(size);
			tip = tipsList.get(index).get("Tip");
		}
		return tip;
	}
	
	/**
	 * Needs a signed-in user and a configured URL. The server address comes from the
	 * Get_prinomex_tips setting.
	 */
	@Background
	public void updateTip(){
		String url = SystemSettingManager.getUrlByKey("Get_prinomex_tips");
		if(UserUtil.getCurrentUser() == null || TextUtils.isEmpty(url)){
			return;
		}
		userRestService.setRestErrorHandler(restErrorHandler);
		// Flags this call as a background request on the error handler before it is made.
		restErrorHandler.isBackGroundRequest = true;
		userRestService.setRootUrl(url);
		Response<Tips> tipsResponse = userRestService.getSplashTips(UserUtil.getCurrentUserID(), CCXUtil.getVersionCode(CCXApplication.getInstance()));
		// A failed or empty response leaves the previously cached tips in place.
		if(tipsResponse != null && tipsResponse.getData() != null && tipsResponse.getData().Tips != null && !tipsResponse.getData().Tips.isEmpty()){
			CacheUtil.saveDataToCache(CCXApplication.getInstance(), "SPLASH_TIPS", tipsResponse.getData().Tips);
		}
	}
	
	public static void clearTipsCache(){
		CacheUtil.saveDataToCache(CCXApplication.getInstance(), "SPLASH_TIPS", "");
	}

}
