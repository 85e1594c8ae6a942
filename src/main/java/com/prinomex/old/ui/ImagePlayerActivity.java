package com.prinomex.old.ui;

import android.webkit.WebView;
import android.widget.Toast;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.ToastUtil;

public class ImagePlayerActivity extends BaseActivity {

	String titleName;

    String imageUrl;

    WebView webView;

    String errorHtml = "<html><body><center><font size='15'  >网络错误!</font></center></body></html>";

    /**
     * Runs once webView is bound. Without a network only a toast is shown and no page is loaded.
     */
    protected void resetConfiguration() {

        initActionBar("图片详情", true, null, null);

        if (!CommonUtils.isNetworkAvailable(CCXApplication.getInstance())) {
            ToastUtil.showToast(this, R.string.network_no, Toast.LENGTH_LONG);
        }
        else {
            progressBar.show();

            webView.setWebViewClient(new ImageWebViewClient(this) );
            webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
            webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
            webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
            webView.loadUrl(imageUrl);
        }
    }

}
