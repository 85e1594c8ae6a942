/*
 * Serializable order detail that getUiData flattens into one mixed list of row objects. The rows
 * come in this order: status, address, a gray line, an optional after-sale header with its orders,
 * each shipment header followed by its goods, an unshipped group, a final gray line, and the price
 * summary. Rows within a group are separated by divider rows, with none after the last row.
 * Building the goods rows sets hasAStatusInDeliveryGoods as a side effect, so that flag is only
 * meaningful after getUiData has run.
 */
package com.prinomex.bean;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.util.CCXUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailResult implements Serializable {
	
	public int Order_id;
	public ShopAddress Address;
	public String Status;//订单状态：这里的订单状态包含总的退货退款信息
	public String Status_desc;
	public int Amount;
	public int Points;
	public String Points_value;
	public String Pay_time;
	public String Pay_method;
	public String Total_deduction;
	public String Coupon_comment;
	public String Lg_deduction;
	public String Lg_price;
	public String Total_price;
	public String Final_price;
    public String Refund_fee;
	public List<DeliverListBean> Deliver_list; //已发货商品列表
	public ArrayList<OrderDetailGoodsListBean> Undeliver_goods; //尚未全部发货的商品列表
	public List<AFOrder> Af_order;
	/**
	 * getGoods sets this to true when any goods item has Status "A"; nothing in this class resets
	 * it to false.
	 */
	public boolean hasAStatusInDeliveryGoods;

	private OrderStatus getOrderStatus(){
		OrderStatus orderStatus = new OrderStatus();
		orderStatus.Final_price = Final_price;
		orderStatus.Order_id = Order_id;
		orderStatus.Status = Status;
		orderStatus.Status_desc = Status_desc;
		return orderStatus;
	}
	
	private List<Object> getGoodsAndGroupData(){
		List<Object> list = new ArrayList<Object>();
		// Each shipment contributes its header row followed directly by its goods rows.
		if (Deliver_list != null && !Deliver_list.isEmpty()) {
			for (DeliverListBean bean : Deliver_list) {
				OrderGoodsHead head = new OrderGoodsHead();
				head.Delivery_info = bean.Delivery_info;
				head.Lg_name = bean.Lg_name;
				head.Lg_tel = bean.Lg_tel;
				head.Ship_code = bean.Ship_code;
				head.Status = bean.Status;
				head.Status_desc = bean.Status_desc;
				list.add(head);

				List<Object> goods = getGoods(bean.Goods_list);
				// getGoods returns null for a null or empty goods list, so that result must be
				// skipped.
				if (goods != null) {
					list.addAll(goods);
				}
			}
		}

		if (Undeliver_goods != null && !Undeliver_goods.isEmpty()) {
			OrderGoodsHead head = new OrderGoodsHead();
			// A fixed label and the status "SWFH" mark the header of the goods that have not
			// shipped.
			head.Lg_name = "尚未发货";
			head.Status = "SWFH";
			list.add(head);
			// Undeliver_goods is non-empty here, so getGoods returns a list rather than null,
			// which addAll would reject.
			list.addAll(getGoods(Undeliver_goods));
		}
		return list;
	}

	private List<Object> getAFOrders(){
		List<Object> list = new ArrayList<Object>();
		// getUiData calls this only when Af_order is non-null and non-empty.
		int length = Af_order.size();
		for (int i = 0; i < length; i++) {
			list.add(Af_order.get(i));
			// 尾部不添加分割线
			if(i != length - 1){
				list.add(new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER).setDividerAttr(getLine()));
			}
		}
		return list;
	}
	
	private List<Object> getGoods(ArrayList<OrderDetailGoodsListBean> goods_list){
		if (goods_list != null && !goods_list.isEmpty()) {
			List<Object> tempList = new ArrayList<Object>();
			int length = goods_list.size();
			for (int i = 0; i < length; i++) {
				String statusT = goods_list.get(i).Status;
				if("A".equals(statusT)) {
					hasAStatusInDeliveryGoods = true;
				}
				tempList.add(goods_list.get(i));
				// 尾部不添加分割线
				if(i != length -1) {
					tempList.add(new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER).setDividerAttr(getGoodsDivider()));
				}
			}
			return tempList;
		}
		return null;
	}
	
	private DividerAttr getGoodsDivider(){
		DividerAttr dividerAttr = new DividerAttr();
		dividerAttr.customImageResId = R.drawable.v2_list_splitline;
		// Two times the value from CCXUtil.getDensity, cut to an int; a density of 1.5 gives a
		// height of 3.
		dividerAttr.height = (int) (2 * CCXUtil.getDensity(CCXApplication.getInstance()));
		return dividerAttr;
	}
	
	private DividerAttr getLine() {
		DividerAttr dividerAttr = new DividerAttr();
		dividerAttr.color = CCXApplication.getInstance().getResources().getColor(R.color.gray);
		// A height of 1 that is not scaled by density, unlike the goods divider.
		dividerAttr.height = 1;
		return dividerAttr;
	}
	
	private OrderDetailOtherText getOtherText(){
		OrderDetailOtherText orderDetailOtherText = new OrderDetailOtherText();

        orderDetailOtherText.couponComment = Coupon_comment;
        orderDetailOtherText.finalPrice = Final_price;
        orderDetailOtherText.lgDeduction = Lg_deduction;
        orderDetailOtherText.lgPrice = Lg_price;
        orderDetailOtherText.payMethod = Pay_method;
        orderDetailOtherText.payTime = Pay_time;
        orderDetailOtherText.points = Points;
        orderDetailOtherText.totalDeduction = Total_deduction;
        orderDetailOtherText.totalPrice = Total_price;
        orderDetailOtherText.Points_value = Points_value;

        return orderDetailOtherText;
	}

	private OrderGoodsHead getAFHead(){
		OrderGoodsHead afHead = new OrderGoodsHead();
		afHead.Lg_name = "售后单(点击可看详情)";
		// notShowDes is set only on this after-sale header row.
		afHead.notShowDes = true;
		return afHead;
	}

	/**
	 * 获取界面列表数据
	 * @return
	 */
	public List<Object> getUiData(){
		// The status row comes first and the price summary last; the after-sale block is added
		// only when Af_order has entries.
		List<Object> data = new ArrayList<Object>();
		data.add(getOrderStatus());
		data.add(Address);
		data.add(new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER).setDividerAttr(getLine()));
		if(Af_order != null && !Af_order.isEmpty()){
			data.add(getAFHead());
			data.addAll(getAFOrders());
		}
		data.addAll(getGoodsAndGroupData());
		data.add(new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER).setDividerAttr(getLine()));
		data.add(getOtherText());
		return data;
	}

	/**
	 * One shipment, with its carrier, phone, ship code, status, tracking entries and the goods it
	 * carries.
	 */
	public static class DeliverListBean implements Serializable {
		public String Lg_name;
		public String Lg_tel;
		public String Status;
		public String Status_desc;
		public String Ship_code;
		public ArrayList<DeliveryInfoBean> Delivery_info;
		public ArrayList<OrderDetailGoodsListBean> Goods_list;


		public static class DeliveryInfoBean implements Serializable {
			public String Timestamp;
			public String Context;
		}
	}

	/**
	 * One after-sale order row; Af_id identifies it when opening the detail screen.
	 */
	public static class AFOrder implements Serializable {
		public String Comment;//售后评论[Status=NA有数据]评论作为显示文字
		public String Status;//售后单状态:Y = 多商品,A = 单商品
		public String Status_desc;//售后单状态描述:已寄出快递信息,待买家发货,待卖家收货,售后协商中,售后完成以及订单情况一般如下 已退货,已退货,已退款,售后拒绝
		public long Af_id;//售后单id,用于跳转到详情界面
	}
}
