/*
 * Shows running games that can be watched. It fills CGamesList from records held by the CGamesMgr
 * singleton and opens CWatchBoard for the chosen game. Network callbacks drive the data:
 * net_handleData adds packet records to the manager or clears it, and net_handleUI shows a loading
 * indicator or rebuilds the whole list from the manager while keeping the scroll position. Updates
 * start in onResume and stop in onPause, and the screen closes itself if it resumes without a
 * connection. A title button switches between the full list and a jump to the user's own level
 * group.
 */
package com.allatia.orobaduk.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CGamesMgr;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

/// @brief	class CGamesView
/// Screen listing running games that can be watched.
public class CGamesView extends CBaseActivity {

	/// title right-button modes
	public final int	MODE_NONE 		= 0x0;
	public final int	MODE_AUTO_DAEKUK= 0x1;
	public final int	MODE_CLICK_LV	= 0x2;
	/**
	 * Read only in onCreate to choose which right title button to install, so changing it later
	 * has no effect.
	 */
	public int			_mode_title		= MODE_CLICK_LV;
	
	CTitleBar			_titleBar = null;
	CGamesList			_list = null;

	/// list arrangement states
	public final int	LIST_POS_ALL	= 0x0;
	public final int	MODE_POS_EQUAL	= 0x1;
	public final int	MODE_POS_ABOVE	= 0x2;
	/**
	 * Tells switchLv which arrangement is current, so the next click switches to the other one.
	 */
	int					_arrangeSt		= LIST_POS_ALL;
	
