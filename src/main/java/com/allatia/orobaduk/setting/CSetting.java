/*
 * Holds the app's settings as static fields that are loaded from and written to the "mySetting"
 * SharedPreferences file, and also serves as the settings screen activity. setRootAct caches
 * screen metrics for the dip/sp helpers, and loadLocalSavSettings must run, with COroBaduk's root
 * activity available, before the static getters reflect stored values. On screen, checkbox clicks
 * go through setChkAndLcSav to per-setting savers that update the field and persist only on
 * change, while row clicks go to onSelectedItem, which opens other screens. A version check, run
 * off the UI thread by CVerChkAsyncTask, compares a cached store version with the installed one,
 * queries the market API at most once per date stamp, and falls back to scraping the store page;
 * it sets the flag read by updateAppMsg_NotUse. The class also creates home-screen shortcuts and
 * gates log output.
 */
package com.allatia.orobaduk.setting;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.search.CSearchView;
import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Activity for the settings screen and process-wide static store; the static fields are shared
 * with every other screen that calls the getters, so changing one here affects them all at once.
 */
public class CSetting extends CBaseActivity
{
	/**
	 * loadSetting maps these to CMyInfo._edition 0, 1, 2, 3 in declaration order, so reordering
	 * the constants changes the mapping.
	 */
	public static enum eLang
	{ LANG_KR, LANG_CN, LANG_JP, LANG_EN }

	/**
	 * Kept in _mode, starting at MODE_NONE; this class only stores and returns it.
	 */
	public static enum eMode
	{ MODE_NONE, MODE_NORMAL, MODE_TV }

	/**
	 * Each constant carries the SharedPreferences key for its setting, and ST_AUTOTIME's key also
	 * names the Intent extra exchanged with CAutoTimeView. v(String) replaces a key at runtime;
	 * because enum constants are singletons, every later read and write in the process then uses
	 * the new key.
	 */
	public static enum eST
	{
		ST_NONE(""),
		ST_SOUND("sound"),
		ST_INVITE("invite"),
		ST_DEAGUKSAV("deaguksav"),
		ST_WATCHSAV("watchsav"),
		ST_DAEGUKPUTBTN("daegukputbtn"),
		ST_ANALYSISPUTBTN("analysisputbtn"),
		ST_RSVSTONE("revstone"),
		ST_PUTSTONEBTN_TTZOOM("putstonebtn_ttzoom"),
		ST_ISSHOWCHATMSG("showchat"),
		ST_ISZOOM("iszoom"),
		ST_AUTOTIME("auto_time"),
		ST_SEARCH("search"),
		ST_USERINFO("userinfo"),
		ST_HELP("help"),
		ST_ISUPDATE("isupdate"),
		ST_ADD_WEBSHORTCUT("addwebshortcut"),
		ST_GBTIME("g_btime"),
		ST_GTICKT("g_tickt"),
		ST_GTICKC("g_tickc");
		private String _value;
		eST(String str) { _value=str; }
		public void v(String value) { _value = value; }
		public String v() { return _value; }
	}

	/**
	 * Level passed to log(), which ignores it entirely unless setLogMsg(true) was called.
	 */
	public enum eLog { LOG_D, LOG_E, LOG_W	}

