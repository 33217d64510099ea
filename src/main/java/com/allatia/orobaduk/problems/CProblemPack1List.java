/*
 * A list view for the level rows of a problem category, built on CList's shared item array and
 * list widget. Callers append rows with addList and, after a click, read the row key back with
 * getSelectItemKey. Two touch listeners share _backFrame: a press on a cell tints that cell's
 * frame, and the release on the list turns it white again. Neither listener consumes the event.
 */
package com.allatia.orobaduk.problems;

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

public class CProblemPack1List extends CList 
{
	//----------------------------------------------------------------
    //    structure
    //----------------------------------------------------------------
	class ListItem
	{
		/**
		 * _bottomTitle keeps its empty default, because the adapter shows only the left and right
		 * titles.
		 */
		ListItem(int key, String left, String right) {
			_nKey = key;
			_leftTitle = left;
			_rightTitle = right;
		}
		
		public int getKey() { return _nKey;}
		
		int	  _nKey;				// KEY
		String _leftTitle;			// 상단 타이틀
		String _rightTitle;			// 문제수
		String _bottomTitle = "";	// 하단 타이틀
	}	
    
    // 부모
    public Intent _parent = null;
	
	/**
	 * The adapter wraps the inherited _arItem, so rows appended to that array appear once the
	 * adapter is set on the list.
	 */
	MAdapter _mAdapter = null;
	
	LinearLayout _backFrame = null;
	
	//----------------------------------------------------------------
    //    initialization
    //----------------------------------------------------------------
	public CProblemPack1List(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		init(context);
	}
	   
	public CProblemPack1List(Context context) 
	{
		super(context);
		
		init(context);
	}
	   
	public void init(Context context)
	{
		// 어답터 설정
    	_mAdapter = new MAdapter(context, _arItem,this);
    	
    	// 위젯 터치 리스너
    	setListInViewTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Only the press marks the frame. The frame is stored so that the list's release
				// handler can find and reset the same cell.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					_backFrame = (LinearLayout)v.findViewById(R.id.cproblempack1_backframe);
					
					if(_backFrame != null)
					{
						_backFrame.setBackgroundColor(0xFF7070FF);
					}
				}
				
				// Returning false leaves the event unconsumed, so the list's own touch, scroll and
				// click handling still run.
				return false;
			}
		});
    	
    	// 리스트 터치시 
    	setListTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Only ACTION_UP restores the colour and clears the field; any other action leaves
				// the tint in place.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if(_backFrame != null)
					{
						_backFrame.setBackgroundColor(0xFFFFFFFF);
					}
					
					_backFrame = null;
				}
				
				return false;
			}
		});
	}
	   
	public void addList(int key, String leftTitle, String rightTitle)
	{
    	// If CList setup has not yet made the array and adapter, the row is dropped and only a
    	// console message is printed.
    	if (_arItem == null ||
    		_adapter == null) 
    	{
        	System.out.println("CProblemPack1List::AddList - No Create Start");
    		return;
    	}

    	ListItem item = new ListItem(key, leftTitle, rightTitle);
		_arItem.add(item);
		// The adapter is set again after every add, so the list rebinds to the array with its new
		// row.
		_list.setAdapter(_mAdapter);
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}  
	
	public int getSelectItemKey() {
		// A result of -1 means no row has been selected yet.
		if (_selItem == null) return -1;
		return ((ListItem)_selItem).getKey();
	}
	
	//----------------------------------------------------------------
    //    Adapter class
    //----------------------------------------------------------------
	public class MAdapter extends MultiAdapter
	{
		boolean _bShowDelete = false;
        public MAdapter(Context context, ArrayList<Object> list, CList clist) {
            super(context, list, clist);
        }
        
        // cell layout 이 정의되어있는 R.layout.cproblempack1_cell 을 View 로 한다.
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	// A new cell is inflated on every call and convertView is not reused, so each row's
        	// view is built fresh before CList's getView receives it.
        	View cellView = mInflater.inflate(R.layout.cproblempack1_cell, parent, false);
        	ListItem ci = (ListItem)this.getItem(position);
        	
        	TextView lefttitle = (TextView)cellView.findViewById(R.id.cproblempack1_left);
        	TextView righttitle = (TextView)cellView.findViewById(R.id.cproblempack1_right);
        	
        	lefttitle.setText(ci._leftTitle);
        	righttitle.setText(ci._rightTitle);
        	
    		return super.getView(position, cellView, parent);
        }
	}

};
