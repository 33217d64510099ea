/*
 * Shows a toast or an AlertDialog whose kind is chosen by a style id, with dimming, position,
 * cancel, Back-key and auto-dismiss options stored in fields beforehand. show posts showMsgBox to
 * COroBaduk.__gHandler, and showMsgBox builds the dialog on the current top activity only if that
 * activity is visible and not finishing, then applies the stored options. Button presses and timed
 * dismissals report through onSelect, with 1 for the positive side and 2 for the negative side,
 * for subclasses to override. A cancel goes to onClose, which dismisses the dialog. Only
 * setCancelable acts on a dialog already shown; the other setters are read when showMsgBox next
 * runs.
 */
package com.allatia.orobaduk.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;

public class CMessageBox
{
	AlertDialog	_ab		= null;
	public Object _obj	= null;
	
	private float _alphaDimBehind 	= -1;
	/**
	 * Passed straight to postDelayed, so it counts milliseconds: the default 4 * 3600 gives 14400
	 * ms, about 14.4 seconds.
	 */
	private int _dismissTime 		= 4 * 3600;
	private boolean _bBGColorClear 	= false;
	/**
	 * Read when the timer fires, not when it is scheduled, so clearing it after show still stops
	 * the auto-dismiss.
	 */
	private boolean _bTimeHide 		= true;
	private boolean _bPosBottom 	= false;
	private boolean _bPosCenter 	= false;
	private boolean _bPosRight 		= false;
	private boolean _bBackkeyDismiss	= true;
	private boolean _bCancelable	= false;

	String	_msg 	= null;
	/**
	 * Style chosen by the switch in showMsgBox; ids without a case, such as MBS_IAP or MBS_AUTO,
	 * build nothing.
	 */
	int		_id;
	int		_cmd;
	
	/**
	 * Each style is a single bit, but the switch compares by equality, so an OR of two styles
	 * matches no case.
	 */
	public static final int  MBS_NONE   		= 0x00;
	public static final int  MBS_INVITE 		= 0x02;
	public static final int  MBS_OK     		= 0x04;
	public static final int  MBS_OKCANCEL		= 0x08;
	public static final int  MBS_YESNO  		= 0x10;
	public static final int  MBS_ANALYSIS 		= 0x20;
	public static final int  MBS_IAP  			= 0x40;
	public static final int  MBS_AUTO      		= 0x80;
	public static final int  MBS_NOTI			= 0x100;
	
	
	/**
	 * Building is deferred to the posted run, so isShow stays false until that run has created the
	 * dialog.
	 */
	public void show()
	{
		final CMessageBox m = this;
		COroBaduk.__gHandler.post(new Runnable() {
            @Override
            public void run() 
            {       	
            	m.showMsgBox();
            }
        });
	}
	
	/**
	 * Hook for subclasses: 1 comes from the positive button or the one-button timer, 2 from the
	 * negative button or the two-button timer.
	 */
	public void onSelect(int button){}
	public void onClose(){ onDestroy();}
	
	public void setTimeHide(boolean bHide)
	{
		_bTimeHide = bHide;
	}
	public boolean isShow()
	{
		return _ab != null && _ab.isShowing();
	}
	public CMessageBox(int id, int nCmdId, String msg) 
    {
        _id = id;
        _cmd = nCmdId;
        if ( msg != null )
        	_msg = new String(msg);
        else
        	_msg = null;
    }
	/**
	 * While no dialog exists only the flag is stored. showMsgBox
	 * applies the stored flag to every new dialog.
	 */
	public void setCancelable(boolean bCancel)
	{
		_bCancelable = bCancel;
		if ( _ab == null )
			return;
		_ab.setCancelable(bCancel);
	}
	
    public void onDestroy()
    {
        if ( _ab == null ) return;
        _ab.dismiss();
    }
    
    public void setObject(Object obj)
    {
    	_obj = obj;
    }
    public Object getObject()
    {
    	return _obj;
    }
    