	/**
	 * Set by setRootAct; while it is null, getDipToPx and getSpToPx return 0.
	 */
	public static CBaseActivity _actRoot = null;
	/**
	 * These four stay 0 until setRootAct receives a non-null activity.
	 */
	public static float _screen_density = 0;
	public static int _screen_width = 0, _screen_height = 0;
	public static double _screen_inch = 0;
	public static final int MIN_SIZE_INCH = 7; // 스크린크기 인치값
	public static final int MAX_SAV_SEQNO = 1;
	/**
	 * Used by pixelFromDP_Scale as the fixed target density.
	 */
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	/**
	 * Caches the display size, density and diagonal from the activity's resources. Passing null
	 * clears the root but keeps the previously cached metrics.
	 */
	public static void setRootAct(CBaseActivity act)
	{
		_actRoot = act;
		if(_actRoot != null)
		{
			DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
			_screen_width = (displayMetrics.widthPixels);
			_screen_height = (displayMetrics.heightPixels);
			_screen_density = displayMetrics.density;
			setScreenInch(displayMetrics);
		}
	}
	/**
	 * Divides pixels by the physical dpi on each axis, then applies Pythagoras. Example: 1080x1920
	 * px at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) ≈ 4.59 inches, which is below
	 * 7.
	 */
	private static void setScreenInch(DisplayMetrics dm)
	{
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		double wi=width/dm.xdpi;
		double hi=height/dm.ydpi;
		_screen_inch = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));
	}

	public static int getScreenWidth(){	return _screen_width; }
	public static int getScreenHeight(){ return _screen_height; }
	public static float getScreenDensity(){ return _screen_density; }
	public static double getScreenInch() { return _screen_inch; }
	/**
	 * True for diagonals under 7 inches; before setRootAct runs, _screen_inch is 0, so this
	 * returns true.
	 */
	public static boolean isSmallInch()
	{
		if(CSetting.getScreenInch() < MIN_SIZE_INCH)
			return true;
		return false;
	}
	/**
	 * Scales by the root activity's density and truncates toward zero. Example: density 1.5 and 10
	 * dip give 15 px, while 0.5 dip gives 0.75, which becomes 0.
	 */
	public static int getDipToPx(float dip)
	{
		if(_actRoot == null || dip == 0)
			return 0;
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _actRoot.getResources().getDisplayMetrics());
	}
	/**
	 * Same as getDipToPx but uses sp, so the user's font scale is applied on top of the density.
	 */
	public static int getSpToPx(float sp)
	{
		if(_actRoot == null || sp == 0)
			return 0;
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, _actRoot.getResources().getDisplayMetrics());
	}

	private static eMode _mode = eMode.MODE_NONE;
	private static eLang _lang = eLang.LANG_KR;
	private static boolean _isTest = false;
	private static boolean _isTestBtn = false;
	private static boolean _bLogMsg = false;
	private static String _testGSAddr = "";

	/**
	 * Seconds; getAutoTimeMilliSecond turns the default of 2 into 2000 ms.
	 */
	static int ST_AUTOTIME_DEFAULT = 2;
	/**
	 * These initial values only apply until loadLocalSavSettings runs, and some of its defaults
	 * differ, for example the stored default of _st_rsv_stone is true.
	 */
	static boolean _st_sound = true; 			// 사운드설정
	static boolean _st_invite = true; 		// 초대
	static boolean _st_daegukput_btn = true;	// 대국미리두기 플러스버튼
	static boolean _st_analysisput_btn = false; // 복기미리두기 플러스버튼
	static boolean _st_ttzoom = false;			// 전체 포커스줌 버튼
	static boolean _st_daeguk_sav = true;		// 대국동영상 저장
	static boolean _st_watch_sav = true;		// 관전동영상 저장
	static boolean _st_rsv_stone = false;		// 미리두기
	static boolean _st_show_chatmsg = true;	// 채팅출력
	static boolean _st_autoupdate = true;		// 자동갱신
	static boolean _st_zoomin = false; 		// 관전동영상 확대해서 보기
	static int _st_autoTime = ST_AUTOTIME_DEFAULT;		// 자동방입장 시간설정
	static boolean _st_webshortcut = false; 	// 웹 바로가기 설치유무
	public static int __sound_on = -1;		// 임시 사운드켜기 유무(-1: 초기화상태, 1: 사운드켜기)

	/**
	 * Lazy caches for the getters below; an empty string or -1 means "not read yet".
	 */
	private static String _versionName = "";
	private static int _versioncode = -1;
	private static String _packageName = "";
	/**
	 * Set only by chkMktUpdateApp and read by updateAppMsg_NotUse.
	 */
	private static boolean _bUpdateVersion = false;// 버전이 업데이트 되었는지 유무
	/**
	 * Defaults returned by getBTime, getTickT and getTickC when nothing is stored.
	 */
	static int DEF_BTIME=10, DEF_TICKT=30, DEF_TICKC=3; // 시간설정 초기값
	private static String _savVer = "";	//마켓에서 가져온 오로바둑이버전 로컬저장
	private static String _savChkUpdateDate = ""; //업데이트 하루한번만 체크용(마켓접속)

	/**
	 * Epoch milliseconds of the last time a newer store version was saved; chkMktUpdateApp adds
	 * UPDATE_TIME_5H to it.
	 */
	private static long _savChkMarketTime = 0; //마켓에서 가져온 시간 저장용
	/**
	 * 5 × 1000 × 60 × 60 = 18,000,000 ms.
	 */
	static final long UPDATE_TIME_5H = 5*1000*60*60; // 5시간
	/**
	 * Created once when the class loads, so getY/getM/getD and the "current" time in
	 * chkMktUpdateApp all reflect that moment rather than the time of each call.
	 */
	private static GregorianCalendar _gre_calendar = new GregorianCalendar();//년월일 체크
	static final String LCKEY_MARKET_APP_VER_SAV 		=	"LCKEY_MARKET_APP_VER_SAV";
	static final String LCKEY_UPDATE_APP_ONEDAY_DATE_SAV=	"LCKEY_UPDATE_APP_ONEDAY_DATE_SAV";
	static final String LCKEY_MARKET_CHK_TIME_SAV 		=	"LCKEY_MARKET_CHK_TIME_SAV";
	/**
	 * Provider URI and selection argument used only by getAndroidId.
	 */
	private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	private static final String ID_KEY = "android_id";
	/**
	 * Set by getMarketVersionName before the request, then read inside the asynchronous result
	 * callback to match the package.
	 */
	private static String _tmp_query = "";
	private static int _tmp_vercode = -1;

	public CTitleBar _titleBar = null;
	public CSettingList _list = null;

	/**
	 * Delegates to create, which calls super.onCreate itself.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		create(savedInstanceState);
	}

	/**
	 * Must run after setLang and before code that branches on CMyInfo._edition, such as create and
	 * loadLocalSavSettings.
	 */
	public static void loadSetting()
	{
		switch (CSetting.getLang())
		{
			case LANG_KR:	CMyInfo._edition = 0; break;
			case LANG_CN:	CMyInfo._edition = 1; break;
			case LANG_JP:	CMyInfo._edition = 2; break;
			case LANG_EN:	CMyInfo._edition = 3; break;
		}
	}

	public static eLang getLang(){ return _lang; }
	public static void setLang(eLang e){ _lang = e; }
	public static eMode getMode(){ return _mode; }
	public static void setMode(eMode e){ _mode = e; }
	public static Boolean isTestBtn(){ return _isTestBtn; }
	public static void setTestBtn(Boolean b){ _isTestBtn=b; }
	public static Boolean isTest(){ return _isTest; }
	public static void setTest(Boolean b){ _isTest = b; }

	public static String getTestGSAddr() { return _testGSAddr; }
	public static void setTestGSAddr(String addr)
	{
		_testGSAddr = addr;
	}

	/**
	 * super.onCreate has to come before setContentView. The list rows are initialised from the
	 * static fields, so those should already be loaded.
	 */
	private void create(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csetting);

		// 타이틀바
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(CUtils.localString(R.string.BTN_PREV, "이전"), 0, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});

		// 트위터 버튼
		String tweet_str = CUtils.localString(R.string.URL_TWITTER,"공식 트위터");
		// The Twitter button appears only when the localized URL string is non-empty; the click
		// handler reads the string again.
		if(tweet_str.length() > 0)
		{
			// The button icon is 32 dip square, converted with the title bar's own context.
			_titleBar.setRightButton("", R.drawable.sel_t_twitter, getDiptoPx(_titleBar.getContext() , 32), getDiptoPx(_titleBar.getContext(), 32), new View.OnClickListener(){
				@Override
				public void onClick(View v){
					String url = CUtils.localString(R.string.URL_TWITTER,"공식 트위터");
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					CSetting.this.startActivity(browser);
				}
			});
		}


		String settingTitle = CUtils.localString(R.string.H_SETTING, "환경설정");
		_titleBar.setTitle(settingTitle, "");
		setTitleText(settingTitle);

		// 설정리스트
		_list = (CSettingList)findViewById(R.id.csettinglist);

		// 설정리스트 클릭 리스너(확장)
		_list.setChildClickListListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				_list.onChildClick(parent, v, groupPosition, childPosition, id);
				onSelectedItem(_list.getSelectItemKey());
				return false;
			}
		});

		// 체크박스 리스너
		_list.checkedClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View panel){
				CheckBox cb = (CheckBox)panel;
				cb.invalidate();
				CSettingList.ListItem item = (CSettingList.ListItem)cb.getTag();
				item._bChk = cb.isChecked();
				setChkAndLcSav(item._eKey, cb.isChecked());
			}
		});
		// This listener is empty; setting changes arrive only through the click listener above.
		_list.checkedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			}
		});

		// 체크 및 enable설정
		_list.setListChk(eST.ST_SOUND, _st_sound, true);
		// For LANG_JP without isGReq, the invite row shows unchecked and is given false for its
		// enable flag, whatever the stored value is.
		if(getLang() == eLang.LANG_JP && !CMyInfo.isGReq())
			_list.setListChk(eST.ST_INVITE, false, false);
		else
			_list.setListChk(eST.ST_INVITE, _st_invite, true);
		_list.setListChk(eST.ST_DEAGUKSAV, _st_daeguk_sav, true);
		_list.setListChk(eST.ST_WATCHSAV, _st_watch_sav, true);
		// Edition 2 sets the reserve-stone and zoom rows, while other editions set the analysis
		// put-button row; rows not set here keep CSettingList's own state.
		if(CMyInfo._edition == 2)
		{
			_list.setListChk(eST.ST_RSVSTONE, _st_rsv_stone, true);
			_list.setListChk(eST.ST_ISZOOM, _st_zoomin, true);
		}else {
			_list.setListChk(eST.ST_ANALYSISPUTBTN, _st_analysisput_btn, true);
		}
	
		String ver = getVersion_();
		_list.setVer(ver);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-registers this screen as the top activity on every resume, including when returning
		// from screens it opened.
		COroBaduk.__setTopActivity(this, true);
	}

	/**
	 * Forces the invite setting off without writing the preference (isSav false), so the stored
	 * choice comes back on the next loadLocalSavSettings. The server packet is still sent if the
	 * value was on.
	 */
	public static void offFreeUserInvite()
	{
		if(getLang() == eLang.LANG_JP && !CMyInfo.isGReq())
			savLcInvite_setInviteSaver(false, false);
	}

	/**
	 * Only the navigation keys have a case; checkbox keys fall through to default and do nothing
	 * here.
	 */
	public void onSelectedItem(eST eKey)
	{
		switch(eKey)
		{
		case ST_AUTOTIME:
		{
			// 자동시간 설정
			Intent atView = new Intent(CSetting.this, CAutoTimeView.class);
			// Passes the current seconds under the same "auto_time" key that onActivityResult
			// reads back.
			atView.putExtra(eKey.v(), getAutoTime());
			startActivityForResult(atView, 0);
		}
		break;
		case ST_USERINFO:
		{
			// Guests get an OK-only message box, and the user-info screen is not opened.
			if (CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)== true)
			{
				String str = CUtils.localString(R.string.MSG_GUEST_NOACC, "회원가입 후 이용 가능합니다.");
				CMessageBox msg = new CMessageBox(CMessageBox.MBS_OK, 0, str) {
					@Override
					public void onSelect(int btn) {
					}
				};
				msg.show();
				return;
			}
			Intent modmyInfo = new Intent(CSetting.this, CUserInfoView.class);
			startActivity(modmyInfo);
		}
		break;
		case ST_SEARCH:
		{
			Intent searchView = new Intent(this, CSearchView.class);
			startActivity(searchView);
		}
		break;
		case ST_ADD_WEBSHORTCUT:
		{
			showMsgAddWebShortcut();
		}
		break;
		case ST_HELP:
        {
            if(CMyInfo._edition == 3) break;     // 이 에디션에서는 도움말을 볼 수 없음
            Intent helpView = new Intent(this, CHelpView.class);
            startActivity(helpView);
        }
        break;
		default: break;
		}
	}

	/**
	 * Reads every persisted toggle through the root activity, so it requires COroBaduk's root
	 * activity. _st_webshortcut is not loaded here and keeps its in-memory value.
	 */
	public static void loadLocalSavSettings()
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0);
		_st_sound = savSetting.getBoolean(eST.ST_SOUND.v(), true);
		_st_invite = savSetting.getBoolean(eST.ST_INVITE.v(), true);

		// The default depends on the edition: false for edition 2, true otherwise; a stored value
		// overrides either.
		if(CMyInfo._edition == 2)
			_st_daegukput_btn = savSetting.getBoolean(eST.ST_DAEGUKPUTBTN.v(), false);
		else
			_st_daegukput_btn = savSetting.getBoolean(eST.ST_DAEGUKPUTBTN.v(), true);
		_st_analysisput_btn = savSetting.getBoolean(eST.ST_ANALYSISPUTBTN.v(), false);



		_st_ttzoom = savSetting.getBoolean(eST.ST_PUTSTONEBTN_TTZOOM.v(), false);
		_st_daeguk_sav = savSetting.getBoolean(eST.ST_DEAGUKSAV.v(), true);
		_st_watch_sav = savSetting.getBoolean(eST.ST_WATCHSAV.v(), true);
		_st_rsv_stone = savSetting.getBoolean(eST.ST_RSVSTONE.v(), true);
		_st_show_chatmsg = savSetting.getBoolean(eST.ST_ISSHOWCHATMSG.v(), true);
		_st_autoupdate = savSetting.getBoolean(eST.ST_ISUPDATE.v(), true);
		_st_zoomin = savSetting.getBoolean(eST.ST_ISZOOM.v(), false);
		_st_autoTime = savSetting.getInt(eST.ST_AUTOTIME.v(), ST_AUTOTIME_DEFAULT);
	}
	/**
	 * Updates memory first, then persists right away with a synchronous commit.
	 */
	public static void setAutoTime(int time)
	{
		_st_autoTime = time;
		saveLcSetting(eST.ST_AUTOTIME.v(), _st_autoTime);
	}
	/**
	 * The request code is ignored; only RESULT_OK with non-null data applies, and a missing extra
	 * resets the time to the default of 2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(data != null)
		{
			if(resultCode == RESULT_OK)
			{
				setAutoTime(data.getIntExtra(eST.ST_AUTOTIME.v(), CSetting.ST_AUTOTIME_DEFAULT));
				_list.invalidate();
			}
		}
	}
	public static int getAutoTime(){ return _st_autoTime; }
	/**
	 * Example: a stored 5 seconds returns 5000.
	 */
	public static int getAutoTimeMilliSecond(){return _st_autoTime*1000;}

	/**
	 * True only for RINGER_MODE_NORMAL, so both silent and vibrate return false.
	 */
	public static boolean isRingMode()
	{
		AudioManager am = (AudioManager)COroBaduk.__getRootActivity().getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		if(am.getRingerMode()==AudioManager.RINGER_MODE_NORMAL){ return true; }
		else{ return false; }
	}

	/**
	 * Returns the user's preference alone, without the __sound_on gate.
	 */
	public static boolean isSound2(){ return _st_sound; }
	/**
	 * Both the preference and __sound_on == 1 are required; while __sound_on is still -1, this
	 * returns false.
	 */
	public static boolean isSound(){
		if(_st_sound == false)
			return false;
		else if(__sound_on == 1)
			return true;
		else
			return false;
	}

	/**
	 * Refreshes only the sound flag from storage and leaves every other field untouched.
	 */
	public static void loadSoundSetting()
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0);
		_st_sound = savSetting.getBoolean(eST.ST_SOUND.v(), true);
	}

	public static boolean isWebShortCut()
	{ return _st_webshortcut; }

	public static void setWebShortCut(boolean bChk){ _st_webshortcut = bChk; }
	public static boolean isInvite(){ return _st_invite; }
	public static boolean isDaegukPutBtn(){ return _st_daegukput_btn; }
	public static boolean isAnalysisPutBtn(){ return _st_analysisput_btn; }
	public static boolean isTTZoom(){ return _st_ttzoom; }
	public static boolean isDaegukSav(){ return _st_daeguk_sav; }
	public static boolean isWatchSav(){ return _st_watch_sav; }
	public static boolean isRsvStone(){ return _st_rsv_stone; }
	public static boolean isShowChatMsg(){ return _st_show_chatmsg; }
	public static boolean isZoomIn(){ return _st_zoomin; }

	/**
	 * Cached after the first success; on NameNotFoundException it stays empty, and the lookup is
	 * retried on the next call.
	 */
	public static String getPackageName_()
	{
		if(_packageName.length() == 0)
		{
			PackageInfo packageInfo = null;
			try {
				packageInfo = COroBaduk.__getRootActivity().getPackageManager().getPackageInfo(COroBaduk.__getRootActivity().getPackageName(), 0);
				_packageName = packageInfo.packageName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _packageName;
	}
	public static String getVersion_()
	{
		if(_versionName.length() == 0)
		{
			PackageInfo packageInfo = null;
			try {
				packageInfo = COroBaduk.__getRootActivity().getPackageManager().getPackageInfo(COroBaduk.__getRootActivity().getPackageName(), 0);
				_versionName = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _versionName;
	}
	/**
	 * -1 marks "not read yet", so a failed lookup is retried on the next call.
	 */
	public static int getVersionCode_()
	{
		if(_versioncode == -1)
		{
			PackageInfo packageInfo = null;
			try {
				packageInfo = COroBaduk.__getRootActivity().getPackageManager().getPackageInfo(COroBaduk.__getRootActivity().getPackageName(), 0);
				_versioncode = packageInfo.versionCode;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _versioncode;
	}

	/**
	 * Pads each dot-separated part to at least two digits and concatenates them, without caching.
	 * Example: "1.2.10" becomes "01" + "02" + "10" = "010210"; parts of three or more digits are
	 * kept as they are.
	 */
	public static String getVersionStr()
	{
		PackageInfo packageInfo = null;
		String version_str = "";
		try {
			packageInfo = COroBaduk.__getRootActivity().getPackageManager().getPackageInfo(COroBaduk.__getRootActivity().getPackageName(), 0);

			String sver = packageInfo.versionName;
			String strTmp = new String(sver);
			StringTokenizer myTokens = new StringTokenizer(strTmp, ".");
			while(myTokens.hasMoreElements())
			{
				String obj = myTokens.nextToken();
				if(obj.length() < 2)
					obj = "0" + obj;
				version_str += obj;
			}

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version_str;
	}

	/**
	 * Same padding as getVersionStr, then parsed as an int, so "1.2.10" gives 10210 once the
	 * leading zero is dropped.
	 */
	public static int getVersionInt()
	{
		PackageInfo packageInfo = null;
		String version_str = "";
		try {
			packageInfo = COroBaduk.__getRootActivity().getPackageManager().getPackageInfo(COroBaduk.__getRootActivity().getPackageName(), 0);

			String sver = packageInfo.versionName;
			String strTmp = new String(sver);
			StringTokenizer myTokens = new StringTokenizer(strTmp, ".");
			while(myTokens.hasMoreElements())
			{
				String obj = myTokens.nextToken();
				if(obj.length() < 2)
					obj = "0" + obj;
				version_str += obj;
			}

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return Integer.valueOf(version_str);
	}


	/**
	 * The three time values are stored as ints; each getter reads the preference on every call and
	 * falls back to 10, 30 and 3.
	 */
	public static void saveBTime(int value){ saveLcSetting(eST.ST_GBTIME.v(), value); }
	public static void saveTickT(int value){ saveLcSetting(eST.ST_GTICKT.v(), value); }
	public static void saveTickC(int value){ saveLcSetting(eST.ST_GTICKC.v(), value); }
	public static int getBTime(){ return COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0).getInt(eST.ST_GBTIME.v(), DEF_BTIME); }
	public static int getTickT(){return COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0).getInt (eST.ST_GTICKT.v(), DEF_TICKT); }
	public static int getTickC(){ return COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0).getInt(eST.ST_GTICKC.v(), DEF_TICKC); }

	/**
	 * Dispatches checkbox changes to the matching saver; keys without a case, ST_ISUPDATE among
	 * them, are ignored.
	 */
	void setChkAndLcSav(eST e, boolean bChk)
	{
		switch(e)
		{
		case ST_SOUND: savLcSound(bChk); break;
		case ST_INVITE: savLcInvite_setInviteSaver(bChk, true); break;
		case ST_DAEGUKPUTBTN: savLcDaegukPutBtn(bChk); break;
		case ST_ANALYSISPUTBTN: savLcAnalysisPutBtn(bChk); break;
		case ST_PUTSTONEBTN_TTZOOM: savLcPutStoneBtnTTZoom(bChk); break;
		case ST_DEAGUKSAV: savLcDaegukSav(bChk); break;
		case ST_WATCHSAV: savLcWatchSav(bChk); break;
		case ST_RSVSTONE: savLcRsvStone(bChk); break;
		case ST_ISSHOWCHATMSG: savLcShowChatMsg(bChk); break;
		case ST_ISZOOM: savLcZoomIn(bChk); break;
		default: break;
		}
	}

	/**
	 * Each saver opens a fresh editor, and commit writes synchronously before returning.
	 */
	public static void saveLcSetting(String key, boolean bValue)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0);
		SharedPreferences.Editor ioLStoredValues = savSetting.edit();
		ioLStoredValues.putBoolean(key ,bValue);
		ioLStoredValues.commit();
	}
	public static void saveLcSetting(String key, int value)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0);
		SharedPreferences.Editor ioLStoredValues = savSetting.edit();
		ioLStoredValues.putInt(key ,value);
		ioLStoredValues.commit();
	}

	public static void saveLcSetting_str(String key, String value)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0);
		SharedPreferences.Editor ioLStoredValues = savSetting.edit();
		ioLStoredValues.putString(key ,value);
		ioLStoredValues.commit();
	}

	public static void saveLcSetting_long(String key, long value)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting", 0);
		SharedPreferences.Editor ioLStoredValues = savSetting.edit();
		ioLStoredValues.putLong(key ,value);
		ioLStoredValues.commit();
	}

	/**
	 * These readers return the supplied default when the key is absent; SharedPreferences throws
	 * ClassCastException if the key was stored under another type.
	 */
	public static long getLcSetting_long(String key, long value)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting",0);
		return savSetting.getLong(key, value);
	}

	public static String getLcSetting_str(String key, String value)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting",0);
		return savSetting.getString(key, value);
	}

	public static int getLcSetting_int(String key, int value)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting",0);
		return savSetting.getInt(key, value);
	}

	public static boolean getLcSetting_bool(String key, boolean bValue)
	{
		SharedPreferences savSetting = COroBaduk.__getRootActivity().getSharedPreferences("mySetting",0);
		return savSetting.getBoolean(key, bValue);
	}

	/**
	 * Each saver writes only when the value actually changes, so repeating the same state does no
	 * I/O.
	 */
	void savLcSound(boolean bChk){ if(_st_sound != bChk){ _st_sound = bChk; saveLcSetting(eST.ST_SOUND.v(), bChk); } }
	/**
	 * Updates the field, persists only when isSav is true, and sends the server packet only on a
	 * real change; offFreeUserInvite relies on isSav=false to keep the stored choice.
	 */
	static void savLcInvite_setInviteSaver(boolean bChk, boolean isSav){
		if(_st_invite != bChk)
		{
			_st_invite = bChk;
			if(isSav)
				saveLcSetting(eST.ST_INVITE.v(), bChk);

			// 초대 설정 변경을 서버에 알림(초대거부: 5)
			Protocol.TParaPacket _pack = new Protocol.TParaPacket();
			_pack.PktKind = '\u659a';
			// The size of 12 is used both to serialize the packet and as the send length below.
			_pack.PktSize = (char)12;
			_pack.IUID = CMyInfo._IUID;
			_pack.WPara = 0;
			_pack.BPara = (char)((_st_invite)==true ? 0 : 5);
			// setpack serializes the packet into PktSize bytes, and the same count is passed to
			// send.
			byte[] sendbuffer = _pack.setpack(_pack.PktSize);
			CNetwork.getInstance().send(sendbuffer, (int)_pack.PktSize);
		}
	}
	void savLcDaegukPutBtn(boolean bChk){ if(_st_daegukput_btn != bChk){ _st_daegukput_btn = bChk; saveLcSetting(eST.ST_DAEGUKPUTBTN.v(), bChk); } }
	void savLcAnalysisPutBtn(boolean bChk){ if(_st_analysisput_btn != bChk){ _st_analysisput_btn = bChk; saveLcSetting(eST.ST_ANALYSISPUTBTN.v(), bChk); } }
	void savLcPutStoneBtnTTZoom(boolean bChk){ if(_st_ttzoom != bChk){ _st_ttzoom = bChk; saveLcSetting(eST.ST_PUTSTONEBTN_TTZOOM.v(), bChk); } }
	void savLcDaegukSav(boolean bChk){ if(_st_daeguk_sav != bChk){ _st_daeguk_sav = bChk; saveLcSetting(eST.ST_DEAGUKSAV.v(), bChk); } }
	void savLcWatchSav(boolean bChk){ if(_st_watch_sav != bChk){ _st_watch_sav = bChk; saveLcSetting(eST.ST_WATCHSAV.v(), bChk); } }
	void savLcRsvStone(boolean bChk){ if(_st_rsv_stone != bChk){ _st_rsv_stone = bChk; saveLcSetting(eST.ST_RSVSTONE.v(), bChk); } }
	void savLcShowChatMsg(boolean bChk){ if(_st_show_chatmsg != bChk){ _st_show_chatmsg = bChk; saveLcSetting(eST.ST_ISSHOWCHATMSG.v(), bChk); } }
	/**
	 * On a change, persists the value, then starts or stops the network's periodic user updates to
	 * match it.
	 */
	void onAutoUpdate(boolean bChk)
	{
		if(_st_autoupdate != bChk)
		{
			_st_autoupdate = bChk;
			saveLcSetting(eST.ST_ISUPDATE.v(), bChk);
			if(_st_autoupdate == true)
				CNetwork.getInstance().startUpdateUsers(false);
			else
				CNetwork.getInstance().stopUpdateUsers();
		}
	}
	void savLcZoomIn(boolean bChk){ if(_st_zoomin != bChk){ _st_zoomin = bChk; saveLcSetting(eST.ST_ISZOOM.v(), bChk); } }

	/**
	 * On the OK/Cancel dialog, only button number 1 creates the shortcut, using the root activity
	 * as context.
	 */
	void showMsgAddWebShortcut()
	{
		String msg = CUtils.localString(R.string.MSG_ADDSHORTCUT,"바탕화면에 웹모바일 아이콘 추가 하시겠습니까?");

		CMessageBox dlg = new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, msg){
			@Override
			public void onSelect(int num) {
				if(num == 1)
				{
					createWebShortcut(COroBaduk.__getRootActivity());
				}
			}
		};
		dlg.setPosCerter(true);
		dlg.show();
	}

	private static final String KEY_INSTALL_SHORTCUT_APP = "KEY_INSTALL_SHORTCUT_APP";
	private static final String KEY_INSTALL_SHORTCUT_WEB = "KEY_INSTALL_SHORTCUT_WEB";
	/**
	 * Creates at most one shortcut per call: the app shortcut first, then the web one on a later
	 * call. Each flag is saved even when createX did nothing because isWebShortCut was false, so
	 * turning shortcuts on later does not trigger this path again.
	 */
	public static void chkCreateDesktopIcon(Context context)
	{
		boolean chk_app = getLcSetting_bool(KEY_INSTALL_SHORTCUT_APP, false);
		boolean chk_web = getLcSetting_bool(KEY_INSTALL_SHORTCUT_WEB, false);

		if(chk_app == false)
		{
			createAppShortcut(context);
			saveLcSetting(KEY_INSTALL_SHORTCUT_APP, true);
		}
		else if(chk_web == false)
		{
			createWebShortcut(context);
			saveLcSetting(KEY_INSTALL_SHORTCUT_WEB, true);
		}
	}

	/**
	 * Does nothing unless setWebShortCut(true) was called earlier.
	 */
	public static void createAppShortcut(Context context)
	{
		if(isWebShortCut() == true)
		{
			String app_url = CUtils.localString(R.string.URL_APP, "APP URL");
			String app_name_pm = context.getResources().getString(R.string.app_name);
			createWebsiteShortcut(context, app_url, app_name_pm);
		}
	}
	public static void createWebShortcut(Context context)
	{
		if(isWebShortCut() == true)
		{
			String web_url = CUtils.localString(R.string.URL_MOBILE_PAGE, "모바일 페이지");
			String app_name = context.getResources().getString(R.string.app_name);
			// The "WEB" suffix gives a different label and a different "_id" shortcut id from the
			// app shortcut.
			createWebsiteShortcut(context, web_url, app_name+"WEB");
		}
	}
	/**
	 * Below API 26 it uses the launcher install broadcast; on 26 and above it asks ShortcutManager
	 * to pin a shortcut, which the user must confirm.
	 */
	public static void createWebsiteShortcut(Context context, String url, String title)
	{
		if(Build.VERSION.SDK_INT < 26)
		{
			// 런처 브로드캐스트로 바로가기 생성
			Intent intent_def = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
			Intent installShortcutIntent = new Intent();
			installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent_def);
			installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.ioro);
			installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			   // Asks the launcher not to add a second copy when a shortcut with the same name
			   // exists.
			   installShortcutIntent.putExtra("duplicate", false);

			installShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			context.sendBroadcast(installShortcutIntent);
		}
		else
		{
			ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

			ShortcutInfo info;
			// The id comes from the title, so two shortcuts with the same title share one id.
			info = new ShortcutInfo.Builder(context, title+"_id")
					.setShortLabel(title)
					.setLongLabel(title)
					.setIcon(Icon.createWithResource(context, R.drawable.ioro))
					.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
					.build();

			// The callback broadcast is built from createShortcutResultIntent with request code 0.
			shortcutManager.requestPinShortcut(info, PendingIntent.getBroadcast(context, 0, shortcutManager.createShortcutResultIntent(info), 0).getIntentSender());
		}


	}

	/**
	 * Divides by the device density, then scales by 1.5. Example: 30 at density 3.0 gives 30 / 3 ×
	 * 1.5 = 15, and at density 1.5 it gives 30.
	 */
	public static int pixelFromDP_Scale(Context mContext, float dpVal)
	{
		return (int) (dpVal / mContext.getResources().getDisplayMetrics().density * DEFAULT_HDIP_DENSITY_SCALE);
	}
	/**
	 * Works like getDipToPx with an explicit context, and without the null-root or zero shortcut.
	 */
	public static int getDiptoPx(Context context, float DP)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics());
	}

	static public void setLogMsg(boolean bShow){ _bLogMsg = bShow; }
	static public boolean isLogMsg(){ return _bLogMsg; }
	/**
	 * Drops everything unless logging is enabled; the default branch re-enters with LOG_D.
	 */
	static public void log(eLog e, String head, String msg)
	{
		if(isLogMsg() == false)
			return;
		switch(e)
		{
		case LOG_D: Log.d(head, msg); break;
		case LOG_E: Log.e(head, msg); break;
		case LOG_W: Log.w(head, msg); break;
		default: log(eLog.LOG_D, head, msg); break;
		}
	}

	/**
	 * Opens the store details page for this package, then finishes the root activity.
	 */
	static public void goMarket_MyApp()
	{
		Uri uri = Uri.parse("market://details?id=" + getPackageName_());
		Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
		COroBaduk.__getRootActivity().startActivity(linkIntent);

		CBaseActivity act = COroBaduk.__getRootActivity();
		if(act != null)
			act.finish();
	}

	/**
	 * Parses up to three dot-separated integers from the given version and from the installed
	 * versionName, leaving missing parts at 0, then compares them from major to patch. Example:
	 * "2.1.0" against an installed "2.0.9" returns true at the second part, while "2.1" against
	 * "2.1.0" returns false. Empty input or a non-numeric part also returns false.
	 */
	public static boolean compareVer(String verStr)
	{
		int v = 3;
		int ver_market[] = new int[v];
		int ver_myapp[] = new int[v];

		int strTmp_len = verStr.length();

		if(strTmp_len < 1)
			return false;

		String tmp_str = new String(verStr);
		StringTokenizer myTokens = new StringTokenizer(tmp_str, ".");

		int cnt = 0;
		while(myTokens.hasMoreElements() && cnt < v)
		{
			String obj = myTokens.nextToken();
			if(obj.length() > 0)
			{
				try {
					ver_market[cnt] = Integer.valueOf(obj);
				} catch (NumberFormatException e) {
					return false;
				}
			}
			cnt++;
		}

		String sver = "";
		try {
			sver = COroBaduk.__getRootActivity().getPackageManager().getPackageInfo(COroBaduk.__getRootActivity().getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		strTmp_len = sver.length();
		if(strTmp_len < 1)
			return false;
		String strTmp = new String(sver);
		StringTokenizer myTokens2 = new StringTokenizer(strTmp, ".");

		int cnt2 = 0;
		while(myTokens2.hasMoreElements() && cnt2 < v)
		{
			String obj = myTokens2.nextToken();
			if(obj.length() > 0)
			{
				try {
					ver_myapp[cnt2] = Integer.valueOf(obj);
				} catch (NumberFormatException e) {
					return false;
				}
			}
			cnt2++;
		}

		// Returns true only when the given version is strictly newer; equal versions fall through
		// to false.
		for(int i=0; i<v; ++i)
		{
			if(ver_market[i] > ver_myapp[i])
				return true;
			else if(ver_market[i] < ver_myapp[i])
				return false;
		}
		return false;
	}
	/**
	 * Strictly greater than the installed code; if the installed code could not be read (-1), any
	 * code of 0 or more counts as newer.
	 */
	public static boolean compareVerCode(int verCode)
	{
		return (verCode > getVersionCode_()) ? true : false;
	}

	/**
	 * Reads the class-load calendar and returns 0 if it is null; getM adds 1 because Calendar
	 * months start at 0.
	 */
	public static int getY()
	{
		if(_gre_calendar == null)
			return 0;
		return _gre_calendar.get(Calendar.YEAR);
	}
	public static int getM()
	{
		if(_gre_calendar == null)
			return 0;
		return _gre_calendar.get(Calendar.MONTH)+1;
	}
	public static int getD()
	{
		if(_gre_calendar == null)
			return 0;
		return _gre_calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Cached store-page HTML; chkVer_Html fetches it again only while it is shorter than 10
	 * characters.
	 */
	public static String _chkVerData = "";
	private static void setUpdateVersion(boolean bUpdate)
	{
		_bUpdateVersion = bUpdate;
	}
	private static Boolean isUpdateVersion()
	{ return _bUpdateVersion; }

	//최신버전 업데이트 팝업
	public static void updateAppMsg_NotUse()
	{
		// Shows only after chkMktUpdateApp has set the flag; any button goes to the store and
		// closes the root activity.
		if(isUpdateVersion())
		{
			String msg = CUtils.localString(R.string.MSG_VER_CHK,"오로바둑이 새버전으로 업데이트 되었습니다. 지금 설치 하시겠습니까?");
			CMessageBox updateAppMsg = new CMessageBox(CMessageBox.MBS_OK, 0, msg) {

				@Override
				public void onSelect(int num) {
					goMarket_MyApp();
				}
			};
 			updateAppMsg.setTimeHide(false);
 			updateAppMsg.setBackkeyDismiss(false);
 			updateAppMsg.setCancelable(true);
			updateAppMsg.show();
		}
	}

	/**
	 * If a saved store version is newer than the installed one, it sets the update flag once more
	 * than 5 hours have passed since the saved check time, and returns without any network access.
	 * Example: saved time T and current time T + 6 h gives T + 18,000,000 < T + 21,600,000, so the
	 * flag is set. Otherwise it applies the daily gate and queries the market.
	 */
	public static void chkMktUpdateApp(Context con)
	{
		_savVer = getLcSetting_str(LCKEY_MARKET_APP_VER_SAV,"");
		_savChkMarketTime = getLcSetting_long(LCKEY_MARKET_CHK_TIME_SAV,0);
		boolean bCompare=false;
		if(_savVer != null && _savVer.length()>0)
			bCompare = compareVer(_savVer);

		if(bCompare)
		{
			long savetime = (_savChkMarketTime + UPDATE_TIME_5H);
			long curTime = _gre_calendar.getTime().getTime();

			if(savetime < curTime)
				setUpdateVersion(true);

			return;
		}

		//업데이트 하루에 한번만 체크
		String onedayDate = getLcSetting_str(LCKEY_UPDATE_APP_ONEDAY_DATE_SAV, "");
		// Year, month and day joined by "_" without zero padding, taken from the class-load
		// calendar.
		_savChkUpdateDate = ""+getY()+"_"+getM()+"_"+getD();
		// Equal length plus a containment match means the stored stamp equals today's, so the
		// check already ran.
		if(_savChkUpdateDate.length() == onedayDate.length())
		{
			if(_savChkUpdateDate.indexOf(onedayDate) != -1)
				return;
		}

		// The stamp is saved before the query, so a failed query is not retried until the stamp
		// changes.
		saveLcSetting_str(LCKEY_UPDATE_APP_ONEDAY_DATE_SAV,_savChkUpdateDate);

		getMarketVersionName(con);
	}
	/**
	* To Get Android ID for Market login
	*/
	private static String getAndroidId(Context con) {
		// Expects the value in column 1 as a decimal long and returns it in hex; it returns null
		// when there is no row, fewer than two columns, or a non-numeric value, and closes the
		// cursor in every case.
		String[] params = { ID_KEY };
		Cursor query = con.getContentResolver().query(URI, null, null, params, null);
		try {
			if (!query.moveToFirst() || query.getColumnCount() < 2){
				return null;
			}
			final String toHexString = Long.toHexString(Long.parseLong(query.getString(1)));
			return toHexString;
		} catch (NumberFormatException e) {
			return null;
		} finally {
			query.close();
		}
	}

	private static String MARKET_GOOGLE_KR_ORO_DEV_ID = "market.kr@mail.example";
	private static String MARKET_GOOGLE_KR_ORO_DEV_PASS = "<KR_MARKET_PASSWORD>";
	private static String MARKET_GOOGLE_JP_UGEN_DEV_ID = "market.jp@mail.example";
	private static String MARKET_GOOGLE_JP_UGEN_DEV_PASS = "<JP_MARKET_PASSWORD>";
	/**
	 * Logs in with the credential pair chosen by language (LANG_JP uses the second pair, the rest
	 * the first), sets the device id, and asks for the 10 newest apps matching the package name.
	 * The callback saves a newer version with its time; when no exact match is found or any
	 * exception is thrown, chkVer_Html is tried instead.
	 */
	private static void getMarketVersionName(final Context con)
	{
		String MARKET_ID = "";
		String MARKET_PASS = "";
		try
		{
			switch(CSetting.getLang())
			{
				case LANG_KR:
				case LANG_CN:
				case LANG_EN:
					MARKET_ID = MARKET_GOOGLE_KR_ORO_DEV_ID;
					MARKET_PASS = MARKET_GOOGLE_KR_ORO_DEV_PASS;
					break;
				case LANG_JP:
					MARKET_ID = MARKET_GOOGLE_JP_UGEN_DEV_ID;
					MARKET_PASS = MARKET_GOOGLE_JP_UGEN_DEV_PASS;
					break;
			}

			MarketSession session = new MarketSession();
			session.login(MARKET_ID, MARKET_PASS);

			String tt = getAndroidId(con);
			session.getContext().setAndroidId(tt);

			_tmp_query = getPackageName_();
			_tmp_vercode = getVersionCode_();

			// Returns without the HTML fallback when the package name or version code could not be
			// read.
			if(_tmp_query.length() == 0 || _tmp_vercode == -1)
				return;

            session.append(
            		Market.AppsRequest.newBuilder()
                    .setQuery(_tmp_query)
                    .setStartIndex(0)
                    .setEntriesCount(10)
                    .setOrderType(Market.AppsRequest.OrderType.NEWEST)
                    .setWithExtendedInfo(true)
                    .build(),
                    new MarketSession.Callback<Market.AppsResponse>() {
                        @Override
						public void onResult(final Market.ResponseContext context, final Market.AppsResponse response)
                        {
	                           log(CSetting.eLog.LOG_D, "getMarketAppCount", "" + response.getAppCount());
	                           boolean bFound = false;
	                           for (int i = 0; i < response.getAppCount(); i++)
	                           {
	                        	   String name = response.getApp(i).getTitle();
	                        	   String creator = response.getApp(i).getCreator();
	                        	   String appid = response.getApp(i).getId();
	                        	   String PackageName = response.getApp(i).getPackageName();
	                        	   String ver = response.getApp(i).getVersion();
	                        	   int vercode = response.getApp(i).getVersionCode();

	                        	   log(eLog.LOG_D, "getMarketVersionName_name", "----------------------------------");
	                        	   log(eLog.LOG_D, "getMarketVersionName_name", name);
	                        	   log(eLog.LOG_D, "getMarketVersionName_creator", creator);
	                        	   log(eLog.LOG_D, "getMarketVersionName_appid", appid);
	                        	   log(eLog.LOG_D, "getMarketVersionName_PackageName", PackageName);
	                        	   log(eLog.LOG_D, "getMarketVersionName_ver", ver);
	                        	   log(eLog.LOG_D, "getMarketVersionName_vercode", ""+vercode);

	                        	   // Equal length plus a containment match means the package name
	                        	   // matches exactly.
	                        	   if(PackageName.length() == _tmp_query.length())
	                        	   {
	                        		   if(PackageName.indexOf(_tmp_query) != -1)
	                        		   {
	                        			   // The version is saved only if it is newer, but an
	                        			   // exact match stops the search either way, so
	                        			   // chkVer_Html is skipped.
	                        			   if(compareVer(ver))
	                        			   {
	                        				   //얻어온 버전을 로컬에 저장한다
	                        				   GregorianCalendar tempGre = new GregorianCalendar();
	                        				   saveLcSetting_str(LCKEY_MARKET_APP_VER_SAV,ver);
	                        				   saveLcSetting_long(LCKEY_MARKET_CHK_TIME_SAV, tempGre.getTime().getTime());
	                        			   }
	                        			   bFound = true;
	                        			   break;
	                        		   }
	                        	   }
	                           }
	                           if(bFound == false)
	                           {
	                        	   chkVer_Html();
	                           }
                        }
                });
        // Sends the request that was queued by append above.
        session.flush();
		}
		catch(Exception ee)
		{
			chkVer_Html();
			ee.printStackTrace();
		}
	}

	/**
	 * Builds the store URL from the localized prefix plus the package name, then fetches and
	 * caches the page.
	 */
	private static void chkVer_Html()
	{
		String url = CUtils.localString(R.string.URL_MARKET, "마켓주소") + CSetting.getPackageName_();
		if(url == null)
			return;
		int url_length = url.length();
		if(url_length < 3)
			return;
		if(_chkVerData.length() < 10)
			_chkVerData = getUrl2HtmlCode(url);

		if(_chkVerData == null)
			return;
		int data_length = _chkVerData.length();
		if(data_length < 10)
			return;

		// Takes up to 100 characters from the "htlgb" marker and cuts the text between the first
		// ">" and the first "<". It continues only if that text holds another ">", and uses the
		// trimmed rest as the version. Example: `htlgb">x>1.2.3<` gives "1.2.3".
		int idx = _chkVerData.indexOf("htlgb");
		if(idx != -1)
		{
			String verWindow = _chkVerData.substring(idx, Math.min(idx+100, _chkVerData.length()));
			int idx2 = verWindow.indexOf(">");
			if(idx2 == -1)
				return;
			int idx4 = verWindow.indexOf("<");
			if(idx4 == -1 || idx4 < idx2)
				return;
			String verTag = verWindow.substring(idx2+1, idx4).trim();
			int idx5 = verTag.indexOf(">");
			if(idx5 != -1)
			{
				String ver = verTag.substring(idx5+1, verTag.length()).trim();
				if(ver.length() < 1)
					return;
				// As in the market callback, the version and time are saved only when they are
				// newer than the installed build.
				if(compareVer(ver))
				{
					 //얻어온 버전을 로컬에 저장한다
					GregorianCalendar tempGre = new GregorianCalendar();
					saveLcSetting_str(LCKEY_MARKET_APP_VER_SAV,ver);
					saveLcSetting_long(LCKEY_MARKET_CHK_TIME_SAV, tempGre.getTime().getTime());
				}
			}
		}
	}

	/**
	 * Uses a GET with a 10-second connect timeout and no caching. The body is returned with "\n"
	 * after every line only on HTTP 200; any other status or an exception yields what was read so
	 * far, often "". The finally block closes and disconnects on error paths, and repeating this
	 * after success is harmless.
	 */
	private static String getUrl2HtmlCode(String url){

		StringBuilder html = new StringBuilder();
		HttpURLConnection conn = null;
		BufferedReader br = null;

		try {
			URL targetUrl = new URL(url);
			conn = (HttpURLConnection) targetUrl.openConnection();

			if (conn != null)
			{
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);

				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

					for(;;)
					{
						String line = br.readLine();
						if(line == null) break;
						html.append(line + "\n");
					}

					br.close();
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(br != null)
				try { br.close(); } catch (Exception e) { }
			if(conn != null)
				conn.disconnect();
		}

		return html.toString();
	}
	/**
	 * Returns true regardless of the stored _st_autoupdate value.
	 */
	public static boolean isAutoUpdate()
	{
		return true;
	}

	/**
	 * Runs chkMktUpdateApp on a worker thread so the network calls stay off the UI thread. Call
	 * start once per instance, since AsyncTask refuses a second execute.
	 */
	public static class CVerChkAsyncTask extends android.os.AsyncTask<Object, Void, Float>
	{
		@Override
		protected void onPreExecute()		{super.onPreExecute(); }		//doInBackground를 호출하기전에 실행된다.
		@Override
		protected Float doInBackground(Object... params)	//백그라운드에서 작업
		{
			// _act is set by start before execute, so it is non-null when the task was launched
			// through start.
			chkMktUpdateApp(_act);
			if(isCancelled() == true)
				return null;
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values)	{super.onProgressUpdate(values); } 	//doInBackground에서 publishProgress 호출시 실행
		@Override
		protected void onPostExecute(Float result)		{super.onPostExecute(result); } 			//doInBackground가 리턴한 값을 받아서 처리.
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
		private CBaseActivity _act = null;
		public void start(Object obj){
			_act = (CBaseActivity)obj;
			execute();
		}

	}

}
