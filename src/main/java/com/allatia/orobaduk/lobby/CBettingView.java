/*
 * Activity that shows betting information for a game divided into sections. onCreate inflates the
 * cbettingview layout and wires the back and history buttons. It then fills the section tab with
 * five cells, adds a gauge and a row of two point labels to the first info container, and fills
 * the bet tab with a black and a white CBetSelCell. Last, it pushes fixed literal values through
 * the public setters, which return silently until their views exist. onResume and the forced-close
 * callback both finish the activity, the first when the network is not connected.
 */
package com.allatia.orobaduk.lobby;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CGameInfoView;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.control.CBetProg;
import com.allatia.orobaduk.control.CEvent;
import com.allatia.orobaduk.control.CTab;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

public class CBettingView extends CBaseActivity {

	/**
	 * Cell width and height passed to addTab for each of the five section cells.
	 */
	final int SIZ_TABSEC_W = 59;
	final int SIZ_TABSEC_H = 45;
	
	/**
	 * Cell size for the two bet-selection cells.
	 */
	final int SIZ_TABSEL_W = 155;
	final int SIZ_TABSEL_H = 70;
	
	private CTitleBar _titleBar = null;
	/**
	 * Containers found in the layout; of the three, only _lineLayInfo1 receives children here.
	 */
	private LinearLayout _lineLayInfo1 = null;
	private LinearLayout _lineLayInfo2 = null;
	private LinearLayout _lineLayInfo3 = null;
	

    private CTab _tabSection = null;
    
    private CTab _tabSelBet = null; 
    /**
     * Package-private. The setTxtNameLv and setTextBet setters update these cells together with
     * their matching default labels.
     */
    CBetSelCell _betSelCell_b = null;
    CBetSelCell _betSelCell_w = null;
    
    private CBetProg _betProg = null;
    
    private TextView _txtMyPoint = null;
    
    private TextView _txtLeftPoint = null;
    private TextView _txtrightPoint = null;
    
    /**
     * Layout labels that repeat the name/level text shown in the black and white selection cells.
     */
    private TextView _txtDefNameLv_b = null;
    private TextView _txtDefNameLv_w = null;
    
    /**
     * Layout labels that repeat the bet text shown in the selection cells.
     */
    private TextView _txtDefBet_b = null;
    private TextView _txtDefBet_w = null;
    
    private TextView _txtBetPoint = null;
    private Button _bt_his = null;
    private Button _bt_retry = null;
	
