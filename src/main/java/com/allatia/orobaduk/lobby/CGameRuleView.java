/*
 * Lists the choices for one game-rule setting and returns the chosen one to the caller. The intent
 * extra "POS" selects the setting, whose title and choice strings come from CGameRule. "IDX" marks
 * the choice that is current now, and "HANDI" decides whether the first choice of setting 2
 * appears. Tapping a row marks it in CGameRuleViewList, then onSelectedItem returns POS and the
 * row's key as a RESULT_OK result and closes the screen.
 */
package com.allatia.orobaduk.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CTitleBar;

public class CGameRuleView extends CBaseActivity
{
	private CTitleBar _titleBar = null;
	private CGameRuleViewList _list = null;
			
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cgameruleview);
		
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		// The back button is labeled with the title of the activity that COroBaduk reports as on
		// top, and it closes the screen without setting a result.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				finish();
			}
		});
		_list = (CGameRuleViewList)findViewById(R.id.cgameruleviewlist);
		int nListPos = getIntent().getIntExtra("POS", 0);
		String title = CGameRule.getViewTitleString(nListPos);
		_titleBar.setTitle(title, "");

		// Defaults to 1 when the extra is absent, which hides the first choice of setting 2.
		byte nHandi = getIntent().getByteExtra("HANDI", (byte) 1);

		// Choice strings are read by index until CGameRule returns null. Keys stay equal to the
		// string index even when index 0 is skipped, so the returned IDX matches CGameRule's
		// numbering. For example, with nHandi 1 and three strings, the rows get keys 1 and 2.
		if(nListPos == 2){
			int i=0;
			while(true){
				String sName = CGameRule.getViewListString(nListPos, i);
				if (sName == null)
					break;
				
				// the first entry is only offered when nHandi is 0
				if( i != 0 || nHandi == 0){
					_list.addList(i, sName);
				}
				i++;
			}
		}else{		
			int i=0;
			while(true)
			{
				String sName = CGameRule.getViewListString(nListPos, i);
				if(sName == null)
					break;
				_list.addList(i, sName);
				i++;
			}
		}
		
		int nSel = getIntent().getIntExtra("IDX", 0);
		// Checks the row whose key equals IDX; if no key matches, no row is checked.
		_list.setOnCheckBox(nSel);
		
		_list.setListClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The list's own handler has to run first so that getSelectItemKey reads the row
				// that was just tapped.
				_list.onItemClick(arg0, arg1, arg2, arg3);
				onSelectedItem(_list.getSelectItemKey());
			}			
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers this screen as the top activity each time it resumes.
		COroBaduk.__setTopActivity(this, false);
	}
	
	public void setTitle(String strTitle, String strRightTitle)
	{
		_titleBar.setTitle(strTitle, strRightTitle);
	}
	
	public void addList(int nIdx, String szName)
	{
		if(_list != null)
		{
			_list.addList(nIdx, szName);
		}
	}
	
	public void onTotalLevel()
	{
	}
	
	public void onHiLevel()
	{
	}

	public void onEvLevel()
	{
	}
	
	/**
	 * Sends back the POS this screen was opened with, so the caller can tell which setting nIdx
	 * belongs to.
	 */
	public void onSelectedItem(int nIdx)
	{
		Intent intent = new Intent();
		intent.putExtra("POS", getIntent().getIntExtra("POS", 0));
		intent.putExtra("IDX", nIdx);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
