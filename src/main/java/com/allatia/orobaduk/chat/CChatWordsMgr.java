/*
 * Shows the user's saved chat sentences and either returns a picked one to the calling screen or
 * opens CChatNewWord to add or edit one. loadData fills _lstChats from CDBHandler and adds one row
 * per sentence, keyed by its position in _lstChats. The row position is kept in _item_idx. Adds
 * and edits both go through startActivityForResult. onActivityResult then updates _lstChats and
 * the row together, so row keys and _lstChats positions stay aligned.
 */
package com.allatia.orobaduk.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.games.CDaegukBoard;
import com.allatia.orobaduk.games.CWatchBoard;

import java.util.ArrayList;

public class CChatWordsMgr extends CBaseActivity {
	public CTitleBar   			_titleBar = null;
	public CChatWordsMgrList     	_list = null;
	public CCmdBar					_cmdBar = null;
	
	public View.OnClickListener 		_btnFix = null;
	public AdapterView.OnItemSelectedListener	_selList = null;
	
	/**
	 * A row's key is its index in this list; ChangeNewWord uses that key to find the sentence
	 * behind a tapped fix button.
	 */
	ArrayList<CChatSentence>	_lstChats = new ArrayList<CChatSentence>();
	
	public String _url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cchatwordsmgr);
        
        _titleBar = (CTitleBar)this.findViewById(R.id.ctitlebar);
        // The back button shows the title of the screen still registered as top, since this
        // activity registers itself only in onResume.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        String sTitle = CUtils.localString(R.string.TIT_CHAT_SUPPORT, "대화지원");
        _titleBar.setTitle(sTitle, "");
        this.setTitleText(sTitle);
        
        _list = (CChatWordsMgrList)this.findViewById(R.id.cchatwordsmgrlist);
       
        _cmdBar = (CCmdBar)this.findViewById(R.id.ccmdbar);
        _cmdBar.setPassWidth(300);
        
        _cmdBar.addButton(1, CUtils.localString(R.string.BTN_ADD, "추가"), new View.OnClickListener() {
			public void onClick(View v) {
				ChangeNewWord(null);
			}
		});
         
		// 리스트 선택 설정
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				_list.onItemClick(arg0,arg1,arg2,arg3);
				
				TextView tv = (TextView)arg1.findViewById(R.id.cchatnewword_left);
				String text = tv.getText().toString();
				onSelectedItem(text);
			}
        });
        
        _list.setFixBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	ChangeNewWord(v);
			}
        });
        
        loadData();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	COroBaduk.__setTopActivity(this, false);
    }
    
    /**
     * Runs from onCreate, before onResume makes this activity the top one, so the check sees the
     * screen that opened it; both board screens pass 1, any other caller passes 0.
     */
    void loadData() {
    	if (COroBaduk.__getTopActivity().getClass() == CDaegukBoard.class) {
    		CDBHandler.getInstance().queryChatwords(_lstChats, 1, 0);
    	} else if (COroBaduk.__getTopActivity().getClass() == CWatchBoard.class) {
    		CDBHandler.getInstance().queryChatwords(_lstChats, 1, 0);
    	} else {
        	CDBHandler.getInstance().queryChatwords(_lstChats, 0, 0);
    	}

    	// Keys follow query order: the third sentence gets key 2 and stores the row position
    	// addList returns, or -1 if the list was not ready.
    	for (int i = 0; i < _lstChats.size(); i++) {
    		CChatSentence cs = _lstChats.get(i);
    		cs._item_idx = _list.addList(i, cs._text);
    	}
    }
    
	protected void onActivityResult(int requestCode, int resultCode, Intent intentParam) {
		// Any other result, such as backing out of CChatNewWord, leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			// 자유 대화 등록 화면에서 넘어옴
			int item_idx = intentParam.getIntExtra("item_idx", -1);
			int index = intentParam.getIntExtra("index", -1);
			String word = intentParam.getStringExtra("word");
			int db_id = intentParam.getIntExtra("db_id", -1);
			
			// A missing "item_idx" extra reads as -1 and marks an add; with three sentences
			// loaded, the new one gets key 3 and lands at index 3 of _lstChats.
			if (item_idx < 0) {
				// 추가
				int idx_list = _lstChats.size();
				
				idx_list = _list.addList(idx_list, word);
				
				CChatSentence cs = new CChatSentence();
				cs._pk = db_id;
				cs._step = 0;
				cs._type = 0;
				cs._text = word;
				cs._item_idx = idx_list;
				
				_lstChats.add(cs);
			} else {
				// 수정
				CChatSentence cs = _lstChats.get(index);
				cs._text = word;
				
				// 수정
				_list.updateItem(item_idx, index, word);
				_list.invalidate();
			}
		}
	}
	
	
	/**
	 * 새로운 수정
	 * @param v
	 */
    public void ChangeNewWord(View v) {
    	if (!CMyInfo.canAccess(3)) return;
    	
    	Intent intent = new Intent(this, CChatNewWord.class);
    	// v is a row's fix button, tagged with its ListItem by the adapter; a null v starts the
    	// editor without extras, which onActivityResult treats as an add.
    	if (v != null) {
    		CChatWordsMgrList.ListItem item = (CChatWordsMgrList.ListItem)v.getTag();
    		int idx = item.GetKey();
    		CChatSentence cs = _lstChats.get(idx);

    		intent.putExtra("item_idx", cs._item_idx);
    		intent.putExtra("index", idx);
    		intent.putExtra("word", item._leftTitle);
    		intent.putExtra("db_id", cs._pk);
    	}
        startActivityForResult(intent, 0);
	}
	
	public void AddList(int key, String Str) {
		if(_list != null) {
			_list.addList(key, Str);	
		}
	}
	
    public void onSelectedItem(String strSelect) {
		Intent intent = new Intent();  
		intent.putExtra("msg",strSelect);  
		setResult(RESULT_OK, intent);
		finish();
    }
    
    public String GetUrl() {
    	return _url;
    }
}
