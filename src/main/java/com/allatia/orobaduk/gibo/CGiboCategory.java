/*
 * Shows the game-record category menu. On create it sets up a title bar whose back button finishes
 * the activity, then fills a CGiboList with rows chosen by CMyInfo._edition. Each row that AddList
 * adds is also recorded in _mapCategorys under its key as a string. Tapping a row looks that key
 * up and starts CGiboView with the row's type, div and name as extras.
 */
package com.allatia.orobaduk.gibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;

import java.util.HashMap;

public class CGiboCategory extends CBaseActivity {

	CTitleBar _titleBar=null;
	CGiboList _list=null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgibocategory);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String szTitle = CUtils.localString(R.string.TIT_GIBO, "기보감상");
		_titleBar.setTitle(szTitle, "");
		setTitleText(szTitle);

		_list = (CGiboList) findViewById(R.id.cgibocategorylist);
		// The list's own onItemClick is forwarded first, and only then is the key the list reports
		// as selected passed on.
		_list.setListClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				_list.onItemClick(arg0, arg1, arg2, arg3);
				onSelectedItem(_list.getSelectItemKey());
			}
		});

		loadData();
	}

	protected void onResume() {
		super.onResume();
		// Marks this activity as the top one again whenever it returns to the foreground, for
		// example after coming back from CGiboView.
		COroBaduk.__setTopActivity(this, true);
	}

	/**
	 * Holds the extras passed to CGiboView for one row: _type picks the icon, _div is the key plus
	 * one and gets appended to the gibo page URL, and _name becomes that page's title.
	 */
	class CCategory {
		public CCategory(int type,int div,String name) {
			_type = type;
			_div = div;
			_name = name;
		}
		int _type;
		int _div;
		String _name;
	}
	/**
	 * Keyed by the row key as a decimal string, so key 3 is stored under "3". A repeated key
	 * replaces the earlier entry while the list still gains a second row.
	 */
	HashMap<String, CCategory> _mapCategorys = new HashMap<String, CGiboCategory.CCategory>();

	public void AddList(int key,int type,String topTitle,String centerTitle,String bottomTitle) {
		// Rows are recorded only when the list view exists, which keeps the map and the list in
		// step.
		if (_list != null) {
			_list.addList(key,type,topTitle,centerTitle,bottomTitle);

			// div is key+1: key 2 gives div 3, which CGiboView appends to its base URL.
			CCategory cat = new CCategory(type, key+1, centerTitle);
			_mapCategorys.put(""+key, cat);
		}
	}

	public void onSelectedItem(int key) {
		Intent intent = new Intent(this, CGiboView.class);
		// Expects a key that AddList added. The category's fields are copied into the Intent under
		// "type", "div" and "name".
		CCategory cat = _mapCategorys.get(""+key);
		intent.putExtra("type", cat._type);
		intent.putExtra("div", cat._div);
		intent.putExtra("name", cat._name);
		startActivity(intent);
	}


	void loadData() {
		// Each edition value adds its own fixed rows, and any other edition leaves the list empty.
		// Edition 2 uses keys 0, 1 and 3, so its third row gets div 4 and the fourth icon.
		switch (CMyInfo._edition) {
			case 0:
				AddList(0, 0, "프로기전 최신기보", "국내기보", "국내 프로기전 주요기보");
				AddList(1, 1, "프로기전 최신기보", "해외기보", "해외 및 국제대회 주요기보");
				AddList(2, 2, "아마 주요대국 기보", "아마 기보", "아마기전 주요기보");
				break;
			case 1:
				AddList(0, 0, "新浪围棋棋谱库", "国际棋战", "国际棋战主要棋谱");
				AddList(1, 1, "新浪围棋棋谱库", "中国棋战", "中国职业棋战主要棋谱");
				AddList(2, 2, "新浪围棋棋谱库", "韩国棋战", "韩国棋战主要棋谱");
				AddList(3, 3, "新浪围棋棋谱库", "日本棋战", "日本棋战主要棋谱");
				break;
			case 2:
				AddList(0, 0, "", "国内棋戦棋譜", "");
				AddList(1, 1, "", "国際棋戦棋譜", "");
				AddList(3, 3, "", "ドコモ杯女流棋聖戦棋譜", "");
				break;
			case 3:
				AddList(0, 0, "Latest Professial records", "Pro Gibo", "Major records of over 200 tournaments");
				AddList(1, 1, "Latest Amateur records", "Amateur Gibo", "Major records of on-off line tournaments");
				break;
			default:
				break;
		}
	}
}
