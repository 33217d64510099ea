package com.allatia.orobaduk.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.mygibo.CServerGiboMgr;
import com.allatia.orobaduk.setting.CSetting;

import java.nio.ByteBuffer;

public class CNetworkDB extends CBaseNet {
    private static CNetworkDB _instance = null;
    public static CNetworkDB getInstance() {
        if(_instance == null) {
            _instance = new CNetworkDB();
        }
        return _instance;
    }

    private final int NETDB_OPEN = 0;
    private CSocket _cur_sock = null;
    private int _open_mode = 0;

    private ByteBuffer _bkBuffer = null;

    public boolean open(int kind) {
        if(canOpenNetwork() == false) {
            String msg = CUtils.localString(R.string.MSG_INVALID_INTERNET, "인터넷에 연결되어 있지 않습니다.");
            new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
            return false;
        }
        _open_mode = kind;
        _sockHandler.sendEmptyMessage(CSocket.SOCK_OPEN);
        return true;
    }
    public int getOpenMode() {
        return _open_mode;
    }

    public boolean isConnected() {
        return  _cur_sock != null ? _cur_sock.isConnected() : false;
    }

    public void send(byte[] buffer, int buf_len) {
        if(isConnected() && _cur_sock != null) {
            if(_cur_sock.sendAsync(buffer, buf_len) == false) {
                onClose();
            }
        } else {
            if(_bkBuffer == null || _bkBuffer.position() == 0){
                _bkBuffer = ByteBuffer.allocate(buf_len);
                _bkBuffer.put(buffer);
            } else {
                ByteBuffer merged = ByteBuffer.allocate(_bkBuffer.position() + buf_len);
                merged.put(_bkBuffer.array(), 0, _bkBuffer.position());
                merged.put(buffer);
                _bkBuffer = merged;
            }
            _open_mode =  0;
            _sockHandler.sendEmptyMessage(CSocket.SOCK_OPEN);
        }
    }

    public void onSend() {
        if(_cur_sock == null)
            return;

        if(_cur_sock.sendAsync(_bkBuffer.array(), _bkBuffer.array().length)){
            _bkBuffer.clear();
        }
    }

    public void close() {
        if(_cur_sock != null) {
            _cur_sock.close();
            _cur_sock = null;
        }
    }
    public void onClose() {
        close();
        COroBaduk.__getTopActivity().netdb_onClose();
    }

    public void getSvrInfo() {
        Protocol.TDBNowSPkt pkt = new Protocol.TDBNowSPkt();
        if(CSetting.getLang() == CSetting.eLang.LANG_JP) {
            pkt.PktKind = '\ud2fa';
        } else {
            pkt.PktKind = '\ud2ff';
        }
        pkt.PktSize = '|';
        send(pkt.setpack(pkt.PktSize), pkt.PktSize);
    }

    public void loginDbMo(String id, String pwd) {
        if(CMyInfo._edition == 0) { // Free
            Protocol.TDBLogIPkt pkt = new Protocol.TDBLogIPkt();
            pkt.PktKind = '\ue231';
            pkt.PktSize = '\u001a';
            pkt.Name = id;
            pkt.Pass = pwd;
            pkt.VerI = '\0';
            send(pkt.setpack(pkt.PktSize), pkt.PktSize);
        } else if(CMyInfo._edition == 1) { // New
            Protocol.TDBNewCPkt pkt = new Protocol.TDBNewCPkt();
            pkt.PktKind = '\ue23b';
            pkt.PktSize = '0';
            pkt.Name = id;
            pkt.Pass = pwd;
            pkt.VerI = '\0';
            send(pkt.setpack(pkt.PktSize), pkt.PktSize);
        } else if(CMyInfo._edition == 2 ||
                CMyInfo._edition == 3) { // ADD or SE
            Protocol.TDBLogIPkt pkt = new Protocol.TDBLogIPkt();
            pkt.PktKind = '\ue236';
            pkt.PktSize = '\u001a';
            pkt.Name = id;
            pkt.Pass = pwd;
            pkt.VerI = '\0';
            send(pkt.setpack(pkt.PktSize), pkt.PktSize);
        }
    }
    public void updateLevel(String nick_name, int be) {
        Protocol.TDBGlvlPkt dp = new Protocol.TDBGlvlPkt();
        dp.PktKind = '\ucf30';
        dp.PktSize = '\u0010';
        dp.Name = nick_name;
        dp.Glvl = (char)be;
        send(dp.setpack(dp.PktSize), dp.PktSize);
    }
    public void loginDbMoEx() {
        String userID = CMyInfo.getMyId();
        String passWD = CMyInfo.getMyPwd();
        loginDbMo(userID,passWD);
    }

