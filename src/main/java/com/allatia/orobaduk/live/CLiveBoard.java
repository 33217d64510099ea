/*
 * Shows a live Go game that the user is watching, either a plain spectated game or one with
 * commentary, and keeps the board, clocks, chat and commentary in step with server packets.
 * onCreate builds the bars, timer and board, then either sends a header packet or enters the room
 * given by the "slot" extra. Incoming data is parsed in net_handleData, and the matching UI work
 * is done later in net_handleUI. Moves arriving while the user browses back or plays in analysis
 * mode are held and placed on the board once the view returns to the last move. Navigation
 * (buttons, seek bar, auto-play), touch zoom/scroll and analysis stone placement all move the same
 * CBoard sequence and share its move-number state.
 */
package com.allatia.orobaduk.live;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.common.CBoardActivity;
import com.allatia.orobaduk.common.CBoardProc;
import com.allatia.orobaduk.common.CGameInfoView;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CNaviBar;
import com.allatia.orobaduk.control.CPungsun;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.control.CUserBarEx;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;

/**
 * 관전대국/해설대국을 보여 주는 바둑판 화면
 */
public class CLiveBoard extends CBoardActivity implements OnClickListener, OnSeekBarChangeListener, OnTouchListener
{
	/**
	 * Layout states handled by changeChatMode: fixed board with chat filling the rest, a toggle
	 * between that and the layout's own parameters, and a toggle that collapses the user and
	 * navigation bars.
	 */
	public enum eModeChat
	{
		MODE_ORIGINAL,
		MODE_CHAT_FULL_MIN,
		MODE_CHAT_BAR_HIDE
	}

	/**
	 * Set by open(byte[]) from the packet kind; selects the toolbar (setToolbar or setToolbar2),
	 * the chat channel (0 or 1), leaveCast versus leaveRoom on exit, and whether chat popups
	 * appear while the chat view is hidden.
	 */
	private enum eMode
	{
		MODE_LIVE_EXPLAIN,
		MODE_LIVE
	}

	/**
	 * Passed to _cmdBar.setPassWidth in onCreate.
	 */
	public static final int WSIZ_CMDPASS = 24;

	// 대국 정보
	int _BAdvI;
	/**
	 * Player levels; open() and onFlip mask them with 0xff before glvl2str, so only the low byte
	 * counts (a value of -1 becomes 255).
	 */
	int _BGlvl;
	/**
	 * open() passes _BLang - 1 to setBflag, so a language value of 1 selects flag index 0.
	 */
	int _BLang;
	String _BName;
	String _BNick;
	/**
	 * Clock values copied from the start packet and handed to _btimer.setTimeInfo for each colour
	 * when the game-start UI event arrives.
	 */
	int _BTicO;
	int _BTick;
	int _BTime;
	/**
	 * onFlip divides this by 60 and labels it in minutes, so 1800 shows as 30; integer division
	 * makes 90 show as 1. open() also hands it to _btimer.setValue.
	 */
	int _BaseT;
	int _ChkC;
	int _ChkS;
	int _DiedP;
	int _Ended;
	/**
	 * Returned by getGameTitle; the title code falls back to "Live" when it is empty.
	 */
	String _GInfo;
	/**
	 * onFlip reads 0 as an even game with komi shown as _KomiV plus ".5" (6 gives "6.5"), 1 as a
	 * single-colour choice, and higher values as a handicap stone count; open() also passes it to
	 * setInitValue.
	 */
	int _Handi;
	int _ICnt;
	int _KomiP;
	int _KomiV;
	int _MaxBK;
	int _MoveS;
	int _ParaA;
	int _ParaB;
	/**
	 * Passed with _Handi to _board.setInitValue in open().
	 */
	int _ParaC;
	int _PktKind;
	int _SLang;
	/**
	 * onFlip formats these as "_TickT <sec text>, _TickC <count text>", e.g. 30 and 3 give "30 …,
	 * 3 …".
	 */
	int _TickC;
	int _TickT;
	int _WGlvl;
	int _WLang;
	String _WName;
	String _WNick;
	int _WTicO;
	int _WTick;
	int _WTime;
	int _nGoer;

	// Member variables...
	ScrollView _v_scroll = null;
	/**
	 * Vertical and horizontal scroll views that hold the board; zoomIn/zoomOut resize _v_scroll,
	 * and scrollBy/scrollTo move each view along its own axis.
	 */
	HorizontalScrollView _h_scroll = null;
	
	CBoard		_board = null;
	CTitleBar	_titleBar = null;
	CUserBarEx	_userBar = null;
	CNaviBar	_naviBar = null;
	CChat		_cchat = null;
	CCmdBar     _cmdBar = null;
	/**
	 * Only touched while _isOpenedCV is true; leaveForcibly and net_onCloseForcibly check it for
	 * null before closing it.
	 */
	CCommentsView _commentView = null;
	
	// layout
	private LinearLayout _board_layout = null;
	/**
	 * Hidden in onCreate and passed to CNotiMgr as the container for chat, commentary and diagram
	 * popups.
	 */
	public 	CPungsun _tbox_layout = null;

	// Live관전
	CGibo 		_sgibo;
	/**
	 * Created by setTimer; stopped in onDestroy, exit and leaveForcibly, and reports back through
	 * time_onUpdate.
	 */
	CBTimer		_btimer;
	/**
	 * Null until open(byte[]) runs; a null value fails the MODE_LIVE_EXPLAIN test, so exit and
	 * leaveForcibly then take the room path.
	 */
	eMode		_mode;

	/**
	 * net_handleData unpacks chat into this and net_handleUI reads it afterwards, so the popup
	 * text is that of the most recently unpacked chat packet.
	 */
	Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket(); // 대화 메시지
	Protocol.TMOLCPacket _mp = new Protocol.TMOLCPacket(); // 상용구 메시지

	/**
	 * These four are filled lazily on the first changeChatMode call; the originals are captured
	 * before any replacement so MODE_CHAT_FULL_MIN can restore them.
	 */
	LinearLayout.LayoutParams _layoutBoardLayoutOR = null; ///< BoardLayout의 원본 layout parameter
	LinearLayout.LayoutParams _layoutBoardLayoutFix = null; ///< BoardLayout의 변형된 layout parameter
	LinearLayout.LayoutParams _layoutChatLayoutOR = null; ///< _cchat의 원본 layout parameter
	LinearLayout.LayoutParams _layoutChatLayoutFix = null; ///< _cchat의 변형된 layout parameter

	boolean _bChatFullSize = false;
	/**
	 * Null until a result packet arrives; updateTitleText, onFlip and the result event append it,
	 * otherwise onFlip shows the in-progress text.
	 */
	String  _gresult = null;

	/**
	 * Incremented each time analysis mode is entered and passed to CMyInfo.canAccess2(12, ...) as
	 * the usage count.
	 */
	int 	_self_put_count = 0;
	/**
	 * -1 means no position yet; onSeek then starts from the last move. updateSlider and onSeek
	 * keep it equal to the seek bar's move position.
	 */
	int 	_prevSlidePos = -1;
	/**
	 * Button ids are -1 until setToolbar (0 to 3) or setToolbar2 (0 to 2) assigns them;
	 * setToolbar2 leaves _b_comment at -1.
	 */
	int     // ToolbarButton ID
			_b_analysis = -1,
			_b_estimate = -1,
			_b_susun_move = -1,   ///< 복기일 때 다음 누를 버튼 정보 수순이동/대국정보 복기일 때
			_b_comment = -1;

	/**
	 * Set only through enablePutBtnMode from updateAnalysisPutStoneBtn; touch handling and the put
	 * button check it through isPutBtnMode.
	 */
	private boolean _bModePutBtn = false; // 두기 버튼 표시

	/**
	 * Bar heights captured the first time changeChatMode runs, so MODE_CHAT_BAR_HIDE can restore
	 * them after collapsing the bars to 0.
	 */
	int _naviBar_height = -1;
	int _userBar_height = -1;

	/**
	 * Set by onComment when the comment activity is started and cleared in onResume when this
	 * activity comes back to the front.
	 */
	boolean _isOpenedCV = false;

	/**
	 * True between UI events 62030 and 62035; while set, commentary and diagrams are still stored
	 * but trigger no popup or button change.
	 */
	boolean _doingDump = false;

	// 보관 중인 착수 패킷
	ArrayList<Protocol.TGameMPacket>_savedStones = new ArrayList<>();
	/**
	 * _savedStones holds moves that arrived while the user was busy and is emptied by
	 * releaseStones; _qMPacket holds moves accepted at the last move and is emptied by UI events
	 * 62015/62530. Both lists are accessed under synchronized(this).
	 */
	ArrayList<Protocol.TGameMPacket>_qMPacket = new ArrayList<>(); ///< packet receive thread로부터 수신한 data 보관용 queue(thread안전하게 만든다.)

	// 해설 변수
	ArrayList<Protocol.THelpPacket> _savedHelps = new ArrayList<>();

	// 참고도 변수
	ArrayList<Protocol.THelpPacket> _refdiags = new ArrayList<>();

	/**
	 * Unpacked by two packet kinds in net_handleData and passed to _board.initLiveBoard on UI
	 * events 62020 and 62540.
	 */
	Protocol.TGameIPacket _gi = new Protocol.TGameIPacket();
	/**
	 * Last commentary or diagram packet; UI events 62000/62005 read it, so they rely on
	 * net_handleData having stored a packet first.
	 */
	Protocol.THelpPacket _hp = null;
	
	/**
	 * Unpacked by result packets; getGameResult turns it into _gresult.
	 */
	Protocol.TGRsltPacket _rp = new Protocol.TGRsltPacket();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the views exist by the time the base
		// onCreate runs.
		setContentView(R.layout.cliveboard);
		super.onCreate(savedInstanceState);
		
		COroBaduk.__setTopActivity(this, true);

		_board_layout = (LinearLayout)findViewById(R.id.LiveBoard_Layout);

