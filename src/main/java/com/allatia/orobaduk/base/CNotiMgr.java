/*
 * Shows a notice in a CPungsun box one piece at a time. open has getDivTextArry fill _queue with
 * pieces of the text, shows the first piece and starts a 3-second CTTimer. Each tick of that timer
 * is posted to the main handler and shows the next piece. Once the queue is empty, the tick hides
 * the box and close stops the timer. _msg, _color and _bNowInput are shared between the open
 * calls, the ticks and the delayed show runnables.
 */
package com.allatia.orobaduk.base;

import android.view.View;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.control.CPungsun;

import java.util.ArrayList;

public class CNotiMgr {
	static CNotiMgr _instance  = null;
	public static CNotiMgr getInstance()
	{
		if(_instance==null)
			_instance = new CNotiMgr();
		return _instance;
	}
	
	final int MAX_TEXTNUM = 25;
	CTTimer _qtimer = null;
	
	ArrayList<String> _queue = null; 
	CPungsun _tbox_layout = null;
	String _msg = "";
	int _color = 0;
	
	/**
	 * Each open sets this so that the next tick only clears it. The first piece therefore stays up
	 * for an extra period: with two pieces, piece 1 shows from about 0.1 s, the 3 s tick is
	 * skipped, piece 2 shows at 6 s, and the box hides at 9 s.
	 */
	boolean _bNowInput = false;

	public CNotiMgr()
	{
		_queue = new ArrayList<String>();
	}
	
	public void open(CPungsun tbox_layout,String msg)
	{
		// A null or empty msg returns before the box, queue or timer are touched, so a notice
		// already running carries on unchanged.
		if(msg==null || msg.length()<1)
			return;
		
		_tbox_layout = tbox_layout;
		_tbox_layout.getDivTextArry(msg, _queue);
		// remove(0) needs getDivTextArry to have left at least one entry in _queue.
		showMsg(_queue.remove(0));
		
		_bNowInput = true;
		
		// The timer is made only once. An uncoloured open while it runs reuses whichever callback,
		// onTimer or onTimer2, started it; a coloured open restarts it with onTimer2.
		if(_qtimer == null)
		{
			_qtimer = new CTTimer();
			_qtimer.start(3000, new Runnable(){
				public void run() {
					onTimer();
				}
			});
		}
	}

	public void open(CPungsun tbox_layout,String msg, int color)
	{
		if(msg==null || msg.length()<1)
			return;
		
		_tbox_layout = tbox_layout;
		_tbox_layout.getDivTextArry(msg, _queue);
	
		showMsg(_queue.remove(0),color);
		
		_bNowInput = true;
		
		// Dropping the old timer restarts the 3-second period, so the first tick comes 3 s after
		// this call and runs onTimer2.
		if(_qtimer != null)
		{
			_qtimer.stop();
			_qtimer = null;
		}
		if(_qtimer == null)
		{
			_qtimer = new CTTimer();
			_qtimer.start(3000, new Runnable(){
				public void run() {
					onTimer2();
				}
			});
		}
	}
	
	public void close()
	{
		if(_qtimer!=null)
		{
			_qtimer.stop();
			_qtimer = null;
		}
		// Only the timer and queue are reset; the box stays visible and _bNowInput keeps its
		// value, so callers wanting the box gone call hideMsg first, as the ticks do.
		if(_queue.size()>0)
		{
			_queue.clear();
			_queue = new ArrayList<String>();
		}
	}
	
	public void onTimer()
	{
		if(_bNowInput==true)
		{
			_bNowInput = false;
			return;
		}
		
		if(_queue.size()==0)
		{
			hideMsg();
			close();
		}
		else
		{
			showMsg(_queue.remove(0));
		}
	}
	public void onTimer2()
	{
		if(_bNowInput==true)
		{
			_bNowInput = false;
			return;
		}
		
		if(_queue.size()==0)
		{
			hideMsg();
			close();
		}
		else
		{
			// Uses the _color saved by the last coloured showMsg, so every later piece keeps the
			// colour given to open.
			showMsg(_queue.remove(0),_color);
		}
	}
	
	public void showMsg(String msg)
	{
		_msg = msg;
		
		// The runnable reads _msg when it runs 100 ms later, not the msg passed in, so two calls
		// within 100 ms both show the later text.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(_tbox_layout!=null){
					_tbox_layout.setVisibility(View.VISIBLE);
					_tbox_layout.setComment(_msg);
				}
			}
		}, 100);
	}

	public void showMsg(String msg,int color)
	{
		_msg = msg;
		_color = color;
		
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(_tbox_layout!=null){
					_tbox_layout.setVisibility(View.VISIBLE);
					_tbox_layout.setComment(_msg, _color);
				}
			}
		}, 100);
	}
	/**
	 * Runs at once on the calling thread, unlike showMsg; a showMsg posted less than 100 ms
	 * earlier can make the box visible again afterwards.
	 */
	public void hideMsg()
	{
		if(_tbox_layout!=null){
			_tbox_layout.setVisibility(View.GONE);
			_tbox_layout.setComment("",_color);
		}
	}
}
