/*
 * Shows a two-pane group directory: a ListView of categories beside a RecyclerView of groups.
 * afterViews sizes the category list, sets up the recycler and the swipe-refresh layout, shows a
 * loading dialog and requests the categories; when they arrive, the groups for the selected index
 * are taken from XXZManager and shown. The selected category and its position are kept as tags on
 * listView (tag_first and tag_second), which category clicks, paging and the selection getters
 * read. Pull-down reloads the categories, and pull-up asks for the page after the last shown group
 * id; paging stays enabled only after an appended page whose size is a multiple of 10.
 */
package com.prinomex.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GroupCategory;
import com.prinomex.bean.GroupCategoryList;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.NextPageGroupItem;
import com.prinomex.ccxinterface.GlideScrollListener;
import com.prinomex.manager.XXZManager;
import com.prinomex.ui.adapter.GroupItemAdapter;
import com.prinomex.ui.adapter.CategoryAdapter;
import com.prinomex.util.CCXUtil;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_group_index)
public class GroupIndexActivity extends BaseActivity {

	@ViewById
	ListView listView;
	@ViewById
	View emptyView;
	@ViewById
	SHSwipeRefreshLayout swipeRefresh;
	@ViewById
	RecyclerView recyclerView;

	@Bean
	XXZManager xxzManager;

	private CategoryAdapter categoryAdapter;
	private GroupItemAdapter groupAdapter;

	@AfterViews
	void afterViews() {
		MobclickAgent.onEvent(this, "event_target_come_in_group_home_count");
		setupActionBar("心小组", true, R.drawable.icon_text_my_group, -1, -1, false);
		adjustCategoryWidth();

		setupRecycler();
		loadingDialog.show();

		// The loading dialog is dismissed by hideLoading in both the success and the error path.
		loadCategories();
	}

	/**
	 * 加载小组分类列表
	 */
	private void loadCategories() {
		xxzManager.getXXZCategories(new IDataCallBack<GroupCategoryList>() {
			@Override
			public void onSuccess(GroupCategoryList groupCategoryList) {
				handleCategories(groupCategoryList);
			}

			public void handleCategories(GroupCategoryList groupCategoryList) {
				hideLoading();

				// A null or empty category list shows a toast and keeps whatever the screen showed
				// before.
				if (groupCategoryList == null
						|| groupCategoryList.Group_list == null
						|| groupCategoryList.Group_list.isEmpty()) {
					showWarnToastLong("系统异常，请稍后再试！");
					return;
				}

				showCategories(groupCategoryList.Group_list);
				// getSelectedIndex keeps the earlier selection across a pull-refresh and is 0 on
				// the first load.
				loadGroupsByCategory(getSelectedIndex());
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (!TextUtils.isEmpty(errorMsg)) {
					showWarnToastLong(errorMsg);
				}
				hideLoading();
			}
		});
	}

	private void hideLoading() {
		swipeRefresh.f();
		swipeRefresh.e();
		loadingDialog.dismiss();
	}

	/**
	 * 使用分类列表刷新界面
	 */
	private void showCategories(ArrayList<GroupCategory> categories) {
		boolean adapterExists = true;
		// adapterExists tells setCategories whether this is the first fill (false) or a refresh of
		// an existing adapter (true).
		if (categoryAdapter == null) {
			adapterExists = false;
			categoryAdapter = new CategoryAdapter(this, listView);
			listView.setAdapter(categoryAdapter);
		}

		categoryAdapter.setCategories(categories, adapterExists);
	}

	@ItemClick
	void onCategoryClick(int position) {
		GroupCategory newCategory = categoryAdapter.getCategory(position);
		// The previous selection is read before the tags are overwritten; this expects tag_first
		// to already hold a category.
		GroupCategory oldCategory = (GroupCategory) listView.getTag(R.id.tag_first);
		listView.setTag(R.id.tag_first, newCategory);
		listView.setTag(R.id.tag_second, position);

		// Tapping the already selected category only refreshes the tags and does not reload the
		// groups.
		if (oldCategory.getId() == newCategory.getId())
			return;

		// Cleared first so the old category's groups are not shown while the new ones are put in.
		groupAdapter.clear();
		categoryAdapter.notifyDataSetChanged();
		loadGroupsByCategory(position);
	}

	private int getSelectedIndex() {
		Object tag = listView.getTag(R.id.tag_second);
		// No tag yet means index 0; the tag is turned into an int through its string form.
		if (tag == null)
			return 0;

		return Integer.valueOf(tag.toString());
	}

	private int getSelectedCategoryType() {
		// With no selected category, type 0 is sent with the paging request.
		Object tag = listView.getTag(R.id.tag_first);
		if (tag == null)
			return 0;

		GroupCategory category = (GroupCategory) tag;
		return category.Category;
	}

