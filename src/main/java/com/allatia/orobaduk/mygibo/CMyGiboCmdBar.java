/*
 * Builds a horizontal command bar in code: an inner layout with the title-bar background holds a
 * single-line text field, a search button, a 12 dp spacer, and first and next buttons. The text
 * field starts with the current user's name. The bar handles no clicks itself; its owner attaches
 * behaviour through the listener setters, which do nothing if the target widget is missing. The
 * bar also offers text access, a fixed-height relayout and show/hide.
 */
package com.allatia.orobaduk.mygibo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.setting.CSetting;

import java.util.HashMap;
import java.util.Map;

public class CMyGiboCmdBar extends LinearLayout implements View.OnClickListener{
	/**
	 * Font size in dip, shared by the search, first and next buttons.
	 */
	public final float BTN_FONT_SIZS = 12; 
	/**
	 * The Rect is used only as padding (left, top, right, bottom) for the buttons. Calling
	 * getContext() in a field initializer works because initializers run after super(context) has
	 * returned.
	 */
	public final Rect RC_BOX  =new Rect( CSetting.getDiptoPx(getContext(), 8f),
			  CSetting.getDiptoPx(getContext(), 9f), 
			  CSetting.getDiptoPx(getContext(), 8f), 
			  CSetting.getDiptoPx(getContext(), 11f));
	
	Context 	   _parent= null;
	/**
	 * The margin is in raw pixels, not dp, so its visual size varies with screen density.
	 */
	int			   _passW = 13;
	LinearLayout   _mainLayout = null; 
	EditText	   _edit   = null;
	Button         _searchBtn = null;
	Button         _firstBtn = null;
	Button         _nextBtn = null;
	Map<String, Button> _mKeyBtn = new HashMap<String, Button>();
	
	
	public CMyGiboCmdBar(Context context) {
		super(context);
		initGUI(context);
	}
	
