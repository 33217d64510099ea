/*
 * Keeps an in-memory list of game-record summaries built from DB server packets; the DB client
 * passes each received packet of kind 20025 to add on the shared instance from getInstance. add
 * unpacks the bytes with Protocol.TDBGiboIPkt, turns each record into a CServerGibo holding
 * display strings and the raw numeric fields, and appends it. add only appends, so a new list
 * replaces the old one only if clear is called first.
 */
package com.allatia.orobaduk.mygibo;

import android.content.Context;

import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.network.Protocol;

import java.util.ArrayList;

public class CServerGiboMgr {
    /**
     * One record: the lowercase string fields are built for display, and the capitalized ints copy
     * the packet record unchanged.
     */
    class CServerGibo {
        public String _date = null;
        public String _time = null;
        public String _players = null;
        public String _result = null;

        public String _bname = null;
        public String _wname = null;
        public String _bglvl = null;
        public String _wglvl = null;

        //network data
        public int	_no;		//number of this gibo
        public int	_BGlvl;		//흑바둑력
        public int	_WGlvl;		//백바둑력
        public int	_GDate;		//일자
        public int	_GTime;		//시간
        public int	_Winer;		//이긴사람
        public int	_WKind;		//승패종류
        public int	_DiffV;		//승부차
        public int	_Handi;		//핸디
        public int	_BSize;		//바둑판크기
        public int	_KomiV;		//덤
        public int	_MoveS;		//총착점수
        public int	_GKind;		//기보종류
        public int	_BRPnt;		//흑계가시대국자 실력점수(평점)
        public int	_WRPnt;		//백계가시대국자 실력점수(평점)

        public void initWithNo(int no){
            _no = no;
        }
    }

    private static CServerGiboMgr _instance = null;
    /**
     * Created on first call; later calls return the same object, so all callers share one list.
     */
    public static CServerGiboMgr getInstance() {
        if (_instance == null)
            _instance = new CServerGiboMgr();
        return _instance;
    }
    public void initGUI(Context ctx) {
    }
    public CServerGiboMgr() {
        _last_gibo = null;
        _gibos = new ArrayList<CServerGibo>();
    }
    /**
     * Holds the last non-null record of the latest add; clear leaves it unchanged.
     */
    CServerGibo _last_gibo;
    ArrayList<CServerGibo> _gibos;

    public void add(byte[] data) {
        Protocol.TDBGiboIPkt p = new Protocol.TDBGiboIPkt();
        p.unpack(data);
        CServerGibo gibo = new CServerGibo();
        // Both the count field and the array length cap the loop, so nInfo 30 with 20 entries
        // reads only 20; a null array adds nothing.
        int nInfo = (p.GInfo == null) ? 0 : Math.min(p.nInfo, p.GInfo.length);
        for (int i = 0; i < nInfo; i++) {
            Protocol.TGiboIRec ir = p.GInfo[i];
            CServerGibo n_gibo = new CServerGibo();
            // Null entries are skipped, so they neither enter the list nor move _last_gibo.
            if ( ir != null) {
                n_gibo.initWithNo(ir.getGiboN());
                String bname = ir.BName;
                if (n_gibo._bname == null)
                    n_gibo._bname = bname;
                String wname = ir.WName;
                if (n_gibo._wname == null)
                    n_gibo._wname = wname;
                n_gibo._date = CUtils.makeDateString(ir.GDate);
                n_gibo._time = CUtils.makeTimeString(ir.GTime);
                // The mask keeps the low 8 bits as 0..255 for the level text, so -2 becomes 254;
                // _BGlvl below keeps the unmasked value.
                n_gibo._bglvl = CUtils.glvl2str(ir.BGlvl&0xff);
                n_gibo._wglvl = CUtils.glvl2str(ir.WGlvl&0xff);
                n_gibo._players = n_gibo._bname + " "+n_gibo._bglvl+" - "+ n_gibo._wname + " " +n_gibo._wglvl;
                n_gibo._result = CUtils.getGameResult(ir.Winer, ir.WKind, ir.DiffV, ir.Handi);
                n_gibo._BGlvl = ir.BGlvl;
                n_gibo._WGlvl = ir.WGlvl;
                n_gibo._GDate = ir.GDate;
                n_gibo._GTime = ir.GTime;
                n_gibo._Winer = ir.Winer;
                n_gibo._WKind = ir.WKind;
                n_gibo._DiffV = ir.DiffV;
                n_gibo._Handi = ir.Handi;
                n_gibo._BSize = ir.BSize;
                n_gibo._KomiV = ir.KomiV;
                n_gibo._MoveS = ir.MoveS;
                n_gibo._GKind = ir.GKind;
                n_gibo._BRPnt = ir.BRPnt;
                n_gibo._WRPnt = ir.WRPnt;

                _gibos.add(n_gibo);
                _last_gibo = n_gibo;
            }
        }
    }
    /**
     * Returns the list itself, so a later add or clear changes what the caller holds.
     */
    public ArrayList<CServerGibo> getGibos() {
        return _gibos;
    }
    public CServerGibo getLastGibo() {
        return _last_gibo;
    }
    public int count() {
        if (_gibos == null)
            return 0;
        return _gibos.size();
    }

    public void clear() {
        if (_gibos == null)
            return;
        _gibos.clear();
    }
}
