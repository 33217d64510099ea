/*
 * Hosts two tabs of game records: records saved on the device and records held on the server. Each
 * tab has its own view, and each view is loaded with this activity and the shared title bar.
 * onCreate builds both views, then two tab cells that each point at one of those views, and
 * selects the local tab first. onResume re-registers the activity as top and resumes both views.
 * Replies from the database connection arrive in netdb_handleData, which dispatches on the packet
 * kind and feeds the server tab.
 */
package com.allatia.orobaduk.mygibo;

import android.os.Bundle;
import android.view.View;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CGibo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTab;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetworkDB;
import com.allatia.orobaduk.network.Protocol;

import java.util.ArrayList;

public class CGiboStorage extends CBaseActivity {
	/**
	 * Each tab cell is TAB_WIDTH + 96 = 155 units wide.
	 */
	final int TAB_WIDTH  = 59;
	final int TAB_HEIGHT = 45;
	public CTitleBar _titleBar = null;
	public CTab      _tab      = null;
	
	public CMyGiboTabLocal _tabLocalView = null;
	public CMyGiboTabServer _tabServerView = null;
	
	boolean _giboEdit = false;	// 편집 황성화 버튼 체크
	
	ArrayList<CGibo> _gibos = new ArrayList<CGibo>();
	
	View.OnClickListener _RightClick = null; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cgibostorage);
		
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton( COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		String szTitle = CUtils.localString( R.string.BTN_EDIT, "편집" );
		
		_titleBar.setRightButton(szTitle, 0, _RightClick);
		
		_tabLocalView = (CMyGiboTabLocal) findViewById(R.id.cmygibotablocal);
		// The ARGB alpha byte is 0x0F, so the background is only about 6% opaque.
		_tabLocalView.setBackgroundColor(0x0FFFFFF0);
		_tabLocalView.load(this, _titleBar);
		
		_tabServerView = (CMyGiboTabServer) findViewById(R.id.cmygibotabserver);
		_tabServerView.setBackgroundColor(0x0FFFFFF0);		
		_tabServerView.load(this, _titleBar);
		
		_tab = (CTab) findViewById(R.id.ctab);
		_tab.setBackgroundColor(0xFFD1D1D1);
		// 17 is the value of Gravity.CENTER, which is CENTER_HORIZONTAL (1) combined with
		// CENTER_VERTICAL (16).
		_tab.setGravity(17);
		{	
		
			String txtTitle = CUtils.localString( R.string.BTN_LOCAL_GIBO, "로컬에 저장된 기보" );
			String txtSel   = CUtils.localString( R.string.BTN_SERVER_GIBO, "오로바둑 회원 기보, 서버에 저장된 기보" );
			
			
			CMyGiboViewTabCell giboCell = new CMyGiboViewTabCell( _tab, _tab.getContext() );
			giboCell.setNorText(txtTitle);
			giboCell.setSelText("▼ " + txtTitle);
			giboCell.setTextSize( 14.4f );
			giboCell.setMode(CMyGiboViewTabCell.MODE_LEFT);		
			// Linking the cell to its view lets the tab control tie selecting the cell to the
			// local list view.
			giboCell.setSubInfo(_tabLocalView);
			_tab.addTab(0, giboCell, (TAB_WIDTH+96), 38);
			
			giboCell = new CMyGiboViewTabCell( _tab, _tab.getContext() );
			giboCell.setNorText(txtSel);
			giboCell.setSelText("▼ " + txtSel);
			giboCell.setTextSize( 14.4f );
			giboCell.setMode(CMyGiboViewTabCell.MODE_RIGHT);
			giboCell.setSubInfo(_tabServerView);
			_tab.addTab(1, giboCell, (TAB_WIDTH +96), 38);
			// Index 0 is the local-storage cell, so that tab is shown first.
			_tab.setSelectIdx(0);
		}
		
	}
	
	protected void onResume() {
		super.onResume();
		
		COroBaduk.__setTopActivity(this , true );		
		
		if( _tabLocalView != null )		
			_tabLocalView.resume();
		if( _tabServerView != null )
			_tabServerView.resume();
	}
	
	protected void onPause() {
		super.onPause();
			
	}	
	
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void netdb_handleData(byte[] data) {
		// The header is decoded first only to read PktKind; the gibo case then decodes the same
		// bytes again as its full packet type.
		Protocol.THeadPkt pkt = new Protocol.THeadPkt();
		pkt.unpack(data);
		switch( pkt.PktKind )
		{
			case '\u4e39':
				// Without braces this check guards only the postDelayed call, so endReceive is
				// scheduled 550 ms later on the shared handler.
				if( _tabServerView != null )
				COroBaduk.__gHandler.postDelayed( new Runnable() {
					public void run() {
						{
							_tabServerView.endReceive();
						}
					}	
				}, 550);
				break;

				
			case '\u4e43':
				Protocol.TDBGiboCPkt pktC = new Protocol.TDBGiboCPkt();
				pktC.unpack(data);
				// The decoded packet goes to the server tab, and the database connection is closed
				// at once, so a new request must reopen it.
				_tabServerView.loadGibo(pktC);
				CNetworkDB.getInstance().close();
				break;			
		}		
	}

	@Override
	public void net_handleData(byte[] data) {
		
	}
}
