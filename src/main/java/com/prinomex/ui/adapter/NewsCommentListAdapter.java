/*
 * Creates the comment adapter directly by copying the given context into the inherited context
 * field and then calling initResources.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

/*
	直接返回一个NewsCommentListAdapter对象，使用方法和Adapter没有差别，
	构造器会自动调用initAdapter()
*/
@SuppressLint("InflateParams")
public final class NewsCommentListAdapter extends NewsCommentAdapter {
	
	private Context rootContext;

	private NewsCommentListAdapter(Context context){
		rootContext = context;
		// The order matters: the context has to be assigned before initResources runs.
		initAdapter();
	}
	
	public static NewsCommentListAdapter newInstance(Context context){
		return new NewsCommentListAdapter(context);
	}
	
	// 手动设置上下文并初始化资源
	void initAdapter(){
		context = rootContext;
		initResources();
	}
	
}