	/**
	 * Groups digits by working back from the last digit and inserting a comma before every fourth
	 * one. For 1234567890 this gives 1,234,567,890, and the suffix 점 is then appended. 0 becomes
	 * 0점. Before onCreate has created the label, the method does nothing.
	 */
	public void setLeftPt(long pt) {
		if (_txtLeftPoint == null) {
			return;
		}
		String pp = "" + pt;
		String pstr = "";
		int len = pp.length();

		int jIdx = 0;
		for (int i = len - 1; i >= 0; i--) {
			if (jIdx >= 3) {
				pstr = "," + pstr;
				jIdx = 0;
			}

			pstr = pp.charAt(i) + pstr;
			jIdx++;
		}
		_txtLeftPoint.setText(pstr + "점");
	}
	/**
	 * Same grouping as setLeftPt, written to the right label: 100000000 becomes 100,000,000점.
	 */
	public void setRightPt(long pt) {
		if (_txtrightPoint == null) {
			return;
		}
		String pp = "" + pt;
		String pstr = "";
		int len = pp.length();

		int jIdx = 0;
		for (int i = len - 1; i >= 0; i--) {
			if (jIdx >= 3) {
				pstr = "," + pstr;
				jIdx = 0;
			}

			pstr = pp.charAt(i) + pstr;
			jIdx++;
		}
		_txtrightPoint.setText(pstr + "점");
	}
	/**
	 * Writes to both the default label and the black cell, and only when both exist; otherwise
	 * neither is updated.
	 */
	public void setTxtNameLv_B(String v) {
		if (_txtDefNameLv_b!=null && _betSelCell_b!=null) {
			_txtDefNameLv_b.setText(v);
			_betSelCell_b.setTextNameLv(v);
		}
	}
	/**
	 * White-side counterpart of setTxtNameLv_B, under the same rule that both views must exist.
	 */
	public void setTxtNameLv_W(String v) {
		if (_txtDefNameLv_w!=null && _betSelCell_w!=null) {
			_txtDefNameLv_w.setText(v);
			_betSelCell_w.setTextNameLv(v);
		}
	}
	/**
	 * Sets the black side's bet text, keeping the default label and the cell in step under the
	 * same both-non-null rule.
	 */
	public void setTextBet_B(String v) {
		if (_txtDefBet_b!=null && _betSelCell_b!=null) {
			_txtDefBet_b.setText(v);
			_betSelCell_b.setTextBet(v);
		}
	}
	public void setTextBet_W(String v) {
		if (_txtDefBet_w!=null && _betSelCell_w!=null) {
			_txtDefBet_w.setText(v);
			_betSelCell_w.setTextBet(v);
		}
	}
	/**
	 * Same digit grouping with a pt suffix in place of 점: 1234567890 becomes 1,234,567,890pt.
	 */
	public void setBetPt(long pt) {
		if (_txtBetPoint == null) {
			return;
		}

		String pp = "" + pt;
		String pstr = "";
		int len = pp.length();

		int jIdx = 0;
		for (int i = len - 1; i >= 0; i--) {
			if (jIdx >= 3) {
				pstr = "," + pstr;
				jIdx = 0;
			}

			pstr = pp.charAt(i) + pstr;
			jIdx++;
		}

		_txtBetPoint.setText(pstr + "pt");
	}
	/**
	 * Same grouping with no suffix: 1114567890 becomes 1,114,567,890.
	 */
	public void setMyPt(long pt) {
		if (_txtMyPoint == null) {
			return;
		}

		String pp = "" + pt;
		String pstr = "";
		int len = pp.length();

		int jIdx = 0;
		for (int i = len - 1; i >= 0; i--) {
			if (jIdx >= 3) {
				pstr = "," + pstr;
				jIdx = 0;
			}

			pstr = pp.charAt(i) + pstr;
			jIdx++;
		}

		_txtMyPoint.setText(pstr);
	}
	
