/*
 * Shows a tile screen from the cmetroview layout, where eight RelativeLayout tiles slide in from
 * the screen edges when the activity is created. onCreate inflates the layout, wires the title
 * bar's left button to finish, looks up the tiles and sets the content view. It then calls
 * myAnimation, which builds four TranslateAnimations sized from the display, and then
 * addAnimation, which starts them on the tiles. myAnimation must run first, because the animation
 * fields stay null until it does.
 */
package com.allatia.orobaduk.common;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CTitleBar;

public class CMetroView extends CBaseActivity 
{
	private View _viewMetro				= null;
	private LayoutInflater _inflater 	= null;
	public CTitleBar _titleBar = null;
	private TranslateAnimation _myAnimation_Bottom, _myAnimation_Left, _myAnimation_Right, _myAnimation_Top;
	private RelativeLayout _nine_one, _nine_two, _nine_three, _nine_four, _nine_five, _nine_six, _nine_seven, _nine_nine;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
        _inflater = LayoutInflater.from(this);
		// Inflated with no parent so tiles can be looked up on _viewMetro before it becomes the
		// content view.
		_viewMetro = _inflater.inflate(R.layout.cmetroview, null); 

		_titleBar = (CTitleBar)_viewMetro.findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		finish();
        	}
        });
        
		String strTitle = "metro ui";
        _titleBar.setTitle(strTitle, "");

        _nine_one = (RelativeLayout)_viewMetro.findViewById(R.id.nine_one);
        _nine_two = (RelativeLayout)_viewMetro.findViewById(R.id.nine_two);
        _nine_three = (RelativeLayout)_viewMetro.findViewById(R.id.nine_three);
        _nine_four = (RelativeLayout)_viewMetro.findViewById(R.id.nine_four);
        _nine_five = (RelativeLayout)_viewMetro.findViewById(R.id.nine_five);
        _nine_six = (RelativeLayout)_viewMetro.findViewById(R.id.nine_six);
        _nine_seven = (RelativeLayout)_viewMetro.findViewById(R.id.nine_seven);
        _nine_nine = (RelativeLayout)_viewMetro.findViewById(R.id.nine_nine);

		setContentView(_viewMetro);
		
		// Order matters: addAnimation passes the fields that myAnimation fills in.
		myAnimation();
		addAnimation(); 
    }
	
	private void addAnimation()
	{
	       	// Several tiles share one animation instance; _myAnimation_Left alone drives four of
	       	// them, so they move in step.
	       	_nine_one.startAnimation(_myAnimation_Right);
	       	_nine_two.startAnimation(_myAnimation_Bottom);
	       	_nine_three.startAnimation(_myAnimation_Left);
	       	_nine_four.startAnimation(_myAnimation_Bottom);
	       	_nine_five.startAnimation(_myAnimation_Left);
	       	_nine_six.startAnimation(_myAnimation_Top);
	       	_nine_seven.startAnimation(_myAnimation_Left);
	       	_nine_nine.startAnimation(_myAnimation_Left);
	}
	
	private void myAnimation() 
	{
		DisplayMetrics dm = new DisplayMetrics(); 
		dm = getResources().getDisplayMetrics();          
		
		int width= dm.widthPixels;
		int height = dm.heightPixels;
		
		// slide in from each screen edge
		_myAnimation_Right = new TranslateAnimation(width, 0, 0, 0);
		// Each edge has its own duration: right 1.8 s, bottom 1.5 s, left 2.0 s, top 2.5 s. On a
		// screen 1080 pixels wide, a tile from the right starts 1080 pixels right of its place and
		// ends at 0.
		_myAnimation_Right.setDuration(1800);
		
		_myAnimation_Bottom = new TranslateAnimation(0, 0, height, 0);
		_myAnimation_Bottom.setDuration(1500);
		
		_myAnimation_Left = new TranslateAnimation(-width, 0, 0, 0);
		_myAnimation_Left.setDuration(2000);
		
		_myAnimation_Top = new TranslateAnimation(0, 0, -height, 0);
		_myAnimation_Top.setDuration(2500);
	}

    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Registers this screen with COroBaduk as the top activity, which is where CMessageBox
        // builds its dialogs.
        COroBaduk.__setTopActivity(this, true);
    }    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Adds nothing to the base key handling, so Back follows CBaseActivity.
    	return super.onKeyDown(keyCode, event);
    }
}
