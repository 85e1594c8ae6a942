/*
 * Shows the current user's recommendation list and description, and lets the user share an
 * invitation. A Recommendation arrives through handleEventArgs, which fills the adapter created in
 * onActivityCreated and sets the description text. The share click opens a popup that is built
 * once, and its platform callback runs share(SharePlatform). The share title, text and links are
 * read from SystemSettingManager keys, and two platform choices open the phone contact picker
 * instead of sharing. The list view must be bound and onActivityCreated must have run before an
 * event is delivered.
 */
package com.prinomex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.prinomex.R;
import com.prinomex.base.BaseFragment;
import com.prinomex.bean.Recommendation;
import com.prinomex.bean.RecommendedList;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.share.ShareHelper;
import com.prinomex.ui.adapter.RecommendListAdapter;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_recommenders)
public class MyRecommendFragment extends BaseFragment {

    @ViewById
    ListView listView;
    @ViewById
    TextView descText;
    private RecommendListAdapter adapter;
    private Recommendation recommendation;
    private SharePopupWindow shareDialog;
    /**
     * The popup is built only on the first call and then reused. The platform listener is set
     * again on every call, and the popup is anchored to the bottom of the list's parent view.
     */
    private void showShareDialog() {

        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(getActivity());
            shareDialog.setupShareOptions();

        }
        shareDialog.setShareListener(new OnShareClickListener() {
            @Override
            public void OnClick(View view, SharePlatform platform) {
                share(platform);
            }
        });
        shareDialog.showSmsOption();
        shareDialog.showAtLocation( (View)listView.getParent(), Gravity.BOTTOM, 0, 0);

    }


    protected void share(SharePlatform platform){

        String app_name = getString(R.string.app_name);
        String url_share_title = SystemSettingManager.getUrlByKey("Share_title");
        String share_word = SystemSettingManager.getUrlByKey("Share_word");
        String url_web_page = SystemSettingManager.getUrlByKey("Start_page");
        String url_share = SystemSettingManager.getUrlByKey("Share_tecent");
        // Stays empty unless the Share_tecent setting has text. This link is passed to every
        // ShareHelper call below and appended to the share word.
        String my_freind_url = "";
        if (!TextUtils.isEmpty(url_share)){
            my_freind_url = url_share;
        }
        switch (platform){
            // XYQ and SINA_WEIBO do not go through ShareHelper; both open the contact picker. Any
            // platform not listed in this switch does nothing.
            case XYQ:
            case SINA_WEIBO:
                gotoContact();
                break;
            case WECHAT:
                ShareHelper.shareWechat(url_share_title, my_freind_url,share_word+"" + my_freind_url, url_web_page, my_freind_url);
                break;
            case WECHAT_MOMENT:
                // For moments the link goes on its own line after the share word; the other
                // platforms append it directly with no separator.
                ShareHelper.shareWechatMoments(url_share_title, my_freind_url,share_word+"\n"+ my_freind_url, url_web_page, my_freind_url);
                break;
            case QQ:
                ShareHelper.shareQQ(url_share_title, my_freind_url,share_word + "" + my_freind_url, url_web_page);
                break;
            case QZONE:
                ShareHelper.shareQZone(url_share_title, my_freind_url,share_word+""+my_freind_url, url_web_page, app_name, my_freind_url);
                break;
        }

    }

    @Click
    void share() {
        // Any exception while building or showing the popup is printed and swallowed, so the click
        // then does nothing visible.
        try{
            showShareDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ShareSDK is initialised with the host activity each time the fragment's activity is
        // created, before the adapter is attached to the list.
        ShareSDK.initSDK(activity);
        adapter = new RecommendListAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void handleEventArgs(Object... args) {
        // Events are skipped while no list view is bound, because the view references are cleared
        // when the view is destroyed. The first argument must be a Recommendation.
        if (args != null && listView != null){
            recommendation = (Recommendation)args[0];
            updateView();
        }
    }

    private void updateView() {
        ArrayList<RecommendedList> recommends = recommendation.Recommended;
        // A missing or empty list hides the ListView rather than showing an empty one. The
        // description is set in both cases.
        if (recommends != null && !recommends.isEmpty()) {
            adapter.setItems(recommendation.Recommended);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }

        descText.setText(recommendation.Recomm_desc);
    }


    /**
     * 跳转到联系界面
     */
    public void gotoContact() {
        try {
            // Asks the user to pick a contact that has a phone number. The activity is started
            // through the host activity, so the pick result with request code 9 reaches the
            // activity's onActivityResult, not this fragment's.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            getActivity().startActivityForResult(intent, 9);
        } catch (Exception e) {
            ToastMaster.makeText(getContext(),R.string.tips_no_support_contact,Toast.LENGTH_LONG,ToastMaster.TYPE_WARN);
        }
    }

}
