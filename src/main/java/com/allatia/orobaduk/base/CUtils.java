/*
 * Static helpers for a Go client. They decode packed rank codes into labels and numeric scales,
 * and parse SGF-style game text into a TGibo record of moves with attached comments and reference
 * variations. They also fill CProblem.TProblem from problem text, turn ':x' emoticon codes into
 * HTML image tags, and format results, handicaps, dates and times. Display helpers convert density
 * units and measure the screen, and two caches hand out reused offscreen bitmaps. String lookups,
 * getBoardRealSize and getLocalMacAddress go through COroBaduk.__getRootActivity(), several
 * outputs switch on CMyInfo._edition, and the mutable static state is the bitmap caches and the
 * density pair set by setDensity.
 */
package com.allatia.orobaduk.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.setting.CSetting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

public class CUtils {

	private static final String LOG_TAG = null;
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5F;
	public static final int MaxGlvl = 25;

	/**
	 * Decodes a packed rank byte: bits 0-4 hold the number, bits 5-6 the class (0 for 급, 0x20 for
	 * 단, 0x40 for pro, shown with a P), and a value of 0x80 or more adds a marker. For example
	 * 0x23 gives "3" plus the LVL_DAN string, and 0x85 gives "5" plus the LVL_GYUP string and "*".
	 * The value 100, and any code whose bits 5-6 are 0x60, yield null.
	 */
	public static String glvl2str(int glvl_)
	{
		if( glvl_ == 100 ) return null;

		String strGlvl_= null;
		byte gGrup_= (byte) (glvl_ & 0x1F);		// 단, 급
		byte gLvl_ = (byte) (glvl_ & 0x60);
		String strGgup = localString(R.string.LVL_GYUP, "급");
		String strKdan = localString(R.string.LVL_DAN, "단");

		if( glvl_ >= 0x80 )  {
			if( gLvl_ == 0 )		// 급
			{
				strGlvl_= gGrup_ + strGgup+"*";
			}
			else if( gLvl_ == 0x20 )		// 단
			{
				// With the marker set, dan numbers above 7 are capped: edition 2 shows 8 with "*",
				// other editions show 7 with a star.
				if( gGrup_ > 7 )
				{
					if( CMyInfo._edition == 2 )
						strGlvl_= "8" + strKdan+"*";
					else
						strGlvl_= "7" + strKdan+"★";
				}
				else
					strGlvl_= gGrup_ + strKdan+"*";
			}
			else if( gLvl_== 0x40 ) // 프로
			{
				strGlvl_= gGrup_ + strKdan+"P";
			}
		}
		else	{
			if( gLvl_ == 0 )		// 급
			{
				strGlvl_= gGrup_ + strGgup;
			}
			else if( gLvl_ == 0x20 )		// 단
			{
				strGlvl_= gGrup_ + strKdan;
			}
			else if( gLvl_ == 0x40 ) // 프로
			{
				strGlvl_= gGrup_ + strKdan +"P";
			}
		}
		return strGlvl_;
	}

	/**
	 * Maps a rank code onto one signed scale: kyu n becomes 1 - n, dan n stays n, and pro n
	 * becomes n + 7. For example 0x05 (5 kyu) gives -4, 0x23 (3 dan) gives 3 and 0x42 (2 pro)
	 * gives 9. Codes whose class bits are 0x60 get 0 from getHiLvl and fall into the pro branch.
	 */
	public static int lvlValue(int value) {
		int iGLv_;

		iGLv_= (byte) (value & 0x1F);

		byte high_level= (byte) getHiLvl(value);
		if( high_level== 1 ) iGLv_= (iGLv_ - 1) * (-1);  // 급
		else if( high_level== 2 ) iGLv_+= 0;  // 단
		else iGLv_+= 7; // 프로

		return iGLv_;
	}

	/**
	 * Returns the class from bits 5-6: 1 for kyu, 2 for dan, 3 for pro and 0 for 0x60. Both
	 * branches map the same way, so bit 7 does not change the result.
	 */
	public static int getHiLvl(int value) {
		byte iLvl_;
		iLvl_= (byte) (value & 0x60);
		if( value >= 0x80 )
		{
			if( iLvl_ == 0 )		// 급
				return 1;
			else if( iLvl_ == 0x20 )		// 단
				return 2;
			else if( iLvl_ == 0x40 ) // 프로
				return 3;
		}
		else
		{
			if( iLvl_ == 0 )		// 급
				return 1;
			else if( iLvl_ == 0x20 )		// 단
				return 2;
			else if( iLvl_ == 0x40 ) // 프로
				return 3;
		}
		return 0;
	}

	/**
	 * Builds a short label: kyu numbers are capped at 25 and end in "K", dan numbers end in "D",
	 * and pro codes give just "P" with no number. Class 0x60 returns an empty string, and bit 7 is
	 * ignored.
	 */
	public static String getIndexLvl(int value) {
		int buf_;
		String strGlvl= new String();

		byte iLvl_;
		iLvl_= (byte) (value & 0x60);
		buf_= (byte) (value & 0x1F);
		if( iLvl_ == 0 )		// 급
		{
			if( buf_ > 25 ) buf_= 25;
			strGlvl= buf_ + "K";
		}
		else if( iLvl_ == 0x20 )		// 단
		{
			strGlvl= buf_ + "D";
		}
		else if( iLvl_ == 0x40 ) // 프로
		{
			strGlvl= "P";
		}

		return strGlvl;
	}

	// '[' 와 ']' 사이의 문자를 strRet 에 복사한다.
	public static void parseType1(String strData, char[] strRet) {
		// The data must hold a '[' and a later ']'; without them charAt runs past the end and
		// throws. Characters beyond the capacity of strRet are read but dropped, and no terminator
		// is written.
		int i= 0, j= 0;
		char ch;
		while( strData.charAt(i++) != '[' ) {
		}
		while( (ch= strData.charAt(i++)) != ']' ) {
			if( j < strRet.length )
				strRet[j++]= ch;
		}
	}

	/**
	 * Copies as many characters as fit and leaves the rest of strRet untouched. A shorter value
	 * therefore keeps older content after it unless the array was cleared first, as TGibo.init
	 * does.
	 */
	public static void copyStr2Char(String strTmp_, char[] strRet) {
		int n = Math.min(strTmp_.length(), strRet.length);
		for (int i = 0; i < n; i++) {
			strRet[i] = strTmp_.charAt(i);
		}
	}

	/**
	 * Game record: fixed-size char buffers for header values written by setGiboAndRefSgf, a list
	 * of CStone moves, and a move counter used by decordSGF2 and decordSGibo. Call init before
	 * refilling so old header text and stones are gone.
	 */
	public static class TGibo {

		public TGibo() {
			_arrySt.clear();
		}

		public void init() {
			clearChar(TE);
			clearChar(RD);
			clearChar(PC);
			clearChar(TM);

			clearChar(LT);
			clearChar(LC);
			clearChar(KO);
			clearChar(RE);

			clearChar(PB);
			clearChar(BR);
			clearChar(PW);
			clearChar(WR);

			clearChar(GK);
			clearChar(TC);
			clearChar(HD);

			moves = 0;
			_arrySt.clear();
		}

		private void clearChar(char[] tc) {
			for (int ii = 0; ii < tc.length; ii++)
				tc[ii] = 0;
		}

