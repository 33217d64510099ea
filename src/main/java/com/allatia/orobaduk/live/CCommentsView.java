/*
 * An activity that shows the commentary text and the list of reference diagrams for one move of a
 * live game. On creation it reads the move from the "seqno" extra and builds the toolbar and
 * title. It then hooks itself into the CLiveBoard on top through `_parent._commentView`, and loads
 * that move's help text and diagrams from the board. The board can push more packets through
 * appendHelpText and appendRefDiag, which keep only packets whose SeqN equals the current move.
 * setSeqNo and setSeqNo2 clear the text, list and `_lstRefs` before another move is shown. The
 * previous and next buttons ask the board for the nearest move that has help or diagrams, and
 * tapping a diagram opens CReviewBoard with its text.
 */
package com.allatia.orobaduk.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CCmdBar;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.Protocol;

import java.util.ArrayList;

public class CCommentsView extends CBaseActivity {

	public CTitleBar _titleBar = null;
	public TextView  _cmt      = null;
	public ScrollView  _cmtScroll = null;
	public CCommentsViewList _list   = null;
	public CCmdBar             _cmdbar	  = null;
	/**
	 * Whole commentary shown so far; addComment appends to it and resets the TextView to the full
	 * string each time.
	 */
	public String 		       _cmtStr    = "";
	public TextView _cmtTitle1= null;
	public TextView _cmtTitle2= null;	
	
	/**
	 * Move whose commentary is shown; 0 when the intent carries no "seqno" extra, and setSeqNo
	 * then accepts any move.
	 */
	int _seqNo = 0;
	
	CLiveBoard _parent = null;
	
