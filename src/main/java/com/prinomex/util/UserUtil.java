/*
 * Helpers around the single user kept in the local database, which is read as the first row of the
 * user table. The user's id is cached in a static field until clear() resets it, and several
 * checks build on it: whether the user is an admin, whether their info is filled in, and whether
 * they may enter the home screen. The class also maps numeric face codes to bundled avatar
 * drawables, loads avatar icons into image views, and gives an age label.
 */
package com.prinomex.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.dao.Target;
import com.prinomex.dao.User;
import com.prinomex.dao.UserDao;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.secure.DesCipher;
import com.prinomex.ui.MyInfoActivity_;
import com.prinomex.ui.custom.CCXDialog;

import java.util.List;

public class UserUtil {
    /**
     * Zero means nothing is cached yet.
     */
    public static long cachedUserId;
    /**
     * Must keep the same order as faceNames, since both are indexed by the same face code.
     */
    public static Integer[] faceResources = {R.drawable.cute1, R.drawable.cute2, R.drawable.cute3, R.drawable.cute4, R.drawable.cute5, R.drawable.cute6, R.drawable.cute7, R.drawable.cute8,
            R.drawable.cute9, R.drawable.cute10, R.drawable.cute11, R.drawable.cute12};
    public static String[] faceNames = {"cute1", "cute2", "cute3", "cute4", "cute5", "cute6", "cute7", "cute8",
            "cute9", "cute10", "cute11", "cute12"};

    /**
     * Empty, non-numeric or "-1" codes fall back to the first face; other codes wrap modulo 12, so
     * "14" gives 14 % 12 = 2, the third resource.
     */
    public static int getUserFaceRes(String face) {
        if (TextUtils.isEmpty(face) || !CCXUtil.isNumeric(face) || "-1".equals(face))
            return faceResources[0];
        int f = Integer.valueOf(face);
        return faceResources[f % 12];
    }

    /**
     * Same mapping as getUserFaceRes, but returns an android.resource URI naming the drawable, so
     * "14" ends in /drawable/cute3.
     */
    public static String getFaceUrl(String face) {
        if (TextUtils.isEmpty(face) || !CCXUtil.isNumeric(face) || "-1".equals(face))
            return "android.resource://" + CCXApplication.getInstance().getPackageName() + "/drawable/" + faceNames[0];
        int f = Integer.valueOf(face);
        return "android.resource://" + CCXApplication.getInstance().getPackageName() + "/drawable/" + faceNames[f%12];
    }

    /**
     * A non-empty icon url takes priority over the face code.
     */
    public static String getFaceUrl(String face, String icon) {
        if (TextUtils.isEmpty(icon))
            return getFaceUrl(face);
        else
            return icon;
    }

    /**
     * Copies only the fields set below; every other Target field keeps its default.
     */
    public static Target UserToTartet(User user) {
        Target t = new Target();
        t.setAge(user.getAge());
        t.setEmail(user.getEmail());
        t.setGender(user.getGender());
        t.setIcon(user.getIcon());
        t.setID(user.getID());
        t.setName(user.getName());
        t.setPassword(user.getPassword());
        t.setPhone_no(user.getPhone_no());
        t.setType(user.getType());
        return t;
    }


    /**
     * Returns 0 when no user is stored or the stored user has no id; only a nonzero result stays
     * cached for later calls.
     */
    public static long getCurrentUserID() {
        if(cachedUserId!=0)
            return cachedUserId;
        else
        {
            User user=getCurrentUser();
            if(user!=null && user.getID()!=null)
            {
                cachedUserId=user.getID();
                return cachedUserId;
            }

        }
        return 0;
    }




    /**
     * Must be called when the stored user changes, or getCurrentUserID keeps returning the old id.
     */
    public static void clear() {
        cachedUserId=0;
    }

