/*
 * An expandable list of lobby entries grouped by rank; each entry shows a country flag and info
 * text and can be selected and then acted on. The group names in lv are added as empty groups in a
 * fixed order, both at construction and again after removeAll_. addList files each ListItem under
 * its group in the inherited _itemPak, and GMAdapter draws it. onChildClick moves the selection
 * between entries and passes the click on to the listener set through setChildClickListListener,
 * following rules that depend on one-click mode.
 */
package com.allatia.orobaduk.lobby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.allatia.orobaduk.setting.CSetting;

import java.util.StringTokenizer;

public class CLobbyList extends CGroupList 
{
	/**
	 * Group names in display order. setGroup splits them on commas, and addList files names that
	 * are not groups under "25K".
	 */
	private String lv = "ME,P,8D,7D,6D,5D,4D,3D,2D,1D,1K,2K,3K,4K,5K,6K,7K,8K,9K,10K,11K,12K,13K,14K,15K,16K,17K,18K,19K,20K,21K,22K,23K,24K,25K";
	
	/**
	 * Data for one entry. _group is the group it was filed under, a _nKey of -1 puts it at the top
	 * of its group, and only onChildClick sets _bSelect.
	 */
	class ListItem 
	{
		String _group;
		int _nKey;
		int _country;
		String _Info;
		boolean _bInvite; //true:초대 false:대기
		boolean _bSelect = false;

		ListItem(String sGroup, int nKey, int nCountry, String sInfo, boolean bInvite)
		{
			_group = sGroup;
			_nKey = nKey;
			_country = nCountry;
			_Info = sInfo;
			_bInvite = bInvite;
		}
		public int getKey()
		{
			return _nKey;
		}
	}

	class GMAdapter extends CGroupList.GroupMultiAdapter 
	{
		public GMAdapter(Context context, CGroupList.ListItemPack itemPack, CGroupList listParent) {
			super(context, itemPack, listParent);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			ListItem pe = (ListItem)getChild(groupPosition, childPosition);
			View cellView = convertView;

			if(cellView == null){
				cellView = _mInflater.inflate(R.layout.lobbyview_cell, parent, false);
			}
			ImageView flagView = (ImageView) cellView.findViewById(R.id.lobbyview_flag);
			// The flag is cleared first because the cell may be a reused one. A new flag is set
			// only when a drawable exists for the country.
			flagView.setBackgroundDrawable(null);
			int f = this.getFlagResID(pe._country);		
			if(f!=0){
				
				
				flagView.setBackgroundDrawable(cellView.getResources().getDrawable(f));
				
			}
			CSetting.log(CSetting.eLog.LOG_D,"clobbylist","add:"+flagView+",f:"+f);
			TextView infoView = (TextView)cellView.findViewById(R.id.lobbyview_info);
			infoView.setText(pe._Info);
			
			ImageView arrow = (ImageView)cellView.findViewById(R.id.arrow);
			Button rbtn = (Button)cellView.findViewById(R.id.rbtn);
			// Invitable entries get black text and an arrow; the rest get grey text and no arrow.
			if(pe._bInvite){
				infoView.setTextColor(0xff000000);
				arrow.setVisibility(View.VISIBLE);
			}
			else{
				infoView.setTextColor(0xff888888);
				arrow.setVisibility(View.INVISIBLE);
			}
			
			// Entries in group "ME" or with key -1 are drawn blue with the button hidden, which
			// overrides the color chosen above.
			if(pe._group.equals("ME") || pe._nKey == -1){
				infoView.setTextColor(0xff0000ff);
				rbtn.setVisibility(View.INVISIBLE);
			}
			LinearLayout backframe = (LinearLayout) cellView.findViewById(R.id.lobbyview_backframe);
			backframe.setBackgroundColor(0xffffffff);
			// Only a selected, invitable entry shows the tinted button and the highlighted frame,
			// and the button's clicks go to the parent list.
			if(pe._bSelect == true && pe._bInvite==true){				
				arrow.setVisibility(View.INVISIBLE);
				rbtn.setGravity(Gravity.CENTER);
				rbtn.setText(CUtils.localString(R.string.MSG_INVITE2, "초대"));
				
				Drawable d = rbtn.getBackground();
				// Multiplies the colors of the button background by the given value and adds
				// nothing.
				d.setColorFilter(new LightingColorFilter(0xff8080ff, 0x000000));
				rbtn.setTextColor(0xffffffff);
				rbtn.setVisibility(View.VISIBLE);
				backframe.setBackgroundColor(0x808080ff);
				
				//방인경우 초대, 선택 표시 안함
				if(pe._group.equals("ME") || pe._nKey == -1){
					rbtn.setVisibility(View.INVISIBLE);
					arrow.setVisibility(View.VISIBLE);
				}
				
				if(this._parentList != null){
					rbtn.setOnClickListener(_parentList);
				}
			}
			else{
				rbtn.setVisibility(View.INVISIBLE);
			}			
			rbtn.setFocusable(false);
			
			//한번 터치 모드일때는 화살표 보이고 정보 버튼 없다.
			if(CLobbyList.this.isOneClikMode() == true){
				rbtn.setVisibility(View.INVISIBLE);
				arrow.setVisibility(View.VISIBLE);
			}
			
			return cellView; 
		}
		
