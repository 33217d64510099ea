package com.allatia.orobaduk.common;

import android.graphics.Point;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;

public class CBoardProc {

    public static final int MaxMS = 500;


    // 처리모드
    public static final int M_Base = 0;
    public static final int M_Number = 1;
    public static final int M_Free = 2;
    public static final int M_Back = 3;

    /**
     * mvCurrent, the marks 650 to 652 and move numbers all share _MarkB. Displayed move numbers
     * must stay below 501 to be told apart from it.
     */
    public static final int mvCurrent = 501;

    // 바둑판 돌 정보
    public static final int S_Empty = 0; // 빈공간 - 이곳에 놓일 수 있다
    public static final int S_Black = 1; // 흑점
    public static final int S_White = 2; // 백점
    /**
     * S_Check appears only in scratch copies of the board, never in _Board.
     */
    public static final int S_Check = 3; // 특정인자 - 자충수 검색시 사용됨

    /**
     * Top is both the count and the index of the newest entry, and Info[0] is unused. S holds the
     * sequence number from before the capturing move was added.
     */
    public static class TDiedBuf {
        TBaseRec[] Info;
        int Top;

        TDiedBuf() {
            Info = new TBaseRec[MaxMS];
            Top = 0;

            for(int i = 0; i < MaxMS; i++) {
                Info[i] = new TBaseRec();
            }
        }
    }

    public static class TGPBoard {
        byte M;
        byte S;
    }



    //// 이력정보
   public static class TMove {
       byte X;
       byte Y;
   }

    /**
     * Holds MaxMS-50 entries indexed from 1, so the move count must stay below that.
     */
    public static class TMoveSeq {
        TMove[] Move;
        int MaxS;

        TMoveSeq() {
            Move = new TMove[MaxMS-50];
            MaxS = 0;

            for(int i = 0; i < MaxMS - 50; i++) {
                Move[i] = new TMove();
            }
        }
    }

    public static class TGoBasic {
        int[][] Board; // 바둑판
        TDiedBuf DiedBuf; // 사석 정보
        int[][] MarkB; // 마크용 판 정보
        int BCS; // 흑사석
        int WCS; // 백사석
        byte BSize;
        int Handi;
        boolean H3Down;
        int SeqNo; // 현재 진행 수순
        int Now; // 현재 놓는 돌
        TMoveRec[] PutSeq; // 진행 정보

        TGoBasic() {
            DiedBuf = new TDiedBuf();
            PutSeq = new TMoveRec[MaxMS];
            Board = new int[20][20];
            MarkB = new int[20][20];

            for(int i = 0; i < MaxMS; i++) {
                PutSeq[i] = new TMoveRec();
            }
        }
    }

    public static class TMoveInfo {
        int Now; // 다음에 놓을 돌
        int BCS; // 흑사석
        int WCS; // 백사석
        int Seq;
        int X;
        int Y;
    }

    public static class TBaseRec {
        int S;
        int X;
        int Y;
    }

    /**
     * N is both the count and the index of the top entry. Push increments first, so slot 0 is
     * never written by the push methods.
     */
    class TStack {
        TBaseRec[] _Data;
        int N;

        public TStack() {
            _Data = new TBaseRec[MaxMS];
            N = 0;

            for(int i = 0; i < MaxMS; i++) {
                _Data[i] = new TBaseRec();
            }
        }

        void Initialize() { // 초기화
            N = 0;
        }

        int Top() { // 스택의 가장 위의 번호를 알아냄.
            return(N);
        }

        int TopX() { // 스택의 위의 x 값을 알아냄
            // Returns -1 when the stack is empty.
            if(N > 0) {
                return(_Data[N].X);
            } else {
                return(-1);
            }
        }

        int TopY() { // 스택의 가장 위의 Y 값을 알아냄
            if(N > 0) {
                return(_Data[N].Y);
            } else {
                return(-1);
            }
        }

        int SeqNo() { // 스택의 가장 위의 S 값을 알아냄
            if(N > 0) {
                return(_Data[N].S);
            } else {
                return(-1);
            }
        }

        void Clear() { // 스택을 초기화
            N = 0;
        }

        /**
         * On an empty stack, p is left unchanged.
         */
        void PopXY(Point p) {
            /* 1개 X,Y를 받는다 */
            if (N > 0) {
                p.x = _Data[N].X;
                p.y = _Data[N].Y;
                N--;
            }
        }

        void PushXY(int X, int Y) {
            /* 1개 X,Y를 넣는다 */
            if (N < MaxMS) {
                N++;
                _Data[N].X = X;
                _Data[N].Y = Y;
            }
        }

        void PushXYS(int X, int Y, int S) {
            /* 1개 X,Y,S를 넣는다 */
            N++;
            _Data[N].X = X;
            _Data[N].Y = Y;
            _Data[N].S = S;
        }

        void PopXYS(TBaseRec p) {
			/* 1개 X,Y,S를 받는다 */
            if (N > 0) {
                p.X = _Data[N].X;
                p.Y = _Data[N].Y;
                p.S = _Data[N].S;
                N--;
            }
        }

    }

    // 현재 놓을 수 있는 정보
    public static class TMoveRec {
        public int Stone;
        public int px;
        public int py;
        public int dx;
        public int dy;
    }

    public TMoveRec[] _MaxPut; // 최대 수순 정보
    public TDiedBuf _DiedBuf; // 사석 정보
    public int[][] _MarkB; // 마크용 판
    public int _BCS; // 흑사석
    public int _WCS; // 백사석
    public TStack _NowDied;

    public static class TNumInfo {
        int NumSV;
        int MinSN;
        boolean NumTag;
    }

    public int _Mode; // 처리상태
    public int _Now;
    public int _NumSV;
    public int _MinSN;
    public int _BSize;
    public int _SeqNo; // 현재 진행 수순
    public int _Handi; // 접바둑

    public boolean _H3Down;
    public boolean _OnPlay;
    public boolean _NumTag;
    public int _MarkV; // 마크
    public int _Next;
    public int _NowX;
    public int _NowY;

    public int _DieX;
    public int _DieY;
    public int _MaxSN; // 다시 놓았을때 수순의 최대치 - 되살리기 가능
    public TMoveRec[] _PutSeq; // 진행 정보


////////////////////////////////////////////////////////////////////////////////////

    CBoardProc() {

        _MaxPut = new TMoveRec[MaxMS];
        _DiedBuf = new TDiedBuf();
        _MarkB = new int[20][20];
        _NowDied = new TStack();
        _PutSeq = new TMoveRec[MaxMS];
        _Board = new int[20][20];
        _MarkT = new int[20][20];

        for (int i = 0; i < MaxMS; i++) {
            _MaxPut[i] = new TMoveRec();
            _PutSeq[i] = new TMoveRec();
        }
    }

    public void init(int bsize,  int handi) {
        _Mode = M_Base;
        _NumSV = 0;
        _MinSN = 0;
        _NumTag = false;
        _Now = S_Black;

        _BSize = bsize;
        _SeqNo = 0;
        _Handi = handi;

        _H3Down = true;
        // Reads slot 0, and does not clear the board, the counters or the history.
        _NowX = _PutSeq[_SeqNo].px;
        _NowY = _PutSeq[_SeqNo].py;
        _Next = invertStone(_Now);
        _MaxSN = _SeqNo;

        setHandi(_Handi);
    }

    public void resetBoard(int bsize, int handi, boolean h3Down) {
        _Mode = M_Base;
        _NumSV = 0;
        _MinSN = 0;
        _NumTag = false;
        _Now = S_Black;
        _BSize = bsize;
        _SeqNo = 0;

        _Handi = handi;
        _H3Down = h3Down;

        _BCS = 0;
        _WCS = 0;

        _DiedBuf.Top = 0;

        for(int i = 0; i < MaxMS; i++) {
            // -1 marks an unused history slot, which retract and gameEnd test for; a px of 0 is a
            // pass.
            _PutSeq[i].px = -1;
            _PutSeq[i].py = -1;
        }

        for(int y = 0; y < 20; y++) {
            for(int x = 0; x < 20; x++) {
                _Board[y][x] = S_Empty;
                _MarkT[y][x] = 0;
                _MarkB[y][x] = 0;
            }
        }

        _NowX = -1;
        _NowY = -1;


        // _Next must be set before setHandi, because setHandi's turnStone swaps _Now and _Next.
        _Next = invertStone(_Now);
        _MaxSN = _SeqNo;

        for(int i = 0; i < MaxMS; i++) {
            _MaxPut[i].Stone = 0;
            _MaxPut[i].px = 0;
            _MaxPut[i].py = 0;
            _MaxPut[i].dx = 0;
            _MaxPut[i].dy = 0;
        }

        _NowDied.Clear();

        setHandi(_Handi);
    }



