/*
 * Shows and negotiates the conditions of a go game between the player and one other user, both
 * when sending an invitation (state 0) and when answering one (state 1). open() reads the intent,
 * looks up the opponent, and fills _default_rules from level and rating defaults or from the
 * shared network header _gh, then builds the rule and time lists and sets which rows can be
 * edited. Picking a row opens CGameRuleView, and its result goes through setValue, which updates
 * dependent rules, labels and enable flags. The invite, accept, modify and cancel handlers write
 * _gh or a small header and send it through CNetwork. A 55 second timer cancels unless a handler
 * has set _bTimeCloseOFF first.
 */
package com.allatia.orobaduk.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.util.HashMap;
import java.util.Map;

public class CGameRule extends CBaseActivity {
	/**
	 * Unit suffixes are resolved once at class load and appended to the numeric choices in
	 * DATA_VIEWLIST, e.g. "19"+STATE is the first option of the ST_STATE row.
	 */
	final static String HANDI = CUtils.localString(R.string.RUL_HANDI,"");
	final static String STATE = CUtils.localString(R.string.RUL_STATE,"");
	final static String BASET = CUtils.localString(R.string.RUL_BASET_0,"");
	final static String SEC = CUtils.localString(R.string.INF_TIME_SEC,"");
	final static String CNT = CUtils.localString(R.string.INF_TIME_CNT,"");
	
	/**
	 * Appended after a whole number so komi values read in half points: komi value 6 is shown as
	 * "6.5" followed by the MSG_JIB suffix.
	 */
	public final static String KOMI_HALF = ".5";
	
	/**
	 * Values of the "state" intent extra. Because STATE_INVITE_RECV is the only positive value,
	 * the "_state > 0" checks below mean "answering an invitation".
	 */
	public final static int STATE_INVITE_SEND = 0;
	public final static int STATE_INVITE_RECV = 1;
	
	//바둑종류,접바둑,선후결정,끝내기,덤,덤수,복기,평가,기본시간,초읽기시간,초읽기횟수
	final static int ST_GKIND = 0;
	/**
	 * Row keys that also index _default_rules, _sav_rules, DATA_VIEWTITLE and DATA_VIEWLIST. Keys
	 * 0 to 7 are rows of the rule list. Keys 8 to 10 are rows of the time list, whose position is
	 * the key minus ST_BASET.
	 */
	final static int ST_HANDI = 1;
	final static int ST_NTURN = 2;
	final static int ST_STATE = 3;
	final static int ST_KOMIP = 4;
	final static int ST_KOMIV = 5;
	final static int ST_ANALYZE = 6;
	final static int ST_ESTIMATE = 7;
	
	final static int ST_BASET = 8;
	final static int ST_TICKT = 9;
	final static int ST_TICKC = 10;
	final static int ST_MAX_SIZ = 11;
	
	/**
	 * Exclusive bound for the komi labels built in onCreate. Indices 1 to 50 get labels, while
	 * slots 51 to 59 of the 60-slot row stay null, so callers fall back to building the label
	 * themselves.
	 */
	public final static int MAX_STR_KOMIV_SIZ = 51;
	
	/**
	 * Selection index per row, stored as strings keyed by the row number. It is seeded with "0"
	 * for every key in onCreate, updated in onActivityResult, and read by onSelectedItem(int).
	 */
	Map<String, String> _ruleData = new HashMap<String, String>();
	
	/**
	 * Titles are indexed by row key. Positions 6 and 7 take titles 9 and 10, and positions 8 to 10
	 * take titles 6 to 8.
	 */
	final static String[] DATA_VIEWTITLE =
	{
		CUtils.localString(R.string.RUL_TITLE_0,""),
		CUtils.localString(R.string.RUL_TITLE_1,""),
		CUtils.localString(R.string.RUL_TITLE_2,""),
		CUtils.localString(R.string.RUL_TITLE_3,""),
		CUtils.localString(R.string.RUL_TITLE_4,""),
		CUtils.localString(R.string.RUL_TITLE_5,""),
		
		CUtils.localString(R.string.RUL_TITLE_9,""),
		CUtils.localString(R.string.RUL_TITLE_10,""),
		CUtils.localString(R.string.RUL_TITLE_6,""),
		CUtils.localString(R.string.RUL_TITLE_7,""),
		CUtils.localString(R.string.RUL_TITLE_8,"")
	};
	
	/**
	 * Option labels indexed by row key and then by option index. For rule rows the option index is
	 * the stored value, e.g. picking "13"+STATE stores 1 in ST_STATE. The time rows are mapped to
	 * minutes, seconds and counts in setValue. The empty ST_KOMIV row is filled in onCreate.
	 */
	final static String[][] DATA_VIEWLIST =
	{
		{CUtils.localString(R.string.RUL_GKIND_0,""),CUtils.localString(R.string.RUL_GKIND_1,"")},
		{CUtils.localString(R.string.RUL_HANDI_0,""),CUtils.localString(R.string.RUL_HANDI_1,""),
				"2" + HANDI,"3" + HANDI,"4" + HANDI,"5" + HANDI,"6" + HANDI,"7" + HANDI,"8" + HANDI,"9" + HANDI},
		{CUtils.localString(R.string.RUL_NTURN_2,""),CUtils.localString(R.string.MSG_BLACK,""),CUtils.localString(R.string.MSG_WHITE,"")},
		{"19"+STATE,"13"+STATE,"9"+STATE,"7"+STATE,"5"+STATE},
		{CUtils.localString(R.string.MSG_BLACK,""), CUtils.localString(R.string.MSG_WHITE,"")},
		{},
		{"false", "true"},	///{ 분석, 평가 }
		{"false", "true"},	///{ 분석, 평가 }
		{"60"+BASET,"40"+BASET,"30"+BASET,"20"+BASET,"10"+BASET,"5"+BASET },
		{"60"+SEC,"50"+SEC,"40"+SEC,"30"+SEC,"20"+SEC,"10"+SEC },
		{"10"+CNT,"5"+CNT,"3"+CNT,"1"+CNT },
	};
	
