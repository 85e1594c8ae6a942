/*
 * Shows two ranking entries, each with an icon and title, and opens the matching ranking page in
 * the in-app browser when one is tapped. resetConfiguration fills both entries from parallel
 * arrays and makes the activity their click listener. onClick builds the ranking URL for the
 * current user and game.
 */
package com.prinomex.old.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.manager.ConfigManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.util.UserUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 排行榜
 * Rank
 */
public class RankListActivity extends BaseActivity implements View.OnClickListener {

    protected void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ConfigManager.getInstance(this).applyTo(this);
        setTitle(R.string.rank_title);

        // The three arrays are parallel: index i of each describes the same entry, so adding an
        // entry means extending all three.
        int[] ids = new int[]{R.id.ddz, R.id.bygs};
        int[] displayIcons = new int[]{R.drawable.function_game_ddz,
                R.drawable.function_game_bygs};
        int[] displayTitles = new int[]{R.string.rank_ddz,
                R.string.rank_bygs};

        // Each entry's text1 and icon are looked up inside that entry's own view, so both entries
        // can share those ids.
        for (int i = 0; i < ids.length; i++) {
            View parent = findViewById(ids[i]);
            TextView text = (TextView) parent.findViewById(R.id.text1);
            ImageView image = (ImageView) parent.findViewById(R.id.icon);

            image.setImageResource(displayIcons[i]);
            text.setText(displayTitles[i]);

            parent.setOnClickListener(this);
        }

    }

    /**
     * Every menu item, including the up arrow, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For user id 42 this yields the ranking URL plus "?ID=42&Game=", followed by "ddz" or
        // "bydr".
        String rootUrl = UrlManager.getUrl("Get_ranking_list")
                .concat("?ID=" + UserUtil.getUserId())
                .concat("&Game=");
        // Any click other than the ddz entry opens the bygs ranking, which uses the game key bydr.
        if (id == R.id.ddz) {
            MobclickAgent.onEvent(this, "event_target_click_ddz_rank");
            Browser_.createIntentBuilder(this).url(rootUrl.concat("ddz")).title(getString(R.string.rank_ddz)).start();
        } else {
            MobclickAgent.onEvent(this, "event_target_click_bygs_rank");
            Browser_.createIntentBuilder(this).url(rootUrl.concat("bydr")).title(getString(R.string.rank_bygs)).start();
        }
    }
}
