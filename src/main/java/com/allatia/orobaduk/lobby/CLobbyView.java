/*
 * Shows the lobby's waiting-user list and lets the player jump between the whole list and their
 * own level, open their own game record, or send a game invitation to another user. onCreate wires
 * up the title bar and the list callbacks, then runs UI event 36035 to show a loading indicator.
 * Ten milliseconds later, on the shared handler, event 36040 fills the list from CUserMgr and
 * hides the indicator. Both list callbacks go through onSelectedItem, which either opens
 * CGameInfoView or calls inviteGame to send a call packet. _arrangeSt records which title-button
 * state is active, and only onTotalLevel and onEvLevel change it.
 */
package com.allatia.orobaduk.lobby;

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
import com.allatia.orobaduk.common.CGameInfoView;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.control.CArrangeBar;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

public class CLobbyView extends CBaseActivity {

	public final int MODE_NONE = 0;             //기본 로비
	public final int MODE_AUTO_DAEKUK = 1;		//자동대국 신청
	public final int MODE_CLICK_LV = 2;		    //클릭으로 대국신청

	//=========================================
	//리스트뷰모드
	//=========================================
	public final int LIST_POS_ALL = 0;			    //전체 레벨 표출
	public final int MODE_POS_EQUAL = 1;		    //동급 위치로 이동
	public final int MODE_POS_ABOVE = 2;		    //상위 위치로 이동

	/**
	 * With this initial value, onCreate installs the level-toggle right button; the automatic-game
	 * button is added only when the value is MODE_AUTO_DAEKUK.
	 */
	public int _mode_title = MODE_CLICK_LV;			//  타이틀버튼

	public CTitleBar _titleBar = null;
	public CArrangeBar _arrangeBar = null;
	public CLobbyList _list = null;

