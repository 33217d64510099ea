/*
 * Runs a two-sided game clock for sides 1 and 2, where each side first spends base seconds and
 * then a count of fixed-length periods. setValue configures it, start or start2 launches a
 * one-second CTTimer, and each tick runs onTimer1 for the side held by setTurn, then sends
 * formatted text and countdown cues to the parent activity. In start mode, every 30th tick sends
 * the local side's remaining time, and setTimeInfo applies time received for either side. While
 * the net check is on, the sixth tick after startNetCheck closes the network connection unless
 * stopNetCheck resets it first.
 */
package com.allatia.orobaduk.base;

import com.allatia.orobaduk.common.CBoardActivity;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

public class CBTimer
{
	CBoardActivity _parent;

	CTTimer _timer1;
	/**
	 * Ticks since the last periodic send; it returns to 0 at 30.
	 */
	int _t_count;
	int _t_state;

	/**
	 * BT_START enables the 30-second send; start2 sets BT_PAUSE, which runs the clock without
	 * sending.
	 */
	int _type;
	final static int BT_NONE    = 0;
	final static int BT_START   = 1;	
	final static int BT_PAUSE   = 2;	
	final static int BT_RESUME  = 3;	
	final static int BT_STOP    = 4;	

	//기준시간과 increment
	public int _BaseT;
	public int _TickC;
	public int _TickT;

	/**
	 * Per side: seconds left in the current phase, periods left, and the phase flag (0 for base
	 * time, 1 for periods).
	 */
	public int _BTime;
	public int _BTick;
	public int _BTicO;

	public int _WTime;
	public int _WTick;
	public int _WTicO;

	int _turn;
	int _myturn;
	boolean _netCheck = false;
	int _chk_count = 0;


	public CBTimer (CBoardActivity parent)
	{
		_parent = parent;
		_myturn = 0;
		_turn   = 1;
		_BaseT = 0;
		_TickC = 0;
		_TickT = 0;
		_BTicO = 0;
		_WTicO = 0;

		_t_count = 0;
		_t_state = BT_NONE;
	}

	public void setValue (int me, int baseSec, int ticCount, int ticSec)
	{
		_myturn = me;
		_turn   = 1;
		_BaseT  = baseSec;
		_TickC  = ticCount;
		_TickT  = ticSec;
	}

	public void start ()
	{
		_type = BT_START;
		_netCheck = false;
		_chk_count = 0;
		_t_count = 0;
		
		// A side with no base time and not yet in periods goes straight into period mode with one
		// full period.
		if (_BTicO==0 && _BTime==0) {
			_BTicO = 1;
			_BTime = _TickT;
		}

		if (_WTicO==0 && _WTime==0) {
			_WTicO = 1;
			_WTime = _TickT;
		}

		open();

		_t_state = BT_START;
	}

	/**
	 * Same as start but without the periodic send, and it keeps _t_count.
	 */
	public void start2 ()
	{
		_type = BT_PAUSE;
		_netCheck = false;
		_chk_count = 0;

		if (_BTicO==0 && _BTime==0) {
			_BTicO = 1;
			_BTime = _TickT;
		}

		if (_WTicO==0 && _WTime==0) {
			_WTicO = 1;
			_WTime = _TickT;
		}

		open();

		_t_state = BT_START;
	}

	void open ()
	{
		// Clears any existing timer so only one callback runs at a time; this also tells the
		// parent to stop its countdown.
		stop();
		
		_timer1 = new CTTimer();
		_timer1.start(1000, new Runnable() {
			@Override
			public void run() {
				
				if (_t_state == BT_PAUSE) return;
				if (_t_state == BT_STOP) return;
				
				_t_count++;
				onTimer1();
				if (_type == BT_START) {
					// 30초마다 내 시간을 전송
					if (_t_count == 30) {
						_t_count = 0;
						onTimer2();
					}
				}
				// The count goes from 0 up to 5 on five ticks, and the sixth tick closes the
				// connection.
				if (_netCheck == true) {
					if (_chk_count == 5) {
						_chk_count = 0;
						CNetwork.getInstance().onClose();
					}
					else {
						_chk_count ++;
					}
				}
			}
		});
	}

	public void pause ()
	{
		_t_state = BT_PAUSE;
	}

	public void resume ()
	{
		_t_state = BT_RESUME;
	}

	public void stop ()
	{
		if (_timer1 != null) {
			_timer1.stop();
			_timer1 = null;
		}
		_parent.time_stopCountdown();
	}

	public void setTurn (int turn)
	{
		_turn = turn;
	}

	public void setTimeInfo (int turn, int time, int tickC, int tickO)
	{
		// Stores the received side's values; if the other side is already in periods, its current
		// period is refilled to _TickT.
		if (turn == 1) {
			_BTime = time; 
			_BTick = tickC;
			_BTicO = tickO; 

			if(_WTicO >0){
				_WTime = _TickT;
				if (_myturn == 2) {
					_parent.time_startCountdown(2);
				}
			}
		} 
		else {
			_WTime = time; 
			_WTick = tickC;
			_WTicO = tickO; 

			if(_BTicO > 0){
				_BTime = _TickT;
				if (_myturn == 1) {
					_parent.time_startCountdown(1);
				}	
			}
		}

		update(turn);
	}

