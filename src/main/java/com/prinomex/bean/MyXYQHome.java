/*
 * Serializable profile-home data for a user, covering identity, follow and block relations, flower
 * and visit counts, and the list of created circles. Helper methods test the flag strings and
 * format counts into short forms using 千 for thousands and 万 for ten-thousands.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyXYQHome implements Serializable {
    public long ID;//0 --- 用户ID
    public String Icon;//存文件名即可｜A/D --- 用户头像
    public String Favicon = "";//推荐值10
    public int Age; //--- 用户年龄
    public String Gender;//M/F --- 用户性别
    public String Name;//--- 用户姓名
    public String Credit;//--- 用户头衔
    public int Exp;//0 --- 用户经验0
    public int Fans_amount;//--- 粉丝数
    public int Attention_amount;//--- 关注数
    public String Is_attention;//X/D --- 是否已关注他Is_fan字段为X时显示是否回关，字段不为空且Is_attention显示已关注为空显示关注；Is_attention字段为空时该按钮显示为空
    public String Is_fan;//X/D ---是否是该用户的已关注用户
    public String Is_block;//X/D --- 访问用户是否已在该用户的黑名单中
    public String Single;//X/D 用户单身状态 X标志为单身
    public String New_flower;//D/null --- 用户是否有未读送礼记录，留空则没有，不为空则为一段字符串说明谁什么时间送了几朵鲜花

    public ArrayList<XYQListData> Of_list;//用户创建的圈子列表成员同/xyq/xyq__list中的Of_circle对象，如果用户有创建超过三个圈子则返回该用户创建的热门圈子，其余按照theire_amount降序排列，否则显示所有自己关注的圈子

    public int Today_flower;//0 --- 用户当日获赠鲜花0
    public int Recent_flower;//用户一天内共获得多少朵鲜花

    public int Today_visit;//0 --- 该用户当日被多少个不同用户浏览过
    public int New_follow;//0 --- 今日该用户新关注了他的人数
    
    /**
     * 是否有新鲜花
     * @return
     */
    public boolean hasNewFlower() {
        return !TextUtils.isEmpty(New_flower);
    }

    public boolean isBlock() {
        // Only "X" counts as blocked; null, an empty string or "D" all give false.
        return TextUtils.equals("X", Is_block);
    }

    /**
     * Values under 1000 are returned unchanged. Between 1000 and 9999 the "#.0" form is built and
     * any ".0" is dropped: 1500 gives "1.5", which becomes "1千5", and 2000 gives "2.0", then "2",
     * then "2千". From 10000 up, 12345 gives "1.2万" and 20000 gives "2万".
     */
    public static String getFlowerAmount(int Amount) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        if (Amount < 1000) {
            return Amount + "";
        } else if (Amount < 10000) {
            String k = decimalFormat.format(Amount / 1000.0).replace(".0", "");
            return k.contains(".") ? k.replace(".", "千") : k + "千";
        } else {
            return decimalFormat.format(Amount / 10000.0).replace(".0","") + "万";
        }

    }
    
    /**
     * Integer division truncates with no decimal: 1999 gives "1千" and 25000 gives "2万".
     */
    public static String getNoPointAmount(int Amount) {
    	if (Amount < 1000) {
            return Amount + "";
        } else if (Amount < 10000) {
            return Amount / 1000 +"千";
        } else {
        	return Amount / 10000 + "万";
        }
    }

    public boolean isAnonymous(){
        // Only the single ID 302 is treated as anonymous; every other ID, including 0, is not.
        return ID == 302;
    }
}