	public CMyGiboCmdBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI( Context context )
	{
	  _parent = context;
		
	  final Resources res = getResources();
	  setOrientation( HORIZONTAL );
	  setGravity(Gravity.CENTER);
	  // The top (alpha) byte of 0x50FFFF is zero, so this background is fully transparent.
	  setBackgroundColor( 0x50FFFF );
	  // 레이아웃 설정
	  {
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	    		  LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		setLayoutParams(params);
	  }
	  
	  {
		    _mainLayout = new LinearLayout( context );				
		    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
		    		  LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		    
		    _mainLayout.setOrientation(HORIZONTAL);
		    _mainLayout.setLayoutParams(params2);
		    
		    _mainLayout.setBackgroundColor(0xFF000000);  
		    // The drawable replaces the black colour set just before as the background.
		    _mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.titlebar));
		    _mainLayout.setGravity(Gravity.CENTER);
		    addView(_mainLayout);
	  }
	  
	  {    	  
		  final int nWidth = CSetting.getDiptoPx(getContext(), 112);
	      final int nHeight = CSetting.getDiptoPx(getContext(), 38);
		  
		  _edit = new EditText( context );				
	      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( 
	    		  nWidth, nHeight);		
	      _edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f );
	      params2.topMargin = CSetting.getDiptoPx(getContext(), 3);
		  _edit.setLayoutParams(params2);
		  // The send action gives the keyboard a send key; key presses reach whatever listener
		  // setSearchKeyListener installs.
		  _edit.setImeOptions(EditorInfo.IME_ACTION_SEND);		  
		  _edit.setSingleLine(true);
		  _mainLayout.addView(_edit);	
		  
		  _edit.setText( CMyInfo.getMyName() );
	  }
	  
	  {		  
		  _searchBtn = new Button(getContext());
		  _searchBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		  _searchBtn.setTextColor(Color.argb(255, 255, 255, 255));
		  _searchBtn.setText(CUtils.localString( R.string.H_SEARCH2, "검색" ) );
		  LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  _searchBtn.setBackgroundDrawable(res.getDrawable(R.drawable.sel_black_btn));
		  
		  _searchBtn.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
		  // The text field is already a child, so the count is at least 1 here and on both later
		  // buttons; all three buttons get the 13 px left margin.
		  if( _mainLayout.getChildCount()>=1 )
			  params6.leftMargin = _passW;		  
		  
		  _searchBtn.setLayoutParams(params6);
		  _mainLayout.addView( _searchBtn );
	  }
	  
	  {
		// An empty 12 dp wide view used as a gap between the search button and the navigation
		// buttons.
		LinearLayout pLay = new LinearLayout( context );
		pLay.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 12) ,LayoutParams.FILL_PARENT));
		_mainLayout.addView(pLay);
	  }
	
	  
	  {
		  _firstBtn = new Button(getContext());
		  _firstBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		  _firstBtn.setTextColor(Color.argb(255, 255, 255, 255));
		  _firstBtn.setText(CUtils.localString( R.string.BTN_FIRST, "처음" ) );
		  LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  _firstBtn.setBackgroundDrawable(res.getDrawable(R.drawable.sel_black_btn));
		  
		  _firstBtn.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
		  if( _mainLayout.getChildCount()>=1 )
			  params6.leftMargin = _passW;
		  
		  _firstBtn.setLayoutParams(params6);
		  _mainLayout.addView( _firstBtn );
	  }
	  
	  {
		  _nextBtn = new Button(getContext());
		  _nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		  _nextBtn.setTextColor(Color.argb(255, 255, 255, 255));
		  _nextBtn.setText( CUtils.localString( R.string.BTN_NEXT, "다음" ) );
		  LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  _nextBtn.setBackgroundDrawable(res.getDrawable(R.drawable.sel_black_btn));
		  
		  _nextBtn.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
		  if( _mainLayout.getChildCount()>=1 )
			  params6.leftMargin = _passW;
		  
		  _nextBtn.setLayoutParams(params6);
		  _mainLayout.addView( _nextBtn );
	  }
	}
	

	public String getSearchText()
	{
		// Returns an empty string instead of failing when the text field is missing.
		if( _edit == null )return "";
		return _edit.getText().toString();
	}
	
	public void setSearchText(String txt)
	{
		if( _edit == null )return;
	    _edit.setText(txt);
	}
	
	public void setFirstBtnClickListener(View.OnClickListener listener) {
		if( _firstBtn == null )return;
		
		// setOnClickListener replaces any listener set earlier, so only the last listener passed
		// is kept.
		_firstBtn.setOnClickListener( listener );
	}	
	
	public void setNextBtnClickListener(View.OnClickListener listener) {
		if( _nextBtn == null )return;
	
		_nextBtn.setOnClickListener( listener );
	}
	
	
	public void setSearchBtnClickListener(View.OnClickListener listener) {
		if( _searchBtn == null )return;
	
		_searchBtn.setOnClickListener( listener );
	}
	
	public void setSearchKeyListener(View.OnKeyListener listener) {
		if( _edit == null )return;

		_edit.setOnKeyListener( listener );
	}	
	
	public void onLayOut()
	{
		// The height 90 is in pixels; this replaces the fill-parent height set in initGUI.
		setLayoutParams(new LinearLayout.LayoutParams( 
				LayoutParams.FILL_PARENT, 90 ));
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public void hide()
	{
		// GONE also frees the bar's space in the layout, unlike INVISIBLE.
		setVisibility( GONE );
	}
	
	public void show() {
		setVisibility( VISIBLE );
	}
	
	/**
	 * Converts dp to pixels with the display density, for example 12 dp at density 2.0 gives 24
	 * px. It returns 0 if called before initGUI has stored the context.
	 */
	int getDiptoPx( int dp ) {
		  if( _parent == null )return 0;
		  return (int) TypedValue.applyDimension(
				  	TypedValue.COMPLEX_UNIT_DIP, dp, _parent.getResources().getDisplayMetrics());
	}
}
