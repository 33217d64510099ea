/*
 * Shows one block of white comment text on a dark gray bar. The constructor nests a margin layout
 * inside a fixed-height horizontal layout, then a ScrollView inside that, then the TextView that
 * setComment and enableText write to. hide and show toggle the whole bar, and
 * setDefaultBackgroundImage swaps the flat color for a drawable.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allatia.orobaduk.R;

@SuppressWarnings("deprecation")
public class CComment extends LinearLayout implements View.OnClickListener {
	/**
	 * Text size in density-independent pixels, applied through COMPLEX_UNIT_DIP in initGUI.
	 */
	final public int SIZ_TEXT = 18;
	
	private Context _parent = null;
	
	private LinearLayout _mainLayout = null;
	private TextView _textView = null;
	private ScrollView _scroll = null;
	
	public CComment(Context context) {
		super(context);
		initGUI(context);
	}
	public CComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	void initGUI(Context context) {
		_parent = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xff2f2f2f);
		
		// The bar height of 90 is in raw pixels, unlike the dip text size, so its on-screen height
		// varies with screen density.
		setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 90));
		
		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// Margins are raw pixels; they inset the text 15 px from the left edge and 7 px from the
		// right.
		pm.leftMargin = 15;
		pm.topMargin = 10;
		pm.rightMargin = 7;
		pm.bottomMargin = 10;
		_mainLayout.setLayoutParams(pm);
		_mainLayout.setBackgroundColor(0x00000000);
		addView(_mainLayout);
		
		// The ScrollView lets a comment taller than the fixed-height bar scroll vertically inside
		// it.
		_scroll = new ScrollView(context);
		_scroll.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		_mainLayout.addView(_scroll);
		
		_textView = new TextView(getContext());

		_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZ_TEXT);
		_textView.setGravity(Gravity.LEFT);
		_textView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		
		_textView.setTextColor(Color.WHITE);
		_textView.setScrollbarFadingEnabled(true);
		_textView.setScrollContainer(true);
		
		_scroll.addView(_textView);
	}
	public void setDefaultBackgroundImage() {
		setBackgroundDrawable(getResources().getDrawable(R.drawable.ccomment));
	}
	public void setComment(String msg) {
		if ( _textView != null ) {
			// Replaces any earlier text; the appended CR LF leaves a trailing line break after the
			// message.
			_textView.setText(msg + "\r\n");
		}
	}
	/**
	 * GONE removes the text from layout rather than leaving blank space; a null Boolean throws
	 * when the comparison unboxes it.
	 */
	public void enableText(Boolean enable) {
		if ( _textView != null ) {
			if ( enable == true )
				_textView.setVisibility(VISIBLE);
			else
				_textView.setVisibility(GONE);
		}
	}
	
	public void hide() {
		setVisibility(GONE);
	}
	public void show() {
		setVisibility(VISIBLE);
	}
	/**
	 * Converts dp to whole pixels with the context's display metrics, truncating the fraction: at
	 * density 1.5, 5 dp gives 7.5 and returns 7. Returns 0 when no context is stored.
	 */
	int getDiptoPx(int val) {
		if ( _parent == null ) {
			return 0;
		}
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, _parent.getResources().getDisplayMetrics());
	}
	@Override
	public void onClick(View arg0) {

	}
	public void setClickListener(OnClickListener parent) {
	}

}
