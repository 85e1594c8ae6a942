/*
 * Models a detail record with status, pictures, comment, goods list and a message thread in
 * Af_detail. convertContentToHtml turns the thread into display HTML and folds consecutive
 * messages from one sender within ten minutes into one entry. addContent appends a message from
 * the current user and depends on init having been called first, so that currentUser is set.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.dao.User;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AFDetailResult {
    public long Af_id;
    public String Status;
    public String Status_desc;
    public List<String> Pics;
    public String Comment;
    public String Timestamp;
    public List<AfDetailBean> Af_detail;

    public ArrayList<GoodsListBean> Goods_list;

    private User currentUser;

    /**
     * Has to run before addContent, which dereferences currentUser.
     */
    public void init() {
        currentUser = UserUtil.getCurrentUser();
    }

    public boolean hasGoods() {
        return Goods_list != null && !Goods_list.isEmpty();
    }

    public boolean hasManyGoods() {
        return hasGoods() && Goods_list.size() > 1;
    }

    /**
     * Returns null when Af_detail is null. Otherwise each entry is compared with the last output
     * entry, and it is merged when the sender ID matches and getTimeDistance reports no more than
     * 600000 ms (ten minutes). Failing either test starts a new cloned entry. The merged entry
     * keeps its first timestamp, so later messages are measured from the group's first message,
     * not the latest one. Only clones are changed, so Af_detail itself stays unmodified.
     */
    public List<AfDetailBean> convertContentToHtml() {
        if (Af_detail == null) {
            return null;
        }

        AfDetailBean preBean = null;

        List<AfDetailBean> newAfDetail = new ArrayList<>();

        Iterator<AfDetailBean> it = Af_detail.iterator();
        while (it.hasNext()) {

            AfDetailBean current = it.next();

            if (preBean == null) {
                preBean = current.cloneBean();
                newAfDetail.add(preBean);
                continue;
            }

            boolean timeOut = CCXUtil.getTimeDistance(current.Timestamp, preBean.Timestamp, "yyyy-MM-dd HH:mm:ss") > 10L * 60L * 1000L;

            if (!timeOut && preBean.ID == current.ID) {
                preBean.Content = mergeContent(preBean.Content, current.Content, current.Type);
            } else {
                preBean = current.cloneBean();
                newAfDetail.add(preBean);
            }
        }

        return newAfDetail;
    }

    /**
     * Price is set to empty because GoodsListBean carries no price.
     */
    public static ArrayList<OrderDetailGoodsListBean> convert(ArrayList<GoodsListBean> goodsListBeans) {
        ArrayList<OrderDetailGoodsListBean> list = new ArrayList<>();
        for (GoodsListBean goods : goodsListBeans) {
            OrderDetailGoodsListBean item = new OrderDetailGoodsListBean();
            item.Img = goods.Img;
            item.Amount = goods.Amount;
            item.Goods_id = goods.Goods_id;
            item.Name = goods.Name;
            item.Price = "";
            list.add(item);
        }

        return list;
    }

    /**
     * URL-decodes and HTML-escapes newContent and appends it to preContent. Type "I" becomes an
     * img tag after a double break, and anything else follows a single break; no break is added
     * when preContent is empty. For example, "a" plus text "b%20c" gives "a <br />b c".
     */
    private static String mergeContent(String preContent, String newContent, String type) {
        return "I".equals(type) ? preContent
                + ((TextUtils.isEmpty(preContent)) ? "" : " <br /><br />")
                + "<img src='"
                + TextUtils.htmlEncode(URLDecoder.decode(newContent))
                + "'/>" : preContent
                + ((TextUtils.isEmpty(preContent)) ? "" : " <br />")
                + TextUtils.htmlEncode(URLDecoder.decode(newContent));
    }

    /**
     * Content is stored URL-encoded to match the decoding in mergeContent. The timestamp uses the
     * same pattern that convertContentToHtml parses.
     */
    public void addContent(String newContent, boolean isImg) {
        AfDetailBean afDetailBean = new AfDetailBean();

        afDetailBean.ID = currentUser.getID();
        afDetailBean.Favicon = currentUser.getFavicon();
        afDetailBean.Icon = currentUser.getIcon();
        afDetailBean.Name = currentUser.getName();

        afDetailBean.Type = isImg ? "I" : "T";
        afDetailBean.Content = URLEncoder.encode(newContent);
        afDetailBean.Timestamp = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");

        if (Af_detail == null) {
            Af_detail = new ArrayList<>();
        }

        Af_detail.add(afDetailBean);
    }

    public static class GoodsListBean {
        public String Name;
        public long Goods_id;
        public String Img;
        public int Amount;
    }

    public static class AfDetailBean {
        public String Type;
        public String Content;
        public long ID;
        public String Name;
        public String Icon;
        public String Favicon;
        public String Timestamp;

        /**
         * The copy's Content is already decoded and escaped HTML, so cloning a clone would decode
         * and escape it a second time.
         */
        public AfDetailBean cloneBean() {
            AfDetailBean result = new AfDetailBean();
            result.Timestamp = Timestamp;
            result.Content = mergeContent("", Content, Type);
            result.Type = Type;
            result.Name = Name;
            result.Favicon = Favicon;
            result.Icon = Icon;
            result.ID = ID;

            return result;
        }
    }
}
