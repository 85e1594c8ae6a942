/*
 * Goods search screen. afterViews wires keyboard search, shows the tips on a tap on the input, and
 * loads saved keywords into the list asynchronously. A typed search or a tapped keyword runs
 * through searchGoods, which opens the goods list for a result with request code 1000. When that
 * list returns RESULT_OK, the current query is saved as a keyword and this screen closes. Back
 * navigation adds a fade transition.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.prinomex.manager.GoodsKeywordManager;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_goods_search)
public class GoodsSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewById
    EditText searchInput;
    @ViewById
    ListView resultList;
    @ViewById
    TextView tipsView;
    @ViewById
    TextView searchTipsView;
    @Bean
    GoodsKeywordManager keywordManager;
    /**
     * Set only when a non-empty keyword list arrives, together with the list adapter. onItemClick
     * uses it to map a tapped position back to its keyword.
     */
    private List<String> keywords;
    @AfterViews
    public void afterViews() {

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action, or on any key event whose code is
                // Enter.
                if (actionId==EditorInfo.IME_ACTION_SEARCH||(event!=null&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // With a key event, only ACTION_DOWN searches, so one Enter press (down plus
                    // up) runs one search. Both events are still consumed by returning true.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchGoods(null);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTipsView.setVisibility(View.VISIBLE);
            }
        });

        setupActionBar(getString(R.string.action_search), true, -1, -1, -1, false);
        // The list arrives through the callback. A null or empty list, or an error, leaves
        // tipsView hidden state and resultList as they were.
        keywordManager.getKeywordList(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
               showKeywords((List) o);
            }

            public void showKeywords(List<String> result){
                if(result!=null&&!result.isEmpty()){
                    tipsView.setVisibility(View.VISIBLE);
                    keywords = result;
                    resultList.setAdapter(new ArrayAdapter(GoodsSearchActivity.this, R.layout.item_search_result, R.id.name, result));
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
        resultList.setOnItemClickListener(this);
    }

    @TextChange
    void onSearchTextChanged(){
        String content = searchInput.getText().toString();
        // Only non-empty text reveals the search tips. Clearing the input never hides them again.
        if(!TextUtils.isEmpty(content)){
            if(searchTipsView.getVisibility()==View.GONE)
            searchTipsView.setVisibility(View.VISIBLE);
        }
    }
    public void searchGoods(View view){
        String key = searchInput.getText().toString().trim();
        // The input is trimmed first, so whitespace-only input counts as empty and only shows the
        // warning.
        if(TextUtils.isEmpty(key)){
            ToastMaster.makeText(this, R.string.mall_search_text_empty, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }else{
            MobclickAgent.onEvent(this, "event_target_click_goods_search");
            // Request code 1000 ties this launch to the check in onActivityResult.
            CCXGoodsListActivity_.intent(this).setKeyword(key).startForResult(1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1000&&resultCode== Activity.RESULT_OK){
            // Saves the trimmed input as it reads when the result arrives, then closes the screen.
            keywordManager.saveKeyword(searchInput.getText().toString().trim());
            finish();
        }
    }

    @Override
    protected boolean canFinishOnBack() {
        // Finishes here with a fade transition and returns false.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MobclickAgent.onEvent(this, "event_shop_click_recommend_key_from_search");
        // Filling the input and calling searchGoods reuses the same validation, analytics event
        // and launch as a typed search.
        searchInput.setText(keywords.get(position));
        searchGoods(null);
    }
}
