/*
 * Lists the problems of one level, or all bookmarked problems, with solve-state icons, and opens a
 * board activity for the tapped problem. onCreate reads the "type", "level" and "mode" extras and
 * wires up the list. onResume reloads from the database every time, so state changes made on the
 * board show when the user returns. Each loader fills _problems, turns the problems into rows
 * whose keys equal their list positions, counts the solved ones and sets the title. _sel_index
 * links the selection to getPrevIndexPath, getNextIndexPath and addProbState, which all address
 * rows by that index.
 */
package com.allatia.orobaduk.problems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CProblem;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;

public class CProblemsView extends CBaseActivity 
{
	final int MODE_SAHWAL = 0;
	final int MODE_SAHWAL_SP = 1;
	/**
	 * Row state 3 shows the solved icon. prob._state is one lower than the row state, so
	 * PROB_SOLVED is compared against _state + 1.
	 */
	final int PROB_SOLVED = 3;
	final int BOOKMARK_OK = 1;
	
	CTitleBar _titleBar = null;

	CProblemsViewList _list = null;

	String _url = "";
	
	// 선택된 아이템의 인덱스..다음문제 이전문제 나갈때 저장하고 가기 위해서...
	int   _sel_index; 
	
	// 선택된 레벨...★..0~6
	int _level;
	
	// 문제 종류
	int _type;
	
	// 현재 풀이된 숫자
	int _cntSolved = 0;
	
	int _mode = 0;
	
	// 선택할때마다 2연타치기
	boolean _selectLock = false;
	
