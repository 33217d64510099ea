/*
 * Reads out whether a Go group can be captured, working on a private board, _Dy_Board, where moves
 * are played and then undone. Dy_CanPut plays a move with capture, suicide and ko checks, and
 * records its captures in _Dy_Died and the move in _Dy_Sequence. Dy_Retract undoes the latest
 * entry from those same records, so each retract must match an earlier play or pass. Get_Small_LP,
 * XY_LP, Find_Neighbor and Simple_Empty count liberties and neighbours on board copies or on
 * _Dy_Board. Auto runs a depth-first search in which attacker and defender take turns, after
 * Init_Test_Process has set the board and the side to move; Auto_Kill and Put_Auto_Kill wrap that
 * setup and the search.
 */
package com.allatia.orobaduk.analysis;

import java.util.HashMap;

public class COTLook {
	/**
	 * Cap on the liberties Get_Small_LP collects; Auto only tells 1, 2 and 3 or more apart, so
	 * larger groups stop flooding early.
	 */
	public static final int Small_XY = 20;
	/**
	 * Diagonal neighbour points filled by S_UDLRxy in slots 1 to 4, with 0 meaning off the board.
	 */
	CNowState.UDLR_Type _UDLR = new CNowState.UDLR_Type();
	/**
	 * Working board for the search, indexed [row y][column x], where '-' is an empty point;
	 * Init_Test_Process fills it, and Dy_CanPut and Dy_Retract change it.
	 */
	CNowState.BB_Type _Dy_Board = new CNowState.BB_Type();
	/**
	 * _Dy_Nd counts the captures stored in _Dy_Died, _T_Dy_Nd those found for the move being
	 * tested, and _Dy_Seq the moves and passes since Init_Test_Process. _Dy_XY and _Dy_DXY hold
	 * the tested move's point and its single captured point, which is 0 when none or several were
	 * taken.
	 */
	int _Dy_Nd,_T_Dy_Nd,_Dy_Seq,_Dy_XY,_Dy_DXY,_LPND;
	/**
	 * Side to move and the other side; they are swapped after each accepted move, pass and
	 * retract.
	 */
	char _Dy_Now,_Dy_Next;
	/**
	 * Captured points of the move being tested, 1-based and without duplicates.
	 */
	CNowState.XY_Type _T_Dy_Died = new CNowState.XY_Type();
	/**
	 * Stack of captured points, index 0 unused; each entry keeps the _Dy_Seq of the capturing move
	 * before its increment, so Dy_Retract can restore exactly that move's captures.
	 */
	Died_Type _Dy_Died[] = new Died_Type[201];
	/**
	 * One entry per level: slot 0 is the start with XY and DXY 0, entry n is the n-th move, and a
	 * pass has XY 500.
	 */
	Seq_Type _Dy_Sequence[] = new Seq_Type[201];
	/**
	 * Last liberty found by the latest XY_LP call; it is read right after XY_LP returns 1.
	 */
	int _flpXY;

	/**
	 * Fills both record arrays so every slot exists before Dy_CanPut and Dy_Retract write to it.
	 */
	public COTLook() {
		int i;
		
		for( i=0 ; i<201 ; i++ ) {
			_Dy_Died[i]= new Died_Type();
		}
		
		for( i=0 ; i<201 ; i++ ) {
			_Dy_Sequence[i]= new Seq_Type();
		}
	}
	
	/**
	 * One captured point and the sequence level of the move that captured it.
	 */
	class Died_Type {
		public int XY ;
		public byte Seq;

	}
	/**
	 * XY is the move's point and DXY the lone stone it captured; Dy_CanPut checks both against the
	 * next move for ko.
	 */
	class Seq_Type {
		public int XY;
		public int DXY;
	}
	/**
	 * List of points used from index 1; init() sets val[i]=i, and init(b1) copies all 31 slots
	 * from b1.
	 */
	class Small_XY_Type	{
		public int[] val = new int[31];
		
		public Small_XY_Type() {
			init();
		}

		public void init() {
			for( int i=0 ; i<31 ; i++ ) {
				val[i] = i;	// 객체 초기값
			}
		}

		public void init(Small_XY_Type b1)	{
			for( int i=0 ; i<31 ; i++ ) {
				val[i] = b1.val[i];	// 객체 복사값
			}
		}
	}
	/**
	 * Candidate move in Auto: its point and the sequence level it was pushed for.
	 */
	class CD_Type {
		public byte Seq;
		public int XY;
		public CD_Type() {
			Seq = 0;
			XY = 0;
		}
}
	/**
	 * Stores the four diagonal neighbours of column __X, row __Y as point numbers
	 * (row-1)*_GS+column: slot 1 up-left, 2 up-right, 3 down-left and 4 down-right. A slot is 0
	 * when its neighbour leaves 1.._LS-1; for example, __X=1 gives _SX=0, so slots 1 and 3 are 0.
	 */
	void S_UDLRxy(int __X,int __Y) {
		int _SX,_SY,_EX,_EY;
		_SX = (__X-1);
		_SY = (__Y-1);
		_EX = (__X+1);
		_EY = (__Y+1);
		//"▤◀";
		if(_SX>0 && _SY>0)
			_UDLR.val[1] = (_SY-1)*CNowState._GS+_SX;
		else
			_UDLR.val[1] = 0;


		//"▤▶";
		if(_EX<CNowState._LS && _SY>0)
			_UDLR.val[2] = (_SY-1) * CNowState._GS + _EX	;
		else _UDLR.val[2] = 0;

		//"▧◀";
		if(_SX>0 && _EY<CNowState._LS)
			_UDLR.val[3] = (_EY-1) * CNowState._GS + _SX	;
		else
			_UDLR.val[3] = 0;

		//"▧▶";
		if(_EX<CNowState._LS && _EY<CNowState._LS)
			_UDLR.val[4] = (_EY-1) * CNowState._GS + _EX	;
		else
			_UDLR.val[4] = 0;

	}

