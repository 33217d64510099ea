/*
 * A list view for problem rows, built on CList's shared item array and list widget. Each row
 * carries its key, its solve state, two titles and the CProblem behind it. addList also records
 * each row in _mapListKey by key, so updateItem can change a row's state in place and redraw. As
 * in the level list, a press on a cell tints its frame and the release on the list restores white;
 * both touch listeners share _backFrame and never consume the event.
 */
package com.allatia.orobaduk.problems;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CProblem;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;
import java.util.HashMap;

public class CProblemsViewList extends CList 
{
	//----------------------------------------------------------------
    //    structure
    //----------------------------------------------------------------
	class ListItem
	{
		ListItem(int key, int state, String left, String right, CProblem prob) { 
			_nKey = key; 
			_nState = state;
			_leftTitle = left;
			_rightTitle = right;
			_prob = prob;
		}
		
		public int getKey() { return _nKey;}
		
		/**
		 * The key is set by the caller, and the loaders use the row position.
		 */
		int	  _nKey;					// KEY
		/**
		 * A row state of 1, 2 or 3 picks the unsolved, solving or solved icon in getView.
		 */
		public int		_nState;		// 상태
		public String _leftTitle;	// 상단 타이틀
		public String _rightTitle;	// 하단 타이틀
		public CProblem _prob;
	}	
    
    // 부모
    public Intent _parent = null;
	
	MAdapter _mAdapter = null;
	
	LinearLayout _backFrame = null;

	// key값으로 아이템을 찾는다.
	HashMap<String, Object> _mapListKey = new HashMap<String, Object>();
	
	//----------------------------------------------------------------
    //    initialization
    //----------------------------------------------------------------
	public CProblemsViewList(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		init(context);
	}
	   
	public CProblemsViewList(Context context) 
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
				// Only the press marks the frame, which is kept so that the list's release handler
				// resets the same cell.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					_backFrame = (LinearLayout)v.findViewById(R.id.cproblemsview_backframe);
					
					if(_backFrame != null)
					{
						_backFrame.setBackgroundColor(0xFF7070FF);
					}
				}
				
				// Returning false lets the list's own touch, scroll and click handling run as
				// well.
				return false;
			}
		});
    	
    	// 리스트 터치시 
    	setListTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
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
	   
	// 리스트 추가 
	public void addList(int key, int state, String leftTitle, String rightTitle, CProblem prob)
	{
    	// If CList has not yet made the array and adapter, the row is dropped and only a console
    	// message is printed.
    	if (_arItem == null ||
    		_adapter == null) 
    	{
        	System.out.println("CProblemPack1List::AddList - No Create Start");
    		return;
    	}

    	ListItem item = new ListItem(key, state, leftTitle, rightTitle, prob);
		_arItem.add(item);
		// The adapter is set again after each add, so the list rebinds to the array with its new
		// row.
		_list.setAdapter(_mAdapter);
		
		// Keys are stored as decimal strings, so key 5 becomes "5". Adding the same key again
		// replaces the earlier entry, so updateItem reaches the newest row with that key.
		_mapListKey.put(String.valueOf(key), item);
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}  
	
	public int getSelectItemKey() {
		if (_selItem == null) return -1;
		return ((ListItem)_selItem).getKey();
	}
	
	void updateItem(int key, int state)
	{
		// An unknown key changes nothing, but the list is still redrawn.
		if(_mapListKey.containsKey(String.valueOf(key)) == true)
		{
			ListItem item = (ListItem)_mapListKey.get(String.valueOf(key));
			item._nState = state;
		}
		
		// invalidateViews redraws the visible rows, so getView reads the new _nState.
		_list.invalidateViews();
	}
	
	// 전체 삭제
	public void removeAll_()
	{
    	// Clears the key map together with CList's items, so after this updateItem can no longer
    	// reach rows from an earlier load.
    	_mapListKey.clear();
		super.removeAll();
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
        
        // cell layout 이 정의되어있는 R.layout.cproblemsview_cell 을 View 로 한다.
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	
            // Recycled cells are refilled in place, so each field the row shows is set again below
            // on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cproblemsview_cell, parent, false);
            }
            
        	// cell 클래스 
        	ListItem ci = (ListItem)this.getItem(position);
        	
        	// 아이콘
        	ImageView imgState = (ImageView)convertView.findViewById(R.id.cproblemsview_img);
        	// States outside 1 to 3 set no icon here.
        	switch (ci._nState) 
        	{
	        	case 1:
	        		imgState.setBackgroundDrawable(CProblemsViewList.this.getResources().getDrawable(R.drawable.i_unsolved));
	        		break;
	        	case 2:
	        		imgState.setBackgroundDrawable(CProblemsViewList.this.getResources().getDrawable(R.drawable.i_solving));
	        		break;
	        	case 3:
	        		imgState.setBackgroundDrawable(CProblemsViewList.this.getResources().getDrawable(R.drawable.i_solved));
	        		break;
        	}
        		
        	
        	TextView lefttitle = (TextView)convertView.findViewById(R.id.cproblemsview_lefttitle);
        	TextView righttitle = (TextView)convertView.findViewById(R.id.cproblemsview_righttitle);
        	lefttitle.setText(ci._leftTitle);
        	righttitle.setText(ci._rightTitle);
        	 
        	
        	
        	
    		return super.getView(position, convertView, parent);
        }
	}

};
