/*
 * A CList-based list for the help reason screen. addList appends a ListItem to _arItem and rebinds
 * the adapter, whose rows show the item's text and carry the item as their tag for the activity's
 * click handler. Touching a row tints its back frame, and releasing in the list restores white,
 * with _backFrame carrying the touched frame from the down event to the up event.
 */
package com.allatia.orobaduk.chat;

import android.content.Context;
import android.content.Intent;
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

public class CDaegukHelpViewList extends CList {
	public Intent _parent = null;
	private MAdapter     _mAdapter = null;
	private LinearLayout _backFrame = null;
	
	public CDaegukHelpViewList(Context context) {
		super(context);
		init(context);
	}
	
	public CDaegukHelpViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context) {
		_mAdapter = new MAdapter(context, _arItem, this);
		
		setListInViewTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The frame is looked up inside the touched row; if it is absent, _backFrame
					// stays null and nothing is tinted.
					_backFrame = (LinearLayout)v.findViewById(R.id.cdaegukhelpview_backframe);
					if (_backFrame != null) {
						_backFrame.setBackgroundColor(0xFF7070FF);
					}
				}
				// Returning false lets the list still process the touch, so item clicks still
				// arrive.
				return false;
			}
        });
        
        setListTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (_backFrame != null) {
						_backFrame.setBackgroundColor(0xFFFFFFFF);
					}
					_backFrame = null;
				}
				return false;
			}
        });
        
	}
	
	/**
	 * Returns no position; nothing is added when the list is not ready.
	 */
	public void addList(int Key, String Str) {
		if(_arItem != null && _adapter != null) {
			ListItem item = new ListItem(Key, Str);
			_arItem.add(item);

			_list.setAdapter(_mAdapter);
		}
		else { System.out.println("CProblemPack1List::AddList - No Create Start"); }
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
	}
	
	/**
	 * Returns -1 when nothing is selected.
	 */
	public int getSelectItemKey() {
		if(_selItem == null) return -1;
		ListItem item = (ListItem)_selItem;
		return item.getKey();
	}
	
	class ListItem {
		String 		_rightTitle = "";
		String 		_leftTitle;
		String 		_bottomTitle = "";
		
		int    		_nKey = 0;
		
		ListItem(int Key, String Str1) {
			_nKey = Key;
			_leftTitle = Str1;
		}
		
		public int	getKey() { return _nKey; }
	}
	
	public class MAdapter extends CList.MultiAdapter {
		boolean _bShowDelete = false;

		public MAdapter(Context context, ArrayList<Object> arObj, CList list) {
			super(context, arObj, list);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView.
			convertView = mInflater.inflate(R.layout.cdaegukhelpview_cell, parent, false);

			ListItem item = (ListItem)getItem(position);
            TextView tv = (TextView)convertView.findViewById(R.id.cdaegukhelpview_left);
            tv.setText(item._leftTitle);
			
            // The activity's click handler reads this tag to find the chosen reason.
            convertView.setTag(item);
			convertView = super.getView(position, convertView, parent);
			
			return convertView;
		}
	}
}