    /**
     * Coordinates are 1-based on both axes, from 1 to _BSize. Row and column 0 are unused, and the
     * 20x20 arrays fit a 19 board.
     */
    public boolean isValidXY(int x, int y) {
        return( 0<y && y<=_BSize && 0<x && x<=_BSize);
    }

    public int _nPreD;
    public int[][] _Board; // 바둑판
    public int _BBCS;
    public int _BWCS;



       public boolean isEmpty(int x, int y ){
        return(isValidXY(x,y) && _Board[y][x] == S_Empty);  // 빈곳인지 아닌지
      }

      public int nowHandi(){
        return(_Handi);
      }

      public int nowStone(){
        return(_Now);
      }

      public boolean isNow(int xx) {
          return(_Now == xx);
      }

      public boolean isHandi0(){
        return(_Handi == 0);
      }

        /**
         * Move[0] is not written. Coordinates are narrowed to byte, which holds board values up to
         * 19.
         */
        public void moveSeq(TMoveSeq mseq) {
            mseq.MaxS = _SeqNo;
            for (int i = 1; i <= _SeqNo; i++) {
                mseq.Move[i].X = (byte) _PutSeq[i].px;
                mseq.Move[i].Y = (byte) _PutSeq[i].py;
            }

        }

      public void mmoveSeq(int seqNo, TMoveSeq mseq) {
          mseq.MaxS = seqNo;

          for(int i = 1; i <= seqNo; i++) {
              mseq.Move[i].X = (byte)_PutSeq[i].px;
              mseq.Move[i].Y = (byte)_PutSeq[i].py;
          }
      }

      public int nowSeqNo() { // 시퀀스 번호
        return(_SeqNo);
      }

      public int nowMaxSN() { // 시퀀스 Max 번호
        return(_MaxSN);
      }

      public void setMaxSN(int xx) {
          _MaxSN = xx;
      }

      public void setNext() {

          _Next = _Now == S_Black ? S_White : S_Black;
      }

      /**
       * The swap is correct only while _Now and _Next hold opposite colours.
       */
      public void turnStone() { // 돌을 넘김.
          int aa = _Now;
          _Now = _Next;
          _Next = aa;
      }

    /**
     * After turnStone, _Next is the colour that played the last move, so S gets that colour.
     */
    public void getPXPY(TBaseRec aa) { // 현재의 x,y 값을 넘김.
        aa.X = _PutSeq[_SeqNo].px;
        aa.Y = _PutSeq[_SeqNo].py;
        aa.S = _Next;
    }

    /**
     * Returns false for a seqno beyond the current move.
     */
    public boolean equalPoint(int seqno, int nx, int ny) {
        return _SeqNo >= seqno && _PutSeq[seqno].px == nx && _PutSeq[seqno].py == ny;
    }

    public void setMarkXY(int x, int y, int v ) { // MarkB에 값을 저장
        _MarkB[y][x] = v;
      }

      public void removeMark(int x, int y ) { // MarkB 에 마크값을 제거

        _MarkB[y][x] = 0;
      }

    public void putStone(int x, int y, int s) { // 좌표에 놓음
        _Board[y][x] = s;
    }

    public void putNMark(int nx, int ny, int stone) {
        // 아무런 조건이 존재하지 않는다.
        _Board[ny][nx] = stone;
        setMarkXY(nx, ny, _MarkV);
    }

      public void removeXY(int x, int y ) {
        // 아무런 조건이 존재하지 않는다. 사석 제거
        _MarkB[y][x] = 0;
        _Board[y][x] = S_Empty;

      } // removeXY

      /**
       * With numbering on, _MarkV is the number the next move will show: _SeqNo - _MinSN + _NumSV
       * + 1. After getSeqMarkB sets both to 1, with _SeqNo 10 the next stone shows 11. With
       * numbering off, any positive mark on the last move's point is cleared and the new stone
       * gets mvCurrent. In M_Back, _MarkV is left unchanged.
       */
      public void markValue() {
        // 바둑판 번호값을 SeqNo에 맞추어 설정해줌.

        if(_Mode != M_Back && _NumTag)  // 수순 번호를 표시하는 중
            _MarkV  = _SeqNo - _MinSN + _NumSV + 1;
        else  if(_Mode != M_Back) // _MarkV 기본값은 mvCurrent
        {
            if(_PutSeq[_SeqNo].px > 0 && _MarkB[_PutSeq[_SeqNo].py][_PutSeq[_SeqNo].px] > 0)
            {
                if(_NumTag )
                    _MarkB[_PutSeq[_SeqNo].py][_PutSeq[_SeqNo].px] =   _SeqNo - _MinSN + _NumSV;  // 이전 마지막 수순을 맞춰서 다시 수정
                else
                    _MarkB[_PutSeq[_SeqNo].py][_PutSeq[_SeqNo].px] =   0; // 현재 지움 값을 지운다

                if(_Mode != M_Back)
                {
                    int exy = _MarkB[_PutSeq[_SeqNo].py][_PutSeq[_SeqNo].px];
                }
            }
            _MarkV  = mvCurrent;
        }
    }




    /**
     * Finds the latest move above _MinSN at (x,y) and sets _MarkV to its displayed number, i -
     * _MinSN + _NumSV, or 0 if there is none. With _MinSN 1 and _NumSV 1, move 7 shows 7, matching
     * the numbering that markValue uses.
     */
    public void resetSeqMark(int x, int y) {
        /* 사석을 다시 둘때 사용되며 제일처음 찾는 OX에 대해서만 처리한다 */
        int i = _SeqNo;
        _MarkV  = 0;  /* 사석일때 틀리면 0 */
        while ((i > _MinSN) &&(_MarkV==0)) {
            if( (_PutSeq[i].px == x) &&(_PutSeq[i].py == y) ) /* 같은 XX,XY를 가지고 찾는다 */
                _MarkV = i - _MinSN + _NumSV ;  /* 가장 최근 수순번호로 다시 그린다 */
            i--;
        }

    }


    /* 접바둑 점수에 맞는 표시 문자열 */
    public String handiString(int _Handi) {
        String retS = "";
        if( _Handi == 0 )
            retS = CUtils.localString(R.string.RUL_HANDI_0, "호선");
        else if( _Handi == 1 )
            retS = CUtils.localString(R.string.RUL_HANDI_1, "정선");
        else if( _Handi >= 1 && _Handi <= 9 )
            retS = _Handi + CUtils.localString(R.string.INF_HADNI_2, "점 접바둑");
        else
            retS = "13" + CUtils.localString(R.string.INF_HADNI_2, "점 접바둑");

        return retS;
    }

