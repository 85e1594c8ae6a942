/*
 * Shows the user's saved articles as a paged list, loaded one page at a time through the manager
 * with this activity as the data callback. setupViews starts the first load, and each footer pull
 * asks for the page after the adapter's last item id. showCollections appends each page, scrolls
 * to the new rows and updates the footer, the clear-all button and the empty label. Items go away
 * one at a time through removeCollection, or all at once through a confirmed clear that closes the
 * screen. Event-bus attention changes reach the adapter between initViews and releaseResources.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQActionRequest;
import com.prinomex.bean.XYQAttention;
import com.prinomex.bean.XYQAttentionResult;
import com.prinomex.bean.XYQListData;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.adapter.CollectionNoticeAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_news_notices)
public class XYQCollectionActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, IDataCallBack {

	@Bean
	XYQManager xyqManager;

	@ViewById
	PullToRefreshView refreshView;
	@ViewById
	SwipeListView listView;
	@ViewById
	View refreshBg;
	@ViewById
	TextView emptyView;

	/**
	 * Holds every row loaded so far; its last item id is the paging cursor passed to the manager.
	 */
	@Bean
	CollectionNoticeAdapter adapter;
	/**
	 * Completes loads started by loadNextPage; the raw result is cast to XYQAttentionResult, so
	 * this callback may only be given to calls that deliver that type.
	 */
	@Override
	public void onSuccess(Object object) {
		showCollections((XYQAttentionResult)object);
	}
	void loadNextPage() {
		// With the adapter's last item id as the cursor, each call fetches the page after what is
		// already shown.
		xyqManager.getXYQAttention(this,adapter.getLastItemId());
	}
	@Override
	protected void initViews() {
		// Pairs with the unregister in releaseResources, so onEvent stops receiving once resources
		// are released.
		EventBusHelper.register(this);
	}

	@Override
	protected void releaseResources() {
		EventBusHelper.unregister(this);
	}

	public void onEvent(CCXEvent.GeneralEvent event) {
		if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED) {

			// The message object is cast to XYQListData, so this event posted with any other
			// payload throws ClassCastException.
			adapter.updateAttention((XYQListData) event.getMessage().obj);
		}
	}
	/**
	 * Sends the action for one item, keyed by its Of_id with the code "D", and changes the list
	 * only after the server confirms.
	 */
	public void removeCollection(final XYQAttention attention) {

		loadingDialog.show();
		xyqManager.requestAttentionAction(new IDataCallBack<Object>() {
			@Override
			public void onSuccess(Object object) {
				loadingDialog.dismiss();
				adapter.removeItem(attention);
				listView.clearCurrent();
				// The clear-all button is offered only while rows remain; removing the last row
				// passes -1 instead.
				setActionBarButton(R.id.btn1, adapter.getCount() > 0 ? R.drawable.action_clear_all : -1);
				updateEmptyView();
				ToastMaster.makeText(XYQCollectionActivity.this, R.string.tips_xyq_article_clear_one_success_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			}

			@Override
			public void onError(int code, String message) {
				loadingDialog.dismiss();
				// A null or empty message shows no toast, and the list is left as it was.
				if (!TextUtils.isEmpty(message)){
					showToastLong(message, ToastMaster.TYPE_WARN);
				}
			}
		}, new XYQActionRequest(attention.Of_id,"D"));

	}

	@AfterViews
	void setupViews() {
		setupActionBar("心友圈收藏", true, -1, -1, -1, false);

		listView.setAdapter(adapter);
		// The header starts off and is enabled only after the first page arrives in
		// showCollections; the footer drives paging.
		refreshView.isAllowDisplayHeader(false);
		refreshView.isAllowDisplayFooter(true);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setRefreshLogoBg(refreshBg);
		listView.setPadding(0, 0, 0, 0);
		listView.setPullRefreshView(refreshView);

		String message = "您点过心友圈文章左下角心的文章都会在这里";
		ToastMaster.makeText(this, message.replace("type", "心友圈"), Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);

		// The dialog stays up until showCollections or onError dismisses it.
		loadingDialog.show();
		loadNextPage();
	}

	@Override
	public void clickRight(View v) {
		showClearDialog();
	}


	private void showClearDialog() {
		CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loadingDialog.show();
				xyqManager.clearXYQCollections(new IDataCallBack<Object>() {
					@Override
					public void onSuccess(Object object) {
						loadingDialog.dismiss();
						adapter.clear();
						updateEmptyView();
						showTipsToastLong("收藏的所有心友圈文章已被全部清除！");
						finish();

					}

					@Override
					public void onError(int code, String message) {
						loadingDialog.dismiss();
						if (!TextUtils.isEmpty(message)){
							showWarnToastLong(message);
						}
						// On failure the rows are kept, and the empty label follows what the
						// adapter still holds.
						updateEmptyView();
					}
				});
			}
		}, getString(R.string.tips_news_clear_confirm_tips).replace("type", "心友圈"),false);
		dialog.show();
	}

	@ItemClick
	void openArticle(XYQAttention xyqNotice) {
		// The saved item is converted to the article type that the detail screen takes.
		ArticleDetailActivity_.intentBuilder(this).article(xyqNotice.convert()).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadNextPage();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull loads nothing: it ends the refresh at once and shows a tip, because only
		// the footer fetches pages.
		view.onHeaderRefreshComplete();
		ToastMaster.makeText(this, R.string.tips_new_need_scroll, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
	}

	public void showCollections(XYQAttentionResult xyqAttentionResult) {
		loadingDialog.dismiss();
		refreshView.onFooterRefreshComplete();
		final ArrayList<XYQAttention> items = xyqAttentionResult.Attention_list;
		final int oldCount = adapter.getCount();
		adapter.appendItems(items);
		refreshView.isAllowDisplayHeader(true);
		// An empty page turns the footer off, and nothing in this class turns it back on.
		refreshView.isAllowDisplayFooter(!xyqAttentionResult.Attention_list.isEmpty());

		final boolean isFinishedForLoad = items.isEmpty();
		// With 10 rows shown and 10 arriving, oldCount is 10 and the list scrolls to position 10,
		// the first new row. With 10 shown and none arriving, the end-of-list toast shows instead.
		// On the first page oldCount is 0, so neither happens.
		if (oldCount != 0 && !isFinishedForLoad) {
			// The scroll is posted to a later pass of the UI loop rather than run inline, after
			// the adapter change is handled.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.smoothScrollToPosition(oldCount);
				}
			});
		} else if (oldCount != 0) {
			showTipsToastLong("您收藏的文章只有这些了");
		}

		setActionBarButton(R.id.btn1, adapter.getCount() > 0 ? R.drawable.action_clear_all : -1);
		updateEmptyView();
	}

	@Override
	public void onError(int code, String message) {
		loadingDialog.dismiss();
		// Ending the footer spinner here too lets the user pull again after a failed page.
		refreshView.onFooterRefreshComplete();
		if (!TextUtils.isEmpty(message)){
			showWarnToastLong(message);
		}
		updateEmptyView ();
	}

	private void updateEmptyView() {
		int count = adapter.getCount();
		// The label shows only at zero rows.
		emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}
}
