/*
 * Dialog showing a commenter's profile: the name with a gender icon, an avatar, and either an age
 * title with an animal image from Lunar.getAnimalRes or an empty placeholder. onCreate inflates
 * the layout, sizes it against the screen and looks up the views. updateValue or updateInfo
 * therefore works only after the dialog has been created, normally after show(). updateValue just
 * unpacks a NewsComments record into updateInfo.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.NewsComments;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.Lunar;
import com.prinomex.util.UserUtil;

public class UserInfoDialog extends Dialog {

    private Context context;
    private TextView emptyView, ageNameView, nameView;
    private View infoLayout;
    private ImageView iconView, animalView;

    public UserInfoDialog(Context context) {
        super(context,R.style.dialog);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_user_info, null, false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The dialog takes four fifths of the screen width and three fifths of its height; a
        // 1080x1920 screen gives 864x1152 pixels.
        setContentView(rootView, new ViewGroup.LayoutParams(width * 4/5, height * 3/5));
        initViews();
    }

    public void updateValue(NewsComments comments){
        updateInfo(comments.Gender , comments.Name , comments.Favicon,  comments.Age, comments.Birthyear , comments.Icon);
    }

    public void updateInfo(String gender , String name , String face , int age ,String birthday , String icon){
        nameView.setText(name);
        // An empty gender or "2" shows no icon, "1" shows the male icon, and any other value shows
        // the female icon.
        if(TextUtils.isEmpty(gender) || gender.equals("2")){
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null , null);
        }else {
            Drawable drawable = getContext().getResources().getDrawable(gender.equals("1") ? R.drawable.male : R.drawable.female);
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable , null);
        }
        // Without a face URL the built-in avatar picked by icon is used; otherwise Glide loads the
        // URL with GlideCircleTransform applied.
        if(TextUtils.isEmpty(face)){
            iconView.setImageResource(UserUtil.getUserFaceRes(icon));
        } else {
            Glide.with(getContext()).load(face).apply(new RequestOptions().transform(new GlideCircleTransform(getContext()))).into(iconView);
        }
        // An age of 0 is treated as having no profile data, so only the empty view is shown.
        if(age == 0){
            infoLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            infoLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The second argument is true only when gender is "1".
            ageNameView.setText(UserUtil.getAgeNameByAge(age , "1".equals(gender)));
            int animalRes = Lunar.getAnimalRes(birthday, age);
            // -1 means there is no image for this birthday and age, so the image's container is
            // hidden rather than showing an older image.
            if(animalRes != -1) {
                ((View)animalView.getParent()).setVisibility(View.VISIBLE);
                animalView.setImageResource(animalRes);
            }else {
                ((View)animalView.getParent()).setVisibility(View.GONE);
            }
        }
    }

    private void initViews(){
        emptyView = (TextView)findViewById(R.id.empty);
        ageNameView = (TextView) findViewById(R.id.age_name);
        // After this lookup, the backgrounds of the animal box, the age box and the empty view are
        // set to alpha 180 out of 255, which makes them partly transparent.
        animalView = (ImageView)findViewById(R.id.animal);
        ((View)animalView.getParent()).getBackground().setAlpha(180);
        ((View)ageNameView.getParent()).getBackground().setAlpha(180);
        emptyView.getBackground().setAlpha(180);
        nameView = (TextView)findViewById(R.id.name);
        infoLayout = findViewById(R.id.info);
        iconView = (ImageView)findViewById(R.id.icon);
        // Tapping back_layout also closes the dialog, in addition to the touch-outside cancel set
        // in the constructor.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
