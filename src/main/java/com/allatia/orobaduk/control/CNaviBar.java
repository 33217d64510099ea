/*
 * Builds a black horizontal bar that holds a 0–100 seek bar and three image buttons (back,
 * auto/stop, forward), and passes their events on to listeners supplied by the owner. The bar
 * registers itself as the listener of each child. It forwards clicks to the listener given to
 * setOnBtnsListener and touch-driven seek changes to the one given to setOnSeekListener. The
 * middle button's view id doubles as its state: setAuto and setStop swap its drawable and id, so
 * the receiving click listener and getAutoBtnState can tell which mode it shows. The seek position
 * is read and written as a fraction between 0 and 1.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.setting.CSetting;

/**
 * 이미지 보기 하단 모양 : 이전이미지 | 자동이미지 | 다음이미지 중간에 seek 
 * */
public class CNaviBar extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private Context _parent = null;

	private OnClickListener _otherClickLis = null;
	private SeekBar.OnSeekBarChangeListener _otherSeekBarChangeLis = null;

	private LinearLayout _mainLayout = null;
	private LinearLayout _lineNavi = null;
	private LinearLayout _lineBtn = null;
	private SeekBar _seekBar = null;
	private ImageButton _lBtn = null, _rBtn = null, _mBtn = null;

	/**
	 * Mirrors the last call to setAuto or setStop; getAutoBtnState reads the button id rather than
	 * this flag.
	 */
	private boolean _auto = true;
	static float _returnFValue;

	/**
	 * These constants are also set as the child views' ids, so a forwarded event is identified by
	 * calling getId on its view; CID_ONAUTO and CID_ONSTOP both belong to the middle button.
	 */
	public static final int CID_ONSEEK = 1;
	public static final int CID_ONBACK = 2;
	public static final int CID_ONAUTO = 3;
	public static final int CID_ONSTOP = 4;
	public static final int CID_ONFORE = 5;

	public CNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	public CNaviBar(Context context) {
		super(context);
		initGUI(context);
	}

	void initGUI(Context context) {
		_parent = context;

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFF000000);
		// Height is a fixed 102 raw pixels, not converted from dp, unlike the child sizes below.
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, 102);
		setLayoutParams(layout);

		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(HORIZONTAL);
		_mainLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Colour literals with no alpha byte, like this one, are fully transparent, so these inner
		// layouts let the black bar show through.
		_mainLayout.setBackgroundColor(0x3310FF);
		_mainLayout.setGravity(Gravity.CENTER);
		addView(_mainLayout);

		_lineNavi = new LinearLayout(context);
		_lineNavi.setOrientation(HORIZONTAL);
		// The navigation column is slightly wider than the 140-unit seek bar it holds; both sizes
		// go through CSetting.getDiptoPx.
		_lineNavi.setLayoutParams(new LayoutParams(CSetting.getDiptoPx(getContext(), 148), LayoutParams.MATCH_PARENT));
		_lineNavi.setBackgroundColor(0xFF1000);
		_lineNavi.setGravity(Gravity.CENTER);
		_mainLayout.addView(_lineNavi);

		_seekBar = new SeekBar(context);
		_seekBar.setLayoutParams(new LayoutParams(CSetting.getDiptoPx(getContext(), 140), CSetting.getDiptoPx(getContext(), 48)));
		// With max 100, progress maps directly to a percentage, which getSeekValue and
		// setSeekValue rely on when converting to and from fractions.
		_seekBar.setMax(100);
		_seekBar.setId(CID_ONSEEK);
		_seekBar.incrementProgressBy(1);
		_seekBar.setPadding(CSetting.getDiptoPx(getContext(), 16), CSetting.getDiptoPx(getContext(), 12), CSetting.getDiptoPx(getContext(), 16), CSetting.getDiptoPx(getContext(), 12));    
		_seekBar.setThumb(this.getResources().getDrawable(R.drawable.seek_thumb_custom));  
		_lineNavi.addView(_seekBar);
		_seekBar.setBackgroundColor(0x3380FF);
		_seekBar.setOnSeekBarChangeListener(this);
		
		_lineBtn = new LinearLayout(context);
		_lineBtn.setOrientation(HORIZONTAL);
		_lineBtn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ));
		_lineBtn.setBackgroundColor(0xFF00FF);
		_lineBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		_mainLayout.addView(_lineBtn);
		
		_lBtn = new ImageButton(context);
		_lBtn.setId(CID_ONBACK);
		_lBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_prev));
		_lineBtn.addView(_lBtn);
		_lBtn.setOnClickListener(this);
		
		_mBtn = new ImageButton(context);
		_mBtn.setId(CID_ONAUTO);
		_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto));
        // Only the middle button gets margins, 10 raw pixels on each side, spacing it from its
        // neighbours.
        LinearLayout.LayoutParams pslayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                );
        pslayout.leftMargin = 10;
        pslayout.rightMargin = 10;
        _mBtn.setLayoutParams(pslayout);
		_lineBtn.addView(_mBtn);
		_mBtn.setOnClickListener(this);
		
		_rBtn = new ImageButton(context);
		_rBtn.setId(CID_ONFORE);
		_rBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_next));
		_lineBtn.addView(_rBtn);
		_rBtn.setOnClickListener(this);
	}

	/**
	 * Takes no arguments, so it overloads rather than overrides View.onLayout; it must be called
	 * explicitly to reapply the full-width, 102-pixel parameters.
	 */
	public void onLayout() {
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, 102);
		setLayoutParams(layout);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * seekbar의 현재 값을 반환한다.
	 */
	public float getSeekValue() {
		if (null == _seekBar) {
			System.out.println("CNaviBar _seekBar Error");
			return 0.0f;
		}

		// Divides integer progress by 100, e.g. progress 37 returns 0.37f.
		return _seekBar.getProgress() / 100.0f;
	}

	/**
	 * seekbar의 현재 값을 지정한다.
	 */
	public void setSeekValue(float value) {
		if (null == _seekBar) {
			System.out.println("CNaviBar _seekBar Error");
		}
		
		if(0.0 > value || value > 1.0) {
			System.out.println("CNaviBar set seek value over");
		}
		
		// Scales to the 0–100 progress range and truncates toward zero, e.g. 0.257 becomes 25.7
		// and then progress 25.
		value = value*100.0f;
		
		_seekBar.setProgress((int)value);
	}
	
	/**
	 * 이미지 변경 버튼 클래스를 설정한다. 자동 - 변경 - 중지등의 기능
	 * 
	 * @param lis
	 */
	public void setOnBtnsListener(OnClickListener lis) {
		_otherClickLis = lis;
	}
	
	public void setOnSeekListener(SeekBar.OnSeekBarChangeListener lis) {
		_otherSeekBarChangeLis =lis;
	}
	
	/**
	 * Restores the idle drawable and the CID_ONAUTO id, so the next forwarded click from this
	 * button carries CID_ONAUTO.
	 */
	public void setAuto() {
		if(_mBtn == null) {
			return;
		}
		
		_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto));
		_mBtn.setId(CID_ONAUTO);
		_auto = true;
	}
	
	/**
	 * Switches to the active drawable and the CID_ONSTOP id; the bar never calls this or setAuto
	 * itself, so the owner must toggle the state in response to clicks.
	 */
	public void setStop() {
		if(_mBtn == null) {
			return;
		}
		
		_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto_act));
		_mBtn.setId(CID_ONSTOP);
		_auto = false;
	}
	
	/**
	 * 자동버튼이 어떤상태인지를 반환한다. 자동보기 버튼인지, 자동보기중지 버튼인지
	 * @return CID_ONAUTO CID_ONSTOP
	 */
	public int getAutoBtnState() {
		// Returns -1 only if the middle button has not been created, otherwise its current id,
		// CID_ONAUTO or CID_ONSTOP.
		int nret = -1;
		if(_mBtn != null) {
			nret = _mBtn.getId();
		}
		
		return nret;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only touch-driven changes are forwarded, so progress set through setSeekValue does not
		// echo back to the owner's listener; tracking start and stop are not forwarded at all.
		if (_otherSeekBarChangeLis != null && fromUser) {
			_otherSeekBarChangeLis.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		// Each button click reaches the owner's listener unchanged, and that listener tells the
		// buttons apart by v.getId().
		if (_otherClickLis != null) {
			_otherClickLis.onClick(v);
		}

		switch (v.getId()) {
		}
	}
}
