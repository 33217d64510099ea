/*
 * A single-choice list in which each row is a title with a check box that shows whether that row
 * is selected. ListItem rows live in the inherited _arItem list. MAdapter draws them, reusing
 * convertView and setting each box from the row's _bSel flag. The selection is held in the
 * inherited _selItem and in each item's _bSel, and both onItemClick and setOnCheckBox move it from
 * the old row to the new one. Press and release touch listeners share _backFrame to highlight the
 * frame of the touched row.
 */
package com.allatia.orobaduk.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CGameRuleViewList extends CList 
{

	private MAdapter _mAdapter = null;
	
	
	/**
	 * The frame highlighted by the latest press, held here so that the release listener can turn
	 * it white again.
	 */
	private LinearLayout _backFrame = null;
	public CGameRuleViewList(Context context)
	{
		super(context);
		this.init(context);		
	}
	
	public CGameRuleViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	public void init(Context context)
	{
		// Built over the inherited _arItem. It is attached to the list only when addList runs.
		_mAdapter = new MAdapter(context, _arItem, this);		
		setListInViewTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					_backFrame = (LinearLayout)v.findViewById(R.id.cgameruleview_backframe);
					if(_backFrame != null){
						_backFrame.setBackgroundColor(0xff7070ff);
					}
				}
				
				return false;
			}
		});
		setListTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(_backFrame != null){
						_backFrame.setBackgroundColor(0xffffffff);
					}
					_backFrame = null;
				}
				return false;
			}
		});
		// This view handles item clicks itself. CGameRuleView sets its own listener afterwards and
		// calls onItemClick from it.
		setListClickListener(this);
	}
	
	/**
	 * Does nothing if the inherited item list or adapter is missing. Otherwise it adds the row and
	 * sets the adapter again so the list redraws.
	 */
	public void addList(int nKey, String sLeft) 
	{
		if (_arItem == null || _adapter == null)
		{
			System.out.println("CProblemPack1List::AddList - No Create Start");
			return;
		}
		
		_arItem.add(new ListItem(nKey, sLeft));		
		_list.setAdapter(_mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
	{	
		// The old row's flag is cleared before the new row is marked, so only the tapped row shows
		// as checked once invalidateViews redraws the boxes.
		if (_selItem != null) {
			ListItem currItem = (ListItem)_selItem;
			currItem._bSel = false;
		}
		_selItem = _list.getItemAtPosition(position);
		ListItem item = (ListItem)_selItem;
		item._bSel = true;
		
		_list.invalidateViews();
	}

	/**
	 * Returns -1 until a row has been selected by a click or by setOnCheckBox.
	 */
	public int getSelectItemKey()
	{
		if (_selItem == null)
			return -1;
		return ((ListItem)_selItem).getKey();
	}

	/**
	 * Marks each row whose key equals nIdx and clears all the others. _selItem ends on the last
	 * match and stays unchanged if nothing matches. It only walks rows the list already holds, so
	 * call it after all rows are added.
	 */
	public void setOnCheckBox(int nIdx){
		int nCount = _list.getCount();
		for(int i=0;i<nCount;i++){
			ListItem item = (ListItem)_list.getItemAtPosition(i);
			if(item._nKey == nIdx){
				_selItem = item;
				item._bSel = true;
			}
			else{
				item._bSel = false;
			}
		}
		_list.invalidateViews();
	}
	
	class ListItem 
	{
		int _nKey;
		String _leftTitle;
		boolean _bSel = false;
		
		ListItem(int nKey, String sLeft)
		{
			_nKey = nKey;
			_leftTitle = sLeft;
		}
		public int getKey()
		{
			return _nKey;
		}
	}


	public class MAdapter extends CList.MultiAdapter 
	{
		boolean _bShowDelete = false;

		public MAdapter(Context context, ArrayList<Object> arrItem, CList listParent) {
			super(context, arrItem, listParent);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
	    	// A recycled cell can be reused here because the text and check state are set again
	    	// for every row.
	    	View v = convertView;	    	
			if(v == null)
				v = mInflater.inflate(R.layout.cgameruleview_cell, parent, false);
			
			// set item info
			ListItem currItem = (ListItem)getItem(position);
			TextView textLeft = (TextView)v.findViewById(R.id.cgameruleview_left);
			CheckBox chkBox = (CheckBox)v.findViewById(R.id.cgameruleview_chk);	
			// The box is only for display: it is neither focusable nor clickable, so taps reach
			// the row and go through onItemClick.
			chkBox.setFocusable(false);
			chkBox.setClickable(false);
			textLeft.setText(currItem._leftTitle);			
			if(currItem._bSel)
				chkBox.setChecked(true);
			else
				chkBox.setChecked(false);
			
			v.setTag(currItem);

			return super.getView(position, v, parent);
		}
		
	}

}
