/*
 * Shows a list of room-maker entries, each row holding a country flag and an info string. init
 * builds the row adapter over the inherited item array and installs two touch listeners. The
 * listeners share _backFrame: a press inside a row tints that row's background frame, and lifting
 * the finger anywhere on the list turns it white again. addList appends an entry and re-sets the
 * adapter so the list redraws. getSelectItemKey reads the key of the entry the base list marks as
 * selected.
 */
package com.allatia.orobaduk.lobby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CList;
import com.allatia.orobaduk.network.Protocol;

import java.util.ArrayList;

public class CRoomMakerList extends CList {
	public Intent _parent = null;
	/**
	 * Holds the frame tinted by the most recent ACTION_DOWN until the list listener sees
	 * ACTION_UP.
	 */
	LinearLayout _backFrame = null;
	View.OnClickListener _delClick = null;

	public CRoomMakerList(Context context) {
		super(context);
		init(context);
	}

	public CRoomMakerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		_adapter = new MAdapter(context, _arItem, this);

		// Highlight the touched cell while pressed
		setListInViewTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_backFrame = (LinearLayout) v
							.findViewById(R.id.backframe);
					// The touched view may lack a backframe child, so the tint is applied only
					// when one is found.
					if (_backFrame != null)
						_backFrame.setBackgroundColor(0xFF7070FF);
				}

				// Returning false leaves the event unconsumed, so the list's normal click handling
				// still runs.
				return false;
			}
		});

		setListTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (_backFrame != null)
						_backFrame.setBackgroundColor(Color.WHITE);

					// Clearing the reference stops a later ACTION_UP with no new press from
					// recoloring a stale row.
					_backFrame = null;
				}

				return false;
			}
		});
	}

	public void addList(int nKey, int country, String sInfo , Protocol.TMODURec modu_obj) {
		if (_arItem != null && _adapter != null) {
			_arItem.add(new ListItem(nKey, country, sInfo, modu_obj ));
			// Setting the adapter again after each add rebinds the list so the new row shows.
			_list.setAdapter(_adapter);
		} else {
			// If the adapter or item array is missing, the entry is dropped and only this message
			// is printed.
			System.out.println("CList::SetGameViewList - No Create Start");
		}
	}

	public void setDeleteBtnListener(View.OnClickListener onClick) {
		_delClick = onClick;
	}

	public class MAdapter extends MultiAdapter {
		public MAdapter(Context c, ArrayList<Object> arItem, CList control) {
			super(c, arItem, control);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem item = (ListItem) getItem(position);

			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.cmakeroom_cell, parent, false);
			}

			ImageView flag = (ImageView) v.findViewById(R.id.flag);
			int resID = getFlagResID(item._country);
			// getIdentifier returns 0 when no drawable matches the name, so the flag is then
			// cleared.
			if( resID != 0)
			   flag.setBackgroundDrawable( v.getResources().getDrawable(resID) );
			else
			   flag.setBackgroundDrawable(null);
			
			TextView tv = (TextView) v.findViewById(R.id.info);
			tv.setText(item._Info);
			LinearLayout backframe = (LinearLayout) v.findViewById(R.id.backframe);
			// A recycled convertView may still carry the pressed tint, so every row is reset to
			// white here.
			backframe.setBackgroundColor(Color.WHITE);
			
			v.setTag(item);
			return super.getView(position, v, parent);
		}
		
		public int getFlagResID( int winNation ) {
			// Builds a drawable name from "nflag" plus CUtils.nationFlag's result and looks it up
			// in the root activity's package, giving 0 when none exists.
			return 	getResources().getIdentifier("nflag" + CUtils.nationFlag( winNation ), "drawable", COroBaduk.__getRootActivity().getPackageName() );   				
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		super.onItemClick(parentView, itemView, position, id);
	}

	public int getSelectItemKey() {
		// Returns -1 when no entry is selected.
		if( _selItem == null ) return -1;
		return ((ListItem) _selItem).getKey();
	}

	/**
	 * One row's data; _obj keeps the Protocol.TMODURec passed to addList.
	 */
	class ListItem {
		public int getKey() {
			return _nKey;
		}

		int _nKey;
		int _country;
		String _Info;
		boolean _bSelect = false;
		Object _obj;

		ListItem(int nKey, int country, String sInfo, Object obj) {
			_nKey = nKey;
			_country = country;
			_Info = sInfo;
			_obj = obj;
		}
	}
}
