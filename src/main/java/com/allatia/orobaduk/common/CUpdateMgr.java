/*
 * Drives a CTTimer that calls um_updateData on the registered CNetwork, passing this manager.
 * start returns at once when a timer is already running for the same parent, and otherwise
 * replaces the old timer. setDelay changes only the stored value, which takes effect at the next
 * start. stop clears both the timer and the parent.
 */
package com.allatia.orobaduk.common;

import com.allatia.orobaduk.base.CTTimer;
import com.allatia.orobaduk.network.CNetwork;

public class CUpdateMgr {

	CNetwork _parent = null;
	CTTimer _timer = null;
	int _delay = 30000;
	
	
	public void start(CNetwork parent, int delay) {
		if(_parent == parent && _timer != null)
			return;
		
		_parent = parent;
		_delay = delay;
				
		if(_timer != null)
			_timer.stop();
		_timer = new CTTimer();
		_timer.start(_delay, new Runnable() {
			public void run() {
				if(_parent != null)
					_parent.um_updateData(CUpdateMgr.this);
			}});
				
	}
	
	public void setDelay(int delay) {
		_delay = delay;
	}
	
	public void stop() { 
		if(_timer != null) {
			_timer.stop();
			_timer = null;
		}
		_parent = null;
	}
}