		/**
		 * Stones are only appended, and getStone indexes the list directly, so a stone must be
		 * added before its index is read or written.
		 */
		public void addStone() {
			_arrySt.add(new CStone());
		}

		public CStone getStone(int no) {
			if (_arrySt == null)
				return null;
			return _arrySt.get(no);
		}

		public int getSize() {
			if (_arrySt == null)
				return 0;
			return _arrySt.size();
		}

		private ArrayList<CStone> _arrySt = new ArrayList<CStone>();

		/**
		 * Header text is stored zero-padded. TE takes 128 characters and TC 512, the others 64,
		 * and copyStr2Char cuts longer values.
		 */
		public char[] TE = new char[128];
		public char[] RD = new char[64];
		public char[] PC = new char[64];
		public char[] TM = new char[64];
		public char[] LT = new char[64];
		public char[] LC = new char[64];
		public char[] KO = new char[64];
		public char[] RE = new char[64];
		public char[] PB = new char[64];
		public char[] BR = new char[64];
		public char[] PW = new char[64];
		public char[] WR = new char[64];
		public char[] GK = new char[64];
		public char[] TC = new char[512];
		public char[] HD = new char[64];

		/**
		 * Counts the stones filled by decordSGF2 and decordSGibo; setGiboAndRefSgf leaves it at
		 * the 0 set by init.
		 */
		public int	moves = 0;

		/**
		 * Position record: _x and _y are the 1-based board coordinates from getPosCvt, _s a color
		 * or mark value, and _no a sequence number.
		 */
		public static class CStoneBase {
			public void init() {
				_x = 0;
				_y = 0;
				_s = 0;
				_no = 0;
			}

			public int _x = 0;
			public int _y = 0;
			public int _s = 0;
			public int _no = 0;

		}
		public static class CCmt
		{
			public void setCmt(String cmt) {
				_cmt = cmt;
			}
			public String getCmt() {
				return _cmt;
			}

			private String _cmt = "";

		}

		/**
		 * A reference variation attached to a move: the start point from its PT value, the stones
		 * and marks decoded by decodeRefVar, and its last comment.
		 */
		public static class CRef {
			public void setPt(int pt) {
				_pt = pt;
			}
			public int getPt() {
				return _pt;
			}
			public void addStone(CStoneBase ss) {
				if (_arryStone == null)
					return;
				_arryStone.add(ss);
			}
			public CStoneBase getStone(int no) {
				if (_arryStone == null)
					return null;
				return _arryStone.get(no);
			}
			public void addMark(CStoneBase ss) {
				if (_arryMark == null)
					return;
				_arryMark.add(ss);
			}
			public CStoneBase getMark(int no) {
				if (_arryMark == null)
					return null;
				return _arryMark.get(no);
			}
			public void setCmt(String cmt) {
				_cmt = cmt;
			}
			public String getCmt() {
				return _cmt;
			}

			private int _pt = 0;
			public ArrayList<CStoneBase> _arryStone = new ArrayList<CStoneBase>();
			public ArrayList<CStoneBase> _arryMark = new ArrayList<CStoneBase>();
			private String _cmt = "";
		}
		/**
		 * Tagged holder: getMode tells whether getObj is a CCmt (MODE_CMT) or a CRef (MODE_REF),
		 * and readers must cast by that mode.
		 */
		public static class CCmtRef {
			public final static int MODE_CMT = 1;
			public final static int MODE_REF = 2;

			public void setMode(int mode) {
				_mode = mode;
			}
			public int getMode() {
				return _mode;
			}
			public void setObj(Object obj) {
				_obj = obj;
			}
			public Object getObj() {
				return _obj;
			}
			private int _mode = 0;
			private Object _obj = null;
		}

		/**
		 * One move. Coordinates and color sit in an inner CStoneBase, while the move number is the
		 * separate _no field, so getNo does not read _stone._no. _arryCmtRef keeps comments and
		 * reference variations in the order they follow the move.
		 */
		public static class CStone {
			public int getX() {
				return _stone._x;
			}
			public int getY() {
				return _stone._y;
			}
			public int getS() {
				return _stone._s;
			}
			public int getNo() {
				return _no;
			}
			public void setX(int x) {
				_stone._x = x;
			}
			public void setY(int y) {
				_stone._y = y;
			}
			public void setS(int s) {
				_stone._s = s;
			}
			public void setNo(int no) {
				_no = no;
			}
			public void addCmtRef(CCmtRef cr) {
				_arryCmtRef.add(cr);
			}
			private CStoneBase _stone = new CStoneBase();
			public ArrayList<CCmtRef> _arryCmtRef = new ArrayList<CCmtRef>();
			public int _no;
		}
	}

	/**
	 * Chat line with head and body; mode is NORMAL or MASTER, and the two-argument constructor
	 * uses NORMAL.
	 */
	public static class TChatMsg {
		public static int NORMAL = 0;
		public static int MASTER = 1;

		public TChatMsg(String strHead, String strBody) {
			head = strHead;
			body = strBody;
			mode = 0;
		}

		public TChatMsg(String strHead, String strBody, int md) {
			head = strHead;
			body = strBody;
			mode = md;
		}
		public String head;
		public String body;
		public int mode;
	}

	/**
	 * Emoticon table: a character's index is the number isEmoticon returns, and
	 * cvt2Emoticon_android uses it for the e00 to e35 image names.
	 */
	final static String tb_emot = ")Dp$vj(@abclzPunto<h>SBOKR~&LYW!*^=G";

