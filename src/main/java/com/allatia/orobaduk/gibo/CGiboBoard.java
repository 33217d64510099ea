/*
 * Shows a stored Go game record on a CBoard and lets the user step, seek or autoplay through its
 * moves, with a review mode for playing trial stones. onCreate reads the record from Intent extras
 * in one of three formats into _gibo (moves) and _cgibo (game details). It then builds the title,
 * player, command and navigation bars, replays every move onto the board and rewinds to the first
 * move. The navigation buttons, seek bar, autoplay timer and touches all move through the record
 * via the board's goForeward/goBackward, and each step refreshes the move counter, capture counts
 * and slider. Review mode swaps the first command button between entering and leaving, and decides
 * whether touches place stones directly or steer a reserved-stone cursor.
 */
package com.allatia.orobaduk.gibo;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CGibo;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CSoundMgr;
import com.allatia.orobaduk.base.CTTimer;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.common.CBoardActivity;
import com.allatia.orobaduk.common.CGameInfoView;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CNaviBar;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.control.CUserBarEx;
import com.allatia.orobaduk.setting.CSetting;

/**
 * Also acts as the click listener for the navigation bar, the seek listener for its slider and the
 * touch listener for both scroll views.
 */
public class CGiboBoard extends CBoardActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{
    public static final int TYPE_GIBO = 0;
    public static final int TYPE_MYGIBO_LOCAL = 1;
    public static final int TYPE_MYGIBO_SERVER = 2;

    /**
     * View-local touch points from ACTION_DOWN; _touch_p1 is later compared with the lift point
     * through _board.canTouch.
     */
    Point _touch_p1, _touch_p2;

    CBoard _board = null;
    ScrollView _v_scroll = null;
    HorizontalScrollView _h_scroll = null;
    CTitleBar _titleBar = null;
    CCmdBar _cmdBar = null;
    CUserBarEx _userBar = null;
    CNaviBar _naviBar = null;
    CTTimer _atimer;

    /**
     * Holds the move list that setBoard replays; it is filled by CUtils from SGF or from the
     * server format, depending on _gtype.
     */
    CUtils.TGibo _gibo = new CUtils.TGibo();
    /**
     * Game details (names, ranks, result, handicap, board type) shown in the bars and passed on to
     * CGameInfoView.
     */
    CGibo _cgibo = new CGibo();

    /**
     * Counts each entry into review mode and is passed to CMyInfo.canAccess2 before the next entry
     * is allowed.
     */
    int _self_put_count; // 직접 둔 카운트
    /**
     * One of the TYPE_ constants, chosen from the "gtype" extra; it selects the loader, the title
     * text and whether the info button is shown.
     */
    int _gtype = -1;
    /**
     * Command bar button ids assigned in setToolbar as 0, 1 and 2; changeButton later relabels a
     * button by these ids.
     */
    int _b_estimate, _b_pre_play, _b_susun_move;
    boolean _isZoom; // 확대 상태 여부
    boolean _scrollingAni;
    boolean _hidden;


