/*
 * Runs a game room that the player creates. onCreate asks the network layer for a slot, and
 * packets arriving in net_handleData fill state that net_handleUI later draws. A slot-creation
 * packet from this player stores the slot number, starts slot-user updates and turns chat on; the
 * title and entry message follow on UI event 24010. User-list packets clear and refill _slotUsers,
 * and event 36115 rebuilds the list with the player's own row first. Chat packets and chat UI
 * events go to the embedded CChat. leave and leaveForcibly both stop slot updates and chat before
 * finishing, but only leave also re-enters room 0.
 */
package com.allatia.orobaduk.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.chat.CChat;
import com.allatia.orobaduk.common.CGameInfoView;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

import java.util.ArrayList;

public class CRoomMaker extends CBaseActivity {

	/**
	 * Refers to the most recently created instance, set in onCreate and cleared in onDestroy.
	 */
	private static CRoomMaker _instance = null;
	/**
	 * Returns null before any instance is created and after the current one is destroyed.
	 */
	public static CRoomMaker getInstance() { return _instance; }

	private CTitleBar _titleBar = null;
	private CRoomMakerList _list = null;
	private CChat _chat = null;

	private Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket();
	/**
	 * Filled by user-list packets in net_handleData and read by loadData_handleUI when event 36115
	 * arrives.
	 */
	private ArrayList<CMyInfo.CTMODURec>  _slotUsers = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_instance = this;

		//----- RoomMaker Layout ----
		setContentView(R.layout.croommaker);

