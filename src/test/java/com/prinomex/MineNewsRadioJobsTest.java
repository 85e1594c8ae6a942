package com.prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.push.PushMessageProcessor;
import com.prinomex.ui.AddressSetActivity_;
import com.prinomex.ui.AlbumCommentsActivity_;
import com.prinomex.ui.FMDetailActivity_;
import com.prinomex.ui.MineActivity_;
import com.prinomex.ui.NewsActivity_;
import com.prinomex.ui.NewsDetailActivity_;
import com.prinomex.ui.VoiceListActivity_;
import com.prinomex.ui.RecommendActivity_;
import com.prinomex.ui.SuggestionActivity_;
import com.prinomex.ui.WebBrowserActivity_;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** The "Mine" area, news, radio and in-app page jobs, run by the elderly user that a first run registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Screens.App.class)
public class MineNewsRadioJobsTest {
    private static BackendServer.Handle backend;
    private static String referrer;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Screens.startBackend();
        referrer = register("referrer-device", "T");
        Screens.call(backend, "PUT", "Put_user_setting", "{\"ID\":" + referrer + ",\"Name\":\"laoli\"}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Each test starts the program afresh, as a new process would. */
    @Before
    public void freshProcess() {
        com.prinomex.util.UserUtil.clear();
    }

    private static Activity open(Class<? extends Activity> type) throws Exception {
        return Screens.follow(Screens.open(new Intent(RuntimeEnvironment.getApplication(), type)), 2000);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long me() {
        return CCXApplication.getInstance().getDaoSession().getUserDao().loadAll().get(0).getID();
    }

    private static String register(String device, String type) throws Exception {
        return Screens.call(backend, "POST", "Post_device_user", "{\"User_id\":\"" + device + "\",\"Type\":\"" + type
                + "\",\"Source\":\"old\"}").replaceAll(".*\"ID\":(\\d+).*", "$1");
    }

    /** The daily sign-in from "Mine" is stored by the server; the screen then shows the day signed and the level screen its experience. */
    @Test
    public void signsInFromMine() throws Exception {
        Screens.launch();
        Activity mine = open(MineActivity_.class);
        withText(mine.getWindow().getDecorView(), "签到").performClick();
        Screens.follow(mine, 2000);
        String info = Screens.call(backend, "GET", "Get_my_info?ID=" + com.prinomex.util.UserUtil.getCurrentUserID(), null);
        assertTrue(info, info.contains("\"Signed\":\"X\"") && info.contains("\"Total_days\":1"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.has_sign).getVisibility());
        assertTrue(Screens.shown(mine), Screens.shown(mine).contains("已连续签到1天，累计签到1天"));
        withText(mine.getWindow().getDecorView(), "等级详情").performClick();
        Activity level = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        assertTrue(Screens.shown(level), Screens.shown(level).contains("签到经验, 5"));
    }

    /** The WeChat account is copied from the suggestion screen's button; feedback typed there reaches the server and the screen closes. */
    @Test
    public void sendsFeedback() throws Exception {
        Screens.launch();
        Activity suggestion = open(SuggestionActivity_.class);
        withText(suggestion.getWindow().getDecorView(), "复制微信公众号").performClick();
        assertEquals("心友", ((android.content.ClipboardManager) suggestion.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        ((EditText) suggestion.findViewById(R.id.content)).setText("字太小了");
        withText(suggestion.getWindow().getDecorView(), "确定").performClick();
        Screens.follow(suggestion, 2000);
        assertTrue(suggestion.isFinishing());
        assertTrue(Screens.stored(backend, "opinions", null).contains("字太小了"));
    }

    /** Searching an earlier user by name and binding them stores the referrer on the server. */
    @Test
    public void bindsAReferrer() throws Exception {
        Screens.launch();
        Activity recommend = open(RecommendActivity_.class);
        ((EditText) recommend.findViewById(R.id.phone)).setText("laoli");
        Screens.click(recommend, R.id.search);
        Screens.follow(recommend, 2000);
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.add).getVisibility());
        Screens.click(recommend, R.id.add);
        Screens.follow(recommend, 2000);
        String answer = Screens.call(backend, "GET", "Get_recommendation?ID=" + me(), null);
        assertTrue(answer, answer.contains("\"Recomm_id\":" + referrer));
    }

    /** A contact picked to recommend the app by text, whose number can't be read, asks once to allow reading contacts. */
    @Test
    public void recommendingByTextAsksOnceForContacts() throws Exception {
        Screens.launch();
        Activity recommend = open(RecommendActivity_.class);
        Screens.click(recommend, R.id.share);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shareXYQ).performClick();
        Intent pick = shadowOf(recommend).getNextStartedActivity();
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        shadowOf(recommend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://com.android.contacts/data/1")));
        Screens.follow(recommend, 500);
        assertEquals(shown + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        View asked = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(asked, "", new ArrayList<>()).toString().contains("联系人"));
    }

    /** Province, city and district picked on the wheels, a street typed and the map point confirmed set the home address. */
    @Test
    public void setsOwnHomeAddress() throws Exception {
        Screens.launch();
        Activity address = Screens.follow(Screens.open(AddressSetActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .title("家庭位置设置").userId(me()).get()), 2000);
        address.findViewById(R.id.province).performClick();
        for (int wheel = 0; wheel < 3; wheel++) {
            Screens.next(1000);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        }
        Screens.next(500);
        assertEquals("东城区", ((TextView) address.findViewById(R.id.area)).getText().toString());
        ((EditText) address.findViewById(R.id.detail)).setText("东四十条甲22号");
        Screens.click(address, R.id.next);
        Activity confirm = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        ((com.prinomex.base.BaseActivity) confirm).clickRight(confirm.findViewById(R.id.btn1));
        Screens.follow(address, 2000);
        String answer = Screens.call(backend, "GET", "Get_target_setting?ID=" + me(), null);
        assertTrue(answer, answer.contains("\"Address\":\"东四十条甲22号\"") && answer.contains("\"District\":110101"));
        assertTrue(address.isFinishing());
    }

    /**
     * The news list shows the server's news with their day and a row opens its page in the detail screen; a video
     * news published later opens (off Wi-Fi once confirmed) in the video screen, whose share button blinks after 20 s
     * and opens the share choices; titled by its player, it is shared to WeChat with the news' own share link. A page's
     * redirect to the Tencent video app opens that video in the web player instead.
     */
    @Test
    public void readsNews() throws Exception {
        Screens.launch();
        Activity news = open(NewsActivity_.class);
        assertTrue(Screens.shown(news), Screens.shown(news).contains("社区书画展本周末开幕") && Screens.shown(news).contains("03-03"));
        ListView list = (ListView) news.findViewById(R.id.listview);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.prinomex.dao.News && ((com.prinomex.dao.News) item).getNews_id() == 2003L) {
                row = i;
            }
        }
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        Intent detail = Screens.next(2000);
        assertEquals(NewsDetailActivity_.class.getName(), detail.getComponent().getClassName());
        Activity page = Screens.follow(Screens.open(detail), 2000);
        assertEquals("http://news.example/2003.html", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        Screens.stored(backend, "news", "{\"News_id\":2004,\"Top\":\"\",\"Title\":\"太极拳入门\",\"Channel\":\"生活\",\"Source\":\"心友生活\",\"Image\":\"\","
                + "\"Link\":\"http://news.example/2004.html\",\"Link_share\":\"http://news.example/s/2004\",\"Video_url\":\"http://news.example/2004.mp4\",\"Favour\":0,\"Comment\":0,\"Timestamp\":\"03-04 08:00\"}");
        Activity videos = open(NewsActivity_.class);
        ((ListView) videos.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.video).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity video = Screens.open(Screens.next(1000));
        assertEquals(com.prinomex.ui.VideoDetailActivity_.class, video.getClass());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        assertEquals("1", video.findViewById(R.id.share).getTag());
        Screens.click(video, R.id.share);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ((com.prinomex.ui.VideoDetailActivity) video).setVideoTitle("<span>\u592a\u6781\u62f3\u5165\u95e8</span>");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shareWechat).performClick();
        String shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith("http://news.example/s/2004"));
        android.webkit.WebView web = findWebView(video.getWindow().getDecorView());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        ArrayList<String> pages = new ArrayList<>();
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap icon) {
                pages.add(url);
            }
        });
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertTrue(client.shouldOverrideUrlLoading(web, "tenvideo2://?video_id=t0023abcde&cover_id=1"));
        Screens.next(200);
        assertEquals("http://v.qq.com/iframe/player.html?vid=t0023abcde", pages.get(0));
    }

    /** A notice switch of the settings hub is turned off and saved on the server. */
    @Test
    public void savesNoticeSettingsFromHub() throws Exception {
        Screens.launch();
        Activity hub = open(com.prinomex.ui.SystemSettingActivity_.class);
        ListView rows = (ListView) hub.findViewById(R.id.listView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i), "", new ArrayList<>()).contains("消息提醒设置")) {
                rows.getChildAt(i).performClick();
            }
        }
        Activity notices = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        Screens.click(notices, R.id.comment_detail_sort);
        Screens.click(notices, R.id.btn1);
        Screens.follow(notices, 2000);
        String answer = Screens.call(backend, "GET", "Get_of_setting?ID=" + com.prinomex.util.UserUtil.getCurrentUserID(), null);
        assertTrue(answer, answer.contains("\"Reply_order\":\"A\""));
        assertTrue(notices.isFinishing());
    }

    /** News favoured on its page is followed and listed under the notices' unread header and in the news menu's favourites (with the tip how to remove one; once removed, the list shows its empty words), no-image mode and (after its confirmation) hot-news push off saved, and a report sent with its type. */
    @Test
    public void managesNews() throws Exception {
        Screens.launch();
        Activity news = open(NewsActivity_.class);
        Activity page = Screens.follow(Screens.open(NewsDetailActivity_.createIntentBuilder(news).setNewsId(2003L).get()), 1000);
        Screens.click(page, R.id.favour);
        Screens.next(1000);
        Screens.click(news, R.id.btn2);
        Activity notices = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        assertTrue(Screens.shown(notices), Screens.shown(notices).matches(".*row 0: 未读, row 1: [^,]*社区书画展本周末开幕.*"));
        Screens.click(notices, R.id.btn1);
        Screens.follow(notices, 2000);
        assertTrue(Screens.shown(notices), Screens.shown(notices).matches(".*row 0: 已读, row 1: [^,]*社区书画展本周末开幕.*"));
        Screens.click(news, R.id.btn1);
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_list);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Activity favourites = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        assertTrue(Screens.shown(favourites), Screens.shown(favourites).contains("社区书画展本周末开幕"));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("取消关注"));
        ((ListView) favourites.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.delete).performClick();
        Screens.follow(favourites, 2000);
        Screens.click(news, R.id.btn1);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        favourites = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        assertTrue(Screens.shown(favourites), Screens.shown(favourites).contains("暂无内容") && !Screens.shown(favourites).contains("社区书画展本周末开幕"));
        Activity settings = open(com.prinomex.ui.NewsSettingActivity_.class);
        Screens.click(settings, R.id.onlyLoadImageSwitch);
        Screens.click(settings, R.id.sure);
        Screens.click(settings, R.id.pushHotNewsSwitch);
        View pushOff = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(pushOff, "", new ArrayList<>()).toString(), Screens.texts(pushOff, "", new ArrayList<>()).toString().contains("热点新闻推送"));
        Screens.click(settings, R.id.sure);
        Screens.click(settings, R.id.btn1);
        Screens.follow(settings, 2000);
        assertTrue(Screens.stored(backend, "newssettings", null), Screens.stored(backend, "newssettings", null).contains("\"No_pic\":\"X\"") && Screens.stored(backend, "newssettings", null).contains("\"Notification\":\"\""));
        Activity report = Screens.follow(Screens.open(com.prinomex.ui.ReportNewsActivity_.intentBuilder(settings).newsId(2003).get()), 1000);
        Screens.click(report, R.id.p);
        ((EditText) report.findViewById(R.id.content)).setText("图片盗用");
        withText(report.getWindow().getDecorView(), "提交").performClick();
        Screens.follow(report, 2000);
        assertTrue(Screens.stored(backend, "complaints", null).contains("\"Type\":\"P\""));
    }

    /** A followed top news is listed in the notices with its whole title, "<" included, and is unfollowed there. */
    @Test
    public void followedTopNewsShowsItsWholeTitle() throws Exception {
        Screens.launch();
        Screens.stored(backend, "news", "{\"News_id\":2005,\"Top\":\"X\",\"Title\":\"血压<140/90就算正常吗\",\"Channel\":\"健康\",\"Source\":\"心友生活\",\"Image\":\"\","
                + "\"Link\":\"http://news.example/2005.html\",\"Favour\":0,\"Comment\":0,\"Timestamp\":\"03-05 08:00\"}");
        Activity news = open(NewsActivity_.class);
        Screens.click(Screens.follow(Screens.open(NewsDetailActivity_.createIntentBuilder(news).setNewsId(2005L).get()), 1000), R.id.favour);
        Screens.next(1000);
        Screens.click(news, R.id.btn2);
        Activity notices = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        assertTrue(Screens.shown(notices), Screens.shown(notices).contains("血压<140/90就算正常吗"));
        ((ListView) notices.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.delete).performClick();
        Screens.follow(notices, 2000);
    }

    /** A news' comments show each reply after the five-character time that its row cuts out; the comment opens its replies, with only the news' own input, where a reply is posted under it. */
    @Test
    public void newsCommentRepliesShowTheirTime() throws Exception {
        Screens.launch();
        String comment = Screens.call(backend, "POST", "Post_news_comment", "{\"ID\":" + referrer + ",\"News_id\":2001,\"Comment\":\"%E8%AF%B4%E5%BE%97%E5%AF%B9\"}");
        Screens.call(backend, "POST", "Post_news_comment", "{\"ID\":" + referrer + ",\"News_id\":2001,\"Comment\":\"%E5%90%8C%E6%84%8F\",\"Parent_id\":"
                + comment.replaceAll(".*\"Comment_id\":(\\d+).*", "$1") + "}");
        Activity news = open(NewsActivity_.class);
        Activity page = Screens.follow(Screens.open(NewsDetailActivity_.createIntentBuilder(news).setNewsId(2001L).get()), 1000);
        withText(page.getWindow().getDecorView(), "评论").performClick();
        Activity comments = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        ((ListView) comments.findViewById(R.id.listview)).setSelection(1);
        Screens.next(500);
        assertTrue(Screens.shown(comments), Screens.shown(comments).matches(".*\\| \\d\\d:\\d\\d  laoli: 同意.*"));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
        Activity replies = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        assertTrue(Screens.shown(replies), Screens.shown(replies).contains("发表") && !Screens.shown(replies).contains("发表评论") && !Screens.shown(replies).contains("送花"));
        ((EditText) replies.findViewById(R.id.commentInput)).setText("我也同意");
        Screens.click(replies, R.id.submit);
        Screens.follow(replies, 2000);
        assertTrue(Screens.stored(backend, "comments", null).matches(".*\"Comment\":\"%E6%88%91%E4%B9%9F%E5%90%8C%E6%84%8F\",[^}]*\"Parent_id\":[1-9].*"));
    }

    /** A channel long-pressed and dragged in "my channels" moves to the slot it is dropped on, and is saved in that order. */
    @Test
    public void dragsAChannelToAnotherSlot() throws Exception {
        Screens.launch();
        Screens.call(backend, "PUT", "Put_channel_favour", "{\"ID\":" + com.prinomex.util.UserUtil.getCurrentUserID() + ",\"Channel_favour\":[{\"Channel_name\":\"健康\",\"isSelected\":1,\"type\":0},"
                + "{\"Channel_name\":\"生活\",\"isSelected\":1,\"type\":0},{\"Channel_name\":\"文化\",\"isSelected\":1,\"type\":0},"
                + "{\"Channel_name\":\"体育\",\"isSelected\":1,\"type\":0}],\"Channel_list\":[{\"Channel_name\":\"娱乐\",\"isSelected\":0,\"type\":0}]}");
        Activity channels = open(com.prinomex.ui.ChannelActivity_.class);
        android.widget.GridView grid = channels.findViewById(R.id.userGridView);
        View from = grid.getChildAt(2), to = grid.getChildAt(4);
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        Screens.next(1000);
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        Screens.next(1000);
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        Screens.click(channels, R.id.btn1);
        Screens.follow(channels, 2000);
        String saved = Screens.stored(backend, "newssettings", null);
        assertTrue(saved, saved.contains("\"Channel_list\":[{\"Channel_name\":\"健康\"},{\"Channel_name\":\"文化\"},{\"Channel_name\":\"体育\"},{\"Channel_name\":\"生活\"}]"));
    }

    /** A hot comment opened over its replies shows all its words, brackets included, after its badge. */
    @Test
    public void hotCommentShowsAllItsWords() throws Exception {
        Screens.launch();
        com.prinomex.bean.NewsComments hot = new com.prinomex.bean.NewsComments();
        hot.Comment_id = 1;
        hot.Name = "laoli";
        hot.Hot = "X";
        hot.Timestamp = "08:00";
        hot.Comment = java.net.URLEncoder.encode("看了<健康之道>，很有收获", "UTF-8");
        Activity replies = Screens.follow(Screens.open(com.prinomex.ui.NewsCommentsRepliesActivity_.intent(RuntimeEnvironment.getApplication())
                .newsId(2001).comment(hot).get()), 1000);
        assertTrue(Screens.shown(replies), Screens.shown(replies).contains("看了<健康之道>，很有收获"));
    }

    /** A favoured hot news shows all the words of its title in the favourites. */
    @Test
    public void favouredHotNewsShowsAllItsWords() throws Exception {
        Screens.launch();
        Screens.stored(backend, "news", "{\"News_id\":2009,\"Hot\":\"X\",\"Top\":\"\",\"Title\":\"读<健康之道>有感\",\"Channel\":\"读书\",\"Source\":\"心友健康\","
                + "\"Image\":\"\",\"Favour\":0,\"Comment\":0,\"Timestamp\":\"03-05 08:00\"}");
        Screens.call(backend, "POST", "Post_user_news_action", "{\"ID\":" + me() + ",\"Actions\":[{\"News_id\":2009,\"Action\":\"F\"}]}");
        Activity favourites = Screens.follow(Screens.open(com.prinomex.ui.NewsCollectionActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .title("新闻收藏").get()), 2000);
        String shown = Screens.shown(favourites);
        Screens.call(backend, "PUT", "Put_cancel_attention", "{\"ID\":" + me() + ",\"News_id\":2009}");
        assertTrue(shown, shown.contains("读<健康之道>有感"));
    }

    /** Launches the program on a device connected by Wi-Fi, as the radio screens are used. */
    private static void launchOnWifi() throws Exception {
        Screens.launch();
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Launches on Wi-Fi with a player whose streams last ten minutes and whose play list is empty. */
    private static XmPlayerManager radioPlayerOnWifi() throws Exception {
        launchOnWifi();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        player.resetPlayList();
        return player;
    }

    /** The radio screen plays the last radio (the default one at first) and its play control pauses and resumes it. */
    @Test
    public void pausesAndResumesTheRadio() throws Exception {
        XmPlayerManager player = radioPlayerOnWifi();
        Activity radio = Screens.follow(Screens.open(FMDetailActivity_.intentFor(RuntimeEnvironment.getApplication()).get()), 2000);
        assertEquals("CNR中国之声", ((com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule) player.getCurrSound()).getRadioName());
        assertTrue(player.isPlaying());
        Screens.click(radio, R.id.btn_play);
        Screens.next(500);
        assertFalse(player.isPlaying());
        Screens.click(radio, R.id.btn_play);
        Screens.next(500);
        assertTrue(player.isPlaying());
    }

    /** The album detail's scroll view reports rest (IDLE) only where a scroll stops, not at every step past one screen. */
    @Test
    public void albumDetailScrollRestsOnlyAtItsEnd() {
        Activity screen = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.prinomex.ui.custom.ObservableScrollView scroll = new com.prinomex.ui.custom.ObservableScrollView(screen);
        android.widget.LinearLayout content = new android.widget.LinearLayout(screen);
        content.addView(new View(screen), new ViewGroup.LayoutParams(100, 3000));
        scroll.addView(content);
        screen.setContentView(scroll, new ViewGroup.LayoutParams(100, 800));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        final StringBuilder states = new StringBuilder();
        scroll.setOnScrollListener(new com.prinomex.ui.custom.ObservableScrollView.GenericOnScrollListener<com.prinomex.ui.custom.ObservableScrollView>() {
            @Override public void onScrollChanged(com.prinomex.ui.custom.ObservableScrollView view, int x, int y, int oldX, int oldY) { }
            @Override public void onScrollStateChanged(com.prinomex.ui.custom.ObservableScrollView view, int state) { states.append(view.getScrollY()).append(' '); }
        });
        for (int y = 100; y <= 2400; y += 100) scroll.scrollTo(0, y);
        assertEquals("2200 ", states.toString());
    }

    /** A radio stopped on leaving the background-music picker shows its play button (not a spinner) in the radio list. */
    @Test
    public void stoppedRadioCanBePlayedFromTheList() throws Exception {
        XmPlayerManager player = radioPlayerOnWifi();
        Screens.follow(Screens.open(FMDetailActivity_.intentFor(RuntimeEnvironment.getApplication()).get()), 2000);
        assertTrue(player.isPlaying());
        org.robolectric.Robolectric.buildActivity(com.prinomex.ui.MusicSearchActivity_.class).setup().destroy();
        Activity radios = Screens.follow(Screens.open(com.prinomex.ui.FMListActivity_.intent(RuntimeEnvironment.getApplication()).type(3).title("热门台").get()), 2000);
        View play = ((ListView) radios.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Screens.next(1000);
        assertTrue(player.isPlaying());
    }

    /** Tapping an album comment opens its replies, with only the album's own controls, where a reply is posted to the server under that comment. */
    @Test
    public void repliesToAlbumComment() throws Exception {
        Screens.launch();
        String comment = Screens.call(backend, "POST", "Post_album_comment", "{\"ID\":" + referrer + ",\"Album_id\":101,\"Comment\":\"%E5%A5%BD%E5%90%AC\"}");
        Screens.call(backend, "POST", "Post_album_comment", "{\"ID\":" + referrer + ",\"Album_id\":101,\"Comment\":\"%E5%86%8D%E6%9D%A5\",\"Parent_id\":"
                + comment.replaceAll(".*\"Comment_id\":(\\d+).*", "$1") + "}");
        Activity album = Screens.follow(Screens.open(new Intent(RuntimeEnvironment.getApplication(), VoiceListActivity_.class).putExtra("id", 101L)), 2000);
        withText(album.getWindow().getDecorView(), "评论").performClick();
        Activity comments = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        list.setSelection(1);
        Screens.next(500);
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
        assertTrue(Screens.shown(comments), Screens.shown(comments).matches(".*\\| \\d\\d:\\d\\d  laoli: 再来.*"));
        Activity replies = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        assertTrue(Screens.shown(replies), Screens.shown(replies).contains("好听") && Screens.shown(replies).contains("发表评论") && !Screens.shown(replies).contains("送花"));
        Screens.click(replies, R.id.usname);
        assertEquals(com.prinomex.ui.XYQHomeActivity_.class.getName(), Screens.next(1000).getComponent().getClassName());
        ((EditText) replies.findViewById(R.id.commentContent)).setText("同感");
        withText(replies.getWindow().getDecorView(), "发表评论").performClick();
        Screens.follow(replies, 2000);
        assertTrue(Screens.stored(backend, "comments", null).matches(".*\"Comment\":\"%E5%90%8C%E6%84%9F\",[^}]*\"Parent_id\":[1-9].*"));
    }

    /** A tapped track of an album is played from the URL the server gives. */
    @Test
    public void playsAnAlbumTrack() throws Exception {
        launchOnWifi();
        playable("track-30002.wav");
        Activity album = Screens.follow(Screens.open(new Intent(RuntimeEnvironment.getApplication(), VoiceListActivity_.class).putExtra("id", 101L)), 2000);
        ListView list = (ListView) album.findViewById(R.id.listview);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Track && "第二回".equals(((Track) item).getTrackTitle())) {
                row = i;
            }
        }
        assertTrue(row > 0);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        Screens.next(1000);
        XmPlayerManager player = XmPlayerManager.getInstance(album);
        assertEquals(2, player.getPlayList().size());
        assertEquals("第二回", ((Track) player.getCurrSound()).getTrackTitle());
        assertTrue(player.isPlaying());
    }

    /** The terms link in About opens the server's terms page in the in-app browser. */
    @Test
    public void opensTermsInApp() throws Exception {
        Screens.launch();
        Activity about = open(com.prinomex.ui.AboutActivity_.class);
        Screens.click(about, R.id.protocol);
        Intent web = Screens.next(2000);
        assertEquals(WebBrowserActivity_.class.getName(), web.getComponent().getClassName());
        Activity browser = Screens.follow(Screens.open(web), 2000);
        assertEquals(backend.rootUrl() + "page/terms", shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** A feedback-reply push while the app is open shows the banner, whose tap closes it and opens the album's comments. */
    @Test
    public void showsPushBannerInApp() throws Exception {
        Screens.launch();
        Activity home = open(MineActivity_.class);
        PushMessageProcessor.getInstance(home).handlePushMessage(
                "{\"title\":\"有人回复了您的留言\",\"description\":\"P\",\"custom_content\":{\"T\":\"Y\",\"AI\":101,\"I\":1,\"U\":" + me() + "}}", home, 1, false);
        Screens.next(500);
        View banner = home.findViewById(R.id.app_msg_layout);
        assertNotNull(banner);
        assertEquals("新提醒：有人回复了您的留言", ((TextView) banner.findViewById(R.id.app_msg)).getText().toString());
        banner.findViewById(R.id.im_view).performClick();
        assertNull(home.findViewById(R.id.app_msg_layout));
        Intent started = Screens.next(1000);
        assertEquals(AlbumCommentsActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(101L, started.getLongExtra("albumId", 0));
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The stand-in's level data, and the sounds it serves for tracks and radios.

    /** The host's media player plays a sound the stand-in serves (Robolectric decodes nothing: it is given a length for the sound). */
    private static void playable(String file) {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(backend.rootUrl() + "Audio/" + file),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** The level screen from Mine shows the experience table from the server. */
    @Test
    public void showsTheExperienceTable() throws Exception {
        Screens.launch();
        Activity mine = open(MineActivity_.class);
        withText(mine.getWindow().getDecorView(), "等级详情").performClick();
        Activity level = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        assertTrue(Screens.shown(level), Screens.shown(level).contains("新手奖励经验"));
    }

    /**
     * A hot radio opened from the radio screen and favoured from its detail is in Mine's radio favourites; a track of
     * an album reached from the radio screen's album categories, picked for download there, is downloaded.
     */
    @Test
    public void favoursARadioAndDownloadsATrack() throws Exception {
        launchOnWifi();
        playable("radio-1065.wav");
        Activity ting = Screens.follow(Screens.open(new Intent(RuntimeEnvironment.getApplication(), com.prinomex.ui.TingActivity_.class)), 2000);
        android.widget.GridView radioTypes = (android.widget.GridView) ting.findViewById(R.id.radioCategoryGrid);
        radioTypes.performItemClick(radioTypes.getChildAt(0), 0, 0);
        Activity radios = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        ListView stations = (ListView) radios.findViewById(R.id.listView);
        stations.performItemClick(stations.getChildAt(0), 0, 0);
        Activity radio = Screens.follow(Screens.open(Screens.next(3000)), 2000);
        assertTrue(XmPlayerManager.getInstance(radio).isPlaying());
        Screens.click(radio, R.id.favor);
        Screens.follow(radio, 1000);
        Activity mine = open(MineActivity_.class);
        withText(mine.getWindow().getDecorView(), "收音机收藏").performClick();
        Activity favourites = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        assertTrue(Screens.shown(favourites), Screens.shown(favourites).contains("CNR中国之声"));
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        android.widget.GridView albumTypes = (android.widget.GridView) ting.findViewById(R.id.albumCategoryGrid);
        albumTypes.performItemClick(albumTypes.getChildAt(0), 0, 0);
        Activity albums = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        ListView rows = (ListView) albums.findViewById(R.id.listView);
        assertEquals("经典相声集", ((com.ximalaya.ting.android.opensdk.model.album.Album) rows.getItemAtPosition(1)).getAlbumTitle());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity album = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        Screens.click(album, R.id.btn1);
        Activity select = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        ListView list = (ListView) select.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        withText(select.getWindow().getDecorView(), "开始下载").performClick();
        Screens.click(select, R.id.sure);
        Activity downloads = Screens.follow(Screens.open(Screens.next(3000)), 3000);
        assertEquals(com.prinomex.ui.DownloadedAlbumActivity_.class, downloads.getClass());
        String file = null;
        for (int i = 0; i < 25 && file == null; i++) {
            Screens.next(200);
            file = com.ximalaya.ting.android.sdkdownloader.XmDownloadManager.getInstance().getDownloadedFilePath(30003L);
        }
        assertNotNull(file);
        assertEquals(4044, new java.io.File(file).length());
    }

    /** When the background service starts for the elderly user, the radio player's notification with its controls shows. */
    @Test
    public void radioNotificationShowsWithTheService() throws Exception {
        Screens.launch();
        android.app.Service service = org.robolectric.Robolectric.buildService(com.prinomex.service.CCXService_.class).create().get();
        assertEquals(20, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification().contentView);
    }
}