    /**
     * Stored only; showMsgBox applies it only when it is zero or more.
     */
    public void setBgColorAlpha(float alpha)
    { // negative : unchanged, 0.0 ~ 1.0 : normal, dark
    	_alphaDimBehind = alpha;
    }
    public void setBGColorClear(boolean bBGColorClear)
    {
    	_bBGColorClear = bBGColorClear;
    }
    public void setPosBottom(boolean bPosBottom)
    {
    	_bPosBottom = bPosBottom;
    }
    public void setPosCerter(boolean bPosCenter)
    {
    	_bPosCenter = bPosCenter;
    }
    public void setPosRight(boolean bPosRight)
    {
    	_bPosRight = bPosRight;
    }
    
    private void setDimBehindAlpha(float dimAmount)
    { // 0.0 ~ 1.0 : normal, dark
		if ( _ab == null ) 
			return;
	    _ab.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = _ab.getWindow().getAttributes();
	    lp.dimAmount = dimAmount;
	    _ab.getWindow().setAttributes(lp);
	    _ab.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    //LayoutParams 클래스를 변경할 dimAmount 변수(WindowManager)가 있으면 이 값을 적용한다.   
	    //0~1사이의 값을 가질 수 있으며 0은 차이가 없고 1은 가장 진할 때가 된다.
	    //LayoutParams.FLAG_DIM_BEHIND 플래그를 추가한다.
	}	
    private void clearBgColor()
    {
        if ( _ab == null ) 
            return;
        _ab.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }  
    private void posCenter()
    {
		if ( _ab == null ) 
			return;

        WindowManager.LayoutParams params = _ab.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        _ab.getWindow().setAttributes(params);
	}
    private void posBottom()
    {
		if ( _ab == null ) 
			return;

        WindowManager.LayoutParams params = _ab.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        _ab.getWindow().setAttributes(params);
	}
    private void posRight()
    {
		if ( _ab == null ) 
			return;

        WindowManager.LayoutParams params = _ab.getWindow().getAttributes();
        // Offsets the dialog 500 pixels along x from the position its gravity gives.
        params.x = 500;
        _ab.getWindow().setAttributes(params);
	}

    
    public void setBackkeyDismiss(boolean bDismiss)
    {
    	_bBackkeyDismiss = bDismiss;
    }
    public boolean isBackkeyDismiss()
    {
    	return _bBackkeyDismiss;
    }
    public void setDismissTime(int sec)
    {
    	_dismissTime = sec;
    }
    private void showMsgBox() 
    {
    	CBaseActivity	activity = COroBaduk.__getTopAct();

    	if ( _msg		 == null ) return;
    	if ( activity	 == null ) return;
    	// An activity in the background gets no dialog, and the message is dropped rather than
    	// queued.
    	if ( activity.isVisible() == false ) return;
       	if ( activity.isFinishing() ) return;

        if ( _msg.length() < 0 )
        	return;

        
        String OK = CUtils.localString(R.string.MB_OK,"확인");
    	switch ( _id )
    	{
    		case MBS_NONE:
    			// A toast leaves _ab unset, so the option steps after the switch return early for
    			// a first showing.
    			Toast toast = Toast.makeText(activity, _msg, Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.TOP, 20, 400);
    			toast.show();
    			break;
    		
    		case MBS_OK:
    		case MBS_ANALYSIS:
    			_ab = new AlertDialog.Builder(activity)
      			.setMessage(_msg)
    			.setPositiveButton("  " + OK + "  ", new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					onSelect(1);
    					dialog.dismiss();
    				}
    			}).show();
    			// Replaces the window background with a fully transparent color.
    			_ab.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // transparent
    			// Analysis boxes sit at the bottom and get no auto-dismiss timer; plain OK boxes
    			// get the timer.
    			if ( _id == MBS_ANALYSIS )
    			{
    				posBottom();
    			}
    			else
    			{
        			final AlertDialog ab = _ab;
            		// The timed dismissal fires only if _bTimeHide is still set, the window is not
            		// active, and the dialog is still showing, and then it reports onSelect(1).
            		new Handler().postDelayed(new Runnable()
            	    {
        				@Override
        				public void run() 
        				{
        					if ( ab == null ) return;
        					if ( _bTimeHide == false )
        						return;
        					
        					if ( !ab.getWindow().isActive() )
        					{
            					if ( ab.isShowing() )
            					{
            						onSelect(1);
            						ab.dismiss(); 
            					}
        					}
        				}
        			}, _dismissTime);
    			}
    			break;
    		case MBS_INVITE:
    		case MBS_OKCANCEL:
    		case MBS_YESNO:
    			String sOK;
    			String sCancel;
    			// Button labels by style: accept/reject for invites, OK/cancel, or yes/no, each
    			// localized with a Korean fallback.
    			if ( _id == MBS_INVITE )
    			{
    				sOK = CUtils.localString(R.string.MB_ACCEPT,"수락");
        			sCancel = CUtils.localString(R.string.MB_REJECT,"거절");
    			}
    			else if ( _id == MBS_OKCANCEL )
    			{
    				sOK = CUtils.localString(R.string.MB_OK,"확인");
        			sCancel = CUtils.localString(R.string.MB_CANCEL,"취소");
    			}
    			else
    			{
    				sOK = CUtils.localString(R.string.MB_YES,"예");
        			sCancel = CUtils.localString(R.string.MB_NO,"아니오");
    			}

