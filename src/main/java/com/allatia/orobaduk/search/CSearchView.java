/*
 * Lets the user type a name, searches the connected users held by CUserMgr and the games held by
 * CGamesMgr for it, and shows the matches in a CSearchViewList. Pressing the search bar's button
 * runs search, which clears the list, adds user matches and then game matches, and shows a message
 * when nothing matched. Confirming a selected entry calls onSelectedItem, which either sends an
 * invite packet through CNetwork or opens CWatchBoard on the game. Touching the list hides the
 * soft keyboard, and network callbacks are accepted but ignored.
 */
package com.allatia.orobaduk.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CGamesMgr;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.control.CSearchBar;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.games.CWatchBoard;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

public class CSearchView extends CBaseActivity implements View.OnKeyListener, View.OnTouchListener, View.OnClickListener {
	static final int SCROLL_MAX = 100000;
	
	public Intent m_parent = null;

	public CTitleBar _titleBar = null;
	public CSearchBar _searchBar = null;
	public CSearchViewList _list = null;
	InputMethodManager	_immKeyboard = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.csearchview);
        
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        _titleBar.setTitle(CUtils.localString(R.string.TIT_SEARCH_TARGET, "대국상대자 찾기"), "");
        // The back button shows the title of whatever activity is registered as top while this one
        // is being created; onResume registers this activity only later, so the label belongs to
        // the previous screen.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        _searchBar = (CSearchBar)findViewById(R.id.searchbar);
        _searchBar.setSearchBtnListener(this);

        _list = (CSearchViewList)findViewById(R.id.csearchviewlist);
        _list.setListTouchListener(this);
        // This handler and the item listener below both act on the currently selected item, so
        // both end in the same onSelectedItem call.
        _list.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				CSearchViewList.ListItem item = _list.getSelItem();
				onSelectedItem(item._nKey, item._type);
			}
        });
        // CSearchViewList forwards an item click here only when an already selected entry is
        // tapped again, so this works as the confirm step.
        _list.setListClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				CSearchViewList.ListItem item = _list.getSelItem();
				onSelectedItem(item._nKey, item._type);
			}        	
        });
        
    	_immKeyboard =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	_immKeyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void hidekeyBoard()
	{
		// Needs onCreate to have run first, since both _immKeyboard and _searchBar are set there.
		_immKeyboard.hideSoftInputFromWindow(_searchBar.getEditText().getWindowToken(), 0); 
	}

	protected void onStart() 
	{		
		super.onStart();
	}

	protected void onResume() 
	{
		super.onResume();
		// Registers this screen as the app's top activity each time it returns to the foreground.
		COroBaduk.__setTopActivity(this, true);
	}

	protected void onPause() 
	{
		super.onPause();
	}

	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
    @Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		int action = event.getAction();
		// Only a single-finger press hides the keyboard; returning false leaves the touch for the
		// list to scroll or select.
		if (1 == event.getPointerCount())
		{
			if (action == MotionEvent.ACTION_DOWN)
			{
				hidekeyBoard();
			}
		}

		return false;
	}    
    
	public void onSelectedItem(int nKey, int type)
	{
		// Type 1 comes from searchInUsers for an invitable user; other types are handled as game
		// entries, whose key is a slot number.
		if ( type == 1 ) { // 초대
			onInvite(nKey);
		} else 
		{ // 관전
			watchGame(nKey);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		hidekeyBoard();
		// The raw field text is used as is; an empty string matches every name, because
		// String.contains returns true for it.
		search(_searchBar.getEditText().getText().toString());
	}	
	
	@Override
	public void net_handleData(byte[] data)
	{		
	}
	
	@Override
	public void net_handleUI(int UI)
	{		
	}

	@Override
	public void net_onClose()
	{		
	}

	@Override
	public void net_onCloseForcibly()
	{		
	}

	@Override
	public void net_onOpen(int netID)
	{		
	}	
	
	void onInvite(int nKey) {
		// Access check 5 gates inviting; without it, or if the user has left CUserMgr since the
		// search, nothing is sent.
		if (!CMyInfo.canAccess(5))
			return;
		
		Protocol.TMODURec rec = CUserMgr.getInstance().lookup(nKey);
		if (rec == null)
			return;
		
		Protocol.TCallPacket packet = new Protocol.TCallPacket();
		// The packet carries this player's IDs (CUID/CCID) and the target's (TUID/TCID); the
		// client IDs keep only their low byte.
		packet.PktKind = '\u7922';
		packet.PktSize = '\u0010';
		packet.CUID = CMyInfo._IUID;
		packet.CCID = (char)(CMyInfo._CUID & 0xff);
		packet.TUID = rec.IUID;
		packet.TCID = (char)(rec.CUID & 0xff);
		packet.Slot = 0;
		packet.ChkC = 0;
		packet.ChkS = 0;
		 
		// setpack serialises PktSize bytes, and the same size is passed to send.
		byte[] data = packet.setpack(packet.PktSize);		
		CNetwork.getInstance().send(data, packet.PktSize);
		
		String name = rec.Name;
		String strGlvl = CUtils.glvl2str(rec.Glvl & 0xff);
		// The confirmation is shown right after sending and does not wait for any reply.
		name += CUtils.localString(R.string.MSG_TO, "님에게") + "(" + strGlvl + ") " + CUtils.localString(R.string.MSG_INVITE, "대국신청을 하였습니다.");
		new CMessageBox(CMessageBox.MBS_NONE, 0, name).show();

	}
	
	void watchGame(int nKey) {
		// Game entries store the slot number as their key, so the lookup is by slot.
		if (!CMyInfo.canAccess(1))
			return;
		
		Protocol.TMODSRec rec = CGamesMgr.getInstance().lookup(nKey);
		if (rec == null)
			return;
		
		final Intent intent	= new Intent(this, CWatchBoard.class);
		// CWatchBoard reads these extras under the same key names; the grades are masked to 0..255
		// first.
		intent.putExtra("SlotN"	, (int)rec.SlotN);
		intent.putExtra("GameN"	, (int)rec.GameN);
		intent.putExtra("nUser"	, (int)rec.nUser);
		intent.putExtra("MoveS"	, (int)rec.MoveS);
		intent.putExtra("Handi"	, (int)rec.Handi);
		intent.putExtra("BLang"	, (int)rec.BLang);
		intent.putExtra("WLang"	, (int)rec.WLang);
		intent.putExtra("BGlvl"	, rec.BGlvl & 0xff);
		intent.putExtra("WGlvl"	, rec.WGlvl & 0xff);
		intent.putExtra("BName"	, rec.BName);
		intent.putExtra("WName"	, rec.WName);
		intent.putExtra("BNick"	, rec.BNick);
		intent.putExtra("WNick"	, rec.WNick);

		startActivity(intent);
	}
	
	void search(String strSearch) {
		// Clearing first keeps earlier results out; users are added before games, so users are
		// listed first.
		_list.removeAll();
		
		searchInUsers(strSearch);
		searchInGames(strSearch);
		
		if (_list.getCount() == 0) {
			new CMessageBox(CMessageBox.MBS_NONE, 0, CUtils.localString(R.string.MSG_NOTFOUND_USER, "접속자 중에 일치하는 사용자가 없습니다.")).show();
		}
	}
	
	void searchInUsers(String strSearch) {
		int count = CUserMgr.getInstance().count();
		if (count == 0)
			return;
		
		// Grades are masked to their low eight bits, giving 0..255, before isInviteState compares
		// them.
		int nMyGlvl = CMyInfo._Golvl & 0xff; 
		
		for (int i = 0; i < count; i++) {
			Protocol.TMODURec rec = CUserMgr.getInstance()._users.get(i);

			// The player's own entry is never listed.
			if (rec.IUID == CMyInfo._IUID)
				continue;
			
			String userName = rec.Name;
			// Matching is a case-sensitive substring test on the name.
			if (!userName.contains(strSearch)) 
				continue;
			int nGlvl = rec.Glvl & 0xff; 
			boolean bExistInvitee = CUtils.isInviteState(rec.Open, nMyGlvl, nGlvl); 
			
			String strLeft = userName + " " + CUtils.glvl2str(rec.Glvl & 0xff);
			String strRight = CUtils.localString(R.string.MSG_READY, "대기");
			if (bExistInvitee) {
				// The key is the user's IUID, which onInvite later looks up; the flag is Lang
				// minus one, e.g. Lang 1 gives flag 0.
				_list.addList(rec.IUID, rec.Lang - 1, strLeft, strRight, 1); // 초대
			} else {
				_list.addList(rec.IUID, rec.Lang - 1, strLeft, strRight, 0);
			}
		}
	}
	
	void searchInGames(String strSearch) {
		int count = CGamesMgr.getInstance().count();
		if (count == 0)
			return;
		
		String strDaeguk = CUtils.localString(R.string.LAB_DAEGUK, "대국");
		String strNo = CUtils.localString(R.string.MSG_NO, "번");
		String strIntoRoom = CUtils.localString(R.string.LAB_INTO_ROOM, "입실");
		
		for (int i = 0; i < count; i++) {
			Protocol.TMODSRec rec = CGamesMgr.getInstance()._games.get(i);

			// This test reads only CMyInfo and not rec, so for a given login it skips either every
			// game or none.
			if (CMyInfo._dbi.Lang != CMyInfo.getConnSrvFlag())
				continue;
			
			String blackName = rec.BName;
			// Black and white are checked separately, so a game where both names match adds two
			// rows with the same slot key.
			if (blackName.contains(strSearch)) {
				String strLeftBlackUser = blackName + " " + CUtils.glvl2str(rec.BGlvl & 0xff);
				String strRightBlackUser = strDaeguk + " (" + (int)rec.SlotN + strNo + " " + strIntoRoom + ")";
				// The key is the slot number, matching the lookup in watchGame.
				_list.addList(rec.SlotN, rec.BLang - 1, strLeftBlackUser, strRightBlackUser, 2);
			}
			
			String whiteName = rec.WName;
			if (whiteName.contains(strSearch)) {
				String strLeftWhiteUser = whiteName + " " + CUtils.glvl2str(rec.WGlvl & 0xff);
				String strRightWhiteUser = strDaeguk + " (" + (int)rec.SlotN + strNo + " " + strIntoRoom + ")";
				_list.addList(rec.SlotN, rec.WLang - 1, strLeftWhiteUser, strRightWhiteUser, 2);
			}
		}
	}
}
