/*
 * An expandable list of live games grouped by rank. The groups come from the comma-separated `_lv`
 * tokens in order, and removeAll rebuilds them after clearing. addList files a game under a group
 * title, re-sets the adapter and re-expands every group. GMAdapter draws each game with a
 * watcher-count icon, two flags, names with levels, and greyed text for ended games. onChildClick
 * marks one selected item, which shows a "watch" button, and passes the click to the outer
 * listener at once in one-click mode. Otherwise it passes the click on only when the same game is
 * tapped twice.
 */
package com.allatia.orobaduk.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CGroupList;

import java.util.StringTokenizer;

public class CLiveList extends CGroupList {

	/**
	 * Group titles in display order: ME, P, 8D to 1D, then 1K to 18K, 28 groups in all.
	 */
	public String _lv = "ME,P,8D,7D,6D,5D,4D,3D,2D,1D,1K,2K,3K,4K,5K,6K,7K,8K,9K,10K,11K,12K,13K,14K,15K,16K,17K,18K";
	
	public CLiveList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CLiveList(Context context) {
		super(context);
		init(context);
	}

	class ListItem  {	
		/**
		 * Set only by onChildClick; at most one item has it true, the one held in `_selItem`.
		 */
		boolean _bSelect = false;
		
		int     _nUserNum;
		int     _nKey;
		int     _b_country;
		int     _w_country;
		String  _BName;
		String  _WName;
		int     _blvl;
		int     _wlvl;
		String  _subTitle;
		
		boolean _bEnd;
		
		ListItem(int key, int cnt, int b_country, int w_country, String bname, String wname, int blvl, int wlvl, String subtitle, boolean bEnd)  {
			_nKey       = key;			
			_nUserNum   = cnt;
			_b_country  = b_country;
			_w_country  = w_country;
			_BName      = bname;
			_WName      = wname;
			_blvl       = blvl;
			_wlvl       = wlvl;
			_subTitle   = subtitle;
			_bEnd       = bEnd;
		}
		
		public int getKey()
		{
			return _nKey;
		}
	}	
		
	class GMAdapter extends GroupMultiAdapter {						
		
		public GMAdapter(Context context, ListItemPack itemPak, CGroupList list) {
			super(context, itemPak, list);
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View cv, ViewGroup parent) {
			
			ListItem item = (ListItem)getChild(groupPosition, childPosition);
			 
			// Cells are reused, so every widget below is set on both branches: flags cleared,
			// colours and button visibility set either way.
			if (cv == null)
                cv = _mInflater.inflate(R.layout.liveview_cell, parent, false);
			
			ImageView countImg = (ImageView)cv.findViewById(R.id.liveview_cnt);
			
			// Watcher thresholds: 0-2 gives p_01, 3-6 gives p_02, 7 or more gives p_03; a count of
			// 5 gives p_02.
			if ( item._nUserNum < 3 )       countImg.setBackgroundDrawable(cv.getResources().getDrawable(R.drawable.p_01));
			else if ( item._nUserNum < 7 ) countImg.setBackgroundDrawable(cv.getResources().getDrawable(R.drawable.p_02));
			else                            countImg.setBackgroundDrawable(cv.getResources().getDrawable(R.drawable.p_03));
			
			ImageView flagb = (ImageView)cv.findViewById(R.id.liveview_flagb); 
			ImageView flagw = (ImageView)cv.findViewById(R.id.liveview_flagw);
			
			int bcountry = item._b_country;
			int wcountry = item._w_country;
			
			int flagbID = getFlagResID(bcountry);
			// getFlagResID returns 0 when no drawable exists, and then the flag is cleared.
			flagb.setBackgroundDrawable(flagbID != 0 ? cv.getResources().getDrawable(flagbID) : null);
			
			int flagwID  = getFlagResID(wcountry);
			flagw.setBackgroundDrawable(flagwID != 0 ? cv.getResources().getDrawable(flagwID) : null);
			
			int RGBcolor = Color.argb(255, 144, 144, 199);
			TextView sub = (TextView)cv.findViewById(R.id.liveview_subtitle);
			sub.setText(item._subTitle);
			sub.setTextColor(RGBcolor);
			
			TextView binfo = (TextView)cv.findViewById(R.id.liveview_binfo);
			TextView winfo = (TextView)cv.findViewById(R.id.liveview_winfo);
			
			String sBlack = CUtils.localString(R.string.MSG_BLACK, "흑"); 
			String sWhite = CUtils.localString(R.string.MSG_WHITE, "백"); 
			
			// Each line reads "[<black>] name level", with the level turned into text by glvl2str.
			String ssb    = "[" + sBlack + "] " + item._BName + " " + CUtils.glvl2str(item._blvl);
			String ssw    = "[" + sWhite + "] " + item._WName + " " + CUtils.glvl2str(item._wlvl);
			
			binfo.setText(ssb);
			winfo.setText(ssw);
		
			if ( item._bEnd )
			{
				binfo.setTextColor(Color.GRAY);
				winfo.setTextColor(Color.GRAY);				
			}
			else
			{
				binfo.setTextColor(Color.BLACK);
				winfo.setTextColor(Color.BLACK);				
			}
			
			LinearLayout back = (LinearLayout)cv.findViewById(R.id.liveview_backframe);
			// White is reset first so a reused cell does not keep the selection tint set below.
			back.setBackgroundColor(Color.WHITE);
			
			Button rbtn = (Button)cv.findViewById(R.id.rbtn);
			if ( item._bSelect ) 
			{
				rbtn.setText(CUtils.localString(R.string.MSG_WATCH, "관전"));
				rbtn.getBackground().setColorFilter(new LightingColorFilter(0xff8080ff, 0));
				rbtn.setTextColor(Color.WHITE);
				rbtn.setVisibility(View.VISIBLE);
				
				back.setBackgroundColor(0x808080ff);
				
				// Button taps go to the inherited `_parentList` listener.
				if ( _parentList != null ) rbtn.setOnClickListener(_parentList);
			}
			else rbtn.setVisibility(View.INVISIBLE);
			
			// A focusable button would take the row's clicks, so it is made unfocusable.
			rbtn.setFocusable(false);
			
			// In one-click mode the first tap already opens the game, so the button stays hidden
			// even when selected.
			if ( isOneClikMode() ) rbtn.setVisibility(View.INVISIBLE); 
			
			return cv;
		}
	}	
	
