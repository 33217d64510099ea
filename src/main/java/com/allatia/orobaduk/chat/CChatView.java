/*
 * Shows a chat room's log in a WebView and sends what the user types. The log is a list of HTML
 * fragments that `open` gets from CMyInfo for the room id, so it outlives this activity. Each add
 * method appends a fragment, drops the oldest past 150, and posts a delayed `loadHTML`. `loadHTML`
 * rebuilds the whole page from the list, and `scrollDown` then moves to the bottom. Network input
 * arrives in two steps: `net_handleData` unpacks into the reused `_cp` or `_mp` packet, and
 * `net_handleUI` reads those fields to add a line, so the two calls must come in that order.
 */
package com.allatia.orobaduk.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.games.CDaegukBoard;
import com.allatia.orobaduk.games.CWatchBoard;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

import java.util.ArrayList;

public class CChatView extends CBaseActivity implements View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener{
	public final static int MODE_NONE = 0;
	public final static int MODE_DAEGUK = 1;
	public final static int MODE_WATCH = 2;
	public final static int MODE_GIBO = 3;

	public final static int PID_WAITROOM_CHAT = 1; // 대기실 대화 창
	public final static int PID_GAMEROOM_CHAT = 2; // 게임방 대화창
	public final static int PID_WATCHROOM_CHAT = 3; // 관전방 대화창
	
	public final static int REQUESTCODE_WORDS = 1;
	public final static int REQUESTCODE_HELP = 2;
	/**
	 * Position in this string is the emoticon index. Index i maps to asset image `e` plus i,
	 * zero-padded to two digits, so index 8 gives `e08.gif`. `isEmoticon` scans exactly 36
	 * characters, so the string must stay at least that long.
	 */
	final static String tb_emot = ")Dp$vj(@abclzPunto<h>SBOKR~&LYW!*^=G"; // 0~35

	/**
	 * A touch that moves more than this many pixels on either axis between down and move counts as
	 * a drag, not a tap.
	 */
	final int TOUCH_CLK_ZONE = 6;
	private final int FT_CHAT_SIZ = 4;
	/**
	 * Joined with FT_CHAT_SIZ to give the font attribute `size=4pt` in every generated line.
	 */
	private final String FT_CHAT_SIZ_FMT = "pt";

	final String HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> <html><head><style type='text/css:word-break:break-all'><!--"
			+ ".talk_list {width:300; font-size:8px;color:#000000;font-family:AppleGothic;margin:0px;text-align:justify; line-height:1.6em;padding:10px 10px 10px 10px;}"
			+ "" + " .talk_list a {font-size:8px;text-decoration:underline; color:#0000c8;}" + ".talk_list span {padding:0 1px 0 1px;}" + ".ico {vertical-align:text-bottom;}" + "-->"
			+ "</style></head><body leftmargin='7' topmargin='7' marginwidth='7' marginheight='7' bgcolor='#ebeef2'><div class='talk_list'>";
	final String HT_HEAD_SCREND = "<SCRIPT language=\"JavaScript\"> window.scroll(0, document.body.offsetHeight); </SCRIPT>";
	final String HT_HEAD_E = "</div></body></html>";

	final String HT_HREF_S = "<a href=''>";
	final String HT_HREF_E = "</a>";

	/**
	 * The last full page built by `loadHTML`: header, every fragment, then footer.
	 */
	public String _webdata = "";
	final int _max_lines = 150;

	/**
	 * Shared with CMyInfo for the current `_pid`, so `clear()` also wipes the stored history, not
	 * just the view.
	 */
	ArrayList<String> _arrWebData = null;

	// Variables
	Intent m_parent = null;
	CTitleBar _titleBar = null;
	WebView _web = null;
	ScrollView _webScr = null;
	EditText _editChat = null;
	ImageButton _cmtBtn = null; // 즐겨찾기를 위해서 만들어졌다.
	boolean _oneTouch = false; // 클래스 자체에서 터치 상태를 알고싶어서.
	int _mode = MODE_NONE;
	// 터치 위치. 키보드를 숨길지 판단하는데 쓴다.
	float _savScX = 0, _savScY = 0;
	InputMethodManager _immKeyboard = null;

	int _chatTextLineHeight = 0;

	int _pid = PID_WAITROOM_CHAT; // 대기실 대화창으로 초기화한다.
	int _groom = 0;
	/**
	 * Reused packet objects: `net_handleData` overwrites them and `net_handleUI` reads whatever
	 * the last unpack left there.
	 */
	Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket();
	Protocol.TMOLCPacket _mp = new Protocol.TMOLCPacket();
	
