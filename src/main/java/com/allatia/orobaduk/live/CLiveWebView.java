/*
 * Shows the live-broadcast web page in a WebView under a title bar. onCreate configures the
 * WebView, starts loading the localized live URL and shows a waiting indicator, which the chrome
 * client hides once progress reaches 100. Links ending in mp4 are handed to CVideoView instead of
 * being loaded in the page, and the back key walks the page history before closing the screen.
 */
package com.allatia.orobaduk.live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CVideoView;
import com.allatia.orobaduk.control.CTitleBar;

public class CLiveWebView extends CBaseActivity {
    public CTitleBar _titleBar = null;
    public WebView _web = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clivewebview);

        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLiveWebView.this.finish();
            }
        });

        String title = CUtils.localString(R.string.H_LIVE, "생중계");
        _titleBar.setTitle(title, "");

        _web = (WebView) findViewById(R.id.web);
        // The custom client intercepts link navigation; see MyWebClient.
        _web.setWebViewClient(new MyWebClient());
        WebSettings webSettings = _web.getSettings();

        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        // Zoom ---------------------------------------------------
        webSettings.setBuiltInZoomControls(true);

        // Enable DOM storage  ---------------------------------------------------
        webSettings.setDomStorageEnabled(true);

        // From API 21 on, mixed-content mode is set to always allow, so http resources also load
        // inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        _web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only full progress hides the indicator; intermediate values are ignored.
                if(progress == 100) {
                    COroBaduk.__stop_nipp();
                }
            }
        });

        _web.loadUrl(CUtils.localString(R.string.URL_LIVE,"https://"));

        // wait
        String msg_load = CUtils.localString(R.string.MSG_DATALODING, "데이터 로딩중...");
        // Started right after loadUrl; the progress callback that hides it arrives later, once the
        // page has finished loading.
        COroBaduk.__start_nipp(this, msg_load);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
    }

    void onHome() {
        _web.loadUrl(CUtils.localString(R.string.URL_NEWS,"http://"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the WebView's history and closes the screen only when no
            // history is left; either way the key is consumed.
            if (_web.canGoBack()) {
                _web.goBack();
                return true;
            }
            else finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 실시간 중계
    class MyWebClient extends WebViewClient{
        // mp4 links open in the video player
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The last three characters are compared case-insensitively, so "clip.MP4" gives
            // "mp4". Returning true stops the WebView from loading the link; false lets it load
            // normally.
            String ext = url.substring(url.length()-3).toLowerCase();
            if(ext.equals("mp4")) {
                // The link goes to CVideoView in the V_URL extra.
                Intent inte = new Intent(CLiveWebView.this, CVideoView.class);
                inte.putExtra("V_URL", url);
                startActivity(inte);
                return true;
            }
            return false;
        }
    }
}
