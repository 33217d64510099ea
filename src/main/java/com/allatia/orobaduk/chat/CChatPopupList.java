/*
 * Displays a list of chat phrases on CList, which supplies the item store _arItem, the adapter
 * field and the selection. Each entry is a ListItem holding a key and a text, and MAdapter draws
 * each entry in a cchatpopup_cell row. Two touch listeners work as a pair: a press tints the
 * touched row's backframe, and a release restores it.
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

public class CChatPopupList extends CList {

	private Intent _parent = null;
	private LinearLayout _backFrame = null;
	
	public CChatPopupList(Context context) {
		super(context);
		init(context);
	}

	public CChatPopupList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Holds one entry; AddList supplies the key.
	 */
	public class ListItem{
        public int _nKey;
		public String _title;
        ListItem(int index,String title) {
			super();
			this._nKey = index;
			this._title = title;
		}
        public int GetKey(){ return _nKey;}
	}
 
	/**
	 * Reuses convertView and inflates a cell only when none is given. It sets the title, then lets
	 * CList's adapter finish the row.
	 */
	public class MAdapter extends MultiAdapter {
		public MAdapter(Context context, ArrayList<Object> items, CList list) {
			super(context, items, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.cchatpopup_cell, parent, false);
			}
			
			CChatPopupList.ListItem item = (CChatPopupList.ListItem)getItem(position);
			TextView title = (TextView)v.findViewById(R.id.title);
			title.setText(item._title);
			
			return super.getView(position, v, parent);
		}
	}
	

	public void init(Context context) {
		_adapter = new MAdapter(context, _arItem, this);
		
		setBackgroundColor(0xFF22272D);
		setDividerColor(0xFFE0E0E0);
		
		// 0xff000000|0xffffff evaluates to 0xffffffff, which is opaque white.
		getListView().setCacheColorHint(0xff000000|0xffffff);
		
		// 터치 이벤트
		setListInViewTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Remembers the pressed row's frame so the list listener can reset it on
				// ACTION_UP. Both listeners return false so normal click handling still runs.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					// 클릭되었다면 프레임에 컬러등록
					_backFrame = (LinearLayout) v.findViewById(R.id.backframe); 
					if(_backFrame!=null){
						_backFrame.setBackgroundColor(0xFF7070FF);
					}
				}

				return false;
			}
        });
		// 터치이벤트
        setListTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
            	if(event.getAction()==MotionEvent.ACTION_UP){
					if(_backFrame!=null){
						_backFrame.setBackgroundColor(0xffffffff);
					}
           			_backFrame=null;
                }
                return false;
            }
        });
	}
	
	public void AddList(int index,String title) {
		if(_arItem!=null&&_adapter!=null)
		{
			// The adapter is set on the list again after every add, so the view rebuilds once per
			// item.
			_arItem.add(new ListItem(index,title));
			_list.setAdapter(_adapter);
		}
		else
			System.out.println("CMenuList::AddList - No Create Start");
	}

    @Override
    public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
    	super.onItemClick(parent, v, position, id);
    }
    public int GetSelectItemKey(){
        // Returns -1 when nothing is selected.
        if(_selItem==null) return -1;
        else return ((CChatPopupList.ListItem)_selItem).GetKey();
    }
}
