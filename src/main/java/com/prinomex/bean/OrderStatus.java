/*
 * Holds one order's status fields and maps the single-letter Status code to a status icon and to
 * the text shown on the right of an order row. Both methods read only these fields, so their
 * results make sense only once the fields are filled.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.R;

public class OrderStatus {

    // For: Json Bind
    public long Order_id;
    public String Status;
    public String Status_desc;
    public String Final_price;

    /**
     * TextUtils.equals is used, so a null Status matches no code and falls through to the default
     * drawable. The codes "O" and "C" share the cancel icon.
     */
    public int getStatusDrawable() {
        if (TextUtils.equals("I", Status)) {
            return R.drawable.icon_order_wait_pay;
        } else if (TextUtils.equals("O", Status) || TextUtils.equals("C", Status)) {
            return R.drawable.icon_order_cancel;
        } else if (TextUtils.equals("P", Status)) {
            return R.drawable.icon_order_wait_dilevery;
        } else if (TextUtils.equals("D", Status)) {
            return R.drawable.icon_order_dilevery;
        } else if (TextUtils.equals("S", Status)) {
            return R.drawable.icon_order_has_sign;
        } else if (TextUtils.equals("A", Status)) {
            return R.drawable.icon_order_after_sale;
        } else if (TextUtils.equals("R", Status)) {
            return R.drawable.icon_order_refunding;
        } else if (TextUtils.equals("F", Status)) {
            return R.drawable.icon_order_complete;
        }
        return R.drawable.prinomex;
    }

    public String getRightDisplayText() {
        if (TextUtils.equals("I", Status)) {
            return "需付款：￥" + Final_price;
        } else {
            return "订单号：" + Order_id;
        }
    }

}