		_cchat = (CChat)findViewById(R.id.cchat);
		// The chat is shown without its edit bar on this screen.
		_cchat.setEditBarVisible(false);
		_cchat.setOnClickView(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ok nothing to do...
			}
		});
		_cchat.clear();
		_cchat.invalidate();

		_tbox_layout = (CPungsun)findViewById(R.id.pungsun);
		// Kept hidden; CNotiMgr uses it as the parent for popups.
		_tbox_layout.setVisibility(View.GONE);

		_cmdBar = (CCmdBar)findViewById(R.id.ccmdbar);
		_cmdBar.setPassWidth(WSIZ_CMDPASS);

		_sgibo = new CGibo();
		
		// 타이틀버튼 설정
		setTitleButtons();
		// 유저바 설정
		setUserBar();
		// 나비게이션바 설정
		setNaviToolbar();

		// setBoard reads the heights of _titleBar, _userBar, _cmdBar and _cchat, so the bars must
		// be looked up before it runs.
		setTimer();
		setBoard();
		
		int slot = getIntent().getIntExtra("slot", 0); // 호출시 방번호를 넣어 준다. 0인 경우 닐접결과 화면에서 호출된 것이다.
		// With slot 0 an 8-byte header packet carrying the user's IUID and zero check fields is
		// sent directly; any other slot enters that room through CNetwork.
		if(slot==0)
		{
			Protocol.THeadPacket tho = new Protocol.THeadPacket();
			tho.PktKind = '\uf26c';
			tho.PktSize = 8;
			tho.IUID = (short)CMyInfo._IUID;
			tho.ChkS = 0;
			tho.ChkC = 0;

			// setpack serialises the header into PktSize bytes, and send is given the same length.
			byte[] packet = tho.setpack(tho.PktSize);
			
			CNetwork.getInstance().send(packet, tho.PktSize);
		}
		else
		{
			// 해당 방을 선택하게 한다.
			CNetwork.getInstance().enterRoom(slot);
		}


		// 초기에는 원래대로 보기로 한다.
		changeChatMode(eModeChat.MODE_ORIGINAL);
	}

	/**
	 * 대화 모드를 변경한다.
	 *
	 * @param newMode - 새로운 대화 모드
	 */
	protected void changeChatMode(eModeChat newMode)
	{
		// Does nothing until both views have been found in onCreate.
		if(_board_layout==null || _cchat==null) return;

		// Captured before any setLayoutParams call below, so it holds the XML layout parameters.
		if(_layoutBoardLayoutOR==null) _layoutBoardLayoutOR = (LinearLayout.LayoutParams)_board_layout.getLayoutParams();
		if(_layoutBoardLayoutFix==null)
		{
			// The fixed board layout uses the board's screen width and its board height plus 6dp;
			// e.g. a 600px board at density 2 gets 612px.
			int new_width = _board._screen_w;
			int new_height = _board._screen_h;

			_board.getBoardW();
			new_height = _board.getBoardH();

			new_height += CUtils.getDiptoPx(this, 6);

			_layoutBoardLayoutFix = new LinearLayout.LayoutParams(new_width, new_height);
			_layoutBoardLayoutFix.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		}
		if(_layoutChatLayoutOR==null) _layoutChatLayoutOR = (LinearLayout.LayoutParams)_cchat.getLayoutParams();
		if(_layoutChatLayoutFix==null)
		{
			// Height 0 with weight 1 makes the chat take all vertical space left over in the
			// LinearLayout.
			_layoutChatLayoutFix = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			_layoutChatLayoutFix.weight = 1.0f;
		}

		// Cached once so that collapsing the bars to 0 never overwrites the restore values.
		if(_userBar_height==-1) _userBar_height = _userBar.getLayoutParams().height;
		if(_naviBar_height==-1) _naviBar_height = _naviBar.getLayoutParams().height;

		switch (newMode)
		{
			case MODE_ORIGINAL:
				_userBar.getLayoutParams().height = _userBar_height;
				_naviBar.getLayoutParams().height = _naviBar_height;
				_board_layout.setLayoutParams(_layoutBoardLayoutFix);
				_cchat.setLayoutParams(_layoutChatLayoutFix);
				break;

			case MODE_CHAT_FULL_MIN:
				// Toggles by identity: if the chat currently holds the fixed params, both views go
				// back to their originals; otherwise both return to the fixed layout.
				if(_cchat.getLayoutParams()==_layoutChatLayoutFix)
				{
					_board_layout.setLayoutParams(_layoutBoardLayoutOR);
					_cchat.setLayoutParams(_layoutChatLayoutOR);
				}
				else // 일단은 Original모드로 한다.
				{
					_board_layout.setLayoutParams(_layoutBoardLayoutFix);
					_cchat.setLayoutParams(_layoutChatLayoutFix);
				}
				break;

			// 유저바와 나비바를 접거나 다시 펼친다.
			case MODE_CHAT_BAR_HIDE:
				_board_layout.setLayoutParams(_layoutBoardLayoutFix);
				_cchat.setLayoutParams(_layoutChatLayoutFix);
				// Both bars at height 0 means they are collapsed, so they are restored; any other
				// state collapses both to 0.
				if(_userBar.getLayoutParams().height==0 && _naviBar.getLayoutParams().height==0)
				{
					_userBar.getLayoutParams().height = _userBar_height;
					_naviBar.getLayoutParams().height = _naviBar_height;
				}
				else
				{
					_userBar.getLayoutParams().height = 0;
					_naviBar.getLayoutParams().height = 0;
				}
				break;
		}

		// Both views are invalidated after every mode change, including a change to bar heights
		// made in place on their params.
		_board_layout.invalidate();
		_cchat.invalidate();
	}

	void onAniTimer()
	{
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		COroBaduk.__setTopActivity(this, true);
		// Refreshes the chat when the activity comes back to the front.
		if(_cchat!=null) _cchat.update();

		// Returning here means the comment activity started by onComment is no longer in front.
		_isOpenedCV = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The auto-play timer and both clocks are stopped before the base class tears down.
		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();
		super.onDestroy();
	}

	public void setTitle(String s, int color, String sub)
	{
		// Does nothing if the title bar has not been found yet; otherwise it updates both the bar
		// and the base title text.
		if(_titleBar!=null)
		{
			_titleBar.setTitleTextColor(color);
			_titleBar.setTitle(s, sub);

			setTitleText(s);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	/**
	 * Every progress change goes to onSeek, whether or not it came from the user; onSeek measures
	 * movement against _prevSlidePos.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// seekbar변경 ui update...
		onSeek();
	}

	/**
	 * Only the navigation bar's buttons are routed here, via setOnBtnsListener(this).
	 */
	@Override
	public void onClick(View v)
	{
		// naviBar에 들어 있는 버튼들만 처리하면 된다...
		int id = v.getId();
		switch(id)
		{
			case CNaviBar.CID_ONFORE: // forward
				onFore();
				break;
				
			case CNaviBar.CID_ONBACK: // back
				onBack();
				break;
				
			case CNaviBar.CID_ONSTOP: // Stop button
				stopAuto();
				break;
				
			case CNaviBar.CID_ONAUTO: // auto play
				onAuto();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through exit() so the chat channel is switched off and the cast or
		// room is left before finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * First phase of opening: the header is parsed to choose the packet layout, the game fields
	 * are copied, and open() later builds the UI from them.
	 */
	public void open(byte[] packet)
	{
		Protocol.THeadPkt hp = new Protocol.THeadPkt();
		hp.unpack(packet);
		
		// A commentary start uses TGCastPacket and chat channel 0; any other kind is read as
		// TGLivePacket, stores its room slot in CMyInfo._groom and uses channel 1.
		if(hp.PktKind == '\uf23a') // 해설대국 시작
		{
			_mode = eMode.MODE_LIVE_EXPLAIN;

			Protocol.TGCastPacket gc = new Protocol.TGCastPacket();
			gc.unpack(packet);
			
			_Handi = gc.Handi;
			_KomiP = gc.KomiP;
			_KomiV = gc.KomiV;
			_BaseT = gc.BaseT;
			
			_BTime = gc.BTime;
			_WTime = gc.WTime;
			_BTick = gc.BTick;
			_WTick = gc.WTick;
			_BTicO = gc.BTicO;
			_WTicO = gc.WTicO;
			_TickT = gc.TickT;
			_TickC = gc.TickC;
			
			_DiedP = gc.DiedP;
			_BName = gc.BName;
			_WName = gc.WName;
			_BNick = gc.BNick;
			_WNick = gc.WNick;
			_BLang = gc.BLang;
			_WLang = gc.WLang;
			_BGlvl = gc.BGlvl;
			_WGlvl = gc.WGlvl;
			_SLang = gc.SLang;
			_ParaB = gc.ParaB;
			_MoveS = gc.MoveS;
			_GInfo = gc.GInfo;
			_Ended = gc.Ended;
			
			// Paired with chatOn(0, false) in exit and leaveForcibly.
			CNetwork.getInstance().chatOn(0, true);
			
			COroBaduk.__stop_nipp();
		}
		else // 일반 관전대국
		{
			_mode = eMode.MODE_LIVE;

			Protocol.TGLivePacket gc = new Protocol.TGLivePacket();
			gc.unpack(packet);
			
			_Handi = gc.Handi;
			_KomiP = gc.KomiP;
			_KomiV = gc.KomiV;
			_BaseT = gc.BaseT;
			
			_BTime = gc.BTime;
			_WTime = gc.WTime;
			_BTick = gc.BTick;
			_WTick = gc.WTick;
			_BTicO = gc.BTicO;
			_WTicO = gc.WTicO;
			_TickT = gc.TickT;
			_TickC = gc.TickC;
			
			_DiedP = gc.DiedP;
			_BName = gc.BName;
			_WName = gc.WName;
			_BNick = gc.BNick;
			_WNick = gc.WNick;
			_BLang = gc.BLang;
			_WLang = gc.WLang;
			_BGlvl = gc.BGlvl;
			_WGlvl = gc.WGlvl;
			_SLang = gc.SLang;
			_ParaB = gc.ParaB;
			_MoveS = gc.MoveS;
			_GInfo = gc.GInfo;
			_Ended = gc.Ended;
			
			CMyInfo._groom = gc.Slot;
			
			CNetwork.getInstance().chatOn(1, true);
			
			COroBaduk.__stop_nipp();
		}
	}
	
	/**
	 * Second phase, run from UI events 62010/62520 after open(byte[]) has set _mode and the game
	 * fields on the data side.
	 */
	public void open()
	{
		if(_mode == eMode.MODE_LIVE_EXPLAIN) {
			// 해설대국용 툴바
			setToolbar();
		}
		else {
			// 해설이 아닌 대국의 관전대국용 툴바를 만든다...
			setToolbar2();
		}
		
		// The timer gets the base time and byoyomi settings before the game-start event sets
		// per-colour clocks.
		if(_btimer!=null) _btimer.setValue(CMyInfo._stone, _BaseT, _TickC, _TickT);
		
		// 보드에 공배 등의 정보를 갱신 시켜 준다...
		if(_board !=null)
		{
			_board.setInitValue(_ParaB, _Handi, true); // 뒤의 flag는 관전(live)상태인지 알려 주기 위한 것이다...
		}
		
		if(_userBar!=null)
		{
			// Language values are 1-based; the flags take them minus 1.
			_userBar.setBflag(_BLang - 1);
			_userBar.setWflag(_WLang - 1);
			
			Protocol.TDBMOUIPkt mydbi = CMyInfo.getDbInfo();
			int sflag = CMyInfo.getConnSrvFlag();

			Intent intent = getIntent();
			// Displayed names come from the intent extras and not from the packet; onFlip reuses
			// them.
			_view_bname = intent.getStringExtra("bname");
			_view_wname = intent.getStringExtra("wname");

			// Masked to the low byte before conversion, matching onFlip.
			String blevel_str = CUtils.glvl2str(_BGlvl & 0xff);
			String buser = _view_bname + "(" + blevel_str + ")";
			_userBar.setBUserInfo(buser);

			String wLevel_str = CUtils.glvl2str(_WGlvl & 0xff);
			String wuser = _view_wname + "(" + wLevel_str + ")";
			_userBar.setWUserInfo(wuser);

			CSetting.log(CSetting.eLog.LOG_D, "DBG LIVE", "_SLang= " + _SLang + " ,mydbi.Lang = " + (int)mydbi.Lang + " _,sflag = " + sflag + " _,BLang=" + _BLang + " ,_BNick=" + _BNick +" ,_BName=" + _BName);

			// 초기에는 흑의 차례이다...
			_userBar.setTurn(1);
			
			// Announces both players as a system line in the chat.
			String r = buser + " : " + wuser + " " + CUtils.localString(R.string.MSG_LIVE_PLAYER, "");
			if(_cchat!=null) _cchat.chatMsg(0, r);
		}
		
		updateTitleText(false);
	}
	
	public void setTitleButtons()
	{
		// 타이틀바 설정
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);

		String title = "Live";
		String stitle = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " 12" + CUtils.localString(R.string.MSG_SU, "수") + ")";
		setTitle(title, Color.WHITE, stitle);

		int id = 0;
		String stmp = CUtils.localString(R.string.BTN_WATCHSTOP, "관전마침");
		// The left button leaves the game through exit(), the same path as the back key.
		_titleBar.setLeftButton(stmp, id, new OnClickListener()
		{
			@Override
            public void onClick(View v) {
				// 바둑판까지 종료시켜 버린다.
				CLiveBoard.this.exit();
			}
		});

		setRightButton(0);
	}
	
	/**
	 * Id 0 installs the info button that opens onFlip; any other id installs the zoom-out button
	 * for onFlip2. zoomIn passes 1 and zoomOut passes 0, so the button follows the zoom state.
	 */
	void setRightButton(int id)
	{
		switch(id)
		{
			case 0:
			{
				id = R.drawable.b_info;
				_titleBar.setRightButton("", id, new OnClickListener()
				{
					@Override
                    public void onClick(View v) {
						CLiveBoard.this.onFlip();
					}
				});
			}
			break;
			
			default:
			{
				id = R.drawable.b_zoomout;
				_titleBar.setRightButton("", id, new OnClickListener()
				{
					@Override
                    public void onClick(View v) {
						CLiveBoard.this.onFlip2();
					}
				});
			}
			break;
		}
	}

	public void setTimer()
	{
		_btimer = new CBTimer(this);
	}

	public void setBoard()
	{
		// The anchor and touch points are allocated here, and onTouch writes into them, so
		// setBoard must run before touches arrive.
		_anchor1 = new Point();
		_anchor2 = new Point();

		_touch_p1 = new Point();
		_touch_p2 = new Point();

		// scroll창 설정
		_v_scroll = (ScrollView)findViewById(R.id.verticalScroll);
		_v_scroll.setVerticalFadingEdgeEnabled(false);
		_v_scroll.setVerticalScrollBarEnabled(true);
		// Both scroll views send their touches to onTouch.
		_v_scroll.setOnTouchListener(this);

		_h_scroll = (HorizontalScrollView)findViewById(R.id.horizontalScroll);
		_h_scroll.setHorizontalFadingEdgeEnabled(false);
		_h_scroll.setHorizontalScrollBarEnabled(true);
		_h_scroll.setOnTouchListener(this);

		// 바둑판을 그릴 실제 화면 크기를 얻는다...
		Point real_sz = CUtils.getBoardRealSize(this);
		int sw = real_sz.x;
		int sh = real_sz.y;
		
		int height_titleBar = _titleBar.getLayoutParams().height;
		int height_userBar = _userBar.getLayoutParams().height;
		int height_toolBar = _cmdBar.getLayoutParams().height;
		int height_chatBar = _cchat.getLayoutParams().height;
		
		// Height left for the board after the title, user and command bars. E.g. sh 1280 minus
		// 80+120+100 gives 980; with a 200px chat, 720 < 780, so the chat stays visible and ch
		// becomes 780.
		int ch = sh - (height_titleBar + height_userBar + height_toolBar);
		// When the board width would not fit beside the chat, the chat is hidden and the board
		// keeps the full height.
		if(sw>=(ch - height_chatBar))
		{
			_cchat.setVisibility(View.GONE);
		}
		else
		{
			ch -= height_chatBar;
		}
		
		// w is the larger and h the smaller of the two sizes; with the example, w 780 and h 720
		// are passed to init as (h, w).
		int w = sw>ch?sw:ch;
		int h = sw>ch?ch:sw;
		
		_board = (CBoard)findViewById(R.id.board);
		_board.init(this, 0, h, w, true); // 초기 size와 바둑판 상태를 넘겨 준다...

		// ui layout을 본다.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h);
		// The vertical scroll view is sized to the screen size the board computed in init.
		_v_scroll.setLayoutParams(lp);
	}
	
	void setUserBar()
	{
		_userBar = (CUserBarEx)findViewById(R.id.cuserbar);

		// 기능 설정
		_userBar.enablePutBtn(false);

		_userBar.setAnalysisPutStoneLis(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// putStone_btnPutMode returns at once unless put-button mode is on.
				putStone_btnPutMode();
			}
		});
	}
	
	/**
	 * Toolbar for commentary games: fixed ids 0 to 3, with the comment button added hidden and
	 * shown only when the current move has commentary.
	 */
	void setToolbar()
	{
		if(_cmdBar==null) return;

		String s1 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
		String s2 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
		String s3 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

		_b_analysis = 0;
		_b_estimate = 1;
		_b_susun_move = 2;
		_b_comment = 3;

		// 버튼을 더한다.
		_cmdBar.addButton(_b_analysis, s1, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onAnalysis();
			}
		});

		_cmdBar.addButton(_b_estimate, s2, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onEstimate();
			}
		});

		_cmdBar.addButton(_b_susun_move, s3, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onShowNavi();
			}
		});

		_cmdBar.addButton(_b_comment, R.drawable.b_comment, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With edition 2, canAccess(15) must pass before the comment view opens.
				if(CMyInfo._edition==2)
				{
					if(!CMyInfo.canAccess(15)) return;
				}

				CLiveBoard.this.onComment();
			}
		});

		_cmdBar.hideButton(_b_comment);
	}

	/**
	 * Same as setToolbar without the comment button, so _b_comment stays -1.
	 */
	public void setToolbar2()
	{
		if(_cmdBar==null) return;

		String s1 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
		String s2 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
		String s3 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

		_b_analysis = 0;
		_b_estimate = 1;
		_b_susun_move = 2;

		// 버튼을 더한다.
		_cmdBar.addButton(_b_analysis, s1, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onAnalysis();
			}
		});

		_cmdBar.addButton(_b_estimate, s2, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onEstimate();
			}
		});

		_cmdBar.addButton(_b_susun_move, s3, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onShowNavi();
			}
		});
	}

	void setNaviToolbar()
	{
		_naviBar = (CNaviBar)findViewById(R.id.cnavibar);

		// The seek bar starts at 1.0, the last move; this activity listens to both the buttons and
		// the seek bar.
		_naviBar.setSeekValue(1.0f);
		_naviBar.setOnBtnsListener(this);
		_naviBar.setOnSeekListener(this);
	}
	
	/**
	 * 제목 line에서 정보 버튼을 누른 경우 대국정보를 보여주는 view를 만들어준다.
	 */
	void onFlip()
	{
		String tit = getGameTitle();
		
		String hn;
		// Handicap text: 0 gives even game plus komi, 1 gives the single-colour text, and e.g. 3
		// gives "3 " followed by the handicap text.
		if(_Handi==0)
		{
			String s = CUtils.localString(R.string.RUL_HANDI_0, "호선");
			hn = s + " (" + _KomiV + ".5)";
		}
		else if(_Handi==1)
		{
			hn = CUtils.localString(R.string.INF_HADNI_1, "정선");
		}
		else
		{
			String s = CUtils.localString(R.string.INF_HADNI_2, "점 접바둑");
			hn = _Handi + " " + s;
		}
		
		String timestr = CUtils.localString(R.string.INF_TIME_SEC, "");
		String cntstr = CUtils.localString(R.string.INF_TIME_CNT, "");
		
		String tim = _TickT + " " + timestr + ", " + _TickC + " " + cntstr;
		
		int blvl = _BGlvl;
		blvl &= 0xff;

		String blevel_str = CUtils.glvl2str(blvl);
		String buser = _view_bname + " [" + blevel_str +"]";
		
		int wlvl = _WGlvl;
		wlvl &= 0xff;

		String wLevel_str = CUtils.glvl2str(wlvl);
		String wuser = _view_wname + " [" + wLevel_str +"]";
		
		String s2 = CUtils.localString(R.string.MSG_SU, "수");
		// Result line: current move number plus the result or the in-progress text, e.g. 152
		// followed by the move suffix and the result string.
		int cur_seqno = _board.getSeqNo();
		String naebae;
		if(_gresult!=null) naebae = cur_seqno + s2 + " " + _gresult;
		else naebae = cur_seqno + s2 + " " + CUtils.localString(R.string.MSG_DOING, "진행중");
		
		int bt = _BaseT;
		bt = bt / 60;
		String bases = bt + CUtils.localString(R.string.RUL_BASET_0, "분");
		
		// CGameInfoView reads these string extras; callid 2 marks the caller as this live screen.
		Intent i = new Intent(this, CGameInfoView.class);
		i.putExtra("callid", 2); // Live인 경우는 2번이다.
		i.putExtra("TIT", tit);
		i.putExtra("HAN", hn);
		i.putExtra("TIM", tim);
		i.putExtra("BNA", buser);
		i.putExtra("WNA", wuser);
		i.putExtra("RES", naebae);
		i.putExtra("BASET", bases);
		startActivity(i);
	}
	
	/**
	 * 제목 line에서 zoom out button을 누른 경우 처리
	 */
	void onFlip2()
	{
		// Zooms out only when the board accepts the zoom-out.
		if(_board.prepareZoomOut())
		{
			zoomOut();
		}
	}

	/**
	 * 놓아보기인 경우 그 모드에 따라 색상과 문자열이 틀려지므로 title을 업데이트 시켜준다.
	 * @param isAnalysis - 놓아보기 상태인지에 대한 flag
	 */
	void updateTitleText(boolean isAnalysis)
	{
		// In analysis the title turns yellow and adds the navigation label while the navigation
		// bar is shown; otherwise it is the game title or "Live" plus any result. The subtitle is
		// kept.
		int c = Color.WHITE;
		String s = "";
		if(isAnalysis)
		{
			c = Color.YELLOW;
			s = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String s2 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			
			// naviBar가 보이면...
			if(_naviBar.isShown())
			{
				s = s + " " + s2;
			}
		}
		else
		{
			s = getGameTitle();
			if(s.length()==0) s = "Live";
			
			if(_gresult!=null)
			{
				s = s + " >> " + _gresult;
			}
		}

		setTitle(s, c, _titleBar.getSubTitle());
	}
	
	String getGameTitle()
	{
		return _GInfo;
	}

	/**
	 * 누구의 차례인지 설정한다.
	 * @param turn - who's turn?, 흑:1, 백:2
	 */
	void setTurn(int turn)
	{
		// Keeps the clock and the user bar on the same turn, 1 for black and 2 for white.
		_btimer.setTurn(turn);
		_userBar.setTurn(turn);
	}
	
	void setSasuk(int bsasuk, int wsasuk)
	{
		_userBar.setBSasuk(bsasuk);
		_userBar.setWSasuk(wsasuk);
	}

	/**
	 * The board is laid out as a square of its full width inside a scroll view that fills its
	 * parent, so a zoomed board can be scrolled; the right button becomes zoom-out.
	 */
	public void zoomIn()
	{
		int w = _board.getBoardWidth();
		int h = w;
		// ui layout을 본다.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		_v_scroll.setLayoutParams(lp);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
		_board.setLayoutParams(flp);

		_board.refresh2();
		_board.invalidate();
		setRightButton(1);
	}

	/**
	 * Restores the board and scroll view to the screen size from init and puts back the info
	 * button.
	 */
	public void zoomOut()
	{
		int w = _board._screen_w;
		int h = _board._screen_h;
		// ui layout을 본다.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		_v_scroll.setLayoutParams(lp);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
		_board.setLayoutParams(flp);
		_board.setNeedsDisplay();
		setRightButton(0);
	}

	/**
	 * Leaves the cast or room to match _mode, stops auto-play and both clocks, then finishes.
	 */
	void exit()
	{
		if(_mode == eMode.MODE_LIVE_EXPLAIN) {
			CNetwork.getInstance().chatOn(0, false);
			CNetwork.getInstance().leaveCast();
		}
		else {
			CNetwork.getInstance().chatOn(1, false);
			CNetwork.getInstance().leaveRoom();
		}
		
		stopAuto();
		
		_btimer.stop();
		_userBar.stopTimer();

		finish();
	}

	/**
	 * 강제 접속 끊김으로 종료를 처리한다...
	 */
	public void leaveForcibly()
	{
		if(_mode == eMode.MODE_LIVE_EXPLAIN) {
			CNetwork.getInstance().chatOn(0, false);
			CNetwork.getInstance().leaveCast();
		}
		else {
			CNetwork.getInstance().chatOn(1, false);
			CNetwork.getInstance().leaveRoom();
		}

		stopAuto();

		_btimer.stop();
		_userBar.stopTimer();

		// 열려 있는 diag가 있으면 close 시켜 준다.
		if(_isOpenedCV)
		{
			if(_commentView!=null) _commentView.onCloseForcibly();
		}

		finish();
	}

	/**
	 * board로 부터 현재 수순을 얻어 subTitle을 업데이트 시킨다.
	 * 사석 수와 열려 있는 해설창의 수순도 갱신해 준다.
	 */
	void updateSeqNo()
	{
		// Subtitle example: at move 40 of 52 it shows "(현재 40/52수)", and at the last move "(현재
		// 52수)".
		int cur_seqno = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		
		String ss = CUtils.localString(R.string.MSG_CURRENT, "현재");
		String s = "";
		if(cur_seqno < max)
		{
			s = "(" + ss + " " + cur_seqno + "/" + max + CUtils.localString(R.string.MSG_SU, "수") + ")";
		}
		else
		{
			s = "(" + ss + " " + cur_seqno + CUtils.localString(R.string.MSG_SU, "수") + ")";
		}
		_titleBar.updateSubTitle(s);
		
		// The board's counts: x is shown as black's captures and y as white's.
		Point pt = _board.getSasukCount();
		_userBar.setBSasuk(pt.x);
		_userBar.setWSasuk(pt.y);

		if(_isOpenedCV)
		{
			if(_commentView!=null) _commentView.setSeqNo(cur_seqno);
		}

		_refDoNo = 0; // 참고도 순번을 갱신해서 넣고 있는것이므로 초기화 해 주어야 한다.
	}

	/**
	 * Only shows the comment button; no timer is started.
	 */
	void startAniTimer()
	{
		// toolbar의 설명 button을 보인다...
		_cmdBar.showButton(_b_comment);
	}
	
	/**
	 * Only hides the comment button.
	 */
	void stopAniTimer()
	{
		// toolbar의 설명 button을 끈다...
		_cmdBar.hideButton(_b_comment);
	}

	/**
	 * Called from isAnyDoing during packet handling, so the list is changed under the same lock
	 * that releaseStones uses.
	 */
	void saveStone(Protocol.TGameMPacket packet)
	{
		synchronized(this)
		{
			_savedStones.add(packet);
		}

		// An x coordinate of 0 is treated as a pass, and a message box reports it.
		if(packet.MoveP.x==0)
		{
			String s = CUtils.localString(R.string.MSG_TURNPASS, "상대방이 순서넘김(착수포기)하였습니다.");
			CMessageBox asker = new CMessageBox(CMessageBox.MBS_NONE, 0, s){
				@Override
				public void onSelect(int idx)
				{
				}
			};
			asker.show();
		}
	}

	/**
	 * 무엇인가 하고 있는 경우에는 바둑돌을 많이 겹치는 현상을 방지하기 위해 모아 두었다가
	 * 놓을 수 있도록 한다.
	 */
	void releaseStones()
	{
		// In analysis mode held moves stay in the list until analysis ends.
		if(_board.isAnalysisMode()==true) return;

		synchronized(this)
		{
			// Each held move is played in arrival order; the timer gets gp.Stone + 1 as its turn,
			// so a Stone value of 0 selects turn 1.
			int i, size = _savedStones.size();

			for(i=0;i<size;++i)
			{
				Protocol.TGameMPacket gp = _savedStones.get(i);
				if(gp==null) continue;

				byte x = gp.MoveP.x;
				byte y = gp.MoveP.y;
				
				if(i < size)
				{
					_board.onGameMove(x, y);

					_btimer.setTimeInfo(gp.Stone+1, gp.NTime.RTime, gp.NTime.TickC, gp.NTime.TickO);
					
					// 차례 설정
					setTurn(_board.getCurTurn());

					updateSeqNo();
				}
			}

			// One redraw follows the whole batch, and the list is cleared only when it held moves.
			if(size>0)
			{
				_board.setNeedsDisplay();
				_savedStones.clear();
			}
		}
	}

	void freeStones()
	{
		// Drops held moves without playing them.
		if(_savedStones!=null) _savedStones.clear();
	}

	/**
	*	Navigation bar에서 seekbar가 움직인 경우 (드래그)
	*/
	void onSeek() 
	{
		// The bar fraction is mapped to a move, e.g. max 200 at 0.5 gives 100; from a previous
		// position of 200, the offset is 100 steps back.
		stopAuto();
		
		int max_count = _board.getMaxSeqNo();

		if(_prevSlidePos < 0)
			_prevSlidePos = max_count;
			
		float fseek = _naviBar.getSeekValue();
		int new_pos = (int)(max_count * fseek);
		int offset = _prevSlidePos - new_pos;

		if(offset>0)
		{
			int i;
			for(i=0;i<offset;++i)
			{
				_board.goBackward__();
			}
		}
		else
		{
			// After negation the offset is positive for any forward move, so the redraw below runs
			// whenever the position changed.
			offset *= -1;
			int i;
			for(i=0;i<offset;++i)
			{
				_board.goForeward__();
			}
		}

		if(offset>0)
		{
			_board.setNeedsDisplay();
			updateSeqNo();

			// 해설이 있는 수순이면 설명 버튼을 보인다.
			if(isAnyComments()) startAniTimer();
			else stopAniTimer();
		}
		
		_prevSlidePos = new_pos;
		
		// Reaching the last move plays any moves held during browsing.
		if(new_pos == max_count)
		{
			releaseStones();
		}
	}

	/**
	 * 원하는 수순으로 navibar의 seekbar를 위치 시킨다.
	 */
	void updateSlider()
	{
		// Sets the bar to cur/max, e.g. 30 of 60 gives 0.5, and records the position so the next
		// onSeek measures from here.
		int cur_seqno = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		float fseek = (float)cur_seqno / (float)max;
		_naviBar.setSeekValue(fseek);

		_prevSlidePos = cur_seqno;
	}

	/**
	 * 한 수 뒤로 이동한다.
	 */
	void onBack() {
		// Moves back one step only when the board allows it, then refreshes the subtitle, slider
		// and comment button.
		stopAuto();
		
		if(_board.canBackward()) {
			_board.goBackward();
			updateSeqNo();
			updateSlider();
			
			if(isAnyComments()) startAniTimer();
			else stopAniTimer();
		}
	}

	/**
	 * 한 수 앞으로 이동한다. 마지막 수순이면 보관해 둔 돌을 놓는다.
	 */
	void onFore () 
	{
		// At the last move, forward plays the held moves instead of stepping.
		stopAuto();
		
		if(_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			
        	CSoundMgr.getInstance().play(0);

        	if(isAnyComments()) startAniTimer();
			else stopAniTimer();
		}
		else
		{
			releaseStones();
		}
	}
	
	/**
	 * 자동재생 타이머
	 */
	CTTimer _atimer;
	
	/**
	 * Ignored if auto-play is already running; each tick after the interval set in CSetting turns
	 * the button into Stop and advances one move.
	 */
	void onAuto() {
		
		if(_atimer!=null) return;
		
		_atimer = new CTTimer();
		_atimer.start2(CSetting.getAutoTimeMilliSecond(), new Runnable(){
			public void run() {

				// stop button으로 바꾼다...
				if(_naviBar!=null && _naviBar.getAutoBtnState()==CNaviBar.CID_ONAUTO) _naviBar.setStop();
				
				CLiveBoard.this.onTimer();
			}
		});
	}
	
	/**
	 * Only acts while a timer exists; it restores the Auto button and refreshes the comment button
	 * for the current move.
	 */
	void stopAuto() {
		
		if(_atimer!=null) {
			
			_atimer.stop();
			_atimer = null;
			
			if(_naviBar!=null && _naviBar.getAutoBtnState()==CNaviBar.CID_ONSTOP) _naviBar.setAuto();

			if(isAnyComments()) startAniTimer();
			else stopAniTimer();
		}
	}

	/**
	 * Auto-play stops itself at the last move after placing any held moves.
	 */
	void onTimer() {
		
		if(_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();

        	CSoundMgr.getInstance().play(0);
		}
		else
		{
			releaseStones();
			stopAuto();
		}
	}

	/**
	 * Steps back to the first move, updating the slider each step and the subtitle and display
	 * once at the end.
	 */
	void backwardToFirst()
	{
		stopAuto();
		while(_board.canBackward()) {
			_board.goBackward__();
			updateSlider();
		}
		updateSeqNo();
		_board.setNeedsDisplay();
	}

	/**
	 * Steps to the last move, then plays held moves and redraws once.
	 */
	void forewardToEnd()
	{
		stopAuto();
		while(_board.canForeward()) {
			_board.goForeward__();
			updateSlider();
		}
		updateSeqNo();
		releaseStones();
		_board.setNeedsDisplay();
	}

	/**
	 * 놓아보기
	 */
	void onAnalysis()
	{
		// Entering analysis needs canAccess2(12, count); it switches back to the user bar, turns
		// the title yellow and swaps the button to stop review.
		stopAuto();

		if(_board.isAnalysisMode()==false)
		{
			// 권한 여부를 판별해 준다...
			if(!CMyInfo.canAccess2(12, _self_put_count)) return;

			onShowDaeguInfo();

			_board.setAnalysisMode(true);

			updateTitleText(true);

			String s = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
			_cmdBar.changeButton(_b_analysis, s, new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					CLiveBoard.this.onStopReview();
				}
				
			});
			
			++_self_put_count;

			// 놓아보기 관련 버튼을 update시킨다.
			updateAnalysisPutStoneBtn();
		}
	}
	
	/**
	 * 놓아보기 종료
	 */
	void onStopReview()
	{
		// setAnalysisMode(false) comes before forewardToEnd and releaseStones, because
		// releaseStones does nothing while analysis mode is on.
		stopAuto();
		
		if(_board.isAnalysisMode()==true)
		{
			onShowDaeguInfo();
			
			_board.setAnalysisMode(false);
			
			updateTitleText(false);

			// zoom out시킨다...
			if(_board.prepareZoomOut()) zoomOut();

			// 마지막 수순으로 이동되게 한다.
			forewardToEnd();
			
			updateSeqNo();
			updateSlider();
			
			// 보관 하고 있는 상대방의 돌을 놓는다.
			releaseStones();
			
			String s = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_cmdBar.changeButton(_b_analysis, s, new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					CLiveBoard.this.onAnalysis();
				}
				
			});

			// 놓아보기 관련 버튼을 update시킨다.
			updateAnalysisPutStoneBtn();
		}
	}

	void onComment()
	{
		// Passes the current move to the comment activity; _isOpenedCV stays true until onResume
		// runs.
		stopAuto(); // 화면에 diag로 푸시하기 전에 우선 잠시 멈춘다.
		
		Intent i = new Intent(this, CCommentsView.class);
		int seqno = _board.getSeqNo();
		i.putExtra("seqno", seqno);
		startActivity(i);

		_isOpenedCV = true;
	}

	/**
	 * 놓아보기 중이거나 마지막 수순이 아닌 경우 받은 바둑돌을 보관해 두었다가
	 * 나중에 놓을 수 있게 한다.
	 * @param gmp - 상대방이 놓은 바둑돌에 대한 정보들
	 * @return - 받은 바둑돌을 보관했는지에 대한 flag
	 */
	boolean isAnyDoing(Protocol.TGameMPacket gmp)
	{
		// Moves are held while the user is analysing or viewing an earlier move, so the board does
		// not jump to the live position.
		if(_board.isAnalysisMode()||_board.canForeward())
		{
			saveStone(gmp);
			return true;
		}
		return false;
	}

	/**
	* 형세분석 예상
	*/
	void onEstimate()
	{
		// 권한 부여에 대한 살핌을 그림 그리는 직전에 한다.
		if(!CMyInfo.canAccess2(11, _board.getAnalysisCount())) return;

		{
			_board.showAnalysisResult(true);

			String s = _board.doAnalysis(); // 보드가 스스로 형세분석을 하며 정보를 문자열로 리턴한다...

			new CMessageBox(CMessageBox.MBS_ANALYSIS, 0, s){
				@Override
				public void onSelect(int idx) {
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
	}
	
	void onShowNavi()
	{
		stopAuto();
		
		// Swaps the user bar for the navigation bar and turns the button into one that switches
		// back.
		_userBar.hide();
		_naviBar.show();

		String s = CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보");
		_cmdBar.changeButton(_b_susun_move, s, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onShowDaeguInfo();
			}
		});


		// The analysis title includes the navigation label only while the navigation bar is shown,
		// so it is refreshed on each swap.
		if(_board.isAnalysisMode()) updateTitleText(true);
	}
	
	/**
	 * Reverse of onShowNavi: shows the user bar again and restores the move-navigation button.
	 */
	void onShowDaeguInfo()
	{
		stopAuto();
		
		_naviBar.hide();
		_userBar.show();

		String s = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
		_cmdBar.changeButton(_b_susun_move, s, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CLiveBoard.this.onShowNavi();
			}
		});


		if(_board.isAnalysisMode()) updateTitleText(true);
	}

	@Override
	public void net_onOpen(int netID)
	{
		super.net_onOpen(netID);
	}

	@Override
	public void net_handleData(byte[] packet)
	{
		// Only parses and stores here; the matching net_handleUI call does the UI work with the
		// stored packets.
		Protocol.THeadPkt hp = new Protocol.THeadPkt();
		hp.unpack(packet);
		
		switch(hp.PktKind)
		{
			// 대화 메시지
			case '\u8cf5':
			case '\u8cff':
			{
				// Chat goes to the chat view and is also unpacked into _cp so net_handleUI can
				// build the popup.
				_cchat.net_handleData(packet);
				_cp.unpack(packet);
			}
			return;

			// 상용구 메시지
			case '\u8d04':
			{
				_cchat.net_handleData(packet);
				_mp.unpack(packet);
			}
			return;

			// 참고도
			case '\uf230':
			{
				// A size outside the buffer is dropped; otherwise the byte at PktSize is zeroed so
				// the text ends there before unpacking.
				if(hp.PktSize < 0 || hp.PktSize >= packet.length) return;
				packet[hp.PktSize] = 0;
				Protocol.THelpPacket hp2 = new Protocol.THelpPacket();
				hp2.unpack(packet);
				appendRefDiag(hp2);
				_hp = hp2;
			}
			return;

			// 해설
			case '\uf235':
			{
				if(hp.PktSize < 0 || hp.PktSize >= packet.length) return;
				packet[hp.PktSize] = 0;
				Protocol.THelpPacket hp2 = new Protocol.THelpPacket();
				hp2.unpack(packet);
				appendHelpText(hp2);
				_hp = hp2;
			}
			return;

			case '\uf23a': // 해설대국 시작
			case '\uf438': // 관전대국 시작
			{
				open(packet);
				return;
			}
			
			// 착수 정보를 받는다.
			case '\uf23f':
			case '\uf442':
			{
				Protocol.TGameMPacket gp = new Protocol.TGameMPacket();
				gp.unpack(packet);
				
				// Moves go to _savedStones when the user is busy and otherwise to _qMPacket under
				// the lock.
				if( isAnyDoing(gp) == true )
				{
					return;
				}

				synchronized(this)
				{
					_qMPacket.add(gp);
				}
			}
			return;

			case '\uf244':
			{
				_gi.unpack(packet);
			}
			return;
			
			case '\uf280': // 결과
			case '\uf456':
			{
				_rp.unpack(packet);
				// The result text is built here so the result event only has to display it.
				_gresult = getGameResult(_rp);
			}
			return;

			case '\uf44c':
			{
				_gi.unpack(packet);
			}
			return;
		}
	}

	/**
	 * app에서 처리할 필요한 UI부분들을 처리한다.
	 * @param param - net listener로부터 넘어오는 data
	 */
	@Override public void net_handleUI(int param)
	{
		// UI step for packets stored by net_handleData; the param value selects the handler.
		switch(param)
		{
			// 대화 메시지
			case 36085:
			case 36095:
			{
				// Uses the sender's nickname when their language matches the user's and their name
				// otherwise, followed by the level in brackets.
				String szTitle = (CMyInfo._dbi.Lang==_cp.Lang?_cp.Nick:_cp.Name) + " [" + CUtils.glvl2str(_cp.Glvl&0xff) + "]";
				String s = _cp.Text;
				if(CSetting.isShowChatMsg())
				{
					_cchat.net_handleUI(param);
					// A popup is shown only when the chat view is hidden and the game has no
					// commentary.
					if(_cchat.getVisibility()==View.GONE && _mode !=eMode.MODE_LIVE_EXPLAIN)
					{
						CNotiMgr.getInstance().open(_tbox_layout, szTitle + " : " + s);
					}
				}
			}
			break;

			// 상용구 메시지
			case 36100:
			{
				String szTitle = (CMyInfo._dbi.Lang==_mp.Lang?_mp.Nick:_mp.Name) + " [" + CUtils.glvl2str(_mp.Glvl&0xff) + "]";
				// The canned message text is looked up in the local database by its code.
				String s = CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
				if(CSetting.isShowChatMsg())
				{
					_cchat.net_handleUI(param);
					if(_cchat.getVisibility()==View.GONE && _mode !=eMode.MODE_LIVE_EXPLAIN)
					{
						CNotiMgr.getInstance().open(_tbox_layout, szTitle + " : " + s);
					}
				}
			}
			break;
			
			// 참고도를 받은 경우
			case 62000:
				// Diagrams arriving during event 62030's mode are stored without notice; otherwise
				// the comment button is shown and a popup appears if the diagram is for the
				// current move.
				if(_doingDump==false)
				{
					startAniTimer();

					if(_board.getSeqNo() == _hp.SeqN) {
						String s = CUtils.localString(R.string.CMT_TITLE_1, "참고도");

						s += " " + (int)_hp.SeqN + "-" + _refDoNo;
						CNotiMgr.getInstance().open(_tbox_layout, s);
					}

					// An open comment view on the same move gets the diagram with the next running
					// number.
					if(_isOpenedCV && _commentView.getSeqNo()==_hp.SeqN)
					{
						++_refDoNo;
						_commentView.appendRefDiag(_hp, _refDoNo);
					}
				}

				break;

			// 해설을 받은 경우
			case 62005:
				// Commentary shows the comment button, pops up its text for the current move, and
				// is appended to an open comment view on that move.
				if(_doingDump==false)
				{
					startAniTimer();

					if(_board.getSeqNo() == _hp.SeqN) {
						CNotiMgr.getInstance().open(_tbox_layout, _hp.Text);
					}

					if(_isOpenedCV && _commentView.getSeqNo()==_hp.SeqN)
					{
						_commentView.appendHelpText(_hp);
					}
				}
			break;

			case 62010:
			case 62520:
				open();
				break;
				
			// 받아 둔 착수들을 바둑판에 놓는다.
			case 62015:
			case 62530:
			{
				// Queued moves wait while the user is analysing or viewing an earlier move; the
				// queue is kept for a later event.
				if(			_board.isAnalysisMode()==true
						|| 	_board.canForeward()==true
						)
				{
					return;
				}

				synchronized(this)
				{
					int i;
					for(i=0;i<_qMPacket.size();++i)
					{
						Protocol.TGameMPacket gp = _qMPacket.get(i);

						byte x = gp.MoveP.x;
						byte y = gp.MoveP.y;

						// 이미 놓인 수순이면 끝으로 이동한 뒤 그 이전 수순으로 되돌린다.
						int dup_count = gp.MoveS - _board.getMaxSeqNo();
						if(dup_count<=0)
						{
							stopAuto();
							forewardToEnd();

							while(dup_count <= 0)
							{
								_board.goBackward__();
								dup_count++;
							}
						}

						_board.onGameMove(x, y);

						stopAniTimer();
						
						// When the board is zoomed, the view follows the new stone.
						if(_board._scale>1.0f)
						{
							setViewportToLastStone();
						}
						
						// The turn after the move is flipped to get the colour that just moved,
						// which is the clock to update.
						int new_turn = _board.getCurTurn();
						if(new_turn==2) new_turn = 1;
						else new_turn = 2;
						
						_btimer.setTimeInfo(new_turn, gp.NTime.RTime, gp.NTime.TickC, gp.NTime.TickO);
						
						// 차례 설정
						setTurn(_board.getCurTurn());

						updateSeqNo();
					}

					// One sound and one redraw per batch, then the queue is cleared.
					if(_qMPacket.size()>0)
					{
						CSoundMgr.getInstance().play(0);
						_board.setNeedsDisplay();
						_qMPacket.clear();
					}
				}
			}
			break;

			// 게임 시작 정보 올때
			case 62020:
			{
				// The board is set up from _gi, both clocks are loaded and refreshed, and the
				// timer starts on the board's current turn.
				_board.initLiveBoard(_gi);
				_board.setNeedsDisplay();

				_btimer.setTimeInfo(1, _BTime, _BTick, _BTicO);
				_btimer.setTimeInfo(2, _WTime, _WTick, _WTicO);

				_btimer.update(1);
				_btimer.update(2);

				_btimer.start();
				
				setTurn(_board.getCurTurn());
				
				updateSeqNo();
			}
			break;

			case 62030: // 삼투모드...
				_doingDump = true;
				break;
				
			// Leaving this mode refreshes the comment button for the current move.
			case 62035: // 삼투모드 종료
				_doingDump = false;
				COroBaduk.__stop_nipp();
				if(isAnyComments()) startAniTimer();
				break;

			case 62080:
			case 62550: // 대국 결과
			{					
				// 타이머 중단
				_btimer.stop();
				_userBar.stopTimer(); // 타이머를 멈춘다.

				// 종국 결과를 띄어 준다.
				CMessageBox mb = new CMessageBox(CMessageBox.MBS_NONE, 0, _gresult) {
					@Override
					public void onSelect(int idx) {
					}
				};
				mb.show();

				String title = getGameTitle();
				if(title==null || title.length()==0) title = "Live";
				title = title + " >> " + _gresult;
				setTitle(title, Color.WHITE, _titleBar.getSubTitle());

				String r = CUtils.localString(R.string.MSG_DAEGUK_END2, "") + " : " + _gresult;
				if(_cchat!=null) _cchat.chatMsg(0, r);
			}
			break;

			// Handled the same way as game-start event 62020.
			case 62540:
				_board.initLiveBoard(_gi);
				_board.setNeedsDisplay();

				_btimer.setTimeInfo(1, _BTime, _BTick, _BTicO);
				_btimer.setTimeInfo(2, _WTime, _WTick, _WTicO);

				_btimer.update(1);
				_btimer.update(2);

				_btimer.start();

				setTurn(_board.getCurTurn());

				updateSeqNo();
				break;
		}
	}

	@Override
	public void net_onClose()
	{
		super.net_onClose();
	}

	@Override
	public void net_onCloseForcibly()
	{
		// Unlike leaveForcibly, no chat-off or leave call is made before finishing.
		super.net_onCloseForcibly();

		// 강제 접속 끊어짐 시의 proc를 처리해 준다...
		if(_isOpenedCV)
		{
			if(_commentView!=null) _commentView.onCloseForcibly();
		}

		finish();
	}

	/**
	 * 대국결과를 얻어 낸다.
	 * @param grp - 결과 처리용 패킷
	 * @return   - 대국 결과에 대한 문자열 return
	 */
	String getGameResult(Protocol.TGRsltPacket grp)
	{
		// RKind is offset by one, so RKind 0 selects case 1 (a tie); a Winer of 1 means black and
		// any other value white. Unmatched values return "".
		int rkind = (grp.RKind + 1);

		String naebae = "";
		
		switch(rkind)
		{
			case 1: // 무승부
			{
				String s = CUtils.localString(R.string.MSG_TIE, "무승부");
				naebae = s;
			}
			break;
			
			case 2: // 집수 승리
			{
				if(grp.Winer==1)
				{
					// Edition 3 uses English text, e.g. DiffV 6 gives "Black wins by 6 points!!".
					if(CMyInfo._edition==3)
					{
						naebae = "Black wins by " + grp.DiffV + " points!!";
						break;
					}
					
					String s = CUtils.localString(R.string.MSG_BLACK, "흑");
					
					String s2 = CUtils.localString(R.string.MSG_N_WIN, "");
					
					naebae = s + " " + grp.DiffV + s2 + "!!";
				}
				else
				{
					if(CMyInfo._edition==3)
					{
						naebae = "White wins by " + grp.DiffV + " points!!";
						break;
					}
					
					String s = CUtils.localString(R.string.MSG_WHITE, "백");
					String s2 = CUtils.localString(R.string.MSG_N_WIN, "");
					naebae = s + " " + grp.DiffV + s2 + "!!";
				}
			}
			break;
			
			case 3: // 불계승
				naebae = grp.Winer==1 ? CUtils.localString(R.string.MSG_BLACK_BULGAE_WIN, "흑 불계승") 
						: CUtils.localString(R.string.MSG_WHITE_BULGAE_WIN, "백 불계승");
				break;
				
			case 4: // 시간승
				naebae = grp.Winer==1 ? CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간승") 
						: CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간승");
				break;
				
			case 5: // 반칙승
				naebae = grp.Winer==1 ? CUtils.localString(R.string.MSG_BLACK_FOUL_WIN, "흑 반칙승") 
						: CUtils.localString(R.string.MSG_WHITE_FOUL_WIN, "백 반칙승");
				break;
				
			case 6: // 무효
			{
				String s = CUtils.localString(R.string.MSG_INVALIDATION, "무효");
				naebae = s;
			}
			break;
			
			case 7: // 양자패
			{
				String s = CUtils.localString(R.string.MSG_BOTH_LOSE, "양자패");
				naebae = s;
			}
			break;
			
			case 8: // 기타
			{
				String s = CUtils.localString(R.string.MSG_RESULT_ETC, "기타");
				naebae = s;
			}
			break;
		}
		return naebae;
	}
	
	/**
	 * CBTimer로부터 호출된다... 
	 */
	@Override public void time_onUpdate(int turn, String rtime, String sub_time)
	{
		// Shows the remaining count of the colour being updated, taken from the timer's _BTicO or
		// _WTicO, with the time and sub-time text.
		super.time_onUpdate(turn, rtime, sub_time);
		
		int tickc = 0;
		if(turn==1)
		{
			tickc = _btimer._BTicO;
		}
		else
		{
			tickc = _btimer._WTicO;
		}
		
		_userBar.setTickC(turn, tickc);
		_userBar.setTimeInfo(turn, rtime + " " + sub_time);
	}

	@Override public void time_onTimeover()
	{
		super.time_onTimeover();
	}

	@Override public void time_onCountdown(int turn, int low_timesec)
	{
		super.time_onCountdown(turn, low_timesec);
	}
  

	// callback from CBoard.
	// Board의 onDraw에서 호출된다.
	@Override
	public void board_onDraw(Canvas canvas)
	{
		// 예약돌을 그린다...
		if(_board.isAnalysisMode()) _board.drawReservedStone(canvas);

		// 현재 놓은 돌에 cursor를 그린다.
		if(_board.isAnalysisMode()) _board.drawCursor(canvas);
	}

	/**
	 * scrollview를 주어진 값만큼 부드럽게 이동시킨다.
	 * @param dx - x축에서의 scroll 변화값
	 * @param dy - y축에서의 scroll 변화값
	 */
	public void scrollBy(int dx, int dy)
	{
		// The board sits in two nested scroll views, so each axis is scrolled on its own view.
		_h_scroll.smoothScrollBy(dx, 0);
		_v_scroll.smoothScrollBy(0,  dy);
	}

	public void scrollTo(final int x, final int y) {
		
		// Posted to the handler so the scroll runs after the current call returns, e.g. after
		// zoomIn has swapped layout params.
		COroBaduk.__gHandler.post(new Runnable() {
			public void run() {
				_h_scroll.scrollTo(x, 0);
				_v_scroll.scrollTo(0, y);
				_board.setNeedsDisplay();
			}
		});
	}
	
	void putStone_btnPutMode()
	{
		// In analysis, pressing the put button on the last stone takes it back; on any other point
		// a legal placement plays a sound. Both paths then zoom out if the board allows.
		if(isPutBtnMode()==false) return;

		Point pt = _board.getPntReserveStone();

		if(_board.isAnalysisMode())
		{
			if(_board.isLastStone(pt))
			{
				onBack();

				if(_board.prepareZoomOut()) zoomOut();
			}
			else
			{
				if(_board.putStone(pt))
				{
					_board.setNeedsDisplay();
					CSoundMgr.getInstance().play(0);

					if(_board.prepareZoomOut()) zoomOut();
				}
			}

		}
	}

	/**
	 * State for the relative cursor drag in onTouchPutG_putStoneBtn: whether a drag has started,
	 * plus the down point, the last move point and the cursor.
	 */
	boolean _isChkCursorMove = false;
	Point _pntSavCursor = new Point();
	Point _pntSavCursorTDown = new Point();
	Point _pntSavCursorTMove = new Point();
	Point _pntTT = new Point();
	/**
	 * Set by the first two-finger zoom of a gesture and cleared on ACTION_UP with one pointer;
	 * while set, one-finger drags do not scroll.
	 */
	boolean _bNowTTZoom = false;
	private void enablePutBtnMode(boolean is) {
		_bModePutBtn = is;
	}

	private boolean isPutBtnMode() {
		return _bModePutBtn;
	}

	private void updateAnalysisPutStoneBtn() {

		// Three states: analysis with the put-button setting shows the button and a centre cursor;
		// analysis without it shows no button and clears the reserve stone; outside analysis the
		// button is removed.
		if(_board.isAnalysisMode())
		{
			if(CSetting.isAnalysisPutBtn()==true)
			{
				enablePutBtnMode(true);
				_userBar.enableAnalysisPutBtn(true, true); // UserBar에 두기버튼이 display되게 한다.

				showCenterCursor();
			}
			else
			{
				enablePutBtnMode(false);
				_userBar.enableAnalysisPutBtn(true, false); // UserBar에 두기버튼이 display되지 않도록

				clearReserveStone();
			}
		}
		else
		{
			enablePutBtnMode(false);
			_userBar.enableAnalysisPutBtn(false, false); // 완전히 안보이게 된다.

			clearReserveStone();
		}
	}

	/**
	 * The cursor starts at the board's centre reserve stone.
	 */
	private void showCenterCursor() {
		_board.showCenterReserveStone();
		Point pt = _board.getPntReserveStone();
		_pntSavCursor.x = pt.x;
		_pntSavCursor.y = pt.y;
	}

	private void clearReserveStone() {
		_board.clearReserveStone();
	}

	Point _anchor1, _anchor2;

	Point _touch_p1, _touch_p2;

	Point _downPoint = new Point();
	Point _curPointT = new Point();

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 멀티터치의 경우만 적용해 본다.
		if(event.getPointerCount()>1)
		{
			// Two or more fingers: in analysis with the two-finger zoom setting on, the board
			// zooms once per gesture. Outside analysis, the second finger's touch steps one move back.
			if(_board.isAnalysisMode())
			{
				if(CSetting.isTTZoom()==true)
				{
					if(!_bNowTTZoom)
					{
						int tx = (int)event.getX(0);
						int ty = (int)event.getY(0);

						_pntTT.x = tx;
						_pntTT.y = ty;

						Point pt = _board.prepareZoomIn(_pntTT);

						if(pt!=null)
						{
							zoomIn();
							scrollTo(pt.x, pt.y);
						}
						_bNowTTZoom = true;
					}
				}
			}
			else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
					&& event.getPointerCount() == 2)
			{
				onBack();
			}

			return true;
		}

		// getAction equals the masked action here, because multi-pointer events already returned
		// above.
		int action = event.getAction();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN: // 시작점 처리
			{
				// Raw screen coordinates are kept for scroll deltas, because the board moves under
				// the finger while scrolling.
				_downPoint.x = (int)event.getRawX();
				_downPoint.y = (int)event.getRawY();

				_anchor1.x = (int) event.getX(0);
				_anchor1.y = (int) event.getY(0);

				_touch_p1.x = _anchor1.x;
				_touch_p1.y = _anchor1.y;

				// 두기버튼의 종류에 따라서 분류해준다...
				if(isPutBtnMode()==true)
				{
					if(isSettingZoomIn()==true)
					{
						// 표시되어 질 원위치
						int tx = (int)event.getX(0) + _h_scroll.getScrollX();
						int ty = (int)event.getY(0);

						_curPointT.x = tx;
						_curPointT.y = ty;

						onTouchPutG_putStoneBtn(_curPointT, event);
					}
					else
					{
						// 표시되어 질 원위치
						int tx = (int)event.getX(0)  + _h_scroll.getScrollX();
						int ty = (int)event.getY(0);

						_curPointT.x = tx;
						_curPointT.y = ty;

						_touch_p1.x += _h_scroll.getScrollX();

						onTouchPutG_putStoneBtn(_curPointT, event);
					}
				}
			}
			break;

			case MotionEvent.ACTION_MOVE:
			{
				_curPointT.x = (int)event.getRawX();
				_curPointT.y = (int)event.getRawY();

				if(isPutBtnMode()==true && isSettingZoomIn()==false)
				{
					_anchor2.x = (int) event.getX(0);
					_anchor2.y = (int) event.getY(0);

					onTouchPutG_putStoneBtn(_anchor2, event);
				}
				else
				{
					// Moves whose raw position lies outside the board's width or height are
					// ignored.
					if(_curPointT.x < 0
								|| _curPointT.x > _board.getBoardWidth()
								|| _curPointT.y < 0
								|| _curPointT.y > _board.getBoardHeight())
					{
						return true;
					}

					int dx = _downPoint.x - _curPointT.x;
					int dy = _downPoint.y - _curPointT.y;

					// Scrolling starts only past a quarter cell, e.g. 10px for a 40px cell; the
					// down point then moves to the current point, so each scroll uses the delta
					// since the last one.
					int mincrement4thpixel = _board.getCurrentCell() / 4;
					if(Math.abs(dx)>mincrement4thpixel || Math.abs(dy)>mincrement4thpixel)
					{
						if(!_bNowTTZoom) scrollBy(dx, dy); // zoom in을 한 상태에서는 movement에 대해서는 처리해 주면 안된다...

						_anchor1.x = _curPointT.x;
						_anchor1.y = _curPointT.y;

						_downPoint.x = _curPointT.x;
						_downPoint.y = _curPointT.y;
					}
				}
			}
			break;

			// touch 끝
			case MotionEvent.ACTION_UP:
			{
				// 두 손가락 제스쳐가 끝난 경우
				if(event.getPointerCount()==1)
				{
					// A single pointer at release ends the two-finger gesture.
					_bNowTTZoom = false;
				}

				// zoom in된 상태에서는 scroll된 만큼 좌표를 보정해 준다...
				_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
				_curPointT.y = (int) event.getY(0);

				// When zoomed, a tap that canTouch accepts either places or takes back a stone in
				// analysis, or advances one move outside analysis.
				if(_board.isZoomIn()==true)
				{
					_touch_p1.x += _h_scroll.getScrollX();

					// 터치가 가능한 경우에만 처리한다.
					if(_board.canTouch(_touch_p1, _curPointT)==true)
					{
						if(_board.isAnalysisMode()==true)
						{
							if(isPutBtnMode()==true)
							{
								onTouchPutG_putStoneBtn(_curPointT, event);
							}
							else
							{
								Point pt = _board.cvtPixToIdx(_curPointT);

								if(_board.isLastStone(pt))
								{
									onBack();

									if(_board.prepareZoomOut()) zoomOut();
								}
								else
								{
									if(_board.putStone(pt))
									{
										_board.setNeedsDisplay();
										CSoundMgr.getInstance().play(0);

										if(_board.prepareZoomOut()) zoomOut();
									}
								}
							}
						}
						else
						{
							onFore();
						}
					}
				}
				else
				{
					// When not zoomed, an analysis tap zooms in on the touched point if the zoom
					// setting allows it, and any other tap advances one move.
					if(_board.isAnalysisMode())
					{
						if(isPutBtnMode()==true)
						{
							onTouchPutG_putStoneBtn(_curPointT, event);
						}
						else
						{
							// zoom in시킨다...
							Point pt = _board.prepareZoomIn(_curPointT);
							if(!CSetting.isZoomIn()) pt = null;
							
							if(pt!=null)
							{
								zoomIn();
								scrollTo(pt.x, pt.y);
							}
						}
					}
					else
					{
						onFore();
					}
				}
			}
			break;
		}

		return true;
	}

	/**
	 * touch된 경우 놓아보기모드에서 예약돌의 위치를 처리한다.
	 * @param mouse_point - 주어진 영역
	 * @param event - touch에 대한 event정보
	 */
	void onTouchPutG_putStoneBtn(Point mouse_point, MotionEvent event)
	{
		// 대국모드가 아니면서 분석모드도 준비되지 않았다면 아무 것도 수행하지 않는다...
		if(CMyInfo._gmode != 2 && !_board.isAnalysisMode()) return;

		// The pixel point is converted to board indices. With isSettingZoomIn the cursor jumps
		// straight to it; otherwise the cursor is dragged relatively.
		Point pt = _board.cvtPixToIdx(mouse_point);

		if(isSettingZoomIn()==true)
		{
			_pntSavCursor.x = pt.x;
			_pntSavCursor.y = pt.y;
		}
		else
		{
			int action = event.getAction();
			switch(action)
			{
				case MotionEvent.ACTION_DOWN: // 시작점 저장.
					_isChkCursorMove = false;
					_pntSavCursorTDown.x = pt.x;
					_pntSavCursorTDown.y = pt.y;
					_pntSavCursorTMove.x = pt.x;
					_pntSavCursorTMove.y = pt.y;
					break;

				case MotionEvent.ACTION_MOVE:
				{
					// After the first index change, each move shifts the cursor by the index
					// delta, e.g. the finger moving from (3,4) to (4,4) moves the cursor one
					// column right.
					if(_isChkCursorMove)
					{
						_pntSavCursor.x = _board.getPntReserveStone().x;
						_pntSavCursor.y = _board.getPntReserveStone().y;
						_pntSavCursor.x += (pt.x - _pntSavCursorTMove.x);
						_pntSavCursor.y += (pt.y - _pntSavCursorTMove.y);
					}
					else
					{
						if(!_pntSavCursorTDown.equals(pt.x, pt.y))
						{
							_isChkCursorMove = true;
						}
					}

					_pntSavCursorTMove.x = pt.x;
					_pntSavCursorTMove.y = pt.y;
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					// A touch that never changed index places the cursor on the tapped point.
					if(!_isChkCursorMove)
					{
						_pntSavCursor = pt;
					}
					break;
				}
			}
		}

		// Off-board indices leave the reserve stone where it was.
		if(!_board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y)) return;
		
		if(_board.isAnalysisMode()) {
			_board.putReserveStone_putStoneBtn(_pntSavCursor);
			_board.setNeedsDisplay();
		}
	}

	private boolean isSettingZoomIn() {
		// True when both the zoom-in and put-button settings are off; otherwise it follows the
		// board's raw zoom state.
		if(!CSetting.isZoomIn() && !CSetting.isDaegukPutBtn()) {
			return true;
		} else {
			return _board.isZoomIn_raw(); // zoom이 유지되는 상태이면...
		}
	}

	/**
	 * zoom in된 상태에서 현재 놓은 돌을 중심으로 모습을 나타내 준다.
	 */
	void setViewportToLastStone()
	{
		Point vp = null;

		// Does nothing when the board has no last stone; otherwise the stone's pixel point is
		// turned into a viewport origin and scrolled to.
		CBoardProc.TMoveRec lmr = _board.getLastStone();
		if(lmr!=null)
		{
			vp = new Point(lmr.px, lmr.py);
			vp = _board.setViewport(vp);
			
			scrollTo(vp.x, vp.y);
		}
	}
	
	//***************************************************************************************
	// diag관련 루틴
	//***************************************************************************************


	/**
	 * 현재 수순에 참고도나 해설이 있는지 여부
	 */
	boolean isAnyComments()
	{
		// Drives the comment button after every move change.
		int seqno = _board.getSeqNo();
		if(isRefDiag(seqno)) return true;
		if(isHelpText(seqno)) return true;
		return false;
	}

	void appendHelpText(Protocol.THelpPacket hp)
	{
		_savedHelps.add(hp);
	}

	/**
	 * 현재의 수순에 해설이 있는지 여부
	 */
	boolean isHelpText(int seqn)
	{
		int i;
		for(i=0;i<_savedHelps.size();++i)
		{
			Protocol.THelpPacket hp = _savedHelps.get(i);
			if(hp.SeqN==seqn)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 현재 수순에 해당하는 해설을 구해 온다. 여러개의 해설이 존재하는 경우 줄바꿈으로 구분해 넣고, 수순번호를 붙여 넣어 준다.
	 * @param seqn - 기준 수순번호
	 */
	String getHelpTexts(int seqn)
	{
		String ret = "";
		
		int i;
		for(i=0;i<_savedHelps.size();++i)
		{
			Protocol.THelpPacket hp = _savedHelps.get(i);
			
			// Help texts may arrive in any move order, so entries for later moves are skipped.
			if(hp.SeqN>seqn)
			{
				continue;
			}
			
			if(hp.SeqN==seqn)
			{
				// Each matching entry becomes "[40] text" plus a newline, in arrival order.
				String s = "[" + (int)hp.SeqN + "] " + hp.Text + "\n";
				
				ret += s;
			}
		}
		return ret;
	}
	
	/**
	 * key(수순)에 대해 이전 순번의 정보를 가져 온다.
	 * @param seqn - 기준 수순번호
	 * @return - 이전 수순번호, 만약 -1이면 처음에 도달을 의미한다....
	 */
	int getPrevHelp(int seqn)
	{
		int i;
		// Scans from the newest entry and returns the first move below seqn, so the result depends
		// on arrival order.
		for(i=_savedHelps.size()-1;i>=0;--i)
		{
			Protocol.THelpPacket hp = _savedHelps.get(i);
			if(hp.SeqN<seqn) return hp.SeqN;
		}
		return -1;
	}

	/**
	 * key(수순)에 대해 다음 순번의 정보를 가져 온다.
	 * @param seqn - 기준 수순번호
	 * @return - 다음 수순번호, 만약 -1이면 마지막에 도달을 의미한다....
	 */
	int getNextHelp(int seqn)
	{
		int i;
		// Returns the first stored entry above seqn in arrival order.
		for(i=0;i<_savedHelps.size();++i)
		{
			Protocol.THelpPacket hp = _savedHelps.get(i);
			if(hp.SeqN>seqn) return hp.SeqN;
		}
		return -1;
	}
	
	void appendRefDiag(Protocol.THelpPacket hp)
	{
		_refdiags.add(hp);
	}
	
	/**
	 * Reset to 0 by updateSeqNo on every move change and incremented by event 62000 when the open
	 * comment view is on the diagram's move.
	 */
	int _refDoNo = 0; ///< 그 시점의 대국에 존재하는 참고도의 갯수
	
	/**
	 * 해당 수순에 대응되는 참고도 정보를 갖는다.
	 * @param seqno - 대응되는 수순
	 * @param refdiags - 만약에 여러개이면 이 정보로부터 끄집어 내어 간다.
	 */
	public void getRefDos(int seqno, ArrayList<Protocol.THelpPacket>refdiags)
	{
		// Matching diagrams are numbered 1, 2 and so on, with the number written into the stored
		// packet's ICnt; e.g. two diagrams at move 40 get 1 and 2 and are appended to the caller's
		// list.
		int i, no = 0;
		for(i=0;i<_refdiags.size();++i)
		{
			Protocol.THelpPacket hp = _refdiags.get(i);
			
			// Diagrams may arrive in any move order, so entries for later moves are skipped.
			if(hp.SeqN>seqno)
			{
				continue;
			}
			
			if(hp.SeqN==seqno)
			{
				++no;
				hp.ICnt = (byte)(no);
				refdiags.add(hp);
			}
		}
	}
	
	/**
	 * 현재의 수순에 참고도가 있는지 여부
	 */
	boolean isRefDiag(int seqn)
	{
		int i;
		for(i=0;i<_refdiags.size();++i)
		{
			Protocol.THelpPacket hp = _refdiags.get(i);
			if(hp.SeqN==seqn)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * key(수순)에 대해 이전 순번의 정보를 가져 온다.
	 * @param seqn - 기준 수순번호
	 * @return - 이전 수순번호, 만약 -1이면 처음에 도달을 의미한다....
	 */
	int getPrevRefDiag(int seqn)
	{
		int i;
		for(i=_refdiags.size()-1;i>=0;--i)
		{
			Protocol.THelpPacket hp = _refdiags.get(i);
			if(hp.SeqN<seqn) return hp.SeqN;
		}
		return -1;
	}

	/**
	 * key(수순)에 대해 다음 순번의 정보를 가져 온다.
	 * @param seqn - 기준 수순번호
	 * @return - 다음 수순번호, 만약 -1이면 마지막에 도달을 의미한다....
	 */
	int getNextRefDiag(int seqn)
	{
		int i;
		for(i=0;i<_refdiags.size();++i)
		{
			Protocol.THelpPacket hp = _refdiags.get(i);
			if(hp.SeqN>seqn) return hp.SeqN;
		}
		return -1;
	}

	//***************************************************************************************
	// end of diag관련 루틴...
	//***************************************************************************************

	String _view_bname = "";
	/**
	 * Player names from the intent extras, set in open() and shown by onFlip.
	 */
	String _view_wname = "";
}
