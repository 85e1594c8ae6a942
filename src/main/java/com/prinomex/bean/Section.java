/*
 * Represents a department as an id and a display name, and builds the fixed department list used
 * for selection, starting with the all-departments entry whose id is 0.
 */
package com.prinomex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室
 */
public class Section {

    /** 科室id */
    public int mId;

    /** 科室名称 */
    public String mName;

    public Section(String name, int id) {
        mId = id;
        mName = name;
    }

    public static List<Section> build() {
        int[] Departments = {
                0, 1, 2, 3, 4, 6, 7,
                8, 9, 11, 12, 13, 14,
                15, 16, 17, 21};

        String[] titleName = {
                "全部科室", "妇科", "儿科", "内科", "皮肤性病科",
                "营养科", "骨伤科", "男科", "外科",
                "肿瘤及防治科", "中医科", "口腔颌面科",
                "耳鼻咽喉科", "眼科", "整形美容科",
                "精神心理科", "产科"
        };

        List<Section> list = new ArrayList<Section>();
        // Ids and names are paired by index, so the two arrays must stay the same length and in
        // matching order; a name array shorter than the id array throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0; i<Departments.length; ++i) {
            list.add(new Section(titleName[i], Departments[i]));
        }

        return list;
    }
}
