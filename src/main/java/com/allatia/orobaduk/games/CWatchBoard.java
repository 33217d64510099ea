/*
 * Runs a screen for watching a live Go game in one room, from entering the room until the game
 * ends or the viewer leaves. net_handleData unpacks each incoming packet into a reusable packet
 * field (_gh, _gi, _ge, _sp, _gegap, _cp, _mp), and net_handleUI later acts on a result code by
 * reading those fields, so the data for a code must arrive before the code is handled. New moves
 * go to _qMPacket when the viewer is at the live position; they go to _savedStones when the viewer
 * is browsing history or in analysis mode, and releaseStones replays them on return to the last
 * move. Navigation buttons, the slider, auto-play, touch, an analysis mode for trying moves and
 * the end-of-game scoring all share the board, the timers and the global mode value
 * CMyInfo._gmode. _gmode values 4 and 5 change how back, seek and drawing behave.
 */
package com.allatia.orobaduk.games;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CBTimer;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CGibo;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CNotiMgr;
import com.allatia.orobaduk.base.CSoundMgr;
import com.allatia.orobaduk.base.CTTimer;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.chat.CChat;
import com.allatia.orobaduk.chat.CChatView;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.common.CBoardActivity;
import com.allatia.orobaduk.common.CBoardProc;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CNaviBar;
import com.allatia.orobaduk.control.CPungsun;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.control.CUserBarEx;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the click listener for the navigation bar buttons, the change listener for its seek bar,
 * and the touch listener for both board scroll views.
 */
public class CWatchBoard extends CBoardActivity implements OnClickListener, OnSeekBarChangeListener, OnTouchListener
{	
	/**
	 * Set through enablePutBtnMode by updateAnalysisPutStoneBtn. It is true only while analysis
	 * mode is on and the put-button setting is enabled, and it routes touches to cursor placement
	 * instead of direct stone placement.
	 */
	private boolean				_bModePutBtn = false;	
	/**
	 * Layout states handled by changeChatMode: both bars kept at full height, a toggle between the
	 * original and the fixed board/chat layout, and a toggle that collapses or restores the user
	 * and navigation bars.
	 */
	public enum eModeChat {MODE_ORIGINAL, MODE_CHAT_FULL_MIN, MODE_CHAT_BAR_HIDE};
	/**
	 * When true and the inline chat panel is GONE, incoming chat lines are shown as a popup in
	 * _tbox_layout instead.
	 */
	private boolean 			_bEnableChatMalPungsun = false;
	
	/**
	 * The board sits inside these two scroll views. zoomIn and zoomOut resize them, and scrollBy
	 * and scrollTo pan them, horizontally and vertically separately.
	 */
	ScrollView				_v_scroll	= null;
	HorizontalScrollView	_h_scroll	= null;
	
	CBoard					_board	= null;
	CTitleBar				_titleBar = null;
	CUserBarEx				_userBar;
	CNaviBar				_naviBar;
	CChat 					_cchat = null;
	CCmdBar					_cmdBar;
	
	CChatView				_chatView		= null;
	private LinearLayout	_board_layout = null;
	
	/**
	 * Non-null exactly while auto-play runs. onAuto refuses to start a second timer, and stopAuto
	 * stops it and clears it back to null.
	 */
	CTTimer					_atimer;	
	CBTimer					_btimer;
	/**
	 * Sequence number the slider last stood for, so onSeek can step the board by the difference. A
	 * value of -1 means unknown, and onSeek then assumes the slider was at the last move.
	 */
	int						_prevSlidePos = -1;
	/**
	 * Indices of the three command bar buttons, assigned in setToolbar and later used by
	 * changeButton to swap each button's label and action.
	 */
	int						_b_analysis = -1;
	int						_b_estimate = -1;
	int						_b_susun_move = -1;
	/**
	 * Stays -1 until the first changeChatMode call copies the bar's layout height.
	 */
	int						_naviBar_height = -1; /* daeguk view navibar hide&show에 사용 */
	int						_userBar_height = -1; /* daeguk view userbar hide&show에 사용 */
	
	int						_nUser;
	/**
	 * Game identity and player data copied from the launching Intent in setGame. Missing int
	 * extras default to 0.
	 */
	int						_SlotN, _GameN, _MoveS, _Handi, _BLang, _WLang, _BGlvl, _WGlvl;
	String					_BName, _WName, _BNick, _WNick;
	
	/**
	 * Player names as finally chosen and shown by setInfo.
	 */
	String					_bnameUI = "", _wnameUI = "";
	/**
	 * When either value is empty, setInfo picks both displayed names from the language rules
	 * instead.
	 */
	String					_BViewName = "", _WViewName = "";
	
	/**
	 * Reused packet buffers: each arriving packet of a kind overwrites its buffer, and titles,
	 * timers, board setup and scoring read the latest values.
	 */
	Protocol.TGameHPacket	_gh = new Protocol.TGameHPacket();
	Protocol.TGameIPacket	_gi = new Protocol.TGameIPacket();
	Protocol.TGEndPacket	_ge = new Protocol.TGEndPacket();
	Protocol.TStopPacket	_sp = new Protocol.TStopPacket();
	Protocol.TGegaPacket	_gegap = new Protocol.TGegaPacket();
	
	/**
	 * Moves that arrived while the viewer was behind the live position or in analysis mode. Access
	 * is under synchronized(this), and releaseStones drains the list in arrival order.
	 */
	ArrayList<Protocol.TGameMPacket> _savedStones = new ArrayList<Protocol.TGameMPacket>();
	/**
	 * Moves that arrived while the viewer was at the live position. They are applied and cleared
	 * when result 45020 is handled, and access is under the same activity lock.
	 */
	ArrayList<Protocol.TGameMPacket> _qMPacket = new ArrayList<Protocol.TGameMPacket>();
	
	/**
	 * Tracks whether zoomIn or zoomOut ran last.
	 */
	boolean	_isZoom = false;
	/**
	 * Counts how many times analysis mode was entered. It is passed to CMyInfo.canAccess2 as the
	 * usage count before each new entry.
	 */
	int _self_put_count = 0;
	
	
	public CPungsun				_tbox_layout = null;
	/**
	 * The OR parameters keep the layout's own parameters, taken on first use, so they can be
	 * restored. The Fix parameters are built once in changeChatMode.
	 */
	LinearLayout.LayoutParams	_layoutBoardLayoutOR = null; 
	LinearLayout.LayoutParams	_layoutBoardLayoutFix = null;
	LinearLayout.LayoutParams	_layoutChatLayoutOR = null;
	LinearLayout.LayoutParams	_layoutChatLayoutFix = null;
	boolean						_bChatFullSize = false;
	
	/**
	 * Buffers chat lines while no CChatView is registered. addChatViewMsg keeps at most the newest
	 * 30.
	 */
	private ArrayList<CUtils.TChatMsg>_arryChatViewMsg = new ArrayList<CUtils.TChatMsg>();

	Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket(); // 1-1 메시지 패킷
	Protocol.TMOLCPacket _mp = new Protocol.TMOLCPacket(); // 단문 메시지 패킷
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The content view is set before super.onCreate, so the layout's views already exist when
		// the base class's onCreate runs.
		setContentView(R.layout.cwatchboard);
		super.onCreate(savedInstanceState);
		
		COroBaduk.__setTopActivity(this, true);
		_board_layout = (LinearLayout) findViewById(R.id.WatchBoard_Layout);
		
		/* chat controller */
        _cchat = (CChat) findViewById(R.id.cchat);
        _cchat.setEditBarVisible(false);
        _cchat.setOnClickView(new OnClickListener() { @Override public void onClick(View v) { }});
        _cchat.clear();
        _cchat.invalidate();
        
		// setTitleButtons, setUserBar and setToolbar assign _titleBar, _userBar and _cmdBar.
		// setBoard reads their layout heights, so it must run after them.
		setTitleButtons();
		setTimer();
		
		setUserBar();
		setToolbar();		
		setNaviToolbar();
		            
   		setBoard();
   		
   		// _sgibo must exist before updateTitleText reads _sgibo._RE and before any packet handler
   		// uses it.
   		_sgibo = new CGibo();
   		
   		// Reads the Intent and asks the server to enter the room. The replies arrive later through
   		// net_handleData and net_handleUI.
   		setGame();
   		updateTitleText(false);
   		
   		_tbox_layout = (CPungsun) findViewById(R.id.pungsun);
   		
   		CMyInfo.clearChatArray(3); /* 관전방 */
   		