	/**
	 * Decodes a 1-based point number into column "x" and row "y", reading only a1. With _GS=19,
	 * point 21 gives x=(20%19)+1=2 and y=20/19+1=2, the inverse of (y-1)*_GS+x.
	 */
	HashMap<String, Integer> XY_to_X_Y2(int a1,int a2,int a3){
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("x", (a1-1)%CNowState._GS+1);
		map.put("y", (a1-1)/CNowState._GS+1);
		return map;
	};
	
	/**
	 * Counts the liberties of the group at row a1, column a2 of a4, up to Small_XY, and writes
	 * them to xy.val[1..count]. The flood runs on a copy and pushes every neighbour that is
	 * neither an opponent stone nor already marked 'C'. Own stones extend the group and empty
	 * points count as liberties. It returns 0 for an empty or out-of-range start.
	 */
	int Get_Small_LP(int a1,int a2,int a3,Small_XY_Type xy,CNowState.BB_Type a4)	{
		CNowState.S_Type _S ;
		CNowState.BB_Type _T_M;
		int _w1,_w2,_i,_j;
		char _M,_O;

		_w1 = 0;
		_S = new CNowState.S_Type();
		_T_M = new CNowState.BB_Type();
		_T_M.init(a4);

		_M = '-';
		_O = '\0';

		if( a1>0 && a2>0 && a1<CNowState._LS && a2<CNowState._LS)
		{
			_M =_T_M.val[a1][a2];
			_O = CNowState.Ts_Os(_M, '\0');
		}
		
		_w2 = 0;
		if( _M != '-'  )
		{
			_w1 = 0;
			_S.val[++_w1].i = (byte)a1;
			_S.val[_w1].j = (byte)a2;
		}

		// flood the group, collecting at most Small_XY liberties
		while( _w1>0 && _w2<Small_XY )
		{
			// Pop: _i comes from the top slot and _j from the same slot, now at _w1+1. A point can
			// be pushed twice before it is reached; the second pop finds 'C' and matches neither
			// branch.
			_i = _S.val[_w1].i;
			_w1--;
			_j = _S.val[_w1+1].j;

			if( _T_M.val[_i][_j] == _M )
			{
				// Marking 'C' on the copy keeps each stone and liberty from being visited twice,
				// and a4 itself is left as it was.
				_T_M.val[_i][_j] = 'C';
				if(  _i-1>0 && (_T_M.val[_i-1][_j] != _O) && (_T_M.val[_i-1][_j] != 'C')  )
				{
					_S.val[++_w1].i = (byte)(_i-1);
					_S.val[_w1].j = (byte)_j;
				}

				if(  _j-1>0 && (_T_M.val[_i][_j-1] != _O) && (_T_M.val[_i][_j-1] != 'C'))
				{
					_S.val[++_w1].i = (byte)_i;
					_S.val[_w1].j = (byte)(_j-1);
				}

				if( _i+1<CNowState._LS && (_T_M.val[_i+1][_j] != _O) && (_T_M.val[_i+1][_j] != 'C'))
				{
					_S.val[++_w1].i = (byte)(_i+1);
					_S.val[_w1].j = (byte)_j;
				}

				if( _j+1<CNowState._LS	&& (_T_M.val[_i][_j+1] != _O) && (_T_M.val[_i][_j+1] != 'C') )
				{
					_S.val[++_w1].i = (byte)_i;
					_S.val[_w1].j = (byte)(_j+1);
				}
			}
			else
			{
				// An empty neighbour is a liberty, and marking it 'C' records it only once.
				if( _T_M.val[_i][_j] == '-')
				{
					_T_M.val[_i][_j] = 'C';

					if( _w2<CNowState._LS )
					{
						++_w2;
						xy.val[_w2] = (_i-1)*CNowState._GS+_j;
					}
				}
			}

		}

		return _w2;
	};

