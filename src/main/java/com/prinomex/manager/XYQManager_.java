package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.BlockUserList;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.Fans;
import com.prinomex.bean.HomePageShare;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.XYQActionRequest;
import com.prinomex.bean.XYQAttentionRequest;
import com.prinomex.bean.XYQAttentionResult;
import com.prinomex.bean.XYQCommentRequest;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQList;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.bean.XYQSubComments;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

public final class XYQManager_
        extends XYQManager
{
    private Context context_;

    private XYQManager_(Context context) {
        context_ = context;
        init_();
    }

    public static XYQManager_ getInstance_(Context context) {
        return new XYQManager_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            rootActivity = ((Activity) context_);
        } else {
            Log.w("XYQManager_", ("Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context_);
        userMethod = new UserMethod_(context_);
        setupRestErrorHandler();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getNewData(final IDataCallBack<XYQList> back, final boolean isRefresh, final String lastID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getNewData(back, isRefresh, lastID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void shareXyqToXxz(final IDataCallBack<Map<String, Object>> back, final long groupId, final long ofId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.shareXyqToXxz(back, groupId, ofId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getXYQHomeDataFromBanner(final IDataCallBack<XYQList> back, final long id, final long offsetItemID, final String country_column) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getXYQHomeDataFromBanner(back, id, offsetItemID, country_column);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postFavour(final IDataCallBack<Object> back, final long ofId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postFavour(back, ofId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postNFavour(final IDataCallBack<Object> back, final long comment_id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postNFavour(back, comment_id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postAlbumShare(final IDataCallBack<Map<String, Object>> back, final Album album, final long currentUserID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postAlbumShare(back, album, currentUserID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void clearXYQCollections(final IDataCallBack<Object> back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.clearXYQCollections(back);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postVoiceShare(final IDataCallBack<Map<String, Object>> back, final Track album, final long currentUserID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postVoiceShare(back, album, currentUserID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postRFavour(final IDataCallBack<Object> back, final long comment_id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postRFavour(back, comment_id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestHistory(final long lastItemId, final IDataCallBack<XYQList> back, final boolean isRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestHistory(lastItemId, back, isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestRecycleHistory(final long lastItemId, final IDataCallBack<XYQList> back, final boolean isRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestRecycleHistory(lastItemId, back, isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestShare(final IDataCallBack<HomePageShare> back, final long userId, final long returnId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestShare(back, userId, returnId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestShareAction(final XYQIDAndUserIDRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestShareAction(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestAttentionAction(final IDataCallBack<Object> back, final XYQActionRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestAttentionAction(back, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postXYQComment(final IDataCallBack<CommentResult> back, final XYQCommentRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postXYQComment(back, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postNComment(final IDataCallBack<CommentResult> back, final SubmitNewsCommentRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postNComment(back, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestArticleDetail(final IDataCallBack<AddArticleRequest> callback, final long id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestArticleDetail(callback, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postRComment(final IDataCallBack<CommentResult> back, final SubmitAlbumCommentRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postRComment(back, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getXYQHomeData(final IDataCallBack<MyXYQHome> back, final long id, final long lastId, final long userID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getXYQHomeData(back, id, lastId, userID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getArticleReply(final IDataCallBack<XYQList> back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getArticleReply(back);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestXYQComment(final IDataCallBack<XYQSubComments> back, final String type, final long objectId, final String lastId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestXYQComment(back, type, objectId, lastId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestCommentReplyDetail(final IDataCallBack<XYQSubComments> back, final ReplyList.ReplyListBean replyBean) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestCommentReplyDetail(back, replyBean);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestHasReadStatus(final XYQIDAndUserIDRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestHasReadStatus(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postFansUser(final IDataCallBack<Object> back, final XYQAttentionRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postFansUser(back, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void deleteXYQ(final IDataCallBack<Object> back, final long ofId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.deleteXYQ(back, ofId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void recoverXYQ(final IDataCallBack<Object> back, final long ofId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.recoverXYQ(back, ofId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getXYQAttention(final IDataCallBack<XYQAttentionResult> back, final long lastID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getXYQAttention(back, lastID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getFans(final IDataCallBack<Fans> back, final String type, final long lastID, final long ID_O) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getFans(back, type, lastID, ID_O);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getBlockList(final IDataCallBack<BlockUserList> back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getBlockList(back);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postBlockUser(final IDataCallBack<Object> back, final long blockedUserID, final String action) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.postBlockUser(back, blockedUserID, action);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestPermission(final IDataCallBack<Object> back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.requestPermission(back);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void deleteXYQItem(final IDataCallBack<Object> back, final XYQRemoveActionRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.deleteXYQItem(back, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getRadioRecommend(final IDataCallBack<XYQList> back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xyq_rest") {


            @Override
            public void execute() {
                try {
                    XYQManager_.super.getRadioRecommend(back);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