    /**
     * The count check avoids loading an empty table; any DAO error is printed and reported as no
     * user.
     */
    public static User getCurrentUser() {
        try {
            UserDao userDao = CCXApplication.getInstance().getDaoSession().getUserDao();
            long cnt=userDao.count();
            if(cnt==0)
                return null;
            List<User> users = userDao.loadAll();
            return users.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static boolean isTarget() {
        User user = getCurrentUser();
        if (user != null && TextUtils.equals("T", user.getType()))
            return true;
        return false;
    }

    /**
     * Returns null when there is no user or no stored password, and also when decryption throws.
     */
    public static String getmp() {
        User user = getCurrentUser();
        if (user != null && user.getPassword() != null) {
            try {
                return DesCipher.decrypt(user.getPassword(), "CHANGEME");
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Requires both a user of type "T" and a non-empty IS_TEMP_USER parameter.
     */
    public static boolean isTempUser() {
        User user = getCurrentUser();
        if (user == null) {
            return false;
        }
        String isTempUser = CCXUtil.getPara("IS_TEMP_USER", CCXApplication.getInstance());
        if ("T".equals(user.getType()) && !TextUtils.isEmpty(isTempUser)) {
            return true;
        }
        return false;
    }

    public static boolean theUserInfoIsFilled() {
        User user = getCurrentUser();
        if (user == null) {
            return false;
        }
        if (TextUtils.isEmpty(user.getPassword())) {
            return false;
        }
        return true;
    }

    /**
     * Any uid other than the current one is allowed; for the user's own uid the password must be
     * set. With no user stored, the current id is 0, so uid 0 falls through to the password check
     * and gets false.
     */
    public static boolean canComeInHome(long uid) {
        if (uid != getCurrentUserID()) {
            //看别人的时候。
            return true;
        } else {
            return theUserInfoIsFilled();
        }

    }

    public static void updateNewsNotice(String news_message) {
        User user = getCurrentUser();
        if (user != null) {
            user.setNews_message(news_message);
            CCXApplication.getInstance().getDaoSession().getUserDao().update(user);
        }
    }

    /**
     * Ids 1 through 50 inclusive count; the 0 returned when no user exists does not.
     */
    public static boolean isAdmin() {
        long userId = getCurrentUserID();
        if (userId > 0 && userId <= 50) {
            return true;
        }
        return false;
    }

    public static void showFillUserInfoDialog(final Context context) {
        CCXDialog dialog = new CCXDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfoActivity_.intent(context).start();
            }
        }, R.drawable.icon_text_go_ahead, context.getString(R.string.setting_go_to_fill_info), false);
        dialog.show();
    }

    /**
     * The tag is compared against the suffixed url to skip reloading the same icon; this method
     * reads that tag but never sets it.
     */
    public static void updateUserIcon(String url, String face, ImageView imageView) {
        Context context = imageView.getContext();
        String icon_round = url + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2");
        Object tag = imageView.getTag(R.id.tag_first);
        if (tag != null && tag.toString().equals(icon_round)) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(icon_round).apply(new RequestOptions().transform(new GlideCircleTransform(context, true))).into(imageView);
        } else {
            // With an empty url the suffixed url built above is ignored and the local face
            // drawable is shown.
            imageView.setImageResource(UserUtil.getUserFaceRes(face));
        }
    }
    /**
     * The order of checks matters: each exact age (108, 99, 89, 88, 80, 77) is tested after the
     * wider range above it and before the range below it. For example, 108 misses >= 109 and takes
     * its own label, 105 takes the >= 100 label, and 77 differs from 70 to 76 and 78 to 79. The
     * flag picks which label ages 50 to 59 get, and any age under 40 gives an empty string.
     */
    public static String getAgeNameByAge(int age, boolean needZhiTianCai){
        if(age >= 109){
            return "期颐之年";
        }
        if(age == 108){
            return"茶寿老人";
        }
        if(age >= 100){
            return"期颐之年";
        }
        if(age == 99){
            return "白寿老人";
        }
        if(age >= 90){
            return "鲐背之年";
        }
        if(age == 89){
            return "耄耋之年";
        }
        if(age == 88){
            return "米寿老人";
        }
        if(age >= 81){
            return "耄耋之年";
        }
        if(age == 80){
            return "杖朝老人";
        }
        if(age >= 78){
            return "古稀之年";
        }
        if(age == 77){
            return "喜寿老人";
        }
        if(age >= 70){
            return "古稀之年";
        }
        if(age >= 60){
            return "花甲之年";
        }
        if(age >= 50 && needZhiTianCai){
            return "知天命";
        }
        if(age >= 50){
            return "半百之年";
        }
        if(age >= 40){
            return "不惑之年";
        }
        return "";
    }
}
