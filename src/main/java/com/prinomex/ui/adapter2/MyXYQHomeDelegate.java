/*
 * Binds a MyXYQHome profile into a header row: blurred background, round avatar, name and
 * counters, level badges, gender and age, follow and message buttons, and a flowers panel. The
 * holder finds all its views once and requests a blurred default background in its constructor;
 * bindHome then runs a fixed sequence of bind steps. Several steps branch on whether the profile
 * ID equals UserUtil.getCurrentUserID() or on isAnonymous(), and they split the visibility of
 * shared views between them. Glide loads are skipped when there is no activity, or when the
 * activity is a BaseActivity that reports it has been destroyed.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MyXYQHomeDelegate extends AdapterDelegate<List<Object>> {
    private Activity activity;
    private LayoutInflater layoutInflater;

    public MyXYQHomeDelegate(Activity activity) {
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof MyXYQHome;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeHeaderViewHolder(layoutInflater.inflate(R.layout.item_xyq_header, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((HomeHeaderViewHolder) holder).bindHome((MyXYQHome) items.get(position));
    }

    private static class HomeHeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage, userFace;
        private ImageView levelIcon;
        private TextView nameText;
        private ImageView levelIconHeader;
        private RelativeLayout btnGroup;
        private TextView attentionBtn;
        private TextView secretMessageBtn;
        private TextView scoreText;
        private ImageView genderIcon;
        private TextView attentionText;
        private ImageView levelIconB;
        private TextView fansCount;
        private TextView fansText;
        private TextView redPoint;
        private TextView attentionLabel;
        private TextView ageText;
        private TextView singleText;

        private TextView flowerCount;
        private TextView flowerBtn;
        private TextView flowerTips;
        private View flowerPoint;
        private View flowerLayout;
        private View centerLine;
        private View afLayout;
        private View rootLayout;
        private Activity activity;

        /**
         * Called only from the constructor. Every view field is filled here, and the bind methods
         * assume the inflated item_xyq_header contains all these ids.
         */
        private void bindViews(View root) {
            bgImage = root.findViewById(R.id.bg);
            userFace = root.findViewById(R.id.userface);
            levelIcon = root.findViewById(R.id.level_icon);
            nameText = root.findViewById(R.id.name);
            levelIconHeader = root.findViewById(R.id.icon_level_h);
            btnGroup = root.findViewById(R.id.btn_group);
            attentionBtn = root.findViewById(R.id.attention_btn);
            secretMessageBtn = root.findViewById(R.id.btn_secret_message);
            scoreText = root.findViewById(R.id.score);
            genderIcon = root.findViewById(R.id.gender);
            attentionText = root.findViewById(R.id.attention);
            levelIconB = root.findViewById(R.id.level_icon_b);
            fansCount = root.findViewById(R.id.fans);
            fansText = root.findViewById(R.id.fans_text);
            redPoint = root.findViewById(R.id.redPoint);
            attentionLabel = root.findViewById(R.id.attention_text);
            ageText = root.findViewById(R.id.age);
            singleText = root.findViewById(R.id.single);
            flowerCount = root.findViewById(R.id.num);
            flowerBtn = root.findViewById(R.id.flower_btn);
            flowerTips = root.findViewById(R.id.flower_tips);
            flowerPoint = root.findViewById(R.id.flower_point);
            flowerLayout = root.findViewById(R.id.flower_layout);
            centerLine = root.findViewById(R.id.center_line);
            afLayout = root.findViewById(R.id.a_f_layout);
            rootLayout = root.findViewById(R.id.root_layout);
        }

        private HomeHeaderViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            bindViews(itemView);
            // A blurred default background is requested right away, so the header has a backdrop
            // before bindHome supplies the user's own image.
            loadBackground();
        }

        /**
         * The order of these steps matters. For the current user, bindSelfLevel hides btnGroup and
         * levelIcon and shows levelIconHeader. For other users, bindActions hides levelIconHeader
         * and shows btnGroup, and bindOtherLevel then shows levelIcon. Each profile therefore ends
         * with one of those two level icons visible.
         */
        private void bindHome(MyXYQHome home) {
            bindBackground(home);
            bindUserFace(home);
            bindTexts(home);
            bindSelfLevel(home);
            bindActions(home);
            bindLevelAndGender(home);
            bindOtherLevel(home);
            bindFlowers(home);
            updateLayoutHeights(home);
        }

        /**
         * Anonymous profiles get a shorter header: 205 dp for rootLayout and 70 dp for afLayout,
         * against 220 dp and 90 dp otherwise. Each value is converted to pixels through
         * CCXUtil.dip2px.
         */
        private void updateLayoutHeights(MyXYQHome home) {
            if (home.isAnonymous()) {
                rootLayout.getLayoutParams().height = CCXUtil.dip2px(activity, 205);
                afLayout.getLayoutParams().height = CCXUtil.dip2px(activity, 70);
            } else {
                rootLayout.getLayoutParams().height = CCXUtil.dip2px(activity, 220);
                afLayout.getLayoutParams().height = CCXUtil.dip2px(activity, 90);
            }
        }

        private void bindFlowers(MyXYQHome home) {
            // When CCXUtil.getScreenWidth reports less than 720, the shorter label is used and the
            // count has no icon. Otherwise the longer label is used and rose_small is shown to the
            // right of the count. Both branches set the compound drawables, so a recycled view is
            // always overwritten.
            if (CCXUtil.getScreenWidth(activity) < 720) {
                flowerTips.setText("今日获赠鲜花：");
                flowerCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                flowerTips.setText("今日获赠鲜花数：");
                flowerCount.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        activity.getResources().getDrawable(R.drawable.rose_small), null);
            }
            flowerCount.setText(MyXYQHome.getFlowerAmount(home.Today_flower));
        }

        private void loadBackground() {
            // Returns early without an activity or with a destroyed BaseActivity, because
            // Glide.with refuses to start a load for a destroyed activity.
            if (null == activity || (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityIsDestroyed())) {
                return;
            }

            Glide.with(activity)
                    .load(R.drawable.icon_home_mine_defalut_bg)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 4)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(bgImage);
        }

        private void bindBackground(MyXYQHome home) {
            if (null == activity || (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityIsDestroyed())) {
                return;
            }

            String Favicon = home.Favicon;
            // The URL is Favicon plus a query string from the "Favicon_suffix3" setting: Favicon
            // "a.jpg" with suffix "s3" gives "a.jpg?s3". A null Favicon concatenates to "null?s3",
            // which still serves as the comparison key below.
            String backgroundUrl = Favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix3");
            Object loadedUrl = bgImage.getTag(R.id.tag_first);//防重复加载
            // If the view's tag_first tag already holds this exact string, the earlier load is
            // left in place. Rebinding the same profile while scrolling then does not restart
            // Glide and replay the crossfade.
            if (loadedUrl != null && loadedUrl.toString().equals(backgroundUrl)) {
                return;
            }

            // The tag is recorded before any branch runs. The ID 302 and empty-Favicon paths are
            // therefore also skipped when a later bind produces the same string.
            bgImage.setTag(R.id.tag_first, backgroundUrl);
            if (!TextUtils.isEmpty(Favicon)) {
                // A profile with ID 302 does not load its Favicon. It shows the bundled anonymous
                // drawable, addressed through an android.resource URI and blurred with sampling 2
                // instead of 4.
                if (302 == home.ID) {
                    Glide.with(activity)
                            .load("android.resource://" + activity.getPackageName() + "/drawable/anonymous")
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 2)))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(bgImage);
                    return;
                }

                Glide.with(activity)
                        .load(backgroundUrl)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 4)))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(bgImage);
            } else {
                loadDefaultBackground();
            }
        }

        /**
         * The same blurred default as loadBackground, without the crossfade. It is reached only
         * after bindBackground's activity check has passed.
         */
        private void loadDefaultBackground() {
            Glide.with(activity)
                    .load(R.drawable.icon_home_mine_defalut_bg)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 4)))
                    .into(bgImage);
        }

        private void bindUserFace(MyXYQHome home) {
            if (null == activity || (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityIsDestroyed())) {
                return;
            }


            String Favicon = home.Favicon;
            String Icon = home.Icon;
            // The avatar uses the "Favicon_suffix2" setting, so for the same Favicon its string
            // differs from the background's. The two views keep their own tag_first values.
            String userFaceUrl = Favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2");
            Object loadedUrl = userFace.getTag(R.id.tag_first);
            // An early return here also skips the anonymous override and the flowerPoint update
            // below. Both keep the state from the last bind that got past this check.
            if (loadedUrl != null && loadedUrl.toString().equals(userFaceUrl)) {
                return;
            }

            userFace.setTag(R.id.tag_first, userFaceUrl);
            // Without a Favicon, the avatar falls back to a local drawable that
            // UserUtil.getUserFaceRes picks from the Icon field.
            if (!TextUtils.isEmpty(Favicon)) {
                Glide.with(activity)
                        .load(userFaceUrl)
                        .apply(new RequestOptions().transform(new GlideCircleTransform(activity, true)))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(userFace);
            } else {
                userFace.setImageResource(UserUtil
                        .getUserFaceRes(Icon));
            }

            // For anonymous profiles, icon_anony is set after the branch above and replaces the
            // image chosen there.
            if (home.isAnonymous())
                userFace.setImageResource(R.drawable.icon_anony);
            flowerPoint.setVisibility(
                    home.hasNewFlower() ? View.VISIBLE : View.GONE);
        }

        private void bindTexts(MyXYQHome home) {
            nameText.setText(home.Name);
            // fansText and attentionLabel are rewritten only for other users. For the current user
            // they keep whatever text the views already have.
            scoreText.setText("今日访问人数：" + home.Today_visit);
            attentionText.setText(home.Attention_amount + "人");
            fansCount.setText(home.Fans_amount + "人");
            if (home.ID != UserUtil.getCurrentUserID()) {
                fansText.setText("粉丝");
                attentionLabel.setText("关注的人");
            }

            int newFollow = home.New_follow;
            // A New_follow of 3 shows the badge "+3"; zero or a negative value hides the badge.
            if (newFollow > 0) {
                redPoint.setVisibility(View.VISIBLE);
                redPoint.setText("+" + newFollow);
            } else {
                redPoint.setVisibility(View.GONE);
            }

            String single = home.Single;
            // Empty or null Single clears the label, "S" gives the single label, and any other
            // value gives the partnered label.
            if (TextUtils.isEmpty(single)) {
                singleText.setText("");
            } else if ("S".equals(single)) {
                singleText.setText("单身");
            } else {
                singleText.setText("有伴");
            }
        }

        private void bindSelfLevel(MyXYQHome home) {
            // Only the current user's own header shows levelIconHeader, using the iconH of the
            // level that LevelManager_ computes from home.Exp.
            if (home.ID == UserUtil.getCurrentUserID()) {
                LevelManager_ manager = LevelManager_.getInstance_(activity);
                levelIconHeader.setVisibility(View.VISIBLE);
                btnGroup.setVisibility(View.GONE);
                levelIcon.setVisibility(View.GONE);
                levelIconHeader.setImageResource(manager.getLevel(home.Exp).iconH);
            }
        }

        public void bindActions(MyXYQHome home) {
            if (home.ID != UserUtil.getCurrentUserID()) {
                levelIconHeader.setVisibility(View.GONE);
                btnGroup.setVisibility(View.VISIBLE);
                // A null or empty Is_attention shows the follow prompt; any other value shows the
                // already-followed label.
                attentionBtn.setText(TextUtils.isEmpty(home.Is_attention) ? "+ 关注" : "√已关注");
                // INVISIBLE, unlike GONE, keeps the message button's space in btnGroup for
                // anonymous profiles.
                secretMessageBtn.setVisibility(home.isAnonymous() ? View.INVISIBLE : View.VISIBLE);
                flowerBtn.setText("赠花");
                flowerBtn.setBackgroundResource(R.drawable.v2_btn_red_selector);
            } else {
                // Only the text changes in this branch; the red selector background is applied
                // only in the other-user branch.
                flowerBtn.setText("获赠记录");
            }

            if (home.isAnonymous()) {
                flowerLayout.setVisibility(View.GONE);
            } else {
                flowerLayout.setVisibility(View.VISIBLE);
            }
        }

        private void bindOtherLevel(MyXYQHome home) {
            if (home.ID != UserUtil.getCurrentUserID()) {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(LevelManager_
                        .getInstance_(activity).getLevel(home.Exp).iconS);
            }
        }

        private void bindLevelAndGender(MyXYQHome home) {
            LevelManager_ manager = LevelManager_.getInstance_(activity);
            int iconB = manager.getLevel(home.Exp).iconB;
            // An iconB of 0 means the level has no large badge, so the badge is hidden and
            // centerLine is shown instead. Any nonzero value is used as a drawable resource id.
            if (0 == iconB) {
                levelIconB.setVisibility(View.GONE);
                centerLine.setVisibility(View.VISIBLE);
            } else {
                levelIconB.setVisibility(View.VISIBLE);
                centerLine.setVisibility(View.GONE);
                levelIconB.setImageResource(iconB);
            }

            String gender = home.Gender;
            int age = home.Age;
            // Gender "1" selects the male icon and male age wording, and any other non-empty value
            // except "2" selects female. For empty or "2", genderIcon is left unchanged and the
            // age is made INVISIBLE so the row keeps its space. For example, Age 25 with Gender
            // "1" calls getAgeNameByAge(25, true).
            if (!TextUtils.isEmpty(gender) && !gender.equals("2")) {
                genderIcon.setImageResource(gender.equals("1")
                        ? R.drawable.male : R.drawable.female);
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(UserUtil.getAgeNameByAge(age,
                        gender.equals("1")));
            } else {
                ageText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
