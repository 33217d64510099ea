/*
 * Activity that shows a web page in a WebView under a title bar: the left button closes it and the
 * right button loads the address held in the URL_NEWS string resource. onCreate sets up the title
 * bar and a client that sends links ending in "mp4" to CVideoView as the "V_URL" extra. It then
 * configures the WebView, starts loading and shows a loading indicator through
 * COroBaduk.__start_nipp, which the chrome client stops once progress reaches 100. The back key
 * steps back through the WebView history before closing the activity, and onResume registers this
 * activity with COroBaduk as the top one.
 */
package com.allatia.orobaduk.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CTestWebView extends CBaseActivity {

	public CTitleBar _titleBar;
	public WebView _web;

	final String	HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> <html><head></head><body>";
	final String	HT_DATA = "<script> location.href='index.html';  </script>";
	final String	HT_HEAD_E = "</body></html>";		
	
	
	
	public CTestWebView() {
		_titleBar = null;
		_web = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cnewsview);

		//------------------------------------
		// create titlebar
		//------------------------------------
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// The left button's label is read from COroBaduk's top activity here, before this
		// activity's own onResume registers itself as top.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0,
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		// Both labels come from CUtils.localString, which takes a resource id and a default
		// string.
		String sss = CUtils.localString(R.string.H_NEWS, "바둑뉴스");
		_titleBar.setTitle(sss, "");
		
		sss = CUtils.localString(R.string.BTN_LISTVIEW, "◀ 목 록");
		_titleBar.setRightButton(sss ,0,
			new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHome();
			}
		});
		
		
		 _web  = (WebView) findViewById(R.id.web);
		 
		_web.setWebViewClient( new MyWebClient());

		// Reaching 100 stops the loading indicator that is started at the end of onCreate, so the
		// indicator is tied to the first load and to any later page that finishes.
		_web.setWebChromeClient(new WebChromeClient() {
		      public void onProgressChanged(WebView view, int progress) {
			        if(progress == 100) {
			        	COroBaduk.__stop_nipp();
			        }
		        }
		     }); 
		 
		 //웹뷰 캐시 데이타 삭제.
		_web.clearCache(true);

		//웹뷰 페이지 히스토리 삭제
		_web.clearHistory();

		 //웹뷰 세팅 설정
        //자바 스크립트 사용 안 함
		_web.getSettings().setJavaScriptEnabled(false);
         
		//줌 가능 설정
        _web.getSettings().setBuiltInZoomControls(true);
         
        //file 프로토콜 사용 카능 여부
        _web.getSettings().setAllowFileAccessFromFileURLs(true);
        _web.getSettings().setAllowUniversalAccessFromFileURLs(true);
		_web.getSettings().setAllowContentAccess(true);
               

		//DB 사용 가능 설정
		_web.getSettings().setDatabaseEnabled(true);
		_web.getSettings().setDomStorageEnabled(true);

		//window.open 사용 설정
		_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);        //멀티플 윈도우 사용 설정
		_web.getSettings().setSupportMultipleWindows(true);

		//file 프로토콜 설정 (로컬 파일 읽도록)
		_web.getSettings().setAllowFileAccess(true);

		//Wide viewport 설정.
		//	HTML에서 viewport meta태그가 있어야 설정이 적용되는 속성
		_web.getSettings().setUseWideViewPort(true);
		//로드시 Overview 모드로 설정 (컨텐츠 크기가 WebView보다 클경우만 적용)
		//	setUseWideViewPort가 선행되어야 적용되는 속성
		_web.getSettings().setLoadWithOverviewMode(true);
		_web.getSettings().setUseWideViewPort(true);


		_web.loadUrl("http://203.0.113.58/test1/index.html");
		
		String ss = CUtils.localString(R.string.MSG_NEWSLODING, "바둑뉴스 로딩 중..."); 
		// The indicator starts after loadUrl has been issued, and only the progress callback above
		// stops it.
		COroBaduk.__start_nipp(this, ss);

	}

	/**
	 * Reads the bundled asset web/test1/index.html into one string, or returns null when the asset
	 * cannot be opened or read.
	 */
	private String getHtmlFromAsset() {
	    StringBuilder buf = new StringBuilder();
	    InputStream html = null;
		try {
			html =getAssets().open("web/test1/index.html");

		    if (html != null) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(html));
		        String str;
		        // readLine strips line terminators and the lines are appended with no separator,
		        // so a file holding "a" and "b" on two lines comes back as "ab".
		        while ((str = in.readLine()) != null) {
		            buf.append(str);
		        }
		        return buf.toString();
		    } 
		} catch (IOException e) {
			e.printStackTrace();
		}	    	    
	    return null;
	}
	
	//---------------------------------------------------------------------------------------------
	class MyWebClient extends WebViewClient {
		/**
		 * Returning true means the URL was handled here and the WebView stays on its page; false
		 * lets the WebView load the URL itself. The check is case-insensitive on the last three
		 * characters, so ".../clip.MP4" becomes "mp4" and opens CVideoView with the full URL.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			String ss = url.substring(url.length()-3);
			ss = ss.toLowerCase();
			if(ss.equals("mp4")) {
				Intent intent = new Intent(CTestWebView.this, CVideoView.class);
				intent.putExtra("V_URL", url);
				startActivity(intent);
				return true;
			}
			
			return false;
		}
	}
	//---------------------------------------------------------------------------------------------

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so COroBaduk again treats this screen as top
		// after another activity has been shown over it.
		COroBaduk.__setTopActivity(this, true);
	}

	void onHome(){
		String url = CUtils.localString(R.string.URL_NEWS, "http://");
		_web.loadUrl(url );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it goes back one page in the WebView history if there
		// is one, and otherwise finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (_web.canGoBack()) {
				_web.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