    /**
     * Only handicaps 2 to 19 place stones; 0 and 1 leave black to move. Once stones are placed
     * white moves first, which relies on _Next already being set. Stones are added to whatever is
     * on the board: resetBoard clears it first, init does not.
     */
    public void setHandi(int tHandi) {
        _Handi = tHandi;
        if( (_Handi > 1) && (_Handi < 20)) {
            // The 1-based star lines are 4, 10 and 16 on a 19 board, 4, 7 and 10 on 13, and 3, 5
            // and 7 on 9.
            if (_BSize == 19) {
                _MarkV = 0;
                if( _Handi >= 2 )
                    turnStone();

                if (_Handi >= 2) {
                    // 화점들..돌을 놓음
                    putStone(16, 4, S_Black);
                    putStone(4, 16, S_Black);
                }
                if (_Handi >= 3) {
                    // _H3Down picks the corner for the third stone, and the fourth stone fills the
                    // other corner.
                    if (_H3Down) {
                        // 화점들..돌을 놓음
                        putStone(16, 16, S_Black);
                    } else {
                        // 화점들..돌을 놓음
                        putStone(4, 4, S_Black);
                    }

                    if (_Handi >= 4) { // 4점은 4귀
                        if (_H3Down) {
                            // 왼쪽 위
                            putStone(4, 4, S_Black);
                        } else {
                            // 우측 아래
                            putStone(16, 16, S_Black);
                        }
                    }

                    if (_Handi == 5 || _Handi == 7 || _Handi == 9) {
                        // 5점-tengen
                        putStone(10, 10, S_Black);
                    }

                    if (_Handi >= 6) {
                        // 좌우 중앙
                        putStone(4, 10, S_Black);
                        putStone(16, 10, S_Black);
                    }

                    if (_Handi >= 8) {
                        // 상하 중앙
                        putStone(10, 4, S_Black);
                        putStone(10, 16, S_Black);
                    }

                    // These four points exist only on 19. On 13 and 9, a handicap above 9 places
                    // the same 8 stones as handicap 8.
                    if (_Handi >= 10) {
                        // 화점들..돌을 놓음
                        putStone(7, 7, S_Black);
                        putStone(7, 13, S_Black);
                        putStone(13, 7, S_Black);
                        putStone(13, 13, S_Black);
                    }
                }
            } else if (_BSize == 13) {
                _MarkV = 0;
                if( _Handi >= 2 )
                    turnStone();

                if (_Handi >= 2) {
                    // 화점들..돌을 놓음
                    putStone(10, 4, S_Black);
                    putStone(4, 10, S_Black);
                }

          if(_Handi >= 3)
          {
              if(_H3Down)
              {
                  // 화점들..돌을 놓음
                  putStone(10, 10, S_Black);
              }
              else
              {
                  // 왼쪽 위
                  putStone(4, 4, S_Black);
              }

          }
          if(_Handi >= 4)
          {	// 4점은 4귀
              if(_H3Down)
              {
                  // 화점들..돌을 놓음
                  putStone(4, 4, S_Black);
              }
              else
              {
                  // 우측 아래
                  putStone(10, 10, S_Black);
              }
          }
          if(_Handi == 5 || _Handi == 7 || _Handi == 9)
          {
              // 5점-tengen
              putStone(7, 7, S_Black);
          }
          if(_Handi >= 6)
          {
              // 좌우 중앙
              putStone(4, 7, S_Black);
              putStone(10, 7, S_Black);
          }
          if(_Handi >= 8)
          {
              // 화점들..돌을 놓음
              putStone(7, 4, S_Black);
              putStone(7, 10, S_Black);
          }

        } // 13X13
      else if (_BSize == 9)
      {
          _MarkV  = 0;
          if( _Handi >= 2 )
              turnStone();

          if(_Handi >= 2) {
              // 화점들..돌을 놓음
              putStone(7, 3, S_Black);
              putStone(3, 7,  S_Black);
          }
          if(_Handi >= 3) {
              if (_H3Down) {
                  // 화점들..돌을 놓음
                  putStone(7, 7, S_Black);
              } else {
                  // 왼쪽 위
                  putStone(3, 3, S_Black);
              }
          }

          if(_Handi >= 4) { // 4점은 4귀
              if (_H3Down) {
                  // 화점들..돌을 놓음
                  putStone(3, 3, S_Black);
              } else {
                  // 우측 아래
                  putStone(7, 7, S_Black);
              }
          }
          if(_Handi == 5 || _Handi == 7 || _Handi == 9)
          { // 5점-tengen
              putStone(5, 5, S_Black);
          }
          if(_Handi >= 6)
          {
              // 좌우 중앙
              putStone(3, 5, S_Black);
              putStone(7, 5, S_Black);
          }
          if(_Handi >= 8)
          {
              // 화점들..돌을 놓음
              putStone(5, 3, S_Black);
              putStone(5, 7, S_Black);
          }
      }


      }

    } // setHandi


    public void setMode(int mode) {

      _Mode = mode;

    } // setMode

    /**
     * Honoured only in M_Back.
     */
    public void setNow(int now) {
      if(_Mode == M_Back)
      {
        _Now = now;
        setNext();
      }
    } // setNow

    public void setSeqNo(int sn) {
      if(_Mode == M_Back)
        _SeqNo = sn;
    } // setSeqNo


    /**
     * Records the move before turnStone runs, so Stone is the mover. dx/dy hold the single
     * captured stone when canPut set _DieX/_DieY. The counter is incremented first, so slot 0
     * stays empty.
     */
    public void addPutSeq() { // 현재 입력된 에 따른 정보를 넘겨줌.
        _SeqNo++;
        _PutSeq[_SeqNo].px = (byte) _NowX;
        _PutSeq[_SeqNo].py = (byte) _NowY;
        _PutSeq[_SeqNo].dx = (byte) _DieX; // 사석 정보를 넘겨줌
        _PutSeq[_SeqNo].dy = (byte) _DieY;
        _PutSeq[_SeqNo].Stone = _Now;
    }

    public void setOnPlay() {
        _nPreD = 0;
        _OnPlay = false;
    }

    /**
     * Prisoners go to the mover: black's captures to _BCS, white's to _WCS. Each removed point is
     * also pushed to _DiedBuf so retract can restore it.
     */
    public void diedStone() { // 사석 처리
        Point cp = new Point();

        if(_NowDied.Top() > 0) {
            // 사석을 만들때 카운팅 해준다.
            if(_Now == S_Black) {
                _BCS = _BCS + _NowDied.Top();
            } else {
                _WCS = _WCS + _NowDied.Top();
            }

            while(_NowDied.Top() > 0) {
                _NowDied.PopXY(cp ); // 사석의 xy를 가져옴


                // 무르기 때 되살리기 위해 사석 위치를 기록한다.
                _DiedBuf.Top++;
                _DiedBuf.Info[_DiedBuf.Top].X = cp.x;
                _DiedBuf.Info[_DiedBuf.Top].Y = cp.y;
                _DiedBuf.Info[_DiedBuf.Top].S = _SeqNo;

                // 사석을 바둑판에서 제거
                removeXY(cp.x, cp.y);

            }

        }

    }


        public boolean repeated() {
            /* 현재 이벤트의 패턴이 반복되고 있는가 */

            return _PutSeq[_SeqNo].px == _DieX &&
                    _PutSeq[_SeqNo].py == _DieY &&
                    _PutSeq[_SeqNo].dx == _NowX &&
                    _PutSeq[_SeqNo].dy == _NowY;

        }


     /**
      * Called by canPut only when nothing is captured, with the stone already on _Board. Returns
      * true when the mover's group has no liberty.
      */
     public boolean suicide() {
        /* 현재 돌이 자충수인지 확인 */

        Point cp = new Point();
        TStack chkazi = new TStack();

         int[][] boardCopy;

         // 2차배열 clone()
         boardCopy= new int[20][20];
         for (int i = 0; i < 20; i++)
             for (int j = 0; j < 20; j++) {
                 boardCopy[i][j] = _Board[i][j];
             }

         int nx = _NowX;
         int ny = _NowY;

        chkazi.Clear();
        chkazi.PushXY(nx, ny);

         boolean flag = true;
        // A depth-first fill over the mover's connected stones, done on a copy. S_Check marks
        // visited stones so each one is expanded only once.
        while (flag && chkazi.Top() > 0) {
            /* 현재 스택이 없을때까지 돌때까지.. */
            chkazi.PopXY(cp);
            nx = cp.x;
            ny = cp.y;


                // Any empty point next to the group is a liberty. The first point popped is the
                // placed stone itself, since canPut has already put it on _Board.
                if(boardCopy[ny][nx] == S_Empty) /* 내 돌 주변중에 하나라도 빈 경우에는 자충수가 아님 */
                {
                    flag = false;
                } else  if(boardCopy[ny][nx] == _Now) {
                    boardCopy[ny][nx] = S_Check; // S_Check = 3 - 읽은수 표시

                    // Row and column 0 lie outside the 1-based board, so neighbours are pushed
                    // only inside 1.._BSize.
                    if(ny-1 > 0) { // 위로 검색
                        chkazi.PushXY(nx, ny-1);
                    }
                    if(nx-1 > 0)
                        chkazi.PushXY(nx-1, ny);
                    if(ny+1 <= _BSize)
                        chkazi.PushXY(nx, ny+1);
                    if(nx+1 <= _BSize)
                        chkazi.PushXY(nx+1, ny);
                }

        }

         // flag가 true 이면 자충수이고 false이면 자충수가 아님을 의미함.
        return(flag);
    }

