/*
 * Lists the games passed in the "games" extra through RankAdapter and, on a row click, opens
 * Browser_ on that game's ranking page for the current user.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.PluginGameInfoExt;
import com.prinomex.manager.GameScoreManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.adapter.RankAdapter;
import com.prinomex.util.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_target_games_list)
public class RankListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById
    ListView rankListView;

    private RankAdapter adapter;

    @Extra
    ArrayList<PluginGameInfoExt> games;

    @AfterViews
    protected void afterViews() {
        setupActionBar(getString(R.string.rank_title), true, -1, -1, -1, false);

        GameScoreManager_.getInstance_(this).toggleSubmit(this);
        adapter = new RankAdapter(this, games);
        rankListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Example: a base setting B with user 42 and gameID "7" gives "B?ID=42&Game=7", with the
        // game name plus the ranking suffix as title.
        String url = SystemSettingManager.getUrlByKey("Get_ranking_list");
        url = url.concat("?ID=" + UserUtil.getCurrentUserID());
        url = url.concat("&Game=");

        // Row position maps to the adapter's entry, which supplies both the id for the URL and the
        // name for the title.
        PluginGameInfoExt rank = adapter.getRank(position);

        MobclickAgent.onEvent(RankListActivity.this, "event_target_click_" + rank.gameID + "_rank");

        Browser_.intentBuilder(this).withUrl(url.concat(rank.gameID)).withTitle(rank.gameName + "排行榜").start();
    }
}
