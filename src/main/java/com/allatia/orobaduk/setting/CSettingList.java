/*
 * Builds the settings screen as a grouped expandable list. Which groups and rows exist depends on
 * CMyInfo._edition. Each row is a ListItem that is stored twice: in _items, keyed by the eST value
 * string, so setListChk and setVer can find it, and in the inherited _itemPak under a group title,
 * so the adapter can show it. GMAdapter reads the ListItem fields on every getChildView call, so
 * callers change a field and then invalidate the list to redraw it. The two touch listeners share
 * _backFrame to highlight a pressed row between down and up. onChildClick records the tapped row
 * so getSelectItemKey can report it.
 */
package com.allatia.orobaduk.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CGroupList;
import com.allatia.orobaduk.setting.CSetting.eST;

import java.util.HashMap;

public class CSettingList extends CGroupList {
	public Intent 		_parent = null;
	/**
	 * Must exist before any addList call, because addList returns null while it is missing; init
	 * creates it first for that reason.
	 */
	GMAdapter 			_gmAdapter = null;
	/**
	 * Holds the row frame found on ACTION_DOWN so that the ACTION_UP handler, which receives a
	 * different view, can reset that same frame.
	 */
	LinearLayout 		_backFrame = null;
	/**
	 * _chkLis and _chkCLis are attached to the checkboxes in getChildView only when _chkLis is
	 * set, so set them before rows are drawn.
	 */
	CompoundButton.OnCheckedChangeListener _chkLis = null;
	OnClickListener 	_chkCLis = null;
	
	/**
	 * Row state read by GMAdapter on each redraw: _bVisible_chk picks a checkbox or the arrow,
	 * _bChk and _bChkEnable set the checkbox, and _eKey identifies the row to callers.
	 */
	class ListItem {
		eST 		_eKey;
		public eST getKey() {
			return _eKey;
		}
		String 		_leftTitle;
		boolean 	_bVisible_chk;
		boolean 	_bChk;
		boolean 	_bChkEnable = true;
		
		ListItem(eST key, String left, boolean visible_chk, boolean bChk){
			_eKey = eST.ST_NONE;
			_eKey = key;
			_leftTitle = left;
			_bVisible_chk = visible_chk;
			_bChk = bChk;
		}
	}

	/**
	 * Keyed by key.v(). Adding a second row with the same eST replaces the map entry while
	 * _itemPak still holds both rows, so lookups here reach only the later one.
	 */
	HashMap<String, ListItem> _items = new HashMap<String, ListItem>();
	
	public CSettingList(Context context, AttributeSet attrs) {
		super(context, attrs);		
		init(context);
	}	
	public CSettingList(Context context) {
		super(context);
		init(context);
	}
	public void checkedChangeListener(CompoundButton.OnCheckedChangeListener lis){
		_chkLis = lis;
	}
	public void checkedClickListener(OnClickListener lis){
		_chkCLis = lis;
	}
	
