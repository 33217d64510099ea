/*
 * Holds a single shared, lazily created list of game records. Callers fill it with add and read it
 * by position or by slot number.
 */
package com.allatia.orobaduk.common;

import com.allatia.orobaduk.network.Protocol;

import java.util.ArrayList;

public class CGamesMgr {
	static CGamesMgr _instance;	
	
	public ArrayList<Protocol.TMODSRec> _games = new ArrayList<Protocol.TMODSRec>();
	
	public static CGamesMgr getInstance() {
		if(_instance == null)
			_instance = new CGamesMgr();
		return _instance;
	}
	
	public void clear(){
		if(_games != null)
			_games.clear();
	}
	
	public int count(){
		return _games.size();
	}
	
	public boolean isEmpty() {
		return _games.isEmpty();
	}
	
	public void add(Protocol.TMODSRec rec) {
		_games.add(rec);
	}
	public Protocol.TMODSRec get2(int idx){
		// An index outside 0 to count() − 1 throws IndexOutOfBoundsException.
		return _games.get(idx);
	}
	/**
	 * Scans in insertion order and returns the first record whose SlotN matches, or null if none
	 * does. Duplicate slots therefore resolve to the earliest one added.
	 */
	public Protocol.TMODSRec lookup(int slotN) {
		for(int i=0; i<_games.size(); i++) {
			Protocol.TMODSRec rec = _games.get(i);
			if(rec.SlotN==slotN) {
				return rec;
			}
		}
		return null;
	}
	
}