    // 잡음으로 바뀌였는지 상대 돌 주위를 파악
    public boolean killPut() {
        // 상대가 둔것중에서 잡히는것을 찾는다
        TStack duIns = new TStack();
        TStack chkWor = new TStack();
        boolean retflag = false;

        int[][] boardCopy;

        // 2차배열 clone()
        boardCopy= new int[20][20];
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < 20; j++) {
                boardCopy[i][j] = _Board[i][j];
            }


        // 현재 돌이 놓여있다.
        Point cp = new Point();

        int nx = 0;
        int ny = 0;
        // Checks the four neighbours of the new stone. Every opponent group left without a liberty
        // is pushed onto _NowDied.
        for (int l = 1; l <= 4; l++) {
            switch (l) {
                case 1:
                    nx = _NowX - 1;
                    ny = _NowY;
                    break;
                case 2:
                    nx = _NowX + 1;
                    ny = _NowY;
                    break;
                case 3:
                    nx = _NowX;
                    ny = _NowY - 1;
                    break;
                case 4:
                    nx = _NowX;
                    ny = _NowY + 1;
                    break;
                default:
                    break;
            }
            // Only opponent (_Next) groups are tested. This relies on _Next always holding the
            // inverse of _Now.
            if(isValidXY(nx,ny)&& boardCopy[ny][nx] == _Next){

                duIns.Clear();
                chkWor.Clear();
                chkWor.PushXY(nx, ny);
                boolean flag = true;
                while (flag && chkWor.Top() > 0) { // 현재 스택이 없을때까지 돌때까지..

                    chkWor.PopXY(cp);
                    nx = cp.x;
                    ny = cp.y;

                    if(boardCopy[ny][nx] == S_Empty)
                        flag = false;
                    else if(boardCopy[ny][nx] == _Next){
                        duIns.PushXY(nx, ny);
                        boardCopy[ny][nx] = S_Check;
                        if(ny-1 > 0)
                            chkWor.PushXY(nx, ny-1);
                        if(nx-1 > 0)
                            chkWor.PushXY(nx-1, ny);
                        if(ny+1 <= _BSize)
                            chkWor.PushXY(nx, ny+1);
                        if(nx+1 <= _BSize)
                            chkWor.PushXY(nx+1, ny);
                    }
                }

                // 생사와 관계된 돌들이 flag true이면 죽은것이고 false이면 살은것이다.
                while( duIns.Top() > 0 ) { // 돌의 갯수가 있을때까지 반복

                    duIns.PopXY(cp);
                    nx = cp.x;
                    ny = cp.y;
                    // flag is still true only if the fill never met an empty point, which means
                    // the whole group has no liberty.
                    if(flag) { /* 활로가 없으므로 잡힌 돌 */
                        _NowDied.PushXY(nx, ny);
                    } else { /* 살아있으므로 검사 표시를 지운다 */
                        // Visited stones of a living group are cleared in the copy, so they are
                        // not tested again from another neighbour. Dead stones keep S_Check for
                        // the same reason, so each one is pushed only once.
                        boardCopy[ny][nx] = S_Empty;
                    }
                }
            }
        }
        // _NowDied is not cleared here, so callers clear it before each test.
        if(_NowDied.Top() != 0) { // 죽은 돌의 갯수를 확인
            retflag = true;
        }

