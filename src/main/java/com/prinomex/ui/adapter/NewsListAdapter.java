/*
 * Creates the news adapter directly by storing the given context in the inherited context field
 * and then calling initColors.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

/*
	直接返回一个NewsListAdapter对象，使用方法和Adapter没有差别，
	构造器会自动调用initAdapter()
*/
@SuppressLint("InflateParams")
public final class NewsListAdapter extends NewsAdapter {
	
	private Context rootContext;

	private NewsListAdapter(Context context){
		rootContext = context;
		initAdapter();
	}
	
	public static NewsListAdapter newInstance(Context context){
		return new NewsListAdapter(context);
	}
	
	// 手动设置上下文并初始化资源
	void initAdapter(){
		context = rootContext;
		// initColors runs after the context is assigned, so it can reach resources.
		initColors();
	}
	
}
