/*
 * Shows a list of game-rule rows and lets callers add rows, change a row's value or enabled state,
 * and read the selected row's key. Each row has a left title and either a right-hand value with an
 * arrow or a check box. Rows are ListItem objects kept in the inherited _arItem list, and MAdapter
 * builds a fresh cell for each one whenever it is drawn. Two touch listeners share _backFrame: the
 * press listener highlights the touched row's frame, and the release listener turns it white again
 * and forgets it. A listener passed to setChkListener is attached to every check box as it is
 * drawn, with the row's ListItem as the box's tag.
 */
package com.allatia.orobaduk.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CGameRuleList extends CList 
{

	/**
	 * Built in init over the inherited _arItem, so rows added to _arItem are shown through this
	 * adapter.
	 */
	private MAdapter _mAdapter = null;
	/**
	 * When set, this listener is given to every row's check box; while it is null, check boxes get
	 * no listener.
	 */
	private CompoundButton.OnCheckedChangeListener _chkLis = null;
	/**
	 * COLOR_NOR is for an enabled row's left title, COLOR_ENABLE for its value and arrow, and
	 * COLOR_INENABLE for all text of a disabled row.
	 */
	static final int COLOR_NOR = 0xff000000;
	static final int COLOR_ENABLE = 0xff2020ff;
	static final int COLOR_INENABLE = 0xff7F7F7F;
	
	/**
	 * The frame highlighted by the latest press, held here so that the release listener can reset
	 * it.
	 */
	private LinearLayout _backFrame = null;
	public CGameRuleList(Context context)
	{
		super(context);
		this.init(context);		
	}
	
	public CGameRuleList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	/**
	 * Both constructors call this after the superclass constructor. The adapter is only attached
	 * to the list by the first addList.
	 */
	public void init(Context context)
	{
		_mAdapter = new MAdapter(context, _arItem, this);		
		setListInViewTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// The frame is looked up inside the touched view; if it is not found, no
					// highlight is drawn.
					_backFrame = (LinearLayout)v.findViewById(R.id.cgamerule_backframe);
					if(_backFrame != null){
						_backFrame.setBackgroundColor(0xff7070ff);
					}
				}
				
				// Returning false leaves the event unconsumed, so the list still handles clicks
				// and scrolling.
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
					// Clearing the field means a later release with no press before it changes
					// nothing.
					_backFrame = null;
				}
				return false;
			}
		});
	}
	
	public void setChkListener(CompoundButton.OnCheckedChangeListener listener){
		_chkLis = listener;
	}
	
	/**
	 * Adds a value-style row. Nothing is added if the inherited item list or adapter is missing.
	 * The adapter is set again after every add so the list redraws with the new row.
	 */
	public void addList(int nKey, String sLeft, String sRight) 
	{
		if (_arItem == null || _adapter == null)
		{
			System.out.println("CProblemPack1List::AddList - No Create Start");
			return;
		}
		
		_arItem.add(new ListItem(nKey, sLeft, sRight));		
		_list.setAdapter(_mAdapter);
	}
	
	/**
	 * Adds a check-box row whose box starts in state chk, with the same guard and re-attach as the
	 * value-style overload.
	 */
	public void addList(int nKey, String sLeft, boolean chk) 
	{
		if (_arItem == null || _adapter == null)
		{
			System.out.println("CProblemPack1List::AddList - No Create Start");
			return;
		}
		
		_arItem.add(new ListItem(nKey, sLeft, chk));		
		_list.setAdapter(_mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
	{	
		super.onItemClick(arg0, arg1, position, arg3);
	}

	/**
	 * Sets the row's value text, and also its check state when that text contains "true" or
	 * "false". "true" is tested first, so a string holding both gives true, and one holding
	 * neither leaves _chk as it was. nPos must be a valid position, because the item is used
	 * straight after the cast.
	 */
	public void setRightVal(int nPos, String sRight){
		ListItem item = (ListItem)_list.getItemAtPosition(nPos);
		item._rightTitle = sRight;
		
		if(sRight.indexOf("true") != -1){
			item._chk = true;
		}else if(sRight.indexOf("false") != -1){
			item._chk = false;
		}
		
		// Invalidating the views makes MAdapter rebuild the visible rows from the changed item.
		// updateViewLayout then applies the list's layout params again inside this view group.
		_list.invalidate();
		_list.invalidateViews();
		updateViewLayout(_list, _list.getLayoutParams());
	}
	
	/**
	 * The new flag takes effect the next time MAdapter.getView draws the row: disabled rows are
	 * greyed and made unclickable.
	 */
	public void SetListItemEnable(int nPos, Boolean bEnable){
		ListItem item = (ListItem)_list.getItemAtPosition(nPos);
		item._enable = bEnable;
		
		_list.invalidateViews();
	}
	/**
	 * Returns -1 when nothing is selected; otherwise returns the key passed to addList for the
	 * selected row.
	 */
	public int getSelectItemKey()
	{
		if (_selItem == null)
			return -1;
		return ((ListItem)_selItem).getKey();
	}

	/**
	 * Data for one row. _mode_chk chooses the check-box layout (true) or the value-and-arrow
	 * layout (false).
	 */
	class ListItem 
	{
		int _nKey;
		String _leftTitle;
		String _rightTitle = "";
		boolean _mode_chk;
		boolean _chk = true;
		boolean _enable = true;
		
		ListItem(int nKey, String sLeft, String sRight)
		{
			_nKey = nKey;
			_leftTitle = sLeft;
			_rightTitle = sRight;
			_mode_chk = false;
		}
		ListItem(int nKey, String sLeft, boolean chk)
		{
			_nKey = nKey;
			_leftTitle = sLeft;
			_chk = chk;
			_mode_chk = true;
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
			// A new cell is inflated on every call and convertView is ignored, so nothing left
			// over from an earlier row carries into this one.
			View cgameruleView = mInflater.inflate(R.layout.cgamerule_cell, parent, false);
			ListItem currItem = (ListItem)getItem(position);
				
			// set item info
			TextView textLeft = (TextView)cgameruleView.findViewById(R.id.cgamerule_left);
			TextView textRight = (TextView)cgameruleView.findViewById(R.id.cgamerule_right);
			TextView cgameruleArrow = (TextView)cgameruleView.findViewById(R.id.cgamerule_arrow);
			CheckBox cgameruleChk = (CheckBox)cgameruleView.findViewById(R.id.cgamerule_chk);
			
			textLeft.setText(currItem._leftTitle);
			textRight.setText(currItem._rightTitle);
			if (currItem._mode_chk) {
				// This grey never stays, because both branches of the enabled test below set the
				// left title's color again.
				textLeft.setTextColor(0xff808080);
				textRight.setVisibility(View.GONE);
				cgameruleArrow.setVisibility(View.GONE);
				cgameruleChk.setVisibility(View.VISIBLE);
				cgameruleChk.setChecked(currItem._chk);
			}
			else {
				cgameruleChk.setVisibility(View.GONE);
				cgameruleChk.setEnabled(false);
			}
			
			// An enabled row gets a black title and colored value and arrow. A disabled row makes
			// the cell unclickable, greys all text and disables the check box.
			if(currItem._enable == true){
				textLeft.setTextColor(COLOR_NOR);
				textRight.setTextColor(COLOR_ENABLE);
				cgameruleArrow.setTextColor(COLOR_ENABLE);
			}
			else{
				cgameruleView.setClickable(false);
				cgameruleView.setEnabled(false);
				cgameruleView.setSelected(false);				
				textRight.setTextColor(COLOR_INENABLE);
				textLeft.setTextColor(COLOR_INENABLE);
				cgameruleArrow.setTextColor(COLOR_INENABLE);
				cgameruleChk.setEnabled(false);
			}
					
			if(_chkLis != null){
				// The tag lets the shared listener tell which ListItem's box changed.
				cgameruleChk.setTag(currItem);
				cgameruleChk.setOnCheckedChangeListener(_chkLis);
			}
			
			cgameruleView.setTag(currItem);
			// The built cell is handed to CList.MultiAdapter.getView, and whatever that returns is
			// what the list shows.
			return super.getView(position, cgameruleView, parent);
		}
		
	}

}
