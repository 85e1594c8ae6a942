package com.prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinomex.bean.Fan;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.XYQListData;
import com.prinomex.dao.User;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.secure.DesCipher;
import com.prinomex.secure.DigestUtil;
import com.prinomex.ui.BlockListActivity_;
import com.prinomex.ui.CommentRepliesActivity_;
import com.prinomex.ui.FansActivity;
import com.prinomex.ui.FansActivity_;
import com.prinomex.ui.FindXYV2Activity_;
import com.prinomex.ui.FlowerHistoryListActivity_;
import com.prinomex.ui.GrantFlowerActivity_;
import com.prinomex.ui.GroupIndexActivity_;
import com.prinomex.ui.MineActivity;
import com.prinomex.ui.MineActivity_;
import com.prinomex.ui.ModifyCommentActivity_;
import com.prinomex.ui.MoreFansDesActivity_;
import com.prinomex.ui.MsgListActivity_;
import com.prinomex.ui.MyPrivilegeActivity_;
import com.prinomex.ui.PrivacySettingActivity_;
import com.prinomex.ui.PrivateMsgActivity_;
import com.prinomex.ui.PublishMoodActivity_;
import com.prinomex.ui.PublishThirdArticleActivity;
import com.prinomex.ui.PublishThirdArticleActivity_;
import com.prinomex.ui.RecycleListActivity_;
import com.prinomex.ui.SearchOFResultActivity_;
import com.prinomex.ui.ShareToXYQActivity;
import com.prinomex.ui.ShareToXYQActivity_;
import com.prinomex.ui.TargetMainActivity;
import com.prinomex.ui.TargetMainActivity_;
import com.prinomex.ui.XXZListActivity;
import com.prinomex.ui.XXZListActivity_;
import com.prinomex.ui.XYQHomeActivity;
import com.prinomex.ui.XYQHomeActivity_;
import com.prinomex.ui.XYQListActivity_;
import com.prinomex.ui.XYQReportActivity_;
import com.prinomex.ui.XYQSubCommentsActivity_;
import com.prinomex.ui.adapter.FanFeedAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The community jobs of an elderly user: feed, comments, flowers, publishing, own home page, people, privacy, chat, replies, groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Screens.App.class)
public class CommunityJobsTest {
    private static BackendServer.Handle backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Screens.startBackend();
    }

    /** Each test starts the program afresh, as a new process would. */
    @Before
    public void freshProcess() {
        UserUtil.clear();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static String call(String method, String keyAndQuery, String json) throws Exception {
        return Screens.call(backend, method, keyAndQuery, json);
    }

    /** Registers a named user with a password on the server, as another device would, and returns its ID. */
    private static long register(String name) throws Exception {
        String id = call("POST", "Post_device_user", "{\"User_id\":\"" + name + "-device\",\"Type\":\"T\",\"Source\":\"old\"}").replaceAll(".*\"ID\":(\\d+).*", "$1");
        call("POST", "Post_real_user", "{\"ID\":" + id + ",\"Name\":\"" + name + "\",\"New_password\":\"" + DigestUtil.digest("123456") + "\"}");
        return Long.parseLong(id);
    }

    /** A returning user with a filled-in account on this device: launched from the launcher onto the feed. */
    @SuppressWarnings("unchecked")
    private static Activity loggedIn(long id, String name) throws Exception {
        JsonObject answer = new Gson().fromJson(call("GET", "System_setting?Source=old&Version=1&ID=0&Device_id=x", null), JsonObject.class);
        SystemSettingManager.updateSystemSetting(new Gson().fromJson(answer.get("Data"), Map.class));
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "LAST_USER", name);
        User user = new User();
        user.setID(id);
        user.setName(name);
        user.setType("T");
        user.setPassword(DesCipher.encrypt(DigestUtil.digest("123456"), "CHANGEME"));
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(user);
        Activity home = Screens.launch();
        assertEquals(TargetMainActivity_.class, home.getClass());
        return home;
    }

    /** The list row (of any RecyclerView on the screen) whose texts contain the given text. */
    private static View row(Activity activity, String text) {
        View found = row(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no row with " + text + " in " + Screens.shown(activity));
        }
        return found;
    }

    private static View row(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screens.texts(list.getChildAt(i), "", new ArrayList<>()).toString().contains(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = row(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Clicks the visible view (screen or latest dialog) that shows exactly this word. */
    private static void press(Activity activity, String word) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = find(activity.getWindow().getDecorView(), word);
        if (found == null && dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), word);
        }
        if (found == null) {
            throw new AssertionError("no \"" + word + "\" in " + Screens.shown(activity));
        }
        found.performClick();
    }

    private static View find(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), word);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Taps a view of the screen as a user would; fails when nothing handles the tap. */
    private static void tap(View view) {
        assertTrue("no handler on " + view, view.performClick());
    }

    /** The avatar of a feed row: the view around the picture, which the row binds to the author's page. */
    private static View avatar(View row) {
        return (View) row.findViewById(R.id.userface).getParent();
    }

    /** Scrolls the screen's list to a row as the user would, and lets it lay out. */
    private static void scroll(Activity activity, int id, int position) {
        View list = activity.findViewById(id);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
        } else {
            ((ListView) list).setSelection(position);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The popup window the last action opened. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The visible text view under the given view whose text contains this text. */
    private static View showing(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = showing(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Follows the screen the last action opened, once what it loaded has arrived. */
    private static Activity opened(Activity from, Class<?> expected) throws Exception {
        Intent intent = Screens.next(8000);
        assertTrue("nothing opened from " + from.getClass().getSimpleName(), intent != null);
        Activity screen = Screens.follow(Screens.open(intent), 1500);
        assertEquals(expected, screen.getClass());
        return screen;
    }

    private static void settle() throws Exception {
        Screens.next(1500);
    }

    private static final String MOOD = "\u9662\u5b50\u91cc\u7684\u82b1\u5f00\u4e86";

    /** The neighbour laoli has posted a mood (after the older ones given); laozhang opens the app on the feed. */
    private Activity neighbourPostedAndIOpenTheFeed(String... older) throws Exception {
        neighbour = register("laoli");
        for (String mood : older) {
            call("POST", "Post_of_state", "{\"ID\":" + neighbour + ",\"Comment\":\"" + mood + "\"}");
        }
        call("POST", "Post_of_state", "{\"ID\":" + neighbour + ",\"Comment\":\"" + MOOD + "\"}");
        me = register("laozhang");
        return loggedIn(me, "laozhang");
    }

    private long neighbour;
    private long me;

    /** Taps the header group around this label of a home page, which opens the owner's list of this type: the ids of its rows. Only the user's own fan list (of three fans or fewer here) shows 更多粉丝. */
    private List<Long> headerList(Activity home, int label, long owner, String type) throws Exception {
        tap((View) home.findViewById(label).getParent());
        FansActivity list = (FansActivity) opened(home, FansActivity_.class);
        assertEquals(owner + type, list.ownerId + list.type);
        assertEquals(owner == me && "F".equals(type), Screens.shown(list).contains("\u66f4\u591a\u7c89\u4e1d"));
        return ((FanFeedAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getItems().stream()
                .filter(item -> item instanceof Fan).map(item -> ((Fan) item).ID).collect(Collectors.toList());
    }

    /** From the neighbour's mood in the feed the user follows its author and reports two posts, which leave the feed. */
    @Test
    public void browseTheFeedFollowAnAuthorAndReportAPost() throws Exception {
        String older = "\u4eca\u5929\u53bb\u516c\u56ed\u6563\u6b65";
        Activity home = neighbourPostedAndIOpenTheFeed(older);
        tap(avatar(row(home, MOOD)));
        Activity author = opened(home, XYQHomeActivity_.class);
        scroll(author, R.id.recyclerView, 0);
        tap(author.findViewById(R.id.attention_btn));
        settle();
        assertTrue(call("GET", "Get_fans_list?ID=" + neighbour + "&Type=F&ID_o=" + me, null).contains("laozhang"));
        call("POST", "Post_single_setting", "{\"ID\":" + neighbour + ",\"Single\":\"S\"}");
        tap(avatar(row(home, MOOD)));
        author = opened(home, XYQHomeActivity_.class);
        scroll(author, R.id.recyclerView, 0);
        assertEquals("\u221a\u5df2\u5173\u6ce8", ((TextView) author.findViewById(R.id.attention_btn)).getText().toString());
        assertEquals("\u5355\u8eab", ((TextView) author.findViewById(R.id.single)).getText().toString());
        assertTrue(find(author.getWindow().getDecorView(), "\u6211\u7684\u5173\u6ce8") == null);
        assertTrue(headerList(author, R.id.fans_text, neighbour, "F").contains(me));
        assertFalse(headerList(author, R.id.attention_text, neighbour, "T").contains(neighbour));
        for (String mood : new String[]{MOOD, older}) {
            long ofId = ((XYQListData) row(home, mood).getTag()).Of_id;
            tap(row(home, mood).findViewById(R.id.up_vote));
            tap(popup().findViewById(R.id.toComplaintUi));
            Activity report = opened(home, XYQReportActivity_.class);
            press(report, "\u4e0d\u826f\u4fe1\u606f");
            press(report, "\u63d0\u4ea4");
            settle();
            assertTrue(report.isFinishing());
            shadowOf(home).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
            settle();
            // Another test's neighbour may have posted the same words: the reported post is the one gone.
            View left = row(home.getWindow().getDecorView(), mood);
            assertTrue(Screens.shown(home), left == null || ((XYQListData) left.getTag()).Of_id != ofId);
            assertTrue(Screens.stored(backend, "complaints", null).matches(".*\"Type\":\"NO\"[^}]*\"Of_id\":" + ofId + "\\b.*"));
        }
    }

    /** The neighbour's mood shared to WeChat from the feed counts as a share of that post, which stays the newest in the feed. */
    @Test
    public void shareAPostToWechat() throws Exception {
        Activity home = neighbourPostedAndIOpenTheFeed();
        View row = row(home, MOOD);
        tap(row.findViewById(R.id.secondBtn));
        tap(popup().findViewById(R.id.shareWechat));
        settle();
        String feed = call("GET", "Get_of_list?ID=" + me, null);
        assertTrue(feed, feed.matches("(?s)[^\\[]*\\[\\{[^{]*\"Of_id\":" + ((XYQListData) row.getTag()).Of_id + ",.*") && feed.contains("\"Share\":1"));
    }

    /** A comment typed under the neighbour's mood is stored with the post, listed, and edited from its row; the comments' flower button opens the flower screen, and the edit screen shows no copy button of the feedback screen it shares. */
    @Test
    public void commentOnAPost() throws Exception {
        Activity home = neighbourPostedAndIOpenTheFeed();
        View row = row(home, MOOD);
        long ofId = ((XYQListData) row.getTag()).Of_id;
        call("POST", "Post_of_comment", "{\"ID\":" + neighbour + ",\"Of_id\":" + ofId + ",\"Comment\":\"\u5f00\u5f97\u771f\u597d\"}");
        tap(row.findViewById(R.id.thirdBtn));
        Activity comments = opened(home, XYQSubCommentsActivity_.class);
        scroll(comments, R.id.listview, 1);
        assertTrue(Screens.shown(comments), Screens.shown(comments).contains("\u5f00\u5f97\u771f\u597d"));
        type(comments, R.id.commentContent, "\u771f\u6f02\u4eae");
        press(comments, "\u53d1\u8868\u8bc4\u8bba");
        settle();
        assertTrue(call("GET", "Get_of_comment?Of_id=" + ofId, null).contains("\u771f\u6f02\u4eae"));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        assertEquals("\u771f\u6f02\u4eae", ((NewsComments) list.getItemAtPosition(list.getCount() - 1)).Comment);
        press(comments, "\u9001\u82b1");
        assertEquals(GrantFlowerActivity_.class.getName(), Screens.next(1000).getComponent().getClassName());
        scroll(comments, R.id.listview, list.getCount() - 1);
        tap(showing(list, "\u771f\u6f02\u4eae"));
        Activity edit = opened(comments, ModifyCommentActivity_.class);
        assertEquals("\u771f\u6f02\u4eae", ((TextView) edit.findViewById(R.id.content)).getText().toString());
        assertFalse(Screens.shown(edit), Screens.shown(edit).contains("\u590d\u5236"));
        type(edit, R.id.content, "\u771f\u6f02\u4eae\u554a");
        press(edit, "\u786e\u5b9a");
        settle();
        assertTrue(edit.isFinishing());
        assertTrue(call("GET", "Get_of_comment?Of_id=" + ofId, null).contains("\u771f\u6f02\u4eae\u554a"));
    }

    /** A flower sent from the feed reaches the neighbour; flowers the neighbour sent show in the user's history. */
    @Test
    public void sendFlowerAndSeeFlowerHistory() throws Exception {
        Activity home = neighbourPostedAndIOpenTheFeed();
        tap(row(home, MOOD).findViewById(R.id.up_vote));
        tap(popup().findViewById(R.id.toFlowerUi));
        Activity grant = opened(home, GrantFlowerActivity_.class);
        type(grant, R.id.content, "\u795d\u4f60\u5065\u5eb7");
        press(grant, "\u786e\u5b9a");
        settle();
        Screens.click(grant, R.id.sure);
        assertTrue(grant.isFinishing());
        assertTrue(call("GET", "Get_my_granted_flower?ID=" + neighbour, null).contains("laozhang"));
        call("POST", "Post_grant_flower", "{\"ID_f\":" + neighbour + ",\"ID_t\":" + me + ",\"Amount\":1,\"Comment\":\"\u8c22\u8c22\u8001\u5f20\"}");
        Activity myHome = Screens.follow(Screens.open(XYQHomeActivity_.intent(home).userId(me).userName("laozhang").get()), 1500);
        ((XYQHomeActivity) myHome).flowerBtnClick(null);
        Activity history = opened(myHome, FlowerHistoryListActivity_.class);
        assertTrue(Screens.shown(history).contains("laoli"));
    }

    /** A mood written from the "+" menu is stored on the server and appears at the top of the feed. */
    @Test
    public void publishAMood() throws Exception {
        me = register("laozhang");
        Activity home = loggedIn(me, "laozhang");
        ((TargetMainActivity) home).say(null);
        Activity publish = opened(home, PublishMoodActivity_.class);
        type(publish, R.id.content, "\u4eca\u5929\u53bb\u516c\u56ed\u6563\u6b65");
        Screens.click(publish, R.id.btn1);
        settle();
        assertTrue(publish.isFinishing());
        assertTrue(call("GET", "Get_of_list?ID=" + me, null).contains("\u4eca\u5929\u53bb\u516c\u56ed\u6563\u6b65"));
        Screens.follow(home, 1500);
        row(home, "\u4eca\u5929\u53bb\u516c\u56ed\u6563\u6b65");
    }

    /** The button a person's row of a fan list shows: 取消 when the viewer follows him, 关注 when not. */
    private static TextView followButton(Activity list, long person) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getTag() instanceof Fan && ((Fan) row.getTag()).ID == person) {
                View follow = row.findViewById(R.id.attention);
                return (TextView) (follow.getVisibility() == View.VISIBLE ? follow : row.findViewById(R.id.cancel_attention));
            }
        }
        throw new AssertionError("no row of " + person + " in " + Screens.shown(list));
    }

    /** From Mine, on the own home page a post is deleted and restored from the recycle bin, and its header counts one fan and one followed; a fan's row opens his home, whose fan list unfollows and follows, and 更多粉丝 (on the own fan list only) its page; the followed and the hot list show. */
    @Test
    public void ownHomeRecycleBinAndFans() throws Exception {
        neighbour = register("laoli");
        me = register("laozhao");
        long other = register("laotang");
        call("POST", "Post_fan_user", "{\"ID\":" + other + ",\"ID_o\":" + neighbour + ",\"Action\":\"F\"}");
        call("POST", "Post_of_state", "{\"ID\":" + me + ",\"Comment\":\"\u665a\u996d\u5403\u997a\u5b50\"}");
        call("POST", "Post_fan_user", "{\"ID\":" + neighbour + ",\"ID_o\":" + me + ",\"Action\":\"F\"}");
        call("POST", "Post_fan_user", "{\"ID\":" + me + ",\"ID_o\":" + neighbour + ",\"Action\":\"F\"}");
        Activity home = loggedIn(me, "laozhao");
        Screens.click(home, R.id.btn2);
        Activity mine = opened(home, MineActivity_.class);
        press(mine, "\u6211\u7684\u4e3b\u9875");
        Activity myHome = opened(mine, XYQHomeActivity_.class);
        View row = row(myHome, "\u665a\u996d\u5403\u997a\u5b50");
        long ofId = ((XYQListData) row.getTag()).Of_id;
        tap(row.findViewById(R.id.secondBtn));
        Screens.click(myHome, R.id.sure);
        settle();
        assertTrue(call("GET", "Get_of_trash?ID=" + me, null).contains("\u665a\u996d\u5403\u997a\u5b50"));
        assertTrue(!call("GET", "Get_of_my_list?ID=" + me + "&ID_o=" + me, null).contains("\u665a\u996d\u5403\u997a\u5b50"));
        scroll(myHome, R.id.recyclerView, 0);
        assertEquals("1\u4eba", ((TextView) myHome.findViewById(R.id.fans)).getText().toString());
        assertEquals("1\u4eba", ((TextView) myHome.findViewById(R.id.attention)).getText().toString());
        assertEquals("\u6211\u7684\u5173\u6ce8 \u6211\u7684\u7c89\u4e1d", ((TextView) myHome.findViewById(R.id.attention_text)).getText() + " " + ((TextView) myHome.findViewById(R.id.fans_text)).getText());
        assertTrue(headerList(myHome, R.id.fans_text, me, "F").contains(neighbour));
        assertTrue(headerList(myHome, R.id.attention_text, me, "T").contains(neighbour));
        Screens.click(myHome, R.id.btn1);
        Activity bin = opened(myHome, RecycleListActivity_.class);
        tap(row(bin, "\u665a\u996d\u5403\u997a\u5b50").findViewById(R.id.thirdBtn));
        settle();
        assertTrue(call("GET", "Get_of_my_list?ID=" + me + "&ID_o=" + me, null).contains("\"Of_id\":" + ofId));
        press(mine, "\u6211\u7684\u7c89\u4e1d");
        Activity fans = opened(mine, FansActivity_.class);
        tap(row(fans, "laoli"));
        XYQHomeActivity his = (XYQHomeActivity) opened(fans, XYQHomeActivity_.class);
        assertEquals(neighbour, his.getHomeUserId());
        call("POST", "Post_fan_user", "{\"ID\":" + me + ",\"ID_o\":" + other + ",\"Action\":\"F\"}");
        scroll(his, R.id.recyclerView, 0);
        tap((View) his.findViewById(R.id.fans_text).getParent());
        Activity hisFans = opened(his, FansActivity_.class);
        assertEquals("\u53d6\u6d88", followButton(hisFans, other).getText().toString());
        tap(followButton(hisFans, other));
        Screens.click(hisFans, R.id.sure);
        settle();
        assertFalse(call("GET", "Get_fans_list?ID=" + me + "&Type=T", null).contains("\"ID\":" + other + ","));
        tap((View) his.findViewById(R.id.fans_text).getParent());
        hisFans = opened(his, FansActivity_.class);
        assertEquals("\u5173\u6ce8", followButton(hisFans, other).getText().toString());
        tap(followButton(hisFans, other));
        settle();
        assertTrue(call("GET", "Get_fans_list?ID=" + me + "&Type=T", null).contains("\"ID\":" + other + ","));
        press(fans, "\u66f4\u591a\u7c89\u4e1d");
        opened(fans, MoreFansDesActivity_.class);
        press(mine, "\u6211\u7684\u5173\u6ce8");
        Activity followed = opened(mine, FansActivity_.class);
        String attention = Screens.shown(followed);
        assertTrue(attention, attention.contains("\u6211\u5173\u6ce8\u7684\u4eba") && attention.contains("laoli"));
        assertEquals("\u53d6\u6d88", followButton(followed, neighbour).getText().toString());
        press(mine, "\u4eca\u65e5\u70ed\u70b9");
        Activity hot = opened(mine, XYQListActivity_.class);
        assertTrue(Screens.shown(hot).contains("\u4eca\u65e5\u70ed\u70b9"));
        RecyclerView list = hot.findViewById(R.id.recyclerView);
        assertTrue(((com.prinomex.ui.adapter.ArticleFeedAdapter) list.getAdapter()).getItems().stream()
                .anyMatch(item -> item instanceof XYQListData && ((XYQListData) item).Of_id == ofId));
    }

    /** A neighbour blocked from his home page is on the block list in Mine; privacy "friends only" is saved. */
    @Test
    public void blockAUserAndAllowMessagesOnlyFromFriends() throws Exception {
        Activity home = neighbourPostedAndIOpenTheFeed();
        tap(avatar(row(home, MOOD)));
        Activity author = opened(home, XYQHomeActivity_.class);
        Screens.click(author, R.id.btn2);
        Screens.click(author, R.id.sure);
        settle();
        assertTrue(call("GET", "Get_block_list?ID=" + me, null).contains("laoli"));
        Screens.click(home, R.id.btn2);
        Activity mine = opened(home, MineActivity_.class);
        press(mine, "\u9ed1\u540d\u5355");
        row(opened(mine, BlockListActivity_.class), "laoli");
        Screens.click(home, R.id.btn4);
        Activity messages = opened(home, MsgListActivity_.class);
        Screens.click(messages, R.id.btn1);
        Activity privacy = opened(messages, PrivacySettingActivity_.class);
        tap(privacy.findViewById(R.id.refuseNotFriendMsg));
        Screens.click(privacy, R.id.btn1);
        settle();
        assertTrue(call("GET", "Get_chat_setting?ID=" + me, null).contains("\"Only_friends\":\"X\""));
        assertEquals("X", CCXUtil.getPara("SETTING_ALLOW_MSG_ONLY_FRIEND" + me, privacy));
    }

    /** The neighbour's two messages, opened from Messages, are read there; a reply and a picture from the album are stored between the two users, and the conversation reopened from her home page shows all three. */
    @Test
    public void sendAPrivateMessage() throws Exception {
        Activity home = neighbourPostedAndIOpenTheFeed();
        call("POST", "Post_chat_message", "{\"ID_f\":" + neighbour + ",\"ID_t\":" + me + ",\"Type\":\"T\",\"Content\":\"\u4e0b\u5348\u6709\u7a7a\u5417\"}");
        call("POST", "Post_chat_message", "{\"ID_f\":" + neighbour + ",\"ID_t\":" + me + ",\"Type\":\"T\",\"Content\":\"\u6765\u6211\u5bb6\u4e0b\u68cb\"}");
        Screens.click(home, R.id.btn4);
        Activity messages = opened(home, MsgListActivity_.class);
        ListView list = (ListView) messages.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity chat = opened(messages, PrivateMsgActivity_.class);
        assertTrue(Screens.shown(chat), Screens.shown(chat).matches("(?s).*\u4e0b\u5348\u6709\u7a7a\u5417.*\u6765\u6211\u5bb6\u4e0b\u68cb.*"));
        type(chat, R.id.content, "\u660e\u5929\u4e00\u8d77\u4e0b\u68cb");
        Screens.click(chat, R.id.submit);
        settle();
        assertTrue(call("GET", "Get_chat_messages?ID_f=" + neighbour + "&ID_t=" + me, null).contains("\u660e\u5929\u4e00\u8d77\u4e0b\u68cb"));
        press(chat, "\u56fe\u7247");
        settle();
        tap(popup().findViewById(R.id.album));
        Intent album = Screens.next(1000);
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<com.darsh.multipleimageselect.models.Image> picked = new ArrayList<>();
        picked.add(new com.darsh.multipleimageselect.models.Image(photo("chess.jpg", 0x3366aa), null, 64, 48));
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        String talk = "";
        for (int i = 0; i < 10 && !talk.contains("\"Type\":\"I\""); i++) {
            Screens.next(500);
            talk = call("GET", "Get_chat_messages?ID_f=" + neighbour + "&ID_t=" + me, null);
        }
        assertTrue(talk, talk.contains("\"Type\":\"I\"") && talk.contains("\"" + backend.rootUrl() + "Cos_file/"));
        tap(avatar(row(home, MOOD)));
        Activity author = opened(home, XYQHomeActivity_.class);
        scroll(author, R.id.recyclerView, 0);
        tap(author.findViewById(R.id.btn_secret_message));
        String again = Screens.shown(opened(author, PrivateMsgActivity_.class));
        assertTrue(again, again.matches("(?s).*\u4e0b\u5348\u6709\u7a7a\u5417.*\u6765\u6211\u5bb6\u4e0b\u68cb.*\u660e\u5929\u4e00\u8d77\u4e0b\u68cb.*"));
    }

    /** The privileges screen from Mine lists the tasks; the reward of a done task (following someone) is claimed with its button. */
    @Test
    public void claimATaskRewardOnMyPrivileges() throws Exception {
        neighbour = register("laoli");
        me = register("laozhao");
        call("POST", "Post_fan_user", "{\"ID\":" + me + ",\"ID_o\":" + neighbour + ",\"Action\":\"F\"}");
        Activity home = loggedIn(me, "laozhao");
        Screens.click(home, R.id.btn2);
        Activity mine = opened(home, MineActivity_.class);
        press(mine, "\u7279\u6743");
        Activity privileges = opened(mine, MyPrivilegeActivity_.class);
        assertTrue(Screens.shown(privileges), Screens.shown(privileges).contains("\u8bbe\u7f6e\u81ea\u5b9a\u4e49\u5934\u50cf") && Screens.shown(privileges).contains("300"));
        View follow = privileges.findViewById(R.id.task6);
        tap(follow.findViewById(R.id.task_btn));
        settle();
        assertTrue(call("GET", "Get_my_info?ID=" + me, null).contains("\"Follow\":\"X\""));
        assertTrue(follow.findViewById(R.id.has_gotten).isShown() && !follow.findViewById(R.id.task_btn).isShown());
    }

    /** A reply to the user's comment shows among the replies in Mine, and opens under her comment. */
    @Test
    public void readRepliesToMyComments() throws Exception {
        Activity home = neighbourPostedAndIOpenTheFeed();
        long ofId = ((XYQListData) row(home, MOOD).getTag()).Of_id;
        String mine = call("POST", "Post_of_comment", "{\"ID\":" + me + ",\"Of_id\":" + ofId + ",\"Comment\":\"\u597d\u7f8e\"}").replaceAll(".*\"Comment_id\":(\\d+).*", "$1");
        call("POST", "Post_of_comment", "{\"ID\":" + neighbour + ",\"Of_id\":" + ofId + ",\"Parent_id\":" + mine + ",\"Comment\":\"\u8c22\u8c22\u5938\u5956\"}");
        Screens.click(home, R.id.btn2);
        Activity mineScreen = opened(home, MineActivity_.class);
        press(mineScreen, "\u5df2\u56de\u590d");
        Activity replies = opened(mineScreen, CommentRepliesActivity_.class);
        tap(row(replies, "\u8c22\u8c22\u5938\u5956").findViewById(R.id.comment_detail));
        Activity thread = opened(replies, XYQSubCommentsActivity_.class);
        assertTrue(Screens.shown(thread), Screens.shown(thread).contains("\u597d\u7f8e"));
        scroll(thread, R.id.listview, 1);
        assertTrue(Screens.shown(thread), Screens.shown(thread).contains("\u8c22\u8c22\u5938\u5956"));
    }

    /** An external link shared from the "+" menu with a comment is stored as a feed post that opens the link; the link screen's guide and the share's cover are the app's own pictures. */
    @Test
    public void shareAnExternalLinkIntoTheFeed() throws Exception {
        me = register("laowu");
        Activity home = loggedIn(me, "laowu");
        ((TargetMainActivity) home).addThirdArticle(null);
        Activity link = opened(home, PublishThirdArticleActivity_.class);
        type(link, R.id.commentContent, "http://example.org/tea.html");
        tap(((ViewGroup) find(link.getWindow().getDecorView(), "\u600e\u6837\u590d\u5236\u6587\u7ae0\u94fe\u63a5\uff1f\u70b9\u5de6\u56fe\u67e5\u770b").getParent()).getChildAt(0)); // the guide picture left of its hint
        settle();
        ViewGroup decor = (ViewGroup) link.getWindow().getDecorView();
        ViewGroup viewer = (ViewGroup) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        Screens.showsPicture((android.widget.ImageView) viewer.getChildAt(0), R.drawable.share_article_guide);
        ((PublishThirdArticleActivity) link).next(null);
        Activity share = opened(link, ShareToXYQActivity_.class);
        Screens.showsPicture(share.findViewById(R.id.icon), R.drawable.prinomex);
        type(share, R.id.comment, "\u559d\u8336\u7684\u597d\u5904");
        ((ShareToXYQActivity) share).share(null);
        settle();
        assertTrue(share.isFinishing());
        String feed = call("GET", "Get_of_list?ID=" + me, null);
        assertTrue(feed.contains("\"Link\":\"http://example.org/tea.html\""));
        assertTrue(feed.contains("\u559d\u8336\u7684\u597d\u5904"));
    }

    /** The home of the anonymous account (ID 302), opened from its post in the feed, has the app's own anonymous picture as its background. */
    @Test
    public void anonymousHomeShowsTheBundledBackground() throws Exception {
        Screens.stored(backend, "users", "{\"ID\":302,\"Name\":\"\u533f\u540d\",\"Type\":\"T\",\"Favicon\":\"http://example.org/anonymous.png\"}");
        call("POST", "Post_of_state", "{\"ID\":302,\"Comment\":\"\u5927\u5bb6\u65e9\u4e0a\u597d\"}");
        me = register("laoqian");
        Activity home = loggedIn(me, "laoqian");
        tap(avatar(row(home, "\u5927\u5bb6\u65e9\u4e0a\u597d")));
        Activity anonymous = opened(home, XYQHomeActivity_.class);
        scroll(anonymous, R.id.recyclerView, 0);
        Screens.showsPicture(anonymous.findViewById(R.id.bg), R.drawable.anonymous);
    }

    /** Searching people by a name and the gender "woman" from Messages lists the matching woman, not the man; a phone number picked from 通讯录 finds its owner. */
    @Test
    public void findPeopleByName() throws Exception {
        call("PUT", "Put_user_setting", "{\"ID\":" + register("wangxiulan") + ",\"Gender\":\"0\"}");
        call("PUT", "Put_user_setting", "{\"ID\":" + register("wangjianguo") + ",\"Gender\":\"1\"}");
        call("PUT", "Put_user_setting", "{\"ID\":" + register("zhaoguiying") + ",\"Gender\":\"0\",\"Phone_no\":\"13912345678\"}");
        me = register("laozhou");
        Activity home = loggedIn(me, "laozhou");
        Screens.click(home, R.id.btn4);
        Activity messages = opened(home, MsgListActivity_.class);
        Screens.click(messages, R.id.btn2);
        Activity find = opened(messages, FindXYV2Activity_.class);
        type(find, R.id.phone, "wang");
        GridView gender = find.findViewById(R.id.firstGridView);
        gender.performItemClick(gender.getChildAt(2), 2, 2);
        Screens.click(find, R.id.sure);
        Activity result = opened(find, SearchOFResultActivity_.class);
        assertTrue(Screens.shown(result), Screens.shown(result).contains("wangxiulan") && !Screens.shown(result).contains("wangjianguo"));
        result.finish();
        press(find, "\u901a\u8baf\u5f55");
        Intent pick = shadowOf(find).getNextStartedActivity();
        android.net.Uri contact = android.net.Uri.withAppendedPath(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1");
        shadowOf(find.getContentResolver()).setCursor(contact, new org.robolectric.fakes.BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "139 1234 5678"; }
            @Override public void close() { }
        });
        shadowOf(find).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        Screens.click(find, R.id.sure);
        Activity byPhone = opened(find, SearchOFResultActivity_.class);
        assertTrue(Screens.shown(byPhone), Screens.shown(byPhone).contains("zhaoguiying") && !Screens.shown(byPhone).contains("wangxiulan"));
    }

    /** From the groups index the user opens a group, joins it and posts a mood into its feed. */
    @Test
    public void joinAGroupAndPostIntoIt() throws Exception {
        me = register("laosun");
        Activity home = loggedIn(me, "laosun");
        Screens.click(home, R.id.btn1);
        Activity groups = opened(home, GroupIndexActivity_.class);
        row(groups, "\u517b\u751f\u4ea4\u6d41").performClick();
        Activity group = opened(groups, XXZListActivity_.class);
        ((XXZListActivity) group).join(null);
        settle();
        assertTrue(call("GET", "Get_follow_group?ID=" + me, null).contains("\u517b\u751f\u4ea4\u6d41"));
        ((XXZListActivity) group).say(null);
        Activity publish = opened(group, PublishMoodActivity_.class);
        type(publish, R.id.content, "\u5927\u5bb6\u65e9\u4e0a\u597d");
        Screens.click(publish, R.id.btn1);
        settle();
        assertTrue(call("GET", "Get_group_of_list?ID=" + me + "&Group_id=501&Refresh=X", null).contains("\u5927\u5bb6\u65e9\u4e0a\u597d"));
    }

    // What the backend stand-in answers lets these jobs act on the other user and reach their result.

    /** The unblock control of the blocked user's row in Mine's block list takes him off the server's list and the screen. */
    @Test
    public void unblockFromTheBlockList() throws Exception {
        long blocked = register("laoma");
        me = register("laoxu");
        call("POST", "Post_block_user", "{\"ID\":" + me + ",\"ID_t\":" + blocked + ",\"Action\":\"B\"}");
        Activity home = loggedIn(me, "laoxu");
        Screens.click(home, R.id.btn2);
        Activity mine = opened(home, MineActivity_.class);
        press(mine, "\u9ed1\u540d\u5355");
        Activity blocks = opened(mine, BlockListActivity_.class);
        tap(row(blocks, "laoma").findViewById(R.id.unBlock));
        settle();
        assertTrue(!call("GET", "Get_block_list?ID=" + me, null).contains("laoma"));
        assertTrue(!Screens.shown(blocks).contains("laoma"));
    }

    /** A friend's conversation is listed under the notices with his face from the app's own pictures; the friend list opens the friend, and his row's delete button, confirmed, removes his conversation while the other neighbour's stays. */
    @Test
    public void chatWithAFriendAndDeleteTheConversation() throws Exception {
        long friend = register("laohu");
        me = register("laoxie");
        call("POST", "Post_fan_user", "{\"ID\":" + me + ",\"ID_o\":" + friend + ",\"Action\":\"F\"}");
        call("POST", "Post_fan_user", "{\"ID\":" + friend + ",\"ID_o\":" + me + ",\"Action\":\"F\"}");
        call("POST", "Post_chat_message", "{\"ID_f\":" + friend + ",\"ID_t\":" + me + ",\"Content\":\"\u660e\u5929\u559d\u8336\"}");
        long other = register("laoma");
        call("POST", "Post_chat_message", "{\"ID_f\":" + other + ",\"ID_t\":" + me + ",\"Content\":\"\u5468\u672b\u8d76\u96c6\"}");
        Activity home = loggedIn(me, "laoxie");
        Screens.click(home, R.id.btn4);
        Activity messages = opened(home, MsgListActivity_.class);
        ListView list = (ListView) messages.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertTrue(Screens.texts(list.getChildAt(1), "", new ArrayList<>()).toString().contains("\u660e\u5929\u559d\u8336"));
        Screens.showsPicture(list.getChildAt(1).findViewById(R.id.userface), UserUtil.getUserFaceRes(String.valueOf(friend % 12)));
        Screens.click(messages, R.id.btn3);
        Activity friends = opened(messages, com.prinomex.ui.FriendListActivity_.class);
        ListView people = (ListView) friends.findViewById(R.id.listview);
        people.performItemClick(people.getChildAt(0), 0, 0);
        Activity friendHome = opened(friends, XYQHomeActivity_.class);
        assertEquals(friend, friendHome.getIntent().getLongExtra("userId", 0));
        tap(list.getChildAt(1).findViewById(R.id.delete));
        Screens.click(messages, R.id.sure);
        settle();
        assertTrue(!call("GET", "Get_chat_messages?ID_f=" + me + "&ID_t=" + friend, null).contains("\u660e\u5929\u559d\u8336"));
        assertTrue(call("GET", "Get_chat_messages?ID_f=" + me + "&ID_t=" + other, null).contains("\u5468\u672b\u8d76\u96c6"));
        assertEquals(2, list.getCount());
        assertTrue(Screens.shown(messages), Screens.texts(list.getChildAt(1), "", new ArrayList<>()).toString().contains("\u5468\u672b\u8d76\u96c6"));
    }

    /** The notices entry heads the messages and opens the user's notices (with their whole times; read once listed, another user's of the same push stays unread), which deleting all (the dialog's "yes") removes on the server; her post with a new comment shows among the article replies. */
    @Test
    public void readNoticesAndRepliesToMyPosts() throws Exception {
        long commenter = register("laogu");
        String post = call("POST", "Post_of_state", "{\"ID\":900,\"Comment\":\"\u6211\u5bb6\u7684\u5170\u82b1\"}").replaceAll(".*\"Of_id\":(\\d+).*", "$1");
        call("POST", "Post_of_comment", "{\"ID\":" + commenter + ",\"Of_id\":" + post + ",\"Comment\":\"\u771f\u597d\u770b\"}");
        String others = "{\"ID\":" + commenter + ",\"Push_id\":8103,\"Type\":\"S\",\"Title\":\"\u6625\u8336\u8282\u5f00\u59cb\u4e86\",\"Description\":\"\u6ee199\u51cf10\",\"Unread\":\"X\",\"Timestamp\":\"2026-11-24 08:00:00\"}";
        Screens.stored(backend, "notices", others);
        Screens.stored(backend, "notices", others.replace("\"ID\":" + commenter, "\"ID\":900"));
        Activity home = loggedIn(900, "liuguifang");
        Screens.click(home, R.id.btn4);
        Activity messages = opened(home, MsgListActivity_.class);
        ListView list = (ListView) messages.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity notices = opened(messages, com.prinomex.ui.NoticesActivity_.class);
        assertTrue(Screens.shown(notices), Screens.shown(notices).contains("\u4e09\u56fd\u6f14\u4e49\u8bc4\u4e66\u66f4\u65b0\u4e86\u7b2c\u4e8c\u56de"));
        assertTrue(Screens.shown(notices), Screens.shown(notices).contains("2026-11-23 08:00:00") && Screens.shown(notices).contains("2026-11-21 18:05:00"));
        assertTrue(Screens.stored(backend, "notices", null).contains(others));
        Screens.click(notices, R.id.btn1);
        press(notices, "\u597d\u7684");
        settle();
        assertTrue(call("GET", "Get_push_log_by_user?ID=900&Page_size=20", null).contains("\"Amount\":0"));
        Screens.click(home, R.id.btn2);
        Activity mine = opened(home, MineActivity_.class);
        press(mine, "\u6587\u7ae0\u56de\u590d");
        Activity replies = opened(mine, com.prinomex.ui.ArticleReplyActivity_.class);
        View reply = row(replies, "\u65b0\u8bc4\u8bba");
        assertTrue(reply.isShown() && Screens.texts(reply, "", new ArrayList<>()).contains("\u6211\u5bb6\u7684\u5170\u82b1"));
    }

    /** A group the user has joined shows as joined in its detail, and leaving it there takes it off her groups. */
    @Test
    public void leaveAGroupFromItsDetail() throws Exception {
        me = register("laojin");
        call("POST", "Post_join_group", "{\"ID\":" + me + ",\"Group_id\":501,\"Join\":\"X\"}");
        Activity home = loggedIn(me, "laojin");
        Screens.click(home, R.id.btn1);
        Activity groups = opened(home, GroupIndexActivity_.class);
        row(groups, "\u517b\u751f\u4ea4\u6d41").performClick();
        Activity group = opened(groups, XXZListActivity_.class);
        row(group, "\u517b\u751f\u4ea4\u6d41").performClick();
        Activity detail = opened(group, com.prinomex.ui.GroupDetailActivity_.class);
        assertEquals("\u9000\u51fa\u5c0f\u7ec4", ((TextView) detail.findViewById(R.id.submit)).getText().toString());
        Screens.click(detail, R.id.submit);
        Screens.click(detail, R.id.sure);
        settle();
        assertTrue(!call("GET", "Get_follow_group?ID=" + me, null).contains("\u517b\u751f\u4ea4\u6d41"));
    }

    // Publishing with photos and the article editor.

    /** A photo as the camera leaves it in the device's picture folder. */
    private static String photo(String name, int rgb) throws Exception {
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file.getPath();
    }

    /** Of three photos picked from the album one is removed with its word; the two left are compressed, uploaded to the file store and posted with the mood. */
    @Test
    public void publishAMoodWithTwoPhotos() throws Exception {
        me = register("laoqian");
        Activity home = loggedIn(me, "laoqian");
        ((TargetMainActivity) home).say(null);
        Activity publish = opened(home, PublishMoodActivity_.class);
        type(publish, R.id.content, "\u5c0f\u533a\u7684\u6708\u5b63\u82b1");
        publish.findViewById(R.id.image1).performClick();
        Screens.next(600);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        Intent album = Screens.next(1000);
        ArrayList<com.darsh.multipleimageselect.models.Image> picked = new ArrayList<>();
        picked.add(new com.darsh.multipleimageselect.models.Image(photo("rose0.jpg", 0x3344cc), null, 64, 48));
        picked.add(new com.darsh.multipleimageselect.models.Image(photo("rose1.jpg", 0xcc3344), null, 64, 48));
        picked.add(new com.darsh.multipleimageselect.models.Image(photo("rose2.jpg", 0x33aa44), null, 64, 48));
        org.robolectric.Shadows.shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        settle();
        tap(((ViewGroup) publish.findViewById(R.id.image1).getParent()).getChildAt(1));
        settle();
        assertTrue(publish.findViewById(R.id.content).isShown() && !publish.findViewById(R.id.image4).isShown());
        Screens.click(publish, R.id.btn1);
        for (int i = 0; i < 10 && !publish.isFinishing(); i++) {
            Screens.next(500);
        }
        String feed = call("GET", "Get_of_list?ID=" + me, null);
        assertTrue(feed, feed.contains("\u6708\u5b63\u82b1") && feed.split(java.util.regex.Pattern.quote(backend.rootUrl() + "Cos_file/")).length == 3);
        String url = feed.replaceAll("(?s).*\"(" + java.util.regex.Pattern.quote(backend.rootUrl()) + "Cos_file/[^\"]*)\".*", "$1");
        assertTrue(call("GET", url.substring(backend.rootUrl().length()), null).length() > 0);
    }

    /** A video picked for a mood makes Back ask before the screen closes; once removed with its word, the mood is posted without it. */
    @Test
    public void publishAMoodAfterRemovingItsVideo() throws Exception {
        me = register("laosun");
        Activity home = loggedIn(me, "laosun");
        ((TargetMainActivity) home).say(null);
        Activity publish = opened(home, PublishMoodActivity_.class);
        java.io.File video = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/walk.mp4");
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), new byte[4096]);
        publish.findViewById(R.id.image3).performClick();
        Intent picker = Screens.next(1000);
        ArrayList<com.darsh.multipleimageselect.models.Image> picked = new ArrayList<>();
        picked.add(new com.darsh.multipleimageselect.models.Image(video.getPath(), "5000", 64, 48));
        org.robolectric.Shadows.shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        settle();
        publish.onBackPressed();
        assertTrue(!publish.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(showing(publish.findViewById(R.id.video_layout), "\u5220\u9664\u89c6\u9891"));
        type(publish, R.id.content, "\u996d\u540e\u6563\u6b65");
        Screens.click(publish, R.id.btn1);
        settle();
        assertTrue(publish.isFinishing());
        String feed = call("GET", "Get_of_list?ID=" + me, null);
        assertTrue(feed, feed.contains("\u996d\u540e\u6563\u6b65") && !feed.contains("Cos_file/"));
    }

    /** An article written in the editor, on a background chosen from its row, is kept as a draft, then published to the feed. */
    @Test
    public void writeAnArticleAsDraftThenPublishIt() throws Exception {
        me = register("laozheng");
        Activity home = loggedIn(me, "laozheng");
        Screens.click(home, R.id.btn3);
        ArrayList<View> item = new ArrayList<>();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(item, "\u5199\u6587\u7ae0", View.FIND_VIEWS_WITH_TEXT);
        item.get(0).performClick();
        Activity editor = opened(home, com.prinomex.ui.AddArticleActivity_.class);
        jp.wasabeef.richeditor.RichEditor text = editor.findViewById(R.id.editor);
        text.setTitle("\u6211\u7684\u6668\u7ec3");
        text.setHtml("<p>" + "\u6bcf\u5929\u65e9\u4e0a\u53bb\u516c\u56ed\u6253\u592a\u6781\u62f3\uff0c".repeat(10) + "</p>");
        press(editor, "\u6dfb\u52a0\u80cc\u666f");
        tap((View) showing(editor.findViewById(R.id.container), "\u7b80\u7ea6\u65b9\u683c").getParent());
        Screens.click(editor, R.id.btn2);
        assertEquals(1, CCXApplication.getInstance().getDaoSession().getArticleDao().loadAll().size());
        Screens.click(editor, R.id.btn1);
        Dialog original = ShadowDialog.getLatestDialog();
        original.findViewById(R.id.original).performClick();
        original.findViewById(R.id.sure).performClick();
        settle();
        assertTrue(editor.isFinishing());
        String feed = call("GET", "Get_of_list?ID=" + me, null);
        assertTrue(feed, feed.contains("\u6211\u7684\u6668\u7ec3") && feed.contains("\"Background\":\"1_\u7b80\u7ea6\u65b9\u683c.jpg\""));
    }

    /** The last post taken out of 好友收藏 in Mine leaves the list showing 暂无内容. */
    @Test
    public void removeTheLastCollectedPost() throws Exception {
        Activity home = neighbourPostedAndIOpenTheFeed();
        call("POST", "Post_of_attention", "{\"ID\":" + me + ",\"Of_id\":" + ((XYQListData) row(home, MOOD).getTag()).Of_id + "}");
        Screens.click(home, R.id.btn2);
        Activity mine = opened(home, MineActivity_.class);
        press(mine, "\u597d\u53cb\u6536\u85cf");
        Activity collection = opened(mine, com.prinomex.ui.XYQCollectionActivity_.class);
        tap(collection.findViewById(R.id.delete));
        settle();
        assertTrue(Screens.shown(collection), Screens.shown(collection).contains("\u6682\u65e0\u5185\u5bb9"));
    }

    /** Scrolls the screen's list down to its last row as the user would, and lets what that loads arrive. */
    private static void toTheEnd(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** The own home page, scrolled to its end (20 posts, one page), loads no more; refreshed from the start by a mood published meanwhile, it pages on again to the oldest post. */
    @Test
    public void ownHomePagesOnAfterARefresh() throws Exception {
        me = register("laozhou");
        call("POST", "Post_of_state", "{\"ID\":" + me + ",\"Comment\":\"\u6700\u65e9\u7684\u4e00\u6761\"}");
        for (int i = 2; i <= 20; i++) {
            call("POST", "Post_of_state", "{\"ID\":" + me + ",\"Comment\":\"\u65e5\u8bb0" + i + "\"}");
        }
        Activity home = loggedIn(me, "laozhou");
        Activity myHome = Screens.follow(Screens.open(XYQHomeActivity_.intent(home).userId(me).userName("laozhou").get()), 1500);
        toTheEnd(myHome);
        row(myHome, "\u6700\u65e9\u7684\u4e00\u6761");
        ((TargetMainActivity) home).say(null);
        Activity publish = opened(home, PublishMoodActivity_.class);
        type(publish, R.id.content, "\u4eca\u5929\u53bb\u516c\u56ed\u6563\u6b65");
        Screens.click(publish, R.id.btn1);
        settle();
        assertTrue(row(myHome.getWindow().getDecorView(), "\u6700\u65e9\u7684\u4e00\u6761") == null);
        toTheEnd(myHome);
        // The page it loaded is below the rows in view.
        toTheEnd(myHome);
        row(myHome, "\u6700\u65e9\u7684\u4e00\u6761");
    }
}