	/**
	 * Parses SGF-style text into gibo with a character state machine. Mode 0 waits for a property
	 * name or ';', mode 1 collects an uppercase name, mode 2 reads a node's move, mode 3 a C
	 * comment, mode 4 an RN reference variation and mode 5 a header value. Comments and variations
	 * attach to the latest move as CCmtRef entries. The returned flag is set in mode 1 when a name
	 * is followed by anything other than an uppercase letter or '[', and is cleared by an invalid
	 * move value; parsing runs on to the end either way.
	 */
	public static boolean setGiboAndRefSgf(String pData_, TGibo gibo) {
		gibo.init();

		String buf1 = "";
		String buf2 = "";
		char ch;
		int nSize_= 0;
		int mode_=0;
		int pivot_= 0;
		int posRef=0;
		// Starts at -1 so the first completed move gets index 0. Modes 3 and 4 fetch stone iMove_,
		// so a comment or reference before any move asks ArrayList for index -1, which throws.
		int iMove_= -1;	// 현재 수순의 인덱스
		int Len_= pData_.length();
		boolean goError = false;

		while (Len_ > nSize_)
		{
			ch= pData_.charAt(nSize_);

			switch( mode_ )
			{
				// Characters that are not uppercase, ';', parentheses or line breaks, such as
				// spaces, reset a half-read name.
				case 0 : // 토큰 추출 - 대문자만 사용함 대소문자 인식 안함. 무시함.
					if( 'A' <= ch && ch <= 'Z' )
					{
						buf1+= ch;
						mode_= 1;
					}
					else if( ';' == ch )
					{
						mode_= 2;
					}
					else if( '(' == ch || '\r' == ch || '\n' == ch || ')' == ch )
					{
					}
					else
					{
						buf1 = "";
					}
					break;
				case 1 :
					// Names are matched by substring, not equality, and the first matching branch
					// wins, so the order of these checks decides where a name lands; pivot_ picks
					// the TGibo buffer mode 5 fills. Mode 5 resets pivot_ after each value, so a
					// name with no match also reaches mode 5 with pivot_ 0, and its value is
					// dropped.
					if( '[' == ch )
					{
						if( buf1.compareTo("C") == 0 )
						{
							mode_ = 3;
						}
						else if( buf1.compareTo("RN")==0 )
						{
							posRef= 0;
							mode_= 4;
						}
						else if( (buf1.indexOf("TE") != -1) || (buf1.indexOf("EV") != -1) || (buf1.indexOf("GN") != -1) || (buf1.indexOf("GD") != -1) || (buf1.indexOf("GH") != -1) )
						{
							mode_= 5;
							pivot_= 1;
						}
						else if( (buf1.indexOf("RD") != -1) || (buf1.indexOf("DT") != -1) )
						{
							mode_= 5;
							pivot_= 2;
						}
						else if( buf1.indexOf("PC") != -1 )
						{
							mode_= 5;
							pivot_= 3;
						}
						else if( buf1.indexOf("PB") != -1 )
						{
							mode_= 5;
							pivot_= 4;
						}
						else if( buf1.indexOf("PW") != -1 )
						{
							mode_= 5;
							pivot_= 5;
						}
						else if( buf1.indexOf("RE") != -1 )
						{
							mode_= 5;
							pivot_= 6;
						}
						else if( buf1.indexOf("TM") != -1 )
						{
							mode_= 5;
							pivot_= 7;
						}
						else if( buf1.indexOf("LT") != -1 )
						{
							mode_= 5;
							pivot_= 8;
						}
						else if( buf1.indexOf("LC") != -1 )
						{
							mode_= 5;
							pivot_= 9;
						}
						else if( buf1.indexOf("KO") != -1 )
						{
							mode_= 5;
							pivot_= 10;
						}
						else if( buf1.indexOf("BR") != -1 )
						{
							mode_= 5;
							pivot_= 11;
						}
						else if( buf1.indexOf("WR") != -1 )
						{
							mode_= 5;
							pivot_= 12;
						}
						else if( buf1.indexOf("GK") != -1 )
						{
							mode_= 5;
							pivot_= 13;
						}
						else if( buf1.indexOf("TC") != -1 )
						{
							mode_= 5;
							pivot_= 14;
						}
						else if( buf1.indexOf("HD") != -1 )
						{
							mode_= 5;
							pivot_= 15;
						}
						else {
							mode_= 5;
						}
						buf1 = "";
						buf2 = "";
					}
					else if( 'A' <= ch && ch <= 'Z' )	{
						buf1+= ch;
					}
					else goError= true;
					break;
				case 2 :
					// Inside a node, B or W becomes the move color, while E is handed to mode 1 as
					// the first letter of a property name.
					if( ch == 'B' || ch == 'W' ) {
						buf1= String.valueOf(ch);
					}
					else if( ch == 'E' ) {
						buf1= String.valueOf(ch);
						mode_= 1;
					}
					else if( '[' == ch ) {
						if( (buf1.indexOf("B") != -1) || (buf1.indexOf("W") != -1 ) )	{
							buf2 = "";
						}
						else if( buf1.length()<2 ) buf1+= ch;
						else
						{
							buf1+= ch;
							if( buf1.compareTo("C")==0 )
							{
								mode_= 3;
							}
							else if( buf1.compareTo("RN")==0 )
							{
								posRef= 0;
								mode_= 4;
							}
							else if( (buf1.indexOf("TE") != -1) || (buf1.indexOf("EV") != -1) || (buf1.indexOf("GN") != -1) || (buf1.indexOf("GD") != -1) || (buf1.indexOf("GH") != -1) )
							{
								mode_= 5;
								pivot_= 1;
							}
							else if( (buf1.indexOf("RD") != -1) || (buf1.indexOf("DT") != -1) )
							{
								mode_= 5;
								pivot_= 2;
							}
							else if( buf1.indexOf("PC") != -1 )
							{
								mode_= 5;
								pivot_= 3;
							}
							else if( buf1.indexOf("PB") != -1 )
							{
								mode_= 5;
								pivot_= 4;
							}
							else if( buf1.indexOf("PW") != -1 )
							{
								mode_= 5;
								pivot_= 5;
							}
							else if( buf1.indexOf("RE") != -1 )
							{
								mode_= 5;
								pivot_= 6;
							}
							else if( buf1.indexOf("TM") != -1 )
							{
								mode_= 5;
								pivot_= 7;
							}
							else if( buf1.indexOf("LT") != -1 )
							{
								mode_= 5;
								pivot_= 8;
							}
							else if( buf1.indexOf("LC") != -1 )
							{
								mode_= 5;
								pivot_= 9;
							}
							else if( buf1.indexOf("KO") != -1 )
							{
								mode_= 5;
								pivot_= 10;
							}
							else if( buf1.indexOf("BR") != -1 )
							{
								mode_= 5;
								pivot_= 11;
							}
							else if( buf1.indexOf("WR") != -1 )
							{
								mode_= 5;
								pivot_= 12;
							}
							else if( buf1.indexOf("GK") != -1 )
							{
								mode_= 5;
								pivot_= 13;
							}
							else if( buf1.indexOf("TC") != -1 )
							{
								mode_= 5;
								pivot_= 14;
							}
							else if( buf1.indexOf("HD") != -1 )
							{
								mode_= 5;
								pivot_= 15;
							}
							else mode_= 5;

							buf1 = "";
							buf2 = "";
						}
					}

					// Coordinate letters and '`' collect in buf2, and on ']' a two-letter value
					// becomes the next stone. For example ";B[dd]" stores stone 0 at x 4, y 4,
					// color 0, number 1, and W would give color 1. Any other value length undoes
					// the iMove_ step and is skipped.
					if( ('a' <= ch && ch <= 'z') || (ch == '`') ) buf2+= ch;
					else if( ']' == ch )
					{
						iMove_++;
						// An empty B or W value is a pass, stored as two backquotes.
						if( buf2.length()==0 && (buf1.compareTo("B")==0 || buf1.compareTo("W")==0) ) buf2 = "``";
						if( (buf2.length()==2) && ((('a' <= buf2.charAt(0) && buf2.charAt(0) <= 'z') && ('a' <= buf2.charAt(1) && buf2.charAt(1) <= 'z')) ||
								(buf2.charAt(0) == '`') && (buf2.charAt(1) == '`')) ) {
							if (gibo.getSize() == iMove_) {
								gibo.addStone();
							}

							// getPosCvt maps 'a' to 1 and '`' to 0, so a pass is stored at (0, 0).
							gibo.getStone(iMove_).setX(getPosCvt(buf2.charAt(0)));
							gibo.getStone(iMove_).setY(getPosCvt(buf2.charAt(1)));

							if( buf1.compareTo("B")==0 )
								gibo.getStone(iMove_).setS(0);
							else
								gibo.getStone(iMove_).setS(1);

							gibo.getStone(iMove_).setNo(iMove_+1);

							buf1 = "";
							buf2 = "";
							mode_= 0;

						}
						else {
							iMove_--;
							goError= false;
						}
					}
					break;

				case 3 :
					if( ']' == ch )
					{
						// The text is stored with the move index in brackets in front, so a
						// comment after the fourth move reads "[3] text".
						TGibo.CCmtRef cr = new TGibo.CCmtRef();
						cr.setMode(TGibo.CCmtRef.MODE_CMT);
						TGibo.CCmt c = new TGibo.CCmt();
						c.setCmt("["+String.valueOf(iMove_)+"] "+buf2);
						cr.setObj(c);
						gibo.getStone(iMove_).addCmtRef(cr);

						buf1 = "";
						buf2 = "";
						mode_= 0;
					}
					else if( '[' != ch ) buf2+= ch;
					break;

				case 4 :
					// posRef counts parentheses opened inside the variation. The variation ends at
					// the ')' that takes it to -1, so nested groups stay in buf2, and the
					// collected text then goes through decodeRefVar into a new CRef.
					if( '(' == ch )
					{
						posRef++;
						buf2+= ch;
					}
					else if( ')' == ch )
					{
						if( (--posRef) == -1 )
						{
							TGibo.CCmtRef scr = new TGibo.CCmtRef();
							scr.setMode(TGibo.CCmtRef.MODE_REF);
							TGibo.CRef r = new TGibo.CRef();
							decodeRefVar( buf2, r );
							scr.setObj(r);
							gibo.getStone(iMove_).addCmtRef(scr);
							buf1 = "";
							buf2 = "";
							mode_= 0;
						}
						else buf2+= ch;
					}
					else buf2+= ch;
					break;

				case 5 :
					// '[' is dropped, so a value holds only the text between the brackets. At ']',
					// pivot_ picks the target buffer, and pivot_ 0 writes nothing.
					if( ']' == ch )
					{
						switch( pivot_ )
						{
							case 1:		copyStr2Char(buf2, gibo.TE);	break;
							case 2:		copyStr2Char(buf2, gibo.RD);	break;
							case 3:		copyStr2Char(buf2, gibo.PC);	break;
							case 4:		copyStr2Char(buf2, gibo.PB);	break;
							case 5:		copyStr2Char(buf2, gibo.PW);	break;
							case 6:		copyStr2Char(buf2, gibo.RE);	break;
							case 7:		copyStr2Char(buf2, gibo.TM);	break;
							case 8:		copyStr2Char(buf2, gibo.LT);	break;
							case 9:		copyStr2Char(buf2, gibo.LC);	break;
							case 10:	copyStr2Char(buf2, gibo.KO);	break;
							case 11:	copyStr2Char(buf2, gibo.BR);	break;
							case 12:	copyStr2Char(buf2, gibo.WR);	break;
							case 13:	copyStr2Char(buf2, gibo.GK);	break;
							case 14:	copyStr2Char(buf2, gibo.TC);	break;
							case 15:	copyStr2Char(buf2, gibo.HD);	break;
						}
						mode_= 0;
						pivot_= 0;
					}
					else if( '[' != ch ) buf2+= ch;
					break;
			}

			nSize_++;
			if( nSize_==pData_.length() && !goError ) break;
		}

		return goError;
	}

