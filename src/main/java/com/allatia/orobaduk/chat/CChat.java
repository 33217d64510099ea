/*
 * Chat panel that shows the message history as an HTML page in a WebView inside a ScrollView. It
 * also holds an edit bar for sending text. Incoming bytes are first unpacked by net_handleData
 * into the shared _cp or _mp packet fields. net_handleUI then reads those fields and passes a
 * formatted line to setMessage. Each line is stored as an HTML fragment in _arrWebData, capped at
 * MAX_LINES. The whole page is rebuilt by loadHTML, posted to the main handler after a short
 * delay. Taps on the history are forwarded to the listener given to setOnClickView, and link taps
 * go through MyWebClient.
 */
package com.allatia.orobaduk.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CButton;
import com.allatia.orobaduk.games.CDaegukBoard;
import com.allatia.orobaduk.games.CWatchBoard;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;

/**
 * Horizontal LinearLayout that wraps the inflated chat layout in a background layout; the focus
 * callback it implements does nothing.
 */
public class CChat extends LinearLayout implements View.OnFocusChangeListener 
{
	LinearLayout	_mainLayout = null;
		
    /**
     * Page background color for the HTML body; the native views use the same value as 0xFF2f2f2f.
     */
    final String 	WEB_LINE_COLOR = "#2f2f2f";
    final String 	WEB_LINE_HEIGHT = "160%";
    /**
     * Prefix of every page built by loadHTML: head, style and the opening body and talk_list div,
     * which HT_HEAD_E closes after the joined message fragments.
     */
    final String 	HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> "
                                + "<html><head><style type='text/css:word-break:break-all'><!--"
                                + ".talk_list {width:300; font-size:22px;color:#000000;font-family:AppleGothic;margin:0px;text-align:justify; line-height:1.6em;" +
                                    "padding:"+"10px"+" "+"10px"+" "+"10px"+" "+"10px"+";" +
                                    "} " 
                                +".talk_list a {font-size:14px;text-decoration:underline; color:#0000c8;}"+
                                ".talk_list span {padding:0 1px 0 1px;}"+
                                ".ico {vertical-align:text-bottom;}"+
                                "--></style></head>"+"<body leftmargin='7' topmargin='7' marginwidth='7' marginheight='7' bgcolor='"+WEB_LINE_COLOR+"'>"
                                +"<div class='talk_list'>";
    final String 	HT_HEAD_SCREND  ="<SCRIPT language=\"JavaScript\"> window.scroll(0, document.body.offsetHeight); </SCRIPT>";
    final String 	HT_HEAD_E = "</div></body></html>";
    static final String 	HT_HREF_S = "<a href=''>";
    static final String 	HT_HREF_E = "</a>";
    /**
     * Lookup table for emoticon codes: the index of a character here becomes the two-digit image
     * number in cvt2Emoticon.
     */
    static final String	tb_emot = ")Dp$vj(@abclzPunto<h>SBOKR~&LYW!*^=G";
    
    /**
     * Counts passes through AddHyLinkshortcut and is reset to zero each time it reaches
     * MAX_SHORTCUTSHOWCNT.
     */
    private int _chkShortcutCnt = 0;
    
    static final int MAX_SHORTCUTSHOWCNT = 5; 
    
    /**
     * Joined with FT_CHAT_SIZ_FMT into the font size attribute "3pt" used by chatMsg, setMessage
     * and the shortcut link.
     */
    private final int   FT_CHAT_SIZ 	 = 3;
    private final String FT_CHAT_SIZ_FMT = "pt";
    
    /**
     * Upper bound on _arrWebData; each add beyond it drops the oldest fragment.
     */
    final int 			MAX_LINES = 150; 
    
    // 간혹 클릭이 안된다고 한다.. 화면을 약간이라도 옴직이면 무시하도록 한다.   
    final float 	TOUCH_CLK_ZONE = (float) 3.8;
    
    /**
     * Last complete HTML document handed to the WebView; rebuilt from scratch on every loadHTML
     * call.
     */
    public 				String  _webdata = "";
    /**
     * One HTML fragment per chat line, oldest first; loadHTML concatenates them in this order.
     */
    ArrayList<String> 	_arrWebData = new ArrayList<String>(); 
    ArrayList<String> 	_arrWebDataSav = null;
    Context 			_parent = null;
    
        
    WebView 			_web = null;
    ScrollView 			_webScr = null;
    EditText 			_editChat = null;
    CButton 			_cmtBtn = null;
    LinearLayout 		_bottomBar = null; 
    
