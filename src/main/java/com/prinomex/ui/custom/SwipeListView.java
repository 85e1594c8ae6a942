/*
 * A ListView whose rows can be dragged left to reveal up to rightViewWidth pixels of content on
 * their right, with the open state kept in rightViewOpen. onInterceptTouchEvent records the down
 * point and the touched row, shifting the old one into previousView; onTouchEvent then settles the
 * direction, scrolls the row with the finger and on release snaps it open or shut through
 * MoveHandler. It also sets disMove on an attached PullToRefreshView while a move is more sideways
 * than vertical. Header and footer rows, unless enabled by the setters, and touches off any row go
 * to the ListView untouched.
 */
package com.prinomex.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.util.CCXUtil;
import com.prinomex.widget.PullToRefreshView;

public class SwipeListView extends ListView {

	private View previousView;//上一个视图
	private View currentView;//当前视图
	
	/**
	 * Replaced in every constructor by 140 dp in pixels, e.g. 280 at density 2.
	 */
	private int rightViewWidth = 400;
	private final int swipeMaxDistance = 100;
	private final int swipeMinDistance = 10;
	
	private float downX;
	private float downY;
	
	/**
	 * Null until a gesture's direction is decided; true for horizontal, false for vertical.
	 */
	private Boolean horizontalSwipe;
	private boolean rightViewOpen;
	
	private PullToRefreshView pullRefreshView;
	
	private boolean footerCanSwipe = false;
	private boolean headerCanSwipe = false;

