/*
 * Order-list response with helpers that filter orders by status code, test and summarise a single
 * order, and remove an order by its id. The filter and the removal both work on Order_list.
 */
package com.prinomex.bean;

import java.util.ArrayList;

public class OrderResult {

    public ArrayList<OrderListBean> Order_list;

    public String Overdue;

    public boolean hasOrderRecord() {
        // False for both a null and an empty Order_list.
        return Order_list != null && !Order_list.isEmpty();
    }


    // 购物商城商品分类
    // L	已取消	Order_cancel
    // N	待确认	Order_confirm
    // I	待付款	Order_payment
    // P	待发货	Order_shipment
    // S	待收货	Order_received
    // E	待评价	Order_evaluation
    // C	完成	Order_completed
    public ArrayList<OrderListBean> getListByStatus(String status) {
        // "ALL" returns the backing list itself rather than a copy, so changes to that list change
        // Order_list.
        if ("ALL".equals(status)) {
            return Order_list;
        }
        ArrayList<OrderListBean> list = new ArrayList<OrderListBean>();
        // For any other status, Order_list must be non-null.
        for (OrderListBean bean : Order_list) {
            String itemStatus = bean.Status;
            // "O" selects completed "C" orders, while any other code must match exactly; "O" over
            // statuses [C, E, C] returns both C orders.
            if (status.equals("O") && "C".equals(itemStatus)) {
                list.add(bean);
            } else if (status.equals(itemStatus)) {
                list.add(bean);
            }
        }
        return list;
    }

    public static boolean isOneGoodsInOrder(OrderListBean order) {
        return order.Goods_list != null && order.Goods_list.size() == 1;
    }

    public static String getTotalSummary(OrderListBean order) {
        // Goods_list must be non-null because its size is read before the status check. Status "I"
        // returns only "需付款:"; any other status with 3 goods returns "共3件商品 实付款:".
        String summary = "共" + order.Goods_list.size() + "件商品";
        if ("I".equals(order.Status)) {
            return "需付款:";
        } else {
            return summary + " 实付款:";
        }
    }

    public void remove(OrderListBean order){
        if(Order_list != null){
            for (OrderListBean orderListBean : Order_list) {
                // Matching is by Order_id, and only the first match is removed. The break follows
                // at once because continuing a for-each after removing would throw
                // ConcurrentModificationException.
                if(orderListBean.Order_id == order.Order_id){
                    Order_list.remove(orderListBean);
                    break;
                }
            }
        }
    }

}
