/*
 * Keeps one process-wide list of TMODLRec live records behind a lazily created singleton, with
 * thin list helpers and a lookup by slot number.
 */
package com.allatia.orobaduk.common;

import com.allatia.orobaduk.network.Protocol.TMODLRec;

import java.util.ArrayList;

// 실시간 중계 자료들
public class CLivesMgr 
{
    public ArrayList<TMODLRec>  _lives = new ArrayList<TMODLRec>();
    
	static CLivesMgr _instance;
	public static CLivesMgr getInstance() 
	{
		if ( _instance == null )
			_instance = new CLivesMgr();
		return _instance;
	}
    public void clear()
    {
    	if ( _lives != null )
    		_lives.clear();
    }
    public int count()
    {
    	return _lives.size();
    }
	public boolean isEmpty() {
		return _lives.isEmpty();
	}
	public void add(TMODLRec e) {
		_lives.add(e);
	}
	public TMODLRec get2(int i) {
		return _lives.get(i);

	}
	/**
	 * Linear scan that returns the first record whose SlotN equals slotNo, or null when none
	 * matches or the list is empty.
	 */
	public TMODLRec lookup(int slotNo) 
	{
		for ( int i = 0; i < _lives.size(); i++ )
		{
			TMODLRec rec = _lives.get(i);
			if ( rec.SlotN == slotNo )
				return rec;
		}
		return null;
	}  
}
