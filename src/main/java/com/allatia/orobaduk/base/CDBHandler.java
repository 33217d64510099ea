/*
 * Keeps one shared SQLite handle for a database that ships zipped as a raw resource and is
 * extracted into the app's files directory as ibaduk.db. At startup, loadDB compares a manifest
 * metadata version with the stored one, then either rebuilds the file with makeDB or opens it with
 * openDB. openVerChkDB instead compares SQLite user versions against a fresh temporary extraction.
 * Before a rebuild, the saved t_gibo rows are read into a list and inserted again afterwards, so
 * user games survive. Every query and update method returns early when _db is null, so one of the
 * open paths must run first.
 */
package com.allatia.orobaduk.base;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CProblem.TDbProblem;
import com.allatia.orobaduk.base.CProblem.TProblem;
import com.allatia.orobaduk.chat.CChatSentence;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

public class CDBHandler {

	/**
	 * Main handle, where null means closed; makeDB, openDB and openVerChkDB treat a non-null value
	 * as already open and return true at once.
	 */
	SQLiteDatabase _db = null;
	/**
	 * Held only inside openVerChkDB, long enough to read the version of the fresh extraction.
	 */
	SQLiteDatabase _db_tmp = null;
	/**
	 * These modes pick the output file name in unzipDB and createDb; any other value leaves the
	 * file name null.
	 */
	final int MODE_UNZIP_DEF = 1;
	final int MODE_UNZIP_TMP = 2;
	final String DB_PATH = "/data/data/" + COroBaduk.__getRootActivity().getPackageName() + "/databases/";
	final String DB_NAME = "ibaduk.db";
	final String DB_NAME_TMP = "ibaduk_tmp.db";
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	static CDBHandler _instance;
	/**
	 * Game rows copied out by savBeforeMyGibo, highest ID first, for makeDB to insert again after
	 * the file is replaced. savBeforeMyGibo only appends, so repeated calls add to what is already
	 * here.
	 */
	private ArrayList<CGibo> _savMygibo = new ArrayList<CGibo>();