    public CChat(Context context)
    {
        super(context);
        
        initGUI(context);
    
    }
    public CChat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initGUI(context);
    }
    
   
    View.OnClickListener _clickCChat = null;
    /**
     * Tap-detection state shared by both touch listeners: set on ACTION_DOWN, cleared by a move
     * beyond TOUCH_CLK_ZONE, read on ACTION_UP.
     */
    boolean _oneTouch = false;
    float _savScX = 0.0f;
    float _savScY = 0.0f;
    InputMethodManager 	_immKeyboard = null;
    int _chatTextLineHeight = 0;
	/**
	 * When this is 2 the phrase button opens the popup in mode 1, otherwise in mode 0.
	 */
	int _pid = 0;
	int _groom = 0;
    
    /**
     * Packet buffers filled by net_handleData and read later by net_handleUI, so the unpack must
     * come before the UI call for the same packet.
     */
    Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket();
    Protocol.TMOLCPacket _mp = new Protocol.TMOLCPacket();
    
	LinearLayout 	_bgLine = null;
	CChatPopup		_popup = null;
	
    /**
     * Builds the view tree, wires the touch, key and click listeners, keeps the edit field
     * disabled and hidden, and schedules the first page load after 500 ms.
     */
    void initGUI(Context context)
    {
        LayoutParams lp;
        
        _parent = context;
        
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor( 0xFF2f2f2f);
        
        // 레이아웃
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false because it is added to _mainLayout below, not to this
        // view.
        View cchat = inflater.inflate(R.layout.cchat, this, false);
        cchat.setBackgroundColor( 0xFF2f2f2f);
        
        _mainLayout = new LinearLayout(context);
        _mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        _mainLayout.setLayoutParams(lp);
        _mainLayout.setBackgroundColor( 0xFF2f2f2f);
        _mainLayout.setBackgroundDrawable( getResources().getDrawable(R.drawable.titlebar));
        _mainLayout.setGravity( Gravity.CENTER);
        
        addView(_mainLayout);
        _mainLayout.addView(cchat);
        
        _bgLine = (LinearLayout) cchat.findViewById(R.id.bglinear);
        
        _bottomBar = (LinearLayout) cchat.findViewById(R.id.cchat_bottombar);
        _editChat = (EditText) cchat.findViewById(R.id.chatedit);
        _web = (WebView) cchat.findViewById(R.id.web);
        _webScr = (ScrollView) cchat.findViewById(R.id.cchat_scroll);
		_cmtBtn = (CButton) cchat.findViewById(R.id.cmtbtn);
		_cmtBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_i_chatwords));
		_cmtBtn.setDefaultImg( R.drawable.i_chatwords);
		_cmtBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the canned-phrase popup anchored on _bgLine, then hides the soft keyboard.
				if ( _pid == 2) {
					CChatPopup.show(COroBaduk.__getTopActivity(), _bgLine, 1);
				}else
					CChatPopup.show(COroBaduk.__getTopActivity(), _bgLine, 0);
				
				HidekeyBoard();                                                                           
			}
		});
        
        // Every touch on the scroll area hides the keyboard and dismisses any open popup; a
        // down/up pair with little movement counts as a tap and is passed to onClickView.
        _webScr.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				final int  action = event.getAction();
				HidekeyBoard();
				if (action == MotionEvent.ACTION_DOWN) {
					_oneTouch = true;
					
					_savScX = event.getX();
					_savScY = event.getY();
					

				} else if (action == MotionEvent.ACTION_MOVE) {
					
					// Example: down at x=100 and a move to x=105 gives dx=5, above 3.8, so the
					// gesture stops counting as a tap.
					float dx = Math.abs(_savScX) - Math.abs(event.getX());
					float dy = Math.abs(_savScY) - Math.abs(event.getY());
					
					dx = Math.abs(dx);
					dy = Math.abs(dy);
					
					// A move cancels the tap when either dx or dy exceeds 3.8 px.
					if (dx > TOUCH_CLK_ZONE
							|| dy > TOUCH_CLK_ZONE) {
						_oneTouch = false;
					}

				} else if (action == MotionEvent.ACTION_UP) {
					
					if ( _oneTouch) {
						onClickView(v);	
					}
					
				}
                if ( _popup != null) {
                	_popup.dismiss();
                	_popup = null;
                }
                
				// Returning false leaves the event to the ScrollView, so scrolling keeps working
				// while taps are detected.
				return false;
			}
		});        
        
         
        // Link navigation is routed through MyWebClient so the shortcut URL can open a
        // confirmation box.
        _web.setWebViewClient(new MyWebClient());
        _web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _web.getSettings().setJavaScriptEnabled(true);
        _web.setBackgroundColor( 0xFF2f2f2f);
        
        
        // A fixed 100% zoom keeps the HTML font sizes from following the system font scale.
        _web.getSettings().setTextZoom(100);
        
        // Same tap detection as the ScrollView listener; both write the shared _oneTouch, _savScX
        // and _savScY fields.
        _web.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				final int  action = event.getAction();
				HidekeyBoard();
				if (action == MotionEvent.ACTION_DOWN) {
					_oneTouch = true;
					
					_savScX = event.getX();
					_savScY = event.getY();
					

				} else if (action == MotionEvent.ACTION_MOVE) {
					
					float dx = Math.abs(_savScX) - Math.abs(event.getX());
					float dy = Math.abs(_savScY) - Math.abs(event.getY());
					
					dx = Math.abs(dx);
					dy = Math.abs(dy);
					
					if (dx > TOUCH_CLK_ZONE
							|| dy > TOUCH_CLK_ZONE) {
						_oneTouch = false;
					}

				} else if (action == MotionEvent.ACTION_UP) {
					
					if ( _oneTouch) {
						onClickView(v);	
					}
					
				}
				
				
				if ( _popup != null) {
                	_popup.dismiss();
                	_popup = null;
                }
                
				return false;
			}
		});
                 
        _editChat.setSingleLine(true);
        _editChat.setImeOptions( EditorInfo.IME_ACTION_SEND);
        _editChat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f * CUtils.getDensity());
        // The message is sent on Enter key-up; key-down returns false and does nothing, so one
        // press sends once.
        _editChat.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)  &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                	return false;
                } else if ((event.getAction() == KeyEvent.ACTION_UP)  &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                	LoadEdit();
                }
                return false;
            }
        });
        
        _editChat.setEnabled( false);
        _editChat.setVisibility(View.GONE);
        
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException here.
        _immKeyboard = (android.view.inputmethod.InputMethodManager)  ((Activity)getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        
        _webScr.setFocusable( false);
        _webScr.setFocusableInTouchMode(false);
        
        _web.setFocusable( false);
        _web.setFocusableInTouchMode(false);
        
        // load the chat contents after a short delay
        COroBaduk.__gHandler.postDelayed(new Runnable()
        {
          public void run()
          {
          	loadHTML();
          }
        }, 500);
        
    }
    
    /**
     * Hiding the bar also closes the soft keyboard so it is not left open over a missing edit
     * field.
     */
    public void setEditBarVisible( boolean k) {

    	if ( _bottomBar == null)
    		return;
    	
    	if ( k) {
    		_bottomBar.setVisibility(VISIBLE);
    	} else {
    		_bottomBar.setVisibility(GONE);

			_immKeyboard.hideSoftInputFromWindow(_editChat.getWindowToken(), 0);
    	}
    	
    }
    
    public void ShowkeyBoard() {
    	_immKeyboard.showSoftInput(_editChat, InputMethodManager.SHOW_FORCED);
    }
    
    public void HidekeyBoard() {
    	_immKeyboard.hideSoftInputFromWindow(_editChat.getWindowToken(), 0);
    }
    /**
     * Sends the edit text only when CMyInfo.canAccess(3) allows it, then clears the field.
     */
    public void LoadEdit()
    {
    	if ( !CMyInfo.canAccess(3))
    		return;
    	
        String text = _editChat.getText().toString();
        
        CNetwork.getInstance().sendChat(text);
        _editChat.setText("");
    }
    
    /**
     * Sends the "msg" extra of a returned intent as a chat line; a null intent or missing extra
     * sends nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
	        String text = data.getStringExtra("msg");
	        
	        if ((_editChat != null) && (text != null))
	        {
	            CNetwork.getInstance().sendChat(text);
	        }
        }
     	
    }
    
    /**
     * Rebuilds the whole page as HT_HEAD_S + every fragment + HT_HEAD_E; an empty list leaves the
     * current page in place.
     */
    public void loadHTML()
    {
    	int i = 0;
    	
    	if ( _arrWebData.size() == 0)
    		return;
    	
    	if ( _web == null)
    		return;
    	
    	String st = "";
    	
    	_webdata = HT_HEAD_S;
    	
    	_arrWebData.trimToSize();
    	st = "";
    	for (i=0; i<_arrWebData.size(); i++) {
    		st += _arrWebData.get(i).toString();
    	}
    	
    	_webdata += st;
    	_webdata += HT_HEAD_E;
    	
    	
    	// The emoticon asset folder as base URL lets the page resolve its img tags against the app
    	// assets.
    	_web.loadDataWithBaseURL("file:///android_asset/emoticons/", _webdata, "text/html", "utf-8", "file:///android_asset/emoticons/");
        _web.invalidate();

        // The edit field can take focus only after the first load, because initGUI leaves the
        // WebView and ScrollView non-focusable.
        _editChat.setFocusableInTouchMode(true);
        _editChat.requestFocus();
        
        scrollDown();
    }
    
    /**
     * Waits 110 ms so the WebView has time to lay out its new height before the scroll to the
     * bottom.
     */
    public void scrollDown()
    {
        COroBaduk.__gHandler.postDelayed(new Runnable()
        {
          public void run()
          {
            _webScr.fullScroll(View.FOCUS_DOWN);

            _editChat.setFocusableInTouchMode(true);
            _editChat.requestFocus();
          }
        }, 110L);
    }
    
    /**
     * Defers a rebuild by 240 ms; the overload below takes the delay in milliseconds.
     */
    public void update()
    {
        COroBaduk.__gHandler.postDelayed(new Runnable()
        {
          public void run()
          {
               loadHTML();
          }
        }, 240);
    }
    
    public void update(int t)
    {
        COroBaduk.__gHandler.postDelayed(new Runnable()
        {
          public void run()
          {
               loadHTML();
          }
        }, t);
    }    
    
    /**
     * Empties both the stored lines and the page; the follow-up update then finds the list empty
     * and returns without reloading.
     */
    public void clear() {
    	    	
    	if ( _web == null)
    		return;
    	
    	_arrWebData.clear();
    	_webdata = "";
    	
    	_web.loadData("", "text/html", "UTF-8");
    	_web.invalidate();
    	
    	_webScr.invalidate();
    	_webScr.requestLayout();
    	
    	update();
    }
    /**
     * Blanks the page but keeps _arrWebData, so the update below redraws the stored lines about
     * 240 ms later.
     */
    public void clearView(){
    	
    	if ( _web == null)
    		return;
    	
    	_webdata = "";
    	
    	_web.loadData("", "text/html", "UTF-8");
    	_web.invalidate();
    	
    	_webScr.invalidate();
    	_webScr.requestLayout();
    	
    	update();
    	
    }
    
    // Returns the index of the character in tb_emot, or -1 if it is not an emoticon code.
    public static int isEmoticon( char chs)

    {
        int ci;
        int iVal = -1;
        
        for (ci=0; ci<tb_emot.length(); ci++) {
            if (chs == tb_emot.charAt(ci)) {
            	iVal = ci;
            	break;
            }
        }
        return (iVal);
    }
    
    // Replaces ":<code>" sequences with the matching emoticon image; other characters are HTML-encoded.
    public static String cvt2Emoticon( String st) 

    {
       int pos = 0;
       int ic;
       String sbuf = "";
       String result = "";
       int len = st.length();
       
       for (ic=0; ic<len; ic++) {
           char ch = st.charAt(ic);
           
           // A colon in the last position has no code after it and falls through to plain
           // encoding.
           if (( ch == ':' ) && (  ic < len - 1) ) {
              ic++;
              char next = st.charAt(ic);
              pos = isEmoticon( next);
              if ( pos > -1) {
            	  
            	  // Pads to two digits: a code at index 7 gives e07.gif and one at index 12 gives
            	  // e12.gif.
            	  if ( pos < 10)
            		  sbuf = String.valueOf(0) + String.valueOf(pos);
            	  else
            		  sbuf = String.valueOf(pos);
            	  
                 sbuf = "<span><img src=file:///android_asset/emoticons/e" + sbuf + ".gif class='ico'></span>";
                 result = result + sbuf;
              } else {
                 // The character after the colon is consumed either way; in "::" plus a code
                 // character, the second colon is used up here, so the code character after it is
                 // encoded as plain text.
                 result = result + TextUtils.htmlEncode(String.valueOf(ch)) + TextUtils.htmlEncode(String.valueOf(next));
              }
           } else {
              result = result + TextUtils.htmlEncode(String.valueOf(ch));
           }
      }
      return (result);  
    }
    
   
    
    /**
     * Wraps a system line in a color chosen by sys 0 to 3; any other value passes str through
     * unchanged.
     */
    public void chatMsg(int sys, String str )
    {
    	if ( sys == 0)
    		str = "<font style="+"line-height:"+WEB_LINE_HEIGHT+" color='#81afff' size="+FT_CHAT_SIZ+FT_CHAT_SIZ_FMT+">### "+str+"</font><br>";
    	else if ( sys == 1)
    		str = "<font style="+"line-height:"+WEB_LINE_HEIGHT+" color='#e45806' size="+FT_CHAT_SIZ+FT_CHAT_SIZ_FMT+">### "+str+"</font><br>";
    	else if ( sys == 2)
    		str = "<font style="+"line-height:"+WEB_LINE_HEIGHT+" color='#bddd71' size="+FT_CHAT_SIZ+FT_CHAT_SIZ_FMT+">### "+str+"</font><br>";
    	else if ( sys == 3)
    		str = "<font style="+"line-height:"+WEB_LINE_HEIGHT+" color='#008000' size="+FT_CHAT_SIZ+FT_CHAT_SIZ_FMT+">### "+str+"</font><br>";
    	
    	SetComment(str);
    }
    
    	public void SetComment(String s)
		{
		    
		    // Strings of five characters or fewer are dropped, but a reload is still scheduled.
		    if (s.length() > 5)
		    {
		      _arrWebData.add(s);
		    }
		    
		    // Only one entry is removed per call, which keeps the list at MAX_LINES since each
		    // call adds at most one.
		    if (_arrWebData.size() > MAX_LINES) {
		        _arrWebData.remove(0);
		    }
		   
		    COroBaduk.__gHandler.postDelayed(new Runnable()
		    {
		      public void run()
		      {
		        loadHTML();
		      }
		    }, 100);
		  }    
    
	/**
	 * Appends the shortcut link to a message at most once per MAX_SHORTCUTSHOWCNT calls, and only
	 * while a game board or watch board is the top activity.
	 */
	public String AddHyLinkshortcut( String str) { 

		final String _urlShortcut = CUtils.localString(R.string.URL_MOBILE_PAGE,  "모바일 페이지");
		final String _txShortcut = CUtils.localString(R.string.TIT_ADDSHORTCUT,  "바탕화면 모바일 홈 생중계 바로가기 아이콘 생성");	
			
		final String HT_HREF_S = "<a href='"+_urlShortcut+"'>";
    	String st = str;

    	// the shortcut link is shown once every MAX_SHORTCUTSHOWCNT messages
    	if ( (_chkShortcutCnt / MAX_SHORTCUTSHOWCNT) > 0 )
    	{
    		// The counter is reset below even when neither board is on top, so that turn passes
    		// without a link. Starting from 0, the link can first appear on the 6th call and then
    		// on every 5th call after it (11th, 16th).
    		if ( COroBaduk.__getTopActivity().getClass() == CDaegukBoard.class ||
    			 COroBaduk.__getTopActivity().getClass() == CWatchBoard.class
    		) {
    			st = st + "<br>" + HT_HREF_S + "<font color=" + 
    					"'#BC9BCA'"
    					+ " size=3pt>" + _txShortcut + "</font></a><br>";
    		}
    		_chkShortcutCnt = 0;
    	}
    	
    	_chkShortcutCnt++;
    	  
    	return st;
    }    
    
    /**
     * st1 is inserted as is, so callers must encode it first; st2 is encoded through cvt2Emoticon
     * before any markup is added.
     */
    public void setMessage( String st1, String st2)
    {
    	st2 = cvt2Emoticon(st2);
    	
    	if ( CSetting.isWebShortCut()) {
    		st2 = AddHyLinkshortcut(st2);
    	}
    	
      // break-all lets long unbroken text wrap inside the narrow chat column.
      st2 = "<div style=\"word-break:break-all;line-height:"+WEB_LINE_HEIGHT+"\">" +
               "<font color='#ffffff' size="+FT_CHAT_SIZ+FT_CHAT_SIZ_FMT+">"+st1+"</font>" +
               "<font color='#ffffff' size="+FT_CHAT_SIZ+FT_CHAT_SIZ_FMT+"> : " + st2 + "</font></div>";
      
      _arrWebData.add(st2);
      
      if (_arrWebData.size() > MAX_LINES) {
        _arrWebData.remove(0);
      }
      COroBaduk.__gHandler.postDelayed(new Runnable()
      {
        public void run()
        {     
          loadHTML();
        }
      }, 100);
    }
    
    /**
     * Reads only the header to get the packet kind, then unpacks the full data into _cp for the
     * first two kinds or into _mp for the third; other kinds are ignored.
     */
    public void net_handleData( byte []data)
    {
    	Protocol.THeadPkt hp = new Protocol.THeadPkt();
    	
    	hp.unpack(data);
    	char pktKind = hp.PktKind;
    	
    	switch ( pktKind) {
    	 case '\u8cf5':
    	 case '\u8cff':
    		 _cp.unpack(data);
    		break;
    	 case '\u8d04':
    		 _mp.unpack(data);
    		 break;
    	}
    }
    
    /**
     * Turns the packet stored by net_handleData into a chat line; the first two ids read _cp and
     * the last reads _mp.
     */
    public void net_handleUI( int msgId)
    {
    	switch (msgId) {
    	 case 36085:
    	 case 36095:
    		 String nick = "";
    		 // Shows Nick when the sender's Lang equals the local user's, otherwise Name.
    		 if ( CMyInfo._dbi.Lang == _cp.Lang ) {
    			 nick = _cp.Nick;
    		 } else {
    			 nick = _cp.Name;
    		 }
    		 
    		 // Masking with 0xff reads Glvl as 0 to 255, so a byte stored as -1 becomes level 255.
    		 setMessage( TextUtils.htmlEncode(nick + " ["+ CUtils.glvl2str(0xff&_cp.Glvl) + "]"), _cp.Text);
    		 break;
    	
    	 case 36100:
    		 nick = "";
             if ( CMyInfo._dbi.Lang == _mp.Lang ) {
            	 nick = _mp.Nick;
        	 } else {
        		 nick = _mp.Name;
        	 }
             
             // The line text is looked up from the local database by _mp.Code instead of being
             // carried in the packet.
             String st2 = CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
             
             setMessage( TextUtils.htmlEncode(nick + " ["+ CUtils.glvl2str(0xff&_mp.Glvl) + "]"), st2);
             
        	 break;
    	}
    }
    
    /**
     * Takes a View visibility constant directly, unlike setEditBarVisible, and leaves the keyboard
     * as it is.
     */
    public void setVisibleBottomBar(int k)
    {
      if (_bottomBar == null) {
        return;
      }
      _bottomBar.setVisibility(k);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Listener receives taps detected on the chat history; null disables forwarding.
     */
    public void setOnClickView( OnClickListener click)
    {
        _clickCChat = click;
    }
    public void onClickView( View v)
    {
        if (_clickCChat != null)
            _clickCChat.onClick(v); 
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus){
  }
    
    /**
     * Intercepts link navigation inside the chat page.
     */
    class MyWebClient extends WebViewClient {
    	
    	final String _urlShortcut = CUtils.localString(R.string.URL_MOBILE_PAGE,  "모바일 페이지");
    			
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	// Any URL containing the localized shortcut string opens an OK/Cancel box instead of
        	// loading.
        	if ( url.indexOf(_urlShortcut) != -1) {
        		String message = CUtils.localString( R.string.MSG_ADDSHORTCUT, "바탕화면에 모바일 홈 생중계 아이콘 추가 하시겠습니까?");
        		
        		CMessageBox msgbox = new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, message)
        		{
        			@Override
        			public void onSelect(int select) {
        				// A select value of 1 creates the shortcut using the root activity; any
        				// other value does nothing.
        				if ( select == 1) {
	                          CSetting.createWebShortcut(COroBaduk.__getRootActivity());
	                    }
        			}
        		};
        		
        		msgbox.setPosCerter(true);
        		msgbox.show();
        		
        	} else {
        		// Other URLs load in this same WebView, replacing the chat page until loadHTML
        		// next runs.
        		view.loadUrl(url);
        	}
        	
            // Returning true tells the WebView the navigation was handled here, for both branches.
            return true;
        }
    }
}
