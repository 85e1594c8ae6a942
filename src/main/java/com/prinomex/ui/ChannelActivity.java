/*
 * Lets the user move news channels between two grids, a "user" grid of subscribed channels and an
 * "other" grid of the rest, and then save the result or skip. Both lists come from settingManager,
 * and the server is asked for settings only when the user list is nearly empty and no other
 * channels are stored. A tap on a movable cell adds a copy of its channel to the opposite adapter
 * and flies a bitmap snapshot of the cell across a full-window overlay. When the flight ends, the
 * source adapter drops the item. The animating flag lets only one move run at a time. On save, a
 * request is built from the user adapter's channels after the first and sent through
 * settingManager, whose outcome comes back through onSubscribeResult.
 */
package com.prinomex.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.NewsChannelSubscribeRequest;
import com.prinomex.bean.Response;
import com.prinomex.dao.NewsChannel;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.ui.adapter.OtherAdapter;
import com.prinomex.ui.adapter.NewsChannelAdapter2;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.OtherGridView;
import com.prinomex.widget.ToastMaster;
import com.prinomex.widget.UserSelectedGrid;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The subclass ChannelActivity_ fills the extras, settingManager and titleView before this class's
 * onCreate body reads them.
 */
@EActivity
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Comes from the "type" extra. A value of 1 picks the wechat title and pins the first three
     * user channels, while any other value pins only the first.
     */
    @Extra
    int channelType;
    /**
     * Comes from the "isNeedDisplaySkip" extra and matters only while the channel type is not yet
     * subscribed.
     */
    @Extra
    boolean showSkip;
    @Bean
    NewsSettingManager settingManager;
    @ViewById
    TextView titleView;
    private UserSelectedGrid userGrid;
    private OtherGridView otherGrid;
    private NewsChannelAdapter2 userAdapter;
    private OtherAdapter otherAdapter;
    /**
     * Both lists are replaced wholesale by loadChannels and by onSubscribeResult, and they are the
     * lists handed to the adapters.
     */
    private List<NewsChannel> otherChannels = new ArrayList<>();
    private List<NewsChannel> userChannels = new ArrayList<>();
    /**
     * True from the tap that starts a move to animation end; onItemClick ignores every click while it is set.
     */
    private boolean animating = false;
    /**
     * Read once in onCreate. When it is false and showSkip is set, the skip button appears and
     * back is refused.
     */
    private boolean isSubscribed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupActionBar, because the choice of buttons depends on it.
        isSubscribed = settingManager.isSubscribedChannel(channelType);

        String title = getString(channelType==1?R.string.news_wechat_channel_manage:R.string.news_channel_manage);
        if(!isSubscribed && showSkip){
            setupActionBar(title,true, R.drawable.v2_btn_save, R.drawable.v2_btn_skip,-1, true);
        }else {
            setupActionBar(title, true, R.drawable.v2_btn_save, -1, -1, false);
        }
        setContentView(R.layout.activity_news_channel_subscribe);
        // The heading repeats the action-bar title with every "设置" removed.
        titleView.setText(title.replace("设置",""));
        // Must run after setContentView so findViewById finds the grids, and before
        // loadChannels, which sets their adapters.
        bindViews();
        loadChannels();
    }

    private void loadChannels() {
        userChannels = settingManager.getChannel(true, channelType);
        otherChannels = settingManager.getChannel(false, channelType);
        // && binds tighter than ||, so this means (type 1 with at most three user channels) or
        // exactly one user channel of any type. For example, type 1 with 3 user channels and no
        // other channels triggers the request, but with 4 it does not.
        if(channelType==1&&userChannels.size()<=3 || userChannels.size()==1){
            if(otherChannels.isEmpty()){
                //show progress dialog
                progressDialog.show();
                //request categories from server.
                settingManager.requestSettings(this, channelType);
            }
        }
        // The adapters are built even while the request is pending. Both grids share this activity
        // as click listener, and onItemClick tells them apart by parent id.
        userAdapter = new NewsChannelAdapter2(this, userChannels, channelType);
        userGrid.setAdapter(userAdapter);
        otherAdapter = new OtherAdapter(this, otherChannels);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
    }

    /**
     * When refreshData is false, a save has finished: show a toast, broadcast the change and
     * close. When it is true, reload both lists from settings into the adapters and stay open. A
     * failure with a null response only dismisses the dialog.
     */
    @UiThread
    public void onSubscribeResult(boolean isSuccess, Response<?> response, boolean refreshData) {
        // Dismissed on every outcome, before branching.
        progressDialog.dismiss();
        if (isSuccess) {
            if (!refreshData) {
                ToastMaster.makeText(this, R.string.tips_handle_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                //send event to interested parties.
                eventBus.post(CCXEvent.GeneralEvent.EVENT_CHANNEL_HAS_CHANGED);
                finish();
            } else {
                // Fresh lists are pushed into the existing adapters, so the grids keep their
                // adapters and listeners.
                userChannels = settingManager.getChannel(true,channelType);
                otherChannels = settingManager.getChannel(false,channelType);
                userAdapter.setChannels(userChannels);
                otherAdapter.updateChannels(otherChannels);
            }
        } else {
            if (response != null) {
                ExceptionUtil.handleExceptionCode(response);
            }
        }
    }

    private void bindViews() {
        userGrid = (UserSelectedGrid) findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) findViewById(R.id.otherGridView);
    }
    //item点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Dropping taps here keeps a single overlay and a single pending removal in flight.
        if(animating) return;
        switch (parent.getId()){
            case R.id.userGridView:
                // Pinned cells are ignored. With type 1, tapping position 2 does nothing and
                // position 3 starts a move; with other types, every position except 0 moves.
                if((channelType==1 && position>2) || (channelType!=1 && position!=0)) {
                    final ImageView imageView = createDragImage(view);
                if (imageView != null) {
                    TextView textView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    // The start point is the text view inside the cell, not the cell itself.
                    textView.getLocationInWindow(startLocation);
                    final NewsChannel channel = ((NewsChannelAdapter2) parent.getAdapter()).getChannel(position);//获取点击的频道内容
                    animating = true;
                    otherAdapter.setShowLast(false);
                    // The channel joins the other adapter before the delay, so a landing cell
                    // exists to measure. The setShowLast flag is set back to true both when the
                    // animation ends and in the catch below.
                    otherAdapter.addChannel(channel);
                    // The 50 ms delay lets the grid lay out the added item, so its last visible
                    // child is the landing spot. Any exception, such as a missing child, is logged
                    // and the move completes without animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                View stopView = otherGrid.getChildAt(otherGrid.getLastVisiblePosition());
                                stopView.getLocationInWindow(endLocation);
                                animateChannelMove(imageView, startLocation, endLocation, channel, userGrid);
                                // Records the position for the argument-less userAdapter.remove()
                                // made in onAnimationEnd or in the catch.
                                userAdapter.setSelectedPosition(position);
                            } catch (Exception e) {
                                logger.e(e.getMessage());
                                otherAdapter.setShowLast(true);
                                otherAdapter.notifyDataSetChanged();
                                userAdapter.setSelectedPosition(position);
                                userAdapter.remove();
                                animating = false;
                            }
                        }
                    }, 50);
                }
                }
                break;
            case R.id.otherGridView:
                // Every position in the other grid can move. This branch mirrors the user-grid
                // one, with setShowAddButton on userAdapter in place of setShowLast.
                final ImageView imageView = createDragImage(view);
                if (imageView != null) {
                    TextView textView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    textView.getLocationInWindow(startLocation);
                    final NewsChannel channel = ((OtherAdapter) parent.getAdapter()).getChannel(position);//获取点击的频道内容
                    animating = true;
                    userAdapter.setShowAddButton(false);
                    userAdapter.addChannel(channel);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                View stopView = userGrid.getChildAt(userGrid.getLastVisiblePosition());
                                stopView.getLocationInWindow(endLocation);
                                // Passing otherGrid as the source makes onAnimationEnd remove the
                                // item from otherAdapter.
                                animateChannelMove(imageView, startLocation, endLocation, channel, otherGrid);

                                // Pairs with the later otherAdapter.remove(), as in the user
                                // branch.
                                otherAdapter.setSelectedPosition(position);
                            } catch (Exception e) {
                                logger.e(e.getMessage());
                                userAdapter.setShowAddButton(true);
                                userAdapter.notifyDataSetChanged();
                                otherAdapter.setSelectedPosition(position);
                                otherAdapter.remove();
                                animating = false;
                            }
                        }
                    }, 50);
                }
                break;
        }
    }


    /**
     * 点击ITEM后的动画效果
     */
    private void animateChannelMove(View moveImage, int[] startLocation, int[] endLocation, NewsChannel moveChannel, final GridView clickGridView) {
        // The image is attached at its own window location. The translate then offsets it from the
        // tapped text's coordinates to the landing cell's.
        int[] initLocation = new int[2];
        moveImage.getLocationInWindow(initLocation);
        final ViewGroup overlay = createOverlay();
        //将要移动的图像视图添加到这里
        final View movedView = attachViewAt(overlay, moveImage, initLocation);
        // Deltas are applied relative to the image's laid-out spot. With start (40, 300) and end
        // (200, 900), it is drawn 40,300 px from that spot at first and 200,900 px after 300 ms.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        movedView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Re-asserts the flag already set in onItemClick.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each move creates its own overlay, so both the image and the overlay are
                // detached here.
                overlay.removeView(movedView);
                ((ViewGroup) getWindow().getDecorView()).removeView(overlay);
                // The source grid's type decides the direction: UserSelectedGrid means user to
                // other, and the other grid means other to user.
                if (clickGridView instanceof UserSelectedGrid) {
                    otherAdapter.setShowLast(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                }else{
                    userAdapter.setShowAddButton(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                // Only now can onItemClick accept taps again.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 创建移动的item
     */
    private View attachViewAt(ViewGroup overlay, View moveImage, int[] startLocation) {
        // The parameter receives initLocation from animateChannelMove, not the tap location.
        int x = startLocation[0];
        int y = startLocation[1];
        overlay.addView(moveImage);
        // LinearLayout params match the overlay made by createOverlay, so the margins position the
        // image inside it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        moveImage.setLayoutParams(layoutParams);
        return moveImage;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup createOverlay() {
        // A full-window LinearLayout on the decor view lets the image travel over both grids and
        // the action bar.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moveLinearLayout.setLayoutParams(layoutParams);
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }


    /**
     * 获取移动图片
     */
    private ImageView createDragImage(View view) {
        // Destroying the cache first forces a fresh snapshot of the cell's current state.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The copy is taken before the cache is disabled on the next line, since disabling it
        // discards the cached bitmap.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Top right buttons handler.
     */
    @Override
    public void clickRight(View view) {
            // btn1 is the save button, and any other right button is treated as skip.
            if (view.getId() == R.id.btn1) { //submit changes.
                //show progress dialog.
            progressDialog.show();
            //check if there are new channels. subscribe them.
            NewsChannelSubscribeRequest request = new NewsChannelSubscribeRequest();
            request.ID = UserUtil.getCurrentUserID();
            List<NewsChannel> channels = userAdapter.getChannels();
            // The type-1 test counts userChannels as last loaded, while the single-channel test
            // counts the adapter's current list. For a type-0 list [A, B, C, D, E], the request
            // carries [B, C, D, E], and for [A] alone it carries an empty list.
            if((channelType==1&&userChannels.size()==3)||(channels.size()==1)) {
                request.newChannelList = new ArrayList<>();
            }else {
                // subList is a view backed by the adapter's list, not a copy.
                request.newChannelList = channels.subList(1, channels.size());
            }
            request.listToArray();
            //update local setting and send results to server.
            settingManager.saveChannelSettingToServer(this, request, otherAdapter.getChannels(),channelType);
        }else{//点击跳过
                // No request is built, and the activity closes right after notifying.
                settingManager.notifyServerUserHasSkip(channelType);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While unsubscribed with skip shown, the user must save or skip to leave.
        if(!isSubscribed && showSkip){
            ToastMaster.makeText(this, R.string.tips_back_no_select_channel, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }else {
            super.onBackPressed();
        }
    }
}
