/*
 * Draws a tab cell with one centred bold label over the whole main layout, and switches that
 * layout's background among three drawables for the default, selected and disabled states.
 * setNonMode also disables the button of the CTab.CTabItem stored in the view's tag.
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

public class CBetTabSectionCell extends CTab.CTabCell {
	public TextView _text=null;
	
	public CBetTabSectionCell(CTab parent, Context c) {
		// The enclosing CTab instance is supplied here because CTabCell is an inner class of it.
		parent.super(c);
		initGUI(c);
	}
	@Override
	public void initGUI(Context c) {
		super.initGUI(c);
		
		setBackgroundColor(0xffffff);
		_text=new TextView(c);
		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		_text.setLayoutParams(lp);		
		_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
		_text.setTypeface(_text.getTypeface(),Typeface.BOLD);
		_text.setTextColor(0xff324f85);
		_text.setGravity(Gravity.CENTER);
		
		// Sets the default background before the label is added, so the cell shows the unselected
		// drawable from the start.
		setDefaultMode();
		getMainLayout().addView(_text);
	}
	public void setCellText(String s){
		
		// Does nothing if the label has not been created yet.
		if(_text==null)return;
		_text.setText(s);
	}
	@Override
	public void setDefaultMode() {		
		Resources res=getResources();		
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type2_2x));
		
	}
	@Override
	public void setSelectMode() {
		Resources res=getResources();		
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type1_2x));
	}
	@Override
	public void setNonMode() {
		// Requires this view's tag to hold a CTab.CTabItem; otherwise the cast or the field access
		// below throws.
		Resources res=getResources();		
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type3_2x));
		
		((CTab.CTabItem)getTag())._btn.setEnabled(false);
	}
	@Override
	public void onClick(View v) {
		
	}

}
