package com.prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    private static Activity open(Class<? extends Activity> type) throws Exception {
        return Screens.follow(Screens.open(new Intent(RuntimeEnvironment.getApplication(), type)), 2000);
    }

    private static String shown(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView(), "", new ArrayList<>()).toString();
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

    /** C26: the daily sign-in from "Mine" is stored by the server and the screen then shows the day signed. */
    @Test
    public void signsInFromMine() throws Exception {
        Screens.launch();
        Activity mine = open(MineActivity_.class);
        withText(mine.getWindow().getDecorView(), "签到").performClick();
        Screens.follow(mine, 2000);
        String info = Screens.call(backend, "GET", "Get_my_info?ID=" + com.prinomex.util.UserUtil.getCurrentUserID(), null);
        assertTrue(info, info.contains("\"Signed\":\"X\"") && info.contains("\"Total_days\":1"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.has_sign).getVisibility());
        assertTrue(shown(mine), shown(mine).contains("已连续签到1天，累计签到1天"));
    }

    /** C29: feedback typed on the suggestion screen reaches the server and the screen closes. */
    @Test
    public void sendsFeedback() throws Exception {
        Screens.launch();
        Activity suggestion = open(SuggestionActivity_.class);
        ((EditText) suggestion.findViewById(R.id.content)).setText("字太小了");
        withText(suggestion.getWindow().getDecorView(), "确定").performClick();
        Screens.follow(suggestion, 2000);
        assertTrue(suggestion.isFinishing());
        assertTrue(stored("opinions").contains("字太小了"));
    }

    /** C30: searching an earlier user by name and binding them stores the referrer on the server. */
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

    /** C31: province, city and district picked on the wheels, a street typed and the map point confirmed set the home address. */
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

    /** C32: the news list shows the server's news and a row opens its page in the detail screen. */
    @Test
    public void readsNews() throws Exception {
        Screens.launch();
        Activity news = open(NewsActivity_.class);
        assertTrue(shown(news), shown(news).contains("社区书画展本周末开幕"));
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
    }

    /** C34: an album's track list comes from the Ximalaya stand-in and a tapped track is handed to the player. */
    @Test
    public void playsAnAlbumTrack() throws Exception {
        Screens.launch();
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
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
    }

    /** C49: the terms link in About opens the server's terms page in the in-app browser. */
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

    /** C50: a feedback-reply push while the app is open shows the banner, whose tap opens the album's comments. */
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

    /** What the server keeps in a collection it has no read interface for. */
    private static String stored(String collection) throws Exception {
        java.lang.reflect.Field field = BackendServer.Handle.class.getDeclaredField("backend");
        field.setAccessible(true);
        Object server = field.get(backend);
        java.lang.reflect.Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (server) {
            return String.valueOf(((java.util.Map<?, ?>) store.get(server)).get(collection));
        }
    }

    /** CN8: when the background service starts for the elderly user, the radio player's notification with its controls shows. */
    @Test
    public void radioNotificationShowsWithTheService() throws Exception {
        Screens.launch();
        android.app.Service service = org.robolectric.Robolectric.buildService(com.prinomex.service.CCXService_.class).create().get();
        assertEquals(20, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification().contentView);
    }
}
