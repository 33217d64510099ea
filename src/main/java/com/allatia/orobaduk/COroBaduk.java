/*
 * Root activity that builds the home screen and holds state shared across activities. onCreate
 * picks a language from the device locale, applies fixed CSetting defaults and loads saved
 * settings. create() then inflates the layout, wires the title bar and menu buttons, takes a
 * partial wake lock and a Wi-Fi lock, and launches CIntro. Static fields record the root, the
 * current top activity and its predecessor, plus a flag that keeps __start_nipp and __stop_nipp
 * paired. updateTitle redraws the title and enables buttons by single mode and connection state.
 * onDestroy releases the locks and, when finishing, closes the shared singletons.
 */
package com.allatia.orobaduk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CSoundMgr;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.billing.CIAPMgr;
import com.allatia.orobaduk.chat.CChatView;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CAcIndicator;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.games.CGamesView;
import com.allatia.orobaduk.gibo.CGiboCategory;
import com.allatia.orobaduk.live.CLiveView;
import com.allatia.orobaduk.lobby.CLobbyView;
import com.allatia.orobaduk.lobby.CRoomMaker;
import com.allatia.orobaduk.login.CIntro;
import com.allatia.orobaduk.login.CLogin;
import com.allatia.orobaduk.mygibo.CGiboStorage;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.CNetworkDB;
import com.allatia.orobaduk.news.CNewsView;
import com.allatia.orobaduk.problems.CProbCategory;
import com.allatia.orobaduk.servers.CServerSelector;
import com.allatia.orobaduk.setting.CSetting;

