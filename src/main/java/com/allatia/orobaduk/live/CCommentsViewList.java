/*
 * A list control for reference diagrams, where each row holds an integer key and a label drawn in
 * blue from the ccommentsview_cell layout. init binds an MAdapter to the inherited `_arItem` and
 * adds two touch listeners. Pressing a row tints its back frame, and any release on the list
 * restores it to white. addList appends a row, re-sets the adapter and selects the last row.
 * getSelectItemKey reads the key of the inherited `_selItem`.
 */
package com.allatia.orobaduk.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CCommentsViewList extends CList {

	public CCommentsViewList(Context context, AttributeSet attrs) {
		super(context, attrs);		
		init(context);
	}
	
	public CCommentsViewList(Context context) {
		super(context);
		init(context);
	}

	class ListItem  {	
		String _leftTitle;
		/**
		 * Key returned by getSelectItemKey; CCommentsView passes the `_lstRefs` index here.
		 */
		int    _nKey;
	
		ListItem(int key, String leftTitle)  {
			this._leftTitle = leftTitle;	
			this._nKey      = key;
		}
		
		public int getKey()
		{
			return _nKey;
		}
	}	
		
	public class MAdapter extends MultiAdapter {						
		boolean _bShowDelete = false;
		
		public MAdapter(Context context, ArrayList<Object> objects, CList list) {
			super(context, objects, list);
			list.setAdapter(this);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call, ignoring convertView, before the base class
			// finishes the row.
			convertView = mInflater.inflate(R.layout.ccommentsview_cell, parent, false);
			
			{
				ListItem item = (ListItem) getItem(position);
		
				TextView left = (TextView)convertView.findViewById(R.id.ccommentsview_left);
				left.setText(item._leftTitle);
				left.setTextColor(Color.BLUE);
			}		
			return super.getView(position, convertView, parent);
		}
	}	
	
	public Intent _parent = null;
	private MAdapter _mAdapter = null;		
	
	public void init(Context context) {		
		_mAdapter = new MAdapter(context, _arItem, this);
		
		setListInViewTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {				
				if ( e.getAction() == MotionEvent.ACTION_DOWN )
				{					
					// The pressed row's frame is kept in `_backFrame` so the list-level release
					// handler can restore it; both handlers return false so normal clicks still
					// happen.
					_backFrame = (LinearLayout)v.findViewById(R.id.ccommentsview_backframe);
					if ( _backFrame != null ) _backFrame.setBackgroundColor(0xff7070ff);
				}					
				return false;				
			}
		});
		
		setListTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if ( e.getAction() == MotionEvent.ACTION_UP )
				{
					if ( _backFrame != null ) _backFrame.setBackgroundColor(0xffffffff);
					_backFrame = null;
				}				
				return false;
			}
		});				
	}
	
	private LinearLayout _backFrame = null;
	
	public void addList(int key, String leftTitle)
	{					
		// Checks the inherited `_adapter` rather than `_mAdapter` before adding.
		if ( _arItem != null && _adapter != null )			
		{			
			_arItem.add(new ListItem(key, leftTitle));
			// Re-setting the adapter refreshes the rows, and the selection moves to the newest
			// row.
			_list.setAdapter(_mAdapter);
			
			_list.setSelection(this._list.getCount() - 1);						
		}
		else
		{
			System.out.println("CProbCategoryList::AddList - No Create Start");
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);				
	}
	
	public int getSelectItemKey()
	{		
		// Returns -1 when nothing has been tapped yet.
		if ( _selItem == null ) return -1;
		return ((ListItem)_selItem).getKey();
	}
}