	/**
	 * Counts, up to a2, the liberties the a3 group would have after a3 is played at point a1,
	 * working on a copy of a4. It returns that count and leaves the last liberty it found in
	 * _flpXY.
	 */
	int XY_LP(int a1,int a2,char a3,CNowState.BB_Type a4)	{
		CNowState.S_Type _S;
		CNowState.BB_Type _T_M;
		HashMap<String, Integer> _XY ;
		int _w1,_w2,_i,_j,_X,_Y,_T_X,_T_Y,_LengthXY;
		char _O;

		_w1 = _w2 = _T_X = _T_Y = 0;
		_S = new CNowState.S_Type();
		_T_M = new CNowState.BB_Type();
		_T_M.init(a4);

		_O = CNowState.Ts_Os(a3, '\0');

		_XY = XY_to_X_Y2(a1, _T_X, _T_Y);
		_X = _XY.get("x");
		_Y = _XY.get("y");

		// Puts a3 on the point in the copy; a point that already holds a3 just keeps it. An
		// opponent stone or an out-of-range point sets a3 to '-', which skips the flood and
		// returns 0.
		if( _Y>0 && _X>0 && _Y<CNowState._LS && _X<CNowState._LS && _T_M.val[_Y][_X] != _O )
			_T_M.val[_Y][_X] = a3;
		else
			a3 = '-';

		if( a3 != '-' )
		{
			_w1 = 0;
			_S.val[++_w1].i = (byte)_Y;
			_S.val[_w1].j = (byte)_X;
		}

		_LengthXY = a2;

		while( _w1>0 && _w2<_LengthXY )
		{
			_i = _S.val[_w1].i;
			_w1--;
			_j = _S.val[_w1+1].j;

			if( _T_M.val[_i][_j] == a3 )
			{
				_T_M.val[_i][_j] = 'C';
				if(  _i-1>0 && (_T_M.val[_i-1][_j] != _O) && (_T_M.val[_i-1][_j] != 'C')  )
				{
					_S.val[++_w1].i = (byte)(_i-1);
					_S.val[_w1].j = (byte)_j;
				}

				if(  _j-1>0 && (_T_M.val[_i][_j-1] != _O) && (_T_M.val[_i][_j-1] != 'C'))
				{
					_S.val[++_w1].i = (byte)_i;
					_S.val[_w1].j = (byte)(_j-1);
				}

				if( _i+1<CNowState._LS && (_T_M.val[_i+1][_j] != _O) && (_T_M.val[_i+1][_j] != 'C'))
				{
					_S.val[++_w1].i = (byte)(_i+1);
					_S.val[_w1].j = (byte)_j;
				}

				if( _j+1<CNowState._LS	&& (_T_M.val[_i][_j+1] != _O) && (_T_M.val[_i][_j+1] != 'C') )
				{
					_S.val[++_w1].i = (byte)_i;
					_S.val[_w1].j = (byte)(_j+1);
				}
			}
			else
			{
				if( _T_M.val[_i][_j] == '-')
				{
					_T_M.val[_i][_j] = 'C';
					_w2 = _w2+1;
					// _flpXY keeps the last liberty counted, so when the result is 1 it is the
					// group's only liberty.
					_flpXY = (_i-1)*CNowState._GS+_j;
				}
			}

		}
		return _w2;
	};
	
	/**
	 * Lists the distinct opponent groups touching the group at row a1, column a2 of a5, and
	 * returns how many there are. For each one, a4.val[1..count] gets the first stone reached. The
	 * outer flood works on a copy, through own stones.
	 */
	int Find_Neighbor(int a1,int a2,int a3,CNowState.XY_Type a4,CNowState.BB_Type a5)	{
		CNowState.BB_Type _T_M;
		CNowState.S_Type _S,_S_; 
		int _w1,_w2,_w1_,_i,_j,_i_,_j_;
		char _M,_O;

		_w1 = 0;
		_S = new CNowState.S_Type();
		_T_M = new CNowState.BB_Type();
		_T_M.init(a5);

		_M = '-';
		_O = '\0';

		if( a1>0 && a2>0 && a1<CNowState._LS && a2<CNowState._LS)
		{
			_M =_T_M.val[a1][a2];
			_O = CNowState.Ts_Os(_M, '\0');
		}

		_w2 = 0;
		if( _M != '-'  )
		{
			_w1 = 0;
			_S.val[++_w1].i = (byte)a1;
			_S.val[_w1].j = (byte)a2;
		}

		while( _w1>0 )
		{
			_i = _S.val[_w1].i;
			_w1--;
			_j = _S.val[_w1+1].j;

			if( _T_M.val[_i][_j] == _M )
			{
				_T_M.val[_i][_j] = 'C';	
				// Pushes every occupied, unmarked neighbour: own stones continue the group, and
				// opponent stones are handled in the else branch.
				if(  _i-1>0 && (_T_M.val[_i-1][_j] != '-') && (_T_M.val[_i-1][_j] != 'C')  )
				{
					_S.val[++_w1].i = (byte)(_i-1);
					_S.val[_w1].j = (byte)_j;
				}

				if(  _j-1>0 && (_T_M.val[_i][_j-1] != '-') && (_T_M.val[_i][_j-1] != 'C'))
				{
					_S.val[++_w1].i = (byte)_i;
					_S.val[_w1].j = (byte)(_j-1);
				}

				if( _i+1<CNowState._LS && (_T_M.val[_i+1][_j] != '-') && (_T_M.val[_i+1][_j] != 'C'))
				{
					_S.val[++_w1].i = (byte)(_i+1);
					_S.val[_w1].j = (byte)_j;
				}

				if( _j+1<CNowState._LS	&& (_T_M.val[_i][_j+1] != '-') && (_T_M.val[_i][_j+1] != 'C') )
				{
					_S.val[++_w1].i = (byte)_i;
					_S.val[_w1].j = (byte)(_j+1);
				}
			}
			else
			{
				// When an opponent stone is popped, its whole group is flooded to 'C', so later
				// pops of its other stones match neither branch.
				if( _T_M.val[_i][_j] == _O)
				{
					// mark the whole neighbouring group so it is counted once
					_S_ = new CNowState.S_Type();
					_w1_ = 0;
					_S_.val[++_w1_].i = (byte)_i;
					_S_.val[_w1_].j = (byte)_j;

					while( _w1_>0 )
					{
						_i_ = _S_.val[_w1_].i;
						_w1_--;
						_j_ = _S_.val[_w1_+1].j;

						if( _T_M.val[_i_][_j_] == _O )
						{
							_T_M.val[_i_][_j_] = 'C';	

							if(  _i_-1>0 && (_T_M.val[_i_-1][_j_] == _O) )
							{
								_S_.val[++_w1_].i = (byte)(_i_-1);
								_S_.val[_w1_].j = (byte)_j_;
							}

							if(  _j_-1>0 && (_T_M.val[_i_][_j_-1] == _O) )
							{
								_S_.val[++_w1_].i = (byte)_i_;
								_S_.val[_w1_].j = (byte)(_j_-1);
							}

							if( _i_+1<CNowState._LS && (_T_M.val[_i_+1][_j_] == _O) )
							{
								_S_.val[++_w1_].i = (byte)(_i_+1);
								_S_.val[_w1_].j = (byte)_j_;
							}

							if( _j_+1<CNowState._LS	&& (_T_M.val[_i_][_j_+1] == _O) )
							{
								_S_.val[++_w1_].i = (byte)_i_;
								_S_.val[_w1_].j = (byte)(_j_+1);
							}

						}
					}

					// Each group is recorded once, at the first of its stones the outer flood
					// reached.
					++_w2;
					a4.val[_w2] = (_i-1)*CNowState._GS+_j;

				}
			}
		}

		return _w2;

	};