	/**
	 * Decodes a reference variation string into objStn. Text up to the first ']' is skipped. A
	 * following PT[n] sets the start point, then ';'-led B, W or L values and C comments follow
	 * until a ')' or an unexpected character stops decoding. B and W values become stones numbered
	 * from 1. L values need three letters; they become marks whose _s is the third letter minus
	 * 'a' and whose _no is the count of stones read so far. Returns the start point followed by
	 * the stone count as one string, such as "123" for PT[12] and 3 stones, or "" when there are
	 * no stones.
	 */
	private static String decodeRefVar( String strCmt, TGibo.CRef objStn ) {
		int startPt = 0;
		int i= 0;
		int num= 0;
		int varCnt= 1;
		int comi;
		char ch;
		String buf1= "";
		String buf2= "";

		int len= strCmt.length();
		comi= strCmt.indexOf("PT");
		if( comi != -1 ) strCmt.substring(comi);

		int mode_= 0;
		while( i<len )
		{
			ch= strCmt.charAt(i);
			switch( mode_ )
			{
				case 0:
					if( ch == ']' ) {
						mode_= 1;
						if( varCnt != 0 ) varCnt= 0;
					}
					break;
				case 1:
					// Letters collect until '[', and only PT followed by '[' switches to reading
					// digits. Other names keep collecting, and any other character ends decoding
					// by moving i to the end.
					if( ('A' <= ch && ch <= 'Z') ) buf1+= ch;
					else if( '[' == ch ) {
						if( buf1.compareTo("PT")==0 )
						{
							buf2= "";
							buf1= "";
							mode_= 2;
						}
					}
					else i= len;
					break;
				case 2:
					if( ('0' <= ch && ch <= '9') ) buf2+= ch;
					else if( ch == ']' ) {
						// buf2 holds only digits here, so an empty PT[] reaches
						// Integer.valueOf("") and throws NumberFormatException.
						startPt= Integer.valueOf(buf2);
						objStn.setPt(startPt);
						mode_= 3;
						buf1= "";
						buf2= "";
					}
					else i= len;
					break;

				case 3:
				{
					if( ch == ';' ) mode_= 4;
					else if( ch == 'C' ) mode_= 5;
					else if( ch == ')' ) mode_= 0;
					else i= len;
				}
				break;
				case 4:
					if( ch == 'B' || ch == 'W' || ch == 'L' ) buf1= String.valueOf(ch);
					else if( ch=='[' ) buf2="";
					else if( ('a' <= ch && ch <= 'z')||(ch == '`') ) buf2+= ch;
					else if( ch == ']' ) {
						// An empty value logs and returns "" at once, dropping the rest of the
						// variation; stones already added stay in objStn.
						comi= buf2.length();
						if( comi<1 ) {
							CSetting.log(CSetting.eLog.LOG_E, LOG_TAG, "Error, su: "+ num + " near "+ "Error");  // 고장난 값 넣으면 버린다.
							return "";
						}

						if( (('a'<= buf2.charAt(0) && buf2.charAt(0) <= 'z') && ('a'<= buf2.charAt(1) && buf2.charAt(1) <= 'z')) ||
								(buf2.charAt(0) == '`') && (buf2.charAt(1) == '`') )
						{
							if( buf1.compareTo("L")==0 ) {
								TGibo.CStoneBase sBase= new TGibo.CStoneBase();
								sBase._x= getPosCvt(buf2.charAt(0));
								sBase._y= getPosCvt(buf2.charAt(1));
								sBase._s= (byte) (buf2.charAt(2) - 'a');
								sBase._no= num;
								objStn.addMark(sBase);
							} else {
								TGibo.CStoneBase sBase= new TGibo.CStoneBase();
								sBase._x= getPosCvt(buf2.charAt(0));
								sBase._y= getPosCvt(buf2.charAt(1));
								if( buf1.compareTo("B")==0 ) sBase._s= 0;
								else sBase._s= 1;

								num++;
								sBase._no= num;
								objStn.addStone(sBase);
							}

							buf1 = "";
							buf2 = "";
							mode_= 3;
						}
						else i= len;
					}
					break;
				case 5:
					// A later C value replaces an earlier one, so the CRef keeps the last comment.
					if( ch==']' ) {
						objStn.setCmt(buf2);
						buf1= "";
						buf2= "";
						mode_= 3;
					}
					else if( ch!='[' ) buf2+= ch;
					break;
			}
			i++;
		}
		return (num != 0)? (String.valueOf(startPt)+String.valueOf(num)):"";
	}