	/**
	 * Diagram packets in list order; the key of list row i is i, and onSelectedItem uses that key
	 * as an index here, so this list must stay parallel to `_list`.
	 */
	ArrayList<Protocol.THelpPacket> _lstRefs = new ArrayList<Protocol.THelpPacket>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.ccommentsview);
		
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
			
		// The back button is labelled with the title of the activity on top before this one, and
		// just closes this view.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();							
			}
		});
			
		_cmtScroll = (ScrollView)findViewById(R.id.commentsview_cmtscroll);
		_cmt       = (TextView)findViewById(R.id.commentsview_cmt);				
		_list      = (CCommentsViewList)findViewById(R.id.ccommentsviewlist);
		// The list's own click handling runs first so that getSelectItemKey already returns the
		// tapped row's key.
		_list.setListClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				_list.onItemClick(parent, view, position, id);				
				onSelectedItem(_list.getSelectItemKey());				
			}
		});

		_seqNo = getIntent().getIntExtra("seqno", 0);
		setToolbar();
		updateTitle();
		
		// 강제로 parent 설정.
		_parent = (CLiveBoard)COroBaduk.__getTopActivity();
		_parent._commentView = this;		
		
		_cmtTitle1 = (TextView)findViewById(R.id.commenttitle1);
		_cmtTitle2 = (TextView)findViewById(R.id.commenttitle2);		
		_cmtTitle1.setText(CUtils.localString(R.string.TIT_COMMENT, "해설"));
		_cmtTitle2.setText(CUtils.localString(R.string.MSG_DIAGRAM, "참고도"));
		
		showHelpText();
		showRefDiag();
	}

	@Override
	protected void onStart() {
		super.onStart();								
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, false);				
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void addComment(String cmt)
	{
		// Does nothing until onCreate has bound the views.
		if ( _cmt == null || _cmtScroll == null ) return;
		
		_cmtStr = _cmtStr + cmt + "\r\n";		
		_cmt.setText(_cmtStr);
		CmtFocusDown();
	}
	
	public void CmtFocusDown()
	{
		// The scroll is posted 250 ms later so it runs after the new text has been laid out;
		// scrolling by the whole text height lands at the bottom.
		COroBaduk.__gHandler.postDelayed(new Runnable() {					                            
			@Override
			public void run() {				
				_cmtScroll.scrollBy(0, _cmt.getHeight());
			}
		}, 250);
	}
	

	public void clearComment()
	{
		if ( _cmt != null && _cmtScroll != null )
		{
			_cmtStr = "";
			_cmt.setText(_cmtStr);
			_cmtScroll.scrollTo(0, _cmt.getHeight());
		}
	}
	
	public void onSelectedItem(int seq)
	{	
		// `seq` is the row key, which equals the packet's index in `_lstRefs`; for SeqN 12 and
		// ICnt 3 the title reads "<diagram> 12-3".
		Intent intent = new Intent(this, CReviewBoard.class);
		String title  = CUtils.localString(R.string.MSG_DIAGRAM, "참고도");
		
		Protocol.THelpPacket data = _lstRefs.get(seq);
		title = title + " " + (int)data.SeqN + "-" + data.ICnt;
		
		intent.putExtra("title", title);
		intent.putExtra("data",  data.Text);
		
		startActivity(intent);
	}
	
	public void setParent(int seqNo)
	{
		// Only stores the move number; it touches no view.
		_seqNo = seqNo;
	}
	
	/**
	 * Accepts only the move after the current one, or any move while the current one is 0.
	 * With _seqNo 15, only 16 resets the view; other values are ignored.
	 */
	public void setSeqNo(int seqNo)
	{
		boolean bNext = false;
		
		if ( _seqNo > 0 && ((_seqNo+1) == seqNo) ) bNext = true;
		else if ( _seqNo == 0 ) bNext = true;
		
		if ( bNext )
		{
			_seqNo = seqNo;
			
			clearComment();
			_list.removeAll();		
			_lstRefs.clear();
			updateTitle();
		}
	}
	
	/**
	 * Unlike setSeqNo, resets for any move; prev/next navigation uses it to jump over moves.
	 */
	public void setSeqNo2(int seqno)
	{
		_seqNo = seqno;
		
		clearComment();
		_list.removeAll();		
		_lstRefs.clear();
		updateTitle();
	}
	
	public int getSeqNo()
	{
		return _seqNo;
	}
	
	void updateTitle()
	{
		String title  = _seqNo + CUtils.localString(R.string.MSG_SU, "수") + " "; 				
		title = title + CUtils.localString(R.string.TIT_COMMENT, "해설");
		_titleBar.setTitle(title, "");
	}	
	
	
	void setToolbar()
	{
		_cmdbar = (CCmdBar)findViewById(R.id.ccmdbar);
		_cmdbar.setPassWidth(200);		
		_cmdbar.addButton(0, CUtils.localString(R.string.BTN_PREV_COMMENT, "이전해설"), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onPrevC();
			}
		});
		
		_cmdbar.addButton(1, CUtils.localString(R.string.BTN_NEXT_COMMENT, "다음해설"), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				onNextC();
			}
		});				
	}
	
	void onPrevC()
	{
		// Both lookups return a negative value when no such move exists; the larger of the
		// non-negative results, the nearer earlier move, wins. With help 12 and ref 9, move 12 is
		// shown with its help text only.
		int help = _parent.getPrevHelp(_seqNo);
		int ref  = _parent.getPrevRefDiag(_seqNo);
		int sel  = -1;
		
		if ( help < 0 ) sel = ref;
		else if ( ref < 0 ) sel = help;
		else if ( help > ref ) sel = help;
		else sel = ref;
		
		if ( sel >= 0 )
		{
			this.setSeqNo2(sel);			
			// When help and ref are the same move, both the text and the diagrams are loaded.
			if ( sel == help )  showHelpText();
			if ( sel == ref  )  showRefDiag();			
		}
	}
	
	void onNextC()
	{
		// Picks the smaller non-negative result, the nearer later move. With help -1 and ref 25,
		// move 25 is shown with its diagrams only.
		int help = _parent.getNextHelp(_seqNo);
		int ref  = _parent.getNextRefDiag(_seqNo);
		int sel  = -1;
		
		if ( help < 0 ) sel = ref;
		else if ( ref < 0 ) sel = help;
		else if ( help < ref ) sel = help;
		else sel = ref;
		
		if ( sel >= 0 )
		{
			this.setSeqNo2(sel);			
			if ( sel == help )   showHelpText();
			if ( sel == ref  )   showRefDiag();
		}
	}
	
	public void appendHelpText(Protocol.THelpPacket data)
	{
		if ( data == null ) return;
		if ( _seqNo != data.SeqN ) return;
		
		// SeqN 15 with text "x" becomes "[15] x".
		String res = "[" + (int)data.SeqN + "] " + data.Text;
		addComment(res);
	}
	
	public void showHelpText()
	{
		String res = _parent.getHelpTexts(_seqNo);
		addComment(res);
	}
	
	public void appendRefDiag(Protocol.THelpPacket data, int seq)
	{
		if ( data == null ) return;
		if ( _seqNo != data.SeqN ) return;
		
		// ICnt is overwritten with `seq` narrowed to a byte, so 200 is stored as -56.
		data.ICnt = (byte)seq;
		_lstRefs.add(data);
		
		// `no` is the 1-based position, so the row key `no-1` is the packet's index in `_lstRefs`;
		// the label uses `no` here, while showRefDiag uses ICnt.
		int no     = _lstRefs.size();
		String str = CUtils.localString(R.string.MSG_DIAGRAM, "참고도") + " " + (int)data.SeqN + "-" + no;
		if ( _list != null ) _list.addList(no-1, str);
	}
	
	public void showRefDiag()
	{
		// Hands `_lstRefs` to the board for this move, then adds a row for every entry it holds
		// afterwards.
		_parent.getRefDos(_seqNo, _lstRefs);
		
		String str = CUtils.localString(R.string.MSG_DIAGRAM, "참고도");
		for(int i=0; i<_lstRefs.size(); i++)
		{
			Protocol.THelpPacket data = _lstRefs.get(i);
			String s         = str + " " + (int)data.SeqN + "-" + data.ICnt;
			
			_list.addList(i, s);			
		}
	}
	 
	public void onCloseForcibly()
	{
		CBaseActivity topAct = COroBaduk.__getTopAct();	
		// A CReviewBoard opened from a diagram is closed too if it is on top.
		if ( topAct.getClass() == CReviewBoard.class ) topAct.finish();
		finish();
	}
}
