/*
 * Backs the interval picker with a list whose rows show a title and a checkbox that mirrors each
 * item's _bSel flag. init builds the adapter and forwards item clicks to the listener given
 * through setListListener. addList and updateItem change rows and reinstall the adapter.
 * onItemClick and setOnCheckBox both move the selection by clearing old _bSel flags, setting the
 * new one and redrawing, and getSelectItemKey reads the stored item.
 */
package com.allatia.orobaduk.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CAutoTimeViewList extends CList
{

	public Intent _parent = null;
    MAdapter _mAdapter = null;
    LinearLayout _backFrame = null;
    OnClickListener _btnlis = null;
    AdapterView.OnItemClickListener m_listlis = null;
    

    public CAutoTimeViewList(Context context) {
        super(context);
        
        init( context );
    }
    
	public CAutoTimeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);

        init( context );
	}
	
	public void setFixBtnListener( OnClickListener listen )
	{
		_btnlis = listen;
	}
	
	public void setListListener(AdapterView.OnItemClickListener listener) 
	{
		m_listlis = listener;
	}

	/**
	 * Row data; _bSel takes the constructor argument, so addList can add a row that is already
	 * checked.
	 */
	class ListItem {
		int _nKey;
		String _leftTitle;
		boolean _bSel = false;
		
		ListItem( int key, String title, boolean bSel ) {
			_nKey = key;
			_leftTitle = title;
			_bSel = bSel;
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
		 * Inflates a fresh cell on every call, so after invalidateViews the checkbox always shows
		 * the current _bSel.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.cautotimeviewlist_cell, parent,
					false);
			ListItem item = (ListItem) getItem(position);

			TextView left = (TextView) convertView.findViewById(R.id.cautotimeviewlist_left);
			left.setText(item._leftTitle);
			
			CheckBox chk = (CheckBox) convertView.findViewById(R.id.cautotimeviewlist_chk);
			// The checkbox takes neither focus nor clicks, so a tap goes to the row's item click.
			chk.setFocusable(false);
			chk.setClickable(false);
			if (item._bSel) {
				chk.setChecked(true);
			} else {
				chk.setChecked(false);
			}
			
			// The item is stored as the row's tag, so a click handler can read the ListItem
			// straight from the clicked view.
			convertView.setTag(item);
			
			return super.getView(position, convertView, parent);
		}
	}

	public void init(Context context) {
        _mAdapter = new MAdapter(context, _arItem, this);
        
        _list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	
    	// A press tints the frame found in the touched view, and a release on the list restores
    	// white and forgets it; neither listener consumes the event.
    	setListInViewTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	        _backFrame = (LinearLayout) v.findViewById(R.id.cchatnewword_backframe);
                    if( _backFrame != null ) _backFrame.setBackgroundColor(0xFF7070FF);
	    	    }
	    		return false;
			}
    	});
        setListTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    	    if (event.getAction() == MotionEvent.ACTION_UP) {
                    if( _backFrame != null ) _backFrame.setBackgroundColor(Color.WHITE);
                    _backFrame = null;
	    	    }
	    		
	    		return false;
			}
        });
        // Item clicks go to the listener set through setListListener; with none set, a click does
        // nothing here.
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
			{
				if(m_listlis != null) m_listlis.onItemClick(adapter, view, position, id);
			}
		});
	}

	/**
	 * Returns the index of the new row, for example 2 after the third add, which updateItem
	 * accepts; -1 means nothing was added.
	 */
	public int addList(int key, String title, boolean bSel)
	{
        if( _list == null || _adapter == null )
        {
        	System.out.println( "CAutoTimeViewList::AddList - No Create Start" );
        	return -1;
        }
		_arItem.add(new ListItem( key, title, bSel ));

        _list.setAdapter(_mAdapter);
        int nArSize = _arItem.size();
        _list.invalidateViews();
        return nArSize - 1;
	}
	
	/**
	 * Overwrites the key and title of the row at Index in place and keeps its _bSel flag; Index
	 * must lie within the rows added so far.
	 */
	public void updateItem( int Index, int key, String title )
	{
        if( _list == null || _adapter == null )
        {
        	System.out.println( "CAutoTimeViewList::AddList - No Create Start" );
        	return;
        }
        ListItem item = (ListItem) (_arItem.get(Index));
        item._nKey = key;
        item._leftTitle = title;
        
        _list.setAdapter(_mAdapter);
        _list.invalidateViews();
	}
	
	/**
	 * Clears the previous item's _bSel before marking the clicked one, so only the latest click
	 * shows as checked.
	 */
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        ListItem temp = (ListItem) _selItem;
        if( _selItem != null )
        {
            temp._bSel = false;
        }
        _selItem = _list.getItemAtPosition(position);
        temp = (ListItem) _selItem;
        temp._bSel = true;
        
        _list.invalidateViews();
    }
	
    public int getSelectItemKey() {
        if( _selItem == null ) {
            return -1;
        }
        return ((ListItem)_selItem).getKey();
    }
    
    /**
     * Marks the rows whose key equals key and clears the rest; when several rows match, the last
     * one becomes _selItem. When none match, every row is cleared but _selItem keeps its previous
     * item.
     */
    public void setOnCheckBox( int key ) {
    	int nSize = _list.getCount();

    	for( int i = 0; i < nSize; i++ ) {
    		ListItem temp = (ListItem) _list.getItemAtPosition(i);
    		if( temp._nKey == key ) {
    			_selItem = temp;
    			temp._bSel = true;
    		} else {
    			temp._bSel = false;
    		}
    	}
        _list.invalidateViews();
    }
}