	/**
	 * Converts a coordinate letter to a 1-based index: 'a' gives 1 and 's' gives 19. Anything
	 * else, including '`', gives 0.
	 */
	private static byte getPosCvt(char pp) {
		return (byte) (('a' <= pp && pp <= 'z')? (pp - 'a' +1):0);
	}

	/**
	 * Reads moves of the form B[xy] or W[xy]. Each color letter adds a stone, stores the letter's
	 * character code as its color, skips '[', reads x and y with 'a' as 1 and steps past the
	 * closing character. Unlike setGiboAndRefSgf, the color is 'B' or 'W' itself rather than 0 or
	 * 1, and each move needs four characters after the color letter or charAt throws.
	 */
	public static void decordSGF2(String strSgf_, TGibo gibo) {
		char ch;
		gibo.init();
		int i= 0;
		int nSize_= strSgf_.length();
		while( i < nSize_ ) {
			ch= strSgf_.charAt(i++);
			if( ch == ';' ) {
			}
			else if( ch == 'B' || ch == 'W' )
			{
				gibo.addStone();
				gibo.getStone(gibo.moves).setS(ch);
				ch= strSgf_.charAt(i++);
				ch= strSgf_.charAt(i++);
				gibo.getStone(gibo.moves).setX(ch - 'a' + 1);
				ch= strSgf_.charAt(i++);
				gibo.getStone(gibo.moves).setY(ch - 'a' + 1);
				ch= strSgf_.charAt(i++);
				gibo.moves++;
			}
		}
	}

	/**
	 * Byte variant that only overwrites: it neither clears nor adds stones, so gibo must already
	 * hold a stone for every move read, and the data must end with a zero byte. After each ';' it
	 * skips one byte and expects the color letter, then '[', x and y, with the same 'B'/'W' color
	 * codes as the string variant.
	 */
	public static void decordSGF2(byte[] bsSgf_, TGibo gibo) {
		byte ch;
		int i= 0;
		gibo.moves= 0;
		while( true ) {
			ch= bsSgf_[i];
			if( ch == 0 ) return;
			if( ch == ';' ) {
				i+= 2;
				ch= bsSgf_[i];
				// For anything other than B or W, i stays on that byte, and the next pass examines
				// it again as an ordinary byte.
				if( ch != 'B' && ch != 'W' ) continue;
				gibo.getStone(gibo.moves).setS(ch);
				ch= bsSgf_[++i];
				gibo.getStone(gibo.moves).setX(bsSgf_[++i] - 'a' + 1);
				gibo.getStone(gibo.moves).setY(bsSgf_[++i] - 'a' + 1);
				ch= bsSgf_[++i];
				gibo.moves++;
				continue;
			}
			i++;
		}
	}

	/**
	 *            번데이트 	컨트롤 	백 		흑
	 *    포석문제    -			변상	단수	길이
	 *             -			팻감	꾸레	팻감
	 *            번호?  		갯수  	백여석	흑여석  ..... 결과값(증가하는 값이 정답)
	 *	  사활		-			백여석	흑여석	번호
	 */
	public static void decordC2F(String strData, CProblem.TProblem nt) {
		char[] tagBuf= new char[4];
		int midx= 0;
		int midx2= 0;
		String token= "";

		String gb= new String(strData);
		// StringTokenizer skips empty lines, so these seven reads consume the first seven
		// non-empty lines; with fewer lines nextToken throws NoSuchElementException.
		StringTokenizer t= new StringTokenizer(gb,"\r\n");
		token= t.nextToken();  // date
		token= t.nextToken();  // relayout
		token= t.nextToken();  // gditor info
		token= t.nextToken();  // gibo detail info
		token= t.nextToken();  // 해설[]
		token= t.nextToken();  // 참고도[]
		token= t.nextToken();  // base[]

		if( token.charAt(0) == 0x5B )
		{
			while(true)
			{
				if( token.charAt(++midx)== 0x5D ) break;
				else if( token.charAt(midx)== 0x00 )
					token= t.nextToken();
			}
		}

		token= t.nextToken();
		if( token.charAt(0)==0x28 )		// 여기부터 기보참고도.
		{
			token= t.nextToken();
			while( (token.charAt(0)) != 0x29 )
			{
				char r= 0x00;
				midx2= 0;
				midx= 1;
				while( (r= token.charAt(midx))!='[' )
				{
					tagBuf[midx2++]= r;
					midx++;
				}
				tagBuf[midx2]= '\0';

				token= t.nextToken();
			}
		}

	}

	/**
	 * Reads base stones from text like "1[cd]2[ef]": splitting on brackets yields a color number,
	 * then a two-letter position with 'a' as 1. If every x is above 5, the stones are shifted by 6
	 * on both axes. Otherwise x is mirrored as 14 - x, and y is still shifted by 6. Example: x 3,
	 * y 10 becomes 11, 4 when some x is 5 or less, while x 9, y 10 becomes 3, 4 when all x are
	 * above 5.
	 */
	public static void decordC2F_base(String strData, CProblem.TProblem nt) {
		String token= "";
		int midx= 0;
		Boolean bRight= true;

		StringTokenizer t= new StringTokenizer(strData,"[]");
		// The first token is read before base_n is checked, so even a base_n of 0 needs at least
		// one token, and nt.base must have base_n entries.
		token= t.nextToken();
		while( midx < nt.base_n )
		{
			if( token!=null ) {
				nt.base[midx].s = Integer.parseInt(token);
				token = t.nextToken();
				nt.base[midx].x = token.charAt(0) - 'a'+1;
				if( nt.base[midx].x <= 5 ) bRight= false;// 왼쪽에 놓는게 나와 있는 경우를 확인한다
				nt.base[midx].y = token.charAt(1) - 'a'+1;
				midx++;
				if( midx < nt.base_n ) {
					token = t.nextToken();
				}
			}
		}
		for( midx =0; midx < nt.base_n; midx++ )
		{
			if( bRight==true ) {
				nt.base[midx].x-= 6; // 6을 빼준다.
				nt.base[midx].y-= 6; // 6을 빼준다.
			} else {
				nt.base[midx].x = 14 - nt.base[midx].x; // 좌우 교환
				nt.base[midx].y-= 6; // 6을 빼준다.
			}
		}
	}

	public static void decordC2F_diagrams(String strData, CProblem.TProblem nt) {
		String token= "";

		StringTokenizer t= new StringTokenizer(strData,"\r\n");

		for( int midx=0; midx<nt.diag_n;midx++ )
		{
			CProblem.TResDiag resd=nt.diagrams[midx];

			// Each diagram is a count line, that many stone lines such as "B[cd]" whose first
			// character becomes s as a character code, then a result number line and a comment
			// line. Lines whose second character is not '[' keep their old x and y, yet those are
			// still shifted. The left-or-right choice is made per diagram, by the same rule as
			// decordC2F_base.
			resd.n= Integer.parseInt(t.nextToken());

			boolean bRight= true;
			for( int r=0; r<resd.n;r++ ) {
				token = t.nextToken();
				resd.diag[r].s = token.charAt(0);
				if( token.charAt(1)==0x5B ) {
					resd.diag[r].x = token.charAt(2) - 'a'+1;
					resd.diag[r].y = token.charAt(3) - 'a'+1;
					if( resd.diag[r].x <= 5 ) bRight= false;
				}
			}

			for( int kk=0; kk<resd.n;kk++ ) {
				if( bRight==true ) {
					resd.diag[kk].x-= 6; // 6을 빼준다.
					resd.diag[kk].y-= 6; // 6을 빼준다.
				} else {
					resd.diag[kk].x = 14 - resd.diag[kk].x; // 좌우 교환
					resd.diag[kk].y-= 6; // 6을 빼준다.
				}
			}

			resd.result = Integer.parseInt(t.nextToken());
			token = t.nextToken();
			resd.comment= token;
		}
	}

