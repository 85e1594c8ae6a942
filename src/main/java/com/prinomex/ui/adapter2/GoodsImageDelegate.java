/*
 * Shows a goods description as HTML inside a WebView row, with a button that opens the same HTML
 * in a separate viewer screen. On bind the holder wraps the item's HTML fragment in a page whose
 * style scales images to the screen width and loads it with no base URL. If loading fails, the
 * WebView client stops and loads a short fixed error message instead. The text is zoomed through
 * the WebView settings, which are applied once when the holder is created.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.GoodsDetailImage;
import com.prinomex.ui.GoodsImageViewer_;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class GoodsImageDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public GoodsImageDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof GoodsDetailImage;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new GoodsImageViewHolder(inflater.inflate(R.layout.item_goods_detail_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((GoodsImageViewHolder) holder).bind((GoodsDetailImage) items.get(position));
    }

    static class GoodsImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind and read by the see-big listener, so the viewer always opens the HTML
         * of the item currently bound to this holder.
         */
        private GoodsDetailImage image;
        private WebView webView;

        public GoodsImageViewHolder(View root) {
            super(root);
            webView = (WebView) root.findViewById(R.id.web);
            View seeBig = root.findViewById(R.id.see_big);
            seeBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsImageViewer_.intentBuilder(webView.getContext()).html(image.html).start();
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Loading is stopped before the fixed message is loaded, so the failed page
                    // does not keep loading behind it.
                    view.stopLoading();
                    String errorHtml = "加载详情出错，请稍后再试";
                    view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }
            });
            WebSettings settings = webView.getSettings();
            configureSettings(settings);
        }

        /**
         * WebView设置
         */
        protected void configureSettings(WebSettings settings) {
            // Text zoom is a percentage, so 130 draws text at 1.3 times its normal size.
            settings.setTextZoom(130);
        }

        private void bind(GoodsDetailImage goodsDetailImage) {
            this.image = goodsDetailImage;
            // Images can be no wider than the screen in pixels and stretch to the page width with
            // their aspect ratio kept; on a 1080 px screen the rule reads max-width:1080px.
            String style = "<html><head><style type=\"text/css\">img{max-width:" + CCXUtil.getScreenWidth(webView.getContext()) + "px;height:auto;width:100%;}</style></head><body>";
            String end = "</body></html>";
            String html = style + goodsDetailImage.html + end;
            // Without a base URL, relative links in the fragment have nothing to resolve against,
            // so images need absolute URLs to load.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }

    }
}