	/**
	 * Blocks a second watchGame until onResume clears it, so quick repeated clicks open only one
	 * watch board.
	 */
	boolean				_selectLock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgamesview);
		
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0,
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		if (_mode_title == MODE_AUTO_DAEKUK) {
			_titleBar.setRightButton(CUtils.localString(R.string.BTN_AUTO_DAEGUK, "\uc790\ub3d9\ub300\uad6d"), 0,
					new View.OnClickListener() {
						public void onClick(View v) {
							onAuto();
						}
					});
		}
		if (_mode_title == MODE_CLICK_LV) {
			_titleBar.setRightButton(CUtils.localString(R.string.L_EQUAL, "\ub3d9\uae09"), 0,
					new View.OnClickListener() {
						public void onClick(View v) {
							switchLv();
						}
					});
		}
		_list = (CGamesList)findViewById(R.id.cgameslist);
		// The row button and a row click both call onSelectedItem with the current key; the list
		// sets the selection before forwarding, so the key belongs to the game just clicked.
		_list.setListBtnListener( new View.OnClickListener() {
			public void onClick(View v) {
				onSelectedItem(_list.getSelectItemKey());
			}
		});
		_list.setChildClickListListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				onSelectedItem(_list.getSelectItemKey());
				return false;
			}		
		});
		// One-click mode lets a single tap open the game and hides the row button.
		_list.setOneClikMode(true);

		updateTitle();
	}
	// toggles between the whole list and the own level
	public void switchLv() {
		// Only the two states this screen sets are handled; any other value leaves the list
		// unchanged.
		switch (_arrangeSt) {
		case LIST_POS_ALL: onEvLevel();
			break;
		case MODE_POS_EQUAL: onTotalLevel();
			break;
		}
	}
	protected void onStart() {
		super.onStart();
	}
	protected void onResume() {
		super.onResume();
		
		COroBaduk.__setTopActivity(this, true);
		
		// Without a connection the screen closes instead of waiting for updates.
		if (CNetwork.getInstance().isConnected()) {
			CNetwork.getInstance().startUpdateGames(); // start game list updates
		} else {
			finish(); // close when not connected
		}
		// Allows selection again after returning from the watch board.
		_selectLock = false;
	}
	protected void onPause() {
		super.onPause();
		// Pairs with startUpdateGames in onResume, so updates run only while the screen is in
		// front.
		CNetwork.getInstance().stopUpdateGames(); // stop game list updates
	}
	protected void onStop() {
		super.onStop();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	void updateTitle() {
		CGamesMgr	mgr = CGamesMgr.getInstance();
		int	nNum = mgr.count();

		String	title = CUtils.localString(R.string.H_GAMES, "\ub300\uad6d\uc2e4"); //$NON-NLS-1$
		// The subtitle shows the manager's record count; e.g. 12 records give "[ <total label>: 12
		// ]".
		String	subTitle = "[ " + CUtils.localString(R.string.L_TOTAL, "\uc804\uccb4") + ": " + nNum + " ]"; //$NON-NLS-1$ //$NON-NLS-2$

		_titleBar.setTitle(title, subTitle);
		setTitleText(title);
	}
	
	public void onSelectedItem(int idx) {
		watchGame(idx);
	}
	// show the whole list
	public void onTotalLevel() {
		Button	btn = _titleBar.getRightBtn();
		
		if (btn == null) {
			return;
		}
		
		btn.setText(CUtils.localString(R.string.L_EQUAL, "\ub9de\uc218")); //$NON-NLS-1$
		// Passes the state constant 0 as the move position.
		_list.setMovePos(LIST_POS_ALL);
		_arrangeSt = LIST_POS_ALL;
	}
	// move to the own level
	public void onEvLevel() {
		Button	btn = _titleBar.getRightBtn();
		
		if (btn == null) {
			return;
		}
		btn.setText(CUtils.localString(R.string.L_TOTAL, "\uc804\uccb4")); //$NON-NLS-1$
		// Masks the stored level to its low byte, turns it into a level label and finds that
		// group; a result of 0 or less leaves the scroll where it is.
		String	myLvl = CUtils.getIndexLvl(CMyInfo._Glvl & 0xff);
		int	pos = _list.getIndexByLvl(myLvl);
		if( pos > 0 ) {
			_list.setMovePos(pos);
		}
		// The state changes even when no group was found, so the next click returns to the full
		// list.
		_arrangeSt = MODE_POS_EQUAL;
	}

	void onAuto() {
		if (! CMyInfo.canAccess(4)) {
			return;
		}

		String	str = CUtils.localString(R.string.MSG_AUTO_INVI, "\uc790\ub3d9\ub300\uad6d\uc2e0\uccad"); //$NON-NLS-1$

		new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, str) {
			public void onSelect(int which) {
				// Sends the request only when the OK/Cancel box reports choice 1.
				if (which == 1) {
					CNetwork.getInstance().sendAuto();
				}
			}
		}.show();
	}
	// opens the watch board for the selected game
	public void watchGame(int idx) {
		if (! CMyInfo.canAccess(1)) {
			return ;
		}
		// Sets the lock before the lookup, so a second call returns here until onResume.
		if( _selectLock ) return;
		_selectLock = true;
		CGamesMgr	mgr = CGamesMgr.getInstance();
		// The list key is the record's SlotN, because net_handleUI passes rec.SlotN to addList as
		// the index.
		Protocol.TMODSRec	rec = mgr.lookup(idx);
		Intent intent = new Intent(this, CWatchBoard.class);
		intent.putExtra("SlotN", (int) rec.SlotN); //$NON-NLS-1$
		intent.putExtra("GameN", (int) rec.GameN); //$NON-NLS-1$
		intent.putExtra("nUser", (int) rec.nUser); //$NON-NLS-1$
		intent.putExtra("MoveS", (int) rec.MoveS); //$NON-NLS-1$
		intent.putExtra("Handi", (int) rec.Handi); //$NON-NLS-1$
		intent.putExtra("BLang", (int) rec.BLang); //$NON-NLS-1$
		intent.putExtra("WLang", (int) rec.WLang); //$NON-NLS-1$
		// Levels are masked to 0–255, so a negative byte is sent unsigned; e.g. byte -3 becomes
		// 253.
		intent.putExtra("BGlvl", rec.BGlvl & 0xFF); //$NON-NLS-1$
		intent.putExtra("WGlvl", rec.WGlvl & 0xFF); //$NON-NLS-1$
		intent.putExtra("BName", rec.BName); //$NON-NLS-1$
		intent.putExtra("WName", rec.WName); //$NON-NLS-1$
		intent.putExtra("BNick", rec.BNick); //$NON-NLS-1$
		intent.putExtra("WNick", rec.WNick); //$NON-NLS-1$
		// Display names come from the selected row, which already chose name or nick by language,
		// not from the record.
		CGamesList.ListItem	item = (CGamesList.ListItem)_list.getSelectItem();
		intent.putExtra("BViewName", item._bname); //$NON-NLS-1$
		intent.putExtra("WViewName", item._wname); //$NON-NLS-1$

		startActivity(intent);
	}
	@Override
	public void net_onOpen(int netID) {
		
	}
	@Override
	public void net_onClose() {
		
	}
	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
	}
	@Override	// Receipt Batch GameList
	public void net_handleData(byte[] pkt) {
		Protocol.THeadPkt	head = new Protocol.THeadPkt();
		
		head.unpack(pkt);
		switch (head.PktKind) {
		case '\u8cb9': // batch of game records
			{
				Protocol.TMODSPacket list = new Protocol.TMODSPacket();
				int		i, unit;
				
				list.unpack(pkt);
				// Records are fixed 54-byte blocks starting at offset 6; record i starts at 6 +
				// 54*i, so 3 records end at byte 168.
				unit = 54;
				byte[]	data = new byte[unit];
				int		st = 6;
				
				for (i = 0; i < list.nSlot; i++) {
					// Stops when the packet is shorter than its record count claims, so a
					// truncated packet yields only its complete records.
					if (st < 0 || st + unit > pkt.length) {
						break;
					}
					// One buffer is reused for every record, so rec.unpack must be done with it
					// before the next pass overwrites it.
					System.arraycopy(pkt, st, data, 0, unit);
					st += unit;

					Protocol.TMODSRec	rec = new Protocol.TMODSRec();
					rec.unpack(data);
					CGamesMgr.getInstance().add(rec);
				}
			}
			break;
		case '\u8caf':	// list reset
			// Empties the manager; the list changes only when net_handleUI rebuilds it.
			CGamesMgr.getInstance().clear();
			break;
		}
	}
	@Override
	public void net_handleUI(int netID) {
		switch (netID) {
		case 36015:
			{
				COroBaduk.__start_nipp(this, 
						CUtils.localString(R.string.MSG_DAEGUKLODING,
								"\ub300\uad6d\uc815\ubcf4 \ub85c\ub529 \uc911.."));	//$NON-NLS-1$
				break;
			}
		case 36020:
			{
				// Saves the scroll position before removeAll, so it can be restored after the
				// rebuild.
				int	lastPos = _list.getCurScrollSiz();
				_list.removeAll();

				CGamesMgr	mgr = CGamesMgr.getInstance();
				Protocol.TDBMOUIPkt	info = CMyInfo.getDbInfo();
				int			subSrv = CMyInfo.getConnSrvFlag();
				for (int i = 0; i < mgr.count(); i++) {
					Protocol.TMODSRec	rec = mgr.get2(i);
					
					int	bLvl = rec.BGlvl & 0xFF;
					int	wLvl = rec.WGlvl & 0xFF;

					String	strLev = CUtils.getIndexLvl(bLvl);
					String	bName;
					String	wName;
					
					if( CMyInfo._edition == 3 ) {
						// In edition 3, server flag 6 is compared as 1; subSrv is declared outside
						// the loop, so the change stays for later records.
						if( subSrv == 6 ) subSrv = 1;
						// A player whose language matches the server flag is shown by nick, any
						// other by name.
						bName = (rec.BLang == subSrv) ? rec.BNick : rec.BName;
						wName = (rec.WLang == subSrv) ? rec.WNick : rec.WName;
					}else{
						// If the user's language equals the server flag, every player is shown by
						// name; otherwise a nick is shown when the player's language matches
						// either the user's or the server's.
						if( info.Lang == subSrv ) { // Main srv
							bName = rec.BName;
							wName = rec.WName;
						}else{ // sub srv
							bName = (info.Lang == rec.BLang) ?	rec.BNick :
								subSrv == rec.BLang ? rec.BNick: rec.BName;
							wName = (info.Lang == rec.WLang) ? rec.WNick:
								subSrv == rec.WLang ? rec.WNick: rec.WName;
						}
					}
					String	strBInfo = "[" + CUtils.localString(R.string.MSG_BLACK, "\ud751") + "] "; //$NON-NLS-2$
					String	strWInfo = "[" + CUtils.localString(R.string.MSG_WHITE, "\ubc31") + "] "; //$NON-NLS-2$
					strBInfo += bName;
					strWInfo += wName;

					// SlotN is both the key and the shown game number, and languages are shifted
					// down by one to match the adapter's country check against the server flag
					// minus one.
					_list.addList(rec.SlotN, strLev, rec.nUser, rec.BLang-1, rec.WLang-1, strBInfo, strWInfo, CUtils.glvl2str (bLvl), CUtils.glvl2str (wLvl), rec.SlotN, rec.MoveS);
				}
				updateTitle();
				COroBaduk.__stop_nipp();
				// Restores the saved scroll position after the list is rebuilt and the loading
				// indicator is stopped.
				_list.setScrollPosToItemPos(lastPos);
			}
			break;
		}
	}
}