	/**
	 * Must run before Dy_CanPut, Dy_Pass, Dy_Retract or Auto. It empties the capture and move
	 * records, sets _Dy_Board from a2 and makes a1 the side to move; the other side comes from
	 * CNowState.Ts_Os.
	 */
	void Init_Test_Process(char a1,CNowState.BB_Type a2)	{
		_Dy_Nd = 0;
		_Dy_Seq = 0;
		_Dy_Now = a1;
		_Dy_Board.init(a2);
		_Dy_Next = CNowState.Ts_Os(_Dy_Now, _Dy_Next);
		_Dy_Sequence[_Dy_Seq].XY = 0;
		_Dy_Sequence[_Dy_Seq].DXY = 0;
	};

	/**
	 * Expects stone a3 already on a4 at column a1, row a2, as Dy_CanPut places it first. It floods
	 * through a3 stones, pushing every in-range neighbour; opponent stones and 'C' points popped
	 * later are skipped. Reaching any empty point returns false, and true means the group with the
	 * new stone has no liberty.
	 */
	boolean Dy_Suicide_Put(int a1,int a2,char a3,CNowState.BB_Type a4)	{
		CNowState.XY_Type _Dead = new CNowState.XY_Type();          			
		CNowState.S_Type _S = new CNowState.S_Type();                
		CNowState.BB_Type _T_M = new CNowState.BB_Type();            
		int _w1,_w2,_i,_j;                              
		boolean _Suicide;                          

		_T_M.init(a4);
		_S.val[1].i = (byte)a2;
		_S.val[1].j = (byte)a1;
		_w1 = 1;
		_w2 = 0;
		_Suicide = true;

		while( _Suicide==true && _w1>0 )
		{
			_i = _S.val[_w1].i;
			_w1 = _w1-1;
			_j = _S.val[_w1+1].j;
			if( _T_M.val[_i][_j] == '-' )
			{
				_Suicide = false;
			}
			else
			{
				if( _T_M.val[_i][_j] == a3 ) 
				{
					++_w2;
					_Dead.val[_w2] = (_i-1) * CNowState._GS + _j;

					_T_M.val[_i][_j] = 'C';
					if( _i-1>0 )
					{
						_w1=++_w1;
						_S.val[_w1].i = (byte)(_i-1);
						_S.val[_w1].j = (byte)_j;
					}
					if( _j-1>0 )
					{
						++_w1;
						_S.val[_w1].i = (byte)_i;
						_S.val[_w1].j = (byte)(_j-1);
					}
					if( _i+1<CNowState._LS )
					{
						++_w1;
						_S.val[_w1].i = (byte)(_i+1);
						_S.val[_w1].j = (byte)_j;
					}
					if( _j+1<CNowState._LS )
					{
						++_w1;
						_S.val[_w1].i = (byte)_i;
						_S.val[_w1].j = (byte)(_j+1);
					}
				}
			}
		}


		return _Suicide;
	};