	/**
	 * 55 000 ms, the delay before the screen cancels the negotiation by itself.
	 */
	final static int _dismissTime = 1000*55;
	
	CTitleBar		_titleBar = null;
	TextView		_titleRule = null;
	TextView		_titleTime = null;
	CGameRuleList	_listRule = null;
	CGameRuleList	_listTime = null;
	CCmdBar			_cmdBar = null;
	CGameRuleView	_ruleView = null;
	
	/**
	 * Taken from the intent in open(). It is -1 when the extra is absent, which matches neither
	 * invite branch.
	 */
	int _state = 0;
	/**
	 * The game header held by CNetwork. It is read when answering an invitation and is overwritten
	 * by the send handlers before packing.
	 */
	Protocol.TGameHPacket _gh = null;
	/**
	 * The opponent found by user id. If it is null, onCreate cancels right away.
	 */
	Protocol.TMODURec _target;
		
	/**
	 * Current value of every row. Most rows hold an option index, but ST_KOMIV holds the komi in
	 * whole points, ST_BASET holds minutes, ST_TICKT holds seconds and ST_TICKC holds a count.
	 * _sav_rules is the snapshot that setValue restores when the game kind returns to 0.
	 */
	int[] _default_rules = new int[ST_MAX_SIZ];
	int[] _sav_rules = new int[ST_MAX_SIZ];
	
	/**
	 * Raw level bytes are masked to 0..255, and rating points are kept for both sides.
	 */
	int _myLvl, _taLvl;
	long _myRp, _taRp;
		
	/**
	 * Levels converted by CUtils.lvlValue. Their absolute difference _diff drives the sender
	 * defaults and the lock on the game kind row.
	 */
	int _my_lvl, _ta_lvl, _diff=0;
	
	/**
	 * Command bar index of the modify button (1). It is set only by setToolbar for received
	 * invitations.
	 */
	int _modified_invite;
	/**
	 * Set by every send or cancel handler, so the delayed auto-cancel does nothing after one of
	 * them has run.
	 */
	Boolean _bTimeCloseOFF = false;
	Handler _handTimeClose = null;
	
