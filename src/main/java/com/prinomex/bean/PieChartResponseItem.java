/*
 * One pie slice as sent by the server: its title, its count and its type.
 */
package com.prinomex.bean;

public class PieChartResponseItem {

    /**
     * 标题
     */
    public String Title;

    /**
     * 次数
     */
    public int Times;
    
    /**
     * 类型
     */
    public String Type;

}
