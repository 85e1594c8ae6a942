/*
 * First screen of an after-sale question for an order: the user writes a description and attaches
 * up to six pictures, then moves on to AFOrderNextStepActivity_. Pictures come back through
 * onActivityResult from the camera or a multi-picker. They are decoded off the UI thread into
 * thumbnails the size of the add icon and kept as two parallel lists, bitmaps and source paths,
 * which refreshPics draws into six slots. Only the paths are passed on or saved across recreation,
 * and the screen closes when eventBus reports the question as created.
 */
package com.prinomex.ui;

import android.content.Context;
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
import com.prinomex.event.CCXEvent;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.util.FileUtil;
import com.prinomex.util.PhotoUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ask_question)
public class AQAfterOrderActivity extends BaseActivity {
	/**
	 * Passed unchanged to the next screen.
	 */
	@Extra
	long orderId;

	@ViewById
	EditText questionInput;
	@ViewById
	TextView tipsText;
	@ViewById
	ImageView photoView1;
	@ViewById
	ImageView photoView2;
	@ViewById
	ImageView photoView3;
	@ViewById
	ImageView photoView4;
	@ViewById
	ImageView photoView5;
	@ViewById
	ImageView photoView6;
	@ViewById
	View morePicsHint;
	@ViewById
	ImageButton addButton;