	private void adjustCategoryWidth() {
		int screenWidth = CCXUtil.getScreenWidth(this);
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// Example: a 719 px wide screen gets a 70 dp category column, and a 720 px or wider screen
		// gets 80 dp.
		if (screenWidth < 720) {
			layoutParams.width = CCXUtil.dip2px(this, 70.0F);
		} else {
			layoutParams.width = CCXUtil.dip2px(this, 80.0F);
		}
	}

	/**
	 * 关闭RecyclerView更新的动画
	 */
	public void disableItemAnimation(RecyclerView recyclerView) {
		// Zero durations and no change animations make added and changed items appear at once; the
		// cast requires the recycler's animator to be a SimpleItemAnimator.
		recyclerView.getItemAnimator().setAddDuration(0);
		recyclerView.getItemAnimator().setChangeDuration(0);
		recyclerView.getItemAnimator().setMoveDuration(0);
		((SimpleItemAnimator) recyclerView.getItemAnimator())
				.setSupportsChangeAnimations(false);
	}

	public int getSelectedCategoryId() {
		GroupCategory category = (GroupCategory) listView.getTag(R.id.tag_first);
		return category.getId();
	}

	private void setupRecycler() {
		groupAdapter = new GroupItemAdapter(this);
		recyclerView.setAdapter(groupAdapter);
		// setOnScrollListener below sets a separate listener, so this one and the anonymous one
		// both get scroll events.
		recyclerView.addOnScrollListener(new GlideScrollListener(this));
		disableItemAnimation(recyclerView);

		// 设置布局管理器
		LinearLayoutManager linear = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linear);
		recyclerView.setHasFixedSize(true);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			private int lastDy;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The next page is asked for only when the list stopped at the bottom after
				// scrolling down; lastDy holds the last onScrolled delta and is reset on every
				// state change so an old downward delta does not count.
				if (isAtBottom(recyclerView) && !swipeRefresh.i()) {
					if (lastDy > 0 && swipeRefresh.g()) {
						swipeRefresh.f();
						swipeRefresh.b();
					}
				}
				lastDy = 0;
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				this.lastDy = dy;
			}

			public boolean isAtBottom(RecyclerView recyclerView) {
				if (recyclerView == null) return false;
				int offset = recyclerView.computeVerticalScrollExtent() + recyclerView
						.computeVerticalScrollOffset();
				int range = recyclerView.computeVerticalScrollRange();
				// Example: extent 800 plus offset 1200 equals range 2000, so the list counts as at
				// the bottom.
				return offset >= range;
			}
		});
		// The a() callback reloads the categories from scratch and b() requests the next page; the
		// two callbacks with float and int arguments do nothing.
		swipeRefresh.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
			@Override
			public void a() {
				swipeRefresh.f();
				loadCategories();
			}

			@Override
			public void a(float v, int i) {

			}

			@Override
			public void b() {
				swipeRefresh.e();
				loadNextPage();
			}

			@Override
			public void b(float v, int i) {

			}
		});
	}

	private void loadNextPage() {
		xxzManager.getNextPageGroup(new IDataCallBack<NextPageGroupItem>() {
			@Override
			public void onSuccess(NextPageGroupItem nextPageGroupItem) {
				handleNextPage(nextPageGroupItem);
			}

			public void handleNextPage(NextPageGroupItem nextPageGroupItem) {
				swipeRefresh.f();
				// The next page is appended to the groups already shown rather than replacing
				// them.
				appendGroups(nextPageGroupItem.Group_list);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				swipeRefresh.f();
				if (!TextUtils.isEmpty(errorMsg)) {
					showWarnToastLong(errorMsg);
				}
			}
		}, getLastGroupId(), getSelectedCategoryType());
	}

	private long getLastGroupId() {
		return groupAdapter.getLastGroupId();
	}

	private void loadGroupsByCategory(int index) {
		// The list comes straight from the manager with no callback; clearing first makes the
		// adapter hold only this category's groups.
		ArrayList<GroupItem> groupList = xxzManager.getXXZListByCategory(index);
		groupAdapter.clear();
		appendGroups(groupList);
	}

	private void appendGroups(ArrayList<GroupItem> groupList) {
		int size = groupList.size();
		int userXXZCount = groupAdapter.getItemCount();
		// The two flags are opposites: after a clear the count is 0, giving (true, false); when
		// paging onto 10 shown groups it gives (false, true).
		groupAdapter.addItems(xxzManager.getGroupInfoData(groupList, userXXZCount == 0, userXXZCount > 0));
		// Example: a page of 10 or 20 keeps paging enabled and a page of 7 turns it off; an empty
		// page gives 0 % 10 == 0 and also keeps it enabled.
		boolean loadMoreEnable = size % 10 == 0;
		swipeRefresh.setLoadmoreEnable(loadMoreEnable);
	}

	@Override
	public void clickRight(View v) {
		// After the base handling, opens the list of groups the user has joined.
		super.clickRight(v);
		JoinedGroupActivity_.intentFor(this).start();
	}

}
