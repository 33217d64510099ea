/*
 * Wraps a java.util.Timer whose task posts the given Runnable to COroBaduk.__gHandler each period,
 * so callbacks run on that handler's thread. start waits one period before the first run; start2
 * runs at once.
 */
package com.allatia.orobaduk.base;

import com.allatia.orobaduk.COroBaduk;

import java.util.Timer;
import java.util.TimerTask;

public class CTTimer {

	Timer _timer = new Timer();
	TTask _timerTask = null;
	long _delay = (1000*30);
	Runnable _onTimer;
	
	public void start(int delay, Runnable onTimer)
	{
		_delay = delay;
		_onTimer = onTimer;
		if(_timerTask==null) _timerTask = new TTask();
		_timer.schedule(_timerTask,_delay,_delay);
	}
	public void start2(int delay, Runnable onTimer)
	{
		_delay = delay;
		_onTimer = onTimer;
		if(_timerTask==null) _timerTask = new TTask();
		_timer.schedule(_timerTask,0,_delay);
	}
	public void stop()
	{
		// A cancelled Timer cannot schedule again, so start after stop throws
		// IllegalStateException, and each CTTimer runs only once.
		_timer.cancel();
		_timerTask = null;
	}
	public boolean isRunning()
	{
		if(_timerTask!=null && _timer!=null){
			return true;
		}
		return false;
	}
	class TTask extends TimerTask {
		@Override
		public void run() {
			COroBaduk.__gHandler.post(_onTimer);
		}
	}
}
