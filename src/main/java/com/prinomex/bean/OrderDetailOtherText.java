/*
 * Holds the order's price, payment, deduction and points text for the closing row of the detail
 * list.
 */
package com.prinomex.bean;

public class OrderDetailOtherText {
    public String couponComment;
    public String finalPrice;
    public String payMethod;
    public String payTime;
    public String totalDeduction;
    public String lgPrice;
    public String totalPrice;
    public String lgDeduction;
    public int points;
    public String Points_value;
}
