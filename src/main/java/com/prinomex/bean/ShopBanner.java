package com.prinomex.bean;

/**
 * Plain data holder. ID is a boxed Long, so it may be null.
 */
public class ShopBanner {

    //ID
    public Long ID;

    //名称
    public String Name;

    public String Type;

    //图片地址
    public String Img;

    //点击后的url
    public String URL;

}
