/*
 * Fetches the current user's profile, sign-in, re-sign, card, experience and comment-reply data
 * over REST, and fills reply rows from single reply items. Each request method runs in the
 * background. It points the shared userMethod client at a URL looked up by key in
 * SystemSettingManager, calls it with the current user ID, and passes the response and the
 * caller's callback to notifyResponse. getCommentRepliesUIData flattens a ReplyList into a mixed
 * list of reply items and dividers. The static update methods fill one row's views from one item,
 * and the item's style checks decide which line shows the current user as 我, which level icon is
 * drawn and which text is clickable.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.MineResult;
import com.prinomex.bean.MyCards;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * activity, levelManager, restErrorHandler and userMethod are filled in before use, and
 * setupRestErrorHandler runs only after they are all set.
 */
@EBean
public class MineManager extends BaseBusinessManager {
    @RootContext Activity activity;

    /**
     * Returns the root Activity, which is null if the bean was first built from a context that is
     * not an Activity.
     */
    @Override Activity getActivity() {
        return activity;
    }

    @Bean LevelManager levelManager;
    @Bean CCXRestErrorHandler restErrorHandler;

    /**
     * Every request method shares this one REST client and changes its root URL per call, so each
     * method sets the URL and sends the request while holding a lock on this object.
     */
    @RestService UserMethod userMethod;

