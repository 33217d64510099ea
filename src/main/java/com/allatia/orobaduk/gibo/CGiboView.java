/*
 * Shows one category's game records in a WebView and opens a chosen record on the board. onCreate
 * reads the div and name extras sent by CGiboCategory, titles the screen with the name and loads
 * the URL_GIBOVIEW string with div appended. MyWebClient shows a loading indicator while pages
 * load. When CMyInfo.canAccess(14) allows it, the client hands links ending in sgf or c2f to _http
 * instead of the WebView. url_handleData starts CGiboBoard with the record text it receives, and
 * _selectLock stops further data from starting another board until onResume clears it.
 */
package com.allatia.orobaduk.gibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CHttpConnection;

public class CGiboView extends CBaseActivity implements View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener  {
	static final int SCROLL_MAX = 100000;
	private	String _url="";
	final int _max_lines = 12;
	private CTitleBar _titleBar=null;
	private	WebView _web=null;
	private InputMethodManager _immKeyboard=null;
	/**
	 * Set by a single-finger down and cleared by a single-finger move, so it stays true only for a
	 * press that has not moved.
	 */
	private boolean _oneTouch=false;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgiboview);

		Intent intent = getIntent();
		// div defaults to 0 when the extra is absent; div 3 turns the base URL string into that
		// string followed by "3".
		int div = intent.getIntExtra("div", 0);
		String Name = intent.getStringExtra("name");

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		SetTitle(Name, "");

		_web= (WebView) findViewById(R.id.web);
		_web.setOnTouchListener(this);
		_web.setWebViewClient(new MyWebClient());

		WebSettings webSet = _web.getSettings();
		// Text zoom is pinned at 100 percent, so the system font size setting does not scale the
		// page text.
		webSet.setJavaScriptEnabled(true);
		webSet.setBuiltInZoomControls(true);

		webSet.setDomStorageEnabled(true);
		webSet.setTextZoom(100);

		// setMixedContentMode exists only from API 21, hence the version check; it lets an https
		// page load http resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		String szUrl = getResources().getString(R.string.URL_GIBOVIEW);
		szUrl += div;


		_web.setOnClickListener(this);
		_web.loadUrl(szUrl);

		_immKeyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);

		// Clearing the lock here lets url_handleData start a board again once the user returns
		// from CGiboBoard or any other activity.
		_selectLock = false;
	}
	public void SetUrl(String szUrl) {
		if (_web == null) {
			System.out.println("CGiboView:LoadUrl no Create");
			return;
		}
		_url = szUrl;
	}

	public void SetTitle(String szTitle,String subTitle) {
		if (_titleBar != null) {
			_titleBar.setTitle(szTitle, subTitle);
			setTitleText(szTitle);
		}
	}

	/**
	 * Only tracks _oneTouch; returning false leaves the WebView's own scrolling and zooming in
	 * effect.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_POINTER_DOWN://멀티 터치(제스처)
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {//제스쳐가 여러개가 아닐떄
				_oneTouch = false;	//한번누른 상태를 해제상태로 바꿈
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				_oneTouch = true;	//한번누른 상태로 바꿈
			}
			break;
		}
		return false;
	}
	public void ScrollEnd() {
		int nHeight = _web.getContentHeight();
		int nOffset = _web.getHeight();
		// Targets a point past the content: content height plus view height plus 500, for example
		// 2000 + 800 + 500 = 3300.
		_web.scrollTo(0, nHeight+nOffset+500);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.chatedit:		// 글쓰기
				ScrollEnd();
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		ScrollEnd();
	}

	class MyWebClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			COroBaduk.__start_nipp(CGiboView.this, CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중.."));
        }
        public void onPageFinished(WebView view, String url) {
			COroBaduk.__stop_nipp();
        }
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			COroBaduk.__stop_nipp();
		}
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // Without access 14, every link is left to the WebView to load normally.
			 if(!CMyInfo.canAccess(14) ) {
				 return false;
			}
			 // Only the last three characters decide, so "game.SGF" gives "sgf" after lowercasing.
			 String ext = url.substring(url.length() - 3);
			 ext = ext.toLowerCase();

			 if (ext.equals("sgf")) {
				 _http.open(CGiboView.this, url);
				 return true;
			 }

			if (ext.equals("c2f")) {
				_http.open(CGiboView.this, url);
				return true;
			}
			// ctf links are consumed: returning true stops the WebView from loading them, and
			// nothing else opens them.
			if (ext.equals("ctf")) {
				return true;
			}

			// Any other link loads inside the WebView.
			return false;
        }
    }


	CHttpConnection _http = new CHttpConnection();
	boolean _selectLock=false;

	public void url_handleData(String data) {
		// Data arriving while a board is being started is ignored until onResume resets the lock.
		if (_selectLock) {
			return;
		}
		_selectLock = true;

		Intent intent = new Intent(this, CGiboBoard.class);
		intent.putExtra("gtype", CGiboBoard.TYPE_GIBO);
		intent.putExtra("gibo", data);

		startActivity(intent);

		// Shows the loading indicator again while CGiboBoard starts.
		COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중.."));
	}
}
