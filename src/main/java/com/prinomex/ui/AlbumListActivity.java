/*
 * Lists albums in one of three modes picked from the extras. A non-empty albumIds fetches exactly
 * those albums in one batch, and a non-empty searchKeyword pages through search results. Otherwise
 * the category's tags fill a grid inside a curtain, and albums are paged for the selected tag. For
 * the "推荐" tag, the first page asks the UserMethod REST service for hot album ids on a background
 * thread, batch-loads them, then tops up from the metadata list with those ids filtered out.
 * Scrolling to the last row fires the footer refresh, which calls loadPage for the next page.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AlbumListAdapter;
import com.prinomex.ui.adapter.AlbumTagsAdapter;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Acts as its own list-item click listener and as the listener for both header and footer
 * pull-to-refresh.
 */
@EActivity(R.layout.activity_fm_list)
public class AlbumListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @RestService UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById ListView listView;
    @ViewById View refreshLogoView;
    @ViewById CurtainView curtainView;

    /**
     * Mode checks look at albumIds first, then searchKeyword. categoryId is also sent with tag and
     * list requests, and it becomes the category of an opened album unless it is 0.
     */
    @Extra String categoryName;
    @Extra long categoryId;
    @Extra String searchKeyword;
    @Extra String albumIds;

    @ViewById PullToRefreshView refreshView;

    private AlbumListAdapter albumAdapter;
    private AlbumTagsAdapter tagsAdapter;
    private GridView tagsGridView;
    /**
     * Stays null in search mode, where loadPage then uses an empty tag name.
     */
    private Tag selectedTag;
    /**
     * Parsed from hotAlbumIds and used to drop hot albums from later metadata pages so they are
     * not listed twice.
     */
    private List<String> recommendedIds;
    /**
     * Cached after the first successful hot-album answer, so later first-page loads skip the REST
     * call and batch-load the same ids.
     */
    private String hotAlbumIds;

    /**
     * loadPage resets this to 50 for the recommended tag and 10 otherwise, but only after it has
     * derived the page number from the old value.
     */
    private int pageSize = 10;
    /**
     * Page last reported by a metadata list response; reset to 0 when a new tag is picked.
     */
    private int currentPage = 0;

    @AfterViews void afterViews() {
        // The error handler is attached before any REST call made by loadContent.
        userMethod.setRestErrorHandler(restErrorHandler);
        setupListView();
        setupTitle();
        // The dialog stays up until finishLoading runs from one of the load callbacks.
        progressDialog.show();
        loadContent();
    }

    /**
     * Checks the extras in the same order as loadContent, so the title matches the content that
     * gets loaded.
     */
    private void setupTitle() {
        if (!TextUtils.isEmpty(albumIds)) {
            setupActionBar("专辑列表", true, -1, -1, -1, false);
        } else if (TextUtils.isEmpty(searchKeyword)) {
            setupActionBar(categoryName, true, R.drawable.action_album_category, -1, -1, false);
            // Only category mode builds the tag curtain, so tagsAdapter and tagsGridView stay null
            // in the other two modes.
            setupTagsView();
        } else {
            setupActionBar("专辑搜索结果", true, -1, -1, -1, false);
        }
    }

    private void loadContent() {
        if (!TextUtils.isEmpty(albumIds)) {
            loadBatchByIds();
        } else if (TextUtils.isEmpty(searchKeyword)) {
            loadTags();
        } else {
            loadPage();
        }
    }

    private void setupTagsView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.item_my_channel, null);
        tagsAdapter = new AlbumTagsAdapter(this);
        tagsGridView = (GridView) rootView.findViewById(R.id.gridView);
        tagsGridView.setAdapter(tagsAdapter);
        tagsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the curtain, records the tag and keys the album adapter by the tag name's
                // hash, the same scheme setupListView uses for the initial "推荐" key.
                curtainView.onRopeClick();
                Tag tag = tagsAdapter.getTagAt(position);
                selectedTag = tag;
                albumAdapter.setCategoryId(tag.getTagName().hashCode());
                setActionBarTitle(tag.getTagName());
                progressDialog.show();
                tagsGridView.postDelayed(new Runnable() {
                    @Override public void run() {
                        refreshTagAlbums();
                    }
                }, 500);
            }
        });
        curtainView.setView(rootView);
    }

    /**
     * Clearing the adapter and page first makes loadPage derive page 1 from the now empty adapter.
     */
    private void refreshTagAlbums() {
        tagsAdapter.setSelectedTag(selectedTag);
        albumAdapter.clearAlbums();
        currentPage = 0;
        loadPage();
    }

    void loadTags() {
        Map<String, String> map=new HashMap<String, String>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("type", "0");
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(TagList tagList) {
                onTagsLoaded(tagList);
            }

            public void onTagsLoaded(TagList tagList) {
                if (tagList != null) {
                    List<Tag> tags = tagList.getTagList();
                    tagsAdapter.addTags(tags);
                    if (tags != null && !tags.isEmpty()) {
                        tagsGridView.post(new Runnable() {
                            @Override public void run() {
                                // Three tags per row, 48dp per row plus 8dp padding
                                int row = (int) Math.ceil(tagsAdapter.getCount() / 3.0);
                                int oneRowHeight = 48;
                                int height = 8 + row * oneRowHeight;
                                // For 7 tags: ceil(7 / 3) = 3 rows, 8 + 3 * 48 = 152 dp, which at
                                // density 2.0 gives 304 px for the curtain.
                                int pxHeight = (int)(height * CCXUtil.getDensity(AlbumListActivity.this));
                                curtainView.refresh(pxHeight);
                            }
                        });
                        // The first tag becomes the selection, and its first page is loaded right
                        // away.
                        selectedTag = tagsAdapter.getTagAt(0);
                        tagsAdapter.setSelectedTag(selectedTag);
                        setActionBarTitle(selectedTag.getTagName());
                        loadPage();
                    } else {
                        // An empty tag list leaves the album list empty and only stops the
                        // progress indicators.
                        finishLoading();
                    }
                } else {
                    // A null tag list falls back to a locally built "推荐" tag, which sends loadPage
                    // down the recommended path.
                    selectedTag = new Tag();
                    selectedTag.setTagName("推荐");
                    tagsAdapter.setSelectedTag(selectedTag);
                    setActionBarTitle(selectedTag.getTagName());
                    loadPage();
                }
            }

            @Override
            public void onError(int code, String message) {
                handleError(code, message);
            }
        });
    }

    /**
     * Runs off the UI thread because getHostAlbums is a blocking REST call; the SDK requests that
     * follow are posted back with runOnUiThread. Hot albums are tried only while the adapter is
     * empty, and later pages go straight to the metadata list.
     */
    @Background void loadAlbums(final Map<String, String> albumMap) {
        if (albumAdapter.getCount() == 0) {
            if (TextUtils.isEmpty(hotAlbumIds)) {
                userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_hot_album"));
                Response response = userMethod.getHostAlbums(UserUtil.getCurrentUserID(), categoryId);
                // Any failed or empty answer, including a missing or empty "Albums" entry, falls
                // back to the metadata list alone.
                if (response == null
                        || response.Code != 0
                        || response.getData() == null
                        || ((Map) response.getData()).isEmpty()
                        || TextUtils.isEmpty((CharSequence) ((Map) response.getData()).get("Albums"))) {
                    loadMetadataAlbums(albumMap);
                } else {
                    hotAlbumIds = (String) ((Map) response.getData()).get("Albums");
                    // For example "11,22" becomes ["11", "22"], later matched against
                    // String.valueOf(album.getId()).
                    recommendedIds = Arrays.asList(hotAlbumIds.split(","));
                    loadBatchAlbums(albumMap);
                }
            } else {
                loadBatchAlbums(albumMap);
            }
        } else {
            loadMetadataAlbums(albumMap);
        }
    }

    private void loadBatchAlbums(final Map<String, String> albumMap) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ids", hotAlbumIds);
                CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
                    @Override
                    public void onSuccess(BatchAlbumList batchAlbumList) {
                        onBatchLoaded(batchAlbumList);
                    }

                    public void onBatchLoaded(BatchAlbumList batchAlbumList) {
                        // Ten or more hot albums fill the first load on their own. Fewer are
                        // topped up with the metadata list, using the same request map that
                        // loadPage built.
                        int size = batchAlbumList == null ? 0 : batchAlbumList.getAlbums().size();
                        // Footer paging stays on, so the next footer refresh finds a non-empty
                        // adapter and loads metadata page currentPage + 1.
                        appendBatchAlbums(batchAlbumList, true);
                        if (size >= 10) {
                            finishLoading();
                        } else {
                            loadMetadataAlbums(albumMap);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        handleError(code, message);
                    }
                });
            }
        });
    }

    private void loadMetadataAlbums(final Map<String, String> albumMap) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                CommonRequest.getMetadataAlbumList(albumMap, new IDataCallBack<AlbumList>() {
                    @Override
                    public void onSuccess(AlbumList albumList) {
                        onMetadataLoaded(albumList);
                    }

                    public void onMetadataLoaded(AlbumList albumList) {
                        finishLoading();
                        if (albumList != null) {
                            // Stored so the next recommended request asks for the page after this
                            // one.
                            currentPage = albumList.getCurrentPage();
                        }
                        appendAlbums(albumList, true);
                    }

                    @Override
                    public void onError(int code, String message) {
                        handleError(code, message);
                    }
                });
            }
        });
    }

    void loadPage() {
        Map<String, String> map=new HashMap<String, String>();
        String tagName = selectedTag == null ? "" : selectedTag.getTagName();
        boolean isRecommended = TextUtils.equals(tagName, "推荐");
        int count = albumAdapter.getCount();
        // An empty adapter always asks for page 1. With 20 albums shown and pageSize 10, a tag
        // list asks for 20 / 10 + 1 = 3. The recommended tag asks for currentPage + 1, e.g. page 3
        // after a response that reported page 2.
        int page = count == 0 ? 1 : ((isRecommended ? currentPage : count / pageSize) + 1);
        pageSize = isRecommended ? 50 : 10;
        map.put("page", String.valueOf(page));
        map.put("count", String.valueOf(pageSize));
        // Category browsing sends the category and tag filters, while search sends only paging and
        // the keyword q.
        if (TextUtils.isEmpty(searchKeyword)) {
            map.put("calc_dimension", "1");
            map.put("category_id", String.valueOf(categoryId));
            if (isRecommended) {
                map.put("metadata_attributes", "");
                // The recommended tag goes through the hot-album path instead of a tagged album
                // list.
                loadAlbums(map);
            } else {
                map.put("tag_name", tagName);
                CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
                    @Override
                    public void onSuccess(AlbumList albumList) {
                        onAlbumListLoaded(albumList);
                    }

                    public void onAlbumListLoaded(AlbumList albumList) {
                        finishLoading();
                        // Tagged lists keep every album; recommendedIds filtering applies only to
                        // the recommended path.
                        appendAlbums(albumList, false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        handleError(code, message);
                    }
                });
            }
        } else {
            map.put("q", searchKeyword);
            CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
                @Override
                public void onSuccess(SearchAlbumList searchAlbumList) {
                    onSearchLoaded(searchAlbumList);
                }

                public void onSearchLoaded(SearchAlbumList searchAlbumList) {
                    finishLoading();
                    appendSearchResults(searchAlbumList);
                }

                @Override
                public void onError(int code, String message) {
                    handleError(code, message);
                }
            });
        }
    }

    /**
     * The id list is sent as given in a single request, with no paging, and the footer is turned
     * off afterwards.
     */
    void loadBatchByIds() {
        Map<String, String> map=new HashMap<String, String>();
        map.put("ids", albumIds);
        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(BatchAlbumList batchAlbumList) {
                onBatchLoaded(batchAlbumList);
            }

            public void onBatchLoaded(BatchAlbumList batchAlbumList) {
                finishLoading();
                appendBatchAlbums(batchAlbumList, false);
            }

            @Override
            public void onError(int code, String message) {
                handleError(code, message);
            }
        });
    }

    private void setupListView() {
        albumAdapter = new AlbumListAdapter(this);
        // The initial key equals the one a "推荐" tag click sets, since both use the same name hash.
        albumAdapter.setCategoryId("推荐".hashCode());
        listView.setAdapter(albumAdapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Header and footer stay hidden until a response turns the footer on.
        refreshView.isAllowDisplayHeader(false);
        refreshView.isAllowDisplayFooter(false);
        refreshView.setRefreshLogoBg(refreshLogoView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state change checks for the end of the list and also closes an open
                // tag curtain.
                if (canLoadMore()) {
                    refreshView.footerRefreshing();
                }
                closeCurtain();
            }
            public boolean canLoadMore() {
                boolean result;
                if (albumAdapter.getCount() == 0) {
                    result = false;
                } else {
                    // True only when the adapter's last item is the last visible row, footer
                    // paging is allowed, and that row's view exists with its top above the list's
                    // measured height, so it is at least partly on screen.
                    result = listView.getLastVisiblePosition() == (albumAdapter.getCount() - 1)
                            && refreshView.getIsAllowDisplayFooter() && listView.getChildAt(listView.getLastVisiblePosition() -
                            listView.getFirstVisiblePosition()) != null
                            && listView.getChildAt(listView.getLastVisiblePosition() -
                            listView.getFirstVisiblePosition()).getTop() < listView.getMeasuredHeight();
                }
                return result;
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling down does not reload; it ends at once and shows a tip.
        view.onHeaderRefreshComplete();
        ToastMaster.makeText(this, R.string.album_tips_more_need_scroll, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    @Override
    public void clickRight(View rightView) {
        // Records an analytics event before toggling the tag curtain.
        MobclickAgent.onEvent(this, "event_target_click_album_top_action_more");
        curtainView.onRopeClick();
    }

    private void closeCurtain() {
        // onRopeClick is called only while opened is set, so a closed curtain is left as it is.
        if (curtainView != null && curtainView.opened) {
            curtainView.onRopeClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the tag curtain.
        closeCurtain();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Each footer pull asks loadPage for the page after those already in the adapter.
        loadPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = albumAdapter.getAlbum(position);
        // A categoryId of 0 falls back to the album's own category id.
        VoiceListActivity_.createIntentBuilder(this)
                .withAlbumId(album.getId())
                .withCategoryId(categoryId == 0L ? album.getCategoryId() : categoryId)
                .withAlbum(album)
                .start();
    }

    /**
     * Called from the success and error callbacks to hide the dialog and end any pending footer
     * refresh.
     */
    private void finishLoading() {
        progressDialog.dismiss();
        refreshView.onFooterRefreshComplete();
    }

    private void handleError(int errorCode, String errorMessage) {
        finishLoading();
        // Without a network, the fixed network message is shown instead of the server's message.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ToastMaster.makeText(this, errorMessage, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    private synchronized void appendAlbums(AlbumList albumList, boolean removeRecommended) {
        // A null list adds no albums; instead, a Response with Code 999 goes to ExceptionUtil.
        if (albumList != null) {
            int totalPage = albumList.getTotalPage();
            int currentPage = albumList.getCurrentPage();
            //过滤在专辑中存在并且也存在与推荐专辑中的专辑
            List<Album> albums = albumList.getAlbums();
            if (removeRecommended) {
                if (recommendedIds != null && !recommendedIds.isEmpty()) {
                    // The loop runs backwards, so removing index i does not shift the items still
                    // to be checked.
                    for (int i = albums.size() - 1; i >= 0; i--) {
                        Album album = albums.get(i);
                        if (recommendedIds.contains(String.valueOf(album.getId()))) {
                            albums.remove(i);
                        }
                    }
                }
            }
            // Footer paging stays on until the response reports its last page, e.g. page 3 of 3
            // turns it off.
            refreshView.isAllowDisplayFooter(totalPage != currentPage);
            albumAdapter.setAlbums(albums);
        } else {
            Response response = new Response();
            response.Code = 999;
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private synchronized void appendSearchResults(SearchAlbumList searchAlbumList) {
        if (searchAlbumList != null) {
            List<Album> albums=searchAlbumList.getAlbums();
            albumAdapter.setAlbums(albums);
            // The footer stays on until the adapter holds as many albums as the search's total
            // count.
            refreshView.isAllowDisplayFooter(searchAlbumList.getTotalCount() != albumAdapter.getCount());
        } else {
            Response response = new Response();
            response.Code = 999;
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private synchronized void appendBatchAlbums(BatchAlbumList batchAlbumList, boolean showFooter) {
        if (batchAlbumList != null) {
            List<Album> albums=batchAlbumList.getAlbums();
            albumAdapter.setAlbums(albums);
            // showFooter is true on the recommended path, so more pages can follow, and false for
            // an explicit id list.
            refreshView.isAllowDisplayFooter(showFooter);
        } else {
            Response response = new Response();
            response.Code = 999;
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
