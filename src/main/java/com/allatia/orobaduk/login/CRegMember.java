/*
 * Shows one of two web pages inside a WebView: the member sign-up page or the ID/password lookup
 * page, chosen by the int extra stored under TYPE_KEY in the launching intent. onCreate sets up
 * the title bar, configures the WebView and installs two clients. The WebViewClient keeps link
 * navigation inside the view. The WebChromeClient closes the loading indicator and turns page
 * dialogs into native ones. The type switch at the end loads the URL and starts the loading
 * indicator that the chrome client closes at full progress. The back key walks the page history
 * before it closes the activity, and onResume registers the activity as the app's top activity.
 */
package com.allatia.orobaduk.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;

public class CRegMember extends CBaseActivity {
	
	public static final String TYPE_KEY  = "CRegMember_Type";
	public static final int TYPE_JOIN = 0;
	public static final int TYPE_FINDIDPASS = 1; // id와 password 찾기 보고 정하는 값 
	
	private CTitleBar _titleBar = null;
	private WebView _web = null;
	
	public CRegMember() {
		
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cnewsview);
		
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// The label comes from whatever activity was last registered as top; this one only
		// registers itself in onResume, which runs after onCreate.
		_titleBar.setLeftButton( COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});		
		
		_web = (WebView) findViewById(R.id.web);
		_web.setWebViewClient(new MyWebClient());
	     
		// Focus in touch mode lets the page's form fields take keyboard input.
		_web.setFocusableInTouchMode(true);
		_web.requestFocus(View.FOCUS_DOWN);

		WebSettings settings = _web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		// setMixedContentMode exists only from Lollipop. MIXED_CONTENT_ALWAYS_ALLOW lets http
		// resources load on the https pages.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
		    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	
		// 로딩이 끝나면 진행 표시를 닫고, JS 대화상자는 네이티브 다이얼로그로 표시
		_web.setWebChromeClient(new WebChromeClient() {
		     // Progress runs from 0 to 100, and the indicator is stopped only at 100; this call
		     // also runs when no indicator was started, for an unknown type.
		     public void onProgressChanged(WebView view, int progress) {
		    	  if(progress == 100)
		    		  COroBaduk.__stop_nipp();
		     }	
		     
		    @Override
		    public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
		    	new AlertDialog.Builder(CRegMember.this)
		        .setTitle( CUtils.localString( R.string.app_name, "" ) )
		        .setMessage(message)
		        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		            result.confirm();
		         }
		        })
		        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		          result.cancel();
		         }
		        })
		        .create()
		        .show();
		    
		    return true;
		    }
		    @Override
		    public boolean onJsAlert(WebView view, String url, String message,  final JsResult result) {
		    	new AlertDialog.Builder(CRegMember.this)
		        .setTitle( CUtils.localString( R.string.app_name, "" ) )
		        .setMessage(message)
		        .setPositiveButton(android.R.string.ok,null)
		        .setCancelable(false)
		        .create()
		        .show();
		        // The result is confirmed right after the dialog is shown, so the page script
		        // resumes without waiting for the user to press OK.
		        result.confirm();
		    
		    return true;
		    }
		   });
		
		// The default -1 matches neither case, so a missing extra leaves the title unset and loads
		// no page.
		int type = getIntent().getIntExtra( TYPE_KEY, -1 );
		switch( type )
		{
		  case TYPE_JOIN :
		  	_titleBar.setTitle(CUtils.localString( R.string.BTN_REGISTER, "회원가입" ), "");
		  	// The second argument is the fallback text used if the string resource is not found.
		  	_web.loadUrl( CUtils.localString( R.string.URL_REG_MEMBER, "https://" ) );
			COroBaduk.__start_nipp(this, CUtils.localString( R.string.MSG_DATALODING, "데이터 로딩중..." ));
		  	break;
		  case TYPE_FINDIDPASS :
		  	_titleBar.setTitle(CUtils.localString( R.string.BTN_FINDIDPASS, "ID/PASS찾기" ), "");
		  	_web.loadUrl( CUtils.localString( R.string.URL_FINDIDPASS, "https://" ) );
		  	COroBaduk.__start_nipp(this, CUtils.localString( R.string.MSG_DATALODING, "데이터 로딩중..." ));
		  	break;	
		}
	}
	
	protected void onPause() {
		super.onPause();
			
	}	
	
	protected void onResume() {
		super.onResume();
		
		COroBaduk.__setTopActivity(this , true );	
	}
		
	class MyWebClient extends WebViewClient {        
		/**
		 * Loading the URL in the same view and returning true keeps every link inside this
		 * activity instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {                
			view.loadUrl(url);
			return true;  
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
	 // Back is always consumed here: it steps back one page while history exists, otherwise it
	 // closes the activity.
	 if ((keyCode == KeyEvent.KEYCODE_BACK)) {  
	   if(_web.canGoBack()) {
	    _web.goBack();
	   }   else { 
	    finish();
	   }  
	  return true;
	 } 
	 return super.onKeyDown(keyCode, event);
	}
}