	public Intent _parent = null;
	
	private GMAdapter _gmAdapter     = null;
											
	public void init(Context context) {				
		_gmAdapter = new GMAdapter(context, _itemPak, this);		
		setGroup();
	}		
	
	public void setGroup()
	{
		// Each token becomes an empty group, keeping the `_lv` order.
		StringTokenizer stn = new StringTokenizer(_lv, ",");
		
		while(stn.hasMoreElements())
		{
			String s = stn.nextToken();
			_itemPak.addList(s, null);		
		}
	}
	
	private boolean _oneClikMode = false;
	
	private boolean isOneClikMode()
	{
		return _oneClikMode;
	}
	
	public void setOneClikMode(boolean b)
	{
		_oneClikMode = b;
	}
	
	@Override
	public void setChildClickListListener(ExpandableListView.OnChildClickListener listener)
	{
		// The listener is only stored, not passed to the base class; onChildClick calls it.
		_parentChildClickListener = listener;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		ListItem newitem = (ListItem)_groupAdapter.getChild(groupPosition, childPosition);
		
		// The old item is cleared before the new one is marked, so only one row shows the button.
		if ( this._selItem != null ) ((ListItem)this._selItem)._bSelect = false;
		if ( _groupAdapter != null ) 
		{				
			// The previous selection is kept to detect a second tap on the same game.
			ListItem backItem = (ListItem)_selItem;
			newitem._bSelect = true;			
			_selItem = newitem;			
			// Redraws the rows so the button and tint move to the new selection.
			_glist.invalidateViews();
						
			if ( isOneClikMode() )
			{
				if ( this._parentChildClickListener != null ) this._parentChildClickListener.onChildClick(parent, view, groupPosition, childPosition, id);
			}
			else if ( backItem != null && backItem._nKey == newitem._nKey )
			{				
				if ( this._parentChildClickListener != null ) this._parentChildClickListener.onChildClick(parent, view, groupPosition, childPosition, id);
			}																	
		}											
		return false;				
	}
	
	public int getSelectItemKey()
	{		
		ListItem item = (ListItem)_selItem;
		// Returns -1 before any game is tapped.
		if ( _selItem == null ) return -1;
		return item.getKey();
	}
	
	public void addList(int key, String groupTitle, int cnt, int b_country, int w_country, final String bname, final String wname, int blvl, int wlvl, String subTitle, boolean bEnd)	
	{					
		if ( _itemPak != null && _gmAdapter != null )			
		{									
			_itemPak.addList(groupTitle, new ListItem(key, cnt, b_country, w_country, bname, wname, blvl, wlvl, subTitle, bEnd));
			_glist.setAdapter(_gmAdapter);
			int c = _glist.getCount();
			// After the adapter is re-set, every group is collapsed and then expanded so all stay
			// open.
			for(int i=0; i<c; i++)
			{
				_glist.collapseGroup(i);
				_glist.expandGroup(i);
			}
		}
		else
		{
			System.out.println("CLiveList::AddList - No Create Start");
		}
	}
	
	public int getFlagResID(int nation)
	{
		int n     = CUtils.nationFlag(nation);
		
		Resources res = getResources();
		// Looks up the drawable "nflag" plus the mapped number in the root activity's package;
		// getIdentifier returns 0 when none exists.
		return res.getIdentifier("nflag" + n, "drawable", COroBaduk.__getRootActivity().getPackageName());
	}
	
	@Override
	public void removeAll()
	{
		super.removeAll();
		// The rank groups are added again after clearing so later addList calls find them.
		setGroup();
	}
}
