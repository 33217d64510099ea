/*
 * Runs one board problem screen: it loads a problem's base stones and answer diagrams from the
 * database using the intent extras, and lets the user play moves on a board view. Each accepted
 * user move starts a one-second timer whose handler matches the moves played so far, kept in
 * _refs, against the diagrams and either places the diagram's reply, reports failure and undoes
 * the move, or finishes with a result message that updates the stored problem state. A separate
 * analysis mode allows free play with the problem buttons disabled. Touch handling scrolls, zooms
 * in on a tap and places stones when zoomed, and an optional put-button mode moves a reserve
 * cursor that a user bar button confirms. onCreate must load the problem before building the
 * comment and toolbar, and build the bars before sizing the board.
 */
package com.allatia.orobaduk.problems;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CProblem.KStone;
import com.allatia.orobaduk.base.CProblem.TProblem;
import com.allatia.orobaduk.base.CProblem.TResDiag;
import com.allatia.orobaduk.base.CSoundMgr;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.common.CBoardActivity;
import com.allatia.orobaduk.common.CBoardProc.TMoveRec;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CComment;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.control.CUserBarEx;
import com.allatia.orobaduk.setting.CSetting;
import com.allatia.orobaduk.setting.CSetting.eLang;

public class CSahwalBoard extends CBoardActivity implements OnTouchListener {
	/**
	 * MARGIN_BOARD is taken off both board dimensions in setBoard, and MARGIN_CMDBAR is taken off
	 * the width of the two arrow buttons, whose height is SIZ_CMDBAR_DIP converted to pixels.
	 */
	private static int MARGIN_BOARD = 8, MARGIN_CMDBAR = 4, SIZ_CMDBAR_DIP = 27;

	/**
	 * The int values are what gets written with updateProblemBookMark and compared with
	 * _problem.bookmark to choose the bookmark button's label and handler.
	 */
	public enum eBM { // BookMark
		NO(0), YES(1);
		private int _value;

		eBM(int Value) {
			_value = Value;
		}

		public int v() {
			return _value;
		}
	};

	private LinearLayout _board_layout = null;;
	private ScrollView _v_scroll = null;
	private HorizontalScrollView _h_scroll = null;
	private CTitleBar _titleBar = null;
	private CBoard _board = null;
	private CUserBarEx _userbar = null;
	private CComment _commet = null;
	private CCmdBar _cmdBar = null;

	/**
	 * One instance is reused for every problem shown; initAns clears it and open2 refills it from
	 * the database.
	 */
	private TProblem _problem = new TProblem();
	/**
	 * _end is set once a diagram has been played out or the answer shown, and stops further
	 * replies; _hint turns on the hint marks in board_onDraw and is cleared by the next user move.
	 */
	private boolean _end, _hint, _isZoom;
	/**
	 * _problem_state maps the opened state as 0 to 1 and 1 to 10, then becomes 2 or 20 on a
	 * correct result; only 1 and 2 are ever written back. The _b_ fields hold the command bar
	 * button ids assigned in setToolbar.
	 */
	private int _problem_state, _b_replay, _b_hint, _b_prev, _b_next, _b_bookmark,
			_p_id, _p_state, _b_answer, _mode;
	private String _p_level, _p_no;
	/**
	 * Coordinates of the moves of the current attempt, user moves and replies alike, indexed by
	 * board sequence number minus one; only the first entries up to the current sequence are ever
	 * compared.
	 */
	private KStone _refs[] = new KStone[50];
	/**
	 * _touch_p1 keeps the down position so canTouch can reject a release that moved too far;
	 * _anchor1 and _anchor2 track the latest drag positions.
	 */
	private Point _anchor1, _anchor2, _touch_p1, _touch_p2;
	/**
	 * True while the reply timer is pending; both stone entry paths refuse new user moves until it
	 * clears.
	 */
	private boolean _isAITurn = false;
	/**
	 * Set after a multi-touch zoom so the rest of that gesture neither zooms again nor scrolls;
	 * every ACTION_DOWN resets it.
	 */
	boolean _bNowTTZoom = false;
	Point _pntTT = new Point();
	/**
	 * Raw screen position of the last scroll anchor; a move's scroll amount is the difference from
	 * it.
	 */
	Point _downPoint = new Point();
	Point _curPointT = new Point();
	/**
	 * Starts from the put-button setting; updateAnalysisPutStoneBtn later forces it on.
	 */
	private boolean _bModePutBtn = CSetting.isDaegukPutBtn();
	/**
	 * Board cell where the reserve stone should be drawn in put-button mode.
	 */
	Point _pntSavCursor = new Point(); // put btn mode
	/**
	 * Cells under the finger at ACTION_DOWN and at the previous ACTION_MOVE, used to turn a drag
	 * into a relative cursor shift.
	 */
	Point _pntSavCursorTDown = new Point();
	Point _pntSavCursorTMove = new Point();
	/**
	 * Becomes true once a drag has left its starting cell, after which moves shift the cursor
	 * instead of waiting.
	 */
	boolean _isChkCursorMove = false;
    /**
     * The first enable of the put button centres the reserve stone; later enables restore the
     * previous position.
     */
    boolean _putStoneBtnfirst = true;

    protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.csahwalboard);
		super.onCreate(savedInstanceState);

		COroBaduk.__setTopActivity(this, false);
		_board_layout = (LinearLayout) findViewById(R.id.SahwalBoard_Layout);
		_userbar = (CUserBarEx) findViewById(R.id.cuserbar);
		_userbar.enableSahwalMode(true);
		_userbar.enablePutBtn(true);
		_userbar.setPutStoneLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});
		_userbar.setAnalysisPutStoneLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});
		// The KStone slots must exist before open2, because initAns calls init on each of them.
		for (int i = 0; i < 50; i++)
			_refs[i] = new KStone();
		// open2 comes first because setComment and setToolbar read the loaded _problem, and
		// setBoard must follow the bar setup because it subtracts the title, user, command and
		// comment bar heights from the screen height.
		open2();
		setTitleButtons();
		setTitleText();
		setComment();
		setToolbar();
		setBoard();
		// resetBoard needs the board built by setBoard before it can lay out the base stones.
		resetBoard();
		updatePutStoneBtn();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	// ---------------------------------------------------------
	// -- Call back CBoardAct

	protected void putStone_btnPutMode() {
		// Both user bar put buttons end here, so the button press does nothing unless put-button
		// mode is on.
		if (!isPutBtnMode()) return;
		Point pt = _board.getPntReserveStone();
		if (_board.isAnalysisMode()) {  // analy mode
			// In analysis mode, confirming on the last stone played undoes it instead of playing
			// there.
			if (_board.isLastStone(pt)) {
				onBack();
				if (_board.prepareZoomOut())
					zoomOut();
			} else if (_board.putStone(pt)) {
				_board.setNeedsDisplay();
				CSoundMgr.getInstance().play(0);
				if (_board.prepareZoomOut())
					zoomOut();
			}
		} else {
			if (_hint) _hint = false;
			// While a reply is pending the press is ignored, but any hint shown has already been
			// cleared.
			if (_isAITurn) return;
			if (_board.putStone(pt)) {
				_board.setNeedsDisplay();
				CSoundMgr.getInstance().play(0);
				// The reply is timed only while the problem is unfinished; after _end, moves are
				// just played on the board.
				if (!_end)
					callAI();
				if (_board.prepareZoomOut())
					zoomOut();
			}
		}
	}

	// ---------------------------------------------------------
	// -------- Event CBoardAct
	public void enableHintText(boolean en) {
		if (_commet != null) {
			_commet.enableText(en);
		}
	}

	/**
	 * Only resets the result and hint flags; the problem itself is loaded by open2.
	 */
	public void open(byte file[]) {
		_end = false;
		_hint = false;
	}

	public void open2() {
		Intent inc = getIntent();
		_p_state = inc.getIntExtra("state", 0);
		_p_id = inc.getIntExtra("id", 0);
		_p_level = inc.getStringExtra("level");
		_p_no = inc.getStringExtra("no");
		_mode = inc.getIntExtra("mode", 0);
		_end = false;
		_hint = false;
		initAns();
		// Example: a problem opened with state 0 becomes 1 and is written as attempted; one opened
		// with state 1 becomes 10, which updateProblemState does not store, so the stored state is
		// left unchanged.
		_problem_state = _p_state;
		if (_p_state == 0)
			_problem_state = 1;

		else if (_p_state == 1)
			_problem_state = 10;

		updateProblemState();
		// The query fills _problem in place, after initAns has cleared it.
		CDBHandler.getInstance().queryProblemByKey(_p_id, _problem, _mode);
	}

	/**
	 * Sets the colour and text on the title bar and passes the title on to the activity's own
	 * setTitleText overload.
	 */
	public void SetTitle(String title, int color, String level) {
		if (_titleBar != null) {
			_titleBar.setTitleTextColor(color);
			_titleBar.setTitle(title, level);
			setTitleText(title);
		}
	}

	// ---------------------------------------------------------
	// -------- init
	public void setTitleButtons() {
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// The back button shows the parent activity's title, and its handler casts that parent to
		// CProblemsView so it can refresh before this screen closes.
		String LeftBtnTxt = COroBaduk.__getParentAct().getTitleText();

		_titleBar.setLeftButton(LeftBtnTxt, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CProblemsView) COroBaduk.__getParentAct()).updateTitle();
				finish();
			}
		});
		setRightButton(0);
	}

	/**
	 * Flag 0 makes the right button enter analysis mode; any other value shows a zoom-out icon.
	 * zoomIn passes 1 and zoomOut passes 0.
	 */
	void setRightButton(int flag) {
		if (flag == 0) {
			String text = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_titleBar.setRightButton(text, 0, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAnalysis();
				}
			});
		} else {
			_titleBar.setRightButton("", R.drawable.b_zoomout,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (_board.prepareZoomOut())
								zoomOut();
						}
					});
		}
	}

	public void setTitleText() {
		if (_titleBar != null) {
			String title = _p_no;
			if (title != null) {
				_titleBar.setTitle(title, _p_level);
			}
		}
	}

	public void setBoard() {
		// scrollview
		_anchor1 = new Point(); _anchor2 = new Point();
		_touch_p1 = new Point(); _touch_p2 = new Point();
		_v_scroll = (ScrollView) findViewById(R.id.verticalScroll);
		_v_scroll.setVerticalFadingEdgeEnabled(false);
		_v_scroll.setVerticalScrollBarEnabled(true);
		_v_scroll.setOnTouchListener(this);
		_h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		_h_scroll.setHorizontalFadingEdgeEnabled(false);
		_h_scroll.setHorizontalScrollBarEnabled(true);
		_h_scroll.setOnTouchListener(this);

		// board
		Point rcClient = CUtils.getBoardRealSize(this);
		int boardWdt = rcClient.x;
		int boardHgt = rcClient.y - (_titleBar.getLayoutParams().height
				+ _userbar.getLayoutParams().height
				+ _cmdBar.getLayoutParams().height + _commet
				.getLayoutParams().height);
		// The board is laid out with the shorter side as its width: an available 800 by 600
		// becomes width 600 and height 800, before the margin is taken off each.
		if (boardWdt > boardHgt) {
			int tmp = boardWdt;
			boardWdt = boardHgt;
			boardHgt = tmp;
		}
		int margin = MARGIN_BOARD;
		_board = (CBoard) findViewById(R.id.board);
		_board.init(this, 0, boardWdt - margin, boardHgt - margin, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				_board._screen_w, _board._screen_h);
		// The vertical scroll view is sized to the screen size the board computed in init, which
		// is the unzoomed size zoomOut also restores.
		_v_scroll.setLayoutParams(params);
		_board_layout.invalidate();
	}

	public void setComment() {
		_commet = (CComment) findViewById(R.id.ccomment);
		CUtils.getEncoder();
		String comments = _problem.quest;

		enableHintText(false);
		
		// The problem text is shown only for editions 0 and 2; any other edition gets a fixed
		// localized message in its place.
		if (CMyInfo._edition == 0 || CMyInfo._edition == 2){
			_commet.setComment(comments);	
		}
		else{
            comments = CUtils.localString(R.string.MSG_PROB_OTHER_LANG_CMT, "다른나라문제지문");
			_commet.setComment(comments);
		}

	}

	public void setToolbar() {
		_cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);
		// Buttons 0 and 1 are icon buttons; their width is the converted dip size less
		// MARGIN_CMDBAR, so they are slightly narrower than they are tall.
		_cmdBar.addButton(0, R.drawable.b_prev, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		}, CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP) - MARGIN_CMDBAR , CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP));
		_cmdBar.addButton(1, R.drawable.b_next, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFore();
			}
		}, CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP) - MARGIN_CMDBAR , CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP));

		String starttext = CUtils.localString(R.string.BTN_PROBLEM_START, "재도전");
		String hinttext = CUtils.localString(R.string.BTN_PROBLEM_HINT, "힌트");
		String prevtext = CUtils.localString(R.string.BTN_PREV, "이전");
		String nexttext = CUtils.localString(R.string.BTN_NEXT, "다음");
		String bookmarkAdd = CUtils.localString(R.string.MSG_BOOKMARKADD, "즐겨찾기 추가");
		String bookmarkRlt = CUtils.localString(R.string.MSG_BOOKMARKREL, "즐겨찾기 해제");
		String answer = CUtils.localString(R.string.MSG_ANSWER, "해답");

		// Ids 2 to 7 are fixed; they must differ from the arrow button ids 0 and 1 and are what
		// setEnable and changeButton look the buttons up by.
		_b_replay = 2;
		_b_hint = 3;
		_b_prev = 4;
		_b_next = 5;
		_b_bookmark = 6;
		_b_answer = 7;

		_cmdBar.addButton(_b_replay, starttext, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetry();
			}
		});
		_cmdBar.addButton(_b_hint, hinttext, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onHint();
			}
		});

		// The answer button is added only for Japanese and the bookmark button only for Korean,
		// while the other buttons are added for every language.
		if (CSetting.getLang() == eLang.LANG_JP) {
			_cmdBar.addButton(_b_answer, answer, new OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 onAnswer();
			 }
			 });
		}
		_cmdBar.addButton(_b_prev, prevtext, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPrev();
			}
		});
		_cmdBar.addButton(_b_next, nexttext, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext();
			}
		});
		if (CSetting.getLang() == eLang.LANG_KR) {
			// The label and handler follow the stored bookmark flag: a bookmarked problem offers
			// release and any other offers add.
			if (_problem.bookmark == eBM.YES.v()) {
				_cmdBar.addButton(_b_bookmark, bookmarkRlt, new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBookmarkRelease();
					}
				});
			} else {
				_cmdBar.addButton(_b_bookmark, bookmarkAdd, new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBookmark();
					}
				});
			}
		}
	}

	// -----------------------------------------------------------
	public void updateBookmarkBtn() {
		// Used after switching problems, because the new problem's bookmark flag can differ from
		// the one the button was built for.
		if (_problem.bookmark == eBM.YES.v()) {
			String txt = CUtils.localString(R.string.MSG_BOOKMARKREL, "즐겨찾기 해제");
			_cmdBar.changeButton(_b_bookmark, txt, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookmarkRelease();
				}
			});
		} else {
			String txt = CUtils.localString(R.string.MSG_BOOKMARKADD, "즐겨찾기 추가");
			_cmdBar.changeButton(_b_bookmark, txt, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookmark();
				}
			});
		}
	}

	public void resetTitle() {
		_titleBar.setTitle(_p_no, _p_level);
	}

	public void resetBoard() {
		// Zooms out and rewinds every move before setInitValue and the base stones are applied.
		if (_board.prepareZoomOut())
			zoomOut();
		backwardToFirst();
		_board.setInitValue(1, 0, false);
		for (int i = 0; i < _problem.base_n; i++) {
			KStone bs = _problem.base[i];
			int sstate = 0;
			// Codes 1, 5, 7, 9 and 11 place stone colour 1, codes 2, 6, 8, 10 and 12 place colour
			// 2, and any other code passes 0; board_onDraw later draws the symbol for the code, so
			// a code 7 entry is both a colour 1 stone and a marked point.
			switch (bs.s) {
			case 1:
			case 5:
			case 7:
			case 9:
			case 11:
				sstate = 1;
				break;
			case 2:
			case 6:
			case 8:
			case 10:
			case 12:
				sstate = 2;
				break;
			default:
				sstate = 0;
			}
			_board.setStone(bs.x, bs.y, sstate);
		}
		_board.setNeedsDisplay();
	}

	/**
	 * Clears every reference slot and the problem record, so data from the previous problem cannot
	 * leak into the next match.
	 */
	public void initAns() {
		for (int i = 0; i < 50; i++)
			_refs[i].init();
		_problem.init();
	}

	public void resetComment() {
		enableHintText(false);
		if (_commet != null)
			_commet.setComment(_problem.quest);
	}

	/**
	 * Entering analysis switches the title to the analysis text, makes the right button end the
	 * review, and disables the problem buttons so a review cannot mix with an attempt.
	 */
	public void onAnalysis() {
		if (!_board.isAnalysisMode()) {
			_board.setAnalysisMode(true);
			updateTitleText(true);
			String btnTxt = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
			_titleBar.setRightButton(btnTxt, 0, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onStopReview();
				}
			});
			_cmdBar.setEnable(_b_replay, false);
			_cmdBar.setEnable(_b_hint, false);
			_cmdBar.setEnable(_b_prev, false);
			_cmdBar.setEnable(_b_next, false);
			_cmdBar.setEnable(_b_answer, false);
            // With the put-button setting the put buttons switch to their analysis form; otherwise
            // any reserve stone is removed.
            if (CSetting.isDaegukPutBtn()){
			    updateAnalysisPutStoneBtn();
            }else {
                clearReserveStone();
            }
		}
	}

	/**
	 * Reverses onAnalysis: restores the problem title, the analysis entry button and the problem
	 * buttons, and refreshes the put-button state the same way.
	 */
	void onStopReview() {
		if (_board.isAnalysisMode()) {
			_board.setAnalysisMode(false);
			updateTitleText(false);
			String btnTxt = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_titleBar.setRightButton(btnTxt, 0, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAnalysis();
				}
			});
			_cmdBar.setEnable(_b_replay, true);
			_cmdBar.setEnable(_b_hint, true);
			_cmdBar.setEnable(_b_prev, true);
			_cmdBar.setEnable(_b_next, true);
			_cmdBar.setEnable(_b_answer, true);
            if (CSetting.isDaegukPutBtn()){
                updateAnalysisPutStoneBtn();
            }else {
                clearReserveStone();
            }
		}
	}

	public void updateTitleText(boolean isAnalyMode) {
		String title, level = _p_level;
		int color;
		// Analysis mode shows the analysis text in opaque yellow (ARGB), and normal mode shows the
		// problem number in opaque white.
		if (isAnalyMode) {
			color = 0xffffff00;
			title = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
		} else {
			color = 0xffffffff;
			title = _p_no;
		}
		SetTitle(title, color, level);
	}

	void flipCurrentView() {
		if (_board.prepareZoomOut())
			zoomOut();
	}

	void onBackButtonPressed() {
		finish();
	}

	/**
	 * Zoomed in, the scroll view fills its parent and the board becomes a square of the full board
	 * width, so the scroll views can pan over it.
	 */
	public void zoomIn() {
		int boardWidth = _board.getBoardWidth();
		 LinearLayout.LayoutParams params = new
		 LinearLayout.LayoutParams(
		 LinearLayout.LayoutParams.FILL_PARENT,
		 LinearLayout.LayoutParams.FILL_PARENT);
		 _v_scroll.setLayoutParams(params);
		 FrameLayout.LayoutParams fparams = new
		 FrameLayout.LayoutParams(
		 boardWidth, boardWidth);
		 _board.setLayoutParams(fparams);
		 _board.refresh2();
		_board.invalidate();
		_isZoom = true;
		setRightButton(1);
	}

	/**
	 * Restores the unzoomed size from the board's computed screen dimensions and switches the
	 * right button back to analysis entry.
	 */
	public void zoomOut() {
		int screen_w = _board._screen_w;
		int screen_h = _board._screen_h;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screen_w, screen_h);
		_v_scroll.setLayoutParams(params);
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
				screen_w, screen_h);
		_board.setLayoutParams(fparams);
		_board.setNeedsDisplay();
		_isZoom = false;
		setRightButton(0);
	}

	// finds the diagram whose first moves match the moves played so far
	TResDiag selectDiag2(int size) {
		// Returns the first diagram whose first size moves equal _refs position by position; with
		// no diagrams, or no match, it returns null. Example: _refs (3,4),(5,5) and size 2 match a
		// diagram starting (3,4),(5,5).
		for (int i = 0; i < _problem.diag_n; i++) {
			TResDiag tr = _problem.diagrams[i];
			int first = 0;
			for (int j = 0; j < size; j++) {
				if (tr.diag[j].x == _refs[j].x && tr.diag[j].y == _refs[j].y)
					first++;
			}
			if (first == size)
				return tr;
		}
		return null;
	}

	/**
	 * Returns the first diagram whose move at idx lies on (x, y), or null when none does.
	 */
	TResDiag selectDiag(int idx, int x, int y) {
		for (int i = 0; i < _problem.diag_n; i++) {
			TResDiag tr = _problem.diagrams[i];
			KStone st = tr.diag[idx];
			if (st.x == x && st.y == y)
				return tr;
		}
		return null;
	}

	void callAI() {
		_isAITurn = true;
		// A single one-second timer gives the reply a delay; the reply is skipped if the activity
		// is finishing, but the turn flag is cleared either way so input is never left blocked.
		new CountDownTimer(1000, 1000) {
			public void onFinish() {
				if(!isFinishing()){onReplySu();}
				_isAITurn = false;
			}

			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	void onReplySu() {
		// The board's sequence number counts every move on it, so the user's move just played sits
		// at index seq minus one.
		int seq = _board.getSeqNo();
		if (seq > 0) {
			TMoveRec mr = _board.getLastStone();
			if (mr != null) {
				_refs[seq - 1].x = mr.px;
				_refs[seq - 1].y = mr.py;
				TResDiag tr = selectDiag2(seq);
				// A move that fits no diagram is a wrong answer: the message is shown and only
				// that user move is taken back, so the user can try again from there.
				if (tr == null) {
                    String msg = CUtils.localString(R.string.PRO_MSG0, "실패 했습니다.");
					new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
					_board.goBackward();
					return;
				}
				// The diagram is finished when at most one of its moves remains. Example with n =
				// 4: after the user's third move seq is 3, so diag[3] is played as the last reply;
				// with n = 3 and seq 3 no reply is played and the result is shown at once.
				if (seq >= (tr.n - 1)) {
					if (seq < tr.n) {
						KStone st = tr.diag[seq];
						Point pt = new Point(st.x, st.y);
						_board.putStone(pt);
						CSoundMgr.getInstance().play(0);
					}
					setCommentText(tr.result, tr.comment);
					_board.setNumberTag(true);
					// After the result, number tags are turned on and the board is stepped back to
					// the first move and forward to the last, and _end stops further replies.
					backwardToFirst();
					forewardToEnd();
					_end = true;
				} else {
					// Mid-diagram, the reply is the diagram's next move, and it is recorded in
					// _refs so the user's following move is matched against the whole sequence.
					KStone st = tr.diag[seq];
					Point pt = new Point(st.x, st.y);
					_board.putStone(pt);
					CSoundMgr.getInstance().play(0);
					_refs[seq].x = st.x;
					_refs[seq].y = st.y;
				}
				_board.setNeedsDisplay();
			}
		}
	}

	/**
	 * A result of 0 reports failure; any other value reports success and moves the state to 2, or
	 * to 20 if it was already 2. Since only 1 and 2 are stored, a second correct finish in one
	 * session writes nothing and a third writes 2 again.
	 */
	void setCommentText(int result, String comment) {
		if (result == 0) {
			String msg = CUtils.localString(R.string.PRO_MSG0, "실패 했습니다.");
			new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
		} else {
			String msg = CUtils.localString(R.string.PRO_MSG1, "정해 입니다.");
			new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
			if (_problem_state == 2)
				_problem_state = 20;
			else
				_problem_state = 2;
		}
		updateProblemState();
	}

	void updateProblemState() {
		// Only states 1 and 2 reach the database and the parent list's counters; 10 and 20 stay
		// local to this screen.
		if (_problem_state == 1 || _problem_state == 2) {
			CDBHandler.getInstance().updateProblemState(_mode, _p_id,
					_problem_state);
			((CProblemsView) COroBaduk.__getParentAct())
					.addProbState(_problem_state);
		}
	}

	void onBack() {
		_board.goBackward();
	}

	void onFore() {
		// Replays a stone only when one is available ahead, and plays the placement sound for it.
		if (_board.canForeward()) {
			_board.goForeward();
			CSoundMgr.getInstance().play(0);
		}
	}

	/**
	 * _refs is not cleared here, because each slot is overwritten as its move is replayed and
	 * matching reads only the slots below the current sequence.
	 */
	void onRetry() {
		_end = false;
		_hint = false;
		backwardToFirst();
		_board.setNeedsDisplay();
		_board.setNumberTag(false);
		setComment();
	}

	void onHint() {
		// Hints are offered only while the attempt is unfinished; board_onDraw draws them from the
		// current sequence.
		if (!_end) {
			enableHintText(true);
			_hint = true;
			_board.setNeedsDisplay();
		}
	}

	// ---------------------------------------------------------------------------
	// 문제함 기능
	void onPrev() {
		// open2 rereads this activity's intent after the parent's call, then the title, board,
		// comment and bookmark button are rebuilt and the cursor recentred.
		if (((CProblemsView) COroBaduk.__getParentAct())
				.getPrevIndexPath(getIntent())) {
			open2();
			resetTitle();
			resetBoard();
			setComment();
			updateBookmarkBtn();
            showCenterCursor();
		} else {
			String msg = CUtils.localString(R.string.MSG_FIRST_PROBLEM, "첫 문제입니다.");
			new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
		}
	}

	void onNext() {
		if (((CProblemsView) COroBaduk.__getParentAct())
				.getNextIndexPath(getIntent())){
			open2();
			resetTitle();
			resetBoard();
			setComment();
			updateBookmarkBtn();
            showCenterCursor();
		}
		else {
			String msg = CUtils.localString(R.string.MSG_LAST_PROBLEM, "마지막 문제입니다.");
			new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
		}
	}

	void onBookmark() {
		// Both editions pass through the same access check before the bookmark is written and the
		// button turned into a release button.
		if (CMyInfo._edition == 2) {
			if (!CMyInfo.canAccess(13))
				return;
		} else {
			if (!CMyInfo.canAccess(13))
				return;

		}
		CDBHandler.getInstance().updateProblemBookMark(_mode, _p_id,
				eBM.YES.v());
		String txt = CUtils.localString(R.string.MSG_BOOKMARKREL, "즐겨찾기 해제");
        _cmdBar.changeButton(_b_bookmark, txt, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBookmarkRelease();
			}
		});
	}

	void onBookmarkRelease() {
		// Mirrors onBookmark: after the same access check, the flag is written as NO and the
		// button turned back into an add button.
		if (CMyInfo._edition == 2) {
			if (!CMyInfo.canAccess(13))
				return;
		} else {
			if (!CMyInfo.canAccess(13))
				return;
		}
		CDBHandler.getInstance().updateProblemBookMark(_mode, _p_id,
				eBM.NO.v());
        String txt = CUtils.localString(R.string.MSG_BOOKMARKADD, "즐겨찾기 추가");
        _cmdBar.changeButton(_b_bookmark, txt, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookmark();
            }
        });
	}

	void onAnswer() {
		backwardToFirst();
		int seq = 0;
		TResDiag tr = null;
		// Plays every move of the first diagram whose result is 1, starting from an empty
		// sequence, then stops searching.
		for (int i = 0; i < _problem.diag_n; i++) {
			tr = _problem.diagrams[i];
			if (tr.result == 1) {
				for (int j = seq; j < tr.n; j++) {
					KStone st = tr.diag[j];
					Point pt = new Point(st.x, st.y);
					_board.putStone(pt);
				}
				break;
			}
		}

		// Outside Japanese the result message is also shown, which through setCommentText marks
		// the problem as solved.
		if (CSetting.getLang() != eLang.LANG_JP) {
			setCommentText(tr.result, tr.comment);
		}

		_board.setNumberTag(true);
		backwardToFirst();
		forewardToEnd();
		_end = true;
		_board.setNeedsDisplay();
	}

	/**
	 * Steps with the double-underscore variants until the board reports no further move, so it
	 * ends at the start or the end whatever the current position.
	 */
	void backwardToFirst() {
		while (_board.canBackward())
			_board.goBackward__();
	}

	void forewardToEnd() {
		while (_board.canForeward())
			_board.goForeward__();
	}

	// --------------- Draw --------------------

	@Override
	public void board_onDraw(Canvas canvas) {
		// Base entries are drawn as symbols after the board's own drawing, so codes with a symbol
		// show over the stones resetBoard placed.
		for (int i = 0; i < _problem.base_n; i++) {
			KStone bs = _problem.base[i];
			board_drawSymbol(canvas, bs.x, bs.y, bs.s);
		}
		if (_hint) {
			int seq = _board.getSeqNo();
			Point pt = new Point();
			boolean b;
			for (int i = 0; i < _problem.diag_n; i++) {
				TResDiag tr = _problem.diagrams[i];
				// A hint is drawn for each diagram that is longer than the current sequence and
				// whose first seq moves equal _refs, at that diagram's next move.
				if (tr.n > seq) {
					b = true;
					for (int j = 0; j < seq; j++) {
						KStone st = tr.diag[j];
						if (st.x != _refs[j].x || st.y != _refs[j].y) {
							b = false;
							break;
						}
					}
					if (b) {
						KStone st = tr.diag[seq];
						// Only next-move codes 66 and 98 are marked, with symbol 691, and only on
						// an empty point.
						if (st.s == 66
								|| st.s == 98) {
							pt.x = st.x;
							pt.y = st.y;
							if (_board.isEmpty(pt))
								board_drawSymbol(canvas, st.x, st.y,
										691);

						}
					}
				}
			}
		}
        // The reserve stone is drawn whenever the put-button setting is on, and the cursor only in
        // analysis mode.
        if (CSetting.isDaegukPutBtn()){
            _board.drawReservedStone(canvas);
        }
		if (_board.isAnalysisMode()) {
			_board.drawCursor(canvas);
		}
	}

	void board_drawSymbol(Canvas canvas, int x, int y, int state) {
		Point pt = new Point(x, y);
		// Codes 5 to 12 draw a symbol over the stone already on the point; a point with no stone
		// gets nothing for them.
		if (state >= 5 && state <= 12) {
			int st = _board.getStoneXY(pt);
			if (st != 0) {
				_board.drawSymbol(canvas, pt, st, state);
			}
		}
		int st = _board.getStoneXY(pt);
		// On an empty point, codes 130 to 138 are drawn as a character and 690 to 693 as a symbol;
		// codes 65 to 90 and 97 to 122 draw nothing here.
		if (st == 0 && !(state >= 65 && state <= 90)
				&& !(state >= 97 && state <= 122)) {
			if (state >= 130 && state <= 138) {
				_board.drawChar(canvas, pt, 0, (char) state);
			} else if (state >= 690 && state <= 693) {
				_board.drawSymbol(canvas, pt, 0, (char) state);
			}
		}
	}

	/**
	 * Horizontal and vertical scrolling live in two nested views, so each axis is sent to its own
	 * view.
	 */
	public void scrollBy(int dx, int dy) {
		_h_scroll.scrollBy(dx, 0);
		_v_scroll.scrollBy(0, dy);
	}

	public void scrollTo(final int x, final int y) {
		// The scroll is deferred through the shared handler rather than run inside the touch event
		// that has just changed the layout.
		COroBaduk.__gHandler.post(new Runnable() {
			@Override
			public void run() {
				_h_scroll.scrollTo(x, 0);
				_v_scroll.scrollTo(0, y);
				_board.setNeedsDisplay();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A second finger zooms in once on the first finger's position; _bNowTTZoom blocks a
		// repeat until the next ACTION_DOWN.
		if(event.getPointerCount()>1 && CSetting.isTTZoom() && !_bNowTTZoom ) {
			_pntTT.x=(int)event.getX(0);
			_pntTT.y=(int)event.getY(0);
			Point pntScroll = _board.prepareZoomIn(_pntTT);
			if(pntScroll!=null) {
				zoomIn();
				scrollTo(pntScroll.x,pntScroll.y);
			}
			_bNowTTZoom=true;
			return true; 
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			{
				_bNowTTZoom = false;
				// Raw coordinates serve for drag scrolling, while the view coordinates kept in
				// _touch_p1 are later checked by canTouch against the release point.
				_downPoint.x = (int) event.getRawX();
                _downPoint.y = (int)event.getRawY();
				_anchor1.x = (int) event.getX(0); // view horizon touch
				_anchor1.y = (int) event.getY(0); // view vertical touch
				_touch_p1.x = _anchor1.x;
				_touch_p1.y = _anchor1.y;
                if (isPutBtnMode()){
                    if(isSettingZoomIn()){
                        // View x plus the horizontal scroll offset gives the position in board
                        // content; y needs no offset from this view.
                        _curPointT.x=(int)event.getX(0) + _h_scroll.getScrollX();
                        _curPointT.y=(int)event.getY(0);
                        onTouchPutG_putStoneBtn(_curPointT, event);
                    }
                    else{
                        _curPointT.x=(int)event.getX(0) + _h_scroll.getScrollX();
                        _curPointT.y=(int)event.getY(0);
                        _touch_p1.x += _h_scroll.getScrollX();
                        onTouchPutG_putStoneBtn(_curPointT, event);
                    }
                }
			}
			break;
		case MotionEvent.ACTION_MOVE:
			_curPointT.x = (int) event.getRawX();
			_curPointT.y = (int) event.getRawY();
            if (isPutBtnMode()){
                if(isSettingZoomIn()){
                    // Drags are measured in raw screen coordinates, compared with the board size,
                    // and ignored outside that range.
                    if(_curPointT.x>=0 && _curPointT.x <= _board.getBoardWidth()){
                        if(_curPointT.y>=0 && _curPointT.y <= _board.getBoardHeight()){
                            int x = _downPoint.x - _curPointT.x;
                            int y = _downPoint.y - _curPointT.y;
                            // A drag scrolls only after passing a quarter cell; with a 40 pixel
                            // cell, 10 pixels. The scroll is down minus current, so a finger
                            // moving left scrolls the content right, and the anchor then moves to
                            // the current point.
                            int nFStep = _board.getCurrentCell()/4;
                            if (Math.abs(x) > nFStep || Math.abs(y) > nFStep){
                                if(!_bNowTTZoom)
                                    scrollBy(x, y);
                                _anchor1.x = _curPointT.x;
                                _anchor1.y = _curPointT.y;
                                _downPoint.x = _curPointT.x;
                                _downPoint.y = _curPointT.y;
                            }
                        }
                    }
                }
                else{
                    _anchor2.x = (int) event.getX(0); // view horizon touch
                    _anchor2.y = (int) event.getY(0); // view vertical touch
                    onTouchPutG_putStoneBtn(_anchor2, event);
                }
            }
            else {
                if (_curPointT.x >= 0
                        && _curPointT.x <= _board.getBoardWidth()) {
                    if (_curPointT.y >= 0
                            && _curPointT.y <= _board.getBoardHeight()) { // board height
                        int x = _downPoint.x - _curPointT.x;
                        int y = _downPoint.y - _curPointT.y;
                        int nFStep = _board.getCurrentCell() / 4;
                        if (Math.abs(x) > nFStep || Math.abs(y) > nFStep) {
                            scrollBy(x, y);
                            _anchor1.x = _curPointT.x;
                            _anchor1.y = _curPointT.y;
                            _downPoint.x = _curPointT.x;
                            _downPoint.y = _curPointT.y;
                        }
                    }
                }
            }
			break;
		case MotionEvent.ACTION_UP:
			_curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
			_curPointT.y = (int) event.getY(0);
			boolean bZoom;
			// Japanese uses isZoomIn and other languages isZoomIn_raw to decide whether this
			// release places a stone.
			if (CSetting.getLang() == eLang.LANG_JP)
				bZoom = _board.isZoomIn();
			else
				bZoom = _board.isZoomIn_raw();
			if (bZoom) {
				_touch_p1.x += _h_scroll.getScrollX();
				// A tap places a stone only when canTouch accepts the down and up points; the down
				// point gets the scroll offset so both are in content coordinates.
				if (_board.canTouch(_touch_p1, _curPointT)) {
					Point pt = _board.cvtPixToIdx(_curPointT);
					if (_board.isAnalysisMode()) {
						if (_board.isLastStone(pt)) {
                            onBack();
                            if (_board.prepareZoomOut())
                                zoomOut();
                        }
                        else if (_board.putStone(pt)) {
							_board.setNeedsDisplay();
							CSoundMgr.getInstance().play(0);
                            if (_board.prepareZoomOut())
                                zoomOut();
						}
					} else {
						if (_hint)
							_hint = false;
						// Stone entry mirrors putStone_btnPutMode, except that a pending reply
						// makes the release do nothing.
						if (!_isAITurn && _board.putStone(pt)) {
							_board.setNeedsDisplay();
							CSoundMgr.getInstance().play(0);
							if (!_end)
								callAI();
							if (_board.prepareZoomOut())
								zoomOut();
						}
					}
				}
			} else {
                if (isPutBtnMode()){
                    onTouchPutG_putStoneBtn(_curPointT, event);
                }
                else {
                    // Unzoomed, a release zooms in around the touched point, unless
                    // isSettingZoomIn says zooming does not apply.
                    Point pt = _board.prepareZoomIn(_curPointT);
                    if (!isSettingZoomIn())
                        pt = null;
                    if (pt != null) {
                        zoomIn();
                        scrollTo(pt.x, pt.y);
                    }
                }
			}
			break;
		default:
			break;
		}
		return true;
	}

    // Places the reserve stone at the touched point, or moves it by the drag distance once the finger has moved
	void onTouchPutG_putStoneBtn( Point cur_pt ,MotionEvent event ){
        // When zoomed the cursor jumps to the touched cell; otherwise a drag shifts the cursor
        // relatively. Example: reserve stone at (10,10), finger down on cell (3,3), a move to
        // (4,3) only sets the moved flag, and a move to (6,4) shifts the cursor to (12,11).
        Point pt_cursor = _board.cvtPixToIdx( cur_pt );
        if( isSettingZoomIn() ){
            _pntSavCursor.x = pt_cursor.x;
            _pntSavCursor.y = pt_cursor.y;
        }
        else{
            switch( event.getAction() ){
                case MotionEvent.ACTION_DOWN:
                    _isChkCursorMove = false;
                    _pntSavCursorTDown.x = pt_cursor.x;
                    _pntSavCursorTDown.y = pt_cursor.y;
                    _pntSavCursorTMove.x = pt_cursor.x;
                    _pntSavCursorTMove.y = pt_cursor.y;
                    break;
                case MotionEvent.ACTION_UP:
                    //incase latest move event is not called
                    if(!_isChkCursorMove){
                        _pntSavCursor = pt_cursor;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(_isChkCursorMove){
                        _pntSavCursor.x = _board.getPntReserveStone().x;
                        _pntSavCursor.y = _board.getPntReserveStone().y;
                        _pntSavCursor.x += pt_cursor.x-_pntSavCursorTMove.x;
                        _pntSavCursor.y += pt_cursor.y-_pntSavCursorTMove.y;
                    }
                    else{
                        if( ! _pntSavCursorTDown.equals( pt_cursor.x, pt_cursor.y ) ){
                            _isChkCursorMove = true;
                        }
                    }
                    _pntSavCursorTMove.x = pt_cursor.x;
                    _pntSavCursorTMove.y = pt_cursor.y;
                    break;
            }
        }

        // Positions off the board are dropped, so the reserve stone keeps its last valid cell.
        if(! _board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y ))
            return;

        if( isPutBtnMode() ){
            _board.putReserveStone_putStoneBtn( _pntSavCursor );
            _board.setNeedsDisplay();
        }
    }

    private boolean isSettingZoomIn(){
        // Returns true when both the zoom setting and the put-button setting are off; otherwise it
        // reports the board's raw zoom state.
        if( ! CSetting.isZoomIn() && ! CSetting.isDaegukPutBtn() ){
            return true;
        }
        else
            return _board.isZoomIn_raw();
        
    }
	private void enablePutBtnMode(boolean bEnable){
		_bModePutBtn = bEnable;
	}
	private boolean isPutBtnMode(){
		return _bModePutBtn;
	}
	private void updatePutStoneBtn(){
		enableUiPutStoneBtn( isPutBtnMode() );
	}
	private void enableUiPutStoneBtn( boolean bEnable ){
		if( bEnable ){
			_userbar.enablePutBtn(true);
            // Outside analysis, the first enable centres the reserve stone and later ones restore
            // the saved position; in analysis mode neither is done.
            if(!_board.isAnalysisMode()) // not analymode
                if( _putStoneBtnfirst){
                    _putStoneBtnfirst = false;
                    _board.showCenterReserveStone();
                }
                else {
                    _board.showSavBeforeReserveStone();
                }
		}
		else {
			_userbar.enablePutBtn(false);
			clearReserveStone();
		}
	}
	private void updateAnalysisPutStoneBtn(){
		// Either way put-button mode is forced on; only the user bar's analysis put button follows
		// the analysis state, after which the cursor is recentred.
		if( _board.isAnalysisMode() ){  // analymode
			enablePutBtnMode(true);
			_userbar.enableAnalysisPutBtn( true, true );
		}
		else {  
			enablePutBtnMode(true);
			_userbar.enableAnalysisPutBtn( false, false );
		}
		showCenterCursor();
	}

	private void showCenterCursor(){
        // Copies the centred reserve position into _pntSavCursor so later relative drags start
        // from the centre.
        _board.showCenterReserveStone();
		Point pt = _board.getPntReserveStone();
		_pntSavCursor.x = pt.x;
		_pntSavCursor.y = pt.y;
	}
	private void clearReserveStone(){
        _board.clearReserveStone();
	}

	public void setScrollView() {
	}

}
