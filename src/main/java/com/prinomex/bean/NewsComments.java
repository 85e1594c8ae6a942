package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The same type holds a main comment and its Replies, so a reply can carry Replies of its own.
 */
public class NewsComments implements Serializable {
    //主评论所需数据///////////////////////////////////////////
    public long Comment_id;//评论ID
    public int Age;//评论所属用户年龄
    public String Comment;//评论内容
    public String Timestamp;//最后更新时间
    public String Icon;// 头像
    public String Name;// 用户姓名
    public String Gender;// 用户性别,F/M
    public String User_favour;//是否点过赞，x：点过赞
    public int Favour;// 用户被点赞次数,null:0
    public String Click;//浏览次数
    public String Hot;
    public String New;// 新的点赞提醒
    public int Flower;//用户被送鲜花次数,null:0
    public int Exp; //当前经验值
    /**
     * Starts at 1, not 0, unless overwritten.
     */
    public long ID = 1;

    public String Birthyear;// 用户出生年份,0000:未填写
    public String Favicon;// 用户自选头像抽象序号

    //回复评论所需数据///////////////////////////////////////////
    public ArrayList<NewsComments> Replies;

    public long Of_ID;
}
