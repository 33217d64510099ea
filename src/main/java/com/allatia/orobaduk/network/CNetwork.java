/*
 * Keeps one shared connection to the game server, builds the client's request packets and routes
 * each received packet to app state, the user list or the top activity. Open, connect results, UI
 * updates and close all arrive as messages on a main-looper Handler, and that handler is passed to
 * every CSocket it creates. onParse switches on the packet kind: it updates CMyInfo and CUserMgr,
 * opens screens or message boxes, and hands anything it does not handle to the top activity's
 * net_handleData. Game packets that arrive before the board activity is on top are appended to a 1
 * MiB byte buffer, which the board drains later through getBuffer and completeGetBuffer. Periodic
 * refresh requests are started and stopped through CScheduler.
 */
package com.allatia.orobaduk.network;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CScheduler;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.billing.CIAPMgr;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.common.CUpdateMgr;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.games.CDaegukBoard;
import com.allatia.orobaduk.games.CWatchBoard;
import com.allatia.orobaduk.live.CLiveBoard;
import com.allatia.orobaduk.lobby.CGameRule;
import com.allatia.orobaduk.lobby.CRoomMaker;
import com.allatia.orobaduk.login.CLogin;
import com.allatia.orobaduk.setting.CSetting;
import com.allatia.orobaduk.setting.CUserInfoView;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class CNetwork extends CBaseNet
{
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static CNetwork		_instance = null;
	
	/**
	 * Null before the first SOCK_OPEN is handled and again after close; isConnected reports false
	 * and send drops packets while it is null.
	 */
	CSocket						_cur_sock = null;
	/**
	 * Stored by open and read only when the handler processes SOCK_OPEN, so both are set before
	 * that message is posted.
	 */
	String						_host;
	int							_port;
	/**
	 * Holds the last invitation packet (kind 31010); rejectCG and the accept path read its fields,
	 * so it must hold a received invitation before either runs.
	 */
	private Protocol.TCallPacket	_caller = new Protocol.TCallPacket();
	/**
	 * Header of the last kind 45000 packet; public so other classes can read the invitation it
	 * described.
	 */
	public Protocol.TGameHPacket	_gh = new Protocol.TGameHPacket();
	/**
	 * Set together with _chat_ty by chatOn; getCurChatType reports TY_CHAT_NONE whenever this is
	 * false.
	 */
	boolean						_chat_on = false;

	public static final int		TY_CHAT_NONE = -1;
	public static final int		TY_CHAT_WAITROOM = 0;
	public static final int		TY_CHAT_GAME_WATCH = 1;
	int							_chat_ty;

	/**
	 * _buf_pos is the offset of the first unread byte and _buf_size is the count of unread bytes.
	 */
	byte[]						_buffer = new byte[1024*1024];
	int							_buf_pos = 0;
	int							_buf_size = 0;
	// 1: no game, 2: playing in the game, 6: not a player of the game
	int							_state = 1;

	/**
	 * Restores the "no game" value; the next kind 45010 packet sets _state to 2 or 6 again, and
	 * kinds 45015 and 45020 read it to decide where game packets go.
	 */
	public void		initState()
	{
		_state = 1;
	}
	
	// Socket events: 0/1 opened, 2 UI update, 3/6 closed, 4 create socket, 5 send pending data
	Handler _sockHandler = new Handler( Looper.getMainLooper() )
	{
		// Runs on the main thread because the handler is bound to the main looper, so calls into
		// the top activity are made here even when the message was posted from another thread.
		public void handleMessage( Message msg )
		{
			switch ( msg.what )
			{
			case CSocket.SOCK_OPEN:
				// A new CSocket is built on every open and given this handler, so its connect,
				// receive and close events come back through this switch.
				_cur_sock = new CSocket( CNetwork.this, _host, _port, _sockHandler );
				_cur_sock.start();
				break;

			case CSocket.SOCK_CONNECT_FAIL:
				// Argument 0 tells the top activity the connect failed; 1 on the next case tells
				// it the connect succeeded.
				COroBaduk.__getTopActivity().net_onOpen( 0 );
				break;

			case CSocket.SOCK_CONNECTED:
				COroBaduk.__getTopActivity().net_onOpen( 1 );
				break;

			case CSocket.SOCK_SEND:
				// The connection is checked again because the socket may have closed or been
				// cleared between posting and handling this message.
				if ( CNetwork.this.isConnected() )
					_cur_sock.onSend();
				break;

			case CSocket.SOCK_RECEIVE:
				COroBaduk.__getTopActivity().net_handleUI( msg.arg1 );
				break;

			case CSocket.SOCK_CLOSE:
			case CSocket.SOCK_CLOSE_SCHEDULER:
				// Both close kinds go through onClose, so a close requested through
				// closeByScheduler also shows the dialog and calls net_onClose on the main thread.
				onClose();
				break;
			}
		}
	};
	
	public static CNetwork		getInstance()
	{
		if ( _instance == null )
			_instance = new CNetwork();
		return _instance;
	}

	/**
	 * Returns false after showing a message box when canOpenNetwork fails. A true result only
	 * means the open was queued; the connect result reaches the top activity later through
	 * net_onOpen.
	 */
	public boolean		open( String host, int port )
	{
		if ( canOpenNetwork() == false )
		{
			new CMessageBox( CMessageBox.MBS_OK, 0,
					             CUtils.localString( R.string.MSG_INVALID_INTERNET, "인터넷에 연결되어 있지 않습니다." ) ).show();
			return false;
		}
		_host = host;
		_port = port;
		_sockHandler.sendEmptyMessage( CSocket.SOCK_OPEN );
		return true;
	}

	public boolean		isConnected()
	{
		if ( _cur_sock != null )
			return _cur_sock.isConnected();
		return false;
	}

	/**
	 * A packet sent while no socket exists is dropped without notice. If sendAsync reports
	 * failure, the whole connection is torn down through onClose, which shows the connection-ended
	 * box.
	 */
	public void			send( byte[] pkt, int size )
	{
		if ( _cur_sock != null )
			if ( _cur_sock.sendAsync( pkt, size ) == false )
				onClose();
	}

	/**
	 * Stops every scheduler timer before closing, so no periodic request is sent to a closing
	 * socket. Unlike onClose, it neither shows a dialog nor notifies any activity.
	 */
	public void			close()
	{
		CScheduler.getInstance().stop();
		if ( _cur_sock != null )
		{
			_cur_sock.close();
			_cur_sock = null;
		}
	}

	public void			closeByScheduler()
	{
		_sockHandler.sendEmptyMessage( CSocket.SOCK_CLOSE_SCHEDULER );
	}

	/**
	 * Order matters: timers stop first, then the dialog is queued, then the socket closes, and
	 * net_onClose runs last, so the activity sees the socket already cleared. The dialog's select
	 * handler calls net_onCloseForcibly on whichever activity is on top when the user taps.
	 */
	public void			onClose()
	{
		CScheduler.getInstance().stop();
		COroBaduk.__stop_nipp();
		String sMsg = CUtils.localString( R.string.MSG_CONNECTION_END, "" );
		// No dialog is shown while the login screen is in process state LOGIN_PROCESS_DB_END. The connection is still
		// closed and net_onClose still runs.
		if ( ! (COroBaduk.__getTopActivity().getClass() == CLogin.class && CLogin.getLoginProcess() == CLogin.LOGIN_PROCESS_DB_END) )
				new CMessageBox( CMessageBox.MBS_OK, 0, sMsg )
				{
					public void onSelect( int i ) { super.onSelect( i ); COroBaduk.__getTopActivity().net_onCloseForcibly(); }
				}.show();
		close();
		COroBaduk.__getTopActivity().net_onClose();
	}

	//=====================================================
	//  Functions for sending packets to server.
	//=====================================================
	public void loginMo()
	{
		// Copies the stored profile record field by field into the 72-byte login packet.
		Protocol.TDBMOUIPkt db = CMyInfo.getDbInfo();
		Protocol.TMOLoginPkt pkt = new Protocol.TMOLoginPkt();
		pkt.PktKind = 0x8ca0;
		pkt.PktSize = 72;
		pkt.Grade = db.Grade;
		pkt.Glvl = db.Level;
		pkt.Name = db.Name;
		pkt.Nick = db.Nick;
		for ( int i = 0; i < 6; ++i )
			pkt.GameR[i] = db.GameR[i];
		pkt.NrPnt = db.NrPnt;
		pkt.WRPnt = db.WRPnt;
		pkt.NBPnt = db.NBPnt;
		pkt.NGPnt = db.NGPnt;
		pkt.ParaW = db.ParaW;
		pkt.Lang = (byte)db.Lang;
		pkt.DBID = (byte)db.DBID;
		pkt.UKind = db.UKind;
		pkt.OCoin = db.OCoin;
		// With invites enabled, ParaB is 0 except for Japanese language with kind 0 or 1 and no
		// GReq, which gives 5; with invites disabled it is always 5. This matches the BPara value
		// that enableInvite(false) sends.
		if ( CSetting.isInvite() )
		{
			pkt.ParaB = 0;
			if ( CSetting.getLang() == CSetting.eLang.LANG_JP )
			{
				int kind = CMyInfo.getMyKind();
				if ( (kind == 0 || kind == 1) && (! CMyInfo.isGReq()) )
					pkt.ParaB = 5;
			}
		}
		else
			pkt.ParaB = 5;
		send( pkt.setpack( pkt.PktSize ), pkt.PktSize );
	}
	public void loginGuest()
	{
		// Builds a fixed guest profile whose language comes from db.Info[0].Flag; a flag other
		// than 1, 2 or 3 leaves Name and Nick unset.
		Protocol.TDBNowIPkt db = CMyInfo.getDbInfo2();
		Protocol.TLogIPacket pkt = new Protocol.TLogIPacket();
		pkt.PktKind = 0x5198;
		pkt.PktSize = 120;
		pkt.Grade = 8;
		// Random value from 0 to 999999.
		pkt.CDID = (new Random()).nextInt( 1000000 );
		pkt.OrOF = 5;
		pkt.UKind = 0;
		switch ( db.Info[0].Flag )
		{
		case 1: pkt.Name = "krguest"; pkt.Nick = "KRGUEST"; break;
		case 2: pkt.Name = "cnguest"; pkt.Nick = "CNGUEST"; break;
		case 3: pkt.Name = "jpguest"; pkt.Nick = "JPGUEST"; break;
		}
		pkt.Glvl = 25;
		pkt.GameR[0] = 0;
		pkt.GameR[1] = 0;
		pkt.GameR[2] = 0;
		pkt.GameR[3] = 0;
		pkt.GameR[4] = 0;
		pkt.GameR[5] = 0;
		pkt.NrPnt = 0;
		pkt.RDate = 0;
		pkt.Forum = 0;
		pkt.UDate = 0;
		pkt.CDate = 0;
		pkt.CTime = 0;
		pkt.UCoin = 0;
		pkt.NBPnt = 0;
		pkt.NGPnt = 0;
		pkt.WRPnt = 1000;
		pkt.UPnt = 0;
		pkt.GReq = 0;
		pkt.OCoin = 0;
		pkt.Lang = (byte)db.Info[0].Flag;
		pkt.DBID = 1;
		pkt.ParaA = 0;
		// OrOF was set to 5 above; this later assignment means 0 is what gets packed.
		pkt.OrOF = 0;
		pkt.Avat = 81;
		pkt.BetG = 0;
		byte[] buffer = pkt.setpack( pkt.PktSize );
		pkt.unpack( buffer );
		send( buffer, pkt.PktSize );
	}
	/**
	 * checkEvent and regEvent build the same 80-byte packet from the user name, device info and
	 * serial number, and differ only in packet kind.
	 */
	public void checkEvent()
	{
		Protocol.TDBCPonPkt pkt = new Protocol.TDBCPonPkt();
		pkt.PktKind = 0xe1c8;
		pkt.PktSize = 80;
		pkt.Code = 0;
		pkt.Name = CMyInfo.getMyName();
		pkt.DMNo = CUtils.getDeviceInfo();
		pkt.DSNo = CUtils.getSerialNumber();
		byte[] buffer = pkt.setpack( pkt.PktSize );
		pkt.unpack( buffer );
		send( buffer, pkt.PktSize );
	}

	public void regEvent()
	{
		Protocol.TDBCPonPkt pkt = new Protocol.TDBCPonPkt();
		pkt.PktKind = 0xe1cd;
		pkt.PktSize = 80;
		pkt.Code = 0;
		pkt.Name = CMyInfo.getMyName();
		pkt.DMNo = CUtils.getDeviceInfo();
		pkt.DSNo = CUtils.getSerialNumber();
		byte[] buffer = pkt.setpack( pkt.PktSize );
		pkt.unpack( buffer );
		send( buffer, pkt.PktSize );
	}

	/**
	 * Header-only 8-byte packet. A reply of kind 35060, which equals 0x88f4, resets the
	 * scheduler's ping time in onParse.
	 */
	public void ping()
	{
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0x88f4;
		pkt.PktSize = 8;
		pkt.IUID = 0;
		pkt.ChkS = 0;
		pkt.ChkC = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
		CSetting.log( CSetting.eLog.LOG_D, "CNetwork", "______ping" );
	}
	public void loadUsers()
	{
		// Skipped while _nipp_u is true, which covers the time between receiving kinds 36035 and
		// 36040 in onParse.
		if ( _nipp_u )
			return;
			
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0x8cbe;
		pkt.PktSize = 8;
		pkt.IUID = (short)CMyInfo._IUID;
		pkt.ChkS = 0;
		pkt.ChkC = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	public void loadGames()
	{
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0x8caa;
		pkt.PktSize = 8;
		pkt.IUID = (short)CMyInfo._IUID;
		pkt.ChkS = 0;
		pkt.ChkC = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	public void loadLives()
	{
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0x8cd2;
		pkt.PktSize = 8;
		pkt.IUID = (short)CMyInfo._IUID;
		pkt.ChkS = 0;
		pkt.ChkC = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	/**
	 * Returns false for a null or empty message or when no operator record is found. Each char
	 * counts as 2 bytes, so "hi" gives csize 4 and PktSize 16 (a 12-byte head plus text).
	 */
	public boolean callOperator( String msg )
	{
		if ( msg == null || msg.length() < 1 )
			return false;
		Protocol.TMODURec frec = CUserMgr.getInstance().lookupOperator();
		if ( frec == null )
			return false;
		
		int csize = msg.length() * 2;
		Protocol.TMemoPacket pkt = new Protocol.TMemoPacket();
		pkt.PktKind = 0x59e2;
		pkt.PktSize = (char)(csize+12);
		pkt.SUID = CMyInfo._IUID;
		pkt.IUID = frec.IUID;
		pkt.CUID = (char)frec.CUID;
		pkt.Content = msg;
		send( pkt.setpack( pkt.PktSize, csize ), pkt.PktSize );
		return true;
	}
	public void makeSlot()
	{
		Protocol.TMakeSPacket pkt = new Protocol.TMakeSPacket();
		pkt.PktKind = 0x5dca;
		pkt.PktSize = 64;
		pkt.Maker = CMyInfo._IUID;
		pkt.HMode = 0;
		pkt.EInfo = 0x11;
		pkt.GameS = 0;
		pkt.BetGP = 0;
		pkt.ItemA = 0;
		pkt.ItemB = 0;
		pkt.ParaA = 0;
		pkt.ParaB = 0;
		pkt.ParaC = 0;
		send( pkt.setpack( pkt.PktSize ), pkt.PktSize );
	}
	//=====================================================
	//  Enable or disable game invitation.
	//=====================================================
	public void enableInvite( boolean bEnable )
	{
		Protocol.TParaPacket pkt = new Protocol.TParaPacket();
		pkt.PktKind = 0x659a;
		pkt.PktSize = 12;
		pkt.IUID = CMyInfo._IUID;
		pkt.WPara = 0;
		pkt.BPara = (char)(bEnable == true ? 0 : 0x05);
		byte[] buffer = pkt.setpack( pkt.PktSize );
		CNetwork.getInstance().send( buffer, pkt.PktSize );
	}

	public void loadSlotUsers()
	{
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0x8d09;
		pkt.PktSize = 8;
		pkt.IUID = (short)CMyInfo._IUID;
		pkt.ChkS = 0;
		pkt.ChkC = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	/**
	 * Ignored when offline; the slot id is narrowed to char. onParse and cancelGR call
	 * enterRoom(0) to return to room 0 after a request is cancelled or declined.
	 */
	public void enterRoom( int sid )
	{
		if ( isConnected() == false )
			return;
		Protocol.TMovePacket pkt = new Protocol.TMovePacket();
		pkt.PktKind = 0x5dde;
		pkt.PktSize = 18;
		pkt.IUID = (short)CMyInfo._IUID;
		pkt.Slot = (char)sid;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	/**
	 * Sends a stop packet only when a game room is recorded (_groom >= 0), then sets _groom to -1,
	 * so a second call sends nothing.
	 */
	public void leaveRoom()
	{
		if ( isConnected() == false )
			return;
		if ( CMyInfo._groom < 0 ) // Game Room
			return;
		Protocol.TStopPacket pkt = new Protocol.TStopPacket();
		pkt.PktKind = 0x9c45;
		pkt.PktSize = 14;
		pkt.Game = (char)CMyInfo._groom;
		pkt.Para = CMyInfo._IUID;
		pkt.Code = 1; //onStop
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
		CMyInfo._groom = -1;
	}
	public void leaveCast()
	{
		if ( isConnected() == false )
			return;
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0xf267;
		pkt.PktSize = 8;
		pkt.IUID = (short)CMyInfo._IUID;
		pkt.ChkS = 0;
		pkt.ChkC = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	//=====================================================
	//  Refuse the received Daeguk game invitation
	//=====================================================
	public void rejectCG()
	{
		if ( isConnected() == false )
			return;
		Protocol.TSMsgPacket pkt = new Protocol.TSMsgPacket();
		pkt.PktKind = 0x79a4;
		pkt.PktSize = 12;
		pkt.IUID = _caller.TUID;
		pkt.TUID = _caller.CUID;
		pkt.TCID = _caller.CCID;
		pkt.ChkS = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	public void getGlvl( char tuid )
	{
		if ( isConnected() == false )
			return;
		Protocol.TParaPacket pkt = new Protocol.TParaPacket();
		pkt.PktKind = 0x8ceb;
		pkt.PktSize = 12;
		pkt.IUID = tuid;
		pkt.WPara = 0;
		pkt.BPara = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	/**
	 * Type and flag are recorded only when connected, because the method returns early otherwise.
	 * ChkS carries 1 for on and 0 for off.
	 */
	public void chatOn( int type, boolean on )
	{
		if ( isConnected() == false )
			return;
		_chat_ty = type;
		_chat_on = on;
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0x8cf0;
		pkt.PktSize = 8;
		pkt.IUID = (short)CMyInfo._IUID;
		pkt.ChkS = (byte)(on == true ? 1 : 0);
		pkt.ChkC = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	/**
	 * The waiting-room type uses one kind; every other type, TY_CHAT_NONE included, uses the
	 * other. The size counts bytes in the app's encoder, so a 10-byte text gives PktSize 40; if
	 * the encoding is unsupported, csize stays 0 and PktSize is 30.
	 */
	public void sendChat( String msg )
	{
		if ( isConnected() == false )
			return;
		
		Protocol.TDBMOUIPkt db = CMyInfo.getDbInfo();
		Protocol.TMOWCPacket pkt = new Protocol.TMOWCPacket();
		if ( _chat_ty == CNetwork.TY_CHAT_WAITROOM )
			pkt.PktKind = 0x8cf5;
		else
			pkt.PktKind = 0x8cff;
		int csize = 0;
		try { csize = msg.getBytes( CUtils.getEncoder() ).length; } catch ( UnsupportedEncodingException e ) { e.printStackTrace(); }
		pkt.PktSize = (char)(30 + csize);
		pkt.IUID = CMyInfo._IUID;
		pkt.Name = db.Name;
		pkt.Nick = db.Nick;
		pkt.Glvl = CMyInfo._Glvl;
		pkt.Lang = (byte)db.Lang;
		pkt.Size = (char)csize;
		pkt.Text = msg;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}

	public void sendPayOk()
	{
		Protocol.TIPayPacket pkt = new Protocol.TIPayPacket();
		pkt.PktKind = 0xeac4;
		pkt.PktSize = 18;
		pkt.Name = CMyInfo.getMyName();
		pkt.Kind = 11;
		pkt.Mode = 14;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	/**
	 * Para keeps only the low 8 bits of CUID, so 0x1234 sends 0x34.
	 */
	public void sendAuto()
	{
		Protocol.TOWPaPacket pkt = new Protocol.TOWPaPacket();
		pkt.PktKind = 0xd2f0;
		pkt.PktSize = (char)(8 + 2);
		pkt.IUID = CMyInfo._IUID;
		pkt.Para = (char)(CMyInfo._CUID & 0xff);
		pkt.ICnt = 0;
		pkt.ChkS = 0;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
	}
	/**
	 * Has no connection check, so when offline send drops the packet, and enterRoom(0) then
	 * returns early.
	 */
	public void cancelGR()
	{
		Protocol.THeadPacket pkt = new Protocol.THeadPacket();
		pkt.PktKind = 0x7d28;
		pkt.PktSize = 8;
		pkt.IUID = (short)CMyInfo._IUID;
		send( pkt.setpack(pkt.PktSize), pkt.PktSize );
		enterRoom( 0 );
	}

	/**
	 * When the top activity is a watch board, live board, rule screen or room maker, it is closed
	 * and the parent becomes the top, and true is returned; callers then read the top activity
	 * again before starting a new one. Any other top activity is left alone and false is returned.
	 */
	public boolean		closePrevActivity()
	{
		boolean bRet = false;
		CBaseActivity p = COroBaduk.__getTopActivity();
		CBaseActivity pp = COroBaduk.__getParentAct();
		if ( p.getClass() == CWatchBoard.class )
		{
			((CWatchBoard)p).leaveForcibly();
			COroBaduk.__setTopActivity( pp, true );
			bRet = true;
		}
		else if ( p.getClass() == CLiveBoard.class )
		{
			((CLiveBoard)p).leaveForcibly();
			COroBaduk.__setTopActivity( pp, true );
			bRet = true;
		}
		else if ( p.getClass() == CGameRule.class )
		{
			(p).finish();
			COroBaduk.__setTopActivity( pp, true );
			bRet = true;
		}
		else if ( p.getClass() == CRoomMaker.class )
		{
			((CRoomMaker)p).leaveForcibly();
			COroBaduk.__setTopActivity( pp, true );
			bRet = true;
		}
		return bRet;
	}

	public boolean		isGameMode()
	{
		// Game mode means _gmode is 2, 4, 5 or 8; any other value, including the 1 that onParse
		// sets for non-players, is not.
		return CMyInfo._gmode == 2 || CMyInfo._gmode == 4 || CMyInfo._gmode == 5 || CMyInfo._gmode == 8;
	}
	public int			getCurChatType()
	{
		return _chat_on == true ? _chat_ty : TY_CHAT_NONE;
	}

	/**
	 * True while a user list is arriving (set by kind 36035, cleared by 36040); loadUsers sends
	 * nothing meanwhile.
	 */
	boolean		_nipp_u = false;

	/**
	 * Closes the same four screens that closePrevActivity does, but never changes the top activity
	 * and returns nothing.
	 */
	public void		resetStateForReplay()
	{
		CBaseActivity p = COroBaduk.__getTopActivity();
		if ( p.getClass() == CWatchBoard.class )
			((CWatchBoard)p).leaveForcibly();
		else if ( p.getClass() == CLiveBoard.class )
			((CLiveBoard)p).leaveForcibly();
		else if ( p.getClass() == CGameRule.class )
			(p).finish();
		else if ( p.getClass() == CRoomMaker.class )
			((CRoomMaker)p).leaveForcibly();
	}

	/**
	 * The parent becomes the top only for the watch and live boards; the rule screen is finished
	 * with the top left unchanged, and the room maker is not touched.
	 */
	public void		resetStateForReplay2()
	{
		CBaseActivity pp = COroBaduk.__getParentAct();
		CBaseActivity p = COroBaduk.__getTopActivity();
		if ( p.getClass() == CWatchBoard.class )
		{
			((CWatchBoard)p).leaveForcibly();
			COroBaduk.__setTopActivity( pp, true );
		}
		else if ( p.getClass() == CLiveBoard.class )
		{
			((CLiveBoard)p).leaveForcibly();
			COroBaduk.__setTopActivity( pp, true );
		}
		else if ( p.getClass() == CGameRule.class )
		{
			(p).finish();
		}
	}

    /**
     * Each start method sends one request at once and then starts the matching scheduler timer;
     * when offline it does neither.
     */
    public void		startPing()
    {
    	if ( isConnected() )
    	{
    		ping();
    		CScheduler.getInstance().start_p();
    	}
    }
    public void		startUpdateUsers( boolean bForce )
    {
    	if ( isConnected() )
    	{
			// An immediate load happens only when forced or logged in as guest, but the user timer
			// starts in every connected case.
			if ( bForce || CMyInfo._loginS.is( CMyInfo.eLOGIN.LOGIN_GUEST ) )
				loadUsers();
			CScheduler.getInstance().start_u();
    	}
    }
    public void		startUpdateGames()
	{
    	if ( isConnected() )
    	{
			loadGames();
			CScheduler.getInstance().start_g();
    	}
	}
    public void		startUpdateLives()
	{
    	if ( isConnected() )
    	{
			loadLives();
			CScheduler.getInstance().start_l();
    	}
	}
    public void		startUpdateSlotUsers()
	{
    	if ( isConnected() )
    	{
			loadSlotUsers();
			CScheduler.getInstance().start_s();
    	}
	}
    /**
     * The stop methods only stop timers and send no packet.
     */
    public void		stopPing()
    {
    	CScheduler.getInstance().stop_p();
    }
    public void		stopUpdateUsers()
    {
    	CScheduler.getInstance().stop_u();
    }
    public void		stopUpdateGames()
    {
    	CScheduler.getInstance().stop_g();
    }
    public void		stopUpdateLives()
    {
    	CScheduler.getInstance().stop_l();
    }
    public void		stopUpdateSlotUsers()
    {
    	CScheduler.getInstance().stop_s();
    }

    /**
     * Handles one received packet. kind is the packet kind in decimal, pkt holds the whole packet,
     * and p is the top activity on entry; branches that call closePrevActivity read p again
     * because the top may have changed.
     */
    void			onParse( byte[] pkt, int kind, int size )
	{
		CSetting.log( CSetting.eLog.LOG_D, "CNetwork", "rcv kind = " + kind + ", size = " + size );
		
		CBaseActivity p = COroBaduk.__getTopActivity();
		switch ( kind )
		{
		case 35060:
			CScheduler.getInstance().resetPingElapsedTime();
			break;

		// The header's IUID field is stored as the slot number.
		case 16015:
			{
				Protocol.THeadPacket pk = new Protocol.THeadPacket();
				pk.unpack( pkt );
				CMyInfo._Slot = pk.IUID;
			}
			break;

		case 15320:
			break;

		case 10020:
			CMyInfo.setDbInfo( pkt );
			p.net_handleData( pkt );
			break;

		case 36005:
			CMyInfo.setMyInfo( pkt );
			p.net_handleData( pkt );
			break;

		case 22020:
			{
				// A guest stores the packet as its own info; any other login updates the user
				// list. Either way the activity gets the packet next.
				if ( CMyInfo._loginS.is( CMyInfo.eLOGIN.LOGIN_GUEST ) )
					CMyInfo.setGuestInfo( pkt );
				else
					CUserMgr.getInstance().change( pkt );
				p.net_handleData( pkt );
			}
			break;

		case 22030:
			{
				Protocol.TBindPacket pk = new Protocol.TBindPacket();
				pk.unpack( pkt );
				CMyInfo._Slot = pk.Slot;
			}
			break;

		// Kinds 36035, 36045 and 36040 deliver the user list: the first clears it and blocks
		// loadUsers, the middle adds records, and the last unblocks. Only the main COroBaduk
		// activity is told about the start and end.
		case 36035:
			_nipp_u = true;
			CUserMgr.getInstance().clear();
			if ( p != null && p.getClass() == COroBaduk.class )
				p.net_handleData( pkt );
			break;

		case 36040:
			_nipp_u = false;			
			if ( p != null && p.getClass() == COroBaduk.class )
				p.net_handleData( pkt );
			break;

		case 36045:
			{
				Protocol.TMODUPacket pk = new Protocol.TMODUPacket();
				pk.unpack( pkt );
				// Records start at byte 6 and are 22 bytes each, so record i spans bytes 6+22i to
				// 27+22i, and three records need 72 bytes. The loop stops early if the next record
				// would run past the array.
				int pos=6;
				byte[] nodbuf = new byte[22];
				for( int i = 0; i < pk.nUser; ++i )
				{
					if ( pos + 22 > pkt.length )
						break;
					System.arraycopy( pkt, pos, nodbuf, 0, 22 );
					Protocol.TMODURec rec = new Protocol.TMODURec();
					rec.unpack( nodbuf );
					CUserMgr.getInstance().add( rec );
					pos += 22;
				}
			}
			break;

		case 36070:
			{
				Protocol.TRcrdPacket pk = new Protocol.TRcrdPacket();
				pk.unpack( pkt );
				CMyInfo._Glvl = pk.Glvl;
				CMyInfo._Twgm = pk.Twgm;
				CMyInfo._Tlgm = pk.Tlgm;
				CMyInfo._Tegm = pk.Tegm;
				CMyInfo._RPnt = pk.RPnt;
				// After this packet's record fields are stored, the saved game server index is
				// cleared.
				CMyInfo.clearGameServerIdx();
			}
			break;

		case 31010:
			_caller.unpack( pkt );
			// In edition 2 without GReq, every invitation is declined at once and further
			// invitations are disabled. An invitation from a user not in the list is also
			// declined.
			if ( CMyInfo._edition == 2 && (! CMyInfo.isGReq()) )
			{
				rejectCG();
				enableInvite( false );
				break;
			}
			Protocol.TMODURec frec = CUserMgr.getInstance().lookup( _caller.CUID );
			if ( frec != null )
			{
				String str0 = frec.Name;
				String str1 = CUtils.localString( R.string.MSG_GAMECALL, "대국초대" );
				String sMsg = str0 + "[" + CUtils.glvl2str( frec.Glvl&0xff ) + "] " + str1;
				new CMessageBox( CMessageBox.MBS_INVITE, 0, sMsg )
				{
					public void onSelect( int i )
					{
						if ( i == 1 ) // CONFIRM Daeguk Game
						{
							// On accept, the current screen is closed, the stored invitation is
							// sent back with its kind rewritten to 0x7986, and a box with no
							// buttons says the request is in progress.
							closePrevActivity();
							_caller.PktKind = 0x7986;
							byte[] buffer = _caller.setpack( _caller.PktSize );
							CNetwork.this.send( buffer, _caller.PktSize );
							Protocol.TMODURec frec = CUserMgr.getInstance().lookup( _caller.CUID );
							if ( frec != null )
							{
								String str0 = frec.Name + "[" + CUtils.glvl2str( frec.Glvl&0xff ) + "]"; 
								String str1 = CUtils.localString( R.string.MSG_DAEGUK_DOING_INV, "님이 대국신청 중입니다." );
								new CMessageBox( CMessageBox.MBS_NONE, 0, str0 + str1 ).show();
							}
						}
						else
							rejectCG();
					}
				}.show();
			}
			else
				rejectCG();
			break;

		case 31140:
			{
				Protocol.TSMsgPacket pk = new Protocol.TSMsgPacket();
				pk.unpack( pkt );
				Protocol.TMODURec prec = CUserMgr.getInstance().lookup( pk.IUID );
				// No notice is shown for an unknown sender or for the user's own id.
				if ( prec != null && prec.IUID != CMyInfo._IUID )
				{
					String str0 = prec.Name;
					String str1 = CUtils.localString( R.string.MSG_REJECTCG, "대국초대거절" );
					String sMsg = str0 + "(" + CUtils.glvl2str(prec.Glvl) + ") " + str1;
					new CMessageBox( CMessageBox.MBS_NONE, 0, sMsg ).show();
				}
			}
			break;

		case 32010:
			{
				Protocol.TGSlotPacket pk = new Protocol.TGSlotPacket();
				pk.unpack( pkt );
				CMyInfo._Slot = pk.Slot;
			}
			break;

		case 32020:
			{
				Protocol.THeadPacket pk = new Protocol.THeadPacket();
				pk.unpack( pkt );
				Protocol.TMODURec frec2 = CUserMgr.getInstance().lookup( pk.IUID );
				if (frec2 != null)
				{
					// Game request from a known user: the current screen is closed first, so
					// CGameRule (state 0) is started from the parent.
					if ( closePrevActivity() == true )
						p = COroBaduk.__getTopActivity();
					Intent i = new Intent( p, CGameRule.class );
					i.putExtra( "state", 0 ); // game request
					i.putExtra( "iuid", (int)pk.IUID );
					p.startActivity( i );
				}
			}
			break;

		case 32040:
			{
				Protocol.THeadPacket pk = new Protocol.THeadPacket();
				pk.unpack( pkt );
				// When another user cancels, a notice appears if that user is known, and the
				// client returns to room 0 unless the room maker screen is on top.
				if ( pk.IUID != CMyInfo._IUID )
				{
					Protocol.TMODURec frec2 = CUserMgr.getInstance().lookup( pk.IUID );
					if ( frec2 != null )
					{
						String str1 = CUtils.localString( R.string.MSG_DAEGUK_CANCEL, "님이 대국신청을 취소하였습니다." );
						String sMsg = frec2.Name + str1;
						new CMessageBox( CMessageBox.MBS_NONE, 0, sMsg ).show();
					}
					p = COroBaduk.__getTopActivity();
					if ( p != null && p.getClass() != CRoomMaker.class )
						enterRoom( 0 );
				}
			}
			break;

		case 32050:
			{
				Protocol.TOWPaPacket pk = new Protocol.TOWPaPacket();
				pk.unpack( pkt );
				// When another user declines, the client returns to room 0 even if that user is
				// not in the list.
				if ( pk.Para != CMyInfo._IUID )
				{
					Protocol.TMODURec frec3 = CUserMgr.getInstance().lookup( pk.Para );
					if ( frec3 != null )
					{
						String str1 = CUtils.localString( R.string.MSG_DAEGUK_REJECT, "님이 대국신청을 사양하였습니다." );
						String sMsg = frec3.Name + str1;
						new CMessageBox( CMessageBox.MBS_NONE, 0, sMsg ).show();
					}
					enterRoom( 0 );
				}
			}
			break;

		case 45000:
			_gh.unpack( pkt );
			Protocol.TMODURec frec4 = CUserMgr.getInstance().lookup( _gh.IUID );
			// A known inviter opens CGameRule in state 1; an unknown one cancels the request,
			// which also returns to room 0.
			if ( frec4 != null )
			{
				if ( closePrevActivity() == true )
					p = COroBaduk.__getTopActivity();
				Intent i = new Intent( p, CGameRule.class );
				i.putExtra( "state", 1 ); // Daeguk game start
				i.putExtra( "iuid", (int)_gh.IUID );
				p.startActivity( i );
			}
			else
				cancelGR();
			break;

		case 45010:
			{
				Protocol.TGameHPacket pk = new Protocol.TGameHPacket();
				pk.unpack( pkt );
				// _state becomes 2 when the user's IUID is in either of the two pairs, and 6
				// otherwise.
				_state = 6;
				for ( int i = 0; i < 2; ++i )
				{
					if ( pk.Pairs[i].IUID == CMyInfo._IUID )
					{
						_state = 2;
						break;
					}
				}
				if ( _state != 6 )
				{
					if ( closePrevActivity() == true )
						p = COroBaduk.__getTopActivity();
					if ( p.getClass() == CDaegukBoard.class )
						p.net_handleData( pkt );
					else
					{
						// The packet is buffered before the board starts, so the new board can
						// find it with getBuffer.
						saveBuffer( pkt, size );
						Intent i = new Intent( p, CDaegukBoard.class );
						p.startActivity( i );
					}
					CMyInfo._gmode = pk.Mode;
					CMyInfo._groom = pk.Game;
				}
				else
				{
					// A non-player on the watch board takes the packet and mode. Anywhere else,
					// _gmode is set to 1 and the room is left, either through the board's forced
					// leave or through leaveRoom.
					if ( p.getClass() == CWatchBoard.class )
					{
						p.net_handleData( pkt );
						CMyInfo._gmode = pk.Mode;
						CMyInfo._groom = pk.Game;
					}
					else
					{
						CMyInfo._gmode = 1;
						CMyInfo._groom = pk.Game;
						if ( p.getClass() == CDaegukBoard.class )
							((CDaegukBoard)p).leaveForcibly();
						else
							leaveRoom();
					}
				}
			}
			break;

		case 45015:
			// A non-player forwards only when _gmode is not 1, the value set above when not
			// watching. A player buffers until the board is on top.
			if ( _state == 6 )
			{
				if ( CMyInfo._gmode != 1 )
					p.net_handleData( pkt );
			}
			else
			{
				if ( p.getClass() == CDaegukBoard.class )
					p.net_handleData( pkt );
				else
				{
					saveBuffer( pkt, size );
				}
			}
			break;

		case 45020:
			// Buffered only for a player whose board is not yet on top; in every other case it
			// goes to the activity.
			if ( _state == 2 && p.getClass() != CDaegukBoard.class )
				saveBuffer( pkt, size );
			else
				p.net_handleData( pkt );
			break;

		case 50040:
			{
				if ( p.getClass() == CDaegukBoard.class )
					p.net_handleData( pkt );
				else
				{
					Protocol.TCTopPacket pk = new Protocol.TCTopPacket();
					pk.unpack( pkt );
					String sB = pk.Pairs[0].Name;
					String sW = pk.Pairs[1].Name;
					String sR;
					// Winer 0 is a draw, 1 a black time win, and any other value a white time win.
					if ( pk.Winer == 0 )
						sR = CUtils.localString( R.string.MSG_TIE, "무승부" );
					else if ( pk.Winer == 1 )
						sR = CUtils.localString( R.string.MSG_BLACK_TIMEWIN, "흑 시간승" );
					else
						sR = CUtils.localString( R.string.MSG_WHITE_TIMEWIN, "백 시간승" );
					String msg = CUtils.localString( R.string.MSG_BLACK, "흑" ) + ":" + sB + ", " +
							     CUtils.localString( R.string.MSG_WHITE, "백" ) + ":" + sW + " " +
							     CUtils.localString( R.string.MSG_DAEGUK_IS, "대국은" ) + " " +
							     sR+ CUtils.localString( R.string.MSG_DAEGUK_DONE, "로 처리되었습니다." );
					new CMessageBox( CMessageBox.MBS_NONE, 0, msg ).show();
				}
			}
			break;

		case 50050:
			{
				Protocol.TOWPaPacket pk = new Protocol.TOWPaPacket();
				pk.unpack( pkt );
				// Only these two Para values show a notice; any other value is ignored.
				if ( pk.Para == 0x3aa2 )
				{
					String sMsg = CUtils.localString( R.string.MSG_UM_STOP_A, "" );
					new CMessageBox( CMessageBox.MBS_NONE, 0, sMsg ).show();
				}
				else if ( pk.Para == 0x3aa7 )
				{
					String sMsg = CUtils.localString( R.string.MSG_UM_STOP_B, "" );
					new CMessageBox( CMessageBox.MBS_NONE, 0, sMsg ).show();
				}
			}
			break;

		case 54000:
			CMyInfo.setDbInfo2( pkt );
			// The connection closes before the activity handles the packet, so the handler already
			// sees no socket.
			close();
			p.net_handleData( pkt );
			break;

		case 57805:
			{
				CMyInfo._isevent = false;
				String msg = "1ヵ月無料利用権の申込みを受付けました。";
				new CMessageBox( CMessageBox.MBS_OK, 0, msg )
				{
					public void onSelect( int i ) { super.onSelect( i ); }
				}.show();
			}
			break;

		case 60100:
			{
				CIAPMgr.savePayment( CMyInfo.getMyName(), false );
				// The payment is saved, and after 450 ms the DB login runs again; the completion
				// box shows at once, and only the user info screen also gets the packet.
				COroBaduk.__gHandler.postDelayed( new Runnable()
				{
					public void run() { CNetworkDB.getInstance().loginDbMoEx(); }
				}, 450 );
				String msg = CUtils.localString( R.string.MSG_PAY_COMPLETE, "정회원 등록 완료 !!" );
				new CMessageBox( CMessageBox.MBS_OK, 0, msg ).show();
				if ( p.getClass() == CUserInfoView.class )
					p.net_handleData( pkt );
			}
			break;

		default:
			// Kinds without a case go straight to the top activity.
			p.net_handleData( pkt );
			break;
		}
	}

	//=======================================================================
	//  Packet buffer => game packets received before CDaegukBoard is shown
	//  are kept here until the board reads them.
	//=======================================================================
	public void 		test_game_mode() { }
	public void			um_updateData( CUpdateMgr um ) { }

	public boolean		isBuffer()
	{
		// True while unread game packets are held.
		return (_buf_size > 0) ? true : false;
	}
	public void			saveBuffer( byte[] pkt, int size )
	{
		// Appends after the unread bytes, or drops the whole packet if the total would reach 1
		// MiB. _buf_pos is 0 whenever completeGetBuffer returns, so the write offset equals
		// _buf_size.
		if ( _buf_size + size < 1024*1024 )
		{
			System.arraycopy( pkt, 0, _buffer, (_buf_size+_buf_pos), size );
			_buf_size += size;
		}
	}
	public byte[]		getBuffer()
	{
		// Returns the backing array itself, not a copy; unread data starts at index 0 and is
		// _buf_size bytes long. Returns null when empty.
		return _buf_size > 0 ? _buffer : null;
	}
	public void			completeGetBuffer( int size )
	{
		// The consumer reports how many bytes it read, and the rest is moved to the front: with
		// 300 bytes held and 120 consumed, 180 bytes move from offset 120 to 0.
		_buf_size -= size;
		_buf_pos += size;
		if ( _buf_size > 0 )
		{
			System.arraycopy( _buffer, _buf_pos, _buffer, 0, _buf_size );
			_buf_pos = 0;
		}
		else
			_buf_pos = 0;
	}
}