	void decordCTF(String strData) {
		char mt = strData.charAt(0);
		char[] usr_data= new char[4];
		int midx= 1, midx2= 0;

		if( mt== '/' )
		{
			while( strData.charAt(midx)!='\n' )
				midx++;
			midx++;
		}

		while((strData.charAt(midx))!='\n')
		{
			mt = strData.charAt(midx);
			usr_data[midx2++]= (mt!='\r')?strData.charAt(midx):0;
			midx++;
		}
		usr_data[midx2]= '\0';
	}

	/**
	 * Reads pairs of uppercase letters as x and y with 'A' as 0, unlike the 1-based lowercase
	 * parsers, and stops at the first other character. Color stays at its default 0. Null or text
	 * shorter than two characters returns without clearing gibo. The uppercase run must have even
	 * length, since the second read of a pair is not bounds-checked.
	 */
	public static void decordSGibo(String strSgf_, TGibo gibo) {
		if( (strSgf_ == null) || (strSgf_.length()<2) ) return;

		gibo.init();
		int i= 0;
		gibo.moves= 0;
		while( i<strSgf_.length() && ('A' <= strSgf_.charAt(i) && strSgf_.charAt(i) <= 'Z') )
		{
			gibo.addStone();
			gibo.getStone(gibo.moves).setX(strSgf_.charAt(i++)-'A');
			gibo.getStone(gibo.moves).setY(strSgf_.charAt(i++)-'A');
			gibo.moves++;
		}
	}


	/**
	 * Converts a rank code to one ascending scale: kyu n gives 26 - n (25 kyu is 1, 1 kyu is 25),
	 * dan n gives 25 + n, and pro n gives 32 + n. Bit 7 is removed by % 0x80 before the class is
	 * taken. Example: 0x23 (3 dan) gives 28. Class 0x60 gives 0, and any code of 0xC1 or more is
	 * forced to 34.
	 */
	public static int GLvl2GoLv(int glevel) {
		int lv = 0;
		int glv = glevel;

		int irank = (glv % 0x80) / 0x20;
		switch (irank) {
			case 0: // 급
				lv = 26 - (glv % 0x20);
				break;
			case 1: // 단
				lv = 25 + (glv % 0x20);
				break;
			case 2: // 프로
				lv = 32 + (glv % 0x20);
				break;
		}

		if( glv>=0xC1 ) lv= 34;
		return lv;
	}

	/**
	 * Compares _mylevel with the channel's level from GLvl2GoLv, so _mylevel must be on that
	 * scale. Orders 1 and 2 admit levels at most one below the channel, order 3 only levels below
	 * it, order 0 every level, and other orders none. Example: channel 0x23 gives 28, so level 27
	 * passes order 1 (27 + 1 >= 28) and also order 3.
	 */
	public static boolean isInviteState(int order, int _mylevel, int channellvl) {
		boolean state_ = false;
		int clvl = GLvl2GoLv(channellvl);

		switch (order) {
			case 1:
				state_ = _mylevel + 1 >= clvl;
				break;
			case 2:
				state_ = _mylevel + 1 >= clvl;
				break;
			case 3:
				state_ = _mylevel < clvl;
				break;
			case 0:
				state_ = true;
				break;
			default:
				state_ = false;
				break;
		}
		return state_;
	}

	/**
	 * Returns nat unchanged, except in edition 1, where code 3 becomes 34 when the package name
	 * equals one specific value.
	 */
	public static int nationFlag(int nat)
	{
		String strPkgName = CSetting.getPackageName_();
		if( CMyInfo._edition == 1 ) {
			if( (nat==3) && (strPkgName.equals("cn.com.sina.sinaweiqi")) ) {
				nat= 34;
			}
		}
		return nat;
	}

	/**
	 * Linear search of tb_emot that returns the first index of kk_ or -1; the bound 36 equals the
	 * table's length.
	 */
	public static int isEmoticon(char kk_) {
		int count=0;
		for( ;count < 36; count++) {
			if( kk_== tb_emot.charAt(count) )
				return count;
		}
		return -1;
	}

	public static void cvt2Emoticon(String strData, String b) {
		char kk_;
		char next_;
		int len=strData.length();
		int count=0;
		int idxEmot;
		String tmp_;

		for( int i=0; i< len; i++) {
			kk_ = strData.charAt(i);
			if( kk_==':' && (i < (len-1) ) ) {
				i++;
				next_ = strData.charAt(i);
				idxEmot= isEmoticon(next_);
				if( idxEmot >= 0 ) {
					b.substring(count);
					count+= b.length();
				} else {
					tmp_= b.substring(0,count)+ kk_;
					tmp_= tmp_+b.substring(++count);
					b= tmp_.substring(0,count)+ next_;
					b= b+tmp_.substring(++count);
				}
			} else {
				tmp_= b.substring(0,count)+ kk_;
				b= tmp_+b.substring(++count);
			}
		}
	}

	/**
	 * Looks res_id up through the root activity's resources, so the root activity must be set; an
	 * unknown id makes getString throw Resources.NotFoundException.
	 */
	public static String localString(int res_id, String _default) {
		return COroBaduk.__getRootActivity().getResources().getString(res_id);
	}
	/**
	 * Shared bitmaps, one for each slot picked in allocBitmap(room_mode, group_u, cx, cy).
	 */
	static Bitmap _gbmp0_0 = null;
	static Bitmap _gbmp0_1 = null;
	static Bitmap _gbmp1_0 = null;
	static Bitmap _gbmp1_1 = null;

	/**
	 * room_mode 0 or not, and group_u 0 or not, select one of four slots. Each slot is created
	 * once, at the size of its first request, and later calls return it without checking cx and
	 * cy, so all callers of a slot draw into the same bitmap.
	 */
	public static Bitmap allocBitmap(int room_mode, int group_u, int cx, int cy) {
		Bitmap buff_ = null;

		if (room_mode == 0) {
			if (group_u == 0) {
				if (_gbmp0_0 == null)
					_gbmp0_0 = Bitmap.createBitmap(cx, cy,
							Bitmap.Config.ARGB_8888);
				buff_ = _gbmp0_0;
			} else {
				if (_gbmp0_1 == null)
					_gbmp0_1 = Bitmap.createBitmap(cx, cy,
							Bitmap.Config.ARGB_8888);
				buff_ = _gbmp0_1;
			}
		} else {
			if (group_u == 0) {
				if (_gbmp1_0 == null)
					_gbmp1_0 = Bitmap.createBitmap(cx, cy,
							Bitmap.Config.ARGB_8888);
				buff_ = _gbmp1_0;
			} else {
				if (_gbmp1_1 == null)
					_gbmp1_1 = Bitmap.createBitmap(cx, cy,
							Bitmap.Config.ARGB_8888);
				buff_ = _gbmp1_1;
			}
		}

		return buff_;
	}
	static HashMap<Integer, Bitmap> _lstOffImages = null;
	public static Bitmap allocBitmap(int cx, int cy) {
		Bitmap buff_;

		if( _lstOffImages==null )
			_lstOffImages= new HashMap<Integer, Bitmap>();
		// The cache is keyed by area, so 100x200 and 200x100 share one entry, and a bitmap of a
		// different size replaces it. Entries are never removed.
		int itmp= cx * cy;
		buff_ = _lstOffImages.get(itmp);
		if( buff_ != null && (buff_.getWidth() != cx || buff_.getHeight() != cy) ) buff_ = null;
		if( buff_ == null ) buff_ = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
		// The put stores whichever bitmap is returned, so repeated requests for the same width and
		// height get the same instance and share its pixels.
		_lstOffImages.put(itmp, buff_);
		return buff_;
	}

