/*
 * Shows the user's recommendation data: a list of recommended entries and a description, both
 * filled from a Recommendation delivered as a sticky event. It also offers a share action built
 * with the ShareSDK OnekeyShare dialog. Each event replaces the stored recommendation before the
 * views are redrawn.
 */
package com.prinomex.old.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseFragment;
import com.prinomex.old.bean.Recommendation;
import com.prinomex.old.bean.RecommendedList;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.ui.adapter.RecommendListAdapter;

import java.util.ArrayList;

public class MyRecommendFragment extends BaseFragment {

    ListView listView;

    TextView descText;

    private RecommendListAdapter adapter;

    private Recommendation recommendation;

    void share() {
        // Title, text and image come from UrlManager config keys and the site name is the app
        // name. ShareCallback receives this fragment to customize the shared content.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(UrlManager.getConfig("Share_title"));
        oks.setText(UrlManager.getConfig("Share_word"));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.sharepage.example/shou.html");
        oks.setTitleUrl("http://www.sharepage.example/shou.html");
        oks.setUrl("http://www.sharepage.example/shou.html");

        oks.setImageUrl(UrlManager.getConfig("Start_page"));
        oks.setShareContentCustomizeCallback(new ShareCallback(this));
        oks.show(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ShareSDK.initSDK(activity);

        adapter = new RecommendListAdapter(activity);

        // listView is already bound here, since onViewCreated runs before onActivityCreated.
        listView.setAdapter(adapter);
    }

    @Override
    public void onStickyEvent(Object... data) {
        // Events that arrive while no view is bound are ignored. Only data[0] is read, and it is
        // cast to Recommendation.
        if (data != null && listView != null) {
            recommendation = (Recommendation) data[0];
            showRecommendations();
        }
    }

    private void showRecommendations() {
        ArrayList<RecommendedList> list = recommendation.Recommended;
        // A null or empty list hides the ListView. The description text is set in every case.
        if (list == null || list.isEmpty()) {
            listView.setVisibility(View.GONE);
        } else {
            adapter.setRecommendations(recommendation.Recommended);
            listView.setVisibility(View.VISIBLE);
        }
        descText.setText(recommendation.Recomm_desc);
    }
}
