/*
 * Draws a Go board as an Android View and routes board edits and queries to a board-processing
 * object. All drawing goes to an off-screen bitmap, and onDraw only copies that bitmap to the
 * screen. onResize sets the cell size and the panel rectangle, then rebuilds the bitmap and the
 * stone images. setNeedsDisplay repaints in layers: board texture, grid and star points, stones
 * with numbers, analysis marks, last-move tag, then the parent's own overlay. Three CBoardProc
 * references are shared state: a main game board, an analysis board, and a pointer to whichever is
 * active, which most methods use.
 */
package com.allatia.orobaduk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.analysis.CNowState;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

/**
 * init must run before any drawing or resize, because it creates the paints, the panel rectangle,
 * the board texture and both board procs.
 */
public class CBoard extends View {
	public CBoardActivity _parent = null;

	/**
	 * Public and static, so every board instance shares these colours; COLOR_TRY also marks
	 * analysis mode in the background fill.
	 */
	public static int COLOR_BACKGROUND = Color.rgb(207, 210, 215);
	public static int COLOR_OUTLINE = Color.rgb(75, 86, 93);
	public static int COLOR_NORMAL = Color.rgb(212, 208, 200);
	public static int COLOR_TRY = Color.rgb(64, 128, 128);
	public static int COLOR_LINE = Color.rgb(251, 218, 162);
	
	static final int SCREEN_W = 320;
	static final int SCREEN_H = 480;
	static final int BOARD_OFFSET = 10;

	static final int BOARD_CELL = 16;
	static final int IMG_STONE_MIN_SIZE = 10;
	static final int IMG_STONE_MAX_SIZE = 59;

	static final int LINESZ_5 = 5;
	static final int LINESZ_7 = 7;
	static final int LINESZ_9 = 9;
	static final int LINESZ_13 = 13;
	static final int LINESZ_19 = 19;

	static final int MAX_DOTS = 9;
	
	/**
	 * Cell values read from the proc's board array; drawing skips S_Empty and S_Check, and only
	 * S_Black and S_White pick a stone image.
	 */
	public static final int S_Empty = 0;
	public static final int S_Black = 1;
	public static final int S_White = 2;
	public static final int S_Check = 3;
	
	/**
	 * Main game board; the Daeguk and "2" variants below always act on this one, even during
	 * analysis.
	 */
	private CBoardProc _boardPrc;
	/**
	 * Analysis board, filled by copyTo when analysis mode starts.
	 */
	private CBoardProc _boardPrcAnal;
	/**
	 * Active board that most methods use; isAnalysisMode compares it by identity with
	 * _boardPrcAnal.
	 */
	private CBoardProc _bdPrcCurTmp;
	
	/**
	 * Static, so analysis results are shared by all CBoard instances; doAnalysis fills it and
	 * drawAnalysisResult reads it.
	 */
	static CNowState.SB_Type _rid = new CNowState.SB_Type();
	
	/**
	 * -1 on both fields tells init to read the real size from CUtils.getBoardRealSize.
	 */
	public int _screen_w = -1;	// set by CBoard.
	public int _screen_h = -1;  // set by CBoard
	
	private int _lines;
	private int _handi;
	private int _board_x;	/* left */
	private int _board_y;	/* top */
	private int _board_w;
	private int _board_h;
	private int _cell;		/* pixels */
	private float dotSize;
	
	private int _type;  /* 0: CUtils.allocBitmap, otherwise ARGB_8888 */

	private Rect _panel;		/* display rect. */
	private Bitmap _offBitmap = null;
	private Canvas _offScreen = null;
	
	private Bitmap _bmpBoard;
	private Bitmap _bstone = null;
	private Bitmap _wstone = null;
	private Bitmap _tstone = null;
	private Bitmap _tcursor = null;
	private Bitmap _tcursorLast = null;

	private Paint _paint;
	private Paint _paint_text;

	/**
	 * Passed to resetBoard and overwritten by setInitValue; isH3Down reads the proc's copy, not
	 * this field.
	 */
	private boolean _h3down = false;

	/**
	 * 1.0 means the board fits the screen; any other value is a zoomed layout sized by getCell.
	 */
	public float _scale;
	/**
	 * Set by onMeasure when the zoomed size is measured and cleared by refresh2; isZoomIn reads
	 * it.
	 */
	boolean _isZoomDisplay = false;
	boolean _showAnalysisResult = false;
	int _analysis_count = 0;
	
