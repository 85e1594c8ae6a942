package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

/*
	直接返回一个NewsReplyAdapter对象，使用方法和Adapter没有差别，
	构造器会自动调用initAdapter()
*/
@SuppressLint("InflateParams")
public final class NewsReplyAdapter extends NewsReplyListAdapter {
	
	private Context rootContext;

	private NewsReplyAdapter(Context context){
		rootContext = context;
		initAdapter();
	}
	
	public static NewsReplyAdapter newInstance(Context context){
		return new NewsReplyAdapter(context);
	}
	
	// 手动设置上下文并加载资源
	void initAdapter(){
		context = rootContext;
		loadResources();
	}
	
}
