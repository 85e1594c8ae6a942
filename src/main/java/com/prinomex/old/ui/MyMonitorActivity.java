/*
 * Lists the monitors loaded by MonitorListAdapter, shows an empty view instead when there are
 * none, and puts a per-user notice under the list as a footer. refreshView drives the screen: with
 * entries, it shows the list and a progress bar and calls resetConfiguration. resetConfiguration
 * reads the notice from preferences or fetches it from the server and hands it to showNotice,
 * which closes the progress bar. onRestart reloads the adapter before refreshing, and share opens
 * a share dialog.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.MonitorListAdapter;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;

import java.util.Map;

import org.androidannotations.annotations.UiThread;

@SuppressLint("InflateParams")
public class MyMonitorActivity extends BaseActivity {

    ListView listView;

    MonitorListAdapter adapter;

    private TextView noticeFooter;

    UserMethod userMethod;

    CCXRestErrorHandler errorHandler;

    View emptyView;

    /**
     * The home arrow closes the screen, and the item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Title, text and image address are looked up through UrlManager on each call.
     */
    void share(){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(UrlManager.getValue("Share_title"));
        oks.setText(UrlManager.getValue("Share_word"));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.share-page.example/shou.html");

        oks.setTitleUrl("http://www.share-page.example/shou.html");
        oks.setUrl("http://www.share-page.example/shou.html");
        oks.setImageUrl(UrlManager.getValue("Start_page"));

        oks.setShareContentCustomizeCallback(new ShareContentCallback(this));
        oks.show(this);
    }

    @Override
    protected void onRestart() {
        // Reloads and notifies before refreshView, which chooses between the list and the empty
        // view from the new count.
        adapter.loadMonitors();
        adapter.notifyDataSetChanged();
        refreshView();
        super.onRestart();
    }

    /**
     * The cache key is the user ID followed by "Children", so user 42 uses "42Children". Only a
     * non-empty server notice is saved, and showNotice is reached even when no notice was found,
     * which ends the progress bar.
     */
    void resetConfiguration() {
        long userId = UserUtil.getUserId();
        String key = userId + "Children";
        // the notice is cached per user and only fetched from the server when no cached copy exists
        String notice = CommonUtils.readPreference(key, this);
        if (TextUtils.isEmpty(notice)) {
            userMethod.setRootUrl(UrlManager.getValue("Get_user_notice"));
            Response<Map<String, String>> response = userMethod.getNotice(userId, "Children");
            if (response != null
                    && response.Data != null && response.Data.size() > 0) {
                if (!TextUtils.isEmpty(response.Data.get("Notice"))) {
                    notice = response.Data.get("Notice");
                    CommonUtils.savePreference(this, key, notice);
                }
            }
        }
        showNotice(notice);
    }

    @UiThread
    void showNotice(String notice) {
        progressBar.dismiss();
        noticeFooter.setText(notice);
    }

    /**
     * The progress bar shown here is dismissed by showNotice at the end of resetConfiguration;
     * with no entries, no notice is loaded and no progress bar appears.
     */
    private void refreshView() {
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            progressBar.show();

            resetConfiguration();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onViewChanged once the layout is set. The footer is added before setAdapter, and
     * the error handler is attached before refreshView can start the notice request.
     */
    protected void initViews2() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(android.R.id.list);
        ShareSDK.initSDK(this);
        noticeFooter = (TextView) LayoutInflater.from(this).inflate(R.layout.notice_footer, null);
        noticeFooter.setTextSize(targetFontSize);
        listView.addFooterView(noticeFooter);
        adapter = new MonitorListAdapter(this);
        userMethod.setRestErrorHandler(errorHandler);
        refreshView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoticeItemClickListener(this));
    }
}
