/*
 * Runs the screen for a live two-player Go game played over the network. It lays out the title,
 * player, navigation, command and chat bars around a zoomable board inside nested scroll views,
 * and turns touches and button presses into moves, passes and requests sent as packets through
 * CNetwork. Incoming packets are handled in two steps: net_handleData unpacks each one into the
 * packet fields held here or answers it at once, then net_handleUI, given an event code, updates
 * the board, clock and dialogs from those fields. The onCreate backlog loop keeps that same order.
 * The game phase lives in the shared static CMyInfo._gmode: this class sets it to 2 when play
 * starts or resumes, 4 when dead-stone marking begins, 5 when a result arrives, 3 when the
 * finished game is browsed and 1 on leaving, and many handlers branch on it.
 */
package com.allatia.orobaduk.games;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CBTimer;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CGibo;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CNotiMgr;
import com.allatia.orobaduk.base.CScheduler;
import com.allatia.orobaduk.base.CSoundMgr;
import com.allatia.orobaduk.base.CTTimer;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.chat.CChat;
import com.allatia.orobaduk.chat.CChatView;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.common.CBoardActivity;
import com.allatia.orobaduk.common.CBoardProc;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CNaviBar;
import com.allatia.orobaduk.control.CPungsun;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.control.CUserBarEx;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.CNetworkDB;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the navigation bar buttons, its own seek listener for the
 * navigation slider, and the touch listener of both scroll views that wrap the board.
 */
