/*
 * Keeps a single, lazily created registry of TMODURec user records in a list. Callers can look
 * records up by IUID or by Name, update IDs from a packed TUserPacket, or pick a random operator
 * record.
 */
package com.allatia.orobaduk.common;

import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.network.Protocol.TMODURec;
import com.allatia.orobaduk.network.Protocol.TUserPacket;

import java.util.ArrayList;

public class CUserMgr {

	private static CUserMgr _instance = null;

	public ArrayList<TMODURec> _users = new ArrayList<TMODURec>();
	
	public static CUserMgr getInstance() {
		if (_instance == null){
			_instance = new CUserMgr();
		}
		return _instance;
	}

	public void clear() {
		_users.clear();
	}
	
	public int count() {
		return _users.size();
	}

	public boolean isEmpty() {
		return _users.isEmpty();
	}
	
	public void add(TMODURec cmd) {
		_users.add(cmd);
	}
	
	public TMODURec get2(int idx) {
		return _users.get(idx);
	}

	/**
	 * Unpacks the packet, finds the record with the same Name and copies IUID and CUID into it.
	 * Returns the new IUID, or -1 when no record has that name.
	 */
	public int change(byte[] bb) {
		TUserPacket pp = new TUserPacket();
		pp.unpack(bb);
		
		TMODURec ur = lookupByName(pp.Name);
		if(ur == null)
			return -1;
		
		ur.IUID = pp.IUID;
		ur.CUID = pp.CUID;
		
		return ur.IUID;
	}

	/**
	 * A linear scan that returns the first record with a matching IUID, so when IDs are duplicated
	 * the earlier entry wins; returns null when none matches.
	 */
	public TMODURec lookup(int uid) {
		for(int i=0; i<_users.size(); i++) {
			TMODURec ur = _users.get(i);
			if(ur.IUID  == uid)
				return ur;
		}
		return null;
	}
	public TMODURec lookupByName(String name) {
		for(int i=0; i<_users.size(); i++) {
			TMODURec ur = _users.get(i);
			if(ur.Name.equals(name) )
				return ur;
		}
		return null;
	}
	
	/**
	 * Collects every record whose Name starts with the operator prefix from
	 * CMyInfo.getOpNameByLang, skipping null names and names of one character or less. Returns
	 * null when the prefix is empty or nothing matches.
	 */
	public TMODURec lookupOperator() {
	    String oper = CMyInfo.getOpNameByLang();
	    if(oper.length() <1)
	        return null;
	    
	    ArrayList<TMODURec> URs = new ArrayList<TMODURec>(); 
	    URs.clear();
	    for(int i=0; i<_users.size(); i++) {
	        TMODURec ur = _users.get(i);
	        String opname = ur.Name;
	        if(opname == null)
	            continue;
	        if(opname.length()<=1)
	            continue;
	        if(opname.indexOf(oper) == 0)
	            URs.add(ur);
	    }    
	    if(URs.size() < 1)
	        return null;
	
	    
	    // The index is (random in [0,1000) plus milliseconds mod 100), truncated, modulo the match
	    // count. For example, with 3 matches, now 42 and random 0.5 the value is 542, and 542 % 3
	    // = 2 picks the third match.
	    long now = System.currentTimeMillis() % 100;
	    double rnd = Math.random() * 1000 + now;
	    rnd = (int)rnd % URs.size();
	    
	    return URs.get((int)rnd);
	}

	
}
