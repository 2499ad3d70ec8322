/*
 * Displays the web page named in the intent, with the given title in the title bar. Links open in
 * the same WebView except tel: links, which go to the system as a view intent. The back key steps
 * back through page history before leaving the screen. When the flymouse.server system property is
 * set, the link is rewritten before loading.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ll.flymouse.R;
import com.ll.flymouse.conn.Conn;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;

public class BannerWebActivity extends BaseActivity{

    @BoundView(R.id.web_titleBar)
    private BaseTitleBar webTitleBar;
    @BoundView(R.id.banner_webview)
    private WebView banner_webview;

    private String title = "";
    /**
     * Reassigned in onCreate by the rewrite below; loadUrl uses the rewritten value.
     */
    public String linkurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web);
        title = getIntent().getStringExtra("title");
        linkurl = getIntent().getStringExtra("linkurl");
        // 页面与接口同在一台服务器：设置 flymouse.server 时页面也从它加载
        String server = System.getProperty("flymouse.server");
        if (server != null && linkurl != null) {
            // "fspt/" is removed from both Conn.SERVICE and the property before a plain string
            // replace, so only the remaining prefix is swapped; a link that does not contain it
            // stays as it was, and a null link skips the rewrite.
            linkurl = linkurl.replace(Conn.SERVICE.replace("fspt/", ""), server.replace("fspt/", ""));
        }
        initView();
    }

    private void initView() {
        webTitleBar.setBottomLineVisibility(View.GONE);
        webTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        webTitleBar.setTitleColor(getResources().getColor(R.color.white));
        webTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        webTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webTitleBar.setTitle(title);
        banner_webview.getSettings().setJavaScriptEnabled(true);  //设置WebView属性，运行执行js脚本  
        banner_webview.getSettings().setSupportZoom(true); //support zoom  
        banner_webview.getSettings().setBuiltInZoomControls(false);
        banner_webview.getSettings().setUseWideViewPort(true);
        banner_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        banner_webview.getSettings().setLoadWithOverviewMode(true);
        // History, form data and cache are cleared before the first load, so each open starts
        // without earlier pages to go back to.
        banner_webview.clearHistory();
        banner_webview.clearFormData();
        banner_webview.clearCache(true);
        banner_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system through ACTION_VIEW instead of loading in
                // the WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // Every other link loads in this WebView, keeping navigation inside the screen
                    // and in its back history.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        banner_webview.loadUrl(linkurl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写onKeyDown，当浏览器可以返回时执行后退  
        if ((keyCode == KeyEvent.KEYCODE_BACK) && banner_webview.canGoBack()) {
            banner_webview.goBack();
            return true;
        }
        // With no page history left, the back key falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
