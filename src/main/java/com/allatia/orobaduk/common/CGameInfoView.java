/*
 * Fills a two-column info screen from one of several sources: the local player's stored profile,
 * extras on the launching Intent, or caller-supplied strings. onCreate builds the title bar, finds
 * the list view, and then uses the "callid" extra (and, for game records, the "type" extra) to
 * choose one fill method. Each fill method sets the title, clears the list and then appends
 * label/value rows in display order. It relies on the layout supplying both the title bar and the
 * list, because most fill methods use _list without checking it.
 */
package com.allatia.orobaduk.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;

public class CGameInfoView extends CBaseActivity {
	
	public CTitleBar _titleBar;
	public CGameInfoViewList _list;
	
	public CGameInfoView() {
		_titleBar = null;
		_list = null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.cgameinfoview);
		  
		final String P  = CUtils.localString(R.string.BTN_PREV,"이전");
		_titleBar = (CTitleBar)this.findViewById(R.id.ctitlebar);
		// The left title-bar button only closes this screen and returns to the previous one.
		_titleBar.setLeftButton(P, 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		_list = (CGameInfoViewList )this.findViewById(R.id.cgameinfoviewlist);
		
		// A missing extra reads as 0, so a bare Intent shows the player's own profile. With callid
		// 1, it also shows the record view that includes the title row.
		int type = this.getIntent().getIntExtra("type", 0);	
		
		int callid = this.getIntent().getIntExtra("callid", 0);		
		// Any callid other than 0, 1 or 2 matches no case, which leaves the title bar untitled and
		// the list empty.
		switch ( callid ) {
		case 0 : // MyInfo
			setMyInfo();
			break;

		case 1 : // Gibo
			if ( type == 0  ) {
				setGiboInfo();
			}
			else {
				setMyGiboInfo();
			}
			break;
			
		case 2 : // Live
			this.setLiveInfo();
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Nothing happens if the title bar was not found. Otherwise the text goes to both the title
	 * bar and the activity's own title via setTitleText.
	 */
	public void setTitle(String s){
		if(_titleBar != null) {
			_titleBar.setTitle(s, "");
			setTitleText(s);
		}
	}
	/**
	 * This wrapper skips the call when the list is null. The fill methods below call _list
	 * directly instead.
	 */
	public void addList(int key, String left, String right){
		if ( _list != null ) {
			_list.addList(key, left, right);
		}
	}
	/**
	 * Builds six rows, keyed 1 to 6, from the static fields of CMyInfo.
	 */
	public void setMyInfo(){
		setTitle(CUtils.localString(R.string.TIT_MYINFO,"나의 정보"));	
		
		String id 	 	= CMyInfo._dbi.Name;
		String nickname = CMyInfo._dbi.Nick;
		int myGlvl = CMyInfo._Glvl;
		// Only the low 8 bits are passed to glvl2str, so higher bits never affect the shown value.
		// For example, 0x0112 is passed as 0x12.
		String glvl 	= CUtils.glvl2str(myGlvl & 0xFF );
		
		String myLevel  = CMyInfo.getMyState();
		
		String total_win = CUtils.localString(R.string.MSG_WIN,"승");
		String total_lose= CUtils.localString(R.string.MSG_LOSE,"패");
		// The (int) casts drop any fractional part before joining. With the default strings, 12
		// wins and 5 losses give "12승 5패".
		String total_score = (int)CMyInfo._Twgm+total_win+" "+(int)CMyInfo._Tlgm+total_lose;
		String rp     = String.valueOf(CMyInfo._RPnt);
		
		_list.removeAll();
		_list.addList(1, CUtils.localString(R.string.LAB_GID,"아이디"),id);
		_list.addList(2, CUtils.localString(R.string.LAB_GNICK,"대화명"),nickname);
		_list.addList(3, CUtils.localString(R.string.LAB_GLVL,"기력"),glvl);
		_list.addList(4, CUtils.localString(R.string.LAB_GUSER_LEVEL,"회원등급"),myLevel);
		_list.addList(5, CUtils.localString(R.string.LAB_GTOTAL_SCORE,"총전적"),total_score);
		_list.addList(6, "RP",rp);
		
	}	
	/**
	 * Unlike the other fill methods, this one takes every value from its arguments rather than
	 * from the Intent. Each row is keyed 1 to 6.
	 */
	public void setGameInfo(String title, String j_title, String byoyomi, 
			String b_nick_name, String w_nick_name, String result) {
		setTitle(CUtils.localString(R.string.TIT_DAEGUKINFO,"대국정보"));
		
		_list.removeAll();
		
		String black = CUtils.localString(R.string.MSG_BLACK,"흑");
		String white = CUtils.localString(R.string.MSG_WHITE,"백");
		_list.addList(1, CUtils.localString(R.string.INF_TITLE_0,"대국실"), title);
		_list.addList(2, black, b_nick_name);		//흑
		_list.addList(3, white, w_nick_name);		//백
		_list.addList(4, CUtils.localString(R.string.LAB_GRULE,"대국조건"), j_title);	//대국조건
		_list.addList(5, CUtils.localString(R.string.INF_TITLE_2,"초읽기"), byoyomi);	//초읽기
		_list.addList(6, CUtils.localString(R.string.LAB_GRESULT,"대국결과"), result);		//대국결과
	}
	/**
	 * All values are string extras. A missing one comes back as null, so its row shows "null" or
	 * nothing, depending on how the cell sets its text.
	 */
	public void setLiveInfo(){
		setTitle(CUtils.localString(R.string.TIT_DAEGUKINFO,"대국정보"));
		Intent mIntent = getIntent();
		String j_title = mIntent.getStringExtra("TIT");
		String h_title = mIntent.getStringExtra("HAN");
		String byoyomi = mIntent.getStringExtra("TIM");		//초읽기
		String b_nick_name = mIntent.getStringExtra("BNA");			//흑 대화명
		String w_nick_name = mIntent.getStringExtra("WNA");			//백 대화명
		String result = mIntent.getStringExtra("RES");			//대국결과
		String baseTime = mIntent.getStringExtra("BASET");		//기본 시간
		
		_list.removeAll();
		
		// Row 1 reuses the screen title's string as its label.
		_list.addList(1, CUtils.localString(R.string.TIT_DAEGUKINFO,"대국정보"), j_title);
		_list.addList(2, CUtils.localString(R.string.MSG_BLACK,"흑"),   b_nick_name);		//흑
		_list.addList(3, CUtils.localString(R.string.MSG_WHITE,"백"),  w_nick_name);		//백
		_list.addList(4, CUtils.localString(R.string.LAB_GRULE,"대국조건"), h_title);		//대국조건
		_list.addList(5, CUtils.localString(R.string.RUL_TITLE_6,"기본시간"), baseTime);					//기본시간
		_list.addList(6, CUtils.localString(R.string.INF_TITLE_2,"초읽기"), byoyomi);	//초읽기
		_list.addList(7, CUtils.localString(R.string.LAB_GRESULT,"대국결과"), result);	//대국결과
	}
	
	/**
	 * Builds a game-record summary from underscore-prefixed Intent extras. Every row uses key 1,
	 * so a selected row's key cannot tell rows apart. When reached through onCreate, type is
	 * always 0 here, so the title row is always added.
	 */
	public void setGiboInfo(){
		Intent mIntent = getIntent();
		int type = mIntent.getIntExtra("type", 0);
		
		String title		  = mIntent.getStringExtra("_TE");
		String regiDate	  = mIntent.getStringExtra("_RD"); 				//날짜
		String location 	  = mIntent.getStringExtra("_PC");					//장소
		String mainTime 	  = mIntent.getStringExtra("_TM");					//기본시간(분)
		String returnTimecountValue = mIntent.getStringExtra("_LT");		//초읽기시간(초)
		String counter 		  =	mIntent.getStringExtra("_LC");				//초읽기시간(회)
		String komi 	 	  = mIntent.getStringExtra("_KO");				//덤
		String result 	  = mIntent.getStringExtra("_RE");				//대국결과
		String b_nick 		  = mIntent.getStringExtra("_PB");				//흑대화명
		String b_glvl		  = mIntent.getStringExtra("_BR");				//흑기력
		String w_nick 		  = mIntent.getStringExtra("_PW");				//백대화명
		String w_glvl 		  = mIntent.getStringExtra("_WR");				//백기력
		String startingTime   = mIntent.getStringExtra("_GK");				//시작시간
		String ticktCount	  = mIntent.getStringExtra("_TC");			//틱회수
		int handicap = mIntent.getIntExtra("handi", 0);	 		//대국조건
		
		setTitle(CUtils.localString(R.string.TIT_DAEGUKINFO,"대국정보"));
		
		_list.removeAll();
		
		
		// A missing nickname or level becomes the text "null" through string concatenation, for
		// example "null [null]".
		String black_nick_name = b_nick + " [" +  b_glvl +"]";
		String white_nick_name = w_nick + " [" +  w_glvl +"]";
		
		if( type == 0 )
			_list.addList(1, CUtils.localString(R.string.TIT_DAEGUKINFO,"대국정보"), title);
		_list.addList(1, CUtils.localString(R.string.INF_TITLE_DATE,"날짜"),   regiDate);		//날짜
		_list.addList(1, CUtils.localString(R.string.MSG_BLACK,"흑"),  black_nick_name);		//흑
		_list.addList(1, CUtils.localString(R.string.MSG_WHITE,"백"), white_nick_name);		//백
		
		// 국대 에디션은 덤 값을 그대로 표시
		String handicap_condition=komi;
		// Edition 2 keeps the komi text unchanged. Other editions turn the "handi" extra into a
		// rule label. Value 0 shows even play with the komi; for example, komi "6.5" gives "호선
		// (6.5점)". Value 1 shows no deduction. Values 2 to 8 each show their own stone count.
		if(CMyInfo._edition != 2) {
			if(handicap == 0)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_0,"호선")+" ("+komi+CUtils.localString(R.string.MSG_JEOM,"점")+")";
			}
			else if (handicap == 1)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_1,"정선")+" ("+CUtils.localString(R.string.MSG_NO_HANDICAP,"공제없음")+")";
			}
			else if (handicap == 2)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_2,"2점 접");
			}
			else if (handicap == 3)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_3,"3점 접");
			}
			else if (handicap == 4)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_4,"4점 접");
			}
			else if (handicap == 5)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_5,"5점 접");
			}
			else if (handicap == 6)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_6,"6점 접");
			}
			else if (handicap == 7)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_7,"7점 접");
			}
			else if (handicap == 8)
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_8,"8점 접");
			}
			else
			{
				handicap_condition = CUtils.localString(R.string.RUL_HANDI_9,"9점 접");
			}
		}
				
		_list.addList(1, CUtils.localString(R.string.LAB_GRULE,"대국조건"), handicap_condition);	//대국조건
		_list.addList(1, CUtils.localString(R.string.RUL_TITLE_6,"기본시간"), mainTime);		//기본시간
		String str_time1 = CUtils.localString(R.string.RUL_TICKT_0,"초");
		String str_time2 = CUtils.localString(R.string.RUL_TICKC_0,"회");
		String str_time = "";
		// With _LT "30" and _LC "3", this gives "30초 3회" with units. Edition 2 gives "30 3"
		// without them.
		if(CMyInfo._edition != 2) {//국대 에디션이 아닌경우 "초" , "회" 붙임.
			str_time = returnTimecountValue+str_time1+" "+counter+str_time2;
		}
		else
		{
			str_time = returnTimecountValue+" "+counter;
		}
		
		_list.addList(1, CUtils.localString(R.string.RUL_TITLE_7,"초읽기시간"), str_time);					//초읽기시간
		_list.addList(1, CUtils.localString(R.string.LAB_GRESULT,"대국결과"), result);		//대국결과
	}
	
	/**
	 * This is the same layout as setGiboInfo, with three differences: it ignores the edition,
	 * always shows the handicap label and time units, and adds a minute unit to the main time.
	 * When reached through onCreate, type is non-zero, so the title row is skipped.
	 */
	public void setMyGiboInfo(){
		Intent mIntent = getIntent();
		
		int type = mIntent.getIntExtra("type", 0);
		
		String title		  = mIntent.getStringExtra("_TE");
		String regiDate	  = mIntent.getStringExtra("_RD"); 				//날짜
		String location 	  = mIntent.getStringExtra("_PC");					//장소
		String mainTime 	  = mIntent.getStringExtra("_TM");					//기본시간(분)
		String returnTimecountValue = mIntent.getStringExtra("_LT");		//초읽기시간(초)
		String counter 		  =	mIntent.getStringExtra("_LC");				//초읽기시간(회)
		String komi 	 	  = mIntent.getStringExtra("_KO");				//덤
		String result 	  = mIntent.getStringExtra("_RE");				//대국결과
		String b_nick 		  = mIntent.getStringExtra("_PB");				//흑대화명
		String b_glvl		  = mIntent.getStringExtra("_BR");				//흑기력
		String w_nick 		  = mIntent.getStringExtra("_PW");				//백대화명
		String w_glvl 		  = mIntent.getStringExtra("_WR");				//백기력
		String startingTime   = mIntent.getStringExtra("_GK");				//시작시간
		String ticktCount	  = mIntent.getStringExtra("_TC");			//틱회수
		int handicap = mIntent.getIntExtra("handi", 0);	 		//대국조건
	
		setTitle(CUtils.localString(R.string.TIT_DAEGUKINFO,"대국정보"));
		
		_list.removeAll();
		
		
		String black_nick_name = b_nick + " [" +  b_glvl +"]";
		String white_nick_name = w_nick + " [" +  w_glvl +"]";
		
		if( type == 0 )
			_list.addList(1, CUtils.localString(R.string.TIT_DAEGUKINFO,"대국정보"), title);
		_list.addList(1, CUtils.localString(R.string.INF_TITLE_DATE,"날짜"),   regiDate);		//날짜
		_list.addList(1, CUtils.localString(R.string.MSG_BLACK,"흑"),  black_nick_name);		//흑
		_list.addList(1, CUtils.localString(R.string.MSG_WHITE,"백"), white_nick_name);		//백
		
		String handicap_condition="";
		if(handicap == 0)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_0,"호선")+" ("+komi+CUtils.localString(R.string.MSG_JEOM,"점")+")";
		}
		else if (handicap == 1)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_1,"정선")+" ("+CUtils.localString(R.string.MSG_NO_HANDICAP,"공제없음")+")";
		}
		else if (handicap == 2)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_2,"2점 접");
		}
		else if (handicap == 3)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_3,"3점 접");
		}
		else if (handicap == 4)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_4,"4점 접");
		}
		else if (handicap == 5)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_5,"5점 접");
		}
		else if (handicap == 6)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_6,"6점 접");
		}
		else if (handicap == 7)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_7,"7점 접");
		}
		else if (handicap == 8)
		{
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_8,"8점 접");
		}
		else
		{
			// As in setGiboInfo, any value outside 0 to 8 falls through to the 9-stone label.
			handicap_condition = CUtils.localString(R.string.RUL_HANDI_9,"9점 접");
		}
		
		_list.addList(1, CUtils.localString(R.string.LAB_GRULE,"대국조건"), handicap_condition);	//대국조건
		
		// A main time of "60" shows as "60 분", with a space before the unit.
		String str_Maintime = mainTime+" "+CUtils.localString(R.string.RUL_BASET_0,"분");
		_list.addList(1, CUtils.localString(R.string.RUL_TITLE_6,"제한시간"), str_Maintime);		//제한시간
		
		String str_time = returnTimecountValue+CUtils.localString(R.string.RUL_TICKT_0,"초")+" "+counter+CUtils.localString(R.string.RUL_TICKC_0,"회");

		_list.addList(1, CUtils.localString(R.string.RUL_TITLE_7,"초읽기시간"), str_time);					//초읽기시간
		
		
		_list.addList(1, CUtils.localString(R.string.LAB_GRESULT,"대국결과"), result);		//대국결과
	}
}
