/*
 * Builds and drives a two-sided player bar for a board game screen: the left half shows the black
 * player and the right half the white player, mirrored so each stone column sits at its outer
 * edge. initGUI assembles the whole view tree once, from both constructors, and every setter
 * afterwards only changes text, colours, images or which stone column holds the shared countdown
 * widgets. Colour arguments use 1 for black and 2 for white. setTurn starts or cancels one
 * CameraAnim per side, each shared by that side's stone image and count text, so the two flip
 * together. showClock, runClock and hideClock move one clock icon and one seconds label between
 * the two sides.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.setting.CSetting;

/**
 * Must be built through one of the two constructors so initGUI runs; every other method assumes
 * the child views it creates exist.
 */
public class CUserBar extends LinearLayout {
	/**
	 * Start offset in milliseconds given to each CameraAnim, so a started flip waits this long
	 * before it turns.
	 */
	static final long WAIT_TIME = 3000; 
	
	/**
	 * Context kept from initGUI and used for resource lookups in the flag methods.
	 */
	Context _parent = null;
	
	String _strBtn1 = ""; 
	String _strBtn2 = "";
	
	String _strTitle1 = "";
	String _strTitle2 = "";
	
	LinearLayout _mainLayout = null;
	
	LinearLayout _lineBtn1 = null;
	LinearLayout _lineBtn2 = null;
	LinearLayout _lineBtn3 = null;
		
	LinearLayout _layoutL = null;
	LinearLayout _layoutR = null;
	LinearLayout _layoutM = null;
		
	/**
	 * Stone columns are FrameLayouts, so their children L2 to L5, all MATCH_PARENT, are stacked on
	 * top of each other in the order added rather than laid out in sequence.
	 */
	FrameLayout _stoneLayoutL = null;
	FrameLayout _stoneLayoutR = null;
	LinearLayout _stoneLayoutL2 = null;
	LinearLayout _stoneLayoutR2 = null;
	LinearLayout _stoneLayoutL3 = null;
	LinearLayout _stoneLayoutR3 = null;
	LinearLayout _stoneLayoutL4 = null;
	LinearLayout _stoneLayoutR4 = null;
	LinearLayout _stoneLayoutL5 = null;
	LinearLayout _stoneLayoutR5 = null;
	
	LinearLayout _infoLayoutL = null;
	LinearLayout _infoLayoutR = null;
	LinearLayout _userLayoutL = null;
	LinearLayout _userLayoutR = null;
	LinearLayout _infoLayoutL2 = null;
	LinearLayout _infoLayoutR2 = null;
	LinearLayout _flagLayoutL = null;
	LinearLayout _flagLayoutR = null;
	LinearLayout _timeLayoutL = null;
	LinearLayout _timeLayoutR = null;
	
	ImageView _bStone = null;
	ImageView _wStone = null;
	ImageView _clock = null;
	TextView _clockTime = null;
	TextView _bSasuk = null;
	TextView _wSasuk = null;
	TextView _bUserInfo = null;
	TextView _wUserInfo = null;
	TextView _bTimeInfo = null;
	TextView _wTimeInfo = null;
	ImageView _bflagInfo = null;
	ImageView _wflagInfo = null;
	