	/**
	 * Runs Check_Capture on each orthogonal opponent neighbour of the stone at column a1, row a2;
	 * the opponent is 'W' when a3 is 'B', and 'B' otherwise. Resetting _T_Dy_Nd first lets these
	 * calls share one deduplicated list, so a group touched from two sides counts once. It returns
	 * true when the list is non-empty.
	 */
	boolean Dy_Kill_Put(int a1,int a2,char a3,CNowState.BB_Type a4)	{
		boolean _Kill ;
		int _OB;                                     

		_Kill = false;
		_T_Dy_Nd = 0;  
		int _X1 = a1-1;
		int _X2 = a1+1;
		int _Y1 = a2-1;
		int _Y2 = a2+1;
		_OB = 'B';
		if( a3 == 'B' )
			_OB = 'W';

		if( _X1>0 && a4.val[a2][_X1] == _OB )	Check_Capture(_X1,a2,a4,(char)_OB);
		if( _X2<CNowState._LS && a4.val[a2][_X2] == _OB ) Check_Capture(_X2,a2,a4,(char)_OB);
		if( _Y1>0 && a4.val[_Y1][a1] == _OB ) Check_Capture(a1,_Y1,a4,(char)_OB);
		if( _Y2<CNowState._LS && a4.val[_Y2][a1] == _OB ) Check_Capture(a1,_Y2,a4,(char)_OB);

		if( _T_Dy_Nd>0 )
			_Kill = true;

		return _Kill;

	};
	/**
	 * Floods the a4 group from column a1, row a2 on a copy of a3, and the first empty point
	 * reached means no capture. Otherwise each stone of the group is appended to _T_Dy_Died unless
	 * it is already there; for example, a two-stone group met again from a second side adds
	 * nothing.
	 */
	void Check_Capture(int a1,int a2,CNowState.BB_Type a3,char a4) {
		CNowState.XY_Type _Dead = new CNowState.XY_Type();          			
		CNowState.S_Type _S = new CNowState.S_Type();                
		CNowState.BB_Type _T_M = new CNowState.BB_Type();            
		int _w1,_w2,_i,_j;                              
		boolean _Capture;                          

		_T_M.init(a3);
		_S.val[1].i = (byte)a2;
		_S.val[1].j = (byte)a1;
		_Capture = true;
		_w1 = 1;
		_w2 = 0;

		while( _Capture==true && _w1>0 )
		{
			_i = _S.val[_w1].i;
			_w1 = _w1-1;                        
			_j = _S.val[_w1+1].j;     
			if( _T_M.val[_i][_j] == '-' )
			{
				_Capture = false;
			}
			else
			{
				if( _T_M.val[_i][_j] == a4 ) 
				{
					++_w2;
					_Dead.val[_w2] = (_i-1) * CNowState._GS + _j;

					_T_M.val[_i][_j] = 'C';
					if( _i-1>0 )
					{
						_w1=++_w1;
						_S.val[_w1].i = (byte)(_i-1);
						_S.val[_w1].j = (byte)_j;
					}
					if( _j-1>0 )
					{
						++_w1;
						_S.val[_w1].i = (byte)_i;
						_S.val[_w1].j = (byte)(_j-1);
					}
					if( _i+1<CNowState._LS )
					{
						++_w1;
						_S.val[_w1].i = (byte)(_i+1);
						_S.val[_w1].j = (byte)_j;
					}
					if( _j+1<CNowState._LS )
					{
						++_w1;
						_S.val[_w1].i = (byte)_i;
						_S.val[_w1].j = (byte)(_j+1);
					}
				}
			}
		}

		if( _Capture==true )
		{
			for( int i=1 ; i<=_w2 ; i++ )
			{
				boolean _New = true;         

				for( int j=1 ; j<=_T_Dy_Nd ; j++ )
				{
					if( _T_Dy_Died.val[j] == _Dead.val[i] ) 
						_New = false;
				}
				if( _New )
				{
					++_T_Dy_Nd;    
					_T_Dy_Died.val[_T_Dy_Nd] = _Dead.val[i];
				}
			}
		}
	};


	/**
	 * Tries a3 at column a1, row a2 on _Dy_Board. Captures are checked before suicide, so a
	 * capturing move is never suicide, and the stone is lifted afterwards so a refused move leaves
	 * the board unchanged. A move that is occupied, suicide or ko returns false. An accepted move
	 * removes its captures, logs them, pushes a level and swaps sides.
	 */
	boolean Dy_CanPut(int a1,int a2,char a3)	{
		boolean _Suicide;
		int _W;

		_W = 0;

		if( a1>=0 && a2>=0 && a1<=CNowState._LS && a2<=CNowState._LS && _Dy_Board.val[a2][a1] == '-' )
		{
			_Dy_Board.val[a2][a1] = a3;
			_Dy_DXY = 0;
			_Dy_XY = (a2-1)*CNowState._GS+a1;
			_Suicide =  Dy_Kill_Put(a1,a2,a3,_Dy_Board);
			if(_Suicide){
				// Only a single-stone capture can start a ko, so _Dy_DXY stays 0 when two or more
				// stones are taken.
				if( _T_Dy_Nd==1 )
					_Dy_DXY = _T_Dy_Died.val[1];
				_Suicide = false;
			}else{
				_Suicide = Dy_Suicide_Put(a1,a2,a3,_Dy_Board);
			}			

			_Dy_Board.val[a2][a1] = '-';
			// Refuses a move on the point the previous move captured when it takes back exactly
			// the stone that move placed. Suppose the previous move at 45 took one stone at 46, so
			// XY=45 and DXY=46. Playing 46 and taking only 45 gives _Dy_XY=46=DXY and
			// _Dy_DXY=45=XY, so the move is refused.
			if( !_Suicide && (_Dy_XY!=_Dy_Sequence[_Dy_Seq].DXY || _Dy_DXY!=_Dy_Sequence[_Dy_Seq].XY) )
			{
				_Dy_Board.val[a2][a1] = a3;
				_LPND = _T_Dy_Nd;
				if( _LPND>0 )
				{
					int _X = 0;
					int _Y = 0;
					for(int i=1; i<=_T_Dy_Nd ; i++ )
					{
						++_Dy_Nd;
						_Dy_Died[_Dy_Nd].XY = _T_Dy_Died.val[i];
						// Tagged with the level before the ++_Dy_Seq below; Dy_Retract decrements
						// first and then matches this tag.
						_Dy_Died[_Dy_Nd].Seq = (byte)_Dy_Seq;
						HashMap<String, Integer> map =XY_to_X_Y2(_T_Dy_Died.val[i],_X,_Y);
						_X =map.get("x");
						_Y =map.get("y");
						_Dy_Board.val[_Y][_X] = '-';
					}
				}
				++_Dy_Seq;
				_Dy_Sequence[_Dy_Seq].XY = _Dy_XY;
				_Dy_Sequence[_Dy_Seq].DXY = _Dy_DXY;
				char _Change;
				_Change = _Dy_Now;
				_Dy_Now = _Dy_Next;
				_Dy_Next = _Change;
				_W = 1;
			}
		}

		return _W != 0;
	};