public class CDaegukBoard extends CBoardActivity
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	private boolean _bEnableChatMalPungsun = false; // 채팅창이 숨겨졌을 때 말풍선 알림 사용 여부
	ScrollView _v_scroll = null;
	HorizontalScrollView _h_scroll = null;
	CTitleBar _titleBar;
	/**
	 * _anchor1 and _anchor2 hold view-relative touch points; _touch_p1 is the down position that
	 * canTouch later compares with the release point.
	 */
	Point _anchor1;
	Point _anchor2;
	Point _touch_p1;
	Point _touch_p2;
	CBoard _board = null;
	CUserBarEx _userBar = null;
	CNaviBar _naviBar = null;
	CChat _cchat = null;
	CCmdBar _cmdBar = null;
	CChatView _chatView = null;
	
	/**
	 * Layout modes for changeChatMode. MODE_ORIGINAL applies the fixed board layout.
	 * MODE_CHAT_FULL_MIN flips between the inflated and fixed layouts. MODE_CHAT_BAR_HIDE
	 * collapses or restores the user and navigation bars.
	 */
	public enum eModeChat {
		MODE_ORIGINAL, MODE_CHAT_FULL_MIN, MODE_CHAT_BAR_HIDE	
	}
	
	/**
	 * Layout parameters cached lazily by changeChatMode: the OR pair is the one the views were
	 * inflated with, and the Fix pair is computed from the board size.
	 */
	LinearLayout.LayoutParams _layoutBoardLayoutOR = null;
	LinearLayout.LayoutParams _layoutBoardLayoutFix = null;
	LinearLayout.LayoutParams _layoutChatLayoutOR = null;
	LinearLayout.LayoutParams _layoutChatLayoutFix = null;
	
	boolean _bChatFullSize = false;

	private LinearLayout _board_layout = null;
	CBTimer _btimer = null;

	int _bglvl; // 흑 급수
	int _wglvl; // 백 급수
	int _blang;
	int _wlang;
	int _brpnt;
	int _wrpnt;
	String _bname;
	String _wname;
	String _bnick;
	String _wnick;

	/**
	 * Slider position, as a move number, at the last onSeek or updateSlider; -1 makes the next
	 * onSeek start from the maximum move number.
	 */
	int _prevSlidePos = -1;
	/**
	 * Display names chosen in setInfo or event 36075; saveGibo writes them into the saved record.
	 */
	String _bnameUI = "";
	String _wnameUI = "";
	boolean _isZoom = false;
	boolean _isActive = false;
	boolean _isSameCondition = true;
	/**
	 * Command bar slot indexes of the review, estimate and move-navigation buttons; each toolbar
	 * builder reassigns the ones it uses, so the changeButton calls hit the right slot.
	 */
	int _b_analysis;
	int _b_estimate;
	int _b_susun_move;
	
	int _self_put_count = 0; // 놓아보기 진입 횟수
	/**
	 * gameEnd stores the phase it replaced here, so setGameInfo can put a game that ended during
	 * marking (5 after 4) back into marking mode 4.
	 */
	int _sav_prev_gmode = 0; // 이전 게임 상태 저장

	/**
	 * Seconds left in the opponent-disconnect countdown: set to 300 by event 45025 and reduced by
	 * 10 on each onTimeout tick. Zero means no countdown is running.
	 */
	int _t_disconn = 0;
	/**
	 * Bar heights captured once by changeChatMode; -1 means not yet read. MODE_CHAT_BAR_HIDE needs
	 * them to restore bars it has set to 0.
	 */
	int _naviBar_height = -1;
	int _userBar_height = -1;
	/**
	 * Empty while the game runs; gameEnd stores the result text, which is shown in the title and
	 * saved in the game record. flipCurrentView uses its emptiness to pass the "mode" extra.
	 */
	String _gresult = ""; // 대국결과
	CTTimer _timer_dis = null;
	private CMessageBox _msgboxQEndDMark = null;
	private CMessageBox _msgboxGameEnd = null;
	
	CGibo _sgibo = new CGibo();
	Protocol.TGameHPacket _gh = new Protocol.TGameHPacket();
	Protocol.TGEndPacket _gend = new Protocol.TGEndPacket();
	Protocol.TGameMPacket _gm = new Protocol.TGameMPacket();
	Protocol.TGameIPacket _gi = new Protocol.TGameIPacket();
	Protocol.TGameIPacket _gi_end = null;
	/**
	 * Local working list of marked groups that is sent to the peer. MoveP[0].y holds the count,
	 * MoveP[1] the group last touched, and the entries start at index 2. updateDaegukSasukChk
	 * replaces it with every list received.
	 */
	Protocol.TGameIPacket _gi_tmp = new Protocol.TGameIPacket();
	boolean _giLock = false;
	Protocol.TStopPacket _sp = new Protocol.TStopPacket();
	Protocol.TGlvlPacket _gp = new Protocol.TGlvlPacket();
	private CPungsun _tbox_layout = null;
	private ArrayList<CUtils.TChatMsg> _arryChatViewMsg = new ArrayList<CUtils.TChatMsg>();
	Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket();
	Protocol.TMOLCPacket _mp = new Protocol.TMOLCPacket();
	Protocol.TCTopPacket _ct = new Protocol.TCTopPacket();
	Protocol.TMemoPacket _memop_master = new Protocol.TMemoPacket();
	/**
	 * Rule switches decoded from bits of _gh.RKind in setInfo. setToolbar1 greys out the review
	 * and estimate buttons when _HelpOK or _EvalOK is false.
	 */
	boolean _RetrOK = true;
	boolean _MemoOK = true;
	boolean _HelpOK = true;
	boolean _EvalOK = true;
	boolean _SelSOK = true;
	/**
	 * Set after the local player passes. If the opponent's next move is also a pass, event 45020
	 * answers with sendPktGaegaOk; any other opponent move clears it.
	 */
	boolean _isPassMove = false;
	Protocol.TGegaPacket _gegap = new Protocol.TGegaPacket();
	/**
	 * Both stay -1 until sendGameEnd2 records a result. Any other value turns setToolbar3's
	 * estimate button into the appeal button.
	 */
	private int _winner = -1;
	private int _diff = -1;

	/**
	 * Set once a two-finger gesture has zoomed the board. It blocks further pinch zooms and drag
	 * scrolling until a single-pointer ACTION_UP clears it.
	 */
	boolean _bNowTTZoom = false;
	Point _pntTT = new Point();
	Point _downPoint = new Point();
	Point _curPointT = new Point();

	/**
	 * Read from settings once, when the activity is created; updateAnalysisPutStoneBtn later
	 * switches it as analysis mode starts and stops.
	 */
	private boolean _bModePutBtn = CSetting.isDaegukPutBtn(); // true: 착수버튼 모드, false: 터치 모드

	/**
	 * Board-index cursor for put-button mode. TDown and TMove record the grid index of the finger
	 * at down and at the last move, so a drag can shift the cursor by relative steps.
	 */
	Point _pntSavCursor = new Point();
	Point _pntSavCursorTDown = new Point();
	Point _pntSavCursorTMove = new Point();
	boolean _isChkCursorMove = false;
	boolean _isRvStLastPos = true;
	/**
	 * Reset to true by setInfo, so the first time the put button is enabled in a game the cursor
	 * starts at the board centre.
	 */
	boolean _putStoneBtnfirst = true;

	/**
	 * Sets the content view before super.onCreate, so the base activity's setup already runs with
	 * the layout inflated. It then finds the bars, builds the controls and board, replays any
	 * packets buffered before this screen existed, and finally fixes the chat layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cdaegukboard);
		super.onCreate(savedInstanceState);
		
		COroBaduk.__setTopActivity(this, true);

		_board_layout = (LinearLayout) findViewById(R.id.DaegukBoard_Layout);
		
		_cchat = (CChat) findViewById(R.id.cchat);
		// The edit bar is hidden, so this chat panel only displays messages.
		_cchat.setEditBarVisible(false); // 대국장은 chatMsg 전용 

		_cchat.setOnClickView(new android.view.View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		
		_cchat.clear();
		_cchat.invalidate();
		
		_prevSlidePos = -1;
		_t_disconn = 0;
		_self_put_count = 0;
		_isSameCondition = true;
		_isZoom = false;
		_isActive = false;

		_tbox_layout = (CPungsun) findViewById(R.id.pungsun);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_userBar = (CUserBarEx) findViewById(R.id.cuserbar);
		_naviBar = (CNaviBar) findViewById(R.id.cnavibar);
		_cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);

		// Order matters: setBoard reads the layout heights of the title, user, chat and command
		// bars, and it must run before changeChatMode, which uses the board's screen size.
		setButtons();
		setTimer();
		setNaviToolbar();
		setBoard();
		
		_userBar.setPutStoneLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});

		_userBar.setAnalysisPutStoneLis(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});
		
		// 이미 수신된 패킷을 먼저 처리한다.
		CNetwork network = CNetwork.getInstance();
		// Drains packets already queued in CNetwork. For each one, data handling fills the fields
		// before the UI step reads them, and completeGetBuffer then consumes exactly PktSize bytes
		// so the next iteration sees the following packet.
		Protocol.THeadPkt head = new Protocol.THeadPkt();
		while (network.isBuffer()) {
			byte[] data = network.getBuffer();
			head.unpack(data);
			net_handleData(data);
			net_handleUI(head.PktKind);
			network.completeGetBuffer(head.PktSize);
		}

		// The scheduler paused here is restarted by leaveRoom, and chatOn(1, true) is paired with
		// chatOn(1, false) in exit and leaveRoom.
		CScheduler.getInstance().stop_u();
		CMyInfo.clearChatArray(2);
		CNetwork.getInstance().chatOn(1, true);
		
		changeChatMode(eModeChat.MODE_ORIGINAL);
	}

	/**
	 * Switches between board-and-chat layouts. All layout parameters and bar heights are captured
	 * on the first call, so later calls can swap the same objects back in. The call returns
	 * without doing anything if the board layout or chat view is missing.
	 */
	protected void changeChatMode(eModeChat chatMode) {
		if (_board_layout == null || _cchat == null) {
			return;
		}
		
		if (_layoutBoardLayoutOR == null) {
			_layoutBoardLayoutOR = (LinearLayout.LayoutParams) _board_layout.getLayoutParams();
		}
		
		if (_layoutBoardLayoutFix == null) {
			int width  = _board._screen_w;
			int height = _board._screen_h;
			int bHeight = _board.getBoardW();
			bHeight = _board.getBoardH();
			int uWidth = CUtils.getDiptoPx(this, 6);
			// The fixed board area is the board's computed screen width by its board height plus 6
			// dp of margin.
			_layoutBoardLayoutFix = new LinearLayout.LayoutParams(width, bHeight + uWidth);
			_layoutBoardLayoutFix.gravity = 0x11;
		}

		if (_layoutChatLayoutOR == null) {
			_layoutChatLayoutOR = (LinearLayout.LayoutParams) _cchat.getLayoutParams();
		}
		
		if (_layoutChatLayoutFix == null) {
			// Zero height with weight 1 makes the chat fill whatever vertical space the fixed
			// board leaves.
			_layoutChatLayoutFix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			_layoutChatLayoutFix.weight = 1f;
		}

		if (_userBar_height == -1) {
			_userBar_height = _userBar.getLayoutParams().height;
		}

		if (_naviBar_height == -1) {
			_naviBar_height = _naviBar.getLayoutParams().height;
		}

      switch(chatMode) {
      case MODE_ORIGINAL:
      	_userBar.getLayoutParams().height = _userBar_height;
			_naviBar.getLayoutParams().height = _naviBar_height;
			_board_layout.setLayoutParams(_layoutBoardLayoutFix);
      	_cchat.setLayoutParams(_layoutChatLayoutFix);
			break;
			
      case MODE_CHAT_FULL_MIN:
      	// The toggle compares object identity with the cached fixed parameters, so it only works
      	// because every layout change goes through these cached objects.
      	if (_cchat.getLayoutParams() == _layoutChatLayoutFix) {
         	_board_layout.setLayoutParams(_layoutBoardLayoutOR);
      		_cchat.setLayoutParams(_layoutChatLayoutOR);
      	} else {
      		_board_layout.setLayoutParams(_layoutBoardLayoutFix);
      		_cchat.setLayoutParams(_layoutChatLayoutFix);
      	}
      	break;
      	
      case MODE_CHAT_BAR_HIDE:
			_board_layout.setLayoutParams(_layoutBoardLayoutFix);
      	_cchat.setLayoutParams(_layoutChatLayoutFix);

      	// Both bars are collapsed or restored together. If only one of them is at height 0, the
      	// else branch collapses both.
      	if (_userBar.getLayoutParams().height == 0 && _naviBar.getLayoutParams().height == 0) {
      		_userBar.getLayoutParams().height = _userBar_height;
          	_naviBar.getLayoutParams().height = _naviBar_height;
          } else {
          	_userBar.getLayoutParams().height = 0;
          	_naviBar.getLayoutParams().height = 0;
          }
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
	protected void onResume() {
		// Clearing the reference makes incoming chat go to _arryChatViewMsg until setChatView
		// supplies a view again.
		_chatView = null;
		if (_cchat != null) {
			_cchat.update();
		}
		COroBaduk.__setTopActivity(this, true);

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any activity this screen started for result with request code 1010.
		finishActivity(1010);
	}

	@Override
	protected void onDestroy() {
		if (_arryChatViewMsg != null) {
			_arryChatViewMsg.clear();
		}
		
		if (_cchat != null) {
			_cchat.clear();
		}
		
		super.onDestroy();
	}

	/**
	 * Updates both the title bar and the base activity's title text.
	 */
	public void SetTitle(String title, int titleColor, String text) {
		if (_titleBar != null) {
			_titleBar.setTitleTextColor(titleColor);
			_titleBar.setTitle(title, text);
			setTitleText(title);
		}
	}

	/**
	 * Handles event 45010 when a new game header has arrived. It resets per-game flags, decodes
	 * the rule bits, fills the black and white player data and refreshes the timer, board, user
	 * bar, title, toolbar and chat. For the side the local user plays, data comes from CMyInfo.
	 * For the opponent it comes from CUserMgr; if the opponent is not found, only the name is set
	 * and the level is requested from the network.
	 */
	public void setInfo() {
		_winner = -1;
		_diff = -1;
		_putStoneBtnfirst = true;
		
		if (_msgboxGameEnd != null) {
			_msgboxGameEnd.onClose();
		}
		
		CMyInfo.saveGameServerIdx();
		
		// Each rule is one bit of RKind; for example RKind 0xA0 enables _RetrOK and _HelpOK and
		// disables the other three.
		_RetrOK = (_gh.RKind & 0x80) > 0 ? true : false; // 무르기
		_MemoOK = (_gh.RKind & 0x40) > 0 ? true : false; // 사석메모
		_HelpOK = (_gh.RKind & 0x20) > 0 ? true : false; // 도우미
		_EvalOK = (_gh.RKind & 0x10) > 0 ? true : false; // 형세판단
		_SelSOK = (_gh.RKind & 0x08) > 0 ? true : false; // 사석선택(우선권/직접선택)

		Protocol.TMODURec curRec = null;

		if (CMyInfo._stone == 1) {
			_blang = CMyInfo._dbi.Lang;
			// Masking with 0xFF reads the level as an unsigned byte, so values above 127 do not
			// turn negative.
			_bglvl = CMyInfo._Glvl & 0xFF; // 급수레벨 값
			_bname = CMyInfo._dbi.Name;
			_bnick = CMyInfo._dbi.Nick;
			_brpnt = CMyInfo._dbi.WRPnt;
			
			char uid = _gh.Pairs[1].IUID;
			curRec = CUserMgr.getInstance().lookup(uid);
			
			if (curRec != null) {
				_wlang = curRec.Lang;
				_wglvl = curRec.Glvl & 0xFF; // 급수레벨 값
				_wname = _gh.Pairs[1].Name;
				_wnick = curRec.Name;
				_wrpnt = curRec.RPnt;
			} else {
				_wname = _gh.Pairs[1].Name;
				
				CNetwork network = CNetwork.getInstance();
				network.getGlvl(_gh.Game);
			}

		} else {
			char uid = _gh.Pairs[0].IUID;
			curRec = CUserMgr.getInstance().lookup(uid);
			
			if (curRec != null) {
				_blang = curRec.Lang;
				_bglvl = curRec.Glvl & 0xFF; // 급수레벨 값
				_bname = _gh.Pairs[0].Name;
				_bnick = curRec.Name;
				_brpnt = curRec.RPnt;
			} else {
				_bname = _gh.Pairs[0].Name;

				CNetwork network = CNetwork.getInstance();
				network.getGlvl(_gh.Game);
			}
			
			_wlang = CMyInfo._dbi.Lang;
			_wglvl = CMyInfo._Glvl & 0xFF; // 급수레벨 값
			_wname = CMyInfo._dbi.Name;
			_wnick = CMyInfo._dbi.Nick;
			_wrpnt = CMyInfo._dbi.WRPnt;
		}

		if (_btimer != null)
			_btimer.setValue(CMyInfo._stone, _gh.BaseT, _gh.TickC, _gh.TickT);
		if (_btimer != null) {
			_btimer.setTimeInfo(1, _gh.BTime, _gh.BTick, _gh.BTicO);
			_btimer.setTimeInfo(2, _gh.WTime, _gh.WTick, _gh.WTicO);
		}

		if (_board != null) {
			if (_board.prepareZoomOut()) {
				zoomOut();
			}

			_board.setInitValueForDaeguk(_gh.State, _gh.Handi, CMyInfo._stone);
		}

		if (_userBar != null) {
			// The language values are 1-based, while the flag setters take a 0-based index.
			_userBar.setBflag(_blang - 1);
			_userBar.setWflag(_wlang - 1);

			String nname = null;
			String bname = null;
			
			// Edition 3 shows account names; other editions show nicknames, falling back to the
			// name when the nickname is null.
			if (CMyInfo._edition == 3) {
				nname = _bname;
				bname = _wname;
			} else {
				nname = _bnick;
				bname = _wnick;
			}

			if (nname == null)
				nname = _bname;
			if (bname == null)
				bname = _wname;

			_bnameUI = nname;
			_wnameUI = bname;

			String infoText = nname + " " + CUtils.glvl2str(_bglvl);

			_userBar.setBUserInfo(infoText);

			infoText = bname + " " + CUtils.glvl2str(_wglvl);

			_userBar.setWUserInfo(infoText);
			// NTurn is 0 for black and 1 for white, so adding 1 gives the 1/2 stone numbering used
			// elsewhere.
			_userBar.setTurn(_gh.NTurn + 1);
			
			updatePutStoneBtn();
		}
		
		if (_gresult != null) {
			_gresult = "";
		}

		discTimerClose();
		updateTitleText(false);
		setTurnButton();
		stopAuto();

		_naviBar.hide();
		_userBar.show();

		setToolbar1();

		if (_sgibo._RE != null) {
			_sgibo._RE = "";
		}
		_isActive = true;
		_self_put_count = 0;
		
		if (_cchat != null) {
			String tempStrg = (int) _gh.GSlot + CUtils.localString(R.string.MSG_INTO_ROOM, "번방에 들어 왔습니다.");
			// The Chinese string pair needs the room number in the middle of the sentence rather
			// than in front.
			if (CSetting.getLang() == CSetting.eLang.LANG_CN) {
				tempStrg = CUtils.localString(R.string.MSG_INTO_ROOM_CN1, "") + (int) (_gh.GSlot) + CUtils.localString(R.string.MSG_INTO_ROOM_CN2, "");
			}
			
			_cchat.chatMsg(0, tempStrg);

			if (_gh.GKind == 0) {
				tempStrg = CUtils.localString(R.string.MSG_RATING_GAME, "본 대국은 레이팅 대국입니다.");
			} else if (_gh.GKind == 1) {
				tempStrg = CUtils.localString(R.string.MSG_FRIENDSHIP_GAME, "본 대국은 친선대국입니다.");
			}
			
			_cchat.chatMsg(0, tempStrg);

			tempStrg = CUtils.localString(R.string.MSG_GAME_START, "대국을 시작합니다.");
			_cchat.chatMsg(0, tempStrg);
		}

		if (_board.prepareZoomOut()) {
			zoomOut();
		}
	}

	/**
	 * Handles event 45015, which loads the position received in _gi. It resets the clocks and
	 * bars, then either re-enters dead-stone marking or resumes play with the clock running.
	 * Either way a message tells the user that an interrupted game is being continued.
	 */
	public void setGameInfo() {
		_giLock = false;
		_isPassMove = false;
		_board.initBoard(_gi);
		_board.setNeedsDisplay();
		_btimer.setTimeInfo(1, _gh.BTime, _gh.BTick, _gh.BTicO);
		_btimer.setTimeInfo(2, _gh.WTime, _gh.WTick, _gh.WTicO);
		_btimer.update(1);
		_btimer.update(2);

		if (_gresult != null) {
			_gresult = "";
		}

		discTimerClose();
		updateTitleText(false);
		setTurnButton();
		stopAuto();

		_naviBar.hide();
		_userBar.show();

		String tempStr = CUtils.localString(R.string.MSG_REPLAY, "중단대국를 이어두기합니다.");
		// A game that ended while in marking mode goes back to marking instead of to play.
		if (CMyInfo._gmode == 5 && _sav_prev_gmode == 4) {
			CMyInfo._gmode = 4;
		}
		
		if (CMyInfo._gmode == 4) {
			updateSeqNo();
			// gameStop switches the toolbar and sets the phase to 4, so the message then adds the
			// instructions for marking dead stones.
			gameStop();
			tempStr += " " + CUtils.localString(R.string.MSG_COMPLETE_POINTING, "화면에 터치하여 사석과 빅 주위의 공배를 지정하시고, 끝나면 지정마침 버튼을 누르세요.");
			CMessageBox msgbox = new CMessageBox(CMessageBox.MBS_NONE, 0, tempStr);
			msgbox.show();

		} else {
			CMyInfo._gmode = 2;
			_btimer.start();
			setTurn(_board.getCurTurn());
			updateSeqNo();
			
			CMessageBox msgbox = new CMessageBox(CMessageBox.MBS_NONE, 0, tempStr);
			msgbox.show();
		}
	}

	void setBoardInfo() {
	}

	public void setGame(Protocol.TMODSRec rec) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Any slider change, from the user or from code, re-syncs the board through onSeek.
	 */
	public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
		onSeek();
	}

	public void leaveForcibly() {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Routes the navigation bar's back, auto-play, stop and forward buttons.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case CNaviBar.CID_ONBACK:
			onBack();
			break;

		case CNaviBar.CID_ONAUTO:
			onAuto();
			break;

		case CNaviBar.CID_ONSTOP:
			stopAuto();
			break;

		case CNaviBar.CID_ONFORE:
			onFore();
			break;
		}
	}

	/**
	 * The back key is always consumed; it leaves the screen only when canLeaveGame allows it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!canLeaveGame())
				return true;

			exit();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	void setButtons() {
		setTurnButton();
		setRightButton(0);
	}

	/**
	 * Mode 0 shows the info button, which opens the chat view. Any other mode shows a zoom-out
	 * button. zoomIn and zoomOut switch between the two.
	 */
	void setRightButton(int mode) {
		if (mode == 0) {
			_titleBar.setRightButton(CUtils.localString(R.string.MSG_INFOSEE, "정보보기"), R.drawable.b_comment, new View.OnClickListener() {
				public void onClick(View view) {
					flipCurrentView();
				}
			});
		} else {
			_titleBar.setRightButton("", R.drawable.b_zoomout, new View.OnClickListener() {
				public void onClick(View view) {
					flipCurrentView2();
				}
			});

		}
	}

	/**
	 * Replaces the left button only when its title differs, so repeated calls keep the listener
	 * already attached.
	 */
	void setTurnButton() {
		String title = CUtils.localString(R.string.BTN_TURNOVER, "순서넘김");
		if (!_titleBar.getLeftButtonTitle().equals(title)) {
			_titleBar.setLeftButton(title, -1, new View.OnClickListener() {
				public void onClick(View view) {
					onTurn();
				}
			});
		}
	}

	void setExitButton() {
		String title = CUtils.localString(R.string.BTN_LEAVE_ROOM, "퇴실하기");
		if (!_titleBar.getLeftButtonTitle().equals(title)) {
			_titleBar.setLeftButton(title, 0, new View.OnClickListener() {
				public void onClick(View view) {
					exit();
				}
			});
		}
	}

	void setTimer() {
		_btimer = new CBTimer(this);
	}

	/**
	 * Sizes the board from the usable screen area. The chat panel stays visible only if the width
	 * is smaller than the height left after the bars and the chat; otherwise it is hidden and its
	 * height is given to the board. For example, a 720 by 1280 area with bars summing to 320 and a
	 * 300 chat gives 960 and 660; since 720 is not below 660, the chat is hidden and the board is
	 * initialised with 720 and 960.
	 */
	void setBoard() {
		_anchor1 = new Point();
		_anchor2 = new Point();
		_touch_p1 = new Point();
		_touch_p2 = new Point();

		_v_scroll = (ScrollView)findViewById(R.id.verticalScroll);
		_v_scroll.setVerticalFadingEdgeEnabled(false);
		_v_scroll.setVerticalScrollBarEnabled(true);

		_v_scroll.setOnTouchListener(this);

		_h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		_h_scroll.setHorizontalFadingEdgeEnabled(false);
		_h_scroll.setHorizontalScrollBarEnabled(true);

		_h_scroll.setOnTouchListener(this);
		
		Point pnt = CUtils.getBoardRealSize(this);
		int real_w = pnt.x;
		int real_h = pnt.y;
		int hTitleBar = _titleBar.getLayoutParams().height;
		int hUserBar  = _userBar.getLayoutParams().height;
		int hChat     = _cchat.getLayoutParams().height;
		int hCmdBar   = _cmdBar.getLayoutParams().height;
		
		int real_h2 = real_h - (hTitleBar + hUserBar + hCmdBar);
		int real_h3 = real_h2 - hChat;
		
		if (real_w < real_h3) {		//= 채팅창 visible
			real_h2 = real_h3;
		} else {
			_cchat.setVisibility(View.GONE);
		}
		
		// The two steps order the pair, with real_h taking the smaller of width and height and
		// real_w the larger.
		real_h = real_w > real_h2 ? real_h2 : real_w;		//= 가로, 세로중 작은값
		real_w = real_w > real_h2 ? real_w : real_h2;		//= 가로, 세로중 큰값

		_board = (CBoard) findViewById(R.id.board);
		_board.init(this, 0, real_h, real_w, false);

		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));
	}


	/**
	 * Acts on the put button at the reserved-stone position. In analysis mode, pressing it on the
	 * last stone takes that stone back through onBack; otherwise it places the stone locally. In
	 * play, a successful placement is followed by sending the move with the new sequence number,
	 * passing the turn and refreshing the move counter.
	 */
	void putStone_btnPutMode() {
		if (!isPutBtnMode()) {
			return;
		}

		Point pntRev = _board.getPntReserveStone();
		if (_board.isAnalysisMode()) {
			if (_board.isLastStone(pntRev)) {
				onBack();

				if (_board.prepareZoomOut()) {
					zoomOut();
				}
			} else {
				if (_board.putStone(pntRev)) {
					_board.setNeedsDisplay();
					CSoundMgr.getInstance().play(0);

					if (_board.prepareZoomOut()) {
						zoomOut();
					}
				}
			}
		} else {
			if (_board.putStone(pntRev)) {
				_board.setNeedsDisplay();
				CSoundMgr.getInstance().play(0);

				if (_board.prepareZoomOut()) {
					zoomOut();
				}

				sendStone(pntRev, CMyInfo._stone, _board.getSeqNo());
				setTurn(_board.getCurTurn());
				updateSeqNo();
			}
		}
	}

	/**
	 * Builds the in-play toolbar with counting request, resignation, review and estimate in slots
	 * 0 to 3. Review and estimate are greyed out and disabled when the rule bits forbid them.
	 */
	void setToolbar1() {
		if (_cmdBar == null) {
			return;
		}
		String str1 = CUtils.localString(R.string.BTN_GAEGA, "계가요청");
		String str2 = CUtils.localString(R.string.BTN_GIVEUP, "불계선언");
		String str3 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
		String str4 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
		_cmdBar.clear();
		_cmdBar.addButton(0, str1, new View.OnClickListener() {
			public void onClick(View view) {
				onGaega();
			}
		});
		_cmdBar.addButton(1, str2, new View.OnClickListener() {
			public void onClick(View view) {
				onForgive();
			}
		});
		_b_analysis = 2;
		_b_estimate = 3;
		_cmdBar.addButton(_b_analysis, str3, new View.OnClickListener() {
			public void onClick(View view) {
				onAnalysis();
			}
		});
		if (!_HelpOK) {
			Button btn = _cmdBar.getButton(_b_analysis);
			if (btn != null) {
				btn.setTextColor(0xff838383);
				btn.setEnabled(false);
			}
		}

		_cmdBar.addButton(_b_estimate, str4, new View.OnClickListener() {
			public void onClick(View view) {
				onEstimate();
			}
		});
		if (!_EvalOK) {
			Button btn = _cmdBar.getButton(_b_estimate);
			if (btn != null) {
				btn.setTextColor(0xff838383);
				btn.setEnabled(false);
			}
		}
	}

	/**
	 * Builds the dead-stone marking toolbar: finish marking, request to return to play, and
	 * resignation.
	 */
	void setToolbar2() {
		if (_cmdBar == null) {
			return;
		}

		String str1 = CUtils.localString(R.string.BTN_SASUKOK, "지정마침");
		String str2 = CUtils.localString(R.string.BTN_DAEGUKMODE, "대국모드");
		String str3 = CUtils.localString(R.string.BTN_GIVEUP, "불계선언");

		_cmdBar.clear();
		_cmdBar.addButton(0, str1, new View.OnClickListener() {
			public void onClick(View view) {
				onSasuk();
			}
		});
		_cmdBar.addButton(1, str2, new View.OnClickListener() {
			public void onClick(View view) {
				onDaegukMode();
			}
		});
		_cmdBar.addButton(2, str3, new View.OnClickListener() {
			public void onClick(View view) {
				onForgive();
			}
		});
	}

	/**
	 * Builds the post-game toolbar. Slot 1 is labelled estimate or appeal from _winner and _diff
	 * at build time, and its click checks the same fields again. Slot 0 becomes the review button,
	 * and slot 3 toggles the move navigator.
	 */
	void setToolbar3() {
		if (_cmdBar == null) {
			return;
		}

		String str1 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
		String str2 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
		if (_winner != -1 || _diff != -1) {
			str2 = CUtils.localString(R.string.BTN_APPEAL, "이의신청");
		}

		String str3 = CUtils.localString(R.string.BTN_ONEMORE, "한판 더");
		String str4 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

		_cmdBar.clear();
		_b_analysis = 0;
		_cmdBar.addButton(0, str1, new View.OnClickListener() {
			public void onClick(View view) {
				onAnalysis();
			}
		});
		_cmdBar.addButton(1, str2, new View.OnClickListener() {
			public void onClick(View view) {
				if (_winner == -1 && _diff == -1) {
					onEstimate();
				} else {
					onAppeal();
				}
			}
		});
		_cmdBar.addButton(2, str3, new View.OnClickListener() {
			public void onClick(View view) {
				onOneMore();
			}
		});

		_b_susun_move = 3;
		_cmdBar.addButton(_b_susun_move, str4, new View.OnClickListener() {
			public void onClick(View view) {
				onShowNavi();
			}
		});
	}

	/**
	 * The slider starts at 1, the end of the game record, and reports presses and seeks back to
	 * this activity.
	 */
	void setNaviToolbar() {
		if (_naviBar != null) {
			_naviBar.setSeekValue(1f);
			_naviBar.setOnBtnsListener(this);
			_naviBar.setOnSeekListener(this);
		}
	}

	/**
	 * Opens the chat view for this room; it does nothing until setInfo has marked the screen
	 * active.
	 */
	void flipCurrentView() {
		if (!_isActive)
			return;

		Intent intent = new Intent(this, CChatView.class);
		if (_gresult.length() == 0) {
			intent.putExtra("mode", 1);
		}
		intent.putExtra("pid", 2);
		intent.putExtra("room", (int) _gh.GSlot);

		startActivity(intent);
	}

	/**
	 * The zoom-out button also removes the reserved stone, since its board position no longer
	 * matches what the user saw.
	 */
	void flipCurrentView2() {
		if (!_isActive)
			return;

        if (_board.prepareZoomOut()) {
			zoomOut();
			clearReserveStone();
		}
	}

	/**
	 * True when the given id belongs to either player in the current game header.
	 */
	public boolean isExist(int iuid) {
		if (_gh.Pairs[0].IUID == iuid || _gh.Pairs[1].IUID == iuid)
			return true;
		return false;
	}

	/**
	 * Builds the title from handicap, komi and result. KomiP 0 labels the komi with black, any
	 * other value with white, and the value is always shown with ".5". For example KomiV 6 and
	 * KomiP 1 give the white label followed by "6.5". The result is appended after ">>" once the
	 * game has ended, and analysis mode replaces all of this with a yellow review title.
	 */
	void updateTitleText(boolean analysis) {
		String nowText = _titleBar.getSubTitle();
		if (nowText == null || nowText.equals("")) {
			nowText = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " 0 " + CUtils.localString(R.string.MSG_SU, "수") + ")";
		}

		String titleText = "";
		int titleColor;

		if (analysis) {
			titleColor = Color.YELLOW;
			titleText = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String string = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if (_naviBar.isShown()) {
				titleText = titleText + " " + string;
			}
		} else {
			titleColor = Color.WHITE;
			char handiLabel;
			String komiInfoText;

			handiLabel = _gh.KomiV;
			if (_gh.KomiV == 0) {
				komiInfoText = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
			} else if (_gh.KomiP == 0) {
				komiInfoText = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + (int) handiLabel + ".5";
			} else {
				komiInfoText = CUtils.localString(R.string.MSG_WHITE, "백") + " " + (int) handiLabel + ".5";
			}
			titleText = _board.handiString(_gh.Handi) + "(" + komiInfoText + ")";

			String gresult = _gresult;
			if (gresult != null && gresult.length() > 0) {
				titleText += " >> " + _gresult;
			}
		}
		
		SetTitle(titleText, titleColor, nowText);
	}

	/**
	 * Variant of updateTitleText. For GKind 0 it chooses the komi text from Handi: 0 shows the
	 * black label with komi, 1 shows the no-handicap text, and any other value shows only the
	 * handicap string. Other kinds show komi only when KomiV is above 0.
	 */
	void updateTitleText_TmpPsj(boolean analysis) {
		String nowText = _titleBar.getSubTitle();
		if (nowText == null || nowText.equals("")) {
			nowText = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " 0 " + CUtils.localString(R.string.MSG_SU, "수") + ")";
		}

		String titleText = "";
		int titleColor;

		if (analysis) {
			titleColor = Color.YELLOW;
			titleText = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String string = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if (_naviBar.isShown()) {
				titleText = titleText + " " + string;
			}
		} else {
			titleColor = Color.WHITE;
			char handiLabel;
			String komiInfoText;

			handiLabel = _gh.KomiV;

			if (_gh.GKind == 0) {
				switch (_gh.Handi) {
					case 0 :
						komiInfoText = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + (int) handiLabel + ".5";
						titleText = _board.handiString(_gh.Handi) + "(" + komiInfoText + ")";
						break;
					case 1 :
						komiInfoText = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
						titleText = _board.handiString(_gh.Handi) + "(" + komiInfoText + ")";
						break;
					default :
						titleText = _board.handiString(_gh.Handi);
				}
			} else {
				if (_gh.KomiV > 0) {
					komiInfoText = _gh.KomiP == 0
							? CUtils.localString(R.string.MSG_BLACK, "흑") + " " + (int) handiLabel + ".5"
							: CUtils.localString(R.string.MSG_WHITE, "백") + " " + (int) handiLabel + ".5";
					titleText = _board.handiString(_gh.Handi) + "(" + komiInfoText + ")";
				} else {
					titleText = _board.handiString(_gh.Handi);
				}
			}

			String gresult = _gresult;
			if (gresult != null && gresult.length() > 0) {
				titleText += " >> " + _gresult;
			}
		}

		SetTitle(titleText, titleColor, nowText);
	}

	/**
	 * Starts the clock the first time a turn change happens once at least one move exists. Edition
	 * 2 also updates the game request in the DB when the game's first move is reached. The clock,
	 * user bar and put button then follow the new turn.
	 */
	void setTurn(int turn) {
		if (!_btimer.isRunning()) {
            if (_board.getSeqNo() >= 1) {
				_btimer.start();
			}

			if (CMyInfo._edition == 2 && _board.getDaegukSeqNo() == 1) {
				CNetworkDB network = CNetworkDB.getInstance();
				network.updateGReqToDB();
			}
		}

		_btimer.setTurn(turn);
		_userBar.setTurn(turn);
		
		updatePutStoneBtn();
	}

	/**
	 * Shows the move counter, with the maximum only while browsing behind the latest move. For
	 * example, move 12 of 30 shows "(현재 12/30수)", while move 30 of 30 shows "(현재 30수)". It also
	 * refreshes both sides' sasuk counts.
	 */
	void updateSeqNo() {
		int no = _board.getSeqNo();
		int max = _board.getMaxSeqNo();

		String str = CUtils.localString(R.string.MSG_CURRENT, "현재");
		String str2 = CUtils.localString(R.string.MSG_SU, "수");

		if (no < max) {
			str = "(" + str + " " + no + "/" + max + str2 + ")";
		} else {
			str = "(" + str + " " + no + str2 + ")";
		}

		_titleBar.updateSubTitle(str);

		Point sasukCount = _board.getSasukCount();
		_userBar.setBSasuk(sasukCount.x);
		_userBar.setWSasuk(sasukCount.y);
	}

	/**
	 * Sends one move packet of 20 bytes, stamped with the local clock values. Turn and stone are
	 * the local colour minus one, and the board point (0,0) is how a pass is sent. startNetCheck
	 * is stopped again in net_handleData when a packet of the same kind arrives.
	 */
	void sendStone(Point pnt, int stone, int seq_no) {
		Protocol.TTimeInfo ti = new Protocol.TTimeInfo();
		_btimer.getTime(stone, ti);
		Protocol.TGameMPacket pkt = new Protocol.TGameMPacket();
		pkt.PktKind = '\uAFDC';
		pkt.PktSize = (char) 20;
		pkt.Game = (short) _gh.Game;
		pkt.IUID = (short) CMyInfo._IUID;
		pkt.NTurn = (byte) (CMyInfo._stone - 1);
		pkt.Stone = (byte) (CMyInfo._stone - 1);
		pkt.MoveS = (char) seq_no;
		pkt.MoveP.x = (byte) pnt.x;
		pkt.MoveP.y = (byte) pnt.y;
		pkt.NTime.RTime = ti.RTime;
		pkt.NTime.TickC = ti.TickC;
		pkt.NTime.TickO = ti.TickO;
		pkt.ICnt = 0;
		pkt.ChkS = 0;

		byte[] buf = pkt.setpack(pkt.PktSize);
		CNetwork network = CNetwork.getInstance();
		network.send(buf, pkt.PktSize);

		_btimer.startNetCheck();
	}

	/**
	 * Leaving is blocked only while connected and in play (2) or marking (4); it shows a message
	 * and returns false.
	 */
	boolean canLeaveGame() {
		if (CNetwork.getInstance().isConnected()) {
			if (CMyInfo._gmode == 2 || CMyInfo._gmode == 4) {
				String text = CUtils.localString(R.string.MSG_NOLEAVEGAME, "퇴실 노");
				(new CMessageBox(CMessageBox.MBS_NONE, 0, text)).show();
				return false;
			}
		}

		return true;
	}

	/**
	 * Leaves the screen. Outside phase 1 it first stops auto-play, the disconnect countdown and
	 * the clocks, sets phase 1 and asks the server for the lobby room and user-list updates.
	 */
	void exit() {
		CNetwork network = CNetwork.getInstance();
		network.chatOn(1, false);

		if (!canLeaveGame())
			return;

		if (CMyInfo._gmode != 1) {
			stopAuto();
			discTimerClose();
			_btimer.stop();
			_userBar.stopTimer();

			CMyInfo._gmode = 1;
			network.enterRoom(0);
			network.startUpdateUsers(true);
		}

		finish();
	}

	/**
	 * Returns to phase 1, turns room chat off, leaves the room and restarts the scheduler paused
	 * in onCreate.
	 */
	public void leaveRoom() {
		CNetwork network = CNetwork.getInstance();
		CMyInfo._gmode = 1;
		network.chatOn(1, false);
		network.leaveRoom();

		CScheduler.getInstance().start_u();
	}

	/**
	 * Saves the finished game record locally. It skips games with no moves, games where saving is
	 * turned off in settings, and cases where access check 10 fails. BaseT is stored in minutes,
	 * so 1800 becomes "30".
	 */
	void saveGibo() {
		if (_board.getMaxSeqNo() < 1)
			return;
		if (!CSetting.isDaegukSav())
			return;
		if (!CMyInfo.canAccess(10))
			return;

		_sgibo._TM = String.valueOf(_gh.BaseT / 60);
		_sgibo._LT = String.valueOf((int) _gh.TickT);
		_sgibo._LC = String.valueOf(_gh.TickC);
		_sgibo._KO = String.valueOf((int) _gh.KomiV);

		Calendar cal = Calendar.getInstance();

		SimpleDateFormat din = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		_sgibo._RD = din.format(cal.getTime());

		_sgibo._PB = _bnameUI;
		_sgibo._BR = CUtils.glvl2str(_bglvl);
		_sgibo._PW = _wnameUI;
		_sgibo._WR = CUtils.glvl2str(_wglvl);

		_sgibo._GIBO = _board.makeSGF();
		_sgibo._board_type = _gh.State;
		_sgibo._handi = _gh.Handi;
		_sgibo._RE = _gresult;

		CDBHandler.getInstance().saveGibo(_sgibo);
	}

	/**
	 * Enters dead-stone marking: both clocks stop, analysis and zoom are left, the marking toolbar
	 * is shown and the phase becomes 4.
	 */
	void gameStop() {
		_btimer.stop();
		_userBar.stopTimer();
		clearReserveStone();

		if (_board.isAnalysisMode()) {
			offAnalysisMode();
		}
		if (_board.prepareZoomOut()) {
			zoomOut();
		}
		setToolbar2();

		CMyInfo._gmode = 4;
	}

	/**
	 * Moves to the finished state. It remembers the previous phase for setGameInfo, stops clocks
	 * and analysis, shows the post-game toolbar, navigator and exit button, and stores the result
	 * before updateTitleText reads it.
	 */
	void gameEnd(String result) {
		_sav_prev_gmode = CMyInfo._gmode;
		CMyInfo._gmode = 5;

		if(_cchat != null) {
			_cchat.chatMsg(1, result);
			_cchat.update(780);
		}
		_btimer.stop();
		_userBar.stopTimer();
		clearReserveStone();

		if (_board.isAnalysisMode()) {
			offAnalysisMode();
		}
		if (_board.prepareZoomOut()) {
			zoomOut();
		}

		setToolbar3();
		onShowNavi();
		setExitButton();
		updatePutStoneBtn();

		_gresult = result;
		updateTitleText(false);
	}

	/**
	 * Steps one move back unless the screen is inactive or in marking mode.
	 */
	void onNaviBack() {
		if (!_isActive) {
			return;
		}
		if (CMyInfo._gmode == 4) {
			return;
		}

		_board.goBackward();
		updateSeqNo();
	}

	/**
	 * Steps one move forward if the board allows it.
	 */
	void onNaviFore() {
		if (!_isActive) {
			return;
		}

		if (_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
		}
	}

	/**
	 * Asks for confirmation and then passes: the pass is applied to the game record, sent as point
	 * (0,0) with the current sequence number, and remembered in _isPassMove. It works only in
	 * play, not in analysis, and only on the local player's turn.
	 */
	void onTurn() {
		if (_board.isAnalysisMode()) {
			return;
		}
		if (!_isActive) {
			return;
		}
		if (!isDaegukMyTurn()) {
			return;
		}

		String text = CUtils.localString(R.string.MSG_REQ_TURNPASS, "순서넘김(착수포기)를 하시겠습니까?");
		(new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, text) {
			@Override
			public void onSelect(int id) {
				if (id == 1) {
					_board.passMoveDaeguk();
					clearReserveStone();
					int daeguk_curTurn = _board.getDaegukCurTurn();
					int daeguk_seqNo = _board.getDaegukSeqNo();
					Point pnt = new Point();
					pnt.x = 0;
					pnt.y = 0;
					sendStone(pnt, CMyInfo._stone, _board.getSeqNo());
					_isPassMove = true;

					setTurn(_board.getDaegukCurTurn());
					updateSeqNo();

					if (_board.prepareZoomOut()) {
						zoomOut();
					}
				}
			}
		}).show();
	}

	/**
	 * Requests counting. Analysis mode is left first, and after confirmation the put button is
	 * disabled, the request is sent and the clock is paused. The clock resumes in event 46030 when
	 * the request is rejected.
	 */
	void onGaega() {
		if (_board.isAnalysisMode()) {
			onStopReview();
		}
		if (!_isActive) {
			return;
		}

		String text = CUtils.localString(R.string.MSG_REQ_GAEGA, "계가요청을 하시겠습니까 ?");
		(new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, text) {
			@Override
			public void onSelect(int id) {
				if (id == 1) {
					enableUiPutStoneBtn(false);

					Protocol.TGEndPacket pkt = new Protocol.TGEndPacket();
					pkt.PktKind = '\ub3c4';
					pkt.PktSize = (char) 12;
					pkt.IUID = CMyInfo._IUID;
					pkt.Game = _gh.Game;
					pkt.Indx = (char) (CMyInfo._stone - 1);
					byte buf[] = pkt.setpack(pkt.PktSize);
					CNetwork network = CNetwork.getInstance();
					network.send(buf, pkt.PktSize);
					_btimer.pause();
				}
			}
		}).show();
	}

	/**
	 * Resigns after confirmation. Indx carries the local colour as 0 or 1; event 46000 later names
	 * the winner from the Indx of the result.
	 */
	void onForgive() {
		if (!_isActive)
			return;

		String text = CUtils.localString(R.string.MSG_REQ_GIVEUP, "불계패를 선언하시겠습니까?");
		(new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, text) {
			@Override
			public void onSelect(int id) {
				if (id == 1) {
					Protocol.TGEndPacket pkt = new Protocol.TGEndPacket();
					pkt.PktKind = '\ub3b0';
					pkt.PktSize = (char) 12;
					pkt.IUID = CMyInfo._IUID;
					pkt.Game = _gh.Game;
					pkt.Indx = (char) (CMyInfo._stone - 1);
					pkt.ICnt = 0;
					pkt.ChkS = 0;
					byte buf[] = pkt.setpack(pkt.PktSize);
					CNetwork network = CNetwork.getInstance();
					network.send(buf, pkt.PktSize);
				}
			}
		}).show();
	}

	/**
	 * Finishes dead-stone marking. It locks the marking list, shows both sides' counts from gaega
	 * and asks for confirmation.
	 */
	void onSasuk() {
		_giLock = true;
		String pctext = CUtils.localString(R.string.MSG_BLACK, "흑");
		String ectext = CUtils.localString(R.string.MSG_WHITE, "백");
		String q_str = CUtils.localString(R.string.MSG_SASUK_CONFIRM, "지정마침 하시겟습니까?");
		Point point = _board.gaega();
		q_str = pctext + "(" + point.x + ") " + ectext + "(" + point.y + ") " + q_str;
		_msgboxQEndDMark = new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, q_str) {
			@Override
			public void onSelect(int id) {
				// If a peer's finished list is already pending, the choice is stored in the box,
				// OK as a copy of the local list and cancel as null, and event 46065 runs at once.
				// The box is destroyed first because that handler stops while this box reports
				// being shown.
				if (_gi_end != null) {
					Protocol.TGameIPacket pkt_end = new Protocol.TGameIPacket();
					pkt_end.copy(_gi_tmp);
					_msgboxQEndDMark.setObject(id == 1 ? pkt_end : null);
					_msgboxQEndDMark.onDestroy();
					net_handleUI(46065);
				} else {
					if (id == 1) {
						_msgboxQEndDMark.setObject(null);
						Protocol.TGameIPacket pkt_end = new Protocol.TGameIPacket();
						pkt_end.copy(_gi_tmp);
						pkt_end.PktKind = '\ub3f1';
						// Packet size is 2 bytes per list entry, plus the 2 header entries, plus
						// 12; three marked groups give (3 + 2) * 2 + 12 = 22.
						pkt_end.PktSize = (char) ((pkt_end.MoveP[0].y + 2) *
								2 + 12);
						pkt_end.IUID = (short) CMyInfo._IUID;
						pkt_end.Game = (short) _gh.Game;
						pkt_end.MoveS = 0;
						pkt_end.ChkS = 0;
						pkt_end.ChkC = 0;
						byte buf[] = pkt_end.setpack(pkt_end.PktSize);
						CNetwork network = CNetwork.getInstance();
						network.send(buf, pkt_end.PktSize);
					} else {
						_msgboxQEndDMark.setObject(null);
						// Cancelling unlocks the list so that touches and incoming marking packets
						// apply again.
						_board.setNeedsDisplay();
						_giLock = false;
					}
				}
			}
		};
		_msgboxQEndDMark.show();
	}

	/**
	 * Asks the opponent, after confirmation, to return from marking to play; the reply arrives as
	 * event 46090 or a resumed game.
	 */
	void onDaegukMode() {
		String text = CUtils.localString(R.string.MSG_REQ_DAEGUKMODE, "대국상태로 돌아가기 요청을 하시겠습니까?");
		(new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, text) {
			@Override
			public void onSelect(int id) {
				if (id == 1) {
					Protocol.TGEndPacket pkt = new Protocol.TGEndPacket();
					pkt.PktKind = '\ub405';
					pkt.PktSize = (char) 12;
					pkt.IUID = CMyInfo._IUID;
					pkt.Game = _gh.Game;
					pkt.Indx = (char) (CMyInfo._stone - 1);
					pkt.ICnt = 0;
					pkt.ChkS = 0;
					byte buf[] = pkt.setpack(pkt.PktSize);
					CNetwork network = CNetwork.getInstance();
					network.send(buf, pkt.PktSize);
				}
			}
		}).show();
	}

	/**
	 * Reports an agreed score result. Times are in minutes: LTime is the base time, and each
	 * side's field is LTime minus that side's clock value in minutes. For example, BaseT 1800 and
	 * _BTime 600 give LTime 30 and BTime 20.
	 */
	void sendGameEnd(int winner, int ev) {
		Protocol.TSEndPacket pkt = new Protocol.TSEndPacket();
		pkt.PktKind = '\ubb80';
		pkt.PktSize = (char) 22;
		pkt.IUID = (short) CMyInfo._IUID;
		pkt.Game = (short) _gh.Game;
		pkt.Winer = (byte) winner;
		pkt.WKind = 3;
		pkt.DiffV = (char) ev;
		pkt.LTime = (char) (_btimer._BaseT / 60);
		pkt.BTime = (char) (pkt.LTime - _btimer._BTime / 60);
		pkt.WTime = (char) (pkt.LTime - _btimer._WTime / 60);
		pkt.ICnt = 0;
		pkt.ChkS = 0;
		byte[] buf = pkt.setpack(pkt.PktSize);
		CNetwork network = CNetwork.getInstance();
		network.send(buf, pkt.PktSize);
	}

	/**
	 * Records winner and margin for the appeal button, but only the black player sends the result
	 * packet. Kind 46095, the repeated counting refusal, is reported with WKind 100, and every
	 * other kind with 3.
	 */
	void sendGameEnd2(int winner, int ev, int kind) {
		_winner = winner;
		_diff = ev;

		if (CMyInfo._stone == 1) {
			Protocol.TSEndPacket pkt = new Protocol.TSEndPacket();
			pkt.PktKind = '\ubb80';
			pkt.PktSize = (char) 22;
			pkt.IUID = (short) CMyInfo._IUID;
			pkt.Game = (short) _gh.Game;
			if (kind == 46095) {
				pkt.WKind = 100;
			} else {
				pkt.WKind = 3;
			}
			pkt.Winer = (byte) winner;
			pkt.DiffV = (char) ev;
			pkt.Agree = 11;
			pkt.LTime = (char) (_btimer._BaseT / 60);
			pkt.BTime = (char) (pkt.LTime - _btimer._BTime / 60);
			pkt.WTime = (char) (pkt.LTime - _btimer._WTime / 60);
			pkt.ICnt = 0;
			pkt.ChkS = 0;
			byte[] buf = pkt.setpack(pkt.PktSize);
			CNetwork network = CNetwork.getInstance();
			network.send(buf, pkt.PktSize);
		}
	}

	/**
	 * Sends the game record and its result to the DB server for an appeal. Size is 48 bytes of
	 * fields, 2 bytes per move plus one extra move, and 8 more; 100 moves give 48 + 202 + 8 = 258.
	 * RUser is 1 when the local user is the Pairs[0] player, otherwise 2.
	 */
	void appealGibo(int winner, int ev) {
		Protocol.TDBGiboPkt pkt = new Protocol.TDBGiboPkt();
		pkt.PktKind = '\u4E20';
		pkt.PktSize = (char) (48 + (_board.getSeqNo() + 1) * 2 + 8);
		pkt.BName = _gh.Pairs[0].Name;
		pkt.BGlvl = (byte) _bglvl; //흑급수
		pkt.WName = _gh.Pairs[1].Name;
		pkt.WGlvl = (byte) _wglvl; //백급수
		pkt.WKind = 3;
		pkt.GKind = _gh.GKind;
		pkt.Winer = (byte) winner;
		pkt.DiffV = (char) ev;
		pkt.STAKE = _gh.BetGP;
		pkt.RKind = 1;
		if (_gh.Pairs[0].IUID == CMyInfo._IUID) {
			pkt.RUser = 1;
		} else {
			pkt.RUser = 2;
		}
		pkt.ParaA = 0;
		pkt.Handi = _gh.Handi;
		pkt.KomiV = _gh.KomiV;
		pkt.LTime = (char) (_btimer._BaseT / 60);
		pkt.BTime = (char) (Math.abs(_btimer._BaseT - _btimer._BTime) / 60);
		pkt.WTime = (char) (Math.abs(_btimer._BaseT - _btimer._WTime) / 60);
		pkt.MoveS = (char) _board.getSeqNo();
		pkt.BRPnt = (char) _brpnt;
		pkt.WRPnt = (char) _wrpnt;
		pkt.BLang = (byte) _blang;
		pkt.WLang = (byte) _wlang;
		pkt.Lines = (byte) _board.getBoardSize();
		pkt.MoveP = _board.getBoardProc().setGibo();

		byte[] buf = pkt.setpack(pkt.PktSize);
		CNetworkDB network = CNetworkDB.getInstance();
		network.send(buf, pkt.PktSize);
	}

	/**
	 * Compares against the board's current turn, getCurTurn.
	 */
	boolean isNowMyTurn() {
		if (CMyInfo._stone == _board.getCurTurn()) {
			return true;
		}

		return false;
	}

	/**
	 * Compares against getDaegukCurTurn, which the move, pass and put-button checks in this class
	 * rely on instead of getCurTurn.
	 */
	boolean isDaegukMyTurn() {
		if (CMyInfo._stone == _board.getDaegukCurTurn()) {
			return true;
		}

		return false;
	}

	/**
	 * Leaves analysis mode and jumps back to the latest move so the game position is shown again.
	 */
	void offAnalysisMode() {
		if (_board.isAnalysisMode()) {
			onStopReview();
			foreward2End();
		}
	}

	/**
	 * Handles touches on both scroll views. A first two-finger touch zooms in once at the first
	 * pointer when the setting allows it. Down records raw and view coordinates, move pans the
	 * zoomed board, and up dispatches the tap by game phase.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent params) {
		if (params.getPointerCount() > 1 && CSetting.isTTZoom() && !_bNowTTZoom) {
			_pntTT.x = (int) (params.getX(0));
			_pntTT.y = (int) (params.getY(0));

			Point pnt = _board.prepareZoomIn(_pntTT);
			if (pnt != null) {
				zoomIn();
				scrollTo(pnt.x, pnt.y);
			}
			_bNowTTZoom = true;
			return true;
		}

		switch (params.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_downPoint.x = (int) (params.getRawX());
			_downPoint.y = (int) (params.getRawY());
			_anchor1.x = (int) (params.getX(0));
			_anchor1.y = (int) (params.getY(0));
			_touch_p1.x = _anchor1.x;
			_touch_p1.y = _anchor1.y;
			if (isPutBtnMode()) {
				if (isSettingZoomIn()) {
					// View x is relative to the scrolled viewport, so the horizontal scroll offset
					// is added to get a board pixel.
					_curPointT.x = (int) (params.getX(0)) + _h_scroll.getScrollX();
					_curPointT.y = (int) (params.getY(0));
					onTouchPutG_putStoneBtn(_curPointT, params);
				} else {
					_curPointT.x = (int) (params.getX(0)) + _h_scroll.getScrollX();
					_curPointT.y = (int) (params.getY(0));
					_touch_p1.x = _touch_p1.x + _h_scroll.getScrollX();
					onTouchPutG_putStoneBtn(_curPointT, params);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			_curPointT.x = (int) (params.getRawX());
			_curPointT.y = (int) (params.getRawY());
			if (isPutBtnMode()) {
				if (isSettingZoomIn()) {
					if (_curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth() && _curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight()) {
						int dx = _downPoint.x - _curPointT.x;
						int dy = _downPoint.y - _curPointT.y;
						// Panning starts only after the finger moves more than a quarter cell in
						// raw pixels; with a 40-pixel cell, a 12-pixel drag scrolls and a 9-pixel
						// drag does not. The reference point then moves to the current position,
						// so each pan is relative.
						int gap = _board.getCurrentCell() / 4;
						if (Math.abs(dx) > gap || Math.abs(dy) > gap) {
							if (!_bNowTTZoom) {
								scrollBy(dx, dy);
							}
							_anchor1.x = _curPointT.x;
							_anchor1.y = _curPointT.y;
							_downPoint.x = _curPointT.x;
							_downPoint.y = _curPointT.y;
						}
					}
				} else {
					_anchor2.x = (int) (params.getX(0));
					_anchor2.y = (int) (params.getY(0));
					onTouchPutG_putStoneBtn(_anchor2, params);
				}
			} else {
				if (_curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth() && _curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight()) {
					int dx = _downPoint.x - _curPointT.x;
					int dy = _downPoint.y - _curPointT.y;
					int gap = _board.getCurrentCell() / 4;
					if (Math.abs(dx) > gap || Math.abs(dy) > gap) {
						if (!_bNowTTZoom) {
							scrollBy(dx, dy);
						}
						_anchor1.x = _curPointT.x;
						_anchor1.y = _curPointT.y;
						_downPoint.x = _curPointT.x;
						_downPoint.y = _curPointT.y;
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (params.getPointerCount() == 1) {
				_bNowTTZoom = false;
			}
			_curPointT.x = (int) (params.getX(0)) + _h_scroll.getScrollX();
			_curPointT.y = (int) (params.getY(0));
			_touch_p1.x = _touch_p1.x + _h_scroll.getScrollX();
			// Release actions depend on the phase: 2 places or reserves a stone, 4 marks dead
			// stones, and 5 or 3 review the finished game.
			if (CMyInfo._gmode == 2) {
				if (isPutBtnMode()) {
					if (!isSettingZoomIn()) {
						onTouchPutG_putStoneBtn(_curPointT, params);
					}
				} else {
					onTouchPlayG(_curPointT);
				}
			} else if (CMyInfo._gmode == 4) {
				onTouchStopG(_curPointT);
			} else if (CMyInfo._gmode == 5 || CMyInfo._gmode == 3) {
				if (isPutBtnMode() && _board.isAnalysisMode()) {
					if (!isSettingZoomIn()) {
						onTouchPutG_putStoneBtn(_curPointT, params);
					}
				} else {
					onTouchEnded(_curPointT);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the reserved-stone cursor in put-button mode. When the zoom-in setting is off, a drag
	 * shifts the cursor by grid steps: with the cursor at (10,10) and the finger going from index
	 * (3,4) to (5,4), it becomes (12,10). The first drag step that changes the index only arms
	 * this, and a tap with no drag puts the cursor at the tapped point. The cursor is drawn only
	 * when valid and, outside analysis, only on the local turn.
	 */
	void onTouchPutG_putStoneBtn(Point pntTouch, MotionEvent me) {
		if (CMyInfo._gmode != 2 && !_board.isAnalysisMode()) {
			return;
		}

		Point pntCur = _board.cvtPixToIdx(pntTouch);
		if (!isSettingZoomIn()) {
			int n_Action = me.getAction();
			switch (n_Action) {
			case MotionEvent.ACTION_DOWN:
				_isChkCursorMove = false;
				_pntSavCursorTDown.x = pntCur.x;
				_pntSavCursorTDown.y = pntCur.y;
				_pntSavCursorTMove.x = pntCur.x;
				_pntSavCursorTMove.y = pntCur.y;
				break;

			case MotionEvent.ACTION_MOVE:
				if (_isChkCursorMove) {
					int x = _board.getPntReserveStone().x;
					int y = _board.getPntReserveStone().y;
					_pntSavCursor.x = x;
					_pntSavCursor.y = y;

					int scx = pntCur.x;
					int scy = pntCur.y;
					_pntSavCursor.x += (scx - _pntSavCursorTMove.x);
					_pntSavCursor.y += (scy - _pntSavCursorTMove.y);
				} else {
					if (!_pntSavCursorTDown.equals(pntCur.x, pntCur.y)) {
						_isChkCursorMove = true;
					}
				}
				_pntSavCursorTMove.x = pntCur.x;
				_pntSavCursorTMove.y = pntCur.y;
				break;

			case MotionEvent.ACTION_UP:
				if (!_isChkCursorMove) {
					_pntSavCursor = pntCur;
				}
				break;
			}
		} else {
			_pntSavCursor.x = pntCur.x;
			_pntSavCursor.y = pntCur.y;
		}

		if (!_board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y)) {
			return;
		}
		if (!isDaegukMyTurn() && !_board.isAnalysisMode()) {
			return;
		}

		_board.putReserveStone_putStoneBtn(_pntSavCursor);
		_board.setNeedsDisplay();
	}
	
	/**
	 * Handles a tap during play. In Japanese the touch mode follows the board's current zoom; in
	 * other languages it depends on the zoom-in setting being off. In that mode the tap is acted
	 * on directly: analysis places or takes back stones, and play places the stone once
	 * putReserveStone accepts the point, then sends it. Otherwise a tap only zooms into the
	 * touched area.
	 */
	void onTouchPlayG(Point pntTouch) {
		boolean isTouchZoomIn = (CSetting.getLang() == CSetting.eLang.LANG_JP) ? _board.isZoomIn() : !CSetting.isZoomIn();
		if (isTouchZoomIn) {
			boolean isTouchOk = _board.canTouch(_touch_p1, pntTouch);
			if (isTouchOk) {
				// Converts pixels to a grid index; points that isValidXY rejects are ignored.
				Point pntCur = _board.cvtPixToIdx(pntTouch);	// :바둑판 영역 좌표.
				if (!_board.getBoardProc().isValidXY(pntCur.x, pntCur.y)) {
					return;
				}
				
				if (_board.isAnalysisMode()) {  // Daeguk Analysis Mode = true
					if (_board.isLastStone(pntCur)) {
						onBack();

						if (_board.prepareZoomOut()) {
							zoomOut();
						}
					} else {
						if (_board.putStone(pntCur)) {
							_board.setNeedsDisplay();
							CSoundMgr.getInstance().play(0);

							if (_board.prepareZoomOut()) {
								zoomOut();
							}
						}
					}
				} else {  // Daeguk Mode
					if (!isDaegukMyTurn()) {  // 내 턴 아닌 경우
						return;
					}

					if (_board.putReserveStone(pntCur)) {
						if (_board.putStone(pntCur)) {
							clearReserveStone();
							_board.setNeedsDisplay();
							CSoundMgr.getInstance().play(0);

							sendStone(pntCur, CMyInfo._stone, _board.getSeqNo());
							setTurn(_board.getCurTurn());
							updateSeqNo();

							if (_board.prepareZoomOut()) {
								zoomOut();
							}
						}
					} else {
						_board.setNeedsDisplay();
					}
				}
			}
		} else {
			if (_board.isAnalysisMode()) {
				Point pnt = _board.prepareZoomIn(pntTouch);
				if (!CSetting.isZoomIn()) {
					pnt = null;
				}
				
				if (pnt != null) {
					zoomIn();
					scrollTo(pnt.x, pnt.y);
				}
			} else {
				if (!isDaegukMyTurn()) {
					return;
				}
				
				Point pnt = _board.prepareZoomIn(pntTouch);
				if (!CSetting.isZoomIn()) {
					pnt = null;
				}
				
				if (pnt != null) {
					zoomIn();
					scrollTo(pnt.x, pnt.y);
				}
			}
		}
	}

	// 계가 상태에서 사석 지정
	void onTouchStopG(Point pntTouch) {
		// Toggles a dead group in marking mode and sends the updated list to the peer. The list
		// edits run under the same lock on _gi that guards incoming marking packets. Touch mode
		// and zoom follow the same rules as onTouchPlayG.
		if (_giLock)
			return;

		boolean isTouchZoomIn = (CSetting.getLang() == CSetting.eLang.LANG_JP) ? _board.isZoomIn() : !CSetting.isZoomIn();
		if (isTouchZoomIn) {
			if (_board.canTouch(_touch_p1, pntTouch)) {
				Point pntCur = _board.cvtPixToIdx(pntTouch);

				if (!_board.getBoardProc().isValidXY(pntCur.x, pntCur.y)) {
					return;
				}

				int stone = _board.getStoneXY(pntCur);
				if (stone < 0) {
					return;
				}

				synchronized (_gi) {
					boolean p_markV = true;
					int v_m = _board.getBoardProc().getMarkV(pntCur.x, pntCur.y);
					// Mark values 650, 651 and 652 make this touch a removal instead of an
					// addition.
					if (v_m == 650 || v_m == 651 || v_m == 652) {
						p_markV = false;
					}
					Point leftTop = new Point(0, 0);
					if (_board.assignSasuk(pntCur.x, pntCur.y, leftTop) < 0) {
						return;
					}
					_board.setNeedsDisplay();

					// If assignSasuk did not fill the group's top-left point, the touched point is
					// used as the group key.
					if (leftTop.x == 0 && leftTop.y == 0) {
						leftTop.x = pntCur.x;
						leftTop.y = pntCur.y;
					}

					byte inum = _gi_tmp.MoveP[0].y;
					if (!p_markV) {
						// 이미 지정된 사석이면 목록에서 제거
						_gi_tmp.MoveP[0].x = (byte) 2;
						_gi_tmp.MoveP[0].y = (byte) (inum - 1);
						_gi_tmp.MoveP[1].x = (byte) leftTop.x;
						_gi_tmp.MoveP[1].y = (byte) leftTop.y;
						// Removal zeroes the matching entry and shifts the later entries one place
						// left; with entries A, B, C and B removed, the list becomes A, C with the
						// count lowered to 2.
						for (int i = 2; i < inum + 2; i++) {
							if (leftTop.x == _gi_tmp.MoveP[i].x && leftTop.y == _gi_tmp.MoveP[i].y) {
								_gi_tmp.MoveP[i].x = 0;
								_gi_tmp.MoveP[i].y = 0;
								for (int j = i; j < inum + 2 - 1; j++) {
									_gi_tmp.MoveP[j].x = _gi_tmp.MoveP[j + 1].x;
									_gi_tmp.MoveP[j].y = _gi_tmp.MoveP[j + 1].y;
									_gi_tmp.MoveP[j + 1].x = 0;
									_gi_tmp.MoveP[j + 1].y = 0;
								}
								break;
							}
						}
					} else {
						// Addition appends the group after the last entry, at index count + 2, and
						// raises the count.
						_gi_tmp.MoveP[0].x = (byte) 1;
						_gi_tmp.MoveP[0].y = (byte) (inum + 1);
						_gi_tmp.MoveP[1].x = (byte) leftTop.x;
						_gi_tmp.MoveP[1].y = (byte) leftTop.y;
						_gi_tmp.MoveP[inum + 2].x = (byte) leftTop.x;
						_gi_tmp.MoveP[inum + 2].y = (byte) leftTop.y;
					}

					_gi_tmp.PktKind = '\ub3e2';
					_gi_tmp.PktSize = (char) ((_gi_tmp.MoveP[0].y + 2) * 2 + 12);
					_gi_tmp.IUID = (short) CMyInfo._IUID;
					_gi_tmp.Game = (short) _gh.Game;
					// MoveS tells the peer the colour of the touched group: 0 for stone 1,
					// otherwise 1.
					if (stone == 1) {
						_gi_tmp.MoveS = 0;
					} else {
						_gi_tmp.MoveS = 1;
					}

					_gi_tmp.ChkS = 0;
					_gi_tmp.ChkC = 0;
					byte[] buf = _gi_tmp.setpack(_gi_tmp.PktSize);
					CNetwork network = CNetwork.getInstance();
					network.send(buf, _gi_tmp.PktSize);
				}
				if (_board.prepareZoomOut()) {
					zoomOut();
				}
			}
		} else {
			Point pnt = _board.prepareZoomIn(pntTouch);
			if (!CSetting.isZoomIn()) {
				pnt = null;
			}
			
			if (pnt != null) {
				zoomIn();
				scrollTo(pnt.x, pnt.y);
			}
		}
	}

	/**
	 * Handles taps after the game. Outside analysis a tap steps forward through the record. In
	 * analysis, touch mode either zooms in or places and takes back stones as in play.
	 */
	void onTouchEnded(Point pntTouch) {
		boolean isTouchZoomIn = (CSetting.getLang() == CSetting.eLang.LANG_JP) ? _board.isZoomIn() : !CSetting.isZoomIn();
		if (!isTouchZoomIn) {
			if (_board.isAnalysisMode()) {
				Point pnt = _board.prepareZoomIn(pntTouch);
				
				if (!CSetting.isZoomIn()) {
					pnt = null;
				}
				if (pnt != null) {
					zoomIn();
					scrollTo(pnt.x, pnt.y);
				}
			} else {
				onFore();
			}
		} else {
			if (_board.canTouch(_touch_p1, pntTouch)) {
				Point pntCur = _board.cvtPixToIdx(pntTouch);
				if (!_board.getBoardProc().isValidXY(pntCur.x, pntCur.y)) {
					return;
				}
				
				if (_board.isAnalysisMode()) {
					if (_board.isLastStone(pntCur)) {
						onBack();

						if (_board.prepareZoomOut()) {
							zoomOut();
						}
					} else {
						if (_board.putStone(pntCur)) {
							_board.setNeedsDisplay();
							CSoundMgr.getInstance().play(0);

							if (_board.prepareZoomOut()) {
								zoomOut();
							}
						}
					}
				} else {
					onFore();
				}
			} else {
				onFore();
			}
		}
	}

	/**
	 * When neither the zoom-in nor the put-button setting is on, this always reports zoomed-in;
	 * otherwise it returns the board's raw zoom state.
	 */
	private boolean isSettingZoomIn() {
		if (CSetting.isZoomIn() || CSetting.isDaegukPutBtn()) {
			return _board.isZoomIn_raw();
		}

		return true;
	}

	/**
	 * Handles the server's automatic count, event 47100. Each side's score is its territory from
	 * _gegap plus its sasuk count from the board. KomiV is added to white when KomiP is 0 and to
	 * black otherwise, with an implied half point. For example, black 60 against white 47 plus
	 * komi 6 gives 7; the half point lowers it to 6, shown as "6.5". Black 53 against 53 leaves 0
	 * with white winning by 0.5.
	 */
	public void AutoGega() {
		CMyInfo._gmode = 5;
		_board.drawAutoGegaResult(_gegap);
		
		if(_cchat != null) {
			_cchat.chatMsg(2, CUtils.localString(R.string.MSG_DAEGUK_END, "대국이 종료되었습니다."));
			_cchat.chatMsg(2, CUtils.localString(R.string.MSG_GAEGA_DOING, "계가 중입니다."));
		}
		
		String pctext = CUtils.localString(R.string.MSG_BLACK, "흑");
		String ectext = CUtils.localString(R.string.MSG_WHITE, "백");
		String winstr = CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String winResult = CUtils.localString(R.string.MSG_TIE, "무승부");
		Point sPnt = _board.getSasukCount();
		int ev = _gegap.Black + sPnt.x;
		int ev2 = _gegap.White + sPnt.y;
		int winner;
		if (_gh.KomiP == 0) {
			ev2 += _gh.KomiV;
			ev = ev - ev2;
		} else {
			ev += _gh.KomiV;
			ev = ev - ev2;
		}

		winner = 2;
		if (ev > 0) { //흑 승
			if (_gh.KomiP == 0 && _gh.KomiV > 0) {
				ev = ev - 1;
			}
			winner = 1;
		} else if (ev == 0) { // Draws
			if (_gh.KomiV <= 0) {
				winner = 3;
			} else if (_gh.KomiP != 0) {
				winner = 1;
			}
		} else { //백 승
			ev = ev * -1;
			if (_gh.KomiP == 1 && _gh.KomiV > 0) {
				ev = ev - 1;
			}
		}

		if (winner != 3) {
			String winname = winner == 1 ? pctext : ectext;
			if (_gh.KomiV > 0) {
				if (CMyInfo._edition == 3) {
					winResult = winname + " wins by " + ev + ".5points!";
				} else {
					winResult = winname + " " + ev + ".5" + winstr + "!";
				}
			} else {
				if (CMyInfo._edition == 3) {
					winResult = winname + " wins by " + ev + "points!";
				} else {
					winResult = winname + " " + ev + winstr + "!";
				}
			}
		}
		// Records the result, and the black player reports it; the phase is 5 until the result
		// box's OK switches it to 3.
		sendGameEnd2(winner, ev, 47100);
		winstr = ectext + "(" + (_gegap.White + sPnt.y) + ") : " + pctext + "(" + (_gegap.Black + sPnt.x) + ") >> " + winResult;
		_msgboxGameEnd = new CMessageBox(CMessageBox.MBS_OK, 0, winstr) {
			@Override
			public void onSelect(int id) {
				_msgboxGameEnd = null;
				CMyInfo._gmode = 3;
			}

			@Override
			public void onClose() {
				_msgboxGameEnd = null;
				_board.setNeedsDisplay();
				super.onClose();
			}
		};
		_msgboxGameEnd.setTimeHide(false);
		_msgboxGameEnd.setPosBottom(true);
		_msgboxGameEnd.setBgColorAlpha(0.35f);
		_msgboxGameEnd.show();
		gameEnd(winResult);
		saveGibo();
	}

	/**
	 * Handles an accepted mark-and-count result, event 46055. It uses the same scoring rules as
	 * AutoGega but takes the scores from getEvalResult without adding sasuk counts, and it reports
	 * through sendGameEnd from either side.
	 */
	public void AcceptDM() {
		Point ep = _board.getEvalResult();
		String pctext = CUtils.localString(R.string.MSG_BLACK, "흑");
		String ectext = CUtils.localString(R.string.MSG_WHITE, "백");
		String winstr = CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String winResult = CUtils.localString(R.string.MSG_TIE, "무승부");
		int ev = ep.x;
		int ev2 = ep.y;
		if (_gh.KomiP == 0) {
			ev2 += _gh.KomiV;
			ev = ev - ev2;
		} else {
			ev += _gh.KomiV;
			ev = ev - ev2;
		}

		int winner = 2;
		if (ev > 0) { //흑 승
			if (_gh.KomiP == 0 && _gh.KomiV > 0) {
				ev = ev - 1;
			}
			winner = 1;
		} else if (ev == 0) { // Draws
			if (_gh.KomiV <= 0) {
				winner = 3;
			} else if (_gh.KomiP != 0) {
				winner = 1;
			}
		} else { //백 승
			ev = ev * -1;
			if (_gh.KomiP == 1 && _gh.KomiV > 0) {
				ev = ev - 1;
			}
		}

		if (winner != 3) {
			String winname = winner == 1 ? pctext : ectext;
			if (_gh.KomiV > 0) {
				if (CMyInfo._edition == 3) {
					winResult = winname + " wins by " + ev + ".5points!";
				} else {
					winResult = winname + " " + ev + ".5" + winstr + "!";
				}
			} else {
				if (CMyInfo._edition == 3) {
					winResult = winname + " wins by " + ev + "points!";
				} else {
					winResult = winname + " " + ev + winstr + "!";
				}
			}
		}
		sendGameEnd(winner, ev);
		winstr = pctext + "(" + ep.x + ") " + ectext + "(" + ep.y + ") >> " + winResult;
		(new CMessageBox(CMessageBox.MBS_OK, 0, winstr) {
			@Override
			public void onSelect(int id) {
			}
		}).show();
		gameEnd(winResult);
		saveGibo();
	}

	/**
	 * Rebuilds the board's dead-stone marks from a received list. Entries are deduplicated with an
	 * "x_y" key before each point is applied, and the packet is copied into _gi_tmp so local
	 * toggles continue from the list the peer sent.
	 */
	public void updateDaegukSasukChk(Protocol.TGameIPacket pkt) {
		byte num = pkt.MoveP[0].y;
		_board.getBoardProc().clearMarkB();
		Point leftTop = new Point();
		// 중복 좌표 제거
		Map<String, Point> dupTest = new HashMap<String, Point>();
		for (int i = 2; i < num + 2; i++) {
			int x = pkt.MoveP[i].x;
			int y = pkt.MoveP[i].y;
			String strKey = x + "_" + y;
			if (!dupTest.containsKey(strKey)) {
				dupTest.put(strKey, new Point(x, y));
			}
		}

		for (Map.Entry<String, Point> entry : dupTest.entrySet()) {
			_board.assignSasuk(entry.getValue().x, entry.getValue().y,leftTop);
		}
		
		_board.setNeedsDisplay();
		dupTest.clear();
		_gi_tmp.copy(pkt);
	}

	/**
	 * Agrees to counting. It first sends a 12-byte agreement in the shared _gend, then a 384-byte
	 * board snapshot filled by setGegaBoard, with scores zeroed and komi copied from the game
	 * header.
	 */
	void sendPktGaegaOk() {
		_gend.PktKind = '\ub3c9';
		_gend.PktSize = (char) 12;
		_gend.IUID = CMyInfo._IUID;
		_gend.Indx = (char) (CMyInfo._stone - 1);
		byte buf[] = _gend.setpack(_gend.PktSize);
		CNetwork network = CNetwork.getInstance();
		network.send(buf, _gend.PktSize);
		Protocol.TGegaPacket pkt = new Protocol.TGegaPacket();
		pkt.PktKind = '\ub7fc';
		pkt.PktSize = (char) 384;
		pkt.IUID = CMyInfo._IUID;
		pkt.Game = _gh.Game;
		pkt.Mode = 0;
		pkt.BTong = 0;
		pkt.WTong = 0;
		pkt.BTong = 0;
		pkt.Indx = (byte) (CMyInfo._stone - 1);
		pkt.BSize = (byte) _board.getBoardSize();
		pkt.KomiP = _gh.KomiP;
		pkt.KomiV = _gh.KomiV;
		pkt.Black = 0;
		pkt.White = 0;
		_board.setGegaBoard(pkt);
		pkt.Para = 0;
		pkt.ChkC = 0;
		pkt.ChkS = 0;
		byte[] buf2 = pkt.setpack(pkt.PktSize);
		network.send(buf2, pkt.PktSize);
	}

	@Override
	public void net_onOpen(int netID) {
		super.net_onOpen(netID);
	}

	/**
	 * After the connection closes, the left button becomes the exit button, and a game in play is
	 * stopped into marking mode.
	 */
	@Override
	public void net_onClose() {
		super.net_onClose();
		setExitButton();

		if (CMyInfo._gmode == 2) {
			gameStop();
		}
	}

	/**
	 * On forced disconnect, stops all timers, closes any open chat view and finishes the screen.
	 */
	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();

		stopAuto();
		discTimerClose();
		_btimer.stop();

		CMyInfo._gmode = 1;
		if (_chatView != null) {
			_chatView.finish();
		}
		finish();
	}

	/**
	 * Runs every 10 seconds while the disconnect countdown runs. Below 10 seconds left it closes
	 * the countdown; otherwise it subtracts 10 and shows the time left. For example, 300 becomes
	 * 290 and is shown as 4 minutes 50 seconds.
	 */
	public void onTimeout() {
		if (_t_disconn == 0) {
			return;
		}

		if (_t_disconn < 10) {
			discTimerClose();
		} else {
			_t_disconn -= 10;
			int mm = _t_disconn / 60;
			int ss = _t_disconn % 60;
			String mtext = CUtils.localString(R.string.RUL_BASET_0, "분");
			String ttext = CUtils.localString(R.string.MSG_WIN_TIMEOVER, "초내에 상대가 접속하지 않으면 중단대국이 시간승 처리됩니다.");
			String text = CUtils.localString(R.string.MSG_ABOUT, "약") + " " + mm + mtext + ss + ttext + ".";
			(new CMessageBox(CMessageBox.MBS_NONE, 0, text)).show();
		}
	}

	/**
	 * Stops the disconnect countdown and resets its seconds, so onTimeout and onOneMore see it as
	 * not running.
	 */
	void discTimerClose() {
		_t_disconn = 0;
		if (_timer_dis != null) {
			_timer_dis.stop();
			_timer_dis = null;
		}
	}

	/**
	 * Maps the slider fraction to a move number and steps the board there without redrawing each
	 * step. For example, with 80 moves, a previous position of 80 and a fraction of 0.5, the
	 * target is 40 and the board takes 40 backward steps. Forward distances are made positive, so
	 * either direction ends with one redraw.
	 */
	void onSeek() {
		stopAuto();
		int pos = _board.getMaxSeqNo();
		if (_prevSlidePos < 0) {
			_prevSlidePos = pos;
		}

		int new_pos = (int) ((_naviBar.getSeekValue()) * (float) pos);
		int dst = _prevSlidePos - new_pos;

		if (dst > 0) {
			int cnt = 0;
			while (cnt < dst) {
				_board.goBackward__();
				cnt++;
			}
		} else {
			if (dst < 0) {
				dst *= -1;
				int cnt = 0;
				while (cnt < dst) {
					_board.goForeward__();
					cnt++;
				}
			}
		}

		if (dst > 0) {
			_board.setNeedsDisplay();
			updateSeqNo();
		}

		_prevSlidePos = new_pos;
	}

	/**
	 * Puts the slider at the current move's fraction of the record and records that move as the
	 * slider's position.
	 */
	void updateSlider() {
		int pos = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		float frate = (float) pos / (float) max;
		_naviBar.setSeekValue(frate);
		_prevSlidePos = pos;
	}

	/**
	 * Right after the game ends, the first back press jumps to the first move and starts browsing
	 * in phase 3 instead of stepping.
	 */
	void onBack() {
		if (CMyInfo._gmode == 5) {
			CMyInfo._gmode = 3;
			backward2First();
			return;
		}

		stopAuto();
		_board.goBackward();
		updateSeqNo();
		updateSlider();
	}

	/**
	 * In phase 5 it rewinds to the first move before stepping, so forward browsing of a finished
	 * game starts from the beginning.
	 */
	void onFore() {
		if (CMyInfo._gmode == 5) {
			backward2First();
			CMyInfo._gmode = 3;
		}

		stopAuto();
		if (_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		}
	}

	/**
	 * Starts auto-play at the interval from settings; a timer already running is kept, so repeated
	 * presses do not stack timers.
	 */
	void onAuto() {
		if (CMyInfo._gmode == 5) {
			backward2First();
			CMyInfo._gmode = 3;
		}

		_naviBar.setStop();
		if (_atimer == null) {
			_atimer = new CTTimer();
			_atimer.start2(CSetting.getAutoTimeMilliSecond(), new Runnable() {
				public void run() {
					onTimer();
				}
			});
		}
	}

	/**
	 * Auto-play timer; null whenever auto-play is stopped.
	 */
	CTTimer _atimer;

	/**
	 * Restores the auto-play button and drops the timer; it is safe to call when nothing is
	 * running.
	 */
	void stopAuto() {
		if (_naviBar != null) {
			_naviBar.setAuto();
		}

		if (_atimer != null) {
			_atimer.stop();
			_atimer = null;
		}
	}

	/**
	 * Advances one move per tick and stops auto-play at the last move.
	 */
	public void onTimer() {
		if (_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		} else {
			stopAuto();
		}
	}

	/**
	 * Steps to the last move without per-step redraws, then refreshes the counter and the board
	 * once.
	 */
	void foreward2End() {
		stopAuto();
		while (_board.canForeward()) {
			_board.goForeward__();
			updateSlider();
		}
		updateSeqNo();
		_board.setNeedsDisplay();
	}

	/**
	 * Steps to the first move in the same way as foreward2End.
	 */
	void backward2First() {
		stopAuto();
		while (_board.canBackward()) {
			_board.goBackward__();
			updateSlider();
		}
		updateSeqNo();
		_board.setNeedsDisplay();
	}

	private void enablePutBtnMode(boolean bEnable) { // false: touch mode, true: btn mode
		_bModePutBtn = bEnable;
	}

	private boolean isPutBtnMode() { // false: touch mode, true: btn mode
		return _bModePutBtn;
	}

	// 대국 중 착수버튼 처리
	private void updatePutStoneBtn() {
		// The put button is enabled only when the setting is on, it is the local player's turn and
		// the phase is 2.
		boolean bEnable = (isDaegukMyTurn() && (CMyInfo._gmode == 2)) ? true : false;
		boolean bEnableFlag = CSetting.isDaegukPutBtn()	? bEnable	: false;

		enableUiPutStoneBtn(bEnableFlag);
	}

	/**
	 * Enabling outside analysis also shows the cursor: at the centre the first time in a game,
	 * later at the last stone or at the saved position depending on _isRvStLastPos. Disabling
	 * removes the reserved stone.
	 */
	private void enableUiPutStoneBtn(boolean bEnable) {
		if (bEnable) {
			_userBar.enablePutBtn(true);

			if (!_board.isAnalysisMode()) {
				if (_putStoneBtnfirst) {
					_putStoneBtnfirst = false;
					showCenterCursor();
				} else {
					// 마지막 착수위치 or 수순보기로 이동후 현재 위치에 표시
					if (_isRvStLastPos) {
                        showLastReserveStone();
					} else {
                        showSavBeforeReserveStone();
					}
				}
			}
		} else {
			_userBar.enablePutBtn(false);
			clearReserveStone();
		}
	}

	// 놓아보기 착수버튼 처리
	private void updateAnalysisPutStoneBtn() {
		// In analysis, the analysis put-button setting decides between button mode with a centred
		// cursor and touch mode. Outside analysis, button mode is forced and the cursor is shown
		// only on the local turn in play.
		if (_board.isAnalysisMode()) // 놓아보기 상태
		{
			boolean bEnableFlag = CSetting.isAnalysisPutBtn() ? CSetting.isAnalysisPutBtn() : false;

			if (bEnableFlag) {
				enablePutBtnMode(true);
				_userBar.enableAnalysisPutBtn(true, true);

				showCenterCursor();
			} else {
				enablePutBtnMode(false);
				_userBar.enableAnalysisPutBtn(true, false);

				clearReserveStone();
			}
		} else { // 대국 상태
			enablePutBtnMode(true); // playGame시에는 무조건 활성화
			_userBar.enableAnalysisPutBtn(false, false); // 놓아보기 비활성화

			// playGame시 처리 활성화
			if (isDaegukMyTurn() && (CMyInfo._gmode == 2)) {
				showCenterCursor();
			} else {
				clearReserveStone();
			}
		}
	}

	/**
	 * Each cursor display copies the board's reserved point into _pntSavCursor, so relative drags
	 * start from the cursor the user sees.
	 */
	private void showCenterCursor() {
		_board.showCenterReserveStone(); // 중앙에 착수 커서 표시

		Point pnt = _board.getPntReserveStone();
		_pntSavCursor.x = pnt.x;
		_pntSavCursor.y = pnt.y;
	}

	/**
	 * Returns false, leaving _pntSavCursor unchanged, when the board has no saved position to
	 * show.
	 */
	private boolean showSavBeforeReserveStone() {
		boolean ret = _board.showSavBeforeReserveStone();
		if (!ret) {
			return false;
		}

        Point pnt = _board.getPntReserveStone();
		_pntSavCursor.x = pnt.x;
		_pntSavCursor.y = pnt.y;

		return true;
	}

	/**
	 * Returns false when there is no last stone or the board refuses to show the cursor there.
	 */
	private boolean showLastReserveStone() {
		CBoardProc.TMoveRec rec = _board.getLastStone();
		if (rec == null) {
			return false;
		}

		boolean ret = _board.showPutReserveStone(rec.px, rec.py);
		if (ret) {
			_pntSavCursor.x = rec.px;
			_pntSavCursor.y = rec.py;
		}

		return ret;
	}

	private void clearReserveStone() {
		_board.clearReserveStone();
	}

	/**
	 * Enters analysis mode if access check 12 allows this entry count, then renames the review
	 * button to stop review. After the game, the user bar is shown again so analysis does not run
	 * under the navigator.
	 */
	void onAnalysis() {
		if (!_isActive) {
			return;
		}

		stopAuto();

		if (!_board.isAnalysisMode()) {
			if (!CMyInfo.canAccess2(12, _self_put_count)) {
				return;
			}

			_board.setAnalysisMode(true);
			updateTitleText(true);

			String text = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
			_cmdBar.changeButton(_b_analysis, text, new View.OnClickListener() {
				public void onClick(View view) {
					onStopReview();
				}
			});
			_self_put_count++;

			if (CMyInfo._gmode != 2) {
				onShowDaeguInfo();
			}

			if (CSetting.isDaegukPutBtn()) {
				updateAnalysisPutStoneBtn();
			} else {
				clearReserveStone();
			}
		}
	}

	/**
	 * Leaves analysis mode: shows the game info bar, restores the title, zoom and move counter,
	 * and renames the button back to review.
	 */
	void onStopReview() {
		stopAuto();

		if (_board.isAnalysisMode()) {
			onShowDaeguInfo();
			_board.setAnalysisMode(false);
			updateTitleText(false);

			if (_board.prepareZoomOut()) {
				zoomOut();
			}

			updateSeqNo();

			String text = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_cmdBar.changeButton(_b_analysis, text, new View.OnClickListener() {
				public void onClick(View view) {
					onAnalysis();
				}
			});

			if (CSetting.isDaegukPutBtn()) {
				updateAnalysisPutStoneBtn();
			} else {
				clearReserveStone();
			}
		}
	}

	/**
	 * Shows the board estimate overlay and its text in a dialog, limited by access check 11 on the
	 * number of analyses so far. Both OK and close hide the overlay again.
	 */
	void onEstimate() {
		if (!_isActive) {
			return;
		}

		if (!CMyInfo.canAccess2(11, _board.getAnalysisCount())) {
			return;
		}

		_board.showAnalysisResult(true);
		String text = _board.doAnalysis();
		CMessageBox msgbox = new CMessageBox(CMessageBox.MBS_ANALYSIS, 0, text) {
			@Override
			public void onSelect(int id) {
				if (id == 1) {
					_board.showAnalysisResult(false);
					_board.setNeedsDisplay();
				}
			}

			@Override
			public void onClose() {
				super.onClose();
				_board.showAnalysisResult(false);
				_board.setNeedsDisplay();
			}
		};
		msgbox.setBgColorAlpha(0.35f);
		msgbox.show();
	}

	/**
	 * Sends the appeal after confirmation and disables button 1, so the same result cannot be
	 * appealed twice from this toolbar.
	 */
	void onAppeal() {
		if (!_isActive)
			return;

		String text = CUtils.localString(R.string.MSG_APPEAL_REQ1, "대국결과가 틀린 경우에 만 이의신청을 해 주십시오.");
		CMessageBox msgbox = new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, text) {
			@Override
			public void onSelect(int id) {
				if (id == 1) {
					appealGibo(_winner, _diff);

					Button btn = _cmdBar.getButton(1);
					if (btn != null) {
						btn.setEnabled(false);
						btn.setTextColor(Color.GRAY);
					}
				}
			}
		};
		msgbox.setBgColorAlpha(0.25f);
		msgbox.show();
	}

	/**
	 * Shows the move navigator instead of the user bar, and turns the navigation button into a
	 * game info button.
	 */
	void onShowNavi() {
		if (!_isActive)
			return;

		_userBar.hide();
		_naviBar.show();

		String text = CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보");
		_cmdBar.changeButton(_b_susun_move, text, new View.OnClickListener() {
			public void onClick(View view) {
				onShowDaeguInfo();
			}
		});

		if (_board.isAnalysisMode()) {
			updateTitleText(true);
		}
	}

	/**
	 * Shows the user bar again. Outside play it also stops the stone animations and turns the
	 * button back into move navigation.
	 */
	void onShowDaeguInfo() {
		stopAuto();
		_naviBar.hide();
		_userBar.show();

		if (CMyInfo._gmode != 2) {
			_userBar.stopBStoneAni();
			_userBar.stopWStoneAni();

			String text = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			_cmdBar.changeButton(_b_susun_move, text, new View.OnClickListener() {
				public void onClick(View view) {
					onShowNavi();
				}
			});
		}

		if (_board.isAnalysisMode()) {
			updateTitleText(true);
		}
	}

	/**
	 * Asks the opponent for a rematch. It is blocked during a disconnect countdown and after
	 * leaving, and the opponent is whichever player is not the local user. With unchanged levels,
	 * a direct request is sent. Otherwise a call packet is built from the opponent's CUserMgr
	 * record, and nothing is sent if the record is missing.
	 */
	void onOneMore() {
		if (_t_disconn > 0) {
			return;
		}
		if (CMyInfo._gmode == 1) {
			return;
		}

		char ouid = _gh.Pairs[0].IUID;
		if (ouid == CMyInfo._IUID) {
			ouid = _gh.Pairs[1].IUID;
		}

		if (_isSameCondition) {
			Protocol.TOWPaPacket pkt = new Protocol.TOWPaPacket();
			pkt.PktKind = '\uc369';
			pkt.PktSize = (char) 10;
			pkt.IUID = CMyInfo._IUID;
			pkt.Para = ouid;
			pkt.ICnt = 0;
			pkt.ChkS = 0;
			byte buf[] = pkt.setpack(pkt.PktSize);
			CNetwork network = CNetwork.getInstance();
			network.send(buf, pkt.PktSize);
		} else {
			Protocol.TMODURec rec = CUserMgr.getInstance().lookup(ouid);
			if (rec != null) {
				Protocol.TCallPacket pkt = new Protocol.TCallPacket();
				pkt.PktKind = '\u7922';
				pkt.PktSize = (char) 16;
				pkt.CUID = CMyInfo._IUID;
				pkt.CCID = (char) (CMyInfo._CUID & 0xFF);
				pkt.TUID = rec.IUID;
				pkt.TCID = (char) (rec.CUID & 0xFF);
				pkt.Slot = 0;
				pkt.ChkC = 0;
				pkt.ChkS = 0;
				byte buf[] = pkt.setpack(pkt.PktSize);
				CNetwork network = CNetwork.getInstance();
				network.send(buf, pkt.PktSize);
				_isSameCondition = true;
			}
		}

		String text = CMyInfo._stone == 1 ? _userBar.getWUserInfo() : _userBar.getBUserInfo();
		text += " ";
		text += CUtils.localString(R.string.MSG_ONEMORE_REQUEST, "");
		(new CMessageBox(CMessageBox.MBS_NONE, 0, text)).show();
	}

	/**
	 * Lets the scroll view fill its parent and makes the board a square of its full width, so it
	 * can be scrolled; the right button becomes zoom-out.
	 */
	public void zoomIn() {
		int size = _board.getBoardWidth();
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		_board.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		_board.refresh2();
		_board.invalidate();
		_isZoom = true;
		setRightButton(1);
	}

	/**
	 * Returns the scroll view and board to the screen size computed in setBoard.
	 */
	public void zoomOut() {
		int sw = _board._screen_w;
		int sh = _board._screen_h;
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(sw, sh));

		_board.setLayoutParams(new FrameLayout.LayoutParams(sw, sh));
		_board.setNeedsDisplay();
		_isZoom = false;
		setRightButton(0);
	}

	/**
	 * Unpacks an incoming packet, by kind, into the fields that net_handleUI reads next. A few
	 * kinds also act at once: they switch the phase, pause or resume the clock, stop the net
	 * check, or send a reply.
	 */
	@Override
	public void net_handleData(byte[] buffer) {
		super.net_handleData(buffer);

		Protocol.THeadPkt head = new Protocol.THeadPkt();
		head.unpack(buffer);
		switch (head.PktKind) {

		case '\u59e2':
			if (_memop_master == null)
				return;
			_memop_master.unpack(buffer);
			break;

		case '\u811a':
			CMyInfo._gmode = 2;
			break;

		case '\u8ceb': {
			Protocol.TParaPacket para = new Protocol.TParaPacket();
			para.unpack(buffer);
			_bglvl = para.BPara;
			_wglvl = para.WPara;
			break;
		}

		case '\u8cff':
			_cp.unpack(buffer);
			break;

		case '\u8d04':
			_mp.unpack(buffer);
			break;

		case '\uafd2':
			_gh.unpack(buffer);
			// The local colour comes from the header's player order: 1 for Pairs[0], 2 for
			// Pairs[1], 0 if the local user is neither.
			if (CMyInfo._IUID == _gh.Pairs[0].IUID) {
				CMyInfo._stone = 1;
			} else if (CMyInfo._IUID == _gh.Pairs[1].IUID) {
				CMyInfo._stone = 2;
			} else {
				CMyInfo._stone = 0;
			}
			break;

		case '\uafd7':
			_gi.unpack(buffer);
			break;

		case '\uafdc':
			if (_btimer != null) {
				_btimer.stopNetCheck();
			}
			_gm.unpack(buffer);
			break;

		case '\uafe1':
			_sp.unpack(buffer);
			break;

		case '\uafe6': {
			Protocol.TRetRPacket prp = new Protocol.TRetRPacket();
			prp.unpack(buffer);
			// The packet is sent straight back with the same body, its kind changed and the local
			// id inserted.
			prp.PktKind = '\uaff0';
			prp.IUID = CMyInfo._IUID;
			byte buf[] = prp.setpack(prp.PktSize);
			CNetwork network = CNetwork.getInstance();
			network.send(buf, prp.PktSize);
			break;
		}

		case '\ub3b0':
			_gend.unpack(buffer);
			break;

		case '\ub3b5':
			_btimer.pause();
			_gend.unpack(buffer);
			break;

		case '\ub3bf':
			_btimer.resume();
			break;

		case '\ub3c4':
			_btimer.pause();
			_gend.unpack(buffer);
			break;

		case '\ub3ce':
			_gend.unpack(buffer);
			break;

		case '\ub3e2':
			// Marking updates are dropped while the local list is locked, so they cannot overwrite
			// a list under confirmation.
			if (!_giLock) {
				synchronized (_gi) {
					_gi.unpack(buffer);
				}
			}
			break;

		case '\ub3e7':
			_giLock = false;
			break;

		case '\ub3ec':
			_giLock = false;
			break;

		case '\ub3f1':
			// Stored in a new object, separate from _gi, so the peer's finished list survives
			// later marking packets until event 46065 answers it.
			_gi_end = new Protocol.TGameIPacket();
			_gi_end.unpack(buffer);
			_giLock = true;
			break;

		case '\ub3f6':
			_gend.unpack(buffer);
			break;

		case '\ub405':
			_gend.unpack(buffer);
			break;

		case '\ub40f':
			_gend.unpack(buffer);
			break;

		case '\ub7fc':
			_gegap.unpack(buffer);
			break;

		case '\ubb85': {
			_gp.unpack(buffer);
			int myGlvl;
			int opGlvl;
			if (CMyInfo._stone == 1) {
				myGlvl = _bglvl;
				opGlvl = _wglvl;
			} else {
				myGlvl = _wglvl;
				opGlvl = _bglvl;
			}
			// A level reported for either player that differs from the one shown marks the
			// conditions as changed. The local level and record are also updated when the packet
			// is about the local user.
			if (CMyInfo._IUID == _gp.IUID) {
				if (myGlvl != (_gp.Glvl & 0xFF)) {
					_isSameCondition = false;
				}

				CMyInfo._Glvl = _gp.Glvl;
				CMyInfo.updateRecord(_gp.Trgm);
			} else {
				if (opGlvl != (_gp.Glvl & 0xFF)) {
					_isSameCondition = false;
				}
			}
			CMyInfo.clearGameServerIdx();
			break;
		}

		case '\uc36e': {
			// 한판 더: 접바둑이 아니면 흑백을 바꿔 대국 정보를 다시 보낸다.
			_gh.PktKind = '\uafcd';
			_gh.IUID = CMyInfo._IUID;
			// NTurn is set to 1 when Handi is above 1 and to 0 otherwise; the players are swapped
			// only when Handi is 0.
			if (_gh.Handi > 1) {
				_gh.NTurn = 1;
			} else {
				_gh.NTurn = 0;
			}
			if (_gh.Handi == 0) {
				char uid = _gh.Pairs[0].IUID;
				_gh.Pairs[0].IUID = _gh.Pairs[1].IUID;
				_gh.Pairs[1].IUID = uid;
				String name = _gh.Pairs[0].Name;
				_gh.Pairs[0].Name = _gh.Pairs[1].Name;
				_gh.Pairs[1].Name = name;
			}
			byte buf[] = _gh.setpack(_gh.PktSize);
			CNetwork network = CNetwork.getInstance();
			network.send(buf, _gh.PktSize);
			break;
		}

		case '\uc378':
			_ct.unpack(buffer);
			discTimerClose();
			break;
		}
	}

	/**
	 * The buffered chat lines collected while no chat view was attached.
	 */
	public ArrayList<CUtils.TChatMsg> getArrChatViewMsg() {
		return _arryChatViewMsg;
	}

	/**
	 * Keeps at most 30 lines: adding the 31st drops the oldest.
	 */
	void addChatViewMsg(String name, String data) {
		CUtils.TChatMsg tmpChatMsg = new CUtils.TChatMsg(name, data);
		_arryChatViewMsg.add(tmpChatMsg);
		
		if (_arryChatViewMsg.size() > 30) {
			_arryChatViewMsg.remove(0);
		}
	}

	void addChatViewMsg(String name, String data, int color) {
		CUtils.TChatMsg tmpChatMsg = new CUtils.TChatMsg(name, data, color);
		_arryChatViewMsg.add(tmpChatMsg);
		
		if (_arryChatViewMsg.size() > 30) {
			_arryChatViewMsg.remove(0);
		}
	}

	/**
	 * When zoomed, scrolls so that the last stone is inside the viewport.
	 */
	void setViewportToLastStone() {
		if (!_isZoom) {
			return;
		}
		CBoardProc.TMoveRec mv = _board.getLastStone();
		if (mv != null) {
			Point pnt = _board.setViewport(new Point(mv.px, mv.py));
			scrollTo(pnt.x, pnt.y);
		}
	}

	/**
	 * Shows a side's clock text and remaining tick count, and the clock icon only while that side
	 * is counting down.
	 */
	@Override
	public void time_onUpdate(int stone, String nBaseTime, String nReadTime) {
		super.time_onUpdate(stone, nBaseTime, nReadTime);

		int tc = stone == 1 ? _btimer._BTicO : _btimer._WTicO;
		_userBar.setTickC(stone, tc);
		_userBar.setTimeInfo(stone, nBaseTime + " " + nReadTime);

		if (_btimer.isCountDown(stone)) {
			_userBar.showClock(stone);
		} else {
			_userBar.hideClock();
		}
	}

	/**
	 * When the local clock runs out, the time-over packet carries the local colour as 0 or 1.
	 */
	@Override
	public void time_onTimeover() {
		super.time_onTimeover();
		Protocol.TGEndPacket pkt = new Protocol.TGEndPacket();
		pkt.PktKind = '\ub3f6';
		pkt.PktSize = (char) 12;
		pkt.IUID = CMyInfo._IUID;
		pkt.Game = _gh.Game;
		pkt.Indx = (char) (CMyInfo._stone - 1);
		byte buf[] = pkt.setpack(pkt.PktSize);
		CNetwork network = CNetwork.getInstance();
		network.send(buf, pkt.PktSize);
	}

	/**
	 * Plays the sound for each countdown value and animates the clock.
	 */
	@Override
	public void time_onCountdown(int stone, int cd) {
		super.time_onCountdown(stone, cd);
		CSoundMgr.getInstance().play(cd);
		_userBar.runClock(cd);
	}

	/**
	 * While a countdown runs, the scheduler switches to its maximum ping time; time_stopCountdown
	 * switches it back.
	 */
	@Override
	public void time_startCountdown(int _stone) {
		super.time_startCountdown(_stone);
		CScheduler.getInstance().setPingMaxTime(true);
	}

	@Override
	public void time_stopCountdown() {
		super.time_stopCountdown();
		CScheduler.getInstance().setPingMaxTime(false);
	}

	/**
	 * Reports the local clock for a side: a 16-byte packet with the turn as 0 or 1.
	 */
	@Override
	public void time_onSendMyTime(int stone, Protocol.TTimeInfo ti) {
		super.time_onSendMyTime(stone, ti);
		Protocol.TTimePacket pkt = new Protocol.TTimePacket();
		pkt.PktKind = '\uc364';
		pkt.PktSize = (char) 16;
		pkt.IUID = (short) CMyInfo._IUID;
		pkt.Game = (short) _gh.Game;
		pkt.Turn = (char) (stone - 1);
		pkt.Time.RTime = ti.RTime;
		pkt.Time.TickC = ti.TickC;
		pkt.Time.TickO = ti.TickO;
		byte[] buf = pkt.setpack(pkt.PktSize);
		CNetwork network = CNetwork.getInstance();
		network.send(buf, pkt.PktSize);
	}

	/**
	 * Applies the UI side of an event after net_handleData has filled the matching fields. It
	 * covers chat, player info, moves, disconnects, stop, counting and marking negotiation,
	 * results and rematch requests. onSasuk also calls it directly with 46065.
	 */
	@Override
	public void net_handleUI(int event) {
		String userInfo;
		String userInfo2;

		switch (event) {
		case 23010: {
			if (_memop_master == null) {
				return;
			}
			Protocol.TMODURec rec_m = CUserMgr.getInstance().lookup(_memop_master.SUID);
			if (rec_m == null) {
				return;
			}

			String text = rec_m.Name;

			String block = _memop_master.Content;
			// Messages go to the chat view when one is attached, otherwise into the 30-line
			// buffer, and also to the in-board chat panel.
			if (_chatView != null) {
				_chatView.setMasterMessage(text, block);
			} else {
				addChatViewMsg(text, block, CUtils.TChatMsg.MASTER);
			}
			
			if (_cchat != null) {
				_cchat.chatMsg(3, "[" + text + "] " + block);
			}
			if(_cchat.getVisibility() == View.GONE)  {
				if (_bEnableChatMalPungsun) {
					CNotiMgr.getInstance().open(_tbox_layout, "### [" + text + "] " + block, 32768);
				}
			}
			break;
		}

		case 36075: {
			String bname = _bnick;
			String wname = _wnick;
			if (bname == null)
				bname = _bname;
			if (wname == null)
				wname = _wname;

			_bnameUI = bname;
			_wnameUI = wname;

			_userBar.setBUserInfo(bname + " " + CUtils.glvl2str(_bglvl));
			_userBar.setWUserInfo(wname + " " + CUtils.glvl2str(_wglvl));
			break;
		}

		case 36095: {
			// The sender's nickname is shown when their language matches the local one, otherwise
			// their name.
			userInfo = CMyInfo._dbi.Lang == _cp.Lang ? _cp.Nick : _cp.Name;
			userInfo += " [" + CUtils.glvl2str(_cp.Glvl & 0xFF) + "]";
			String message = _cp.Text;
			if (_chatView != null) {
				_chatView.setMessage(userInfo, message);
			} else {
				addChatViewMsg(userInfo, message);
			}
			
			if (CSetting.isShowChatMsg()) {			
				if (_cchat != null) {
					_cchat.setMessage(userInfo, message);
				}
				if(_cchat.getVisibility() == View.GONE)  {
					if (_bEnableChatMalPungsun) {
						CNotiMgr.getInstance().open(_tbox_layout, userInfo + " : " + message);
					}
				}
			}
			break;
		}

		case 36100: {
			userInfo = CMyInfo._dbi.Lang == _mp.Lang ? _mp.Nick : _mp.Name;
			userInfo += " [" + CUtils.glvl2str(_mp.Glvl & 0xFF) + "]";

			// Canned messages carry only a code, which is looked up in the local DB.
			String message3 = CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
			if (_chatView != null) {
				_chatView.setMessage(userInfo, message3);
			} else {
				addChatViewMsg(userInfo, message3);
			}
			
			if (CSetting.isShowChatMsg()) {			
				if (_cchat != null) {
					_cchat.setMessage(userInfo, message3);
				}
				if(_cchat.getVisibility() == View.GONE)  {
					if (_bEnableChatMalPungsun) {
						CNotiMgr.getInstance().open(_tbox_layout, userInfo + " : " + message3);
					}
				}
			}
			break;
		}

		case 45010:
			if (CMyInfo._gmode != 1) {
				setInfo();
			}
			break;

		case 45015:
			if (CMyInfo._gmode == 1) {
				break;
			}
			setGameInfo();
			break;

		case 45020:
			// In analysis mode the move is applied with onGameMove2 and the turn is taken from
			// getCurTurn2. The local user's own move echo only updates its clock. An opponent move
			// is applied, and a pass answers our earlier pass with counting agreement.
			if (_board.isAnalysisMode()) {
				_board.onGameMove2(_gm.MoveP.x, _gm.MoveP.y);

				// 패스수일경우
				if (_gm.MoveP.x == 0) {
					String str = CUtils.localString(R.string.MSG_TURNPASS, "");
					(new CMessageBox(CMessageBox.MBS_NONE, 0, str)).show();
				}

				_btimer.setTimeInfo(_gm.Stone + 1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO);
				setTurn(_board.getCurTurn2());
			} else if (_gm.IUID == CMyInfo._IUID) {
				_btimer.setTimeInfo(_gm.Stone + 1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO);
			} else {
				_board.onGameMove(_gm.MoveP.x, _gm.MoveP.y);
				_board.setNeedsDisplay();

				if (_gm.MoveP.x == 0) {
					if (_isPassMove) {
						sendPktGaegaOk();
					} else {
						String str = CUtils.localString(R.string.MSG_TURNPASS, "");
						CMessageBox msg = new CMessageBox(CMessageBox.MBS_NONE, 0, str);
						msg.show();
					}
				} else {
					if (_isPassMove)
						_isPassMove = false;
					CSoundMgr.getInstance().play(0);
				}

				_btimer.setTimeInfo(_gm.Stone + 1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO);
				setTurn(_board.getCurTurn());
				updateSeqNo();
			}
			break;

		case 45025:
			// Only codes below 14999 end the game here. With at least one move, a 300-second
			// countdown ticks every 10 seconds; otherwise the game cannot be recorded or
			// continued.
			if (_sp.Code < 14999) {
				String tempstr = "";
				if (_board.getMaxSeqNo() >= 1) {
					_t_disconn = 300;
					_timer_dis = new CTTimer();
					_timer_dis.start(10000, new Runnable() {
						public void run() {
							onTimeout();
						}
					});

					tempstr = CUtils.localString(R.string.MSG_DICONN_TIMEWIN, "상대방의 접속이 끊겼습니다. 5분내 접속하지 않으면 시간승 처리됩니다.");
				} else {
					tempstr = CUtils.localString(R.string.MSG_DICONN_NORECORD, "상대방의 접속이 끊겼습니다. 1수 미만으로 전적반영 및 이어두기 불가입니다.");
				}

				(new CMessageBox(CMessageBox.MBS_NONE, 0, tempstr)).show();
				_cchat.chatMsg(0, tempstr);

				tempstr = CUtils.localString(R.string.MSG_DAEGUK_STOP, "대국중단");
				gameEnd(tempstr);
			}
			break;

		case 46000: {
			// Indx 0 means black resigned, so white wins.
			if (_gend.Indx == 0) {
				userInfo = CUtils.localString(R.string.MSG_WHITE_BULGAE_WIN, "백 불계승");
			} else {
				userInfo = CUtils.localString(R.string.MSG_BLACK_BULGAE_WIN, "흑 불계승");
			}

			CMessageBox msgbox = new CMessageBox(CMessageBox.MBS_OK, 0, userInfo) {
				@Override
				public void onSelect(int id) {
				}
			};
			msgbox.setBgColorAlpha(0.35f);
			msgbox.setTimeHide(false);
			msgbox.show();
			gameEnd(userInfo);
			saveGibo();
			break;
		}

		case 46005: {
			userInfo = CUtils.localString(R.string.MSG_ACCEPT_GAMESTOP, "대국 중단요청을 수락하시겠습니까?");
			CMessageBox msgbox_GAMESTOP = new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, userInfo) {
				@Override
				public void onSelect(int id) {
					// Accepting replies with one packet kind. Refusing replies with another and
					// resumes the clock paused when the request arrived.
					if (id == 1) {
						_gend.PktKind = '\ub3ba';
					} else {
						_gend.PktKind = '\ub3bf';
						_btimer.resume();
					}
					_gend.IUID = CMyInfo._IUID;
					_gend.Indx = (char) (CMyInfo._stone - 1);
					byte buf[] = _gend.setpack(_gend.PktSize);
					CNetwork network = CNetwork.getInstance();
					network.send(buf, _gend.PktSize);
				}
			};
			msgbox_GAMESTOP.show();
			break;
		}

		case 46010:
			userInfo = CUtils.localString(R.string.MSG_GAMESTOP, "대국자의 합의로 대국이 중단되었습니다.");
			(new CMessageBox(CMessageBox.MBS_NONE, 0, userInfo)).show();
			if(_cchat != null) {
				_cchat.chatMsg(0, userInfo);
			}
			gameEnd(CUtils.localString(R.string.MSG_TIE, "무승부"));
			saveGibo();
			break;

		case 46015:
			userInfo = CUtils.localString(R.string.MSG_DONOT_AGREE, "상대방이 동의하지 않았습니다.");
			(new CMessageBox(CMessageBox.MBS_NONE, 0, userInfo)).show();
			break;

		case 46020:
			userInfo = CUtils.localString(R.string.MSG_AGREE_GAEGA, "계가요청에 동의하십니까?");
			(new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, userInfo) {
				@Override
				public void onSelect(int id) {
					if (id == 1) { //GAEGA_YES
						sendPktGaegaOk();
					} else if (id == 2) { //GAEGA_NO
						_gend.PktKind = '\ub3ce';
						_gend.IUID = CMyInfo._IUID;
						_gend.Indx = (char) (CMyInfo._stone - 1);
						byte buf[] = _gend.setpack(_gend.PktSize);
						CNetwork network = CNetwork.getInstance();
						network.send(buf, _gend.PktSize);

						// ICnt 2 adds a warning after the second refusal in a row.
						if (_gend.ICnt == 2) {
							String warning = CUtils.localString(R.string.MSG_GAEGA_REJECT_WARNING, "2회연속 계가신청에 동의하지 않았습니다.~~");
							CMessageBox msgbox2 = new CMessageBox(CMessageBox.MBS_OK, 0, warning);
							msgbox2.setDismissTime(10000);
							msgbox2.show();
						}
						_btimer.resume();
					}
				}
			}).show();
			break;

		case 46030:
			// Rejections are handled only while ICnt is below 3; event 46095 covers the third
			// refusal.
			if (_gend.ICnt < 3) {
				boolean isWarning = false;
				updatePutStoneBtn();
				_btimer.resume();

				userInfo = CUtils.localString(R.string.MSG_NOAGREE, "상대방이 동의하지 않았습니다.");

				if (_gend.ICnt == 2) {
					userInfo = CUtils.localString(R.string.MSG_GAEGA_REJECT_WARNING, "2회연속 계가신청에 동의하지 않았습니다.~~");
					isWarning = true;
				}

				CMessageBox msgbox2 = new CMessageBox(
						isWarning ? 4 : 0,
						0, userInfo);
				msgbox2.setDismissTime(10000);
				msgbox2.show();
			}
			break;

		case 46050:
			synchronized (_gi) {
				updateDaegukSasukChk(_gi);
			}
			break;

		case 46055:
			AcceptDM();
			break;

		case 46060:
			// The pending list is dropped only if it was the local user's own, and marking mode
			// resumes.
			if (_gi_end.IUID == CMyInfo._IUID)
				_gi_end = null;
			userInfo = CUtils.localString(R.string.MSG_NOAGREE, "상대방이 동의하지 않았습니다.");
			(new CMessageBox(CMessageBox.MBS_NONE, 0, userInfo)).show();
			CMyInfo._gmode = 4;
			break;

		case 46065: {
			// Ignores the local user's own finished list and waits while the local finish dialog
			// is open. Otherwise it applies the peer's list, shows the counts and sends agreement
			// or disagreement.
			if (_gi_end.IUID == CMyInfo._IUID)
				break;
			if (_msgboxQEndDMark != null) {
				if (_msgboxQEndDMark.isShow())
					break;
			}
			updateDaegukSasukChk(_gi_end);

			Point point = _board.gaega();
			userInfo = CUtils.localString(R.string.MSG_BLACK, "흑");
			userInfo2 = CUtils.localString(R.string.MSG_WHITE, "백");
			String q_str1 = CUtils.localString(R.string.MSG_CONFIRM, "확인해 주세요.");
			q_str1 = userInfo + "(" + point.x + ") " + userInfo2 + "(" + point.y + ") " + q_str1;

			new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, q_str1) {
				@Override
				public void onSelect(int id) {
					_giLock = false;
					Protocol.TGameIPacket pkt_end = new Protocol.TGameIPacket();
					pkt_end.copy(_gi_end);

					if (id == 1) {
						pkt_end.PktKind = '\ub3e7';
						pkt_end.IUID = (short) CMyInfo._IUID;
						pkt_end.Game = (short) _gh.Game;
						byte buf[] = pkt_end.setpack(pkt_end.PktSize);
						CNetwork network = CNetwork.getInstance();
						network.send(buf, pkt_end.PktSize);
					} else {
						pkt_end.PktKind = '\ub3ec';
						pkt_end.IUID = (short) CMyInfo._IUID;
						pkt_end.Game = (short) _gh.Game;
						byte buf[] = pkt_end.setpack(pkt_end.PktSize);
						CNetwork network = CNetwork.getInstance();
						network.send(buf, pkt_end.PktSize);
						CMyInfo._gmode = 4;
						_board.setNeedsDisplay();

						if (_msgboxQEndDMark != null) {
							// If the local user had confirmed a list in onSasuk, that stored copy
							// is re-applied and sent as the local finished list after the
							// disagreement.
							Protocol.TGameIPacket pkt_end_B = (Protocol.TGameIPacket) _msgboxQEndDMark.getObject();
							if (pkt_end_B != null) {
								updateDaegukSasukChk(pkt_end_B);
								pkt_end_B.PktKind = '\ub3f1';
								pkt_end_B.PktSize = (char) ((pkt_end_B.MoveP[0].y + 2) * 2 + 12);
								pkt_end_B.IUID = (short) CMyInfo._IUID;
								pkt_end_B.Game = (short) _gh.Game;
								pkt_end_B.MoveS = 0;
								pkt_end_B.ChkS = 0;
								pkt_end_B.ChkC = 0;
								byte buf_B[] = pkt_end_B.setpack(pkt_end_B.PktSize);
								CNetwork network_B = CNetwork.getInstance();
								network_B.send(buf_B, pkt_end_B.PktSize);
							}
							_msgboxQEndDMark = null;
						}
					}
					_gi_end = null;
				}
			}.show();
			break;
		}

		case 46070:
			if (_gend.Indx == 0) {
				userInfo = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
			} else {
				userInfo = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");
			}
			(new CMessageBox(CMessageBox.MBS_OK, 0, userInfo) {
				@Override
				public void onSelect(int id) {
				}
			}).show();
			gameEnd(userInfo);
			discTimerClose();
			saveGibo();
			break;

		case 46085:
			if (_gend.IUID != CMyInfo._IUID) {
				userInfo = CUtils.localString(R.string.MSG_Q_DAEGUKMODE, "대국상태로 돌아가기 요청입니다.");
				(new CMessageBox(CMessageBox.MBS_YESNO, 0, userInfo) {
					@Override
					public void onSelect(int id) {
						if (id == 1) {
							Protocol.THeadPacket pkt = new Protocol.THeadPacket();
							pkt.PktKind = '\uc38c';
							pkt.PktSize = (char) 8;
							// This packet carries the game number in its IUID field.
							pkt.IUID = (short) _gh.Game;
							byte buf[] = pkt.setpack(pkt.PktSize);
							CNetwork network = CNetwork.getInstance();
							network.send(buf, pkt.PktSize);
						} else {
							_gend.PktKind = '\ub40a';
							_gend.IUID = CMyInfo._IUID;
							_gend.Indx = (char) (CMyInfo._stone - 1);
							byte buf[] = _gend.setpack(_gend.PktSize);
							CNetwork network = CNetwork.getInstance();
							network.send(buf, _gend.PktSize);
						}
					}
				}).show();
			}
			break;

		case 46090:
			userInfo = CUtils.localString(R.string.MSG_NOAGREE, "상대방이 동의하지 않았습니다.");
			(new CMessageBox(CMessageBox.MBS_NONE, 0, userInfo)).show();
			break;

		case 46095: {
			// After a third refused counting request, the game ends as decision pending;
			// sendGameEnd2 reports it with WKind 100.
			sendGameEnd2(_gend.Indx, 0, 46095);
			CMyInfo._gmode = 5;
			userInfo = CUtils.localString(R.string.MSG_GAEGA_REJECT_END, "계가요청에 3회 동의하지 않아~~");
			CMessageBox msgbox2 = new CMessageBox(CMessageBox.MBS_OK, 0, userInfo);
			msgbox2.setDismissTime(10000);
			msgbox2.show();
			gameEnd(CUtils.localString(R.string.MSG_DECISION_PENDING, "판정보류"));
			saveGibo();
			break;
		}

		case 47100:
			AutoGega();
			break;

		case 50025: {
			userInfo = CMyInfo._stone == 1 ? _userBar.getWUserInfo() : _userBar.getBUserInfo();
			userInfo += CUtils.localString(R.string.MSG_DAEGUK_ONEMORE, "님이 한판 더 두기를 원합니다.");
			if(_cchat != null) {
				_cchat.chatMsg(0, userInfo);
			}

			CMessageBox msgbox_qwd = new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, userInfo) {
				@Override
				public void onSelect(int id) {
					// Accepting sends the rematch kind with the local user as sender. Refusing
					// sends another kind with sender and target swapped.
					char ouid = _gh.Pairs[0].IUID;
					if (ouid == CMyInfo._IUID) {
						ouid = _gh.Pairs[1].IUID;
					}

					Protocol.TOWPaPacket pkt = new Protocol.TOWPaPacket();
					pkt.PktSize = (char) 10;
					pkt.ICnt = 0;
					pkt.ChkS = 0;
					if (id == 1) { //ONEMORE_YES
						pkt.PktKind = '\uc36e';
						pkt.IUID = CMyInfo._IUID;
						pkt.Para = ouid;
					} else {
						pkt.PktKind = '\u7d32';
						pkt.IUID = ouid;
						pkt.Para = CMyInfo._IUID;
					}

					byte buf[] = pkt.setpack(pkt.PktSize);
					CNetwork network = CNetwork.getInstance();
					network.send(buf, pkt.PktSize);
					return;
				}
			};
			msgbox_qwd.show();
			break;
		}

		case 50040: {
			discTimerClose();
			userInfo = CUtils.localString(R.string.MSG_DAEGUK_IS, "대국은") + " ";
			userInfo2 = _ct.Pairs[0].Name;
			String sub_str = _ct.Pairs[1].Name;
			String resultText;
			// Winer 0 is a draw, 1 a black time win, and any other value a white time win.
			if (_ct.Winer == 0) {
				resultText = CUtils.localString(R.string.MSG_TIE, "무승부");
			} else if (_ct.Winer == 1) {
				resultText = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");
			} else {
				resultText = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
			}
			userInfo += resultText;

			userInfo += CUtils.localString(R.string.MSG_DAEGUK_DONE, "로 처리되었습니다.");
			userInfo = CUtils.localString(R.string.MSG_BLACK, "흑") + ":" + userInfo2 + ", "
					+ CUtils.localString(R.string.MSG_WHITE, "백") + ":" + sub_str + " " + userInfo;
			CMessageBox msgbox3 = new CMessageBox(CMessageBox.MBS_NONE, 0, userInfo);
			msgbox3.show();
			gameEnd(resultText);
			saveGibo();
			break;
		}
		}
	}

	/**
	 * Each scroll view moves only along its own axis, so the nested pair scrolls the board in both
	 * directions.
	 */
	public void scrollBy(int x, int y) {
		_h_scroll.smoothScrollBy(x, 0);
		_v_scroll.smoothScrollBy(0, y);
	}

	/**
	 * Posted to the main handler instead of run inline, so it runs after the caller, often zoomIn,
	 * has returned.
	 */
	public void scrollTo(final int x, final int y) {
		Runnable r = new Runnable() {
			public void run() {
				_h_scroll.scrollTo(x, 0);
				_v_scroll.scrollTo(0, y);
				_board.setNeedsDisplay();
			}
		};
		COroBaduk.__gHandler.post(r);
	}

	/**
	 * Returns the chat view that setChatView registered; it is null after onResume until
	 * setChatView is called again.
	 */
	public CChatView getChatView() {
		return _chatView;
	}

	public void setChatView(CChatView cView) {
		_chatView = cView;
	}

	/**
	 * Draws overlays: the reserved stone in play or whenever the put-button setting is on, the
	 * marked dead stones after the game, and the cursor in analysis.
	 */
	@Override
	public void board_onDraw(Canvas canvas) {
		int mode = CMyInfo._gmode;
		if (mode == 2 || CSetting.isDaegukPutBtn()) {
			_board.drawReservedStone(canvas);
		}

		if (mode == 5) { // 대국종료 화면
			_board.drawMarkedSasuks(canvas);
		}

		if (_board.isAnalysisMode()) {
			_board.drawCursor(canvas);
		}
	}
}
