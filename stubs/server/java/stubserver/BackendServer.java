// Stand-in for the program's backend server (the REST API behind SystemSettingManager.restRootUrl), together with the
// data calls of the Ximalaya SDK stand-in and the Tencent COS upload stand-in. A small HTTP server (JDK httpserver +
// Gson) over an in-memory store; what operators publish comes from the data file given at start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every interface key answers at {@code <root><Key>}; {@code System_setting} hands out that map. Each key maps to one
 * line of {@link #ROUTES}: an operation over a named collection of the store, or a special handler.
 */
public class BackendServer {

    /**
     * Key, operation, collection, options. Operations: L list, G get one, U per-user object (over the data file's
     * default), C create, S store or change by key fields, D delete, T toggle, N count, K published content,
     * O plain success, E echo, X special handler (collection = handler name; the options are handed to it).
     * Options: f=Param:field,... filters (the query; "|" between fields = either; "^" = prefix), c=field:value fixed
     * filters, w=Wrap field of the answer ("|" between fields = the list under each), a=Param:field older-than cursor, b=Param:field newer-than cursor,
     * p=Param page number, n=Param page size, o=Param offset, q=Param:field contains ("|" between fields = either), id=new id field,
     * k=key fields of the body (Body:field where the names differ), t=collection that deleted items move to, j=coll:field join published details, m=coll:Param:field merge one item into the answer,
     * e=error code when nothing is found, v=Field:values that make a toggle add, others remove ("!values": these remove, others add), u=coll:field:counter
     * counted up and down by a toggle (up by a create), r=Param[:top] that asks for the next page after the last one sent (the value top, default empty, = from the top),
     * s=Field of the answer that counts all the matching items, d=time field served as comment lists show it (see shortTime),
     * z=Param,... filters whose 0 is a value (only an empty one is no filter).
     */
    static final String ROUTES = String.join("\n",
            "Delete_address D addresses f=ID:ID,Address_id:Address_id",
            "Delete_alarm D alarms f=Alarm_id:Alarm_id",
            "Delete_device_user X deleteDevice",
            "Delete_push_log X deleteNotices",
            "Delete_shopping_order D orders f=ID:ID,Order_id:Order_id",
            "Get_address_list L addresses f=ID:ID w=Addresses",
            "Get_af_detail G afs f=Af_id:Af_id",
            "Get_af_orders L afs f=ID:ID,Order_id:Order_id w=Af_orders",
            "Get_alarm X alarms",
            "Get_album_comment L comments f=Album_id:Album_id c=Parent_id:0 w=Comments d=Timestamp",
            "Get_album_comment_amount N comments f=Album_id:Album_id c=Parent_id:0 w=Comment_amount",
            "Get_all_locations X allLocations",
            "Get_allgame_score L scores f=ID:ID",
            "Get_article_detail G articles f=Of_id:Of_id",
            "Get_banner_of_list X bannerList",
            "Get_block_list L blocks f=ID:ID w=List j=users:ID_t",
            "Get_body_condition U body f=ID:ID",
            "Get_campaign_filter_options K",
            "Get_campaign_goods L goods f=Campaign_id:Campaign_id,Category:Category,Class:Class p=Page w=Goods_list m=campaigns:Campaign_id:Campaign_id",
            "Get_campaign_summarization X campaignSummary",
            "Get_channel_list U newssettings f=ID:ID",
            "Get_chat_list X chatList",
            "Get_chat_messages X chatMessages",
            "Get_chat_setting U msgsettings f=ID:ID",
            "Get_comment_reply L replies f=ID:ID w=Reply_list",
            "Get_comment_reply_detail L comments f=Parent_id:Parent_id|Comment_id w=Comments",
            "Get_coupons L coupons f=ID:ID w=Coupons",
            "Get_device_user X checkDevice",
            "Get_divisions L divisions f=Division_code:Parent_code,Level:Level w=Divisions",
            "Get_doctor_detail G doctors f=doctor_id:doctor_id",
            "Get_doctor_problems L problems f=clinic_no:clinic_no a=order_id:order_id w=problems",
            "Get_doctors L doctors f=clinic_no:clinic_no o=start_num n=count w=doctors",
            "Get_evaluate_goods L evaluate f=ID:ID w=Evaluate_goods",
            "Get_evaluation L goodscomments f=Goods_id:Goods_id w=Evaluations",
            "Get_fans_list X fans",
            "Get_favour_news X favourNews a=News_id:News_id n=Page_size w=Favour j=news:News_id s=Total_amount",
            "Get_filter_options K",
            "Get_fitness_level X fitnessLevel",
            "Get_fitness_piechart X piechart",
            "Get_fitness_report X fitnessReport",
            "Get_follow_group L joined f=ID:ID w=Group_list j=groups:Group_id",
            "Get_free_amount U points f=ID:ID",
            "Get_friends_list X friends",
            "Get_function_guide L guides f=Source:Source",
            "Get_game_list X games",
            "Get_goods_detail G goods f=Goods_id:Goods_id e=244",
            "Get_goods_filter L goods f=Category:Category,Class:Class,Madein:Madein,Trade_type:Trade_type p=Page w=Goods_list",
            "Get_goods_hot_search K",
            "Get_goods_search L goods q=Key:Name p=Page w=Goods_list",
            "Get_group_detail X groupDetail",
            "Get_group_list K",
            "Get_group_list_after L groups f=Category:Category b=Group_id:Group_id w=Group_list",
            "Get_group_of_list L posts f=Group_id:Group_id r=Refresh:X w=Of_list m=groups:Group_id:Group_id",
            "Get_group_of_pre_list L posts f=Group_id:Group_id a=Of_id:Of_id w=Of_list m=groups:Group_id:Group_id",
            "Get_hot_album K",
            "Get_hot_search K",
            "Get_location_bydate L locations f=ID:ID,Date:Date",
            "Get_log_in X login",
            "Get_mainpage_share U homeshare f=ID:ID",
            "Get_music_lyric G lyrics f=Radio_name:Radio_name",
            "Get_music_recomm K",
            "Get_my_grant_log L flowers f=ID:ID_f a=GF_ID:GF_ID w=List j=users:ID_t",
            "Get_my_granted_flower L flowers f=ID:ID_t a=GF_ID:GF_ID w=List j=users:ID_f",
            "Get_my_info X mine",
            "Get_my_problems L problems f=ID:ID w=problems",
            "Get_new_messages X chatMessages",
            "Get_news_attention_list X newsNotices",
            "Get_news_comment X newsComments",
            "Get_news_list L news f=Channel:Channel r=Refresh w=News_list",
            "Get_news_notification L notifications f=ID:ID w=Notifications",
            "Get_news_statistic L newsstats f=ID:ID",
            "Get_of_article_reply L articlereplies f=ID:ID w=Article_list",
            "Get_of_attention_list L attentions f=ID:ID a=Of_id:Of_id w=Attention_list j=posts:Of_id",
            "Get_of_comment L comments f=Of_id:Of_id c=Parent_id:0 w=Comments|Sub_comments",
            "Get_of_list L posts a=Refresh:Of_id w=Of_list",
            "Get_of_my_list X myHome f=ID_o:ID a=Of_id:Of_id w=Of_list",
            "Get_of_pre_list L posts a=Of_id:Of_id w=Of_list",
            "Get_of_radio_recomm L posts c=Type:R w=Of_list",
            "Get_of_setting U ofsettings f=ID:ID",
            "Get_of_trash L trash f=ID:ID a=Of_id:Of_id w=Of_list",
            "Get_old_attention L attention f=ID:ID c=Unread: a=News_id:News_id n=Page_size w=Read j=news:News_id",
            "Get_order_af_goods X afGoods",
            "Get_order_detail G orders f=Order_id:Order_id",
            "Get_order_list L orders f=ID:ID w=Order_list",
            "Get_order_payinfo X payinfo",
            "Get_prinomex_tips K",
            "Get_problem_detail G problems f=order_id:order_id",
            "Get_ps_orders L questions f=Goods_id:Goods_id w=Ps_orders",
            "Get_push_log_by_user X noticeList f=ID:ID a=Push_id:Push_id n=Page_size w=Messages s=Amount",
            "Get_quit_notify K",
            "Get_radio_check X radioCheck",
            "Get_radio_city K",
            "Get_radio_favour L radiofavours f=ID:ID w=Radio_favour",
            "Get_radio_recomm K",
            "Get_recommendation U recommendations f=ID:ID",
            "Get_search_user G users f=Name:Name|Phone_no e=202",
            "Get_selected_goods L goods f=Category:Category,Class:Class p=Page w=Goods_list",
            "Get_shop_mainpage L goods p=Page w=Goods_list",
            "Get_shop_mainpage2 L goods f=Goods_ids:Goods_id w=Goods_list",
            "Get_single_setting U single f=ID:ID",
            "Get_start_anonymous O",
            "Get_start_chat O",
            "Get_state_tips K",
            "Get_target_setting U homes f=ID:ID",
            "Get_uncomfortable_keywords K",
            "Get_user_cards U cards f=ID:ID",
            "Get_user_exp_detail U exp f=ID:ID",
            "Get_user_notice K",
            "Get_upload_sign X uploadSign",
            "Get_user_setting X userSetting",
            // The gender picked: "" any, "0" women, "1" men.
            "Get_user_show L users f=Gender:Gender z=Gender q=Index:Name|Phone_no w=List",
            "Get_weather K",
            "Get_wxpay_result O",
            "Post_add_cart_goods X addCart",
            "Post_address C addresses id=Address_id",
            "Post_af_comment X afComment",
            "Post_af_order X afOrder",
            "Post_alarm C alarms id=Alarm_id",
            "Post_album_comment X comment",
            "Post_album_share X share",
            "Post_alipay_log C logs id=Log_id",
            "Post_ask_more X askMore",
            "Post_asr O",
            "Post_block_user T blocks k=ID,ID_t v=Action:B",
            "Post_cancel_order X cancelOrder",
            "Post_chat_message X chatSend",
            "Post_chat_setting S msgsettings k=ID",
            "Post_claim X claim",
            "Post_client_log C logs id=Log_id",
            "Post_create_temp X createTemp",
            "Post_del_message D messages k=ID_f:ID_f|ID_t,ID_t:ID_t|ID_f",
            "Post_device_user X registerDevice",
            "Post_doctor_assess C assess id=Assess_id",
            "Post_doctor_question X question",
            "Post_doctor_view C logs id=Log_id",
            "Post_evaluation X evaluation",
            "Post_fan_user T fans k=ID_o,ID v=Action:F",
            "Post_fitness_record X fitnessRecord",
            "Post_goods_receive X receive",
            "Post_grant_flower X flower",
            "Post_group_share X share",
            "Post_join_group T joined k=ID,Group_id v=Join:X u=groups:Group_id:Follow",
            "Post_location X location",
            "Post_news_comment X comment",
            "Post_news_complain C complaints id=Complaint_id",
            "Post_of_article X article",
            "Post_of_attention T attentions k=ID,Of_id",
            "Post_of_comment X comment",
            "Post_of_complain C complaints id=Complaint_id",
            "Post_of_favour T ofavours k=ID,Of_id u=posts:Of_id:Favour",
            "Post_of_prinomex_album X share",
            "Post_of_prinomex_article X share",
            "Post_of_prinomex_voice X share",
            "Post_of_read C reads id=Read_id",
            "Post_of_setting S ofsettings k=ID",
            "Post_of_share C shares id=Share_id u=posts:Of_id:Share",
            "Post_of_state X mood",
            "Post_of_third_url X share",
            "Post_opinion C opinions id=Opinion_id",
            "Post_order_creation X order",
            "Post_order_prepare X order",
            "Post_ps_order X psQuestion",
            "Post_quit_notify C logs id=Log_id",
            "Post_radio_favour T radiofavours k=ID,radioId v=action:!D",
            "Post_radio_log C radiologs id=Log_id",
            "Post_radio_search C logs id=Log_id",
            "Post_real_del D trash k=ID,Of_ids:Of_id",
            "Post_real_user X modifyUser",
            "Post_recommendation S recommendations k=ID",
            "Post_recover_of D trash k=ID,Of_ids:Of_id t=posts",
            "Post_reply_position C urgent id=Track_id",
            "Post_request_position C urgent id=Track_id",
            "Post_resign C signs id=Sign_id",
            "Post_role_change X roleChange",
            "Post_single_setting S single k=ID",
            "Post_sound_share X share",
            "Post_start_track C urgent id=Track_id",
            "Post_url_detail X urlDetail",
            "Post_user_log C logs id=Log_id",
            "Post_user_news_action X newsAction",
            "Post_user_sign X sign",
            "Post_withdraw_message D messages k=Chat_id",
            "Put_activate_temp X activateTemp",
            "Put_album_comment X modifyComment",
            "Put_album_comment_favour T commentfavours k=ID,Comment_id u=comments:Comment_id:Favour",
            "Put_all_news_read X allNewsRead",
            "Put_body_condition S body k=ID",
            "Put_cancel_attention D attention k=ID,News_id",
            "Put_channel_attention D attention k=ID,Channel",
            "Put_channel_favour S newssettings k=ID",
            "Put_clear_attention D attentions k=ID",
            "Put_comment_d D comments k=Comment_id",
            "Put_comment_favour T commentfavours k=ID,Comment_id u=comments:Comment_id:Favour",
            "Put_game_score S scores k=ID,Game",
            "Put_huawei_token S pushtokens k=ID",
            "Put_news_comment X modifyComment",
            "Put_news_setting S newssettings k=ID",
            "Put_of_article X article",
            "Put_of_comment X modifyComment",
            "Put_of_comment_favour T commentfavours k=ID,Comment_id u=comments:Comment_id:Favour",
            "Put_of_invalid D posts k=ID,Of_id t=trash",
            "Put_password X password",
            "Put_push_id S pushparas k=ID",
            "Put_relation X relation",
            "Put_reset_push_id S pushparas k=ID",
            "Put_shopping_cart X cart",
            "Put_target_setting S homes k=ID",
            "Put_user_setting X modifyUser",
            "Put_wechat_favour S newssettings k=ID");

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Map<String, String[]> routes = new HashMap<>();
    final JsonObject data;
    final Map<String, JsonArray> store = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** How far each reader (key, user, channel, group) has paged through a list that pages by "Refresh". */
    final Map<String, Integer> sent = new HashMap<>();
    final AtomicLong nextId;
    HttpServer server;
    final ExecutorService executor = Executors.newCachedThreadPool();
    String root;
    java.nio.file.Path audio;

    /** What {@link #start} gives back: the bound port and a way to stop the server. */
    public static class Handle {
        final BackendServer backend;

        Handle(BackendServer backend) {
            this.backend = backend;
        }

        public int port() {
            return backend.server.getAddress().getPort();
        }

        /** The REST root URL the program's {@code rest.root.url} property should name. */
        public String rootUrl() {
            return backend.root;
        }

        public void stop() {
            backend.server.stop(0);
            backend.executor.shutdownNow();
        }
    }

    public static void main(String[] args) throws IOException {
        Handle handle = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/data/data.json");
        System.out.println("Backend stand-in on port " + handle.port() + ", REST root " + handle.rootUrl());
    }

    /** The data file's "{root}" stands for the REST root; its folder "audio" holds the sounds served at {@code <root>Audio/}. */
    public static Handle start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/App/Rest/";
        BackendServer backend = new BackendServer(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8).replace("{root}", root));
        backend.server = server;
        backend.root = root;
        backend.audio = Paths.get(dataFile).toAbsolutePath().getParent().resolve("audio");
        backend.server.createContext("/", backend::handle);
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return new Handle(backend);
    }

    BackendServer(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
        for (String line : ROUTES.split("\n")) {
            String[] parts = line.trim().split(" ");
            routes.put(parts[0], parts);
        }
        long max = 1000;
        JsonObject collections = obj(data, "collections");
        for (Map.Entry<String, JsonElement> e : collections.entrySet()) {
            store.put(e.getKey(), e.getValue().deepCopy().getAsJsonArray());
        }
        if (data.has("next_id")) {
            max = data.get("next_id").getAsLong();
        }
        nextId = new AtomicLong(max);
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String[] segments = path.split("/");
            String key = segments.length == 0 ? "" : segments[segments.length - 1];
            if (path.contains("/Cos_file/")) {
                byte[] file = files.get(path.substring(path.indexOf("/Cos_file/") + 10));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            if (path.contains("/Audio/")) {
                java.nio.file.Path file = audio.resolve(key);
                boolean found = file.getParent().equals(audio) && Files.isRegularFile(file);
                send(ex, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0], "audio/wav");
                return;
            }
            if (path.contains("/page/")) {
                JsonElement page = obj(data, "pages").get(key);
                send(ex, page == null ? 404 : 200, (page == null ? "" : page.getAsString()).getBytes(StandardCharsets.UTF_8),
                        "text/html; charset=utf-8");
                return;
            }
            JsonElement answer;
            if (path.contains("/Ximalaya/")) {
                answer = ximalaya(key, query);
            } else if (key.equals("Cos_upload")) {
                answer = cosUpload(query, body);
            } else {
                JsonElement json = body.length == 0 ? JsonNull.INSTANCE
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                synchronized (this) {
                    answer = rest(key, query, json);
                }
            }
            if (answer == null) {
                send(ex, 404, ("no interface " + key).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            send(ex, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Name to value; a repeated name keeps its first value. A nameless parameter is read as "q". */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.putIfAbsent(name.isEmpty() ? "q" : name, value);
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- REST interfaces

    static JsonObject envelope(int code, String error, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Error", error);
        o.addProperty("Notice", "");
        if (code != 0 && !error.isEmpty()) {
            o.addProperty("Des", error);
        }
        o.add("Data", payload);
        return o;
    }

    static JsonObject ok(JsonElement payload) {
        return envelope(0, "", payload);
    }

    static JsonObject fail(int code, String error) {
        return envelope(code, error, JsonNull.INSTANCE);
    }

    JsonObject rest(String key, Map<String, String> q, JsonElement body) {
        if (key.equals("System_setting")) {
            return ok(systemSetting());
        }
        String[] route = routes.get(key);
        if (route == null) {
            return null;
        }
        Map<String, String> opt = new HashMap<>();
        for (int i = 2; i < route.length; i++) {
            int eq = route[i].indexOf('=');
            if (eq > 0) {
                opt.put(route[i].substring(0, eq), route[i].substring(eq + 1));
            }
        }
        String coll = route.length > 2 && !route[2].contains("=") ? route[2] : null;
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        for (String f : new String[]{"Of_id", "Comment_id"}) {
            if (b.has(f) && b.get(f).isJsonPrimitive() && !b.get(f).getAsString().matches("-?\\d*")) {
                b.addProperty(f, decrypt(b.get(f).getAsString(), str(b, "ID")));
            }
        }
        switch (route[1]) {
            case "L":
                return ok(list(key, coll, opt, q));
            case "N": {
                JsonObject r = new JsonObject();
                r.addProperty(opt.get("w"), filter(coll, opt, q).size());
                return ok(r);
            }
            case "G": {
                List<JsonObject> found = filter(coll, opt, q);
                if (found.isEmpty() || !hasFilter(opt, q)) {
                    // No text: the program shows its own message for the code.
                    return fail(Integer.parseInt(opt.getOrDefault("e", "202")), "");
                }
                return ok(joined(found.get(0).deepCopy(), opt, true));
            }
            case "U": {
                JsonObject r = content(key).isJsonObject() ? content(key).getAsJsonObject().deepCopy() : new JsonObject();
                List<JsonObject> found = filter(coll, opt, q);
                if (!found.isEmpty()) {
                    merge(r, found.get(0));
                }
                for (String[] f : pairs(opt.get("f"))) {
                    r.add(f[1], number(q.get(f[0])));
                }
                return ok(r);
            }
            case "C": {
                String idField = opt.get("id");
                JsonObject item = b.deepCopy();
                JsonObject old = item.has(idField) ? find(coll, idField, item.get(idField).getAsString()) : null;
                if (old != null && !item.get(idField).getAsString().matches("0*")) {
                    merge(old, item);
                } else {
                    item.addProperty(idField, nextId.incrementAndGet());
                    item.addProperty("Timestamp", now());
                    items(coll).add(item);
                    count(opt.get("u"), b, 1);
                }
                JsonObject r = new JsonObject();
                r.add(idField, item.get(idField));
                return ok(r);
            }
            case "S":
                return ok(upsert(coll, opt.get("k").split(","), b));
            case "D": {
                List<JsonObject> gone = opt.containsKey("f") ? filter(coll, opt, q) : byKeys(coll, opt.get("k").split(","), b);
                if (opt.containsKey("f") && !hasFilter(opt, q)) {
                    gone.clear();
                }
                for (JsonObject o : gone) {
                    items(coll).remove(o);
                    if (opt.containsKey("t")) {
                        items(opt.get("t")).add(o);
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("Amount", gone.size());
                return ok(r);
            }
            case "T": {
                List<JsonObject> found = byKeys(coll, opt.get("k").split(","), b);
                String[] v = pair(opt.get("v"));
                boolean add = v == null || !b.has(v[0]) ? found.isEmpty()
                        : v[1].startsWith("!") != ("|" + v[1].replaceFirst("^!", "") + "|").contains("|" + str(b, v[0]) + "|");
                JsonObject r = new JsonObject();
                if (add && found.isEmpty()) {
                    JsonObject item = b.deepCopy();
                    item.addProperty("Timestamp", now());
                    items(coll).add(item);
                    count(opt.get("u"), b, 1);
                } else if (!add) {
                    for (JsonObject o : found) {
                        items(coll).remove(o);
                        count(opt.get("u"), b, -1);
                    }
                }
                r.addProperty("Action", add ? "A" : "D");
                return ok(r);
            }
            case "K":
                return ok(content(key).deepCopy());
            case "O":
                return ok(new JsonObject());
            case "E":
                return ok(body);
            default:
                return special(coll, key, q, b, opt);
        }
    }

    /** A list answer: the matching items, newest first, paged, bare or under the wrap field of the data file's object. */
    JsonElement list(String key, String coll, Map<String, String> opt, Map<String, String> q) {
        return list(key, filter(coll, opt, q), opt, q);
    }

    JsonElement list(String key, List<JsonObject> found, Map<String, String> opt, Map<String, String> q) {
        String[] cursor = pair(opt.get("a"));
        String[] newer = pair(opt.get("b"));
        String sortField = cursor != null ? cursor[1] : newer != null ? newer[1] : null;
        List<JsonObject> page = new ArrayList<>();
        for (int i = found.size() - 1; i >= 0; i--) {
            JsonObject o = found.get(i);
            if (cursor != null && nonZero(q.get(cursor[0])) && compare(o.get(cursor[1]), q.get(cursor[0])) >= 0) {
                continue;
            }
            if (newer != null && nonZero(q.get(newer[0])) && compare(o.get(newer[1]), q.get(newer[0])) <= 0) {
                continue;
            }
            page.add(o);
        }
        if (sortField != null) {
            page.sort((x, y) -> -compare(x.get(sortField), y.has(sortField) ? y.get(sortField).getAsString() : ""));
        }
        int size = intOf(q.get(opt.get("n")), data.has("page_size") ? data.get("page_size").getAsInt() : 20);
        int from = intOf(q.get(opt.get("o")), 0);
        if (opt.containsKey("p")) {
            from = (Math.max(1, intOf(q.get(opt.get("p")), 1)) - 1) * size;
        }
        if (opt.containsKey("r")) {
            String reader = key + "/" + q.getOrDefault("ID", "") + "/" + q.getOrDefault("Channel", "") + "/" + q.getOrDefault("Group_id", "");
            String[] r = opt.get("r").split(":", 2);
            from = q.getOrDefault(r[0], "").equals(r.length > 1 ? r[1] : "") ? 0 : sent.getOrDefault(reader, 0);
            sent.put(reader, Math.min(page.size(), from + size));
        }
        JsonArray arr = new JsonArray();
        for (int i = from; i < page.size() && i < from + size; i++) {
            JsonObject item = joined(page.get(i).deepCopy(), opt, false);
            if (opt.containsKey("d")) {
                shortTime(item, opt.get("d"));
                arr(item, "Replies").forEach(r -> shortTime(r.getAsJsonObject(), opt.get("d")));
            }
            arr.add(item);
        }
        if (!opt.containsKey("w")) {
            return arr;
        }
        JsonObject r = content(key).isJsonObject() ? content(key).getAsJsonObject().deepCopy() : new JsonObject();
        String[] m = opt.containsKey("m") ? opt.get("m").split(":") : null;
        if (m != null && nonZero(q.get(m[1]))) {
            JsonObject one = find(m[0], m[2], q.get(m[1]));
            if (one != null) {
                merge(r, one);
            }
        }
        for (String w : opt.get("w").split("\\|")) {
            r.add(w, arr);
        }
        if (opt.containsKey("s")) {
            r.addProperty(opt.get("s"), found.size());
        }
        return r;
    }

    /** Adds the fields an item lacks from the published item it names (j=coll:field). */
    JsonObject joined(JsonObject item, Map<String, String> opt, boolean single) {
        if (opt.containsKey("j") && !single) {
            String[] j = opt.get("j").split(":");
            JsonObject other = item.has(j[1]) ? find(j[0], j[0].equals("users") ? "ID" : j[1], item.get(j[1]).getAsString()) : null;
            if (other != null) {
                for (Map.Entry<String, JsonElement> e : other.entrySet()) {
                    if (!item.has(e.getKey()) && !e.getKey().equals("Password")) {
                        item.add(e.getKey(), e.getValue());
                    }
                }
                if (j[0].equals("users")) {
                    // A row about another user (friend, blocked user, giver) names that user by ID.
                    item.add("ID", other.get("ID"));
                }
            }
        }
        // A relation row names the other person; it is answered from that person's current record.
        for (String l : new String[]{"Target", "Monitor"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : arr(item, l)) {
                JsonObject now = find("users", "ID", str(e.getAsJsonObject(), "ID"));
                rows.add(now == null ? e : person(now));
            }
            if (item.has(l)) {
                item.add(l, rows);
            }
        }
        item.remove("Password");
        return item;
    }

    List<JsonObject> filter(String coll, Map<String, String> opt, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        List<String[]> filters = pairs(opt.get("f"));
        List<String[]> fixed = pairs(opt.get("c"));
        List<String> zero = java.util.Arrays.asList(opt.getOrDefault("z", "").split(","));
        String[] contains = pair(opt.get("q"));
        for (JsonElement e : items(coll)) {
            JsonObject o = e.getAsJsonObject();
            boolean keep = true;
            for (String[] f : filters) {
                String v = q.get(f[0]);
                if ((zero.contains(f[0]) ? v != null && !v.isEmpty() : nonZero(v)) && !matches(o, f[1], v)) {
                    keep = false;
                }
            }
            for (String[] f : fixed) {
                String have = o.has(f[0]) && !o.get(f[0]).isJsonNull() ? o.get(f[0]).getAsString() : "0";
                if (!same(have, f[1])) {
                    keep = false;
                }
            }
            if (contains != null && nonZero(q.get(contains[0]))) {
                keep &= java.util.Arrays.stream(contains[1].split("\\|")).anyMatch(c -> o.has(c) && o.get(c).getAsString().contains(q.get(contains[0])));
            }
            if (keep) {
                out.add(o);
            }
        }
        return out;
    }

    static boolean hasFilter(Map<String, String> opt, Map<String, String> q) {
        for (String[] f : pairs(opt.get("f"))) {
            if (nonZero(q.get(f[0]))) {
                return true;
            }
        }
        return false;
    }

    /** Field alternatives split by "|", "^" for a prefix, a comma-separated value for any of several. */
    static boolean matches(JsonObject o, String fields, String value) {
        for (String field : fields.split("\\|")) {
            boolean prefix = field.startsWith("^");
            String name = prefix ? field.substring(1) : field;
            if (!o.has(name) || !o.get(name).isJsonPrimitive()) {
                continue;
            }
            String have = o.get(name).getAsString();
            for (String v : value.split(",")) {
                if (prefix ? have.startsWith(v) : same(have, v)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean same(String a, String b) {
        if (a.equals(b)) {
            return true;
        }
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static int compare(JsonElement have, String value) {
        String a = have == null || have.isJsonNull() ? "" : have.getAsString();
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return a.compareTo(value);
        }
    }

    /** u=coll:field:counter: the item of coll that the body names by field gets its counter changed by delta. */
    void count(String spec, JsonObject b, int delta) {
        if (spec == null) {
            return;
        }
        String[] u = spec.split(":");
        JsonObject item = find(u[0], u[1], str(b, u[1]));
        if (item != null) {
            int now = item.has(u[2]) && item.get(u[2]).isJsonPrimitive() ? item.get(u[2]).getAsInt() : 0;
            item.addProperty(u[2], Math.max(0, now + delta));
        }
    }

    JsonObject upsert(String coll, String[] keys, JsonObject b) {
        List<JsonObject> found = byKeys(coll, keys, b);
        if (found.isEmpty()) {
            JsonObject item = b.deepCopy();
            item.addProperty("Timestamp", now());
            items(coll).add(item);
            return item;
        }
        merge(found.get(0), b);
        return found.get(0);
    }

    /** Items whose fields equal the body's key fields; none when the body names none of them. */
    List<JsonObject> byKeys(String coll, String[] keys, JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        boolean named = false;
        for (String key : keys) {
            named |= b.has(key.split(":")[0]) && !b.get(key.split(":")[0]).isJsonNull();
        }
        if (!named) {
            return out;
        }
        for (JsonElement e : items(coll)) {
            JsonObject o = e.getAsJsonObject();
            boolean keep = true;
            for (String key : keys) {
                String k = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
                String field = key.substring(key.indexOf(':') + 1);
                if (b.has(k) && !b.get(k).isJsonNull() && !matches(o, field, b.get(k).getAsString())) {
                    keep = false;
                }
            }
            if (keep) {
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- special handlers

    JsonObject special(String name, String key, Map<String, String> q, JsonObject b, Map<String, String> options) {
        switch (name) {
            case "checkDevice": {
                JsonObject u = find("users", "User_id", q.getOrDefault("User_id", ""));
                if (u == null) {
                    return fail(220, "");
                }
                JsonObject r = new JsonObject();
                r.add("ID", u.get("ID"));
                String type = str(u, "Type");
                // A device user who has since set a password logs in by name.
                if (!str(u, "Password").isEmpty()) {
                    JsonObject reply = envelope(220, "", r);
                    reply.addProperty("Name", str(u, "Name"));
                    return reply;
                }
                return envelope(type.equals(q.getOrDefault("Type", "T")) ? 1 : 2, "", r);
            }
            case "registerDevice": {
                JsonObject u = find("users", "User_id", str(b, "User_id"));
                if (u == null) {
                    u = newUser(str(b, "Type").isEmpty() ? "T" : str(b, "Type"), str(b, "Phone_no"));
                    u.addProperty("User_id", str(b, "User_id"));
                    u.addProperty("Source", str(b, "Source"));
                }
                JsonObject r = new JsonObject();
                r.add("ID", u.get("ID"));
                return ok(r);
            }
            case "activateTemp": {
                JsonObject u = find("users", "Phone_no", str(b, "Phone_no"));
                if (u == null || str(b, "Phone_no").isEmpty()) {
                    return fail(230, "\u8be5\u624b\u673a\u53f7\u6ca1\u6709\u6536\u5230\u9080\u8bf7");
                }
                u.addProperty("User_id", str(b, "User_id"));
                JsonObject r = new JsonObject();
                r.add("ID", u.get("ID"));
                return ok(r);
            }
            case "createTemp": {
                JsonObject monitor = find("users", "ID", str(b, "ID_f"));
                if (monitor == null) {
                    return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                JsonObject u = find("users", "Phone_no", str(b, "Phone_no"));
                boolean existed = u != null;
                if (u == null) {
                    u = newUser("T", str(b, "Phone_no"));
                }
                link(monitor, u);
                JsonObject r = new JsonObject();
                r.add("ID", u.get("ID"));
                return envelope(existed ? 4 : 0, "", r);
            }
            case "deleteDevice": {
                JsonObject u = find("users", "ID", q.getOrDefault("ID", ""));
                if (u == null || !str(u, "User_id").equals(q.getOrDefault("User_id", ""))) {
                    return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                // The account stays (it can still log in by name); only this device forgets it.
                u.remove("User_id");
                return ok(new JsonObject());
            }
            case "login": {
                JsonObject u;
                if (q.containsKey("Name")) {
                    u = find("users", "Name", q.get("Name"));
                    if (u == null) {
                        u = find("users", "Phone_no", q.get("Name"));
                    }
                    if (u == null || !str(u, "Password").equals(q.getOrDefault("Password", "")) || str(u, "Password").isEmpty()) {
                        return fail(201, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
                    }
                } else {
                    u = find("users", "ID", q.getOrDefault("ID", ""));
                    if (u == null) {
                        return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                    }
                }
                return ok(joined(u.deepCopy(), new HashMap<>(), true));
            }
            case "modifyUser": {
                JsonObject u = find("users", "ID", str(b, "ID"));
                if (u == null) {
                    return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                JsonObject other = str(b, "Name").isEmpty() ? null : find("users", "Name", str(b, "Name"));
                if (other != null && other != u) {
                    JsonObject r = new JsonObject();
                    r.addProperty("New_name", str(b, "Name") + str(u, "ID"));
                    return envelope(203, "", r);
                }
                other = str(b, "Phone_no").isEmpty() ? null : find("users", "Phone_no", str(b, "Phone_no"));
                if (other != null && other != u) {
                    return fail(204, "\u8be5\u624b\u673a\u53f7\u5df2\u88ab\u6ce8\u518c");
                }
                if (str(u, "Password").isEmpty() && !str(b, "New_password").isEmpty()) {
                    // The user's info counts as filled in from the moment a password is first set.
                    u.addProperty("Info_time", System.currentTimeMillis());
                }
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    if (!e.getValue().isJsonNull() && !e.getKey().equals("ID") && !e.getKey().equals("Password")) {
                        // Completing a registration (Post_real_user) sends the password as New_password; the Password
                        // that Put_user_setting sends is the program's locally kept copy and leaves the stored one as it is.
                        u.add(e.getKey().equals("New_password") ? "Password" : e.getKey(), e.getValue());
                    }
                }
                JsonObject r = new JsonObject();
                r.add("ID", u.get("ID"));
                return ok(r);
            }
            case "userSetting": {
                JsonObject u = find("users", "ID", q.getOrDefault("ID", ""));
                if (u == null) {
                    return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                JsonObject r = joined(u.deepCopy(), new HashMap<>(), true);
                r.addProperty("Role_change", roleChangeOpen(u) ? "X" : "");
                return ok(r);
            }
            case "roleChange": {
                // A user who still watches or is watched must end those relations first (233); once the info has been
                // filled in for 48 hours the role stays (234); otherwise elder and guardian swap.
                JsonObject u = find("users", "ID", str(b, "ID"));
                if (u == null) {
                    return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                if (arr(u, "T".equals(str(u, "Type")) ? "Monitor" : "Target").size() > 0) {
                    return fail(233, "");
                }
                if (!roleChangeOpen(u)) {
                    return fail(234, "");
                }
                u.addProperty("Type", "T".equals(str(u, "Type")) ? "F" : "T");
                return ok(new JsonObject());
            }
            case "uploadSign": {
                // Signatures for the file store's two buckets (photos, videos), each good for one hour.
                JsonObject r = new JsonObject();
                long expires = System.currentTimeMillis() / 1000 + 3600;
                r.addProperty("Photo", java.util.Base64.getEncoder().encodeToString(("b=cuncaoxin&e=" + expires + "&r=" + nextId.incrementAndGet()).getBytes(StandardCharsets.UTF_8)));
                r.addProperty("Video", java.util.Base64.getEncoder().encodeToString(("b=cuncxvideo&e=" + expires + "&r=" + nextId.incrementAndGet()).getBytes(StandardCharsets.UTF_8)));
                return ok(r);
            }
            case "newsAction": {
                // Each action is kept; a favoured ("F") news is collected and followed: it joins the user's attention list,
                // unread; a read one ("R") is read there.
                JsonObject actions = b.deepCopy();
                actions.addProperty("Timestamp", now());
                items("newsactions").add(actions);
                for (JsonElement e : arr(b, "Actions")) {
                    JsonObject action = e.getAsJsonObject();
                    JsonObject news = find("news", "News_id", str(action, "News_id"));
                    if ("R".equals(str(action, "Action"))) {
                        newsRead(str(b, "ID"), str(action, "News_id"));
                    }
                    if (!"F".equals(str(action, "Action")) || news == null) {
                        continue;
                    }
                    JsonObject followed = new JsonObject();
                    followed.add("ID", b.get("ID"));
                    followed.add("News_id", news.get("News_id"));
                    if (byKeys("attention", new String[]{"ID", "News_id"}, followed).isEmpty()) {
                        followed.add("Channel", news.get("Channel"));
                        followed.addProperty("Unread", "X");
                        items("attention").add(followed);
                        news.addProperty("Favour", intOf(str(news, "Favour"), 0) + 1);
                    }
                }
                return ok(new JsonObject());
            }
            case "password": {
                JsonObject u = find("users", "ID", str(b, "ID"));
                if (u == null && !str(b, "Phone_no").isEmpty()) {
                    u = find("users", "Phone_no", str(b, "Phone_no"));
                }
                if (u == null) {
                    return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                if (!str(b, "Old_password").isEmpty() && !str(b, "Old_password").equals(str(u, "Password"))) {
                    return fail(202, "\u539f\u5bc6\u7801\u9519\u8bef");
                }
                u.addProperty("Password", str(b, "New_password"));
                return ok(new JsonObject());
            }
            case "relation": {
                JsonObject monitor = find("users", "ID", str(b, "ID_f"));
                JsonObject target = find("users", "ID", str(b, "ID_t"));
                if (monitor == null || target == null) {
                    return fail(202, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                // An empty Validation ends the relation; otherwise the target's password, when sent, must match.
                if (b.has("Validation") && str(b, "Validation").isEmpty()) {
                    unlink(monitor, "Target", target);
                    unlink(target, "Monitor", monitor);
                    return ok(new JsonObject());
                }
                if (!str(b, "Password").isEmpty() && !str(b, "Password").equals(str(target, "Password"))) {
                    return fail(205, "\u5bc6\u7801\u9519\u8bef");
                }
                link(monitor, target);
                return ok(new JsonObject());
            }
            case "location": {
                JsonArray rows = b.has("Data") && b.get("Data").isJsonArray() ? b.getAsJsonArray("Data") : new JsonArray();
                for (JsonElement row : rows) {
                    JsonObject item = row.getAsJsonObject().deepCopy();
                    item.add("ID", b.get("ID"));
                    items("locations").add(item);
                }
                return ok(new JsonObject());
            }
            case "mood": {
                JsonObject detail = new JsonObject();
                detail.add("Of_comment", b.get("Comment"));
                detail.add("Pics", b.has("Pics") ? b.get("Pics") : new JsonArray());
                detail.add("Group_id", b.get("Group_id"));
                if (b.has("Video_detail") && b.get("Video_detail").isJsonObject()) {
                    merge(detail, b.getAsJsonObject("Video_detail"));
                    detail.addProperty("Video", "X");
                }
                return ok(idOnly(post("S", b, detail), "Of_id"));
            }
            case "share": {
                JsonObject detail = b.deepCopy();
                detail.remove("ID");
                String type = key.endsWith("album") || key.equals("Post_album_share") ? "R"
                        : key.endsWith("voice") || key.equals("Post_sound_share") ? "V"
                        : key.endsWith("article") ? "N" : key.equals("Post_group_share") ? "F" : "W";
                if (b.has("Comment")) {
                    detail.add("Of_comment", b.get("Comment"));
                }
                if (b.has("URL")) {
                    detail.add("Link", b.get("URL"));
                }
                return ok(idOnly(post(type, b, detail), "Of_id"));
            }
            case "article": {
                JsonObject article = b.deepCopy();
                String ofId = str(b, "Of_id");
                JsonObject old = ofId.isEmpty() ? null : find("articles", "Of_id", ofId);
                if (old != null) {
                    merge(old, article);
                    return ok(idOnly(old, "Of_id"));
                }
                JsonObject detail = new JsonObject();
                for (String f : new String[]{"Title", "Image", "Background", "Original", "First_read", "Group_id", "Radio_id"}) {
                    if (b.has(f)) {
                        detail.add(f, b.get(f));
                    }
                }
                JsonObject item = post("A", b, detail);
                article.add("Of_id", item.get("Of_id"));
                article.addProperty("Timestamp", now());
                items("articles").add(article);
                return ok(idOnly(item, "Of_id"));
            }
            case "comment":
                return comment(key, b);
            case "urlDetail": {
                JsonObject r = b.deepCopy();
                for (String f : new String[]{"Title", "Image"}) {
                    if (!r.has(f)) {
                        r.addProperty(f, "");
                    }
                }
                return ok(r);
            }
            case "flower": {
                JsonObject item = b.deepCopy();
                item.addProperty("GF_ID", nextId.incrementAndGet());
                item.addProperty("Timestamp", now());
                items("flowers").add(item);
                // Flowers given for a post count into its Detail.Flower.
                JsonObject post = nonZero(str(b, "Of_id")) ? find("posts", "Of_id", str(b, "Of_id")) : null;
                if (post != null) {
                    post.getAsJsonObject("Detail").addProperty("Flower", intOf(str(obj(post, "Detail"), "Flower"), 0) + intOf(str(b, "Amount"), 0));
                }
                JsonObject r = new JsonObject();
                r.add("GF_ID", item.get("GF_ID"));
                r.addProperty("Result", "T");
                r.addProperty("Des", "\u9001\u82b1\u6210\u529f");
                return ok(r);
            }
            case "cart": {
                JsonArray changes = b.has("Cart_goods") && b.get("Cart_goods").isJsonArray() ? b.getAsJsonArray("Cart_goods") : new JsonArray();
                for (JsonElement e : changes) {
                    JsonObject change = e.getAsJsonObject().deepCopy();
                    change.add("ID", b.get("ID"));
                    JsonObject item = upsert("cart", new String[]{"ID", "Goods_id"}, change);
                    if (item.has("Amount") && item.get("Amount").getAsInt() <= 0) {
                        items("cart").remove(item);
                    }
                }
                Map<String, String> mine = new HashMap<>();
                mine.put("ID", str(b, "ID"));
                Map<String, String> opt = new HashMap<>();
                opt.put("f", "ID:ID");
                opt.put("j", "goods:Goods_id");
                opt.put("w", "Cart_goods");
                opt.put("n", "All");
                mine.put("All", "1000");
                JsonObject r = list(key, "cart", opt, mine).getAsJsonObject();
                int amount = 0;
                double total = 0;
                JsonArray selected = new JsonArray();
                for (JsonElement e : r.getAsJsonArray("Cart_goods")) {
                    JsonObject g = e.getAsJsonObject();
                    int n = g.has("Amount") ? g.get("Amount").getAsInt() : 0;
                    amount += n;
                    if (str(g, "Selected").equals("X") && !str(g, "Price").isEmpty()) {
                        total += n * Double.parseDouble(str(g, "Price"));
                        selected.add(g);
                    }
                }
                double off = deduction(selected);
                r.addProperty("Total_amount", amount);
                r.addProperty("Total_price", String.format("%.2f", total));
                r.addProperty("Final_price", String.format("%.2f", total - off));
                r.addProperty("Total_deduction", String.format("%.2f", off));
                r.add("Campaign_comment", campaignComments(r.getAsJsonArray("Cart_goods")));
                r.add("Hash", b.get("Hash"));
                return ok(r);
            }
            case "modifyComment": {
                JsonObject c = find("comments", "Comment_id", str(b, "Comment_id"));
                if (c == null) {
                    return fail(202, "\u8bc4\u8bba\u4e0d\u5b58\u5728");
                }
                c.add("Comment", b.get("Comment"));
                return ok(new JsonObject());
            }
            case "order": {
                // Prices and stock come from the published goods, less the deduction of the campaigns they meet; a created
                // order waits unpaid (Status "I").
                JsonArray lines = new JsonArray();
                int amount = 0;
                double total = 0;
                String first = "";
                for (JsonElement e : b.has("Goods_list") && b.get("Goods_list").isJsonArray() ? b.getAsJsonArray("Goods_list") : new JsonArray()) {
                    JsonObject want = e.getAsJsonObject();
                    JsonObject goods = find("goods", "Goods_id", str(want, "Goods_id"));
                    if (goods == null || !"A".equals(str(goods, "Status"))) {
                        JsonObject r = new JsonObject();
                        r.addProperty("Name", goods == null ? "" : str(goods, "Name"));
                        return envelope(244, "", r);
                    }
                    int n = want.has("Amount") ? want.get("Amount").getAsInt() : 1;
                    if (n > (goods.has("Stock") ? goods.get("Stock").getAsInt() : 0)) {
                        JsonObject r = new JsonObject();
                        r.addProperty("Name", str(goods, "Name"));
                        return envelope(242, "", r);
                    }
                    JsonObject line = goods.deepCopy();
                    line.addProperty("Amount", n);
                    lines.add(line);
                    amount += n;
                    total += n * Double.parseDouble(str(goods, "Price").isEmpty() ? "0" : str(goods, "Price"));
                    first = first.isEmpty() ? str(goods, "Name") : first;
                }
                String price = String.format("%.2f", total);
                double off = deduction(lines);
                if (key.equals("Post_order_prepare")) {
                    JsonObject r = new JsonObject();
                    List<JsonObject> addresses = byKeys("addresses", new String[]{"ID"}, b);
                    if (!addresses.isEmpty()) {
                        r.add("Address", addresses.get(addresses.size() - 1).deepCopy());
                    }
                    r.add("Order_goods", lines);
                    r.addProperty("Total_amount", amount);
                    r.addProperty("Total_price", price);
                    r.addProperty("Final_price", String.format("%.2f", total - off));
                    r.addProperty("Total_deduction", String.format("%.2f", off));
                    r.addProperty("Points", 0);
                    return ok(r);
                }
                JsonObject order = new JsonObject();
                order.addProperty("Order_id", nextId.incrementAndGet());
                order.add("ID", b.get("ID"));
                order.add("Address", b.get("Address"));
                JsonArray slim = new JsonArray();
                for (JsonElement e : lines) {
                    JsonObject line = new JsonObject();
                    for (String f : new String[]{"Goods_id", "Name", "Img", "Price", "Amount"}) {
                        line.add(f, e.getAsJsonObject().get(f));
                    }
                    slim.add(line);
                }
                order.add("Goods_list", slim);
                // Nothing of a new order has been shipped yet.
                order.add("Undeliver_goods", slim.deepCopy());
                order.addProperty("Name", first);
                order.addProperty("Final_price", String.format("%.2f", total - off));
                order.addProperty("Status", "I");
                order.addProperty("Status_desc", "\u5f85\u4ed8\u6b3e");
                order.addProperty("Creation_time", now());
                order.addProperty("Amount", amount);
                order.addProperty("Total_price", price);
                order.addProperty("Total_deduction", String.format("%.2f", off));
                order.addProperty("Lg_price", "0.00");
                items("orders").add(order);
                for (JsonElement e : lines) {
                    JsonObject bought = new JsonObject();
                    bought.add("ID", b.get("ID"));
                    bought.add("Goods_id", e.getAsJsonObject().get("Goods_id"));
                    for (JsonObject c : byKeys("cart", new String[]{"ID", "Goods_id"}, bought)) {
                        items("cart").remove(c);
                    }
                }
                JsonObject r = new JsonObject();
                for (String f : new String[]{"Order_id", "Name", "Final_price"}) {
                    r.add(f, order.get(f));
                }
                return ok(r);
            }
            case "question":
            case "askMore": {
                // The user's entries join the problem's conversation, drawn on the user's side ("p") with their time.
                JsonObject problem = key.equals("Post_ask_more") ? find("problems", "order_id", str(b, "order_id")) : b.deepCopy();
                if (problem == null) {
                    return fail(244, "\u95ee\u9898\u4e0d\u5b58\u5728");
                }
                JsonArray content = arr(problem, "content");
                if (!problem.has("content")) {
                    problem.add("content", content);
                }
                for (JsonElement e : key.equals("Post_ask_more") ? arr(b, "content") : new JsonArray()) {
                    content.add(e.deepCopy());
                }
                for (JsonElement e : content) {
                    if (!e.getAsJsonObject().has("timestamp")) {
                        e.getAsJsonObject().addProperty("direction", "p");
                        e.getAsJsonObject().addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
                    }
                }
                if (key.equals("Post_doctor_question")) {
                    problem.addProperty("order_id", nextId.incrementAndGet());
                    problem.addProperty("Timestamp", now());
                    items("problems").add(problem);
                }
                JsonObject r = new JsonObject();
                r.add("order_id", problem.get("order_id"));
                return ok(r);
            }
            case "afGoods": {
                // The goods of the order, each one a candidate for an after-sales question; shipped ones with their state.
                JsonObject order = find("orders", "Order_id", q.getOrDefault("Order_id", ""));
                if (order == null) {
                    return fail(244, "\u8ba2\u5355\u4e0d\u5b58\u5728");
                }
                JsonArray shipped = new JsonArray();
                for (JsonElement d : arr(order, "Deliver_list")) {
                    shipped.addAll(arr(d.getAsJsonObject(), "Goods_list"));
                }
                JsonArray goods = new JsonArray();
                for (JsonElement e : shipped.size() > 0 ? shipped : arr(order, "Goods_list")) {
                    JsonObject line = new JsonObject();
                    for (String f : new String[]{"Goods_id", "Name", "Img", "Price", "Amount", "Status", "Status_desc"}) {
                        line.add(f, e.getAsJsonObject().get(f));
                    }
                    goods.add(line);
                }
                JsonObject r = new JsonObject();
                r.add("Af_goods", goods);
                return ok(r);
            }
            case "cancelOrder": {
                // Only the user's own unpaid order can be cancelled; it then shows as cancelled (Status "O").
                JsonObject order = find("orders", "Order_id", q.getOrDefault("Order_id", ""));
                if (order == null || !same(str(order, "ID"), q.getOrDefault("ID", "")) || !"I".equals(str(order, "Status"))) {
                    return fail(244, "\u8ba2\u5355\u4e0d\u5b58\u5728");
                }
                order.addProperty("Status", "O");
                order.addProperty("Status_desc", "\u5df2\u53d6\u6d88");
                return ok(new JsonObject());
            }
            case "payinfo": {
                // The signed order for the payment app; the stand-in never learns of a payment, so the order stays unpaid.
                JsonObject order = find("orders", "Order_id", q.getOrDefault("Order_id", ""));
                if (order == null) {
                    return fail(244, "\u8ba2\u5355\u4e0d\u5b58\u5728");
                }
                JsonObject r = new JsonObject();
                String trade = "out_trade_no=" + str(order, "Order_id") + "&total_amount=" + str(order, "Final_price");
                if ("WeChat".equals(q.get("Pay_method"))) {
                    JsonObject wx = new JsonObject();
                    wx.addProperty("prepayid", "wx" + str(order, "Order_id"));
                    wx.addProperty("noncestr", str(order, "Order_id"));
                    wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.addProperty("package", "Sign=WXPay");
                    r.add("WeChat", wx);
                } else {
                    r.addProperty("Order_info_ali", trade);
                }
                return ok(r);
            }
            case "games": {
                // Each game's download URL encrypted for the asking user, as the program decrypts it.
                JsonArray games = new JsonArray();
                for (JsonElement e : items("games")) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    g.addProperty("gameURL", encrypt(str(g, "gameURL"), q.getOrDefault("ID", "")));
                    games.add(g);
                }
                return ok(games);
            }
            case "allLocations": {
                // The newest location of each user this user watches.
                JsonObject u = find("users", "ID", q.getOrDefault("ID", ""));
                if (u == null || (!str(u, "Password").isEmpty() && !str(u, "Password").equals(q.getOrDefault("Password", "")))) {
                    return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
                }
                JsonArray out = new JsonArray();
                for (JsonElement t : arr(u, "Target")) {
                    JsonObject last = null;
                    for (JsonElement e : items("locations")) {
                        JsonObject l = e.getAsJsonObject();
                        if (same(str(l, "ID"), str(t.getAsJsonObject(), "ID"))
                                && (last == null || (str(l, "Date") + str(l, "Time")).compareTo(str(last, "Date") + str(last, "Time")) >= 0)) {
                            last = l;
                        }
                    }
                    if (last != null) {
                        out.add(last.deepCopy());
                    }
                }
                return ok(out);
            }
            case "sign": {
                // A day's sign-in: kept in "signs" and counted into the user's "mine" answer (Get_my_info); its experience (the
                // data file's "sign_exp") goes to the user's totals as a claim's does.
                JsonObject sign = b.deepCopy();
                sign.addProperty("Timestamp", now());
                items("signs").add(sign);
                JsonObject user = new JsonObject();
                user.add("ID", number(str(b, "ID")));
                JsonObject mine = upsert("mine", new String[]{"ID"}, user);
                mine.addProperty("Signed", "X");
                for (String n : new String[]{"Consecutive_days", "Total_days"}) {
                    mine.addProperty(n, (mine.has(n) ? mine.get(n).getAsInt() : 0) + 1);
                }
                int exp = intOf(str(data, "sign_exp"), 0);
                mine.addProperty("Exp", intOf(str(mine, "Exp"), 0) + exp);
                JsonObject detail = upsert("exp", new String[]{"ID"}, user);
                detail.addProperty("Sign_exp", intOf(str(detail, "Sign_exp"), 0) + exp);
                detail.addProperty("Total_exp", intOf(str(detail, "Total_exp"), 0) + exp);
                return ok(JsonNull.INSTANCE);
            }
            case "radioCheck": {
                JsonObject r = new JsonObject();
                JsonObject mine = new JsonObject();
                mine.addProperty("ID", q.getOrDefault("ID", ""));
                mine.addProperty("radioId", q.getOrDefault("radioId", ""));
                r.addProperty("Favor", byKeys("radiofavours", new String[]{"ID", "radioId"}, mine).isEmpty() ? "" : "X");
                return ok(r);
            }
            case "fans": {
                // Type T: whom ID (the list's owner) follows; otherwise: who follows ID. ID_o is the viewer, whose follows
                // ID_o_attention tells ("X" or "", as Both_attention). Each row of "fans" is {ID follower, ID_o followed}.
                String owner = q.getOrDefault("ID", "");
                boolean following = "T".equals(q.get("Type"));
                String viewer = q.getOrDefault("ID_o", owner);
                JsonArray list = new JsonArray();
                for (JsonElement e : items("fans")) {
                    JsonObject f = e.getAsJsonObject();
                    if (!same(str(f, following ? "ID" : "ID_o"), owner)) {
                        continue;
                    }
                    String person = str(f, following ? "ID_o" : "ID");
                    JsonObject u = find("users", "ID", person);
                    JsonObject fan = new JsonObject();
                    fan.add("ID", number(person));
                    if (u != null) {
                        for (String n : new String[]{"Name", "Gender", "Icon", "Favicon", "Exp"}) {
                            if (u.has(n)) {
                                fan.add(n, u.get(n));
                            }
                        }
                    }
                    boolean back = false, mine = false;
                    for (JsonElement o : items("fans")) {
                        JsonObject g = o.getAsJsonObject();
                        back |= same(str(g, "ID"), following ? person : owner) && same(str(g, "ID_o"), following ? owner : person);
                        mine |= same(str(g, "ID"), viewer) && same(str(g, "ID_o"), person);
                    }
                    fan.addProperty("Both_attention", back ? "X" : "");
                    fan.addProperty("ID_o_attention", mine ? "X" : "");
                    list.add(fan);
                }
                JsonObject r = new JsonObject();
                r.addProperty("Type", following ? "T" : "F");
                r.add("ID_O", number(owner));
                r.add("List", list);
                r.add("Recomm_list", new JsonArray());
                return ok(r);
            }
            case "chatSend": {
                JsonObject msg = b.deepCopy();
                msg.addProperty("Chat_id", nextId.incrementAndGet());
                msg.addProperty("Timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
                msg.addProperty("Unread", "X");
                items("messages").add(msg);
                return ok(idOnly(msg, "Chat_id"));
            }
            case "chatMessages": {
                String me = q.getOrDefault("ID_f", ""), peer = q.getOrDefault("ID_t", ""), at = q.getOrDefault("Chat_id", "0");
                boolean newer = key.equals("Get_new_messages");
                JsonArray arr = new JsonArray();
                for (JsonElement e : items("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    boolean between = (same(str(m, "ID_f"), me) && same(str(m, "ID_t"), peer))
                            || (same(str(m, "ID_f"), peer) && same(str(m, "ID_t"), me));
                    int c = compare(m.get("Chat_id"), at);
                    if (between && (!nonZero(at) || (newer ? c > 0 : c < 0))) {
                        arr.add(m.deepCopy());
                        if (same(str(m, "ID_t"), me)) {
                            m.addProperty("Unread", "");
                        }
                    }
                }
                JsonObject r = new JsonObject();
                JsonObject other = find("users", "ID", peer);
                if (other != null) {
                    r.add("Name", other.get("Name"));
                    r.add("Icon", other.get("Icon"));
                    r.add("Favicon", other.get("Favicon"));
                }
                r.add("List", arr);
                return ok(r);
            }
            case "chatList": {
                String me = q.getOrDefault("ID", "");
                Map<String, JsonObject> talks = new LinkedHashMap<>();
                for (JsonElement e : items("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    String peer = same(str(m, "ID_f"), me) ? str(m, "ID_t") : same(str(m, "ID_t"), me) ? str(m, "ID_f") : null;
                    if (peer == null) {
                        continue;
                    }
                    JsonObject item = talks.computeIfAbsent(peer, p -> {
                        JsonObject t = new JsonObject();
                        t.add("ID", number(p));
                        JsonObject u = find("users", "ID", p);
                        if (u != null) {
                            t.add("Name", u.get("Name"));
                            t.add("Icon", u.get("Icon"));
                            t.add("Favicon", u.get("Favicon"));
                        }
                        t.addProperty("Unread", "");
                        return t;
                    });
                    item.add("Message", m.get("Content"));
                    item.add("Timestamp", m.get("Timestamp"));
                    if (same(str(m, "ID_t"), me) && !str(m, "Unread").isEmpty()) {
                        item.addProperty("Unread", String.valueOf(intOf(str(item, "Unread"), 0) + 1));
                    }
                }
                // The first entry stands for the system notices: the newest one, marked while any is unread.
                JsonObject notices = new JsonObject();
                notices.addProperty("ID", 0);
                notices.addProperty("Message", "");
                notices.addProperty("Timestamp", "");
                notices.addProperty("Unread", "");
                for (JsonElement e : items("notices")) {
                    JsonObject n = e.getAsJsonObject();
                    if (same(str(n, "ID"), me)) {
                        notices.add("Message", n.get("Title"));
                        notices.add("Timestamp", n.get("Timestamp"));
                        if (!str(n, "Unread").isEmpty()) {
                            notices.addProperty("Unread", "X");
                        }
                    }
                }
                JsonObject r = new JsonObject();
                JsonArray arr = new JsonArray();
                arr.add(notices);
                talks.values().forEach(arr::add);
                r.add("List", arr);
                return ok(r);
            }
            case "alarms": {
                // Each alarm names its creator, the user who set it (ID_f).
                Map<String, String> opt = new HashMap<>();
                opt.put("f", "ID_t:ID_t,ID_f:ID_f");
                JsonArray alarms = list(key, "alarms", opt, q).getAsJsonArray();
                for (JsonElement e : alarms) {
                    JsonObject creator = find("users", "ID", str(e.getAsJsonObject(), "ID_f"));
                    if (creator != null) {
                        e.getAsJsonObject().add("Creator", creator.get("Name"));
                    }
                }
                return ok(alarms);
            }
            case "friends": {
                // Friends are users who follow each other; each row is the friend.
                String me = q.getOrDefault("ID", "");
                JsonArray list = new JsonArray();
                for (JsonElement e : items("fans")) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject back = new JsonObject();
                    back.add("ID", f.get("ID_o"));
                    back.add("ID_o", f.get("ID"));
                    JsonObject friend = find("users", "ID", str(f, "ID_o"));
                    if (same(str(f, "ID"), me) && friend != null && !byKeys("fans", new String[]{"ID", "ID_o"}, back).isEmpty()) {
                        list.add(joined(friend.deepCopy(), new HashMap<>(), true));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("List", list);
                return ok(r);
            }
            case "groupDetail": {
                // The published group under the detail's names, and whether the asking user has joined it.
                JsonObject group = find("groups", "Group_id", q.getOrDefault("Group_id", ""));
                if (group == null) {
                    return fail(202, "\u5c0f\u7ec4\u4e0d\u5b58\u5728");
                }
                JsonObject r = group.deepCopy();
                r.add("Group_name", group.get("Name"));
                r.add("Group_icon", group.get("Icon"));
                JsonObject member = new JsonObject();
                member.add("ID", number(q.getOrDefault("ID", "")));
                member.add("Group_id", group.get("Group_id"));
                r.addProperty("Join", byKeys("joined", new String[]{"ID", "Group_id"}, member).isEmpty() ? "" : "X");
                return ok(r);
            }
            case "mine":
                return ok(mine(q.getOrDefault("ID", "")));
            case "claim": {
                // A finished task's (or a reached level's) reward: its experience goes to the user's totals.
                String id = str(b, "ID"), type = str(b, "Type");
                JsonObject r = new JsonObject();
                if (!"S".equals(str(mine(id).getAsJsonObject("User_benifits"), type))) {
                    r.addProperty("Message", "\u6682\u65f6\u4e0d\u80fd\u9886\u53d6");
                    return envelope(202, "", r);
                }
                JsonObject claim = b.deepCopy();
                claim.addProperty("Timestamp", now());
                items("claims").add(claim);
                int exp = intOf(str(obj(data, "task_exp"), type), 0);
                JsonObject user = new JsonObject();
                user.add("ID", number(id));
                JsonObject mine = upsert("mine", new String[]{"ID"}, user);
                mine.addProperty("Exp", intOf(str(mine, "Exp"), 0) + exp);
                if (type.equals("Resign")) {
                    mine.addProperty("Resign_card", intOf(str(mine, "Resign_card"), 0) + 1);
                }
                JsonObject detail = upsert("exp", new String[]{"ID"}, user);
                detail.addProperty("Gift_exp", intOf(str(detail, "Gift_exp"), 0) + exp);
                detail.addProperty("Total_exp", intOf(str(detail, "Total_exp"), 0) + exp);
                r.addProperty("Message", exp > 0 ? "\u9886\u53d6\u6210\u529f\uff0c\u7ecf\u9a8c+" + exp : "\u9886\u53d6\u6210\u529f");
                return ok(r);
            }
            case "campaignSummary": {
                // The user's ticked cart goods of the campaign, with their totals, as the cart's campaign line counts them.
                JsonArray goods = new JsonArray();
                double[] total = new double[3];
                for (JsonElement e : items("cart")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject g = find("goods", "Goods_id", str(c, "Goods_id"));
                    if (same(str(c, "ID"), q.getOrDefault("ID", "")) && "X".equals(str(c, "Selected")) && g != null && same(str(g, "Campaign_id"), q.getOrDefault("Campaign_id", ""))) {
                        JsonObject line = new JsonObject();
                        line.add("Goods_id", c.get("Goods_id"));
                        line.add("Amount", c.get("Amount"));
                        goods.add(line);
                        add(total, g, intOf(str(c, "Amount"), 0));
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("Total_amount", (int) total[0]);
                r.addProperty("Total_price", String.format("%.2f", total[1]));
                r.addProperty("Total_weight", plain(total[2]));
                r.add("Select_goods", goods);
                return ok(r);
            }
            case "addCart": {
                // An amount (the campaign page's stepper) sets the goods' amount in the cart, ticked, 0 takes it out; none (the
                // goods detail) adds one more.
                JsonObject change = b.deepCopy();
                List<JsonObject> had = byKeys("cart", new String[]{"ID", "Goods_id"}, b);
                if (!b.has("Amount")) {
                    change.addProperty("Amount", had.isEmpty() ? 1 : intOf(str(had.get(0), "Amount"), 0) + 1);
                } else if (intOf(str(b, "Amount"), 0) == 0) {
                    had.forEach(items("cart")::remove);
                    return ok(change);
                } else {
                    change.addProperty("Selected", "X");
                }
                return ok(upsert("cart", new String[]{"ID", "Goods_id"}, change));
            }
            case "receive": {
                // A shipped goods of the order is received: it waits for the buyer's review; with all received the order is.
                JsonObject order = find("orders", "Order_id", str(b, "Order_id"));
                JsonObject got = null;
                boolean all = true;
                for (JsonElement d : order == null ? new JsonArray() : arr(order, "Deliver_list")) {
                    for (JsonElement g : arr(d.getAsJsonObject(), "Goods_list")) {
                        JsonObject line = g.getAsJsonObject();
                        if (got == null && same(str(line, "Goods_id"), str(b, "Goods_id")) && "D".equals(str(line, "Status"))) {
                            line.addProperty("Status", "S");
                            line.addProperty("Status_desc", "\u5df2\u7b7e\u6536");
                            got = line;
                        }
                        all &= "S".equals(str(line, "Status"));
                    }
                }
                if (got == null) {
                    return fail(244, "\u5546\u54c1\u5c1a\u672a\u53d1\u8d27");
                }
                JsonObject waiting = new JsonObject();
                waiting.add("ID", order.get("ID"));
                waiting.add("Order_id", order.get("Order_id"));
                for (String f : new String[]{"Goods_id", "Name", "Img"}) {
                    waiting.add(f, got.get(f));
                }
                items("evaluate").add(waiting);
                if (all) {
                    order.addProperty("Status", "S");
                    order.addProperty("Status_desc", "\u5df2\u7b7e\u6536");
                }
                return ok(new JsonObject());
            }
            case "evaluation": {
                // The review is listed with the goods under the reviewer's name, and the goods no longer waits for one.
                JsonObject user = find("users", "ID", str(b, "ID"));
                JsonObject review = b.deepCopy();
                review.addProperty("Comment_id", nextId.incrementAndGet());
                review.addProperty("Timestamp", now());
                if (user != null) {
                    for (String f : new String[]{"Name", "Icon", "Favicon"}) {
                        review.add(f, user.get(f));
                    }
                }
                items("goodscomments").add(review);
                for (JsonObject w : byKeys("evaluate", new String[]{"ID", "Order_id", "Goods_id"}, b)) {
                    items("evaluate").remove(w);
                }
                return ok(idOnly(review, "Comment_id"));
            }
            case "afOrder": {
                // An after-sales question about goods of an order: kept with the goods' names, and named in the order.
                JsonObject af = b.deepCopy();
                af.addProperty("Af_id", nextId.incrementAndGet());
                af.addProperty("Timestamp", now());
                af.addProperty("Status", "P");
                af.addProperty("Status_desc", "\u5f85\u5904\u7406");
                for (JsonElement e : arr(af, "Goods_list")) {
                    JsonObject goods = find("goods", "Goods_id", str(e.getAsJsonObject(), "Goods_id"));
                    if (goods != null) {
                        e.getAsJsonObject().add("Name", goods.get("Name"));
                        e.getAsJsonObject().add("Img", goods.get("Img"));
                    }
                }
                af.add("Af_detail", new JsonArray());
                items("afs").add(af);
                JsonObject order = find("orders", "Order_id", str(b, "Order_id"));
                if (order != null) {
                    JsonObject named = new JsonObject();
                    for (String f : new String[]{"Af_id", "Status", "Status_desc", "Comment"}) {
                        named.add(f, af.get(f));
                    }
                    if (!order.has("Af_order")) {
                        order.add("Af_order", new JsonArray());
                    }
                    order.getAsJsonArray("Af_order").add(named);
                }
                return ok(idOnly(af, "Af_id"));
            }
            case "afComment": {
                // A further entry of the after-sales conversation, under its writer's name.
                JsonObject af = find("afs", "Af_id", str(b, "Af_id"));
                if (af == null) {
                    return fail(244, "\u552e\u540e\u5355\u4e0d\u5b58\u5728");
                }
                JsonObject entry = b.deepCopy();
                JsonObject user = find("users", "ID", str(b, "ID"));
                if (user != null) {
                    for (String f : new String[]{"Name", "Icon", "Favicon"}) {
                        entry.add(f, user.get(f));
                    }
                }
                entry.addProperty("Timestamp", now());
                af.getAsJsonArray("Af_detail").add(entry);
                af.addProperty("Status_desc", "\u5904\u7406\u4e2d");
                return ok(new JsonObject());
            }
            case "bannerList": {
                // A banner's posts; "Top10" (today's hot posts) is the ten posts of today with the most flowers and comments
                // (the newer first among equals), all on the first page.
                Map<String, String> opt = new HashMap<>();
                opt.put("w", "Of_list");
                if (!"Top10".equals(q.get("T"))) {
                    opt.put("f", "T:Type");
                    opt.put("a", "Of_id:Of_id");
                    return ok(list(key, "posts", opt, q));
                }
                List<JsonObject> today = new ArrayList<>();
                for (JsonElement e : nonZero(q.get("Of_id")) ? new JsonArray() : items("posts")) {
                    if (str(e.getAsJsonObject(), "Timestamp").startsWith(now().substring(0, 10))) {
                        today.add(e.getAsJsonObject());
                    }
                }
                today.sort((x, y) -> hot(y) != hot(x) ? hot(y) - hot(x) : -compare(x.get("Of_id"), str(y, "Of_id")));
                JsonArray top = new JsonArray();
                today.stream().limit(10).forEach(p -> top.add(joined(p.deepCopy(), opt, false)));
                JsonObject r = new JsonObject();
                r.add("Of_list", top);
                return ok(r);
            }
            case "psQuestion": {
                // A question about a goods, listed with the goods' questions under the asker's name, with an empty answer until
                // the shop answers it; Purchase marks an asker who has bought the goods (a paid order of it).
                JsonObject user = find("users", "ID", str(b, "ID"));
                JsonObject question = new JsonObject();
                question.addProperty("Question_id", nextId.incrementAndGet());
                for (String f : new String[]{"ID", "Goods_id", "Question"}) {
                    question.add(f, b.get(f));
                }
                question.add("Name", user == null ? JsonNull.INSTANCE : user.get("Name"));
                question.addProperty("Answer", "");
                question.addProperty("Purchase", "");
                for (JsonElement e : items("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (same(str(order, "ID"), str(b, "ID")) && !"I|O|C".contains(str(order, "Status"))) {
                        for (JsonElement g : arr(order, "Goods_list")) {
                            if (same(str(g.getAsJsonObject(), "Goods_id"), str(b, "Goods_id"))) {
                                question.addProperty("Purchase", "X");
                            }
                        }
                    }
                }
                question.addProperty("Timestamp", now());
                items("questions").add(question);
                return ok(idOnly(question, "Question_id"));
            }
            case "newsComments": {
                // The news' comments; the reader has now seen what is new on it, which reads its notice.
                newsRead(q.getOrDefault("ID", ""), q.getOrDefault("News_id", ""));
                Map<String, String> opt = new HashMap<>();
                opt.put("f", "News_id:News_id");
                opt.put("c", "Parent_id:0");
                opt.put("w", "Comments");
                opt.put("d", "Timestamp");
                return ok(list(key, "comments", opt, q));
            }
            case "newsNotices": {
                // The user's followed news: all unread ones, then the first ten read ones and how many are read (older read
                // ones page through Get_old_attention).
                Map<String, String> opt = new HashMap<>();
                opt.put("f", "ID:ID");
                opt.put("c", "Unread:X");
                opt.put("a", "News_id:News_id");
                opt.put("n", "Page_size");
                opt.put("j", "news:News_id");
                Map<String, String> mine = new HashMap<>();
                mine.put("ID", q.getOrDefault("ID", ""));
                mine.put("Page_size", "1000");
                JsonObject r = new JsonObject();
                r.add("Unread", list(key, "attention", opt, mine));
                opt.put("c", "Unread:");
                r.addProperty("Read_amount", filter("attention", opt, mine).size());
                mine.put("Page_size", "10");
                r.add("Read", list(key, "attention", opt, mine));
                return ok(r);
            }
            case "allNewsRead":
                for (JsonElement e : arr(b, "News_ids")) {
                    newsRead(str(b, "ID"), str(e.getAsJsonObject(), "News_id"));
                }
                return ok(new JsonObject());
            case "favourNews": {
                // The user's favoured news of the collection type the program sends as Channel ("" from Mine and "资讯"
                // from the news menu: the news; the others collect the news of their channel in the data file's
                // "favour_types"), paged by the last news id sent (News_id).
                String channel = str(obj(data, "favour_types"), q.getOrDefault("Channel", ""));
                List<String> others = new ArrayList<>();
                obj(data, "favour_types").entrySet().forEach(t -> others.add(t.getValue().getAsString()));
                List<JsonObject> mine = new ArrayList<>();
                for (JsonElement e : items("attention")) {
                    JsonObject followed = e.getAsJsonObject();
                    if (same(str(followed, "ID"), q.getOrDefault("ID", ""))
                            && (channel.isEmpty() ? !others.contains(str(followed, "Channel")) : channel.equals(str(followed, "Channel")))) {
                        mine.add(followed);
                    }
                }
                return ok(list(key, mine, options, q));
            }
            case "myHome": {
                // The owner's (ID_o) posts with the owner's fields the home page shows and status (Single), and the fans (who
                // follow the owner) and the followed counted from the relations, Is_attention X when the viewer (ID) follows.
                JsonObject r = list(key, "posts", options, q).getAsJsonObject();
                String owner = q.getOrDefault("ID_o", "");
                JsonObject u = find("users", "ID", owner);
                for (String n : new String[]{"ID", "Name", "Gender", "Age", "Icon", "Favicon", "Exp"}) {
                    if (u != null && u.has(n)) {
                        r.add(n, u.get(n));
                    }
                }
                JsonObject single = find("single", "ID", owner);
                r.addProperty("Single", single == null ? "" : str(single, "Single"));
                int fans = 0, followed = 0;
                boolean mine = false;
                for (JsonElement e : items("fans")) {
                    fans += same(str(e.getAsJsonObject(), "ID_o"), owner) ? 1 : 0;
                    followed += same(str(e.getAsJsonObject(), "ID"), owner) ? 1 : 0;
                    mine |= same(str(e.getAsJsonObject(), "ID_o"), owner) && same(str(e.getAsJsonObject(), "ID"), q.getOrDefault("ID", ""));
                }
                r.addProperty("Fans_amount", fans);
                r.addProperty("Attention_amount", followed);
                r.addProperty("Is_attention", mine ? "X" : "");
                return ok(r);
            }
            case "noticeList": {
                // The user's notices, newest first; those answered are read from then on (the answer shows them as they were),
                // their times as the server prints its timestamps (yyyy-MM-dd HH:mm:ss.0).
                JsonObject r = list(key, "notices", options, q).getAsJsonObject();
                for (JsonElement e : arr(r, "Messages")) {
                    byKeys("notices", new String[]{"ID", "Push_id"}, e.getAsJsonObject()).forEach(n -> n.addProperty("Unread", ""));
                    e.getAsJsonObject().addProperty("Timestamp", str(e.getAsJsonObject(), "Timestamp") + ".0");
                }
                return ok(r);
            }
            case "deleteNotices": {
                // All_delete "X" (好的) deletes all the user's notices, "" (否) the read ones.
                JsonArray notices = items("notices");
                int gone = 0;
                for (int i = notices.size() - 1; i >= 0; i--) {
                    JsonObject n = notices.get(i).getAsJsonObject();
                    if (same(str(n, "ID"), q.getOrDefault("ID", "")) && ("X".equals(q.get("All_delete")) || str(n, "Unread").isEmpty())) {
                        notices.remove(i);
                        gone++;
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("Amount", gone);
                return ok(r);
            }
            case "fitnessRecord": {
                // The record is kept with the user's others; the answer is the user's level with it.
                JsonObject record = b.deepCopy();
                record.addProperty("Record_id", nextId.incrementAndGet());
                record.addProperty("Timestamp", now());
                items("fitness").add(record);
                return ok(fitnessLevel(str(b, "ID")));
            }
            case "fitnessLevel":
                return ok(fitnessLevel(q.getOrDefault("ID", "")));
            case "fitnessReport": {
                // The days before Date (tomorrow at first, then the last day the program has), newest first: a row for each
                // day and exercise type with its title and minutes (less the pauses), Page_size rows and the rest of the last
                // row's day; the discomfort reports (type E) of those days as comments; Max, the scale of the rows' rings, the
                // most minutes of any row.
                JsonObject types = obj(obj(data, "fitness"), "types");
                java.util.TreeMap<String, Integer> minutes = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
                List<JsonObject> reports = new ArrayList<>();
                for (JsonObject record : fitnessRecords(q.getOrDefault("ID", ""))) {
                    if (types.has(str(record, "Type"))) {
                        long length = java.time.Duration.between(java.time.LocalDateTime.parse(str(record, "Start_time").replace(' ', 'T')),
                                java.time.LocalDateTime.parse(str(record, "End_time").replace(' ', 'T'))).toMinutes();
                        minutes.merge(str(record, "Start_time").substring(0, 10) + str(record, "Type"),
                                Math.max(0, (int) length - intOf(str(obj(record, "Detail"), "Pause"), 0)), Integer::sum);
                    } else if ("E".equals(str(record, "Type"))) {
                        reports.add(record);
                    }
                }
                String before = q.getOrDefault("Date", "");
                String from = "";
                int size = intOf(q.get("Page_size"), 15);
                JsonArray rows = new JsonArray();
                for (Map.Entry<String, Integer> m : minutes.entrySet()) {
                    String day = m.getKey().substring(0, 10);
                    if (day.compareTo(before) >= 0) {
                        continue;
                    }
                    if (rows.size() >= size && !day.equals(from)) {
                        break;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("Date", day);
                    row.addProperty("Type", m.getKey().substring(10));
                    row.add("item", types.get(m.getKey().substring(10)));
                    row.addProperty("Minutes", m.getValue());
                    rows.add(row);
                    from = rows.size() >= size ? day : "";
                }
                JsonArray comments = new JsonArray();
                for (JsonObject record : reports) {
                    String day = str(record, "Start_time").substring(0, 10);
                    if (day.compareTo(before) < 0 && day.compareTo(from) >= 0) {
                        List<String> said = new ArrayList<>();
                        for (JsonElement d : arr(record, "Detail")) {
                            String level1 = str(d.getAsJsonObject(), "Level1");
                            if (!level1.isEmpty() && !said.contains(level1)) {
                                said.add(level1);
                            }
                        }
                        String comment = arr(record, "Detail").size() == 0 ? "" : str(arr(record, "Detail").get(0).getAsJsonObject(), "Comment");
                        if (!comment.isEmpty()) {
                            said.add(comment);
                        }
                        JsonObject c = new JsonObject();
                        c.addProperty("Date", day);
                        c.addProperty("Description", String.join(",", said));
                        comments.add(c);
                    }
                }
                JsonObject r = new JsonObject();
                r.add("Detail", rows);
                r.add("Comment", comments);
                r.addProperty("Max", minutes.values().stream().mapToInt(Integer::intValue).max().orElse(0));
                return ok(r);
            }
            case "piechart": {
                // This week's exercises, a slice for each type with its title; the program adds up the slices' Times itself
                // (PieChartResponse.init), so the answer sends no Times of its own. Since the day of the first exercise
                // (Start_date), the user has exercised on Amount_days days.
                JsonObject types = obj(obj(data, "fitness"), "types");
                String monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).toString();
                java.util.TreeSet<String> days = new java.util.TreeSet<>();
                Map<String, Integer> week = new LinkedHashMap<>();
                for (JsonObject record : fitnessRecords(q.getOrDefault("ID", ""))) {
                    String day = str(record, "Start_time").substring(0, 10);
                    if (types.has(str(record, "Type"))) {
                        days.add(day);
                        if (day.compareTo(monday) >= 0) {
                            week.merge(str(record, "Type"), 1, Integer::sum);
                        }
                    }
                }
                JsonArray slices = new JsonArray();
                for (Map.Entry<String, Integer> t : week.entrySet()) {
                    JsonObject slice = new JsonObject();
                    slice.addProperty("Type", t.getKey());
                    slice.add("Title", types.get(t.getKey()));
                    slice.addProperty("Times", t.getValue());
                    slices.add(slice);
                }
                JsonObject r = new JsonObject();
                r.addProperty("Start_date", days.isEmpty() ? java.time.LocalDate.now().toString() : days.first());
                r.addProperty("Amount_days", days.size());
                r.add("Piechart", slices);
                return ok(r);
            }
            default:
                return fail(999, "");
        }
    }

    /** The user's fitness records, oldest first. */
    List<JsonObject> fitnessRecords(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items("fitness")) {
            if (same(str(e.getAsJsonObject(), "ID"), userId) && str(e.getAsJsonObject(), "Start_time").length() >= 10) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * The user's fitness level from the records: the data file's "fitness" experience for each exercise (a record of one of
     * its types), the level that reaches in its table and the experience of the next one, the days in a row with a record up
     * to today (or yesterday) and the time of the last record.
     */
    JsonObject fitnessLevel(String userId) {
        JsonObject fitness = obj(data, "fitness");
        int exp = 0;
        String last = "";
        java.util.Set<String> days = new java.util.HashSet<>();
        for (JsonObject record : fitnessRecords(userId)) {
            exp += obj(fitness, "types").has(str(record, "Type")) ? intOf(str(fitness, "exp"), 0) : 0;
            days.add(str(record, "Start_time").substring(0, 10));
            last = str(record, "End_time").compareTo(last) > 0 ? str(record, "End_time") : last;
        }
        JsonObject level = new JsonObject();
        int next = exp;
        for (JsonElement e : arr(fitness, "levels")) {
            int needs = intOf(str(e.getAsJsonObject(), "Experience"), 0);
            if (needs <= exp) {
                level = e.getAsJsonObject();
            } else if (next == exp) {
                next = needs;
            }
        }
        java.time.LocalDate day = java.time.LocalDate.now();
        day = days.contains(day.toString()) ? day : day.minusDays(1);
        int continuous = 0;
        for (; days.contains(day.toString()); day = day.minusDays(1)) {
            continuous++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("Experience", exp);
        r.add("Level", level.get("Level"));
        r.add("Level_name", level.get("Level_name"));
        r.addProperty("Next_level", next);
        r.addProperty("Continuous_days", continuous);
        r.addProperty("Last_record", last);
        return r;
    }

    /** The user's followed news is read: its notice moves from the unread to the read ones. */
    void newsRead(String userId, String newsId) {
        JsonObject key = new JsonObject();
        key.add("ID", number(userId));
        key.add("News_id", number(newsId));
        for (JsonObject followed : byKeys("attention", new String[]{"ID", "News_id"}, key)) {
            followed.addProperty("Unread", "");
        }
    }

    /** How hot a post is for today's hot posts: its flowers and comments. */
    static int hot(JsonObject post) {
        return intOf(str(obj(post, "Detail"), "Flower"), 0) + intOf(str(post, "Comment"), 0);
    }

    /**
     * News and album comment rows cut a five-character time out of their comments and replies (the form of the program's
     * own new replies, "HH:mm"): today's comments are served with their time, older ones with their day ("MM-dd").
     */
    static void shortTime(JsonObject item, String field) {
        String t = str(item, field);
        if (t.length() >= 16) {
            item.addProperty(field, t.startsWith(now().substring(0, 10)) ? t.substring(11, 16) : t.substring(5, 10));
        }
    }

    /** Whether the user may still change role: before the info is filled in (a password set) and for 48 hours after. */
    static boolean roleChangeOpen(JsonObject u) {
        return str(u, "Password").isEmpty() || (!str(u, "Info_time").isEmpty()
                && System.currentTimeMillis() - Long.parseLong(str(u, "Info_time")) < 48 * 3600 * 1000L);
    }

    /** Adds n of the goods to the totals: amount, price, weight. */
    static void add(double[] total, JsonObject goods, int n) {
        total[0] += n;
        total[1] += n * Double.parseDouble(str(goods, "Price").isEmpty() ? "0" : str(goods, "Price"));
        total[2] += n * Double.parseDouble(str(goods, "Weight").isEmpty() ? "0" : str(goods, "Weight"));
    }

    static String plain(double v) {
        return new java.math.BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * The campaign of each country group of the cart (the cart groups goods by Post_country): its condition against the
     * group's ticked goods of the campaign, as the deduction counts them; "E" while something is still missing, "S" once
     * it is met.
     */
    JsonArray campaignComments(JsonArray cart) {
        Map<String, JsonObject> byCountry = new LinkedHashMap<>();
        Map<String, double[]> totals = new HashMap<>();
        for (JsonElement e : cart) {
            JsonObject g = e.getAsJsonObject();
            JsonObject campaign = nonZero(str(g, "Campaign_id")) ? find("campaigns", "Campaign_id", str(g, "Campaign_id")) : null;
            if (campaign == null || byCountry.containsKey(str(g, "Post_country")) && !same(str(byCountry.get(str(g, "Post_country")), "Campaign_id"), str(g, "Campaign_id"))) {
                continue;
            }
            byCountry.put(str(g, "Post_country"), campaign);
            add(totals.computeIfAbsent(str(g, "Post_country"), k -> new double[3]), g, "X".equals(str(g, "Selected")) ? intOf(str(g, "Amount"), 0) : 0);
        }
        JsonArray comments = new JsonArray();
        for (Map.Entry<String, JsonObject> e : byCountry.entrySet()) {
            JsonObject campaign = e.getValue();
            double[] total = totals.get(e.getKey());
            String type = str(campaign, "Type");
            double missing = missing(campaign, total);
            JsonObject c = new JsonObject();
            c.addProperty("Campaign_country", e.getKey());
            c.add("Campaign_id", campaign.get("Campaign_id"));
            c.addProperty("Campaign_status", missing > 0 ? "E" : "S");
            c.addProperty("Campaign_comment", str(campaign, "Campaign_desc") + "\uff0c" + (missing <= 0 ? "\u5df2\u6ee1\u8db3\u6d3b\u52a8\u6761\u4ef6"
                    : "\u8fd8\u5dee" + ("P".equals(type) ? "\uffe5" + plain(missing) + "\u5143" : plain(missing) + ("W".equals(type) ? "\u516c\u65a4" : "\u4ef6"))));
            c.add("Campaign_desc", campaign.get("Campaign_desc"));
            c.addProperty("Lg_deduction", "0.00");
            comments.add(c);
        }
        return comments;
    }

    /** How much the totals (amount, price, weight) still miss of the campaign's condition: Type P price, A amount, W weight at least Criteria. */
    static double missing(JsonObject campaign, double[] total) {
        String type = str(campaign, "Type");
        return Double.parseDouble(str(campaign, "Criteria").isEmpty() ? "0" : str(campaign, "Criteria")) - total["A".equals(type) ? 0 : "W".equals(type) ? 2 : 1];
    }

    /** The deduction for the goods (each with its Amount): the Deduction of each campaign whose condition its goods among them meet. */
    double deduction(JsonArray goods) {
        Map<String, double[]> totals = new HashMap<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (nonZero(str(g, "Campaign_id"))) {
                add(totals.computeIfAbsent(str(g, "Campaign_id"), k -> new double[3]), g, intOf(str(g, "Amount"), 0));
            }
        }
        double off = 0;
        for (Map.Entry<String, double[]> t : totals.entrySet()) {
            JsonObject campaign = find("campaigns", "Campaign_id", t.getKey());
            if (campaign != null && missing(campaign, t.getValue()) <= 0) {
                off += Double.parseDouble(str(campaign, "Deduction").isEmpty() ? "0" : str(campaign, "Deduction"));
            }
        }
        return off;
    }

    /** The keys of "User_benifits": the tasks (each done once), then the rewards of the levels (from the experience in LEVELS). */
    static final String[] TASKS = {"Info", "News", "Radio", "Comment", "Game", "Follow", "Recomm", "Shopping"};
    static final String[] LEVEL_REWARDS = {"Extra_doctor", "Resign", "Change_name"};
    static final int[] LEVELS = {800, 5500, 37700};

    /**
     * The user's "mine" answer: the data file's defaults with what the user has (sign-in, experience), and for each
     * reward "X" claimed, "S" to claim (task done, level reached), "I" not yet.
     */
    JsonObject mine(String id) {
        JsonObject r = content("Get_my_info").isJsonObject() ? content("Get_my_info").getAsJsonObject().deepCopy() : new JsonObject();
        JsonObject stored = find("mine", "ID", id);
        if (stored != null) {
            merge(r, stored);
        }
        r.add("ID", number(id));
        JsonObject user = find("users", "ID", id);
        boolean[] done = {
                user != null && !str(user, "Favicon").isEmpty(),
                find("newsactions", "ID", id) != null || find("reads", "ID", id) != null,
                find("radiologs", "ID", id) != null,
                find("comments", "ID", id) != null,
                find("scores", "ID", id) != null,
                find("fans", "ID", id) != null,
                find("recommendations", "ID", id) != null && nonZero(str(find("recommendations", "ID", id), "Recomm_id")),
                false};
        for (JsonElement e : items("orders")) {
            done[7] |= same(str(e.getAsJsonObject(), "ID"), id) && !"I|O|C".contains(str(e.getAsJsonObject(), "Status"));
        }
        JsonObject benefits = new JsonObject();
        for (int i = 0; i < TASKS.length + LEVEL_REWARDS.length; i++) {
            String k = i < TASKS.length ? TASKS[i] : LEVEL_REWARDS[i - TASKS.length];
            JsonObject claim = new JsonObject();
            claim.add("ID", number(id));
            claim.addProperty("Type", k);
            benefits.addProperty(k, !byKeys("claims", new String[]{"ID", "Type"}, claim).isEmpty() ? "X"
                    : (i < TASKS.length ? done[i] : intOf(str(r, "Exp"), 0) >= LEVELS[i - TASKS.length]) ? "S" : "I");
        }
        r.add("User_benifits", benefits);
        return r;
    }

    /** Comments on news (News_id), albums (Album_id), feed items (Of_id) and other pages (URL); a reply names Parent_id. */
    JsonObject comment(String key, JsonObject b) {
        JsonObject user = find("users", "ID", str(b, "ID"));
        if (user == null) {
            return fail(201, "\u7528\u6237\u4e0d\u5b58\u5728");
        }
        JsonObject c = b.deepCopy();
        long id = nextId.incrementAndGet();
        c.addProperty("Comment_id", id);
        c.addProperty("Timestamp", now());
        c.add("Name", user.get("Name"));
        c.add("Icon", user.get("Icon"));
        c.add("Favicon", user.get("Favicon"));
        c.add("Gender", user.get("Gender"));
        c.addProperty("Favour", 0);
        c.add("Replies", new JsonArray());
        if (!c.has("Parent_id")) {
            c.addProperty("Parent_id", 0);
        }
        if (key.equals("Post_of_comment")) {
            c.add("Of_ID", b.get("Of_id"));
        }
        JsonObject about = key.equals("Post_of_comment") ? find("posts", "Of_id", str(b, "Of_id"))
                : nonZero(str(b, "News_id")) ? find("news", "News_id", str(b, "News_id")) : null;
        if (about != null) {
            about.addProperty("Comment", about.has("Comment") ? about.get("Comment").getAsInt() + 1 : 1);
        }
        items("comments").add(c);
        if (key.equals("Post_news_comment")) {
            // A new comment on a followed news is unread for its other followers.
            for (JsonElement e : items("attention")) {
                if (same(str(e.getAsJsonObject(), "News_id"), str(b, "News_id")) && !same(str(e.getAsJsonObject(), "ID"), str(b, "ID"))) {
                    e.getAsJsonObject().addProperty("Unread", "X");
                }
            }
        }
        if (key.equals("Post_of_comment") && about != null && !same(str(about, "ID"), str(b, "ID"))) {
            // The author's "article replies": the post with its newest comment.
            JsonObject replied = about.deepCopy();
            replied.add("New_comment", c.get("Comment"));
            replied.addProperty("Unread", "X");
            upsert("articlereplies", new String[]{"ID", "Of_id"}, replied);
        }
        JsonObject parent = nonZero(str(b, "Parent_id")) ? find("comments", "Comment_id", str(b, "Parent_id")) : null;
        if (parent != null) {
            JsonObject reply = c.deepCopy();
            reply.remove("Replies");
            parent.getAsJsonArray("Replies").add(reply);
            JsonObject note = reply.deepCopy();
            note.add("ID", parent.get("ID"));
            note.addProperty("Kind", key.equals("Post_of_comment") ? "O" : "N");
            note.addProperty("Ori_comment", str(parent, "Comment"));
            note.add("New_comment", c.get("Comment"));
            note.addProperty("Unread", "X");
            note.addProperty("Type", key.equals("Post_of_comment") ? (about == null ? "S" : str(about, "Type")) : key.equals("Post_album_comment") ? "R" : "N");
            note.add("Object_id", b.get(key.equals("Post_of_comment") ? "Of_id" : key.equals("Post_album_comment") ? "Album_id" : "News_id"));
            JsonObject shown = about == null ? new JsonObject() : about.has("Detail") ? about.getAsJsonObject("Detail") : about;
            note.addProperty("Title", !str(shown, "Title").isEmpty() ? str(shown, "Title") : str(shown, "Of_comment"));
            items("replies").add(note);
        }
        JsonObject r = new JsonObject();
        r.addProperty("Comment_id", id);
        r.add("New_comment", c.get("Comment"));
        return ok(r);
    }

    /** A new feed item of the given type by the body's user. */
    JsonObject post(String type, JsonObject b, JsonObject detail) {
        JsonObject user = find("users", "ID", str(b, "ID"));
        JsonObject item = new JsonObject();
        item.add("ID", b.get("ID"));
        item.addProperty("Of_id", nextId.incrementAndGet());
        item.addProperty("Type", type);
        if (user != null) {
            item.add("Name", user.get("Name"));
            item.add("Icon", user.get("Icon"));
            item.add("Favicon", user.get("Favicon"));
        }
        item.addProperty("Timestamp", now());
        item.addProperty("Comment", 0);
        item.addProperty("Favour", 0);
        if (b.has("Group_id")) {
            item.add("Group_id", b.get("Group_id"));
        }
        JsonObject group = nonZero(str(b, "Group_id")) ? find("groups", "Group_id", str(b, "Group_id")) : null;
        if (group != null) {
            detail.add("Group_name", group.get("Name"));
            detail.add("Group_icon", group.get("Icon"));
        }
        if (!detail.has("Comment_button")) {
            detail.addProperty("Comment_button", "X");
        }
        item.add("Detail", detail);
        items("posts").add(item);
        return item;
    }

    JsonObject newUser(String type, String phone) {
        JsonObject u = new JsonObject();
        long id = nextId.incrementAndGet();
        u.addProperty("ID", id);
        u.addProperty("Name", "心友" + id);
        u.addProperty("Phone_no", phone);
        u.addProperty("Type", type);
        u.addProperty("Icon", String.valueOf(id % 12));
        // What the profile shows and the user never gave is answered empty; the program reads Age as a number.
        u.addProperty("Gender", "");
        u.addProperty("Age", 0);
        u.add("Target", new JsonArray());
        u.add("Monitor", new JsonArray());
        items("users").add(u);
        return u;
    }

    /** The monitor watches the target: each user's list names the other. */
    static void link(JsonObject monitor, JsonObject target) {
        addPerson(monitor, "Target", target);
        addPerson(target, "Monitor", monitor);
    }

    static void unlink(JsonObject user, String listName, JsonObject other) {
        JsonArray list = user.has(listName) && user.get(listName).isJsonArray() ? user.getAsJsonArray(listName) : new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (same(str(list.get(i).getAsJsonObject(), "ID"), str(other, "ID"))) {
                list.remove(i);
            }
        }
    }

    static void addPerson(JsonObject user, String listName, JsonObject other) {
        if (!user.has(listName) || !user.get(listName).isJsonArray()) {
            user.add(listName, new JsonArray());
        }
        JsonArray list = user.getAsJsonArray(listName);
        for (JsonElement e : list) {
            if (same(str(e.getAsJsonObject(), "ID"), str(other, "ID"))) {
                return;
            }
        }
        list.add(person(other));
    }

    /** The row a relation list answers for a person. */
    static JsonObject person(JsonObject other) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"ID", "Name", "Phone_no", "Type", "Gender", "Age", "Icon", "Email", "Favicon", "Birthday"}) {
            if (other.has(f)) {
                p.add(f, other.get(f));
            }
        }
        return p;
    }

    JsonObject systemSetting() {
        JsonObject map = new JsonObject();
        for (String key : routes.keySet()) {
            map.addProperty(key, root + key);
        }
        map.addProperty("Get_system_setting", root + "System_setting");
        for (Map.Entry<String, JsonElement> e : obj(data, "settings").entrySet()) {
            map.addProperty(e.getKey(), e.getValue().getAsString().replace("{root}", root));
        }
        return map;
    }

    // ---------------------------------------------------------------- Ximalaya and COS stand-ins

    /** {@code Ximalaya/<call>}: albums, tracks, radios and their lists from the data file's "ximalaya" part. */
    JsonElement ximalaya(String call, Map<String, String> q) {
        JsonObject x = obj(data, "ximalaya");
        switch (call) {
            case "getCategories":
                return wrap("categories", arr(x, "categories"));
            case "getTags":
                return wrap("tags", select(arr(x, "tags"), "category_id", q.get("category_id")));
            case "getAlbumList":
            case "getMetadataAlbumList":
                return page("albums", select(select(arr(x, "albums"), "category_id", q.get("category_id")),
                        "tag_name", q.get("tag_name")), q);
            case "getBatch":
                return wrap("albums", byIds(arr(x, "albums"), q.get("ids")));
            case "getSearchedAlbums":
                return page("albums", search(arr(x, "albums"), "album_title", q.get("q")), q);
            case "getAnnouncersBatch": {
                JsonArray all = new JsonArray();
                for (JsonElement a : arr(x, "albums")) {
                    if (a.getAsJsonObject().has("announcer")) {
                        all.add(a.getAsJsonObject().get("announcer"));
                    }
                }
                return wrap("announcers", byIds(all, q.get("ids")));
            }
            case "getTracks": {
                List<JsonObject> tracks = new ArrayList<>();
                for (JsonElement t : arr(x, "tracks")) {
                    JsonObject album = t.getAsJsonObject().getAsJsonObject("subordinated_album");
                    if (album != null && same(str(album, "id"), q.getOrDefault("album_id", ""))) {
                        tracks.add(t.getAsJsonObject());
                    }
                }
                if (q.getOrDefault("sort", "").equals("time_desc")) {
                    tracks.sort((a, b) -> -compare(a.get("updated_at"), str(b, "updated_at")));
                } else if (q.getOrDefault("sort", "").equals("time_asc")) {
                    tracks.sort((a, b) -> compare(a.get("updated_at"), str(b, "updated_at")));
                }
                JsonArray list = new JsonArray();
                tracks.forEach(list::add);
                return page("tracks", list, q);
            }
            case "getBatchTracks":
                return wrap("tracks", byIds(arr(x, "tracks"), q.get("ids")));
            case "getSearchedTracks":
                return page("tracks", search(arr(x, "tracks"), "track_title", q.get("q")), q);
            case "getRadioCategory":
                return wrap("radio_categories", arr(x, "radio_categories"));
            case "getRadios":
                return page("radios", select(arr(x, "radios"), "radio_type", q.get("radio_type")), q);
            case "getRadiosByCategory":
                return page("radios", select(arr(x, "radios"), "radio_category_id", q.get("radio_category_id")), q);
            case "getRadiosByCity":
                return page("radios", select(arr(x, "radios"), "city_code", q.get("city_code")), q);
            case "getRankRadios":
                return page("radios", arr(x, "radios"), q);
            case "getSearchedRadios":
                return page("radios", search(arr(x, "radios"), "radio_name", q.get("q")), q);
            case "getRadiosByIds":
                return wrap("radios", byIds(arr(x, "radios"), q.get("ids")));
            case "getSchedules":
                return wrap("schedules", select(arr(x, "schedules"), "radio_id", q.get("radio_id")));
            case "getProgram": {
                JsonArray programs = new JsonArray();
                for (JsonElement s : select(arr(x, "schedules"), "radio_id", q.get("radio_id"))) {
                    if (s.getAsJsonObject().has("related_program")) {
                        programs.add(s.getAsJsonObject().get("related_program"));
                    }
                }
                return wrap("programs", programs);
            }
            case "getProvinces":
                return wrap("provinces", arr(x, "provinces"));
            case "getCitys":
                return wrap("cities", select(arr(x, "cities"), "province_code", q.get("province_code")));
            default:
                return null;
        }
    }

    static JsonObject wrap(String name, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(name, list);
        return o;
    }

    static JsonObject page(String name, JsonArray all, Map<String, String> q) {
        int count = Math.max(1, intOf(q.get("count"), 20));
        int pageNo = Math.max(1, intOf(q.get("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * count; i < all.size() && i < pageNo * count; i++) {
            list.add(all.get(i));
        }
        JsonObject o = wrap(name, list);
        o.addProperty("total_count", all.size());
        o.addProperty("total_page", Math.max(1, (all.size() + count - 1) / count));
        o.addProperty("current_page", pageNo);
        return o;
    }

    static JsonArray select(JsonArray all, String field, String value) {
        if (!nonZero(value)) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (matches(e.getAsJsonObject(), field, value)) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonArray byIds(JsonArray all, String ids) {
        JsonArray out = new JsonArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            for (JsonElement e : all) {
                if (!id.isEmpty() && same(str(e.getAsJsonObject(), "id"), id.trim())) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    static JsonArray search(JsonArray all, String field, String word) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (word == null || str(e.getAsJsonObject(), field).contains(word)) {
                out.add(e);
            }
        }
        return out;
    }

    /** {@code Cos_upload?bucket&path}: keeps the file and answers the URL it is served at. */
    JsonElement cosUpload(Map<String, String> q, byte[] body) {
        JsonObject o = new JsonObject();
        String path = q.getOrDefault("bucket", "") + q.getOrDefault("path", "");
        if (q.getOrDefault("path", "").isEmpty()) {
            o.addProperty("code", -1);
            o.addProperty("message", "path missing");
            return o;
        }
        synchronized (files) {
            if ("1".equals(q.get("insert_only")) && files.containsKey(path)) {
                o.addProperty("code", -4018);
                o.addProperty("message", "file exists");
                return o;
            }
            files.put(path, body);
        }
        o.addProperty("code", 0);
        o.addProperty("message", "SUCCESS");
        JsonObject d = new JsonObject();
        d.addProperty("access_url", root + "Cos_file/" + path);
        o.add("data", d);
        return o;
    }

    /**
     * The program sends some ids (Of_id, Comment_id) through its SecureUtils: DES/CBC with IV 1..8, key = the ECode
     * setting + characters 2..8 of the user's password digest ("DEFAULT_MP_VALUE" without one), Base64.
     */
    String decrypt(String text, String userId) {
        for (String k : new String[]{mp(userId), "FALLBACK_MP_VAL_", "DEFAULT_MP_VALUE"}) {
            try {
                return new String(cipher(javax.crypto.Cipher.DECRYPT_MODE, k).doFinal(java.util.Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // next key
            }
        }
        return text;
    }

    /** What the program decrypts with its SecureUtils (a plugin game's URL), with the user's key. */
    String encrypt(String text, String userId) {
        try {
            return java.util.Base64.getEncoder().encodeToString(cipher(javax.crypto.Cipher.ENCRYPT_MODE, mp(userId)).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String mp(String userId) {
        JsonObject user = find("users", "ID", userId);
        return user == null || str(user, "Password").isEmpty() ? "DEFAULT_MP_VALUE" : str(user, "Password");
    }

    javax.crypto.Cipher cipher(int mode, String mp) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec((str(obj(data, "settings"), "ECode") + mp.substring(2, 8)).getBytes(StandardCharsets.UTF_8), "DES"),
                new javax.crypto.spec.IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        return cipher;
    }

    // ---------------------------------------------------------------- small helpers

    JsonArray items(String coll) {
        return store.computeIfAbsent(coll, c -> new JsonArray());
    }

    JsonObject find(String coll, String field, String value) {
        for (JsonElement e : items(coll)) {
            if (matches(e.getAsJsonObject(), field, value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonElement content(String key) {
        JsonElement c = obj(data, "content").get(key);
        return c == null ? new JsonObject() : c;
    }

    static JsonObject idOnly(JsonObject item, String field) {
        JsonObject r = new JsonObject();
        r.add(field, item.get(field));
        return r;
    }

    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    static JsonObject obj(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
    }

    static JsonElement number(String s) {
        try {
            return new JsonPrimitive(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(s == null ? "" : s);
        }
    }

    static boolean nonZero(String v) {
        return v != null && !v.isEmpty() && !v.matches("0+(\\.0+)?");
    }

    static int intOf(String v, int fallback) {
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String[] pair(String spec) {
        return spec == null ? null : spec.split(":", 2);
    }

    static List<String[]> pairs(String spec) {
        List<String[]> out = new ArrayList<>();
        if (spec != null) {
            for (String p : spec.split(",")) {
                out.add(p.split(":", 2));
            }
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
