/*
 * Builds a horizontal bar with two bold sort buttons and tracks which one is selected by index.
 * initGUI lays out a fixed-width left area and a centered right area that fills the rest, and puts
 * the buttons in the right one. Once setListener is installed, a click first highlights the
 * pressed button through selectChangeToggle, which records its tag as the current index, and then
 * passes the click to the caller. Until then, clicks reach the bar's own empty onClick.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;

public class CArrangeBar extends LinearLayout implements View.OnClickListener
{
	public static final int ID_ALLBTN = 0;
	public static final int ID_HIBTN = 1;
	public static final int ID_EVLEVEL = 2;
	public final float BTN_FONT_SIZS = 14.8f;
	
	Context _parent = null;
	Button _btn = null;
	LinearLayout _lineBtnL = null;
	LinearLayout _lineBtnR = null;
	
	/**
	 * Stays -1 until a button is selected; after that it holds ID_ALLBTN or ID_EVLEVEL, parsed
	 * back from the button tag.
	 */
	int _currentButtonIndex = -1;

	Button _allBtn = null;
	Button _nlvBtn;
	String _strBtn1 = "";
	String _strBtn2 = "";
	String _strTitle1 = "";
	String _strTitle2 = "";
	
	public CArrangeBar(Context context)
	{
		super ( context );
		initGUI(context);
	}
	
	public CArrangeBar(Context context, AttributeSet attrset)
	{
		super ( context, attrset );
		
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		// Must be set before the getDiptoPx calls below, which return 0 while _parent is null.
		_parent = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor( 0xff505050 );
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getDiptoPx(44)));
		
		_lineBtnL = new LinearLayout( context );
		_lineBtnL.setOrientation(LinearLayout.HORIZONTAL);
		_lineBtnL.setLayoutParams(new LinearLayout.LayoutParams(getDiptoPx(210), LinearLayout.LayoutParams.FILL_PARENT));
		_lineBtnL.setBackgroundColor( 0x50ff10 );
		addView(_lineBtnL);
		
		_lineBtnR = new LinearLayout( context );
		_lineBtnR.setOrientation(LinearLayout.HORIZONTAL);
		_lineBtnR.setGravity(Gravity.CENTER);
		_lineBtnR.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));		
		_lineBtnR.setBackgroundColor( 0xff50ff );
		_lineBtnR.setPadding(0, getDiptoPx(2), 0, 0 );
		addView(_lineBtnR);
		
		// Each call adds a new button pair and repoints _allBtn and _nlvBtn to it. settingGameView
		// and settingLobbyView call it only while no pair exists.
		settingSortBtn();
	}
	

	
	public void settingSortBtn()
	{
		_allBtn = new Button( getContext() );
		_allBtn.setText( CUtils.localString(R.string.L_TOTAL, "\uc804\uccb4") );
		_allBtn.setTextSize ( TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS );
		_allBtn.setOnClickListener ( this );
		_allBtn.setTypeface( _allBtn.getTypeface(), Typeface.BOLD );
		_allBtn.setId( ID_ALLBTN );
		// The tag is the id as text; selectChangeToggle parses it back into _currentButtonIndex.
		_allBtn.setTag( String.valueOf(ID_ALLBTN) );
		_lineBtnR.addView( _allBtn );
		
		_nlvBtn = new Button( getContext() );
		_nlvBtn.setText( CUtils.localString(R.string.L_EQUAL, "\ub9de\uc218") );
		_nlvBtn.setTextSize ( TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS );
		_nlvBtn.setOnClickListener ( this );
		_nlvBtn.setTypeface( _nlvBtn.getTypeface(), Typeface.BOLD );
		_nlvBtn.setId ( ID_EVLEVEL );
		_nlvBtn.setTag( String.valueOf(ID_EVLEVEL) );
		_lineBtnR.addView( _nlvBtn );
		
	}
	
	public void settingGameView()
	{
		if ( _allBtn == null )
			settingSortBtn();
	}
	
	public void settingLobbyView()
	{
		if ( _allBtn == null )
			settingSortBtn();
	}
	
	/**
	 * Replaces the bar's own listener on both buttons, so settingSortBtn must already have run,
	 * which initGUI does. The same listener receives clicks from both buttons and can tell them
	 * apart by view id.
	 */
	public void setListener( final OnClickListener listener )
	{
		
		_allBtn.setOnClickListener ( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				selectChangeToggle( _allBtn );
				listener.onClick ( v );
			}
		} );
		
		_nlvBtn.setOnClickListener ( new OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				selectChangeToggle( _nlvBtn );
				listener.onClick ( v );
			}
		} );
		
		
		
	}
	
	/**
	 * Resets both buttons to black and clickable, then colors only the given one; for example,
	 * passing _nlvBtn turns its tag "2" into index 2.
	 */
	public void selectChangeToggle( Button btn )
	{
		_allBtn.setTextColor( Color.BLACK );
		_nlvBtn.setTextColor( Color.BLACK );
		_allBtn.setClickable( true );
		_nlvBtn.setClickable( true );
		btn.setTextColor( 0xff008080 );
		_currentButtonIndex = Integer.valueOf((String)btn.getTag());
	}

	@Override
	public void onClick( View v )
	{
	}
	
	public int getCurrentButtonIndex()
	{
		return _currentButtonIndex;
	}
	
	/**
	 * Converts density-independent pixels using the screen metrics and truncates the result; at
	 * density 2.0, 44 dip gives 88 px.
	 */
	int getDiptoPx(int dips)
	{
		if(_parent == null)return 0;
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, _parent.getResources().getDisplayMetrics());
	}
}
