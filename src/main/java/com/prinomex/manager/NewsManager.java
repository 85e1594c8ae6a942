/*
 * Serves a news feed from a local greenDAO table and keeps it in step with the server. getList and
 * hasMore read pages through buildNewsQuery, which maps a channel and type pair to tag and type
 * filters, while queryTopNews finds pinned rows (TOP set to "X") that go ahead of page 0.
 * requestNews fetches a list on a background thread, and saveNewsList stamps each item with a tag
 * and an ordering time before writing it; the result then reaches the bound activity and a toast.
 * requestAction posts user actions, and requestFavour pulls favour and comment counts, which
 * updateStatisticCount merges into stored rows. Each remote call sets the shared userMethod's root
 * URL and the error handler's isBackGroundRequest flag inside a block synchronized on userMethod,
 * so two calls on one instance don't interleave their URL, flag and request.
 */
package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.bean.NewsAction;
import com.prinomex.bean.NewsActions;
import com.prinomex.bean.NewsStatistic;
import com.prinomex.bean.Response;
import com.prinomex.dao.News;
import com.prinomex.dao.NewsDao;
import com.prinomex.event.CCXEvent;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.NewsActivity;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Not a singleton: NewsManager_.getInstance_ builds a fresh instance on each call, so the bound
 * activity and the userMethod belong to that instance only.
 */
@EBean
public class NewsManager {
    @RootContext
    Context context;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Set through setActivity. requestNews reads it with no null check, so it must be bound before
     * any request, while showNoMoreTip returns early when it is null.
     */
    NewsActivity activity;

    /**
     * Runs once injection is done, so REST failures on userMethod reach restErrorHandler, whose
     * isBackGroundRequest flag each request sets just before its call.
     */
    @AfterInject
    void configureRestErrorHandler() {
        this.userMethod.setRestErrorHandler(this.restErrorHandler);
    }

    /**
     * Looked up from the application's DAO session on each call rather than kept in a field.
     */
    private NewsDao getNewsDao(){
        return CCXApplication.getInstance().getDaoSession().getNewsDao();
    }

