/*
 * A list control that holds search results as ListItem rows, each with a key, a flag index, two
 * labels and a type, and draws them through MAdapter using the csearchview_cell layout. addList
 * appends a row and reattaches the adapter so the list redraws. The first tap on a row only
 * selects it and shows its action button. A repeat tap on the same key and category passes the
 * click on to the listener set through setListClickListener. The owning screen reads the chosen
 * row back with getSelItem.
 */
package com.allatia.orobaduk.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CSearchViewList extends CList {
	public Intent _parent = null;
	MAdapter _mAdapter = null;				// Adapter
	LinearLayout _backFrame = null;
	
	/**
	 * As filled by CSearchView, _type 0 is a user who can't be invited (greyed, no button), 1 an
	 * invitable user and 2 a game; _nKey is a user IUID for types 0 and 1 and a slot number for
	 * type 2.
	 */
	class ListItem {
		boolean			_bSelect;
		int				_nKey;
		int				_nFlag;		
		String			_leftTitle;
		String			_rightTitle;
		int				_type;
		
		ListItem( int key, int flag, String leftTitle, String rightTitle, int type){
			_bSelect = false;
			_nKey = key;
			_nFlag = flag;
			_leftTitle = leftTitle;
			_rightTitle = rightTitle;
			_type = type;
		}
		
		public int getKey() {
			return _nKey;
		}
	}
	
	public class MAdapter extends CList.MultiAdapter {		
		boolean _bShowDelete = false;		
		
		public MAdapter(Context context, ArrayList<Object> listItems, CList parent) {
			super(context, listItems, parent);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.csearchview_cell, parent, false);
			}
			
			final ListItem item = (ListItem)getItem(position);
			ImageView ivFlag;
			ivFlag = (ImageView)convertView.findViewById(R.id.csearchview_flag);
			// getIdentifier returns 0 when no drawable has that name. The flag view is then
			// cleared.
			int id = getFlagResID(item._nFlag);
			if ( id != 0 )
				ivFlag.setBackgroundDrawable(convertView.getResources().getDrawable(id));
			else
				ivFlag.setBackgroundDrawable(null);
		
			TextView tvTitle;

			tvTitle = (TextView)convertView.findViewById(R.id.csearchview_lefttitle);
			tvTitle.setText(item._leftTitle);

			tvTitle = (TextView)convertView.findViewById(R.id.csearchview_righttitle);
			tvTitle.setText(item._rightTitle);

			Button btnR;
			btnR = (Button)convertView.findViewById(R.id.rbtn);
			
			LinearLayout lay;
			lay = (LinearLayout)convertView.findViewById(R.id.csearchview_backframe);
			
			TextView tv;
			
			// Colours are reset to black first because a reused cell may still carry the grey of a
			// type 0 row.
			tv	= (TextView)convertView.findViewById(R.id.csearchview_lefttitle);
			tv.setTextColor(Color.BLACK);
			tv	= (TextView)convertView.findViewById(R.id.csearchview_righttitle);
			tv.setTextColor(Color.BLACK);
			if ( item._type == 0 ) {
				tv	= (TextView)convertView.findViewById(R.id.csearchview_lefttitle);
				tv.setTextColor(0xFFABABAB);
				tv	= (TextView)convertView.findViewById(R.id.csearchview_righttitle);
				tv.setTextColor(0xFFABABAB);
			}
			// Only the selected row gets the tinted background and a visible button; a type 0 row
			// keeps the button hidden even when selected.
			if(item._bSelect)
			{
				btnR.setVisibility(View.VISIBLE);
				// LightingColorFilter multiplies the button's colours by 0xFF8080FF, tinting it
				// toward blue.
				btnR.getBackground().setColorFilter(new LightingColorFilter(0xFF8080FF, 0x00000000));
				btnR.setTextColor(Color.WHITE);
				lay.setBackgroundColor(0x808080FF);
				if ( item._type == 0 ) {
					btnR.setVisibility(View.INVISIBLE);
				} else if ( item._type == 1 ) {
					btnR.setText(CUtils.localString(R.string.MSG_INVITE2, "초대"));
				} else if ( item._type == 2 ) {
					btnR.setText(CUtils.localString(R.string.MSG_WATCH, "관전"));
				}
				// The button click goes to the parent list's listener when one is set.
				if(m_parentList != null)
					btnR.setOnClickListener(m_parentList);
			}
			else
			{
				btnR.setVisibility(View.INVISIBLE);
				lay.setBackgroundColor(0xFFFFFFFF);
			}

			// A focusable button inside a row would take focus and block the list's item clicks,
			// so it is made non-focusable.
			btnR.setFocusable(false);
			
			// The filled cell is handed to super.getView, which decides the view finally returned.
			return super.getView(position, convertView, parent);
		}
		
		public int getFlagResID(int nFlag)
		{
			// The drawable name is "nflag" plus CUtils.nationFlag of the flag index, looked up in
			// the root activity's package.
			return CSearchViewList.this.getResources().getIdentifier("nflag"+CUtils.nationFlag(nFlag), "drawable", COroBaduk.__getRootActivity().getPackageName());
		}
	}	
	
	public CSearchViewList(Context context) {
		super(context);
		init(context);
	}
	public CSearchViewList(Context context, AttributeSet attrs) {
		super(context, attrs);		
		init(context);
	}
	
	
	public void init(Context context) {
		// The adapter shares _arItem, so rows added later show up once the adapter is set on the
		// list.
		_mAdapter = new MAdapter(context, _arItem, this);
	}
	
	public void addList(	int nKey, 
							int nFlag, 
							String leftTitle, 
							String rightTitle,
							int type)
	{
		// Returns without adding anything when the base list's storage or adapter has not been
		// created yet.
		if(_arItem == null || _adapter == null){
			System.out.println("CProbCategoryList::AddList - No Create Start");
			return;
		}
		_arItem.add(new ListItem(nKey, nFlag, leftTitle, rightTitle, type));
		// Setting the adapter again after each add makes the list redraw with the new row.
		_list.setAdapter(_mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Trace: tap user 42 once and it only becomes selected; tap it again, key and category
		// match, and since its type is not 0 the parent listener fires.
		ListItem item = (ListItem)_adapter.getItem(position);
		
		if(_selItem != null)
		{
			((ListItem)_selItem)._bSelect = false;
		}
		
		if(_adapter != null)
		{
			ListItem selitem = (ListItem)_selItem;
			if(selitem != null){
				// Game rows are compared only with game rows, because a user IUID and a slot
				// number can be equal; the black and white rows of one game share a slot key, so
				// tapping one after the other also counts as a repeat.
				if(selitem._nKey == item._nKey && (selitem._type == 2) == (item._type == 2))
				{
					if(_parentOnItemClickListener != null){
						if(selitem._type != 0 )
							_parentOnItemClickListener.onItemClick(parent, v, position, id);
					}
				}
			}
			// The new selection is stored after the check, so the check always sees the previous
			// selection.
			item._bSelect = true;			
			_selItem = item;
			_list.invalidateViews();
		}
		super.onItemClick(parent, v, position, id);
	}
	

	@Override
	public void setListClickListener(AdapterView.OnItemClickListener l) {
		_parentOnItemClickListener = l;
	}
	
	public int getSelectItemKey()
	{
		// -1 means no row is selected.
		if( _selItem == null )
			return -1;
		else
			return ((ListItem)_selItem).getKey();
	}
	
	public ListItem getSelItem()
	{
		if( _selItem == null )
			return null;
		else
			return (ListItem)_selItem;
	}
}
