package com.prinomex.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.FMKeywordManager;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 听的搜索：shows the user's recent keywords together with the hot searches, and opens the search
 * results for a typed or tapped keyword (the results screen saves the keyword).
 */
@EActivity(R.layout.activity_fm_search)
public class FMSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewById
    EditText searchInput;
    @ViewById
    ListView resultList;
    @ViewById
    TextView tipsView;
    @Bean
    FMKeywordManager keywordManager;
    private List<String> keywords;

    @AfterViews
    public void afterViews() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchFM(null);
                    }
                    return true;
                }
                return false;
            }
        });

        setupActionBar(getString(R.string.action_search), true, -1, -1, -1, false);
        keywordManager.getKeywordList(new IDataCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                if (result != null && !result.isEmpty()) {
                    tipsView.setVisibility(View.VISIBLE);
                    keywords = result;
                    resultList.setAdapter(new ArrayAdapter<String>(FMSearchActivity.this, R.layout.item_search_result, R.id.name, result));
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        resultList.setOnItemClickListener(this);
    }

    public void searchFM(View view) {
        String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastMaster.makeText(this, R.string.mall_search_text_empty, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            MobclickAgent.onEvent(this, "event_target_click_fm_search");
            SearchFMResultActivity_.intentBuilder(this).keyword(key).start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchInput.setText(keywords.get(position));
        searchFM(null);
    }
}
