package com.allatia.orobaduk.base;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.billing.CIAPMgr;
import com.allatia.orobaduk.network.CNetwork;

import java.util.Timer;
import java.util.TimerTask;

public class CScheduler {
	private static CScheduler _instance  = null;
	public static CScheduler getInstance()
	{
		if(_instance==null)
			_instance = new CScheduler();
		return _instance;
	}
	
	private static final int T_PING = 3000;
	private static final int T_PING_MIN = 15000;
	private static final int T_PING_MAX = 46000;
	private static final int T_PING_ALIVE = 35000;
	private static final int T_PING_ALIVE_MIN = 12000;
	private static final int T_PING_BACK_ALIVE = 260000;
	
	private Timer _timer = null;
	TTask _timerTask = null; 
	
	long _total = 0;
	long _t_ping = 0;
	long _t_update_u = 0;
	long _t_update_g= 0;
	long _t_update_l= 0;
	long _t_update_s= 0;
	long _t_check_net= 0;
	public final static int TIME_ELAPSE = (1000*3);
	public final static int TIC_PING = 8;
	public final static int TIC_UPDATE_U = 10;
	public final static int TIC_UPDATE_G = 10;
	public final static int TIC_UPDATE_L = 10;
	public final static int TIC_UPDATE_S = 10;
	public final static int TIC_CHECK_NET = 2;
	
	boolean _b_ping = false;
	boolean _b_update_u = false;
	boolean _b_update_g = false;
	boolean _b_update_l = false;
	boolean _b_update_s = false;
	boolean _b_check_net = false;
	private int _ping_max = T_PING_MAX;
	private int _ping_alive = T_PING_ALIVE;
	
	/**
	 * time stamp of the last ping (0 when none is pending)
	 */
	private long _ping_elapse_time = 0;	
	/**
	 * 3000 msec 씩 증가
	 */
	private int _ping_time = 0;
	
	
	CScheduler()
	{
	}
	
	public void start()
	{

		_b_ping = false;
		_b_update_u = false;
		_b_update_g = false;
		_b_update_l = false;
		_b_update_s = false;
		_b_check_net = false;
		
		_t_update_u = 0;
		_t_update_g = 0;
		_t_update_l = 0;
		_t_update_s = 0;
		_t_check_net = 0;
		
		_ping_elapse_time = 0;
		_ping_time = 0;
		
		if(_timerTask==null)
			_timerTask = new TTask();
		if(_timer==null){
			_timer = new Timer();
			// The first run comes 3 s after start. stop cancels the Timer and nulls it, since a
			// cancelled Timer cannot schedule again, so the next start builds a new Timer and
			// task.
			_timer.schedule(_timerTask, CScheduler.TIME_ELAPSE, CScheduler.TIME_ELAPSE);
		}
	}
	public void stop()
	{
		if(_timerTask!=null){
			_timerTask.cancel();
			_timerTask = null;
		}
		if(_timer!=null){
			_timer.cancel();
			_timer = null;
		}
	}

	// = ping function======================
	public void start_p()
	{
		_b_ping = true;
	}
	public void stop_p()
	{
		_b_ping = false;
		_t_ping = 0;
	}
	
	// = manage function====================
	public void start_u()
	{
		_b_update_u =true;
	}
	public void stop_u()
	{
		_b_update_u = false;
		_t_update_u = 0;
	}	
	public void start_g()
	{
		_b_update_g =true;
	}
	public void stop_g()
	{
		_b_update_g = false;
		_t_update_g = 0;
	}
	public void start_l()
	{
		_b_update_l =true;
	}
	public void stop_l()
	{
		_b_update_l = false;
		_t_update_l = 0;
	}
	public void start_s()
	{
		_b_update_s =true;
	}
	public void stop_s()
	{
		_b_update_s = false;
		_t_update_s = 0;
	}	
	public void start_chk_net()
	{
		_b_check_net =true;
	}
	public void stop_chk_net()
	{
		_b_check_net = false;
		_t_check_net = 0;
	}
	public void resetPingElapsedTime(){
		_ping_elapse_time = 0;
	}
	public void resetPingTime(){
		_ping_time = 0;
	}
	/**
	 * Apps whose package name contains the given id return early and keep their current limits.
	 * bBgu true pings every 15 s (5 ticks) and allows 12 s for the alive check; false pings every
	 * 46 s (16 ticks, 48,000 ms) and allows 35 s.
	 */
	public void setPingMaxTime(boolean bBgu){
		if(COroBaduk.__getRootActivity().getPackageName().indexOf("jp.com.nihonkiin.ugen_hikari")!=-1)
			return;
		
		if(bBgu){
			_ping_max = T_PING_MIN;
			_ping_alive = T_PING_ALIVE_MIN;
		}
		else{
			_ping_max = T_PING_MAX;
			_ping_alive = T_PING_ALIVE;
		}
	}
//========================================================
	
	class TTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			long ping_elapsed;
			CNetwork network = CNetwork.getInstance();
			
			if(_b_ping==true && network!=null)
			{
				//alive time
				ping_elapsed = System.currentTimeMillis() - _ping_elapse_time;
				// A pending ping stamp older than _ping_alive ms closes the connection, unless
				// resetPingElapsedTime cleared the stamp first.
				if(_ping_elapse_time>0 && ping_elapsed>_ping_alive) {					
					_ping_elapse_time = 0;
					network.closeByScheduler();
					return;
				}
				else{
					_ping_time += CScheduler.TIME_ELAPSE;
					if(_ping_time>=_ping_max){
						// While the top activity is hidden and no payment is running, _ping_time
						// is not reset, so a ping goes out every tick. At 261,000 ms (the 87th
						// tick) it passes T_PING_BACK_ALIVE and the connection is closed.
						if(!COroBaduk.__getTopAct().isVisible() && !CIAPMgr.getInstance().isPaying()){
							if(_ping_time>=T_PING_BACK_ALIVE){
								network.closeByScheduler();
								return;
							}
						}
						else{
							_ping_time = 0;
						}
						//ping
						network.ping();
						//ping_time stamp
						_ping_elapse_time = System.currentTimeMillis();
					}
				}
			}

			// Each counter must pass 10, so each reload fires on the 11th tick, about every 33 s.
			if(_b_update_u==true && ++_t_update_u>TIC_UPDATE_U) 
			{
				_t_update_u = 0;
				network.loadUsers();
			}
			if(_b_update_g==true && ++_t_update_g>TIC_UPDATE_G) 
			{
				_t_update_g = 0;
				network.loadGames();
			}		
			
			if(_b_update_l==true && ++_t_update_l>TIC_UPDATE_L) 
			{
				_t_update_l = 0;
				network.loadLives();
			}
			
			if(_b_update_s==true && ++_t_update_s>TIC_UPDATE_S) 
			{
				_t_update_s = 0;
				network.loadSlotUsers();
			}
			
			// Fires on the 3rd tick, about 9 s after start_chk_net. It stops the whole scheduler,
			// so every later tick is cancelled too.
			if(_b_check_net==true && ++_t_check_net>TIC_CHECK_NET){
				stop();
				network.close();
			}
		}
	}
	
}