	/**
	 * Passes the turn: swaps sides and pushes a level with XY 500 and no capture.
	 */
	void Dy_Pass() 
	{	
		char _Change;

		_Change = _Dy_Now;
		_Dy_Now = _Dy_Next; 
		_Dy_Next = _Change;
		++_Dy_Seq;
		_Dy_Sequence[_Dy_Seq].XY = 500;
		_Dy_Sequence[_Dy_Seq].DXY = 0;
	};

	/**
	 * Undoes the latest level: clears its move point, then restores every capture tagged with the
	 * new _Dy_Seq. Restored stones get _Dy_Now before the swap, which is the side that did not
	 * make the undone move and so the colour they had. Callers check the level first, since slot 0
	 * holds no move.
	 */
	void Dy_Retract()	{
		char _Change;
		int _Y,_X;

		_Y = _X = 0;
		HashMap<String, Integer> map =XY_to_X_Y2(_Dy_Sequence[_Dy_Seq].XY,_Y,_X);
		_X =map.get("x");
		_Y =map.get("y");
		
		--_Dy_Seq;
		// Whenever _GS*_GS is at most 499, the pass marker 500 decodes to a row beyond _GS, so no
		// point is cleared for a pass.
		if( _Y<=CNowState._GS )
			_Dy_Board.val[_Y][_X] = '-';

		while( _Dy_Nd>0 && _Dy_Died[_Dy_Nd].Seq==_Dy_Seq )
		{
			map =XY_to_X_Y2(_Dy_Died[_Dy_Nd].XY,_X,_Y);
			_X =map.get("x");
			_Y =map.get("y");
			--_Dy_Nd;
			_Dy_Board.val[_Y][_X] = _Dy_Now;
		}
		_Change = _Dy_Now;
		_Dy_Now = _Dy_Next;
		_Dy_Next = _Change;
	};
	/**
	 * Counts the empty orthogonal neighbours (0 to 4) of point a1 on _Dy_Board; Auto uses it to
	 * break ties between two liberties.
	 */
	int Simple_Empty(int a1)	{
		int _W,_X,_Y;
		int _Y1;
		int _Y2;                        
		int _X1;                        
		int _X2;                        

		_W = 0;
		_X = _Y = 0;
		HashMap<String, Integer> map = XY_to_X_Y2(a1,_X,_Y);
		_X =map.get("x");
		_Y =map.get("y");

		_Y1 = _Y - 1;
		_Y2 = _Y + 1;  
		_X1 = _X - 1;
		_X2 = _X + 1;
		if( _Y1>0 && _Dy_Board.val[_Y1][_X] == '-' ) _W = 1;
		if( _X1>0 && _Dy_Board.val[_Y][_X1] == '-' ) _W++;
		if( _Y2<CNowState._LS && _Dy_Board.val[_Y2][_X] == '-' ) _W++;
		if( _X2<CNowState._LS && _Dy_Board.val[_Y][_X2] == '-' ) _W++;

		return _W;
	};