   		// Turns chat on for this screen. exit, leaveForcibly, gameEnd and the private-room message
   		// turn it off again.
   		CNetwork.getInstance().chatOn(1, true);
   		changeChatMode(eModeChat.MODE_ORIGINAL);
	}
	
	
	/**
	 * On first use it caches the original layout parameters and bar heights, and builds fixed
	 * parameters. The fixed board parameters are the board's screen width by getBoardH() plus 6
	 * dp; for example, a board height of 600 px at density 2 gives 612 px. The fixed chat
	 * parameters have zero height and weight 1, so the chat takes whatever vertical space is left.
	 */
	protected void changeChatMode(eModeChat enmode)
	{
		if (_board_layout==null) return;
		if (_cchat==null) return;
		
		// Kept before any setLayoutParams call replaces it, so MODE_CHAT_FULL_MIN can later
		// restore the layout's own parameters.
		if (_layoutBoardLayoutOR == null) {
			_layoutBoardLayoutOR = (android.widget.LinearLayout.LayoutParams) _board_layout.getLayoutParams();
		}
		if (_layoutBoardLayoutFix == null) {
			int w 		= _board._screen_w;
			int h		= _board._screen_h + _board.getBoardW();
			int chat_h 	= _board.getBoardH();
			
			int gap = CUtils.getDiptoPx(this, 6);
			_layoutBoardLayoutFix = new LinearLayout.LayoutParams(w, chat_h+gap);
			_layoutBoardLayoutFix.gravity = Gravity.CENTER;
		}
		
		
		if (_layoutChatLayoutOR == null) {
			_layoutChatLayoutOR 		= (android.widget.LinearLayout.LayoutParams)_cchat.getLayoutParams();
		}
		if (_layoutChatLayoutFix == null) {
			// A zero height with weight 1 makes the chat share out the remaining height of the
			// parent LinearLayout instead of using a fixed size.
			_layoutChatLayoutFix = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
			_layoutChatLayoutFix.weight = 1;			
		}
		
		if (_userBar_height == -1) {
			_userBar_height = _userBar.getLayoutParams().height; /* daeguk view userbar hide&show에 사용 */
		}
		
		if (_naviBar_height == -1) {
			_naviBar_height = _naviBar.getLayoutParams().height; /* daeguk view navibar hide&show에 사용 */
		}
		
		switch (enmode) {
		case MODE_ORIGINAL:
			_userBar.getLayoutParams().height= _userBar_height;
			_naviBar.getLayoutParams().height= _naviBar_height;
			
			_board_layout.setLayoutParams(_layoutBoardLayoutFix); 	/* 바둑판 위치조정 */
			_cchat.setLayoutParams(_layoutChatLayoutFix); 			/* 채팅부분 전체 화면 채우기. */
			break;
		case MODE_CHAT_FULL_MIN:
			// Toggles by checking object identity: if the chat currently holds the fixed
			// parameters, both views go back to their originals; otherwise both take the fixed
			// ones.
			if (_cchat.getLayoutParams() == _layoutChatLayoutFix ) {
				_board_layout.setLayoutParams(_layoutBoardLayoutOR);
				_cchat.setLayoutParams(_layoutChatLayoutOR);
				
			} else {
				/* 채팅부분 전체 화면 채우기. */
				_board_layout.setLayoutParams(_layoutBoardLayoutFix);
				_cchat.setLayoutParams(_layoutChatLayoutFix);
			}
			break;
		case MODE_CHAT_BAR_HIDE:
			/* 채팅부분 전체 화면 채우기. */
			_board_layout.setLayoutParams(_layoutBoardLayoutFix); 	/* 바둑판 위치조정 */
			_cchat.setLayoutParams(_layoutChatLayoutFix); 			/* 채팅부분 전체 화면 채우기. */
	
			// The bars are restored only when both heights are already 0. In any other state both
			// are collapsed to 0, so mixed states end up hidden.
			if (	(_userBar.getLayoutParams().height == 0) &&
					(_naviBar.getLayoutParams().height == 0)
			) {
				/* visible */
				_userBar.getLayoutParams().height= _userBar_height;
				_naviBar.getLayoutParams().height= _naviBar_height;
			} else {
				/* invisible */
				_userBar.getLayoutParams().height= 0;
				_naviBar.getLayoutParams().height= 0;
			}
			break;
		default:
			break;
		}
		
		_board_layout.invalidate();
		_cchat.invalidate();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// With _chatView cleared, incoming chat is buffered in _arryChatViewMsg until setChatView
		// registers a view again.
		_chatView = null;
		if(_cchat!=null) _cchat.update();
		COroBaduk.__setTopActivity(this, true);
	}
	
    
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The auto-play timer, the game clock and the user bar timer are all stopped before the
		// base class tears down.
		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();

		if (_arryChatViewMsg != null) {
			_arryChatViewMsg.clear();
		}
		if(_cchat!=null) _cchat.clear();
		super.onDestroy();
	}
	
	void setGame()
	{
		Intent intent= getIntent();
		
		_SlotN	= intent.getIntExtra("SlotN", 0);
		_GameN	= intent.getIntExtra("GameN", 0);
		_nUser	= intent.getIntExtra("nUser", 0);
		_MoveS	= intent.getIntExtra("MoveS", 0);
		_Handi	= intent.getIntExtra("Handi", 0);
		_BLang	= intent.getIntExtra("BLang", 0);
		_WLang	= intent.getIntExtra("WLang", 0);
		_BGlvl	= intent.getIntExtra("BGlvl", 0);
		_WGlvl	= intent.getIntExtra("WGlvl", 0);
		_BName	= intent.getStringExtra("BName");
		_WName	= intent.getStringExtra("WName");
		_BNick	= intent.getStringExtra("BNick");
		_WNick	= intent.getStringExtra("WNick");
		
		// CSearchView passes no view names: empty, so setInfo picks them by language.
		_BViewName	= intent.getExtras().getString("BViewName", "");
		_WViewName	= intent.getExtras().getString("WViewName", "");
		
		// Enters the room by slot number. From here the screen receives this room's packets.
		CNetwork.getInstance().enterRoom(_SlotN);
	}
	
	/**
	 * Clears any stored game result, so the title stops showing one, and unpacks a fresh game
	 * header.
	 */
	public void setInfo(byte[] buf)
	{
		if (_sgibo._RE !=null) _sgibo._RE = null;
		_gh.unpack(buf);
	}
	
	/**
	 * Applies the current header _gh to the title, both clocks, the board's initial state and the
	 * user bar, then posts a room-entry line to chat.
	 */
	public void setInfo()
	{
		updateTitleText(false);
		
		if (_btimer != null)
		{
			_btimer.setValue(CMyInfo._stone, _gh.BaseT, _gh.TickC, _gh.TickT);
			_btimer.setTimeInfo(1, _gh.BTime, _gh.BTick, _gh.BTicO);
			_btimer.setTimeInfo(2,	_gh.WTime, _gh.WTick, _gh.WTicO);
			_btimer.update(1);
			_btimer.update(2);
		}
		
		if (_board != null) {
			_board.setInitValue(_gh.State, _gh.Handi, false);
		}				
		
		if (_userBar != null) {
			// The flag index is the language value minus one, so language 1 selects index 0.
			_userBar.setBflag(_BLang-1);
			_userBar.setWflag(_WLang-1);
			
			String bname 	= _BViewName;
			String wname 	= _WViewName;
			
			// If either view name is missing, both are replaced. When the user's language equals
			// the connected server's flag, account names are used. Otherwise each side shows its
			// nickname if its language matches the user's or the server's, and its account name if
			// not. For example, with user language 2, server flag 1, _BLang 2 and _WLang 3, black
			// shows _BNick and white shows _WName.
			if((bname.length()<1)||(wname.length()<1)) { 
				int conn_srv_flag = CMyInfo.getConnSrvFlag();
				if (CMyInfo._dbi.Lang == conn_srv_flag) {
					bname = _BName;
					wname = _WName;
				} else {
					bname = (CMyInfo._dbi.Lang == _BLang) ? _BNick : ((conn_srv_flag == _BLang) ? _BNick : _BName);
					wname = (CMyInfo._dbi.Lang == _WLang) ? _WNick : ((conn_srv_flag == _WLang) ? _WNick : _WName);	
				}
			}
			
			_bnameUI = bname;
			_wnameUI = wname;
			
			// The mask keeps only the low 8 bits, so a grade stored as a negative byte value, such
			// as -1, is read as 255.
			String info = bname + " " + CUtils.glvl2str(_BGlvl & 0xFF);
			_userBar.setBUserInfo(info);
			info = wname + " " + CUtils.glvl2str(_WGlvl & 0xFF);
			_userBar.setWUserInfo(info);			
			_userBar.setTurn(_gh.NTurn + 1);
		}
		
		if(_cchat!=null) {
			String str = _SlotN + CUtils.localString(R.string.MSG_INTO_ROOM, "번방에 들어 왔습니다.");
			// In the Chinese locale the slot number goes between two localized pieces rather than
			// in front of one message.
			if (CSetting.getLang() == CSetting.eLang.LANG_CN) {
				str = CUtils.localString(R.string.MSG_INTO_ROOM_CN1, "") + _SlotN + CUtils.localString(R.string.MSG_INTO_ROOM_CN2, "");
			}
			_cchat.chatMsg(0, str);
		}
		
		// Returns the board to its normal size if it reports that a zoom-out is needed.
		if (_board.prepareZoomOut()) zoomOut();
	}

	/**
	 * Does nothing when the title bar is missing. Otherwise it updates the bar's colour, title and
	 * subtitle, and the activity title text.
	 */
	public void SetTitle(String title, int color, String subtitle)
	{
		if (_titleBar != null)
		{
			_titleBar.setTitleTextColor(color);
			_titleBar.setTitle(title,subtitle);
			setTitleText(title);
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
	{
		onSeek();
	}
	@Override
	public void onStartTrackingTouch(SeekBar arg0)
	{
	}
	@Override
	public void onStopTrackingTouch(SeekBar arg0)
	{
	}

	// CNaviBar 버튼의 Listener역할
	@Override
	public void onClick(View v)
	{
		// IDs other than the four navigation constants are ignored.
		switch (v.getId())
		{
			case CNaviBar.CID_ONBACK: onBack(); break;
			case CNaviBar.CID_ONAUTO: onAuto(); break;
			case CNaviBar.CID_ONSTOP: stopAuto(); break;
			case CNaviBar.CID_ONFORE: onFore(); break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The label is compared as text. gameEnd relabels the left button to "view end" after it
		// has already left the room, so back then only closes the screen. Before that, exit leaves
		// the room first.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			 String btn = CUtils.localString(R.string.BTN_VIEWEND, "보기마침");
			 if (_titleBar.getLeftButtonTitle().equals(btn)) {
				finish();
			 } else {
				 /* 관전 퇴장 */
				 exit();
			 }
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
  	/**
  	 * The left button leaves the room. The right button starts in mode 0, which is the chat
  	 * button.
  	 */
  	private void setTitleButtons()
  	{ 		
		_titleBar= (CTitleBar)findViewById(R.id.ctitlebar);
		String btn = CUtils.localString(R.string.BTN_LEAVE_ROOM, "퇴실하기");
		_titleBar.setLeftButton(btn, 0, new OnClickListener() {
				@Override
				public void onClick(View v) {
					exit();
				}
			}
		);
		setRightButton(0);
    }
    
  	/**
  	 * Mode 0 shows the chat button, which opens the chat screen. Any other mode shows a zoom-out
  	 * button. zoomIn switches to mode 1 and zoomOut back to mode 0.
  	 */
  	private void setRightButton(int mode)
  	{
		if (mode==0) {
			_titleBar.setRightButton("", R.drawable.b_comment_press,
	    			new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					onflipCurrentView();
	    				}
	    	});
			
		} else {
			_titleBar.setRightButton("", R.drawable.b_zoomout,
	    			new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					onflipCurrentView2();
	    				}
	    	});			
		}
  	}
  	
  	private void setTimer()
  	{
  		_btimer = new CBTimer(this);
  	}
  	
  	Point	_anchor1;
  	Point	_anchor2;
  	Point	_touch_p1;
  	Point	_touch_p2;
  	
  	/**
  	 * Sizes the board from the real screen size minus the fixed bar heights; the variable named
  	 * navi_h holds the user bar height. For example, on a 720x1280 screen with title 60, user bar
  	 * 80, command bar 60 and chat 200, the view height is 1080, so the board area is 720 wide by
  	 * 880 tall and chat stays visible.
  	 */
  	private void setBoard()
	{
  		_anchor1		= new Point();
  		_anchor2		= new Point();
  		_touch_p1		= new Point();
  		_touch_p2		= new Point();
  		
  		_v_scroll = (ScrollView)findViewById(R.id.verticalScroll);
  		_v_scroll.setVerticalFadingEdgeEnabled(false);
  		_v_scroll.setVerticalScrollBarEnabled(true);
  		_v_scroll.setOnTouchListener(this);
  		
  		_h_scroll = (HorizontalScrollView)findViewById(R.id.horizontalScroll);
  		_h_scroll.setHorizontalFadingEdgeEnabled(false);
  		_h_scroll.setHorizontalScrollBarEnabled(true);
  		_h_scroll.setOnTouchListener(this);
  		
  		Point real_size = CUtils.getBoardRealSize(this);
  		int real_w = real_size.x;
  		int real_h = real_size.y;  		
  		
  		int title_h = _titleBar.getLayoutParams().height;
  		int navi_h  = _userBar.getLayoutParams().height;		
  	  	int chat_h = _cchat.getLayoutParams().height;
  	  	int cmd_h  = _cmdBar.getLayoutParams().height;
  	  	int view_h = real_h - (title_h+navi_h+cmd_h);
  	  	int board_h = view_h - chat_h;
  	  	// If the width is at least the height left for the board, chat is hidden and the board
  	  	// takes the whole view height. For example, a width of 720 against a board height of 700
  	  	// hides chat.
  	  	if (real_w >= board_h) { /* chat 필요없음  */
  			_cchat.setVisibility(View.GONE);
  			board_h = view_h;
  		}
  	  	int board_w = real_w;
  	  	
  	  	{	/* 작은 쪽을 폭, 큰 쪽을 높이로 사용 */
  	  		int tmp_w = board_w;
  	  		int tmp_h = board_h;
  	  		
  	  		// The smaller value is always passed as the width and the larger as the height,
  	  		// whatever the screen orientation.
  	  		if (tmp_w > tmp_h) { /* swap */
  	  			tmp_h = board_w;
  	  			tmp_w = board_h;
  	  		}
  	  		board_w = tmp_w;
  	  		board_h = tmp_h;
  	  	}  	  	
  	  	
  	  	_board = (CBoard)findViewById(R.id.board);
  	  	_board.init(this, 0, board_w, board_h, false);
  	  	
  		// The vertical scroll view is sized to the board's computed screen area after init, which
  		// is the normal, unzoomed size.
  		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));
  		_board_layout.invalidate();
	}
  	
	private void setUserBar() {
		_userBar = (CUserBarEx)findViewById(R.id.cuserbar);
		// The put button starts disabled. updateAnalysisPutStoneBtn enables it in analysis mode
		// when the setting allows.
		_userBar.enablePutBtn(false);
		_userBar.setAnalysisPutStoneLis(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				putStone_btnPutMode();
			}
		});
	}

	private void setToolbar()
	{
		_cmdBar = (CCmdBar)findViewById(R.id.ccmdbar);
		
		String s_n = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
		String s_s = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
		String s_b = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
		
		// Button 0 is added with a literal 0, which is the same index as _b_analysis. Later
		// changeButton calls swap the labels and actions at these indices.
		_b_analysis = 0;
		_b_estimate = 1; 	
		_b_susun_move = 2;
		
    	_cmdBar.addButton(0, s_n, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAnalysis();
			}
    	});
    	
    	_cmdBar.addButton(_b_estimate, s_s, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onEstimate();
			}
    	});
    	
    	_cmdBar.addButton(_b_susun_move, s_b, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowNavi();
			}
    	});
	}
	
	private void setNaviToolbar()
	{
		_naviBar = (CNaviBar)findViewById(R.id.cnavibar);
		// A slider value of 1.0 stands for the last move.
		_naviBar.setSeekValue(1.0f);
		_naviBar.setOnBtnsListener(this);
		_naviBar.setOnSeekListener(this);
	}    

	public CChatView getChatView() {
		return _chatView;
	}
	/**
	 * Registering a chat view sends incoming chat to it directly instead of to _arryChatViewMsg.
	 */
	public void setChatView(CChatView chatView) {
		this._chatView = chatView;
	}
	/**
	 * Opens the chat screen for this room, using the slot number from the game header.
	 */
	void onflipCurrentView()
	{
		Intent intent = new Intent(this, CChatView.class);
		intent.putExtra("pid", 3); /* 관전방 */
		intent.putExtra("room", (int)_gh.GSlot);
		startActivity(intent);
	}
	
	void onflipCurrentView2()
	{
		if (_board.prepareZoomOut()) zoomOut();
	}
	
	/**
	 * Builds the subtitle as "(current N moves)" with localized words. When the viewer is behind,
	 * it adds the maximum; for example, move 12 of 30 gives "(현재 12/30수)" with the Korean
	 * defaults.
	 */
	String getCurrentSuSun()
	{
		String subtitle_msg2 = CUtils.localString(R.string.MSG_CURRENT, "현재");
		String subtitle_msg3 = CUtils.localString(R.string.MSG_SU, "수");
		int seqNo = _board.getSeqNo();
		int maxSeqNo = _board.getMaxSeqNo();
		String subtitle = "(" + subtitle_msg2 +" " + seqNo + subtitle_msg3 + ")";
		if(seqNo<maxSeqNo) {
			subtitle = "(" + subtitle_msg2 +" " + seqNo + "/" + maxSeqNo + subtitle_msg3 + ")";
		}
		
		return subtitle;
	}
	
	/**
	 * Keeps the title bar's current subtitle, or "current 0 moves" when it is empty. The white
	 * title is always empty here; only the yellow analysis title carries text.
	 */
	void updateTitleTextTest(boolean bAnalysis)
	{
		int color;
		String title;
		String subtitle = _titleBar.getSubTitle();
		if ((subtitle==null)||(subtitle.equals(""))) subtitle = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " 0 " + CUtils.localString(R.string.MSG_SU, "수") + ")";
		
		if (bAnalysis)
		{
			color = 0xffffff00;
			title = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String title2 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if(_naviBar.isShown()) title += " " + title2;
		} else {
			color = 0xffffffff;
		
			if (_gh.KomiV==0) {
				CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
			} else {
				if (_gh.KomiP==0) {
					CUtils.localString(R.string.MSG_BLACK, "흑");
				} else {
					CUtils.localString(R.string.MSG_WHITE, "백");
				}
			}
			_board.handiString(_gh.Handi);
			title = "";
		}
		SetTitle(title, color, subtitle);
	}
	
	/**
	 * The game record being filled for storage. Its _RE field holds the result text, set by
	 * gameEnd and cleared by setInfo(byte[]), and the title shows it after ">>" whenever it is not
	 * null.
	 */
	CGibo				_sgibo;
	/**
	 * In analysis mode the title is yellow and reads "analyze", plus the navigation label if the
	 * navigation bar is showing. Otherwise it is white and shows the handicap and komi, and the
	 * subtitle always comes from getCurrentSuSun.
	 */
	void updateTitleText(boolean bAnalysis)
	{
		int color;
		String title;
		
		if (bAnalysis)
		{
			color = 0xffffff00;
			title = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String title2 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if(_naviBar.isShown()) title += " " + title2;
		} else {
			color = 0xffffffff;
		
			String handiInfo = "";
			
			String komi_title_0 = CUtils.localString(R.string.MSG_BLACK, "흑");
			String komi_title_1 = CUtils.localString(R.string.MSG_WHITE, "백");
			String komi_str = "";
			String komi_title_2 = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
			// Komi is shown as its integer part plus ".5", with the side chosen by KomiP. For
			// example, KomiV 6 with KomiP 0 shows "흑 6.5", any other KomiP shows "백 6.5", and
			// KomiV 0 shows the no-komi label.
			if (_gh.KomiV==0) {
				komi_str = komi_title_2;
			} else {
				if (_gh.KomiP==0) komi_str = komi_title_0 + " " + (int)_gh.KomiV + ".5";
				else              komi_str = komi_title_1 + " " + (int)_gh.KomiV + ".5";
			}
			handiInfo = _board.handiString(_gh.Handi) + "(" + komi_str + ")";
			
			/* 대국 결과가 있으면 덧붙임 */
			if(_sgibo._RE!=null) {
				handiInfo += " >> " + _sgibo._RE;
			}			
			title = handiInfo;
		}
		SetTitle(title, color, getCurrentSuSun());
	}
	
	/**
	 * A variant whose text depends on GKind. For GKind 0, handicap 0 shows black komi, handicap 1
	 * shows the no-komi label, and larger handicaps show only the handicap string. For other
	 * kinds, komi is shown only when KomiV is positive.
	 */
	void updateTitleText_tmpPsj(boolean bAnalysis)
	{
		int color;
		String title;
		
		if (bAnalysis)
		{
			color = 0xffffff00;
			title = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String title2 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if(_naviBar.isShown()) title += " " + title2;
		} else {
			color = 0xffffffff;
		
			String komi_title_0 = CUtils.localString(R.string.MSG_BLACK, "흑");
			String komi_title_1 = CUtils.localString(R.string.MSG_WHITE, "백");
			String komi_str = "";
			String komi_title_2 = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
			
			if(_gh.GKind==0) {
				switch(_gh.Handi)
				{
					case 0:
						komi_str = komi_title_0 + " " + (int)_gh.KomiV + ".5";
						title = _board.handiString(_gh.Handi) + "(" + komi_str + ")";
						break;
					case 1:
						komi_str = komi_title_2;
						title = _board.handiString(_gh.Handi) + "(" + komi_str + ")";
						break; 
					default:
						title = _board.handiString(_gh.Handi);
						break;
				}
			} else {
				if (_gh.KomiV > 0) {
					if (_gh.KomiP==0) komi_str = komi_title_0 + " " + (int)_gh.KomiV + ".5";
					else              komi_str = komi_title_1 + " " + (int)_gh.KomiV + ".5";
					title = _board.handiString(_gh.Handi) + "(" + komi_str + ")";
				} else {
					title = _board.handiString(_gh.Handi);
				}
			}
			
			/* 대국 결과가 있으면 덧붙임 */
			if(_sgibo._RE!=null) {
				title += " >> " + _sgibo._RE;
			}
		}
		
		SetTitle(title, color, getCurrentSuSun());
	}
	
	/**
	 * Keeps the game clock and the user bar on the same turn.
	 */
	void setTurn(int turn)
	{
		_btimer.setTurn(turn);
		_userBar.setTurn(turn);
	}
	
	/**
	 * The scroll view fills its parent and the board becomes a square of getBoardWidth pixels that
	 * can be scrolled. The right title button becomes the zoom-out button.
	 */
	public void zoomIn()
	{
		int size = _board.getBoardWidth();
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		_board.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		_board.refresh2();
		_board.invalidate();
		_isZoom = true;
		
		setRightButton(1);
	}
	
	/**
	 * Restores both the scroll view and the board to the board's computed screen size, and brings
	 * back the chat button.
	 */
	public void zoomOut()
	{
		int size_x = _board._screen_w;
		int size_y = _board._screen_h;
		
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(size_x, size_y));
		_board.setLayoutParams(new FrameLayout.LayoutParams(size_x, size_y));
		_board.setNeedsDisplay();
		_isZoom = false;
		
		setRightButton(0);
	}
	
	/**
	 * Turns chat off, leaves the room and stops all three timers. It resets the global mode to 1
	 * before closing.
	 */
	void exit()
	{
		CNetwork.getInstance().chatOn(1, false);
		CNetwork.getInstance().leaveRoom();
		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();
		
		CMyInfo._gmode = 1;
		
		finish();
		
	}
	/**
	 * Does the same cleanup as exit and also closes an open chat screen. The global mode is left
	 * unchanged.
	 */
	public void leaveForcibly()
	{
		CNetwork.getInstance().chatOn(1, false);
		CNetwork.getInstance().leaveRoom();
		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();	
		if (_chatView!=null) _chatView.finish();
		
		finish();
	}
	/**
	 * Refreshes the move-count subtitle and the captured-stone counts, with x for black and y for
	 * white.
	 */
	void updateSeqNo()
	{
		String subtitle = getCurrentSuSun();
		_titleBar.updateSubTitle(subtitle);
		
		Point sasuks = _board.getSasukCount();
		_userBar.setBSasuk(sasuks.x);
		_userBar.setWSasuk(sasuks.y);
	}
	
	/**
	 * Adds the deferred move under the activity lock. A pass is announced at once, even though the
	 * move itself is applied only later.
	 */
	void saveStone(Protocol.TGameMPacket mp)
	{		
		synchronized(this) {
			_savedStones.add(mp);
		}
		
		// An x coordinate of 0 is treated as a pass, the same test used when queued moves are
		// applied.
		if (mp.MoveP.x == 0) {
			String msg_turnpass  = CUtils.localString(R.string.MSG_TURNPASS, "상대방이 순서넘김(착수포기)하였습니다.");
			new CMessageBox(CMessageBox.MBS_NONE, 0, msg_turnpass) {		
	   			@Override
	   			public void onSelect(int which) {
	   			}
	   		}.show();
		}
	}
	
	/**
	 * Does nothing in analysis mode, so the saved moves wait until analysis ends. Otherwise it
	 * plays every saved move in arrival order, updating the board, that player's clock, the turn
	 * and the move count.
	 */
	void releaseStones()
	{		
		if (_board.isAnalysisMode()) return;
		
		synchronized(this) {
			int last_pos = _savedStones.size();
			
			for(int i = 0; i < last_pos; i++)
			{				
				Protocol.TGameMPacket mp = _savedStones.get(i);
				if(mp==null) continue;
				
				byte x = mp.MoveP.x;
				byte y = mp.MoveP.y;
				
				if(i<last_pos) {
					_board.onGameMove(x, y);
					// Stone + 1 selects the clock index. Index 1 holds the black time and index 2
					// the white time, as set up in setInfo.
					_btimer.setTimeInfo(mp.Stone + 1, mp.NTime.RTime, mp.NTime.TickC, mp.NTime.TickO);
					setTurn(_board.getCurTurn());
					updateSeqNo();
				}
			}
			// The board is redrawn and the list cleared only when at least one move was replayed.
			if (last_pos>0) { /* 최소한 1개이상 저장된경우만 */
				_board.setNeedsDisplay();
				_savedStones.clear();
			}
		}
	}
	
	/**
	 * Drops the deferred moves without applying them.
	 */
	void freeStones()
	{
		if (_savedStones!=null) _savedStones.clear();
	}
	
	/**
	 * Stores the finished game to the local database. Callers run it after gameEnd, so _sgibo._RE
	 * already holds the result.
	 */
	void saveGibo()
	{
		if (_board.getMaxSeqNo() < 1)
		{
			/* 수순이 있을때만 기보저장 */
			return;
		}
		
		if (CSetting.isWatchSav() == false)
		{
			/* 관전 기보 저장 설정 확인 */
			return;
		}
		
		if (CMyInfo.canAccess(10) == false)
		{
			/* 기보 저장 권한 검사 */
			return;
		}
		
		// The base time is stored in minutes, for example 1800 seconds becomes "30". Komi keeps
		// only its integer part.
		_sgibo._TM = String.valueOf(_gh.BaseT/60);
		_sgibo._LT = String.valueOf((int)_gh.TickT);
		_sgibo._LC = String.valueOf(_gh.TickC);
		_sgibo._KO = String.valueOf((int)_gh.KomiV);
		
		Calendar date = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		
		_sgibo._RD = sf.format(date.getTime());
		// Account names are stored, not the display names chosen in setInfo.
		_sgibo._PB = _BName;
        _sgibo._BR = CUtils.glvl2str(_BGlvl & 0xFF);
        _sgibo._PW = _WName;
		_sgibo._WR = CUtils.glvl2str(_WGlvl & 0xFF);
        
		_sgibo._GIBO = _board.makeSGF();
		
		_sgibo._board_type = _gh.State;
		_sgibo._handi = _gh.Handi;
		CDBHandler.getInstance().saveGibo(_sgibo);
	}
	
	/**
	 * Leaving analysis first matters: releaseStones, which forewardToEnd calls, skips everything
	 * while analysis mode is on.
	 */
	void offAnalysisMode() /* quitAnalyze: 분석종료 */
	{
		if (_board.isAnalysisMode()) onStopReview();
		forewardToEnd(); /* 실제 게임 진행 상황으로 이동 */
	}
	
	/**
	 * Maps the slider fraction to a move number and steps the board by the difference, using the
	 * low-level step calls with a single redraw. For example, with max 40, value 0.5 and a
	 * previous position of 40, it steps back 20 moves. It is blocked while _gmode is 4.
	 */
	void onSeek()
	{
		if (CMyInfo._gmode == 4) return;  /*DAEGUK_GEGA*/
		stopAuto();
		
		int max = _board.getMaxSeqNo();
		int diff;
		
		if(_prevSlidePos<0) _prevSlidePos = max;
		
		// The product is truncated toward zero, so a fraction just below 1.0 can land one move
		// short of the last.
		int curSlidePos = (int)(max * _naviBar.getSeekValue());
		
		if((diff = (_prevSlidePos - curSlidePos)) > 0)
		{
			for(int i = 0; i < diff; i++) _board.goBackward__();
		} else {
			diff *= (-1);
			for(int i = 0; i < diff; i++) _board.goForeward__();
		}
		
		if(diff>0) {
			_board.setNeedsDisplay();
			updateSeqNo();
		}
		
		_prevSlidePos = curSlidePos;
		
		// Reaching the last move applies any moves that arrived while browsing.
		if (curSlidePos==max) releaseStones(); /* 최종실전까지 이동 가능하기 때문에 검사함. */
	}
	
	/**
	 * Moves the slider to the board's current position and records it, so the next onSeek measures
	 * its difference from here.
	 */
	void updateSlider()
	{
		int curSeqNo = _board.getSeqNo();
		float value = (float)curSeqNo/(float)_board.getMaxSeqNo();
		
		_naviBar.setSeekValue(value);
		_prevSlidePos = curSeqNo;
	}
	
	/**
	 * While _gmode is 4, back does nothing. After the game ends (_gmode 5), the first back jumps
	 * to the first move and sets the mode to 1, so later backs step one move at a time.
	 */
	void onBack()
	{
		if (CMyInfo._gmode == 4) return;   /*DAEGUK_GEGA*/
		if (CMyInfo._gmode == 5) { /* gmode 5 이면 1로 바꾸고 처음으로 이동 */
			CMyInfo._gmode = 1;
			backwardToFirst();
			return;
		}
		stopAuto();
		_board.goBackward();
		updateSeqNo();
		updateSlider();
	}
	
	/**
	 * At the last move, forward applies the deferred moves instead of stepping.
	 */
	void onFore()
	{
		stopAuto();
		if(_board.canForeward())
		{
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		} else {
			releaseStones();
		}
	}
	
	/**
	 * Starting twice has no effect. The navigation bar switches to its stop state and onTimer runs
	 * at the configured interval.
	 */
	void onAuto()
	{
		if (_atimer!=null) return;
		
		_naviBar.setStop();
		_atimer = new CTTimer();
		_atimer.start2(CSetting.getAutoTimeMilliSecond(), new Runnable() {
			@Override
			public void run()
			{
				onTimer();
			}
		});
	}
	
	void stopAuto()
	{
		// The navigation bar returns to its auto state even when no timer was running.
		if (_naviBar != null) _naviBar.setAuto();
		if (_atimer!=null)
		{
			_atimer.stop();
			_atimer = null;
		}
	}
	
	/**
	 * Each tick steps one move forward. At the last move it applies deferred moves and stops
	 * auto-play.
	 */
	public void onTimer()
	{
		if(_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		} else {
			releaseStones();
			stopAuto();
		}
	}
	
	/**
	 * Steps back with the low-level call until the start, updating the slider on each step but
	 * redrawing the board only once at the end.
	 */
	void backwardToFirst()
	{
		stopAuto();
		while((_board.canBackward()))
		{
			_board.goBackward__();
			updateSlider();
		}
		updateSeqNo();
		_board.setNeedsDisplay();
	}
	
	/**
	 * Steps forward to the last stored move, then applies deferred moves. In analysis mode
	 * releaseStones skips them.
	 */
	void forewardToEnd()
	{
		stopAuto();
		while((_board.canForeward()))
		{
			_board.goForeward__();
			updateSlider();
		}
		updateSeqNo();
		
		releaseStones();
		_board.setNeedsDisplay();
	}

	/**
	 * Only switches into analysis mode, and only when CMyInfo.canAccess2 allows it for the current
	 * usage count. It shows the player info bar, sets a yellow title, relabels button 0 to end the
	 * review, and counts this use.
	 */
	void onAnalysis()
	{
		stopAuto();
		if (_board.isAnalysisMode() == false)
		{
			/* 분석모드로 전환시도 */
			if (CMyInfo.canAccess2(12, _self_put_count) == false) return;
			
			/* 분석모드로 전환. */
			onShowDaeguInfo();
			_board.setAnalysisMode(true);
			updateTitleText(true);
			String btn = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
    		_cmdBar.changeButton(_b_analysis,btn,
	    			new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					onStopReview();
	    				}
	    			}
    		);
    		
    		_self_put_count++;
    		updateAnalysisPutStoneBtn();
		}
	}
	
	/**
	 * Analysis mode is turned off before forewardToEnd and releaseStones, because releaseStones
	 * skips everything while analysis mode is on. Button 0 is then relabelled back to start
	 * analysis.
	 */
	void onStopReview()
	{
		stopAuto();
		if (_board.isAnalysisMode()) {
			
			onShowDaeguInfo();
			_board.setAnalysisMode(false); /* 분석모드 종료 */
			updateTitleText(false); /* 타이틀 정보 업데이트 */
			if (_board.prepareZoomOut()) zoomOut();

			forewardToEnd(); /* 실제 게임 진행 상황으로 이동 */
			updateSeqNo();
			updateSlider();
			releaseStones();
			
			String btn = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
    		_cmdBar.changeButton(_b_analysis,btn,
	    			new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					onAnalysis();
	    				}
	    			}
    		);
    		updateAnalysisPutStoneBtn();
		}
	}
	
	/**
	 * Returns true when the move was deferred into _savedStones: either analysis mode is on, or
	 * the viewer is behind the last move (for example at move 20 of 30). It returns false only at
	 * the live position, and the caller then queues the move.
	 */
	boolean isAnyDoing(Protocol.TGameMPacket mp)
	{
		if (_board.isAnalysisMode()) {
			saveStone(mp); /* save stone */
			return true;
		} else {
			if (_board.canForeward()) {
				saveStone(mp); /* save stone */
				return true;
			} else { /* canForeward() == false : is last position */
				return false;
			}
		}
	}
	
	/**
	 * Allowed only when CMyInfo.canAccess2 approves the board's analysis count. The estimate
	 * overlay stays on until the message box is selected or closed, and both paths turn it off and
	 * redraw.
	 */
	void onEstimate()
	{
		if (CMyInfo.canAccess2(11, _board.getAnalysisCount()) == false) return;
		
		_board.showAnalysisResult(true);
		String msg = _board.doAnalysis();
		new CMessageBox(CMessageBox.MBS_ANALYSIS, 0, msg) {
			@Override
			public void onSelect(int which)
			{
				_board.showAnalysisResult(false);
				_board.setNeedsDisplay();
			}
			@Override
			public void onClose()
			{
				super.onClose();
				_board.showAnalysisResult(false);
				_board.setNeedsDisplay();
			}
		}.show();
	}
	
	/**
	 * Swaps the user bar for the navigation bar and relabels button 2 to show player info.
	 */
	void onShowNavi()
	{
		stopAuto();
		if(_userBar!=null) _userBar.hide();
		if(_naviBar!=null) _naviBar.show();
		if(_cmdBar!=null) {
			String s1 = CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보");
			_cmdBar.changeButton(_b_susun_move, s1,
	    			new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					onShowDaeguInfo();
	    				}
	    			}
	    		);
		}
		if (_board.isAnalysisMode())
		{
			updateTitleText(true);
		}
	}
	/**
	 * The reverse of onShowNavi: it hides the navigation bar, shows the user bar, and points
	 * button 2 back to move navigation.
	 */
	void onShowDaeguInfo()
	{
		stopAuto();
		_naviBar.hide();
		_userBar.show();
		
		String s1 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
		_cmdBar.changeButton(_b_susun_move, s1,
    			new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					onShowNavi();
    				}
    			}
    		);
		if (_board.isAnalysisMode()) updateTitleText(true);
	}	
	
	@Override
	public void net_onOpen(int netID)
	{
		super.net_onOpen(netID);
	}
	
	/**
	 * Marks dead stones from a move list. The count is taken from MoveP[0].y, and the points are
	 * read from MoveP[2] to MoveP[count+1].
	 */
	public void updateWatchSasukChk(Protocol.TGameIPacket gip)
	{
	    int sasukcount = (int)gip.MoveP[0].y;
	    _board.getBoardProc().clearMarkB();
	    
	    // Points are de-duplicated by an "x_y" key, so each is assigned only once. For example,
	    // the entries (3,4), (3,4), (5,6) give two marks. Existing marks are cleared first.
	    HashMap<String,Point> rmKeys = new HashMap<String,Point>();
		for (int i=2;i<sasukcount+2;i++)
		{
			byte x = gip.MoveP[i].x;
			byte y = gip.MoveP[i].y;
			String key = (int)x + "_" + (int)y;
			if (rmKeys.containsKey(key)) continue;
			rmKeys.put(key, new Point((int)x, (int)y));
		}
		
		Point retval = new Point();
		Iterator<Map.Entry<String, Point>> it = rmKeys.entrySet().iterator();
		
		while (it.hasNext()) 
		{
			Map.Entry<String,Point> entry = it.next();
			
			CSetting.log(CSetting.eLog.LOG_E, "daeguk_pkEndDMark_tt", 
				"key:" + entry.getKey() + "," 
						+"x="+entry.getValue().x+", y="+entry.getValue().y
			);
			
			_board.assignSasuk(entry.getValue().x, entry.getValue().y, retval);
		}
		
	    _board.setNeedsDisplay();
		rmKeys.clear();
	}
	
	
	@Override
	public void net_onClose()
	{
		super.net_onClose();
	}
	
	@Override
	public void net_onCloseForcibly()
	{
		// The chat screen is closed as well as this one when the connection is closed forcibly.
		super.net_onCloseForcibly();
		if (_chatView!=null) _chatView.finish();
		finish();
	}
	
	/**
	 * Play has stopped and counting begins. The clocks stop, analysis ends, the board zooms out,
	 * and _gmode becomes 4, which blocks seek and back.
	 */
	void gameStop()
	{
		_btimer.stop();
		_userBar.stopTimer();
		offAnalysisMode();
		if (_board.prepareZoomOut()) zoomOut();
		CMyInfo._gmode = 4; /* DAEGUK_GEGA */
	}
	
	/**
	 * Posts the result to chat, leaves the room, stops the clocks, resets the view and opens the
	 * navigation bar so the finished game can be replayed.
	 */
	void gameEnd(String msg)
	{
		if(_cchat!=null) _cchat.chatMsg(1, msg);
		
		CNetwork.getInstance().chatOn(1, false);
		CNetwork.getInstance().leaveRoom();
		
		_btimer.stop();
		_userBar.stopTimer();
		
		if (_board.prepareZoomOut()) zoomOut();
		offAnalysisMode(); /* quitAnalyze: 분석종료 */
		onShowNavi();
		
		String btn = CUtils.localString(R.string.BTN_VIEWEND, "보기마침");
		// After this point the left button and the back key only close the screen, because the
		// room has already been left.
		_titleBar.setLeftButton(btn, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Mode 5 makes the first back jump to the first move and makes board_onDraw show the
		// marked dead stones.
		CMyInfo._gmode = 5;
		_sgibo._RE = msg; /* 대국 결과 */
		updateTitleText(false);
	}
	
	public ArrayList<CUtils.TChatMsg> getArrChatViewMsg()
	{
		return _arryChatViewMsg;
	}

	/**
	 * Appends a line and drops the oldest once there are more than 30, so the 31st message removes
	 * the first.
	 */
	void addChatViewMsg(String id, String msg)
	{
		CUtils.TChatMsg arry_chat_msg = new CUtils.TChatMsg(id, msg);
		
		_arryChatViewMsg.add(arry_chat_msg);
		
		if (_arryChatViewMsg.size() > 30) _arryChatViewMsg.remove(0);
	}


	/**
	 * Draws overlays in order: the reserved stone, the dead-stone marks after the game ends, and
	 * finally the cursor on top.
	 */
	@Override
	public void board_onDraw(Canvas canvas)
	{
		int _gmode = CMyInfo._gmode;
		if (_board.isAnalysisMode())
		{
			/* 분석모드에서 예약된돌 보여줌. */
			_board.drawReservedStone(canvas);
		}
		
		if (_gmode == 5)
		{
			_board.drawMarkedSasuks(canvas);
		}
		
		if (_board.isAnalysisMode())
		{
			/* 분석모드에서 cursor보여줌. */
			_board.drawCursor(canvas);
		}
	}

	public void scrollBy(int fx, int fy)
	{
		// The horizontal and vertical scroll views are separate, so each receives only its own
		// delta.
		_h_scroll.smoothScrollBy(fx,0);
		_v_scroll.smoothScrollBy(0,fy);
	}
	
	public void scrollTo(final int x, final int y)
	{
		// Posted through the app handler, so the scroll happens on a later pass, after zoomIn has
		// set the new layout parameters.
		COroBaduk.__gHandler.post(
			new Runnable() {
				public void run() {
					_h_scroll.scrollTo(x, 0);
					_v_scroll.scrollTo(0, y);
					_board.setNeedsDisplay();
				}
			}
		);
	}
	
	/**
	 * Acts only in put-button mode with analysis on. Pressing on the last stone takes it back;
	 * anywhere else it places a stone at the reserved point and zooms out if needed.
	 */
	void putStone_btnPutMode()
	{
		if (!isPutBtnMode()) return;
		Point keepPoint = _board.getPntReserveStone();
		if (_board.isAnalysisMode()) {
			if (_board.isLastStone(keepPoint)) {
				onBack();
				if (_board.prepareZoomOut()) zoomOut();
			} else {
				if (_board.putStone(keepPoint)) {
					_board.setNeedsDisplay();
					CSoundMgr.getInstance().play(0);
					if (_board.prepareZoomOut()) zoomOut();
				}
			}
		}
	}
	
	private void enablePutBtnMode(boolean enable)
	{
		_bModePutBtn = enable;
	}
	
	private boolean isPutBtnMode()
	{
		return _bModePutBtn;
	}
	
	/**
	 * There are three outcomes. Analysis mode with the setting enabled turns on the button and
	 * centres the cursor. Analysis mode without the setting shows the button in its other state
	 * and clears the reserved stone. Outside analysis mode the button is off and the reserved
	 * stone is cleared.
	 */
	private void updateAnalysisPutStoneBtn()
	{
		if (_board.isAnalysisMode()) {
			if (CSetting.isAnalysisPutBtn()) {
				enablePutBtnMode(true);
				_userBar.enableAnalysisPutBtn(true, true);
				showCenterCursor();
			} else {
				enablePutBtnMode(false);
				_userBar.enableAnalysisPutBtn(true, false);
				clearReserveStone();
			}
		} else {
			enablePutBtnMode(false);
			_userBar.enableAnalysisPutBtn(false, false);
			clearReserveStone();
		}
	}
	
	/**
	 * The cursor copy starts at the board centre, so relative finger moves in
	 * onTouchPutG_putStoneBtn shift it from there.
	 */
	private void showCenterCursor()
	{
		_board.showCenterReserveStone();
		Point p = _board.getPntReserveStone();
		_pntSavCursor.x = p.x;
		_pntSavCursor.y = p.y;
	}
	
	private void clearReserveStone()
	{
		_board.clearReserveStone();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{		
		// Any event with two or more pointers is consumed here, so the switch below only ever sees
		// single-pointer actions. In analysis mode only the first such event of a gesture zooms,
		// because _bNowTTZoom stays set until a single-pointer ACTION_UP. Outside analysis mode
		// the second finger's touch steps one move back.
		if (event.getPointerCount() > 1)
		{	/* 2개이상 - TT	*/
			if (_board.isAnalysisMode()) {
				if (CSetting.isTTZoom() && (!_bNowTTZoom)) 
				{
					_pntTT.x	= (int)event.getX(0);
					_pntTT.y	= (int)event.getY(0);
					Point p = _board.prepareZoomIn(_pntTT);
					if (p!=null) { zoomIn(); scrollTo(p.x, p.y); }
					 
					_bNowTTZoom = true;
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
					&& event.getPointerCount() == 2) {
				onBack();
			}
			
			return true;
		}
		
		// Not masked, which works here because events with more than one pointer have already
		// returned above.
		int action = event.getAction();
		
		switch (action)
		{
			// Keeps the raw screen position for drag deltas and the view-local position as the
			// anchor. In put mode only the x value gets the horizontal scroll offset added, to
			// reach board coordinates.
			case MotionEvent.ACTION_DOWN:
				_downPoint.x	= (int)event.getRawX();
				_downPoint.y	= (int)event.getRawY();
				/* save past position */ 
				_anchor1.x		= (int)event.getX(0); /* set anchor point for the fixed origin */
				_anchor1.y		= (int)event.getY(0);				
				
				_touch_p1.x 	= _anchor1.x;
				_touch_p1.y 	= _anchor1.y;
				
				if (isPutBtnMode() ) {                                            
					if (isSettingZoomIn()) {
						_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
						_curPointT.y = (int)event.getY(0);
						onTouchPutG_putStoneBtn(_curPointT, event);
					} else {
						_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
						_curPointT.y = (int)event.getY(0);
						_touch_p1.x += _h_scroll.getScrollX();
						onTouchPutG_putStoneBtn(_curPointT, event);
					}				  
				}
				break;
			case MotionEvent.ACTION_UP:
				if (event.getPointerCount()==1) {
					// A single-pointer release ends the two-finger zoom gesture, so the next
					// two-finger touch can zoom again.
					_bNowTTZoom = false;
				}
				_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
				_curPointT.y = (int)event.getY(0);
				
				// When zoomed in, the touch is handled only if _board.canTouch accepts the down
				// and up points. Outside analysis mode the tap steps forward. In analysis mode a
				// tap on the last stone takes it back, and a tap elsewhere places a stone and
				// zooms out.
				if (_board.isZoomIn()) {
					_touch_p1.x += _h_scroll.getScrollX();
					if (_board.canTouch(_touch_p1, _curPointT)) {
						if (!_board.isAnalysisMode())	onFore();
						else if (isPutBtnMode())		onTouchPutG_putStoneBtn(_curPointT, event);
						else {
							Point put_p = _board.cvtPixToIdx(_curPointT);
							
							if (_board.isLastStone(put_p)) {
								onBack();
								if (_board.prepareZoomOut()) zoomOut();
							} else {
								if (_board.putStone(put_p)) {
									_board.setNeedsDisplay();
									CSoundMgr.getInstance().play(0);
									if (_board.prepareZoomOut()) zoomOut();
								}
							}
						}
					}
				} else { /* not zoom */
					// When not zoomed in analysis mode, a tap zooms in around that point if the
					// zoom setting is on. Otherwise it does nothing. Outside analysis mode the tap
					// steps forward.
					if (_board.isAnalysisMode())	{
						if (isPutBtnMode())		onTouchPutG_putStoneBtn(_curPointT, event);
						else {
							Point p = _board.prepareZoomIn(_curPointT);
							if (!CSetting.isZoomIn()) p = null;
							if (p!=null) { zoomIn(); scrollTo(p.x, p.y); }
						} 
					} else {
						onFore();
					}
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are compared with the board's width and height, so moves
				// outside that range are ignored.
				_curPointT.x = (int)event.getRawX();
				_curPointT.y = (int)event.getRawY();
				
				if (isPutBtnMode()) {
					if (isSettingZoomIn()) {
						if  ( 	((_curPointT.x < 0) || (_curPointT.x > _board.getBoardWidth())) 
							||	((_curPointT.y < 0) || (_curPointT.y > _board.getBoardHeight())) ) {
							break;
						}
						
						int dx = _downPoint.x - _curPointT.x;
						int dy = _downPoint.y - _curPointT.y;
						// Panning uses a threshold of a quarter cell. For example, with a cell of
						// 40 px the gap is 10, so a 12 px drag scrolls by the delta and resets the
						// reference point, while an 8 px drag does nothing.
						int gap = _board.getCurrentCell()/4;
						if ((Math.abs(dx) > gap) || (Math.abs(dy) > gap))
						{
							// Scrolling is suppressed while a two-finger zoom is in progress, but
							// the reference point still follows the finger.
							if (!_bNowTTZoom)  { scrollBy(dx, dy); }
							_anchor1.x = _curPointT.x; _anchor1.y = _curPointT.y;
							_downPoint.x		= _curPointT.x;
							_downPoint.y		= _curPointT.y;
						}
					} else {
						_anchor2.x		= (int)event.getX(0);
						_anchor2.y		= (int)event.getY(0);
						onTouchPutG_putStoneBtn(_anchor2, event);
					}
				} else {
					if  ( 	((_curPointT.x < 0) || (_curPointT.x > _board.getBoardWidth())) 
						||	((_curPointT.y < 0) || (_curPointT.y > _board.getBoardHeight())) ) {
						break;
					}
					
					int dx = _downPoint.x - _curPointT.x;
					int dy = _downPoint.y - _curPointT.y;
					int gap = _board.getCurrentCell()/4;
					if ((Math.abs(dx) > gap) || (Math.abs(dy) > gap))
					{
						if (!_bNowTTZoom)  { scrollBy(dx, dy); }
						_anchor1.x = _curPointT.x; _anchor1.y = _curPointT.y;
						_downPoint.x		= _curPointT.x;
						_downPoint.y		= _curPointT.y;
					}
				}
				
				break;
		}
		
		return true;
	} /* End onTouch */
	
	/**
	 * Outside _gmode 2, this acts only in analysis mode. The touch is converted to a board cell.
	 * In the zoom case the cursor jumps to that cell; otherwise it follows the finger relatively.
	 */
	void onTouchPutG_putStoneBtn(Point touch_p, MotionEvent event)
	{
		if (CMyInfo._gmode != 2) { /* 2 of DAEGUK */
			if (!_board.isAnalysisMode()) return;
		}
		
		Point cvtpnt = _board.cvtPixToIdx(touch_p);
		
		if (isSettingZoomIn())	{
			_pntSavCursor.x = cvtpnt.x;
			_pntSavCursor.y = cvtpnt.y;
		} else {
			int action = event.getAction();
			switch (action)
			{
				case MotionEvent.ACTION_MOVE:
					// The cursor moves only after the finger has left its starting cell. It then
					// moves by the cell delta from the previous move event; for example, a
					// reserved stone at (10,10) with the finger moving from cell (4,4) to (5,4)
					// gives (11,10).
					if (_isChkCursorMove)
					{
						_pntSavCursor.x = _board.getPntReserveStone().x; 
						_pntSavCursor.y = _board.getPntReserveStone().y;
						
						_pntSavCursor.x += cvtpnt.x - _pntSavCursorTMove.x; 
						_pntSavCursor.y += cvtpnt.y - _pntSavCursorTMove.y;
					} else {
						if (!_pntSavCursorTDown.equals(cvtpnt.x, cvtpnt.y) ) {
							_isChkCursorMove = true;
						}
					}
					
					_pntSavCursorTMove.x = cvtpnt.x;
					_pntSavCursorTMove.y = cvtpnt.y;
					
					break;
				case MotionEvent.ACTION_DOWN:
					_isChkCursorMove = false;
					_pntSavCursorTDown.x = cvtpnt.x; 
					_pntSavCursorTDown.y = cvtpnt.y;
					
					_pntSavCursorTMove.x = cvtpnt.x; 
					_pntSavCursorTMove.y = cvtpnt.y; 
					break;
				case MotionEvent.ACTION_UP:								
					// A release without movement makes the cursor jump straight to the tapped
					// cell.
					if (!_isChkCursorMove) { /* No Moved issue */
						_pntSavCursor = cvtpnt;
					}
					break;
			}
		}
		
		// Off-board cursor positions are rejected before any reserved stone is drawn.
		if (_board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y) == false) return;
		
		if (_board.isAnalysisMode()) {
			_board.putReserveStone_putStoneBtn(_pntSavCursor);
			_board.setNeedsDisplay();
		}
	}
	
	/**
	 * Returns true when both the zoom-in and put-button settings are off. Otherwise it follows the
	 * board's raw zoom state.
	 */
	private boolean isSettingZoomIn()
	{
		return (	(	(CSetting.isZoomIn() == false)
					&&	(CSetting.isDaegukPutBtn() == false)
					) ? true : _board.isZoomIn_raw());
	}
	
	/**
	 * Stays true from the start of a two-finger zoom until a single-pointer release, so each
	 * gesture zooms only once.
	 */
	boolean			_bNowTTZoom = false;
	Point			_pntTT		= new Point();	
	/**
	 * Raw screen position of the last drag reference, used for pan deltas.
	 */
	Point			_downPoint	= new Point();
	Point			_curPointT	= new Point();
	
	/**
	 * The cursor cell for reserved-stone placement. The TDown and TMove fields hold the cells at
	 * finger down and at the last move, for relative cursor steps.
	 */
	Point			_pntSavCursor= new Point();
	Point			_pntSavCursorTDown = new Point();
	Point			_pntSavCursorTMove = new Point();
	boolean			_isChkCursorMove = false;
	
	void setViewportToLastStone()
	{
		// Moves the viewport to the last move, if there is one, and scrolls there.
		CBoardProc.TMoveRec rec = _board.getLastStone();
		if (rec!=null) {
			Point p = _board.setViewport(new Point(rec.px, rec.py));
			scrollTo(p.x, p.y);
		}
	}	
	
		
	@Override
	public void time_onUpdate(int player, String bTime, String wTime)
	{
		super.time_onUpdate(player, bTime, wTime);
		
		// Player 1 reads black's tick counter and any other player reads white's. The user bar
		// shows both time strings joined by a space.
		int bTick;
		if (player==1) {
			bTick = _btimer._BTicO;
		} else {
			bTick = _btimer._WTicO;
		}
		
		_userBar.setTickC(player, bTick);
		_userBar.setTimeInfo(player, bTime + " " + wTime);
	}
	
	@Override
	public void time_onTimeover()
	{
		super.time_onTimeover();
	}
	
	@Override
	public void time_onCountdown(int player, int countdownSec)
	{
		super.time_onCountdown(player, countdownSec);
	}

	/**
	 * Scores an automatic count. Each side's total is its count from _gegap plus its captured
	 * stones, and the integer komi is added to the receiving side. The displayed margin adds ".5",
	 * and the subtraction keeps that equal to the real margin.
	 */
	public void AutoGega()
	{	
		CMyInfo._gmode = 5;
		_board.drawAutoGegaResult(_gegap);

		String blackText			= CUtils.localString(R.string.MSG_BLACK, "흑");
		String whiteText		= CUtils.localString(R.string.MSG_WHITE, "백");
		String wins				= CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String draw				= CUtils.localString(R.string.MSG_TIE, "무승부");
		int iDifferScore, resultflg=2;
		int realb, realw;
		String msg = draw, subgegap;		
		
		Point sasuks = _board.getSasukCount();
		realb = _gegap.Black + sasuks.x;
		realw = _gegap.White + sasuks.y;
		
		if(_gh.KomiP==0) {
			iDifferScore=realb-(realw+_gh.KomiV);			
		} else {
			iDifferScore=realb+_gh.KomiV-realw;
		}		
		
		// Worked example: realb 57, realw 47, KomiV 6 to white (KomiP 0) gives a difference of 4,
		// lowered to 3, so the text reads "흑 3.5집 승!" because 57 minus 53.5 is 3.5. An equal score
		// with komi goes to the side that received komi, with a margin of 0.5.
		if(iDifferScore>0) {
			if(_gh.KomiV>0&&_gh.KomiP==0) iDifferScore--;
			resultflg=1;
		}
		else if(iDifferScore!=0) {
			iDifferScore=iDifferScore*-1;
			if(_gh.KomiV>0&&_gh.KomiP==1) iDifferScore--;
			resultflg=2;
		}
		else if(_gh.KomiV>0) {
			if(_gh.KomiP==0) resultflg=2; 
			else resultflg=1;
		}
		else {
			resultflg=3;
		}
			
		 if(resultflg!=3) {
			if(resultflg==1) msg=blackText;
			else msg=whiteText;
			if(_gh.KomiV>0) { 
				// Edition 3 uses English wording. All other editions use the localized win suffix.
				if(CMyInfo._edition==3) msg=(msg + " wins by " + iDifferScore + ".5points!");
				else msg=( msg + " " + iDifferScore + ".5" + wins + "!");
			}
			else {
				if (CMyInfo._edition==3) msg=( msg + " wins by " + iDifferScore + "points!");
				else msg=( msg + " " + iDifferScore + wins + "!");
			}
		}
		// The box shows the totals including captures, which is different from AcceptDM.
		subgegap=(blackText+"("+realb+")"+" "+whiteText+"("+realw+")" + " >> "+msg);
		CMessageBox msgBox = new CMessageBox(CMessageBox.MBS_OK, 0, subgegap) {
			@Override
			public void onSelect(int which)
			{
			}
		};
		// The box stays visible until dismissed, sits at the bottom and is partly transparent, so
		// the counted board stays visible.
		msgBox.setTimeHide(false);
		msgBox.setPosBottom(true);
		msgBox.setBgColorAlpha((float)0.35);
		msgBox.show();
		
		// gameEnd runs before saveGibo, so the stored record includes the result text.
		gameEnd(msg);
		saveGibo();
	}

	/**
	 * Scores an agreed count from the board's evaluation. Komi is added to the receiving side's
	 * score, and then the same margin adjustment and message rules as AutoGega apply.
	 */
	public void AcceptDM()
	{
		Point evalPoint	= _board.getEvalResult();
		
		String blackText			= CUtils.localString(R.string.MSG_BLACK, "흑");
		String whiteText		= CUtils.localString(R.string.MSG_WHITE, "백");
		String wins				= CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String draw				= CUtils.localString(R.string.MSG_TIE, "무승부");
		
		
		int resultflg = 2; //1: 흑승, 2:백승, 3:무승부
		
		int iBlackScore, iWhiteScore, iDifferScore;
		
		iBlackScore = evalPoint.x;
		iWhiteScore = evalPoint.y;
		
		if(_gh.KomiP==0) {
			iWhiteScore = iWhiteScore + _gh.KomiV;
		} else {
			iBlackScore = iBlackScore + _gh.KomiV;
		}
		iDifferScore = iBlackScore - iWhiteScore;
		
		if(iDifferScore>0) { //흑승
			if(_gh.KomiV>0 && _gh.KomiP==0) iDifferScore--;
			resultflg=1;
		}
		else if(iDifferScore!=0) { //백승
			iDifferScore=iDifferScore*-1;
			if(_gh.KomiV>0&&_gh.KomiP==1) iDifferScore--;
			resultflg=2;
		}
		else if(_gh.KomiV>0) { //동점
			if(_gh.KomiP==0) resultflg=2; //흑공제 백승
			else resultflg=1; //백공제 흑승
		}
		else { //공제없이 동점이면 무승부
			resultflg=3;
		}
			
		String msg = draw;
		
		if(resultflg!=3) {
			if(resultflg==1) msg=blackText;
			else msg=whiteText;
			if(_gh.KomiV>0) {
				if(CMyInfo._edition==3) msg=(msg + " wins by " + iDifferScore + ".5points!");
				else msg=( msg + " " + iDifferScore + ".5" + wins + "!");
			}
			else {
				if (CMyInfo._edition==3) msg=( msg + " wins by " + iDifferScore + "points!");
				else msg=( msg + " " + iDifferScore + wins + "!");
			}
		}
		
		// The box shows the evaluation scores without komi, while the message uses the
		// komi-adjusted result.
		String subgegap=(blackText+"("+evalPoint.x+")"+" "+whiteText+"("+evalPoint.y+")" + " >> "+msg);
		CMessageBox msgBox = new CMessageBox(CMessageBox.MBS_OK, 0, subgegap) {
			@Override
			public void onSelect(int which)
			{
			}
		};
		msgBox.show();
		
		gameEnd(msg);
		saveGibo();
	}
	
	/**
	 * Only unpacks data into the packet fields. The reaction comes later through net_handleUI,
	 * except for moves, which are routed as soon as they are read.
	 */
	@Override
	public void net_handleData(byte [] packet)
	{
		super.net_handleData(packet);
		
		Protocol.THeadPkt	head=new Protocol.THeadPkt();
		head.unpack(packet);
		
		switch (head.PktKind)
		{
			case 0x8cff:
				_cp.unpack(packet);
				break;	
			case 0x8d04:
				_mp.unpack(packet);
				break;
			case 0xafd2:
				_gh.unpack(packet);
				// The header also updates the global mode and room number that other handlers
				// read.
				CMyInfo._gmode = _gh.Mode;
				CMyInfo._groom = _gh.Game;
				break;
			case 0xafd7:
				_gi.unpack(packet);
				break;
			case 0xafdc: /* 착수 패킷: 분석/수순이동 중이면 보관, 아니면 큐에 추가 */
		 		// A new packet object is made for each move because it is kept in a list. A
		 		// deferred move returns early; otherwise it is queued under the lock for result
		 		// 45020.
		 		Protocol.TGameMPacket mp1=new Protocol.TGameMPacket(); mp1.unpack(packet); if(isAnyDoing(mp1)) return; synchronized(this){_qMPacket.add(mp1);} 
		 		break;
			case 0xafe1:
				_sp.unpack(packet);
				break;
			case 0xb3b0:
				_ge.unpack(packet);
				break;
			case 0xb3e2:
				_gi.unpack(packet);
				break;
			case 0xb3f1:
		    	_gi.unpack(packet);
				break;
			case 0xb3f6:
		    	_ge.unpack(packet);
				break;
			case 0xb7fc:
			{
				_gegap.unpack(packet);
				break;
			}
		}
	}
	
	@Override
	public void net_handleUI(int result)
	{
		switch(result)
		{
			// On confirmation chat is turned off, the mode is reset to 1 and the screen closes.
			case 24030:{
				/* 비공개 대국실 */
            	new CMessageBox(CMessageBox.MBS_OK, 0, "비공개 대국실입니다.") {		
           			@Override
           			public void onSelect(int which) {
           				super.onSelect(which);
           				CNetwork.getInstance().chatOn(1, false);
           				CMyInfo._gmode = 1;
           				CWatchBoard.this.finish();
           			}
           		}.show();
				break;
			}
			case 33050:{
				/* 대국자 합의로 대국모드로 전환되었습니다. */
            	String msg = CUtils.localString(R.string.MSG_TURNING_GAMEMODE, "대국자 합의에 의해 대국모드로 전환되었습니다.");
            	new CMessageBox(CMessageBox.MBS_NONE, 0, msg) {		
           			@Override
           			public void onSelect(int which) { }
            	}.show();	
				break;
			}
			// The sender label uses the nickname if the sender's language matches the user's, and
			// the account name if not, followed by the grade. The line goes to the open chat
			// screen or to the buffer, and to the inline panel if the setting allows.
			case 36095:{ /* 1-1 채팅 메시지 */
				String id_msg = (CMyInfo._dbi.Lang == _cp.Lang ? _cp.Nick : _cp.Name) + " ["+CUtils.glvl2str(_cp.Glvl & 0xFF) +"]";
				String msg_text = _cp.Text;
				if (_chatView!=null) {
					_chatView.setMessage(id_msg, msg_text);
				} else {
					addChatViewMsg(id_msg, msg_text);
				}
				
				if (CSetting.isShowChatMsg()) {
					if(_cchat!=null) _cchat.setMessage(id_msg, msg_text);
					if (_cchat.getVisibility() == View.GONE) {
						if (_bEnableChatMalPungsun) CNotiMgr.getInstance().open(_tbox_layout, id_msg+" : "+msg_text);
					}
				}
				break;
			}
			case 36100:{ /* 단문 채팅 메시지 */
				String id_msg = (CMyInfo._dbi.Lang == _mp.Lang ? _mp.Nick : _mp.Name) + " ["+CUtils.glvl2str(_mp.Glvl & 0xFF) +"]";
				// The short message text is looked up in the local database by its code instead of
				// arriving as text.
				String shortmsg =  CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
				
				if (_chatView!=null) {
					_chatView.setMessage(id_msg, shortmsg);
				} else 	{
					addChatViewMsg(id_msg, shortmsg);
				}
				
				if (CSetting.isShowChatMsg()) {
					if(_cchat!=null) _cchat.setMessage(id_msg, shortmsg);
					if (_cchat.getVisibility() == View.GONE) {
						if (_bEnableChatMalPungsun) CNotiMgr.getInstance().open(_tbox_layout, id_msg+" : "+shortmsg);
					}
				}
				break;
			}
			case 45010:{
				setInfo();
				break;
			}
			// Initialises the board from _gi and both clocks from _gh. In mode 2 the clock starts.
			// In mode 4, DiedP dead stones listed after MoveS are marked; for example, MoveS 120
			// and DiedP 3 read MoveP[121] to MoveP[123].
			case 45015:{
				_board.initBoard(_gi);
				_btimer.setTimeInfo(1, _gh.BTime, _gh.BTick, _gh.BTicO);
				_btimer.setTimeInfo(2, _gh.WTime,_gh.WTick, _gh.WTicO);
				_btimer.update(1); 
				_btimer.update(2); 
				if(CMyInfo._gmode ==2) /* 실전 */
				{
					_btimer.start2();
					setTurn(_board.getCurTurn());
					updateSeqNo();					
				} else if (CMyInfo._gmode == 4) {
					updateSeqNo();
					Point retval = new Point();
					for (int i=_gi.MoveS+1;i<= _gi.MoveS+_gh.DiedP;i++)
					{
						Protocol.TMove mv = _gi.MoveP[i];
						_board.assignSasuk(mv.x, mv.y, retval);
					}
					
					String msgA = CUtils.localString(R.string.MSG_DAEGUK_END, "");
					String msgB = CUtils.localString(R.string.MSG_GAEGA_DOING, "");
					
					new CMessageBox(CMessageBox.MBS_NONE, 0, msgA + "\n" + msgB) {		
				           			@Override
				           			public void onSelect(int which) { }
				    }.show();
				}
				
				_board.setNeedsDisplay(); /* update */
				break;
			}
			case 45020:{ /* 대기 중인 착수 반영 */
				// Queued moves are applied only at the live position outside analysis mode.
				// Otherwise the queue is left as it is for a later call.
				if (!_board.isAnalysisMode() && !_board.canForeward()) {
					synchronized(this) {					
						for(int i = 0; i < _qMPacket.size(); i++)
						{
							Protocol.TGameMPacket mp = _qMPacket.get(i);
							
							byte x = mp.MoveP.x;
							byte y = mp.MoveP.y;
							
							_board.onGameMove(x, y);
							
							if (x == 0) {
								String msg_turnpass  = CUtils.localString(R.string.MSG_TURNPASS, "상대방이 순서넘김(착수포기)하였습니다.");
								new CMessageBox(CMessageBox.MBS_NONE, 0, msg_turnpass) {		
						   			@Override
						   			public void onSelect(int which) { }
						   		}.show();
							}
							
							// Each move updates that player's clock and the turn display. The
							// sound plays once for the whole batch.
							_btimer.setTimeInfo(mp.Stone + 1, mp.NTime.RTime, mp.NTime.TickC, mp.NTime.TickO);
							setTurn(_board.getCurTurn());
							updateSeqNo();						
						}
						
						if (_qMPacket.size() > 0) {
							CSoundMgr.getInstance().play(0);
							_board.setNeedsDisplay();
							_qMPacket.clear();
						}
					}
				}
				break;
			}
			case 45025:{ /* 대국중단 */
            	// Only codes below this threshold show the disconnect message. Either way the
            	// watch ends with the stop text, and no record is saved here.
            	if(_sp.Code < 0x3a97) {
            		String msg = CUtils.localString(R.string.MSG_GAMESTOP_DISCONN, "대국자의 접속이 끊겨 대국이 잠시 중단되었습니다.");
            		new CMessageBox(CMessageBox.MBS_NONE, 0, msg) {		
           			@Override
           			public void onSelect(int which) { }
            		}.show();	
            	}
				
				String stopMsg = CUtils.localString(R.string.MSG_DAEGUK_STOP, "대국중단");
            	gameEnd(stopMsg);
				break;
			}
			case 46000:{ /* 불계승 */
				String msg;
            	// An Indx of 0 means a white win, and any other value a black win.
            	if(_ge.Indx==0) msg = CUtils.localString(R.string.MSG_WHITE_BULGAE_WIN, "백 불계승");
            	else      	msg = CUtils.localString(R.string.MSG_BLACK_BULGAE_WIN, "흑 불계승");
            	
            	CMessageBox msgBox = new CMessageBox(CMessageBox.MBS_OK, 0, msg) {
           			@Override
           			public void onSelect(int which) { }
            	};
            	msgBox.setBgColorAlpha((float)0.35);
            	msgBox.setTimeHide(false);
            	msgBox.show();
            	
            	gameEnd(msg);
            	saveGibo();
            	
				break;
			}
			case 46010:{ /* 무승부 */
				String msgG = CUtils.localString(R.string.MSG_GAMESTOP, "대국자의 합의로 대국이 중단되었습니다.");
            	new CMessageBox(CMessageBox.MBS_NONE, 0, msgG) {		
           		@Override
           		public void onSelect(int which) { }
            	}.show();	
            	
            	String msg_tie = CUtils.localString(R.string.MSG_TIE, "무승부");
				gameEnd(msg_tie);
				saveGibo(); /* gameEnd()다음에 수행 */
				break;
			}
			case 46025:{ /* 대국 종료, 계가 진행 */
				// Enters counting mode, then jumps to the last move so the final position is shown
				// during the count.
				gameStop();
				
				String msgDaeguk = CUtils.localString(R.string.MSG_DAEGUK_END, "");
				String msgGaega = CUtils.localString(R.string.MSG_GAEGA_DOING, "");
				
				new CMessageBox(CMessageBox.MBS_NONE, 0, msgDaeguk + "\n" + msgGaega) {		
           			@Override
           			public void onSelect(int which) { }
            	}.show();	
				
				forewardToEnd();
				break;
			}
			case 46050:	
			{
				updateWatchSasukChk(_gi);
				break;
			}
			case 46055:{
				AcceptDM();
				break;
			}
			case 46065:{
				updateWatchSasukChk(_gi);
				// Refreshes the dead-stone marks and then runs the board's count.
				_board.gaega();
				break;
			}
			case 46070:{ /* 시간승 */
				String msg;
				// The same rule as resignation: an Indx of 0 means a white time win.
				if(_ge.Indx==0) msg = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
				else		msg = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");
				
				new CMessageBox(CMessageBox.MBS_OK, 0, msg) {
					@Override
					public void onSelect(int which) { }
				}.show();
				
				gameEnd(msg);
				saveGibo();
				break;
			}
			case 46095:{ /* 판정보류 */
				// The mode is set to 5 here and again in gameEnd. This message box closes itself
				// after 10000 ms.
				CMyInfo._gmode = 5;
				String msg = CUtils.localString(R.string.MSG_GAEGA_REJECT_END, "계가요청에 3회 동의하지 않아~~");
				CMessageBox msgBox = new CMessageBox(CMessageBox.MBS_OK, 0, msg);
				msgBox.setDismissTime(10000);
				msgBox.show();
				
				gameEnd(CUtils.localString(R.string.MSG_DECISION_PENDING, "판정보류"));
				saveGibo();
				break;
			}
			case 47100:{
				// Scores the count packet stored earlier in _gegap by net_handleData.
				AutoGega();
				break;
			}
		}
	}
	
}
