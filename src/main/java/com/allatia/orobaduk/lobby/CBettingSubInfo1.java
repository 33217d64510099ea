/*
 * Builds a panel whose FrameLayout stacks a betting gauge and a row of two bold point labels in
 * the same area. Both constructors run initGUI, so the panel is complete whether it is created in
 * code or inflated from XML. The labels start with fixed sample text, and no method here changes
 * them or the gauge afterwards.
 */
package com.allatia.orobaduk.lobby;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.control.CBetProg;
import com.allatia.orobaduk.setting.CSetting;

public class CBettingSubInfo1 extends LinearLayout
{
    //FrameLayout : 가장 단순한 형태의 Layout.
    // 한 개의 View나 ViewGroup만 집어 넣을 수있으며 Layout_gravity 를 사용하여 view의 위치를 잡을 수 있다.
	private FrameLayout _mainFrm=null;
	private TextView _leftPoint=null;
	private TextView _rightPoint=null;

    /**
     * Used when the panel is created in code.
     */
    public CBettingSubInfo1(Context ctx){
		super(ctx);
		initGUI(ctx);
	}
    /**
     * Used when the panel is inflated from an XML layout with attributes.
     */
    public CBettingSubInfo1(Context context, AttributeSet attrs){
 		super(context, attrs);	
		initGUI(context);
 	}
    public void initGUI(Context c){

      /*main frame 생성*/
	  
      setBackgroundColor(0xffff00); //노란색 배경
      
      _mainFrm=new FrameLayout(c);
      _mainFrm.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
      addView(_mainFrm);  //frame 추가
      // The gauge is added to the frame first, so the label row added after it draws on top of it.
      CBetProg prog=new CBetProg(c);
      prog.setLayoutDip(279, 30, 0, 9, 0, 0);
      prog.setLeftGagePer(30f);
      
		_mainFrm.addView(prog);   
		
		// This row fills the frame from the same origin as the gauge, so its labels use a 42dp top
		// margin to start below the frame's top edge.
		LinearLayout ll=new LinearLayout(c);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		ll.setBackgroundColor(0x800000);
		ll.setGravity(Gravity.TOP);
		_mainFrm.addView(ll);   
		
		// The left label has no left margin, so it starts at the row's left edge.
		this._leftPoint=new TextView(c);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(),117.0f), CSetting.getDiptoPx(getContext(),27.0f)));
		lp.topMargin=CSetting.getDiptoPx(getContext(),42.0f);
		this._leftPoint.setLayoutParams(lp);
		this._leftPoint.setTextColor(0xff000000);
		this._leftPoint.setBackgroundColor(0xff0000);
		this._leftPoint.setGravity(Gravity.CENTER);	
		this._leftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		this._leftPoint.setTypeface(_leftPoint.getTypeface(),Typeface.BOLD);
		this._leftPoint.setText("789,000점");
		ll.addView(this._leftPoint);
		
		this._rightPoint=new TextView(c);
		lp=new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(),117.0f), CSetting.getDiptoPx(getContext(),27.0f)));
		lp.topMargin=CSetting.getDiptoPx(getContext(),42.0f);
		// Only the right label gets a left margin of 47dp, which sets the gap between the two
		// 117dp labels.
		lp.leftMargin=CSetting.getDiptoPx(getContext(),47.0f);
		this._rightPoint.setLayoutParams(lp);
		this._rightPoint.setTextColor(0xff000000);
		this._rightPoint.setBackgroundColor(0xff0000);
		this._rightPoint.setGravity(Gravity.CENTER);	
		this._rightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		this._rightPoint.setTypeface(_rightPoint.getTypeface(),Typeface.BOLD);
		this._rightPoint.setText("456,789,000점");
		ll.addView(this._rightPoint);
    }
    public void setRightGagePer(float f){
    }
    public void onClick(View v)
    {    	
    	
    }
}
