/*
 * LinearLayout that shows a log of HTML snippets, such as chat lines, in a WebView wrapped in a
 * ScrollView. Entries are kept in _arrWebData. Each setComment appends one entry, drops the oldest
 * past 50, and rebuilds the whole page: the styled header, every entry concatenated, then the
 * footer. The page is loaded with the emoticons asset folder as base URL and then scrolled to the
 * bottom. clear empties the list and loads an empty page, and links followed in the page load
 * inside the same WebView.
 */
package com.allatia.orobaduk.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class CWebWindow extends LinearLayout implements  View.OnTouchListener, 
View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * CSS for the talk_list block and its links and spans, a body background matching the view's
	 * 0xFFebeef2, and an opening talk_list div. Entries are inserted between this header and
	 * HT_HEAD_E unescaped, so each entry can carry its own markup.
	 */
	final String	HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> " + 
			"<html><head><style type='text/css:word-break:break-all'><!--.talk_list {" + 
			"width:300; " + 
			"font-size:18px;" + 
			"color:#000000;" + 
			"font-family:AppleGothic;" + 
			"margin:0px;" + 
			"text-align:justify; " + "" + 
			"line-height:1.6em;" + 
			"padding:10px 10px 10px 10px;" + 
			"} " + 
			".talk_list a {" + 
			"font-size:14px;" + 
			"text-decoration:underline; " + 
			"color:#0000c8;" + 
			"}" + 
			".talk_list span {" + 
			"padding:10px 10px 10px 10px;" + 
			"}" + 
			".ico {" + 
			"vertical-align:text-bottom;" + 
			"}" + 
			"--></style></head>"+
			"<body leftmargin='10' topmargin='10' marginwidth='10' marginheight='10' bgcolor='#ebeef2'>" + 
			"<div class='talk_list'>" ;

	final String	HT_HEAD_SCREND = 
			"<SCRIPT language=\"JavaScript\"> " + 
			"window.scroll(0, document.body.offsetHeight); " + 	
			"</SCRIPT>";

	final String	HT_HEAD_E = 
			"<br></div></body></html>";
	
	Context _parent = null;
	LinearLayout _mainLayout = null;
	WebView _webView = null;
	ScrollView _scroll = null;


	final String	HT_HREF_S = "<a href=''>";
	final String	HT_HREF_E = "</a>";
	/**
	 * Holds the last full HTML built by loadHTML or clear.
	 */
	public String  _webdata = "";

	/**
	 * setComment removes one oldest entry per call, so a list longer than this passed in through
	 * setChatArry shrinks by at most one per call.
	 */
	final int _max_lines = 50;
	/**
	 * setChatArry replaces this reference with the caller's list, so later setComment and clear
	 * calls change that same list.
	 */
	ArrayList<String> _arrWebData = new  ArrayList<String>(); 
	
	public CWebWindow(Context context) {
		 super(context);
		 initGUI(context);
	}

	public CWebWindow(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 initGUI(context);	
	}

    //------------------------------------------------------------------------------------------
    
	void initGUI(Context context){
		_parent = context;
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(android.view.Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		
		// Layout parameter sizes are pixels, so the outer bar is 90 px high whatever the screen
		// density; getDiptoPx converts dp values when needed.
		LinearLayout.LayoutParams layoutPrm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				90);
		setLayoutParams(layoutPrm);

		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		layoutPrm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutPrm.leftMargin = 0;
		layoutPrm.topMargin = 0;
		layoutPrm.rightMargin = 0;
		layoutPrm.bottomMargin = 0;
		_mainLayout.setLayoutParams(layoutPrm);
		_mainLayout.setBackgroundColor(Color.WHITE);
		addView(_mainLayout);

		
       //스크롤 추가
        _scroll = new ScrollView (context);
        layoutPrm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
        _scroll.setLayoutParams(layoutPrm);
        _scroll.setBackgroundColor(0xFFebeef2);
        _mainLayout.addView(_scroll);
		
		_webView = new WebView(context);
		layoutPrm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		_webView.setLayoutParams(layoutPrm);
        _webView.setWebViewClient(new MyWebClient());
		
        // 새창 띄우기 허용
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        // JavaScript 허용
        _webView.getSettings().setJavaScriptEnabled(true);
        
        _webView.setOnClickListener(this);
        _webView.setOnTouchListener(this);

        _webView.setBackgroundColor(0xFFebeef2);
        
        // 스크롤에 WebView 추가
        _scroll.addView(_webView);

        // At construction the list is empty, so this call returns without loading anything.
        loadHTML();
	}

	/**
	 * Does not reload the page; the new entries appear at the next setComment or loadHTML.
	 */
	public void setChatArry(ArrayList<String> arr) {
		_arrWebData = arr;
	}
	
	public void hide() {
		setVisibility(LinearLayout.GONE);
	}
	public void show() {
		setVisibility(LinearLayout.VISIBLE);
	}
	
	/**
	 * Strings of five characters or fewer are not stored, for example "hello", but the page is
	 * still rebuilt.
	 */
	public void setComment(String s){
		if(s.length()>5)
			_arrWebData.add(s);
		if(_arrWebData.size()> _max_lines)
			_arrWebData.remove(0);
		
		loadHTML();
	};	

	public void loadHTML(){
		
		// With no entries nothing is loaded, so whatever page was shown before stays.
		if(_arrWebData.size() == 0 )
			return;

		if(_webView == null)
			return; 
		
		_webdata = HT_HEAD_S;
		
		String ss = "";
		// Entries are joined with no separator, so each must contain its own line break markup,
		// for example "<br>", to appear on separate lines.
		for(int i=0; i< _arrWebData.size() ; i++) {
			ss += _arrWebData.get(i).toString();
		}
		_webdata += ss;
		_webdata += HT_HEAD_E;

		// With the emoticons asset folder as base, a relative image path in an entry, such as
		// "smile.png", resolves to a file in that folder.
		_webView.loadDataWithBaseURL("file:///android_asset/emoticons/",_webdata, "text/html", "utf-8", 
				"file:///android_asset/emoticons/");
		_webView.invalidate();
		
        //스크롤 최하단으로..
        _scroll.fullScroll(ScrollView.FOCUS_DOWN);       		

	}

	/**
	 * Does nothing when the list is already empty. Otherwise it empties the list and loads only
	 * the header and footer through loadData, which sets no asset base URL.
	 */
	public void clear(){
		if(_arrWebData.size() == 0 )
			return;

		if(_webView == null)
			return;

		_arrWebData.clear();
		_webdata = "";		
		_webdata = HT_HEAD_S;
		_webdata += HT_HEAD_E;
		
		_webView.loadData(_webdata, "text/html", "UTF-8");
	}
	
	
	
    /**
     * Converts dp to whole pixels with the context's display metrics, returning 0 before a context
     * is set. At density 2.0, 45 dp gives 90 px.
     */
    int getDiptoPx(int dp){
    	if(_parent == null)
    		return 0;
    	
        int px = dp;
        px =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
        		dp, _parent.getResources().getDisplayMetrics());
        return px;
    }

    //-----------------------------------------------------------------------------
    
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return false;    	
    }
    public void setClickListener(View.OnClickListener listener){
    	
    }

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
 
	//---------------------------------------------------------------------------------------------
	class MyWebClient extends WebViewClient {
		/**
		 * Every URL is loaded into this same WebView and true is returned, so following a link
		 * never leaves this view for another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl( url);
			return true;
		}
	}
	//---------------------------------------------------------------------------------------------

	
}
