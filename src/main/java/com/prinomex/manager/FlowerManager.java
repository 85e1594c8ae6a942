/*
 * Grants flowers and fetches flower lists through the user REST client. Before each call it points
 * the client at a URL looked up by key, then hands the response and the caller's callback to
 * notifyResponse. Both REST methods are marked to run in the background, and the error handler is
 * bound to the client once injection ends. A static helper fills one list row from a
 * FlowerHistoryData, setting the avatar, level icon, unread dot and gender icon.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.FlowerHistoryData;
import com.prinomex.bean.FlowerList;
import com.prinomex.bean.GrantFlowerRequest;
import com.prinomex.bean.GrantFlowerResponse;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class FlowerManager
        extends BaseBusinessManager
{

    @RootContext
    Activity activity;

    @RestService
    UserMethod restClient;

    @Bean
    CCXRestErrorHandler errorHandler;


    @AfterInject
    void bindErrorHandler() {
        restClient.setRestErrorHandler(errorHandler);
    }

    /**
     * Returns the injected root Activity. It stays null when the bean was first built from a
     * context that is not an Activity.
     */
    @Override
    Activity getActivity() {
        return activity;
    }

    @Background
    public void postFansUser(IDataCallBack<GrantFlowerResponse> callback, GrantFlowerRequest grantFlowerRequest) {
        restClient.setRootUrl(SystemSettingManager.getUrlByKey("Post_grant_flower"));
        notifyResponse(callback, restClient.grantFlower(grantFlowerRequest));
    }

    @Background
    public void request(IDataCallBack<FlowerList> callBack, long postTimeBegin, boolean getFlower) {
        // When getFlower is true this reads the granted-flower list, and when false the grant log.
        // The root URL has to be set before getFlowerInfo, because the same client field serves
        // every call of this bean.
        restClient.setRootUrl(SystemSettingManager.getUrlByKey(getFlower ? "Get_my_granted_flower" : "Get_my_grant_log"));
        notifyResponse(callBack, restClient.getFlowerInfo(UserUtil.getCurrentUserID(),
                postTimeBegin
        ));
    }


    public static void initUserInfoView(View view, FlowerHistoryData flowerinfodata) {
        Context context = view.getContext();

        ImageView userface = view.findViewById(R.id.userface);

        View red_point = view.findViewById(R.id.red_point);
        // The red dot shows whenever Unread is non-empty, whatever its value.
        red_point.setVisibility(TextUtils.isEmpty(flowerinfodata.Unread) ? View.GONE : View.VISIBLE);

        View view2 = (View) userface.getParent();
        view2.setTag(flowerinfodata);
        ImageView vip_level = view.findViewById(R.id.level_icon);
        vip_level.setImageResource(LevelManager_.getInstance_(view.getContext()).getTitle(flowerinfodata.Exp));


        TextView title = view.findViewById(R.id.usname);
        ImageView ic_person_gender = view.findViewById(R.id.up_vote);

        title.setText(flowerinfodata.Name);
        String icon = null;
        // Without a Favicon URL, a bundled face chosen from Icon is shown and Icon becomes the
        // cache tag. Otherwise the URL is Favicon plus "?" plus the Favicon_suffix2 setting, so
        // "a.png" and "s" give "a.png?s".
        if (TextUtils.isEmpty(flowerinfodata.Favicon)) {
            userface.setImageResource(UserUtil.getUserFaceRes(flowerinfodata.Icon));
            icon = flowerinfodata.Icon;
        } else {
            icon = flowerinfodata.Favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2");
            Object tag = userface.getTag(R.id.tag_first);
            // Glide loads only when the stored tag differs from this URL, so a reused view that
            // already shows this avatar is not loaded again.
            if (tag == null || !icon.equals(tag.toString())) {
                Glide.with(view.getContext()).load(flowerinfodata.Favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2"))
                        .apply(new RequestOptions().transform(new GlideCircleTransform(context)).dontAnimate())
                        .into(userface);
            }
        }
        // The tag is written in both branches. A view switched to a local face therefore no longer
        // matches any remote URL, and the next remote avatar loads.
        userface.setTag(R.id.tag_first, icon);
        String gender = flowerinfodata.Gender;
        if ("1".equals(gender)) {
            ic_person_gender.setVisibility(View.VISIBLE);
            ic_person_gender.setImageResource(R.drawable.male);
        }
        else if ("0".equals(gender)) {
            ic_person_gender.setVisibility(View.VISIBLE);
            ic_person_gender.setImageResource(R.drawable.female);
        } else {
            // Any gender other than "1" or "0", null included, hides the icon but keeps its space.
            ic_person_gender.setVisibility(View.INVISIBLE);
        }
    }

}
