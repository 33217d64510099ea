/*
 * Shows a betting history screen with a title bar whose left button closes it, five section tabs,
 * a gauge, two side point labels, the user's own points and a WebView message log. onCreate builds
 * these from the cbettinghisview layout and fills them with fixed sample values through the point
 * setters and setMessage. setMessage keeps the latest 50 message fragments and posts a delayed
 * LoadHTML on the shared handler, which rebuilds the whole page from head, fragments and tail. A
 * forced close, or no connection on resume, finishes the activity.
 */
package com.allatia.orobaduk.lobby;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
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

import java.util.ArrayList;

public class CBettingHisView extends CBaseActivity {
	
	/**
	 * Width and height passed to CTab.addTab for each of the five section tabs.
	 */
	final int SIZ_TABSEC_W=59;
	final int SIZ_TABSEC_H=45;
	
	final int SIZ_TABSEL_W=155;
	final int SIZ_TABSEL_H=70;

	/**
	 * Opening markup placed before the message fragments in every page that LoadHTML builds;
	 * HT_HEAD_E closes it.
	 */
	final String HT_HEAD_S="<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> <html><head><style type='text/css:word-break:break-all'></style></head><body bgcolor='#EBEEF3' leftmargin='7' topmargin='7' marginwidth='7' marginheight='7'><div class='talk_list'>";
	final String HT_HEAD_SCREND="<SCRIPT language=\"JavaScript\"> window.scroll(0, document.body.offsetHeight); </SCRIPT>";
	final String HT_HEAD_E="<br></div></body></html>";
	final String HT_HREF_S="<a href=''>";
	final String HT_HREF_E="</a>";
	private String _webdata = "";
	/**
	 * Holds one HTML fragment per message, oldest first, capped at _max_lines.
	 */
	ArrayList <String> _arrWebData= new ArrayList <String>();
	final int _max_lines = 50;
	private CTitleBar _titleBar=null;
	private LinearLayout _lineLayInfo1=null;
	private LinearLayout _lineLayInfo2=null;
	private LinearLayout _lineLayInfo3=null;
	private CTab _tabSection=null;
	private CBetProg _betProg=null;
	private TextView _txtMyPoint=null;
	private TextView _txtLeftPoint=null;
	private TextView _txtrightPoint=null;
	WebView _web=null;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);	

		setContentView(R.layout.cbettinghisview);
		/*타이틀 바*/
		final String prev=CUtils.localString(R.string.BTN_PREV,"이전");
		_titleBar=(CTitleBar)findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(prev,0,new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_titleBar.setTitle("배팅내역","");	
		
		_lineLayInfo1=(LinearLayout)findViewById(R.id.info1);
		_lineLayInfo2=(LinearLayout)findViewById(R.id.info2);
		_lineLayInfo3=(LinearLayout)findViewById(R.id.info3);
		/*tab section*/
		_tabSection=(CTab)findViewById(R.id.ctabsection);
		_tabSection.setBackgroundColor(0xffffff);
		
		_web=(WebView)findViewById(R.id.web);		
		
		_web.setBackgroundColor(0xff00);		
		_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// JavaScript stays off, so the log page is shown as static markup.
		_web.getSettings().setJavaScriptEnabled(false);	
		

		/*my point*/		
		_txtMyPoint=(TextView)findViewById(R.id.mypt);
		_txtMyPoint.setBackgroundColor(0xffffff);

		// Each section cell uses the tab's own context and is added at indices 0 to 4, all at the
		// same 59 by 45 size.
		CBetTabSectionCell bt=new CBetTabSectionCell(_tabSection,_tabSection.getContext());
		bt.setCellText("1구간\n(32수)");
		_tabSection.addTab(0,bt,SIZ_TABSEC_W,SIZ_TABSEC_H);

		bt=new CBetTabSectionCell(_tabSection,_tabSection.getContext());
		bt.setCellText("2구간");
		_tabSection.addTab(1,bt,SIZ_TABSEC_W,SIZ_TABSEC_H);


		bt=new CBetTabSectionCell(_tabSection,_tabSection.getContext());
		bt.setCellText("3구간");
		_tabSection.addTab(2,bt,SIZ_TABSEC_W,SIZ_TABSEC_H);

		bt=new CBetTabSectionCell(_tabSection,_tabSection.getContext());
		bt.setCellText("4구간");
		_tabSection.addTab(3,bt,SIZ_TABSEC_W,SIZ_TABSEC_H);

		bt=new CBetTabSectionCell(_tabSection,_tabSection.getContext());
		bt.setCellText("5구간");
		_tabSection.addTab(4,bt,SIZ_TABSEC_W,SIZ_TABSEC_H);

		// Selects the first section once all five tabs exist; the select listener below takes no
		// action.
		_tabSection.setSelectIdx(0);
		_tabSection.setOnSelectEvtListener(new CEvent(){
			@Override
			public void onEvent(Object obj) {
				
			}			
		});	
		/*progress bar*/
		_betProg=new CBetProg(getApplicationContext());		
		// The gauge is created with the application context, given its layout in dip, and its left
		// gauge is set to 30 percent before it is added to the first info row.
		_betProg.setLayoutDip(279, 30, 0, 9, 0, 0);		 
		_betProg.setLeftGagePer(30.f);
		_lineLayInfo1.addView(_betProg);
	
		
		/*Linear Layout for pt info*/
		LinearLayout ll=new LinearLayout(getApplicationContext());
		// A horizontal row under the gauge holds the two side labels, each 117dp by 27dp, with the
		// right one 53dp after the left one.
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		ll.setBackgroundColor(0x8000ff);
		ll.setGravity(Gravity.TOP);
		_lineLayInfo1.addView(ll);

		_txtLeftPoint=new TextView(getApplicationContext());
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getApplicationContext(),117.0f), 
				CSetting.getDiptoPx(getApplicationContext(),27.0f)));
		lp.topMargin=CSetting.getDiptoPx(getApplicationContext(),4.0f);
		lp.leftMargin=CSetting.getDiptoPx(getApplicationContext(),17.0f);
		_txtLeftPoint.setLayoutParams(lp);
		_txtLeftPoint.setTextColor(0xff000000);
		_txtLeftPoint.setBackgroundColor(0xff0000);
		_txtLeftPoint.setGravity(Gravity.CENTER);
		_txtLeftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		_txtLeftPoint.setTypeface(_txtLeftPoint.getTypeface(),Typeface.BOLD);
		// Placeholder text that setLeftPt below replaces.
		_txtLeftPoint.setText("789,000점");
		ll.addView(_txtLeftPoint);
		

		_txtrightPoint=new TextView(getApplicationContext());
		lp=new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getApplicationContext(),117.0f), 
				CSetting.getDiptoPx(getApplicationContext(),27.0f)));
		lp.topMargin=CSetting.getDiptoPx(getApplicationContext(),4.0f);
		lp.leftMargin=CSetting.getDiptoPx(getApplicationContext(),53.0f);
		_txtrightPoint.setLayoutParams(lp);
		_txtrightPoint.setTextColor(0xff000000);
		_txtrightPoint.setBackgroundColor(0xff0000);
		_txtrightPoint.setGravity(Gravity.CENTER);
		_txtrightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		_txtrightPoint.setTypeface(_txtrightPoint.getTypeface(),Typeface.BOLD);
		_txtrightPoint.setText("456,789,000점");
		ll.addView(_txtrightPoint);


		// Sample values: setLeftPt(1234567890) shows 1,234,567,890점, while setMyPt shows its
		// grouped digits with no suffix.
		setLeftPt(1234567890);
		setRightPt(100000000);
		setMyPt(1114567890);

		

		// Each call posts its own reload 100 ms later. All four lines are added before any reload
		// runs, so each reload shows the same four-line page.
		setMessage("백에 베팅 : 123,016,000점");
		setMessage("-------------------------------");
		setMessage("흑이 이길 경우 : -123,016,000점");
		setMessage("백이 이길 경우 : 223,016,000점");
		

	}
	/**
	 * Walks the decimal string from right to left and puts a comma before the next digit once
	 * three have been copied. So 1114567890 becomes 1,114,567,890, shown with no unit suffix.
	 */
	public void setMyPt(long i){
		if(_txtMyPoint==null)return;
		String s="";
		
		String s1=i+"";
		int cnt=0;
		//insert a comma every three digits, from the right
		for(int j=s1.length()-1;j>=0;j--){
			
			if(cnt>=3){
				s=","+s;
				cnt=0;
			}
			cnt++;
			
			
			char c=s1.charAt(j);
			
			s=c+s;
			
		}		
		_txtMyPoint.setText(s);
	}
	/**
	 * Same digit grouping as setMyPt with 점 appended, so 1234567890 shows as 1,234,567,890점.
	 */
	public void setLeftPt(long i){
		if(_txtLeftPoint==null)return;
		String s="";
		
		String s1=i+"";
		int cnt=0;
		for(int j=s1.length()-1;j>=0;j--){
			
			if(cnt>=3){
				s=","+s;
				cnt=0;
			}
			cnt++;
			
			
			char c=s1.charAt(j);
			
			s=c+s;
			
		}		
		_txtLeftPoint.setText(""+s+"점");
	}
	/**
	 * Same formatting as setLeftPt for the right-hand label; 100000000 shows as 100,000,000점.
	 */
	public void setRightPt(long i){
		if(_txtrightPoint==null)return;
		String s="";
		
		String s1=i+"";
		int cnt=0;
		for(int j=s1.length()-1;j>=0;j--){
			
			if(cnt>=3){
				s=","+s;
				cnt=0;
			}
			cnt++;
			
			
			char c=s1.charAt(j);
			
			s=c+s;
			
		}		
		_txtrightPoint.setText(""+s+"점");
	}
	
	public void setMessage(String msg)
	{
		
		// Wraps the text in a div with word-break so long lines wrap inside the WebView width.
		String f1="<div style=\"word-break:break-all;\"><font color='#000000'>"+msg+"</font></div>";


	
		_arrWebData.add(f1);
		
		// When a 51st fragment arrives, the oldest is dropped, so the page never holds more than
		// 50 entries.
		if(_arrWebData.size()>_max_lines){
			_arrWebData.remove(0);
		}
		
		// Loading is deferred by 100 ms through the shared handler instead of running inline.
		COroBaduk.__gHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				LoadHTML();
			}}
		,100);
	}
	public void LoadHTML(){
		// Leaves the WebView untouched when there are no messages or no view.
		if(_arrWebData.size()==0)
			return;
		if(_web==null)return;


		// The page is rebuilt in full on each call: the head, then every stored fragment in order,
		// then the tail.
		_webdata=HT_HEAD_S;

		String sw="";

		for(int i=0;i<_arrWebData.size();i++){

			sw=sw+_arrWebData.get(i).toString();
		}

		_webdata=_webdata+sw;

		_webdata=_webdata+HT_HEAD_E;
	
		// The asset base URL lets relative references in the markup resolve against the bundled
		// emoticons folder.
		_web.loadDataWithBaseURL("file:///android_asset/emoticons/",_webdata,"text/html","utf-8","file:///android_asset/emoticons/");
		_web.invalidate();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Registers this screen as the top activity, then closes it if the network is no longer
		// connected.
		COroBaduk.__setTopActivity(this,true);
		if(!CNetwork.getInstance().isConnected()){
			finish();
			return;
		}
	}
	
	/**
	 * Sets the lobby label as the title and the user count as the subtitle; with the fallback
	 * strings, 12 users give [ 전체: 12 ].
	 */
	void updateTitle(){
		int total = CUserMgr.getInstance().count();
		String title = CUtils.localString(R.string.TIT_LOBBY, "대기실");
		String msg = "[ " 
				+CUtils.localString(R.string.L_TOTAL, "전체") 
				+": "+total+" ]";
		
		_titleBar.setTitle(title, msg);
		
		setTitleText(title);
	}
	
	public void onSelectedItem(int IUID)
	{
		// Only the user's own id or -1 opens CGameInfoView; any other id is ignored.
		if(IUID==CMyInfo._IUID||IUID==-1){
			Intent intent = new Intent(this, CGameInfoView.class);
			// The opened screen receives callid 0 as an extra.
			intent.putExtra("callid", 0);		
	        startActivity(intent);
		}			
    }

	@Override
	public void net_onOpen(int netID) {		
		super.net_onOpen(netID);
	}
	@Override
	public void net_handleData(byte[] ab_RcvdMsg){
		// Reads the packet kind from the received header; no kind triggers any handling here.
		Protocol.THeadPkt pktHead=new Protocol.THeadPkt();
		pktHead.unpack(ab_RcvdMsg);
		
		char pk=pktHead.PktKind;
		
	}
	@Override
	public void net_onClose() {
		super.net_onClose();
	}
	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
		// After the base handling, a forced close also ends this screen.
		finish();
	}
	void loadData(){
		
	}
	@Override
	public void net_handleUI(int uiev) {
	}
}