	/**
	 * Only LIST_POS_ALL and MODE_POS_EQUAL are ever assigned, so switchLv alternates between these
	 * two states.
	 */
	int _arrangeSt = LIST_POS_ALL;		// 순서변경상태  (0:전체,1:동급리스트)


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.clobbyview);

		//---------------------------------------
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        // This runs before onResume registers this activity as top, so the back button gets the
        // title of whichever activity was registered as top at creation time.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0,
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        finish();
                    }
                }
        );

		if (_mode_title == MODE_AUTO_DAEKUK) { //자동대국  타이틀 버튼
			_titleBar.setRightButton(CUtils.localString(R.string.BTN_AUTO_DAEGUK, "자동대국"), 0,
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            onAuto();
                        }
                    }
            );
		}
		if (_mode_title == MODE_CLICK_LV) { //클릭으로 대국신청  타이틀 버튼

			_titleBar.setRightButton(CUtils.localString(R.string.L_EQUAL, "동급"), 0,
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            switchLv();
                        }
                    }
            );
		}

		//---------------------------------------
		_list = (CLobbyList) findViewById(R.id.clobbylist);
		_list.setListBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				CLobbyView.this.onSelectedItem(_list.getSelectItemKey());
			}
		});

		// Returning false leaves the child click unconsumed, so the list's default handling still
		// runs after the selection is processed.
		_list.setChildClickListListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				CLobbyView.this.onSelectedItem(_list.getSelectItemKey());
				return false;
			}
		});
		_list.setOneClikMode(true);

		//-----------------------------------
		updateTitle();

		//로비유저리스트 로딩
		net_handleUI(36035);

		//한틱후에 리스트를 채우고 로딩표시를 끝낸다
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run() {
				net_handleUI(36040);
			}
		}, 10);
	}
	/**
	 * From the full list it jumps to the player's level; from the level view it returns to the
	 * top. Any other state value does nothing.
	 */
	public void switchLv() {

		switch(_arrangeSt) {

		case LIST_POS_ALL : // 전체순서변경

			onEvLevel();
			break;
		case MODE_POS_EQUAL : // 동급순서변경

			onTotalLevel();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);

		// If the connection has dropped, the screen closes itself on resume instead of showing a
		// stale list.
		if(CNetwork.getInstance().isConnected() == false) {
			this.finish();
		}
	}


	void updateTitle() {
		// The subtitle counts every user held by CUserMgr; for example, 25 users produce "[ 전체: 25
		// ]" with the localized label.
		int totNum = CUserMgr.getInstance().count();

		String titString = "";
		titString = CUtils.localString(R.string.TIT_LOBBY, "대기실");
		String subString = "[ " + CUtils.localString(R.string.L_TOTAL, "전체" )+ ": " + totNum + " ]";

		_titleBar.setTitle(titString, subString);
		this.setTitleText(titString);
	}



	//============================================
	//		리스트를 최상위로 올리고 전체리스트 상태로 바꾼다.
	//============================================
	public void onTotalLevel()
	{
		Button btn = _titleBar.getRightBtn();
		// Without a right button the method returns before touching the list or _arrangeSt, so the
		// state stays as it was.
		if(btn == null) { return; }
		btn.setText(CUtils.localString(R.string.L_EQUAL, "동급"));

		_list.setMovePos(0); //최상위로 리스트를 옮긴다.
		_arrangeSt = LIST_POS_ALL;		//전체리스트로
	}
	//============================================
	//		내 등급 위치로 이동하고 동급리스트 상태로 바꾼다.
	//============================================
	public void onEvLevel()
	{
		Button btn = _titleBar.getRightBtn();
		if(btn == null) { return; }
		btn.setText(CUtils.localString(R.string.L_TOTAL, "전체"));

		// The level byte is masked to 0..255 and turned into the level key used for list groups.
		// The list moves only for a position above 0, but the state still switches to the level
		// view either way.
		int lv = CMyInfo._Glvl&0xff;
		String lvl = CUtils.getIndexLvl(lv);
		int pos = _list.getIndexByLvl(lvl);
		if(pos > 0) {
			_list.setMovePos(pos);
		}
		_arrangeSt = MODE_POS_EQUAL;						//동급리스트로
	}

	//-----------------------------
	// list item 선택되면...
	//-----------------------------
	public void onSelectedItem(int uid) {

		// loadData keys the player's own rows as -1, so tapping either own row, or a row with the
		// player's UID, opens the game-record screen instead of inviting.
		if(uid != CMyInfo._IUID && uid != -1) {	//내가 아니면 대국신청
			inviteGame(uid);
		} else {	//	내 대국정보를 보여준다.
			Intent intent = new Intent(this, CGameInfoView.class);
			intent.putExtra("callid", 0);
			this.startActivity(intent);
		}
	}

	//-----------------------------
	// 자동대국 신청
	//-----------------------------
	void onAuto() {

		// If CMyInfo.canAccess refuses permission 4, nothing happens. Otherwise the request is
		// sent only when the confirmation box reports selection 1.
		if(CMyInfo.canAccess(4) == false) { return; }

		String s1 = CUtils.localString(R.string.MSG_AUTO_INVI, "자동대국신청");
		CMessageBox box = new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, s1) {
			@Override
			public void onSelect(int sel) {
				if(sel == 1) { CNetwork.getInstance().sendAuto(); }// 자동대국신청
			}
		};
		box.show();
	}

	//-----------------------------
	//대국 신청
	//-----------------------------
	public void inviteGame( int luid) {

		// Returns silently when access is refused or the target UID is not in CUserMgr, so no
		// packet and no message appear.
		if(CMyInfo.canAccess(5) == false) { return; }

		Protocol.TMODURec cn = CUserMgr.getInstance().lookup(luid);
		if(cn == null) { return; }

		Protocol.TCallPacket tp = new Protocol.TCallPacket();
		tp.PktKind = 0x7922;
		// send uses PktSize as the length, so it must match the size given to setpack.
		tp.PktSize = (char)16;

		tp.CUID = CMyInfo._IUID;
		// Only the low byte of each CUID is carried in the packet's CID fields.
		tp.CCID = (char)(CMyInfo._CUID&0x0ff);
		tp.TUID = cn.IUID;
		tp.TCID = (char)(cn.CUID&0x0ff);
		tp.Slot = 0;
		tp.ChkC = 0;
		tp.ChkS = 0;

		byte[] bArray = tp.setpack(tp.PktSize);
		CNetwork.getInstance().send(bArray, tp.PktSize);

		String sid =  CUtils.glvl2str(cn.Glvl&0xFF);

		String s1 = CUtils.localString(R.string.MSG_TO, "님에게");
		String s2 = CUtils.localString(R.string.MSG_INVITE, "대국신청을 하였습니다.");

		// With a name of "kim", the message reads "kim님에게(<level>) 대국신청을 하였습니다." in the Korean
		// strings.
		String str = cn.Name +s1+ "(" +sid+ ") " +s2;

		CMessageBox box = new CMessageBox(CMessageBox.MBS_NONE, 0, str);
		box.show();
	}

	//=======================================
	//INVITE WAIT INFO
	//=======================================
	@Override
	public void net_onOpen(int netID) {
		super.net_onOpen(netID);
	}


	@Override
	public void net_handleData(byte [] dataArray)
	{
		Protocol.THeadPkt hp = new Protocol.THeadPkt();
		hp.unpack(dataArray);

		char kind = hp.PktKind;
	}

	@Override
	public void net_handleUI(int nType)
	{
		// 36035 only shows the loading indicator; 36040 rebuilds the list and then stops it. Other
		// codes are ignored.
		switch(nType) {

		case 36035 :

			COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_WAITUSERLODING, "대기자 정보 로딩  중.."));
			break;

		case 36040 :

			loadData();
			_list.getCurScrollSiz();
			COroBaduk.__stop_nipp();
			break;
		}
	}

	//============================================
	//		등급리스트의 리스트인지 확인한다.
	//============================================
	boolean isCurrentArrangeLevel(int lv) {

		// Returns true only in the full-list state; every other state falls through to false.
		switch(_arrangeSt) {

		case LIST_POS_ALL : // 전체리스트이다.

			return true;

		case MODE_POS_EQUAL : // 동급리스트이다.

			CUtils.getHiLvl(CMyInfo._Glvl&0xff);
			break;
		}
		return false;
	}

	//-----------------------------
	//로비입장시 처음정보를 받음
	//-----------------------------
	public void loadData()
	{
		CUserMgr userMgr = CUserMgr.getInstance();
		// With no users, the method returns before clearing anything, so the previous rows and
		// title stay on screen.
		if (userMgr.count() == 0) {
			return;
		}
		// The current top index is read before the list is cleared so that it can be restored
		// after rebuilding.
		int idx = _list.getCurScrollSiz();    //ListView의 현재 Top 아이템인덱스
		_list.removeAll_();

		int lv = 0, oplv = 0;
		String lvl = "";
		String vName = "";
		boolean bInvi = false; // 대국신청유무
		String __win = CUtils.localString(R.string.MSG_WIN, "승");
		String __lose = CUtils.localString(R.string.MSG_LOSE, "패");
		// The player's own level value is compared by isInviteState against each user's open flag
		// and level to decide the invite marker.
		oplv = (CMyInfo._Golvl&0xff);
		for (int i = 0; i < userMgr.count(); i++) {
			Protocol.TMODURec cn = userMgr.get2(i);
			lv = cn.Glvl &0xFF;
			// 줄세우기
			lvl = CUtils.getIndexLvl(lv);

			//-----------------------------------------
			// add items..
			//-----------------------------------------

			vName = cn.Name + " " + CUtils.glvl2str(lv);
			// With Twgm 12 and Tlgm 3, the row text becomes "<name> <level> (12승 3패)".
			vName += " (";
			vName += (int) cn.Twgm + __win;
			vName += " ";
			vName += (int) cn.Tlgm + __lose;
			vName += ")";

			bInvi = CUtils.isInviteState(cn.Open, oplv, lv);
			int language = cn.Lang-1; //--> 1,2 로 들어옴 --> (0,1) 로 변경
			// The player's record also refreshes CMyInfo, and it gets two rows, both keyed -1: one
			// under "ME" and one in its level group. Other users are keyed by IUID.
			if (cn.IUID == CMyInfo._IUID) {
				//자기 정보는 항상 최신 값으로 바꿔준다.
				CMyInfo._Glvl		= cn.Glvl ;
				CMyInfo._Twgm 		= cn.Twgm ;
				CMyInfo._Tlgm 		= cn.Tlgm ;
				CMyInfo._RPnt 		= cn.RPnt ;
				_list.addList(-1, "ME", language, vName, bInvi);		//최상위에 ME 아이템을 표시
				_list.addList(-1, lvl, language, vName, bInvi);
			} else {
				_list.addList(cn.IUID, lvl, language, vName, bInvi);
			}

		}

		_list.setScrollPosToItemPos(idx);

		updateTitle();
	}

	@Override
	public void net_onClose() {
		super.net_onClose();
	}
	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
		// Only a forced close ends this screen; a normal close just runs the base handling.
		this.finish();
	}

}
