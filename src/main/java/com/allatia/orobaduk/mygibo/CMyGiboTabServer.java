/*
 * Shows gibo records fetched from the server in pages and opens a chosen one on CGiboBoard.
 * loadData(), searchEvt() and nextEvt() send list requests through CNetworkDB and start a progress
 * indicator; the replies collect in CServerGiboMgr. When the caller invokes endReceive(), the
 * indicator stops and update() rebuilds the rows from the manager. Tapping a row requests that
 * record's moves, and loadGibo() takes the reply packet and starts the board with the record held
 * in _selGibo. _isSearchByName and _searchTxt keep the current query so that paging continues the
 * same listing.
 */
package com.allatia.orobaduk.mygibo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.gibo.CGiboBoard;
import com.allatia.orobaduk.network.CNetworkDB;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;

// Server 기보 탭
public class CMyGiboTabServer extends LinearLayout {

    private CBaseActivity _parent = null;

    private CTitleBar _titleBar = null;		// 타이틀바

    private CMyGiboList _list = null;		// 서버기보 리스트
    private CMyGiboCmdBar _cmdBar = null;	// 검색 명령바

    /**
     * Snapshot of the manager's records taken in update(); nextEvt() sends nothing while it is
     * null or empty.
     */
    private ArrayList<CServerGiboMgr.CServerGibo> _gibos = null;
    /**
     * Set by onSelectedItem() before the request goes out and read by loadGibo() when the moves
     * arrive.
     */
    private CServerGiboMgr.CServerGibo _selGibo = null;			// 목록에서 선택한 기보

    private String  _subTitle = "";
    /**
     * True after searchEvt() and false after loadData(); it decides which request nextEvt() sends.
     */
    private boolean _isSearchByName = false;
    private String  _searchTxt = "";

    /**
     * Makes the first showing of the tab call loadData(); later showings only refresh the title.
     */
    private boolean _firstLoad = true;
    /**
     * Set by the first loadGibo() so that one reply opens the board once; only resume() clears it,
     * so it also stays set when _selGibo was null.
     */
    private boolean _selectLock = false;

    // 생성자
    public CMyGiboTabServer(Context context){
        super(context);
        initGUI(context);
    }
    public CMyGiboTabServer(Context context, AttributeSet attrs){
        super(context, attrs);
        initGUI(context);
    }

