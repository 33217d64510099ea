/*
 * Shows the member information screen: a title bar whose left button finishes the activity, a
 * CUserInfoViewList of member rows, and a paid-membership notice whose visibility depends on the
 * edition. The list's pay button asks for confirmation and then starts a monthly purchase through
 * the shared CIAPMgr, which onCreate initializes and onDestroy closes. While CIAPMgr reports a
 * payment in progress, the pay button does nothing and the back key is consumed. Returning
 * activity results and some network messages refresh the list, some of them after a 450 ms delay
 * on the shared handler.
 */
package com.allatia.orobaduk.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.billing.CIAPMgr;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.CNetworkDB;
import com.allatia.orobaduk.network.Protocol;

public class CUserInfoView extends CBaseActivity {	
	static final int STATE_GNICK = 1;	//1
	static final int STATE_GLVL = 2;	//2
	static final int STATE_SCORE = 3;	//3
	static final int STATE_LEVEL = 4;	//4
	static final int STATE_PAYMENT = 5;	//5

	CTitleBar _titleBar = null;
	CUserInfoViewList _list = null;
	TextView _subTitle = null;
	TextView _subInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cuserinfoview);
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		// The title is read here in onCreate, before this activity's onResume calls
		// __setTopActivity for itself.
		String tActTitle = COroBaduk.__getTopAct().getTitleText();
		_titleBar.setLeftButton(tActTitle, 0, new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		String title = CUtils.localString(R.string.MSG_MEMBER_PAYMENT, "회원정보");
		_titleBar.setTitle(title, "");

		_list = (CUserInfoViewList)findViewById(R.id.cuserinfoviewlist);
		// Forwards the click to the list's own onChildClick and returns false so the click stays
		// unconsumed.
		_list.setChildClickListListener(new OnChildClickListener(){
					@Override
					public boolean onChildClick(
							ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						_list.onChildClick(parent, v, groupPosition, childPosition, id);
						return false;
					}
				});
		_list.clickPayBtnListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A tap while a purchase is running is ignored, and the purchase starts only when
				// the message box reports id 1.
				if(!CIAPMgr.getInstance().isPaying()){
					String msg = CUtils.localString(R.string.MSG_PAYING, "결제를 진행 하시겟습니까?");
					new CMessageBox(CMessageBox.MBS_OKCANCEL, 0, msg){
						@Override
						public void onSelect(int id) {
							if (id == 1){
								CIAPMgr.getInstance().buyItemMonth();
							}
						}
					}.show();
				}
			}
		});

		_subTitle = (TextView)findViewById(R.id.cuseinfoview_pay_subtitle);
		_subInfo = (TextView)findViewById(R.id.cuseinfoview_pay_subinfo);
		_subTitle.setText(CUtils.localString(R.string.MSG_PAY_SUBTITLE, "정회원 스마트 폰 혜택안내"));
		_subInfo.setText(CUtils.localString(R.string.MSG_PAY_SUBINFO, "(1)한빛1서버 접속   (2)자동 대국신청\r\n(3)생중계 해설입장 (4)프로기보 감상\r\n(5)기력사활"));
		// Editions 0 and 1 show the notice and edition 2 hides it; any other edition keeps the
		// layout's visibility.
		if (CMyInfo._edition == 0 || CMyInfo._edition == 1 ){
			_subTitle.setVisibility(View.VISIBLE);
			_subInfo.setVisibility(View.VISIBLE);
		}else if(CMyInfo._edition == 2){
			_subTitle.setVisibility(View.GONE);
			_subInfo.setVisibility(View.GONE);
		}
		
		CIAPMgr.getInstance().initPay(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Consuming the back key keeps the activity open while a payment is in progress.
				if (CIAPMgr.getInstance().isPaying()){
					return true;
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
	}

	@Override
	protected void onDestroy() {
		CIAPMgr.getInstance().close();
		super.onDestroy();
	}

	/**
	 * Any returning activity refreshes the list, whatever its request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_list != null){
			_list.updateList();
		}
	}

	/**
	 * Saves a paid state under the current user name, sends the pay-ok notice over CNetwork, and
	 * clears CIAPMgr's paying flag, in that order.
	 */
	public void testBilling_ororeal(){
		CSetting.log(CSetting.eLog.LOG_D, "CIAPMgr", "Consumption successful. Provisioning.");
		CIAPMgr.savePayment(CMyInfo.getMyName(), true);
		CNetwork.getInstance().sendPayOk();
		CIAPMgr.getInstance().setPaying(false);
	}
	/**
	 * Loads each requested URL in the same WebView and returns true, so the link is not passed on
	 * to another handler.
	 */
	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	/**
	 * The base class handles the packet first, and only the header is read here. For one packet
	 * kind, the list is refreshed 450 ms later on the shared handler.
	 */
	@Override
	public void net_handleData(byte[] data) {
		super.net_handleData(data);
		Protocol.THeadPkt pktHead = new Protocol.THeadPkt();
		pktHead.unpack(data);
		if (pktHead.PktKind == '\ueac4'){
			if (_list != null){
				COroBaduk.__gHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						_list.updateList();
					}
				}, 450);
			}
		}
	}

	// The DB login's reply (10020) comes on the DB connection.
	@Override
	public void netdb_handleUI(int msgUI) {
		// Messages from the DB connection go through the same handler as those from the main
		// connection.
		net_handleUI(msgUI);
	}

	@Override
	public void net_handleUI(int msgUI) {
		// On this message the DB connection is closed and the list is refreshed at once; on 60100
		// the refresh waits 450 ms instead.
		if (msgUI == 10020){
			CNetworkDB.getInstance().close();
			if (_list != null){
				_list.updateList();
			}
		}else if (msgUI == 60100){
			if (_list != null){
				COroBaduk.__gHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						_list.updateList();
					}
				}, 450);
			}
		}
	}
}
