/*
 * Sets up a base board screen: it finds the board layout when created and turns a shared sound
 * flag off while paused and back on at resume if the stored sound setting allows it. Its drawing,
 * touch and timer callbacks are empty, so each does nothing unless a subclass overrides it.
 */
package com.allatia.orobaduk.common;

import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.IBTimerHandler;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

public class CBoardActivity extends CBaseActivity implements IBTimerHandler{

	LinearLayout _board_layout;
	public CBoardActivity() {
		_board_layout = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the current content view has no view with this id, the field stays null and
		// setBoardBackground quietly does nothing.
		_board_layout = (LinearLayout)this.findViewById(R.id.Board_Layout);
		
	}

 
	@Override
	protected void onPause() {
		super.onPause();
		
		// Sound stays off while this screen is not in front; onResume works the flag out again
		// from the setting.
		CSetting.__sound_on = 0;
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is set from the stored setting each time rather than restored, so a setting
		// change made elsewhere takes effect on return.
		if ( CSetting.isSound2() ) 
			CSetting.__sound_on = 1;
		else
			CSetting.__sound_on = 0;		
	}
	
	void setBoardBackground(int color) {
		if ( _board_layout != null ) {
			_board_layout.setBackgroundColor(color);
		}
	}
	
	public void board_onDraw(Canvas c) {
		
	}

	public void board_onTouch(int boardPos) {
		
	}	

	
	/*-------------------------------------------------
 * Timer
-------------------------------------------------*/
	@Override	//IBTimerHandler
	public void time_onUpdate(int color, String main, String byoyomi) {
		
	}
	
	@Override	//IBTimerHandler
	public void time_onCountdown(int turn, int seconds) {
		
	}
	
	public void time_startCountdown(int maxTime){
		
	}
	
	public void time_stopCountdown(){
		
	}
	
	@Override	//IBTimerHandler
	public void time_onTimeover() {
		
	}
	
	public void time_onSendMyTime(int color, Protocol.TTimeInfo ti){
		
	}
}
