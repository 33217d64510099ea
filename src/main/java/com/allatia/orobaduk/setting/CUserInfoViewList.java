/*
 * Builds an expandable list of the user's profile rows on top of CGroupList: nickname, level with
 * RP, and win/lose/draw record, plus membership state and a pay button when _edition is 0. init
 * creates the GMAdapter over the inherited _itemPak, wires row highlighting and child clicks, then
 * calls updateList. updateList clears the list after a 350 ms delay and re-adds each row through
 * addList. GMAdapter draws each child from its ListItem and reads the pay listener at draw time,
 * so clickPayBtnListener must be called before rows are drawn. Child clicks record the selection
 * that getSelectItemKey reads back.
 */
package com.allatia.orobaduk.setting;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CGroupList;

import java.util.HashMap;

/////////////////////////////////////////////////////////////////////////////////////////
public class CUserInfoViewList extends CGroupList
{

	public Intent _parent = null;
	GMAdapter _gmAdapter = null;
	/**
	 * Row background highlighted on touch-down and shared with the touch-up listener, which
	 * restores it and clears this field.
	 */
	LinearLayout _backFrame = null;
	CompoundButton.OnCheckedChangeListener _chkLis = null;
	View.OnClickListener _payCL = null;
	Button _payBtn = null;
	/**
	 * Rows keyed by the decimal text of their key, e.g. key 3 is stored under "3"; setVer looks
	 * rows up here.
	 */
	HashMap<String, ListItem> _items = new HashMap<String, ListItem>();
	/////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////
    public void checkedChangeListener(CompoundButton.OnCheckedChangeListener p1)
    {
        _chkLis = p1;
    }
    public void clickPayBtnListener(View.OnClickListener p1)
    {
        _payCL = p1;
    }
    /////////////////////////////////////////////////////////////////////////////////////////
    public CUserInfoViewList(Context p1)
    {
        super(p1);
        init(p1);
    }
	// ************************************************************
    public CUserInfoViewList(Context p1, AttributeSet p2)
	{
		super(p1, p2);
		init(p1);
    }
	// ************************************************************
    public void init(Context p1)
	{
	    // The adapter must exist before updateList runs, because addList drops every row while
	    // _gmAdapter is null.
	    _gmAdapter = new GMAdapter(p1, _itemPak, this);
	    // highlight the touched row until the touch is released
        setListInViewTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View p1, MotionEvent p2)
				{
					if (p2.getAction() == MotionEvent.ACTION_DOWN)
					{
						_backFrame = (LinearLayout)p1.findViewById(R.id.csetting__backframe);
						if (_backFrame != null)
						{
							_backFrame.setBackgroundColor(0xff7070ff);
						}
					}
					// Returning false leaves the event unconsumed, so the list still handles
					// clicks after the highlight is applied.
					return false;
				}
			});
			
       
        setListTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View p1, MotionEvent p2)
				{
					if (p2.getAction() == MotionEvent.ACTION_UP)
					{
						if (_backFrame != null)
						{
							_backFrame.setBackgroundColor(0xffffffff);
						}
						// Clearing the field means a later touch-up with no matching touch-down
						// recolors nothing.
						_backFrame = null;
					}
					return false;
				}
			});
		setChildClickListListener(this);
		updateList();
	}
	public void updateList()
	{
		// Runs 350 ms later on the global handler, so the rows appear only after that delay, and
		// each call rebuilds them from scratch.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeAll();
				
				String setting = CUtils.localString(R.string.MSG_GROUP_MYINFO, "내정보");
				String nick = CUtils.localString(R.string.LAB_GNICK, "대화명");
				String level = CUtils.localString(R.string.LAB_GLVL, "기력");
				String record = CUtils.localString(R.string.MSG_GAME_RECORD, "대국전적");
				String payment = CUtils.localString(R.string.MSG_GROUP_PAYMENT, "회원결제");
				String reason = CUtils.localString(R.string.LAB_GUSER_LEVEL, "회원등급");
				String report = CMyInfo.getMyState();
				if (CMyInfo.getMyValidDate() != null)
					report = CMyInfo.getMyState() + "(~"+CMyInfo.getMyValidDate()+")";
				String pay = CUtils.localString(R.string.MSG_PAYMENT, "정회원 결제");
				
				String sLev = CMyInfo.getMyLevel() + " (RP " + CMyInfo._RPnt + ")";
				
				char winkCnt = CMyInfo._Twgm;
				char losekCnt = CMyInfo._Tlgm;
				char etckCnt = CMyInfo._Tegm;
				String sWin = CUtils.localString(R.string.MSG_WIN, "승");
				String sLose = CUtils.localString(R.string.MSG_LOSE, "패");
				String sDraw = CUtils.localString(R.string.MSG_DRAW, "무");
				// The counts are chars holding numbers and are cast to int so they print as
				// digits; 12 wins, 3 losses and 1 draw give "12"+sWin+" 3"+sLose+" 1"+sDraw.
				String gameGgm = String.valueOf((int)winkCnt) + sWin + " " +
								 String.valueOf((int)losekCnt) + sLose + " " +
								 String.valueOf((int)etckCnt) + sDraw;
				addList(1, setting, nick, CMyInfo.getMyNick(), false);
				addList(2, setting, level, sLev, false);
				addList(3, setting, record, gameGgm, false);
				// Payment rows 4 and 5 are added only for edition 0; only row 5 enables the pay
				// button.
				if (CMyInfo._edition == 0)
				{
					addList(4, payment, reason, report, false);
					addList(5, payment, pay, "", true);
				}
				invalidate();
			}
		},350); 
    }
	/////////////////////////////////////////////////////////////////////////////////////////
    class ListItem
    {
        private int _nKey;
        private String _leftTitle;
        private String _rightTitle;
        private boolean _enable_btn = false;
        /**
         * enable chooses whether the cell shows the pay button in place of the right-hand text.
         */
        ListItem(int nKey, String ls, String rs, boolean enable)
        {
            super();
            _nKey = nKey;
            _leftTitle = ls;
            _rightTitle = rs;
            _enable_btn = enable;
        }
        public int getKey()
        {
            return _nKey;
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////
    public void addList(int nKey, String strGroup, String leftTitle, String rightTitle, boolean enableBtn)
    {
        // Without the item pack and adapter the row is only logged and not added.
        if (_itemPak != null && _gmAdapter != null)
        {
            ListItem item = new ListItem(nKey, leftTitle, rightTitle, enableBtn);
			_items.put(String.valueOf(nKey), item);
            _itemPak.addList(strGroup, item);
            // The adapter is set again after each add so the list picks up the new row.
            _glist.setAdapter(_gmAdapter);
            final int nCount = _glist.getCount();
            // Collapsing and then expanding every position leaves all groups open after each add.
            for (int i = 0; i < nCount; ++i)
            {
                _glist.collapseGroup(i);
                _glist.expandGroup(i);
            }
        }
        else
        {
            System.out.println("CList::SetGameViewList - No Create Start");
        }
    }
	/////////////////////////////////////////////////////////////////////////////////////////
    class GMAdapter extends GroupMultiAdapter
    {
        public GMAdapter(Context context, ListItemPack itemPak, CGroupList infoListView)
        {
            super(context, itemPak, infoListView);
        }
        // 그룹 Layout 을 처리 한다.
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            return super.getGroupView(groupPosition, isExpanded, convertView, parent);
        }
        // Child  Layout 을 처리 한다.
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            View cellLayout = null;
            // A new cell is inflated on every call, and convertView is ignored.
            cellLayout = _mInflater.inflate(R.layout.cuserinfoview_cell,parent,false);
            ListItem item = (ListItem)getChild(groupPosition, childPosition);
           
            TextView title = (TextView) cellLayout.findViewById(R.id.cuserinfoview_left);
            title.setText(item._leftTitle);
            TextView sub = (TextView) cellLayout.findViewById(R.id.cuserinfoview_right);
            sub.setText(item._rightTitle);
			
			Button btn = (Button) cellLayout.findViewById(R.id.cuserinfoview_paybtn);
			// The button takes the right text's place; INVISIBLE keeps the hidden view's space, so
			// the cell layout stays the same.
			if (item._enable_btn){
				btn.setText(CUtils.localString(R.string.MSG_PAY_1, "1개월($5.99)"));
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(_payCL);
				sub.setVisibility(View.INVISIBLE);
				// Holds the most recently drawn pay button.
				_payBtn = btn;
			}
			else{
				btn.setVisibility(View.INVISIBLE);
				sub.setVisibility(View.VISIBLE);
			}
			
            // The filled cell is handed to the base class as its convertView.
            return super.getChildView(groupPosition, childPosition, isLastChild, cellLayout, parent);
        }
    }
    // ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        if (_groupAdapter != null)
        {
            // Stores the clicked row for getSelectItemKey and redraws the rows; returning false
            // leaves the click unconsumed.
            _selItem = (ListItem) _groupAdapter.getChild(groupPosition, childPosition);
            _glist.invalidateViews();
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////// select   item key
    public int getSelectItemKey()
    {
        ListItem item = (ListItem) _selItem;
        if (item == null)
        {
            // -1 means no row has been clicked yet.
            return -1;
        }
        return item.getKey();
    }
	
	    
	//////////////////////////////////////////////////////////////////////////////////////// 환경 설정 (back sound, 관전 초대 자동 허용, 대국 맥보관, 관전 맥보관)
	public void setSoundChk(Boolean b){
		setListChk(CSetting.eST.ST_SOUND, b);
	}
	public void setInviteChk(Boolean b){
		setListChk(CSetting.eST.ST_INVITE, b);
	}
	public void setSave1Chk(Boolean b){
		setListChk(CSetting.eST.ST_DEAGUKSAV, b);
	}
	public void setSave2Chk(Boolean b){
		setListChk(CSetting.eST.ST_WATCHSAV, b);
	}
	
	public void setChatMsgChk(Boolean b){
		setListChk(CSetting.eST.ST_ISSHOWCHATMSG, b);
	}
	
	public void setZoomIn(Boolean b){
		setListChk(CSetting.eST.ST_ISZOOM, b);
	}
	
	public void setListChk(CSetting.eST idx, Boolean b){
	}
	
	public void setVer(String sVer){
		ListItem item = _items.get(CSetting.eST.ST_HELP.v());
		// For example, version "1.2" gives "About " + the app name + " (ver 1.2)".
		item._leftTitle = "About " + CUtils.localString(R.string.app_name, "회사") + " (ver " + sVer + ")";
		_glist.invalidate();
		// invalidateViews makes the visible rows redraw with the new title.
		_glist.invalidateViews();
	}
	// *********************************************************************************
 


}
