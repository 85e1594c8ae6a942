/*
 * Downloads function-guide banners for the current user and stores them as News rows. Later it
 * finds the newest stored News for a function name and opens its detail screen. sync runs in the
 * background, while the two lookups only read the local database.
 */
package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.BannerNews;
import com.prinomex.bean.Response;
import com.prinomex.dao.News;
import com.prinomex.dao.NewsDao;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.NewsDetailActivity_;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class FunctionGuideManager
{

    @RestService
    UserMethod restClient;

    @Bean
    CCXRestErrorHandler errorHandler;

    public FunctionGuideManager() {
    }

    @Background
    public void sync() {
        // The handler is bound again on every sync, because the injection step only assigns the
        // two fields.
        restClient.setRestErrorHandler(errorHandler);
        String url = SystemSettingManager.getUrlByKey("Get_function_guide");
        // With no URL configured, no request is made and stored news stays unchanged.
        if (TextUtils.isEmpty(url)) return;
        restClient.setRootUrl(url);
        Response<ArrayList<BannerNews>> banner = restClient.getFunctionGuide(UserUtil.getCurrentUserID(), "TuiTT");
        // insertOrReplaceInTx writes all rows in one transaction and overwrites existing news with
        // the same key. Null or empty data leaves the table as it is.
        if (banner != null && banner.getData() != null && !banner.getData().isEmpty()) {
            List<News> newsList = BannerNews.toNewsList(banner.getData());
            CCXApplication.getInstance().getDaoSession().getNewsDao().insertOrReplaceInTx(newsList
            );
        }
    }

    public News getNewsByFunction(String functionname)
    {
        List<News> newses = CCXApplication.getInstance().getDaoSession().getNewsDao().queryBuilder()
                .where(NewsDao.Properties.FunctionName.eq(functionname))
                .orderDesc(NewsDao.Properties.Insert_time).list();
        // Rows are sorted by Insert_time in descending order, so the first is the newest. Returns
        // null when nothing matches.
        if (newses == null || newses.isEmpty()) return null;
        return newses.get(0);
    }

    public void toFunctionNews(Context context, String functionName) {
        FunctionGuideManager functionGuideManager = FunctionGuideManager_.getInstance_(context);

        News news = functionGuideManager.getNewsByFunction(functionName);
        if (news == null) return;
        NewsDetailActivity_.intent(context).newsId(news.getNews_id().longValue()).title(news.getTitle()).start();
    }
}
