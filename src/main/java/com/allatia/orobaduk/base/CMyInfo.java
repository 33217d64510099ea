/*
 * Keeps the signed-in player's profile, membership tier and chosen game server as process-wide
 * static state, and stores small values (account, data versions, per-mode positions, last game
 * server) in Android SharedPreferences. Server packets are unpacked into the shared _dbi and _dbi2
 * objects by setDbInfo and setDbInfo2, then setMyInfo or setGuestInfo fill the record fields;
 * setGuestInfo reads _dbi2.Info[0], so setDbInfo2 has to run first. getMyKind turns login state,
 * edition, UKind and the expiry date into a tier of 0, 1 or 2, which canAccess, canAccess2,
 * setGameServer and the GReq helpers branch on. The server helpers index _dbi2.Info and _dbi.ServI
 * with _selServer, which setGameServer, nextCurServer and setNextGameServer move.
 */
package com.allatia.orobaduk.base;

import android.content.SharedPreferences;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CMyInfo {
	
	// -------enumeration Rules-------
	public enum eLOGIN
	{
		LOGIN_NONE(0),			// 로그인안함
		LOGIN_USER(1),			// 정상 로그인
		LOGIN_GUEST(2);			// 게스트
		
		/**
		 * Starts as the constructor number, but setValue changes it on the shared enum constant,
		 * so every holder of that constant sees the new value; is() ignores it and compares
		 * identity only.
		 */
		private int _value;
		
		private eLOGIN(int value)
		{
			this._value = value;
		}
		
		public void setValue(int value)
		{
			this._value = value;
		}
		
		public int getValue()
		{
			return this._value;
		}
		public boolean is(eLOGIN temp)
		{
	        if(this == temp)
	        {
				return true;
			}
			return false;
		}
	}
		
	// -------Constant for edition -------
	public static final int LANG_KOREAN = 0;
	public static final int LANG_SIMPIFIED_CHINESE = 1;
	public static final int LANG_JAPAN = 2;
	public static final int LANG_ENGLISH = 3;
	/**
	 * Hours after which a game-server index saved by saveGameServerIdx is discarded by
	 * getGameServerIdx.
	 */
	public static final long _inithour = 2;

	
	// -------Constant for server -------
	public static final int TYPE_TAB = 0;
	public static final int TYPE_TV = 1;
	/**
	 * Passed as the max argument to selectServer: a server is picked when its NowU is below the
	 * limit. In the Korean edition the _0_ and _1_ limits follow getMyKind results 0 and 1; China
	 * uses _0_CN and Japan uses _0_JP.
	 */
	public static final int MAX_USERS_0_KR = 2000;
	public static final int MAX_USERS_0_CN = 2500;
	public static final int MAX_USERS_0_JP = 2500;
	public static final int MAX_USERS_1_KR = 2500;
	public static final int MAX_USERS_1_JP = 2900;

	
	// -------Constant for device MODE------	
	public static final int MODE_NONE = -1;						// 초기값
	public static final int MODE_HD_KR_ORO = -1;				// HD 설정 : for Korea
	public static final int MODE_HD_JP_UGEN_TAB = 0;			// HD 설정 : for Japan TAB
	public static final int MODE_HD_JP_NEC_TAB = 1;				// HD 설정 : for Japan TAB
	public static final int MODE_TV_KR_ORO = 2;					// TV 설정 : for Korea
	public static final int MODE_TV_KR_ORO_LGUPLUS = 3;			// TV 설정 : for Korea
	public static final int MODE_TV_JP_UGEN_HIKARI = 4;			// TV 설정 : for Japan
	public static final int MODE_SINGLE = 1;
	public static final int MODE_GUEST = 2;
	public static final int MODE_MEMBER = 3;
	
	/**
	 * Filled by setMyInfo or setGuestInfo. Byte fields are masked with 0xFF before conversion, so
	 * a stored -1 is read as 255.
	 */
	public static byte _CUID;		// 유저 UID
	public static byte _Glvl;		// Level (계급)
	public static int _Grade;		// Grade (제재손실) 
	public static int _Golvl;		// 바둑급 
	/**
	 * char fields act as unsigned 16-bit counters; only the three "today" counters are changed
	 * later, by updateRecord.
	 */
	public static char _Gwgm;		// 게임누적 승
	public static char _Glgm;		// 게임누적 패
	public static char _Gegm;		// 게임누적 회장무
	public static char _Twgm;		// 오늘 맞댄 승
	public static char _Tlgm;		// 오늘 맞댄 패
	public static char _Tegm;		// 오늘 맞댄 회장무
	public static char _IUID;		// 실제 UID
	/**
	 * Remaining request count for tier 0 and 1 users. setDbInfo loads it from ParaB, and
	 * updateGReq decrements it only while it is above zero.
	 */
	public static int _GReq = 0;
	public static int	_stone;
	public static int	_modeDev;
	
	/**
	 * Session mode. It stays -1 (MODE_NONE) until setMyInfo, setGuestInfo or setMode assigns it;
	 * isLogin and didIdentified both only test it against MODE_NONE.
	 */
	public static int _identy = -1;		// 서버모드
	
	public static int __Lang = LANG_KOREAN;
	
	/**
	 * Index into both _dbi2.Info and _dbi.ServI. getCurServerName returns null for a negative
	 * value; the other accessors index with it directly.
	 */
	public static int _selServer = 0;
	public static int _selServer_loginMode = 0; 

	public static int _Slot;		// 슬롯 번호 
	public static int _type;
	/**
	 * Chooses the LANG_* branch in getMyKind, canAccess, setGameServer and the state-text methods.
	 * Values outside the four constants fall to each default branch.
	 */
	public static int _edition;
	/**
	 * Tracked apart from _identy. A guest here makes getMyKind return 0 and makes names come from
	 * _dbi.Name.
	 */
	public static eLOGIN _loginS = eLOGIN.LOGIN_NONE;

	public static long _RPnt = 0;
	
	public static String _curAddr = null;	

	/**
	 * Both packet objects are created once and reused: unpack overwrites them in place, and
	 * getDbInfo/getDbInfo2 hand out these same instances, so callers see later updates.
	 */
	public static Protocol.TDBMOUIPkt _dbi = new Protocol.TDBMOUIPkt();
	public static Protocol.TDBNowIPkt _dbi2 = new Protocol.TDBNowIPkt();

	public static final long _millisecondsPerMinute = 60*1000;
	public static final long _millisecondsPerHour = 60*_millisecondsPerMinute;
	public static final long _millisecondsPerDay = 24*_millisecondsPerHour;
	
	/**
	 * Chat buffers: room index 1 maps to _arrayChatMsgW, and indices 2 and 3 share _arrayChatMsgG
	 * (see getChatArray).
	 */
	public static ArrayList<String> _arrayChatMsgW = new ArrayList<String>();
	public static ArrayList<String> _arrayChatMsgG = new ArrayList<String>();

	public static int _groom;	
	public static int _gmode;	
	
	public static boolean _isevent = false;
	
	
	public static final int FUNC_DAEGUK_WATCH		= 1;
	public static final int FUNC_CHAT_VIEW			= 2;
	public static final int FUNC_CHATTING			= 3;
	public static final int FUNC_INVITE_AUTOMA	= 4;
	public static final int FUNC_INVITE_MANUAL		= 5;
	public static final int FUNC_SERVER_CHANGE	= 6;
	public static final int FUNC_LIVEPS_WATCH		= 7;
	public static final int FUNC_LIVEAS_WATCH		= 8;
	public static final int FUNC_LIVEPC_WATCH		= 9;
	
	public static final int FUNC_GIBO_SAVING		= 10;
	public static final int FUNC_ANALYSIS			= 11;
	public static final int FUNC_CANPUT				= 12;
	public static final int FUNC_VIEW_PROBLEMS		= 13;
	public static final int FUNC_VIEW_PROGIBO		= 14;
	public static final int FUNC_LIVEPC_COMMENT_WATCH= 15;
	public static final int FUNC_CHATTING_RSV		= 16;
	public static final int FUNC_ROOM_MAKE			= 17;
	public static final int FUNC_CALL_OPERATOR		= 18;
	public static final int FUNC_VIEW_SERVERGIBO	= 19;
	public static final int FUNC_SET_DETAIL_RULE	= 20;
	
	public static final int MAX_ANALYSIS_COUNT = 3;
	public static final int MAX_CANPUT_COUNT = 3;
	
	/**
	 * Key is mode, "lv", then level, so mode 2 and level 5 store under "2lv5" in the "sahwalpos"
	 * file; commit writes synchronously before returning.
	 */
	public static void saveSahwalPos(int mode, int level, int pos)
	{
		SharedPreferences setting;
		SharedPreferences.Editor editor;
		setting = COroBaduk.__getRootActivity().getSharedPreferences("sahwalpos", 0);
		editor = setting.edit();
		editor.putInt(mode+"lv"+level, pos);
		editor.commit();
	}
	
/**
 * Reads the key built by saveSahwalPos; a mode/level pair never saved gives 0.
 */
public static int getSahwalPos(int mode, int level)
	{
		SharedPreferences prefs = null;
		int pos = 0;
	
		prefs = COroBaduk.__getRootActivity().getSharedPreferences("sahwalpos", 0);

		pos = prefs.getInt(mode+"lv"+level, 0);
		
    return pos;
	}
	
	/**
	 * Writes the id and password strings as given under "uid" and "pwd" in "myAccount"; getMyId
	 * and getMyPwd read them back with "" as the default.
	 */
	public static void saveMyAccount(String strId, String strPwd)
	{
		SharedPreferences setting;
		SharedPreferences.Editor editor;
		setting = COroBaduk.__getRootActivity().getSharedPreferences("myAccount", 0);
		editor = setting.edit();
		editor.putString("uid", strId);
		editor.putString("pwd", strPwd);
		editor.commit();		
	}
	
	
	/**
	 * "ver_sql" and "ver" share the "otherdata" file; the getters default to 0 and "" before the
	 * first save.
	 */
	public static void saveSqliteDataVer(int nVer)
	{
		SharedPreferences setting;
		SharedPreferences.Editor editor;
		setting = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", 0);
		editor = setting.edit();
		editor.putInt("ver_sql", nVer);
		editor.commit();		
	}
	
	public static void saveDataVer(String strVer)
	{
		SharedPreferences setting;
		SharedPreferences.Editor editor;
		setting = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", 0);
		editor = setting.edit();
		editor.putString("ver", strVer);
		editor.commit();		
	}
	
	public static String getMyId()
	{
		SharedPreferences prefs = null;
		String strId = "";
	
		prefs = COroBaduk.__getRootActivity().getSharedPreferences("myAccount", 0);
		strId = prefs.getString("uid", "");
    return strId;
	}	
	
	public static String getMyPwd()
	{
		SharedPreferences prefs = null;
		String strPwd = "";
	
		prefs = COroBaduk.__getRootActivity().getSharedPreferences("myAccount", 0);
		strPwd = prefs.getString("pwd", "");
    return strPwd;
	}		
	
	public static int getSqliteDataVer()
	{
		SharedPreferences prefs = null;
		int nVer = 0;
	
		prefs = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", 0);
		nVer = prefs.getInt("ver_sql", 0);
    return nVer;
	}		
	
	public static String getDataVer()
	{
		SharedPreferences prefs = null;
		String strVer = "";
	
		prefs = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", 0);
		strVer = prefs.getString("ver", "");
    return strVer;
	}		
	
	/**
	 * Unpacks into the shared _dbi and then copies four fields out. getGrade, getMyKind and the
	 * GReq helpers read these copies, so they reflect the packet only after this call.
	 */
	public static void setDbInfo(byte[] pkt)
	{
		_dbi.unpack(pkt);
		_RPnt = _dbi.WRPnt;
		_Grade = _dbi.Grade;
		_GReq = _dbi.ParaB;
		__Lang = _dbi.Lang;
	}		
	
	public static int getGrade()
	{
		return _Grade;
	}
	
	public static Protocol.TDBMOUIPkt getDbInfo()
	{
		return _dbi;
	}

	public static void setDbInfo2(byte[] pkt)
	{
		_dbi2.unpack(pkt);
	}
	
	public static Protocol.TDBNowIPkt getDbInfo2()
	{
		return _dbi2;
	}
	
	/**
	 * Member login path: the packet is unpacked into a local object, and its fields are copied
	 * into the statics and _identy is set to MODE_MEMBER. _Golvl is derived from the unsigned
	 * level, so a byte of -1 is converted as 255.
	 */
	public static void setMyInfo(byte[] bmi)
	{
		Protocol.TMOLogOKPkt m_lokp =new Protocol.TMOLogOKPkt();
		m_lokp.unpack(bmi);
		
		_identy = MODE_MEMBER;
		_IUID = m_lokp.IUID;
		_CUID = m_lokp.CUID;
		_Glvl = m_lokp.Glvl;
		_Twgm = m_lokp.Twgm;
		_Tlgm = m_lokp.Tlgm;
		_Tegm = m_lokp.Tegm;
		_Gwgm = m_lokp.Gwgm;
		_Glgm = m_lokp.Glgm;
		_Gegm = m_lokp.Gegm;
		_Golvl = CUtils.GLvl2GoLv(_Glvl&0xFF);
	}
	
	/**
	 * Guest path: the level is fixed at 25, and the total counters (_Gwgm, _Glgm, _Gegm) are left
	 * as they were. Name and Nick go into the shared _dbi. The language comes from the first _dbi2
	 * server entry, so _dbi2 must already hold at least one entry.
	 */
	public static void setGuestInfo(byte[] bmi)
	{
		Protocol.TUserPacket up = new Protocol.TUserPacket();
		up.unpack(bmi);
		_identy = MODE_GUEST;
		_IUID = up.IUID;
		_CUID = up.CUID;
		_Glvl = 25;
		_Twgm = up.Twgm;
		_Tlgm = up.Tlgm;
		_Tegm = up.Tegm;
		_Golvl = CUtils.GLvl2GoLv(_Glvl&0xFF);
		
		_dbi.Name = up.Name;
		_dbi.Nick = up.Nick;
		_dbi.Lang = _dbi2.Info[0].Flag;
		__Lang = _dbi.Lang;
		_isevent = false;
	}
	
	public static String getMyName()
	{
		return _dbi.Name;
	}

	/**
	 * Guests read Name because setGuestInfo copies the packet's Name and Nick into _dbi but a
	 * guest's display name is taken from Name; getMyName2 below applies the same rule.
	 */
	public static String getMyNick()
	{
		if(_loginS.is(eLOGIN.LOGIN_GUEST))
		{
			return _dbi.Name;
		}
		return _dbi.Nick;
	}

	public static String getMyLevel()
	{
		return CUtils.glvl2str(_Glvl&0xFF);
	}
	
	/**
	 * Instance method, while all the state it reads is static.
	 */
	String getMyInfo()
	{
		String strInfo;
		strInfo = getMyNick()
				+ "  " + CUtils.glvl2str(_Glvl&0xFF)
				+ "    " + _Twgm + CUtils.localString(R.string.MSG_WIN, "")+" " 
				+ _Tlgm + CUtils.localString(R.string.MSG_LOSE, "")
				;
		return strInfo;
	}

	/**
	 * 1 counts a win, 2 a loss, 3 the third outcome; any other mode leaves all counters unchanged.
	 * Only today's counters move.
	 */
	public static void updateRecord(int mode)
	{
		switch (mode) {
		case 1:
			_Twgm++;
			break;
		case 2:
			_Tlgm++;
			break;
		case 3:
			_Tegm++;
			break;
		}
	}
	
	/**
	 * is2 picks the _dbi2.Info list; otherwise the list in _dbi.ServI is used, with the same
	 * index.
	 */
	public static String getCurServerName(boolean is2) 
	{
		if(_selServer < 0) return null;
		return is2 ? _dbi2.Info[_selServer].Name : _dbi.ServI[_selServer].Name;		
	}
	
	public static String getCurServerAddr(boolean is2) 
	{
		return is2 ? _dbi2.Info[_selServer].Addr : _dbi.ServI[_selServer].Addr;
	}

	/**
	 * The guest server is always entry 2 of _dbi2.Info, so that list needs at least three entries.
	 */
	public static String getGuestServerAddr() 
	{
		return _dbi2.Info[2].Addr;
	}

	/**
	 * Returns the first index from start whose NowU is below max, else 0; it does not assign
	 * _selServer. Example: start 1, NowU {1900, 2600, 1800}, max 2000 gives 2.
	 */
	public static int setServer(int start, int max) 
	{
		int i= start;
		for( ; i<_dbi2.nServ; i++)
		{
			if ( _dbi2.Info[i].NowU < max )
			{
				return i;
			}
		}
		
		return 0;
	}

	public static int getServerCount(int idx) {
		return _dbi2.Info[idx].NowU;
	}
	
	/**
	 * Counts entries of _dbi2 whose Flag equals flag; the assignment stores the same instance back
	 * into the field.
	 */
	public static int getServerCountByFlag(int flag)
	{
		_dbi2 = getDbInfo2();
		int nCount = 0;

		for (int i = 0; i < _dbi2.nServ; i++) {
			if(_dbi2.Info[i].Flag == flag)
			{
				nCount++;
			}
		}
		return nCount;
	}
	/**
	 * Returns 0 when PktKind is 0 or below, so the server helpers treat the list as empty until
	 * setDbInfo2 has filled it.
	 */
	public static int getServerNum()
	{
		Protocol.TDBNowIPkt _dbi2 = getDbInfo2();
		int nMinServerCount = 0;
		if(_dbi2 == null) return nMinServerCount;
		if(_dbi2.PktKind <= 0) return nMinServerCount;
		return _dbi2.nServ;
	}
	
	/**
	 * Unlike setServer, it falls back to the last server when every server is at or over max, and
	 * returns 0 when there are none. Example: three servers with NowU {2100, 2200, 2300} and max
	 * 2000 give 2.
	 */
	public static int selectServer(int start, int max)
	{
		int nLastServer = getServerNum();
		int nSelected = -1;
		if(nLastServer == 0) return 0;
		for( int i = start; i < nLastServer; i++)
		{
			if ( getServerCount(i) < max )
			{
				nSelected = i;
				break;
			}
		}
		if(nSelected < 0) return nLastServer-1;			// 모두 가득 차면 마지막 서버 선택
				
		return nSelected;
	}

	/**
	 * Advances one step but stays on the last index: with 3 servers, 1 becomes 2 and 2 stays 2.
	 */
	public static void nextCurServer() 
	{
		int nCur = _selServer;
		int nLast = getServerNum();
		if(nCur+1>=nLast)
		{
			_selServer = nCur;
		}
		else
		{
			_selServer = nCur+1;	
		}

	}
	
	/**
	 * Same step as nextCurServer, but reports false instead of staying put when already on the
	 * last server.
	 */
	public static boolean  setNextGameServer() 
	{

		Protocol.TDBNowIPkt _dbi2 = getDbInfo2();
		if(_dbi2 == null) return false;
		if(_selServer+1>_dbi2.nServ-1) return false;

		_selServer = _selServer+1;
		return true;
	}
	
	/**
	 * A saved index younger than _inithour wins and is cleared right away, so it is used only
	 * once. Otherwise the target is chosen from edition, tier and grade. The result is applied
	 * only when it is not below the current _selServer, so this path never moves backward; when no
	 * branch runs, nSel stays 0 and only a current 0 is kept.
	 */
	public static void setGameServer() 
	{
		int _ts = getGameServerIdx();
		if(_ts >= 0)
		{
			_selServer = _ts;
			clearGameServerIdx();
		}
		else
		{
			int nKind = getMyKind();
			int nSel = 0;
			switch(_edition)
			{
				case CMyInfo.LANG_KOREAN:	/// korea
				{
					if(nKind == 0)
					{
						nSel = selectServer(_selServer, CMyInfo.MAX_USERS_0_KR);
					}
					else if(nKind == 1)
					{
						nSel = selectServer(_selServer, CMyInfo.MAX_USERS_1_KR);
					}
					else
					{
						// Tier 2 users move only when their grade is 9 or 10, and then the search
						// starts at index 1 instead of the current server.
						if(_Grade == 9 || _Grade == 10)
						{
							nSel = selectServer(1, CMyInfo.MAX_USERS_1_KR);
						}
					}
				}break;
				case CMyInfo.LANG_SIMPIFIED_CHINESE:	/// china
				{
					if(nKind == 0 || nKind == 1)
					{
						nSel = selectServer(_selServer, CMyInfo.MAX_USERS_0_CN);
					}
				}break;
				case CMyInfo.LANG_JAPAN:	/// japan
				{
					if(nKind == 0)
					{
						nSel = selectServer(_selServer, CMyInfo.MAX_USERS_0_JP);
					}
					else
					{
						if(_Grade == 9 || _Grade == 10)
						{
							nSel = selectServer(1, CMyInfo.MAX_USERS_0_JP);
						}
					}
				}break;
				default:
					break;
			}
			if(nSel >=  _selServer)
			{
				_selServer = nSel;
			}
		}
	}

	/**
	 * Returns whether the current tier may use a FUNC_* feature, and shows a dialog on denial
	 * unless showMsg was cleared. English edition users above tier 0 get every feature except
	 * FUNC_CALL_OPERATOR, with no dialog. Codes without a case, such as FUNC_DAEGUK_WATCH, keep
	 * res true.
	 */
	public static boolean canAccess(int requestedCode) {
		int nKind = CMyInfo.getMyKind();
		boolean res = true;
		boolean showMsg = true;
		if(nKind > 0 && CMyInfo._edition == CMyInfo.LANG_ENGLISH)
		{
			return requestedCode != FUNC_CALL_OPERATOR;
		}
		
		switch (requestedCode) {
		case FUNC_CHATTING:	// 채팅하기
		{
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan 정회원만 가능
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}
			break;
			default:
			{
				if(nKind == 0) 
				{
					res = false;
				}
				else
				{
					res = true;
				}
			}break;
			}
		}
		break;
		// Both branches need tier 2, so automatic invites are tier-2 only in every edition.
		case FUNC_INVITE_AUTOMA:	// 대국신청 - 자동
		{
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}break;
			default:
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}break;
			}
		}
		break;
		case FUNC_INVITE_MANUAL:	// 대국신청 - 직접신청
		{
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}
			break;
			default:
			{
				if(nKind == 0) 
				{
					res = false;
				}
				else
				{
					res = true;
				}
			}break;
			}
		}
		break;
		// Only the Japanese edition restricts server changes; other editions keep the default
		// true.
		case FUNC_SERVER_CHANGE:	// 서버 변경
		{
			switch(CMyInfo._edition)
			{
				case CMyInfo.LANG_JAPAN:	/// Japan
				{
					if(nKind >= 2) 
					{
						res = true;
					}
					else
					{
						res = false;
					}
				}
				break;
			}
		}
		break;
		// Japan needs tier 2 for these watch modes; other editions fall through to the default
		// true.
		case FUNC_LIVEPS_WATCH:
		case FUNC_LIVEAS_WATCH:	// 라이브대국 - AS, PS
		{	
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}
			break;
			}
		}
		break;
		case FUNC_LIVEPC_WATCH:	// 라이브대국 - PC
		{
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan
			case CMyInfo.LANG_ENGLISH:
			{
				res = true;
			}break;
			default:
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}break;
			}
		}
		break;
		case FUNC_LIVEPC_COMMENT_WATCH:	// 라이브대국 해설 채팅
		{	
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}
			break;
			default:
			{
				res = true;
			}break;
			}
		}
		break;		
		case FUNC_CHATTING_RSV:	// 방채팅예약
		{
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan 정회원
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}
			break;
			default:
			{
				if(nKind == 0) 
				{
					res = false;
				}
				else
				{
					res = true;
				}
			}break;
			}
		}
		break;	
		case FUNC_ROOM_MAKE:	// 대기실 방 만들기
		{
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan 정회원
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}
			break;
			default:
			{
				if(nKind == 0) 
				{
					res = false;
				}
				else
				{
					res = true;
				}
			}break;
			}
		}
		break;
		// Denial here is silent, as it is for FUNC_GIBO_SAVING and FUNC_SET_DETAIL_RULE.
		case FUNC_CALL_OPERATOR:	// 관리자 호출
		{
			showMsg = false;
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan 모두
			{
				res = true;
			}break;
			case CMyInfo.LANG_ENGLISH:
			{
				res = false;	}
				break;
				default:
				{
					if(nKind >= 2) 
					{
						res = true;
					}
					else
					{
						res = false;
					}
				}break;
			}
		}
		break;
			case FUNC_VIEW_SERVERGIBO:	// 서버기보 보기
			{
				switch(CMyInfo._edition)
				{
				case CMyInfo.LANG_JAPAN:	/// Japan 정회원만
				{
					if(nKind >= 2) 
					{
						res = true;
					}
					else
					{
						res = false;
					}
				}break;
				default:
				{
					res = true;
				}break;
				}
			}
			break;		

		case FUNC_GIBO_SAVING :	// 기보 저장
		{	
			showMsg = false;
			switch(CMyInfo._edition)
			{
			case CMyInfo.LANG_JAPAN:	/// Japan 정회원만
			{
				if(nKind >= 2) 
				{
					res = true;
				}
				else
				{
					res = false;
				}
			}
			break;
			default:
			{
				res = true;
			}break;
			}
		}
		break;
		// No edition check: tiers 0 and 1 are denied in every edition.
		case FUNC_VIEW_PROBLEMS:	// 강좌
		{
			if(nKind < 2) 
			{
				res = false;
			}
		}
		break;
		case FUNC_VIEW_PROGIBO:	// 프로기보
		{
			if(nKind < 2) 
			{
				res = false;
			}
		}
		break;
		
		case CMyInfo.FUNC_SET_DETAIL_RULE:	// 세부 규칙 설정
		{
			showMsg = false;
			if(nKind < 2) 
			{
				res = false;
			}
		}
		break;					
		}
		
		// Guests get the guest-limit text and others the generic no-access text; the string comes
		// from the top activity.
		if(res == false && showMsg)
		{			
			CMessageBox box;
			String msg;
			if(isGuest())
			{
				msg = COroBaduk.__getTopActivity().getString(R.string.MSG_GUEST_LIMIT_USING);
			}
			else
			{
				msg = COroBaduk.__getTopActivity().getString(R.string.MSG_NO_ACCESS);
			}
			
			box = new CMessageBox(CMessageBox.MBS_OK, 0, msg);
			box.show();
		}
		
		return res;
	}	

	/**
	 * cnt is the use count: tiers 0 and 1 may use analysis or move hints while cnt is at most 3
	 * (cnt 3 allowed, 4 denied). Tier 2 and any other code pass. A denial always shows a dialog.
	 */
	public static boolean canAccess2(int requestedCode, int cnt) {
		
		int nKind = CMyInfo.getMyKind();
		boolean res = true;
		
		if(nKind > 0 && CMyInfo._edition == CMyInfo.LANG_ENGLISH)
		{
			return true;
		}
		
			switch (requestedCode) {
		case FUNC_ANALYSIS: // 형세판단
		{
			
			if(nKind < 2) 
			{
				if(cnt > MAX_ANALYSIS_COUNT)
				{
					res = false;
				}
				else
				{
					res = true;
				}
			}
		}
		break;
		case FUNC_CANPUT :	// 가능한 수 표시
		{
			
			if(nKind < 2) 
			{
				if(cnt > MAX_CANPUT_COUNT)
				{
					res = false;
				}
				else
				{
					res = true;
				}
			}
		}
		break;
		}
		
		if(res == false)
		{
			CMessageBox box;
			
			String strMsg ="";
			
			if(isGuest())
			{
				String s123 = CUtils.localString(R.string.MSG_GUEST_LIMIT_USING, "");
				strMsg = s123;
			}
			else
			{
				String s123 = CUtils.localString(R.string.MSG_NO_ACCESS, "");
				strMsg = s123;
			}
			
			box = new CMessageBox(CMessageBox.MBS_OK, 0, strMsg);
			box.show();
		}
		
		return res;
	}

	public String getEncodingByLang()
	{
		return CUtils.getEncoder();
	}
	
	
	/**
	 * Editions other than the three listed get an empty string.
	 */
	public static String getOpNameByLang()
	{
		String str = "";
		switch(CMyInfo._edition)
		{
			case LANG_KOREAN:
			{
				str = "운영자";		
			}break;
			case LANG_SIMPIFIED_CHINESE:
			{
				str = "网管";		
			}break;
			case LANG_JAPAN:
			{
				str = "管理者";
			}break;
		}
		return str;
	}
	    
    
	//=============================================================================
	public static boolean isServers()
	{
		// True once _dbi2 lists at least one server.
		return _dbi2.nServ > 0;
	}
	
	//============================================================================
	//mode =  MODE_SINGLE or MODE_GUEST or MODE_MEMBER
	public static void setMode(int mode)
	{
		// Expects MODE_SINGLE, MODE_GUEST or MODE_MEMBER; passing MODE_NONE makes isLogin false
		// again.
		_identy = mode;
	}
	
	//============================================================================
	public static boolean isSingle()
	{
		return _identy == MODE_SINGLE;
	}
	//============================================================================
	public static boolean isGuest()
	{
		return _identy == MODE_GUEST;
	}
	//============================================================================
	public static boolean isLogin()
	{		
		return _identy != MODE_NONE;
	}
	//============================================================================
	public static boolean isMember()
	{		
		return _identy == MODE_MEMBER;
	}
	
	//============================================================================
	public static boolean didIdentified()
	{
		return _identy != MODE_NONE;
	}
	
	//============================================================================
		public static int getMyKind()
		{
			// Guests and single mode are tier 0. Korean and Chinese editions give tier 2 for UKind
			// 5 or 15 or an unexpired UDate, else 1. Japan gives 1 only for UKind 0 and 2 for
			// anything else. Other editions get 1.
			if(_loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)) return 0;
			
			int res;
			res = 0;
			
			if(isSingle()) return res;
			
			byte uk = (byte)(_dbi.UKind);
				
			switch( CMyInfo._edition)
			{
				case LANG_KOREAN:	/// korea		
				case LANG_SIMPIFIED_CHINESE:	/// china
				{
					if(
					   uk != 5 &&	// 명예기사
					   uk != 15 &&	// 평생회원
					   chkValidDate() == false)  // 무료회원
					{
						res = 1;
					}
					else
					{
						res = 2;
					}					
				}break;
					case LANG_JAPAN:	/// japan
					{
						if(uk == 0) 	// Standard:정식회원
					{
						res = 1;
					}
					else
					{
						res = 2;
					}
				}break;
				default:
					res = 1;
					break;
			}		
		
			return res;
		}
		
		//============================================================================
		public static int getMyKind_TMP()
		{
			// Finer tiers without an edition check: UKind 5 or 15 gives 3, an expired UDate gives
			// 1, UKind 4 with a valid date gives 4, and other valid dates give 2.
			if(_loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)) return 0;
			
			int res;
			res = 0;
			
			if(isSingle()) return 0;
			
			byte uk = (byte)(_dbi.UKind);
				
			if(
				uk == 5 ||	// 명예기사
				uk == 15)	// 평생회원
			{
				res = 3; // 평생회원
			}
			else if( chkValidDate() == false)  // 기간이 만료되면 무료회원
			{
				res = 1;
			}
			else // 기간 유효하면
			{
				if(uk == 4 )  /// Premium
				{
					res = 4;
				}
				else
				{
					res = 2;
				}
			}
			
			return res;
		}			
		//============================================================================

		public static String getMyValidDate()
		{	
			// Returns null unless the edition and UKind qualify. Otherwise it returns UDate split
			// as yyyymmdd with no zero padding: 123456 gives y 12, m 34, d 56, shown as
			// "12.34.56".
			String strValidTime = null;
			
			byte uk = _dbi.UKind;
			
			boolean isValidTime = false;
			switch( CMyInfo._edition)
			{
				case LANG_KOREAN:	/// korea		
				case LANG_SIMPIFIED_CHINESE:	/// china
				{
					if((uk >=1 && uk <= 3 ||
					   uk >=11 && uk <= 14 ||
					   uk == 4) && chkValidDate() )  
					{
						isValidTime = true;
					}
				
				}break;
				case LANG_JAPAN:	/// japan
				{
					if(uk == 11)
					{
						isValidTime = true;
					}
				}break;
			}
			
			if(isValidTime)
			{
				int nValidTime = _dbi.UDate;
				int y	= (nValidTime / 10000);
				int m =  (nValidTime - y * 10000)  / 100 ;
				int d = (nValidTime - y*10000 - m*100);
						
				strValidTime = y + "." + m + "." + d;
				
			}
			
			return strValidTime;
		}	
		/**
		 * Qualifies by tier from getMyKind instead of raw UKind, then formats UDate the same way
		 * as getMyValidDate.
		 */
		public static String getMyValidDate_TMP()
		{	
			String strValidTime = null;
			
			int nMyKind = getMyKind();
			boolean isValidTime = false;
			switch( CMyInfo._edition)
			{
				case LANG_KOREAN:	/// korea		
				{
					if(nMyKind == 2 || nMyKind == 4)
					{
						isValidTime = true;
					}
				}break;
				default:
				{
					if(nMyKind == 2)
					{
						isValidTime = true;
					}
				}break;
			}
			
			if(isValidTime)
			{
				int nValidTime = _dbi.UDate;
				int y	= (nValidTime / 10000);
				int m =  (nValidTime - y * 10000)  / 100 ;
				int d = (nValidTime - y*10000 - m*100);
						
				strValidTime = y + "." + m + "." + d;
				
			}
			
			return strValidTime;
		}		
		
		//============================================================================
	public static String getMyName2()
	{
		if(_loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST))
		{
			return _dbi.Name;
		}
		
		return _dbi.Nick;
	}
	
	//============================================================================
	public static String getMyState()
	{
		// In the Korean and Chinese editions the checks run in order: UKind 0, then 5/15, then
		// expiry, then UKind 4. A UKind of 0 reads as free even when the date is still valid.
		String state = null;
		
		if(_loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)) 
		{
			state = CUtils.localString(R.string.UK_MEMBER_NOT_MEMBER, "비회원");
			return state;
		}			
		
		
			byte uk = (byte)(_dbi.UKind);
				
			switch( CMyInfo._edition)
			{
				case LANG_KOREAN:	/// korea
				case LANG_SIMPIFIED_CHINESE:	/// china
				{
					if(uk == 0)
					{
						state = CUtils.localString(R.string.UK_MEMBER_FREE, "무료회원");
					} 
					else if(uk == 5 ||	// 명예기사
							uk == 15)	// 평생회원
					{
						state = CUtils.localString(R.string.UK_MEMBER_DONA, "평생회원");
					}
					else if(chkValidDate() == false)  // 무료회원
					{
						state = CUtils.localString(R.string.UK_MEMBER_FREE, "무료회원");
					}
					else if(uk == 4)  /// Premium
					{
						state = CUtils.localString(R.string.UK_MEMBER_PREM, "프리미엄회원");
					}
					else
					{
							state = CUtils.localString(R.string.UK_MEMBER_PAID, "유료회원");break;
					}										
				}break;
				case LANG_JAPAN:	/// japan
				{
					// Only UKind 0, 1, 5, 11 and 12 are mapped; other values leave state null.
					switch(uk)
					{
						case 0:
						state = CUtils.localString(R.string.UK_MEMBER_FREE, "무료회원");
						break;
						case 1:
							state = CUtils.localString(R.string.UK_MEMBER_FREE2, "무료회원(5일간사용가능)");
							break;			
						case 5:
						case 11:
						case 12:
							state = CUtils.localString(R.string.UK_MEMBER_PAID, "유료회원");			/// "유료회원";
						break;
					}
				}break;
				default:
					state =  CUtils.localString(R.string.MSG_MEMBERSHIP, "회원");
					break;
			}		
		
		
		String res = "";
		res += 		state;
		
		return res;
	}
	
	//============================================================================
	public static String getMyState_TMP()
	{
		// Text by tier, wrapped in parentheses. The second argument of localString is the fallback
		// text for each resource id.
		String state = null;
		
		int nMyKind = getMyKind();
		switch( CMyInfo._edition)
		{
			case LANG_KOREAN:	/// korea
			{
				switch(nMyKind)
				{
				case 1: state = CUtils.localString(R.string.UK_MEMBER_FREE, "무료회원"); 		/// "무료회원"; 준회원
				break;
				case 2: state = CUtils.localString(R.string.UK_MEMBER_PAID, "유료회원"); 		/// ; "유료회원"; 정회원
				break;		
				case 3: state = CUtils.localString(R.string.UK_MEMBER_DONA, "평생회원"); 		/// "평생회원";	
				break;
				case 4: state = CUtils.localString(R.string.UK_MEMBER_PREM, "프리미엄회원"); 		/// "프리미엄회원";	
				break;
				case 0: state = CUtils.localString(R.string.UK_MEMBER_NOT_MEMBER, "비회원"); 		/// "비회원";	
				break;
				}									
			}break;
			case LANG_SIMPIFIED_CHINESE:	/// china
			{
				switch(nMyKind)
				{
				case 1: state = CUtils.localString(R.string.UK_MEMBER_FREE, "무료회원");break;
				case 2: state = CUtils.localString(R.string.UK_MEMBER_PAID, "정회원");	break;	// 정회원
					case 3: state = CUtils.localString(R.string.UK_MEMBER_DONA, "평생회원");	break;	// 평생회원
					case 4: state = CUtils.localString(R.string.UK_MEMBER_PREM, "프리미엄");	break;	// 프리미엄
					case 0: state = CUtils.localString(R.string.UK_MEMBER_NOT_MEMBER, "비회원"); break;
				}
			}break;
			case LANG_JAPAN:	/// japan
			{
				switch(nMyKind)
				{
					case 1: state = CUtils.localString(R.string.UK_MEMBER_FREE, "무료회원"); break;
					case 2: case 3: case 4:state = CUtils.localString(R.string.UK_MEMBER_PAID, "유료회원"); break;	// 정회원
					case 11: state = CUtils.localString(R.string.UK_MEMBER_FREE, "무료회원"); break;
					case 0: state = CUtils.localString(R.string.UK_MEMBER_NOT_MEMBER, "비회원"); break;
				}
			}break;
			default:
				if(nMyKind == 0)
				{
					state = CUtils.localString(R.string.UK_MEMBER_NOT_MEMBER, "비회원");
				}
				else
				{
					state =  CUtils.localString(R.string.MSG_MEMBERSHIP, "회원");
				}
				break;
		}		
		
		
		String res = "";
		res += "(" + state + ")";
		
		return res;
	}	
	
	
	
	//============================================================================
	public static int getConnSrvFlag()
	{
		// Guests use the language in _dbi, and others use the Flag of the selected entry in
		// _dbi.ServI, not the _dbi2 list.
		Protocol.TDBMOUIPkt ui = getDbInfo();
		int nFlag = 0;
		if(_loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST))
		{
			nFlag = ui.Lang;
		}
		else
		{
			nFlag = ui.ServI[_selServer].Flag;
		}		
		return nFlag;
	}
	
	/**
	 * Indices other than 1 to 3 return null; the size and clear helpers below map indices the same
	 * way and treat null as empty.
	 */
	public static ArrayList<String> getChatArray(int roomIdx)
	{
		ArrayList<String> array = null;
		switch (roomIdx) {
		case 1:
			array = _arrayChatMsgW;
			break;
		case 2:
		case 3:
			array = _arrayChatMsgG;
			break;
		}
		
		return array;
	}
	
	public static int getSizeChatMsg(int roomIdx)
	{
		ArrayList<String> array = null;
		switch (roomIdx) {
		case 1:
			array = _arrayChatMsgW;
			break;
		case 2:
		case 3:
			array = _arrayChatMsgG;
			break;
		}
		if(array == null) return 0;
		
		return array.size();
	}
	
	public static void clearChatArray(int roomIdx)
	{
		ArrayList<String> array = null;
		switch (roomIdx) 
		{
			case 1:
				array = _arrayChatMsgW;
				break;
			case 2:
			case 3:
				array = _arrayChatMsgG;
				break;
		}
		if(array != null)
		{
			array.clear();
		}
	}
	
	/**
	 * Empties both buffers; the lists themselves stay in place for later messages.
	 */
	public static void clearAllChatArray()
	{
		if(_arrayChatMsgW  != null)
		{
			_arrayChatMsgW.clear();
		}
		
		if(_arrayChatMsgG  != null)
		{
			_arrayChatMsgG.clear();			
		}
	}

	public static int isWarningUser() 
	{
		
		// Grades 11 to 14 give 0, grades 9 and 10 give 2, and every other grade gives 1.
		int nGrade = getGrade();
		if(nGrade == 14 || nGrade >=11 && nGrade <=13)
		{
			return 0;
		}
		if(nGrade == 9 || nGrade == 10)
		{
			return 2;
		}
		return 1;
	}

	//============================================================================
	public static boolean chkValidDate()
	{
		// Splits UDate as yyyymmdd and compares year, then month, then day, which matches
		// comparing y*10000+m*100+d. The result is true when today is on or before that day, so
		// the last day itself still counts as valid.
		Calendar cal = Calendar.getInstance();
		int y	= cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH) ;
		
		boolean b = false;
		int nValidTime = _dbi.UDate;
		
		int y2	= (nValidTime / 10000);
		int m2 =  (nValidTime - y2 * 10000)  / 100 ;
		int d2 = (nValidTime - y2*10000 - m2*100);
				
		if(y2 > y) b = true;	
		else if(y2 == y)
		{
			if(m2 > m) b = true;	
			else if(m2 == m) 
			{
				if(d2 >= d) b = true;	
			}
		}
		return b;
	}
	
	//============================================================================
	public static boolean chkValidDate2()
	{
		// Exact complement of chkValidDate: true only when UDate is strictly before today, so on
		// the last day this is false.
		Calendar cal = Calendar.getInstance();
		int y	= cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH) ;
		
		boolean b = false;
		int nValidTime = _dbi.UDate;
		
		int y2	= (nValidTime / 10000);
		int m2 =  (nValidTime - y2 * 10000)  / 100 ;
		int d2 = (nValidTime - y2*10000 - m2*100);
				
		if(y2 < y) b = true;	
		else if(y2 == y)
		{
			if(m2 < m) b = true;	
			else if(m2 == m) 
			{
				if(d2 < d) b = true;	
			}
		}
		return b;
	}
	//============================================================================
	public static boolean isGReq()
	{
		// Tier 2 always passes; tiers 0 and 1 pass while _GReq is positive.
		int nMyKind = getMyKind();
		boolean b=false;
		if(nMyKind != 0 && nMyKind != 1) 
		{
			b = true;
		}
		else
		{
			b = _GReq > 0;
		}
		return b;
	}
	
	
	/**
	 * Uses up one request for tiers 0 and 1 and returns true only when one was taken; tier 2
	 * returns false and leaves the count alone.
	 */
	public static boolean updateGReq()
	{
		int nMyKind = getMyKind();
		boolean b=false;
		if(nMyKind != 0 && nMyKind != 1) 
		{
		}
		else
		{
			if(_GReq > 0)
			{
				b = true;
				_GReq--;
			}
		}
		return b;
	}

	/**
	 * True only for tiers 0 and 1 whose count is exactly 0; tier 2 always gets false.
	 */
	public static boolean isNoRemainGReq()
	{
		int nMyKind = getMyKind();
		boolean b=false;
		if(nMyKind != 0 && nMyKind != 1) 
		{
		}
		else
		{
			b = _GReq == 0;

		}
		return b;
	}	

	
	/**
	 * Stores _selServer together with the current epoch milliseconds so that getGameServerIdx can
	 * expire it.
	 */
	public static void saveGameServerIdx()
	{
		SharedPreferences setting;
		SharedPreferences.Editor editor;
		Date d = new Date();		
		
		setting = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", 0);
		editor = setting.edit();
		editor.putInt("gserver", _selServer);
		editor.putLong("gserver_time", d.getTime());
		editor.commit();
		
		CSetting.log(CSetting.eLog.LOG_E, "saveGameServerIdx()", ""+d.getTime());
	}
	
	public static int getGameServerIdx()
	{
		SharedPreferences prefs = null;
		
		prefs = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", 0);

		int nServer = prefs.getInt("gserver", -1);
		
		if(nServer != -1)
		{
			Date d = new Date();
			SharedPreferences prefs2 = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", 0);
			// A missing time reads as 0, which makes the elapsed time huge and expires the index.
			// The division is whole hours, so with _inithour 2 an age of 1h59m gives 1 and is
			// kept, while 2h gives 2 and is cleared.
			long nSave = prefs2.getLong("gserver_time", 0);
			
			// 저장 후 일정 시간이 지나면 무효
			if ((d.getTime() - nSave) / _millisecondsPerHour >= _inithour) 
			{
				nServer = -1;
				clearGameServerIdx();
			}
			
			
		}
		
		return nServer;
	}
	
	public static void clearGameServerIdx()
	{
		// Clears the whole "serverAccount" file, which removes both the index and its time.
		SharedPreferences prefs = null;
		prefs = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();		
	}	
	
	public static boolean isPaidTarget()
	{
    	// True for every UKind except 4, 5 and 15, with no check of date or edition.
    	boolean ret = false;
    	byte kind = (byte)CMyInfo.getDbInfo().UKind;
    	
    	if(kind != 4 &&
    	   kind != 5 &&
    	   kind != 15)
    	{
    		ret = true;
    	}
    	
    	return ret;
	}
	
	//============================================================================
	public static class CTMODURec 
	{
		/**
		 * Either created from bytes by setData(byte[]) or taken as a reference by
		 * setData(TMODURec); getTMODURecData returns that same object.
		 */
		Protocol.TMODURec _ur;	
		boolean _open;
		
		//============================================================================
		public void setData(byte[] bmi) 
		{
			// Each call replaces the record with a newly unpacked object, so references from
			// earlier calls keep the old data.
			_ur = new Protocol.TMODURec();
			_ur.unpack(bmi);
		}
		//============================================================================
		public void setData(Protocol.TMODURec ur) 
		{
			_ur = ur;
		}
		
		//============================================================================
		public Protocol.TMODURec getTMODURecData()
		{
			return _ur;
		}
		//============================================================================
		public byte[] getData()
		{
			byte[] bmi = new byte[2];
			
			return bmi;
		}
	}
	
}