    			_ab = new AlertDialog.Builder(activity)
      			.setMessage(_msg)
    			.setPositiveButton(sOK, new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					onSelect(1);
    					dialog.dismiss();
    				}
    			})
    			.setNegativeButton(sCancel, new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					// cancel, unlike dismiss, fires the cancel listener set below, so a
    					// negative press runs onSelect(2) and then onClose.
    					onSelect(2);
    	                dialog.cancel();
    				}

    			}).show();
    			_ab.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // transparent
    			// Two-button boxes always sit at the bottom, before any stored position option
    			// runs.
    			posBottom();

    			final AlertDialog ab = _ab;
        		// When it expires, the timer counts as a negative answer and reports onSelect(2).
        		new Handler().postDelayed(new Runnable()
        	    {
    				@Override
    				public void run() 
    				{
    					if ( _bTimeHide == false )
    						return;
    					
    					if ( ab.isShowing() )
    					{
    						onSelect(2);
    						ab.dismiss(); 
    					}
    				}

				}, _dismissTime);
    			break;
    		case MBS_NOTI:
    			// no buttons and no auto-hide timer
    			_ab = new AlertDialog.Builder(activity)
      			.setMessage(_msg).show();
    			break;
    	}
    	if ( _ab != null )
    	{
    		// Applies the flag stored by setCancelable, which also covers a call made before the
    		// dialog existed.
    		_ab.setCancelable(_bCancelable);
            _ab.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					onClose();
				}

			});
    		_ab.setOnKeyListener(new DialogInterface.OnKeyListener() 
    		{
				@Override
	            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
	            { 
					// Returning true consumes Back so the dialog stays open; false lets the
					// default Back handling cancel it.
					if ( keyCode == KeyEvent.KEYCODE_BACK  )
					{
						if ( !isBackkeyDismiss() ) 
							return true;
					}
	                return false; 
	            } 
	        }); 
    	}
		// Options run in this order, so if both center and bottom are set, bottom wins; posRight
		// changes only x, not gravity.
		if ( _alphaDimBehind >= 0 )
		{
			setDimBehindAlpha(_alphaDimBehind);
		}
		if ( _bBGColorClear )
			clearBgColor();
		if ( _bPosCenter )
			posCenter();
    	if ( _bPosBottom )
    		posBottom();
		if ( _bPosRight )
			posRight();
    }
}
