/*
 * Shows one spinner progress dialog over the current top activity and keeps a flag saying whether
 * it is up. A shared instance is made on the first getInstance call. Each start or show first
 * calls stop, so any earlier dialog and its 30-second timer are dismissed before new ones are
 * made.
 */
package com.allatia.orobaduk.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;

public class CAcIndicator  
{
	
	ProgressDialog _pd = null;
	static CAcIndicator _inst;
	CountDownTimer _ctimer = null;
	boolean _istLoading = false;
	String _msg;
	
	public static CAcIndicator getInstance()
	{
		if(_inst == null)
		{
			_inst = new CAcIndicator();
		}
		
		return _inst;
	}
	
	public void start(String msg)
	{
		_msg = msg;
		show();
	}
	
	/**
	 * Uses the message kept by start(String). If no top activity is found, it returns after stop,
	 * so isProgress stays false.
	 */
	public void show()
	{
		stop();
		CBaseActivity a = COroBaduk.__getTopAct();

		if(a == null)
		{
			return;
		}
		
		_pd = new ProgressDialog(a);
		_pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_pd.setMessage(_msg);
		
		_pd.show();

		_ctimer = new CountDownTimer(30000, 30000)
		{
			public void onTick(long l)
			{
			}
			public void onFinish()
			{
			}
		}
		.start();
		_istLoading = true;
	}
	
	/**
	 * Unlike start(String), this does not store msg, so a later show() still uses the earlier
	 * message.
	 */
	public void start(Activity a, String msg)
	{
		stop();
		_pd = new ProgressDialog(a);
		_pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_pd.setMessage(msg);
		_pd.show();
		
		_ctimer = new CountDownTimer(30000, 30000)
		{
			public void onTick(long l)
			{
			}
			public void onFinish()
			{
			}
		}
		.start();
		_istLoading = true;
	}
	
	public void stop()
	{
		_istLoading =false;
		
		if(_pd != null)
		{
			_pd.dismiss();
			_pd = null;
		}
		
		if(_ctimer!=null)
		{
			_ctimer.cancel();
			_ctimer=null;
		}

	}
	
	public boolean isProgress()
	{
		return _istLoading;
	}
}