	class MyWebClient extends WebViewClient{
		/**
		 * Loads any clicked link inside this same WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			view.loadUrl(url);
			return true;
		}
	}

	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.cchatview);
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_editChat = (EditText) findViewById(R.id.chatedit);
		_cmtBtn = (ImageButton) findViewById(R.id.cmtbtn);
		_cmtBtn.setOnClickListener(this);

		/* 스크롤바 구성 시작 */
        _webScr = (ScrollView)findViewById(R.id.cchatview_scroll);
        _webScr.setFocusable(true);
        _webScr.setFocusableInTouchMode(true);
        _webScr.setClickable(true);
        _webScr.setOnTouchListener(this);

		// The WebView is made non-focusable so that focus and the soft keyboard stay with the edit
		// box. It also gets the touch listener, so a tap on the log hides the keyboard too.
		_web = (WebView) findViewById(R.id.web);
		_web.setWebViewClient(new MyWebClient());
		_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// JavaScript is off, so scrolling to the newest line is done by the outer ScrollView in
		// `scrollDown`.
		_web.getSettings().setJavaScriptEnabled(false);
		_web.getSettings().setTextZoom(100);
		_web.setFocusable(false);
		_web.setFocusableInTouchMode(false);
		_web.setOnTouchListener(this);
		_web.clearCache(true);
		_web.clearHistory();
		
		// 입력된 데이터를 보내는데 필요한 부분.
		_editChat.setSingleLine(true);
		_editChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
		_editChat.setOnClickListener(this);
		_editChat.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// ACTION_DOWN of Enter is passed through unhandled. Sending happens only on
				// ACTION_UP, so one key press sends once.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					return false;
				}
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					if (_editChat.getText().length() < 1) {
						_editChat.setText("");
						return false;
					}
					// A one-character entry is cleared and not sent. Only text of two or more
					// characters reaches `loadEdit`.
					if (_editChat.getText().length() == 1 && keyCode == KeyEvent.KEYCODE_ENTER) {
						_editChat.setText("");
						return false;
					}

