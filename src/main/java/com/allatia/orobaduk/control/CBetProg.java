/*
 * Draws a two-color bar that splits its width between a left part and a right part, each labeled
 * with its percentage. initGUI nests a frame, a dark box and a horizontal row that holds the two
 * parts. Each part has zero width and a weight, so the row shares its space in proportion to the
 * weights. setLeftGagePer and setRightGagePer set both weights so they sum to 1 and write matching
 * labels, and setLayoutDip resizes the bar in dip units.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.setting.CSetting;

public class CBetProg extends LinearLayout
{
	public final int MaxGageVal = 278;
	
	public TextView _text1 = null;
	public TextView _text2 = null;
	public LinearLayout _mainFrm = null;
	public FrameLayout _baseFrm = null;
	public LinearLayout _gageFrame = null;
	public LinearLayout _gageLeft = null;
	public LinearLayout _gageRight = null;
	public TextView _gageLeftText = null;
	public TextView _gageRightText = null;
	
	public CBetProg(Context context)
	{
		super(context);
		
		initGUI(context);
	}
	
	public CBetProg( Context context, AttributeSet attrs )
	{
		super ( context, attrs );
		
		initGUI(context);
	}
	
	public void initGUI(Context context)
	{
		setBackgroundColor(0xffff00);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		_mainFrm = new LinearLayout(context);
		_mainFrm.setBackgroundColor(0xff00ff);
		_mainFrm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addView(_mainFrm);
		
		_baseFrm = new FrameLayout(context);
		_baseFrm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		_mainFrm.addView(_baseFrm);     
	        
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)));
		ll.setBackgroundColor(0xFF3A525B);
		ll.setGravity(Gravity.CENTER);
		_baseFrm.addView(ll);
		
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		// A 1 dip margin on each side lets the dark background of ll show as a thin border around
		// the gauge row.
		LayoutParams lp = new LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		lp.topMargin = CSetting.getDiptoPx(getContext(), 1);
		lp.leftMargin = CSetting.getDiptoPx(getContext(), 1);
		lp.rightMargin = CSetting.getDiptoPx(getContext(), 1);
		lp.bottomMargin = CSetting.getDiptoPx(getContext(), 1);
		ll2.setLayoutParams(lp);
		ll2.setBackgroundColor(0xFF00FF00);
		ll.addView(ll2);
		
		_gageLeft = new LinearLayout(context);
		_gageLeft.setOrientation(LinearLayout.HORIZONTAL);
		// With zero width and a weight, each part gets a share of the row's width by weight; 0.5
		// each gives an even split until setLeftGagePer runs.
		LayoutParams lpg1 = new LayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT));
		lpg1.weight = 0.5f;
		_gageLeft.setLayoutParams(lpg1);
		_gageLeft.setBackgroundColor(0xFFE32726);
		ll2.addView(_gageLeft);
		
		_gageRight = new LinearLayout(context);
		_gageRight.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lpg2 = new LayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT));
		lpg2.weight = 0.5f;
		_gageRight.setLayoutParams(lpg2);
		_gageRight.setBackgroundColor(0xFF4586E2);
		ll2.addView(_gageRight);
		
		_gageLeftText = new TextView(context);
		LayoutParams lpt1 = new LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		_gageLeftText.setLayoutParams(lpt1);
		_gageLeftText.setText( "50%" );
		_gageLeftText.setTextColor(0xFFFFFFFF);
		_gageLeftText.setGravity(Gravity.CENTER);
		_gageLeftText.setTextSize ( TypedValue.COMPLEX_UNIT_DIP, 14 );
		_gageLeft.addView(_gageLeftText);
		
		_gageRightText = new TextView(context);
		LayoutParams lpt2 = new LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		_gageRightText.setLayoutParams(lpt2);
		_gageRightText.setText( "50%" );
		_gageRightText.setTextColor(0xFFFFFFFF);
		_gageRightText.setGravity(Gravity.CENTER);
		_gageRightText.setTextSize ( TypedValue.COMPLEX_UNIT_DIP, 14 );
		_gageRight.addView(_gageRightText);
		
		// Sets the starting weights and labels through the same path used later, giving 50% on
		// each side.
		setLeftGagePer(50);
	}
	
	/**
	 * Changes the params this bar already has, so they must be LinearLayout.LayoutParams. The dip
	 * sizes are converted with CSetting.getDiptoPx.
	 */
	public void setLayoutDip(int width, int height)
	{
		LinearLayout.LayoutParams lp3 = (LayoutParams) getLayoutParams();
		lp3.width = CSetting.getDiptoPx(getContext(), width);
		lp3.height = CSetting.getDiptoPx(getContext(), height);
	}
	
	/**
	 * The outer size adds the margins before converting, while _mainFrm gets the inner size in dip
	 * and the margin values as given. For example, width 100 with left and right margins of 2
	 * makes the bar 104 dip wide and _mainFrm 100 dip wide.
	 */
	public void setLayoutDip(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin)
	{
		LinearLayout.LayoutParams lp3 = (LayoutParams) getLayoutParams();
		lp3.width = CSetting.getDiptoPx(getContext(), width + leftMargin + rightMargin);
		lp3.height = CSetting.getDiptoPx(getContext(), height + topMargin + bottomMargin);
		
		LinearLayout.LayoutParams lp4 = (LayoutParams) _mainFrm.getLayoutParams();
		lp4.width = CSetting.getDiptoPx(getContext(), width);
		lp4.height = CSetting.getDiptoPx(getContext(), height);
		lp4.leftMargin = leftMargin;
		lp4.topMargin = topMargin;
		lp4.rightMargin = rightMargin;
		lp4.bottomMargin = bottomMargin;
	}
	
	public void setFontSiz(float siz)
	{
		if(_gageLeftText == null || _gageRight == null)return;
		_gageRightText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, siz  );
		_gageLeftText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, siz  );
	}
	
	
	/**
	 * The left weight is per divided by 100, and the right side gets the rest. For example, per
	 * 37.6 gives weights 0.376 and 0.624, while the labels truncate to "37%" and "63%", so they
	 * still add up to 100.
	 */
	public void setLeftGagePer(float per)
	{
		LinearLayout.LayoutParams lpLeft = (LayoutParams) _gageLeft.getLayoutParams();
		LinearLayout.LayoutParams lpRight = (LayoutParams) _gageRight.getLayoutParams();
		
		lpLeft.weight = per / 100.0f;
		lpRight.weight = 1.0f - lpLeft.weight;
		
		_gageLeftText.setText( ((int)per) + "%" );
		_gageRightText.setText( (100-((int)per)) + "%" );
	}
	
	/**
	 * Mirrors setLeftGagePer with the sides swapped; per 80 gives the left part weight 0.2 and
	 * labels "20%" and "80%".
	 */
	public void setRightGagePer(float per)
	{
		LinearLayout.LayoutParams lpLeft = (LayoutParams) _gageLeft.getLayoutParams();
		LinearLayout.LayoutParams lpRight = (LayoutParams) _gageRight.getLayoutParams();
		
		lpRight.weight = per / 100.0f;
		lpLeft.weight = 1.0f - lpRight.weight;
		
		_gageLeftText.setText( (100 - ((int)per)) + "%" );
		_gageRightText.setText( ((int)per) + "%" );
	}
	
	public void onClick( View v )
	{
		
	}
	
}