    /**
     * Setup order matters: setBoard reads the layout heights of the title, player and command bars
     * and ends with onFore, which updates the navigation slider. So those bars must be found
     * before setBoard runs. onShowDaeguInfo and updateTitleText need _board.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.cgiboboard);

        super.onCreate(savedInstanceState);
        _prevSlidePos = -1;

        _isZoom = false;
        _scrollingAni = false;
        _hidden = true;
        _self_put_count = 0;

        Intent it = getIntent();
        int gtype = it.getIntExtra("gtype", TYPE_GIBO);
        _gtype = gtype;

        // An unknown gtype loads nothing, so the board starts empty.
        switch (gtype)
        {
            case TYPE_GIBO:
                open(it.getStringExtra("gibo"));
                break;
            case TYPE_MYGIBO_LOCAL:
                open2();
                break;
            case TYPE_MYGIBO_SERVER:
                open3();
                break;
        }

        setTitleButtons();
        setBoardInfo();
        setToolbar();
        setNaviToolbar();

        setBoard();
        onShowDaeguInfo();

        updateTitleText(false);

        COroBaduk.__stop_nipp();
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
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the autoplay timer so that moves do not advance while the screen is not in front.
        stopAuto();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * fromTouch is ignored, so every progress change goes through onSeek, which also stops
     * autoplay.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
    {
        onSeek();
    }

    public void onClick(View v)
    {
        int id = v.getId();
        switch(id) {
            case CNaviBar.CID_ONBACK: // 뒤로
                onBack();
                break;
            case CNaviBar.CID_ONFORE: // 앞으로
                onFore();
                break;
            case CNaviBar.CID_ONAUTO: // 자동
                onAuto();
                break;
            case CNaviBar.CID_ONSTOP: // 정지
                stopAuto();
                break;
        }
    }

    /**
     * Parses an SGF string. _handi is set to 0 first, so a missing or non-numeric handicap
     * property leaves it at 0. The exception is swallowed, and any fields copied before the
     * failure are kept.
     */
    public void open(String sgf)
    {
        _gtype = TYPE_GIBO;
        CUtils.setGiboAndRefSgf(sgf, _gibo);
        try
        {
            _cgibo._handi = 0;
            _cgibo._board_type = 0;

            _cgibo._TE = String.valueOf(_gibo.TE).trim();
            _cgibo._RD = String.valueOf(_gibo.RD).trim();
            _cgibo._PC = String.valueOf(_gibo.PC).trim();
            _cgibo._TM = String.valueOf(_gibo.TM).trim();
            _cgibo._LT = String.valueOf(_gibo.LT).trim();
            _cgibo._LC = String.valueOf(_gibo.LC).trim();
            _cgibo._KO = String.valueOf(_gibo.KO).trim();
            _cgibo._RE = String.valueOf(_gibo.RE).trim();

            _cgibo._PB = String.valueOf(_gibo.PB).trim();
            _cgibo._BR = String.valueOf(_gibo.BR).trim();
            _cgibo._PW = String.valueOf(_gibo.PW).trim();
            _cgibo._WR = String.valueOf(_gibo.WR).trim();
            _cgibo._GK = String.valueOf(_gibo.GK).trim();
            _cgibo._TC = String.valueOf(_gibo.TC).trim();

            // Integer.valueOf throws NumberFormatException for an empty or non-numeric value,
            // which ends up in the empty catch.
            String handi = String.valueOf(_gibo.HD).trim();
            _cgibo._handi = Integer.valueOf(handi);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads a locally saved record whose fields arrive as separate extras. A missing string extra
     * stays null and later prints as the text "null" in the player bar.
     */
    public void open2()
    {
        Intent it = getIntent();

        _cgibo._ID = it.getIntExtra("ID", 0);
        _cgibo._TE = it.getStringExtra("TE");
        _cgibo._RD = it.getStringExtra("RD");
        _cgibo._PC = it.getStringExtra("PC");
        _cgibo._TM = it.getStringExtra("TM");
        _cgibo._LT = it.getStringExtra("LT");
        _cgibo._LC = it.getStringExtra("LC");
        _cgibo._KO = it.getStringExtra("KO");
        _cgibo._RE = it.getStringExtra("RE");

        _cgibo._PB = it.getStringExtra("PB");
        _cgibo._BR = it.getStringExtra("BR");
        _cgibo._PW = it.getStringExtra("PW");
        _cgibo._WR = it.getStringExtra("WR");
        _cgibo._GK = it.getStringExtra("GK");
        _cgibo._TC = it.getStringExtra("TC");

        _cgibo._GIBO = it.getStringExtra("GIBO");
        _cgibo._board_type = it.getIntExtra("board_type", 0);
        _cgibo._handi = it.getIntExtra("handi", 0);

        // Only the move list is decoded from the SGF text; the game details come from the extras
        // above, not from the SGF properties.
        CUtils.decordSGF2(_cgibo._GIBO, _gibo);
    }

    /**
     * Same extras as open2, but the move string is decoded with the server record decoder instead
     * of the SGF one.
     */
    public void open3() // Server GIBO
    {
        Intent it = getIntent();

        _cgibo._ID = it.getIntExtra("ID", 0);
        _cgibo._TE = it.getStringExtra("TE");
        _cgibo._RD = it.getStringExtra("RD");
        _cgibo._PC = it.getStringExtra("PC");
        _cgibo._TM = it.getStringExtra("TM");
        _cgibo._LT = it.getStringExtra("LT");
        _cgibo._LC = it.getStringExtra("LC");
        _cgibo._KO = it.getStringExtra("KO");
        _cgibo._RE = it.getStringExtra("RE");

        _cgibo._PB = it.getStringExtra("PB");
        _cgibo._BR = it.getStringExtra("BR");
        _cgibo._PW = it.getStringExtra("PW");
        _cgibo._WR = it.getStringExtra("WR");
        _cgibo._GK = it.getStringExtra("GK");
        _cgibo._TC = it.getStringExtra("TC");

        _cgibo._GIBO = it.getStringExtra("GIBO");
        _cgibo._board_type = it.getIntExtra("board_type", 0);
        _cgibo._handi = it.getIntExtra("handi", 0);

        // For this type setRightButton(0) adds no info button, so flipCurrentView cannot be
        // reached from the title bar.
        CUtils.decordSGibo(_cgibo._GIBO, _gibo);
    }

    void setTitleButtons()
    {
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        String text = CUtils.localString(R.string.BTN_PREV, "이전");
        _titleBar.setLeftButton(text, 0, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        // Option 0 is the normal state with the info button; zoomIn switches it to 1 (zoom-out
        // button) and zoomOut switches it back.
        setRightButton(0);

        String title = CUtils.localString(R.string.TIT_GIBO, "기보감상");
        String currentStr = CUtils.localString(R.string.MSG_CURRENT, "현재");
        String suStr = CUtils.localString(R.string.MSG_SU, "수");
        String subTitle = "(" + currentStr + " " + "0" + suStr + ")";
        _titleBar.setTitle(title, subTitle);
        setTitleText(title);
    }

    /**
     * Any non-zero opt installs the zoom-out button. With opt 0 the right button is only replaced
     * outside server records, so for TYPE_MYGIBO_SERVER whatever button was there stays.
     */
    void setRightButton(int opt)
    {
        if (opt == 0)
        {
            if (_gtype != TYPE_MYGIBO_SERVER)
            {
                _titleBar.setRightButton("", R.drawable.b_info, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        flipCurrentView();
                    }
                });
            }
        }
        else
        {
            _titleBar.setRightButton("", R.drawable.b_zoomout, new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    flipCurrentView2();
                }
            });
        }
    }

    /**
     * Sets up scrolling and board size, replays the whole record and then rewinds to the start.
     * Replaying makes the board know the maximum move number used by the slider and the info
     * screen.
     */
    public void setBoard()
    {
        int type = 0;

        _anchor1 = new Point();
        _anchor2 = new Point();
        _touch_p1 = new Point();
        _touch_p2 = new Point();

        _v_scroll = (ScrollView) findViewById(R.id.verticalScroll);
        _v_scroll.setVerticalFadingEdgeEnabled(false);
        _v_scroll.setVerticalScrollBarEnabled(true);
        _v_scroll.setOnTouchListener(this);

        _h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
        _h_scroll.setHorizontalFadingEdgeEnabled(false);
        _h_scroll.setHorizontalScrollBarEnabled(true);
        _h_scroll.setOnTouchListener(this);

        Point size = CUtils.getBoardRealSize(this);

        int screen_w = size.x;
        // Board area is the usable screen minus the three bars. For example, with a 1080×1920 area
        // and bars of 120, 200 and 150 px, it is 1080×1450.
        int screen_h = size.y - (_titleBar.getLayoutParams().height + _userBar.getLayoutParams().height + _cmdBar.getLayoutParams().height);

        // Swaps so that the width is always the smaller side, which keeps the board sized as in
        // portrait even in landscape.
        if (screen_w > screen_h)
        {
            int h = screen_w;
            screen_w = screen_h;
            screen_h = h;
        }

        _board = (CBoard) findViewById(R.id.board);
        _board.init(this, type, screen_w, screen_h, false);
        _board.setInitValue(_cgibo._board_type, _cgibo._handi, false);

        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));

        // Each stored stone is replayed in order; putStone applies the game rules for each one.
        for (int i = 0; i < _gibo.getSize(); i++)
        {
            CUtils.TGibo.CStone stone = _gibo.getStone(i);

            // An x of 0 marks a pass in the move list rather than a board point.
            if (stone.getX() == 0)
            {
                _board.passMove();
            }
            else
            {
                Point p = new Point(stone.getX(), stone.getY());
                _board.putStone(p);
            }
        }
        // Rewinds with goBackward__, which skips the per-step refresh, so the display updates only
        // once at the end.
        while (_board.canBackward())
            _board.goBackward__();

        // Steps to the first move. This also sets the move counter and slider, and plays the stone
        // sound.
        onFore();

        _board.setNeedsDisplay();
    }

    /**
     * The put button starts disabled. Its click handler only acts when put-button mode is on; see
     * putStone_btnPutMode.
     */
    void setBoardInfo()
    {
        _userBar = (CUserBarEx) findViewById(R.id.cuserbar);

        _userBar.enablePutBtn(false);

        _userBar.setAnalysisPutStoneLis(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                putStone_btnPutMode();
            }
        });

        // Shows each player as name(rank), for example "Kim(5d)".
        String sPB = _cgibo._PB + "(" + _cgibo._BR + ")";
        _userBar.setBUserInfo(sPB);

        String sPW = _cgibo._PW + "(" + _cgibo._WR + ")";
        _userBar.setWUserInfo(sPW);

        _userBar.disableTimer();
    }

    /**
     * The three buttons keep fixed ids. Review mode and the navigation toggle later relabel and
     * rebind the first and third buttons.
     */
    public void setToolbar()
    {
        String text1 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
        String text2 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
        String text3 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

        _cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);
        _b_pre_play = 0;
        _b_estimate = 1;
        _b_susun_move = 2;

        _cmdBar.addButton(_b_pre_play, text1, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onAnalysis();
            }
        });
        _cmdBar.addButton(_b_estimate, text2, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onEstimate();
            }
        });
        _cmdBar.addButton(_b_susun_move, text3, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onShowNavi();
            }
        });
    }

    void setNaviToolbar()
    {
        _naviBar = (CNaviBar) findViewById(R.id.cnavibar);
        _naviBar.setOnBtnsListener(this);
        _naviBar.setOnSeekListener(this);
    }

    /**
     * Opens the game info screen with all details. The result line is prefixed by the record's
     * total move count, such as "212수 B+R".
     */
    public void flipCurrentView()
    {
        Intent it = new Intent(this, CGameInfoView.class);

        it.putExtra("callid", 1);
        it.putExtra("type", _gtype);

        Integer maxSeqNo = _board.getMaxSeqNo();

        String suStr = CUtils.localString(R.string.MSG_SU, "수");
        String sre = maxSeqNo + suStr + " " + _cgibo._RE;

        it.putExtra("_RE", sre);

        it.putExtra("_TE", _cgibo._TE);
        it.putExtra("_RD", _cgibo._RD);
        it.putExtra("_PC", _cgibo._PC);
        it.putExtra("_TM", _cgibo._TM);
        it.putExtra("_LT", _cgibo._LT);
        it.putExtra("_LC", _cgibo._LC);
        it.putExtra("_KO", _cgibo._KO);

        it.putExtra("_PB", _cgibo._PB);
        it.putExtra("_BR", _cgibo._BR);
        it.putExtra("_PW", _cgibo._PW);
        it.putExtra("_WR", _cgibo._WR);
        it.putExtra("_GK", _cgibo._GK);
        it.putExtra("_TC", _cgibo._TC);
        it.putExtra("handi", _cgibo._handi);

        startActivity(it);
    }

    /**
     * Zooms out only when the board agrees that it can.
     */
    public void flipCurrentView2()
    {
        if (!_board.prepareZoomOut())
            return;

        zoomOut();
    }

    /**
     * Review mode shows a yellow title, with the move-navigation label added while the navigation
     * bar is visible. Otherwise the title is the event name for SGF records and the result for
     * saved records.
     */
    public void updateTitleText(boolean isAnalMode)
    {
        // As an int, -1 is 0xFFFFFFFF, the same value as Color.WHITE.
        int color = -1;
        String title;

        if (isAnalMode)
        {
            color = Color.YELLOW;

            title = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
            String s = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

            if (_naviBar.isShown())
                title = title + " " + s;
        }
        else
        {
            if (_gtype == TYPE_GIBO)
                title = _cgibo._TE;
            else
                title = _cgibo._RE;
        }

        String currentStr = CUtils.localString(R.string.MSG_CURRENT, "현재");
        int seqNo = _board.getSeqNo();

        String suStr = CUtils.localString(R.string.MSG_SU, "수");
        String subTitle = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " " + seqNo + suStr + ")";

        _titleBar.setTitleTextColor(color);
        _titleBar.setTitle(title, subTitle);
    }

    public void setSasuk(int black_sasuk, int white_sasuk)
    {
        _userBar.setBSasuk(black_sasuk);
        _userBar.setWSasuk(white_sasuk);
    }

    /**
     * Makes the board a square as wide as the board's full width inside a full-size scroll area,
     * so it can be scrolled. This also swaps the title button to zoom out.
     */
    public void zoomIn()
    {
        int rw = _board.getBoardWidth();
        int rh = rw;

        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        _board.setLayoutParams(new FrameLayout.LayoutParams(rw, rh));

        _board.refresh2();
        _board.invalidate();
        setRightButton(1);
        _isZoom = true;
    }

    /**
     * Restores the board and scroll view to the fitted size computed in setBoard.
     */
    public void zoomOut()
    {
        int w = _board._screen_w;
        int h = _board._screen_h;

        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        _board.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        _board.setNeedsDisplay();
        setRightButton(0);
        _isZoom = false;
    }

    void onBackButtonPressed()
    {
        finish();
    }

    /**
     * Refreshes the "current N moves" subtitle and the capture counts, where x is black's captures
     * and y is white's.
     */
    void updateSeqNo()
    {
        int seqNo = _board.getSeqNo();
        String suStr = CUtils.localString(R.string.MSG_SU, "수");
        String subTitle = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " " + seqNo + suStr + ")";
        _titleBar.updateSubTitle(subTitle);

        Point count = _board.getSasukCount();

        _userBar.setBSasuk(count.x);
        _userBar.setWSasuk(count.y);
    }

    /**
     * The move number the slider last pointed to, used by onSeek to work out how many steps to
     * take. -1 means unknown, and onSeek then assumes the last move.
     */
    int _prevSlidePos = -1;

    /**
     * Steps the board by the difference between the old and new slider positions instead of
     * replaying from the start.
     */
    void onSeek()
    {
        stopAuto();

        int max = _board.getMaxSeqNo();

        if (_prevSlidePos < 0)
        {
            _prevSlidePos = max;
        }
        // The slider value is a fraction of the total. For example, with 120 moves and a value of
        // 0.25, pos is 30; if the previous position was 50, dest is 20 and the board steps back 20
        // times.
        int pos = (int) (_naviBar.getSeekValue() * max);
        int dest = _prevSlidePos - pos;
        if (dest > 0)
        {
            for (int i = 0; i < dest; i++)
            {
                _board.goBackward__();
            }
        }
        else
        {
            for (int i = 0; i < -dest; i++)
            {
                _board.goForeward__();
            }
        }
        // A slider change too small to reach another move number (dest 0) causes no redraw.
        if (dest != 0)
        {
            _board.setNeedsDisplay();
            updateSeqNo();
        }
        _prevSlidePos = pos;
    }

    /**
     * Moves the slider to match the board after a step. For example, move 30 of 120 gives 0.25,
     * and _prevSlidePos becomes 30 again, so onSeek sees no difference.
     */
    void updateSlider()
    {
        int seqNo = _board.getSeqNo();
        float max = (float) _board.getMaxSeqNo();
        float pos = seqNo / max;

        _naviBar.setSeekValue(pos);
        _prevSlidePos = (int) (pos * max);
    }

    void onBack()
    {
        stopAuto();
        _board.goBackward();
        updateSeqNo();
        updateSlider();
    }

    /**
     * Any manual forward step stops autoplay. At the last move nothing happens, so no sound is
     * played.
     */
    void onFore()
    {
        stopAuto();

        if (_board.canForeward())
        {
            _board.goForeward();
            updateSeqNo();
            updateSlider();
            CSoundMgr.getInstance().play(0);
        }
    }

    /**
     * The guard keeps a second timer from starting while one runs. stopAuto clears _atimer so
     * autoplay can start again.
     */
    void onAuto()
    {
        if (_atimer != null)
            return;

        if (_naviBar != null)
            _naviBar.setStop();

        _atimer = new CTTimer();
        _atimer.start2(CSetting.getAutoTimeMilliSecond(),
                new Runnable()
                {
                    public void run()
                    {
                        onTimer();
                    }
                });
    }

    /**
     * Resets the navigation bar to its auto state and drops the timer. This is safe to call when
     * nothing is running.
     */
    void stopAuto()
    {
        if (_naviBar != null)
            _naviBar.setAuto();

        if (_atimer != null)
        {
            _atimer.stop();
            _atimer = null;
        }
    }

    /**
     * Steps forward directly instead of calling onFore, because onFore would stop this same timer.
     * At the last move autoplay ends itself.
     */
    void onTimer()
    {
        if (_board.canForeward())
        {
            _board.goForeward();
            updateSeqNo();
            updateSlider();
            CSoundMgr.getInstance().play(0);
        }
        else
        {
            stopAuto();
        }
    }

    /**
     * Enters review mode. Entering again while already in it is ignored, and the access check can
     * refuse entry based on how many times it has been entered before.
     */
    void onAnalysis()
    {
        stopAuto();

        if (_board.isAnalysisMode())
            return;

        if (!CMyInfo.canAccess2(12, _self_put_count))
            return;

        // Runs before the mode flag is set, so it does not update the title; the line after sets
        // the review title.
        onShowDaeguInfo();
        _board.setAnalysisMode(true);
        updateTitleText(true);

        String text = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
        _cmdBar.changeButton(_b_pre_play, text, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onStopReview();
            }
        });

        // The count goes up only after a successful entry, since refused attempts returned above.
        _self_put_count++;
        updateAnalysisPutStoneBtn();
    }

    /**
     * Leaves review mode, zooms out if needed and puts back the enter-review button. Nothing
     * happens when not in review mode.
     */
    void onStopReview()
    {
        stopAuto();

        if (_board.isAnalysisMode())
        {
            onShowDaeguInfo();
            _board.setAnalysisMode(false);
            updateTitleText(false);

            if (_board.prepareZoomOut())
                zoomOut();

            String text = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
            _cmdBar.changeButton(_b_pre_play, text, new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    onAnalysis();
                }
            });

            updateAnalysisPutStoneBtn();
        }
    }

    /**
     * The access check is given the board's own analysis count.
     */
    void onEstimate()
    {
        if (!CMyInfo.canAccess2(11, _board.getAnalysisCount()))
            return;

        // The result overlay is switched on before doAnalysis, so the estimate is drawn while the
        // message box is open.
        _board.showAnalysisResult(true);
        String s = _board.doAnalysis();

        // Button 1 and closing the box both hide the overlay and redraw, so the board returns to
        // normal either way.
        new CMessageBox(CMessageBox.MBS_ANALYSIS, 0, s)
        {
            public void onSelect(int btn)
            {
                if (btn == 1)
                {
                    CGiboBoard.this._board.showAnalysisResult(false);
                    CGiboBoard.this._board.setNeedsDisplay();
                }
            }

            public void onClose()
            {
                super.onClose();
                CGiboBoard.this._board.showAnalysisResult(false);
                CGiboBoard.this._board.setNeedsDisplay();
            }
        }.show();
    }

    /**
     * Swaps the player bar for the navigation bar and rebinds the third button to switch back.
     * onShowDaeguInfo does the reverse, so the two always alternate.
     */
    void onShowNavi()
    {
        stopAuto();
        _userBar.hide();
        _naviBar.show();

        String text = CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보");
        _cmdBar.changeButton(_b_susun_move, text, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onShowDaeguInfo();
            }
        });

        if (_board.isAnalysisMode())
            updateTitleText(true);
    }

    /**
     * Also runs at startup and on entering or leaving review, so the player bar is the default
     * view.
     */
    void onShowDaeguInfo()
    {
        stopAuto();
        _naviBar.hide();
        _userBar.show();

        String text = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
        _cmdBar.changeButton(_b_susun_move, text, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onShowNavi();
            }
        });

        if (_board.isAnalysisMode())
            updateTitleText(true);
    }

    /**
     * Horizontal and vertical scrolling belong to separate nested scroll views, so each gets its
     * own part of the offset.
     */
    public void scrollBy(final int x, final int y)
    {
        _h_scroll.smoothScrollBy(x, 0);
        _v_scroll.smoothScrollBy(0, y);
    }

    /**
     * Posted through the app handler instead of running at once, so it runs in a later message
     * after the caller, such as zoomIn, returns.
     */
    public void scrollTo(final int x, final int y)
    {
        COroBaduk.__gHandler.post(
            new Runnable()
            {
                public void run()
                {
                    _h_scroll.scrollTo(x, 0);
                    _v_scroll.scrollTo(0, y);
                    _board.setNeedsDisplay();
                }
            });
    }

    /**
     * Handles the player bar's put button. In review mode, pressing it on the last stone's point
     * takes that move back; anywhere else it tries to play the reserved stone.
     */
    void putStone_btnPutMode()
    {
        if (!isPutBtnMode())
            return;
        Point point = _board.getPntReserveStone();

        if (_board.isAnalysisMode())
        {
            if (_board.isLastStone(point))
            {
                onBack();
                if (_board.prepareZoomOut())
                    zoomOut();
            }
            else
            {
                Boolean ret = _board.putStone(point);
                if (ret == true)
                {
                    _board.setNeedsDisplay();
                    CSoundMgr.getInstance().play(0);

                    if (_board.prepareZoomOut())
                        zoomOut();
                }
            }
        }
    }


    /**
     * True when review touches steer a reserved-stone cursor that the put button then confirms;
     * false when touches place stones directly.
     */
    private boolean _bModePutBtn = false;

    private void enablePutBtnMode(boolean p)
    {
        _bModePutBtn = p;
    }

    private boolean isPutBtnMode()
    {
        return _bModePutBtn;
    }


    /**
     * Has three cases: review with the put-button setting shows a centred cursor; review without
     * it enables the bar in its other state and clears any reservation; outside review everything
     * is switched off.
     */
    private void updateAnalysisPutStoneBtn()
    {
        if (_board.isAnalysisMode())
        {
            if (CSetting.isAnalysisPutBtn() ) // 바둑판 중앙 대점
            {
                enablePutBtnMode(true );
                _userBar.enableAnalysisPutBtn(true, true);
                showCenterCursor();
            }
            else
            {
                enablePutBtnMode(false);
                _userBar.enableAnalysisPutBtn(true, false);
                clearReserveStone();
            }
        }
        else
        {
            enablePutBtnMode(false);
            _userBar.enableAnalysisPutBtn(false, false);
            clearReserveStone();
        }
    }


    /**
     * Saves the centred cursor position so that later relative drags move it from the centre.
     */
    private void showCenterCursor()
    {
        _board.showCenterReserveStone();

        // 저장위치를 setting한다..
        Point point = _board.getPntReserveStone();
        _pntSavCursor.x = point.x;
        _pntSavCursor.y = point.y;
    }

    private void clearReserveStone()
    {
        _board.clearReserveStone(); // 예약해 놓은걸 삭제한다.
    }


    /**
     * The reserved stone is drawn before the cursor, so the cursor appears on top; neither is
     * drawn outside review mode.
     */
    @Override
    public void board_onDraw(Canvas canvas)
    {
        if (_board.isAnalysisMode())
        {
            _board.drawReservedStone(canvas);
        }

        if (_board.isAnalysisMode())
        {
            _board.drawCursor(canvas);
        }
    }


    /**
     * Becomes true once a drag leaves the cell where it started, switching the cursor from
     * tap-to-place to relative movement.
     */
    boolean _isChkCursorMove = false;
    Point _pntSavCursor = new Point();
    Point _pntSavCursorTDown = new Point();	// 최초 Down시
    Point _pntSavCursorTMove = new Point();	// 마지막 Move시


    @SuppressWarnings("deprecation")
    Point _anchor1, _anchor2;

    /**
     * Set when a two-finger touch has zoomed in. Until the finger lifts it blocks another zoom and
     * any drag scrolling.
     */
    boolean _bNowTTZoom = false;


    @SuppressWarnings("deprecation")
    public boolean onTouch(View view, MotionEvent event)
    {
        // Every event with two or more pointers ends here, including moves, so the switch below
        // only sees single-pointer events. Outside analysis mode the second finger's touch steps
        // one move back.
        if (event.getPointerCount() > 1)
        {
            if ( _board.isAnalysisMode() )
            {
                if (CSetting.isTTZoom())
                {
                    if (!_bNowTTZoom)
                    {
                        _pntTT.x = (int)event.getX(0);
                        _pntTT.y = (int)event.getY(0);

                        Point point = _board.prepareZoomIn( _pntTT );
                        if ( point != null )
                        {
                            zoomIn();
                            scrollTo(point.x, point.y);
                        }

                        _bNowTTZoom = true;
                    }
                }
            }
            else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                    && event.getPointerCount() == 2)
            {
                onBack();
            }
            return true;
        }

        // Only single-pointer events reach this point.
        switch (event.getAction())
        {
            // _downPoint keeps screen coordinates for drag deltas, while _anchor1 and _touch_p1
            // keep view-local ones. With put-button mode and the zoom setting off, x is shifted by
            // the horizontal scroll offset.
            case MotionEvent.ACTION_DOWN:
                _downPoint.x = (int) event.getRawX();
                _downPoint.y = (int) event.getRawY();

                _anchor1.x = (int) event.getX(0);
                _anchor1.y = (int) event.getY(0);
                _touch_p1.x = _anchor1.x;
                _touch_p1.y = _anchor1.y;

                //둠.
                if ( isPutBtnMode() )
                {
                    if (isSettingZoomIn())
                    {
                        _curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
                        _curPointT.y = (int) event.getY(0);
                        onTouchPutG_putStoneBtn( _curPointT, event );
                    }
                    else
                    {
                        _curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
                        _curPointT.y = (int) event.getY(0);
                        _touch_p1.x += _h_scroll.getScrollX();
                        onTouchPutG_putStoneBtn( _curPointT, event );
                    }
                }

                break;
            // Drags use screen coordinates, so the scroll amount is the finger's movement on
            // screen.
            case MotionEvent.ACTION_MOVE:
                _curPointT.x = (int) event.getRawX();
                _curPointT.y = (int) event.getRawY();

                if ( isPutBtnMode() )
                {
                    if ( isSettingZoomIn() )
                    {
                        if (_curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth()	&& _curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight())
                        {
                            int xd = (_downPoint.x - _curPointT.x);
                            int yd = (_downPoint.y - _curPointT.y);
                            // Scrolling starts only after a move beyond a quarter of a cell. For
                            // example, with 40 px cells a drag must exceed 10 px on either axis,
                            // and _downPoint then resets so that the next step is measured from
                            // there.
                            int m = _board.getCurrentCell() / 4;
                            if (Math.abs(xd) > m || Math.abs(yd) > m)
                            {
                                if ( !_bNowTTZoom ) // 스크롤 허용
                                {
                                    scrollBy(xd, yd);
                                }

                                _anchor1.x = _curPointT.x;
                                _anchor1.y = _curPointT.y;
                                _downPoint.x = _curPointT.x;
                                _downPoint.y = _curPointT.y;
                            }
                        }
                    }
                    else
                    {
                        _anchor2.x = (int)event.getX(0);
                        _anchor2.y = (int)event.getY(0);

                        onTouchPutG_putStoneBtn( _anchor2, event );
                    }
                }
                else	// PutBtnMode가 아닌때
                {
                    if (_curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth()	&& _curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight())
                    {
                        int xd = (_downPoint.x - _curPointT.x);
                        int yd = (_downPoint.y - _curPointT.y);
                        int m = _board.getCurrentCell() / 4;
                        if (Math.abs(xd) > m || Math.abs(yd) > m)
                        {
                            if ( !_bNowTTZoom ) // 스크롤 허용
                            {
                                scrollBy(xd, yd);
                            }

                            _anchor1.x = _curPointT.x;
                            _anchor1.y = _curPointT.y;
                            _downPoint.x = _curPointT.x;
                            _downPoint.y = _curPointT.y;
                        }
                    }
                }
                break;
            // Multi-pointer events returned earlier, so this check passes on every lift that
            // reaches it and the zoom lock is always released.
            case MotionEvent.ACTION_UP:
                if (event.getPointerCount() == 1)
                {
                    _bNowTTZoom = false;
                }

                _curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
                _curPointT.y = (int) event.getY(0);

                // When zoomed in, a tap inside the board plays or takes back a stone in review
                // mode, and steps forward otherwise.
                if ( _board.isZoomIn() )    // 확대 상태일때..
                {
                    _touch_p1.x += _h_scroll.getScrollX();

                    if (_board.canTouch(_touch_p1, _curPointT)) // 터치가 바둑판 범위내 인지 확인
                    {
                        if (_board.isAnalysisMode())
                        {
                            if ( isPutBtnMode() )
                            {
                                onTouchPutG_putStoneBtn( _curPointT, event );
                            }
                            else	// 일반 분석모드 (바로놓기)
                            {
                                Point point = _board.cvtPixToIdx(_curPointT);

                                if ( _board.isLastStone(point))  // 마지막수인경우 뒤로 빼줌
                                {
                                    onBack();

                                    if ( _board.prepareZoomOut() )
                                        zoomOut();
                                }
                                else
                                {
                                    if (_board.putStone(point) == true)
                                    {
                                        _board.setNeedsDisplay();

                                        CSoundMgr.getInstance().play(0);

                                        if ( _board.prepareZoomOut() )
                                            zoomOut();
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
                    if ( _board.isAnalysisMode() )
                    {
                        if ( isPutBtnMode() )
                        {
                            onTouchPutG_putStoneBtn( _curPointT, event );
                        }
                        else	// 일반모드
                        {
                            // When not zoomed, a review tap only zooms in around the touched
                            // point. It does nothing when the zoom-in setting is off, because the
                            // point is then dropped.
                            Point newPoint = _board.prepareZoomIn( _curPointT );

                            if ( !CSetting.isZoomIn() )
                                newPoint = null;

                            if ( newPoint != null ) // 크게보이게
                            {
                                zoomIn();
                                scrollTo(newPoint.x, newPoint.y);
                            }
                        }
                    }
                    else
                    {
                        // Outside review mode any single tap advances one move.
                        onFore();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves the reserved stone from a touch. The stone only changes in review mode; outside review
     * mode nothing changes.
     */
    void onTouchPutG_putStoneBtn(Point grappedPoint, MotionEvent event)
    {
        // Returns unless review mode is on or _gmode is 2.
        if (CMyInfo._gmode != 2
                && !_board.isAnalysisMode())
            return;

        Point cp = _board.cvtPixToIdx( grappedPoint );

        // In zoom mode the cursor goes straight to the touched cell; otherwise it follows a
        // relative drag.
        if ( isSettingZoomIn() )	// 무조건 zoomon 인때
        {
            _pntSavCursor.x = cp.x;
            _pntSavCursor.y = cp.y;
        }
        else // 확대하지 않을때
        {
            // The relative mode works like a trackpad. For example, with the cursor at (4,4), a
            // drag from cell (10,10) to (11,9) moves it to (5,3).
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    _isChkCursorMove = false;
                    _pntSavCursorTDown.x = cp.x;
                    _pntSavCursorTDown.y = cp.y;

                    _pntSavCursorTMove.x = cp.x;
                    _pntSavCursorTMove.y = cp.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The step that first leaves the starting cell only sets the flag, and
                    // _pntSavCursorTMove is then updated, so that step itself does not move the
                    // cursor.
                    if (_isChkCursorMove)
                    {
                        _pntSavCursor.x = _board.getPntReserveStone().x;
                        _pntSavCursor.y = _board.getPntReserveStone().y;

                        _pntSavCursor.x += (cp.x - _pntSavCursorTMove.x);
                        _pntSavCursor.y += (cp.y - _pntSavCursorTMove.y);
                    }
                    else
                    {
                        if ( !_pntSavCursorTDown.equals( cp.x, cp.y ) )
                            _isChkCursorMove = true;
                    }

                    _pntSavCursorTMove.x = cp.x;
                    _pntSavCursorTMove.y = cp.y;
                    break;
                // A tap without a drag puts the cursor on the tapped cell.
                case MotionEvent.ACTION_UP:
                    if (!_isChkCursorMove)
                    {
                        _pntSavCursor = cp;
                    }
                    break;
            }
        }

        // Positions pushed off the board by a relative drag are ignored, and the reserved stone
        // stays where it was.
        if (!_board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y))
            return;

        if (_board.isAnalysisMode())
        {
            _board.putReserveStone_putStoneBtn(_pntSavCursor);
            _board.setNeedsDisplay();
        }
    }


    Point _pntTT = new Point();
    Point _downPoint = new Point();
    Point _curPointT = new Point();

    /**
     * If either the zoom-in or put-button setting is on, the result follows the board's raw zoom
     * state. With both off it is always true, so touches act as in zoom mode and place the cursor
     * directly.
     */
    private boolean isSettingZoomIn()
    {
        if ( CSetting.isZoomIn()
                || CSetting.isDaegukPutBtn() )
        {
            return _board.isZoomIn_raw();
        }
        return true;
    }


    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }


    public void setTurn(int turn, int x)
    {
    }
}
