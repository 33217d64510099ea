-- Source of res/raw/ibaduk_db (a ZIP whose one entry is this database); rebuild with build.sh.
CREATE TABLE t_gibo (ID INTEGER PRIMARY KEY AUTOINCREMENT, TE TEXT, RD TEXT, PC TEXT, TM TEXT, LT TEXT, LC TEXT, KO TEXT, RE TEXT, PB TEXT, BR TEXT, PW TEXT, WR TEXT, GK TEXT, TC TEXT, GIBO TEXT, board_type INTEGER, handi INTEGER);
CREATE TABLE t_problems (id INTEGER PRIMARY KEY AUTOINCREMENT, p_tn INTEGER DEFAULT 0, p_no INTEGER, title TEXT, p_ltime INTEGER, p_level INTEGER, p_type INTEGER, question TEXT, base_n INTEGER, base TEXT, diag_n INTEGER, diagrams TEXT, bookmark INTEGER DEFAULT 0);
CREATE TABLE t_problems2 (id INTEGER PRIMARY KEY AUTOINCREMENT, p_tn INTEGER DEFAULT 0, p_no INTEGER, title TEXT, p_ltime INTEGER, p_level INTEGER, p_type INTEGER, question TEXT, base_n INTEGER, base TEXT, diag_n INTEGER, diagrams TEXT, bookmark INTEGER DEFAULT 0);
CREATE TABLE t_chatwords (id INTEGER PRIMARY KEY AUTOINCREMENT, step INTEGER, type INTEGER, text TEXT);
