package com.prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.User;
import com.prinomex.framework.HostActivity;
import com.prinomex.manager.GameScoreManager_;
import com.prinomex.manager.StepsCountManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.secure.SecureUtils;
import com.prinomex.ui.AFDetailActivity_;
import com.prinomex.ui.AQAfterOrderActivity_;
import com.prinomex.ui.AskQuestionActivity_;
import com.prinomex.ui.BodyConditionActivity_;
import com.prinomex.ui.GoodsDetailActivity_;
import com.prinomex.ui.HealthStatusActivity_;
import com.prinomex.ui.MatchListActivity_;
import com.prinomex.ui.MyAFListActivity_;
import com.prinomex.ui.MyOrderListActivity_;
import com.prinomex.ui.MyQuestionDetailActivity_;
import com.prinomex.ui.OrderConfirmActivity_;
import com.prinomex.ui.OrderDetailActivity_;
import com.prinomex.ui.OrderPaymentActivity_;
import com.prinomex.ui.RankListActivity_;
import com.prinomex.ui.RecommendDoctorActivity_;
import com.prinomex.ui.ShopCartActivity_;
import com.prinomex.ui.ShoppingCampaignActivity_;
import com.prinomex.ui.SportStepActivity_;
import com.prinomex.ui.SportTimingActivity_;
import com.prinomex.ui.TargetGamesActivity_;
import com.prinomex.ui.TargetMapActivity_;
import com.prinomex.ui.TargetNoteActivity_;
import com.prinomex.ui.WeatherActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Shop, health centre, doctor, map, games and simple tools, driven from their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Screens.App.class, qualifiers = "w400dp-h2400dp")
public class ShopHealthToolsJobsTest {
    private static BackendServer.Handle backend;
    private static int device;
    private String id;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Screens.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** A logged-in elderly user, as the start leaves one: registered on the server, settings and user stored locally. */
    @Before
    @SuppressWarnings("unchecked")
    public void loggedIn() throws Exception {
        id = Screens.call(backend, "POST", "Post_device_user", "{\"User_id\":\"shop-device-" + (++device) + "\",\"Type\":\"T\",\"Source\":\"old\"}")
                .replaceAll(".*\"ID\":(\\d+).*", "$1");
        JsonObject answer = new Gson().fromJson(Screens.call(backend, "GET", "System_setting?Source=old&Version=1&ID=0&Device_id=x", null), JsonObject.class);
        SystemSettingManager.updateSystemSetting(new Gson().fromJson(answer.get("Data"), Map.class));
        User user = new User();
        user.setID(Long.parseLong(id));
        user.setName("\u5fc3\u53cb" + id);
        user.setType("T");
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(user);
        UserUtil.clear();
        Screens.visited.clear();
    }