	/**
	 * Decides whether the group at row a1, column a2 of _Dy_Board can be captured, with _Dy_Now
	 * playing against it. One liberty or fewer gives true, and three or more gives false, both
	 * without search. With exactly two, candidates go on the single stack _Dy_WS, each tagged with
	 * its level, and _DYWS[level] holds that level's top index. The board is retracted to its
	 * starting level before returning.
	 */
	boolean Auto(int a1,int a2)
	{
		Small_XY_Type _LPXY= new Small_XY_Type();
		int[] _DYWS = new int[401];
		CD_Type _Dy_WS[] = new CD_Type[401];
		int _WB,_S;
		int _LPLATCH,_X,_Y;
		int _T_LYP;             
		char _M,_O;
		boolean _End,_Auto;

		_End = _Auto = false;

		for( int i=0 ; i<_Dy_WS.length ; i++ ) 
			_Dy_WS[i] = new CD_Type();
		

		_M =_Dy_Board.val[a1][a2];
		_O = CNowState.Ts_Os(_M, '\0');

		if( _M != '-' )
		{
			_LPLATCH = Get_Small_LP(a1,a2,0,_LPXY,_Dy_Board);

			if( _LPLATCH<=1 )
				_Auto = true;
			else
			{
				if( _LPLATCH==2 )
				{
					// _S is the starting level; an odd _Dy_Seq-_S means the attacker has just
					// moved and the defender replies.
					_S = _Dy_Seq;

					_WB = 0;
					if( _LPLATCH==1 )
					{
						_DYWS[_S] = 1;
						_Dy_WS[1].XY = _LPXY.val[1];
						_Dy_WS[1].Seq = (byte)_Dy_Seq;
						_WB = 1;
					}

					if( _LPLATCH==2 )
					{
						int _L1 =XY_LP(_LPXY.val[1],5,_M,_Dy_Board);
						int _L2 =XY_LP(_LPXY.val[2],5,_M,_Dy_Board);

						// The liberty pushed last is popped first. If the defender would get 3
						// liberties by playing at liberty 1 but only 1 at liberty 2, liberty 2 is
						// pushed first, so the attacker tries liberty 1 first.
						if( _L1>_L2 )
						{
							_WB=_WB+1;
							_DYWS[_Dy_Seq] = _WB;
							_Dy_WS[_WB].XY = _LPXY.val[2];
							_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
							_WB=_WB+1;
							_DYWS[_Dy_Seq] = _WB;
							_Dy_WS[_WB].XY = _LPXY.val[1];
							_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
						}
						else
						{
							if( _L1<_L2 )
							{
								_WB = _WB+1;
								_DYWS[_Dy_Seq] = _WB;
								_Dy_WS[_WB].XY = _LPXY.val[1];
								_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
								_WB=_WB+1;
								_DYWS[_Dy_Seq] = _WB;
								_Dy_WS[_WB].XY = _LPXY.val[2];
								_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
							}
							else
							{
								// Equal counts fall back to empty neighbours, trying the point
								// with more first; a full tie tries liberty 2 first.
								_L1 = Simple_Empty(_LPXY.val[1]);
								_L2 = Simple_Empty(_LPXY.val[2]);
								if( _L1>_L2 )
								{
									_WB=_WB+1;
									_DYWS[_Dy_Seq] = _WB;
									_Dy_WS[_WB].XY = _LPXY.val[2];
									_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
									_WB=_WB+1;
									_DYWS[_Dy_Seq] = _WB;
									_Dy_WS[_WB].XY = _LPXY.val[1];
									_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
								}
								else
								{
									_WB=_WB+1;
									_DYWS[_Dy_Seq] = _WB;
									_Dy_WS[_WB].XY = _LPXY.val[1];
									_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
									_WB=_WB+1;
									_DYWS[_Dy_Seq] = _WB;
									_Dy_WS[_WB].XY = _LPXY.val[2];
									_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
								}
							}
						}
					}

					_X = 0;
					_Y = 0;

					// depth-first search over candidate moves, one stack per sequence level
					do
					{
						// Takes the next candidate of the current level; an entry tagged with
						// another level counts as none left.
						_WB = _DYWS[_Dy_Seq];
						if( _WB>0 && _Dy_WS[_WB].Seq==_Dy_Seq )
						{
							_T_LYP = _Dy_WS[_WB].XY;
							_Dy_WS[_WB].XY = 0;
							_Dy_WS[_WB].Seq = 0;
							--_WB;
							_DYWS[_Dy_Seq] = _WB;
						}
						else
							_T_LYP = 0;


						if( _T_LYP != 0 )
						{
							HashMap<String, Integer> map =XY_to_X_Y2(_T_LYP,_X,_Y);
							_X =map.get("x");
							_Y =map.get("y");

							// A refused move simply loops to the next candidate of the same level.
							if( Dy_CanPut(_X,_Y,_Dy_Now) )
							{
								if( _Dy_Board.val[a1][a2] != '-')
								{
									_LPLATCH = Get_Small_LP(a1,a2,_LPLATCH,_LPXY,_Dy_Board);
									// After a defender move the sides have swapped back, so the
									// attacker is to move again.
									if( _Dy_Now == _O )
									{
										// With 1 or 2 liberties left, the attacker continues on
										// them, in the same order as at the start.
										if( _LPLATCH<3 )
										{
											if( _LPLATCH == 1 )
											{
												_WB = _WB+1;
												_DYWS[_Dy_Seq] = _WB;
												_Dy_WS[_WB].XY = _LPXY.val[1];
												_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
											}
											if( _LPLATCH == 2 )
											{
												int _L1 =XY_LP(_LPXY.val[1],5,_M,_Dy_Board);
												int _L2 =XY_LP(_LPXY.val[2],5,_M,_Dy_Board);

												if( _L1>_L2 )
												{
													_WB = _WB+1;
													_DYWS[_Dy_Seq] = _WB;
													_Dy_WS[_WB].XY = _LPXY.val[2];
													_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
													_WB = _WB+1;
													_DYWS[_Dy_Seq] = _WB;
													_Dy_WS[_WB].XY = _LPXY.val[1];
													_Dy_WS[_WB].Seq = (byte)_Dy_Seq;                                                                                
												}
												else
												{
													if( _L1<_L2 )
													{
														_WB = _WB+1;
														_DYWS[_Dy_Seq] = _WB;
														_Dy_WS[_WB].XY = _LPXY.val[1];
														_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
														_WB = _WB+1;
														_DYWS[_Dy_Seq] = _WB;
														_Dy_WS[_WB].XY = _LPXY.val[2];
														_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
													}
													else
													{
														_L1 = Simple_Empty(_LPXY.val[1]);
														_L2 = Simple_Empty(_LPXY.val[2]);

														if( _L1>_L2 )
														{
															_WB = _WB+1;
															_DYWS[_Dy_Seq] = _WB;
															_Dy_WS[_WB].XY = _LPXY.val[2];
															_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
															_WB = _WB+1;
															_DYWS[_Dy_Seq] = _WB;
															_Dy_WS[_WB].XY = _LPXY.val[1];
															_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
														}
														else
														{
															_WB = _WB+1;
															_DYWS[_Dy_Seq] = _WB;
															_Dy_WS[_WB].XY = _LPXY.val[1];
															_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
															_WB = _WB+1;
															_DYWS[_Dy_Seq] = _WB;
															_Dy_WS[_WB].XY = _LPXY.val[2];
															_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
														}
													}
												}
											}

										}
										else
										{
											// Three or more liberties means this defence escapes,
											// so it and the attacker's move before it are undone
											// and the attacker's next candidate is tried. If the
											// start level is reached, the search ends.
											if( _Dy_Seq-_S>0 )
											{
												Dy_Retract();
											}
											if( _Dy_Seq-_S<=0 )
												_End = true;
											else
												Dy_Retract();
										}
									}
									else if( _LPLATCH<=1 )
									{
										// The attacker just moved and the target is in atari. The
										// defender's candidates are its last liberty and the last
										// liberty of any adjacent attacker group that is itself in
										// atari.
										CNowState.XY_Type _Neighbor = new CNowState.XY_Type();
										_WB = _WB+1;
										_DYWS[_Dy_Seq] = _WB;
										_Dy_WS[_WB].XY = _LPXY.val[1];
										_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
										int _NC = Find_Neighbor(a1,a2,0,_Neighbor,_Dy_Board);
										for( int i=1 ; i<=_NC ; i++ )
										{
											// a neighbouring group in atari: its last liberty is a candidate
											if( XY_LP(_Neighbor.val[i],2,_O,_Dy_Board)==1 )
											{
												_WB = _WB+1;
												// _flpXY was set by the XY_LP call just above and is
												// that group's only liberty.
												_Dy_WS[_WB].XY = _flpXY;
												_Dy_WS[_WB].Seq = (byte)_Dy_Seq;
												_DYWS[_Dy_Seq] = _WB;
											}
										}
									}
									else
									{
										// The attacker's move left the target with two or more
										// liberties, so it is undone and the next attacker
										// candidate is tried.
										Dy_Retract();
									}

								}
								else
								{
									// The target was captured, so this defence fails: the
									// capturing move and the defender's move before it are undone
									// to try the defender's next reply. Reaching _S ends the
									// search.
									if( _Dy_Seq-_S>0 )
										Dy_Retract();
									if( _Dy_Seq-_S<=0 )
										_End = true;
									else
										Dy_Retract();
								}

							}
						}
						else
						{
							// The level has no candidates left. Above level _S+1, two moves are
							// undone: a spent defender level means the attacker's last move
							// worked, and a spent attacker level means it failed. Either way, the
							// choice two levels down resumes.
							if( _Dy_Seq-_S>1 )
							{
								if( _Dy_Seq-_S>0 )
									Dy_Retract();
								if( _Dy_Seq-_S>0 )
									Dy_Retract();
								else
									_End = true;
							}
							else
							{
								// Level _S+1 spent means every defender reply to the attacker's
								// first move was refuted, so the group is capturable; level _S
								// spent means every attacker try failed.
								if( _Dy_Seq-_S==1 )
									_Auto = true;
								_End = true;
							}

						}
						if( _Dy_Seq-_S<0 )
							_End = true;
					} while( _End==false );

					// Undoes any moves still on the board so _Dy_Board is back at the position the
					// search started from.
					while( _Dy_Seq > _S )
						Dy_Retract();
				}
			}
		}

		return _Auto;
	}

	/**
	 * Asks whether the stone at row a1, column a2 of a3 can be captured, with the side given by
	 * CNowState.Ts_Os for its colour moving first.
	 */
	boolean Auto_Kill(int a1,int a2,CNowState.BB_Type a3)
	{
		char _NK;
		
		_NK = CNowState.Ts_Os(a3.val[a1][a2],'\0');
		Init_Test_Process(_NK,a3);
		return Auto(a1,a2);
	};

	/**
	 * Plays a3 at row a1, column a2; Dy_CanPut takes the column first, so the arguments are
	 * swapped. It returns true when that move is refused, or when the stone just placed can then
	 * be captured with the other side to move. Auto runs only after an accepted move.
	 */
	boolean Put_Auto_Kill(int a1,int a2,char a3,CNowState.BB_Type a4)
	{
		Init_Test_Process(a3,a4);    
		return Dy_CanPut(a2,a1,_Dy_Now)==false || Auto(a1,a2);
	};
}
