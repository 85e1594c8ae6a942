/*
 * Builds the news-notice adapter without its generated subclass by setting the root context and
 * loading resources in the constructor.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

/*
	直接返回一个NewsCollectionAdapter对象，使用方法和Adapter没有差别，
	构造器会自动调用init()
*/
@SuppressLint("InflateParams")
public final class NewsCollectionAdapter extends NewsNoticeAdapter {
	
	private Context rootContext;

	private NewsCollectionAdapter(Context context){
		rootContext = context;
		// Must run before any row is drawn, because getView relies on the colors and icons that
		// loadResources reads.
		init();
	}
	
	public static NewsCollectionAdapter newInstance(Context context){
		return new NewsCollectionAdapter(context);
	}
	
	// 手动设置上下文并加载资源
	void init(){
		context = rootContext;
		loadResources();
	}
	
}
