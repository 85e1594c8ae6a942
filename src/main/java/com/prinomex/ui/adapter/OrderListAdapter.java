/*
 * Binds a list of orders to rows of the item_order layout. Each row shows the creation time,
 * status text, totals, an optional refund line and an action button. It also shows either one
 * goods item with its name or a horizontal strip of goods images. setOrders swaps the list and
 * redraws. getView reuses one holder per inflated row, then runs the refund, status and goods
 * binders in turn; each sets visibility both ways, so a recycled row drops sections left from the
 * order it showed before. A tap on the goods strip goes through the holder's gesture detector to
 * MyOrderListActivity.clickItem, along with the strip, which carries the order as a tag.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.GoodsListBean;
import com.prinomex.bean.OrderListBean;
import com.prinomex.bean.OrderResult;
import com.prinomex.ui.MyOrderListActivity;
import com.prinomex.util.CCXUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null until setOrders is called, so getCount reports zero and no row is requested.
     */
    private List<OrderListBean> orders;

  public OrderListAdapter(Context ctx){
    context = ctx;
  }

  public void setOrders(List<OrderListBean> orders){
    this.orders = orders;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return orders == null ? 0 : orders.size();
  }

  @Override
  public Object getItem(int position) {
    return getOrder(position);
  }

  public OrderListBean getOrder(int position){
    return orders.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    OrderListBean order = getOrder(position);
    OrderListViewHolder holder = null;
    if(convertView == null){
      convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
      holder = OrderListViewHolder.create(convertView);
      // Keyed tags let the row view hold the holder under tag_first and its current order under
      // tag_second. The holder is built once per inflation and found again by the same key on
      // reuse.
      convertView.setTag(R.id.tag_first, holder);
    } else {
      holder = (OrderListViewHolder) convertView.getTag(R.id.tag_first);
    }

    // Set again on every bind because a recycled view still carries the previous row's order.
    convertView.setTag(R.id.tag_second, order);

    holder.createTimeView.setText(formatCreationTime(order));
    holder.statusView.setText(order.Status_desc);
    holder.totalInfoView.setText(OrderResult.getTotalSummary(order));
    holder.totalPriceView.setText("￥" + order.Final_price);

    bindRefund(order, holder);
    bindStatus(order, holder);
    bindGoods(order, holder);

    return convertView;
  }

  /**
   * Expects Creation_time shaped like yyyy-MM-dd HH:mm with at least 16 characters, since shorter
   * non-empty text makes substring throw. A prefix equal to CCXUtil.getFormatDate("yyyy-MM-dd")
   * gives 今天 plus characters 11 to 15, the HH:mm part. A prefix matching only the "yyyy" result
   * drops the first five characters, leaving MM-dd HH:mm. Anything else keeps yyyy-MM-dd HH:mm,
   * and null or empty gives 时间未知. The narrower day test runs first, or a same-day time would take
   * the year branch.
   */
  private String formatCreationTime(OrderListBean order) {
    String creationTime = order.Creation_time;
    boolean isEmpty = TextUtils.isEmpty(creationTime);
    String yearFormat = CCXUtil.getFormatDate("yyyy");
    String dayFormat = CCXUtil.getFormatDate("yyyy-MM-dd");
    if(!isEmpty && creationTime.startsWith(dayFormat)){
      return "今天 " + creationTime.substring(11, 16);
    } else if(!isEmpty && creationTime.startsWith(yearFormat)){
      return creationTime.substring(5, 16);
    } else if(!isEmpty){
      return creationTime.substring(0, 16);
    } else {
      return "时间未知";
    }
  }

  /**
   * Hidden only for a null or empty fee or the exact text "0.00"; any other text is shown after ￥
   * as given.
   */
  private void bindRefund(OrderListBean order, OrderListViewHolder holder) {
    String refundFee = order.Refund_fee;
    if(TextUtils.isEmpty(refundFee) || "0.00".equals(refundFee)){
      holder.refundLayout.setVisibility(View.GONE);
    } else {
      holder.refundLayout.setVisibility(View.VISIBLE);
      holder.refundPriceView.setText("￥" + order.Refund_fee);
    }
  }

  private void bindStatus(OrderListBean order, OrderListViewHolder holder) {
    String status = order.Status;
    holder.actionButton.setTag(order);
    if("O".equals(status) || "I".equals(status)){
      holder.bottomLayout.setVisibility(View.VISIBLE);
      holder.actionButton.setText("O".equals(status) ? "删除" : "去支付");
      holder.actionButton.setBackgroundResource("O".equals(status) ? R.drawable.v2_btn_map_search_selector : R.drawable.v2_btn_red_selector);
    } else {
      holder.bottomLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Entry 0 of Goods_list is read directly, so this branch needs a non-empty list.
   */
  private void bindGoods(final OrderListBean order, OrderListViewHolder holder) {
    if(OrderResult.isOneGoodsInOrder(order)){
      holder.oneGoodsLayout.setVisibility(View.VISIBLE);
      holder.manyGoodsScroll.setVisibility(View.GONE);

      GoodsListBean goods = order.Goods_list.get(0);
      holder.goodsName.setText(goods.Name);
      Glide.with(context).load(goods.Img).apply(new RequestOptions().placeholder(R.drawable.icon_goods_place)).into(holder.oneGoodsImage);
    } else {
      holder.oneGoodsLayout.setVisibility(View.GONE);
      // The strip carries the order under tag_second, the same key getView uses, and this strip is
      // what the tap handler passes to clickItem.
      holder.manyGoodsScroll.setTag(R.id.tag_second, order);
      holder.manyGoodsScroll.setVisibility(View.VISIBLE);

      List<GoodsListBean> goodsList = order.Goods_list;
      // Cleared first because a reused row still holds the previous order's tiles, which would
      // otherwise pile up.
      holder.goodsContainer.removeAllViews();
      for(GoodsListBean g : goodsList){
        holder.goodsContainer.addView(createGoodsImage(g.Img, order));
      }
    }
  }

  /**
   * Square tile 80 dp wide with 1/16 of that as padding: at 3.0 the tile is 240 px with 15 px
   * padding, and at 1.5 it is 120 px with 7 px padding.
   */
  private ImageView createGoodsImage(String imgUrl, final OrderListBean order){
    ImageView goodsImage = new ImageView(context);
    int len = (int) (80 * CCXUtil.getDensity(context));
    int padding = len / 16;
    goodsImage.setPadding(padding, padding, padding, padding);
    goodsImage.setBackgroundResource(R.drawable.bg_album_cover);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(len, len);
    goodsImage.setLayoutParams(params);
    Glide.with(context).load(imgUrl).apply(new RequestOptions().placeholder(R.drawable.icon_goods_place)).into(goodsImage);

    return goodsImage;
  }

  static class OrderListViewHolder {
    private TextView createTimeView;
    private TextView statusView;
    private LinearLayout oneGoodsLayout;
    private ImageView oneGoodsImage;
    private TextView goodsName;
    private HorizontalScrollView manyGoodsScroll;
    private LinearLayout goodsContainer;
    private TextView totalInfoView;
    private TextView totalPriceView;
    private LinearLayout bottomLayout;
    private View refundLayout;
    private TextView refundPriceView;
    private Button actionButton;

    private static OrderListViewHolder create(View rootView){
      OrderListViewHolder holder = new OrderListViewHolder();
      holder.createTimeView = (TextView) rootView.findViewById(R.id.createTime);
      holder.statusView = (TextView) rootView.findViewById(R.id.status);
      holder.oneGoodsLayout = (LinearLayout) rootView.findViewById(R.id.oneGoodsLayout);
      holder.oneGoodsImage = (ImageView) rootView.findViewById(R.id.oneGoodsImage);
      holder.goodsName = (TextView) rootView.findViewById(R.id.goodsName);
      holder.manyGoodsScroll = (HorizontalScrollView) rootView.findViewById(R.id.manyGoodsLayout);
      holder.goodsContainer = (LinearLayout) rootView.findViewById(R.id.container);
      holder.totalInfoView = (TextView) rootView.findViewById(R.id.totalInfo);
      holder.totalPriceView = (TextView) rootView.findViewById(R.id.totalPrice);
      holder.bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
      holder.refundLayout = rootView.findViewById(R.id.refundLayout);
      holder.refundPriceView = (TextView) rootView.findViewById(R.id.refundPrice);
      holder.actionButton = (Button) rootView.findViewById(R.id.btn);

      // Taps on the horizontal goods scroller are forwarded to the activity as item clicks
      final GestureDetector detector = new GestureDetector(holder.manyGoodsScroll.getContext(), new GestureDetector.OnGestureListener() {
          // The cast requires the scroller's context to be a MyOrderListActivity.
          @Override
          public boolean onSingleTapUp(MotionEvent e) {
              ((MyOrderListActivity) holder.manyGoodsScroll.getContext()).clickItem(holder.manyGoodsScroll);

              return false;
          }

          // Every other callback does nothing and returns false, so only a single tap counts as a
          // click.
          @Override
          public boolean onDown(MotionEvent e) {
              return false;
          }

          @Override
          public void onShowPress(MotionEvent e) {
          }

          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
              return false;
          }

          @Override
          public void onLongPress(MotionEvent e) {
          }

          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
              return false;
          }
      });

      View.OnTouchListener listener = new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent event) {
              // Returning false after feeding the detector lets the HorizontalScrollView still
              // handle the event, so drags scroll the strip while taps also reach onSingleTapUp.
              detector.onTouchEvent(event);
              return false;
          }
      };
      holder.manyGoodsScroll.setOnTouchListener(listener);

      return holder;
    }
  }

}