	public SwipeListView(Context context) {
		super(context);
		initRightViewWidth(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRightViewWidth(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRightViewWidth(context);
	}

	private void initRightViewWidth(Context context) {
		rightViewWidth = (int) (140.0F * CCXUtil.getDensity(context));
	}

	public void setPullRefreshView(PullToRefreshView pullRefreshView) {
		this.pullRefreshView = pullRefreshView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			horizontalSwipe = null;
			downX = x;
			downY = y;
			int position = pointToPosition((int) downX, (int) downY);
			if (position >= 0) {
				// Rows are children indexed from the first visible position, so the adapter
				// position is shifted; a down off any row leaves both view fields unchanged.
				View view = getChildAt(position - getFirstVisiblePosition());
				previousView = currentView;
				currentView = view;
				if (currentView instanceof TextView) {//点击的当前项是TextView时不拦截
					return false;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (currentView instanceof TextView) {//点击的当前项是TextView时不拦截
				return false;
			}
			//当前滑动组件之前的组件打开，并且点击位置不是向左多滑动的
			if (rightViewOpen) {
				if ((previousView != currentView)
						|| ((previousView == currentView) && isBeyondRightView(x))) {
					System.out.println("1---> hiddenRight");
					closeRightView(previousView);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (currentView instanceof TextView) {//点击的当前项是TextView时不拦截
				return false;
			}
			float dx = x - downX;
			float dy = y - downY;

			// A move reaching 5 px on both axes is taken from the children; otherwise the
			// ListView's own check decides.
			if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 是否点击到了向左滑动操作Item的外部
	 * @param x
	 * @return
	 */
	private boolean isBeyondRightView(float x) {
		// With width 1080 and rightViewWidth 280, any x below 800 is outside the revealed area.
		return x < (this.getWidth() - this.rightViewWidth);
	}
	
	/**
	 * 滑动距离超过阀值时确定滑动方向
	 * @param dx x轴移动距离
	 * @param dy y轴移动距离
	 * @return
	 */
	private boolean detectHorizontalSwipe(float dx, float dy) {
		boolean result = false;
		// A direction is fixed only when one axis passes 30 px and is over twice the other: dx
		// -40, dy 10 is horizontal, while dx -40, dy 25 stays undecided.
		if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
			horizontalSwipe = true;
			result = true;
		} else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
			horizontalSwipe = false;
			result = true;
		}
		return result;
	}

	/**
	 * 当前坐标是否是FooterView之前
	 * @return
	 */
	private boolean isBeforeFooter(float x, float y) {
		if (footerCanSwipe) {
			return true;
		}
		// pointToPosition gives -1 off any row, which counts as before the footer; isOnItem
		// filters that case.
		return pointToPosition((int) x, (int) y) < (getCount() - getFooterViewsCount());
	}
	
	private boolean isNotHeaderItem(float x, float y) {
		if (headerCanSwipe) {
			return true;
		}
		int position = pointToPosition((int) x, (int) y);
		return position < 0 || position >= getHeaderViewsCount();
	}
	
	private boolean isOnItem(float x, float y) {
		return pointToPosition((int) x, (int) y) >= 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Uses the down point saved in onInterceptTouchEvent, so a gesture starting on a header,
		// footer or no row is passed straight to the ListView.
		if (!isBeforeFooter(downX, downY) || !isNotHeaderItem(downX, downY) || !isOnItem(downX, downY)) {//header,footer
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			resetPressedState();
			if (pullRefreshView != null) {
				pullRefreshView.disMove = false;
			}
			//当前滑动组件之前的组件打开，也要关闭
			if (rightViewOpen && (previousView != currentView || horizontalSwipe == null || !horizontalSwipe)) {
				closeRightView(previousView);
			}
			// 表示已经是向左滑动操作了
			if (horizontalSwipe != null && horizontalSwipe) {
				// 如果向左滑动距离超过了整个widthView的1/2则显示整个widthView否则显示原样。
				if (downX - x > this.rightViewWidth / 2) {
					// With rightViewWidth 280 the finger must end more than 140 px left of the
					// down point to open.
					openRightView(currentView);
				} else {
					closeRightView(currentView);
				}
				//屏蔽ListView自带的点击滚动效果
				MotionEvent ev = MotionEvent.obtain(event);
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = x - downX;
			float dy = y - downY;
			if (pullRefreshView != null && Math.abs(dx) > Math.abs(dy)) {
				pullRefreshView.disMove = true;
			}
			if (horizontalSwipe != null || detectHorizontalSwipe(dx, dy)) {
				if (horizontalSwipe) {
					if (rightViewOpen && previousView != currentView) {
						// 如果已经有需要向左缄默的ListView则需要关闭
						closeRightView(previousView);
					}
					// 如果rightView已经打开，则需要加上跟随移动的距离。
					if (rightViewOpen && previousView == currentView) {
						// Starts the drag from the open offset: dragging 100 px right on an open
						// 280 px row gives dx -180 and a scroll of 180.
						dx -= this.rightViewWidth;
					}
					// 如果偏移大于0，则取消绘制
					if (dx < 0 && dx > -this.rightViewWidth && currentView != null) {
						currentView.scrollTo((int) -dx, 0);
					}
					
					return true;
				} else {
					if (rightViewOpen) {
						closeRightView(previousView);
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void resetPressedState() {
		if (currentView == null) {
			return;
		}
		currentView.setPressed(false);//取消被点亮状态
		setPressed(false);//取消聚焦效果
		refreshDrawableState();
	}
	
	@SuppressLint("HandlerLeak")
	class MoveHandler extends Handler {

		int currentScrollX;
		int targetScrollX;
		View targetView;
		int scrollStep = 0;
		private boolean scrolling = false;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.scrollStep == 0) {
				if (scrolling == true) {
					return;
				}
				scrolling = true;
				targetView = (View) msg.obj;
				currentScrollX = msg.arg1;
				targetScrollX = msg.arg2;
				// Each tick moves a tenth of the distance, truncated: 0 to 280 gives steps of 28,
				// reaching 280 after ten ticks; the eleventh overshoots to 308, is clamped to 280
				// and ends.
				this.scrollStep = (int) ((targetScrollX - currentScrollX) * 10 * 1.0 / 100);
				
				if (scrollStep < 0 && scrollStep > -1) {
					scrollStep = -1;
				} else if (scrollStep > 0 && scrollStep < 1) {
					scrollStep = 1;
				}
				//剩余数据太少，直接移动
				if (Math.abs(targetScrollX - currentScrollX) < 10) {
					targetView.scrollTo(targetScrollX, 0);
					resetState();
					return;
				}
			}
			boolean end = false;
			currentScrollX += scrollStep;
			//移动给定的移动距离之后判断结束条件
			if (scrollStep > 0 && currentScrollX > targetScrollX) {
				end = true;
			} else if (scrollStep < 0 && currentScrollX < targetScrollX) {
				end = true;
			}
			if (end) {
				currentScrollX = targetScrollX;
			}
			targetView.scrollTo(currentScrollX, 0);
			invalidate();
			//如果没有滚动到终点位置,则10毫秒之后继续滚动
			if (!end) {
				sendEmptyMessageDelayed(0, 10);
			} else {
				resetState();
			}
		}
		
		private void resetState() {
			scrolling = false;
			scrollStep = 0;
		}
	}

	private void openRightView(View view) {
		if (view == null) {
			return;
		}
		// Each animation gets a new MoveHandler, bound to the calling thread's looper, so its
		// fields hold state for that one animation only.
		Message msg = new MoveHandler().obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = this.rightViewWidth;
		msg.sendToTarget();
		// Marked open at once, before the animation finishes.
		rightViewOpen = true;
	}
	
	private void closeRightView(View view){
		if (currentView == null || view == null) {
			return;
		}
		Message msg = new MoveHandler().obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = 0;
		msg.sendToTarget();
		rightViewOpen = false;
	}
	
	public void clearCurrent() {
		// Closes previousView, and currentView when it is a different row.
		closeRightView(previousView);
		if (previousView != currentView) {
			closeRightView(currentView);
		}
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setRightViewWidth(int rightViewWidth) {
		// Also changes the open threshold of half this width and the drag limit.
		this.rightViewWidth = rightViewWidth;
	}

	public void setFooterViewCanSwipe(boolean canSwipe) {
		footerCanSwipe = canSwipe;
	}
	
	public void setHeaderViewCanSwipe(boolean canSwipe) {
		headerCanSwipe = canSwipe;
	}
	
	public void setFooterAndHeaderCanSwipe(boolean footer, boolean header) {
		this.headerCanSwipe = header;
		this.footerCanSwipe = footer;
	}
	
}
