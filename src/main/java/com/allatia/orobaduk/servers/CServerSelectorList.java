/*
 * Shows a selectable list of servers, each row with a country icon, a name, a checkbox and an
 * entry-status label. init builds the adapter, wires touch listeners that tint a row's frame while
 * it is pressed, and makes this list its own click listener; addList then appends rows. A click
 * moves the single _bSel mark to the tapped row and stores it in _selItem, which getSelectItemKey
 * reads back. setOnCheckBox sets the separate _bChk flag, so a row can show as checked without
 * being the selected one.
 */
package com.allatia.orobaduk.servers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CList;
import com.allatia.orobaduk.network.CNetwork;

import java.util.ArrayList;

public class CServerSelectorList extends CList
{
	/**
	 * Country codes matched against ListItem._ncontry in getView to pick the row icon; a code not
	 * listed here leaves the icon with no background.
	 */
	static final int SERVER_OLY		= 99;
	static final int SERVER_KOR		= 1;
	static final int SERVER_CHI		= 2;
	static final int SERVER_JAP		= 3;
	static final int SERVER_WOR		= 6;

	public Intent m_parent = null;
	
    MAdapter m_mAdapter = null;
    LinearLayout m_backFrame = null;
    CheckBox m_chkBox = null;
    

    public CServerSelectorList(Context context) {
        super(context);
        
        init( context );
    }
    
	public CServerSelectorList(Context context, AttributeSet attrs) {
        super(context, attrs);

        init( context );
	}

	/**
	 * Row data: _bChk is the checked flag set by setOnCheckBox, _bSel marks the row chosen by a
	 * click, and _bEnable decides whether a click may mark the row.
	 */
	class ListItem {
		int _nKey;
		int _ncontry;
		String _leftTitle;
		boolean _bChk;
		boolean _bEnable;
		boolean _bSel = false;
		
		ListItem( int key, int contry, String leftTitle, boolean bChk, boolean bEnable ) {
			this._nKey = key;
			this._ncontry = contry;
			this._leftTitle = leftTitle;
			this._bChk = bChk;
			this._bEnable = bEnable;
		}
		
		public int getKey() {
			return _nKey;
		}
	}

	public class MAdapter extends CList.MultiAdapter {
		boolean _bShowDelete = false;

		public MAdapter(Context context, ArrayList<Object> list, CList vlist) {
			super(context, list, vlist);
		}

