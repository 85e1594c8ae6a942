/*
 * Lists the user's monitors from MonitorListAdapter and switches to an empty-state panel when the
 * adapter has none. A tapped entry opens ProfileActivity_ with that monitor's ID. afterViews
 * builds the adapter and list once the views are bound, and onRestart reloads the data and
 * reapplies visibility whenever the user comes back. The share button opens a popup at the bottom
 * of the screen. The platform chosen there drives share(), which reads its title, text and link
 * from SystemSettingManager and passes them to ShareHelper.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.ui.adapter.MonitorListAdapter;
import com.prinomex.util.CCXUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.my_monitor_activity)
@SuppressLint("InflateParams")
public class MyMonitorActivity extends BaseActivity {

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    @ViewById(R.id.attention)
    View attentionView;

    @ViewById
    TextView tipsContent;

    @ViewById(R.id.group)
    View groupView;

    /**
     * Not injected: afterViews looks it up by the framework list id, so it stays null until then.
     */
    private ListView listView;

    /**
     * Created in afterViews. onRestart and updateListVisibility both depend on it being set.
     */
    private MonitorListAdapter adapter;

    private SharePopupWindow sharePopup;

    @Click
    void share() {
        showSharePopup();
    }

    private void showSharePopup() {
        // The popup is built and set up only once and then reused. The listener is replaced on
        // every show, and the popup is anchored at the bottom of the group view's parent.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            sharePopup.setupShareOptions();

        }
        sharePopup.setShareListener(new OnShareClickListener() {
            @Override
            public void OnClick(View view, SharePlatform platform) {
                share(platform);
            }
        });
        sharePopup.showAtLocation((View) findViewById(R.id.group).getParent(),
                Gravity.BOTTOM, 0, 0);
    }

    protected void share(SharePlatform platform) {
        String appName = getString(R.string.app_name);
        String shareTitle = SystemSettingManager.getUrlByKey("Share_title");
        String shareWord = SystemSettingManager.getUrlByKey("Share_word");
        String startPage = SystemSettingManager.getUrlByKey("Start_page");
        String shareTencent = SystemSettingManager.getUrlByKey("Share_tecent");
        // TextUtils.isEmpty is true for null too, so a missing link becomes "" before
        // concatenation. For example, a share word "Hi" with no link gives the QQ body "Hi".
        if (TextUtils.isEmpty(shareTencent))
            shareTencent = "";

        // Any platform without a case here makes share() do nothing.
        switch (platform) {
            case QQ:
                ShareHelper.shareQQ(
                        shareTitle,
                        shareTencent,
                        shareWord + ("") + shareTencent,
                        startPage);
                break;
            case WECHAT:
                ShareHelper.shareWechat(
                        shareTitle,
                        shareTencent,
                        shareWord + ("") + shareTencent,
                        startPage,
                        shareTencent);
                break;
            case WECHAT_MOMENT:
                // Moments puts a line break between the share text and the link, while the other
                // platforms join the two directly.
                ShareHelper.shareWechatMoments(
                        shareTitle,
                        shareTencent,
                        shareWord + ("\n") + shareTencent,
                        startPage,
                        shareTencent);
                break;
            case QZONE:
                ShareHelper.shareQZone(
                        shareTitle,
                        shareTencent,
                        shareWord + ("") + shareTencent,
                        startPage,
                        appName,
                        shareTencent);
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Reloads the data first, then notifies the list, then recomputes which panel shows. This
        // runs each time the activity comes back from being stopped.
        adapter.loadMonitors();
        adapter.notifyDataSetChanged();
        updateListVisibility();
        super.onRestart();
    }

    private void updateListVisibility() {

        // A count of zero hides both the list and the group view and shows the attention panel
        // instead.
        if (adapter.getCount() > 0) {
            attentionView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            groupView.setVisibility(View.VISIBLE);
        } else {
            attentionView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            groupView.setVisibility(View.GONE);

            // Channels whose name starts with "TT" get their own empty-state tip. All other
            // channels keep the layout's text.
            if (CCXUtil.getChannel(this).startsWith("TT")) {
                tipsContent.setText(R.string.tips_tt_child_tips);
            }
        }
    }

    @AfterViews
    protected void afterViews() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .cancel(5);

        setupActionBar("", true, -1, -1, -1, false);
        listView = (ListView) findViewById(android.R.id.list);

        // ShareSDK is initialised here, before any share() call can reach ShareHelper.
        ShareSDK.initSDK(this);

        adapter = new MonitorListAdapter(this);
        // The injected error handler is attached before any request is made through userMethod.
        userMethod.setRestErrorHandler(errorHandler);
        // Visibility is decided from the adapter's count before the adapter is attached to the
        // list.
        updateListVisibility();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // A position at or past the current count triggers a refresh and is then dropped,
                // rather than being used to index into the adapter.
                if (position >= adapter.getCount())
                    adapter.notifyDataSetChanged();

                if (position >= adapter.getCount())
                    return;
                Intent intent = new Intent(MyMonitorActivity.this, ProfileActivity_.class);
                // The target screen receives the monitor's ID under the "monitorId" extra.
                intent.putExtra("monitorId", adapter.getMonitor(position)
                        .getID());
                startActivity(intent);
            }

        });
    }
}
