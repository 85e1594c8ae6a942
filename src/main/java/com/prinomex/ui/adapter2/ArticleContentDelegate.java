/*
 * Renders article posts of a mixed List<Object>, taking XYQListData items that are articles and
 * not pinned to the top. bind stops early when the activity is gone. Otherwise it tags the row
 * with its item, fills the user header and bottom bar through XYQManager, and calls loadCover,
 * which sets the cover image, background, original-work tag and title colour. Failures during bind
 * are printed and passed to SingletonCrashHandler rather than thrown.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.manager.ArticleBgConfigManager_;
import com.prinomex.manager.XYQManager;
import com.prinomex.system.SingletonCrashHandler;
import com.prinomex.ui.ArticleReplyActivity;
import com.prinomex.util.PhotoUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class ArticleContentDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    private Activity activity;

    public ArticleContentDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object data = items.get(position);
        if (data instanceof XYQListData) {
            XYQListData xyqListData = (XYQListData) data;
            return xyqListData.isArticle() && !xyqListData.isTop();
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_xyq_article_content, parent, false);
        return new ArticleContentViewHolder(view, activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        ArticleContentViewHolder articleContentViewHolder = (ArticleContentViewHolder) holder;
        XYQListData data = (XYQListData) items.get(position);
        articleContentViewHolder.bind(data, position);
    }


    private static class ArticleContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView articleIcon;
        private ImageView articleBg;
        private TextView articleTitle;
        private View articleLayout;
        private ImageView tagImage;//原创标志

        private Activity activity;

        private ArticleContentViewHolder(final View view, final Activity activity) {
            super(view);
            articleIcon = view.findViewById(R.id.article_icon);
            articleBg = view.findViewById(R.id.article_bg);
            articleTitle = view.findViewById(R.id.article_title);
            articleLayout = view.findViewById(R.id.articleLayout);
            tagImage = view.findViewById(R.id.tag_image);
            this.activity = activity;
            // Click handling is wired once per holder, and only when the activity implements
            // RecyclerViewItemClick. The handler reads the item from the clicked view's tag.
            if (this.activity instanceof RecyclerViewItemClick) {
                final RecyclerViewItemClick click = (RecyclerViewItemClick) this.activity;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click.onItemClick(view);
                    }
                });
            }
        }

        private void bind(XYQListData item, int position) {
            // The activity must be a BaseActivity. This cast sits outside the try block, so any
            // other activity type throws here. A destroyed activity leaves the row unbound.
            if (activity == null || ((BaseActivity) activity).isActivityIsDestroyed())
                return;
            try {
                itemView.setTag(item);
                articleLayout.setTag(item);
                XYQManager.initUserInfoView(itemView, item, position, activity);
                loadCover(item);
                // The bottom bar is told whether the host is an ArticleReplyActivity.
                XYQManager.updateXYQBottomInfo(itemView, item, activity instanceof ArticleReplyActivity, activity);
            } catch (Exception e) {
                e.printStackTrace();
                // Besides being printed, the exception is reported through the crash handler with
                // the current application context, and the list keeps running.
                SingletonCrashHandler.getInstance(CCXApplication.getInstance().getCurrentContext()).handleException(e, false);
            }
        }

        private void loadCover(XYQListData item) {
            final XYQListData.DetailBean detailBean = item.Detail;
            String image = detailBean.Image;
            // An empty Image hides the icon entirely instead of leaving a blank space.
            if (TextUtils.isEmpty(image)) {
                articleIcon.setVisibility(View.GONE);
            } else {
                articleIcon.setVisibility(View.VISIBLE);
                loadImage(image, articleIcon);
            }
            String background = detailBean.Background;
            if (TextUtils.isEmpty(background)) {
                // Clearing the drawable keeps a recycled row from showing the previous article's
                // background.
                articleBg.setImageDrawable(null);
            } else {
                ArticleBgConfigManager_.getInstance_(activity).loadImage(background, articleBg, activity);
            }

            // The original-work tag shows only when Original is non-empty. Its icon is picked
            // below.
            tagImage.setVisibility(TextUtils.isEmpty(detailBean.Original) ? View.GONE : View.VISIBLE);

            // A background whose name contains either of two fixed names counts as dark, which
            // makes the title white and gives the tag its night icon. A background with neither
            // name, or no background, gets the v2_color_1 title and the normal tag icon.
            boolean darkBg = !TextUtils.isEmpty(background) && (background.contains("夜幕星空") || background.contains("蔚蓝星河"));
            if (darkBg) {
                articleTitle.setTextColor(Color.WHITE);
                tagImage.setImageResource(R.drawable.icon_article_tag_night);
            } else {
                articleTitle.setTextColor(activity.getResources().getColor(R.color.v2_color_1));
                tagImage.setImageResource(R.drawable.icon_article_tag_normal);
            }

            articleTitle.setText(detailBean.Title);
        }

        private void loadImage(String url, ImageView imageView) {
            // An empty URL clears the view; otherwise PhotoUtil loads the image with the activity.
            if (TextUtils.isEmpty(url))
                imageView.setImageDrawable(null);
            else
                PhotoUtil.loadImage(url, imageView, activity);
        }
    }
}