		// 0. TitleBar Setting
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0,
                new View.OnClickListener() {
                    public void onClick(View view) { leave(); }
                }
        );

		// 1. Head - Lv Distribution List
		_list = (CRoomMakerList) findViewById(R.id.croommakerlist);
		_list.setListClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				_list.onItemClick(parent,  v, position, id);
				// Each row view's tag holds its CRoomMakerList.ListItem, which onSelectedItem
				// casts back.
				CRoomMaker.this.onSelectedItem(v.getTag());

			}
		});

		// 2. ChatView
		_chat = (CChat) findViewById(R.id.croommakerchat);
        // 하단 버튼바 숨김
        _chat.setVisibleBottomBar( View.GONE );

		String str = CUtils.localString(R.string.INF_DAEGUK_NUM, "번 방");
		// Until the slot number arrives, the title shows only the suffix; makeSlot_handleUI later
		// puts the number in front.
		_titleBar.setTitle(""+ str, ""); //1234번방

		// 슬롯 생성 요청
		CNetwork.getInstance().makeSlot();
	}

	public void testCode(){

		setSysComment("1번방에 입실하였습니다.");
		_list.addList(0, 1, "qweqweq      1승5패", null);
		_list.addList(0, 2, "qweqweq      1승5패", null);
		_list.addList(0, 2, "qweqweq      1승5패", null);
	}

	/**
	 * Slot updates stop first, then the client re-enters room 0 and switches chat off before the
	 * screen closes.
	 */
	public void leave()
	{
		CNetwork ci = CNetwork.getInstance();
		ci.stopUpdateSlotUsers();
		ci.enterRoom(0); //로비입장
		ci.chatOn(1, false);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key goes through leave, so the room is left on the network side as well
				// as on screen.
				leave();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);

		if(CNetwork.getInstance().isConnected() == false) {
			// When disconnected, leaving also runs the network steps, not just finish.
			leave();
		}
	}

	@Override
	protected void onDestroy() {
		// The instance is cleared only if it still points here, so a newer room screen created
		// meanwhile is not lost.
		if(_instance == this) { _instance = null; }
		super.onDestroy();
	}

	void updateTitle() {
		int totNum = CUserMgr.getInstance().count();

		String titString = "";
		titString = CUtils.localString(R.string.TIT_LOBBY, "대기실");
		String subString = "[ " + CUtils.localString(R.string.L_TOTAL, "전체" )+ ": " + totNum + " ]";

		_titleBar.setTitle(titString, subString);
		this.setTitleText(titString);
	}


	//-----------------------------
	// list item 선택되면...
	//-----------------------------
	public void onSelectedItem(Object item1) {

		CRoomMakerList.ListItem item = (CRoomMakerList.ListItem)item1;
		// A null tag is ignored. A non-zero key without a record is also ignored, because only
		// keyed rows carry the record used for the invite.
		if(item == null) { return; }

		int uuid = item.getKey();
		if (uuid != 0 && item._obj == null) { return; }

		Protocol.TMODURec cn = (Protocol.TMODURec)item._obj;
		// Key 0 is the player's own row from loadData_handleUI, which has no record attached.
		if(item.getKey() == 0) { //내 항목이면 내 대국정보를 보여준다.
			Intent intent = new Intent(this, CGameInfoView.class);
			intent.putExtra("callid", 0);
			this.startActivity(intent);
		} else {
			inviteGame(cn.IUID);
		}
	}

	//-----------------------------
	// 자동대국 신청
	//-----------------------------
	void onAuto() {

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

		// Same call packet as in the lobby: nothing is sent when access is refused or the UID is
		// unknown to CUserMgr.
		if(CMyInfo.canAccess(5) == false) { return; }

		Protocol.TMODURec cn = CUserMgr.getInstance().lookup(luid);
		if(cn == null) { return; }

		Protocol.TCallPacket tp = new Protocol.TCallPacket();
		tp.PktKind = 0x7922;
		tp.PktSize = (char)16;

		tp.CUID = CMyInfo._IUID;
		tp.CCID = (char)(CMyInfo._CUID&0x0ff);
		tp.TUID = cn.IUID;
		tp.TCID = (char)(cn.CUID&0x0ff);
		tp.Slot = 0;
		tp.ChkC = 0;
		tp.ChkS = 0;

		byte[] bArray = tp.setpack(tp.PktSize);
		CNetwork.getInstance().send(bArray, tp.PktSize);

		String sid =  CUtils.glvl2str(cn.Glvl &0xFF);
		String s1 = CUtils.localString(R.string.MSG_TO, "님에게");
		String s2 = CUtils.localString(R.string.MSG_INVITE, "대국신청을 하였습니다.");

		String str = cn.Name +s1+ "(" +sid+ ") " +s2;

		CMessageBox box = new CMessageBox(CMessageBox.MBS_NONE, 0, str);
		box.show();
	}

	//=======================================
	//ROOM MESSAGE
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

		// Any packet kind not listed here is dropped.
		switch(hp.PktKind) {

			case 0x5dca:	// 슬롯생성메시지
				makeSlot_handleData(dataArray);
				break;
			case 0x8cff :	// 채팅메시지
			case 0x8d04 :	// 채팅메시지

				_chat.net_handleData(dataArray); // 채팅 모듈로 전달
				break;
			case 0x8d0e :	// 슬롯내 User정보 초기화
				// This packet only empties the list; the rows reappear on screen at the next 36115
				// rebuild.
				if(_slotUsers != null) {
					_slotUsers.clear();
				}
				break;
			case 0x8d18 :	// 슬롯내 User정보
					Protocol.TMODUPacket m = new Protocol.TMODUPacket();
					m.unpack(dataArray);

					byte [] u = new byte[110];
					int ndx = 6;	// 헤더 다음부터 유저 레코드가 22바이트씩 이어진다
					// The bound stops at the buffer's end even if nUser is larger. For example,
					// with nUser 3 and a length of 50, records start at 6 and 28, and a third
					// would end at 72, so only two are read.
					for(int i=0; i < m.nUser && ndx + 22 <= dataArray.length; i++) {

						CMyInfo.CTMODURec cn = new CMyInfo.CTMODURec();
						// Each pass overwrites the first 22 bytes of the 110-byte buffer before
						// unpacking it.
						System.arraycopy(dataArray, ndx, u,0,22);
						Protocol.TMODURec rec = new Protocol.TMODURec();
						rec.unpack(u);
						cn.setData(rec);
						_slotUsers.add(cn);
						ndx += 22;
					}
				break;

			default :

				break;
		}
	}


	@Override
	public void net_handleUI(int nType)
	{
		switch(nType) {
			case 24010 :
				makeSlot_handleUI();
				break;
			case 36095 :
			case 36100 :
				_chat.net_handleUI(nType);
				break;
			case 36115 :
				loadData_handleUI();
				break;
		}
	}

	// 채팅메시지 system comment mark up
	public void setSysComment(String msg){
		// The message is wrapped in an HTML font tag with a blue color and "### " in front, so
		// CChat receives markup rather than plain text.
		String message = "<font color='#0080FF'>### " + msg + "</font>";
		_chat.SetComment(message);
	}

	// 내가 만든 슬롯이면 슬롯 번호를 저장하고 슬롯 유저 갱신과 채팅을 켠다.
    void makeSlot_handleData(byte [] _data) {
		Protocol.TMakeSPacket slt = new Protocol.TMakeSPacket();

		slt.unpack(_data);

		// Slot packets made by other users are ignored, so the slot number, updates and chat stay
		// untouched.
		if(CMyInfo._IUID != slt.Maker) { return; }
		CMyInfo._Slot = slt.SlotN; // Slot 번호 적용

		CNetwork ci = CNetwork.getInstance();
		ci.startUpdateSlotUsers();

		ci.chatOn(1, true);
    }

	void makeSlot_handleUI() { // UI update
		String str1 = "" + CMyInfo._Slot;
		String str2 = CUtils.localString(R.string.INF_DAEGUK_NUM, "번 방");
		_titleBar.setTitle(str1 + str2, ""); //1234번방

		// 시스템채팅메세지추가
		String s1 = CUtils.localString(R.string.MSG_COMEIN0_CN, "제");
		String s2 = CUtils.localString(R.string.MSG_COMEIN1, "번 방에 입실하였습니다.");

		if(CMyInfo._edition == 1){ // 중국어판은 앞에 접두어를 붙인다
			// For slot 12 this shows s1 + "12" + s2; other editions get "12" + s2.
			setSysComment(s1 + str1 + s2);
		} else {
			setSysComment(str1 + s2);
		}
	}

	void loadData_handleUI() {

		int n = _slotUsers.size();
		String __win = CUtils.localString(R.string.MSG_WIN, "승");
		String __lose = CUtils.localString(R.string.MSG_LOSE, "패");

		if(_list != null) {	_list.removeAll(); }
		// The player's row always comes first with key 0 and no record, even when no slot users
		// have arrived yet.
		_list.addList(
			0,
			CMyInfo._edition,
			(CMyInfo.getMyNick()+" "+CUtils.glvl2str(CMyInfo._Glvl&0xFF))+"   "+(int) CMyInfo._Twgm + __win +" "+ (int) CMyInfo._Tlgm+ __lose +" "+(int) CMyInfo._RPnt+"RP",
			null
		);

		if(n < 1) { return; }

		boolean bMe = false;
		CMyInfo.CTMODURec slotUser = null;
		// Entry 0 is skipped and keys start at 2. Records with the user's own UID are skipped,
		// and records after them are still listed.
		for (int i = 1 ; i < n ; i++) {
			slotUser = _slotUsers.get(i);
			Protocol.TMODURec cn=slotUser.getTMODURecData();
			bMe = cn.IUID == CMyInfo._IUID;
			if(bMe) { continue; }
			_list.addList(
				i + 1,
				cn.Lang -1,
				cn.Name +" "+CUtils.glvl2str(cn.Glvl &0xFF)+"   "+(int) cn.Twgm + __win +" "+(int) cn.Tlgm+ __lose +" "+(int) cn.RPnt+"RP",
				cn
			);
		}
	}

	@Override
	public void net_onClose() {
		super.net_onClose();
	}


	public void leaveForcibly() { // 방에서 내보내기

		// After a 200 ms delay, slot updates and chat stop and the screen closes; unlike leave,
		// this does not re-enter room 0.
		COroBaduk.__gHandler.postDelayed(new Runnable(){ // Main Thread에서 처리
			public void run() {
				CNetwork ci = CNetwork.getInstance();
				ci.stopUpdateSlotUsers();
				ci.chatOn(1, false);
				finish();
			}
		},200);
	}

	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
	}

}
