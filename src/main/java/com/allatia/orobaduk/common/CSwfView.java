/*
 * Shows a bundled test HTML page in a WebView with scripts turned off, under a title bar whose
 * right button loads the localized news address. The left button closes the activity. Loading
 * starts COroBaduk.__start_nipp with a loading message, and the chrome client calls __stop_nipp at
 * full progress. Links ending in mp4 open CVideoView, and Back walks page history before closing.
 */
package com.allatia.orobaduk.common;

import android.content.Intent;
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
import com.allatia.orobaduk.control.CTitleBar;

public class CSwfView extends CBaseActivity 
{
	public CTitleBar _titleBar	= null;
	public WebView _web 		= null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.cswfview);
        
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		finish();
        	}
        });
        
		String strTitle = CUtils.localString(R.string.H_NEWS, "바둑뉴스");
        _titleBar.setTitle(strTitle, "");
        
		String strBtn = CUtils.localString(R.string.BTN_LISTVIEW, "◀ 목 록");
        _titleBar.setRightButton(strBtn,0, new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		onHome();
        	}
        });
        
        _web = (WebView)findViewById(R.id.web);
        _web.setWebViewClient(new MyWebClient());
        
        WebSettings set=_web.getSettings(); 
        // Scripts stay off for every page this view loads, including the news address.
        set.setJavaScriptEnabled(false); 
        set.setBuiltInZoomControls(true);
        set.setAllowFileAccess(true);
        
        _web.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                if (progress == 100)
                {
                    COroBaduk.__stop_nipp();
                }
            }

        });

        // The page is a bundled asset, so it loads whether or not external storage is mounted.
        _web.loadUrl("file:///android_asset/test_html.html");
        String  rKey    = CUtils.localString(R.string.MSG_NEWSLODING,"바둑뉴스 로딩 중...");
        COroBaduk.__start_nipp(this, rKey);
    }
	@Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
    }
    void onHome()
    {
    	_web.loadUrl(CUtils.localString(R.string.URL_NEWS, "http://" ));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back is always consumed here: it goes back in page history while there is any, and
    	// otherwise finishes.
    	if (keyCode == KeyEvent.KEYCODE_BACK )
    	{
			if ( _web.canGoBack())
    		{
    			_web.goBack();
    		}
			else
				finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
	class MyWebClient extends WebViewClient 
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	// The last three characters decide the route: "x.Mp4" opens CVideoView with the URL in
	    	// V_URL, and anything else returns false so the WebView loads it itself.
	    	if (url.substring(url.length()-3).toLowerCase().equals("mp4"))
	    	{
	    		Intent intent = new Intent(CSwfView.this, CVideoView.class);
	    		intent.putExtra("V_URL", url);
	    		startActivity(intent);
	    	}
	    	else
	    	{
	    		return false;
	        }
			return true;
    	}
    }
}
