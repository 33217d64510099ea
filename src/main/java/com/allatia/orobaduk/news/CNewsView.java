/*
 * Shows the news site in a WebView, under a title bar whose left button closes the screen and
 * whose right button reloads the news start page. A progress indicator is started through
 * COroBaduk after the first load begins, and it is stopped whenever a page reaches 100%. Links
 * ending in mp4 open CVideoView instead of loading in the WebView. Back walks the web history
 * before closing the screen.
 */
package com.allatia.orobaduk.news;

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

public class CNewsView extends CBaseActivity {
    public CTitleBar _titleBar = null;
    public WebView _web = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cnewsview);
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        // The left button's label comes from __getTopAct(), read before onResume registers this
        // activity through __setTopActivity.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        String text = CUtils.localString(R.string.H_NEWS, "바둑뉴스");
        _titleBar.setTitle(text, "");

        text = CUtils.localString(R.string.BTN_LISTVIEW, "◀ 목 록");
        _titleBar.setRightButton(text, 0, new View.OnClickListener() {
            public void onClick(View view) {
                onHome();
            }
        });

        _web = (WebView)findViewById(R.id.web);
        _web.setWebViewClient(new MyWebClient());

        WebSettings settings = _web.getSettings();
        // Scripts are enabled so the news pages can run them.
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(true);
        // 세션 스토리지 사용 설정
        settings.setDomStorageEnabled(true);

        // 텍스트 크기를 고정시키기 위해 100% 값 설정
        settings.setTextZoom(100);
        // setMixedContentMode exists only from API 21; ALWAYS_ALLOW lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        _web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Fires on every page load, not only the first, so the indicator is stopped
                // whenever any load finishes.
                if (newProgress == 100) {
                    COroBaduk.__stop_nipp();
                }
            }
        });

        String url = CUtils.localString(R.string.URL_NEWS, "https://");
        _web.loadUrl(url);

        String nipp_text = CUtils.localString(R.string.MSG_NEWSLODING, "바둑뉴스 로딩 중...");
        // Started after loadUrl, which returns without waiting for the page.
        COroBaduk.__start_nipp(this,nipp_text);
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

    /**
     * Returns to the news start page; bound to the title bar's list button.
     */
    void onHome() {
        String url = CUtils.localString(R.string.URL_NEWS, "http://");
        _web.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back is always consumed: it steps back in web history when possible, otherwise it
            // closes the screen.
            if (_web.canGoBack()) {
                _web.goBack();
                return true;
            }
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Decides by the last three characters, ignoring case. A URL ending in clip.MP4 gives
            // MP4, opens CVideoView with the URL as V_URL and returns true so the WebView does not
            // load it; other URLs return false and load normally.
            String str = url.substring(url.length()-3);
            if (str.toLowerCase().equals("mp4")) {
                Intent intent = new Intent(CNewsView.this, CVideoView.class);
                intent.putExtra("V_URL", url); // Video Url
                startActivity(intent);
                return true;
            }
            else return false;
        }
    }
}