	public void onTimer1 ()
	{
		// Example with _TickT=30 and _BTick=3: time counts down to 0, then the period count drops
		// to 2 and time refills to 30. On the last period, a tick at 0 calls timeover, but only
		// for the local player.
		if (_turn == 1) 
		{
			if (_BTicO == 1) {
				if (_BTick > 1) {
					if (_BTime > 0) {
						_BTime --; 
					}
					else {
						_BTick --; 
						if (_BTick > 0) _BTime = _TickT;
					}
				}
				else {
					if (_BTime > 0) {
						_BTime --; // 0 표시
					} 
					else if (_myturn == 1) {
						_parent.time_onTimeover();
						return;
					}
				}
			}
			else {
				// When base time runs out, the side switches to the period phase with a full
				// period.
				if (_BTime > 0) _BTime --;
				else {
					_BTicO = 1; //0시가 아닐때는 고정틱타임
					_BTime = _TickT;
					if (_myturn == 1) {
						_parent.time_startCountdown(1);
					}
				}
			}
		} 
		else 
		{
			if (_WTicO == 1)
			{
				if (_WTick > 1) {
					if (_WTime > 0) {
						_WTime --; //0보다 크면 감소, 0될때까지 로직 반복한다.
					}
					else {
						_WTick --; //틱 
						if (_WTick > 0) _WTime = _TickT;
					}
				}
				else {
					if (_WTime > 0) {
						_WTime --; // 초읽기 로직 0 표시
					}	 
					else if (_myturn == 2){
						_parent.time_onTimeover();
						return;
					}
				}
			}
			else {
				if (_WTime > 0) _WTime --;
				else {
					_WTicO = 1; //0시가 아닐때는 고정틱
					_WTime = _TickT;
					if (_myturn == 2) {
						_parent.time_startCountdown(2);
					}
				}
			}
		}

		// Skipped after a timeover because of the early return above.
		update2(_turn);
	}

	public void onTimer2 ()
	{
		// Only the side whose turn it is reports its own time; RTime is narrowed to char and the
		// counts to byte.
		if (_myturn == _turn) {
			Protocol.TTimeInfo timeInfo = new Protocol.TTimeInfo(); 
			if (_turn == 1) {
				timeInfo.RTime = (char)_BTime;
				timeInfo.TickC = (byte)_BTick; 
				timeInfo.TickO = (byte)_BTicO; 
			} else {
				timeInfo.RTime = (char)_WTime;
				timeInfo.TickC = (byte)_WTick;
				timeInfo.TickO = (byte)_WTicO;
			}

			_parent.time_onSendMyTime(_turn, timeInfo); 
		}
	}

	public void update (int turn)
	{
		String sTime;
		String sTick;

		if (turn == 1) {
			sTime = time2str(_BTime);
			sTick = "(" + _TickT + "/" + _BTick + ")";
		}
		else {
			sTime = time2str(_WTime);
			sTick = "(" + _TickT + "/" + _WTick + ")";
		}

		_parent.time_onUpdate(turn, sTime, sTick);
	}

	/**
	 * True only in the period phase with 1 to 9 seconds left; update2 passes 10 minus that, so 7
	 * seconds gives 3.
	 */
	public boolean isCountDown(int turn) {
		if (turn == 1) {
			if (_BTicO == 1) {
				if (_BTime > 0 && _BTime < 10) return true;
			} 
		} else {
			if (_WTicO == 1) {
				if (_WTime > 0 && _WTime < 10) return true;
			} 
		}
		return false;
	}

	void update2 (int turn)
	{
		String sTime; 
		String sTick; 

		if (turn == 1) {
			sTime = time2str(_BTime);
			sTick = "(" + _TickT + "/" + _BTick + ")"; 

			if (isCountDown(turn) == true) _parent.time_onCountdown(turn, 10-_BTime);
		} else {
			sTime = time2str(_WTime);
			sTick = "(" + _TickT + "/" + _WTick + ")";

			if (isCountDown(turn) == true) _parent.time_onCountdown(turn, 10-_WTime);
		}

		_parent.time_onUpdate(turn, sTime, sTick);
	}

	String time2str (int time)
	{
		String tmp;
		int a,b,c;

		// For example, 3725 gives 1 hour, 2 minutes and 5 seconds, formatted as "1:02:05"; hours
		// are not zero-padded.
		a = time / 3600; 
		time = time - (a * 3600);
		b = time / 60;
		time = time - (b * 60);
		c = time;

		tmp = a + ":";
		if (b<10) tmp = tmp + "0";
		tmp = tmp + b + ":";
		if (c<10) tmp = tmp + "0";
		tmp = tmp + c;

		return tmp;
	}

	public void getTime (int turn, Protocol.TTimeInfo timeInfo) //time 관련 전역변수를 timeInfo구조체에 저장하는 함수
	{
		if (turn == 1) {
			timeInfo.RTime = (char)_BTime;
			timeInfo.TickC = (byte)_BTick;
			timeInfo.TickO = (byte)_BTicO;	
		}
		else if (turn == 2) {
			timeInfo.RTime = (char)_WTime;
			timeInfo.TickC = (byte)_WTick;
			timeInfo.TickO = (byte)_WTicO;
		}
	}

	public boolean isRunning () {
		return (_timer1 != null) ? _timer1.isRunning() : false;
	}

	public void startNetCheck(){
		_netCheck = true;
		_chk_count = 0;
	}

	public void stopNetCheck(){
		_netCheck = false;
		_chk_count = 0;
	}
};
