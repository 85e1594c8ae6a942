/*
 * Fetches group data from server endpoints and turns it into flat lists of rows and dividers for a
 * RecyclerView. Each request points the shared userMethod at a URL read from SystemSettingManager,
 * sends the call for the current user and passes the result and callback to notifyResponse. The
 * category request also caches its data so getXXZListByCategory can serve it later.
 * loadFirstPageData chains two requests, and getGroupInfoData and getUIData build the display
 * lists.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.EmptyBean;
import com.prinomex.bean.GroupCategoryList;
import com.prinomex.bean.GroupDetail;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.GroupOfList;
import com.prinomex.bean.JoinGroupRequest;
import com.prinomex.bean.JoinedGroup;
import com.prinomex.bean.NextPageGroupItem;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.Response;
import com.prinomex.bean.XYQLastReadPosition;
import com.prinomex.bean.XYQListData;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 小小圈信息
 */
@EBean
public class XXZManager extends BaseBusinessManager {

    @RootContext
    Activity activity;
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Set only by a getXXZCategories response that has data; stays null until then, and an empty
     * response keeps the previous value.
     */
    private GroupCategoryList categoryList;

    /**
     * Runs once fields are injected, attaching restErrorHandler to userMethod.
     */
    @AfterInject
    void initErrorHandler() {
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    /**
     * Returns null when categories have not loaded or position is past the end of the list.
     */
    public ArrayList<GroupItem> getXXZListByCategory(int position){
        if(categoryList!=null&&categoryList.Group_list!=null&&categoryList.Group_list.size()>position){
            return categoryList.Group_list.get(position).Groups;
        }
       return null;
    }

    /**
     * Every request method changes the root URL of the one shared userMethod; the instance lock
     * keeps another request from switching it between setRootUrl and the call.
     */
    @Background
    public synchronized void getXXZCategories(IDataCallBack<GroupCategoryList> back){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_group_list"));
        Response<GroupCategoryList> response= userMethod.getGroupData(UserUtil.getCurrentUserID());
        if(response!=null&&response.Data!=null){
            categoryList = response.Data;
        }
        notifyResponse(back, response);
    }

    @Background
    public synchronized void getNextPageGroup(IDataCallBack<NextPageGroupItem> back, long categoryId,int groupId){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_group_list_after"));
        notifyResponse(back, userMethod.getNextPageGroupData(UserUtil.getCurrentUserID(),categoryId,groupId));
    }


    @Background
    public synchronized void getMyJoinedGroup(IDataCallBack<JoinedGroup> back){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_follow_group"));
        notifyResponse(back, userMethod.getFollowGroup(UserUtil.getCurrentUserID()));
    }

    //小小圈详细信息
    @Background
    public synchronized void getGroupDetail(IDataCallBack<GroupDetail> back, long groupId){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_group_detail"));
        notifyResponse(back, userMethod.getGroupDetail(UserUtil.getCurrentUserID(),groupId));
    }

    @Background
    public synchronized void getXXZOfListData(IDataCallBack<GroupOfList> back, long groupId,boolean isFirstPage){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_group_of_list"));
        // The first page is requested with the flag "X", later pages with an empty string.
        notifyResponse(back, userMethod.getXXZOfListData(UserUtil.getCurrentUserID(), groupId, isFirstPage ? "X" : ""));
    }

    @Background
    public synchronized void getXXZHistoryOfListData(IDataCallBack<GroupOfList> back, long groupId,long taskId){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_group_of_pre_list"));
        notifyResponse(back, userMethod.getXXZHistoryOfListData(UserUtil.getCurrentUserID(),groupId,taskId));
    }

    @Background
    public synchronized void postJoinGroup(IDataCallBack<Map<String,Object>>back,long groupId,boolean isJoin){
        JoinGroupRequest joinGroupRequest = new JoinGroupRequest(groupId, isJoin);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_join_group"));
        notifyResponse(back,userMethod.postJoinGroup(joinGroupRequest));
    }
    /**
     * 获得小小圈列表第一页数据，分别请求两个接口，组合在一起
     * @param back
     */
    public void loadFirstPageData(final IDataCallBack<GroupOfList> back,final long groupId,final boolean isAdmin){
        // Requests the first page, then its history from the id given by
        // GroupOfList.getLastGroupOfId, and merges the history into the first page before a single
        // onSuccess. An error at either step reaches back.onError, and a null first page is
        // reported with code 999.
        getXXZOfListData(new IDataCallBack<GroupOfList>() {
            @Override
            public void onError(int code, String message) {
                back.onError(code,message);
            }

            @Override
            public void onSuccess(final GroupOfList groupOfList) {
                // The history request starts only inside this success callback, so the two
                // requests always run in order.
                if(groupOfList!=null) {
                    getXXZHistoryOfListData(new IDataCallBack<GroupOfList>() {
                        @Override
                        public void onSuccess(GroupOfList data) {
                            groupOfList.mergeOfList(data);
                            back.onSuccess(groupOfList);
                        }

                        @Override
                        public void onError(int code, String message) {
                            back.onError(code, message);
                        }
                    }, groupId, GroupOfList.getLastGroupOfId(groupOfList));
                }else{
                    back.onError(999,"数据错误，请稍后再试");
                }
            }
        },groupId,true);
    }

    /**
     * 获得小小圈主页 信息类 界面内容
     * @return 小小圈信息类数据
     */
    public List<Object> getGroupInfoData(ArrayList<GroupItem> itemList,boolean isShowHint,boolean needDivider){
        // Example: three items with needDivider true give [divider, item0, divider, item1,
        // divider, item2]; no divider follows the last item.
        List<Object> infoUIData = new ArrayList<>();

        if(itemList!=null&&!itemList.isEmpty()) {
            if(needDivider){
                infoUIData.add(createDivider(1));
            }
            int length = itemList.size();
            for (int i = 0; i < length; i++) {
                infoUIData.add(itemList.get(i));
                if (i != length - 1) {
                    infoUIData.add(createDivider(1));
                }
            }
        }
        // The hint row appears only when nothing else was added and isShowHint is true.
        if(infoUIData.isEmpty()&&isShowHint) {
            infoUIData.add(new EmptyBean("当前分类还没有小组哦，快来新建一个吧！"));
        }
        return infoUIData;
    }
    /**
     * Builds a view-type 2 row carrying a divider of the given height in a fixed grey color.
     */
    RecyclerViewType createDivider(int height){
        DividerAttr dividerAttr = new DividerAttr();
        dividerAttr.color = Color.parseColor("#d7d9de");
        dividerAttr.height = height;
        return new RecyclerViewType(2).setDividerAttr(dividerAttr);
    }
    /**
     * 获得小小圈列表 即 X A R 问题 回复 信件等 界面内容数据
     * @param groupOfList  小小圈小组类列表数据
     * @param withTopDivider 分割线
     * @return 小小圈列表数据
     */
    public List<Object> getUIData(GroupOfList groupOfList,boolean withTopDivider){
        List<Object> listUIData = new ArrayList<>();

        // groupOfList and its Of_list must be non-null; neither is checked here.
        ArrayList<XYQListData> arrayList = groupOfList.Of_list;

        // The group header comes first, then, when Top exists, a height-15 divider, the Top row
        // and a divider; otherwise just a divider after the header.
        if(groupOfList.needShowTop){
            listUIData.add(groupOfList.groupItem);
            if(groupOfList.Top!=null) {
                listUIData.add(createDivider(15));
                listUIData.add(groupOfList.Top);
                listUIData.add(createDividerType());
            }else{
                listUIData.add(createDividerType());
            }
        }
        if(withTopDivider){
            listUIData.add(createDividerType());
        }
        // Marks that the row just added is a last-read marker, which suppresses the divider after
        // it.
        boolean isLastNoTop = false;
        int length = arrayList.size();
        for(int i=0;i<length;){
            XYQListData listData = arrayList.get(i);
            // Types found in the comma list are shown; any other non-empty Type adds no row but
            // still gets a divider after it.
            if(!TextUtils.isEmpty(listData.Type)&&"F,N,W,R,V,S,A".contains(listData.Type)){
                listUIData.add(listData);
                isLastNoTop = false;
            }else if(TextUtils.isEmpty(listData.Type)&&i+1<length){//断点类型数据，Type为空
                if((listUIData.size()>0)&&(listUIData.get(listUIData.size()-1) instanceof RecyclerViewType)){
                    listUIData.remove(listUIData.size()-1);
                }
                listUIData.add(new XYQLastReadPosition());
                isLastNoTop = true;
            }else{
                isLastNoTop = false;
            }

            // Incrementing here both advances the loop and detects the last entry, which gets no
            // trailing divider. Example: Types F, empty, N give [F row, last-read marker, N row].
            if(++i!=length&&!isLastNoTop) {
                listUIData.add(createDividerType());
            }

        }

        return listUIData;
    }

    @Override
    Activity getActivity() {
        return activity;
    }

}
