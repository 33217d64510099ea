/*
 * Lists live games and opens one on a live board. While the screen is in front, it asks the
 * network layer to stream live-game updates. A start packet clears the shared CLivesMgr, and
 * record packets append parsed TMODLRec entries to it. The UI message that ends the list rebuilds
 * the on-screen CLiveList from the manager and refreshes the title count. Picking an item checks
 * access, then starts CLiveBoard with the slot and player names and stops the update stream;
 * onPause stops updates and onResume restarts them, or closes the screen if the connection is
 * gone.
 */
package com.allatia.orobaduk.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CLivesMgr;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.Protocol;

public class CLiveView extends CBaseActivity {
    public CTitleBar _titleBar = null;
    public CLiveList _list = null;
    /**
     * Set when an item is opened so that repeated taps cannot start a second CLiveBoard; onResume
     * clears it when the user comes back.
     */
    boolean _selectLock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cliveview);

        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            @Override public void onClick(View v) {
                CLiveView.this.finish();
            }
        });

        _list = (CLiveList) findViewById(R.id.clivelist);
        // The list button and a child-row tap both open whatever item the list currently reports
        // as selected.
        _list.setListBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedItem(_list.getSelectItem());
            }
        });
        _list.setChildClickListListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                onSelectedItem(_list.getSelectItem());
                // Returning false leaves the tap unconsumed, so the list view's own child-click
                // handling still runs.
                return false;
            }
        });
        _list.setOneClikMode(true);

        updateTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onPause has already stopped updates; this repeats the stop only when the activity is
        // really closing.
        if(isFinishing()) CNetwork.getInstance().stopUpdateLives();
    }

    @Override
    protected void onPause() {
        super.onPause();

        CNetwork.getInstance().stopUpdateLives();
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);

        // Updates run only while the screen is visible and connected; without a connection there
        // is nothing to list, so the screen closes.
        if(CNetwork.getInstance().isConnected() == true) {
            CNetwork.getInstance().startUpdateLives();
        }
        else {
            finish();
        }
        // Returning from a live board unlocks selection again.
        _selectLock = false;
    }

    void updateTitle() {
        final String msg_b = CUtils.localString(R.string.H_LIVE, "생중계실");
        final String total = CUtils.localString(R.string.L_TOTAL, CUtils.localString(R.string.L_TOTAL, "전체"));
        // Builds text like "[ Total: 12 ]" from the localized label and the number of records
        // CLivesMgr currently holds.
        String msg_count = "[ " + total + ": " + CLivesMgr.getInstance().count() + " ]";

        if(_titleBar != null) {
            _titleBar.setTitle(msg_b, msg_count);
        }
    }

    public void onSelectedItem(final Object item) {
        enterLive(item);
    }

    public void enterLive(final Object item) {
        // The cast assumes the list hands out CLiveList.ListItem objects; any other type throws
        // ClassCastException.
        final CLiveList.ListItem it = (CLiveList.ListItem) item;

        // 접근 권한 검사
        int n = it.getKey();
        // Key 0 and all other keys are gated by different access levels. A failed check returns
        // before the lock is taken, so the user can still pick another item.
        if(n == 0) {
            if(CMyInfo.canAccess(9) == false) return;
        }
        else {
            if(CMyInfo.canAccess(7) == false) return;
        }

        // Once set, further selections are ignored until onResume.
        if(_selectLock == true) return;
        _selectLock = true;

        // 라이브 보드로 넘어감
        Intent i = new Intent(CLiveView.this, CLiveBoard.class);
        // CLiveBoard receives the slot number and both player names as intent extras.
        i.putExtra("slot", n);
        i.putExtra("bname", it._BName);
        i.putExtra("wname", it._WName);
        startActivity(i);

        // stop updating
        CNetwork.getInstance().stopUpdateLives();
    }

    @Override
    public void net_onOpen(int netID) {
        super.net_onOpen(netID);
    }

    @Override
    public void net_handleData(byte[] data) {
        // Head Packet
        Protocol.THeadPkt head = new Protocol.THeadPkt();
        // The common header is decoded only to read PktKind; each packet kind is decoded again
        // below by its own type.
        head.unpack(data);

        switch(head.PktKind) {
            case '\u8cd7': { // Start list
                // Marks the start of a new list: earlier records are dropped so that the incoming
                // ones replace them rather than adding to them.
                CLivesMgr.getInstance().clear();
            }
            break;

            case '\u8ce1': { // Live records
                final int head_size = Protocol.SZ_TMODLPacket;
                final int rec_size = Protocol.SZ_TMODLRec;

                Protocol.TMODLPacket pkt = new Protocol.TMODLPacket();
                pkt.unpack(data);

                // One buffer is reused for every record, and each record is decoded into a new
                // TMODLRec.
                byte[] rec_chunk = new byte[rec_size];
                int i = 0;
                int point = head_size;
                // Records follow the fixed-size header back to back. The loop stops at nLive or
                // when another full record would not fit. For example, with a 20-byte header,
                // 100-byte records, nLive 3 and 250 bytes of data, records start at 20 and 120;
                // the third would end at 320, so only two are added.
                for(i = 0; i < pkt.nLive && point + rec_size <= data.length; i++) {
                    System.arraycopy(data, point, rec_chunk, 0, rec_size);
                    Protocol.TMODLRec rec = new Protocol.TMODLRec();
                    rec.unpack(rec_chunk);
                    CLivesMgr.getInstance().add(rec);
                    point += rec_size;
                }
            }
            break;

            default: break;
        }
    }

    @Override
    public void net_handleUI(int msg_id) {
        switch(msg_id) {
            case 36055: { // 리스트 시작
                // 데이터 수신 대기 시작
                String text = CUtils.localString(R.string.MSG_LIVELODING, "중계정보 로딩 중..");
                // Shows a waiting indicator with a loading message until the end-of-list message
                // arrives.
                COroBaduk.__start_nipp(this, text);
            }
            break;

            case 36060: { // 리스트 끝
                // 사용자 리스트 업데이트
                _list.removeAll();
                CLivesMgr lives = CLivesMgr.getInstance();
                Protocol.TDBMOUIPkt mydbi = CMyInfo.getDbInfo();
                for(int i = 0; i < lives.count(); i++) {
                    final Protocol.TMODLRec rec = lives.get2(i);

                    // rank
                    int blvl = rec.BGlvl & 0x000000ff;
                    int wlvl = rec.WGlvl & 0x000000ff;
                    String rank = CUtils.getIndexLvl(blvl);

                    // black/white
                    String nameb;
                    String namew;
                    // Nicknames are shown when the viewer's language matches the record's SLang;
                    // otherwise the plain names are shown.
                    if(mydbi.Lang == rec.SLang) {
                        nameb = rec.BNick;
                        namew = rec.WNick;
                    }
                    else {
                        nameb = rec.BName;
                        namew = rec.WName;
                    }

                    // A record without game info gets a default text chosen by edition. In that
                    // case only, each player's name follows that player's own language instead of
                    // SLang.
                    if((rec.GInfo == "") || (rec.GInfo.length() == 0)) {
                        if(CMyInfo._edition == 1) rec.GInfo = "\u73b0\u573a\u76f4\u64ad";
                        else rec.GInfo = "Live Broadcast";

                        // language select
                        nameb = (mydbi.Lang == rec.BLang) ? rec.BNick : rec.BName;
                        namew = (mydbi.Lang == rec.WLang) ? rec.WNick : rec.WName;
                    }

                    // ended
                    boolean isend = (rec.Ended == 1);

                    // Both languages are passed one lower than stored, and the game counts as
                    // ended only when Ended is exactly 1.
                    _list.addList(rec.SlotN, rank, rec.nUser, rec.BLang-1, rec.WLang-1,
                        nameb, namew, blvl, wlvl, rec.GInfo, isend);
                }

                // 타이틀 업데이트
                updateTitle();

                // 데이터 수신 대기 중지
                COroBaduk.__stop_nipp();
            }
            break;
        }
    }

    @Override
    public void net_onClose() {
        super.net_onClose();

        // A closed connection leaves nothing to show, so the screen closes.
        finish();
    }

    @Override
    public void net_onCloseForcibly() {
        super.net_onCloseForcibly();
    }
}
