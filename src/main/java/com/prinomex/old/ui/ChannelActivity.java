/*
 * Lets the user choose news channels on two grids: channels followed and the rest. Both lists come
 * from SettingManager. A tap snapshots the item as an image, adds the channel hidden at the end of
 * the other adapter, and 50 ms later animates the snapshot to that cell and removes the channel
 * from the source adapter. clickLocked blocks taps from the tap until the animation ends, so moves
 * cannot overlap. clickRight saves the followed list or discards the changes, and
 * onSubscribeResult handles the reply. Back is ignored until a subscription exists.
 */
package com.prinomex.old.ui;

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

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.NewsChannelSubscribeRequest;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.NewsChannel;
import com.prinomex.old.manager.SettingManager;
import com.prinomex.old.ui.adapter.OtherAdapter;
import com.prinomex.old.ui.adapter.UserChannelAdapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.OtherGridView;
import com.prinomex.old.widget.ToastUtil;
import com.prinomex.old.widget.UserSelectedGrid;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read at the very start of onCreate, so a subclass must assign it before calling
     * super.onCreate.
     */
    SettingManager channelManager;

    UserChannelAdapter userAdapter;

    OtherAdapter otherAdapter;

    UserSelectedGrid userGridView;

    OtherGridView otherGridView;

    List<NewsChannel> otherChannels = new ArrayList<>();

    List<NewsChannel> userChannels = new ArrayList<>();

    // 移动动画进行时为true，此时不响应点击
    boolean clickLocked = false;

    /**
     * Set from hasSubscribed at creation; while it is false, onBackPressed does nothing.
     */
    private boolean allowBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        allowBack = channelManager.hasSubscribed();
        // Users without a subscription get the first-run action bar; others get a titled bar with
        // a save action.
        if (!allowBack) {
            initFirstNewsActionBar();
        } else {
            initActionBar(getString(R.string.drawer_btn_rss), true, getString(R.string.menu_item_save), null);
        }
        setContentView(R.layout.activity_news_channel_subscribe);
        // The grids must be bound before resetConfiguration gives them adapters.
        bindViews();
        resetConfiguration();
    }

    private void resetConfiguration() {
        userChannels = channelManager.getChannels(true);
        otherChannels = channelManager.getChannels(false);

        // A followed list with one entry and an empty other list starts a channel load under the
        // progress bar; the adapters below start from these lists, and onSubscribeResult with init
        // true puts new lists into them.
        if (userChannels.size() == 1 && otherChannels.isEmpty()) {
            progressBar.show();
            channelManager.loadChannels(this);
        }

        userAdapter = new UserChannelAdapter(this, userChannels);
        userGridView.setAdapter(userAdapter);

        otherAdapter = new OtherAdapter(this, otherChannels);
        otherGridView.setAdapter(otherAdapter);

        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
    }

    /**
     * A successful reply with init false comes from a save: it shows a success toast and closes
     * the screen. With init true, both lists are reread and handed to the existing adapters. A
     * failure only logs the response code, when there is a response.
     */
    @UiThread
    public void onSubscribeResult(boolean success, Response<?> response, boolean init) {
        progressBar.dismiss();
        if (success) {
            if (!init) {
                ToastUtil.showRes(this, R.string.tips_handle_success, Toast.LENGTH_LONG);
                this.finish();
            } else {
                userChannels = this.channelManager.getChannels(true);
                otherChannels = this.channelManager.getChannels(false);
                userAdapter.setChannels(userChannels);
                otherAdapter.setChannels(otherChannels);
            }
        } else {
            if (response != null) {
                AppLogger.log(response.Code + "");
            }
        }
    }


    private void bindViews() {
        userGridView = (UserSelectedGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (!clickLocked) {
            switch (parent.getId()) {
                case R.id.userGridView:
                    // Position 0 of the followed grid never moves, so the first channel always
                    // stays followed; clickRight likewise leaves it out of the saved list.
                    if (position != 0) {
                        final ImageView moveImage = createDragImage(view);
                        if (moveImage == null) {
                            return;
                        }
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final NewsChannel channel = ((UserChannelAdapter) parent.getAdapter()).getChannel(position);// 获取点击的频道内容
                        // Locking before the delay keeps further taps out while the target cell is
                        // being laid out.
                        clickLocked = true;
                        // The channel is appended to the other grid with its last cell hidden, so
                        // the snapshot can land on that cell before it is revealed.
                        otherAdapter.setLastItemVisible(false);
                        otherAdapter.addChannel(channel);
                        // The end location is read 50 ms later, after the grid has had time to lay
                        // out the added cell, so getLastVisiblePosition points at it.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                final int[] endLocation = new int[2];
                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateItemMove(moveImage, startLocation, endLocation, channel, userGridView);
                                // The channel leaves the followed adapter right after the snapshot
                                // starts moving.
                                userAdapter.remove(position);
                            }
                        }, 50);

                    }
                    break;
                // Same move in the other direction; any position in this grid may be moved.
                case R.id.otherGridView:
                    final ImageView moveImage = createDragImage(view);
                    if (moveImage == null) {
                        return;
                    }
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final NewsChannel channel = ((OtherAdapter) parent.getAdapter()).getChannel(position);// 获取点击的频道内容
                    clickLocked = true;
                    userAdapter.setLastItemVisible(false);
                    userAdapter.addChannel(channel);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            int[] endLocation = new int[2];
                            userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            animateItemMove(moveImage, startLocation, endLocation, channel, otherGridView);
                            otherAdapter.remove(position);
                        }
                    }, 50);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The snapshot moves on an overlay for 300 ms; clickLocked blocks taps from the tap until the
     * animation ends. gridView is the grid the channel left.
     */
    final void animateItemMove(View itemImage, int[] startLocation, int[] endLocation, final NewsChannel item, final GridView gridView) {
        int[] initLocation = new int[2];
        itemImage.getLocationInWindow(initLocation);
        // The overlay is a full-size LinearLayout on the decor view, so the snapshot can travel
        // across both grids.
        final ViewGroup moveLayer = createAnimationLayer();
        final View moveView = addViewAt(moveLayer, itemImage, initLocation);
        // The snapshot is translated from the start location to the end location over 300 ms.
        final TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        moveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                clickLocked = true;
            }

            // Cleanup removes the snapshot and the overlay, reveals the hidden last cells, calls
            // the adapters' no-argument remove and only then releases clickLocked.
            public void onAnimationEnd(Animation animation) {
                moveLayer.removeView(moveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveLayer);
                // gridView is the grid the channel left, so this branch finishes a move from the
                // other grid into the followed one.
                if (gridView instanceof OtherGridView) {
                    userAdapter.setLastItemVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                    otherAdapter.setLastItemVisible(true);
                } else {
                    userAdapter.setLastItemVisible(true);
                    otherAdapter.setLastItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                }
                clickLocked = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The margins place the view at the given window position inside the LinearLayout overlay.
     */
    private View addViewAt(ViewGroup parent, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        parent.addView(view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    private ViewGroup createAnimationLayer() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayer = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayer.setLayoutParams(lp);
        rootView.addView(animLayer);
        return animLayer;
    }

    /**
     * 获取通过按下时的对应的图像
     */
    private ImageView createDragImage(View view) {
        // Destroying the old cache first makes the snapshot show the item as it looks at the tap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    public void clickRight(View view) {
        // btn1 saves the selection; any other button cancels
        if (view.getId() == R.id.btn1) {
            progressBar.show();
            NewsChannelSubscribeRequest request = new NewsChannelSubscribeRequest();
            request.ID = UserUtil.getUserId();
            List<NewsChannel> channels = userAdapter.getChannels();
            // Index 0, the fixed first channel, is left out of the request, so a single followed
            // channel sends an empty list.
            if (channels.size() == 1) {
                request.newChannelList = new ArrayList<>();
            } else {
                request.newChannelList = channels.subList(1, channels.size());
            }
            request.listToArray();
            channelManager.saveChannels(this, request, otherAdapter.getChannels());
        } else {
            // Cancel drops unsaved changes in channelManager before closing.
            channelManager.discardChanges();
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Before a first subscription the back key is ignored.
        if (allowBack) {
            super.onBackPressed();
        }
    }
}