	// DB에서 읽을 문제정보 
	ArrayList<CProblem> _problems = new ArrayList<CProblem>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cproblemsview);
        
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // 현재 문제 레벨값 알아낸다.
        Intent curIntent = getIntent();
        _type = curIntent.getIntExtra("type", 0);
        _level = curIntent.getIntExtra("level", 0);
        _mode = curIntent.getIntExtra("mode", 0);
        
        String fmtTitle = "";
        // _level is the row index from the level list, so its title is PRO_LEVEL plus that index,
        // and values outside 0 to 6 leave the title empty. updateTitle replaces this title once
        // onResume has loaded the data.
        switch(_level) {	
        case 0:
                fmtTitle = CUtils.localString(R.string.PRO_LEVEL0, "");
                break;
        case 1:
                fmtTitle = CUtils.localString(R.string.PRO_LEVEL1, "");
                break;
        case 2:
                fmtTitle = CUtils.localString(R.string.PRO_LEVEL2, "");
                break;
        case 3:
                fmtTitle = CUtils.localString(R.string.PRO_LEVEL3, "");
                break;
        case 4:
                fmtTitle = CUtils.localString(R.string.PRO_LEVEL4, "");
                break;
        case 5:
                fmtTitle = CUtils.localString(R.string.PRO_LEVEL5, "고급 상");
                break;
        case 6:
                fmtTitle = CUtils.localString(R.string.PRO_LEVEL6, "고급 하");
                break;
        }
        
        _titleBar.setTitle(fmtTitle, "");
        setTitleText(fmtTitle);
        
        _list = (CProblemsViewList)findViewById(R.id.cproblemsviewlist);
        
        // 리스너 설정
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				_list.onItemClick(parent, view, position, id);
				// 선택 후 담당처리
				onSelectedItem(_list.getSelectItemKey());
			}
		});
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// 최상위 액티비티 설정 
		COroBaduk.__setTopActivity(this, true);
		
		// Clearing the lock here lets the user pick a problem again after returning from the
		// board.
		_selectLock = false;
		
		if( _type == CProbCategory.eKey.BOOKMARK.v())
			loadDataBookmark();
		else
			loadData();
	}

	// 리스트에서 선택시 호출
	public void onSelectedItem(int nId)
	{
		if(_list == null) return;
		
		// 2연타 방지
		if(_selectLock == true) return;
		// The lock is set before the board starts and is cleared only in onResume, so a second tap
		// before this screen resumes is ignored.
		_selectLock = true;
		
		// 스크롤포지션 저장
		int pos = _list.getCurScrollSiz();
		// The position is stored per type and level, so reloading this list returns to the same
		// scroll position.
		CMyInfo.saveSahwalPos(_type, _level, pos);
		
		// nId is the row key, which both loaders make equal to the row position, so it can later
		// index the list directly.
		_sel_index = nId;
		CProblemsViewList.ListItem ci = (CProblemsViewList.ListItem)_list.getSelectItem();
		CProblem prob = ci._prob;
		
		// 레벨명 구함
		String leveStr = CUtils.localString(R.string.PRO_TYPE0, "흑선"); 
		// 사활판 화면으로 이동
		Intent intent = new Intent(this, CSahwalBoard.class);
		
		// "state" carries the problem's own state, before the +1 used for the list rows.
		intent.putExtra("state", prob._state);
		intent.putExtra("id", prob._id);
		intent.putExtra("level", leveStr);
		intent.putExtra("no", ci._leftTitle);
		
		// 현재 문제모드 (기력사활, 사활비결)
		if( _type != CProbCategory.eKey.BOOKMARK.v())
			intent.putExtra("mode", _mode);
		else
			intent.putExtra("mode", prob._mode);
		
		// The mode extra set just above is each problem's own mode for bookmark lists, which mix
		// modes, and this screen's mode otherwise.
		startActivity(intent);
	}	
	
	void updateTitle()
	{
		String pkgName = CSetting.getPackageName_();
		String str = "PRO_LEVEL" + _level;
		final int strKeyID = getResources().getIdentifier(str, "string", pkgName);
		String title = CUtils.localString(strKeyID, "");
		
		// 푼문제수
		String subTitle = "[ " + CUtils.localString(R.string.L_TOTAL, "전체") + ": " + _cntSolved + "/" + _list.getCount() + " ]";
		
		// For example, 4 solved out of 50 rows gives "[ <total label>: 4/50 ]". getCount counts
		// the shown rows, so a bookmark list counts only bookmarked problems. The bookmark title
		// below overrides this special-mode title.
		if(_mode == MODE_SAHWAL_SP)
		{
			title = CUtils.localString(R.string.PRO_LEVEL_HIGH, "고급");
		}
		
		if(_type == CProbCategory.eKey.BOOKMARK.v())
		{
				title = CUtils.localString(R.string.MSG_BOOKMARK, "즐겨찾기");
		}

		_titleBar.setTitle(title, subTitle);
		setTitleText(title);
	}
	
	// 이전 인덱슷값 구함
	public boolean getPrevIndexPath(Intent intent)
	{
		// At the first row nothing changes and the method returns false. Otherwise _sel_index
		// stays moved, so a later addProbState updates the row just reached.
		if( _sel_index > 0 ) 
		{
			_sel_index--;
			CProblemsViewList.ListItem ci = (CProblemsViewList.ListItem)_list.getIndexItem(_sel_index);
			CProblem prob = ci._prob;
			// 레벨명 구함
			String leveStr = CUtils.localString(R.string.PRO_TYPE0, "흑선"); 
			
			intent.putExtra("state", prob._state);
			intent.putExtra("id", prob._id);
			intent.putExtra("level", leveStr);
			intent.putExtra("no", ci._leftTitle);
			
			// For non-bookmark types no mode is put, so the intent keeps any mode it already
			// carries.
			if( _type == CProbCategory.eKey.BOOKMARK.v())
				intent.putExtra("mode", prob._mode);
			
			return true;
		}
		
		return false;
	}
	
	// 다음 인덱슷값 구함
	public boolean getNextIndexPath(Intent intent)
	{
		// Stops at the last row, count - 1; as in getPrevIndexPath, the moved index persists.
		if( _sel_index < (_list.getCount()-1)) 
		{
			_sel_index++;
			CProblemsViewList.ListItem ci = (CProblemsViewList.ListItem)_list.getIndexItem(_sel_index);
			CProblem prob = ci._prob;
			// 레벨명 구함
			String leveStr = CUtils.localString(R.string.PRO_TYPE0, "흑선"); 
			
			intent.putExtra("state", prob._state);
			intent.putExtra("id", prob._id);
			intent.putExtra("level", leveStr);
			intent.putExtra("no", ci._leftTitle);
			
			if( _type == CProbCategory.eKey.BOOKMARK.v())
				intent.putExtra("mode", prob._mode);
			
			return true;
		}
		
		return false;
	}

	void loadData()
	{
		CDBHandler dbh = CDBHandler.getInstance();
		
		_problems.clear();
		
		// If the database is not open, no query runs, and the list is cleared and shown empty with
		// a 0/0 subtitle.
		if(dbh.isOpen())
		{
			int level = _level;
			// This is the same row-to-level mapping as the level list: row 0 queries level 6, and
			// row n queries level n - 1.
			if( 0 == level ) 
				level = 6;
			else 
				level--;
			
			dbh.queryProblems(_problems, level, _type, _mode); 
		}
		
		loadProblems();
		
		updateTitle();
	}
	
	void loadProblems()
	{
		String pkgName = CSetting.getPackageName_();
		
		_cntSolved = 0; 
		
		_list.removeAll();
	
		
		for(int i=0; i < _problems.size(); i++)
		{
			CProblem prob = _problems.get(i);
			
			// [추가]
			String strID = "BP" + ((prob._level+1)%7);
			strID += String.format("%04d", i+1);
			String fmtTitle = "";
			String str = "PRO_TYPE0";
			final int strKeyID = getResources().getIdentifier(str, "string", pkgName);
			fmtTitle = CUtils.localString(strKeyID, "");
			
			
			// 상태저장
			int nState = prob._state + 1;
			
			// For example, _state 2 gives row state 3, which is counted as solved and shown with
			// the solved icon.
			if( prob._state + 1 == PROB_SOLVED)
			{
				_cntSolved++;
			}
			
			// Key i equals the row position, which getPrevIndexPath and addProbState rely on.
			_list.addList(i, nState, strID, fmtTitle, prob);
		}
		
		// Restores the position that onSelectedItem saved for this type and level.
		int scrollPos = CMyInfo.getSahwalPos(_type, _level);
		_list.setScrollPosToItemPos(scrollPos);
		
	}
	
	void loadDataBookmark()
	{
		CDBHandler dbh = CDBHandler.getInstance();
		
		_problems.clear();
		
		// level 0~6까지 전부...기력사활
		if(dbh.isOpen())
		{
			// Levels are queried in row order (6, 0, 1 to 5) in MODE_SAHWAL, then level 0 once
			// more in MODE_SAHWAL_SP. _problems is cleared only once, before all eight queries.
			for(int i=0; i < 7; i++)
			{
				int level = i;
				if( 0 == i ) 
					level = 6;
				else 
					level--;
				
				dbh.queryProblems(_problems,level, _type, MODE_SAHWAL); 
			}
			
			// 고급사활도 추가한다.
			dbh.queryProblems(_problems,0, _type, MODE_SAHWAL_SP); 
		}
		
		loadProblemsBookmark();
		
		updateTitle();
	}
	
	void loadProblemsBookmark()
	{
		String pkgName = CSetting.getPackageName_();
		
		_cntSolved = 0; 
		
		_list.removeAll();
	
		int nKey = 0;
		int prevLevel = 0;
		int index = 0;
		
		for(int i=0; i < _problems.size(); i++)
		{
			// Numbering restarts whenever the level changes, so levels 6, 6, 0 are numbered 1, 2,
			// 1. Every fetched problem is counted, including those skipped below because they are
			// not bookmarked.
			CProblem prob = _problems.get(i);
			
			// 레벨이 바뀌면 번호를 다시 매긴다.
			if( prevLevel != prob._level ) index=0;
			
			// [추가]
			index++;
			String strID = "BP" + ((prob._level+1)%7);
			strID += String.format("%04d", index);
			String fmtTitle = "";
			// The mode label goes in front of the number, so a row reads as the label, a space,
			// then for example BP00001.
			if(prob._mode == MODE_SAHWAL_SP)
			{
				fmtTitle = CUtils.localString(R.string.MSG_SAHWAL_SP, "사활비결");
				strID = fmtTitle + " " + strID;
			}
			else
			{
				fmtTitle = CUtils.localString(R.string.MSG_SAHWAL, "기력사활");
				strID = fmtTitle + " " + strID;
			}
			
			fmtTitle = "";
			String str = "PRO_TYPE0";
			final int strKeyID = getResources().getIdentifier(str, "string", pkgName);
			fmtTitle = CUtils.localString(strKeyID, "");
			
			// 상태저장
			if( prob._bookmark == BOOKMARK_OK)
			{
				// This is reached only for bookmark value 1; problems with other values still
				// advanced the per-level number above.
				int nState = prob._state + 1;
				if( prob._state + 1 == PROB_SOLVED)
				{
					_cntSolved++;
				}
				
				// nKey counts only added rows, keeping keys equal to list positions.
				_list.addList(nKey, nState, strID, fmtTitle, prob);
				
				nKey++;
			}
			
			prevLevel = prob._level;
		}
		
		int scrollPos = CMyInfo.getSahwalPos(_type, _level);
		_list.setScrollPosToItemPos(scrollPos);
		
	}
	
	public void addProbState(int nState)
	{
		// The same +1 as at load time turns the caller's state into the row state. The row is
		// found by using _sel_index as its key.
		_list.updateItem(_sel_index, nState+1);
	}
}