		/**
		 * Builds a drawable name from "nflag" and CUtils.nationFlag(n), then looks it up in the
		 * root activity's package. getIdentifier returns 0 when no such drawable exists, and
		 * getChildView treats 0 as no flag.
		 */
		public int getFlagResID(int n){
			String sName = "nflag" + CUtils.nationFlag(n);
			Resources res = CLobbyList.this.getResources();
			return res.getIdentifier(sName, "drawable",COroBaduk.__getRootActivity().getPackageName());
		}
		
	}
	
	private GMAdapter _gmAdapter = null;
	/**
	 * When true, a tap on an invitable entry is passed on at once, and rows show the arrow instead
	 * of the button.
	 */
	private boolean _oneClikMode = false;
	private boolean isOneClikMode(){
		return 	_oneClikMode;
	}
	
	public CLobbyList(Context context)
	{
		super(context);
		init(context);
	}
	public void setOneClikMode(boolean a){
		_oneClikMode = a;		
	}
	
	public CLobbyList(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context)
	{
		_gmAdapter = new GMAdapter(context, _itemPak, this);		
		setGroup();
	}
	
	/**
	 * Adds each comma-separated name in lv as a group with no entries, in the order given.
	 */
	public void setGroup(){		
		StringTokenizer t = new StringTokenizer(lv, ",");		
		while(t.hasMoreElements()){
			String s = t.nextToken();
			_itemPak.addList(s, null);
		}
	}
	
	/**
	 * Group names that isGroup rejects are filed under "25K". An entry with key -1 is inserted at
	 * index 0 of its group; any other entry is appended. After each add, the adapter is set again
	 * and the groups are collapsed and expanded again.
	 */
	public void addList(int nKey, String sGroup, int nCountry, String sInfo, boolean bInvite) 
	{
		if (_itemPak == null || _gmAdapter == null)
		{
			System.out.println("CLobbyList::AddList - No Create Start");
			return;
		}
		
		if(isGroup(sGroup) == false){
			sGroup = "25K";
		}
		if(nKey==-1){
			_itemPak.addList(sGroup, new ListItem(sGroup, nKey, nCountry, sInfo, bInvite),0);
		}else
			_itemPak.addList(sGroup, new ListItem(sGroup, nKey, nCountry, sInfo, bInvite));
		_glist.setAdapter(_gmAdapter);
		int nCount = _glist.getCount();
    	for(int i=0;i<nCount;i++){
    		_glist.collapseGroup(i);
    		_glist.expandGroup(i);
    	}
    	
    	
	}
	
	@Override
	public void setChildClickListListener(ExpandableListView.OnChildClickListener listener){
		_parentChildClickListener = listener;
	}
	/**
	 * Taps on waiting entries are ignored. Otherwise the tapped entry becomes selected and is
	 * redrawn. In one-click mode the click is passed on at once. Otherwise it is passed on only
	 * when the entry was already selected or has key -1. For example, tapping key 5 and then key 5
	 * again highlights it first and calls the listener on the second tap. Either way the method
	 * returns false.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean handled = false;
		
		ListItem pe = (ListItem)_groupAdapter.getChild(groupPosition, childPosition);
		
		//대기상태는 터치 않되게
		if(pe._bInvite == false){
			return handled;
		}		
		
		if (_selItem != null) {
			ListItem currItem = (ListItem)_selItem;
			currItem._bSelect = false;
		}
		if(_groupAdapter != null){
			// vItem keeps the earlier selection, read before _selItem is replaced, so the test
			// below compares against the previous tap.
			ListItem vItem = (ListItem)_selItem;
			ListItem item = pe;
			item._bSelect = true;
			_selItem = item;
			_glist.invalidateViews(); 
			
		//입장 하나 터치	일때			
			if(isOneClikMode() == true){			
				if(_parentChildClickListener != null){
					_parentChildClickListener.onChildClick(parent,v,groupPosition,childPosition,id);
				}
			}else{
				//방을 만들 경우 바로 한방앞으로 
				if((vItem != null && vItem._nKey == pe._nKey) || pe._nKey == -1){
					if(_parentChildClickListener != null){
						_parentChildClickListener.onChildClick(parent,v,groupPosition,childPosition,id);
					}
				}
			}
		}
		handled = false;
		return handled;
	}
	
	/**
	 * Returns -1 when nothing is selected; otherwise returns the selected entry's key.
	 */
	public int getSelectItemKey()
	{
		ListItem item = (ListItem)_selItem;
		if (_selItem == null)
			return -1;
		return item.getKey();
	}
	
	/**
	 * Clears everything through the base class, then adds the rank groups from lv again so that
	 * later addList calls find them.
	 */
	public void removeAll_(){
		super.removeAll();
		setGroup();
		
	}
}
