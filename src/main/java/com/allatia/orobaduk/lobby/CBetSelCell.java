/*
 * Builds a tab cell with two stacked text rows, a name-and-rank line and a total-bet line, inside
 * the main layout that CTab.CTabCell provides. The constructor stores the mode before initGUI
 * runs. initGUI reads it to right-align both rows for MODE_BLACK and to left-align them with a
 * 14dp indent for any other value. The mode methods then swap the main layout's background and
 * show or hide the rows: the rows stay hidden until setSelectMode runs, and setNonMode also
 * disables the item's button.
 */
package com.allatia.orobaduk.lobby;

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
import com.allatia.orobaduk.setting.CSetting;

public class CBetSelCell extends CTab.CTabCell {
	/**
	 * Every value other than MODE_BLACK takes the MODE_WHITE branches, so only these two values
	 * give distinct layouts and drawables.
	 */
	public static final int MODE_BLACK=1;
	public static final int MODE_WHITE=2;
	public LinearLayout 	_layLine=null;		/*이름, 랭킹 LinearLayout*/
	public TextView 		_textNameLv=null;		/*이름, 랭킹*/
	public TextView 		_textbet=null; 			/*총베팅*/
	
	private int _mode;

	public CBetSelCell(CTab parent, Context c, int mode) {
		// CTabCell is an inner class of CTab, so the enclosing CTab instance is passed through
		// this qualified super call.
		parent.super(c);
		// Must be stored before initGUI, which branches on it for margins and gravity, as do the
		// selected and disabled backgrounds later.
		_mode=mode;
		initGUI(c);
	}
	@Override
	public void initGUI(Context c) {
		super.initGUI(c);
		setBackgroundColor(0xffffff);
		
		//main layout 
		_layLine=new LinearLayout(c);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		_layLine.setLayoutParams(lp);
		_layLine.setOrientation(LinearLayout.VERTICAL);
		_layLine.setGravity(Gravity.LEFT|Gravity.TOP);
		_layLine.setBackgroundColor(0xff00);	
		getMainLayout().addView(_layLine);
		
		//이름, 랭킹
		_textNameLv=new TextView(c);		
		// Both rows get a fixed 143dp by 24dp box, and only this first row has an 8dp top margin,
		// so the bet row sits directly below it.
		lp=new LinearLayout.LayoutParams(CSetting.getDiptoPx(c,143.0f), CSetting.getDiptoPx(c,24.0f));	
		
		if(_mode==MODE_BLACK){
			lp.leftMargin=CSetting.getDiptoPx(c,0.0f);	
			lp.topMargin=CSetting.getDiptoPx(c,8.0f);
			_textNameLv.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		}else{/*MODE_WHITE*/
			lp.leftMargin=CSetting.getDiptoPx(c,14.0f);	
			lp.topMargin=CSetting.getDiptoPx(c,8.0f);
			_textNameLv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}		
		
		_textNameLv.setLayoutParams(lp);		
		_textNameLv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		_textNameLv.setTypeface(_textNameLv.getTypeface(),Typeface.NORMAL);
		_textNameLv.setTextColor(0xff000000);
		_textNameLv.setBackgroundColor(0xff0000);
		// The rows start invisible, and only setSelectMode makes them visible.
		_textNameLv.setVisibility(View.INVISIBLE);
		_layLine.addView(_textNameLv);
		
		//총베팅
		_textbet=new TextView(c);
		
		lp=new LinearLayout.LayoutParams(CSetting.getDiptoPx(c,143.0f), CSetting.getDiptoPx(c,24.0f));

		if(_mode==MODE_BLACK){
			lp.leftMargin=CSetting.getDiptoPx(c,0.0f);	
			lp.topMargin=CSetting.getDiptoPx(c,0.0f);
			_textbet.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}else{/*MODE_WHITE*/
			lp.leftMargin=CSetting.getDiptoPx(c,14.0f);	
			lp.topMargin=CSetting.getDiptoPx(c,0.0f);
			_textbet.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}	
		
		_textbet.setLayoutParams(lp);		
		_textbet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		// Copies the name row's typeface so both rows render in the same face.
		_textbet.setTypeface(_textNameLv.getTypeface(),Typeface.NORMAL);
		_textbet.setTextColor(0xff000000);
		_textbet.setBackgroundColor(0xff00ff);
		_textbet.setVisibility(View.INVISIBLE);
		_layLine.addView(_textbet);
		
		// Applies the unselected look once both rows exist.
		setDefaultMode();	
	}
	public void setTextNameLv(String s){		
		// Ignored if called before initGUI has created the view.
		if(_textNameLv==null)return;
		_textNameLv.setText(s);
	}
	public void setTextBet(String s){
		if(_textbet==null)return;
		_textbet.setText(s);
	}
	@Override
	public void setDefaultMode() {		
		Resources res=getResources();		
		getMainLayout().setBackgroundColor(0xffff);
		// Checks only the name row because initGUI creates both rows before it calls this method.
		if(_textNameLv!=null){
			_textNameLv.setVisibility(View.INVISIBLE); 
			_textbet.setVisibility(View.INVISIBLE); 
		}	
	}
	@Override
	public void setSelectMode() {
		Resources res=getResources();	
		// Chooses the selected background from the cell's mode, then reveals both rows.
		if (this._mode==MODE_BLACK)
			this.getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_2x_b));
		else
			this.getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_2x_w));
		
		if(_textNameLv!=null){
			_textNameLv.setVisibility(View.VISIBLE); 
			_textbet.setVisibility(View.VISIBLE); 
		}	
	}
	@Override
	public void setNonMode() {
		Resources res=getResources();
		
		// Shows the mode's disabled background, then disables the button of the CTab.CTabItem held
		// in this view's tag. A missing tag or a tag of another type throws.
		if (this._mode==MODE_BLACK)
			this.getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_none_2x_b));
		else
			this.getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_none_2x_w));
		
		((CTab.CTabItem)getTag())._btn.setEnabled(false);
	}
	@Override
	public void onClick(View v) {
		
	}

}