	/**
	 * Called from both constructors after super has set up the inherited list and _itemPak. The
	 * adapter is built first because every addList call below needs it.
	 */
	public void init(Context context) {
		_gmAdapter = new GMAdapter(context, _itemPak, this);
		
		// Handles the press on the row view itself, where the csetting__backframe child can be
		// found. It returns false so normal click handling still runs.
		setListInViewTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:					
					_backFrame = (LinearLayout)view.findViewById(R.id.csetting__backframe);
					if (_backFrame != null){
						_backFrame.setBackgroundColor(0xff7070ff);
					}
					break;
				}			
				return false;
			}
		});
		// Ends the highlight on ACTION_UP and clears _backFrame, so a later up event without a
		// preceding down changes nothing.
		setListTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (_backFrame!=null){
						_backFrame.setBackgroundColor(0xffffffff);
					}
					_backFrame = null;
					break;
				}
				return false;
			}
		});

		// This class receives child clicks itself, and its onChildClick records the selection.
		setChildClickListListener(this);

		// Each label comes from CUtils.localString, with a fallback literal as the second
		// argument.
		String group1 = CUtils.localString(R.string.MSG_SETTING, "설정");		
		String group2 = CUtils.localString(R.string.MSG_SETTING_TOOL, "도구");
		
		String sound = CUtils.localString(R.string.LAB_ISSOUND, "사운드");
		String invite = CUtils.localString(R.string.LAB_ISINVITE, "대국초대");
		String daegukSav = CUtils.localString(R.string.LAB_DAEGUKSAV, "대국기보 보관함에 자동저장");
		String watchSav = CUtils.localString(R.string.LAB_WATCHSAV, "관전기보 보관함에 자동저장");
		String about = CUtils.localString(R.string.H_HOME, "한빛기원");
		String analysisPutBtn = CUtils.localString(R.string.LAB_ANALYSIS_PUTBTN, "놓아보기, 착점 확인 후 놓기");
		String isRsvStone = CUtils.localString(R.string.LAB_ISRSVSTONE, "착점 미리보기");		
		CUtils.localString(R.string.LAB_ISSHOW_CHATMSG, "대국 중 대화표시");
		
		String lblIsZoom = CUtils.localString(R.string.LAB_ISZOOM, "착수시 화면 확대");		
		String lblMemberInfo = CUtils.localString(R.string.MSG_MEMBER_PAYMENT, "회원정보");		
		String lblAutoTime = CUtils.localString(R.string.LAB_AUTO_TIME, "회원정보");		
		String lblTool_search = CUtils.localString(R.string.H_SEARCH, "찾기");		
		String lblShortCut = CUtils.localString(R.string.TIT_ADDSHORTCUT, "바탕화면 아이콘 추가");
		
		// The edition decides which rows exist and in which group. For example, edition 2 has no
		// ST_USERINFO or ST_ANALYSISPUTBTN row, adds ST_RSVSTONE and ST_ISZOOM, and puts search
		// under About. Rows with true as the fourth argument show a checkbox and the rest show an
		// arrow; every row here starts unchecked.
		if(CMyInfo._edition == 0) {
			addList(eST.ST_SEARCH, group2, lblTool_search, false, false);
			addList(eST.ST_USERINFO, "About", lblMemberInfo, false, false);
			// setVer later rewrites this ST_HELP title with the version string it is given.
			addList(eST.ST_HELP, "About", "About "+about+" (ver "+0+"."+0+"."+0+")", false, false);
			
			addList(eST.ST_SOUND, group1, sound, true, false);		
			addList(eST.ST_INVITE, group1, invite, true, false);
			addList(eST.ST_DEAGUKSAV, group1, daegukSav, true, false);
			addList(eST.ST_WATCHSAV, group1, watchSav, true, false);
			addList(eST.ST_ANALYSISPUTBTN, group1, analysisPutBtn, true, false);
			addList(eST.ST_AUTOTIME, group1, lblAutoTime, false, false);
			
			// The shortcut row is added only in edition 0, and only when CSetting.isWebShortCut()
			// is true.
			if(CSetting.isWebShortCut()){
				addList(eST.ST_ADD_WEBSHORTCUT, group1, lblShortCut, false, false);
			}
		}else if (CMyInfo._edition == 2){
			addList(eST.ST_SOUND, group1, sound, true, false);
			addList(eST.ST_INVITE, group1, invite, true, false);
			addList(eST.ST_DEAGUKSAV, group1, daegukSav, true, false);
			addList(eST.ST_WATCHSAV, group1, watchSav, true, false);
			addList(eST.ST_RSVSTONE, group1, isRsvStone, true, false);
			addList(eST.ST_ISZOOM, group1, lblIsZoom, true, false);
			addList(eST.ST_AUTOTIME, group1, lblAutoTime, false, false);
			
			addList(eST.ST_SEARCH, "About", lblTool_search, false, false);
			addList(eST.ST_HELP, "About", "About "+about+" (ver "+0+"."+0+"."+0+")", false, false);
		} else {
			addList(eST.ST_SOUND, group1, sound, true, false);		
			addList(eST.ST_INVITE, group1, invite, true, false);
			addList(eST.ST_DEAGUKSAV, group1, daegukSav, true, false);
			addList(eST.ST_WATCHSAV, group1, watchSav, true, false);
			addList(eST.ST_ANALYSISPUTBTN, group1, analysisPutBtn, true, false);
			
			addList(eST.ST_AUTOTIME, group1, lblAutoTime, false, false);
			
			addList(eST.ST_SEARCH, group2, lblTool_search, false, false);
			addList(eST.ST_USERINFO, "About", lblMemberInfo, false, false);
			addList(eST.ST_HELP, "About", "About "+about+" (ver "+0+"."+0+"."+0+")", false, false);
		}
	}
	
	/**
	 * Registers a new row and rebinds the adapter, then collapses and re-expands every group so
	 * all groups, including the new row, show expanded. Returns the new ListItem, or null if the
	 * pack or adapter has not been created yet.
	 */
	public Object addList(eST key, String Group, String lText, boolean bVisible_chk, boolean bChk){
		if(_itemPak == null || _gmAdapter == null) {
			System.out.println("CList::SetGameViewList - No Create Start");
			return null;
		}		
		ListItem item = new ListItem(key, lText, bVisible_chk, bChk);
		_items.put(key.v(), item);
		_itemPak.addList(Group, item);
		
		_glist.setAdapter(_gmAdapter);
		// Right after setAdapter every group is collapsed, so getCount equals the number of
		// groups. It is read once before the loop because expanding a group adds its child rows to
		// the count.
		int count = _glist.getCount();
		for(int i=0; i<count; i++) {
			_glist.collapseGroup(i);
			_glist.expandGroup(i);
		};
		return item;
	}
	
	/**
	 * Takes a caller-built ListItem and runs the same registration and expansion steps, but
	 * rebinds the list to the inherited _groupAdapter.
	 */
	public Object addList(eST key, String Group, ListItem item){
		if(_itemPak == null || _gmAdapter == null) {
			System.out.println("CList::SetGameViewList - No Create Start");
			return null;
		}		
		
		_items.put(key.v(), item);
		_itemPak.addList(Group, item);
		
		_glist.setAdapter(_groupAdapter);
		int count = _glist.getCount();
		for(int i=0; i<count; i++) {
			_glist.collapseGroup(i);
			_glist.expandGroup(i);
		};
		return item;
	}
	
	/**
	 * Fills each settings row from its ListItem, then hands the view to the base adapter's
	 * getChildView.
	 */
	class GMAdapter extends GroupMultiAdapter {
		public GMAdapter(Context context, ListItemPack item, CGroupList list) {
			super(context, item, list);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return super.getGroupView(groupPosition, isExpanded, convertView, parent);
		}
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call instead of reusing convertView, so each row is
			// rebuilt from ListItem state on every redraw.
			convertView = _mInflater.inflate(R.layout.csetting_cell, parent, false);
			
			ListItem cItem = (ListItem)getChild(groupPosition, childPosition);
			
			TextView lTitle = (TextView)convertView.findViewById(R.id.csetting_left);
			lTitle.setText(cItem._leftTitle);		
			
			TextView rTitle = (TextView)convertView.findViewById(R.id.csetting_right);
			
			CheckBox chk = (CheckBox)convertView.findViewById(R.id.csetting_chk);
			ImageView arrow = (ImageView)convertView.findViewById(R.id.csetting_arrow);
			// The tag lets the shared listener map a checkbox back to its ListItem.
			if(_chkLis != null){
				chk.setOnCheckedChangeListener(_chkLis);
				chk.setOnClickListener(_chkCLis);
				chk.setTag(cItem);
			}
			// INVISIBLE rather than GONE keeps the cell layout the same whether the row shows the
			// checkbox or the arrow.
			if(cItem._bVisible_chk){
				chk.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.INVISIBLE);
			}
			else {
				chk.setVisibility(View.INVISIBLE);
				arrow.setVisibility(View.VISIBLE);
			}
			if(cItem._bChkEnable){
				chk.setEnabled(true);
			}
			else {
				chk.setEnabled(false);
			}
			if(cItem._bChk){
				chk.setChecked(true);
			}
			else {
				chk.setChecked(false);
			}
			// Only the auto-time row fills the right-hand text. For example, an auto time of 30
			// shows 30 followed by the localized unit string.
			if (cItem._eKey == eST.ST_AUTOTIME){
				rTitle.setText(CSetting.getAutoTime()+""+CUtils.localString(R.string.RUL_TICKT_0, "초"));
				rTitle.setTextColor(Color.BLUE);
			}
			// The base adapter may adjust or replace the view, so its return value is what the
			// list receives.
			convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			return convertView;
		}
	}
	
	/**
	 * Stores the tapped row in the inherited _selItem and redraws. Returning false leaves the
	 * click unconsumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if(_groupAdapter != null){
			_selItem = (ListItem)_groupAdapter.getChild(groupPosition, childPosition);
			_glist.invalidateViews();
		}
		return false;
	}

	/**
	 * The row must have been added through addList, because it is looked up in _items by key.v().
	 * The Boolean arguments are unboxed, so they must not be null. The new state appears on the
	 * next getChildView.
	 */
	public void setListChk(eST key, Boolean bChk, Boolean bChkEnable){
		ListItem item = _items.get(key.v());
		item._bChk = bChk;
		item._bChkEnable = bChkEnable;
		_glist.invalidate();
		_glist.invalidateViews();
	}
	
	/**
	 * For example, sVer 1.2.3 gives "About" plus the app name plus "(ver 1.2.3)". Every edition
	 * branch in init adds the ST_HELP row this lookup needs.
	 */
	public void setVer(String sVer){
		ListItem item = _items.get(eST.ST_HELP.v());
		item._leftTitle = "About "+ CUtils.localString(R.string.app_name, "회사") + " (ver "+sVer +")";
		_glist.invalidate();
		_glist.invalidateViews();
	}
	/**
	 * Returns ST_NONE until a row has been clicked.
	 */
	public eST getSelectItemKey(){
		ListItem item = (ListItem)_selItem;
		if (item == null){
			return eST.ST_NONE;
		}
		return item.getKey();
	}
	
	
}
