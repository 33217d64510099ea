/*
 * Shows the help guide in a WebView under a title bar whose back button closes the screen. The
 * page address comes from the URL_GUIDE string resource, and MyWebClient keeps link navigation
 * inside the same WebView.
 */
package com.allatia.orobaduk.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;

public class CHelpView extends CBaseActivity 
{
	CTitleBar _titleBar = null;
	WebView _web = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cnewsview);
        
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        // Read before this activity's onResume registers it as top, so the label is the title of
        // the activity last registered there.
        _titleBar.setLeftButton( COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			@Override
			public void onClick( View v ) 
			{
            	CHelpView.this.finish();
			}
        });

        String text = CUtils.localString(R.string.TIT_HELP, "도움말");
        _titleBar.setTitle( text, "" );

        _web = (WebView) findViewById(R.id.web);
        _web.setWebViewClient(new MyWebClient());

        WebSettings settings = _web.getSettings();
        settings.setJavaScriptEnabled( true );
        settings.setDomStorageEnabled( true );
        settings.setBuiltInZoomControls( true );
        
        // setMixedContentMode exists only from Lollipop.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
        	settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        _web.loadUrl( getResources().getString( R.string.URL_GUIDE ) );
    }
    
    class MyWebClient extends WebViewClient
    {
        /**
         * Loads every requested URL in this WebView and returns true, which tells the WebView the
         * host has handled the navigation, so it is not passed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    } 
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Registers this screen as the top activity on each resume.
        COroBaduk.__setTopActivity(this, true);
    }
}
