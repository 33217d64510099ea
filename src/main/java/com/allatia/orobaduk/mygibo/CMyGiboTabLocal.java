/*
 * Lists the gibo records saved in the local database and lets the user open or delete them. load()
 * reads every record through CDBHandler into _gibos, then fills the CMyGiboList with one row per
 * record keyed by its _ID. Taps and delete buttons come back as that key, and findGibo() maps it
 * back to the CGibo. Opening a record queries its full data and starts CGiboBoard with its fields
 * as extras. Deleting removes the database row, the _gibos entry and the list row, in that order,
 * and the title bar's right button toggles edit mode, which shows or hides the per-row delete
 * buttons.
 */
package com.allatia.orobaduk.mygibo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CGibo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.gibo.CGiboBoard;

import java.util.ArrayList;

public class CMyGiboTabLocal extends LinearLayout {

    public CBaseActivity _parent = null;     // 부모 액비비티

	public FrameLayout _mainFrm = null;
	public CTitleBar _titleBar = null;       // 타이틀바
	public CMyGiboList _list = null;		  // 기보 리스트

	private OnClickListener _clickDel = null;		// 삭제버튼 핸들러

	private String _title = "";			// title
	private String _subTitle = "";		// sub title
	/**
	 * True while the rows show their delete buttons; onEdit() flips it and the right button's
	 * label follows it.
	 */
	private boolean _giboEdit = false;

	/**
	 * Records filled by readMyGiboDb(); row keys are their _ID values, so lookups and deletes go
	 * through this list rather than through the rows.
	 */
	private ArrayList<CGibo> _gibos = new ArrayList<CGibo>();

    /**
     * Set on the first tap so repeated taps cannot start CGiboBoard twice; only resume() clears
     * it, so it stays set even when the tap opened nothing.
     */
    private boolean _selectLock = false;

	// 생성자
	public CMyGiboTabLocal(Context context){
		super(context);
		initGUI(context);
	}
	public CMyGiboTabLocal(Context context, AttributeSet attrs){
		super(context, attrs);
		initGUI(context);
	}

