/*
 * Base fragment: onAttach names a logger after the fragment's full class name. onActivityCreated
 * fetches the default EventBus, keeps the host as a BaseActivity and runs the initFragment hook
 * before the superclass call. onDestroyView runs releaseViews before the view is torn down.
 */
package com.prinomex.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinomex.CCXApplication;
import com.prinomex.util.MyLogger;

import de.greenrobot.event.EventBus;

/**
 * 功能：基类 Fragment
 */
public class BaseFragment extends Fragment {

    //定义一个内部属性log，用于输出log信息
    protected MyLogger logger;

    protected EventBus eventBus;                                            //事件发送和接受对象
    protected BaseActivity activity;
    /**
     * Taken from CCXApplication.getInstance() when the fragment is constructed.
     */
    protected CCXApplication app = CCXApplication.getInstance();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //获取事件总线
        this.eventBus = EventBus.getDefault();
        // The host must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) getActivity();

        //初始化Fragment的内容。
        initFragment();

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * 初始化Fragment，请子类覆盖
     */
    protected void initFragment(){

    }

    /**
     * Empty handler; subclasses override it.
     */
    public void handleEvent(Object... objs){
    }

    /**
     * 绑定到activity中回调
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //以Fragment Name定义logger
        logger = MyLogger.getLogger(this.getClass().getName());
    }

    /**
     * 释放当前View的资源，请子类覆盖
     */
    protected void releaseViews(){

    }

    /**
     * view被销毁回调
     */
    @Override
    public void onDestroyView() {
        releaseViews();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Empty handler; subclasses override it.
     */
    public void handleEventArgs(Object... eventArgs){ }
}