import java.io.File;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class COroBaduk extends CBaseActivity{

	/**
	 * Process-state codes stored by setSysState; of these, only SYS_EXIT is acted on here, in
	 * onStart.
	 */
	public static final int SYS_NORMAL 		= 0;
	public static final int SYS_BACKGROUND 	= 1;
	public static final int SYS_FOREGROUND 	= 2;
	public static final int SYS_EXIT 		= 3;
	public static final int SYS_SYNC 		= 4;

	/**
	 * __topAct and __parentAct change on every new activity passed to __setTopActivity;
	 * __topActivity changes only when that call passes bChg true.
	 */
	private static COroBaduk __rootActivity = null;
	private static CBaseActivity __topActivity = null;
	private static CBaseActivity __parentAct = null;
	private static CBaseActivity __topAct = null;

	/**
	 * Set by __start_nipp and cleared by __stop_nipp, so a second start while one is active does
	 * nothing.
	 */
	private static boolean	_isNipp = false;
	/**
	 * Shared handler used for the delayed server-selector launch and user-info refresh.
	 */
	public final static Handler __gHandler = new Handler();

	private CTitleBar _titleBar = null;
	private TextView _userName = null;
	private TextView _userState = null;
	private LinearLayout _bottomBar = null;
	private boolean _fragment_nipp = false;
	private boolean _is_server_change = false;

	/**
	 * Both locks are taken once in create() and released in onDestroy.
	 */
	PowerManager.WakeLock _wakeLock = null;
	WifiManager.WifiLock _wifiLock = null;

	Button _h_games = null;
	Button _h_lobby = null;
	Button _h_chat = null;
	Button _h_live = null;
	Button _h_mygibo = null;
	Button _h_progibo = null;
	Button _h_problems = null;
	Button _h_setting = null;
	Button _h_makeRoom = null;
	Button _h_autoDaeguk = null;
	Button _h_btnTest = null;

	private int _sysState;

	/**
	 * Any exception is printed and swallowed, and the result of deleteDir is ignored.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) { e.printStackTrace();}
	}
	/**
	 * Deletes depth-first: each child is removed before its directory. The first failed delete
	 * returns false at once, leaving later siblings in place. An empty directory or a plain file
	 * is deleted directly. A null or missing path returns false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir!= null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			// A directory can only be deleted once empty, so this runs after the loop.
			return dir.delete();
		} else if(dir!= null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager wm = this.getWindowManager();

		Display display = wm.getDefaultDisplay();

		Locale localeDef = Locale.getDefault();
		String lang_def = localeDef.getDisplayLanguage();
		// Compares language display names in the device's own locale, so any Chinese locale, such
		// as zh_TW, also matches and selects LANG_CN; every other language falls to LANG_KR.
		if( lang_def.equals(Locale.CHINA.getDisplayLanguage()) ) {
			CSetting.setLang(CSetting.eLang.LANG_CN);
		}else{
			CSetting.setLang(CSetting.eLang.LANG_KR);
		}

		// Mode, test flags and logging are reset on every launch, before saved settings are
		// loaded.
		CSetting.setMode(CSetting.eMode.MODE_NORMAL);
		CSetting.setTest(false);
		CSetting.setTestGSAddr("203.0.113.1");
		CSetting.setTestBtn(false);
		CSetting.setLogMsg(false);
		CSetting.loadSetting();

		// The layout, views and locks are set up in create().
		create(savedInstanceState);
	}

	private void create(Bundle savedInstanceState) {
		setContentView(R.layout.corobaduk);
		super.onCreate(savedInstanceState);

		///////////////////////////////////////////////////////////////////////
		CSetting.setRootAct(this);

		// Screen density is handed to CUtils once at startup.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		CUtils.setDensity(dm.density);

		// Makes this instance the one returned by the static __getRootActivity.
		__rootActivity = this;
		_sysState = SYS_NORMAL;

		/////////////////////////////////////////////////////////////////////////
		_titleBar = (CTitleBar)findViewById(R.id.titlebar);
		String s = CUtils.localString(R.string.H_SERVERS,"서버이동");
		// A tap starts the indicator and opens the server selector after a 1000 ms delay;
		// showServerSelector then stops the indicator.
		_titleBar.setLeftButton(s, -1, new View.OnClickListener() {
			public void onClick(View v) {
				// While the indicator flag is set, further taps are ignored, so repeated taps
				// cannot queue more selectors.
				if( __isnipp() ){
					return;
				}

				String msg = CUtils.localString(R.string.MSG_DATALODING,"대기자 정보 로딩  중..");
				__start_nipp(msg);

				__gHandler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						showServerSelector();
					}
				}, 1000);
			}
		});

		// The version check is started with this activity as its context.
		CSetting.CVerChkAsyncTask asyncTask = new CSetting.CVerChkAsyncTask();
		asyncTask.start(this);

		/////////////////////////////////////////////////////////////////////////
		_userName = (TextView)findViewById(R.id.name);
		_userState = (TextView)findViewById(R.id.state);

		_h_games = (Button)findViewById(R.id.hi_games);
		_h_lobby = (Button)findViewById(R.id.hi_lobby);
		_h_chat = (Button)findViewById(R.id.hi_chat);
		_h_live = (Button)findViewById(R.id.hi_live);
		_h_mygibo = (Button)findViewById(R.id.hi_mygibo);
		_h_progibo = (Button)findViewById(R.id.hi_progibo);
		_h_problems = (Button)findViewById(R.id.hi_problems);
		_h_setting = (Button)findViewById(R.id.hi_setting);
		_h_makeRoom = (Button)findViewById(R.id.h_makeroom);
		_h_autoDaeguk = (Button)findViewById(R.id.h_autoDaeguk);

		s = CUtils.localString(R.string.H_GAMES,"대국실");
		((TextView)findViewById(R.id.hi_btntext1)).setText(s);
		s = CUtils.localString(R.string.TIT_LOBBY,"대기실");
		((TextView)findViewById(R.id.hi_btntext2)).setText(s);
		s = CUtils.localString(R.string.H_CHAT,"대기실대화");
		((TextView)findViewById(R.id.hi_btntext3)).setText(s);
		s = CUtils.localString(R.string.H_LIVE,"생중계");
		((TextView)findViewById(R.id.hi_btntext4)).setText(s);
		s = CUtils.localString(R.string.H_NEWS,"바둑뉴스");
		((TextView)findViewById(R.id.hi_btntext5)).setText(s);
		s = CUtils.localString(R.string.H_MYGIBO,"내기보함");
		((TextView)findViewById(R.id.hi_btntext6)).setText(s);
		s = CUtils.localString(R.string.H_GIBO,"기보감상");
		((TextView)findViewById(R.id.hi_btntext7)).setText(s);
		s = CUtils.localString(R.string.H_PROBLEMS,"바둑교실");
		((TextView)findViewById(R.id.hi_btntext8)).setText(s);
		s = CUtils.localString(R.string.H_SETTING,"환경설정");
		((TextView)findViewById(R.id.hi_btntext9)).setText(s);

		_bottomBar = (LinearLayout)findViewById(R.id.bottom_bar2);
		_bottomBar.setVisibility(View.VISIBLE);
		/////////////////////////////////////////////////////////////////////////
		_h_btnTest = (Button)findViewById(R.id.h_testBtn);
		// Requests bet info through the CNetworkDB singleton; the button is shown only when
		// CSetting.isTestBtn() is true.
		_h_btnTest.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				CNetworkDB networkDB = CNetworkDB.getInstance();
				networkDB.getMyBetInfo();
			}
		});

		if( CSetting.isTestBtn() ){
			_h_btnTest.setVisibility(View.VISIBLE);
		}else{
			_h_btnTest.setVisibility(View.GONE);
		}

		///////////////////////////////////////////////////////////////////////
		if(_wakeLock==null)
		{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off; it is acquired with
			// no timeout and held until onDestroy.
			_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
			_wakeLock.acquire();
		}
		if(_wifiLock==null){
			WifiManager wm_ = ((WifiManager)getSystemService (Context.WIFI_SERVICE));
			_wifiLock = wm_.createWifiLock ("wifilock");
			// With reference counting on, each acquire needs one release; here there is one of
			// each.
			_wifiLock.setReferenceCounted(true);
			_wifiLock.acquire ();
		}
		///////////////////////////////////////////////////////////////////////
		startActivity(new Intent(this, CIntro.class));
		///////////////////////////////////////////////////////////////////////
	}
	@Override
	protected void onStart() {
		super.onStart();

		// Once setSysState(SYS_EXIT) has been called, the next onStart closes this activity.
		if( _sysState == SYS_EXIT ) {
			//////////////////////////////////////
			finish(); //오로바둑종료
			//////////////////////////////////////
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Passes bChg true, so __getTopActivity returns the home screen again after the user comes
		// back here.
		__setTopActivity(this, true);
		////////////////////////////////////////////////////////
		updateTitle();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Locks are released on every destroy, not only when finishing.
		if(_wakeLock != null) {
			//////////////////////////////////////////////////////
			_wakeLock.release();
			_wakeLock = null;
		}
		if(_wifiLock != null) {
			_wifiLock.release();
			_wifiLock = null;
		}

		////////////////////////////////////////////////////////////////
		if(isFinishing()){

			// When the activity is really finishing, the sound, network, DB-network, local
			// database and billing singletons are closed in turn. The activity recorded as top is
			// then finished as well.
			CSoundMgr sndMgr = CSoundMgr.getInstance();
			sndMgr.close();

			CNetwork network = CNetwork.getInstance();
			network.close();

			CNetworkDB networkDB = CNetworkDB.getInstance();
			networkDB.close();

			CDBHandler dbHandler = CDBHandler.getInstance();
			dbHandler.closeDB();

			CIAPMgr iapMgr = CIAPMgr.getInstance();
			iapMgr.close();

			CBaseActivity topActivity = __getTopActivity();
			if( topActivity != null ){
				topActivity.finish();
			}
		}
		////////////////////////////////////////////////////////////////
		super.onDestroy();

	}
	///////////////////////////////////////////////////////////////////////////////////
	public void updateTitle(){
		// Nothing is redrawn until CMyInfo reports the user identified.
		if(CMyInfo.didIdentified() == false) return;

		// Single mode clears the user labels, disables the online buttons, shows an orange title,
		// and offers a login button that goes through onReConnect.
		if( CMyInfo.isSingle() ){
			_userName.setText("");
			_userState.setText("");
			enableBtnMode(false);

			int color;
			String s = CUtils.localString(R.string.MSG_SINGLE_MODE,"싱글모드");
			// rgb(255,127,39) is the orange used for both single mode and a lost connection;
			// connected titles are white.
			color = Color.rgb(255, 127, 39);
			setTitle(s, color, "");

			s = CUtils.localString(R.string.TIT_LOGIN,"로그인");
			_titleBar.setRightButton(s, 0, new View.OnClickListener() {
				public void onClick(View v) {
					onReConnect();
				}
			});
		}else{
			updateUserInfo();
			enableBtnMode(true);
			int color = Color.WHITE;
			CNetwork network = CNetwork.getInstance();
			String s ;
			// Guests get the server name with getCurServerName(true), other logins with false.
			if( network.isConnected() ) {
				if( CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST) ){
					s = CMyInfo.getCurServerName(true);
				}else{
					s = CMyInfo.getCurServerName(false);
				}
				//////////////////////////////////////////////
				setTitle(s, color, "");
				// 로그아웃
				s = CUtils.localString(R.string.BTN_LOGOUT,"로그아웃");
				_titleBar.setRightButton(s, 0, new View.OnClickListener() {
					public void onClick(View v) {
						onReConnect();
					}
				});
			}else{
				// Disconnected: the title shows the connection-ended text in orange, the buttons
				// are disabled and the right button offers reconnect.
				color = Color.rgb(255, 127, 39);
				s = CUtils.localString(R.string.MSG_CONNECTION_END,"");
				setTitle(s, color, "");

				enableBtnMode(false);
				s = CUtils.localString(R.string.BTN_RECONNECT,"재접속");
				_titleBar.setRightButton(s, 0, new View.OnClickListener() {
					public void onClick(View v) {
						onReConnect();
					}
				});
			}
		}
	}
	/**
	 * Disabling swaps each online button to its _press drawable as well as turning it off, and
	 * also disables the title bar's left button. The my-gibo, pro-gibo and problems buttons are
	 * never touched, so they stay usable offline.
	 */
	public void enableBtnMode(boolean b){
		if(b) {
			_h_autoDaeguk.setBackgroundResource(R.drawable.h_auto_2x);
			_h_makeRoom.setBackgroundResource(R.drawable.h_room_2x);

			_h_games.setBackgroundResource(R.drawable.h_games);
			_h_lobby.setBackgroundResource(R.drawable.h_lobby);
			_h_chat.setBackgroundResource(R.drawable.h_chat);
			_h_live.setBackgroundResource(R.drawable.h_live);
			_h_setting.setBackgroundResource(R.drawable.h_setting);
		}else{
			_h_autoDaeguk.setBackgroundResource(R.drawable.h_auto_2x_press);
			_h_makeRoom.setBackgroundResource(R.drawable.h_room_2x_press);

			_h_games.setBackgroundResource(R.drawable.h_games_press);
			_h_lobby.setBackgroundResource(R.drawable.h_lobby_press);
			_h_chat.setBackgroundResource(R.drawable.h_chat_press);
			_h_live.setBackgroundResource(R.drawable.h_live_press);
			_h_setting.setBackgroundResource(R.drawable.h_setting_press);
		}

		_h_autoDaeguk.setEnabled(b);
		_h_makeRoom.setEnabled(b);

		_h_games.setEnabled(b);
		_h_lobby.setEnabled(b);
		_h_chat.setEnabled(b);
		_h_live.setEnabled(b);
		_h_setting.setEnabled(b);

		_titleBar.enableLeftButton(b);
	}
	/**
	 * The labels are filled 300 ms later on the shared handler, reading CMyInfo at that moment
	 * rather than now.
	 */
	public void updateUserInfo(){
		////////////////////////////////////////////////////////////
		__gHandler.postDelayed( new Runnable() {
			public void run() {
				String sState = CMyInfo.getMyState();

				String sTxt;
				if(CMyInfo._edition == 2) {
					String s = CUtils.localString(R.string.MSG_NIM0, "님");
					sTxt = CMyInfo.getMyName2() + s + " " + CMyInfo.getMyLevel();

					// In edition 2 the state is cut at its first '(': "Idle(3)" becomes "Idle";
					// text with no '(' is kept whole.
					int pos = sState.indexOf("(");
					if(pos != -1) {
						sState = sState.substring(0, sState.indexOf("("));
					}
				}else {
					sTxt = CMyInfo.getMyName2()+" "+ CMyInfo.getMyLevel();
				}

				_userName.setText(sTxt);
				_userState.setText(sState);
			}
		}, 300);
	}
	/**
	 * Does nothing when the title bar is missing. Otherwise it also stores the text so
	 * getTitleText returns it.
	 */
	public void setTitle(String s, int color, String code){
		if( _titleBar != null)
		{
			_titleBar.setTitleTextColor(color);
			_titleBar.setTitle(s, code);
			setTitleText(s);
		}
	}
	/////////////////////////////////////////////////////////////
	void showServerSelector(){
		// In single mode no selector opens; the indicator started by the left button is simply
		// stopped.
		if( CMyInfo.isSingle() ){
			__stop_nipp();
			return;
		}

		startActivity(new Intent(this, CServerSelector.class));
		__stop_nipp();
	}
	/**
	 * Login, logout and reconnect all land here: both chat buffers are cleared, the network is
	 * closed, and CLogin is opened.
	 */
	void onReConnect(){
		CMyInfo.clearChatArray(CChatView.PID_WAITROOM_CHAT);
		CMyInfo.clearChatArray(CChatView.PID_GAMEROOM_CHAT);

		CNetwork network = CNetwork.getInstance();
		network.close();

		startActivity(new Intent(this, CLogin.class));
	}
	/**
	 * The (View) parameter matches the signature android:onClick handlers require.
	 */
	public void onGamesView(View view){
		startActivity(new Intent(this, CGamesView.class));
	}
	public void onLobbyView(View view){
		startActivity(new Intent(this, CLobbyView.class));
	}
	public void onChat(View view){
		Intent intent = new Intent(this, CChatView.class);
		// Opens the waiting-room chat with room 0.
		intent.putExtra("pid", CChatView.PID_WAITROOM_CHAT);
		intent.putExtra("room", 0);
		startActivity(intent);
	}
	public void onLiveView(View view){
		startActivity(new Intent(this, CLiveView.class));
	}
	public void onNews(View view){
		startActivity(new Intent(this, CNewsView.class));
	}
	public void onMyGibo(View view){
		startActivity(new Intent(this, CGiboStorage.class));
	}
	public void onGibo(View view){
		startActivity(new Intent(this, CGiboCategory.class));
	}
	public void onProblems(View view){
		startActivity(new Intent(this, CProbCategory.class));
	}
	public void onSetting(View view){
		startActivity(new Intent(this, CSetting.class));
	}
	public void onMakeRoom(View view){
		// Returns silently when CMyInfo.canAccess refuses.
		if( !CMyInfo.canAccess(17) ){
			return;
		}
		String s = CUtils.localString(R.string.MSG_ROOMMAKER_TITLE,"방만들기")
				+ "\n\n"
				+ CUtils.localString(R.string.MSG_ROOMMAKER_MSG,"방만들기 내용");
		// Only a result of 1 opens CRoomMaker; any other result does nothing.
		new CMessageBox(CBaseActivity.MBS_OKCANCEL, 1, s)
		{
			public void onSelect(int result){
				if(result == 1 ){
					Intent intent = new Intent(COroBaduk.this, CRoomMaker.class);
					startActivity(intent);
				}
			}
		}.show();
	}
	public void onAuto(View view){
		if( !CMyInfo.canAccess(4) ){
			return;
		}
		String s = CUtils.localString(R.string.MSG_AUTO_INVI,"자동대국 신청 메세지");
		new CMessageBox(CBaseActivity.MBS_OKCANCEL, 1, s)
		{
			public void onSelect(int result){
				if(result == 1 ){
					CNetwork network = CNetwork.getInstance();
					// After the auto request is sent, a second, informational box is shown whose
					// selection is ignored.
					network.sendAuto();

					String s1 = CUtils.localString(R.string.MSG_AUTO,"지금부터 5분안에 대국을 원하는 맞수분이 있으면 자동으로 대국협상 상태가 됩니다.");
					new CMessageBox(CBaseActivity.MBS_NONE, 1, s1)
					{
						public void onSelect(int result){
						}
					}.show();
				}
			}
		}.show();
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void net_onOpen(int netID) {
		super.net_onOpen(netID);
	}
	@Override
	public void net_onClose() {
		// Refreshes the title so a dropped connection shows the reconnect state.
		super.net_onClose();
		// 접속 끊김 처리
		this.updateTitle();
	}
	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
	}
	@Override
	public void net_handleData(byte[] packet) {
	}
	@Override
	public void net_handleUI(int msg) {
	}
	//////////////////////////////////////////////////////////////////////////
	public static void __setTopActivity(CBaseActivity act, boolean bChg){
		if( __topAct != act){
			__parentAct = __topAct;
			__topAct = act;

			if( bChg ) {
				__topActivity = act;
			}
		}
	}
	public static CBaseActivity __getTopActivity() {
		return __topActivity;
	}
	public static CBaseActivity __getParentAct() {
		return __parentAct;
	}
	public static CBaseActivity __getTopAct() {
		return __topAct;
	}
	public static COroBaduk __getRootActivity() {
		return __rootActivity;
	}
	public void setSysState(int status) {
		this._sysState = status;
	}
	/**
	 * Lets other activities check whether the indicator is already running.
	 */
	public static boolean __isnipp() {
		return _isNipp;
	}
	public void stopUpdateData2(){}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the root activity and still passes the key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Matches the exact class with ==, so subclasses of these views do nothing. For the lobby the
	 * indicator wraps a direct loadData call; games and live start their periodic updates on
	 * CNetwork.
	 */
	public void startUpdateData(){
		CBaseActivity topAct = __getTopActivity();
		if (topAct == null) return;

		Class cls = topAct.getClass();
		if (cls == CLobbyView.class) {
			String msg = CUtils.localString(R.string.MSG_WAITUSERLODING,"대기자 정보 로딩  중..");
			__start_nipp(msg);

			((CLobbyView) __topActivity).loadData();

			__stop_nipp();
		} else if (cls == CGamesView.class) {
			CNetwork network = CNetwork.getInstance();
			network.startUpdateGames();
		}else if (cls == CLiveView.class) {
			CNetwork network = CNetwork.getInstance();
			network.startUpdateLives();
		}
	}
	/**
	 * Mirrors startUpdateData; the lobby has nothing to stop.
	 */
	public void stopUpdateData(){
		CBaseActivity topAct = __getTopActivity();
		if(topAct == null) return;

		Class cls = topAct.getClass();

		if (cls == CLobbyView.class) {
		}else if (cls == CGamesView.class) {
			CNetwork network = CNetwork.getInstance();
			network.stopUpdateGames();
		}else if (cls == CLiveView.class) {
			CNetwork network = CNetwork.getInstance();
			network.stopUpdateLives();
		}
	}
	/**
	 * A null message sets the flag without starting the indicator, yet __stop_nipp will still call
	 * stop().
	 */
	public static void __start_nipp(final String msg){
		if( !_isNipp ){
			if( msg != null ){
				CAcIndicator ac = CAcIndicator.getInstance();
				ac.start(msg);
			}
			_isNipp = true;
		}
	}
	/**
	 * Stops only when the flag is set, so extra calls are harmless.
	 */
	public static void __stop_nipp(){
		if( _isNipp ){
			CAcIndicator ac = CAcIndicator.getInstance();
			ac.stop();
			_isNipp = false;
		}
	}
	/**
	 * Same guard as the other overload, but the indicator is started against the given activity.
	 */
	public static void __start_nipp(final CBaseActivity act, String msg){
		if( !_isNipp ){
			CAcIndicator ac = CAcIndicator.getInstance();
			ac.start(act, msg);
			_isNipp = true;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