	public void initGUI(Context context) {

		setBackgroundColor(0xffd1d1d1);
		_mainFrm = new FrameLayout(context);			
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		_mainFrm.setLayoutParams(param);		
		addView(_mainFrm);

		_list = new CMyGiboList(context);
		param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		_list.setLayoutParams(param);		
		_mainFrm.addView(_list);

		_list.setListClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 					
				_list.onItemClick(parent, v, position, id);					
				// Reads the selected row's key only after the list has handled the click itself.
				onSelectedItem(_list.getSelectItemKey());				
			}			
			
		});	
						
		_list.setDeleteBtnListener(new OnClickListener() {
			public void onClick(View v) {
				
				CMyGiboList.ListItem item = (CMyGiboList.ListItem)v.getTag();
				
				// The row is removed only after the database delete succeeded; a _listPos of -1
				// leaves the list and the title count untouched.
				if(onDeleteGibo(item._nKey)){
					if(item._listPos != -1){			
						_list.remove(item._listPos);
						updateTitle();
					}			
				}			
			}
		});
		
		// One handler serves both the edit and done labels, because onEdit() decides the direction
		// from _giboEdit.
		_clickDel = new OnClickListener() {
			public void onClick(View v) {    				
				onEdit();    				 				
			}
		};	  						
	}

	/**
	 * Lets a tab that already opened CGiboBoard accept taps again once the host calls this.
	 */
	public void resume() {
        _selectLock = false;
    }

	// 로딩작업
	public void load(CBaseActivity parent, CTitleBar titleBar){
		_parent = parent;

		setTitleBar(titleBar);			

		// Must run before the loop below, since the rows are built from the _gibos it refills.
		readMyGiboDb();
		
		updateTitle();
		String str = CUtils.localString(R.string.BTN_EDIT, "편집");
		_titleBar.setRightButton(str, 0, _clickDel);
		
		// Clears old rows so that reloading does not duplicate them.
		if(_list.getCount() > 0)
			_list.removeAll();
		
		for(int i = 0; i < _gibos.size(); i++) {
			
			CGibo gibo = _gibos.get(i);			
			
			// The date is the part of _RD before its first space and the time is everything after
			// that space.
			int pos = gibo._RD.indexOf(" ",0);
			String strDate = gibo._RD.substring(0, pos);
			String strTime = gibo._RD.substring(pos+1);
			// The row text joins the record as "_PB _BR - _PW _WR".
			String strData = gibo._PB + " " + gibo._BR + " - " + gibo._PW + " " + gibo._WR;			
			
			if(_list != null){				
				addList(gibo._ID, strDate, strTime, strData, gibo._RE, null);
			}					
		}
	}	
    
	// Title Bar에 표시할 정보 표시
	public void updateTitle(){
		
		if(_titleBar == null)
			return;

		int count = _list.getCount();
		
		String str1 = CUtils.localString(R.string.TIT_MY_STORAGE, "내기보함");
		String str1_1 = "[ " + CUtils.localString(R.string.L_TOTAL, "전체");
		str1_1 = str1_1 + " : " + count;
		str1_1 = str1_1 + " ] ";
		
		_title = str1;
		_subTitle = str1_1;
				
		_titleBar.showRightButton();
		_titleBar.setTitle(_title, _subTitle);
	}

	//TitleBar Events
	public void setTitleBar(CTitleBar titleBar){
		_titleBar = titleBar;
	}
	
	public void eventEnable(){		
		updateTitle();
	}
	
	// 리스트 항목을 선택하면 호출됨
	public void onSelectedItem(int key) {
		
		if(_selectLock == true)
			return;

        _selectLock = true;

		CGibo selGibo = findGibo(key);

		if(selGibo != null) {

			// queryGibo fills the selected record from the database; when it returns false nothing
			// opens and the lock stays set until resume().
			if(CDBHandler.getInstance().queryGibo(selGibo)){		
                Context ctx = getContext();
                Intent i = new Intent(ctx, CGiboBoard.class);
				
				i.putExtra("gtype", CGiboBoard.TYPE_MYGIBO_LOCAL); // 로컬기보입니다.
				i.putExtra("ID", selGibo._ID); i.putExtra("RD", selGibo._RD); i.putExtra("PC", selGibo._PC); i.putExtra("TM", selGibo._TM); i.putExtra("LT", selGibo._LT); i.putExtra("LC", selGibo._LC);
				i.putExtra("KO", selGibo._KO); i.putExtra("RE", selGibo._RE); i.putExtra("PB", selGibo._PB); i.putExtra("BR", selGibo._BR); i.putExtra("PW", selGibo._PW);
				i.putExtra("WR", selGibo._WR); i.putExtra("GK", selGibo._GK); i.putExtra("TC", selGibo._TC); i.putExtra("GIBO", selGibo._GIBO); i.putExtra("board_type", selGibo._board_type);
				// TE is derived from _handi and _KO by CUtils.getKomivString.
				i.putExtra("handi", selGibo._handi); i.putExtra("TE", CUtils.getKomivString(selGibo._handi, selGibo._KO) );
				i.putExtra("ptitle", _titleBar.getTitle());
				ctx.startActivity(i);				
			}
		}
		
	}
	
	
	public boolean onDeleteGibo(int key) {
				
		CGibo selGibo = findGibo(key);
		
		if(selGibo != null) {			
			if(CDBHandler.getInstance().deleteGibo(selGibo._ID)){
				// Keeps _gibos in step with the database, so a later lookup of the same key finds
				// nothing.
				_gibos.remove(selGibo);				
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Linear scan returning the first record whose _ID equals nKey, or null when none does,
	 * including on an empty list.
	 */
	private CGibo findGibo(int nKey) {
		CGibo selGibo = null;
		
		for(int i = 0; i < _gibos.size(); i++) {			
			CGibo gibo = _gibos.get(i);				
			if(gibo._ID == nKey) {
				selGibo = gibo;
				break;
			}
		}
		
		return selGibo;		
	}
	
	/**
	 * Entering edit mode shows the delete buttons and relabels the right button as done; leaving
	 * hides them and restores the edit label.
	 */
	void onEdit() {
		String str;
		if(_giboEdit){
			_giboEdit = false;
			_list.hideDeleteBtn();

			str = CUtils.localString(R.string.BTN_EDIT, "편집");
			_titleBar.setRightButton(str, 0, _clickDel);
		}
		else {
			_giboEdit = true;
			_list.showDeleteBtn();

			str = CUtils.localString(R.string.BTN_DONE, "완료");
			_titleBar.setRightButton(str, 0, _clickDel);
		}
		
	}
	
	/**
	 * Opens the database on first use, then replaces _gibos with a fresh query so repeated loads
	 * do not accumulate records; an empty result shows a message box.
	 */
	public void readMyGiboDb() {
		
		CDBHandler db = CDBHandler.getInstance();
		if(!db.isOpen()) {
			db.openDB();
		}
		
		if(_gibos.isEmpty() == false){
			_gibos.clear();
		}	
		
		db.queryGiboList(_gibos);
		int gibosSize = _gibos.size();		
		if(gibosSize == 0){
			String str = CUtils.localString(R.string.MSG_NOT_FOUND_GIBO2, "로컬에 저장된 기보가 없습니다.");
			new CMessageBox(CMessageBox.MBS_NONE, 0, str).show();
		}
		
		String str1 = CUtils.localString(R.string.TIT_MY_STORAGE, "내기보함");
		String str1_1 = "[ " + CUtils.localString(R.string.L_TOTAL, "전체");
		// With three records the subtitle reads "[ " plus the total label plus " : 3 ] ".
		str1_1 = str1_1 + " : " + gibosSize;
		str1_1 = str1_1 + " ] ";		
		
		_title = str1;
		_subTitle = str1_1;
		
	}

	public void addList(int nKey, String strDate, String strTime, String strData, String strRE, Object obj){		
		if(_list != null){
			_list.addList(nKey, strDate, strTime, strData, strRE, obj);
		}		
	}

	public int getCount(){
		return _list.getCount();
	}
	
	public void removeAll(){		
		_list.removeAll();
	}
	
	public void setListClickListener(AdapterView.OnItemClickListener listener){		
		_list.setListClickListener(listener);
	}
	
	public void setDeleteBtnListener(OnClickListener listener){		
		_list.setDeleteBtnListener(listener);
	}
	
	// 보여질 때 타이틀 갱신
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE) {
			eventEnable();
		}
	}

	public void onClick(View v) {
		
	}

	public void setRightGagePer(float percent){
	}	
}