        return(retflag);
    }

    public boolean canPut() {

        if(isEmpty(_NowX, _NowY)) {

            // The stone is placed only for the liberty checks, and every path below removes it
            // again. So canPut leaves _Board unchanged, but it fills _NowDied and may set
            // _DieX/_DieY.
            _Board[_NowY][_NowX] = _Now; // 돌을 놓음.

            if(killPut()) {  // 죽이는게 있다.

                // 패가 연속되는 위치에 있는지 확인 하여 패처리
                if(_NowDied.Top() == 1) { // 죽은 돌의 개수를 확인

                    // 현 수순을 다시 점검하여 두번 이상 겹치지 않는지 확인한다.
                    // 죽은 돌 첫번째 정보
                    _DieX = _NowDied.TopX();
                    _DieY = _NowDied.TopY();

                    if (repeated()) {
                        // 패
                        // 돌을 놓을수 없으므로 false 처리
                        _Board[_NowY][_NowX] = S_Empty; // 놓았던 돌을 치움
                        return (false);
                    } else {
                        // 돌을 놓을수 있으므로 true 처리
                        _Board[_NowY][_NowX] = S_Empty; // 놓았던 돌을 치움
                        return (true);
                    }
                }
            } else {
                // 잡은 돌이 없으면 자충수인지 확인한다.
                if(suicide()) {
                    // 자충수임 - 놓을수 없다
                    _Board[_NowY][_NowX] = S_Empty; // 놓았던 돌을 치움
                    return(false);
                } else {
                    // 자충수가 아니다.
                    _Board[_NowY][_NowX] = S_Empty; // 놓았던 돌을 치움
                    return(true);
                }
            }

            // 여러 개를 잡으면 패가 아니므로 놓을 수 있다.
            _Board[_NowY][_NowX] = S_Empty; // 놓았던 돌을 치움
            return(true);
        } // 빈공간

        return(false); // 빈 곳이 아니면 놓을 수 없음
    }

      /**
       * _NowDied is cleared on both sides of the test. _NowX/_NowY keep the tested point and
       * _DieX/_DieY are not reset, unlike canPutXY.
       */
      public boolean validPut(int xx, int yy) {
        // 바로 입력전에 체크 / 맞으면 true , false 틀리면 (즉, 못 놓을때)
          _NowDied.Clear();
        _NowX = xx;
        _NowY = yy;

        boolean ret = canPut();

        _NowDied.Clear();

        return(ret);

      } // validPut


    /**
    * 지정한 좌표의 돌 무리에 사석 표시를 하거나 지운다.
    *
    * @param dx 검색하는 x좌표
    * @param dy 검색하는 y좌표
    * @param xok 표시를 지울 때 돌을 바둑판에서 들어낼지 여부
    * @param lp 가장 왼쪽 위 돌의 좌표를 반환
    * @return 범위 밖이면 -1, 표시를 했으면 1, 아니면 0
    */

    public int setDeadStone(int dx, int dy, boolean xok, Point lp) {
        Point cInfo = new Point();

        TStack chkWork = new TStack();
        TStack deadIns = new TStack();

        if( !isValidXY(dx, dy)) {// 범위를 벗어난 좌표
            return(-1);
        }

        // A point already carrying mark 650, 651 or 652 toggles the whole region off: _MarkV 0
        // clears the marks.
        if( (_MarkB[dy][dx] == 650) || (_MarkB[dy][dx] == 651) || (_MarkB[dy][dx] == 652) )
        {   // 이미 마크됨, 사석 표시를 지운다.
            _MarkV = 0;
        }
        else
        {   // 새로 마크표시를 할때는 마크할 돌 상태를 확인하여 돌에 따라 마크표시
            if( _Board[dy][dx] == S_Black)
            {
                // In _MarkB, 651 marks a dead black stone and 650 a dead white one. In _MarkT the
                // same values mean black and white territory.
                _MarkV = 651; // 흑돌 사석 표시
            }
            else if(_Board[dy][dx] == S_White)
            {
                _MarkV = 650; // 백돌 사석 표시
            }
            else
            {
                _MarkV = 652; // 빈칸 표시
            }
        }


        int[][] boardCopy;

        // 2차배열 clone()
        boardCopy= new int[20][20];
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < 20; j++) {
                boardCopy[i][j] = _Board[i][j];
            }




        /* 우선 현재 지역에 대하여 Scan 처리를 한다 */

        int chkiro = 0;
        int nx = 0;
        int ny = 0;
        // Empty points are always followed, so stones of the clicked colour that are joined
        // through empty points get marked together. Clicking an empty point (scol 0) marks only
        // its empty region, which is bounded by stones of either colour.
        int scol = boardCopy[dy][dx];  /* 현재 색을 assign */

        // 첫번째 지역 Scan 처리과정.
		/* 첫번째 점 검색 - 빈공간이면 사석 또는 빈을 마킹하게 된다. */

        chkWork.Initialize();
        deadIns.Initialize();

        if(boardCopy[dy][dx] == scol || boardCopy[dy][dx] == S_Empty) { // S_Empty = 0
            chkWork.PushXY(dx, dy);

            // 사석정보
            if(boardCopy[dy][dx] == scol) { // S_Black = 1 | S_White = 2
                deadIns.PushXY(dx, dy);
            }
        }

        boardCopy[dy][dx] = S_Check; // S_Check = 3 - 읽은수 표시

        while (chkWork.Top() > 0) { // 현재 스택이 없을때까지 돌때까지..

            chkWork.PopXY(cInfo);
            nx = cInfo.x;
            ny = cInfo.y;

            if(ny-1 > 0) {
                // 상단
                if(boardCopy[ny-1][nx] == scol || boardCopy[ny-1][nx] == S_Empty) {
                    // 사석을 확인한다
                    chkWork.PushXY(nx, ny - 1);

              // 사석정보
                    if(boardCopy[ny-1][nx] == scol) {
                        deadIns.PushXY(nx, ny-1);
                    }
                }
                // This is set even when the neighbour is not followed, so each bordering stone of
                // the other colour is looked at only once.
                boardCopy[ny-1][nx] = S_Check;
            }
            if(nx - 1 > 0) { // 좌측
                if(boardCopy[ny][nx-1] == scol || boardCopy[ny][nx-1] == S_Empty) {
                    // 사석을 확인한다
                    chkWork.PushXY(nx-1, ny);
              // 사석정보
                    if(boardCopy[ny][nx-1] == scol) {
                        deadIns.PushXY(nx-1, ny);
                    }
                }
                boardCopy[ny][nx-1] = S_Check;
            }
            if(ny+1 <= _BSize) { // 하단
                if(boardCopy[ny+1][nx] == scol || boardCopy[ny+1][nx] == S_Empty) {
                    // 사석을 확인한다
                    chkWork.PushXY(nx, ny+1);
              // 사석정보
                    if(boardCopy[ny+1][nx] == scol) {
                        deadIns.PushXY(nx, ny+1);
                    }
                }
                boardCopy[ny+1][nx] = S_Check;
            }
            if(nx+1 <= _BSize) { // 우측
                if(boardCopy[ny][nx+1] == scol || boardCopy[ny][nx+1] == S_Empty) {
                    // 사석을 확인한다
                    chkWork.PushXY(nx+1, ny);
              // 사석정보
                    if(boardCopy[ny][nx+1] == scol) {
                        deadIns.PushXY(nx+1, ny);
                    }
                }
                boardCopy[ny][nx+1] = S_Check;
            }
        }


        int sminx = 0;
        int sminy = 0;
        while (deadIns.Top() > 0) { // 돌의 갯수가 있을때까지 반복
            if(_MarkV != 0) {
                // chkiro becomes 1 only when marks are being set and at least one point matched
                // scol.
                chkiro = 1; // 표시가 됨
            }
            deadIns.PopXY(cInfo);
            nx = cInfo.x;
            ny = cInfo.y;

            // Keeps the smallest x, and for equal x the smallest y. The pair 0,0 serves as "none
            // yet" because valid points start at 1.
            if( (sminx==0 && sminy==0) || nx<sminx || (nx==sminx && ny<sminy))
            {
                sminx = nx;
                sminy = ny;
            }

            _MarkB[ny][nx] = _MarkV;
            // Removing stones on unmark credits them to the other side: a black stone raises _WCS,
            // anything else raises _BCS.
            if(xok && _MarkV == 0) {
                // 돌을 들어내고 사석 수를 올린다
                if(_Board[ny][nx] == S_Black) {
                    _WCS++;
                } else {
                    _BCS++;
                }
                _Board[ny][nx] = S_Empty;
            }
        }
        if( (sminx>0 && sminy>0) && lp != null) {
            lp.y = sminy;
            lp.x = sminx;
        }

        return(chkiro);
    }



    // 빈 영역을 검색하여 한쪽 돌에만 닿아 있으면 그쪽 집으로 계산한다.
    // 결과는 gPoint.x = 흑 집+사석, gPoint.y = 백 집+사석
    public void getEvalResult(Point gPoint) {

        Point cInfo = new Point();

        TStack chkWork = new TStack();
        TStack terrIns = new TStack();

        // 2차배열 clone()
        int[][] boardCopy;
        boardCopy = new int[20][20];
        int[][] chkBd = new int[20][20]; // 영역별 검색 표시
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < 20; j++) {
                boardCopy[i][j] = _Board[i][j];
            }

        // 초기화 상태
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                _MarkT[i][j] = 0;
            }
        }

        boolean flag1, flag2; // 흑 영향권이냐, 백 영향권이냐
        int terrB = 0;
        int terrW = 0;
        for (int j = 1; j <= _BSize; j++) {  // 1차 y 검사
            for (int i = 1; i <= _BSize; i++) { // 2차 x 검색
                // Regions start only at unvisited empty points that are not marked 652. Dead
                // stones have a nonzero boardCopy, so they are reached only from a neighbouring empty
                // point.
                if (_MarkB[j][i] != 652 && boardCopy[j][i] == S_Empty
                        && (_Board[j][i] == S_Empty || _MarkB[j][i] == 650 || _MarkB[j][i] == 651 || _MarkB[j][i] == 652)) { // 빈자리
                    chkWork.Initialize();
                    terrIns.Initialize();
                    // chkBd is cleared for each region. What stops a point from starting a second
                    // region is boardCopy, which is set to S_Check on every visited point and bordering
                    // stone.
                    for (int l = 0; l < 20; l++)
                        for (int k = 0; k < 20; k++) {
                            chkBd[l][k] = 0;
                        }

                    if (chkBd[j][i] == 0) {
                        if (_MarkB[j][i] == 652) { // 양측이 결정지을수 없는 위치
                            chkBd[j][i] = 3;
                            chkWork.PushXY(i, j);
                            terrIns.PushXY(i, j);
                            flag1 = true;
                            flag2 = true;
                        } else if (_Board[j][i] == S_Empty || _MarkB[j][i] == 650 || _MarkB[j][i] == 651) { // 빈자리 또는 사석
                            chkBd[j][i] = 3;
                            chkWork.PushXY(i, j);
                            terrIns.PushXY(i, j);
                            flag1 = false;
                            flag2 = false;
                        } else if (_Board[j][i] == S_Black && (_MarkB[j][i] < 650 || _MarkB[j][i] > 651)) { // 흑돌자리
                            flag1 = true;
                            flag2 = false;
                        } else if (_Board[j][i] == S_White && (_MarkB[j][i] < 650 || _MarkB[j][i] > 651)) { // 백돌자리
                            flag1 = false;
                            flag2 = true;
                        } else {
                            flag1 = false;
                            flag2 = false;
                        }
                        boardCopy[j][i] = S_Check;
                    } else {
                        flag1 = false;
                        flag2 = false;
                    }

                    while (chkWork.Top() > 0) {
                        chkWork.PopXY(cInfo);
                        int nx = cInfo.x;
                        int ny = cInfo.y;

                        if (ny - 1 > 0 && chkBd[ny - 1][nx] == 0) { // 위쪽
                            // A 652 point sets both flags, so the whole region becomes neutral and
                            // scores for neither side.
                            if (_MarkB[ny - 1][nx] == 652) {
                                chkBd[ny - 1][nx] = 3;
                                chkWork.PushXY(nx, ny - 1);
                                terrIns.PushXY(nx, ny - 1);
                                flag1 = true;
                                flag2 = true;
                            } else if (_Board[ny - 1][nx] == S_Empty || _MarkB[ny - 1][nx] == 650 || _MarkB[ny - 1][nx] == 651) {
                                chkBd[ny - 1][nx] = 3;
                                chkWork.PushXY(nx, ny - 1);
                                terrIns.PushXY(nx, ny - 1);
                            } else if (_Board[ny - 1][nx] == S_Black && (_MarkB[ny - 1][nx] < 650 || _MarkB[ny - 1][nx] > 651)) { // 검은색
                                flag1 = true;
                            } else if (_Board[ny - 1][nx] == S_White && (_MarkB[ny - 1][nx] < 650 || _MarkB[ny - 1][nx] > 651)) { // 흰색
                                flag2 = true;
                            }
                            boardCopy[ny - 1][nx] = S_Check;
                        }

                        if (nx - 1 > 0 && chkBd[ny][nx - 1] == 0) { // 왼쪽
                            if (_MarkB[ny][nx - 1] == 652) {
                                chkBd[ny][nx - 1] = 3;
                                chkWork.PushXY(nx - 1, ny);
                                terrIns.PushXY(nx - 1, ny);
                                flag1 = true;
                                flag2 = true;
                            } else if (_Board[ny][nx - 1] == S_Empty || _MarkB[ny][nx - 1] == 650 || _MarkB[ny][nx - 1] == 651) {
                                chkBd[ny][nx - 1] = 3;
                                chkWork.PushXY(nx - 1, ny);
                                terrIns.PushXY(nx - 1, ny);
                            } else if (_Board[ny][nx - 1] == S_Black && (_MarkB[ny][nx - 1] < 650 || _MarkB[ny][nx - 1] > 651)) { // 검은색
                                flag1 = true;
                            } else if (_Board[ny][nx - 1] == S_White && (_MarkB[ny][nx - 1] < 650 || _MarkB[ny][nx - 1] > 651)) { // 흰색
                                flag2 = true;
                            }
                            boardCopy[ny][nx - 1] = S_Check;
                        }

                        if (ny + 1 <= _BSize && chkBd[ny + 1][nx] == 0) { // 아래쪽
                            if (_MarkB[ny + 1][nx] == 652) {
                                chkBd[ny + 1][nx] = 3;
                                chkWork.PushXY(nx, ny + 1);
                                terrIns.PushXY(nx, ny + 1);
                                flag1 = true;
                                flag2 = true;
                            } else if (_Board[ny + 1][nx] == S_Empty || _MarkB[ny + 1][nx] == 650 || _MarkB[ny + 1][nx] == 651) {
                                chkBd[ny + 1][nx] = 3;
                                chkWork.PushXY(nx, ny + 1);
                                terrIns.PushXY(nx, ny + 1);
                            } else if (_Board[ny + 1][nx] == S_Black && (_MarkB[ny + 1][nx] < 650 || _MarkB[ny + 1][nx] > 651)) { // 검은색
                                flag1 = true;
                            } else if (_Board[ny + 1][nx] == S_White && (_MarkB[ny + 1][nx] < 650 || _MarkB[ny + 1][nx] > 651)) { // 흰색
                                flag2 = true;
                            }
                            boardCopy[ny + 1][nx] = S_Check;
                        }

                        if (nx + 1 <= _BSize && chkBd[ny][nx + 1] == 0) { // 오른쪽
                            if (_MarkB[ny][nx + 1] == 652) {
                                chkBd[ny][nx + 1] = 3;
                                chkWork.PushXY(nx + 1, ny);
                                terrIns.PushXY(nx + 1, ny);
                                flag1 = true;
                                flag2 = true;
                            } else if (_Board[ny][nx + 1] == S_Empty || _MarkB[ny][nx + 1] == 650 || _MarkB[ny][nx + 1] == 651) {
                                chkBd[ny][nx + 1] = 3;
                                chkWork.PushXY(nx + 1, ny);
                                terrIns.PushXY(nx + 1, ny);
                            } else if (_Board[ny][nx + 1] == S_Black && (_MarkB[ny][nx + 1] < 650 || _MarkB[ny][nx + 1] > 651)) { // 검은색
                                flag1 = true;
                            } else if (_Board[ny][nx + 1] == S_White && (_MarkB[ny][nx + 1] < 650 || _MarkB[ny][nx + 1] > 651)) { // 흰색
                                flag2 = true;
                            }
                            boardCopy[ny][nx + 1] = S_Check;
                        }
                    }

                    // This branch is taken when exactly one colour borders the region. Each point
                    // scores 1, and a dead opponent stone inside scores 1 more, once as territory
                    // and once as a prisoner. For example, 3 empty points plus 1 dead white stone
                    // give black 5.
                    if (flag1 != flag2) { // 한쪽 영향권에만 있을 때
                        while (terrIns.Top() > 0) {
                            terrIns.PopXY(cInfo);
                            int gx = cInfo.x;
                            int gy = cInfo.y;

                            if (flag1) { // 흑
                                terrB = terrB + 1;
                                if (_Board[gy][gx] == S_White) terrB = terrB + 1; // 사석
                                _MarkT[gy][gx] = 650; // 흑영토 표시
                            } else { // 백
                                terrW = terrW + 1;
                                if (_Board[gy][gx] == S_Black) terrW = terrW + 1; // 사석
                                _MarkT[gy][gx] = 651; // 백영토 표시
                            }
                        } // while
                    }
                }
            } // 2차 x 검색
        } // 1차 y 검색

        // The result is territory plus prisoners, whether taken in play or removed through
        // setDeadStone.
        gPoint.y = terrW + _WCS;
        gPoint.x = terrB + _BCS;
    }


    /**
     * The same test, with _NowX/_NowY restored afterwards. _DieX/_DieY are zeroed, and _NowDied
     * keeps the stones that would be taken.
     */
    public boolean canPutXY(int xx, int yy) {
        int ox = _NowX;
        int oy = _NowY;

        _DieX = 0;
        _DieY = 0;
        _NowX = xx;
        _NowY = yy;
        _NowDied.Clear();
        boolean retb = canPut();

        _NowX = ox;
        _NowY = oy;

        return(retb);

    }



    /**
     * The game is over after two consecutive entries with px <= 0, which covers passes (0) and
     * unset slots (-1). Requiring _SeqNo > 1 keeps the index _SeqNo-1 at 1 or above.
     */
    public boolean gameEnd() {
        /* 바둑이 종료되었는지 판단해줌 */
        return(_SeqNo > 1 && _PutSeq[_SeqNo].px <= 0 && _PutSeq[_SeqNo-1].px <= 0 );
    }

    public void boardProcess(boolean ttOnPlay, int nX, int nY, boolean txd) {
        /* 착수 처리. 놓을 수 없는 자리여도 M_Back 모드에서는 수순만 기록한다. */

        _OnPlay = ttOnPlay;
        int prevSeq = _SeqNo;
        // These are reset so that a move without a single capture records 0 in dx/dy.
        _DieX = 0;
        _DieY = 0;
        _NowX = nX;
        _NowY = nY;
        _NowDied.Clear();

        if(canPut()) {
            // Saves how many stones this move takes, read before diedStone empties the stack.
            _nPreD = _NowDied.Top(); // 현재 죽은 돌의 갯수를 전달

            // If moves were undone below _MinSN, numbering restarts from the current move.
            if(_MinSN > _SeqNo) {
                // 최소 수순 번호를 현재의 번호와 일치시킨다.
                _MinSN = _SeqNo;
            }

            // markValue sets _MarkV, and putNMark writes that value into _MarkB. So it has to run
            // before the stone is placed.
            markValue();

            // When txd is false the stone is not placed, but the stones it captures are still
            // removed by diedStone.
            if(txd) {
                // 바둑판에 돌을 놓음
                putNMark(nX, nY, _Now);
            }

            // This must run before addPutSeq, so each DiedBuf entry carries the pre-increment
            // _SeqNo that retract matches. It must also run before turnStone, so the prisoners are
            // credited to the mover.
            diedStone(); // 사석으로 처리하고 카운팅 해줌.
            addPutSeq(); // 이력정보를 추가해줌.
            turnStone(); // 턴을 넘김.

        } else {
            // In M_Back, a point that canPut refuses but that lies on the board is still recorded
            // and the turn still passes. No captures are applied.
            if(_Mode == M_Back) {
                if(isValidXY(nX, nY)) {
                    // 되살리기 중에는 명령열에 있는 수순에 대하여서는
                    // Next로 Now를 변경해주고
                    // PutSeq만 처리해줌.

                    addPutSeq();

                    if(txd) { // 바둑판에 돌을 놓음
                        putStone(nX, nY, _Now);
                    }
                    turnStone(); // 돌의 역으로 설정해줌.
                }
            }
        }

        // Any redo history past this move is dropped. progress never touches _MaxSN, so redo stays
        // available while replaying.
        if(_SeqNo != prevSeq)
            _MaxSN = _SeqNo; // 최대인덱스 변경
        _NowDied.Clear(); // 사석저장 Stack Clear. - 다음것을 받기위해서 처리

        return;
    }

    public boolean progress() {
        // 되살리기 입력상태임.
        // 되살리기중 되살려야할 위치는 MaxSN임
        boolean ret=false;

        if(_SeqNo < _MaxSN) {

            // A stored px of 0 is a pass and is replayed through passMove, keeping _MaxSN.
            if(_PutSeq[_SeqNo + 1].px==0) { // 패스 되는 부분
                int max = _MaxSN;
                passMove();
                _MaxSN = max;
            } else {
                _DieX = 0;
                _DieY = 0;
                _NowX = _PutSeq[_SeqNo + 1].px;
                _NowY = _PutSeq[_SeqNo + 1].py;
                _NowDied.Clear();
                // Replays the stored point through the normal capture path, and addPutSeq rewrites
                // the same slot. _MaxSN is left alone, so further redo remains possible.
                if (canPut())  {
                    markValue();

                    putNMark(_NowX, _NowY, _Now); // 바둑판에 돌을 놓음

                    diedStone(); // 사석으로 처리

                    addPutSeq(); // 이력정보를 추가
                    turnStone(); // 턴을 넘김
                }
            }
            ret=true;
        }

        return (ret);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void passMove() {
        // 패스
        _NowX = 0;
        _NowY = 0;
        _DieX = 0;
        _DieY = 0;

        // The pass is stored as coordinates 0,0. markValue runs first so the previous move loses
        // its current mark. Like a stone, it becomes the last move.
        markValue();

        addPutSeq();
        turnStone();
        _MaxSN = _SeqNo;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    public void retract() {
        // 한 수 무르기

        if(_SeqNo > 0 && _PutSeq[_SeqNo].px >= 0) {
            _NowX = _PutSeq[_SeqNo].px;
            _NowY = _PutSeq[_SeqNo].py;
            _SeqNo--;
            if (_NowX > 0) { // 패스면 돌 처리를 하지 않음
                removeXY(_NowX, _NowY);

                int nc = 0; // 되살린 사석 갯수
                // 이 수로 잡혔던 사석들을 되살린다.

                while (_DiedBuf.Top > 0 && _DiedBuf.Info[_DiedBuf.Top].S == _SeqNo) {
                    nc++;
                    int lx = _DiedBuf.Info[_DiedBuf.Top].X;  // 되살리는 위치
                    int ly = _DiedBuf.Info[_DiedBuf.Top].Y;
                    _DiedBuf.Top--;

                    if (_Mode != M_Back && _NumTag) // 수순 번호 표시 중이면 원래 번호로 표시
                        resetSeqMark(lx, ly);
                    else
                        _MarkV  = 0; // 되살릴때 현재 블럭표시를 없앤다.

                    // The captured stones belonged to the side now to move, which is still _Now
                    // because turnStone comes after this loop.
                    putNMark(lx, ly, _Now ); // S_Black = 1 | S_White = 2 | S_Empty = 0
                }
                // 되살린 만큼 잡은 돌 수를 줄인다.
                if (_Now == S_Black ) {
                    _WCS = _WCS - nc;
                } else { // S_White
                    _BCS = _BCS - nc;
                }
            }

            turnStone();

            // _NowX/_NowY again point at the move that is now last, so the mvCurrent shade moves
            // back to it unless moves are being numbered.
            _NowX = _PutSeq[_SeqNo].px;
            _NowY = _PutSeq[_SeqNo].py;

            if (_Mode != M_Back && !_NumTag)
                if (_NowX > 0) // 아닌것은 패스
                    setMarkXY(_NowX, _NowY, mvCurrent); // 현재 음영 체크
        }
    }


      public void setNumBase(TNumInfo st) {
        _NumSV = st.NumSV;
        _MinSN = st.MinSN;
        _NumTag = st.NumTag;

      } // setNumBase


      public void setNumTag(boolean tt) {
        _NumTag = tt;
      } // setNumTag


      public boolean getNumTag() {
        return(_NumTag);
      }

      /**
       * Numbers follow history order, so a later stone on a reused point overwrites the earlier
       * number. Captured points that are now empty stay 0. Afterwards markValue continues the
       * numbering from this base.
       */
      public void getSeqMarkB(int[][] dest) {
        /* 전체의 수 숫자로 표시 */

        int i, nx, ny;

        int[][] marks;
        // 2차배열 clone()
        marks= new int[20][20];
        for (int l = 0; l < 20; l++)
              for (int j = 0; j < 20; j++) {
                  marks[l][j] = 0;
              }

        for (i = 1; i <= _SeqNo; i++) {
          nx = _PutSeq[i].px;
            ny = _PutSeq[i].py;
          if (nx > 0 ) // 패스 제외
            if (_Board[ny][nx] != S_Empty) // Empty
              marks[ny][nx] = i;
        }

          for (int l1 = 0; l1 < 20; l1++)
              for (int j1 = 0; j1 < 20; j1++) {
                  dest[l1][j1] = marks[l1][j1];
              }

        _NumSV = 1;
        _MinSN = 1;
        _NumTag = true;
      } // getSeqMarkB

      /**
       * Move i is shown as i + xx - 1, so with xx 50 move 1 shows 50. Setting _NumSV to xx keeps
       * markValue's next number at _SeqNo + xx.
       */
      public void getSeqMarkBBase(int xx, int[][] derive) {
        // 전체의 수 숫자로 표시
        // xx 번호부터 표시

          int[][] marks;

        int i, nx, ny;


          // 2차배열 clone()
          marks= new int[20][20];
          for (int l = 0; l < 20; l++)
                for (int j = 0; j < 20; j++) {
                    marks[l][j] = 0;
                }


        for (i = 1; i <= _SeqNo; i++) {
            nx = _PutSeq[i].px;
              ny = _PutSeq[i].py;
            if (nx > 0 ) // 패스 제외
              if (_Board[ny][nx] != S_Empty) // Empty
                marks[ny][nx] = i + xx - 1;
          }

          for (int l1 = 0; l1 < 20; l1++)
                for (int j1 = 0; j1 < 20; j1++) {
                    derive[l1][j1] = marks[l1][j1];
                }


        _NumSV = xx;
        _MinSN = 1;
        _NumTag = true;
      } // getSeqMarkBBase


      /**
       * Returns 0 when no recorded move is at the point.
       */
      public int getDStoneSeqNo(int cdx, int dyy) {
        /* 해당 좌표에 마지막으로 놓인 수순 번호를 제공 */
        int gg, ww;
        int si = _SeqNo;
        ww = 0;

        while (si > 0) {
          gg = _PutSeq[si].px;
          if (gg == cdx) {
              gg = _PutSeq[si].py;
              if (gg == dyy) {
                  ww = si;
                  break;
              }
          }
          si--;
        }
        return(ww);
      } // getDStoneSeqNo


      public int getStone(int xx, int yy) {
          // xx,yy위치의 돌을 얻어냄
          int ret;
          if(isEmpty(xx, yy)) {
              ret=0;
          } else {
              ret = _Board[yy][xx];
          }

          return(ret);
      } // getStone


      /**
       * An si of 0 or below yields an all-zero record.
       */
      public void getFinalStoneInfo(TMoveRec dinfo, int si) {
        /* 최종 SeqNo에 해당하는 돌을 제공한다 */
        if(si > 0) {
          dinfo.Stone = _PutSeq[si].Stone;
          dinfo.px = _PutSeq[si].px;
            dinfo.py = _PutSeq[si].py;
          dinfo.dx = _PutSeq[si].dx;
          dinfo.dy = _PutSeq[si].dy;
        } else {
            dinfo.Stone = 0;
          dinfo.px = 0;
            dinfo.py = 0;
          dinfo.dx = 0;
          dinfo.dy = 0;
        }
      } // getFinalStoneInfo


      public boolean canForeward() {
        /* 되살린 상태에서 다시 복구할수 있는 여부 설정 */
        boolean retbool = false;
        if(_SeqNo < _MaxSN)
          retbool = true;

        return(retbool);
      }


      public boolean canBackward() {
          // 되살릴 수 있는지 여부
            boolean retbool1 = false;
          if(_SeqNo > 0)
            retbool1 = true;

          return(retbool1);
      }


      public void getSasukCount(Point lPoint) {
          // 반환 lPoint.x = 흑사석 수, lPoint.y = 백사석 수
        lPoint.x = _BCS;
        lPoint.y = _WCS;
      } // getSasukCount


    /**
     * This and getBoard, getMarkB and getMarkT return the internal arrays, so changes made by the
     * caller alter this board.
     */
    public  TMoveRec[] getPutSeq() {
        return(_PutSeq);
    }

    public int[][] getBoard() {
        return(_Board);
    }

      public int getBSize() {
        return(_BSize);
      } // getBSize


      /**
       * Returns the live history entry, not a copy. Returns null when there are no moves or when
       * that point is marked dead (650/651).
       */
      public TMoveRec getLastStone() {
        /* 마지막에 놓인 돌의 표시를 위해서 정보를 반환 */
          TMoveRec ret1 = null;
        if(_SeqNo > 0) {
            ret1 = _PutSeq[_SeqNo];

          if( (_MarkB[ret1.py][ret1.px]!=650) &&
              (_MarkB[ret1.py][ret1.px]!=651))
          {}
              else
          {
             ret1 = null; // 사석으로 표시된 돌이면 반환하지 않는다
          }

          return(ret1); // 실질적인 바둑판의 마지막 위치
        }
          return(ret1);

      } // getLastStone


      public int[][] getMarkB() {
          return(_MarkB);
      }


    public int[][] _MarkT; // 처리용 바둑판

      public int[][] getMarkT() {
        return(_MarkT);
      } // getMarkT


      public void clearMarkB() {
          for(int i = 0; i < 20; i++)
            for(int j = 0; j < 20; j++)
              _MarkB[i][j] = 0;
      }

    public int getMarkV(int nx, int ny) {
        /* 지정된 위치의 마크 설정값을 반환 */
        return(_MarkB[ny][nx]);
      }

    /**
     * gegaMarks is 0-based [row][col], at least _BSize square, and is shifted into the 1-based _MarkB.
     * Values 1 and 2 become the dead white and dead black marks that setDeadStone uses.
     */
    public void setGegaMarkB(byte[][] gegaMarks) {
        /* 계가 마크 처리, 1:650, 2:651 */

        clearMarkB();

        for(int i = 0; i < _BSize; i++)
            for(int j = 0; j < _BSize; j++) {
                byte mark = gegaMarks[i][j];
                if(mark == 1) {
                    _MarkB[i + 1][j + 1] = 650;
                } else if(mark == 2) {
                    _MarkB[i + 1][j + 1] = 651;
                } else {
                        _MarkB[i + 1][j + 1] = 0;
                }
            }
      } // setGegaMarkB

    // from부터 to 전까지의 수순을 SGF 문자열로 만든다
    public String sgfStr(int from, int to) {
        // Covers the half-open range from to to-1, and returns null when from >= to. 87 and 66 are
        // ASCII 'W' and 'B'. With a handicap above 1 odd moves are white, otherwise odd moves are
        // black. Coordinate c maps to character 96+c, so 1 is 'a' and (4,16) becomes "dp".
        String lstr = null;
        for (int i = from; i <to; i++) {
            int colorChar = 87;
            if (_Handi > 1) {
                if (i % 2 != 1) {
                    colorChar = 66;
                }
            } else {
                if (i % 2 != 0) {
                    colorChar = 66;
                }
            }
            if (lstr == null) {
                lstr = String.format(";%c[%c%c]", (byte) colorChar, _PutSeq[i].px + 96, _PutSeq[i].py + 96);
            } else {
                lstr = lstr + String.format(";%c[%c%c]", (byte) colorChar, _PutSeq[i].px + 96, _PutSeq[i].py + 96);
            }
        }
        return lstr;
    }

    /**
     * The target must come from the constructor so its arrays already exist. Arrays are copied
     * element by element.
     */
    public void copyTo(CBoardProc dTGoBasic) {

        dTGoBasic._Mode = _Mode;
        dTGoBasic._Next = _Next;
          dTGoBasic._NowX = _NowX;
          dTGoBasic._NowY = _NowY;
          dTGoBasic._DieX = _DieX;
          dTGoBasic._DieY = _DieY;
          dTGoBasic._MarkV = _MarkV;
          dTGoBasic._Now = _Now;
          dTGoBasic._BCS = _BCS;
          dTGoBasic._WCS = _WCS;
          dTGoBasic._BBCS = _BBCS;
          dTGoBasic._BWCS = _BWCS;
          dTGoBasic._H3Down = _H3Down;
          dTGoBasic._Handi = _Handi;
          dTGoBasic._NumSV = _NumSV;
          dTGoBasic._MaxSN = _MaxSN;

          for(int i = 0; i < MaxMS; i++) {
              dTGoBasic._MaxPut[i].Stone = _MaxPut[i].Stone;
              dTGoBasic._MaxPut[i].px = _MaxPut[i].px;
              dTGoBasic._MaxPut[i].py = _MaxPut[i].py;
              dTGoBasic._MaxPut[i].dx = _MaxPut[i].dx;
              dTGoBasic._MaxPut[i].dy = _MaxPut[i].dy;

              dTGoBasic._DiedBuf.Top = _DiedBuf.Top;
            dTGoBasic._DiedBuf.Info[i].X = _DiedBuf.Info[i].X;
            dTGoBasic._DiedBuf.Info[i].Y = _DiedBuf.Info[i].Y;
              dTGoBasic._DiedBuf.Info[i].S = _DiedBuf.Info[i].S;
          }

          for(int j = 0; j < 20; j++) {
              for(int k = 0; k < 20; k++) {
                dTGoBasic._MarkB[j][k] = _MarkB[j][k];
                }
          }

        // The stack object itself is shared, so both boards use one _NowDied afterwards.
        dTGoBasic._NowDied = _NowDied;
          dTGoBasic._BSize = _BSize;
          dTGoBasic._OnPlay = _OnPlay;
          dTGoBasic._NumTag = _NumTag;
          dTGoBasic._MinSN = _MinSN;
          dTGoBasic._nPreD = _nPreD;
          dTGoBasic._SeqNo = _SeqNo;

          for(int i = 0; i < MaxMS; i++) {
            dTGoBasic._PutSeq[i].Stone = _PutSeq[i].Stone;
            dTGoBasic._PutSeq[i].px = _PutSeq[i].px;
            dTGoBasic._PutSeq[i].py = _PutSeq[i].py;
            dTGoBasic._PutSeq[i].dx = _PutSeq[i].dx;
            dTGoBasic._PutSeq[i].dy = _PutSeq[i].dy;
          }

          for(int j = 0; j < 20; j++) {
              for(int k = 0; k < 20; k++) {
                  dTGoBasic._Board[j][k] = _Board[j][k];
                  dTGoBasic._MarkT[j][k] = _MarkT[j][k];
              }
          }
      } // 현재 정보를 대상에 복제한다.


      public int getMinSN() {
          return(_MinSN);  }


    ////////////////////////////////////////////////////////////////////////////////////////
    // setGibo() - 수순을 좌표 문자(+65) 두 개씩으로 이어 만든다
    ////////////////////////////////////////////////////////////////////////////////////////
    public String setGibo()
    {String Result;
      // Coordinate c becomes ASCII 65+c, so 1 is 'B' and 19 is 'T'. Move i+1 fills bytes 2i and
      // 2i+1, and the buffer has one spare pair.
      byte[] bb=new byte[(_SeqNo + 1) * 2];
      int pos;
      for(int i = 0; i < _SeqNo; i++)
      {
        pos = i * 2;
        bb[pos]= (byte)(_PutSeq[i + 1].px + 65);
        bb[pos + 1] = (byte)(_PutSeq[i + 1].py + 65);
      }
        Result = new  String(bb);
    // All bytes are ASCII, so the decoded string has one char per byte, and trimming to _SeqNo*2
    // drops the spare pair.
    Result = Result.substring(0,_SeqNo * 2);
    return(Result);
    }


    public int invertStone(int xxi) {
        if(xxi == S_Black)
            return(S_White);
        else
            return(S_Black);
    }

}
