/*
 * Holds a list of reply entries. Each entry picks one of four display styles from two tests:
 * whether New_comment is empty and whether Type is "S". An entry can also convert itself into an
 * XYQListData.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyList implements Serializable {

    public ArrayList<ReplyListBean> Reply_list;
    public static class ReplyListBean implements Serializable{
        public long ID;
        public long Parent_id;
        public String Name;
        public String Ori_comment;
        public String New_comment;
        public String Image;
        public String Type;
        public String Unread;
        public int Exp;
        public String Title;
        public String Link ;
        public long Object_id;
        /**
         * SoundID
         */
        public long Sound_id;
        public String Timestamp;

        /**
         * Non-empty New_comment with Type other than "S" is style 1, and with "S" is style 2. An
         * empty New_comment gives style 3 or 4 the same way, so exactly one style matches each
         * entry.
         */
        public boolean isStyle1() {
            return !TextUtils.isEmpty(New_comment) && !"S".equals(Type);
        }

        public boolean isStyle3() {
            return TextUtils.isEmpty(New_comment) && !"S".equals(Type);
        }

        public boolean isStyle2() {
            return !TextUtils.isEmpty(New_comment) && "S".equals(Type);
        }

        public boolean isStyle4() {
            return TextUtils.isEmpty(New_comment) && "S".equals(Type);
        }

        public XYQListData convert() {
            XYQListData xyqListData = new XYQListData();
            xyqListData.Type = Type;
            xyqListData.isInLocal = false;
            xyqListData.ID = ID;
            xyqListData.Name = Name;
            xyqListData.Detail = new XYQListData.DetailBean();
            xyqListData.Detail.Title = Title;
            xyqListData.Detail.Link = Link;
            // IDs 302 through 312 inclusive are marked anonymous. Of_id is copied only when Type
            // occurs within "AVWFS", for example "W".
            xyqListData.isAnonymous = xyqListData.ID >= 302 && xyqListData.ID <= 312;
            xyqListData.needShowBottom = false;
            if (Type != null && "AVWFS".contains(Type)) {
                xyqListData.Of_id = Object_id;
            }
            return xyqListData;
        }
    }
}
