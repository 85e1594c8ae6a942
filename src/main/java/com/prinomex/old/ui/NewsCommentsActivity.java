/*
 * Shows the comments for one news item, which is loaded from the local database by newsId, with a
 * header that opens the item and a pull-to-refresh list filled by a comment request. Each server
 * call sets UserMethod's root URL and makes the request inside one synchronized block; the
 * matching result method then updates the list, toasts or logs. Favouring and posting change the
 * local models, and a successful post also raises and saves the item's comment count. Events from
 * the replies screen set a flag, and the list is refetched when this screen restarts.
 */
package com.prinomex.old.ui;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.NewsComments;
import com.prinomex.old.bean.NewsCommentsResult;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.SubmitNewsCommentRequest;
import com.prinomex.old.dao.News;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.RestTemplateFactory;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.NewsCommentsAdapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.PullToRefreshView;
import com.prinomex.old.widget.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

// 健康资讯评论列表
public class NewsCommentsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	NewsCommentsAdapter commentAdapter;
	UserMethod userMethod;
	CCXRestErrorHandler restErrorHandler;

	/**
	 * Must name a stored item by the time resetConfiguration runs; a missing record closes the
	 * screen.
	 */
	long newsId;
	PullToRefreshView pullToRefreshView;
	ListView commentList;
	TextView emptyView;
	EditText commentInput;
	News news;
	private long userId; // (记录)用户ID
	/**
	 * Comment whose replies were opened last; favour events from the replies screen are applied to
	 * it.
	 */
	private NewsComments selectedComment; // (记录)当前点击的评论
	/**
	 * Set by a reply-success event and cleared in onPause; onRestart refetches while it is true.
	 */
	private boolean replied = false;

	void resetConfiguration() {
		news = getSXApplication().getDaoSession().getNewsDao().load(newsId);
		// Without a stored item only a toast is shown, and nothing below is set up.
		if (news == null) {
			ToastUtil.show(this, "数据错误", 0);
			finish();
		}

		else {
			// The error handler and template are set before headerRefreshing, which starts the
			// first request.
			userMethod.setRestErrorHandler(restErrorHandler);
			userMethod.setRestTemplate(RestTemplateFactory.getInstance());

			userId = UserUtil.getUserId();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle(R.string.news_comment);

			// The header is added before setAdapter, which older ListView versions require.
			addNewsHeader();

			// 赋值数据源
			commentList.setAdapter(commentAdapter);

			pullToRefreshView.setOnHeaderRefreshListener(this);
			pullToRefreshView.setOnFooterRefreshListener(this);
			pullToRefreshView.setHeaderRefreshEnabled(true);
			pullToRefreshView.setFooterRefreshEnabled(false);
			pullToRefreshView.headerRefreshing();

			commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});

			updateEmptyView();
		}
	}

	private void updateEmptyView() {
		// Counts only adapter rows, not the news header.
		if (commentAdapter.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initViews() {
		eventBus.register(NewsCommentsActivity.this);
	}

	@Override
	protected void releaseResources() {
		eventBus.unregister(NewsCommentsActivity.this);
	}

	// 通用的事件处理接口
	public void onEvent(CCXEvent.GeneralEvent event) {
		// 回复评论成功
		if (event == CCXEvent.GeneralEvent.EVENT_NEWS_REPLY_COMMENT_SUCCESS) {
			replied = true;
		}

		// 在回复列表中给评论点赞
		else if (event == CCXEvent.GeneralEvent.EVENT_NEWS_COMMENT_REPLY_PAGE_ADD_FAVOUR) {
			if (selectedComment != null) {
				// Applies the favour locally, so the list matches the replies screen without a
				// refetch.
				selectedComment.User_favour = "X";
				selectedComment.Favour++;
				commentAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// 在ListView中添加新闻头部
	private void addNewsHeader() {
		LayoutInflater inflater = LayoutInflater.from(NewsCommentsActivity.this);
		View headerView = inflater.inflate(R.layout.item_news_title, null);
		TextView title = (TextView) headerView.findViewById(R.id.title);
		TextView from = (TextView) headerView.findViewById(R.id.newsFrom);
		TextView time = (TextView) headerView.findViewById(R.id.time);
		title.setText(news.getTitle());
		from.setText(news.getSource());
		time.setText(news.getTimestamp());
		title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		title.getPaint().setAntiAlias(true);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewsDetailActivity_.intentBuilder(NewsCommentsActivity.this).newsId(news.getNews_id()).start();
			}
		});
		commentList.addHeaderView(headerView);
	}

	void markRepliesRead(NewsComments comment) {
		// Rows are found by a tag equal to the comment id. If the row is off screen, only the
		// model flags are cleared.
		View child = commentList.findViewWithTag(comment.Comment_id);
		if (child != null) {
			child.findViewById(R.id.new_more).setVisibility(View.INVISIBLE);
		}
		selectedComment = comment;
		openReplies(comment, false);
		List<NewsComments> replies = comment.Replies;
		if (replies != null) {
			for (NewsComments node : replies) {
				// Clears the New marker on the comment and on its replies, in memory only.
				node.New = "";
			}
		}
		selectedComment.New = "";

	}

	void favourComment(NewsComments comment) {
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("Comment_id", comment.Comment_id);
		params.put("ID", userId);

		Response<String> response;
		// The URL is set and the call made under one lock on userMethod, so another call cannot
		// switch the URL between the two steps.
		synchronized (userMethod) {
			userMethod.setRootUrl(UrlManager.getUrl("Put_comment_favour"));
			response = userMethod.addNewsFavour(params);
		}
		onFavourResult(response, comment);
	}

	@UiThread
	void onFavourResult(Response<String> response, NewsComments comment) {
		// A null response gets a toast and a non-zero Code is only logged. Code 0 marks the
		// comment favoured and adds one to its count.
		if (response == null || response.Code != 0) {
			if (response == null) {
				ToastUtil.show(NewsCommentsActivity.this, R.string.tips_unknown_error, 1);
			} else {
				AppLogger.error("" + response.Code);
			}
		} else {
			comment.User_favour = "X";
			comment.Favour++;
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	public void favourIfNotYet(NewsComments comment) {
		// Comments with a non-empty User_favour are skipped.
		if (TextUtils.isEmpty(comment.User_favour)) {
			favourComment(comment);
		}
	}

	// 打开评论回复列表
	public void openReplies(NewsComments comment, boolean open) {
		NewsCommentsRepliesActivity_.intentBuilder(NewsCommentsActivity.this).newsId(newsId).openInput(open).comment(comment).start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fetchComments();

	}

	void fetchComments() {
		Response<NewsCommentsResult> response;
		synchronized (userMethod) {
			userMethod.setRootUrl(UrlManager.getUrl("Get_news_comment"));
			response = userMethod.getNewsComments(newsId, userId);
		}
		// A missing response or missing Data is shown the same way as no comments.
		if (response == null || response.Data == null) {
			showComments((ArrayList<NewsComments>) null);
		} else {
			NewsCommentsResult result = response.Data;
			showComments(result.Comments);
		}
	}

	@UiThread
	public void showComments(ArrayList<NewsComments> comments) {
		pullToRefreshView.onHeaderRefreshComplete();
		// On an empty result the empty view shows, but the adapter keeps its earlier rows.
		if (comments == null || comments.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			commentAdapter.setComments(comments, commentList);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches only if a reply succeeded while this screen was away. Otherwise the rows are
		// just redrawn to show local changes.
		if (replied) {
			pullToRefreshView.headerRefreshing();
		}
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		replied = false;
	}

	public void submitComment(View view) {
		// Removes "\n\r" pairs and then every "\n", so "a\nb" becomes "ab". Input left empty only
		// shows a hint toast.
		String content = commentInput.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "");
		if (!TextUtils.isEmpty(content)) {
			progressBar.show();
			SubmitNewsCommentRequest request = new SubmitNewsCommentRequest();
			request.News_id = newsId;
			request.ID = userId;
			// Parent_id is 0 and the text is URL-encoded. The plain text is passed along so the
			// input can be compared after posting.
			request.Parent_id = 0L;
			request.Comment = URLEncoder.encode(content);
			postComment(request, content);
		} else {
			ToastUtil.show(this, R.string.news_input_tips, 1);
		}
	}

	void postComment(SubmitNewsCommentRequest request, String content) {
		Response<Map<String, Long>> response;
		synchronized (userMethod) {
			userMethod.setRootUrl(UrlManager.getUrl("Post_news_comment"));
			response = userMethod.submitNewsComment(request);
		}
		onPostResult(response, content);

	}

	@UiThread
	void onPostResult(Response<Map<String, Long>> response, String content) {
		progressBar.dismiss();
		// A null response gets a toast and a response without Data only has its Code logged. In
		// both cases the input is kept.
		if (response == null || response.Data == null) {
			if (response == null) {
				ToastUtil.show(NewsCommentsActivity.this, R.string.tips_unknown_error, 1);
			} else {
				AppLogger.error("" + response.Code);
			}
		} else {
			Map<String, Long> map = response.Data;
			Long id = map.get("Comment_id");
			pullToRefreshView.headerRefreshing();

			// Normalised the same way as in submitComment, so the input is cleared only if it is
			// unchanged since sending.
			String tmp = commentInput.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "");
			// 输入框内容未变时才清空
			if (content.equals(tmp)) {
				commentInput.setText("");
			}

			// A null count becomes 1, otherwise one is added. The saved value is what NewsActivity
			// reads back in onRestart.
			news.setComment(news.getComment() == null ? 1 : news.getComment() + 1);
			CCXApplication.getInstance().getDaoSession().getNewsDao().update(news);
		}
	}

}
