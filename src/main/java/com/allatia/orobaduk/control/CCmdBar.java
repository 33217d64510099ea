/*
 * Builds a horizontal command bar whose buttons are added at run time and later found by an
 * integer key. Each addButton overload creates a text or image button, appends it to the inner
 * layout and stores it in a map under the key as a string. The other methods look a button up
 * there to change its text, listener, visibility or clickable state. Buttons sit left to right in
 * the order added, with a gap before each one after the first.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.setting.CSetting;

import java.util.HashMap;
import java.util.Map;

public class CCmdBar extends LinearLayout implements View.OnClickListener
{
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * context here; these dip values become the padding of text buttons.
	 */
	public final Rect RC_BOX = new Rect(CSetting.getDiptoPx(getContext(), 10), CSetting.getDiptoPx(getContext(), 11)
			    							, CSetting.getDiptoPx(getContext(), 10), CSetting.getDiptoPx(getContext(), 13));
	public final float BTN_FONT_SIZS = 11;
	
													
	private Context _parent = null;
	private LinearLayout _mainLayout = null;
	/**
	 * Gap in pixels placed before each button after the first; setPassWidth affects only buttons
	 * added later.
	 */
	private int _passW = CSetting.getDiptoPx(getContext(), 7);
	/**
	 * A repeated key replaces the earlier map entry, while both buttons stay in the layout.
	 */
	private Map<String, Button> _mKeyBtn = new HashMap<String, Button>();
	
	public CCmdBar(Context context)
	{
		super ( context );
		initGUI(context);
	}
	
	public CCmdBar(Context context, AttributeSet attrset)
	{
		super ( context, attrset );
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		_parent = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0x5050ffff);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 90));
		
		_mainLayout = new LinearLayout( context );
		_mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		_mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		_mainLayout.setBackgroundColor( 0xff000000 );
		_mainLayout.setBackgroundDrawable( getResources().getDrawable(R.drawable.titlebar) );
		_mainLayout.setGravity( Gravity.CENTER );
		addView( _mainLayout );
		
	}
	
	public Button addButton( int key, String title, OnClickListener listener )
	{
		Button button = new Button ( getContext() );
		button.setTextSize ( TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS );
		button.setTextColor( Color.argb( 255, 255, 255, 255 ) );
		button.setText( title );
		button.setOnClickListener ( listener );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		button.setBackgroundDrawable( getResources().getDrawable( R.drawable.sel_black_btn ) );
		button.setPadding( RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom );
		
		// The count includes every child of _mainLayout, hidden ones too, so only the very first
		// button added gets no gap.
		if( _mainLayout.getChildCount() >= 1 )
		{
			lp.leftMargin = _passW;
		}
		
		button.setLayoutParams(lp);
		
		_mainLayout.addView( button );
		_mKeyBtn.put( String.valueOf(key), button );
		
		return button;
	}
	
	/**
	 * Calls the basic overload, then swaps in new params of the given size; these new params have
	 * no left margin, so the gap set there is not kept.
	 */
	public Button addButton( int key, String title, OnClickListener listener, int layout_w, int layout_h )
	{
		Button button = addButton( key, title, listener );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( layout_w, layout_h );
		button.setLayoutParams( lp );
		return button;
	}
	
	/**
	 * Image variant: the drawable is the button's whole look, with no text, text size or padding
	 * set.
	 */
	public Button addButton( int key, int resImgId, OnClickListener listener )
	{
		Button button = new Button ( getContext() );
		button.setOnClickListener ( listener );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		button.setBackgroundDrawable( getResources().getDrawable( resImgId ) );
		
		if( _mainLayout.getChildCount() >= 1 )
		{
			lp.leftMargin = _passW;
		}
		
		button.setLayoutParams(lp);
		
		_mainLayout.addView(button);
		_mKeyBtn.put( String.valueOf(key),  button );
		
		return button;
	}
	
	public Button addButton( int key, int resImgId, OnClickListener listener, int layout_w, int layout_h )
	{
		Button button = addButton( key, resImgId, listener );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( layout_w, layout_h );
		button.setLayoutParams( lp );
		return button;
	}
	
	/**
	 * Looks the key up as its decimal string, so key 3 matches the entry made by addButton(3,
	 * ...). Returns null if there is no entry.
	 */
	public Button getButton( int key )
	{
		if( _mKeyBtn.containsKey( String.valueOf(key) ) )
		{
			return _mKeyBtn.get( String.valueOf(key) );
		}
		
		return null;
	}
	
	public String getButtonTitle( int key )
	{
		Button b = getButton( key ); 
		if( b != null )
		{
			return b.getText().toString();
		}
		
		return null;
	}
	
	public void inVisibleButton( int key )
	{
		Button b = getButton( key ); 
		if( b != null )
			b.setVisibility( View.INVISIBLE );
	}
	
	public void hideButton( int key )
	{
		Button b = getButton( key ); 
		if( b != null )
			b.setVisibility( View.GONE );
	}
	
	public void showButton( int key )
	{
		Button b = getButton( key ); 
		if( b != null )
			b.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Only clickability and text color change; setEnabled is not called.
	 */
	public void setEnable( int key, boolean enable )
	{
		Button b = getButton( key ); 
		if( b != null )
		{
			b.setClickable( enable );
			if( enable )b.setTextColor( Color.WHITE );
			else b.setTextColor( Color.GRAY );
		}
	}
	
	public void setClickListener( final OnClickListener l )
	{
		
	}
	
	public void changeButton( int key, String newTitle, OnClickListener listener )
	{
		if( _mKeyBtn.containsKey( String.valueOf(key) ) )
		{
			Button b = _mKeyBtn.get( String.valueOf(key) );
			if( b != null )
			{
				b.setText( newTitle );
				b.setOnClickListener( listener );
			}
		}
	}
	
	public void setPassWidth( int w )
	{
		_passW = w;
	}
	
	/**
	 * idx is a child position in _mainLayout, counted from 0 in the order buttons were added, not
	 * a key.
	 */
	public void deleteButton( int idx )
	{
		_mainLayout.removeViewAt( idx );
	}
	
	public void clear()
	{
		if(_mainLayout != null)
		{
			_mainLayout.removeAllViews();
		}
	}
	
	public void onLayout()
	{
		// Resets the bar to full width and a fixed height of 90 pixels, the same params initGUI
		// sets.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 90));
	}
	
	public void hide()
	{
		setVisibility( View.GONE );
	}

	public void show()
	{
		setVisibility( View.VISIBLE );
	}

	/**
	 * Returns 0 until initGUI sets _parent; after that it converts dip using the screen density.
	 */
	int getDiptoPx(int dips)
	{
		if(_parent == null)return 0;
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, _parent.getResources().getDisplayMetrics());
	}

	@Override
	public void onClick( View arg0 )
	{
		
	}
}