    /**
     * This runs after injection because userMethod is null until then; from here on, every request
     * on this client reports errors through restErrorHandler.
     */
    @AfterInject void setupRestErrorHandler() {
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    @Background public void requestMine(IDataCallBack<MineResult> callBack) {
        Response<MineResult> response;
        // Holding the lock across setRootUrl and the call keeps another background request from
        // swapping the root URL between the two steps.
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_my_info"));
            response = userMethod.getMine(UserUtil.getCurrentUserID());
        }
        // Level data is stored only on Code 0 with a body, but the callback is notified in every
        // case, even for a null response, and the main-page event is posted after that either way.
        if (null != response && response.Code == 0 && null != response.Data) {
            levelManager.setResult(response.Data);
        }
        notifyResponse(callBack, response);
        EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_UPDATE_MAIN_PAGE_MINE_POINT);
    }

    @Background public void requestSign(IDataCallBack<Object> callback) {
        String url = SystemSettingManager.getUrlByKey("Post_user_sign");
        // When no sign URL is configured, no request is sent and the callback gets a locally built
        // response with Code 999 and no data.
        if (TextUtils.isEmpty(url)) {
            Response<Object> response = new Response<>();
            response.Code = 999;
            notifyResponse(callback, response);
        } else synchronized (userMethod) {
            userMethod.setRootUrl(url);
            Map<String, Long> map = new HashMap<>();
            map.put("ID", UserUtil.getCurrentUserID());
            notifyResponse(callback, userMethod.postUserSign(map));
        }
    }

    @Background public void requestResign(IDataCallBack<Object> callback) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_resign"));
            Map<String, Long> map = new HashMap<>();
            map.put("ID", UserUtil.getCurrentUserID());
            notifyResponse(callback, userMethod.postResign(map));
        }
    }

    @Background public void getMyProp(IDataCallBack<MyCards> callBack) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_user_cards"));
            notifyResponse(callBack, userMethod.getMyCards(UserUtil.getCurrentUserID()));
        }
    }

    @Background public void getExpDetail(IDataCallBack<Map<String, Object>> callBack) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_user_exp_detail"));
            notifyResponse(callBack, userMethod.getEXPDetail(UserUtil.getCurrentUserID()));
        }
    }

    /**
     * lastResponseId is passed through unchanged as the second request argument after the user ID.
     */
    @Background public void getMyCommentReply(IDataCallBack<ReplyList> callBack, String lastResponseId) {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_comment_reply"));
            notifyResponse(callBack, userMethod.getCommentReply(UserUtil.getCurrentUserID(), lastResponseId));
        }
    }

    /**
     * Returns null when the bean or its list is null or empty. Otherwise it keeps the accepted
     * types, puts a divider after each kept item except after the source list's last position when
     * allowLastDivideLine is false, and adds a leading divider when showHeader is set. For kept
     * items A, B and C with showHeader true and allowLastDivideLine false, the result is divider,
     * A, divider, B, divider, C.
     */
    public List<Object> getCommentRepliesUIData(ReplyList bean, boolean showHeader, boolean allowLastDivideLine) {
        if (null == bean || null == bean.Reply_list || bean.Reply_list.isEmpty()) return null;
        List<Object> list = new ArrayList<>();
        ArrayList<ReplyList.ReplyListBean> src = bean.Reply_list;
        if (showHeader) list.add(createDividerType());
        for (int i = 0, size = src.size(); i < size; i++) {
            ReplyList.ReplyListBean item = src.get(i);
            // Type is matched with String.contains against the letter list, so the single-letter
            // types F, N, W, R, V, S and A pass, and any other item is skipped along with its
            // divider.
            if (!"F,N,W,R,V,S,A".contains(item.Type)) continue;
            list.add(item);
            // The last-position test uses the index in the source list, so if the final source
            // item is filtered out, the last kept item still gets a divider.
            if ((i != size - 1 || (i == size - 1 && allowLastDivideLine)))
                list.add(createDividerType());
        }
        return list;
    }

    public static void updateReplyItemBottom(View view, ReplyList.ReplyListBean bean) {
        // time info
        TextView time = (TextView) view.findViewById(R.id.time);
        // If the timestamp fails to format, the time is left empty.
        try {
            time.setText(CCXUtil.getXYQFormatDate(bean.Timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            time.setText("");
        }
        // The bean is attached as the tag of comment_detail so the row's detail view carries its
        // reply item.
        view.findViewById(R.id.comment_detail).setTag(bean);
    }

    public static void updateShareContent(View view, ReplyList.ReplyListBean bean) {
        // share article and magazine info
        View layoutLeft = view.findViewById(R.id.share_content_image_left);
        View layoutRight = view.findViewById(R.id.share_content_image_right);
        View layout;
        // Types R and V use the left image layout and every other type uses the right one, and the
        // unused layout is hidden so only one of the two is visible.
        if ("RV".contains(bean.Type)) {
            layout = layoutLeft;
            layoutRight.setVisibility(View.GONE);
            layoutLeft.setVisibility(View.VISIBLE);
        } else {
            layout = layoutRight;
            layoutLeft.setVisibility(View.GONE);
            layoutRight.setVisibility(View.VISIBLE);
        }
        layout.setTag(bean);
        String image = bean.Image;
        ImageView icon = (ImageView) layout.findViewById(R.id.content_icon);
        // R and V show a fixed album or voice icon; other types load bean.Image into the icon or
        // hide it when there is no image.
        if ("R".equals(bean.Type)) {
            icon.setImageResource(R.drawable.icon_article_album);
            icon.setVisibility(View.VISIBLE);
        } else if ("V".equals(bean.Type)) {
            icon.setImageResource(R.drawable.icon_article_voice);
            icon.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(image)) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                PhotoUtil.loadImage(image, icon);
            }
        }
        TextView text = (TextView) layout.findViewById(R.id.content_text);
        text.setText(bean.Title);
    }

    /**
     * For styles 3 and 4 the outer line shows the current user's own comment labeled 我 with the
     * current user's level icon and is not clickable; other styles show bean.Name and New_comment
     * with the icon for bean.Exp.
     */
    public static void updateCommentRepliesOuterComment(View view, ReplyList.ReplyListBean bean) {
        // outer comment info
        TextView outerComment = (TextView) view.findViewById(R.id.comment_o);
        outerComment.setTag(bean);
        if (bean.isStyle3() || bean.isStyle4()) outerComment.setClickable(false);
        else outerComment.setClickable(true);
        SpannableString span = buildCommentSpan(bean, view.getContext(), true);
        outerComment.setText(span);
        outerComment.setCompoundDrawablesWithIntrinsicBounds(getLevelIcon(bean, view.getContext()), null, null, null);
        // The red dot is shown only when Unread holds text.
        view.findViewById(R.id.red_point).setVisibility(TextUtils.isEmpty(bean.Unread) ? View.GONE : View.VISIBLE);
    }

    /**
     * Style 1 shows 我 with Ori_comment and style 2 shows 我 with Title, and neither is clickable;
     * other styles show bean.Name with New_comment. Only style 4 takes its icon from bean.Exp, and
     * every other style uses the current user's experience.
     */
    public static void updateCommentRepliesInnerComment(View view, ReplyList.ReplyListBean bean) {
        // inner comment info
        TextView innerComment = (TextView) view.findViewById(R.id.comment_i);
        innerComment.setTag(bean);
        SpannableString span = buildCommentSpan(bean, view.getContext(), false);
        innerComment.setText(span);
        if (bean.isStyle1() || bean.isStyle2()) innerComment.setClickable(false);
        else innerComment.setClickable(true);
        innerComment.setCompoundDrawablesWithIntrinsicBounds(getInnerLevelIcon(bean, view.getContext()), null, null, null);
        view.findViewById(R.id.red_point).setVisibility(TextUtils.isEmpty(bean.Unread) ? View.GONE : View.VISIBLE);
    }

    public static void updateMood(View view, ReplyList.ReplyListBean bean) {

        String images = bean.Image;
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.image);
        if (TextUtils.isEmpty(images)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // The layout needs at least three ImageView children. Slots past the URL count are
            // made INVISIBLE so they keep their space, and URLs after the third are ignored; for
            // "a,b", children 0 and 1 load images and child 2 is invisible.
            String[] urls = images.split(",");
            int urlCount = urls.length;
            for (int i = 0; i < 3; i++) {
                ImageView image = (ImageView) layout.getChildAt(i);
                if (i < urlCount) {
                    image.setOnClickListener(null);
                    image.setVisibility(View.VISIBLE);
                    // The click listener is cleared, and each URL gets a query string made of the
                    // configured Favicon_suffix2 value.
                    PhotoUtil.loadImage(urls[i] + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2"), image);
                } else {
                    image.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The icon is the iconSS of the level that levelManager maps from an experience value: the
     * current user's for styles 3 and 4, bean.Exp otherwise.
     */
    private static Drawable getLevelIcon(ReplyList.ReplyListBean bean, Context context) {
        int localIcon;
        LevelManager_ levelManager = LevelManager_.getInstance_(context);
        if (bean.isStyle4() || bean.isStyle3()) {
            localIcon = levelManager.getLevel(levelManager.getCurrentExp()).iconSS;
        } else {
            localIcon = levelManager.getLevel(bean.Exp).iconSS;
        }
        return context.getResources().getDrawable(localIcon);
    }

    private static Drawable getInnerLevelIcon(ReplyList.ReplyListBean bean, Context context) {
        int localIcon;
        boolean isStyle4 = bean.isStyle4();
        LevelManager_ levelManager = LevelManager_.getInstance_(context);
        if (isStyle4) {
            localIcon = levelManager.getLevel(bean.Exp).iconSS;
        } else {
            localIcon = levelManager.getLevel(levelManager.getCurrentExp()).iconSS;
        }
        return context.getResources().getDrawable(localIcon);
    }

    /**
     * Outer styles 3 and 4 and inner style 1 use 我 with Ori_comment, inner style 2 uses 我 with
     * Title, and every other case uses bean.Name with New_comment. The result is "name: text" with
     * two color spans, and the inner line uses the lighter name color and v2_color_2.
     */
    private static SpannableString buildCommentSpan(ReplyList.ReplyListBean bean, Context context, boolean isOuterComment) {
        String commentName = bean.Name;
        String commentContent = bean.New_comment;
        if ((isOuterComment && (bean.isStyle4() || bean.isStyle3()))
                || (!isOuterComment && bean.isStyle1())) {
            commentName = "我";
            commentContent = bean.Ori_comment;
        } else if (!isOuterComment && bean.isStyle2()) {
            commentName = "我";
            commentContent = bean.Title;
        }
        String authorName = commentName.concat(": ");
        String content = authorName.concat(commentContent);
        int length = content.length();

        int nameColor = Color.parseColor(isOuterComment ? "#4c77a1" : "#804c77a1");     // 4c77a1   80/50% = 804c77a1
        int contentColor = context.getResources().getColor(isOuterComment ? R.color.v2_color_1 : R.color.v2_color_2);
        SpannableString span = new SpannableString(content);
        // This excludes the trailing ": ", so the separator takes the content color. For example,
        // "我: hi" has authorName "我: " (length 3), so nameEnd is 1. The name color covers 0..1 and
        // the content color covers 1..5.
        int nameEnd = authorName.length() - 2;
        span.setSpan(new ForegroundColorSpan(nameColor), 0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(contentColor), nameEnd, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
