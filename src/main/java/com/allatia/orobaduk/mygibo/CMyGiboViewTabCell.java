/*
 * Provides a tab button cell that draws a left or right blue background and swaps its label
 * between a normal and a selected text. The owning CTab drives it through setDefaultMode(),
 * setSelectMode() and setNonMode(). The layout given to setSubInfo(), if any, is hidden in default
 * mode and shown in select mode.
 */
package com.allatia.orobaduk.mygibo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CTab;

public class CMyGiboViewTabCell extends CTab.CTabCell {

	private TextView _text = null;
	private LinearLayout _li = null;
	
	private int _mode = 0;
	public static int MODE_LEFT = 0;
	public static int MODE_RIGHT = 1;
	
	private String _norText = "";		// 기본상태의 문자열
	private String _selText = "";		// 선택상태의 문자열

	// 생성자
	public CMyGiboViewTabCell(CTab tab, Context context){
		// CTabCell is an inner class of CTab, so the superclass constructor needs the enclosing
		// instance through tab.super.
		tab.super(context);
		initGUI(context);				
	}
		
	@Override
	public void initGUI(Context context) {
		super.initGUI(context);
		setBackgroundColor(0x00ffffff);

		_text = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);			
		_text.setLayoutParams(param);
		_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12.5f);
		_text.setTypeface(_text.getTypeface(), Typeface.BOLD);
		_text.setTextColor(0xffffffff);
		_text.setGravity(Gravity.CENTER);
		
		// Draws the default state; _mode still holds MODE_LEFT here, so a right cell must call
		// setMode() and then a mode method to change its background.
		setDefaultMode();
		getMainLayout().addView(_text);				
	}
	
	public void setTextColor(int color) {
		if(_text != null) {
			_text.setTextColor(color);
		}
	}
	
	public void setTextSize(float size) {
		if(_text != null) {
			_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);	
		}
	}
	
	public void setSubInfo(LinearLayout li){
		_li = li;
	}
	
	public void setNorText(String txt){
		if(_text == null)
			return;

		_norText = txt;
		// Unlike setSelText(), this shows the text at once, since the cell starts in default mode.
		_text.setText(_norText);
	}

	public void setSelText(String txt){
		if(_text == null)
			return;

		// Only stores the text; it appears at the next setSelectMode().
		_selText = txt;
	}
	
	public void setMode(int mode){
		// Does not redraw; the new mode takes effect at the next setDefaultMode() or
		// setSelectMode().
		_mode = mode;
	}
	 	
	@Override
	public void setDefaultMode(){
			
		Resources res = getResources();			
		
		if(_mode == MODE_LEFT){
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_left_nor));
		}
		else {
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_right_nor));
		}
			
		_text.setText(_norText);
				
		if(_li != null)
			_li.setVisibility(View.GONE);
	}
	
	@Override
	public void setSelectMode(){
		
		Resources res = getResources();
				
		if(_mode == MODE_LEFT){
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_left_sel));
		}
		else {
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_right_sel));
		}	
				
		_text.setText(_selText);
				
		if(_li != null)
			_li.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setNonMode(){
		Resources res = getResources();
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type3_2x));
		// Relies on the cell's tag being a CTab.CTabItem; its button is disabled, and nothing in
		// this class enables it again.
		CTab.CTabItem item = (CTab.CTabItem)getTag();
		item._btn.setEnabled(false);		
	}
	
	@Override
	public void onClick(View arg0) {
		
	}

}
