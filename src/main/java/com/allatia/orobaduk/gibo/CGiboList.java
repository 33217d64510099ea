/*
 * Specialises CList into the category list. Each row is a ListItem carrying a key, an icon type
 * and three lines of text, and MAdapter draws it from the gibocategory_cell layout. addList
 * appends a ListItem to the inherited _arItem and sets the adapter again so the new row appears.
 * Two touch listeners share _backFrame: pressing a row tints that row's back frame, and the next
 * release on the list turns it white and clears the reference. getSelectItemKey reports the key of
 * the inherited _selItem, or -1 when nothing is selected.
 */
package com.allatia.orobaduk.gibo;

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
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CGiboList extends CList {
	public Intent _parent=null;
	MAdapter _mAdapter=null;

	public class MAdapter extends CList.MultiAdapter {
		boolean _bShowDelete=false;
		public MAdapter(Context context, ArrayList<Object> arList, CList list) {
			super(context, arList, list);
		}
		/**
		 * Inflates a new cell on each call, ignoring convertView, fills it from the ListItem, then
		 * hands it to CList.MultiAdapter.getView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.gibocategory_cell, parent, false);
			ListItem ci = (ListItem) getItem(position);

			ImageView ivType = (ImageView) convertView.findViewById(R.id.gibocategory_type);
			// Types 0 to 3 choose icons i_gibo1 to i_gibo4. Any other type sets no icon
			// background.
			switch (ci._type) {
			case 0:
				ivType.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo1));
				break;
			case 1:
				ivType.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo2));
				break;
			case 2:
				ivType.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo3));
				break;
			case 3:
				ivType.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo4));
				break;
			}

			TextView tvTT = (TextView) convertView.findViewById(R.id.gibocategory_toptitle);
			TextView tvCT = (TextView) convertView.findViewById(R.id.gibocategory_centertitle);
			TextView tvBT = (TextView) convertView.findViewById(R.id.gibocategory_bottomtitle);

			tvTT.setText(ci._topTitle);
			tvCT.setText(ci._centerTitle);
			tvBT.setText(ci._bottomTitle);

			return super.getView(position, convertView, parent);
		}
	}
	public CGiboList(Context context) {
		super(context);
		init(context);
	}
	public CGiboList(Context context, AttributeSet atts) {
		super(context, atts);
		init(context);
	}

	public void init(Context context) {
		// The adapter is created here but only gets set on the list inside addList.
		_mAdapter = new MAdapter(context, _arItem, this);

		// Press and release are split across two listeners: this in-row listener finds the touched
		// row's back frame, and the list listener resets it. Both return false, so the touch still
		// reaches normal click handling.
		setListInViewTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
				        _backFrame = (LinearLayout) v.findViewById(R.id.gibocategory_backframe);
				        // findViewById gives null when the touched view holds no view with that
				        // id, so tinting is skipped then.
				        if (_backFrame != null) {
				        	_backFrame.setBackgroundColor(0xFF7070FF);
				        }
				        break;
				    }
				}
				return false;
			}
		});

		setListTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
				        if (_backFrame != null) {
				        	_backFrame.setBackgroundColor(0xFFFFFFFF);
				        }
				        _backFrame = null;
				        break;
				    }
				}
				return false;
			}
		});
	}


	/**
	 * Back frame of the last pressed row, kept between the down and up events; null when no row is
	 * highlighted.
	 */
	LinearLayout _backFrame=null;
	public void addList(int nKey,int nType,String topTitle,String centerTitle,String bottomTitle) {
		// Rows added before _arItem or the inherited _adapter exist are dropped, with a console
		// message.
		if (_arItem == null || _adapter == null) {
			System.out.println("CGiboList::AddList - No Create Start");
			return;
		}

		ListItem ci = new ListItem(nKey,nType,topTitle,centerTitle,bottomTitle);
		_arItem.add(ci);
		// The adapter is set again after every add so the list redraws with the new row; three
		// adds set it three times.
		_list.setAdapter(_mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		super.onItemClick(parent, v, position, id);
	}

	public int getSelectItemKey() {
		// -1 means no selection; CGiboCategory passes the result straight to onSelectedItem.
		if (_selItem == null) return -1;
		ListItem ci = (ListItem)_selItem;
		return ci.getKey();
	}

	class ListItem
	{
		int _nKey;
		int _type;
		String _topTitle;
		String _centerTitle;
		String _bottomTitle;

		ListItem( int nKey,int nType,String topTitle,String centerTitle,String bottomTitle) {
			_nKey = nKey;
			_type = nType;
			_topTitle = topTitle;
			_centerTitle = centerTitle;
			_bottomTitle = bottomTitle;
		}
		public int getKey() {
			return _nKey;
		}
	}


}