	/**
	 * Treats pix as device pixels, converts them to dp by dividing by density, then scales by 1.5
	 * and truncates. Example: 90 px at density 3.0 gives 30 dp and returns 45.
	 */
	public static int PixelFromDP_Scale(Context context, float pix) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float px = pix;
		pix= px/ dm.density;

		return (int)(pix*DEFAULT_HDIP_DENSITY_SCALE);
	}

	/**
	 * Converts dp to pixels with the current display density and truncates toward zero; at density
	 * 2.0, 10.6 dp gives 21.
	 */
	public static int getDiptoPx(Context con_, float HdpiSize_) {
		Resources r = con_.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HdpiSize_, r.getDisplayMetrics());
		return (int)px;
	}

	// 긴 변의 길이(인치)로 화면 크기를 0, 1, 2 로 구분한다.
	public static int getScreenSizeType(Context context) {
		int sz= 0;
		float ratio= 0.0f;
		// The long side in pixels divided by 160 × density is the long side in dp over 160. Below
		// 3 gives 0, below 8 gives 1, and anything else gives 2. Example: 1920 px at density 3.0
		// gives 4.0, so type 1.
		float dd = context.getResources().getDisplayMetrics().density;
		float dpilen = 160.0f * dd;
		float maxlen = Math.max((float)context.getResources().getDisplayMetrics().heightPixels, (float)context.getResources().getDisplayMetrics().widthPixels);
		ratio= maxlen/dpilen;
		if( ratio < 3.0f ) sz = 0;
		else if( ratio < 8.0f ) sz = 1;
		else sz = 2;
		return sz;
	}

	/**
	 * Charset by edition: 1 gives GB2312, 2 Shift-JIS and any other value MS949. getEncoder(int)
	 * uses other codes (2 and 3) for the same two charsets.
	 */
	public static String getEncoder() {
		String encoder= "MS949";
		switch( CMyInfo._edition )
		{
			case 1:	encoder= "GB2312";	break;
			case 2:	encoder= "Shift-JIS";	break;
		}
		return encoder;
	}

	/**
	 * Same lookup as isEmoticon.
	 */
	public static int isEmoticon_android(char kk_) {
		int count=0;
		for( ;count < 36; count++) {
			if( kk_== tb_emot.charAt(count) )
				return count;
		}
		return -1;
	}

	/**
	 * Replaces each ':' plus table character with an image tag for e plus the two-digit table
	 * index, so ":D" becomes the tag for e01.gif. A ':' followed by another character keeps and
	 * consumes both, so "::D" stays "::D". A ':' at the end of the text is kept as is.
	 */
	public static String cvt2Emoticon_android(String strData) {
		char kk_;
		char next_;
		int len=strData.length();
		int idxEmot;
		String strRet= "";
		String appmsg= "";

		for( int i=0; i< len; i++) {
			kk_ = strData.charAt(i);
			if( kk_==':' && (i < (len-1) ) ) {
				i++;
				next_ = strData.charAt(i);
				idxEmot= isEmoticon(next_);
				if (idxEmot >= 0) {
					if( idxEmot < 10 )
						appmsg = "0" +String.valueOf(idxEmot);
					else appmsg= String.valueOf(idxEmot);
					appmsg= "<span><img " + "src=file:///android_asset/emoticons/e" + appmsg + ".gif class='ico'>" + "</span>";
					strRet += appmsg;
				} else {
					strRet += kk_;
					strRet += next_;
				}
			} else {
				strRet += kk_;
			}
		}
		return strRet;
	}

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as EUC-KR, reusing
	 * strTmp to return the text. An IOException is rethrown as a RuntimeException.
	 */
	public static String ReadFile(AssetManager as_, String strTmp) {
		InputStream is= null;
		try {
			is = as_.open(strTmp);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			strTmp = new String(buffer, "euc-kr");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return strTmp;
	}

	/**
	 * Returns the default display's width and height, minus the status bar height taken as the top
	 * of the decor view's visible frame. The root activity must be set.
	 */
	public static Point getBoardRealSize(Context context) {
		Point size = new Point(0,0);
		Rect rect = new Rect();
		Window window =  COroBaduk.__getRootActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleBarHeight= contentViewTop - statusBarHeight;
		CSetting.log(CSetting.eLog.LOG_D, "Size :: " , "StatusBar Height= " + statusBarHeight + " , TitleBar Height = " + titleBarHeight);
		int realHeight = context.getResources().getDisplayMetrics().heightPixels;
		int realWidth = context.getResources().getDisplayMetrics().widthPixels;
		Display display = ((WindowManager) COroBaduk.__getRootActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int winWidth = display.getWidth();
		int winHeight = display.getHeight();
		size.x = winWidth;
		size.y = winHeight;
		size.y-= statusBarHeight;
		return size;
	}

	/**
	 * Reads the ro.serialno system property through android.os.SystemProperties.get by reflection;
	 * any exception returns null.
	 */
	public static String getSerialNumber() {
		String serial = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);

			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception ignored) {

		}

		return serial;
	}

	/**
	 * Handicap 0 gives the RUL_HANDI_0 label plus the komi in parentheses, with ".5" appended
	 * unless the text already holds ".5", so "6" shows as 6.5. Handicap 1 adds the MSG_NO_HANDICAP
	 * note, and 2 to 8 pick their own labels. Any other value, negative included, gives the
	 * RUL_HANDI_9 label.
	 */
	public static String getKomivString(int iHandy, String strKomi){
		String strhandyText= "";

		if( iHandy ==0 ) {
			strhandyText= localString(R.string.RUL_HANDI_0, "호선");
			if( strKomi.indexOf(".5")!=-1 )
				strhandyText+= " ("+strKomi + localString(R.string.MSG_JEOM, "점") +")";
			else strhandyText+= " ("+strKomi + ".5" + localString(R.string.MSG_JEOM, "점") +")";
		} else if( iHandy ==1 ) {
			strhandyText= localString(R.string.RUL_HANDI_1, "정선");
			strhandyText+= " ("+ localString(R.string.MSG_NO_HANDICAP, "공제없음") +")";
		} else if( iHandy ==2 ) {
			strhandyText= localString(R.string.RUL_HANDI_2, "2점 접");
		} else if( iHandy ==3 ) {
			strhandyText= localString(R.string.RUL_HANDI_3, "3점 접");
		} else if( iHandy ==4 ) {
			strhandyText= localString(R.string.RUL_HANDI_4, "4점 접");
		} else if( iHandy ==5 ) {
			strhandyText= localString(R.string.RUL_HANDI_5, "5점 접");
		} else if( iHandy ==6 ) {
			strhandyText= localString(R.string.RUL_HANDI_6, "6점 접");
		} else if( iHandy ==7 ) {
			strhandyText= localString(R.string.RUL_HANDI_7, "7점 접");
		} else if( iHandy ==8 ) {
			strhandyText= localString(R.string.RUL_HANDI_8, "8점 접");
		} else {
			strhandyText= localString(R.string.RUL_HANDI_9, "9점 접");
		}
		return strhandyText;
	}

	public static String getDeviceInfo() {
		return Build.MODEL;
	}

	/**
	 * Splits the number by integer division into the part above four digits, the next two digits
	 * and the last two: 1020304 gives "102.3.4", with no zero padding.
	 */
	public static String makeDateString(int date)
	{
		int div=0;
		int ret=0;
		ret= date;

		div= ret/10000;
		ret-= (div*10000);

		date= div;
		div= ret/100;
		ret-= (div*100);

		return String.valueOf(date)+"."+String.valueOf(div)+"."+String.valueOf(ret);
	}

	/**
	 * Splits hundreds from the last two digits: 905 gives "9:5", with minutes not zero-padded.
	 */
	public static String makeTimeString(int time)
	{
		int div=0;
		int ret=0;
		ret= time;

		div= ret / 100;
		ret-= (div*100);

		return String.valueOf(div)+":"+String.valueOf(ret);
	}

	/**
	 * gameEndInfo_ picks the kind of ending: 1 and 2 give the black or white string for
	 * gameResult_ 1 or 2, 3 gives a score, and any other value gives "". For 3 with divisionWin 0,
	 * the margin is printed with ".5" after it: result 1 and value 6 give the MSG_BLACK text, "
	 * 6.5" and MSG_N_WIN, and results other than 1 or 2 give MSG_TIE. With divisionWin set, a
	 * positive value prints without ".5", while zero or less gives MSG_TIE. Where a positive
	 * margin or case 1 or 2 meets a gameResult_ other than 1 or 2, the result stays "".
	 */
	public static String getGameResult(int gameResult_, int gameEndInfo_, int gameResultValue_, int divisionWin)
	{
		String strGameResult="";

		switch( gameEndInfo_ )
		{
			case 1:
				if( gameResult_==1 )
					strGameResult= localString(R.string.MSG_BLACK_BULGAE_WIN, "흑불계승");
				else if( gameResult_== 2 )
					strGameResult= localString(R.string.MSG_WHITE_BULGAE_WIN, "백불계승");
				break;
			case 3:
				if( divisionWin==0 ) {
					if (gameResult_ == 1)
						strGameResult = localString(R.string.MSG_BLACK, "흑")+" " + gameResultValue_
								+ ".5" + localString(R.string.MSG_N_WIN, "집 승");
					else if (gameResult_ == 2)
						strGameResult = localString(R.string.MSG_WHITE, "백")+""
								+ " " + gameResultValue_ + ".5" + localString(R.string.MSG_N_WIN, "집 승");
					else strGameResult = localString(R.string.MSG_TIE, "무승부");
				} else {
					if (gameResultValue_ > 0) {
						if (gameResult_ == 1)
							strGameResult = localString(R.string.MSG_BLACK, "흑") + " " + gameResultValue_ + localString(R.string.MSG_N_WIN, "집 승");
						else if (gameResult_ == 2)
							strGameResult = localString(R.string.MSG_WHITE, "백") + " " + gameResultValue_ + localString(R.string.MSG_N_WIN, "집 승");
					} else {
						strGameResult = localString(R.string.MSG_TIE, "무승부");
					}
				}
				break;
			case 2:
				if (gameResult_ == 1)
					strGameResult = localString(R.string.MSG_BLACK_TIMEWIN, "흑시간승");
				else if (gameResult_ == 2)
					strGameResult = localString(R.string.MSG_WHITE_TIMEWIN, "백시간승");
				break;
		}
		return strGameResult;
	}

	/**
	 * @return 화면 대각선 길이 (인치)
	 */
	public static double getScreenSize(Context ctx){
		// ctx must be an Activity because of the cast. Width over xdpi and height over ydpi give
		// inches per side, and the diagonal follows by Pythagoras: 1080 px at 360 dpi and 1920 px
		// at 480 dpi give 3 and 4, so 5 inches.
		DisplayMetrics dm= new DisplayMetrics();
		WindowManager wm= ((Activity)ctx).getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);

		double x=Math.pow(dm.widthPixels/dm.xdpi, 2);
		double y=Math.pow(dm.heightPixels/dm.ydpi, 2);

		double screenInches= Math.sqrt(x+y);//대각선의 길이 구하기 ( 단위 인치 )
		CSetting.log(CSetting.eLog.LOG_D, "debug", "Screen inches : " + screenInches);
		return screenInches;
	}

	static float _DEN;
	static float _DENScale;


	/**
	 * Stores the density and its reciprocal for the getters. Both read 0 until this is called, and
	 * a density of 0 makes the scale infinite.
	 */
	public static void setDensity(float density) {
		_DEN= density;
		_DENScale= 1.0f/density;
	}
	public static float getDensity() { return _DEN; }
	public static float getDensityScreenScale() { return _DENScale; }

	/**
	 * Returns the first non-loopback address across interfaces in enumeration order, which may be
	 * IPv4 or IPv6. Returns null if there is none or if listing fails.
	 */
	public String getLocalIpAddress() {
		String strHost = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						strHost = inetAddress.getHostAddress().toString();
						return strHost;
					}
				}
			}
		} catch (SocketException ex) {
			CSetting.log(CSetting.eLog.LOG_E, LOG_TAG, ex.toString());
		}
		return null;
	}

	/**
	 * Returns null when the root activity is not set; otherwise asks the Wi-Fi service for the
	 * current connection's MAC address.
	 */
	public static String getLocalMacAddress() {
		CBaseActivity ctx = COroBaduk.__getRootActivity();
		if (ctx == null) {
			return null;
		}

		WifiManager wifiMan = (WifiManager) COroBaduk.__getRootActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();

		return wifiInfo.getMacAddress();
	}

	public static String char2stringName(String str) {
		return str;
	}

	/**
	 * Charset by nation code: 2 gives GB2312, 3 Shift-JIS and any other value MS949.
	 */
	public static String getEncoder(int nation) {
		String encoder= "MS949";
		switch( nation )
		{
			case 2:	encoder= "GB2312";	break;
			case 3:	encoder= "Shift-JIS";	break;
		}
		return encoder;
	}

	/**
	 * The unsigned conversions keep only the low bits: byte -1 gives 255, 200 gives byte -56,
	 * short -1 gives 65535, int -1 gives 4294967295L and 4294967295L gives int -1.
	 */
	public static int byte2uchar(byte bb) {
		return bb & 0xFF;
	}

	public static byte uchar2byte(int bb) {
		return (byte) (bb & 0xFF);
	}

	public static int short2ushort(short bb) {
		return bb & 0xFFFF;
	}

	public static short ushort2short(int bb) {
		return (short) (bb & 0xFFFF);
	}

	public static long int2uint(int bb) {
		return  (long)bb & 0xFFFFFFFFL;
	}

	public static int uint2int(long bb) {
		return  (int) (bb & 0xFFFFFFFF);
	}

	public static class KStone {
		public int x;
		public int y;
		public int s;

	}
}
