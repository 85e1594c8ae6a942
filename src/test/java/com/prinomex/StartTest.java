package com.prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinomex.dao.User;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.secure.DesCipher;
import com.prinomex.secure.DigestUtil;
import com.prinomex.ui.AppIntroActivity_;
import com.prinomex.ui.GuideActivity_;
import com.prinomex.ui.MainActivity_;
import com.prinomex.ui.SplashActivity_;
import com.prinomex.ui.TargetMainActivity_;
import com.prinomex.util.CCXUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The program's three starts, from its launcher through CCXApplication, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Screens.App.class)
public class StartTest {
    private static BackendServer.Handle backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Screens.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** What an earlier run leaves: the server's settings stored, the last user's name remembered. */
    @SuppressWarnings("unchecked")
    private static void earlierRun(String lastUser) throws Exception {
        JsonObject answer = new Gson().fromJson(Screens.call(backend, "GET", "System_setting?Source=old&Version=1&ID=0&Device_id=x", null), JsonObject.class);
        SystemSettingManager.updateSystemSetting(new Gson().fromJson(answer.get("Data"), Map.class));
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "LAST_USER", lastUser);
    }

    /** Registers a user on the server as another device would, and returns its ID. */
    private static String register(String device, String type) throws Exception {
        return Screens.call(backend, "POST", "Post_device_user", "{\"User_id\":\"" + device + "\",\"Type\":\"" + type
                + "\",\"Source\":\"old\"}").replaceAll(".*\"ID\":(\\d+).*", "$1");
    }

    @Test
    public void firstRunRegistersTheDeviceAndOpensTheElderlyHome() throws Exception {
        String neighbour = register("neighbour-device", "T");
        Screens.call(backend, "POST", "Post_of_state", "{\"ID\":" + neighbour + ",\"Comment\":\"\u4eca\u5929\u5929\u6c14\u771f\u597d\"}");
        Activity home = Screens.launch();
        assertEquals(Arrays.asList(SplashActivity_.class, GuideActivity_.class, TargetMainActivity_.class), Screens.visitedTypes());
        assertTrue(Screens.texts(home.getWindow().getDecorView(), "", new ArrayList<>()).toString().contains("\u4eca\u5929\u5929\u6c14\u771f\u597d"));
        User user = CCXApplication.getInstance().getDaoSession().getUserDao().loadAll().get(0);
        assertEquals("\u5fc3\u53cb" + user.getID(), user.getName());
        assertEquals("{\"Code\":1", Screens.call(backend, "GET", "Get_device_user?User_id=" + CCXUtil.getDeviceId(RuntimeEnvironment.getApplication()) + "&Type=T", null).substring(0, 9));
    }

    @Test
    public void returningGuardianReachesTheMap() throws Exception {
        String id = register("guardian-device", "F");
        Screens.call(backend, "POST", "Post_real_user", "{\"ID\":" + id + ",\"Name\":\"guardian\",\"New_password\":\"" + DigestUtil.digest("123456") + "\"}");
        earlierRun("guardian");
        User guardian = new User();
        guardian.setID(Long.parseLong(id));
        guardian.setName("guardian");
        guardian.setType("F");
        guardian.setPassword(DesCipher.encrypt(DigestUtil.digest("123456"), "CHANGEME"));
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(guardian);
        Screens.launch();
        assertEquals(Arrays.asList(SplashActivity_.class, MainActivity_.class), Screens.visitedTypes());
    }

    @Test
    public void returningUserWithoutStoredSettingsReachesTheLogin() throws Exception {
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "LAST_USER", "laowang");
        Screens.launch();
        assertEquals(Arrays.asList(SplashActivity_.class, AppIntroActivity_.class), Screens.visitedTypes());
    }

    @Test
    public void returningUserWithoutLocalAccountLogsInWithNameAndPassword() throws Exception {
        String id = register("other-device", "T");
        Screens.call(backend, "POST", "Post_real_user", "{\"ID\":" + id + ",\"Name\":\"laowang\",\"New_password\":\"" + DigestUtil.digest("123456") + "\"}");
        earlierRun("laowang");
        Activity intro = Screens.launch();
        assertEquals(Arrays.asList(SplashActivity_.class, AppIntroActivity_.class), Screens.visitedTypes());
        ((EditText) intro.findViewById(R.id.usname)).setText("laowang");
        ((EditText) intro.findViewById(R.id.passwd)).setText("654321");
        Screens.click(intro, R.id.login_button);
        Screens.next(2000);
        assertEquals("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.passwd)).setText("123456");
        Screens.click(intro, R.id.login_button);
        assertEquals(TargetMainActivity_.class, Screens.follow(intro, 8000).getClass());
        assertEquals("laowang", CCXApplication.getInstance().getDaoSession().getUserDao().loadAll().get(0).getName());
        assertEquals("T", CCXApplication.getInstance().getDaoSession().getUserDao().loadAll().get(0).getType());
    }
}
