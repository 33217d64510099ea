/*
 * Shows one problem category as a list of seven level rows, each with a level name and a problem
 * count, and opens the problem list for the tapped row. onCreate reads the category from the
 * "type" extra, builds the title bar and the click handling, then fills the list through loadData.
 * A tap goes to the list first and then to onSelectedItem, which passes the row key on to
 * CProblemsView as its "level" extra.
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
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.setting.CSetting;

public class CProblemPack1 extends CBaseActivity 
{
	CTitleBar _titleBar = null;
	
	// 리스트 
	CProblemPack1List _list = null;
	
	int _type;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cproblempack1);
        
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        // onCreate runs before onResume registers this activity as top, so the back button takes
        // the title of the activity that was on top when this one opened.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        Intent curIntent = getIntent();
		// A missing "type" extra defaults to 0, which selects the basic-set branch in loadData.
		_type = curIntent.getIntExtra("type", 0);
		String probName = curIntent.getStringExtra("name");
        _titleBar.setTitle(probName, "");
        setTitleText(probName);
		
        _list = (CProblemPack1List)findViewById(R.id.cproblempack1list);
        
        // 리스너 설정
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The list handles the click before its selected key is read, so onSelectedItem
				// gets the key of this row.
				_list.onItemClick(parent, view, position, id);
				// 선택 후 담당처리
				onSelectedItem(_list.getSelectItemKey());
			}
		});

        loadData();
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// 최상위 액티비티 설정 
		COroBaduk.__setTopActivity(this, true);
	}

	// 리스트에서 선택시 호출
	public void onSelectedItem(int nId)
	{
		// nId is the row index 0 to 6, not the database level; CProblemsView converts it with the
		// same row-to-level mapping that loadData uses.
		Intent intent = new Intent(getApplication(), CProblemsView.class);
		intent.putExtra("type", _type);
		intent.putExtra("level", nId);
		startActivity(intent);
	}	
	
	void loadData()
	{
		// 문제 언어값
		String strProbLang = CUtils.localString(R.string.LAB_PROBLEM, "문제");		
		String pkgName = CSetting.getPackageName_();
		
		CDBHandler dbh = CDBHandler.getInstance();
		if(!dbh.isOpen())
			dbh.openDB();
		
		
		// 교육용
		int cntPerLvl = 10;
		// Only the default of 10 reaches the rows. For type 0 the loop reassigns cntPerLvl for
		// editions 2 and 3, and the other branch never reads it.
		if(CMyInfo._edition == 2)
		{
			cntPerLvl = 100;
		}
		// 연습용
		else if(CMyInfo._edition == 3)
		{
			// 기본셋트와 기력사활 나눈다.
			cntPerLvl = 10;
		}
	   
		// 기본셋트
		if(_type==0)
		{
			// Row i queries database level 6 when i is 0 and level i - 1 otherwise, so rows 0 to 6
			// query levels 6, 0, 1, 2, 3, 4, 5.
			for(int i=0; i < 7; i++)
			{
				int level = i;
				if( 0 == i ) 
					level = 6;
				else 
					level--;
				
		       if(CMyInfo._edition == 2)
		       {
		    	   // Edition 2 shows fixed counts: rows 0, 5 and 6 get 200/4 = 50, and rows 1 to 4
		    	   // get 400/4 = 100.
		    	   if(i == 0 || i == 6 || i == 5)
		    		   cntPerLvl = 200/4;
		    	   else
		    		   cntPerLvl = 400/4;
		       }
		       else if(CMyInfo._edition == 3)
		       {
		    	   cntPerLvl = dbh.queryProblemCount(level);
		       }
			   
				
		       String probCountString = String.valueOf(cntPerLvl) + " " + strProbLang;
		       String keyName = "PRO_LEVEL" + String.valueOf(i);
		       // The row name comes from the string resource named PRO_LEVEL plus the row index,
		       // looked up by name at run time in the settings package.
		       final int strKeyID = getResources().getIdentifier(keyName, "string", pkgName);
		       String levelNameString = CUtils.localString(strKeyID, "");
		       _list.addList((i), levelNameString, probCountString);
			}
		}
		// 기력사활
		else
		{
			for(int i=0; i < 7; i++)
			{
				int level = i;
				
				if( 0 == i ) 
					level = 6;
				else 
					level--;
				
				// This branch always shows the live database count for each level, whatever the
				// edition.
				int cntProb = dbh.queryProblemCount(level);
				
		       String probCountString = String.valueOf(cntProb) + " " + strProbLang;
		       String keyName = "PRO_LEVEL" + String.valueOf(i);
		       final int strKeyID = getResources().getIdentifier(keyName, "string", pkgName);
		       String levelNameString = CUtils.localString(strKeyID, "");
		       _list.addList((i), levelNameString, probCountString);
			}
		}
	}
}