	public CUserBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initGUI(context);
	}
	
	public CUserBar(Context context) {
		super(context);

		initGUI(context);
	}
	
	/**
	 * Nesting for the left side is _layoutL holding the stone column, then _infoLayoutL with the
	 * name row over the flag and time row; the right side adds the same pieces in reverse order to
	 * mirror it.
	 */
	void initGUI(Context context) {
		_parent = context; 
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.LEFT);
		// Full alpha black; the many 0x00 colours below have zero alpha, so those layouts draw no
		// visible background.
		setBackgroundColor(0xff000000);
		// Height 102 here is in raw pixels, not dip, unlike most sizes below, which pass through
		// CSetting.getDiptoPx.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 102));
		
		int pad = CSetting.getDiptoPx(getContext(), 10.0f);
		
		// Both halves get width 0 with weight 1, so they split the bar's width equally whatever
		// their content.
		_layoutL = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		_layoutL.setLayoutParams(params); 
		_layoutL.setBackgroundColor(0x005000ff);
		_layoutL.setOrientation(LinearLayout.HORIZONTAL);
		_layoutL.setGravity(Gravity.LEFT);
		addView(_layoutL);

		_layoutR = new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params2.weight = 1.0f;
		_layoutR.setLayoutParams(params2); 
		_layoutR.setBackgroundColor(0x0050ffff);
		_layoutR.setOrientation(LinearLayout.HORIZONTAL);
		_layoutR.setGravity(Gravity.LEFT);
		addView(_layoutR);
		
		_stoneLayoutL = new FrameLayout(context);
		_stoneLayoutL.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 55.0f), LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutL.setBackgroundColor(0x00501967);
		_layoutL.addView(_stoneLayoutL);
		
		// MATCH_PARENT width inside the horizontal _layoutL makes this column take whatever is
		// left after the 55 dip stone column added before it.
		_infoLayoutL = new LinearLayout(context);
		_infoLayoutL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_infoLayoutL.setBackgroundColor(0x000019ff);
		_infoLayoutL.setOrientation(LinearLayout.VERTICAL);
		_infoLayoutL.setPadding(0, 0, 0, pad);
		_layoutL.addView(_infoLayoutL);
		
		// Here the info column is added before the stone column, so it uses weight 1 instead of
		// MATCH_PARENT; a MATCH_PARENT width added first could leave the 55 dip stone column no
		// room on the right.
		_infoLayoutR = new LinearLayout(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params3.weight = 1.0f;
		_infoLayoutR.setLayoutParams(params3); 
		_infoLayoutR.setBackgroundColor(0x000f19ff);
		_infoLayoutR.setOrientation(LinearLayout.VERTICAL);
		_infoLayoutR.setPadding(0, 0, 0, pad);
		_layoutR.addView(_infoLayoutR);
		
		_stoneLayoutR = new FrameLayout(context);
		_stoneLayoutR.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 55.0f), LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutR.setBackgroundColor(0x0050ff67);
		_layoutR.addView(_stoneLayoutR);
		
		// Fixed 34 dip name row; the following MATCH_PARENT row in the vertical column then fills
		// the remaining height above the 10 dip bottom padding.
		_userLayoutL = new LinearLayout(context);
		_userLayoutL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CSetting.getDiptoPx(getContext(), 34.0f)));
		_userLayoutL.setBackgroundColor(0x00f019ff);
		_userLayoutL.setOrientation(LinearLayout.VERTICAL);
		_userLayoutL.setGravity(Gravity.LEFT);
		_infoLayoutL.addView(_userLayoutL);

		_userLayoutR = new LinearLayout(context);
		_userLayoutR.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CSetting.getDiptoPx(getContext(), 34.0f)));
		_userLayoutR.setBackgroundColor(0x00f05000);
		_userLayoutR.setOrientation(LinearLayout.VERTICAL);
		_userLayoutR.setGravity(Gravity.LEFT);
		_infoLayoutR.addView(_userLayoutR);
				
		_infoLayoutL2 = new LinearLayout(context);
		_infoLayoutL2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_infoLayoutL2.setBackgroundColor(0x0020ffff);
		_infoLayoutL2.setOrientation(LinearLayout.HORIZONTAL);
		_infoLayoutL2.setGravity(Gravity.CENTER);
		_infoLayoutL.addView(_infoLayoutL2);
		
		_infoLayoutR2 = new LinearLayout(context);
		_infoLayoutR2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_infoLayoutR2.setBackgroundColor(0x001050ff);
		_infoLayoutR2.setOrientation(LinearLayout.HORIZONTAL);
		_infoLayoutR2.setGravity(Gravity.RIGHT);
		_infoLayoutR.addView(_infoLayoutR2);
		
		// Left side puts the 20 dip flag before the time text; the right side adds time first and
		// flag last, so both flags sit toward the outer edges.
		_flagLayoutL = new LinearLayout(context);
		_flagLayoutL.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 20.0f), LinearLayout.LayoutParams.MATCH_PARENT));
		_flagLayoutL.setBackgroundColor(0x00FFFF90);
		_flagLayoutL.setGravity(Gravity.LEFT|Gravity.CENTER);
		_flagLayoutL.setPadding(0, CSetting.getDiptoPx(getContext(), 2.0f), 0, 0);
		_infoLayoutL2.addView(_flagLayoutL);
		
		_timeLayoutL = new LinearLayout(context);
		_timeLayoutL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_timeLayoutL.setBackgroundColor(0x00FFFF20);
		_infoLayoutL2.addView(_timeLayoutL);
		
		_timeLayoutR = new LinearLayout(context);
		_timeLayoutR.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_timeLayoutR.setBackgroundColor(0x000020ff);
		_infoLayoutR2.addView(_timeLayoutR);
		
		_flagLayoutR = new LinearLayout(context);
		_flagLayoutR.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 20.0f), LinearLayout.LayoutParams.MATCH_PARENT));
		_flagLayoutR.setBackgroundColor(0x00ffffff);
		_flagLayoutR.setGravity(Gravity.RIGHT|Gravity.CENTER);
		_flagLayoutR.setPadding(0, CSetting.getDiptoPx(getContext(), 2.0f), 0, 0);
		_infoLayoutR2.addView(_flagLayoutR);
		
		// First stacked layer of the left stone column: the stone image, centred. _bAni is later
		// applied to this layer.
		_stoneLayoutL2 = new LinearLayout(context);
		_stoneLayoutL2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutL2.setBackgroundColor(0x00501967);
		_stoneLayoutL2.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL2);
		
		_bStone = new ImageView(context);
		_bStone.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 38.0f), CSetting.getDiptoPx(getContext(), 38.0f)));
		Drawable blackStone = getResources().getDrawable(R.drawable.bstone);
		_bStone.setBackgroundDrawable(blackStone);
		_stoneLayoutL2.addView(_bStone);
				
		_stoneLayoutR2 = new LinearLayout(context);
		_stoneLayoutR2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutR2.setBackgroundColor(0x00501967);
		_stoneLayoutR2.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR2);
		
		_wStone = new ImageView(context);
		_wStone.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 38.0f), CSetting.getDiptoPx(getContext(), 38.0f)));
		Drawable whiteStone = getResources().getDrawable(R.drawable.wstone);
		_wStone.setBackgroundDrawable(whiteStone);
		_stoneLayoutR2.addView(_wStone);

		// Second stacked layer holds the captured-count text, drawn over the stone image because
		// it is added after it.
		_stoneLayoutL3 = new LinearLayout(context);
		_stoneLayoutL3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutL3.setBackgroundColor(0x00501967);
		_stoneLayoutL3.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL3);
		
		_bSasuk = new TextView(context);
		_bSasuk.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_bSasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		_bSasuk.setTypeface(_bSasuk.getTypeface(), Typeface.BOLD);
		_bSasuk.setGravity(Gravity.CENTER);
		_bSasuk.setText("0");
		_stoneLayoutL3.addView(_bSasuk);
		
		_stoneLayoutR3 = new LinearLayout(context);
		_stoneLayoutR3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutR3.setBackgroundColor(0x00501967);
		_stoneLayoutR3.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR3);
		
		_wSasuk = new TextView(context);
		_wSasuk.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_wSasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		// Typeface is taken from _bSasuk, as it is for _clockTime below, so all three use the same
		// bold face.
		_wSasuk.setTypeface(_bSasuk.getTypeface(), Typeface.BOLD);
		_wSasuk.setGravity(Gravity.CENTER);
		// Black text, unlike the black side's count, which keeps its default colour over the black
		// stone.
		_wSasuk.setTextColor(0xff000000);
		_wSasuk.setText("0");
		_stoneLayoutR3.addView(_wSasuk);

		// Third and fourth layers start empty; showClock adds the clock icon and seconds label to
		// one side's layers and hideClock removes them.
		_stoneLayoutL4 = new LinearLayout(context);
		_stoneLayoutL4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutL4.setBackgroundColor(0x00501967);
		_stoneLayoutL4.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL4);
		
		_stoneLayoutR4 = new LinearLayout(context);
		_stoneLayoutR4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutR4.setBackgroundColor(0x00501967);
		_stoneLayoutR4.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR4);
		
		// Not added to any parent here; it only appears once showClock places it. Its 59 by 59
		// size is in raw pixels.
		_clock = new ImageView(context);
		_clock.setLayoutParams(new LinearLayout.LayoutParams(59, 59));
		Drawable clock = getResources().getDrawable(R.drawable.i_clock);
		_clock.setBackgroundDrawable(clock);
	
		_stoneLayoutL5 = new LinearLayout(context);
		_stoneLayoutL5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutL5.setBackgroundColor(0x00501967);
		_stoneLayoutL5.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL5);
		
		_stoneLayoutR5 = new LinearLayout(context);
		_stoneLayoutR5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_stoneLayoutR5.setBackgroundColor(0x00501967);
		_stoneLayoutR5.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR5);
		
		_clockTime = new TextView(context);
		_clockTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_clockTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		_clockTime.setTypeface(_bSasuk.getTypeface(), Typeface.BOLD);
		_clockTime.setGravity(Gravity.CENTER);
		_clockTime.setText("0");
		_clockTime.setTextColor(0xff0000ff);
		
		_bUserInfo = new TextView(context);
		_bUserInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_bUserInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		_bUserInfo.setGravity(Gravity.LEFT);
		_bUserInfo.setTextColor(0xffffffff);
		_bUserInfo.setText("");
		_bUserInfo.setSingleLine();
		_bUserInfo.setEllipsize(TextUtils.TruncateAt.END);
		_bUserInfo.setPadding(0, CSetting.getDiptoPx(getContext(), 12.0f), CSetting.getDiptoPx(getContext(), 7.0f), 0);
		_userLayoutL.addView(_bUserInfo);
		
		_wUserInfo = new TextView(context);
		_wUserInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_wUserInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		_wUserInfo.setGravity(Gravity.RIGHT);
		// The value has zero alpha, so this background is transparent.
		_wUserInfo.setBackgroundColor(0xff00ff);
		_wUserInfo.setTextColor(0xffffffff);
		_wUserInfo.setText("");
		_wUserInfo.setSingleLine();
		_wUserInfo.setEllipsize(TextUtils.TruncateAt.END);
		_wUserInfo.setPadding(CSetting.getDiptoPx(getContext(), 7.0f), CSetting.getDiptoPx(getContext(), 12.0f), 0, 0);
		_userLayoutR.addView(_wUserInfo);
		
		_bTimeInfo = new TextView(context);
		_bTimeInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_bTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		_bTimeInfo.setGravity(Gravity.LEFT|Gravity.CENTER);
		_bTimeInfo.setTextColor(0xffffffff);
		// Placeholder until setBChoInfo or setTimeInfo replaces it.
		_bTimeInfo.setText("00:00(00/0)");
		_timeLayoutL.addView(_bTimeInfo);
		
		_wTimeInfo = new TextView(context);
		_wTimeInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_wTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		_wTimeInfo.setGravity(Gravity.CENTER|Gravity.CENTER);
		_wTimeInfo.setGravity(Gravity.RIGHT|Gravity.CENTER);
		_wTimeInfo.setTextColor(0xffffffff);
		_wTimeInfo.setText("00:00(00/0)");
		_timeLayoutR.addView(_wTimeInfo);
		
		_bflagInfo = new ImageView(context);
		_bflagInfo.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 16.0f), CSetting.getDiptoPx(getContext(), 10.0f)));
		_flagLayoutL.addView(_bflagInfo);
		
		_wflagInfo = new ImageView(context);
		_wflagInfo.setLayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 16.0f), CSetting.getDiptoPx(getContext(), 10.0f)));
		_flagLayoutR.addView(_wflagInfo);

		// One animation instance per side is shared by the stone layer and the count layer, so
		// both turn in step. Each starts cancelled because CameraAnim.initialize calls cancel(),
		// and nothing flips until setTurn calls start().
		_bAni = new CameraAnim();
		_wAni = new CameraAnim();
		_stoneLayoutL2.startAnimation(_bAni);
		_stoneLayoutL3.startAnimation(_bAni);
		_stoneLayoutR2.startAnimation(_wAni);
		_stoneLayoutR3.startAnimation(_wAni);
	}
	
	CameraAnim _bAni = null;
	CameraAnim _wAni = null;

	/**
	 * start() restarts the shared animation, so it affects both the stone image and its count on
	 * that side.
	 */
	public void playBStoneAni() {
		if(_bAni != null)
			_bAni.start();
	}

	public void playWStoneAni() {
		if(_wAni != null)
			_wAni.start();
	}
	
	public void stopBStoneAni() {
		if(_bAni != null)
			_bAni.cancel();
	}

	public void stopWStoneAni() {
		if(_wAni != null)
			_wAni.cancel();
	}

	/**
	 * Writes the number as plain decimal text over the stone, for example 12 becomes "12".
	 */
	public void setBSasuk(int sasukCount) {
		if(_bSasuk != null) {
			_bSasuk.setText(String.valueOf(sasukCount));
		}
	}

	public void setWSasuk(int sasukCount) {
		if(_wSasuk != null) {
			_wSasuk.setText(String.valueOf(sasukCount));
		}
	}

	public void setBUserInfo(String strPlayerInfo) {
		if(_bUserInfo != null) {
			_bUserInfo.setText(strPlayerInfo);
		}
	}

	public void setWUserInfo(String strPlayerInfo) {
		if(_wUserInfo != null) {
			_wUserInfo.setText(strPlayerInfo);
		}
	}

	public void setBChoInfo(String strTimeInfo) {
		if(_bTimeInfo != null) {
			_bTimeInfo.setText(strTimeInfo);
		}
	}
	
	/**
	 * Reads the current label text back, returning the empty string only if the view was never
	 * created.
	 */
	public String getBUserInfo() {
		if(_bUserInfo != null) {
			return _bUserInfo.getText().toString();
		}
		return "";
	}

	public String getWUserInfo() {
		if(_wUserInfo != null) {
			return _wUserInfo.getText().toString();
		}
		return "";
	}

	public void setWChoInfo(String strTimeInfo) {
		if(_wTimeInfo != null) {
			_wTimeInfo.setText(strTimeInfo);
		}
	}
	
	/**
	 * Uses getFlagResID. When no matching drawable exists it returns 0, and the image keeps
	 * whatever flag it already had.
	 */
	public void setBflag(int lang) {
		int flag = getFlagResID(lang);
		if(flag != 0) {
			_bflagInfo.setBackgroundDrawable(_parent.getResources().getDrawable(flag));
		}
	}
	
	public void setWflag(int lang) {
		int flag = getFlagResID(lang);
		if(flag != 0) {
			_wflagInfo.setBackgroundDrawable(_parent.getResources().getDrawable(flag));
		}
	}
	
	/**
	 * Replaces the layout params with a 90 pixel height; it takes no arguments, so it is a
	 * separate method from View's onLayout and runs only when a caller invokes it.
	 */
	public void onLayout() {
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90));
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	// Looks up the "nflag..." drawable for the given nation; 0 if none exists
	int getFlagResID(int lang)
	{
		Resources res = _parent.getResources();
		// The resource name is "nflag" followed by whatever CUtils.nationFlag returns for the
		// code. getIdentifier then searches the root activity's package and yields 0 when the name
		// is unknown.
		String flag = "nflag" + CUtils.nationFlag(lang);
		return res.getIdentifier(flag, "drawable", COroBaduk.__getRootActivity().getPackageName());
	}

	public void initFlags(int bFlag, int wFlag) {
		setBflag(bFlag);
		setWflag(wFlag);
	}
	
	public void setSasuk(int bSasuk, int wSasuk) {
		setBSasuk(bSasuk);
		setWSasuk(wSasuk);
	}
	
	/**
	 * Only 1 (black) and 2 (white) are handled; any other colour value leaves both labels
	 * unchanged.
	 */
	public void setUserInfo(int iColor, String szInfo) {
		switch (iColor) {
		case 1:
			setBUserInfo(szInfo);
			break;
		case 2:
			setWUserInfo(szInfo);
			break;
		}
	}

	public void setTimeInfo(int iColor, String cTime) {
		switch (iColor) {
		case 1:
			setBChoInfo(cTime);
			break;
		case 2:
			setWChoInfo(cTime);
			break;
		}
	}
	
	/**
	 * Unlike setTimeInfo, anything other than 1 is treated as white here. A positive iTickC turns
	 * that side's time text orange (243, 110, 33); zero or negative restores white.
	 */
	public void setTickC(int iColor, int iTickC) {
		if(iColor == 1) {
			if(iTickC > 0) {
				_bTimeInfo.setTextColor(Color.argb(255, 243, 110, 33));
			} else {
				_bTimeInfo.setTextColor(0xffffffff);
			}
		} else {
			if(iTickC > 0) {
				_wTimeInfo.setTextColor(Color.argb(255, 243, 110, 33));
			} else {
				_wTimeInfo.setTextColor(0xffffffff);
			}
		}
	}
	
	/**
	 * Greys both time texts; a later setTickC call replaces the grey with orange or white.
	 */
	public void disableTimer() {
		_bTimeInfo.setTextColor(Color.GRAY);
		_wTimeInfo.setTextColor(Color.GRAY);
	}

	/**
	 * 0 stops both flips, 1 flips black and stops white, 2 flips white and stops black; any other
	 * value leaves both animations as they are.
	 */
	public void setTurn(int iColor) {
		switch(iColor) {
		case 0:
			stopBStoneAni(); 
			stopWStoneAni(); 
			break;
		case 1:
			playBStoneAni();
			stopWStoneAni();
			break;
		case 2:
			playWStoneAni();
			stopBStoneAni();
			break;
		}
	}
	
	/**
	 * Hides both time texts rather than removing them, so the row keeps its height. No method of
	 * this class sets them back to VISIBLE. Also takes the clock off whichever side holds it.
	 */
	public void stopTimer() {
		if(_bTimeInfo != null && _wTimeInfo != null) {
			_bTimeInfo.setVisibility(View.INVISIBLE);
			_wTimeInfo.setVisibility(View.INVISIBLE);
			_bTimeInfo.setText("00:00(0/0)");
			_wTimeInfo.setText("00:00(0/0)");
			hideClock();
		}
	}
	
	/**
	 * A view can have only one parent, so the clock and label are first removed from all four
	 * possible layers before being added again. removeView on a layer that does not hold them does
	 * nothing. 1 puts them on the black side; any other value puts them on the white side.
	 */
	public void showClock(int iColor) {
		_stoneLayoutL4.removeView(_clock);
		_stoneLayoutR4.removeView(_clock);
		_stoneLayoutL5.removeView(_clockTime);
		_stoneLayoutR5.removeView(_clockTime);
		if(iColor == 1) {
			_stoneLayoutL4.addView(_clock);
			_stoneLayoutL5.addView(_clockTime);
		} else {
			_stoneLayoutR4.addView(_clock);
			_stoneLayoutR5.addView(_clockTime);
		}
	}
	
	/**
	 * Shows the seconds as plain text; it is visible only while showClock has placed the label on
	 * one side.
	 */
	public void runClock(int iSec) {
		_clockTime.setText(String.valueOf(iSec));
	}
	
	/**
	 * Each removal is guarded by indexOfChild, so calling this when the clock is already hidden
	 * changes nothing.
	 */
	public void hideClock() {
		if( _stoneLayoutL4.indexOfChild(_clock) != -1 )
			_stoneLayoutL4.removeView(_clock);
		if(  _stoneLayoutR4.indexOfChild(_clock) != -1 )
			_stoneLayoutR4.removeView(_clock);	
		if(_stoneLayoutL5.indexOfChild(_clockTime) != -1 )
			_stoneLayoutL5.removeView(_clockTime);
		if(_stoneLayoutR5.indexOfChild(_clockTime) != -1 )
			_stoneLayoutR5.removeView(_clockTime);
	}
	
	// Repeating flip of the stone around its vertical axis
	 class CameraAnim extends Animation
	 {
		/**
		 * Pivot point in the animated view's own pixels, set in initialize. For a 110 pixel wide
		 * view, width / 2 gives cx = 55.
		 */
		float cx;
		float cy;
		
		@Override
		public void initialize(int width, int height, int parentwidth, int parentheight)
		{
			super.initialize(width, height, parentwidth, parentheight);
			cx = width / 2;
			cy = height / 2;
			// A CycleInterpolator with 0.5 cycles maps time t to sin(pi * t), which rises from 0
			// to 1 and back to 0 over the 620 ms. At t = 0.5 the value is 1, and at t = 1 it is 0
			// again.
			setDuration(620);
			setInterpolator(new CycleInterpolator(0.5f));
			setRepeatCount(Animation.INFINITE);
			setStartOffset(WAIT_TIME);
			// Leaves the animation stopped right after setup, so attaching it with startAnimation
			// does not flip the stone until start() is called.
			cancel();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			Camera camera = new Camera();
			// With the interpolated value, the angle goes 0 to 90 degrees and back: at value 1 the
			// stone is edge-on, and at 0.707 it is about 64 degrees.
			camera.rotateY(interpolatedTime * 90);
			Matrix matrix = t.getMatrix();
			// Overwrites the transformation matrix with the camera's rotation, which by itself
			// would turn the view around its top-left corner.
			camera.getMatrix(matrix);
			// Shifting by minus the centre before the rotation and back by the centre after it
			// moves the pivot to the middle of the view, so the stone turns in place.
			matrix.preTranslate(-cx, -cy);
			matrix.postTranslate(cx, cy);
		}
	}
}