	/* star point coordinates for each board size */
	static int [][][] _starPoints = {
		{{4, 16}, {16, 4}, {4, 4}, {16, 16}, {10, 10}, {4, 10}, {16, 10}, {10, 16}, {10, 4} },  /* LINESZ_19 */
		{{4, 10}, {10, 4}, {4, 4}, {10, 10}, {7, 7}, {0, 0}, {0, 0}, {0, 0}, {0, 0} },  /* LINESZ_13 */
		{{7, 3}, {3, 7}, {3, 3}, {7, 7}, {5, 5}, {0, 0}, {0, 0}, {0, 0}, {0, 0} },  /* LINESZ_9 */
		{{3, 5}, {5, 3}, {3, 3}, {5, 5}, {4, 4}, {0, 0}, {0, 0}, {0, 0}, {0, 0} },  /* LINESZ_7 */
		{{3, 3}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0} },  /* LINESZ_5 */
	};

	/**
	 * The three standard View constructors only call super; the object can't draw until init runs.
	 */
	public CBoard(Context context) {
		super(context);
	}

	public CBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public CBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public void setParent(CBoardActivity board) {
		_parent = board;
	}
	
	/**
	 * Use this overload to fix the screen size; init keeps these values because they are no longer
	 * -1.
	 */
	public void init(CBoardActivity parent, int offssType, int screen_w, int screen_h, boolean h3down) {
		_screen_w = screen_w;
		_screen_h = screen_h;
		init(parent, offssType, h3down);
	}
	
	public void init(CBoardActivity parent, int offssType, boolean h3down) {
		this.setBackgroundColor(Color.GRAY);
		_parent = parent;
		_type = offssType;
		
		// Only when no size was given: the shorter side becomes the width and the longer the
		// height, so the board layout is the same in landscape and portrait.
		if(_screen_w == -1 && _screen_h == -1) {
			Point p = CUtils.getBoardRealSize(_parent);
			if(p.x > p.y) {
				_screen_w = p.y;
				_screen_h = p.x;
			} else {
				_screen_w = p.x;
				_screen_h = p.y;
			}
		}

		_panel = new Rect();
		_paint = new Paint();
		_paint.setStrokeWidth(0.0f);

		_paint_text = new Paint();
		_paint_text.setAntiAlias(true);
		_paint_text.setStrokeWidth(5.0f);
		_paint_text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
	
		// The board texture is decoded once here and then tiled by drawBoard and patched by
		// drawEmptyStone.
		InputStream res_bmpBoard = this.getResources().openRawResource(R.drawable.board);
		_bmpBoard = BitmapFactory.decodeStream(res_bmpBoard);
		try { res_bmpBoard.close(); } catch (IOException e) { }

		// Starts as a 19-line board with no handicap; setInitValue changes both later.
		_lines = 19;
		_handi = 0;
		_h3down = h3down;
		_boardPrc = new CBoardProc();
		_boardPrc.init(_lines, _handi);
		// The active board must be set before onResize, because onResize ends in a full repaint
		// that reads it.
		_bdPrcCurTmp = _boardPrc;
		_boardPrcAnal = new CBoardProc();
		
		onResize(1.0f);		
	}

	/**
	 * Example at scale 1 on a 320x480 screen with 19 lines: cell = 320/19 = 16, board = 304, panel
	 * left = (320-304)/2 = 8, top = (480-304)/2 = 88. The first intersection is half a cell
	 * inside: (16, 96).
	 */
	void onResize(float scale) {
		_scale = scale;
		
		int cell, bdsz, min_sz;
		min_sz = Math.min(_screen_w, _screen_h);

		if(_scale == 1.0f) {
			_cell = min_sz / _lines;
			dotSize = 2.0f;
			_view_width = _screen_w;
			_view_height = _screen_h;
		} else {
			_cell = getCell(_scale);
			dotSize = 3.0f;
			_view_width = _cell * _lines;
			if(_view_width < min_sz) {
				_view_width = min_sz;
			}
			_view_height = _view_width;
		}
		cell = _cell;
		bdsz = cell * _lines;
		int board_x = (_view_width - bdsz) / 2;
		int board_y = (_view_height - bdsz) / 2;

		_panel.left = board_x;
		_panel.top = board_y;
		_panel.right = _panel.left + bdsz;
		_panel.bottom = _panel.top + bdsz;

		_board_w = _cell * _lines;
		_board_h = _cell * _lines;
		// _board_x/_board_y are the pixel position of intersection (1,1), not the panel's corner;
		// all index-to-pixel math starts from here.
		_board_x = _panel.left + _cell / 2;
		_board_y = _panel.top + _cell / 2;

		// The order matters: a new bitmap and stone images for the new cell size must exist before
		// setNeedsDisplay draws into them.
		loadOffScreen();
		loadStoneImages();

		setNeedsDisplay();
	}

	/**
	 * A new bitmap is created on every resize, sized to the view rather than the screen, so the
	 * zoomed view gets a larger one.
	 */
	void loadOffScreen() {
		int width = _view_width;
		int height = _view_height;

		if(_type == 0) {
			_offBitmap = CUtils.allocBitmap(width, height);
		} else {
			_offBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		_offScreen = new Canvas(_offBitmap);

		// The background fill depends on which board is active; setAnalysisMode switches the
		// active board before it resizes, so the colour matches the new mode.
		if(this.isAnalysisMode()) {
			/* back ground */
			_paint.setColor(COLOR_TRY);
		}
		else {
			_paint.setColor(Color.GRAY);
		}
		_paint.setStyle(Paint.Style.FILL);
		_offScreen.drawRect(0, 0, width, height, _paint);
	}

	/**
	 * The stream is closed in finally, even when decoding throws; what it returns comes straight
	 * from BitmapFactory.
	 */
	private Bitmap decodeRawResource(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try { in.close(); } catch (IOException e) { }
		}
	}

	/* stone image size is clamped between IMG_STONE_MIN_SIZE and IMG_STONE_MAX_SIZE */
	void loadStoneImages() {
		// Stone images are chosen by pixel size: a cell of 16 loads drawables bs16, ws16 and ts16.
		// A cell of 8 uses size 10, and a cell of 70 uses size 59.
		int cur_sz = _cell;

		if(cur_sz < IMG_STONE_MIN_SIZE) {
			cur_sz = IMG_STONE_MIN_SIZE;
		}
		if(cur_sz > IMG_STONE_MAX_SIZE) {
			cur_sz = IMG_STONE_MAX_SIZE;
		}
		String bs_name = "bs" + cur_sz;
		String ws_name = "ws" + cur_sz;
		String ts_name = "ts" + cur_sz;
		int resId;

		// getIdentifier looks names up in the parent's package, so a drawable must exist under
		// each name that a reachable cell size can produce.
		String pack = _parent.getPackageName();

		resId = getResources().getIdentifier(bs_name, "drawable", pack);
		int bsdimg = resId;

		resId = getResources().getIdentifier(ws_name, "drawable", pack);
		int wsdimg = resId;

		resId = getResources().getIdentifier(ts_name, "drawable", pack);
		int tsdimg = resId;

		resId = getResources().getIdentifier("cursor", "drawable", pack);
		int tcursordImg = resId;

		resId = getResources().getIdentifier("cursor_last", "drawable", pack);
		int tcursor_lastImg = resId;

		_bstone = decodeRawResource(bsdimg);
		_wstone = decodeRawResource(wsdimg);
		_tstone = decodeRawResource(tsdimg);
		_tcursor = decodeRawResource(tcursordImg);
		_tcursorLast = decodeRawResource(tcursor_lastImg);
	}  

	public void setInitValue(int lineSel, int handi, boolean h3down) {
		// lineSel indexes this table and must be 0 to 4, in the same order as the rows of _starPoints.
		// reset runs before onResize because the resize redraws the board proc.
		int lines[] = { 19, 13, 9, 7, 5 }; 
		_lines = lines[lineSel];

		_handi = handi;
		_h3down = h3down;
		reset();	
		onResize(1.0f);
	}
	
	/**
	 * Same as setInitValue, but h3down is always false here.
	 */
	public void setInitValueForDaeguk(int lineSel, int handi, int komi) {
		int lines[] = { 19, 13, 9, 7, 5 }; 
		_lines = lines[lineSel];

		_handi = handi;
		_h3down = false;
		reset();	
		onResize(1.0f);
	}
	
	/**
	 * Resets the main board and makes it active again, so a new game setup also leaves analysis
	 * mode.
	 */
	private void reset() {
		if(_boardPrc != null) {
			_bdPrcCurTmp = _boardPrc;
			_bdPrcCurTmp.resetBoard(_lines, _handi, _h3down);
		}
	}
	
	/**
	 * Unpacks a raw game packet and replays each move on the active board; an x of 0 counts as a
	 * pass whatever y is. Ends with a repaint.
	 */
	public void initBoard(byte[] mesg)
	{
		Protocol.TGameIPacket pBdInfo = new Protocol.TGameIPacket();
		pBdInfo.unpack(mesg);
	
		for(int i = 0; i < pBdInfo.MoveS; i++)
		{
			byte px = pBdInfo.MoveP[i].x;
			byte py = pBdInfo.MoveP[i].y;
			
			if(px == 0)
				_bdPrcCurTmp.passMove();
			else
				_bdPrcCurTmp.boardProcess(false, px, py, true);														 
		}
		setNeedsDisplay();
	}

	/**
	 * Reads MoveP entries 1 through MoveS, unlike the other two replays, which start at 0. A pass
	 * here needs both x and y to be 0. No repaint is triggered.
	 */
	public void initBoard(Protocol.TGameIPacket gi) {
		for(int i=1 ; i <= gi.MoveS ; i++) {
			byte px = gi.MoveP[i].x;
			byte py = gi.MoveP[i].y;
			
			if(px == 0 && py == 0) {
				_bdPrcCurTmp.passMove();
			} else {
				_bdPrcCurTmp.boardProcess(false, px, py, true);
			}														 
		}
	}
	
	/**
	 * Replays entries 0 through MoveS-1, with x == 0 as a pass, and does not repaint; the caller
	 * must call setNeedsDisplay.
	 */
	public void initLiveBoard(Protocol.TGameIPacket gi) {
		for(int i=0 ; i <= gi.MoveS-1 ; i++) {
			byte px = gi.MoveP[i].x;
			byte py = gi.MoveP[i].y;
			
			if(px == 0) {
				_bdPrcCurTmp.passMove();
			} else {
				_bdPrcCurTmp.boardProcess(false, px, py, true);
			}														 
		}
	}

	public CBoardProc getBoardProc() {
		return _boardPrc;
	}
	
	/**
	 * Board indices are 1-based: on the 16-pixel layout above, index (1,1) maps to (16,96) and
	 * (3,1) to (48,96).
	 */
	Point cvtIdxToPix(Point idx) {
		Point pnt = new Point();

		pnt.x = _board_x + _cell * (idx.x - 1);
		pnt.y = _board_y + _cell * (idx.y - 1);

		return pnt;
	}

	/**
	 * Changes the caller's Point in place by subtracting the board origin. Touches left of or
	 * above the first line clamp to index 1. The result is not clamped to _lines.
	 */
	public Point cvtPixToIdx(Point pix) {
		Point idx = new Point();

		pix.x -= _board_x;
		pix.y -= _board_y;

		if(pix.x < 0) {
			pix.x = 0;
		}
		if(pix.y < 0) {
			pix.y = 0;
		}
		idx.x = pix.x / _cell + 1;
		idx.y = pix.y / _cell + 1;

		// Rounds to the nearest line: with cell 16, an offset of 26 gives 26/16+1 = 2, and a
		// remainder of 10 > 8 moves it to 3; an offset of 34 leaves a remainder of 2 and stays at
		// 3.
		int halfCell = _cell >> 1;
		if(pix.x % _cell > halfCell) {
			idx.x++;
		}
		if(pix.y % _cell > halfCell) {
			idx.y++;
		}
		return idx;
	}

	/**
	 * Zoom factor used by prepareZoomIn; 1.0 for the small boards means they never zoom.
	 */
	public float getDefaultScale() {
		float dft_sc = 1.0f;

		switch(_lines) {
		case 5:
		case 7:
		case 9:
			dft_sc = 1.0f;
			break;
		case 13:
			dft_sc = 1.6f;
			break;
		case 19:
			dft_sc = 2.5f;
			break;
		}
		return dft_sc;
	}

	/* scale : 1.6f, 2.5f */
	public int getCell(float scale) {
		return (int)(((_screen_w / _lines) * scale));
	}

	public int getCurrentCell() {
		return _cell;
	}

	public int getBoardWidth() {
		return _panel.right - _panel.left;
	}

	public int getBoardHeight() {
		return _panel.bottom - _panel.top;
	}

	/**
	 * Both points are in the same coordinate space; a hit is a square one cell wide centred on
	 * lastStone, edges included.
	 */
	public boolean canTouch(Point onTouch, Point lastStone) {
		int margin = _cell / 2;

		return onTouch.x >= lastStone.x - margin &&	onTouch.x <= lastStone.x + margin && 
		onTouch.y >= lastStone.y - margin && onTouch.y <= lastStone.y + margin;
	}

	/**
	 * Returns true when the zoom setting is off, false until a zoomed size has been measured, and
	 * otherwise true for boards under 13 lines or when the scale is above 1.
	 */
	public boolean isZoomIn() {
		if(!CSetting.isZoomIn()) {
			return true;  /* no use zoom */
		}
		if(!_isZoomDisplay) {
			return false;
		}
		if(_lines == 19 || _lines ==13) {
			return (_scale > 1.0f) ? true : false;
		}
		return true;
	}

	/**
	 * Same test as isZoomIn, without the setting and measured-display checks.
	 */
	public boolean isZoomIn_raw() {
		if(_lines == 19 || _lines ==13) {
			return (_scale > 1.0f) ? true : false;
		}
		return true;
	}

	/**
	 * Returns whether a resize back to scale 1 happened.
	 */
	public boolean prepareZoomOut() {
		if(_scale > 1.0f) {
			onResize(1.0f);
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the board doesn't zoom or is already at its default scale. Otherwise the
	 * touched intersection is found in the old layout, then its pixel in the new layout, and the
	 * result is the top-left of a square window as wide as the screen centred on it.
	 */
	public Point prepareZoomIn(Point touch) {
		float scale = getDefaultScale();
		if(scale == 1.0f) return null;
		if(scale == _scale) return null;

		Point zoom = new Point(0, 0);
		int backup_screen_w = _screen_w;

		zoom = cvtPixToIdx(touch);
		onResize(scale);
		zoom  = cvtIdxToPix(zoom);
		zoom.x -= backup_screen_w / 2;
		zoom.y -= backup_screen_w / 2;

		// Clamped so the window stays inside the panel on each axis; the same width is used for
		// both axes.
		if(zoom.x < 0) {
			zoom.x = 0;
		} else if(zoom.x + backup_screen_w > _panel.right) {
			zoom.x = _panel.right - backup_screen_w;
		}
		if(zoom.y < 0) {
			zoom.y = 0;
		} else if(zoom.y + backup_screen_w > _panel.bottom) {
			zoom.y = _panel.bottom - backup_screen_w;
		}
		return zoom;
	}

	/**
	 * Centres a full-screen window on the given 1-based intersection and clamps it to the panel,
	 * giving the scroll offset that keeps that stone in view.
	 */
	public Point setViewport(Point lastStone) {
		Point view_port = new Point();
		Point pix = cvtIdxToPix(lastStone);

		int w = _screen_w;
		int h = _screen_h;

		view_port.x = pix.x - w / 2;
		view_port.y = pix.y - h / 2;

		if(view_port.x < 0) {
			view_port.x = 0;
		} else if(view_port.x + w > _panel.right) {
			view_port.x = _panel.right - w;
		}
		if(view_port.y < 0) {
			view_port.y = 0;
		} else if(view_port.y + h > _panel.bottom) {
			view_port.y = _panel.bottom - h;
		}
		return view_port;
	}

	/**
	 * Repaints the off-screen bitmap at once, then asks the framework to copy it through onDraw.
	 */
	public void setNeedsDisplay() {
		refresh();
		invalidate();
	}

	/**
	 * The layers are painted in order onto the same bitmap, so later layers cover earlier ones.
	 * The parent's hook draws last, on top of everything.
	 */
	public void refresh() {
		Canvas canvas = _offScreen;

		drawBoard(canvas);
		drawLines(canvas);
		drawAllStone(canvas);
		drawAnalysisResult(canvas);
		drawLastTag(canvas);

		if(_parent != null) {
			_parent.board_onDraw(canvas);
		}
	}

	/**
	 * Redraws only the texture and grid, which covers stones and marks, and clears the zoom flag;
	 * nothing is invalidated here.
	 */
	public void refresh2() {
		_isZoomDisplay = false;
		Canvas canvas = _offScreen;
		drawBoard(canvas);
		drawLines(canvas);
	}

	/**
	 * Stored by setPosition; onDraw always draws the bitmap at (0,0).
	 */
	int _offBitmapX = 0;
	int _offBitmapY = 0;

	public void setPosition(int x, int y) {
		_offBitmapX = x;
		_offBitmapY = y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(_offBitmap, 0, 0, null);
	}

	/**
	 * Written by onResize; they give the size of the off-screen bitmap.
	 */
	int _view_width = 0;
	int _view_height = 0;

	/**
	 * At scale 1 the view fills the screen; when zoomed it is a square as wide as the board, and
	 * measuring it records that the zoomed display is on.
	 */
	@Override
	protected void onMeasure(int wms, int hms) {
		int view_width = _screen_w;
		int view_height = _screen_h;

		if(_scale == 1.0f) {
			view_width = _screen_w;
			view_height = _screen_h;
		} else {
			view_width = _cell * _lines;
			view_height = view_width;
			_isZoomDisplay = true;
		}
		setMeasuredDimension(view_width, view_height);
	}

	/**
	 * Tiles the texture over the panel; amtx and amty round up. The last row and column have their
	 * destination cut at the panel edge while the source is still the whole image, so those tiles
	 * are drawn squeezed, not cropped.
	 */
	void drawBoard(Canvas canvas) {
		_paint.setAntiAlias(true);
		_paint.setStyle(Paint.Style.STROKE);

		int img_w = _bmpBoard.getWidth();
		int img_h = _bmpBoard.getHeight();

		int px5 = getBoardWidth();
		int py5 = getBoardHeight();
		int amtx = px5 / img_w + 1;
		int amty = py5 / img_h + 1;

		int x5, y5;
		Rect r1 = new Rect(0, 0, img_w, img_h);
		Rect r2 = new Rect(0, 0, 0, 0);

		for(y5 = 0 ; y5 < amty ; y5++) {
			r2.top = _panel.top + y5 * img_h;
			r2.bottom = r2.top + img_h;
			if(r2.bottom > _panel.bottom) {
				r2.bottom = _panel.bottom;
			}
			for(x5 = 0 ; x5 < amtx ; x5++) {
				r2.left = _panel.left + x5 * img_w;
				r2.right = r2.left + img_w;
				if(r2.right > _panel.right) {
					r2.right = _panel.right;
				}
				canvas.drawBitmap(_bmpBoard, r1, r2, null); 
			}
		}
	}
	
	/**
	 * Draws _lines lines each way; each runs (_lines-1) cells, from the first intersection to the
	 * last, so the half-cell border shows no grid.
	 */
	void drawLines(Canvas canvas) {
		_paint.setAntiAlias(false);
		_paint.setColor(Color.BLACK);

		for(int i = 0; i < _lines; i++) {
			canvas.drawLine(_board_x, _board_y + i * _cell, 
							_board_x + (_lines-1) * _cell, _board_y + i * _cell, _paint);
			canvas.drawLine(_board_x + i * _cell, _board_y, 
							_board_x + i * _cell, _board_y + (_lines-1) * _cell, _paint);
		}
		
		/* draw dots */
		
		int amt = 0, arridx = 0, dotamt;
		float dotx5, doty5;

		/* 점개수 */
		switch(_lines) {
		// Each size takes its row of _starPoints and a count of valid entries; 19 lines uses all 9
		// points, and 5 lines only the centre (3,3).
		case LINESZ_19: amt = 9; arridx = 0; break;
		case LINESZ_13: amt = 5; arridx = 1; break;
		case LINESZ_9: amt = 5; arridx = 2; break;
		case LINESZ_7: amt = 5; arridx = 3; break;
		case LINESZ_5: amt = 1; arridx = 4; break;

		/* paranoia */
		default: amt=0; arridx = 0; break;
		};

		_paint.setAntiAlias(true);
		_paint.setStyle(Paint.Style.FILL);
		RectF rdot = new RectF();

		for(dotamt = 0; dotamt < amt; dotamt++) {
			// Star-point entries are 1-based board indices, turned into pixels the same way
			// cvtIdxToPix does.
			dotx5 = _board_x + (_starPoints[arridx][dotamt][0] - 1) * _cell;
			doty5 = _board_y + (_starPoints[arridx][dotamt][1] - 1) * _cell;

			// The dot is a circle of radius dotSize, shifted half a pixel: 2 px at scale 1, 3 px
			// when zoomed.
			rdot.left = dotx5 - dotSize + 1.0f / 2;
			rdot.top = doty5 - dotSize + 1.0f / 2;
			rdot.right = rdot.left + dotSize * 2;
			rdot.bottom = rdot.top + dotSize * 2;

			canvas.drawArc(rdot, 0, 360, true, _paint);
		}
	}

	/**
	 * The board array is indexed [y][x] from 1 to _lines. Only black and white cells are drawn,
	 * and each gets a move number when numbering is on and its mark is between 1 and 360.
	 */
	void drawAllStone(Canvas canvas) {
		_paint.setAntiAlias(true);
		int board[][] = _bdPrcCurTmp.getBoard();
		Point idx = new Point();

		for(int y5=1 ; y5<=_lines ; y5++) {
			idx.y = y5;

			for(int x5=1 ; x5<=_lines ; x5++) {
				int wbc5 = board[y5][x5];
				idx.x = x5;

				if(wbc5 == S_Empty || wbc5 == S_Check) continue;

				drawStone(canvas, idx, wbc5);
				if(_bdPrcCurTmp.getNumTag()) {
					int matched = _bdPrcCurTmp.getMarkV(x5, y5);
					if(matched > 0 && matched < 361) {
						drawNumber(canvas, idx, wbc5, matched);
					}
				}
			}
		}
	}

	/**
	 * Draws every mark from 1 to 360 in the text colour used for white stones, whatever is on the
	 * point.
	 */
	void drawNumberedStones(Canvas canvas) {
		int markB[][] = _bdPrcCurTmp.getMarkB();
		Point idx = new Point();

		int size = _lines;
		for(int y5 = 1; y5 <= size; y5++) {
			idx.y = y5;

			for(int x5 = 1; x5 <= size; x5++) {
				idx.x = x5;
				int mark = markB[y5][x5];

				if(mark > 0 && mark < 361) {
					drawNumber(canvas, idx, S_White, mark);
				}
			}
		}
	}

	/**
	 * Reads mark values from the proc's markB array: 650 draws a large marking as on a white
	 * stone, 651 as on a black stone, and 652 draws a red cross.
	 */
	public void drawMarkedSasuks(Canvas canvas) {
		int markB[][] = _bdPrcCurTmp.getMarkB();
		Point idx = new Point();

		int size = _lines;
		for(int y5 = 1; y5 <= size; y5++) {
			idx.y = y5;

			for(int x5 = 1; x5 <= size; x5++) {
				idx.x = x5;
				int mark = markB[y5][x5];

				if(mark == 650) {
					drawMarking(canvas, idx, CBoard.S_White, 3);
				} else if(mark == 651) {
					drawMarking(canvas, idx, CBoard.S_Black, 3);
				} else if(mark == 652) {
					drawGongBae(canvas, idx);
				}
			}
		}
	}

	/**
	 * Same mapping as drawMarkedSasuks, but it reads the proc's markT array.
	 */
	public void drawAllTerrian(Canvas canvas) {
		int markT[][] = _bdPrcCurTmp.getMarkT();
		Point idx = new Point();

		int size = _lines;
		for(int y5 = 1; y5 <= size; y5++) {
			idx.y = y5;

			for(int x5 = 1; x5 <= size; x5++) {
				idx.x = x5;
				int mark = markT[y5][x5];

				if(mark == 650) {
					drawMarking(canvas, idx, CBoard.S_White, 3);
				} else if(mark == 651) {
					drawMarking(canvas, idx, CBoard.S_Black, 3);
				} else if(mark == 652) {
					drawGongBae(canvas, idx);
				}
			}
		}
	}

	/**
	 * The stone image is scaled to fill one cell centred on the intersection. A stone value other
	 * than black or white leaves img null, so callers must filter first, as drawAllStone does.
	 */
	void drawStone(Canvas canvas, Point idx, int stone) {
		Point pnt = new Point();
		Bitmap img = null;
		if(stone == S_Black) {
			img = _bstone;
		} else if(stone == S_White) {
			img = _wstone;
		}
		pnt = cvtIdxToPix(idx);

		RectF dst = new RectF();
		dst.left = pnt.x - _cell / 2;
		dst.top = pnt.y - _cell / 2;
		dst.right = 	dst.left + _cell;
		dst.bottom = 	dst.top + _cell;

		Rect src = new Rect();
		src.left = src.top = 0;
		src.right = img.getWidth();
		src.bottom = img.getHeight();

		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
		_paint.setDither(true);

		canvas.drawBitmap(img, src, dst, _paint);
	}

	/**
	 * (-1,-1) means no reserved stone. _reservedStoneSav keeps the last cleared spot so it can be
	 * shown again.
	 */
	Point _reservedStone = new Point(-1, -1);
	Point _reservedStoneSav = new Point(-1, -1);

	/**
	 * Draws the cursor image on the reserved point, scaled to one cell; it does nothing while no
	 * point is reserved.
	 */
	public void drawReservedStone(Canvas canvas) {
		if(_reservedStone.x == -1 || _reservedStone.y == -1) return;

		Point pnt = new Point();
		pnt = cvtIdxToPix(_reservedStone);

		RectF dst = new RectF();
		dst.left = pnt.x - _cell / 2;
		dst.top = pnt.y - _cell / 2;
		dst.right = 	dst.left + _cell;
		dst.bottom = 	dst.top + _cell;

		Bitmap img = _tcursor;
		Rect src = new Rect();
		src.left = src.top = 0;
		src.right = img.getWidth();
		src.bottom = img.getHeight();

		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
		_paint.setDither(true);

		canvas.drawBitmap(img, src, dst, _paint);
	}

	Point _ptCursor = new Point(-1, -1);

	/**
	 * Draws the last-move cursor image over the active board's last move; a null last move draws
	 * nothing.
	 */
	public void drawCursor(Canvas canvas) {
		Point st5 = new Point(0, 0);

		CBoardProc.TMoveRec cur = getLastStone();
		if(cur == null) return;

		st5.x = getLastStone().px;
		st5.y = getLastStone().py;
		Point pnt = cvtIdxToPix(st5);

		if(pnt.x == -1|| pnt.y == -1) return;  /* paranoia */

		RectF dst = new RectF();
		dst.left = pnt.x - _cell / 2;
		dst.top = pnt.y - _cell / 2;
		dst.right = dst.left + _cell;
		dst.bottom = dst.top + _cell;

		canvas.drawBitmap(_tcursorLast, null, dst, null);
	}

	/**
	 * Covers an intersection with a patch from the board texture's top-left corner so a symbol or
	 * letter shows without grid lines. With cell 16 the half-size is 16/2+1 = 9, so an 18x18
	 * patch.
	 */
	void drawEmptyStone(Canvas canvas, Point pnt) {
		float st_size = _cell / 2 + 1;
		Rect src = new Rect(0, 0, (int)st_size * 2, (int)st_size * 2);
		RectF dst = new RectF(pnt.x - st_size, pnt.y - st_size,
				pnt.x - st_size + 2 * st_size, pnt.y - st_size + 2 * st_size);

		canvas.drawBitmap(_bmpBoard, src, dst, null);
	}

	/**
	 * Skipped while numbering is on, since the numbers already show the order, and skipped for a
	 * pass (px == 0). Otherwise a small triangle sized by _cell/4 is drawn, yellow for black and
	 * blue for white.
	 */
	void drawLastTag(Canvas canvas) {
		if(_bdPrcCurTmp.getNumTag()) return;

		CBoardProc.TMoveRec cur = _bdPrcCurTmp.getLastStone();
		if(cur == null) return;

		if(cur.px == 0) return;  /* skip 처리 돌 */

		int stone = cur.Stone;
		if(stone == S_Empty || stone == S_Check) {
			return;
		}
		Point pnt;
		Path path = new Path();
		Point lastPnt = new Point(cur.px, cur.py);
		pnt = cvtIdxToPix(lastPnt);

		int size = _cell / 4;
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(pnt.x,  pnt.y - size);
		path.lineTo(pnt.x - size, pnt.y + size / 2);
		path.lineTo(pnt.x + size, pnt.y + size / 2);
		path.lineTo(pnt.x, pnt.y - size);
		path.close();

		ShapeDrawable se = new ShapeDrawable(new PathShape(path, _cell, _cell));
		se.setIntrinsicWidth(_cell);
		se.setIntrinsicHeight(_cell);

		if(stone == S_Black) {
			se.getPaint().setColor(Color.YELLOW);
		} else if(stone == S_White) {
			se.getPaint().setColor(Color.BLUE);
		}
		
		se.setBounds(0, 0, _cell, _cell);
		se.draw(canvas);
	}

	/**
	 * The shift centres 1-, 2- and 3-digit numbers: 7 gives digit 0, 42 gives 4 (< 10), and 123
	 * gives 12. Larger shifts move longer text further left. Text size is half a cell.
	 */
	void drawNumber(Canvas canvas, Point idx, int stone, int matched)
	{
		if(stone == S_Empty || stone == S_Check) return;

		Point pnt = cvtIdxToPix(idx);

		int size = _cell / 2;
		String msg = "" + matched;
		float shiftX, shiftY;

		if(stone == S_Black) {
			_paint_text.setColor(Color.WHITE);
		} else if(stone == S_White) {
			_paint_text.setColor(Color.BLACK);
		}
		int digit = matched / 10;
		if(digit == 0) {
			shiftX = size / (float)3.5;
			shiftY = size / (float)3.5;
		} else if(digit < 10) {
			shiftX = size / (float)1.8;
			shiftY = size / (float)3.5;
		} else {
			shiftX = size / (float)1.2;
			shiftY = size / (float)3.5;
		}
		_paint_text.setTextSize(size);
		canvas.drawText(msg, pnt.x - shiftX, pnt.y + shiftY, _paint_text);
	}

	/**
	 * Any stone value other than black or white first blanks the intersection with drawEmptyStone
	 * and then draws the character in black.
	 */
	public void drawChar(Canvas canvas, Point idx, int stone, char ch) {
		Point pnt = cvtIdxToPix(idx);

		String msg = "" + ch;
		int size = _cell / 2;
		float shift = size / 3.0f;
		_paint_text.setTextSize(size);

		switch(stone) {
		default :
			drawEmptyStone(canvas, pnt);
			_paint_text.setColor(Color.BLACK);
			break;
		case S_Black :
			_paint_text.setColor(Color.WHITE);
			break;
		case S_White :
			_paint_text.setColor(Color.BLACK);
			break;
		}
		canvas.drawText(msg, pnt.x - shift, pnt.y + shift, _paint_text);
	}

	/**
	 * The paint colour contrasts with the stone under it, and an empty point is blanked first.
	 * Each shape is chosen by any of three type codes; other codes draw nothing after the colour
	 * is set.
	 */
	public void drawSymbol(Canvas canvas, Point st5, int stone, int type) {
		Point pnt;

		_paint.setAntiAlias(false);
		_paint.setStrokeWidth(1.0f);
		pnt = cvtIdxToPix(st5);

		switch(stone) {
		case S_Empty :
			drawEmptyStone(canvas, pnt);
			_paint.setColor(Color.BLACK);
			break;
		case S_Black :
			_paint.setColor(Color.WHITE);
			break;
		case S_White :
			_paint.setColor(Color.BLACK);
			break;
		default :
			_paint.setColor(Color.BLACK);
			break;
		}

		switch(type) {
		case 5:
		case 6:
		case 690:  /* triangle */
			Path path = new Path();
			int size = _cell / 4;
			path.moveTo(pnt.x,  pnt.y - size);
			path.lineTo(pnt.x - size, pnt.y + size / 2);
			path.lineTo(pnt.x + size, pnt.y + size / 2);
			path.lineTo(pnt.x, pnt.y - size);
			path.close();

			ShapeDrawable se = new ShapeDrawable(new PathShape(path, _cell, _cell));
			se.setIntrinsicWidth(_cell);
			se.setIntrinsicHeight(_cell);
			if(stone == S_Black) {
				se.getPaint().setColor(Color.WHITE);
			} else if(stone == S_White) {
				se.getPaint().setColor(Color.BLACK);
			}
			se.setBounds(0, 0, _cell, _cell);
			se.draw(canvas);
			break;

		case 9:
		case 10:
		case 692:	/* circle */
			// Circle and cross are one third of a cell across: with cell 16, half-size 16/3/2 ≈
			// 2.67 px.
			float size_sq = _cell / 3.0f / 2;
			float left = pnt.x - size_sq;
			float top = pnt.y - size_sq;
			RectF rc_sq = new RectF(left, top, left + size_sq * 2.0f, top + size_sq * 2.0f);
			canvas.drawArc(rc_sq, 0, 360, true, _paint);
			break;
		case 7:
		case 8:
		case 691:	/* cross */
			float size_x = _cell / 3.0f / 2;
			float left_x = pnt.x - size_x;
			float top_x = pnt.y - size_x;
			float right_x = left_x + size_x * 2.0f;
			float bottom_x = top_x + size_x * 2.0f;
			canvas.drawLine(left_x, top_x, right_x, bottom_x, _paint);
			canvas.drawLine(left_x, bottom_x, right_x, top_x, _paint);
			break;
		case 11:
		case 12:
		case 693:  /* square */
			float size_x1 = _cell / 3.0f / 2;
			float left_x1 = pnt.x - size_x1;
			float top_x1 = pnt.y - size_x1;
			float right_x1 = left_x1 + size_x1 * 2.0f;
			float bottom_x1 = top_x1 + size_x1 * 2.0f;
			canvas.drawRect(new RectF(left_x1, top_x1, right_x1, bottom_x1), _paint);
			break;
		}
	}

	/**
	 * Draws a filled square with a grey outline, in the colour that contrasts with the stone. Type
	 * 1 to 3 picks the half-size _cell/12, _cell/9 or _cell/6; other types and non-stone values
	 * draw nothing.
	 */
	void drawMarking(Canvas canvas, Point st, int stone, int type) {
		if(stone == S_Empty || stone == S_Check) return;
		if(type < 1 || type > 3) return;

		Point pnt = cvtIdxToPix(st);
		float size;

		switch(type) {
		case 1 :
			size = _cell / 3.0f / 4.0f;
			break;
		case 2 :
			size = _cell / 3.0f / 3.0f;
			break;
		case 3 :
			size = _cell / 3.0f / 2.0f;
			break;
		default :
			size = _cell / 3.0f / 2.0f;
			break;
		}
		float left = pnt.x - size + 0.5f;
		float top = pnt.y - size;
		RectF RcOutLine = new RectF(left, top, left + size * 2.0f, top + size * 2.0f);

		_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		_paint.setStrokeWidth(1.0f);

		if(stone == S_Black) {
			_paint.setColor(Color.WHITE);
		} else if(stone == S_White) {
			_paint.setColor(Color.BLACK);
		}
		_paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(RcOutLine, _paint);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setColor(Color.rgb(0x80, 0x80, 0x80));
		canvas.drawRect(RcOutLine, _paint);
	}

	/**
	 * A red cross, two pixels wide, one third of a cell across; the stroke width goes back to 1
	 * afterwards for later drawing.
	 */
	public void drawGongBae(Canvas canvas, Point st5) {
		_paint.setAntiAlias(false);
		_paint.setStrokeWidth(2.0f);
		Point pnt = cvtIdxToPix(st5);
		_paint.setColor(Color.RED);

		float size_x = _cell / 3.0f / 2;
		float left_x = pnt.x - size_x;
		float top_x = pnt.y - size_x;
		float right_x = left_x + size_x * 2.0f;
		float bottom_x = top_x + size_x * 2.0f;
		canvas.drawLine(left_x, top_x, right_x, bottom_x, _paint);
		canvas.drawLine(left_x, bottom_x, right_x, top_x, _paint);
		_paint.setStrokeWidth(1.0f);
	}

	/**
	 * Returns true when reserving is off or the same point is tapped twice, which clears it.
	 * Returns false for an invalid point or a new reservation. The point is a board index, not a
	 * pixel.
	 */
	public boolean putReserveStone(Point pix) {
		if(!CSetting.isRsvStone()) {
			return true;
		}
		if(!_bdPrcCurTmp.isValidXY(pix.x, pix.y)) {
			return false;
		}
		boolean rc = true;
		if(_reservedStone.x == pix.x && _reservedStone.y == pix.y) {
			_reservedStone.x = -1;  /* 유보돌 지우기 */
			_reservedStone.y = -1;
		} else {
			_reservedStone.x = pix.x;  /* 유보돌 놓기 */
			_reservedStone.y = pix.y;
			rc = false;
		}
		return rc;
	}

	/**
	 * Sets the reservation without a validity check and always returns false.
	 */
	public boolean putReserveStone_putStoneBtn(Point p3) {
		_reservedStone.x = p3.x;
		_reservedStone.y = p3.y;
		return false;
	}

	public Point getPntReserveStone() {
		return _reservedStone;
	}

	/**
	 * Saves the reserved point before clearing it so showSavBeforeReserveStone can restore it; it
	 * repaints only when something was reserved.
	 */
	public void clearReserveStone() {
		if(_reservedStone.x >= 0 || _reservedStone.y >= 0) {
			_reservedStoneSav.x = _reservedStone.x;
			_reservedStoneSav.y = _reservedStone.y;
			_reservedStone.x = -1;
			_reservedStone.y = -1;
			setNeedsDisplay();
		}
	}

	public boolean showSavBeforeReserveStone() {
		if(_reservedStoneSav.x >= 0 || _reservedStoneSav.y >= 0) {
			_reservedStone.x = _reservedStoneSav.x;
			_reservedStone.y = _reservedStoneSav.y;
			setNeedsDisplay();
			return true;
		}
		return false;
	}

	/**
	 * The index is checked against the active board first; an invalid point leaves the reservation
	 * unchanged.
	 */
	public boolean showPutReserveStone(int x, int y) {
		if(!_bdPrcCurTmp.isValidXY(x, y)) {
			return false;
		}
		_reservedStone.x = x;
		_reservedStone.y = y;

		if(_reservedStone.x >= 0 || _reservedStone.y >= 0) {
			setNeedsDisplay();
			return true;
		}
		return false;
	}

	/**
	 * Reserves the centre: 19 lines gives (10,10) and 9 lines gives (5,5).
	 */
	public void showCenterReserveStone() {
		_reservedStone.x = _lines / 2 + 1;
		_reservedStone.y = _reservedStone.x;
		setNeedsDisplay();
	}

	public void setStone(int x, int y, int stone) {
		_bdPrcCurTmp.putStone(x, y, stone);
	}

	/**
	 * Index (0,0) is a pass. Any other point is played only if canPutXY allows it, and a refused
	 * move returns false. This method does not repaint.
	 */
	public boolean putStone(Point pix) {
	   if(pix.x == 0 && pix.y == 0) {
	       _bdPrcCurTmp.passMove();
	   } else { 
	       if(_bdPrcCurTmp.canPutXY(pix.x, pix.y)) {
		       _bdPrcCurTmp.boardProcess(false, pix.x, pix.y, true);
	       } else {
			   return false;
		   }
	   }
	   return true;
	}
	
	/**
	 * Bundles the numbering settings into a TNumInfo and applies them to the active board.
	 */
	public void setNumBase(int NumSV, int MinSN, boolean NumTag) {
		CBoardProc.TNumInfo ni = new CBoardProc.TNumInfo();

		ni.NumSV = NumSV;
		ni.MinSN = MinSN;
		ni.NumTag = NumTag;
		_bdPrcCurTmp.setNumBase(ni);
	}
	
	public void setNumberTag(boolean tag) {
		_bdPrcCurTmp.setNumTag(tag);
	}

	public boolean isNumberTag() {
		return _bdPrcCurTmp.getNumTag();
	}

	public int getCurTurn() {
		return _bdPrcCurTmp.nowStone();
	}
	
	/**
	 * These two read the main board even while the analysis board is active.
	 */
	public int getDaegukCurTurn() {
		return _boardPrc.nowStone();
	}

	public int getCurTurn2() {
		return _boardPrc.nowStone();
	}

	public int getSeqNo() {
		return _bdPrcCurTmp.nowSeqNo();
	}
	
	public int getDaegukSeqNo() {
		return _boardPrc.nowSeqNo();
	}

	public int getMaxSeqNo() {
		return _bdPrcCurTmp.nowMaxSN();
	}

	public void goBackward() {
		_bdPrcCurTmp.retract();	
		setNeedsDisplay();
	}

	public void goBackward__() {
		_bdPrcCurTmp.retract();
	}

	public void goForeward() {
		_bdPrcCurTmp.progress();
		setNeedsDisplay();
	}

	public void goForeward__() {
		_bdPrcCurTmp.progress();
	}

	/**
	 * Moves can be replayed forward until the current sequence number reaches the highest one
	 * recorded.
	 */
	public boolean canForeward() {
		return _bdPrcCurTmp.nowSeqNo() < _bdPrcCurTmp.nowMaxSN();
	}

	public boolean canBackward() {
		return _bdPrcCurTmp.nowSeqNo() > 0;
	}

	public void passMove() {
		_bdPrcCurTmp.passMove();
	}
	
	public void passMoveDaeguk() {
		_boardPrc.passMove();
	}

	public Point getSasukCount() {		
		Point pts = new Point();
		_bdPrcCurTmp.getSasukCount(pts);
		return pts;
	}

	/**
	 * Same steps as getEvalResult: the evaluation is written into a new Point and the board is
	 * repainted.
	 */
	public Point gaega() {
		Point pts = new Point();
		_bdPrcCurTmp.getEvalResult(pts);
		setNeedsDisplay();
		return pts;
	}

	public Point getEvalResult() {
		Point pts = new Point();
		_bdPrcCurTmp.getEvalResult(pts);
		setNeedsDisplay();
		return pts;
	}

	public CBoardProc.TMoveRec getLastStone() {
		return _bdPrcCurTmp.getLastStone();
	}

	public boolean isLastStone(Point cn) {
		CBoardProc.TMoveRec cur = _bdPrcCurTmp.getLastStone();
		if(cur != null) {
			if(cn.x == cur.px && cn.y == cur.py) {
				return true;
			}
		}
		return false;
	}

	public boolean isEmpty(Point pix) {
		return _bdPrcCurTmp.isEmpty(pix.x, pix.y);
	}

	/**
	 * Returns -1 for an index outside the active board, otherwise the stored stone value.
	 */
	public int getStoneXY(Point pix) {
		int sn = -1;
		if(_bdPrcCurTmp.isValidXY(pix.x, pix.y)) {
			sn = _bdPrcCurTmp.getStone(pix.x, pix.y);
		}
		return sn;
	}

	public void setMaxSeqN(int seqN) {
		_bdPrcCurTmp.setMaxSN(seqN);
	}

	/**
	 * px == 0 is a pass whatever py is; other moves go through putStone, so illegal moves are
	 * dropped without notice.
	 */
	public void onGameMove(int px, int py) {
		if(px == 0) {			// pass
			_bdPrcCurTmp.passMove();
		} else {
			Point pix = new Point(px, py);
			putStone(pix);
		}
	}

	/**
	 * Plays straight onto the main board without the canPutXY check, and does not repaint.
	 */
	public void onGameMove2(int px, int py) {
		if(px == 0) {			// pass
			_boardPrc.passMove();
		} else {
			Point pix = new Point(px, py);
			_boardPrc.boardProcess(false, pix.x, pix.y, true);
		}
	}

	public int assignSasuk(int x, int y, Point pos) {
		return _bdPrcCurTmp.setDeadStone(x, y, false, pos);
	}

	public void copy(CBoardProc targ) {
		_bdPrcCurTmp.copyTo(targ);
	}

	public boolean isAnalysisMode() {
		return (_bdPrcCurTmp == _boardPrcAnal) ? true : false;
	}
	
	public String handiString(int handi) {
		return _bdPrcCurTmp.handiString(handi);
	}	

	/**
	 * Stores the packet's board as marks on the active board and repaints.
	 */
	public void drawAutoGegaResult(Protocol.TGegaPacket gp)
	{
		_bdPrcCurTmp.setGegaMarkB(gp.Board);
		setNeedsDisplay();
	}

	public int getBoardSize() {
		return _bdPrcCurTmp.getBSize();
	}

	/**
	 * Copies the 1-based board into the packet's 0-based array; any value other than black or
	 * white, S_Check included, is written as empty.
	 */
	public void setGegaBoard(Protocol.TGegaPacket gp) {
		int [][]brd = _bdPrcCurTmp.getBoard();

		int bsize = _bdPrcCurTmp.getBSize();
		gp.BSize = (byte)bsize;

		for(int y5 = 1; y5 <= bsize; y5++) {
			for(int x5 = 1; x5 <= bsize; x5++) {
				int stone = brd[y5][x5];
				if(stone == S_Black) {
					gp.Board[y5 - 1][x5 - 1] = S_Black;
				} else if(stone == S_White) {
					gp.Board[y5 - 1][x5 - 1] = S_White;
				} else {
					gp.Board[y5 - 1][x5 - 1] = S_Empty;
				}
			}
		}
	}

	/**
	 * Passes 1 and one past the highest sequence number to sgfStr.
	 */
	public String makeSGF() {
		int maxSN = _bdPrcCurTmp.nowMaxSN() + 1;

		return _bdPrcCurTmp.sgfStr(1, maxSN);
	}

	/**
	 * Starting analysis copies the active board into the analysis board, switches to it, and
	 * numbers moves from the current sequence number. Stopping switches back to the main board.
	 * The resize then rebuilds the bitmap with the matching background.
	 */
	public void setAnalysisMode(boolean start) {
		if(start) {
			_parent.setBoardBackground(COLOR_TRY);
			_bdPrcCurTmp.copyTo(_boardPrcAnal);
			_bdPrcCurTmp = _boardPrcAnal;
			setNumBase(0, _bdPrcCurTmp.nowSeqNo(), true);
		} else {
			_parent.setBoardBackground(Color.GRAY);
			_bdPrcCurTmp = _boardPrc;
		}
		onResize(_scale);
	}
	
	public void showAnalysisResult(boolean result) {
		_showAnalysisResult = result;
	}

	/**
	 * Positive values 1 to 3 draw markings as on a white stone and -1 to -3 as on a black stone,
	 * with the absolute value as the marking size. It always scans 19x19, whatever the board size.
	 */
	void drawAnalysisResult(Canvas canvas) {
		if(!_showAnalysisResult) return;
		for(int row=1; row <= 19; row++) {
			for(int col=1; col <= 19; col++) {
				int value = _rid.val[row][col];
				
				if(value > 0 && value < 4) {
					drawMarking(canvas, new Point(col, row), S_White, value);
				}
				else if(value > -4 && value < 0){
					drawMarking(canvas, new Point(col, row), S_Black, value*-1);
				}
			}
		}
	}
	
	/**
	 * Always analyses a 19x19 board: cells become 'B', 'W' or '-', the side to move defaults to
	 * 'B', and CNowState writes its result into _rid. Cleanup and counting follow, and a two-line
	 * summary is returned.
	 */
	public String doAnalysis() {
		CNowState.BB_Type board = new CNowState.BB_Type();
		int [][]brd = _bdPrcCurTmp.getBoard();
		int stone;

		// 1. board conversion
		for(int row=1; row <= 19; row++) {
			for(int col=1; col <= 19; col++) {
				stone = brd[row][col];
				if(stone == S_Black) {
					board.val[row][col] = 'B';
				} else if(stone == S_White) {
					board.val[row][col] = 'W';
				} else {
					board.val[row][col] = '-';
				}
			}
		}

		stone = _bdPrcCurTmp.nowStone();
		char cur5 = 'B';  // default
		if(stone == S_Black) {
			cur5 = 'B';
		} else if(stone == S_White) {
			cur5 = 'W';
		}

		// 2. analysis board
		CNowState ns = new CNowState();
		ns.Set_Now_Size((byte)19);
		ns.Eval_Init();
		ns.Set_Now_State(board, cur5, (byte)0);
		ns.GetAnalysisResult(_rid);
		
		// 3. processing
		int [][]temp = (int [][])Array.newInstance(Integer.TYPE, 20, 20);
		// A positive value on a black stone and a negative value on a white stone are set to 0 in
		// _rid, so drawAnalysisResult doesn't show them either.
		for(int row=1; row <= 19; row++) {
			for(int col=1; col <= 19; col++) {
				if(brd[row][col] == S_Black && _rid.val[row][col] > 0) {
					_rid.val[row][col] = 0;
				}
				else if(brd[row][col] == S_White && _rid.val[row][col] < 0) {
					_rid.val[row][col] = 0;
				}
				temp[row][col] = _rid.val[row][col];
			}
		}
		
		int bter, wter, bthi, wthi;
		bter = wter = bthi = wthi = 0;

		for(int row=1; row <= 19; row++) {
			for(int col=1; col <= 19; col++) {
				// In the copy only, a black stone below -2 becomes -5 and a white stone above 2
				// becomes 5, so each counts double in the tally below.
				if(brd[row][col] == S_Black && temp[row][col] < -2) {
					temp[row][col] = -5;
				}
				else if(brd[row][col] == S_White && temp[row][col] > 2) {
					temp[row][col] = 5;
				}
				int value = temp[row][col];
				int absval = Math.abs(value);

				if(absval == 0) { continue;}
				// Positive values add to bter/bthi and negative to wter/wthi. Magnitude 5 adds 2
				// to ter and 3 adds 1. Magnitude 4 falls through and adds 1 to both ter and thi, 2
				// adds 1 to thi, and 1 adds nothing.
				if(value > 0) {
					switch(absval) {
					case 5:
						bter++; bter++;
						break;
					case 3:
						bter++;
						break;
					case 4:
						bter++;
					case 2:
						bthi++;
					case 1:
						break;
					}
				}
				else {
					switch(absval) {
					case 5:
						wter++; wter++;
						break;
					case 3:
						wter++;
						break;
					case 4:
						wter++;
					case 2:
						wthi++;
					case 1:
						break;
					}
				}
			}
		}

		setNeedsDisplay();
		Point scnt = new Point();
		_bdPrcCurTmp.getSasukCount(scnt);

		// The sasuk counts are added to the ter totals: x goes to black's and y to white's.
		bter += scnt.x;
		wter += scnt.y;

		String black = CUtils.localString(R.string.MSG_BLACK, "흑");
		String white = CUtils.localString(R.string.MSG_WHITE, "백");
		String terrio = CUtils.localString(R.string.MSG_TERRITORIES, "확정가");
		String thickness = CUtils.localString(R.string.MSG_THICKNESS, "두터움");		
		// Counts are padded to two digits, so 7 prints as "07". The labels come from string
		// resources, with the literals as fallbacks.
		String result = "[" + black + "] " + terrio + ":" + String.format("%02d", bter) + "  " + thickness + ":" + String.format("%02d", bthi) + "\n";
		result += "[" + white + "] " + terrio + ":" + String.format("%02d", wter) + "  " + thickness + ":" + String.format("%02d", wthi);

		_analysis_count++;
		return result;
	}
	
	public int getAnalysisCount() {
		return _analysis_count; 
	}
	
	/**
	 * Reads the active board's flag, which may differ from this view's _h3down field.
	 */
	public boolean isH3Down() {
		return _bdPrcCurTmp._H3Down;
	}
	
	public int getLines() {
		return _lines;
	}
	
	public int getBoardW() {
		return _board_w;
	}
	
	public int getBoardH() {
		return _board_h;
	}
}