	@Override
	public void onCreate(Bundle ss) {
		super.onCreate(ss);
		// Has to run before every findViewById below, because they look up views in this layout.
		setContentView(R.layout.cbettingview);
		String strBack = CUtils.localString(R.string.BTN_PREV, "이전");
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// The back button closes this activity.
		_titleBar.setLeftButton(strBack, 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		_titleBar.setTitle("베팅정보", "");
		
		_lineLayInfo1 = (LinearLayout) findViewById(R.id.info1);
		_lineLayInfo2 = (LinearLayout) findViewById(R.id.info2);
		_lineLayInfo3 = (LinearLayout) findViewById(R.id.info3);

        _tabSection = (CTab) findViewById(R.id.ctabsection);
        _tabSection.setBackgroundColor(0xffffff);
        
        _txtMyPoint = (TextView) findViewById(R.id.mypt);
        _txtMyPoint.setBackgroundColor(0xffffff);
        
        _bt_his = (Button) findViewById(R.id.bt_history);
        _bt_his.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				evtHis();
			}        	
        });
        
        {
        	// Five cells at indices 0 to 4, all the same size; only the first label spans two
        	// lines.
        	CBetTabSectionCell ppCell;
        	ppCell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
        	ppCell.setCellText("1구간\n(32수)");
        	_tabSection.addTab(0, ppCell, SIZ_TABSEC_W, SIZ_TABSEC_H);
        	
        	ppCell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
        	ppCell.setCellText("2구간");
        	_tabSection.addTab(1, ppCell, SIZ_TABSEC_W, SIZ_TABSEC_H);
        	
        	ppCell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
        	ppCell.setCellText("3구간");
        	_tabSection.addTab(2, ppCell, SIZ_TABSEC_W, SIZ_TABSEC_H);
        	
        	ppCell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
        	ppCell.setCellText("4구간");
        	_tabSection.addTab(3, ppCell, SIZ_TABSEC_W, SIZ_TABSEC_H);
        	// Only cells 3 and 4 get setNonMode, each right after it is added to the tab.
        	ppCell.setNonMode();
        	
        	ppCell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
        	ppCell.setCellText("5구간");
        	_tabSection.addTab(4, ppCell, SIZ_TABSEC_W, SIZ_TABSEC_H);
        	ppCell.setNonMode();
        	
        	// The first section starts out selected.
        	_tabSection.setSelectIdx(0);
        	_tabSection.setOnSelectEvtListener(new CEvent() {
				
				@Override
				public void onEvent(Object arg1) {
					
				}
			});
        }
        
		// Gauge placed through setLayoutDip with a width of 279; its left share starts at 30.
		_betProg = new CBetProg(getApplicationContext());
        _betProg.setLayoutDip(279, 30, 0, 9, 0, 0);
        _betProg.setLeftGagePer(30f);
        _lineLayInfo1.addView(_betProg);
        
        {
        	// Row under the gauge that holds the two point labels. Its 0x8000ff fill has a zero
        	// alpha byte, so it is transparent.
        	LinearLayout pp = new LinearLayout(getApplicationContext());
    		pp.setOrientation(LinearLayout.HORIZONTAL);
    		pp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    		pp.setBackgroundColor( 0x8000ff );
    		pp.setGravity(Gravity.TOP);
    		_lineLayInfo1.addView(pp);
    		
	        _txtLeftPoint = new TextView(getApplicationContext());
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( new LinearLayout.LayoutParams( CSetting.getDiptoPx(getApplicationContext(), 117f) , CSetting.getDiptoPx(getApplicationContext(), 27f)) );
	        params.topMargin = CSetting.getDiptoPx(getApplicationContext(), 4f);
	        // The left label sits 17 in and the right one follows after a 53 gap, so the row spans
	        // 17 + 117 + 53 + 117 = 304.
	        params.leftMargin = CSetting.getDiptoPx(getApplicationContext(), 17f);
	        _txtLeftPoint.setLayoutParams(params);
	        _txtLeftPoint.setTextColor(0xff000000);
	        _txtLeftPoint.setBackgroundColor(0xFF0000);
	        _txtLeftPoint.setGravity(Gravity.CENTER);
	        float fontsize = 12.8f;
	        _txtLeftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
	        _txtLeftPoint.setTypeface(_txtLeftPoint.getTypeface(), Typeface.BOLD);
	        // setLeftPt replaces this text at the end of onCreate, as setRightPt does for the
	        // right label.
	        _txtLeftPoint.setText("789,000점");
	        pp.addView(_txtLeftPoint);
	        
	        _txtrightPoint = new TextView(getApplicationContext());
	        params = new LinearLayout.LayoutParams( new LinearLayout.LayoutParams( CSetting.getDiptoPx(getApplicationContext(), 117f) , CSetting.getDiptoPx(getApplicationContext(), 27f)) );
	        params.topMargin = CSetting.getDiptoPx(getApplicationContext(), 4f);
	        params.leftMargin = CSetting.getDiptoPx(getApplicationContext(), 53f);
	        _txtrightPoint.setLayoutParams(params);
	        _txtrightPoint.setTextColor(0xff000000);
	        _txtrightPoint.setBackgroundColor(0xFF0000);
	        _txtrightPoint.setGravity(Gravity.CENTER);
	        fontsize = 12.8f;
	        _txtrightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
	        _txtrightPoint.setTypeface(_txtrightPoint.getTypeface(), Typeface.BOLD);
	        _txtrightPoint.setText("456,789,000점");
	        pp.addView(_txtrightPoint);
        }
        
        _txtDefNameLv_b = (TextView) findViewById(R.id.str_name_def_b);
        _txtDefBet_b = (TextView) findViewById(R.id.str_bet_def_b);
        
        _txtDefNameLv_w = (TextView) findViewById(R.id.str_name_def_w);
        _txtDefBet_w = (TextView) findViewById(R.id.str_bet_def_w);
        
        _tabSelBet = (CTab) findViewById(R.id.ctabselbet);
        _tabSelBet.setBackgroundColor( 0x00FFFF );
        {
        	// Black cell at index 0. setTxtNameLv_B and setTextBet_B overwrite its texts later in
        	// onCreate.
        	_betSelCell_b = new CBetSelCell(_tabSelBet, _tabSelBet.getContext(), CBetSelCell.MODE_BLACK);
        	_betSelCell_b.setTextNameLv("젊은언니 7단*");
        	_betSelCell_b.setTextBet("2.5배");
        	_tabSelBet.addTab(0, _betSelCell_b, SIZ_TABSEL_W, SIZ_TABSEL_H);
        	
        	_betSelCell_w = new CBetSelCell(_tabSelBet, _tabSelBet.getContext(), CBetSelCell.MODE_WHITE);
        	_betSelCell_w.setTextNameLv("userone 7단*");
        	_betSelCell_w.setTextBet("1.7배");
        	// The white cell uses the longer addTab overload, with the extra arguments -10, 0, 0,
        	// 0.
        	_tabSelBet.addTab(1, _betSelCell_w, SIZ_TABSEL_W, SIZ_TABSEL_H, -10, 0,0,0);
        }
        
        _txtBetPoint = (TextView) findViewById(R.id.str_bet_pt);
        _txtBetPoint.setBackgroundColor( 0x00FFFF );
        _bt_retry = (Button) findViewById(R.id.bt_retry);
        _bt_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}        	
        });
        
		// These calls come after every field is assigned, so none of the setters' null checks
		// returns early here.
		setLeftPt(1234567890L);
		setRightPt(100000000L);

		setTxtNameLv_B("젊은남자 7단*");
		setTxtNameLv_W("usertwo 7단*");
		
		setTextBet_B("3.0배");
		setTextBet_W("2.2배");
		
		setMyPt(1114567890L);
		setBetPt(1234567890L);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The activity registers itself through COroBaduk.__setTopActivity before the connection
        // check, so the call happens even when the activity then finishes.
        COroBaduk.__setTopActivity(this, true);
    	if (!CNetwork.getInstance().isConnected()) {
    		finish();
    	}
    }
    
    /**
     * The subtitle comes from CUserMgr's count: with 12 users it reads "[ " + the L_TOTAL string +
     * ": 12 ]". The lobby title also goes to setTitleText.
     */
    void updateTitle() {
    	int cusers = 0;
    	cusers = CUserMgr.getInstance().count();
    	
    	String title = CUtils.localString(R.string.TIT_LOBBY, "대기실");
		String strPerson = "[ "
				+ CUtils.localString(R.string.L_TOTAL, "전체") + ": "
				+ cusers + " ]";
		_titleBar.setTitle(title, strPerson);
		setTitleText(title);
    }
    
	public void onSelectedItem(int uid) {
		// Only the user's own id (CMyInfo._IUID) or -1 opens CGameInfoView with callid 0; any
		// other uid does nothing.
		if (uid == CMyInfo._IUID || uid == -1) {
			Intent intent = new Intent(this, CGameInfoView.class);
			intent.putExtra("callid", 0);
			startActivity(intent);
		}
	}
	
	/**
	 * Called from the history button's listener; it starts CBettingHisView with no extras.
	 */
	public void evtHis() {
		Intent intent = new Intent(this, CBettingHisView.class);
		startActivity(intent);
	}

	@Override
	public void net_onOpen(int netID) {
		super.net_onOpen(netID);
		
	}

	@Override
	public void net_handleData(byte[] data) {
		
		Protocol.THeadPkt header = new Protocol.THeadPkt();
		header.unpack(data);
		char kind = header.PktKind;
	}

	@Override
	public void net_onClose() {
		super.net_onClose();
	}

	@Override
	public void net_onCloseForcibly() {
		// Unlike net_onClose, a forced close also finishes the activity after the base handling.
		super.net_onCloseForcibly();
		finish();
	}
	
	void loadData() {
	}
	
	
	@Override
	public void net_handleUI(int v) {};
}
