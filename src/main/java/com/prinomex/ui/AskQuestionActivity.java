/*
 * Lets the user write a question and attach up to six pictures before moving on to the next step.
 * Each chosen or captured picture is decoded to a thumbnail on a background thread. It is stored
 * in two parallel lists, bitmaps and their file paths, and refreshImageViews then redraws the six
 * slots on the UI thread. When the views are ready, the user's free times and points are fetched
 * in the background. They are passed to the next screen along with the text and paths. Leaving
 * with content entered asks for confirmation, and a question-created event closes the screen.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.RemainPoints;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.util.FileUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_ask_question)
public class AskQuestionActivity extends BaseActivity{
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler errorHandler;
    @ViewById
    EditText contentEditText;
    @ViewById
    TextView imageTipsView;
    @ViewById
    ImageView photoSlot1;
    @ViewById
    ImageView photoSlot2;
    @ViewById
    ImageView photoSlot3;
    @ViewById
    ImageView photoSlot4;
    @ViewById
    ImageView photoSlot5;
    @ViewById
    ImageView photoSlot6;
    @ViewById
    View secondRow;
    @ViewById
    ImageButton nextButton;
    private PhotoPopWindow photoPopWindow;
    /**
     * Thumbnail size in pixels, taken from the add-picture drawable in afterViews; both are zero
     * until then.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * Both stay 0 if the points request fails, and are passed unchanged to the next screen.
     */
    private int userPoints;
    private int freeTimes;

    /**
     * Parallel lists: index i of bitmaps is the thumbnail decoded from the file at index i of
     * bitmapUrls, so every add and remove must touch both at the same index.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private ArrayList<String> bitmapUrls = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the paths are saved, as the bitmaps could outgrow the saved state's size limit.
        // The thumbnails are decoded from them again on restore.
        outState.putStringArrayList("bitmapUrl", bitmapUrls);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        bitmapUrls = savedInstanceState.getStringArrayList("bitmapUrl");
        // imageWidth and imageHeight are already set here, because afterViews runs inside
        // onCreate, before this callback.
        for (String path : bitmapUrls) bitmaps.add(PhotoUtil.compressBySize(path, imageWidth, imageHeight));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registration lets onEvent receive the question-created event; releaseResources undoes
        // it.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        eventBus.unregister(this);
    }

    @AfterViews
    protected void afterViews() {
        loadRemainPoints();
        setupActionBar(getString(R.string.inquiry_question), true, -1, -1, -1, false);
        ((ViewGroup) contentEditText.getParent()).setFocusable(true);
        Drawable drawable = getResources().getDrawable(R.drawable.image_gridview_add_pic);
        // Every slot, filled or empty, takes the size of the add-picture icon.
        imageHeight = drawable.getIntrinsicHeight();
        imageWidth = drawable.getIntrinsicWidth();
        refreshImageViews();
    }

    @Background
    void loadRemainPoints(){
        userMethod.setRestErrorHandler(errorHandler);
        // The root URL is looked up by key before each call, and failures go to errorHandler.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_free_amount"));
        // This runs in the background; onRemainPointsLoaded is posted back to the UI thread by the
        // subclass.
        onRemainPointsLoaded(userMethod.getRemainPoints(UserUtil.getCurrentUserID()));
    }

    @UiThread
    void onRemainPointsLoaded(Response<RemainPoints> response){
        // A null response, a non-zero Code or missing data leaves freeTimes and userPoints as they
        // were.
        if(response == null || response.Code != 0 || response.getData() == null)return;
        freeTimes = response.getData().free_times;
        userPoints = response.getData().user_points;
    }

    @UiThread
    void refreshImageViews() {
        // This dismisses the dialog shown in onActivityResult, since each compressAndAddImages run
        // ends here.
        loadingDialog.dismiss();
        ImageView[] imageViews = new ImageView[]{photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5, photoSlot6};
        int size = bitmaps.size();
        for (int i = 0; i < imageViews.length; i++) {
            // Listeners are cleared on every refresh so only the current add slot gets one below.
            imageViews[i].setOnClickListener(null);
            imageViews[i].getLayoutParams().height = imageHeight;
            imageViews[i].getLayoutParams().width = imageWidth;
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

            ViewGroup parent = (ViewGroup) imageViews[i].getParent();
            // Child 1 of each slot's parent is shown for every slot here; the add slot hides it
            // again below.
            parent.getChildAt(1).setVisibility(View.VISIBLE);
            // Slots 0 to size are shown, the filled ones plus one for the add button. For example,
            // with 2 pictures, slots 0 and 1 show images, slot 2 becomes the add button, and slots
            // 3 to 5 turn INVISIBLE, which keeps their space in the layout.
            if (i <= size) {
                if(i < size) {
                    imageViews[i].setImageBitmap(bitmaps.get(i));
                }
                parent.setVisibility(View.VISIBLE);
            } else {
                parent.setVisibility(View.INVISIBLE);
            }

        }

        // With 3 or more pictures the add slot moves to index 3 or beyond, so the second row must
        // be visible; with fewer it is GONE.
        secondRow.setVisibility(size >= 3 ? View.VISIBLE : View.GONE);
        imageTipsView.setText(size > 0 ? R.string.inquiry_has_image_tips : R.string.inquiry_add_image_tips);

        // the first free slot becomes the "add picture" button
        if (size < 6) {
            // The add slot is the first free index, e.g. 4 pictures put it at index 4, the fifth
            // slot; with 6 pictures this block is skipped and no add slot appears.
            int index = size == 0 ? 0 : size;
            ImageView v = imageViews[index];
            v.setImageResource(R.drawable.image_gridview_add_pic);
            ViewGroup parent = (ViewGroup) v.getParent();
            parent.getChildAt(1).setVisibility(View.GONE);
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    hideKeyboard();
                    // The 300 ms wait lets the keyboard close first, because showPhotoPopWindow
                    // places the pop-up from the currently visible window area.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPhotoPopWindow();
                        }
                    }, 300);
                }
            });
        }

    }

    private void showPhotoPopWindow() {
        if (photoPopWindow == null) {
            // The pop-up is built once and reused; each open sets it to the number of free slots.
            photoPopWindow = new PhotoPopWindow(this, 6- bitmaps.size(), R.string.inquiry_has_image_tips);
            photoPopWindow.init();
        }
        // The selection limit is the number of free slots, e.g. 2 pictures allow 4 more.
        photoPopWindow.setMaxSelectSize(6 - bitmaps.size());

        Rect rect = new Rect();
//取得window区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // h minus rect.bottom is the height covered below the visible frame, e.g. 1920 minus 1800
        // lifts the pop-up 120 pixels above the bottom edge.
        int h = getWindow().getDecorView().getHeight();
//设置显示位置
        photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, h-rect.bottom);

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1002 the picture path is read from the pop-up, not from data, and is used
        // only when the result is OK and the path is not empty.
        if (requestCode == 1002 && photoPopWindow != null) {
            String photoPath = photoPopWindow.getPhotoPath();

            if (resultCode == RESULT_OK && !TextUtils.isEmpty(photoPath)) {
                // The dialog stays up until refreshImageViews dismisses it after decoding.
                loadingDialog.show();
                compressAndAddImages(new String[]{photoPath});
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            loadingDialog.show();
            // Request 2000 carries the chosen Image list under the "images" extra; only each path
            // is passed on.
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            String[] paths = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                paths[i] = images.get(i).path;
            }
            compressAndAddImages(paths);
        }
    }

    @Background
    public void compressAndAddImages(String[] paths) {
        for (String path : paths) {
            try{
                // An OutOfMemoryError skips only that picture, so fewer may be added than chosen.
                // Both lists stay aligned, because each add happens only after a successful
                // decode.
                Bitmap bitmap = PhotoUtil.compressBySize(path, imageWidth, imageHeight);
                bitmaps.add(bitmap);
                bitmapUrls.add(path);
            }catch(OutOfMemoryError e){
                e.printStackTrace();
            }
        }

        refreshImageViews();
    }

    public void remove(View view) {
        // The tag holds the slot index as a string, e.g. "2" for the third slot; an index with no
        // picture returns without change.
        int index = Integer.valueOf((String)view.getTag());
        if(index >= bitmaps.size()){
            return;
        }
        bitmaps.remove(index);
        bitmapUrls.remove(index);
        refreshImageViews();
    }

    public void next(View view){
        if(validateContent()){
            // Only the file paths are passed on; the thumbnails stay in this screen.
            AskNextStepActivity_.createIntentBuilder(this)
                    .content(contentEditText.getText().toString())
                    .imageUrls(bitmapUrls).freeTimes(freeTimes)
                    .userPoints(userPoints).start();
        }
    }

    private boolean validateContent() {
        String content = contentEditText.getText().toString();
        // An empty text fails first. A text of 9 characters then shows the length warning, and 10
        // or more passes.
        if(TextUtils.isEmpty(content)){
            ToastMaster.makeText(this, R.string.inquiry_content_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            contentEditText.requestFocus();
            return false;
        }else if(!TextUtils.isEmpty(content) && content.length() < 10){
            ToastMaster.makeText(this, R.string.inquiry_content_length_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            contentEditText.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean canFinishOnBack() {
        // The screen closes directly only with empty text and at most one path. Otherwise the
        // dialog is shown and false is returned; the dialog's click listener calls finish.
        if(TextUtils.isEmpty(contentEditText.getText().toString()) && bitmapUrls.size() <= 1){
            return true;
        }
        CCXDialog alertDialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.string.inquiry_leave_tips, false);
        alertDialog.show();
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // Exceptions from canFinishOnBack or the default back handling are printed and
            // swallowed.
            if(canFinishOnBack()) {
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onEvent(CCXEvent.GeneralEvent event){
        // Any other GeneralEvent is ignored.
        if(event == CCXEvent.GeneralEvent.EVENT_CREATE_QUESTION_SUCCESS){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On rotation the new screen decodes these pictures again from their files, so they are kept.
        if (isChangingConfigurations()) {
            return;
        }
        try{
            if(bitmaps != null) {
                for (Bitmap bitmap : bitmaps) {
                    // Recycling frees the pixel memory; the list is then cleared so no recycled
                    // bitmap can be drawn again.
                    bitmap.recycle();
                }
                bitmaps.clear();
            }
            if(bitmapUrls != null){
                bitmapUrls.clear();
            }
        }catch (Exception e){

        }

        // The photo directory's files are deleted on a separate thread so onDestroy does not wait
        // on file work; this is reached only when the screen is really closing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirChild(new File(Constants.StoragePaths.photoDir));
            }
        }).start();
    }
}