		/**
		 * Inflates a new cell on every call instead of reusing convertView, so each
		 * invalidateViews rebuilds all rows from the current ListItem flags.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.cserverselector_cell, parent,
					false);
			ListItem item = (ListItem) getItem(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.cserverselector_img);
			switch(item._ncontry)
			{
			case SERVER_KOR:
				img.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr01));
				break;
			case SERVER_CHI:
				img.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr02));
				break;
			case SERVER_JAP:
				img.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr03));
				break;
			case SERVER_WOR:
				img.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr06));
				break;
			case SERVER_OLY:
				img.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr99));
				break;
			}
			CheckBox chk = (CheckBox) convertView.findViewById(R.id.cserverselector_chk);
			// The checkbox takes neither focus nor clicks, so a tap reaches the list row and goes
			// through onItemClick.
			chk.setFocusable(false);
			chk.setClickable(false);
			
			TextView left = (TextView) convertView.findViewById(R.id.cserverselector_lefttitle);
			left.setText(item._leftTitle);
			LinearLayout backFrame = (LinearLayout) convertView
					.findViewById(R.id.cserverselector_backframe);
			TextView right = (TextView) convertView.findViewById(R.id.cserverselector_righttitle);
			String strRight1 = CUtils.localString(R.string.TIT_SELSERVER_ENTER_OK, "입장가능");
			String strRight2 = CUtils.localString(R.string.TIT_SELSERVER_ENTER_NO, "입장불가");
			
			// The entry-status label is shown only while the network connection is up.
			if( CNetwork.getInstance().isConnected() ) {
				right.setVisibility(View.VISIBLE);
			} else {
				right.setVisibility(View.GONE);
			}
			
			// The box ends up checked when either _bSel or _bChk is set; for example a row with
			// _bChk true and _bSel false keeps a white frame but shows a checked box.
			if (item._bSel) {
				backFrame.setBackgroundColor(0xFF8080FF);
				chk.setChecked(true);
			}
			else {
				backFrame.setBackgroundColor(Color.WHITE);
				chk.setChecked(false);
			}
			if( item._bChk ) {
				chk.setChecked(true);
			} else {
				if( !item._bSel ) {
					chk.setChecked(false);
				}
			}
			
			// A disabled row gets grey text, a hidden frame and the red not-enterable label, and
			// onItemClick never marks it as selected.
			if( item._bEnable ) {
				left.setTextColor(0xFF000000);
				chk.setEnabled(true);
				backFrame.setVisibility(View.VISIBLE);
				
				right.setText(strRight1);
				right.setTextColor(0xFF5050FF);
			} else {
				left.setTextColor(0xFFA3A3A3);
				chk.setEnabled(false);
				backFrame.setVisibility(View.GONE);

				right.setText(strRight2);
				right.setTextColor(Color.RED);
			}

			return super.getView(position, convertView, parent);
		}
	}

	/**
	 * Must run before addList, because it creates the adapter over _arItem that addList installs.
	 */
	public void init(Context context) {
        m_mAdapter = new MAdapter(context, _arItem, this);
        
        _list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	
    	// Pressing a row tints its frame, and the up handler on the list restores white and
    	// forgets the frame. Both listeners return false, leaving the event unconsumed, and the
    	// redraw in onItemClick repaints the selected row afterwards.
    	setListInViewTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	        m_backFrame = (LinearLayout) v.findViewById(R.id.cserverselector_backframe);
                    if( m_backFrame != null ) m_backFrame.setBackgroundColor(0xFF7070FF);
	    	    }
	    		return false;
			}
    	});
        setListTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    	    if (event.getAction() == MotionEvent.ACTION_UP) {
                    if( m_backFrame != null ) m_backFrame.setBackgroundColor(Color.WHITE);
                    m_backFrame = null;
	    	    }
	    		
	    		return false;
			}
        });
        setListClickListener( this );
	}

	/**
	 * Appends a row and reinstalls the adapter so the list rebinds; when _arItem or _adapter is
	 * null it prints a message and adds nothing.
	 */
	public void addList(int key, int contry, String leftTitle, boolean checked, boolean enable) {
        if( _arItem == null || _adapter == null ) {
        	System.out.println("CServerSelectorList::AddList - No Create Start");
        	return;
        }
		_arItem.add(new ListItem( key, contry, leftTitle, checked, enable ));

        _list.setAdapter(m_mAdapter);
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // A null or disabled row is still stored in _selItem, where null makes getSelectItemKey
        // return -1. It is not marked, and the earlier row's _bSel is cleared and redrawn.
        ListItem temp = (ListItem) _list.getItemAtPosition(position);
        if( temp == null || !temp._bEnable ) {
            if( _selItem != null ) ((ListItem)_selItem)._bSel = false;
            _selItem = temp;
            _list.invalidateViews();
            return;
        }

        // Clearing the old row first keeps at most one _bSel mark in the list, since only this
        // method ever sets it to true.
        if( _selItem != null )
        {
            ((ListItem)_selItem)._bSel = false;
        }
        _selItem = temp;
        ((ListItem)_selItem)._bSel = true;
        
        _list.invalidateViews();
    }
	
    /**
     * Returns the key of the row last stored by onItemClick, a disabled row included, or -1 when
     * none is stored.
     */
    public int getSelectItemKey() {
        if( _selItem == null ) {
            return -1;
        }
        return ((ListItem)_selItem).getKey();
    }
    
    /**
     * Sets _bChk on every row whose key equals key and clears it on all the others, leaving
     * _selItem and _bSel untouched; a key that matches no row unchecks every row.
     */
    public void setOnCheckBox( int key ) {
    	int nSize = _list.getCount();

    	for( int i = 0; i < nSize; i++ ) {
    		ListItem temp = (ListItem) _list.getItemAtPosition(i);
    		if( temp._nKey == key ) {
    			temp._bChk = true;
    		} else {
    			temp._bChk = false;
    		}
    	}

        _list.invalidateViews();
    }
}
