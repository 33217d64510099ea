/*
 * Shows a fixed list of reasons for asking an operator for help during a game. Tapping one joins
 * the reason and a localized suffix into one message and passes it to CNetwork.callOperator. The
 * screen then finishes with RESULT_OK either way, returning the message as "msg" only when that
 * call returns true.
 */
package com.allatia.orobaduk.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;

public class CDaegukHelpView extends CBaseActivity {
	CTitleBar   			_titleBar = null;
	CDaegukHelpViewList     _list = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdaegukhelpview);

        _titleBar = (CTitleBar)this.findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        String sTitle = CUtils.localString(R.string.BTN_HELP_GAME, "도움요청");
        _titleBar.setTitle(sTitle, "");
        
        _list = (CDaegukHelpViewList)this.findViewById(R.id.cdaegukhelpview_list);
		// 리스트 선택 설정
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				_list.onItemClick(arg0,arg1,arg2,arg3);
				
				// The adapter tags each row view with its ListItem, so the chosen reason comes
				// from the tag.
				CDaegukHelpViewList.ListItem item = (CDaegukHelpViewList.ListItem)arg1.getTag();
				onSelectedItem(item);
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
     * The caller can tell a sent request from a failed one only by whether "msg" is present, since
     * the result code is RESULT_OK in both cases.
     */
    public void onSelectedItem(CDaegukHelpViewList.ListItem item) {
    	String sHelpMsg =  item._leftTitle + " " 
    						+ CUtils.localString(R.string.MSG_HELP_SUB, "모바일 이용자는 메모대화를 이용할 수 없습니다");
		
    	if (CNetwork.getInstance().callOperator(sHelpMsg)) {
			Intent intent = new Intent();  
			intent.putExtra("msg", sHelpMsg);
			setResult(RESULT_OK, intent);
    	} else {
    		Intent intent = new Intent();
    		setResult(RESULT_OK, intent);
    	}
		
		finish();
    }
    
    void loadData() {
    	// Keys 0 to 4 follow the display order.
    	_list.addList(0, CUtils.localString(R.string.MSG_HELP1, "계가를 하지 않아요."));
    	_list.addList(1, CUtils.localString(R.string.MSG_HELP2, "대국진행을 하지 않아요."));
    	_list.addList(2, CUtils.localString(R.string.MSG_HELP3, "욕을 하고 있어요."));
    	_list.addList(3, CUtils.localString(R.string.MSG_HELP4, "장난 바둑을 두고 있어요."));
    	_list.addList(4, CUtils.localString(R.string.MSG_HELP5, "기타"));
    }
}
