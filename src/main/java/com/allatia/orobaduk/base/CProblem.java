/*
 * Holds problem records as plain data. CProblem carries per-problem ints, TDbProblem keeps the
 * base stones and diagrams as strings with their counts, and TProblem keeps them as preallocated
 * KStone and TResDiag arrays.
 */
package com.allatia.orobaduk.base;

public class CProblem {
	public int _type;
	
	public int _no;
	
	public int _mode;
	
	public int _state;
	
	public int _id;
	public int _ltime;
	public int _level;
	
	public int _bookmark;
	
	public static class TDbProblem{
		public int tn;
		public int type;
		public int no;
		public int ltime;
		public String title;
		
		public String quest;
		public String base;
		
		public int base_n;
		public int diag_n;
		
		public String diagrams;
		public int level;
	}
	
	public static class TProblem{
		public int tn;
		public int type;
		public int no;
		public int ltime;
		public String title;
		
		public String quest;
		public KStone[] base;
		public TResDiag[] diagrams;
		
		public int base_n;
		public int diag_n;
		
		public int bookmark;
		public int level;
		/**
		 * Allocates 128 base stones and 100 diagrams of 100 stones each, so one TProblem builds
		 * 10,128 KStone objects; base_n and diag_n are not checked against these sizes here.
		 */
		public TProblem(){
			bookmark = 0;
			int i;
			base = new KStone[128];
			for(i=0;i<128;i++){
				base[i] = new KStone();
			}
			diagrams = new TResDiag[100];
			for(i=0;i<100;i++){
				diagrams[i] = new TResDiag();
			}
			init();
		}
		
		/**
		 * Zeroes every stone in place and keeps the objects, so a TProblem can be reused without
		 * reallocating.
		 */
		public void init(){
			int i;
			for(i=0;i<128;i++){
				base[i].init();
			}
			for(i=0;i<100;i++){
				diagrams[i].init();
			}
		}
	}
	
	public static class TResDiag{
		public KStone[] diag;
		public int n;
		public int result;
		public String comment;
		
		/**
		 * init is not called here, but new KStone fields already start at 0.
		 */
		public TResDiag(){
			diag = new KStone[100];
			for(int i=0;i<100;i++){
				diag[i] = new KStone();
			}
		}
		
		public void init(){
			for(int i=0;i<100;i++){
				diag[i].init();
			}
		}
	}
	
	public static class KStone{
		public int x;
		public int y;
		public int s;
		public void init(){
			x = 0;
			y = 0;
			s = 0;
		}
	}
}