    public void initGUI(Context context) {

        // 배경색 설정
        setBackgroundColor(0xffd1d1d1);

        // 컨트롤 배치
        {
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(0xffffff00);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setGravity(Gravity.BOTTOM);

            LayoutParams param;

            _list = new CMyGiboList(context);

            param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The list starts 48dp below the top, and the command bar added after it gets a fixed
            // 52dp height.
            param.topMargin = CSetting.getDiptoPx(getContext(),48);
            _list.setLayoutParams(param);

            _list.setListClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    _list.onItemClick(parent, v, position, id);
                    // The row's tag carries the CServerGibo passed as obj in update(), which is
                    // what onSelectedItem() needs.
                    CMyGiboList.ListItem item = (CMyGiboList.ListItem)v.getTag();

                    onSelectedItem(item._item);
                }
            });

            addView(_list);

            _cmdBar = new CMyGiboCmdBar(context);
            param = new LayoutParams(LayoutParams.MATCH_PARENT, CSetting.getDiptoPx(getContext(),52));
            _cmdBar.setLayoutParams(param);

            _cmdBar.setSearchKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Enter triggers the search only on key release, so one press searches once;
                    // false is returned in every case, leaving the event unconsumed.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        return false;
                    }
                    else if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        searchEvt();
                    }

                    return false;
                }
            });

            _cmdBar.setSearchBtnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    searchEvt();
                }
            });

            _cmdBar.setFirstBtnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The first-page button restarts the unfiltered listing.
                    loadData();
                }
            });

            _cmdBar.setNextBtnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    nextEvt();
                }
            });

            addView(_cmdBar);
        }
    }

    public void resume() {
        _selectLock = false;
    }

    // 로딩작업
    public void load(CBaseActivity parent, CTitleBar titleBar){
        _parent = parent;

        setTitleBar(titleBar);
    }
    public void searchEvt() {

        _searchTxt = _cmdBar.getSearchText();

        // An empty or null search text sends nothing and keeps the current rows.
        if(_searchTxt == null || _searchTxt.length() < 1)
            return;

        // The manager and the rows are cleared before the request, so the reply replaces the list
        // rather than extending it; the 0 asks for the first page.
        CServerGiboMgr.getInstance().clear();
        removeAll();

        CNetworkDB nDb =CNetworkDB.getInstance();
        nDb.getGiboList(_searchTxt, 0);
        _isSearchByName = true;

        String str = CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중..");
        COroBaduk.__start_nipp(_parent, str);
    }

    public void nextEvt() {

        if(_list.getCount() < 1)
            return;

        if(_gibos == null || _gibos.size() < 1){
            return;
        }

        // 기보번호를 넘겨 준다.
        int gibNo = CServerGiboMgr.getInstance().getLastGibo()._no;

        CNetworkDB nDb =CNetworkDB.getInstance();
        // Paging follows the last mode: a name search keeps its text, otherwise the unfiltered
        // list continues.
        if(_isSearchByName){
            nDb.getGiboList(_searchTxt, gibNo);
        }
        else {
            nDb.getGiboList(gibNo);
        }

        String str = CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중..");
        COroBaduk.__start_nipp(_parent, str);
    }

    public void loadData() {

        String str = CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중..");
        COroBaduk.__start_nipp(_parent, str);

        CServerGiboMgr.getInstance().clear();
        removeAll();

        CNetworkDB nDb =CNetworkDB.getInstance();
        nDb.getGiboList(0);

        _cmdBar.setSearchText("");
        // The search box is blanked and then refilled with CMyInfo.getMyName2(), so a later search
        // uses that name unless the user edits it.
        _cmdBar.setSearchText(CMyInfo.getMyName2());

        // Scrolls back to the first row and leaves name-search mode, so nextEvt() pages the
        // unfiltered list.
        _list.setScrollPosToItemPos(0);
        _isSearchByName = false;
    }

    /**
     * Called once a list reply has arrived: it stops the indicator that the request started and
     * redraws.
     */
    public void endReceive() {
        COroBaduk.__stop_nipp();
        update();
    }

    public void update() {

        // 패킷에 의해서 값을 받음
        _gibos = CServerGiboMgr.getInstance().getGibos();

        // With nothing received, the existing rows are left as they are; the title counts them.
        if(_gibos == null || _gibos.size() < 1){
            updateTitle();
            return;
        }

        // Saves the scroll position before the rebuild and restores it afterwards, so loading
        // another page keeps the user's place while the manager's whole list is redrawn.
        int curScrollSiz = _list.getCurScrollSiz();

        removeAll();

        for(int i = 0; i < _gibos.size(); i++) {

            CServerGiboMgr.CServerGibo gibo = _gibos.get(i);
            // The key is the index in _gibos, and the record itself travels with the row as obj.
            addList(i, gibo._date, gibo._time, gibo._players, gibo._result, gibo);
        }

        _list.setScrollPosToItemPos(curScrollSiz);

        updateTitle();
    }

    // Title Bar에 표시할 정보 표시
    public void updateTitle(){

        if(_titleBar == null)
            return;

        int count = _list.getCount();

        String title = CUtils.localString(R.string.TIT_MY_STORAGE, "내기보함");
        String subTitle = "[ " + CUtils.localString(R.string.L_TOTAL, "전체");
        subTitle = subTitle + " : " + count;
        subTitle = subTitle + " ] ";
        _subTitle = subTitle;

        // Only the count appears, in the subtitle slot; the title slot is left empty and the right
        // button is hidden, so this tab has no edit toggle.
        _titleBar.setTitle("", _subTitle);
        _titleBar.hideRightButton();
    }

    //TitleBar Events
    public void setTitleBar(CTitleBar titleBar){
        _titleBar = titleBar;
    }

    public void eventEnable(){
        if(_firstLoad){
            loadData();
            _firstLoad = false;
        }

        updateTitle();
    }

    // 리스트 항목을 선택하면 호출됨
    public void onSelectedItem(Object obj) {
        if(obj == null)
            return;

        // Returns without sending any request when CMyInfo.canAccess(19) is false.
        if(!CMyInfo.canAccess(19)){
            return;
        }

        _selGibo = (CServerGiboMgr.CServerGibo)obj;

        CNetworkDB nDb =CNetworkDB.getInstance();
        // Only the record number is sent; the moves come back in the packet handed to loadGibo().
        nDb.getGibo(_selGibo._no);

        String str = CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중..");
        COroBaduk.__start_nipp(_parent, str);
    }

    public void loadGibo(Protocol.TDBGiboCPkt pkt){

        // Only the first reply after resume() is used; later ones return before anything else here
        // runs.
        if(_selectLock == true)
            return;

        _selectLock = true;

        COroBaduk.__stop_nipp();

        if(_selGibo == null)
            return;

        Context ctx = getContext();
        Intent i = new Intent(ctx, CGiboBoard.class);

        i.putExtra("gtype", CGiboBoard.TYPE_MYGIBO_SERVER); // 서버기보입니다.
        // TM, LT and LC go out as empty strings, and the komi value is sent as text.
        i.putExtra("RD", _selGibo._date); i.putExtra("TM", ""); i.putExtra("LT", ""); i.putExtra("LC", "");
        i.putExtra("KO", "" + _selGibo._KomiV); i.putExtra("RE", _selGibo._result); i.putExtra("PB", _selGibo._bname); i.putExtra("BR", _selGibo._bglvl); i.putExtra("PW", _selGibo._wname);
        i.putExtra("WR", _selGibo._wglvl); i.putExtra("GIBO", pkt.MoveP);

        // 바둑판 크기를 board_type 값으로 변환
        int boardType = 0;
        // Maps the board size to the index CGiboBoard expects; for example, 13 becomes 1, and a
        // size not listed keeps 0, the same as 19.
        switch(_selGibo._BSize)
        {
            case 19: boardType = 0; break;
            case 13: boardType = 1; break;
            case 9 : boardType = 2; break;
            case 7 : boardType = 3; break;
            case 5 : boardType = 4; break;
        }
        i.putExtra("board_type", boardType);
        i.putExtra("handi", _selGibo._Handi);
        i.putExtra("ptitle", _titleBar.getTitle());
        ctx.startActivity(i);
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

    // 보여질 때 처음이면 목록을 불러오고 타이틀 갱신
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