	/**
	 * Built on the first tap of the add slot and reused after that; its limit is reset before each
	 * show.
	 */
	private PhotoPopWindow photoPopWindow;
	/**
	 * Size of the add-picture drawable, set in afterViews; every slot and every decoded thumbnail
	 * uses it.
	 */
	private int picHeight, picWidth;
	/**
	 * Parallel lists: index i in bitmaps is the thumbnail of the path at index i in picUrls, and
	 * every add or remove changes both.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ArrayList<String> picUrls = new ArrayList<String>();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the paths are saved, as the bitmaps could outgrow the saved state's size limit.
		// The slots are redrawn from them after recreation.
		outState.putStringArrayList("bitmapUrl", picUrls);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		picUrls = savedInstanceState
				.getStringArrayList("bitmapUrl");
		// afterViews has already set picWidth and picHeight during onCreate, so the thumbnails
		// decode at slot size.
		for (String path : picUrls) bitmaps.add(PhotoUtil.compressBySize(path, picWidth, picHeight));
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Pairs with the unregister in releaseResources; while registered, onEvent receives the
		// success event.
		eventBus.register(this);
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		eventBus.unregister(this);
	}

	@AfterViews
	protected void afterViews() {
		setupActionBar("联系客服", true, -1, -1, -1, false);

		questionInput
				.setHint("在此输入您要问的问题描述，为了客服更好的为您服务，也可附上相关照片哦");
		((ViewGroup) questionInput.getParent()).setFocusable(true);

		// 计算照片的大小，保持一致
		Drawable image = getResources().getDrawable(
				R.drawable.image_gridview_add_pic);
		picHeight = image.getIntrinsicHeight();
		picWidth = image.getIntrinsicWidth();

		refreshPics();
	}

	@UiThread
	void refreshPics() {
		loadingDialog.dismiss();
		ImageView[] photos = new ImageView[] { photoView1, photoView2,
				photoView3, photoView4, photoView5, photoView6 };
		int length = bitmaps.size();
		for (int i = 0; i < 6; i++) {
			// Listeners are cleared on every slot so that a slot that was the add button before a
			// change stops opening the popup.
			photos[i].setOnClickListener(null);
			photos[i].getLayoutParams().height = picHeight;
			photos[i].getLayoutParams().width = picWidth;
			photos[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

			ViewGroup square = (ViewGroup) photos[i].getParent();
			// Child 1 of each slot's container is its remove control; it is shown here and hidden
			// again for the add slot.
			View remove = square.getChildAt(1);
			remove.setVisibility(View.VISIBLE);

			if (i <= length) {
				if (i < length) {
					photos[i].setImageBitmap(bitmaps.get(i));
				}
				square.setVisibility(View.VISIBLE);
			} else {
				square.setVisibility(View.INVISIBLE);
			}
		}

		// The extra hint shows from 3 pictures on.
		morePicsHint.setVisibility(length >= 3 ? View.VISIBLE : View.GONE);

		tipsText.setText(R.string.inquiry_add_image_tips);

		if (length < 6) {
			ImageView btnImage = photos[length == 0 ? 0 : length];
			btnImage.setImageResource(R.drawable.image_gridview_add_pic);
			ViewGroup btnSquare = (ViewGroup) btnImage.getParent();
			View tagRemove = btnSquare.getChildAt(1);
			tagRemove.setVisibility(View.GONE);

			btnImage.setScaleType(ImageView.ScaleType.FIT_XY);
			btnImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					// The delay gives the keyboard time to close, so the visible frame measured in
					// showPhotoPopup no longer leaves it out.
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							showPhotoPopup();
						}
					}, 300L);
				}
			});
		}
	}

	private void showPhotoPopup() {
		if (photoPopWindow == null) {
			photoPopWindow = new PhotoPopWindow(this,
					6 - bitmaps.size(),
					R.string.mall_after_sale_q);
			photoPopWindow.init();
		}
		// The limit is worked out again each time: with 4 pictures, at most 2 more can be picked.
		photoPopWindow.setMaxSelectSize(6 - bitmaps.size());
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int bottom = getWindow().getDecorView().getHeight();
		// The y offset is the strip of the window hidden at the bottom: a decor height of 1920
		// with a visible bottom of 1800 lifts the popup by 120.
		photoPopWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, bottom - rect.bottom);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(questionInput.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002：拍照返回，2000：多图选择返回
		if (requestCode == 1002 && photoPopWindow != null) {
			// The path of the taken photo is read from the popup, not from data.
			String path = photoPopWindow.getPhotoPath();
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				loadingDialog.show();
				addPics(new String[] { path });
			}
		} else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
			loadingDialog.show();
			ArrayList<Image> selected = data
					.getParcelableArrayListExtra("images");
			String[] paths = new String[selected.size()];
			for (int i = 0; i < selected.size(); i++) {
				// Each picked Image contributes its c value as one entry of the array passed to
				// addPics.
				paths[i] = selected.get(i).c;
			}
			addPics(paths);
		}
	}

	@Background
	public void addPics(String[] paths) {
		for (String path : paths) {
			try {
				Bitmap bitmap = PhotoUtil.compressBySize(path, picWidth,picHeight);
				bitmaps.add(bitmap);
				picUrls.add(path);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		refreshPics();
	}

	public void remove(View view) {
		// The tag is the slot index as a string, such as "2" for the third slot; the unboxed int
		// makes both calls remove by position, not by object.
		int index = Integer.valueOf((String) view.getTag());
		bitmaps.remove(index);
		picUrls.remove(index);
		refreshPics();
	}

	public void next(View view) {
		if (validateInput()) {
			// Only the original paths are passed on; compression happens on the next screen.
			AFOrderNextStepActivity_.newIntentBuilder(this)
					.setContent(questionInput.getText().toString())
					.setImagePaths(picUrls).setOrderId(orderId).start();
		}
	}

	private boolean validateInput() {
		String content = questionInput.getText().toString();
		// Empty text and text under 10 characters are rejected with a warning, and focus returns
		// to the input: "abc" fails, while any 10-character description passes.
		if (TextUtils.isEmpty(content)) {
			ToastMaster.makeText(this, "请先输入要问的问题描述哦", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			questionInput.requestFocus();
			return false;
		} else if (!TextUtils.isEmpty(content) && content.length() < 10) {
			ToastMaster.makeText(this, "问题描述还需要更详细些哦", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			questionInput.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected boolean canFinishOnBack() {
		// Any typed text or more than one picture asks for confirmation and blocks the back press,
		// and confirming finishes the screen. Empty text with a single picture leaves without
		// asking.
		if (!TextUtils.isEmpty(questionInput.getText().toString())
				|| picUrls.size() > 1) {
			new CCXDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, R.string.inquiry_leave_tips, false).show();

			return false;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Exceptions from the check or from the default back handling are only printed, not passed
		// on.
		try {
			if (canFinishOnBack()) {
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEvent(CCXEvent.GeneralEvent event) {
		// Posted by AFOrderNextStepActivity after a successful submit, so this screen closes along
		// with it.
		if (event == CCXEvent.GeneralEvent.EVENT_CREATE_ORDER_QUESTION_SUCCESS) {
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

		// 回收图片内存
		if (bitmaps != null) {
			// Picture memory is freed and both lists emptied only on a real destroy.
			for (Bitmap image : bitmaps) {
				image.recycle();
			}
			bitmaps.clear();
		}

		if (picUrls != null) {
			picUrls.clear();
		}

		// Deleting everything inside photoDir runs on its own thread, so the file work stays off
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 清空缓存目录
				FileUtil.deleteDirChild(new File(Constants.StoragePaths.photoDir));
			}
		}).start();
	}
}
