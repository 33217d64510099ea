/*
 * Replays a recorded game position on a board for review. At creation it takes the board from the
 * CLiveBoard that is the top activity. open() then decodes the "data" extra into a move number to
 * step to, stones to place, letter tags drawn over points, and a comment. The navigation bar steps
 * backward and forward, drives the seek bar, and toggles an auto-play timer that advances one move
 * per tick until the end; every manual step or seek stops auto-play first. Touches advance a move,
 * step back on a second finger, drag the scroll views, and in analysis mode zoom in and place or
 * take back stones.
 */
package com.allatia.orobaduk.live;

import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CSoundMgr;
import com.allatia.orobaduk.base.CTTimer;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.common.CBoardActivity;
import com.allatia.orobaduk.control.CComment;
import com.allatia.orobaduk.control.CNaviBar;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.setting.CSetting;

public class CReviewBoard extends CBoardActivity
    implements View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    View.OnTouchListener {

    ScrollView _v_scroll = null;
    HorizontalScrollView _h_scroll = null;

    CBoard _board = null;
    CTitleBar _titleBar = null;
    CComment _comment = null;
    CNaviBar _naviBar = null;

    // tags
    class TMark {
        public int x;
        public int y;
        public int mark;
    }

    /**
     * Holds at most 64 tags; _targc counts how many are filled, and only those are drawn.
     */
    TMark[] _tags = new TMark[64];
    int _targc;
    int _auto_button;

    // Pos
    Point _anchor1;
    Point _anchor2;
    Point _touch_p1;
    Point _touch_p2;

    // 타이머
    CTTimer _atimer = null;
    /**
     * Move index the slider last moved the board to; -1 means not yet known, in which case onSeek
     * starts from the last move.
     */
    int _prevSlidePos = -1;

    /**
     * _downPoint holds the raw screen coordinates of the current drag reference; _curPointT is
     * reused for the latest touch point.
     */
    Point _downPoint = new Point();
    Point _curPointT = new Point();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.creviewboard);

        super.onCreate(savedInstanceState);

        setTitleButtons();
        setBoard();
        setComment();
        setToolbar();

        open();

        _prevSlidePos = -1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that it does not keep advancing the board after the activity is gone.
        stopAuto();
        super.onDestroy();
    }

    // SeekBar.OnSeekBarChangeListener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is handled by onSeek, which reads the value back from the
        // navigation bar rather than using progress.
        onSeek();
    }

    /**
     * Required by the listener interface; there is nothing to do at the start or end of a drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // View.OnClickListener
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == CNaviBar.CID_ONBACK) {
            onBack();
        }
        else if(id == CNaviBar.CID_ONSTOP) {
            onStop();
        }
        else if(id == CNaviBar.CID_ONFORE) {
            onFore();
        }
        else if(id == CNaviBar.CID_ONAUTO) {
            onAuto();
        }
    }

    // 백 버튼 처리
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)   {
            onBackButtonPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Two letters 'A'..'Z' into an integer (base 26)
    int Str2Int(String str, int index) {
        // Each letter counts from 'A' as 0, and the first letter is the high digit, so "BC" gives
        // 1*26+2 = 28. Reads two characters from index, so a string shorter than index+2 throws.
        return (str.charAt(index) - 'A') * 26 + str.charAt(index+1) - 'A';
    }

    // Restores moves, tags and comment from the "data" extra
    void open() {
        String data = getIntent().getStringExtra("data");
        // Segments are split on a backslash followed by '!', with the backslash escaped twice for
        // the regex. They come in order: move state, then tags, then the comment, and a missing
        // trailing segment is simply skipped.
        String sa[] = data.split("\\\\!"); // 분리문자가 특수문자이므로 이렇게 처리 해야 함

        int i = 0;

        // reconstruct state
        if(sa.length > 0) {
            String cmd_s1 = sa[i++];
            if(cmd_s1 == null) return;
            try {
                // Move num
                int move_no = Str2Int(cmd_s1, 0); // Move num
                final int seq_no = move_no - 1;

                // Rewind board
                while(_board.canBackward()) {
                    _board.goBackward__();
                }

                // Fore ward
                for(int k = 0; k < seq_no; k++) {
                    _board.goForeward__();
                }
                _board.setNeedsDisplay();

                _board.setMaxSeqN(seq_no);
                _board.setNumBase(0, seq_no, true);

                // coords
                final int csize = Str2Int(cmd_s1, 2) * 2;
                String coords = cmd_s1.substring(4, 4+csize);
                if(coords == null) return;

                Point p_pos = new Point();
                for(int k = 0; k < csize; k += 2) {
                    p_pos.x = coords.charAt(k) - 'A';
                    p_pos.y = coords.charAt(k+1) - 'A';

                    _board.putStone(p_pos);
                }
            }
            catch(Exception e) { return; }
        }

        // tags
        if(sa.length > 1) {
            String cmd_s2 = sa[i++];
            if(cmd_s2 == null) return;
            try {
                // Segment two begins with two letters for the tag count, and each tag is four
                // letters from index 2: x, y and a two-letter mark. A count above 64 runs past the
                // array; the exception is caught and open returns with 64 tags kept, skipping the
                // comment and the final redraw.
                int tags = Str2Int(cmd_s2, 0)*4; // tag num
                String tags_s = cmd_s2.substring(2, tags + 2);

                _targc = 0;
                // Every slot gets a fresh TMark before filling, so the loop below can write fields
                // directly.
                for(int k = 0; k < 64; k++) {
                    _tags[k] = new TMark();
                }
                for(int k = 0; k < tags; k += 4) {
                    _tags[_targc].x = tags_s.charAt(k) - 'A';
                    _tags[_targc].y = tags_s.charAt(k+1) - 'A';
                    _tags[_targc].mark = Str2Int(tags_s, k + 2);
                    _targc++;
                }
            }
            catch(Exception e) { return; }
        }

        // comment
        if(sa.length > 2) {
            String cmd_s3 = sa[i++];
            if(cmd_s3 == null) return;
            // Segment three is the comment text, passed on unchanged.
            _comment.setComment(cmd_s3);
        }

        _board.setNeedsDisplay();
    }

    // 타이틀 버튼 및 타이틀 셋팅
    void setTitleButtons() {
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        String title = getIntent().getStringExtra("title");
        // The title comes from the "title" extra, with no subtitle.
        _titleBar.setTitle(title, "");

        String prev = CUtils.localString(R.string.BTN_PREV, "이전");
        _titleBar.setLeftButton(prev, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    // 판 셋업
    void setBoard() {
        _anchor1 = new Point();
        _anchor2 = new Point();

        _touch_p1 = new Point();
        _touch_p2 = new Point();

        // V Scrollview
        _v_scroll = (ScrollView) findViewById(R.id.verticalScroll);
        _v_scroll.setVerticalFadingEdgeEnabled(false);
        _v_scroll.setVerticalScrollBarEnabled(true);

        // H Scrollview
        _h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
        _h_scroll.setHorizontalFadingEdgeEnabled(false);
        _h_scroll.setHorizontalScrollBarEnabled(true);

        // Normal view ------------------------------------------------------------
        _board = (CBoard) findViewById(R.id.board);
        _board.init(this, 1, true);

        // 라이브 보드의 판을 복사함.
        CLiveBoard toplev = (CLiveBoard)COroBaduk.__getTopActivity();
        toplev._board.copy(_board.getBoardProc());

        // The scroll view starts at the screen size that init computed; zoomOut returns to the
        // same size.
        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));
    }

    // 코멘트 셋업
    void setComment() {
        _comment = (CComment) findViewById(R.id.ccomment);
        _comment.setDefaultBackgroundImage();
    }

    // 내비바 셋업
    void setToolbar() {
        _naviBar = (CNaviBar) findViewById(R.id.cnavibar);
        _naviBar.setSeekValue((float) 1.0);
        _naviBar.setOnBtnsListener(this);
        _naviBar.setOnSeekListener(this);
    }

    // 보기 전환
    void flipCurrentView() {
        // Only zooms out, and only when the board agrees to leave the zoomed state.
        if(_board.prepareZoomOut()) {
            zoomOut();
        }
    }

    // Full view
    void zoomIn() {
        int fit_w = _board.getBoardWidth();
        // Zoomed in, the scroll view fills its parent and the board becomes a square as wide as
        // the board width.
        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        _board.setLayoutParams(new FrameLayout.LayoutParams(fit_w, fit_w));
        _board.refresh2();
        _board.invalidate();
    }

    // Original view
    void zoomOut() {
        int init_w = _board._screen_w;
        int init_h = _board._screen_h;
        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(init_w, init_h));
        _board.setLayoutParams(new FrameLayout.LayoutParams(init_w, init_h));
        _board.setNeedsDisplay();
    }

    // Back
    void onBackButtonPressed() {
        stopAuto();
        finish();
    }

    // 시크바 이동
    void onSeek() {
        stopAuto();

        int max = _board.getMaxSeqNo();
        // The first seek starts from the last move, matching the seek value 1.0 set in setToolbar.
        if(_prevSlidePos < 0) _prevSlidePos = max;
        float pos = _naviBar.getSeekValue();
        // The seek fraction maps to a move index, and the board steps by the difference. For
        // example, with max 120 and previous 120, a seek to 0.5 gives 60, so the board takes 60
        // steps backward.
        int spost = (int) (pos * max);
        int diff = _prevSlidePos - spost;

        if(diff > 0) {
            for(int i = 0; i < diff; i++) {
                _board.goBackward__();
            }
        }
        else {
            diff *= -1;
            for(int i = 0; i < diff; i++) {
                _board.goForeward__();
            }
        }
        // diff is non-negative here in both branches, so the board is redrawn only when it
        // actually moved.
        if(diff > 0) {
            _board.setNeedsDisplay();
        }

        _prevSlidePos = spost;
    }

    // 시크바 업데이트
    void updateSlider() {
        int pos = _board.getSeqNo();
        float max = _board.getMaxSeqNo();
        // Stores the fraction of the game reached, so move 30 of 120 gives 0.25. _prevSlidePos
        // stays in moves so that the next onSeek steps from here.
        float val = pos / max;
        _naviBar.setSeekValue(val);

        _prevSlidePos = (int)(val * max);
    }

    // << 처리
    void onBack() {
        stopAuto();
        _board.goBackward();
        updateSlider();
    }

    // >> 처리
    void onFore() {
        stopAuto();
        // Moves only while a next move exists, and the stone sound plays only on a real step.
        if(_board.canForeward() == true) {
            _board.goForeward();
            updateSlider();
            CSoundMgr.getInstance().play(0);
        }
    }

    // 자동 처리
    void onAuto() {
        // The auto button toggles. A running timer is stopped, which also resets the button
        // through stopAuto; otherwise a new timer calls onTimer at the interval set in settings.
        _naviBar.setStop();

        if(_atimer != null) {
            stopAuto();
        }
        else {
            _atimer = new CTTimer();
            _atimer.start2(CSetting.getAutoTimeMilliSecond(), new Runnable() {
                @Override
                public void run() {
                    onTimer();
                }
            });
        }
    }

    // 정지 처리
    void stopAuto() {
        // Resets the button to its auto state even when no timer is running, so any step or seek
        // can call it.
        _naviBar.setAuto();
        if(_atimer != null) {
            _atimer.stop();
            _atimer = null;
        }
    }

    // 타이머 처리
    void onTimer() {
        // Each tick advances one move; at the last move, auto-play stops itself.
        if(_board.canForeward() == true) {
            _board.goForeward();
            updateSlider();
            CSoundMgr.getInstance().play(0);
        }
        else {
            stopAuto();
        }
    }

    public void scrollBy(int x, int y) {
        // Horizontal and vertical offsets go to the two nested scroll views separately.
        _h_scroll.smoothScrollBy(x, 0);
        _v_scroll.smoothScrollBy(0, y);
    }

    public void scrollTo(final int x, final int y) {
        // Posted to the shared handler instead of running at once, so the scroll happens after the
        // caller, such as the zoomIn just before it, has returned.
        COroBaduk.__gHandler.post(new Runnable() {
            @Override
            public void run() {
                _h_scroll.scrollTo(x, 0);
                _v_scroll.scrollTo(0, y);
                _board.setNeedsDisplay();
            }
        });
    }

    // View.OnTouchListener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every multi-touch event is consumed; only the moment a second finger lands, outside
        // analysis mode, steps back one move.
        if(event.getPointerCount() > 1) {
            if(_board.isAnalysisMode() == false
                    && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                    && event.getPointerCount() == 2) {
                onBack();
            }
            return true;
        }

        switch(event.getAction()) {
        case MotionEvent.ACTION_UP: {
            // Current point
            _curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
            _curPointT.y = (int)event.getY(0);

            // Check...
            if(_board.isZoomIn() == true) {
                // The down point is shifted the same way, so canTouch compares two points in the
                // same coordinates.
                _touch_p1.x += _h_scroll.getScrollX();

                boolean b = _board.canTouch(_touch_p1, _curPointT);
                if(b == true) {
                    Point p = _board.cvtPixToIdx(_curPointT);
                    if(_board.isAnalysisMode() == true) {
                        boolean b2 = false;
                        // Tapping the last stone takes it back; b2 stays false, so the placement
                        // branch below is skipped.
                        if(_board.isLastStone(p) == true) {
                            onBack();
                            if(_board.prepareZoomOut()) {
                                zoomOut();
                            }
                        }
                        else b2 = _board.putStone(p);

                        // A placed stone is drawn with a sound, then the view zooms out if the
                        // board allows it.
                        if(b2 == true) {
                            _board.setNeedsDisplay();
                            CSoundMgr.getInstance().play(0);
                            if(_board.prepareZoomOut()) {
                                zoomOut();
                            }
                        }
                    }
                    else {
                        onFore();
                    }
                }
                else {
                    // A tap that canTouch rejects still advances one move.
                    onFore();
                }
            }
            else {
                if(_board.isAnalysisMode() == true) {
                    // Outside the zoomed view, a tap in analysis mode only zooms in and scrolls to
                    // the point prepareZoomIn returns; with zoom disabled in settings, the tap
                    // does nothing.
                    Point postxy = _board.prepareZoomIn(_curPointT);
                    if(CSetting.isZoomIn() == false) postxy = null;

                    if(postxy != null) {
                        zoomIn();
                        scrollTo(postxy.x, postxy.y);
                    }
                }
                else {
                    // In replay mode, every simple tap advances one move.
                    onFore();
                }
            }
        }
        break;

        case MotionEvent.ACTION_DOWN: {
            // The raw screen point is the drag reference, and the view-local point is kept for tap
            // testing on release.
            _downPoint.x = (int) event.getRawX();
            _downPoint.y = (int)event.getRawY();

            _anchor1.x = (int)event.getX(0);
            _anchor1.y = (int)event.getY(0);
            _touch_p1.x = _anchor1.x;
            _touch_p1.y = _anchor1.y;
        }
        break;

        case MotionEvent.ACTION_MOVE: {
            // Current point
            _curPointT.x = (int) event.getRawX();
            _curPointT.y = (int)event.getRawY();

            // Ignore moves outside the board
            if((_curPointT.x < 0) || (_curPointT.x > _board.getBoardWidth())
                    || (_curPointT.y < 0) || (_curPointT.y > _board.getBoardHeight())) {
                // A point past the board's width or height, in raw screen coordinates, is consumed
                // without scrolling.
                return true;
            }

            // Scroll once the drag exceeds a quarter cell
            int dx = _downPoint.x - _curPointT.x;
            int dy = _downPoint.y - _curPointT.y;
            // Scrolling starts only past a quarter of a cell, e.g. 10 px for a 40 px cell. The
            // offset is the finger's movement reversed, so the content follows the finger. The
            // reference then moves to the current point so that the next scroll is incremental.
            int minsize = _board.getCurrentCell() / 4;
            if((Math.abs(dx) > minsize) || (Math.abs(dy) > minsize)) {
                scrollBy(dx, dy);

                _anchor1.x = _curPointT.x;
                _anchor1.y = _curPointT.y;
                _downPoint.x = _curPointT.x;
                _downPoint.y = _curPointT.y;
            }
        }
        break;

        default: break;
        }
        return true;
    }

    // Draw tags ======================================
    @Override
    public void board_onDraw(Canvas canvas) {
        super.board_onDraw(canvas);

        Point midP = new Point();
        for(int i = 0; i < _targc; i++) {
            midP.x = _tags[i].x;
            midP.y = _tags[i].y;
            int p = _board.getStoneXY(midP);

            // Mark codes count from 600: 600 draws 'A', 601 draws 'B', and so on.
            char t = (char)('A' + (_tags[i].mark - 600));
            _board.drawChar(canvas, midP, p, t);
        }
    }

    // ============================================================================
    void setScrollView() {
    }

    void setViewportToLastStone() {
    }
};