	/**
	 * Called from setValue when the game kind is switched back to 0, just before the saved rules
	 * are put back.
	 */
	public void showRatingMsg(){
		
		String strMsg = CUtils.localString(R.string.MSG_RATE_EX, "레이팅 대국에서는 대국조건을 변경할 수 없습니다.");
		new CMessageBox(CMessageBox.MBS_NONE, 1, strMsg){}.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity as the top one on every resume, not only on creation.
		COroBaduk.__setTopActivity(this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				onCancel();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgamerule);
        // Must be set before open(), which reads the received header from it.
        _gh = CNetwork.getInstance()._gh;
        
        _titleRule = (TextView) findViewById(R.id.cgamerule_titlerule);
		_titleTime = (TextView) findViewById(R.id.cgamerule_titletime);
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_listRule = (CGameRuleList) findViewById(R.id.cgamerulelist_rule);
		_listTime = (CGameRuleList)findViewById(R.id.cgamerulelist_time);
		_cmdBar = (CCmdBar)findViewById(R.id.ccmdbar);
		
		// Seeds every key so setRuleDataValue, which only updates existing keys, accepts all
		// eleven rows.
		_ruleData.put(String.valueOf(ST_GKIND), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_HANDI), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_NTURN), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_STATE), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_KOMIP), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_KOMIV), String.valueOf(0));
		
		_ruleData.put(String.valueOf(ST_ANALYZE), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_ESTIMATE), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_BASET), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_TICKT), String.valueOf(0));
		_ruleData.put(String.valueOf(ST_TICKC), String.valueOf(0));
		
		_titleRule.setText(CUtils.localString(R.string.LAB_GRULE,""));
		_titleTime.setText(CUtils.localString(R.string.RUL_SECTION_1,""));
		
		// Replaces the empty komi row of the shared static table on each creation. Index 0 is the
		// no-handicap label, and i from 1 to 50 gives "i.5" plus MSG_JIB, e.g. "6.5".
		DATA_VIEWLIST[ST_KOMIV] = new String[60];
		DATA_VIEWLIST[ST_KOMIV][0] = CUtils.localString(R.string.MSG_NO_HANDICAP,"");
		
		for(int i=1; i<MAX_STR_KOMIV_SIZ; i++)
		{
			DATA_VIEWLIST[ST_KOMIV][i] = i + KOMI_HALF + CUtils.localString(R.string.MSG_JIB,"");
		}
		
		// The list updates its own selection first. Then an enabled row opens the picker with its
		// key and its shown text, and onSelectedItem maps that text back to an option index.
		_listRule.setListClickListener(new AdapterView.OnItemClickListener(){
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	_listRule.onItemClick(parent, v, position, id);
	        	CGameRuleList.ListItem item = (CGameRuleList.ListItem)v.getTag();
	        	if(item._enable == true) {
	        		onSelectedItem(_listRule.getSelectItemKey(), item._rightTitle);
	        	}
	        }
	    });
	
		// The analysis and estimate check boxes write 1 or 0 straight into _default_rules. When
		// answering, the modify button is enabled only while isModify finds a difference from _gh.
		_listRule.setChkListener(new CompoundButton.OnCheckedChangeListener(){
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	CGameRuleList.ListItem item = (CGameRuleList.ListItem)buttonView.getTag();
	        	if(item != null) {
	        		switch(item._nKey) {
	        		case ST_ANALYZE:
	        			item._chk = buttonView.isChecked();
	        			if(item._chk) {
	        				_Anal_((byte)1);
	        			}
	        			else {
	        				_Anal_((byte)0);
	        			}
	        			if(_state>0){
	        				if(isModify()) {
			        			_cmdBar.setEnable(_modified_invite, true);	
			        		}
			        		else {
			        			_cmdBar.setEnable(_modified_invite, false);
			        		}
	        			}
	        			break;
	        		case ST_ESTIMATE:
	        			item._chk = buttonView.isChecked();
	        			if(item._chk) {
	        				_Esti_((byte)1);
	        			}
	        			else {
	        				_Esti_((byte)0);
	        			}
	        			if(_state>0){
	        				if(isModify()) {
			        			_cmdBar.setEnable(_modified_invite, true);	
			        		}
			        		else {
			        			_cmdBar.setEnable(_modified_invite, false);
			        		}
	        			}
	        			break;
	        		}
	        	}
	        }
	    });
	
		_listTime.setListClickListener(new AdapterView.OnItemClickListener(){
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	_listTime.onItemClick(parent, v, position, id);
	        	CGameRuleList.ListItem item = (CGameRuleList.ListItem)v.getTag();
	        	if(item._enable == true) {
	        		onSelectedItem(_listTime.getSelectItemKey(), item._rightTitle);
	        	}
	        }
	    });
	
		// open() returns early when the opponent id is not found, so this check must come before
		// _target is read for the subtitle.
		open();
		if (_target == null) {	// the user has left since the request came
			onCancel();
			return;
		}
		
		String name = _target.Name;
		// The subtitle combines the opponent's name, level text and rating truncated to an int.
		String glvl = CUtils.glvl2str(_target.Glvl & 0xFF);
		String rpnt = (int)_target.RPnt + "";
		String subTitle = CUtils.localString(R.string.MSG_OTHERPLAYER,"") + " : " + name + " " + glvl + " " + rpnt;
		String title = CUtils.localString(R.string.TIT_NEGO_GAMERULE,"");
		
		_titleBar.setTitle(title, subTitle);
		setTitleText(title);
		
		String str = CUtils.localString(R.string.BTN_CLOSE,"");
		_titleBar.setLeftButton(str, 0, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					onCancel();
			}
		});
		
		// Runs after open() because the buttons depend on _state.
		setToolbar(_state);
		
		COroBaduk.__setTopActivity(this, true);
		
		// A one-shot auto-cancel. Its runnable checks _bTimeCloseOFF when it fires, rather than
		// being removed.
		_handTimeClose = new Handler();
		_handTimeClose.postDelayed(new Runnable(){
			public void run(){
				if(_bTimeCloseOFF == true)
					return;
				
				onCancel();
			}
		}, _dismissTime );
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns the row in "POS" and the option index in "IDX", each defaulting to 0.
		// The picked label is shown first, then setValue converts the index into the rule value
		// and refreshes the dependent rows.
		if (resultCode==RESULT_OK) {
			int pos = data.getIntExtra("POS", 0);
			int idx = data.getIntExtra("IDX", 0);
			
			setRuleDataValue(pos, idx);
			
			String text = getViewListString(pos,idx);
			setListItemRightVal(pos, text);
			
			setValue(pos,idx);
		}
	}
	/**
	 * Loads the intent, computes or copies the rules, builds both lists and enable flags, and
	 * snapshots the defaults. onCreate relies on _target being null only when this returned early.
	 */
	void open() {
		Intent intent = getIntent();
		_state = intent.getIntExtra("state", -1);
		int iuid  = intent.getIntExtra("iuid", -1);
		
	CUserMgr userMgr = CUserMgr.getInstance();
	_target = userMgr.lookup(iuid); 
	if(_target==null) return;

		// Neutral starting values. The three time rows come from CSetting, which onInvite saves as
		// minutes, seconds and count.
		_default_rules[ST_GKIND] = 0; // B_STYLE
		_default_rules[ST_HANDI] = 0;
		_default_rules[ST_NTURN] = 2; // N_STYLE
		_default_rules[ST_STATE] = 0;
		_default_rules[ST_KOMIP] = 0;
		_default_rules[ST_KOMIV] = 0;	/// 데이터 인덱스
		_default_rules[ST_ANALYZE] = 1;
		_default_rules[ST_ESTIMATE] = 1;
		
		_default_rules[ST_BASET] = CSetting.getBTime();
		_default_rules[ST_TICKT] = CSetting.getTickT();
		_default_rules[ST_TICKC] = CSetting.getTickC();

		_myLvl = CMyInfo._Glvl & 0xFF;
		_taLvl = _target.Glvl & 0xFF;
		_myRp = CMyInfo._RPnt;
		_taRp = _target.RPnt;
		
		_my_lvl = CUtils.lvlValue(_myLvl & 0xFF);
		_ta_lvl = CUtils.lvlValue(_taLvl & 0xFF);
		_diff = Math.abs(_my_lvl - _ta_lvl);
		
		// The sender derives defaults from the level gap. Example: values 5 and 7 give _diff 2,
		// which means kind 0, handicap 2, komi 0 and NTurn 1 because 5 < 7. With _diff 0 the
		// result is handicap 0, komi 6 and NTurn 0. A gap above 3 selects kind 1, with handicap
		// equal to the gap capped at 9.
		if(_state == STATE_INVITE_SEND) {
				byte _gkind = 0;	// 기본3급 이하가 아니거나, 어느한쪽 등급이 고단자일경우 접바둑
				// Kind 1 is used when the gap exceeds 3, or when either rating is at least 34000
				// and either level byte equals 167.
				if ( (_diff > 3) || (((_myRp >= 34000) || (_taRp >= 34000)) && ((_myLvl == 167) || (_taLvl == 167))))
					_gkind = 1;
				
				_GKind_(_gkind);
				
				if(_gkind == 0) {
					if(_diff == 0)
					{
						_Handi_((byte)0); // HANDI
						setKomiV((char)6);
						_Nturn_((byte)0); // N_STYLE
					}
					else if(_diff == 1)
					{
						_Handi_((byte)1); // HANDI
						setKomiV((char)0);
						if(_my_lvl < _ta_lvl) // N_STYLE
							_Nturn_((byte)1);
						else
							_Nturn_((byte)2);
					}
					else if( _diff == 2 || _diff == 3 )
					{
						_Handi_((byte)_diff); // HANDI
						setKomiV((char)0);
						if(_my_lvl < _ta_lvl) // N_STYLE
							_Nturn_((byte)1);
						else
							_Nturn_((byte)2);
					}
				} else {
					// Clamps _diff itself, so later isEnable calls see the capped value.
					if(_diff > 9) _diff = 9;
					_Handi_((byte)_diff);
					setKomiV((char)0);
					if(_my_lvl < _ta_lvl) // N_STYLE
						_Nturn_((byte)1);
					else
						_Nturn_((byte)2);
				}
					
		}
		else if(_state == STATE_INVITE_RECV) {
			// The receiver copies the incoming header. RKind bit 0x20 sets analysis, 0x10 sets
			// estimate, and 0x08 sets NTurn 0. Without 0x08, NTurn is 2 when Pairs[0] is someone
			// else and 1 when it is this user, the reverse of setPlayer.
			_GKind_(_gh.GKind);
			_Handi_(_gh.Handi);
			
			int analyze = 0;
			if((_gh.RKind & 0x20) > 0) {
				analyze = 1;
			}
			
			int estimate = 0;
			if((_gh.RKind & 0x10) > 0) {
				estimate = 1;
			}
			
			_Anal_((byte)analyze);
			_Esti_((byte)estimate);
			
			if((_gh.RKind & 0x08) > 0)
				_Nturn_((byte)0);
			else
				_Nturn_((byte)((_gh.Pairs[0].IUID != CMyInfo._IUID)?2:1));
			
			_State_(_gh.State);
			setKomiP(_gh.KomiP);
			setKomiV(_gh.KomiV);
			
			// _BaseT_ converts the header's seconds to minutes, e.g. 1800 becomes 30.
			_BaseT_(_gh.BaseT);
			_TickT_(_gh.TickT);
			_TickC_(_gh.TickC);
		}
		
		// Komi values without a label, such as values above 50 or the unfilled slots, get a label
		// built the same way as in onCreate.
		String komi = getViewListString(ST_KOMIV,_KomiV());
		if(null == komi) {
			komi = (int)_KomiV() + KOMI_HALF + CUtils.localString(R.string.MSG_JIB,"");
		}
		
		// Rule rows are added in key order 0 to 7, and the two check rows use the boolean
		// overload.
		addListRule(ST_GKIND, 	getViewTitleString(ST_GKIND), 	getViewListString(ST_GKIND,_GKind()));
		addListRule(ST_HANDI, 	getViewTitleString(ST_HANDI), 		getViewListString(ST_HANDI,_Handi()));
		addListRule(ST_NTURN, 	getViewTitleString(ST_NTURN), 		getViewListString(ST_NTURN,_Nturn()));
		addListRule(ST_STATE, 	getViewTitleString(ST_STATE), 		getViewListString(ST_STATE,_State()));
		addListRule(ST_KOMIP, 	getViewTitleString(ST_KOMIP), 		getViewListString(ST_KOMIP,_KomiP()));
		addListRule(ST_KOMIV, 	getViewTitleString(ST_KOMIV), 		komi);
		if(_Anal() == 0) {
			addListRule(ST_ANALYZE, 	getViewTitleString(ST_ANALYZE), 	false);
		}
		else {
			addListRule(ST_ANALYZE, 	getViewTitleString(ST_ANALYZE), 	true);
		}
		if(_Esti() == 0) {
			addListRule(ST_ESTIMATE, 	getViewTitleString(ST_ESTIMATE), 	false);
		}
		else {
			addListRule(ST_ESTIMATE, 	getViewTitleString(ST_ESTIMATE), 	true);
		}
		
		// Minutes are shown from _BaseT()/60, e.g. 30 minutes is stored, which is 1800 seconds, so
		// "30" is shown.
		addListTime(ST_BASET, 	getViewTitleString(ST_BASET), 		(_BaseT()/60) + CUtils.localString(R.string.RUL_BASET_0,""));
		addListTime(ST_TICKT, 	getViewTitleString(ST_TICKT), 		(int)_TickT() + CUtils.localString(R.string.RUL_TICKT_0,""));
		addListTime(ST_TICKC, 	getViewTitleString(ST_TICKC), 		(int)_TickC() + CUtils.localString(R.string.RUL_TICKC_0,""));
		
		// Enable flags are computed only after every rule is set, because isEnable reads _GKind()
		// and _State().
		enableGKind(isEnable(0, ST_GKIND));
		enableHandi(isEnable(0, ST_HANDI));
		enableNturn(isEnable(0, ST_NTURN));
		enableState(isEnable(0, ST_STATE));
		enableKomiP(isEnable(0, ST_KOMIP));
		enableKomiV(isEnable(0, ST_KOMIV));
		enableAnalyze(isEnable(0, ST_ANALYZE));
		enableEstimate(isEnable(0, ST_ESTIMATE));
		enableBaseT(isEnable(1, ST_BASET));
		enableTickT(isEnable(1, ST_TICKT));
		enableTickC(isEnable(1, ST_TICKC));

		// The snapshot is taken only when the resulting kind is 0. Otherwise _sav_rules keeps its
		// zero-filled contents.
		if(_GKind() == 0) {
			_sav_rules[ST_GKIND] = _default_rules[ST_GKIND];
			_sav_rules[ST_HANDI] = _default_rules[ST_HANDI];
			_sav_rules[ST_NTURN] = _default_rules[ST_NTURN];
			_sav_rules[ST_STATE] = _default_rules[ST_STATE];
			_sav_rules[ST_KOMIP] = _default_rules[ST_KOMIP];
			_sav_rules[ST_KOMIV] = _default_rules[ST_KOMIV];
			
			_sav_rules[ST_ANALYZE] = _default_rules[ST_ANALYZE];
			_sav_rules[ST_ESTIMATE] = _default_rules[ST_ESTIMATE];
			
			_sav_rules[ST_BASET] = _default_rules[ST_BASET];
			_sav_rules[ST_TICKT] = _default_rules[ST_TICKT];
			_sav_rules[ST_TICKC] = _default_rules[ST_TICKC];
		}
	}
	
	public void onEvLevel() {
	}
	public void onHiLevel() {
	}
	public void onTotalLevel() {
	}
	
	/**
	 * Sending gets one invite button at index 0. Answering gets accept at index 0 and modify at
	 * index 1, with modify disabled until isModify reports a change.
	 */
	void setToolbar(int state) {
		if(state == STATE_INVITE_SEND) {
			String str = CUtils.localString(R.string.BTN_INVITE1,"");
			_cmdBar.addButton(0, str, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInvite();
				}
			});
		}
		else {
			String str = CUtils.localString(R.string.BTN_ACCEPT,"");
			String str2 = CUtils.localString(R.string.BTN_INVITE2,"");
			
			_cmdBar.addButton(0, str, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAccept();
				}
			});
			
			_modified_invite = 1;
			_cmdBar.addButton(1, str2, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onModify();
				}
			});
			_cmdBar.setEnable(_modified_invite, false);
		}
	}
	
	/**
	 * The checks run in order. Analysis and estimate depend only on CMyInfo.canAccess(20), even
	 * when answering. All rule rows are locked when answering, but time rows stay editable. The
	 * kind row uses the same rating and level test as the sender default. With kind 0, rows 1 to 5
	 * are locked. With kind 1, the handicap row is locked when the ST_STATE index is 3 or more.
	 */
	boolean isEnable(int group, int pos)
	{
		if(ST_ANALYZE == pos || ST_ESTIMATE == pos) {
			if(CMyInfo.canAccess(20)) return true;
			else return false;
		}
		
		if(_state == STATE_INVITE_RECV && group == 0){
			return false;
		}
		if(group==0 && 0==pos)
		{
			//레이팅이 적용된 대국이면 변경할 수 없다.
			if( ((_myRp >= 34000 || _taRp >= 34000) && (_myLvl == 167 || _taLvl == 167)) || _diff >= 4)
			{
				return false;
			}
			return true;
		}
		
		int gkind = _GKind();
		//.정석
		if(0==gkind)
		{
			if(0==group && 1<=pos && 5>=pos)
			{
				return false;
			}
		}
		else if(1==gkind)
		{
			if(0==group && 1==pos && _State()>=3)
			{
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Builds the full header from the current rules and sends it as a PktSize (160) byte packet.
	 * Header NTurn is 1 only when the handicap is above 1. Both clocks start at BaseT in seconds,
	 * and both tick counters start at TickC. The time choices are saved so the next open starts
	 * from them. A waiting message is then shown and the activity finishes.
	 */
	void onInvite() {
		_bTimeCloseOFF = true;
		_gh.PktKind = 0xAFC8;
		_gh.PktSize = 160;
		_gh.IUID = CMyInfo._IUID;
		_gh.Game = 0x00;
		_gh.Lang = 1;
		_gh.Mode = 0x00;
		_gh.GKind = _GKind();
		_gh.RKind = _RKind();
		_gh.State = _State();
		_gh.Handi = _Handi();
		if(_gh.Handi > 1) _gh.NTurn = 1;
		else _gh.NTurn = 0;
		_gh.KomiP = _KomiP();
		_gh.KomiV = _KomiV();
		_gh.BaseT = _BaseT();
		_gh.BTime = _gh.BaseT;
		_gh.WTime = _gh.BaseT;
		_gh.BTick = _TickC();
		_gh.WTick = _gh.BTick;
		_gh.BTicO = 0;
		_gh.WTicO = 0;
		_gh.TickT = _TickT();
		_gh.TickC = _TickC();
		_gh.TKind = 0;
		_gh.nGoer = 2;
		_gh.MoveS = 0;
		_gh.GSlot = (short)CMyInfo._Slot;
		_gh.HSlot = 0;
		_gh.BUPnt = 0;
		_gh.WUPnt = 0;
		_gh.Para2 = 0;
		_gh.DiedP = 0;
		_gh.BPnt = 0;
		_gh.SMode = 0x1F;
		_gh.Para1 = 0;
		_gh.MaxBK = 0;
		_gh.BAdvI = 0;
		_gh.ParaA = 0;
		_gh.ParaB = 0;
		_gh.ParaC = 0;
		_gh.ParaD = 0;
		_gh.BetGP = 0;

		setPlayer();


		byte[] sdBuf = _gh.setpack(_gh.PktSize);
		CNetwork.getInstance().send(sdBuf,_gh.PktSize);
		
		// BaseT/60 stores minutes, which open() reads back through getBTime and _BaseT multiplies
		// by 60 again.
		CSetting.saveBTime(_gh.BaseT/60);
    	CSetting.saveTickT(_gh.TickT);
    	CSetting.saveTickC(_gh.TickC);
    	
		new CMessageBox(CMessageBox.MBS_NONE, 0, CUtils.localString(R.string.MSG_DAEGUK_WAITING, "대국 신청 중입니다.")).show();
		
		finish();
	}
	/**
	 * Orders the pair slots. NTurn 0 or 1 puts this user in Pairs[0], and NTurn 2 puts the
	 * opponent first. The receiving branch of open() reads Pairs[0].IUID back into NTurn.
	 */
	void setPlayer() {
		byte nturn = _Nturn();
		if(0 == nturn || 1 == nturn) {
			_gh.Pairs[0].Name = CMyInfo.getMyName();
			_gh.Pairs[0].IUID = CMyInfo._IUID;
			_gh.Pairs[1].Name = _target.Name;
			_gh.Pairs[1].IUID = _target.IUID;
		}
		else {
			_gh.Pairs[0].Name = _target.Name;
			_gh.Pairs[0].IUID = _target.IUID;
			_gh.Pairs[1].Name = CMyInfo.getMyName();
			_gh.Pairs[1].IUID = CMyInfo._IUID;
		}
	}
	/**
	 * If isModify finds a change, the packet is resent with the same kind as onInvite, carrying
	 * the new RKind flags and times. The kind, board, handicap and komi stay as received. With no
	 * change it sends the same kind as onAccept. Both cases reuse the received PktSize.
	 */
	void onModify() {
		
		_bTimeCloseOFF = true;
				     
		if(isModify()) {
			_gh.PktKind = 0xAFC8;
			_gh.IUID = CMyInfo._IUID;
			_gh.RKind = _RKind();
			_gh.BaseT = _BaseT();
			_gh.BTime = _gh.BaseT;
			_gh.WTime = _gh.BaseT;
			_gh.BTick = _TickC();
			_gh.WTick = _gh.BTick;
			_gh.BTicO = 0;
			_gh.WTicO = 0;
			_gh.TickT = _TickT();
			_gh.TickC = _TickC();
		}
		else{
			_gh.PktKind = 0xAFCD;
			_gh.IUID = CMyInfo._IUID;
		}
		setPlayer();
		
		byte[] sdBuf = _gh.setpack(_gh.PktSize);
		CNetwork.getInstance().send(sdBuf,_gh.PktSize);
		finish();
	}
	/**
	 * Sends the received header back with this user's id and pair order. Unlike onModify it does
	 * not finish the activity here.
	 */
	void onAccept() {
		
		_bTimeCloseOFF = true;
				     
		_gh.PktKind = 0xAFCD;
		_gh.IUID = CMyInfo._IUID;
		setPlayer();
		byte[] sdBuf = _gh.setpack(_gh.PktSize);
		CNetwork.getInstance().send(sdBuf,_gh.PktSize);
	}
	/**
	 * Sends an 8 byte header with this user's id as a short, then enters room 0 and closes. It is
	 * reached from the back key, the close button, a missing opponent and the timeout.
	 */
	void onCancel() {
		
		_bTimeCloseOFF = true;
				     
		Protocol.THeadPacket head = new Protocol.THeadPacket();
		head.PktKind = 0x7D28;
		head.PktSize = 8;
		head.IUID = (short)CMyInfo._IUID;
		byte[] sdBuf = head.setpack(head.PktSize);
		CNetwork.getInstance().send(sdBuf,head.PktSize);
        CNetwork.getInstance().enterRoom(0);
		finish();
	}
	
	/**
	 * index is a row key and select is the picked option index. Rule rows store select directly
	 * and then apply dependent rules. Example: handicap 3 with NTurn 0 and my level value ≤ theirs
	 * sets NTurn 1 and komi 0. Time rows map the index, e.g. ST_BASET with select 2 stores 30,
	 * which _BaseT() turns into 1800 seconds.
	 */
	void setValue(int index, int select) {
		
		if(index < ST_ANALYZE)
		{
			_default_rules[index] = select;
			
			if(index == ST_GKIND) {
				
				if(_GKind() == 0) { // 정석이면 저장해 둔 규칙으로 되돌린다.
					showRatingMsg();
					// Restores handicap through komi and the two check rows, but leaves the time
					// rows as they are.
					_default_rules[ST_HANDI] = _sav_rules[ST_HANDI];
					_default_rules[ST_NTURN] = _sav_rules[ST_NTURN];
					_default_rules[ST_STATE] = _sav_rules[ST_STATE];
					_default_rules[ST_KOMIP] = _sav_rules[ST_KOMIP];
					_default_rules[ST_KOMIV] = _sav_rules[ST_KOMIV];
					
					_default_rules[ST_ANALYZE] = _sav_rules[ST_ANALYZE];
					_default_rules[ST_ESTIMATE] = _sav_rules[ST_ESTIMATE];

					setListItemRightVal(ST_HANDI, 	getViewListString(ST_HANDI,_default_rules[ST_HANDI]));
					setListItemRightVal(ST_NTURN, 	getViewListString(ST_NTURN,_default_rules[ST_NTURN]));
					setListItemRightVal(ST_STATE, 	getViewListString(ST_STATE,_default_rules[ST_STATE]));
					setListItemRightVal(ST_KOMIP, 	getViewListString(ST_KOMIP,_default_rules[ST_KOMIP]));
					setListItemRightVal(ST_KOMIV, 	getViewListString(ST_KOMIV,_default_rules[ST_KOMIV]));
					setListItemRightVal(ST_ANALYZE, 	getViewListString(ST_ANALYZE,_default_rules[ST_ANALYZE]));
					setListItemRightVal(ST_ESTIMATE, 	getViewListString(ST_ESTIMATE,_default_rules[ST_ESTIMATE]));
				}
				else {
					// For kind 1 with a handicap, the lower or equal level value plays NTurn 1.
					// defKomi then resets the komi for the new handicap.
					if(_Handi() != 0) {
						if(_my_lvl <= _ta_lvl) { // N_STYLE
							_Nturn_((byte)1);
						}
						else {
							_Nturn_((byte)2);
						}
					}
					defKomi();
				}
			}
			else if(index == ST_HANDI) {
				if(_Handi() != 0 && _Nturn() == 0) {
					if(_my_lvl <= _ta_lvl) { // N_STYLE
						_Nturn_((byte)1);
					}
					else {
						_Nturn_((byte)2);
					}
				}
				defKomi();
			}
			else if(index == ST_STATE) {
				// Only the handicap value is cleared. The handicap row's lock comes from isEnable
				// in the refresh below.
				if(select >= 3) { // 7줄, 5줄일때는 핸디캡 없음으로.
					_Handi_((byte)0);
				}
			}
			else if(index == ST_NTURN) {
				_Nturn_((byte)select);
			}
			else if(index == ST_KOMIP) {
				setKomiP((byte)select);
			}
		}
		else
		{
			switch(index)
			{
			case ST_BASET:
				_default_rules[ST_BASET] = (new char[]{60, 40, 30, 20, 10, 5})[select];
				break;
			case ST_TICKT:
				_default_rules[ST_TICKT] = (new char[]{60, 50, 40, 30, 20, 10})[select];
				break;
			case ST_TICKC:
				_default_rules[ST_TICKC] = (new char[]{10, 5, 3, 1})[select];
				break;
			}
		}
		
		// Only when answering: the modify button follows whether the rules now differ from the
		// received header.
		if(_state > 0){
			if(isModify()) {
				_cmdBar.setEnable(_modified_invite, true);	
			}
			else {
				_cmdBar.setEnable(_modified_invite, false);
			}
		}
		
		
		
		// Rows 1 to 5 and all enable flags are refreshed after any change, since one choice can
		// alter several others.
		String komi = getViewListString(ST_KOMIV,_KomiV());
		if(null == komi) {
			komi = (int)_KomiV() + KOMI_HALF + CUtils.localString(R.string.MSG_JIB,"");
		}
		setListItemRightVal(ST_HANDI, 	getViewListString(ST_HANDI,_Handi()));
		setListItemRightVal(ST_NTURN, 	getViewListString(ST_NTURN,_Nturn()));
		setListItemRightVal(ST_STATE, 	getViewListString(ST_STATE,_State()));
		setListItemRightVal(ST_KOMIP, 	getViewListString(ST_KOMIP,_KomiP()));
		setListItemRightVal(ST_KOMIV, 	komi);
		
		enableGKind(isEnable(0, ST_GKIND));
		enableHandi(isEnable(0, ST_HANDI));
		enableNturn(isEnable(0, ST_NTURN));
		enableState(isEnable(0, ST_STATE));
		enableKomiP(isEnable(0, ST_KOMIP));
		enableKomiV(isEnable(0, ST_KOMIV));
		enableAnalyze(isEnable(0, ST_ANALYZE));
		enableEstimate(isEnable(0, ST_ESTIMATE));
		enableBaseT(isEnable(1, ST_BASET));
		enableTickT(isEnable(1, ST_TICKT));
		enableTickC(isEnable(1, ST_TICKC));
	}
	
	/**
	 * Sends a 10 byte packet whose IUID field carries rejectGubun and whose Para field carries
	 * this user's id.
	 */
	void rejectz(char rejectGubun) {
		Protocol.TOWPaPacket pck = new Protocol.TOWPaPacket();
		pck.PktKind = 0x7D32;
		pck.PktSize = 10;
		pck.IUID = rejectGubun;
		pck.Para = CMyInfo._IUID;
		pck.ICnt = 0;
		pck.ChkS = 0;
		byte[] sdBuf = pck.setpack(pck.PktSize);
		CNetwork.getInstance().send(sdBuf,pck.PktSize);
	}

	/**
	 * Komi is 6 (shown as 6.5) for an even game and 0 with any handicap. KomiP is reset to its
	 * first option.
	 */
	public void defKomi() {
		int kmi = 0;
		if(_Handi() == 0) kmi = 6;
		setKomiP((byte)0);
		setKomiV((char)kmi);
	}
	
	/**
	 * Compares only RKind and the three time fields with _gh. Because _BaseT() returns seconds,
	 * the comparison uses the header's own units.
	 */
	boolean isModify() {
		if(_gh.RKind != _RKind()) return true;
		else if(_gh.BaseT != _BaseT()) return true;
		else if(_gh.TickT != _TickT()) return true;
		else if(_gh.TickC != _TickC()) return true;
		return false;
	}
	
	/*전송용 정보 폼으로 어댑터 처리 */
	byte _GKind(){return (byte)_default_rules[ST_GKIND]; }
	/**
	 * Bit 5 is analysis, bit 4 is estimate and bit 3 is NTurn 0. With all three set the result is
	 * 32+16+8 = 56 (0x38). The bits never overlap, so the sum equals a bitwise OR.
	 */
	byte _RKind(){
		byte analyze = 0;
		byte estimate = 0;
		byte number = 0;
		
		if(_Anal() == 1) {
			analyze = (byte)(1 << 5);
		}
		if(_Esti() == 1) {
			estimate = (byte)(1 << 4);
		}
		if(_Nturn() == 0) {
			number = (byte)(1 << 3);
		}
		return (byte)(analyze + estimate + number);
		
	}
	byte _Handi(){return (byte)_default_rules[ST_HANDI]; }
	byte _Nturn(){return (byte)_default_rules[ST_NTURN]; }
	byte _State(){return (byte)_default_rules[ST_STATE]; }
	byte _Anal(){return (byte)_default_rules[ST_ANALYZE]; }
	byte _Esti(){return (byte)_default_rules[ST_ESTIMATE]; }
	byte _KomiP(){ return (byte)_default_rules[ST_KOMIP];}
	char _KomiV(){ return (char)_default_rules[ST_KOMIV];}
	/**
	 * Minutes are converted to seconds, e.g. 60 becomes 3600, which fits in a char.
	 */
	char _BaseT(){ return (char)(_default_rules[ST_BASET] * 60); }
	char _TickT(){ return (char)_default_rules[ST_TICKT]; }
	byte _TickC(){ return (byte)_default_rules[ST_TICKC]; }
	
	void _GKind_(byte v){ _default_rules[ST_GKIND] = v; }
	void _Handi_(byte v){ _default_rules[ST_HANDI] = v; }
	void _Nturn_(byte v){ _default_rules[ST_NTURN] = v; }
	void _State_(byte v){ _default_rules[ST_STATE] = v; }
	void setKomiP(byte v){_default_rules[ST_KOMIP] = v;}
	void setKomiV(char v){_default_rules[ST_KOMIV] = v;}
	void _Anal_(byte v){ _default_rules[ST_ANALYZE] = v; }
	void _Esti_(byte v){ _default_rules[ST_ESTIMATE] = v; }
	/**
	 * Integer division drops leftover seconds, so 90 becomes 1 minute.
	 */
	void _BaseT_(char v){ _default_rules[ST_BASET] = (int)v / 60; }
	void _TickT_(char v){ _default_rules[ST_TICKT] = (int)v; }
	void _TickC_(byte v){ _default_rules[ST_TICKC] = (int)v; }
	
	public void setGKind(String text){setListItemRightVal(ST_GKIND, text); }
	public void setHandi(String text){setListItemRightVal(ST_HANDI, text); }
	public void setNturn(String text){setListItemRightVal(ST_NTURN, text); }
	public void setState(String text){setListItemRightVal(ST_STATE, text); }
	public void setLstKomiP(String text){setListItemRightVal(ST_KOMIP, text); }
	public void setLstKomiV(String text){setListItemRightVal(ST_KOMIV, text); }
	public void setBaseT(String text){setListItemRightVal(ST_BASET, text); }
	public void setTickT(String text){setListItemRightVal(ST_TICKT, text); }
	public void setTickC(String text){setListItemRightVal(ST_TICKC, text); }
	
	public void enableGKind(boolean enable){setListItemEnableVal(ST_GKIND, enable); }
	public void enableHandi(boolean enable){setListItemEnableVal(ST_HANDI, enable); }
	public void enableNturn(boolean enable){setListItemEnableVal(ST_NTURN, enable); }
	public void enableState(boolean enable){setListItemEnableVal(ST_STATE, enable); }
	public void enableKomiP(boolean enable){setListItemEnableVal(ST_KOMIP, enable); }
	public void enableKomiV(boolean enable){setListItemEnableVal(ST_KOMIV, enable); }
	public void enableAnalyze(boolean enable){setListItemEnableVal(ST_ANALYZE, enable); }
	public void enableEstimate(boolean enable){setListItemEnableVal(ST_ESTIMATE, enable); }
	public void enableBaseT(boolean enable){setListItemEnableVal(ST_BASET, enable); }
	public void enableTickT(boolean enable){setListItemEnableVal(ST_TICKT, enable); }
	public void enableTickC(boolean enable){setListItemEnableVal(ST_TICKC, enable); }
	
	
	/**
	 * Keys 0 to 7 go to the rule list at the same position. Keys 8 to 10 go to the time list at
	 * key minus 8. Other keys are ignored.
	 */
	public void setListItemRightVal(int group, String text){
		switch(group) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			_listRule.setRightVal(group, text);
			break;
		case 8:
		case 9:
		case 10:
			_listTime.setRightVal(group - ST_BASET, text);
			break;
		}
	}
	
	/**
	 * Uses the same routing as setListItemRightVal, but sets the enabled state instead of the
	 * text.
	 */
	public void setListItemEnableVal(int group, boolean enable){
		switch(group) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			_listRule.SetListItemEnable(group, enable);
			break;
		case 8:
		case 9:
		case 10:
			_listTime.SetListItemEnable(group - ST_BASET, enable);
			break;
		}
	}
	
	/**
	 * The null check skips rows if the layout did not provide the list.
	 */
	public void addListRule(int nKey, String leftTitle, String rightVal){
		if(null != _listRule)
			_listRule.addList(nKey, leftTitle, rightVal);
	}
	
	public void addListRule(int nKey, String leftTitle, boolean chk){
		if(null != _listRule)
			_listRule.addList(nKey, leftTitle, chk);
	}
	
	public void addListTime(int nKey, String leftTitle, String rightVal){
		if(null != _listTime)
			_listTime.addList(nKey, leftTitle, rightVal);
	}
	
	/**
	 * Returns null for a row or index past the end, and also for the unfilled komi slots. Callers
	 * treat null as "build the label".
	 */
	public static String getViewListString(int pos, int idx) {
		if (DATA_VIEWLIST.length <= pos)
			return null;
		
		if (DATA_VIEWLIST[pos].length <= idx)
			return null;
		
		return DATA_VIEWLIST[pos][idx];
	}
	
	public static String getViewTitleString(int pos) {
		if (DATA_VIEWTITLE.length <= pos)
			return null;
		
		return DATA_VIEWTITLE[pos];
	}
	
	/**
	 * Only keys seeded in onCreate are updated. getRuleDataValue returns -1 for any other key.
	 */
	public void setRuleDataValue(int key, int value) {
		if (_ruleData.containsKey(String.valueOf(key))) {
			_ruleData.put(String.valueOf(key), String.valueOf(value));
		}
	}
	
	public int getRuleDataValue(int key) {
		if (_ruleData.containsKey(String.valueOf(key))) {
			return Integer.valueOf(_ruleData.get(String.valueOf(key)));
		}
		
		return -1;
	}
	
	/**
	 * Check box rows have no picker. Other rows open the picker with the stored index from
	 * _ruleData.
	 */
	public void onSelectedItem(int pos) {
		if(pos == ST_ANALYZE || pos == ST_ESTIMATE)
			return;

		Intent intent = new Intent(this, CGameRuleView.class);
		
		intent.putExtra("POS", pos);
		intent.putExtra("IDX", getRuleDataValue(pos));
		
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Recovers the option index by matching the shown text against the row's labels, and sends -1
	 * when no label matches. The current handicap goes along under "HANDI".
	 */
	public void onSelectedItem(int nKey, String strVal) {
		Intent intent = new Intent(this, CGameRuleView.class);
		
		intent.putExtra("POS", nKey);
		int size = CGameRule.DATA_VIEWLIST[nKey].length;
		String compare = null;
		int index = -1;
		for (int i=0; i<size; i++) {
			compare = CGameRule.DATA_VIEWLIST[nKey][i];
			if(compare != null) {
				if(strVal.equals(compare)) {
					index = i;
					break;
				}
			}
		}
		
		
		intent.putExtra("IDX", index);
		intent.putExtra("HANDI", _Handi());
		
		startActivityForResult(intent, 0);
	}
}