	/**
	 * savVer is the sqlite_ver integer from manifest metadata, and curVer is the value stored last
	 * time. Example: stored 3 and manifest 4 runs makeDB; stored 4 and manifest 4 runs openDB.
	 * Missing metadata also forces makeDB and stores 0. If the package lookup throws, nothing is
	 * opened and 0 is stored.
	 */
	public void loadDB(PackageManager pm) {
		int curVer = CMyInfo.getSqliteDataVer();
		int savVer = 0;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(
					COroBaduk.__getRootActivity().getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null) {
				savVer = bundle.getInt("sqlite_ver", 0);
			}
			if (savVer > curVer || bundle == null) {
				getInstance().makeDB();
			} else {
				getInstance().openDB();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		CMyInfo.saveSqliteDataVer(savVer);
	}
	
	/**
	 * Opens the existing ibaduk.db directly and copies every t_gibo row, including GIBO,
	 * board_type and handi, into _savMygibo. Returns true only when at least one row was read; a
	 * missing or unreadable file leaves _db null and gives false.
	 */
	public boolean savBeforeMyGibo()
	{
		String dbfile = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
		Cursor c = null;
		boolean bRet = false;
		
		try {
			// An empty catch here means a file that cannot be opened simply leaves nothing to
			// keep.
			_db = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
		}catch (Exception e){ }
		
		if(_db != null){
			
			try {
				String sql = "select ID, TE, RD, PC, TM, LT, LC, KO, RE, PB, BR, PW, WR, GK, TC, GIBO, board_type, handi from t_gibo order by ID desc";
				
				if ((c = _db.rawQuery(sql, null)) != null) {
					if (c.moveToFirst()) { // 조회 결과가 없으면 false
						do {
							
							CGibo gibo = new CGibo();
							
							gibo._ID 	= c.getInt(0);
							gibo._TE 	= c.getString(1);
							gibo._RD	= c.getString(2);
							gibo._PC	= c.getString(3);
							gibo._TM	= c.getString(4);
							gibo._LT	= c.getString(5);
							gibo._LC	= c.getString(6);
							gibo._KO	= c.getString(7);
							gibo._RE	= c.getString(8);
							gibo._PB	= c.getString(9);
							gibo._BR	= c.getString(10);
							gibo._PW	= c.getString(11);
							gibo._WR	= c.getString(12);
							gibo._GK	= c.getString(13);
							gibo._TC	= c.getString(14);
							gibo._GIBO	= c.getString(15);
							gibo._board_type = c.getInt(16);
							gibo._handi	= c.getInt(17);
							
							_savMygibo.add(gibo);
								
						} while (c.moveToNext());
					
						bRet = true;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}
		
			// _db must be null again on return, because makeDB opens its own handle after
			// extraction and the open methods treat non-null as already open.
			if(_db != null) {
				_db.close();
				_db = null;
			}
		}
		
		return bRet;
	}

	/**
	 * Order matters: games are read before unzipDB overwrites ibaduk.db, then the new file is
	 * opened and the list is replayed from its last element backwards. Example: saved IDs 7, 5, 2
	 * are inserted as 2, 5, 7. Returns false if extraction or opening fails; failures of single
	 * saveGibo calls are not reported.
	 */
	public boolean makeDB()
	{
		if( _db != null ) return true;
		
		String dbfile = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
		boolean bGetSavedGibo = savBeforeMyGibo();
		if( unzipDB(MODE_UNZIP_DEF) ) {
			try {
				_db = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
				if( bGetSavedGibo ) {
					for(int i=_savMygibo.size()-1;i>=0;i--) saveGibo(_savMygibo.get(i));
				}
				
			}catch (Exception e){
				return false;
			}
			return true;
		} else return false;
	}
		
	/**
	 * Tries the existing file first. Only when opening throws is the resource extracted over it
	 * and opened again, and no saved games are copied on that path.
	 */
	public boolean openDB()
	{
		if( _db != null ) return true;
		
		String dbfile = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";		
		try {
			_db = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);		
		}catch (Exception e){
			if( unzipDB(MODE_UNZIP_DEF) ) {
				try {
					_db = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
				}catch (Exception e2){
					return false;
				}
			} else return false;
		}
		return true;
	}
	
	/**
	 * Opens ibaduk.db, extracts the bundled copy to ibaduk_tmp.db and compares SQLite user
	 * versions. A failed temporary extraction leaves bRet true and skips the comparison. Returns
	 * false on open failures or on a failed rebuild.
	 */
	public boolean openVerChkDB() {
		boolean bRet = true;
		if( _db != null ) return true;
		
		String dbfile = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
		String dbfile_tmp = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk_tmp.db";
		
		try {
			_db = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
			if( unzipDB(MODE_UNZIP_TMP) ) {
				bRet = true;
				try {
					_db_tmp = SQLiteDatabase.openDatabase(dbfile_tmp, null, SQLiteDatabase.OPEN_READWRITE);
				}catch (Exception e2){
					bRet = false;
				}
			}
			
			if(_db_tmp != null ) {
				// Example: installed version 2 and bundled version 3 triggers an upgrade; an equal
				// or newer installed version keeps the current file.
				boolean bUpgrade = _db.getVersion() < _db_tmp.getVersion();
				_db_tmp.close();
				_db_tmp = null;
				if( bUpgrade ) {
					// just upgrade all
					_db.close();
					// This must be null so that makeDB does not return early and savBeforeMyGibo
					// can open its own handle.
					_db = null;
					// makeDB keeps the saved games across the extraction.
					_savMygibo.clear();
					if( !makeDB() ) bRet = false;
				}
			}
		}catch (Exception e){
			// If the installed file cannot be opened, the bundled copy is extracted over it, and
			// no games are kept.
			if( unzipDB(MODE_UNZIP_DEF) ) {
				try {
					_db = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
				}catch (Exception e2){
					bRet = false;
				}
			} else return false;
		}
		
		return bRet;
	}
	
 	/**
 	 * The field initializers call COroBaduk.__getRootActivity(), so that call must return a usable
 	 * activity the first time this runs.
 	 */
 	public static CDBHandler getInstance() {
		if (_instance == null) {
			_instance = new CDBHandler();
			return _instance;
		} else {
			return _instance;
		}
	}
	
	// 데이터 베이스가 open 되었는지 여부 반환
	public boolean isOpen()
	{
		return _db != null ? _db.isOpen() : false;
	}
	
	/**
	 * Streams the zip entry into ibaduk.db or ibaduk_tmp.db in 4096-byte chunks, overwriting any
	 * existing file. Returns false on any IOException. The finally block closes the streams again
	 * after the explicit closes, which closeQuietly tolerates.
	 */
	public boolean unzipDB(int mode) {
		InputStream ins = COroBaduk.__getRootActivity().getResources().openRawResource(R.raw.ibaduk_db);
		ZipInputStream zis = null;
		FileOutputStream fout = null;
		try {
			zis = new ZipInputStream(ins);
			// only the first entry of the archive is extracted
			zis.getNextEntry();

			// we will unzip here.
			String fileName = null;
			if(mode == MODE_UNZIP_DEF) fileName = COroBaduk.__getRootActivity().getFilesDir() + "/" + DB_NAME;
			else if(mode == MODE_UNZIP_TMP) fileName = COroBaduk.__getRootActivity().getFilesDir() + "/" + DB_NAME_TMP;
			fout = new FileOutputStream(fileName);
			byte[] buffer = new byte[4096];
			int size = 0;
			while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
				fout.write(buffer, 0, size);
			}

			fout.close();
			zis.close();
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(fout);
			closeQuietly(zis);
			closeQuietly(ins);
		}
		return true;
	}
	
	/**
	 * Same flow as unzipDB, except the raw resource bytes are copied as they are, without going
	 * through a ZipInputStream.
	 */
	public boolean createDb( int mode ){
		

		InputStream ins = COroBaduk.__getRootActivity().getResources().openRawResource(R.raw.ibaduk_db);

		String fileName = null;
		FileOutputStream fout = null;
		
		try {
			if(mode == MODE_UNZIP_DEF) fileName = COroBaduk.__getRootActivity().getFilesDir() + "/" + DB_NAME;
			else if(mode == MODE_UNZIP_TMP) fileName = COroBaduk.__getRootActivity().getFilesDir() + "/" + DB_NAME_TMP;
			
			fout = new FileOutputStream(fileName);
			byte[] buffer = new byte[4096];
			int size = 0;
			while ((size = ins.read(buffer, 0, buffer.length)) != -1) {
				fout.write(buffer, 0, size);
			}

			fout.close();
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(fout);
			closeQuietly(ins);
		}
		return true;
	}
	
	/**
	 * A close that accepts null and swallows IOException, so cleanup in finally blocks cannot
	 * replace the method's return value.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
	
	public void copyDatabase()
	{
	}
	
	/**
	 * Nulling the field lets a later makeDB or openDB reopen the file instead of returning early.
	 */
	public void closeDB()
	{
		if( _db != null ) {
			_db.close();
			_db = null;
		}
	}
	
	
	/**
	 * Fills the caller's list with header columns only, highest ID first. GIBO, board_type and
	 * handi stay unset here and are fetched for one game by queryGibo. On error, rows already
	 * added remain in the list.
	 */
	public void queryGiboList(ArrayList<CGibo> Gibos) {
		
		if( _db == null ) return;

		Cursor c = null;
		try {
			String sql = "select ID, TE, RD, PC, TM" + 
					   		", LT, LC, KO, RE, PB, BR, PW, WR, GK, TC" +
					   		" from t_gibo order by ID desc";

			if ((c = _db.rawQuery(sql, null)) != null) {
				if (c.moveToFirst()) {
					do {
						CGibo gibo = new CGibo();
						
						gibo._ID 	= c.getInt(0);
						gibo._TE 	= c.getString(1);
						gibo._RD	= c.getString(2);
						gibo._PC	= c.getString(3);
						gibo._TM	= c.getString(4);
						gibo._LT	= c.getString(5);
						gibo._LC	= c.getString(6);
						gibo._KO	= c.getString(7);
						gibo._RE	= c.getString(8);
						gibo._PB	= c.getString(9);
						gibo._BR	= c.getString(10);
						gibo._PW	= c.getString(11);
						gibo._WR	= c.getString(12);
						gibo._GK	= c.getString(13);
						gibo._TC	= c.getString(14);
						
						Gibos.add(gibo);
							
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * Reads GIBO, board_type and handi into the given object, matched by its _ID. Any exception,
	 * including a read from a cursor with no row, is caught and gives false.
	 */
	public boolean queryGibo(CGibo gibo) {
		
		if( _db == null ) return false;

		Cursor c = null;
		boolean bRet = false;
		
		try {
			String sql = "select GIBO, board_type, handi from t_gibo where ID =" + gibo._ID;

			if ((c = _db.rawQuery(sql, null)) != null) {
				c.moveToFirst();
				gibo._GIBO = c.getString(0);
				gibo._board_type = c.getInt(1);
				gibo._handi	= c.getInt(2);					
			}
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return bRet;
	}
	
	/**
	 * The fifteen text fields are bound as arguments in column order, so String.valueOf stores a
	 * null field as the text "null". board_type and handi are ints placed directly into the SQL.
	 * Returns -1 when no database is open, otherwise 0 whether or not the insert succeeded.
	 */
	public int saveGibo(CGibo gibo)
	{
		if( _db == null ) return -1;
		
		String sql = "insert into t_gibo (TE, RD, PC, TM, LT, LC, KO, RE, PB, BR, PW, WR, GK, TC, GIBO, board_type, handi) values("
					+ "?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,"
					+ gibo._board_type + ","
					+ gibo._handi + ")";
		
		// text values are bound as arguments, stored with the same text as before
		Object[] args = {
					String.valueOf(gibo._TE),
					String.valueOf(gibo._RD),
					String.valueOf(gibo._PC),
					String.valueOf(gibo._TM),
					
					String.valueOf(gibo._LT),
					String.valueOf(gibo._LC),
					String.valueOf(gibo._KO),
					String.valueOf(gibo._RE),
					String.valueOf(gibo._PB),
					String.valueOf(gibo._BR),
					String.valueOf(gibo._PW),
					String.valueOf(gibo._WR),
					String.valueOf(gibo._GK),
					String.valueOf(gibo._TC),
					String.valueOf(gibo._GIBO) };
		
		_db.beginTransaction();

		try {
			
			_db.execSQL(sql, args);
			// If everything has gone ok:
			_db.setTransactionSuccessful();
			
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// This will happen if everything goes as planned, but also if an 
			//   exception occurs:
			_db.endTransaction();
		}
		return 0;
	}
	
	/**
	 * Returns false when the delete throws; the transaction is still ended in finally without
	 * being marked successful, so nothing is committed.
	 */
	public boolean deleteGibo(int ID)
	{
		if( _db == null ) return false;
		
		String sql = "delete from t_gibo where ID = " + ID;
		
		_db.beginTransaction();

		try {
			
			_db.execSQL(sql);
			// If everything has gone ok:
			_db.setTransactionSuccessful();
			
		}catch (Exception e){
			return false;
		}finally {
			// This will happen if everything goes as planned, but also if an 
			//   exception occurs:
			_db.endTransaction();
		}
		
		return true;
	}
	
	/**
	 * Edition 1 reads all of t_problems2 and ignores level; other editions read the t_problems
	 * rows of the given level, and p_tn goes into _state. When paged is 0, the list is cut short,
	 * tested against the level of the row just read. With CMyInfo._edition 2 the limit is 50 for
	 * levels 4, 5 and 6 and 100 otherwise; else it is 1000 for edition 1 and 10 for the rest.
	 * Example: edition 0, paged 0 stops after the tenth row.
	 */
	public void queryProblems(ArrayList<CProblem> Problems, int level, int paged, int edition) {
		
		if( _db == null ) return;

		Cursor c = null;
		try {
			String sql = 
					edition == 1 ? "select id, p_tn, p_no, p_ltime, p_level, p_type, bookmark from t_problems2 " :
					"select id, p_tn, p_no, p_ltime, p_level, p_type, bookmark from t_problems where p_level = " + level;
					
			sql += " order by id";
			
			c = _db.rawQuery(sql, null);
			
			if (c != null && c.moveToFirst()) {
				int n = 0;
				do {
					CProblem problem = new CProblem();
					
					problem._id = c.getInt(0);
					problem._state = c.getInt(1); // problem tn
					problem._no = c.getInt(2);
					problem._ltime = c.getInt(3);
					problem._level	= c.getInt(4);
					problem._type	= c.getInt(5);
					problem._bookmark = c.getInt(6);
					problem._mode = edition;
					
					Problems.add(problem);
					
					n++;
					
					if( paged == 0 ) {
						if( CMyInfo._edition == 2 ) {
							if( problem._level == 4 || problem._level == 6 || problem._level == 5 ) {
								if(n >= 50) break;
							} else if(n >= 100) break;
						} else if(edition == 1) {
							if(n >= 1000) break;
						} else {
							if(n >= 10) break;
						}
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Reads columns by position from select *, so column 0 is skipped and columns 1 to 12 must
	 * keep this order. The base and diagrams text are passed with problem to CUtils.decordC2F_base
	 * and CUtils.decordC2F_diagrams.
	 */
	public void queryProblemByKey(int key, TProblem problem, int edition)
	{
		if( _db == null ) return;
		
		Cursor c = null;
		try {
			String sql = edition == 1 ?
					"select * from t_problems2 where id = " + key :
					"select * from t_problems where id = " + key;
					
			c = _db.rawQuery(sql, null);
			
			if (c != null) {
				c.moveToFirst();
				
				TDbProblem dbProblem = new TDbProblem();
				
				problem.tn			= c.getInt(1);
				problem.no			= c.getInt(2);
				problem.title		= c.getString(3);
				problem.ltime		= c.getInt(4);
				problem.level		= c.getInt(5);
				problem.type		= c.getInt(6);
				problem.quest		= c.getString(7);
				problem.base_n 		= c.getInt(8);
				dbProblem.base 		= c.getString(9);
				problem.diag_n 		= c.getInt(10);
				dbProblem.diagrams 	= c.getString(11);
				problem.bookmark 	= c.getInt(12);
				
				CUtils.decordC2F_base(dbProblem.base, problem);
				CUtils.decordC2F_diagrams(dbProblem.diagrams, problem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * Writes state into p_tn, the same column that queryProblems reads into _state; edition 1
	 * targets t_problems2.
	 */
	public void updateProblemState(int edition, int id, int state)
	{
		if( _db == null ) return;
		
		String sql = edition == 1 ?
				"update t_problems2 set p_tn = " + state + " where id = " + id :
				"update t_problems set p_tn = " + state + " where id = " + id;
		
		_db.beginTransaction();

		try {
			
			_db.execSQL(sql);
			// If everything has gone ok:
			_db.setTransactionSuccessful();
			
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// This will happen if everything goes as planned, but also if an 
			//   exception occurs:
			_db.endTransaction();
		}
	}
	
	/**
	 * Same table choice as updateProblemState, writing the bookmark column that queryProblems
	 * reads into _bookmark.
	 */
	public void updateProblemBookMark(int edition, int id, int state)
	{
		if( _db == null ) return;
		
		String sql = edition == 1 ?
				"update t_problems2 set bookmark = " + state + " where id = " + id :
				"update t_problems set bookmark = " + state + " where id = " + id;
		
		_db.beginTransaction();

		try {
			
			_db.execSQL(sql);
			// If everything has gone ok:
			_db.setTransactionSuccessful();
			
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// This will happen if everything goes as planned, but also if an 
			//   exception occurs:
			_db.endTransaction();
		}
	}
	
	/**
	 * Counts only t_problems, with no edition 1 variant; returns 0 when closed or on error.
	 */
	public int queryProblemCount(int level) {
		
		if( _db == null ) return 0;

		Cursor c = null;
		int count = 0;
		try {
			String sql = "select count(*) from t_problems where p_level = " + level;

			c = _db.rawQuery(sql, null);
			
			if (c != null) {
				c.moveToFirst();
				count = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		
		return count;
	}
	
	/**
	 * Returns column 3 of the row matching id and step, and type is not used in the query. With no
	 * matching row, the read throws and is caught, so the result is null.
	 */
	public String querySentense(int id, int step, int type) 
	{
		if( _db == null ) return null;

		Cursor c = null;
		String sentence = null;
		try {
			String sql = "SELECT * FROM t_chatwords where id = " + id + " and step = " + step;

			c = _db.rawQuery(sql, null);
			
			if (c != null) {
				
				c.moveToFirst();
				
				sentence = c.getString(3);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		
		return sentence;
	}
	
	/**
	 * Appends rows with the given step and type, reading columns 0 to 3 by position. With no
	 * matching rows, the first read throws and is caught, so nothing is added.
	 */
	public void queryChatwords(ArrayList<CChatSentence> list,  int step, int type) 
	{
		if( _db == null ) return;

		Cursor c = null;

		try {
			String sql = "SELECT * FROM t_chatwords where step=" + step + " and type=" + type;
			
			c = _db.rawQuery(sql, null);
			
			if (c != null) {
				
				c.moveToFirst();
				
				do{
					
					CChatSentence 	chatWord = new CChatSentence();
					
					chatWord._pk 	= c.getInt(0);
					chatWord._step 	= c.getInt(1);
					chatWord._type 	= c.getInt(2);
					chatWord._text 	= c.getString(3);
					
					list.add(chatWord);
				
				}while(c.moveToNext());
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		
	}
	
	/**
	 * Inserts with type always 0 and returns the new row ID from SQLiteDatabase.insert, which is
	 * -1 on failure, cast to int.
	 */
	public int insertNewSentence(int step, String sentence) {
		
		if( _db == null ) return -1;
		
		int retval = -1;
		ContentValues values = new ContentValues();
		
		values.put("step", step);
		values.put("type", 0);
		values.put("text", sentence);
		
	    retval = (int) _db.insert("t_chatwords", null, values);
	    
	    values.clear();
		
		return retval;
	}
	
	/**
	 * The text is bound as an argument while id is placed into the SQL. Returns true after a
	 * committed update, even when no row has that id.
	 */
	public boolean updateChatSentence(int id, String sentence) {
		
		if( _db == null ) return false;
		
		boolean retval = false;
		
        _db.beginTransaction();

		try {
			String sql = "update t_chatwords set text = ? where id = " + id;		
			_db.execSQL(sql, new Object[] { String.valueOf(sentence) });
			// if everything has been ok:
			_db.setTransactionSuccessful();

			retval = true;
		}catch (Exception e){
			retval = false;
			e.printStackTrace();
		}finally {
			// This will happen if everything goes as planned, but also if an 
			//   exception occurs:
			_db.endTransaction();
		}
		
	    return retval;
	}
	
	/**
	 * Returns true whenever a database is open, even if the delete throws and is not committed.
	 */
	public boolean deleteChatSentence( int id )
	{
		if( _db == null ) return false;
		
		_db.beginTransaction();

		try {
			String sql = "delete from t_chatwords where id = " + id;
			_db.execSQL(sql);
			// if everything has been ok:
			_db.setTransactionSuccessful();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// This will happen if everything goes as planned, but also if an 
			//   exception occurs:
			_db.endTransaction();
		}
		
		
		return true;
	}
}
