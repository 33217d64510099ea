/*
 * A list view that shows label/value pairs in two text columns, with the right column drawn in a
 * blue-grey colour. Two touch listeners work as a pair. The in-view listener colours the touched
 * cell's back frame on press and remembers it in _backFrame. The list listener repaints that frame
 * white on release and forgets it. Both return false, so CList's own click and selection handling
 * still receives every event.
 */
package com.allatia.orobaduk.common;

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

public class CGameInfoViewList extends CList  {

	Intent _parent;
	MAdapter _mAdapter;
	LinearLayout _backFrame;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CGameInfoViewList(Context context) {
		super(context);
		_parent = null;
		_mAdapter = null;
		_backFrame = null;
		// Both constructors end here, so the adapter and touch highlighting are ready before any
		// row is added.
		init(context);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CGameInfoViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		_parent = null;
		_mAdapter = null;
		_backFrame = null;
		init(context);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void init(Context context) {
			_mAdapter = new MAdapter(context, _arItem, this);
			
			//Button Down 시 Frame Color 변경
			setListInViewTouchListener( new OnTouchListener (){
				@Override
				public boolean onTouch(View v, MotionEvent event) {


					int action = event.getAction();
					
					if( action == MotionEvent.ACTION_DOWN ){
						// The frame is looked up inside the touched view, so only cells whose
						// layout has this id get highlighted.
						_backFrame = (LinearLayout)v.findViewById(R.id.probcategory_backframe);
						if ( _backFrame != null ) {
							_backFrame.setBackgroundColor(0xff7070ff);
						}
					}
					return false;
				}
			});
		
			//Button Up 시 Frame Color 복원
			setListTouchListener( new OnTouchListener (){
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					
					int action = event.getAction();
					
					if( action == MotionEvent.ACTION_UP ){
						if ( _backFrame != null ) {
							_backFrame.setBackgroundColor(0xffffffff);
						}
						// The frame is cleared on every release, so a later release with no new
						// press cannot repaint an old cell.
						_backFrame = null;
					}
					return false;
				}
			});
	}
	
	/**
	 * Each call appends one row and sets the adapter again, so the list redraws after every
	 * addition. Keys are stored as given, and duplicates are allowed.
	 */
	void addList(int key, String left, String right){
		if (_arItem != null && _adapter != null ) {
			_arItem.add(new ListItem(key, left, right));
			_list.setAdapter(_mAdapter);
		}
		else {
			System.out.println("CGameInfoViewList::AddList - No Create Start");
		}
	}
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		super.onItemClick(parent, v, position, id);
	}
	/**
	 * Returns -1 when nothing is selected. Otherwise it returns the key that was given to addList
	 * for the selected row.
	 */
	int getSelectItemKey(){
		if(_selItem == null)
			return -1;
		return ((CGameInfoViewList.ListItem)_selItem).getKey();
	}
	class ListItem {
		int _nKey;
		String _left;
		String _right;

		ListItem(int key,String left, String right) {
			this._nKey = key;
			this._left = left;
			this._right = right;
		}

		public int getKey(){
			return _nKey;
		}
	}

	public class MAdapter extends MultiAdapter {
		boolean _bShowDelete;

		public MAdapter(Context context, ArrayList<Object> items, CList parent) {
			super(context, items, parent);
			_bShowDelete = false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call and convertView is never reused, so each row
			// is built from scratch before CList's getView finishes it.
			View v = this.mInflater.inflate(R.layout.cgameinfoview_cell, parent,false);
			CGameInfoViewList.ListItem item = (CGameInfoViewList.ListItem)this.getItem(position);
			TextView tv = (TextView)v.findViewById(R.id.cgameinfoview_left);
			tv.setText(item._left);
			
			TextView tv2 = (TextView)v.findViewById(R.id.cgameinfoview_right);
			tv2.setText(item._right);
			tv2.setTextColor(Color.argb(255, 120, 120, 215));
			return super.getView(position, v, parent);
		}
	}	//class MAdapter
}
