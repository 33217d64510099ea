/*
 * Shows game records as a list built on CList. Each record is a ListItem appended to the inherited
 * item list, and MAdapter renders each one into a gibostorage_cell row. The row's date, time,
 * player and result text are filled in, along with a delete button. Two touch listeners work
 * together through _backFrame: a press inside a row tints that row, and the release on the list
 * restores it. The delete buttons are toggled through an adapter flag and a view refresh, and each
 * button carries its ListItem as a tag, so the shared delete listener can tell which record was
 * tapped.
 */
package com.allatia.orobaduk.mygibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CMyGiboList extends CList{
	public Intent _parent = null;
	
	MAdapter _mAdapter = null;
    /**
     * Holds the row frame tinted on the last press, so the release handler can restore it.
     */
    LinearLayout _backFrame = null;
    
	public CMyGiboList(Context context) {
		super(context);
		
		init(context);
	}

	public CMyGiboList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public void init( Context context )
	{
		// The adapter wraps the same list that addList appends to, so new items appear without
		// copying.
		_mAdapter = new MAdapter(context , _arItem, this );
		setListInViewTouchListener( new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
 
				// Returning false leaves the touch unconsumed, so the list still handles clicks
				// and scrolling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_backFrame = (LinearLayout)v.findViewById(R.id.gibostorage_backframe);
					if(_backFrame != null)
					{
						_backFrame.setBackgroundColor(0xFF7070FF);
					}	
				}
				return false;
			}
		});		
		
		setListTouchListener( new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// Release resets the frame to opaque white and drops the reference, so a later
					// release cannot recolour a stale row.
					if(_backFrame != null) _backFrame.setBackgroundColor(0xFFFFFFFF);
					_backFrame = null;
				}
				return false;
			}
		});		
	}
	
	public void addList( int key, String ymd, String time, String data, String result, Object item ) {
		// Without the list set up by the base class, the item is dropped and only a message is
		// printed.
		if( _arItem == null   ||
			_adapter == null )
		{
			System.out.println("CList::SetGameViewList - No Create Start");
			return ;
		}

		_arItem.add( new ListItem( key, ymd, time, data, result, item) );
		_list.setAdapter( _mAdapter ); //그냥 어베이트를 set만 해줘서 변경시 자동이 적용됨
	} 
	
	View.OnClickListener _delClick = null;
	/**
	 * The listener is attached to each row's delete button as rows are drawn; the button's tag is
	 * that row's ListItem.
	 */
	public void setDeleteBtnListener(View.OnClickListener del) {
		_delClick = del;
	}
	
	public void showDeleteBtn()
	{
		_mAdapter.showDeleteBtn();
		// invalidateViews redraws every visible row, so getView applies the new delete-button
		// visibility.
		_list.invalidateViews();
	}
	
	public void hideDeleteBtn()
	{
		_mAdapter.hideDeleteBtn();
		_list.invalidateViews();
	}
	
	public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		super.onItemClick(a, v, pos, id);
	}
	
	public int getSelectItemKey() {
		// Returns -1 when nothing is selected; otherwise the selected entry must be a ListItem.
		if( _selItem == null ) return -1;
		return ((ListItem)_selItem).getKey(); 
	}
	
    class ListItem 
    {
    	boolean _bSelect= false;
    	int _listPos 	= -1;
    	int  _nKey;					// key
    	String _ymd		= "";
    	String _time	= "";
    	String _data	= "";
    	String _result	= "";
    	Object _item	= null;
    	int    _nMode	= 0;
    	
    	ListItem( int key, String ymd, String gameTime, String userInfo, String result, Object item )
    	{
    		_nKey    	= key;
    		_ymd		= ymd;
    		_time    	= gameTime;
    		_data  		= userInfo;
    		_result  	= result;
    		_item    	= item;
    		
    		_nMode 	 	= 0;
    	}
    	
    	public int getKey()
    	{
    		return _nKey;
    	}
    }   
    
    public class MAdapter extends MultiAdapter {
    	boolean _bShowDelete = false;
    	public MAdapter( Context context, ArrayList<Object> listItem, CList listView ) {
    		super(context, listItem, listView);
    	}
    	
    	@SuppressWarnings("deprecation")
		@Override
    	public View getView(int pos, View v, ViewGroup parent) {
    		// Recycled rows keep old values, so every field and the button state are set again on
    		// each call.
    		if( v == null ) {
    			v = mInflater.inflate( R.layout.gibostorage_cell, parent, false );
    		}

    		ListItem item = (ListItem)getItem(pos);
    		// The item records the row position it was last drawn at.
    		item._listPos = pos;
    		
    		TextView ymd  = (TextView)v.findViewById(R.id.gibostorage_ymd);
    		TextView time = (TextView)v.findViewById(R.id.gibostorage_time);
    		TextView user = (TextView)v.findViewById(R.id.gibostorage_user);
    		TextView result = (TextView)v.findViewById(R.id.gibostorage_result);
    		
    		Button delete = (Button)v.findViewById(R.id.gibostorage_del);
    		// The filter multiplies each channel by 0xFF5050 and adds 0, keeping red and cutting
    		// green and blue to about 31% (0x50/0xFF), which tints the button red.
    		delete.getBackground().setColorFilter(new LightingColorFilter(0xFFFF5050, 0x000000));
    		delete.setTag( item );
    		if(_delClick != null)
    		{
    			delete.setOnClickListener(_delClick);
    		}
    		if( ymd != null )
    		{
    			ymd.setText(item._ymd);
    		}
    		if( time != null )
    		{
    			time.setText(item._time);
    		}
    		if( user != null )
    		{
    			user.setText(item._data);
    		}
    		if( result != null )
    		{
    			result.setText(item._result);
    		}
    		if( _bShowDelete )
    		{
    			delete.setVisibility(View.VISIBLE);
    			delete.setText(CUtils.localString( R.string.MSG_DELETE, "삭제" ));
    		}
    		else
    		{
    			// INVISIBLE keeps the button's space, so the row layout does not shift when delete
    			// mode is toggled.
    			delete.setVisibility(View.INVISIBLE);
    		}
    		v.setTag( item );
    		// The base class finishes the prepared row and returns the view that is shown.
    		return super.getView(pos, v, parent);
    	}   
    	
    	public void showDeleteBtn()
    	{
    		_bShowDelete = true;
    	}
    	
    	public void hideDeleteBtn()
    	{
    		_bShowDelete = false;
    	}
    }		    
}