					if (_editChat.getText().length() > 0) {
						loadEdit();
					}
				}
				return false;
			}
		});
		_immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		_immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		_editChat.setImeOptions(EditorInfo.IME_ACTION_SEND); // 개행 기능을 뺀다.

		// `open` must run after the views are found. It returns at once if the title bar is
		// missing, leaving `_arrWebData` null.
		open();
		showKeyboard();
		_web.requestFocus();
	}

	public void showKeyboard(){
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            // Waits 180 ms so the window can gain focus. The keyboard is shown only if it has, and
            // the page is rendered 500 ms after that either way.
            public void run() {//Window Focus를 가지고 있지 않은 상태에서 키보드를 활성화 하지 않도록 한다.
            	if(hasWindowFocus()){
            		_editChat.requestFocus();
		            _editChat.setImeOptions(EditorInfo.IME_ACTION_SEND); // 개행 기능을 뺀다.
		            _immKeyboard.showSoftInput(_editChat, InputMethodManager.SHOW_IMPLICIT);
            	}
            	
				COroBaduk.__gHandler.postDelayed(new Runnable() {
		            public void run() {
		                loadHTML();
		            }
				}, 500);
            }
        }, 180);
	}
	
	public void hideKeyboard(){
		_immKeyboard.hideSoftInputFromWindow(_editChat.getWindowToken(), 0);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){//Window Focus를 잃을 때 키보드를 닫는다.
		if(hasFocus == false){
			hideKeyboard();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	protected void onStart(){
		super.onStart();
	}
	
	protected void onResume() {
		super.onResume();

		// For the waiting-room chat, this activity becomes top again on each resume, and chat type
		// 0 is turned back on if another type is active.
		if (_pid == PID_WAITROOM_CHAT) {
			// 대기실 대화창인 경우는
			COroBaduk.__setTopActivity(this, true);
			if(CNetwork.getInstance().getCurChatType() != 0){
				CNetwork.getInstance().chatOn(0, true); // 채팅 상태를 강제로 true로 만들어 준다.
			}
		} else {
			// 대기실 대화창이 아닌 경우.
			COroBaduk.__setTopActivity(this, false);
		}
	}

	protected void onPause() {
		hideKeyboard();
		super.onPause();
	}
	
	protected void onDestroy(){
		// 액티비티 중단.
		hideKeyboard();
        super.onDestroy();
	}

	/**
	 * Used by both the title bar's left button and the back key. Only the waiting-room chat turns
	 * chat type 0 off before the activity finishes.
	 */
	void onCloseApp() {
		if (_pid == PID_WAITROOM_CHAT) {
			// 대기실 대화창인 경우 채팅을 끈다.
			CNetwork.getInstance().chatOn(0, false);
		}


		hideKeyboard();
		finish();
	}

	void open() {

		if (_titleBar == null) {
			return;
		}

		// The left button label is read from the current top activity before this one registers
		// itself as top below, so it shows the previous screen's title.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				onCloseApp();
			}
		});

		// A missing "pid" extra yields 0, which matches no case in the switch below, so no title
		// is set for it.
		_pid = this.getIntent().getIntExtra("pid", 0);
		_groom = this.getIntent().getIntExtra("room", 0);
		_mode = this.getIntent().getIntExtra("mode", MODE_NONE);
		// 웹 데이터를 가지고 있음. 액티비티를 넘어서서도 메모리에 상주.
		_arrWebData = CMyInfo.getChatArray(_pid);

		// The help button appears only in game mode and when CMyInfo permission 18 is granted. Its
		// result returns through REQUESTCODE_HELP.
		if (_mode == MODE_DAEGUK && CMyInfo.canAccess(18)) {
			_titleBar.setRightButton(CUtils.localString(R.string.BTN_HELP_GAME, "도움요청"), 0, new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(CChatView.this, CDaegukHelpView.class);
					startActivityForResult(intent, REQUESTCODE_HELP);
				}
			});
		}
		
		switch (_pid) {
		case PID_WAITROOM_CHAT:
			String title = CUtils.localString(R.string.TIT_WAITROOM_CHAT, "대기실 대화");
			_titleBar.setTitle(title, "");
			setTitleText(title);

			COroBaduk.__setTopActivity(this, true);
			CNetwork.getInstance().chatOn(0, true);
			break;
		case PID_GAMEROOM_CHAT:
			String bun = CUtils.localString(R.string.MSG_NO, "번");
			String str = CUtils.localString(R.string.TIT_GAMEROOM_CHAT, "대국/관전 같이씀");
			str = _groom + bun + " " + str;
			_titleBar.setTitle(str, "");
			setTitleText(str);

			// The board must be read before `__setTopActivity(this, false)` replaces it, so the
			// board can be given this view as its chat target.
			CBaseActivity top_activity = COroBaduk.__getTopActivity();
			if (top_activity.getClass() == CWatchBoard.class) {
				((CWatchBoard) top_activity).setChatView(this);
			} else if (top_activity.getClass() == CDaegukBoard.class) {
				((CDaegukBoard) top_activity).setChatView(this);
			}
			COroBaduk.__setTopActivity(this, false);
			break;
		case PID_WATCHROOM_CHAT:
			String str2 = CUtils.localString(R.string.MSG_NO, "번");
			String str3 = CUtils.localString(R.string.TIT_GAMEROOM_CHAT, "대국/관전 같이씀");
			str3 = _groom + str2 + " " + str3;
			_titleBar.setTitle(str3, "");
			setTitleText(str3);

			top_activity = COroBaduk.__getTopActivity();
			if (top_activity.getClass() == CWatchBoard.class) {
				((CWatchBoard) top_activity).setChatView(this);
			} else if (top_activity.getClass() == CDaegukBoard.class) {
				((CDaegukBoard) top_activity).setChatView(this);
			}
			COroBaduk.__setTopActivity(this, false);
		}
		
		initMessage();
	}

	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();
		if (event.getPointerCount() == 1) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				_oneTouch = true;
				_savScX = event.getX();
				_savScY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				// Worked example: down at (100,50), move to (104,58). Then absX is 4 and absY is
				// 8, which is over the limit, so the touch becomes a drag and lifting the finger
				// keeps the keyboard.
				float x = (Math.abs(_savScX) - Math.abs(event.getX()));
				float y = (Math.abs(_savScY) - Math.abs(event.getY()));
				float absX = Math.abs(x);
				float absY = Math.abs(y);
				// A move counts as a drag when it exceeds 6 px on either axis. Anything less
				// still ends as a tap that hides the keyboard.
				if (absX > TOUCH_CLK_ZONE || absY > TOUCH_CLK_ZONE) {
					_oneTouch = false;
				}
			}
				break;
			case MotionEvent.ACTION_UP:
				// Only a touch that never became a drag hides the keyboard. The flag is reset so a
				// later ACTION_UP without a new down does nothing.
				if (_oneTouch && _immKeyboard != null) {
					_oneTouch = false;
					hideKeyboard();
				}
				break;
			}
		}
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmtbtn:
			Intent intent = new Intent(this, CChatWordsMgr.class);
			startActivityForResult(intent, REQUESTCODE_WORDS);
			break;
		case R.id.chatedit:
			// Rebuilds the page 400 ms after the edit box is tapped, giving the keyboard time to
			// open before `scrollDown` scrolls to the bottom.
			COroBaduk.__gHandler.postDelayed(new Runnable() {
	            public void run() {
	            	loadHTML();
	            }
			}, 400);
			break;
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Sends the typed text if CMyInfo permission 3 is granted, otherwise it silently keeps the
	 * text. Nothing is added to the log here; lines appear only through the set methods below.
	 */
	public void loadEdit() {
		if (!CMyInfo.canAccess(3)) {
			return;
		}
		String str = _editChat.getText().toString();
		CNetwork.getInstance().sendChat(str);
		_editChat.setText("");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// A phrase picked in CChatWordsMgr is sent straight away. It is never placed in the edit
		// box.
		case REQUESTCODE_WORDS: {
			// 확인을 눌렀을 경우 sendChat()으로 보낸다.
			if (data != null) {
				String cmt = data.getStringExtra("msg").toString();
				if (_editChat != null && cmt != null)
					CNetwork.getInstance().sendChat(cmt);
			}
		}
		break;

		case REQUESTCODE_HELP: {
			// With no "msg" extra, a localized confirmation is shown. Otherwise the returned text
			// is shown. Either way it is added as a green `### [help]` line through `SetComment`.
			String msg = data.getStringExtra("msg");
			if (msg == null) {
				String str = CUtils.localString(R.string.MSG_HELP_OK, "도움요청 메시지를 보냈습니다. 잠시만 기다려주세요.");
				SetComment("<font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#008000'> ### [" + CUtils.localString(R.string.BTN_HELP_GAME, "도움요청") + "] " + str + " </font><br>");
			} else {
				String str = CUtils.localString(R.string.MSG_HELP_OK, "도움요청 메시지를 보냈습니다. 잠시만 기다려주세요.");
				SetComment("<font color='#008000' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + "> ### [" + CUtils.localString(R.string.BTN_HELP_GAME, "도움요청") + "] " + msg + " </font><br>");
			}
		}
		break;
		}
	}

	/**
	 * Adds a greeting line only when the stored log for this room is empty. Its wording depends on
	 * `CMyInfo._edition`, and an unknown edition leaves it blank.
	 */
	void initMessage(){
		int size = CMyInfo.getSizeChatMsg(_pid);
		String sendmsg = "";//보여질 메시지
		if(size == 0){//0개일 때.
			String nick = CMyInfo.getMyName2();		//닉네임
			String desc = CMyInfo.getMyState();		//나의 코멘트.
			
			switch(CMyInfo._edition){
			case 0:
				sendmsg = "<font color='#0080FF' size=4pt>### " + nick + CUtils.localString(R.string.MSG_NIM, "님은") + "</font>";
				sendmsg += "<font color='#FF0000' size=4pt> " + desc + "</font>";
				sendmsg += "<font color='#0080FF' size=4pt>" + CUtils.localString(R.string.MSG_NIM_IS, "입니다.") + "</font><br>";
				break;
			case 1:
			case 3:
				sendmsg = "<font color='#0080FF' size=4pt>### " + nick + " </font>";
				sendmsg += "<font color='#FF0000' size=4pt> " + desc + "</font><br>";
				break;
			case 2:
				sendmsg = "<font color='#0080FF' size=4pt>### " + nick + CUtils.localString(R.string.MSG_NIM0, "님") + " </font>";
				sendmsg += "<font color='#FF0000' size=4pt> " + desc + "</font><br>";
				break;
			default:
				break;
			}
		}else{//하나이상 메시지가 있을 때
			sendmsg = "";
		}
		
		// An empty string is passed when history exists. `SetComment` ignores data of 5 characters
		// or fewer, so no blank line is stored.
		SetComment(sendmsg);
		
		switch (_pid) {
		case PID_WAITROOM_CHAT:

			break;
		case PID_GAMEROOM_CHAT:	//대국창에 쌓인 메시지를 옮겨온다.
			// Messages that reached the board before this view was opened are replayed here. The
			// board's buffer is then cleared so they are not replayed on the next open.
			CDaegukBoard board = (CDaegukBoard)COroBaduk.__getParentAct();
			int i;
			for(i=0; i < board.getArrChatViewMsg().size(); i++){
				CUtils.TChatMsg tmp = board.getArrChatViewMsg().get(i);
				if(tmp.mode == CUtils.TChatMsg.MASTER){	//운영자 메시지 표시용.
					setMasterMessage(tmp.head, tmp.body);
				}else{
					setMessage(tmp.head, tmp.body);
				}
			}
			board.getArrChatViewMsg().clear();
			break;
		case PID_WATCHROOM_CHAT:
			CWatchBoard board2 = (CWatchBoard)COroBaduk.__getParentAct();
			int i2;
			for(i2 = 0; i2 < board2.getArrChatViewMsg().size(); i2++){
				CUtils.TChatMsg tmp = board2.getArrChatViewMsg().get(i2);
				// Unlike the game room, watch-room messages all use the normal style, with no
				// master-message branch.
				setMessage(tmp.head, tmp.body);
			}
			board2.getArrChatViewMsg().clear();
			break;
		}
		
	}
	public void loadHTML() {
		// With an empty log the WebView keeps its old content. `clear()` relies on this, so after
		// clearing it shows the blank page it loaded.
		if (_arrWebData.size() == 0) {
			return;
		}
		if (_web == null) {
			return;
		}

		_webdata = HT_HEAD_S;
		String tmp = "";
		for (int i = 0; i < _arrWebData.size(); i++) {
			tmp += _arrWebData.get(i).toString();
		}

		_webdata += tmp;
		_webdata += HT_HEAD_E;

		// The emoticon asset folder is the base URL, and `cvt2Emoticon` writes absolute file URLs
		// for the images.
		_web.loadDataWithBaseURL("file:///android_asset/emoticons/", _webdata, "text/html", "utf-8", "file:///android_asset/emoticons/");
		_web.invalidate();
		
		scrollDown();
	}
	
	public void scrollDown(){
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
            	// Runs 110 ms after the load so the ScrollView can measure the new page height
            	// before scrolling to its bottom, then returns focus to the edit box.
            	_webScr.fullScroll(ScrollView.FOCUS_DOWN);
    			_editChat.setFocusableInTouchMode(true);
    			_editChat.requestFocus();
            }
		}, 110);
	}

	public void update() {
		// 업데이트를 해준다.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, 240);
	}

	/**
	 * Same as `update()` but with the delay in milliseconds given by the caller.
	 */
	public void update(int tr) {
		// 업데이트를 해준다.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, tr);
	}

	/**
	 * Blanks the WebView but keeps the list, then rebuilds the page from it after 240 ms.
	 */
	public void clearView() {
		if (_arrWebData.size() == 0) {
			return;
		}
		
		if (_web == null) {
			return;
		}

		this._webdata = "";
		_web.loadData("", "text/html", "UTF-8");
		_web.invalidate();
		_webScr.invalidate();
		_webScr.requestLayout();
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, 240);
	}

	public void clear() {
		if (_arrWebData.size() == 0) {
			return;
		}
		if (_web == null) {
			return;
		}
		_arrWebData.clear();
		this._webdata = "";
		_web.loadData("", "text/html", "UTF-8");
		_web.invalidate();
		_webScr.invalidate();
		_webScr.requestLayout();
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, 240);
	}

	/**
	 * Returns the index of `c` in `tb_emot`, or -1 if absent. For example ')' gives 0 and 'c'
	 * gives 10.
	 */
	public static int isEmoticon(char c) {
		for (int i = 0; i < 36; i++) {
			if (c == tb_emot.charAt(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Every character goes through `htmlEncode` unless it is part of a ':' pair that matches a
	 * table entry. For example ":c" becomes the image `e10.gif`, and ":x" stays as the two escaped
	 * characters.
	 */
	public static String cvt2Emoticon(String data) {
		int i = 0, size = data.length();
		String tmp = "", img = "";
		char a1;

		for (i = 0; i < size; i++) {
			a1 = data.charAt(i);
			// A ':' in the last position has no following character, so it falls through and is
			// escaped as plain text.
			if (a1 == ':' && i < size - 1) {
				// ':' 다음 글자는 이모티콘이든 아니든 함께 처리한다.
				i++;
				char a2 = data.charAt(i);
				int ch = isEmoticon(a2);
				if (ch >= 0) {
					img = "<span><img src=file:///android_asset/emoticons/e" + (ch < 10 ? "0" + String.valueOf(ch) : String.valueOf(ch)) + ".gif class='ico'></span>";
					tmp += img;
				} else {
					tmp += TextUtils.htmlEncode(String.valueOf(a1));
					tmp += TextUtils.htmlEncode(String.valueOf(a2));
				}
				continue;
			}
			tmp += TextUtils.htmlEncode(String.valueOf(a1));
		}
		return tmp;
	}

	public void SetComment(String data) {
		// Only fragments longer than 5 characters are stored, and each one stored also triggers
		// `clearView`.
		if (data.length() > 5) {
			_arrWebData.add(data);
			clearView();
		}
		// Removes a single oldest entry, which keeps the log at no more than 150 lines as long as
		// every add goes through these checks.
		if (_arrWebData.size() > _max_lines) {
			_arrWebData.remove(0);
		}

		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, 100);
	}

	public void setMessage(String nick, String cmt) {
		// The nickname is HTML-escaped, while the comment goes through `cvt2Emoticon`, which
		// escapes it and also inserts emoticon images.
		String msg = "<div style=\"word-break:break-all;\"><font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#0000C8'>" + TextUtils.htmlEncode(nick) + "</font><font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">" + cvt2Emoticon(cmt)
				+ "</font></div>";
		_arrWebData.add(msg);
		if (_arrWebData.size() > _max_lines) {
			_arrWebData.remove(0);
		}
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, 100);
	}
	
	public void setMessage(String nick, String cmt, int color){
		// `color` is appended in decimal after '#', so a value of 255 gives the attribute
		// `color='#255'`.
		String msg = "<div style=\"word-break:break-all;\"><font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#" + color + "'>" + TextUtils.htmlEncode(nick) + "</font><font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">" + cvt2Emoticon(cmt)
				+ "</font></div>";
		_arrWebData.add(msg);
		if (_arrWebData.size() > _max_lines) {
			_arrWebData.remove(0);
		}
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, 100);
	}

	public void setMasterMessage(String nick, String cmt) {
		// Master messages are one green line in the form `### [nick] text`.
		String msg = "<div style=\"word-break:break-all;\"><font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#008000'>### [" + TextUtils.htmlEncode(nick) + "] " + cvt2Emoticon(cmt) + "</div></font>";

		_arrWebData.add(msg);
		if (_arrWebData.size() > _max_lines) {
			_arrWebData.remove(0);
		}
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                loadHTML();
            }
		}, 100);
	}

	public void net_onClose() {
	}

	public void net_onCloseForcibly() {
	}

	public void net_onOpen(int netID) {
	}

	public void net_handleData(byte[] data) {
		Protocol.THeadPkt hp = new Protocol.THeadPkt();
		hp.unpack(data);
		// These char literals equal 36085, 36095 and 36100, the values `net_handleUI` switches on.
		// The two handlers must stay in step.
		switch(hp.PktKind){
		case '\u8cf5':
		case '\u8cff':
			_cp.unpack(data);
			break;
		case '\u8d04':
			_mp.unpack(data);
			break;
		}
				
	}

	public void net_handleUI(int data) {
		String title = "";
		switch(data){
		case 36085:
		case 36095:
			// The sender's Nick is shown when its language matches ours, otherwise its Name. `&
			// 0xFF` keeps the grade's low 8 bits as a value from 0 to 255.
			title = (CMyInfo._dbi.Lang == _cp.Lang) ? _cp.Nick : _cp.Name;
			setMessage(title + " [" + CUtils.glvl2str((_cp.Glvl & 0xFF)) + "]", _cp.Text);
			break;
			
		case 36100:
			title = (CMyInfo._dbi.Lang == _mp.Lang) ? _mp.Nick : _mp.Name;
			// This packet carries no text, only a code. The line shown is looked up by that code
			// through CDBHandler.
			setMessage(title + " [" + CUtils.glvl2str((_mp.Glvl & 0xFF)) + "]" , CDBHandler.getInstance().querySentense(_mp.Code, 9, 0));

			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it runs the same close path as the title bar's left button,
		// including turning off the waiting-room chat.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCloseApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
