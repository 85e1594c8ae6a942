/*
 * Lets the user tap discomfort keywords, optionally type other text, and submit both. With a
 * network, keywords come from the server and are cached with ObjectStore under
 * "HealthStatusKeyword". Without one, or when the request fails, the cached copy is shown.
 * statusManager renders the keywords into keywordContainer. selectItem toggles each tapped item's
 * tag, colours and membership in selectedKeywords. submit passes the list and the text to
 * statusManager and closes the screen, even when offline.
 */
package com.prinomex.old.ui;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.HealthStatusKeyword;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.HealthStatusManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.ObjectStore;
import com.prinomex.old.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class HealthStatusActivity extends BaseActivity {
	HealthStatusManager statusManager;
	CCXRestErrorHandler restErrorHandler;
	UserMethod userMethod;
	/**
	 * Text of the currently selected items; a new empty list is made on each resetConfiguration,
	 * and remove drops only the first matching entry.
	 */
	private List<String> selectedKeywords;
	LinearLayout keywordContainer;
	TextView submitButton;
	EditText otherInput;

	protected void resetConfiguration() {
		selectedKeywords = new ArrayList<String>();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.sport_uncomfortable_title);
		userMethod.setRestErrorHandler(restErrorHandler);
		// Offline, the server is skipped and cached keywords are shown at once.
		if (CommonUtils.isNetworkAvailable(this)) {
			progressBar.show();
			loadKeywords();
		}
		else
			showKeywords(null);
	}

	void submit() {
		String other = otherInput.getText().toString();
		// Either a keyword or some typed text is required; an empty submission only shows a hint.
		if (TextUtils.isEmpty(other) && selectedKeywords.isEmpty()) {
			showToast(R.string.tips_select_item_or_input);
		} else {
			// Offline submission still goes ahead, after a toast saying the data was queued for
			// automatic background submission.
			if (!CommonUtils.isNetworkAvailable(this)) {
				ToastUtil.show(this, "数据已加入到后台自动提交系统", 1);
			}
			statusManager.submitStatus(selectedKeywords, other);
			finish();
		}
	}

	void loadKeywords() {
		userMethod.setRootUrl(UrlManager.getUrl("Get_uncomfortable_keywords"));
		Response<List<HealthStatusKeyword>> result = userMethod
				.getUncomfortableKeyword();
		// Code 0 marks success; the list is cached so a later offline visit can show it.
		if (result != null && result.Code == 0) {
			showKeywords(result.Data);
			ObjectStore.save(this,
					"HealthStatusKeyword", result.Data);
		} else {
			showNetworkError();
			showKeywords(null);
		}
	}

	@UiThread
	public void showNetworkError() {
		progressBar.cancel();
		ToastUtil.show(this, R.string.network_no, 1);
	}

	@UiThread
	void showKeywords(List<HealthStatusKeyword> data) {
		progressBar.cancel();
		// A null list falls back to the cache; if the cache is also empty, the container stays
		// empty and nothing else is shown.
		List<HealthStatusKeyword> cache = data;
		if (data == null)
			cache = (List<HealthStatusKeyword>) ObjectStore.read(this,
					"HealthStatusKeyword");
		if (cache != null) {
			statusManager.fillKeywords(keywordContainer, cache);
			keywordContainer.requestLayout();
		}
	}

	public void selectItem(View view) {
		TextView item = (TextView) view;
		String selected = item.getText().toString();
		// The tag is the selection flag: null means unselected, and "selected" marks a chosen
		// item.
		if (view.getTag() == null) {
			applyColorSelector(R.drawable.btn_orange_text_selector, item);
			item.setTextColor(Color.parseColor("#ff966a"));
			selectedKeywords.add(selected);
			item.setTag("selected");
			item.setBackgroundResource(R.drawable.btn_orange_text_selector);
		} else {
			selectedKeywords.remove(selected);
			applyColorSelector(R.drawable.btn_text_selector, item);
			item.setBackgroundResource(R.drawable.btn_text_selector);
			item.setTag(null);
		}
	}

	private void applyColorSelector(int id, TextView item) {
		try {
			// If parsing fails, the stack trace is printed and the item keeps its previous text
			// colour.
			XmlResourceParser parser = getResources().getXml(id);
			item.setTextColor(ColorStateList.createFromXml(getResources(),
					parser));
			parser.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