    private static Intent to(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The texts of each row of a RecyclerView, each row scrolled into view in turn. */
    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            rows.add(row == null ? "" : String.join(" | ", Screens.texts(row.itemView, "", new ArrayList<>())));
        }
        return rows;
    }

    /** Clicks the view that shows the given text (the layouts' plain buttons carry no id). */
    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Goods detail's "add to cart" puts the goods into the user's cart on the server and bumps the badge; the goods'
     * campaign button opens the campaign screen with its goods.
     */
    @Test
    public void goodsDetailAddsToCart() throws Exception {
        Activity detail = Screens.follow(Screens.open(GoodsDetailActivity_.intent(RuntimeEnvironment.getApplication()).goodsId(801).get()), 2000);
        clickText(detail, "\u52a0\u5165\u8d2d\u7269\u8f66");
        Screens.follow(detail, 2000);
        assertEquals("1", ((TextView) detail.findViewById(R.id.amount)).getText().toString());
        assertTrue(Screens.call(backend, "PUT", "Put_shopping_cart", "{\"ID\":" + id + "}").contains("\"Goods_id\":801,\"Amount\":1"));
        Screens.click(detail, R.id.btn);
        Activity campaign = Screens.follow(detail, 2000);
        assertEquals(ShoppingCampaignActivity_.class, campaign.getClass());
        assertTrue(Screens.shown(campaign), Screens.shown(campaign).contains("\u660e\u524d\u9f99\u4e95"));
    }

    /** The one picture of a pre-sale question opens full screen over the goods' questions. */
    @Test
    public void preSaleQuestionPictureOpens() throws Exception {
        Activity questions = Screens.follow(Screens.open(com.prinomex.ui.AQBeforeSaleActivity_.intent(RuntimeEnvironment.getApplication()).goodsId(802).get()), 2000);
        ((ListView) questions.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.oneImage).performClick();
        Screens.follow(questions, 500);
        ViewGroup decor = (ViewGroup) questions.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof com.hitomi.tilibrary.TransferImage);
    }

    /** A question asked from the goods' pre-sale Q&A is listed there, not yet answered. */
    @Test
    public void asksAPreSaleQuestion() throws Exception {
        Activity detail = Screens.follow(Screens.open(GoodsDetailActivity_.intent(RuntimeEnvironment.getApplication()).goodsId(801).get()), 2000);
        clickText(detail, "\u54a8\u8be2");
        Activity questions = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        Screens.click(questions, R.id.btn1);
        Intent ask = Screens.next(2000);
        Activity submit = Screens.follow(Screens.open(ask), 500);
        ((EditText) submit.findViewById(R.id.content)).setText("\u9f99\u4e95\u662f\u4eca\u5e74\u7684\u660e\u524d\u8336\u5417\uff1f");
        clickText(submit, "\u786e\u5b9a");
        Screens.follow(submit, 2000);
        org.robolectric.Shadows.shadowOf(questions).receiveResult(ask, org.robolectric.Shadows.shadowOf(submit).getResultCode(), null);
        Screens.follow(questions, 2000);
        assertTrue(Screens.shown(questions), Screens.shown(questions).contains("\u9f99\u4e95\u662f\u4eca\u5e74\u7684\u660e\u524d\u8336\u5417\uff1f"));
    }

    /**
     * Cart, confirm order (its address opens the address list to change it), pay with Alipay: unticked, the goods
     * count for neither the campaign's condition nor its deduction; ticked, they meet the condition, whose deduction the
     * cart, the confirmation and the order take off; without the Alipay app the
     * order stays unpaid and no success screen opens.
     */
    @Test
    public void cartToPaymentLeavesOrderUnpaid() throws Exception {
        Screens.call(backend, "PUT", "Put_shopping_cart", "{\"ID\":" + id + ",\"Cart_goods\":[{\"Goods_id\":801,\"Amount\":2}]}");
        Screens.call(backend, "POST", "Post_address", "{\"ID\":" + id + ",\"Name\":\"\u738b\u5927\u7237\",\"Phone_no\":\"13800000000\",\"Province\":110000,\"Province_name\":\"\u5317\u4eac\u5e02\",\"City\":110100,\"City_name\":\"\u5317\u4eac\u5e02\",\"District\":110101,\"District_name\":\"\u4e1c\u57ce\u533a\",\"Address\":\"\u4e1c\u57ce\u533a1\u53f7\",\"IDCard_No\":\"" + SecureUtils.encrypt("110101195001010011") + "\"}");
        Activity cart = Screens.follow(Screens.open(ShopCartActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).get()), 2000);
        assertTrue(Screens.shown(cart), Screens.shown(cart).contains("\u8fd8\u5dee\uffe599\u5143") && !Screens.shown(cart).contains("\u5df2\u6ee1\u8db3"));
        clickText(cart, "\u5168\u9009");
        Screens.follow(cart, 1000);
        assertTrue(Screens.shown(cart), Screens.shown(cart).contains("\u5df2\u51cf:\uffe510.00") && Screens.shown(cart).contains("\u5408\u8ba1\uffe5166.00")
                && Screens.shown(cart).contains("\u5df2\u6ee1\u8db3\u6d3b\u52a8\u6761\u4ef6"));
        Screens.click(cart, R.id.goOrder);
        Activity confirm = Screens.follow(cart, 2000);
        assertEquals(OrderConfirmActivity_.class, confirm.getClass());
        assertTrue(Screens.shown(confirm), Screens.shown(confirm).contains("\u5b9e\u4ed8\u6b3e\uff1a\uffe5166.00"));
        Screens.click(confirm, R.id.addressLayout);
        assertEquals(com.prinomex.ui.AddressManagerActivity_.class.getName(), Screens.next(2000).getComponent().getClassName());
        clickText(confirm, "\u53bb\u652f\u4ed8");
        Screens.click(confirm, R.id.sure);
        Activity payment = Screens.follow(confirm, 2000);
        assertEquals(OrderPaymentActivity_.class, payment.getClass());
        clickText(payment, "\u652f\u4ed8\u5b9d\u652f\u4ed8");
        assertEquals(OrderPaymentActivity_.class, Screens.follow(payment, 4000).getClass());
        assertEquals("\u652f\u4ed8\u5931\u8d25", ShadowToast.getTextOfLatestToast());
        String orders = Screens.call(backend, "GET", "Get_order_list?ID=" + id, null);
        assertTrue(orders, orders.contains("\"Final_price\":\"166.00\",\"Status\":\"I\""));
    }

    /** An address without an ID card number: 去支付 asks for the number, and no order is made without it. */
    @Test
    public void orderAsksForIdCard() throws Exception {
        Screens.call(backend, "PUT", "Put_shopping_cart", "{\"ID\":" + id + ",\"Cart_goods\":[{\"Goods_id\":801,\"Amount\":1}]}");
        Screens.call(backend, "POST", "Post_address", "{\"ID\":" + id + ",\"Name\":\"\u738b\u5927\u7237\",\"Phone_no\":\"13800000000\",\"Province\":110000,\"Province_name\":\"\u5317\u4eac\u5e02\",\"City\":110100,\"City_name\":\"\u5317\u4eac\u5e02\",\"District\":110101,\"District_name\":\"\u4e1c\u57ce\u533a\",\"Address\":\"\u4e1c\u57ce\u533a1\u53f7\"}");
        Activity cart = Screens.follow(Screens.open(ShopCartActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).get()), 2000);
        clickText(cart, "\u5168\u9009");
        Screens.follow(cart, 1000);
        Screens.click(cart, R.id.goOrder);
        Activity confirm = Screens.open(Screens.next(2000));
        assertEquals(com.prinomex.ui.ShopAddressSetActivity_.class.getName(), Screens.next(2000).getComponent().getClassName());
        clickText(confirm, "\u53bb\u652f\u4ed8");
        Screens.click(confirm, R.id.sure);
        Screens.next(2000);
        assertFalse(Screens.call(backend, "GET", "Get_order_list?ID=" + id, null).contains("\"Order_id\""));
    }

    /**
     * Goods of a campaign in the cart, not yet checked, show the campaign's condition on their group, counted over
     * the ticked goods, whose button opens the campaign (counting the same goods), where stepping one up puts it in the
     * cart ticked and counted, and stepping it down to nothing takes it out of the cart.
     */
    @Test
    public void cartGroupLeadsToItsCampaign() throws Exception {
        Screens.call(backend, "POST", "Post_add_cart_goods", "{\"ID\":" + id + ",\"Goods_id\":801}");
        Activity cart = Screens.follow(Screens.open(ShopCartActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).get()), 2000);
        assertTrue(Screens.shown(cart), Screens.shown(cart).contains("\u8fd8\u5dee\uffe599\u5143"));
        clickText(cart, "\u53bb\u51d1\u5355");
        Activity campaign = Screens.follow(cart, 2000);
        assertEquals(ShoppingCampaignActivity_.class, campaign.getClass());
        assertTrue(Screens.shown(campaign), Screens.shown(campaign).contains("\u8fd8\u5dee\uffe599\u5143\u5373\u53ef\u53c2\u4e0e\u6d3b\u52a8"));
        ((ViewGroup) campaign.findViewById(R.id.stepperCustom)).getChildAt(2).performClick();
        Screens.follow(campaign, 2000);
        clickText(campaign, "\u8fd4\u56de");
        cart = Screens.follow(campaign, 2000);
        assertTrue(Screens.shown(cart), Screens.shown(cart).contains("\u8fd8\u5dee\uffe511\u5143"));
        ((ViewGroup) campaign.findViewById(R.id.stepperCustom)).getChildAt(0).performClick();
        Screens.follow(campaign, 2000);
        assertFalse(Screens.call(backend, "PUT", "Put_shopping_cart", "{\"ID\":" + id + "}").contains("\"Goods_id\":801"));
    }

    /** A cart group whose goods are all sold out is shown disabled, the cart's last group as any other. */
    @Test
    public void soldOutCartGroupIsDisabled() throws Exception {
        Screens.stored(backend, "goods", "{\"Goods_id\":899,\"Name\":\"\u6885\u5e72 200g\",\"Price\":\"30.00\",\"Post_country\":\"\u65e5\u672c\",\"Stock\":0,\"Status\":\"A\"}");
        Screens.call(backend, "PUT", "Put_shopping_cart", "{\"ID\":" + id + ",\"Cart_goods\":[{\"Goods_id\":899,\"Amount\":1},{\"Goods_id\":801,\"Amount\":1}]}");
        Activity cart = Screens.follow(Screens.open(ShopCartActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).get()), 2000);
        List<String> groups = new ArrayList<>();
        groupStates(cart.getWindow().getDecorView(), groups);
        assertEquals("[\u4e2d\u56fd enabled, \u65e5\u672c disabled]", groups.toString());
    }

    /** Each cart group's country and whether its header is enabled. */
    private static void groupStates(View view, List<String> groups) {
        if (view.getId() == R.id.groupLayout && view.getTag() instanceof com.prinomex.bean.ShopCartCountryGroup) {
            groups.add(((com.prinomex.bean.ShopCartCountryGroup) view.getTag()).getCountry() + (view.isEnabled() ? " enabled" : " disabled"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                groupStates(((ViewGroup) view).getChildAt(i), groups);
            }
        }
    }

    /** An unpaid order's row opens its detail; cancelling it there cancels it on the server and returns to the order list. */
    @Test
    public void orderDetailCancelsUnpaidOrder() throws Exception {
        String order = Screens.call(backend, "POST", "Post_order_creation", "{\"ID\":" + id + ",\"Goods_list\":[{\"Goods_id\":801,\"Amount\":1}],"
                + "\"Address\":{\"Address_id\":1,\"Name\":\"\u738b\",\"Phone_no\":\"13800000000\"}}").replaceAll(".*\"Order_id\":(\\d+).*", "$1");
        Activity list = Screens.follow(Screens.open(MyOrderListActivity_.intent(RuntimeEnvironment.getApplication()).get()), 2000);
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).performClick();
        Activity detail = Screens.follow(list, 2000);
        assertEquals(OrderDetailActivity_.class, detail.getClass());
        assertTrue(Screens.shown(detail), Screens.shown(detail).contains("\uffe588.00"));
        assertTrue(Screens.shown(detail), Screens.shown(detail).contains("\u660e\u524d\u9f99\u4e95 100g"));
        Button cancel = detail.findViewById(R.id.btn2);
        assertEquals("\u53d6\u6d88\u8ba2\u5355", cancel.getText().toString());
        cancel.performClick();
        Screens.click(detail, R.id.sure);
        assertEquals(MyOrderListActivity_.class.getName(), Screens.next(2000).getComponent().getClassName());
        assertTrue(Screens.call(backend, "GET", "Get_order_detail?Order_id=" + order, null).contains("\"Status\":\"O\""));
    }

    /** An order placed today is listed as today's, with its time of day. */
    @Test
    public void todaysOrderIsListedAsToday() throws Exception {
        Screens.call(backend, "POST", "Post_order_creation", "{\"ID\":" + id + ",\"Goods_list\":[{\"Goods_id\":801,\"Amount\":1}],"
                + "\"Address\":{\"Address_id\":1,\"Name\":\"\u738b\",\"Phone_no\":\"13800000000\"}}");
        Activity list = Screens.follow(Screens.open(MyOrderListActivity_.intent(RuntimeEnvironment.getApplication()).get()), 2000);
        String time = ((TextView) ((ListView) list.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.createTime)).getText().toString();
        assertTrue(time, time.matches("\u4eca\u5929 \\d\\d:\\d\\d"));
    }

    /** An after-sales question about a chosen goods of an order is stored on the server and its detail opens, where two follow-ups sent and a picture picked from the album and uploaded to the file store join the conversation (a second picture picked adds only itself); a second question about both goods follows, and from the after-sales list each request (one goods: its row; two goods: its pictures) opens its own detail. */
    @Test
    public void afterSalesRequest() throws Exception {
        String order = Screens.call(backend, "POST", "Post_order_creation", "{\"ID\":" + id + ",\"Goods_list\":[{\"Goods_id\":802,\"Amount\":1},{\"Goods_id\":801,\"Amount\":1}]}")
                .replaceAll(".*\"Order_id\":(\\d+).*", "$1");
        Activity ask = Screens.follow(Screens.open(AQAfterOrderActivity_.intent(RuntimeEnvironment.getApplication()).orderId(Long.parseLong(order)).get()), 1000);
        ((EditText) ask.findViewById(R.id.content)).setText("\u6536\u5230\u7684\u67b8\u675e\u6709\u4e9b\u53d1\u9709\u4e86");
        Screens.click(ask, R.id.next);
        Activity goods = Screens.follow(ask, 2000);
        ListView list = goods.findViewById(R.id.listview);
        assertTrue(Screens.texts(list, "", new ArrayList<>()).toString().contains("\u67b8\u675e 250g"));
        list.getChildAt(0).performClick();
        clickText(goods, "\u63d0\u4ea4\u95ee\u9898");
        Activity af = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        assertEquals(AFDetailActivity_.class, af.getClass());
        assertTrue(Screens.shown(af), Screens.shown(af).contains("\u5f85\u5904\u7406"));
        String stored = Screens.call(backend, "GET", "Get_af_orders?ID=" + id + "&Order_id=" + order, null);
        assertTrue(stored, stored.contains("\"Goods_id\":802") && stored.contains(java.net.URLEncoder.encode("\u53d1\u9709", "UTF-8")));
        for (String followUp : new String[]{"\u53ef\u4ee5\u9000\u8d27\u5417", "\u5df2\u7ecf\u5bc4\u56de"}) {
            ((EditText) af.findViewById(R.id.content)).setText(followUp);
            Screens.click(af, R.id.submit);
            Screens.follow(af, 2000);
        }
        String detail = "Get_af_detail?Af_id=" + stored.replaceAll(".*\"Af_id\":(\\d+).*", "$1");
        String conversation = Screens.call(backend, "GET", detail, null);
        assertTrue(conversation, conversation.contains(java.net.URLEncoder.encode("\u53ef\u4ee5\u9000\u8d27\u5417", "UTF-8"))
                && conversation.contains(java.net.URLEncoder.encode("\u5df2\u7ecf\u5bc4\u56de", "UTF-8")));
        assertTrue(Screens.shown(af), Screens.shown(af).contains("\u5df2\u7ecf\u5bc4\u56de"));
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/box.jpg");
        photo.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        clickText(af, "\u56fe\u7247");
        Screens.next(600);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        Intent album = Screens.next(1000);
        ArrayList<com.darsh.multipleimageselect.models.Image> picked = new ArrayList<>();
        picked.add(new com.darsh.multipleimageselect.models.Image(photo.getPath(), null, 64, 48));
        org.robolectric.Shadows.shadowOf(af).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        for (int i = 0; i < 10 && !conversation.contains("\"Type\":\"I\""); i++) {
            Screens.next(500);
            conversation = Screens.call(backend, "GET", detail, null);
        }
        assertTrue(conversation, conversation.contains("\"Type\":\"I\"") && conversation.contains(java.net.URLEncoder.encode(backend.rootUrl() + "Cos_file/", "UTF-8")));
        java.io.File second = new java.io.File(photo.getParentFile(), "label.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", second);
        picked.set(0, new com.darsh.multipleimageselect.models.Image(second.getPath(), null, 48, 64));
        org.robolectric.Shadows.shadowOf(af).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        for (int i = 0; i < 10 && conversation.split("\"Type\":\"I\"", -1).length < 3; i++) {
            Screens.next(500);
            conversation = Screens.call(backend, "GET", detail, null);
        }
        Screens.next(1500);
        conversation = Screens.call(backend, "GET", detail, null);
        assertEquals(conversation, 2, conversation.split("\"Type\":\"I\"", -1).length - 1);
        Activity again = Screens.follow(Screens.open(AQAfterOrderActivity_.intent(RuntimeEnvironment.getApplication()).orderId(Long.parseLong(order)).get()), 1000);
        ((EditText) again.findViewById(R.id.content)).setText("\u4e24\u6837\u90fd\u5c11\u4e86\u4e00\u888b\uff0c\u8bf7\u8865\u53d1");
        Screens.click(again, R.id.next);
        Activity both = Screens.follow(again, 2000);
        ((ListView) both.findViewById(R.id.listview)).getChildAt(0).performClick();
        ((ListView) both.findViewById(R.id.listview)).getChildAt(1).performClick();
        clickText(both, "\u63d0\u4ea4\u95ee\u9898");
        Screens.follow(Screens.open(Screens.next(2000)), 2000);
        Activity requests = Screens.follow(Screens.open(to(MyAFListActivity_.class)), 2000);
        ListView rows = requests.findViewById(R.id.listview);
        for (String comment : new String[]{"\u53d1\u9709", "\u4e24\u6837\u90fd\u5c11\u4e86"}) {
            View row = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                row = Screens.texts(rows.getChildAt(i), "", new ArrayList<>()).toString().contains(comment) ? rows.getChildAt(i) : row;
            }
            boolean many = comment.startsWith("\u4e24");
            assertEquals(!many, row.findViewById(R.id.goodsName).isShown());
            assertEquals(many, ((ViewGroup) row.findViewById(R.id.container)).getChildCount() == 2 && row.findViewById(R.id.container).isShown());
            touch(row, many ? ((ViewGroup) row.findViewById(R.id.container)).getChildAt(0) : row.findViewById(R.id.oneGoodsImage));
            Activity opened = Screens.follow(Screens.open(Screens.next(2000)), 2000);
            assertEquals(AFDetailActivity_.class, opened.getClass());
            assertTrue(Screens.shown(opened), Screens.shown(opened).contains(comment));
        }
    }

    /**
     * A picture picked for an after-sales question leaves five to pick, and a rotation while the camera is open keeps the
     * pictures for the next step when the camera answers.
     */
    @Test
    public void afterSalesPictureOutlastsARotation() throws Exception {
        String order = Screens.call(backend, "POST", "Post_order_creation", "{\"ID\":" + id + ",\"Goods_list\":[{\"Goods_id\":802,\"Amount\":1}]}")
                .replaceAll(".*\"Order_id\":(\\d+).*", "$1");
        org.robolectric.android.controller.ActivityController<AQAfterOrderActivity_> screen = org.robolectric.Robolectric.buildActivity(
                AQAfterOrderActivity_.class, AQAfterOrderActivity_.intent(RuntimeEnvironment.getApplication()).orderId(Long.parseLong(order)).get()).setup();
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/bag.jpg");
        assertEquals(6, pickFromAlbum(screen.get(), R.id.image1, photo));
        assertEquals(5, pickFromAlbum(screen.get(), R.id.image2, photo));
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(1002, Activity.RESULT_OK, null);
        ((EditText) screen.get().findViewById(R.id.content)).setText("\u5305\u88c5\u7834\u4e86\uff0c\u67b8\u675e\u6492\u4e86\u4e00\u5730\uff0c\u8bf7\u770b\u56fe");
        Screens.click(screen.get(), R.id.next);
        assertEquals(java.util.Arrays.asList(photo.getPath(), photo.getPath()), Screens.next(1000).getStringArrayListExtra("imagePath"));
    }

    /** Taps a screen's add-picture slot, chooses the album in the photo menu and picks the photo there; returns how many the album let pick. */
    private static int pickFromAlbum(Activity screen, int addSlot, java.io.File photo) throws Exception {
        photo.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Screens.click(screen, addSlot);
        Screens.next(600);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        Intent album = Screens.next(1000);
        ArrayList<com.darsh.multipleimageselect.models.Image> picked = new ArrayList<>();
        picked.add(new com.darsh.multipleimageselect.models.Image(photo.getPath(), null, 64, 48));
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        Screens.next(1000);
        return album.getIntExtra("limit", 0);
    }

    /** Taps the middle of a view inside a list row as a finger would: down and up sent to the row at that point. */
    private static void touch(View row, View target) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        row.getLocationInWindow(origin);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] - origin[0] + target.getWidth() / 2f, at[1] - origin[1] + target.getHeight() / 2f, 0));
        }
    }

    /** A free question written and sent reaches the server, and the doctor recommendation opens. */
    @Test
    public void askDoctorSendsQuestion() throws Exception {
        Activity ask = Screens.follow(Screens.open(to(AskQuestionActivity_.class)), 1000);
        ((EditText) ask.findViewById(R.id.content)).setText("\u6700\u8fd1\u603b\u662f\u5934\u75bc\uff0c\u665a\u4e0a\u7761\u4e0d\u597d\u89c9");
        Screens.click(ask, R.id.next);
        Activity next = Screens.follow(ask, 2000);
        ((EditText) next.findViewById(R.id.age)).setText("70");
        Screens.click(next, R.id.submit);
        assertEquals(RecommendDoctorActivity_.class.getName(), Screens.next(2000).getComponent().getClassName());
        assertTrue(Screens.call(backend, "GET", "Get_my_problems?ID=" + id, null).contains("\u665a\u4e0a\u7761\u4e0d\u597d\u89c9"));
    }

    /** A GIF from the album sent with a question is uploaded and stays in the album. */
    @Test
    public void askDoctorWithAGifLeavesItInTheAlbum() throws Exception {
        java.io.File gif = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/smile.gif");
        gif.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        ArrayList<String> images = new ArrayList<>();
        images.add(gif.getPath());
        Activity next = Screens.follow(Screens.open(com.prinomex.ui.AskNextStepActivity_.createIntentBuilder(RuntimeEnvironment.getApplication())
                .content("\u624b\u80cc\u4e0a\u8d77\u4e86\u7ea2\u75b9\uff0c\u8bf7\u770b\u56fe").imageUrls(images).get()), 2000);
        ((EditText) next.findViewById(R.id.age)).setText("70");
        Screens.click(next, R.id.submit);
        assertEquals(RecommendDoctorActivity_.class.getName(), Screens.next(4000).getComponent().getClassName());
        assertTrue(Screens.call(backend, "GET", "Get_my_problems?ID=" + id, null).contains("Cos_file/"));
        assertTrue(gif.isFile());
    }

    /** My question's conversation shows, and a follow-up question joins it on the server; two pictures picked one after the other join it once each. */
    @Test
    public void followUpQuestion() throws Exception {
        String order = Screens.call(backend, "POST", "Post_doctor_question", "{\"ID\":" + id + ",\"age\":70,\"gender\":\"1\",\"secret\":\"\",\"content\":[{\"type\":\"text\",\"text\":\"\u6700\u8fd1\u603b\u662f\u5934\u75bc\"}]}")
                .replaceAll(".*\"order_id\":(\\d+).*", "$1");
        Activity detail = Screens.follow(Screens.open(MyQuestionDetailActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).setOrderId(order).get()), 2000);
        assertTrue(rows(detail, R.id.listview).toString().contains("\u6700\u8fd1\u603b\u662f\u5934\u75bc"));
        EditText input = detail.findViewById(R.id.content);
        input.setText("\u5403\u4e86\u836f\u8fd8\u662f\u75bc");
        Screens.click(detail, R.id.submit);
        Screens.follow(detail, 2000);
        assertEquals("", input.getText().toString());
        assertTrue(Screens.call(backend, "GET", "Get_problem_detail?order_id=" + order, null).contains("\u5403\u4e86\u836f\u8fd8\u662f\u75bc"));
        // Two pictures picked one after the other from the album are each sent once.
        String conversation = "";
        for (String name : new String[]{"DCIM/head1.jpg", "DCIM/head2.jpg"}) {
            java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name);
            photo.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
            clickText(detail, "\u56fe\u7247");
            Screens.next(600);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
            Intent album = Screens.next(1000);
            ArrayList<com.darsh.multipleimageselect.models.Image> picked = new ArrayList<>();
            picked.add(new com.darsh.multipleimageselect.models.Image(photo.getPath(), null, 64, 48));
            shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
            Screens.next(3000);
            conversation = Screens.call(backend, "GET", "Get_problem_detail?order_id=" + order, null);
        }
        assertEquals(conversation, 2, conversation.split("Cos_file", -1).length - 1);
    }

    /**
     * The health centre shows the user's fitness level and opens step counting, whose settings save another
     * sensitivity, applied at once and checked on the next open; its park exercise is started and ended on the timing
     * screen's one control: ended within a minute it is not recorded, timed for over a minute it is; with a square dance
     * timed too, her level rises, noted for today, her chart counts one of each this week and its detail chart lists
     * today's minutes of each.
     */
    @Test
    public void timedExerciseIsRecorded() throws Exception {
        Activity note = Screens.follow(Screens.open(to(TargetNoteActivity_.class)), 2000);
        assertTrue(Screens.shown(note), Screens.shown(note).contains("\u65b0\u624b"));
        Screens.click(note, R.id.top);
        Activity steps = Screens.open(Screens.next(1000));
        assertEquals(SportStepActivity_.class, steps.getClass());
        Screens.click(steps, R.id.btn1);
        Activity settings = Screens.open(Screens.next(1000));
        assertTrue(((CompoundButton) find(settings.getWindow().getDecorView(), "\u6807\u51c6")).isChecked());
        clickText(settings, "\u8f83\u4f4e");
        Screens.click(settings, R.id.btn1);
        assertTrue(settings.isFinishing());
        assertEquals(15f, StepsCountManager.stepSensitivity, 0f);
        Screens.click(steps, R.id.btn1);
        assertTrue(((CompoundButton) find(Screens.open(Screens.next(1000)).getWindow().getDecorView(), "\u8f83\u4f4e")).isChecked());
        Screens.click(note, R.id.left);
        Activity timing = Screens.follow(Screens.open(Screens.next(1000)), 500);
        assertEquals(SportTimingActivity_.class, timing.getClass());
        clickText(timing, "\u5f00\u59cb");
        clickText(timing, "\u7ed3\u675f");
        assertEquals("\u8fd0\u52a8\u4e0d\u8db3\u4e00\u5206\u949f\uff0c\u4e0d\u80fd\u8bb0\u5f55", ShadowToast.getTextOfLatestToast());
        assertTrue(timing.isFinishing());
        Screens.click(note, R.id.left);
        timing = Screens.follow(Screens.open(Screens.next(1000)), 500);
        clickText(timing, "\u5f00\u59cb");
        // The timing measures its length on the wall clock from the start it stored: seventy seconds go by.
        String start = CCXUtil.getPara("SPORT_TIMING_START_B", RuntimeEnvironment.getApplication());
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "SPORT_TIMING_START_B", String.valueOf(Long.parseLong(start) - 70000));
        clickText(timing, "\u7ed3\u675f");
        Screens.follow(timing, 2000);
        assertTrue(timing.isFinishing());
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "SPORT_TIMING_START_A", String.valueOf(System.currentTimeMillis() - 120000));
        Screens.click(note, R.id.middle);
        clickText(Screens.follow(Screens.open(Screens.next(1000)), 500), "\u7ed3\u675f");
        Screens.follow(note, 2000);
        assertTrue(Screens.shown(note), Screens.shown(note).contains("\u5165\u95e8\n\u7b49\u7ea72, \u4eca\u5929\u5df2\u8bb0\u5f55")
                && Screens.shown(note).contains("\u8fde\u7eed\uff1a1\u5929"));
        clickText(note, "\u7edf\u8ba1\u56fe");
        Activity pie = Screens.follow(Screens.open(Screens.next(1000)), 1500);
        assertTrue(Screens.shown(pie), Screens.shown(pie).contains("\u516c\u56ed\u6668\u7ec3, 1, \u5e7f\u573a\u821e, 1")
                && Screens.shown(pie).contains("\u672c\u5468\u5df2\u8fd0\u52a82\u6b21"));
        Screens.click(pie, R.id.detail);
        Activity detail = Screens.follow(Screens.open(Screens.next(1000)), 1500);
        String today = java.time.LocalDate.now().toString();
        assertTrue(Screens.shown(detail), Screens.shown(detail).contains("row 0: 1\n\u5206\u949f | " + today + " | \u516c\u56ed\u6668\u7ec3, row 1: 2\n\u5206\u949f | "
                + today + " | \u5e7f\u573a\u821e"));
    }

    /**
     * From the health centre, the discomfort report opens; body data saved with a field left empty warn with the
     * field's hint, and once complete (a number typed with a space after it too) reach the server and the local user.
     */
    @Test
    public void bodyDataSaved() throws Exception {
        Activity note = Screens.follow(Screens.open(to(TargetNoteActivity_.class)), 2000);
        Screens.click(note, R.id.bottom);
        Activity report = Screens.follow(Screens.open(Screens.next(1000)), 2000);
        assertEquals(HealthStatusActivity_.class, report.getClass());
        clickText(report, "\u5934\u75bc");
        Screens.click(report, R.id.submit);
        Screens.follow(report, 2000);
        assertTrue(report.isFinishing());
        String records = Screens.call(backend, "GET", "Get_fitness_report?ID=" + id + "&Date=" + java.time.LocalDate.now().plusDays(1) + "&Page_size=15", null);
        assertTrue(records, records.contains("\"Description\":\"\u5934\u75bc\""));
        Screens.click(note, R.id.btn1);
        Activity body = Screens.follow(note, 2000);
        assertEquals(BodyConditionActivity_.class, body.getClass());
        ((EditText) body.findViewById(R.id.age)).setText("70");
        ((EditText) body.findViewById(R.id.height)).setText("170");
        Screens.click(body, R.id.btn1);
        assertEquals("\u8bf7\u8f93\u5165\u4f53\u91cd(\u516c\u65a4)", ShadowToast.getTextOfLatestToast());
        ((EditText) body.findViewById(R.id.weight)).setText("65");
        ((EditText) body.findViewById(R.id.height)).setText("170 ");
        Screens.click(body, R.id.male);
        Screens.click(body, R.id.btn1);
        Screens.follow(body, 2000);
        assertTrue(body.isFinishing());
        String stored = Screens.call(backend, "GET", "Get_body_condition?ID=" + id, null);
        assertTrue(stored, stored.contains("\"Age\":70") && stored.contains("\"Weight\":65") && stored.contains("\"Gender\":\"1\""));
        assertEquals(Integer.valueOf(70), UserUtil.getCurrentUser().getAge());
        assertTrue(stored, stored.contains("\"Height\":170"));
    }

    /** A place search from the map opens the match list, which (no place database: "not found") ends its refresh empty and without paging. */
    @Test
    public void mapSearchFindsNothing() throws Exception {
        Activity map = Screens.follow(Screens.open(to(TargetMapActivity_.class)), 1000);
        ((EditText) map.findViewById(R.id.cm_search_content)).setText("\u8d85\u5e02");
        Screens.click(map, R.id.searchButton);
        Activity matches = Screens.follow(map, 1000);
        assertEquals(MatchListActivity_.class, matches.getClass());
        assertEquals("\u8d85\u5e02", ((TextView) ((BaseActivity) matches).getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        PullToRefreshView refresh = matches.findViewById(R.id.pull_to_refresh_pois);
        assertFalse(refresh.headerIsRefreshing());
        assertFalse(refresh.getIsAllowDisplayFooter());
        assertEquals(0, ((ListView) matches.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** The route screen and the bus line screen share a layout; each shows only the controls it handles, which work. */
    @Test
    public void routeAndLineScreensShowTheirOwnControls() throws Exception {
        Activity route = Screens.follow(Screens.open(com.prinomex.ui.RoutePlanActivity_.intent(RuntimeEnvironment.getApplication())
                .withLatitude(39.95).withLongitude(116.41).withAddress("\u548c\u5e73\u91cc").get()), 1000);
        assertFalse(route.findViewById(R.id.next).isShown());
        clickText(route, "\u6b65\u884c");
        Screens.follow(route, 1000);
        assertTrue(Screens.shown(route), Screens.shown(route).contains("\u672a\u627e\u5230\u5408\u9002\u7684\u8def\u7ebf"));
        Activity line = Screens.open(com.prinomex.ui.LineDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication()).busName("13\u8def").get());
        Screens.click(line, R.id.next);
        assertFalse(Screens.shown(line), Screens.shown(line).contains("\u6b65\u884c") || Screens.shown(line).contains("\u8def\u7ebf\u8be6\u60c5"));
    }

    /** A place with a street view and no uid: the street view, loaded by its point, hides its progress bar once the load ends. */
    @Test
    public void streetViewHidesProgressWhenLoaded() throws Exception {
        Activity route = Screens.open(com.prinomex.ui.RoutePlanActivity_.intent(RuntimeEnvironment.getApplication())
                .withLatitude(39.95).withLongitude(116.41).withAddress("\u548c\u5e73\u91cc").withPano(true).get());
        Screens.click(route, R.id.sight);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.progress).getVisibility());
    }

    /** A score a game round left locally is uploaded when the user opens the rankings from the games screen. */
    @Test
    public void rankingsUploadPendingScore() throws Exception {
        GameScoreManager_.getInstance_(RuntimeEnvironment.getApplication()).saveS("ddz", 120, 1);
        Activity games = Screens.follow(Screens.open(to(TargetGamesActivity_.class)), 2000);
        ListView list = games.findViewById(R.id.listView);
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        Activity ranks = Screens.follow(games, 2000);
        assertEquals(RankListActivity_.class, ranks.getClass());
        JsonObject score = new Gson().fromJson(Screens.call(backend, "GET", "Get_allgame_score?ID=" + id, null), JsonObject.class)
                .getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("ddz", score.get("Game").getAsString());
        assertEquals("120", SecureUtils.decrypt(score.getAsJsonObject("Entry").get("Score").getAsString()));
    }

    /** The card game's script asks, from its own thread, for the leave confirmation: the tip opens on the screen. */
    @Test
    public void cardGameLeaveTipFromItsScript() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        final com.prinomex.ui.GameDDZActivity game = (com.prinomex.ui.GameDDZActivity) Screens.open(com.prinomex.ui.GameDDZActivity_
                .createIntentBuilder(RuntimeEnvironment.getApplication()).title("").url("file:///android_asset/games/ddz/index.html").get());
        final Throwable[] failure = new Throwable[1];
        Thread script = new Thread(() -> game.showConfirmTipsDialog(3));
        script.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, failure[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Off Wi-Fi, a plugin game of the server is enqueued after both confirmations to PrinoMex_OLD/file/<id>_<version>.apk; a
     * second tap says it is downloading; a failure that leaves no APK says the system is too old, and holds up no later install
     * (on one background thread); on Wi-Fi it is enqueued again; an APK without code opens the error page, which says the game
     * could not be loaded.
     */
    @Test
    public void pluginGameDownloadsOffWifi() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        // A device's download ids start at 1, Robolectric's at 0, which the program reads as no download: one earlier download.
        DownloadManager system = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        system.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/earlier")));
        Activity games = Screens.follow(Screens.open(to(TargetGamesActivity_.class)), 2000);
        ListView list = games.findViewById(R.id.listView);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("\u8c61\u68cb", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String size = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(size, size.contains("2.4M"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf(system);
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(1));
        assertTrue(request.getDestination().toString(), request.getDestination().toString()
                .matches("file://.*/PrinoMex_OLD/file/" + "1".hashCode() + "_2\\.apk"));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        row.performClick();
        assertEquals("\u6e38\u620f\u6b63\u5728\u4e0b\u8f7d\u4e2d", ShadowToast.getTextOfLatestToast());
        // A failed download is offered again; on Wi-Fi it is enqueued at once, and the toast says it has started.
        request.setStatus(DownloadManager.STATUS_FAILED);
        // Its completion finds no APK: the system is too old; on a single background thread the next install still runs.
        org.androidannotations.api.BackgroundExecutor.setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor());
        Files.write(Paths.get(request.getDestination().getPath()), new byte[]{0});
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        Screens.next(1000);
        assertEquals(games.getString(R.string.game_system_version_low), ShadowToast.getTextOfLatestToast());
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, downloads.getRequestCount());
        assertEquals("\u6e38\u620f\u5df2\u5f00\u59cb\u4e0b\u8f7d", ShadowToast.getTextOfLatestToast());
        // It finishes with an APK without code: the game's screen opens on the error page.
        Files.copy(getClass().getResourceAsStream("/plugin-without-code.apk"), Paths.get(request.getDestination().getPath()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 2L));
        Activity host = Screens.follow(games, 2000);
        assertEquals(HostActivity.class, host.getClass());
        assertTrue(Screens.shown(host), Screens.shown(host).contains("\u6e38\u620f\u52a0\u8f7d\u5931\u8d25"));
        org.androidannotations.api.BackgroundExecutor.setExecutor(org.androidannotations.api.BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** The weather screen shows the server's forecast. */
    @Test
    public void weatherShowsForecast() throws Exception {
        Activity weather = Screens.follow(Screens.open(to(WeatherActivity_.class)), 2000);
        assertTrue(Screens.shown(weather), Screens.shown(weather).contains("\u6674") && Screens.shown(weather).contains("\u5317\u4eac"));
    }

    // The mall's banner, and the orders that the data file holds in later states for its user liuguifang (ID 900).

    /** The data file's shop customer logged in on this device instead of the new user. */
    private void asTheShopCustomer() {
        CCXApplication.getInstance().getDaoSession().getUserDao().deleteAll();
        User user = new User();
        user.setID(900L);
        user.setName("liuguifang");
        user.setType("T");
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(user);
        UserUtil.clear();
        id = "900";
    }

    private static View withTag(View view, int key, Class<?> type) {
        if (type.isInstance(view.getTag(key))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), key, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The mall's banner opens its campaign. */
    @Test
    public void mallBannerOpensTheCampaign() throws Exception {
        Activity mall = Screens.follow(Screens.open(to(com.prinomex.ui.CCXMallActivity_.class)), 2000);
        withTag(mall.getWindow().getDecorView(), R.id.tag_first, com.prinomex.bean.ShopBanner.class).performClick();
        Intent campaign = Screens.next(2000);
        assertEquals(com.prinomex.ui.ShoppingCampaignActivity_.class.getName(), campaign.getComponent().getClassName());
        assertEquals(701, campaign.getIntExtra("campaignId", 0));
    }

    /** A search word confirmed with the keyboard's Enter key opens the goods list once. */
    @Test
    public void mallSearchByEnterOpensOneList() throws Exception {
        Activity search = Screens.follow(Screens.open(to(com.prinomex.ui.GoodsSearchActivity_.class)), 1000);
        EditText input = search.findViewById(R.id.cm_search_content);
        input.setText("\u67b8\u675e");
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals(com.prinomex.ui.CCXGoodsListActivity_.class.getName(), Screens.next(1000).getComponent().getClassName());
        assertEquals(null, Screens.next(500));
    }

    /**
     * The shipped order is listed with its time; its detail opens the parcel's logistics, and receipt of its goods is
     * confirmed there.
     */
    @Test
    public void confirmReceiptOfAShippedOrder() throws Exception {
        asTheShopCustomer();
        Activity orders = Screens.follow(Screens.open(to(MyOrderListActivity_.class)), 2000);
        ListView rows = orders.findViewById(R.id.listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i), "", new ArrayList<>()).toString().contains("11-20 10:00")) {
                rows.getChildAt(i).performClick();
            }
        }
        Activity detail = Screens.follow(orders, 2000);
        assertEquals(OrderDetailActivity_.class, detail.getClass());
        clickText(detail, "\u66f4\u591a");
        Activity logistics = Screens.follow(detail, 1000);
        assertTrue(Screens.shown(logistics), Screens.shown(logistics).contains("\u5feb\u4ef6\u5df2\u5230\u8fbe\u5317\u4eac\u8f6c\u8fd0\u4e2d\u5fc3"));
        clickText(detail, "\u786e\u8ba4\u6536\u8d27");
        Screens.click(detail, R.id.sure);
        Screens.follow(detail, 1500);
        assertTrue(Screens.shown(detail), Screens.shown(detail).contains("\u5df2\u7b7e\u6536"));
        assertTrue(Screens.call(backend, "GET", "Get_order_detail?Order_id=9201", null).contains("\"Status\":\"S\""));
        assertTrue(Screens.call(backend, "GET", "Get_evaluate_goods?ID=900", null).contains("\"Order_id\":9201"));
    }

    /** Goods received and waiting for a review are reviewed from the order list; the review is listed with the goods. */
    @Test
    public void reviewReceivedGoods() throws Exception {
        asTheShopCustomer();
        Activity orders = Screens.follow(Screens.open(to(MyOrderListActivity_.class)), 2000);
        Screens.click(orders, R.id.btn3);
        Activity waiting = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        ListView list = waiting.findViewById(R.id.listview);
        assertTrue(Screens.texts(list, "", new ArrayList<>()).toString().contains("\u67b8\u675e 250g"));
        list.getChildAt(0).findViewById(R.id.go).performClick();
        Screens.click(waiting, R.id.sure);
        Activity review = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        ((EditText) review.findViewById(R.id.content)).setText("\u9897\u7c92\u9971\u6ee1");
        clickText(review, "\u53d1\u8868\u8bc4\u8bba");
        Screens.follow(review, 2000);
        assertTrue(review.isFinishing());
        assertTrue(Screens.call(backend, "GET", "Get_evaluation?Goods_id=802", null).contains(java.net.URLEncoder.encode("\u9897\u7c92\u9971\u6ee1", "UTF-8")));
        assertFalse(Screens.call(backend, "GET", "Get_evaluate_goods?ID=900", null).contains("\"Goods_id\":802"));
    }

    /** A picture picked for a goods review leaves five to pick the next time. */
    @Test
    public void goodsReviewPicturesStayWithinTheSlots() throws Exception {
        Activity review = Screens.follow(Screens.open(com.prinomex.ui.SubmitGoodsCommentActivity_.getIntentBuilder(RuntimeEnvironment.getApplication())
                .orderId(9201).goodsId(802).get()), 2000);
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/wolfberry.jpg");
        assertEquals(6, pickFromAlbum(review, R.id.image1, photo));
        assertEquals(5, pickFromAlbum(review, R.id.image2, photo));
    }

    /** A new shipping address whose ID card number has one digit too many is refused before it is saved. */
    @Test
    public void shippingAddressRefusesOverlongIdCard() throws Exception {
        Activity form = Screens.follow(Screens.open(to(com.prinomex.ui.ShopAddressSetActivity_.class)), 1000);
        ((EditText) form.findViewById(R.id.name)).setText("\u738b\u5927\u7237");
        ((EditText) form.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.cardID)).setText("1101011950010100111");
        Screens.click(form, R.id.btn1);
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7\u7801\u54e6", ShadowToast.getTextOfLatestToast());
    }

    /** The review button of a goods' detail opens its reviews, which list what a buyer wrote. */
    @Test
    public void goodsReviewsOpenFromDetail() throws Exception {
        Screens.call(backend, "POST", "Post_evaluation", "{\"ID\":" + id + ",\"Goods_id\":801,\"Order_id\":1,\"Score\":5,\"Comment\":\""
                + java.net.URLEncoder.encode("\u8336\u9999\u6d53\u90c1", "UTF-8") + "\"}");
        Activity detail = Screens.follow(Screens.open(GoodsDetailActivity_.intent(RuntimeEnvironment.getApplication()).goodsId(801).get()), 2000);
        Screens.click(detail, R.id.btn1);
        Activity reviews = Screens.follow(Screens.open(Screens.next(2000)), 2000);
        assertEquals(com.prinomex.ui.GoodsCommentActivity_.class, reviews.getClass());
        assertTrue(Screens.shown(reviews), Screens.shown(reviews).contains("\u8336\u9999\u6d53\u90c1"));
    }

    /** On a device without a camera the magnifier says so, and sends the user to no camera permission. */
    @Test
    public void magnifierWithoutCameraSaysSo() throws Exception {
        Screens.follow(Screens.open(to(com.prinomex.ui.MagnifierActivity.class)), 500);
        assertEquals("\u8bbe\u5907\u6ca1\u6709\u6444\u50cf\u5934", ShadowToast.getTextOfLatestToast());
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** Presses a calculator key: its touch listener acts on release. */
    private static void press(View key) {
        key.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * From the tools grid the calculator adds 12 and 34 (and 5 and 6, ignoring "=" on an empty display and right
     * after the operator), the magnifier zooms in and out, turns its light on and
     * changes to the front camera, and the flashlight tile turns the camera light on.
     */
    @Test
    public void toolsCalculatorMagnifierAndFlashlight() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Activity tools = Screens.follow(Screens.open(to(com.prinomex.ui.ToolsOfTargetActivity_.class)), 1000);
        ((View) find(tools.getWindow().getDecorView(), "\u8ba1\u7b97\u5668").getParent()).performClick();
        Activity calculator = Screens.follow(Screens.open(Screens.next(1000)), 500);
        for (int key : new int[]{R.id.bt1, R.id.bt2, R.id.btPlus, R.id.bt3, R.id.bt4, R.id.btDeng}) {
            press(calculator.findViewById(key));
        }
        assertEquals("46", ((EditText) calculator.findViewById(R.id.etResult)).getText().toString());
        for (int key : new int[]{R.id.btDelete, R.id.btDeng, R.id.bt5, R.id.btPlus, R.id.btDeng, R.id.bt6, R.id.btDeng}) {
            press(calculator.findViewById(key));
        }
        assertEquals("11", ((EditText) calculator.findViewById(R.id.etResult)).getText().toString());
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        android.hardware.Camera back = android.hardware.Camera.open(0);
        android.hardware.Camera.Parameters lens = back.getParameters();
        lens.unflatten(lens.flatten() + ";zoom-supported=true;max-zoom=60;flash-mode=off");
        back.release();
        ((View) find(tools.getWindow().getDecorView(), "\u653e\u5927\u955c").getParent()).performClick();
        Activity magnifier = Screens.follow(Screens.open(Screens.next(1000)), 500);
        Screens.click(magnifier, R.id.id_iv_zoom_in);
        Screens.click(magnifier, R.id.id_iv_zoom_in);
        assertEquals(24, lens.getZoom());
        Screens.click(magnifier, R.id.id_iv_zoom_out);
        assertEquals(12, lens.getZoom());
        Screens.click(magnifier, R.id.id_iv_flash_switch);
        assertEquals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH, lens.getFlashMode());
        android.widget.ImageView flash = magnifier.findViewById(R.id.id_iv_flash_switch);
        assertEquals(R.drawable.camera_flash_on, org.robolectric.Shadows.shadowOf(flash.getDrawable()).getCreatedFromResId());
        Screens.click(magnifier, R.id.id_iv_change);
        assertEquals(1, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.camera_flash_off, org.robolectric.Shadows.shadowOf(flash.getDrawable()).getCreatedFromResId());
        View flashlight = (View) find(tools.getWindow().getDecorView(), "\u624b\u7535\u7b52").getParent();
        flashlight.performClick();
        Screens.next(300);
        android.widget.ImageView icon = ((View) find(tools.getWindow().getDecorView(), "\u624b\u7535\u7b52").getParent()).findViewById(R.id.icon);
        assertEquals(R.drawable.function_flashlight_on, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