    public void setActivity(NewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Page 0 is the pinned rows followed by the 20 newest non-pinned rows, and each later page is
     * 20 non-pinned rows. Every buildNewsQuery branch requires Top == "", so pinned rows never
     * appear twice. Example: page 2 reads offset 40, which is rows 41 to 60 in Insert_time order.
     */
    public List<News> getList(final int page, String channel, int type) {
        List<News> list = new ArrayList();
        List<News> hisTop = null; //获取历史置顶
        // Pinned rows are queried on every page but added only on page 0.
        hisTop = queryTopNews(channel, type);
        if (page==0&&hisTop != null && !hisTop.isEmpty()) {
            for(News news : hisTop) {
                list.add(news);
            }
        }
        // Newest first: saveNewsList gives earlier items of one fetched list larger Insert_time
        // values, so server order holds within a fetch, and a later fetch sorts above an earlier
        // one.
        List<News> queryResult = buildNewsQuery(channel, type).orderDesc(NewsDao.Properties.Insert_time)
                .offset(page*20)
                .limit(20)
                .list();
        if( queryResult != null && !queryResult.isEmpty() ){
            for(News news : queryResult) {
                list.add(news);
            }
        }

        if (!list.isEmpty()) {
            long max = 0;
            long min = 0;
            for (News news : list) {
                long nid = news.getNews_id();
                if (nid > max) {
                    max = nid;
                }
                if (min > nid) {
                    min = nid;
                }
            }
        }
        return list;
    }

    /**
     * Matches rows with TOP equal to "X" for this type. For type 1, an empty channel or "微信"
     * becomes "", and a null channel becomes "" for any type; an empty channel drops the CHANNEL
     * condition, so every pinned row of the type matches.
     */
    private List<News> queryTopNews(String channel,int type) {
        if(type==1 && (TextUtils.isEmpty(channel)|| channel.equals("微信") ))
            channel = "";
        if(channel==null)
            channel = "";

        if(TextUtils.isEmpty(channel)) {
            return getNewsDao().queryRawCreate(
                    "where TOP=? and TYPE=?", "X",type)//TOP is set X
                    .list();
        }
        return getNewsDao().queryRawCreate(
                "where TOP=? and CHANNEL=? and TYPE=?", "X", channel, type)//TOP is set X
                .list();
    }
    /**
     * Builds the filter for non-pinned, visible rows (Top == "" and NotVisible null). Branches are
     * tried in order: type 0 with no channel needs Tag 1; type 2 or 3 match on type alone,
     * whatever the channel; type 1 with no channel or "微信" needs Tag 2, and "音乐" needs Tag 3; "视频"
     * and "健康养生" also take type 2 and type 3 rows; any other pair filters on the exact channel.
     */
    private QueryBuilder<News> buildNewsQuery(String channel, int type) {
        QueryBuilder<News> qb = null;
        if(TextUtils.isEmpty(channel) && type==0) {
            qb = getNewsDao().queryBuilder()
                    .where( NewsDao.Properties.Top.eq(""),
                            NewsDao.Properties.NotVisible.isNull(),
                            NewsDao.Properties.Type.eq(type),
                            NewsDao.Properties.Tag.eq(1));
        }
        else if(type==2 || type==3){
            qb = getNewsDao().queryBuilder()
                    .where( NewsDao.Properties.Top.eq(""),
                            NewsDao.Properties.NotVisible.isNull(),
                            NewsDao.Properties.Type.eq(type));
        }
        else if ((TextUtils.isEmpty(channel) || "微信".equals(channel)) && type==1) {
            qb = getNewsDao().queryBuilder()
                    .where( NewsDao.Properties.Top.eq(""),
                            NewsDao.Properties.NotVisible.isNull(),
                            NewsDao.Properties.Type.eq(type),
                            NewsDao.Properties.Tag.eq(2));
        }
        else if (type==1 && "音乐".equals(channel)) {
            qb = getNewsDao().queryBuilder()
                    .where( NewsDao.Properties.Top.eq(""),
                            NewsDao.Properties.NotVisible.isNull(),
                            NewsDao.Properties.Type.eq(type),
                            NewsDao.Properties.Tag.eq(3));
        }
        else if (type==1 && "视频".equals(channel)) {
            QueryBuilder<News> query = getNewsDao().queryBuilder();

            WhereCondition source = query.and(NewsDao.Properties.Tag.eq(4),NewsDao.Properties.Type.eq(type));
            // greenDAO's where returns the same builder, so cur and query are one object. The next
            // line adds a third condition, giving Top == "" AND NotVisible IS NULL AND ((Tag = 4
            // AND Type = 1) OR Type = 2).
            QueryBuilder<News> cur = query.where( NewsDao.Properties.Top.eq(""),
                    NewsDao.Properties.NotVisible.isNull());

            qb = query.where(cur.or(source, NewsDao.Properties.Type.eq(2)));
        }
        else if (type==1 && "健康养生".equals(channel)) {
            // Same shape as the "视频" branch, using Tag 5 and type 3 rows.
            QueryBuilder<News> query = getNewsDao().queryBuilder();

            WhereCondition source = query.and(NewsDao.Properties.Tag.eq(5),NewsDao.Properties.Type.eq(type));
            QueryBuilder<News> cur = query.where( NewsDao.Properties.Top.eq(""),
                    NewsDao.Properties.NotVisible.isNull());

            qb = query.where(cur.or(source, NewsDao.Properties.Type.eq(3)));
        }
        else {
            qb = getNewsDao().queryBuilder()
                    .where(NewsDao.Properties.Top.eq(""),
                            NewsDao.Properties.Channel.eq(channel),
                            NewsDao.Properties.NotVisible.isNull(),
                            NewsDao.Properties.Type.eq(type)
                    );
        }
        return qb;
    }

    /**
     * Loads every matching non-pinned row and reports more when the count exceeds size. Example:
     * 45 matches with size 40 gives true, and with size 45 gives false.
     */
    public boolean hasMore(int size, String channel, int type) {
        List<News> matchList = buildNewsQuery(channel, type).list();
        if (matchList == null) {
            return false;
        } else {
            return matchList.size() > size;
        }
    }

    /**
     * Writes a fetched list and returns how many of its pinned items were already read locally;
     * requestNews subtracts that from its new-item count. An exception is printed and swallowed,
     * and the count reached so far is returned.
     */
    private int saveNewsList(List<News> newsList, String channel, int type) {
        int topSize = 0;
        try {
            if (newsList != null && !newsList.isEmpty()) {
                int listSize = newsList.size();
                News news;
                // Old pins for this channel and type are cleared first, so once the list is
                // written only items pinned in this response remain pinned.
                clearTopFlags(channel,type);

                long counter = 1L;
                // Walks from last to first, so the first item gets the largest counter. Example:
                // with three items at time T ms, item 2 gets T*100+1, item 1 gets T*100+2 and item
                // 0 gets T*100+3, so getList's descending order shows item 0 first.
                for (int i = listSize - 1; i >= 0; i--) {
                    news = newsList.get(i);
                    news.setType(type);
                    // A tag is set only for the pairs that buildNewsQuery filters by tag. Type 2
                    // and 3 items keep the tag they arrived with, because their queries ignore
                    // tag.
                    if(type==1 && "音乐".equals(channel))
                        news.setTag(3);
                    else if(type==1 && "微信".equals(channel))
                        news.setTag(2);
                    else if(type==0 && TextUtils.isEmpty(channel))
                        news.setTag(1);
                    else if(type==1 && "视频".equals(channel))
                        news.setTag(4);
                    else if(type==1 && "健康养生".equals(channel))
                        news.setTag(5);
                    news.setInsert_time(System.currentTimeMillis() * 100 + counter);//值为当前时间乘以100再加上循环的次数
                    // Loads the stored row with the same news_id so that its FunctionName is
                    // carried over; the replace below would otherwise overwrite it.
                    News oldNews = getNewsDao().load(news.getNews_id());
                    if (oldNews != null) {
                        news.setFunctionName(oldNews.getFunctionName());
                    }

                    // A pinned item that was already read keeps its read flag and is counted, so
                    // it isn't reported as new.
                    if(!TextUtils.isEmpty(news.getTop()) && oldNews!=null && oldNews.getIsRead()!=null && oldNews.getIsRead())
                    {
                        news.setIsRead(true);
                        topSize++;//已读的置顶新闻数
                    }
                    counter++;
                }
            }
            // insertOrReplace uses the same key that load uses, so items fetched again overwrite
            // their stored rows, all in one transaction.
            getNewsDao().insertOrReplaceInTx(newsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topSize;
    }

    /**
     * Unpins every pinned row for the channel and type by setting Top to "" and writes them back
     * in one transaction. Nothing is written when no row is pinned.
     */
    private void clearTopFlags(String channel,int type) {
        List<News> topNews = queryTopNews(channel,type);
        if (topNews == null || topNews.isEmpty()) {
            return;
        }
        for (News news : topNews) {
            news.setTop("");
            news.setType(type);
        }
        getNewsDao().updateInTx(topNews);
    }

    /**
     * Merges server counts into local rows whose news_id lies from after to mostRecent + 1, both
     * ends included. Each stat is matched by news_id and removed from stList once used, so the
     * caller's list shrinks. When either list is empty it returns without writing or posting;
     * otherwise all loaded rows are updated and the update event is posted.
     */
    public void updateStatisticCount(List<NewsStatistic> stList, long after, long mostRecent, int type) {
        List<News> news = getNewsDao().queryBuilder()
                .where(NewsDao.Properties.News_id.between(after, mostRecent + 1))
                .orderAsc(NewsDao.Properties.News_id).list();//检查本地
        if (news == null || news.isEmpty() || stList==null || stList.isEmpty()) {
            return;
        }

        for (News ws : news) {
            for (int i = 0; i < stList.size(); i++) {
                NewsStatistic st = stList.get(i);

                if (st.News_id == ws.getNews_id()) {
                    ws.setFavour(st.Favour);
                    ws.setComment(st.Comment);
                    ws.setUser_favour(st.User_favour);

                    stList.remove(i);//移除已处理的统计
                    break;
                }
            }
        }

        getNewsDao().updateInTx(news);
        EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEWS_FAVOUR_AND_COMMENT_UPDATE_SUCCESS);
    }

    /**
     * Runs on a background thread through NewsManager_. Type 2 and 3 always request "视频" and
     * "健康养生", and type 1 with no channel requests "微信". saveNewsList and clearTopFlags see this
     * remapped channel too.
     */
    @Background
    public void requestNews(String channel, int type, boolean refresh) {
        if(type==1 && TextUtils.isEmpty(channel))
            channel = "微信";
        else if(type==3)
            channel = "健康养生";
        else if(type==2)
            channel = "视频";

        Response ret;
        // The root URL and the handler flag are shared with requestAction and requestFavour, so
        // they are set and the call is made under one lock. This request sets the flag to false,
        // while the other two set it to true.
        synchronized (userMethod) {
            restErrorHandler.isBackGroundRequest = false;
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_news_list"));
            // The last argument is "" on refresh and "X" otherwise.
            ret = userMethod.getNews(UserUtil.getCurrentUserID(), channel, refresh ? "" : "X" );
        }

        int count = 0;
        // Only a code 0 response with a non-empty News_list is saved. Code 0 without items, or
        // code 999, shows the no-more tip; any other outcome shows nothing.
        if (ret != null && ret.Code == 0 && ret.getData() != null && ((Map) ret.getData()).get("News_list") != null && !((List)((Map) ret.getData()).get("News_list")).isEmpty() ) {
            List<News> news = (List)((Map) ret.getData()).get("News_list");
            int topSize = saveNewsList(news, channel, type);
            String msg = this.context.getString(type == 0 ? R.string.tips_update_news_size : R.string.tips_update_size);
            count = news.size();
            // Already-read pinned items are left out of the count. Example: 12 items including 2
            // read pins gives 10, and "size" in the message becomes "10". If every item is a read
            // pin, the no-more tip shows instead.
            count = count - topSize;
            if(count==0){
                showNoMoreTip(type,channel);
            }else
                showToast(msg.replace("size", count + ""));
        }
        else if (ret != null && (ret.Code == 0 || ret.Code == 999))
            showNoMoreTip(type, channel);

        // Reached on every path, including failures, and count stays 0 unless items were saved.
        if (!activity.destroyed) {
            activity.showNewsList(count);
        }
    }

    /**
     * Picks the message by type: tips_no_more_news for type 3, tips_no_more_type_wechat for type
     * 1, and tips_no_more_type_news otherwise. "当前频道" is stripped for "微信" under type 1 and for
     * "推荐" under type 0. The text is shown as a toast and set as the activity's empty text.
     */
    @UiThread
    void showNoMoreTip(int type, String channel) {
        // Runs later on the main thread, and the activity may have closed since the request; the
        // method returns in that case.
        if(activity ==null || activity.isActivityIsDestroyed())
            return;
        String noTip = context.getString(R.string.tips_no_more_type_news);
        if(type==3)
            noTip = context.getString(R.string.tips_no_more_news) ;
        else if(type==1) {
            noTip = context.getString(R.string.tips_no_more_type_wechat);
            if("微信".equals(channel))
                noTip = noTip.replace("当前频道","");
        }
        else if(type==0 && "推荐".equals(channel)) {
            noTip = noTip.replace("当前频道","");
        }

        ToastMaster.makeText(context, noTip, Toast.LENGTH_SHORT, ToastMaster.TYPE_TIP);
        activity.setEmptyText(noTip);
    }

    @UiThread
    void showToast(String msg) {
        ToastMaster.makeText(this.context, msg, Toast.LENGTH_SHORT, ToastMaster.TYPE_TIP);
    }

    /**
     * Sends one request holding one or two actions for newsId. "S" carries the channel when one is
     * given, "F" is added when favour is true, and "R" is sent only when neither applies. Example:
     * favour with channel "x" sends S then F, while no favour and no channel sends just R. The
     * response is not read.
     */
    @Background
    public void requestAction(long newsId, boolean favour, String channel) {
        NewsActions news = new NewsActions();
        news.ID = UserUtil.getCurrentUserID();
        news.Actions = new ArrayList();

        boolean isShared = !TextUtils.isEmpty(channel);
        if (isShared) {
            NewsAction action = new NewsAction();
            action.Action = "S";
            action.News_id = newsId;
            action.Channel = channel;
            news.Actions.add(action);
        }

        if (favour) {
            NewsAction action = new NewsAction();
            action.Action = "F";
            action.News_id = newsId;
            news.Actions.add(action);
        }

        if (!isShared && !favour) {
            NewsAction action = new NewsAction();
            action.Action = "R";
            action.News_id = newsId;
            news.Actions.add(action);
        }

        synchronized (userMethod) {
            this.restErrorHandler.isBackGroundRequest = true;
            this.userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_user_news_action"));
            this.userMethod.postNewsAction(news);
        }
    }

    /**
     * Fetches stats and merges them only on code 0, using the data as a list of NewsStatistic.
     * getNewsStatistic takes mostRecent before after, while updateStatisticCount takes after
     * first.
     */
    @Background
    public void requestFavour(long mostRecent, long after, int type) {
        Response ret = null;
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_news_statistic"));
            this.restErrorHandler.isBackGroundRequest = true;

            ret = userMethod.getNewsStatistic(UserUtil.getCurrentUserID(), mostRecent, after);
        }
        if (ret != null && ret.Code == 0) {
            updateStatisticCount((List) ret.getData(), after, mostRecent, type);
        }
    }
}