    // GReq 갱신이 필요하면 DB 서버에 알린다.
    public void updateGReqToDB(){
        if(CMyInfo.updateGReq()) {
            Protocol.TDBBasePkt send_dp = new Protocol.TDBBasePkt();
            send_dp.PktKind = '\uc382';
            send_dp.PktSize = '\u000e';
            send_dp.Name = CMyInfo.getMyName();
            send(send_dp.setpack(send_dp.PktSize),send_dp.PktSize);
        }
    }

    @Override
    void onParse(byte[] data, int kind, int length) {
        CBaseActivity top_act = COroBaduk.__getTopActivity();
        CSetting.log(CSetting.eLog.LOG_D, "CNetwork-onParse", "rcv kind = " + kind +", size = " + length);
        switch(kind) {
            case 54000:
                CMyInfo.setDbInfo2(data);
                break;
            case 10020:
                CMyInfo.setDbInfo(data);
                top_act.netdb_handleData(data);
                COroBaduk.__getRootActivity().updateUserInfo();
                break;
            case 10015: {
                Protocol.TDBCodePkt dp = new Protocol.TDBCodePkt();
                dp.unpack(data);
                if(dp.Code == 30080) { // 이의신청 성공 메세지
                    close();
                    String msg = CUtils.localString(R.string.MSG_APPEAL_ACK, "자동계가 결과에 대해 이의신청을 했습니다.");
                    new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
                }else{
                    top_act.netdb_handleData(data);
                }
            }
            break;
            case 20025: {
                CServerGiboMgr.getInstance().add(data);
                top_act.netdb_handleData(data);
                close();
            }
            break;
            case 52040: //오로 배팅(OROBET)
            {
                Protocol.TDBMBetPkt dp = new Protocol.TDBMBetPkt();
                dp.unpack(data);
                for(int i=0; i<11; i++){
                    byte bkind = dp.Item[i].Kind;
                    short tmp = dp.Item[i].NowN;
                    CSetting.log(CSetting.eLog.LOG_W,"DEV_BET","ITEM"+i+":kind-("+bkind+")NowN-("+tmp+")");
                }

                close();
            }
                break;
            default:
                top_act.netdb_handleData(data);
                break;
        }
    }

    public void getGiboList(int gb){
        Protocol.TDBCodePkt sp = new Protocol.TDBCodePkt();
        sp.PktKind = '\u4e2a';
        sp.PktSize = '\b';
        sp.Code = gb;
        send(sp.setpack(sp.PktSize),sp.PktSize);
    }

    public void getGiboList(String puid, int gb){
        Protocol.TDBOrOMPkt sp = new Protocol.TDBOrOMPkt();
        sp.PktKind = '\u4e2f';
        sp.PktSize = '\u0014';
        sp.Nick = puid;
        sp.Code = gb;
        send(sp.setpack(sp.PktSize), sp.PktSize);
    }

    public void getGibo(int giboN){
        Protocol.TDBCodePkt sp = new Protocol.TDBCodePkt();
        sp.PktKind = '\u4e34';
        sp.PktSize = '\b';
        sp.Code = giboN;
        send(sp.setpack(sp.PktSize),sp.PktSize);
    }

    //오로 배팅(OROBET)
    public void getMyBetInfo(){
        Protocol.TDBBasePkt sp = new Protocol.TDBBasePkt();
        sp.PktKind = '\ucb43';
        sp.PktSize = '\u000e';
        sp.Name = CMyInfo.getMyName();
        send(sp.setpack(sp.PktSize),sp.PktSize);
    }

    //Socket Handler
    Handler _sockHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case CSocket.SOCK_CONNECTED:
                    if(_open_mode == NETDB_OPEN) {
                        onSend();
                    } else {
                        COroBaduk.__getTopActivity().netdb_onOpen(_open_mode);
                    }
                    break;
                case CSocket.SOCK_CONNECT_FAIL:
                    if(_bkBuffer != null) _bkBuffer.clear();
                    COroBaduk.__getTopActivity().netdb_onOpen(0);
                    break;
                case CSocket.SOCK_CLOSE:
                    onClose();
                    break;
                case CSocket.SOCK_RECEIVE:
                    COroBaduk.__getTopActivity().netdb_handleUI(msg.arg1);
                    break;
                case CSocket.SOCK_OPEN:
                    String addr       = COroBaduk.__getTopAct().getString(R.string.BS_ADDR);
                    int port        = Protocol.ORO_DBSVR_PORT;
                    // A socket still connecting sends the queued packets when it connects.
                    if(_cur_sock != null && _cur_sock.isAlive() && !_cur_sock.isConnected()) break;
                    close();
                    _cur_sock = new CSocket(CNetworkDB.this, addr, port, _sockHandler);
                    _cur_sock.start();
                    break;
                case CSocket.SOCK_SEND:
                    _cur_sock.onSend();
                    break;
            }
        }
    };
}
