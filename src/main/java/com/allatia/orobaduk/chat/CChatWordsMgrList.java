/*
 * A CList-based list for the chat sentence screen whose adapter draws each sentence with an arrow
 * button. Touching a row tints its back frame, and releasing restores white; the two touch
 * listeners share _backFrame between the down and up events. The arrow button calls the fix
 * listener, which finds its row through the button's ListItem tag. addList and updateItem change
 * _arItem and then rebind the adapter so the rows redraw.
 */
package com.allatia.orobaduk.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CChatWordsMgrList extends CList {
	public Intent _parent = null;
	private MAdapter     _mAdapter = null;
	private LinearLayout _backFrame = null;
	private View.OnClickListener _btnlis = null;
	private AdapterView.OnItemClickListener _listlis = null;
	
	public CChatWordsMgrList(Context context) {
		super(context);
		init(context);
	}
	
	public CChatWordsMgrList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setFixBtnListener (View.OnClickListener listener) {
		_btnlis = listener;
	}
	
	public void setListListener (AdapterView.OnItemClickListener listener) {
		_listlis = listener;
	}
	
	public void init(Context context) {
		_mAdapter = new MAdapter(context, _arItem, this);
		
        _list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        setListInViewTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// On press, the touched row's back frame is remembered and tinted; returning false
				// lets the list still treat the touch as a click.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_backFrame = (LinearLayout)v.findViewById(R.id.cchatnewword_backframe);
					if (_backFrame != null) {
						_backFrame.setBackgroundColor(0xFF7070FF);
					}
				}
				return false;
			}
        });
        
        setListTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// On release, the remembered frame goes back to opaque white and is cleared, so a
				// release with no remembered frame changes nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (_backFrame != null) {
						_backFrame.setBackgroundColor(0xFFFFFFFF);
					}
					_backFrame = null;
				}
				return false;
			}
        });
        
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		    	if (_listlis != null) {
		    		_listlis.onItemClick(arg0, arg1, arg2, arg3);
		    	}
			}
        });
	}
	
	/**
	 * Returns the new item's position in _arItem, which callers keep for updateItem; with two
	 * items already present, the new one is at 2. Returns -1 when not ready.
	 */
	public int addList(int Key, String Str) {
		if(_list != null && _adapter != null) {
			ListItem item = new ListItem(Key, Str);
			_arItem.add(item);

			_list.setAdapter(_mAdapter);
			int idx_ret = _arItem.size() - 1;

			_list.invalidateViews();
			
			return idx_ret;
		}
		else { System.out.println("CChatWordsMgrList::AddList - No Create Start"); return -1; }
	}
	
	/**
	 * item_idx is the position in _arItem and key the new key; the item is changed in place, then
	 * the adapter is set again to redraw.
	 */
	public void updateItem(int item_idx, int key, String text) {
		if(_list != null && _adapter != null) {
			ListItem item = (ListItem)_arItem.get(item_idx);
			
			item._nKey = key;
			item._leftTitle = text;

			_list.setAdapter(_mAdapter);
			_list.invalidateViews();
		}
		else { System.out.println("CChatWordsMgrList::AddList - No Create Start"); }
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
	}
	
	/**
	 * Returns -1 when no row is selected.
	 */
	public int getSelectItemKey() {
		if(_selItem == null) return -1;
		ListItem item = (ListItem)_selItem;
		return item.GetKey();
	}
	
	class ListItem {
		String 	_leftTitle;
		
		int    		_nKey = 0;
		
		ListItem(int Key, String Str1) {
			_nKey = Key;
			_leftTitle = Str1;
		}
		
		public int	GetKey() { return _nKey; }
	}
	
	public class MAdapter extends CList.MultiAdapter {
		boolean _bShowDelete = false;

		public MAdapter(Context context, ArrayList<Object> arObj, CList list) {
			super(context, arObj, list);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so nothing carries over from a recycled view.
            convertView = mInflater.inflate(R.layout.cchatwordsmgr_cell, parent, false);
            
            ListItem item = (ListItem)getItem(position);
            TextView tv = (TextView)convertView.findViewById(R.id.cchatnewword_left);
            tv.setText(item._leftTitle);
            
            ImageButton selarrow = (ImageButton)convertView.findViewById(R.id.selarrow);
            // A focusable button inside a row would keep the list from receiving item clicks, so
            // it is made non-focusable.
            selarrow.setFocusable(false);
            if (_btnlis != null) {
            	selarrow.setOnClickListener(_btnlis);
            }
            // The fix listener reads this tag to learn which sentence to edit.
            selarrow.setTag(item);
            
            convertView.setTag(item);
            convertView = super.getView(position, convertView, parent);
            
            return convertView;
		}
	}
}
