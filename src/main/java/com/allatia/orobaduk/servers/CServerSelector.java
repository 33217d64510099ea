/*
 * Shows one row per server in CMyInfo._dbi2 with the current choice marked, and acts on a tap
 * through onSelect. In login mode a tap only records the index and returns the server's name.
 * Otherwise a tap closes the game connection, shows a progress box and opens the chosen server;
 * net_onOpen then logs in again, and net_handleUI closes the screen when either of two answer
 * messages arrives. The chosen server indexes are kept in CMyInfo's static fields.
 */
package com.allatia.orobaduk.servers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CScheduler;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.login.CLogin;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

/**
 * Lists the game servers of the DB server's list. Opened by the login screen for a result (extra
 * "10001"), it returns the chosen server's name; opened by the root's server-move button, it
 * reconnects to the chosen server and logs in again.
 */
public class CServerSelector extends CBaseActivity {

	CTitleBar _titleBar = null;
	CServerSelectorList _list = null;
	boolean _forLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cserverselector);

		// Only whether the extra is present matters, not its value.
		_forLogin = getIntent().hasExtra(String.valueOf(CLogin.REQ_SELSERVER_CODE));

		_titleBar = (CTitleBar) findViewById(R.id.serverselector_titlebar);
		_titleBar.setLeftButton(CUtils.localString(R.string.BTN_PREV, "이전"), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_titleBar.setTitle(CUtils.localString(R.string.TIT_SERVER_CHOICE, "서버선택"), "");

		// Login mode marks its own remembered choice, which is kept in a separate field from the
		// server the session is on.
		int cur = _forLogin ? CMyInfo._selServer_loginMode : CMyInfo._selServer;
		Protocol.TDBNowIPkt dbi = CMyInfo._dbi2;
		_list = (CServerSelectorList) findViewById(R.id.serverselector_list);
		// Row keys are the indexes into dbi.Info, so onSelect can use a selected key to index Info
		// directly.
		for (int i = 0; i < dbi.nServ; i++) {
			_list.addList(i, dbi.Info[i].Flag, dbi.Info[i].Name, i == cur, true);
		}
		_list.setListClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				_list.onItemClick(adapter, view, position, id);
				onSelect(_list.getSelectItemKey());
			}
		});
	}

	void onSelect(int key) {
		if (key < 0) return;
		if (_forLogin) {
			CMyInfo._selServer_loginMode = key;
			Intent res = new Intent();
			res.putExtra(String.valueOf(CLogin.REQ_SELSERVER_CODE), CMyInfo._dbi2.Info[key].Name);
			setResult(RESULT_OK, res);
			finish();
			return;
		}
		// Without the server-change right the tap does nothing and the current connection stays
		// open.
		if (!CMyInfo.canAccess(CMyInfo.FUNC_SERVER_CHANGE)) return;

		CMyInfo._selServer = key;
		CNetwork network = CNetwork.getInstance();
		// The old connection is closed before the new one opens, and the progress box stays up
		// until net_handleUI stops it.
		network.close();
		COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩중..."));
		network.open(CMyInfo.getCurServerAddr(true), Protocol.ORO_GMSVR_PORT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
	}

	@Override
	public void net_onOpen(int netID) {
		if (CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)) {
			CNetwork.getInstance().loginGuest();
		} else {
			CNetwork.getInstance().loginMo();
		}
	}

	@Override
	public void net_handleUI(int msg) {
		if (msg == 22020 || msg == 36005) {
			COroBaduk.__stop_nipp();
			CScheduler.getInstance().start();
			CNetwork.getInstance().startPing();
			finish();
		}
	}
}
