/*
 * Lets the user add a new chat phrase or edit an existing one, and returns the result to the
 * activity that launched it. The launching intent decides the mode: with no "word" extra it
 * inserts, otherwise it updates the row named by the "db_id" extra. The title bar's right button
 * runs onSave, which writes through CDBHandler, then puts the saved text and keys into the result
 * intent and finishes. The left button hides the keyboard and finishes without a result. The soft
 * keyboard is forced open shortly after the screen is built.
 */
package com.allatia.orobaduk.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.games.CDaegukBoard;
import com.allatia.orobaduk.games.CWatchBoard;

public class CChatNewWord extends CBaseActivity {
	static final int MODE_NONE=0;
	static final int MODE_NEW=1;
	static final int MODE_MOD=2;
	
	public CTitleBar _titleBar=null;
	public EditText _edit=null;

    InputMethodManager _immKeyboard = null;
    /**
     * Set once in onCreate; onSave uses it to choose between insert and update.
     */
    private int _mode=MODE_NONE;
    private String _url="";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.cchatnewword);

		// 키보드 지정
		_immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 타이틀바 세팅
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(CUtils.localString(R.string.MB_CANCEL, "취소"), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HidekeyBoard();
				finish();
			}
		});
		
		String _title="";
		String _createTitle="";
		String _createButton="";
		
		Intent intent = getIntent();
		String word = intent.getStringExtra("word");
		// 전달된 단어가 없으면 추가, 있으면 수정
		if(word==null)
		{
			_mode=MODE_NEW;
			_title="";
			_createTitle=CUtils.localString(R.string.TIT_ADD_CHAT, "예약어 추가");
			_createButton=CUtils.localString(R.string.BTN_SAVE, "저장");
			
		}else{
			_mode=MODE_MOD;
			_title="";
			_createTitle=CUtils.localString(R.string.TIT_MODIFY_CHAT, "예약어 수정");
			_createButton=CUtils.localString(R.string.BTN_MODIFY, "수정");
		}
		_titleBar.setTitle(_createTitle,_title);
		
		// 등록버튼
		_titleBar.setRightButton(_createButton, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		
		_edit = (EditText)findViewById(R.id.fixedit);
		// In new mode word is null, which TextView treats as empty text, so the field starts
		// blank.
		_edit.setText(word);
		
		// Deferred by 500 ms through the shared handler, so the keyboard request is made after the
		// layout has been set up rather than during onCreate.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run() {
				keyBoardEnable();
			}
		}, 500);
    }
    @Override
    protected void onResume() { // Resume Event
		super.onResume();
		// Registers this activity as COroBaduk's top activity, which onSave later reads back.
		COroBaduk.__setTopActivity(this,false);
    }
	public void keyBoardEnable(){
		_immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getSystemService(Context.INPUT_METHOD_SERVICE);
		_immKeyboard.showSoftInput(_edit, _immKeyboard.SHOW_FORCED);
	}
    public void ShowkeyBoard()
    {
    	_immKeyboard.showSoftInput(_edit, _immKeyboard.SHOW_FORCED);
	}
    /**
     * Uses the edit field's window token; it is called before every finish so the keyboard does
     * not stay up after the screen closes.
     */
    public void HidekeyBoard()
    {
    	_immKeyboard.hideSoftInputFromWindow(_edit.getWindowToken(), 0);
	}
 
	void onSave()
	{
		String str=_edit.getText().toString();
		Intent intent=new Intent();
		int dbId=0;

		// 채팅 추가
		if(_mode==MODE_NEW)
		{
			// The first argument to insertNewSentence is 1 when the top activity is a CDaegukBoard
			// or CWatchBoard, and 0 for any other activity.
			if( COroBaduk.__getTopActivity().getClass()==CDaegukBoard.class ){
				dbId=CDBHandler.getInstance().insertNewSentence(1, str);
			}else if(COroBaduk.__getTopActivity().getClass() == CWatchBoard.class) {
				dbId=CDBHandler.getInstance().insertNewSentence(1, str);
			} else {
				dbId=CDBHandler.getInstance().insertNewSentence(0, str);
			}
			// Only a positive id counts as success; otherwise the screen stays open with the typed
			// text kept.
			if(dbId>0){
				intent.putExtra("db_id", dbId);
				intent.putExtra("word", str);
				setResult(RESULT_OK,intent);
				HidekeyBoard();
				finish();
			}
		}else if(_mode==MODE_MOD)
		{
			// 채팅 수정
			int db=getIntent().getIntExtra("db_id", -1);
			boolean bFlag=CDBHandler.getInstance().updateChatSentence(db,str);
			// If the update fails, the screen stays open and no result is set.
			if(bFlag)
			{
				Intent old=getIntent();
				// Echoes the caller's "item_idx" and "index" extras, or -1 if they are missing, so
				// the caller can find the entry it edited.
				intent.putExtra("item_idx",old.getIntExtra("item_idx",-1));
				intent.putExtra("index",old.getIntExtra("index",-1));
				intent.putExtra("word", str);
				setResult(RESULT_OK,intent);
				HidekeyBoard();
				finish();
			}
		}		
	}
}
