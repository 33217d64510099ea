/*
 * Analyses a board position held in char grids, with 'B' and 'W' for stones and '-' for empty
 * points, and leaves a class for each point in _T_RID, which GetAnalysisResult copies out. Callers
 * run Set_Now_Size, then Eval_Init, then Set_Now_State, because the size, templates and helper
 * objects set by the first two are read by every later step. Set_Now_State drops chains for which
 * _ol.Auto_Kill answers true, marks enclosed areas, analyses each group's liberties and eyes, and
 * marks groups that cannot escape, repeating for up to three rounds. It then spreads stone
 * influence over _S_Board and classifies the result. Most steps are stack-based floods over boards
 * kept in fields, so the order of calls matters.
 */
package com.allatia.orobaduk.analysis;

import java.lang.reflect.Array;
import java.util.HashMap;

/**
 * Keeps all analysis state in fields, and many methods pass results to each other through them
 * rather than through return values; the static fields are shared by every instance.
 */
public class CNowState {
    public static final int Max_Group = 100;
    public static final float SE_Av = 0.7F;
    public static final int SE_BaseV = 500;
    public static final float SE_Ev = 0.55F;
    public static final float SE_IEps = 1.0F;
    public static final float SE_Iv = 1.0F;
    public static final int SE_Life_N = 50;
    public static final int SE_Link_Len = 3;
    public static final int SE_MGLV = 10;
    public static final int SE_N_Eye = 50;
    public static final int SE_Out_N = 100;
    public static final float SE_PEps = 0.75F;
    public static final float SE_Pv = 0.85F;
    public static final float SE_SEps = 0.5F;
    public static final float SE_SPps = 0.25F;
    public static final float SE_SSps = 0.2F;
    public static final int SE_nw = -8;
    public static final int SE_w = 8;
    public static final int S_Size = 380;
    static char _XNow;
    /**
     * _LS is always _GS + 1, and both are set together in Set_Now_Size. Valid points have row and
     * column from 1 to _LS - 1, and indices 0 and _LS form the border ring. Both fields are
     * static, so all instances share one board size.
     */
    static byte _LS;
    /**
     * _GS is the board size and also the stride of the point code (row - 1) * _GS + col used by
     * XY_to_X_Y, UDLRxy and the stacks.
     */
    static byte _GS;
    /**
     * _XBoard is static and every constructor replaces it. Group_Analysis and Draw_Static_Eval
     * read it, and Find_Analysis passes it to Eye_Analysis, so it has to hold the position before
     * Set_Now_State runs.
     */
    static BB_Type _XBoard = new BB_Type();
    /**
     * _UDLR is static scratch space written by UDLRxy. Each caller reads its four slots right
     * after the call, before any later UDLRxy call overwrites them.
     */
    static UDLR_Type _UDLR = null;
    static int _Ba;
    static int _BI;
    static int _BP;
    static int _WI;
    static int _WP;
    static int _Wa;
    /**
     * Mark_Death_Group sets _Repeat_Tag to 1 whenever it marks a group dead, and Set_Now_State
     * runs another round while it is non-zero.
     */
    byte _Repeat_Tag;
    /**
     * Find_Analysis reads _Real_Eye as the group's eye count right after passing this object to
     * Eye_Analysis.
     */
    public float _Real_Eye;
    CEyeAnalysis _EyeAnalysis;
    /**
     * _Eye_Close is true only while Eye_Analysis runs for a group that Closed_Group found
     * enclosed.
     */
    boolean _Eye_Close;
    /**
     * _Mv (450) and _sMv (250) are score thresholds set by Eval_Init. Get_Group_Id gives a point
     * class 3 above _Mv and class 2 above _sMv, with the negative classes mirrored below the
     * negated thresholds.
     */
    int _Mv;
    int _N_Half;
    int _Now_SXY;
    /**
     * _Nog and _Ntg count the groups that Other_Group_Analysis and Test_Group_Analysis stored in
     * _OG and _TG; slots start at 1.
     */
    int _Nog;
    int _Ntg;
    int _Wsa;
    int _WSp;
    int _mMv;
    /**
     * _nBG and _nWG count the groups Group_Analysis stores in _BG and _WG, up to 100 each.
     */
    int _nBG;
    int _nWG;
    int _sMv;
    int _BSa;
    int _BSp;
    char _Ts;
    /**
     * _ol stays null until Eval_Init runs. Mark_Simple_Death asks its Auto_Kill about each stone
     * it has not yet covered.
     */
    COTLook _ol;
    /**
     * _Check_Init_Board is the template for visited boards. Eval_Init sets every point from 1 to
     * _GS to 'x' and leaves the border at 0, so a flood working on a copy never steps onto the
     * border.
     */
    BB_Type _Check_Init_Board;
    /**
     * _TG and _OG share the group slots of _BG and _WG. Set_Now_State gives _TG the slots of the
     * side to move and _OG those of its opponent.
     */
    Group_Type _OG;
    /**
     * _RID is read only by Group_Analysis, where (int)(_RID * 0.85) gives each point its strength
     * level.
     */
    SB_Type _RID;
    /**
     * _Eye_Board holds an eye level of 0, 3 or 4 for each analysed stone, written by
     * Find_Analysis. Group halves it, so only level 4 reaches the eye count of 2 that gives a
     * group the value 100.
     */
    IDB_Type _Eye_Board;
    /**
     * _Init_Byte_Board is an all-zero template used to clear byte boards such as _GID and
     * _Eye_Board.
     */
    IDB_Type _Init_Byte_Board;
    /**
     * _Death_Board marks stones judged dead with 'D'. It is reset only at the start of
     * Set_Now_State, so marks from every round add up.
     */
    BB_Type _Death_Board;
    /**
     * _S_Board accumulates signed influence from Compute_Score, and only Eval_Init zeroes it.
     */
    SB_Type _S_Board;
    /**
     * _T_RID holds each point's class from -5 to 5, positive for black and negative for white. 4
     * marks stones, 3 and 2 strong areas, 1 weak areas and 0 neutral points; Draw_Static_Eval sets
     * 5 or 4 on dead stones.
     */
    SB_Type _T_RID;
    /**
     * _EyeB receives the 'I' and 'O' marks from Eye_Candidate. Group_Evaluator reseeds it with the
     * bare stones before each colour's pass.
     */
    LB_Type _EyeB;
    /**
     * _Check_Board records which stones Eye_Candidate has already reached, so Mark_Group_Eye
     * starts one flood per connected unit.
     */
    LB_Type _Check_Board;
    /**
     * _MXY lists the encoded candidate points collected by Can_Escape, indexed from 1.
     */
    XY_Type _MXY;
    /**
     * _BLB and _WLB are the link boards for black and white. Make_CTB refills them with Link_Side
     * just before Find_Analysis reads them; Group_Analysis and Group refill them with Link_Only.
     */
    LB_Type _BLB;
    LB_Type _WLB;
    /**
     * _BCGB and _WCGB are one colour's link board with every point the other colour holds or links
     * set to 'x'. Closed_Group floods them.
     */
    BB_Type _BCGB;
    BB_Type _WCGB;
    /**
     * _TGB and _OGB are the eye-marked boards of the side to move and of its opponent.
     * Group_Evaluator writes them and the group analyses scan them.
     */
    BB_Type _TGB;
    BB_Type _OGB;
    /**
     * _GID gives each stone the id of its group in the table for its colour. Ids restart at 1 for
     * each table, so a lookup must use the table that matches the stone's colour.
     */
    IDB_Type _GID;
    /**
     * _BG, _WG and _TG each have 101 slots, used from 1. Set_Now_State gives the slots fresh nodes
     * on entry and sets them to null on exit.
     */
    Group_Type _BG;
    Group_Type _WG;
    Group_Type _TG;
    /**
     * _DistV[dy][dx] is the influence at row offset dy and column offset dx, filled by Eval_Init;
     * offsets above 8 are never read.
     */
    int[][] _DistV;
    final int Max_EG;
    final int Max_Group_;

    /**
     * Fills indices 0 to count - 1. Entries at count or later keep their old values, so with a
     * 51-slot array and a count of 50 the last slot is left alone.
     */
    public void memset_char(char[] chars, char value, int count) {
        for (int i = 0; i < count; i++) {
            chars[i] = value;
        }
    }

    /**
     * Fills a block of rows by cols starting at the top left. Group and Group_Analysis pass 20 by
     * 20, which covers a whole board including the border cells, unlike a copy of
     * _Check_Init_Board.
     */
    public void memset_char(char[][] chars, char value, int rows, int cols) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                chars[i][j] = value;
            }
        }
    }

    /**
     * Allocates every working board and table but leaves _EyeAnalysis and _ol null and the
     * templates empty, so Eval_Init has to run before any analysis. It also replaces the static
     * _XBoard and _UDLR, which all instances share.
     */
    public CNowState() {
        Max_EG = 50;
        Max_Group_ = 50;
        this._EyeAnalysis = null;
        this._ol = null;
        this._T_RID = new SB_Type();
        this._EyeB = new LB_Type();
        this._Check_Board = new LB_Type();
        this._MXY = new XY_Type();
        this._BLB = new LB_Type();
        this._WLB = new LB_Type();
        this._TGB = new BB_Type();
        this._OGB = new BB_Type();
        this._GID = new IDB_Type();
        this._BG = new Group_Type();
        this._WG = new Group_Type();
        this._TG = new Group_Type();
        this._OG = new Group_Type();
        // _DistV is 9 by 9 because Compute_Score reaches at most 8 points away in each direction.
        this._DistV = (int[][]) Array.newInstance(Integer.TYPE, 9, 9);
        this._RID = new SB_Type();
        this._S_Board = new SB_Type();
        this._Death_Board = new BB_Type();
        this._Eye_Board = new IDB_Type();
        this._Init_Byte_Board = new IDB_Type();
        this._Check_Init_Board = new BB_Type();
        this._BCGB = new BB_Type();
        this._WCGB = new BB_Type();
        _XBoard = new BB_Type();
        _UDLR = new UDLR_Type();
    }

    /**
     * Rounds half up using only the first decimal. scaled keeps one decimal by truncation, digit
     * is that decimal and whole is the integer part. For 2.45, scaled is 24, digit 4 and the
     * result 2; for 2.5, scaled is 25, digit 5 and the result 3. Negative inputs truncate toward
     * zero, because Java division and remainder keep the sign: -2.7 gives scaled -27, digit -7 and
     * result -2.
     */
    int _round(float f) {
        int scaled = (int) (10.0f * f);
        int digit = scaled - ((scaled / 10) * 10);
        int whole = (scaled - digit) / 10;
        return digit >= 5 ? whole + 1 : whole;
    }

    /**
     * Copies obj, which must be a BB_Type or the cast throws. It then prints every cell of rows
     * and columns 1 to 19 on its own line, whatever _GS is.
     */
    void dbgPrintf(Object obj) {
        BB_Type board = new BB_Type();
        board.init((BB_Type) obj);
        for (int i = 1; i <= 19; i++) {
            for (int j = 1; j <= 19; j++) {
                System.out.println(board.val[i][j]);
            }
        }
    }

    /**
     * Stores (i, j) at top + 1 as bytes and returns the new top. Slot 0 is never filled, so
     * callers start from top 0.
     */
    static int push(int i, int j, int top, S_Type stack) {
        int newTop = top + 1;
        stack.val[newTop].i = (byte) i;
        stack.val[newTop].j = (byte) j;
        return newTop;
    }

    /**
     * Returns the entry at top under the keys i and j, with Top set to top - 1. The slot itself is
     * left as it was, and the caller must check that top is above 0.
     */
    static HashMap<String, Integer> pop(S_Type stack, int i, int j, int top) {
        byte row = stack.val[top].i;
        byte col = stack.val[top].j;
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("i", (int) row);
        hashMap.put("j", (int) col);
        hashMap.put("Top", top - 1);
        return hashMap;
    }

    /**
     * True only for points on the board proper, 1 to _GS in both coordinates, since _LS is _GS +
     * 1.
     */
    boolean In_Board(int i, int j) {
        if (i <= 0 || i >= _LS || j <= 0 || j >= _LS) {
            return false;
        }
        return true;
    }

    /**
     * Like In_Board, but also accepts the border ring at 0 and _LS, which the link builders use to
     * reach edge cells.
     */
    boolean In_Side(int i, int j) {
        if (i < 0 || i > _LS || j < 0 || j > _LS) {
            return false;
        }
        return true;
    }

    // A point is encoded as XY = (row - 1) * size + col; x is the column, y the row.
    static HashMap<String, Integer> XY_to_X_Y(int xy, int x, int y) {
        // On a 19 board, xy 21 gives index 20, column 20 % 19 + 1 = 2 and row 20 / 19 + 1 = 2. xy
        // must be at least 1, so callers test a neighbour code for > 0 first.
        int index = xy - 1;
        byte size = _GS;
        int col = (index % size) + 1;
        int row = (index / size) + 1;
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("x", col);
        hashMap.put("y", row);
        return hashMap;
    }

    // Fills _UDLR with the encoded neighbours of (x, y); 0 marks a neighbour off the board.
    static void UDLRxy(int x, int y) {
        // Slot 1 is left, 2 right, 3 up and 4 down; slot 0 is never written. For x 1, y 5 on a 19
        // board: left is 0 because x - 1 is 0, right is 4 * 19 + 2 = 78, up is 3 * 19 + 1 = 58 and
        // down is 5 * 19 + 1 = 96.
        if (x - 1 > 0) {
            _UDLR.val[1] = ((y - 1) * _GS) + (x - 1);
        } else {
            _UDLR.val[1] = 0;
        }
        if (x + 1 < _LS) {
            _UDLR.val[2] = ((y - 1) * _GS) + x + 1;
        } else {
            _UDLR.val[2] = 0;
        }
        if (y - 1 > 0) {
            _UDLR.val[3] = ((y - 2) * _GS) + x;
        } else {
            _UDLR.val[3] = 0;
        }
        if (y + 1 < _LS) {
            _UDLR.val[4] = (y * _GS) + x;
        } else {
            _UDLR.val[4] = 0;
        }
    }

    /**
     * Handles a diagonal pair: the caller has already found a stone of the same colour at (i + 1,
     * j - 1) for dir 1 or at (i + 1, j + 1) for dir 2. When neither shared neighbour holds that
     * colour, both are lowered to 'a', the strongest link. Only values above 'a' change, so
     * stones, whose upper-case letters sort below 'a', are never overwritten, and any stronger
     * mark already there stays.
     */
    void Link_A(LB_Type links, int i, int j, int dir) {
        char c = links.val[i][j];
        if (dir == 1 && links.val[i][j - 1] != c && links.val[i + 1][j] != c) {
            if (links.val[i][j - 1] > 'a') {
                links.val[i][j - 1] = 'a';
            }
            if (links.val[i + 1][j] > 'a') {
                links.val[i + 1][j] = 'a';
            }
        }
        if (dir == 2 && links.val[i][j + 1] != c && links.val[i + 1][j] != c) {
            if (links.val[i][j + 1] > 'a') {
                links.val[i][j + 1] = 'a';
            }
            if (links.val[i + 1][j] > 'a') {
                links.val[i + 1][j] = 'a';
            }
        }
    }

    /**
     * Marks the midpoint of a one-point jump with 'b': the point below for dir 1, to the right for
     * dir 2. Stones sort below 'b', so an occupied midpoint keeps its stone, and a lower mark
     * already there stays.
     */
    void Link_B(LB_Type links, int i, int j, int dir) {
        if (dir == 1 && links.val[i + 1][j] > 'b') {
            links.val[i + 1][j] = 'b';
        }
        if (dir == 2 && links.val[i][j + 1] > 'b') {
            links.val[i][j + 1] = 'b';
        }
    }

    /**
     * Marks the rectangle between two stones that are one line apart across and len + 1 apart
     * along, with 'c', 'e' or 'g' for len 1, 2 or 3 ('a' + 2 * len). Each dir places the rectangle
     * between (i, j) and the partner the caller found: down-left for dir 1, below to the left for
     * dir 2, below to the right for dir 3, to the right for dir 4. The rectangle is two cells wide
     * and len long. Any stone of either colour inside it cancels the mark.
     */
    void Link_CEG(LB_Type links, int i, int j, int dir, int len) {
        char c = links.val[i][j];
        char opponent = Ts_Os(c, '\0');
        char mark = (char) ((len * 2) + 97);
        boolean free = true;
        int rowEnd;
        int colEnd;
        if (dir == 1) {
            rowEnd = i + 1;
            // For dir 1 the rectangle covers rows i to i + 1 and columns j - len to j - 1; j is
            // reused as the start column.
            int colStart = j - len;
            j--;
            colEnd = j;
            j = colStart;
        } else if (dir == 2) {
            rowEnd = i + len;
            i++;
            colEnd = j;
            j--;
        } else if (dir == 3) {
            colEnd = j + 1;
            rowEnd = i + len;
            i++;
        } else if (dir == 4) {
            // Example for dir 4: with len 2 at (5, 5), the rectangle is rows 5 to 6 and columns 6
            // to 7, the partner sits at (6, 8), and the four cells take 'e' unless they already
            // hold something lower.
            rowEnd = i + 1;
            colEnd = j + len;
            j++;
        } else {
            i = 0;
            j = 0;
            rowEnd = 0;
            colEnd = 0;
        }
        // The first pass only looks for stones; marking waits until the whole rectangle is known
        // to be free of them.
        for (int row = i; row <= rowEnd; row++) {
            for (int col = j; col <= colEnd; col++) {
                if (links.val[row][col] == c || links.val[row][col] == opponent) {
                    free = false;
                }
            }
        }
        if (free) {
            for (; i <= rowEnd; i++) {
                for (int col = j; col <= colEnd; col++) {
                    if (links.val[i][col] > mark) {
                        links.val[i][col] = mark;
                    }
                }
            }
        }
    }

    /**
     * Marks the straight gap of a longer jump, downward for dir 1 and to the right for dir 2, with
     * 'b' + 2 * len: 'd' for len 1 and 'f' for len 2. The test area is a band three cells wide
     * over the gap and the cells beside it. Only an opponent stone on the board blocks the mark;
     * own stones and border cells in the band do not. After that test, only the gap line itself is
     * marked.
     */
    void Link_DFH(LB_Type links, int i, int j, int dir, int len) {
        char opponent = Ts_Os(links.val[i][j], '\0');
        char mark = (char) ((len * 2) + 98);
        int colStart;
        int colEnd;
        int rowStart;
        int rowEnd;
        if (dir == 1) {
            rowStart = i + 1;
            rowEnd = i + len + 1;
            colStart = j - 1;
            colEnd = j + 1;
        } else if (dir == 2) {
            rowStart = i - 1;
            rowEnd = i + 1;
            colStart = j + 1;
            colEnd = j + len + 1;
        } else {
            rowStart = 0;
            rowEnd = 0;
            colStart = 0;
            colEnd = 0;
        }
        boolean free = true;
        for (int row = rowStart; row <= rowEnd; row++) {
            for (int col = colStart; col <= colEnd; col++) {
                if (row > 0 && row < _LS && col > 0 && col < _LS && links.val[row][col] == opponent) {
                    free = false;
                }
            }
        }
        // The bounds are narrowed to the gap line here. For len 1 and dir 1 with stones at (4, 6)
        // and (7, 6), rows 5 to 6 of columns 5 to 7 are checked, then (5, 6) and (6, 6) take 'd'
        // if they held anything higher.
        if (dir == 1) {
            rowStart = i + 1;
            rowEnd = i + len + 1;
            colStart = j;
            colEnd = colStart;
        } else if (dir == 2) {
            colStart = j + 1;
            colEnd = j + len + 1;
            rowStart = i;
            rowEnd = rowStart;
        }
        if (free) {
            for (; rowStart <= rowEnd; rowStart++) {
                for (int col = colStart; col <= colEnd; col++) {
                    if (links.val[rowStart][col] > mark) {
                        links.val[rowStart][col] = mark;
                    }
                }
            }
        }
    }

    /**
     * Builds a link board for colour c. Empty points become 'z', other cells keep their board
     * char, and the border ring is set to 'z' so stones link only to each other. For every c stone
     * it tries each pattern toward partners below or to the right, so each pair is handled once,
     * from its upper or left stone. Marks only ever lower a cell, so each point ends with the
     * strongest link letter that covers it ('a' strongest); 'z' means no link.
     */
    void Link_Only(BB_Type board, LB_Type links, char c) {
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (board.val[i][j] == '-') {
                    links.val[i][j] = 'z';
                } else {
                    links.val[i][j] = board.val[i][j];
                }
            }
        }
        // The ring is written after the copy because the copy covers only 1 to _GS; LB_Type is 21
        // wide, so index _LS = 20 still fits on a 19 board.
        for (int k = 0; k <= _LS; k++) {
            links.val[k][0] = 'z';
            links.val[k][_LS] = 'z';
            links.val[0][k] = 'z';
            links.val[_LS][k] = 'z';
        }
        // The scan includes row and column 0 as Link_Side does, but here border cells are 'z' and
        // never match c.
        for (int row = 0; row <= _GS; row++) {
            for (int col = 0; col <= _GS; col++) {
                if (links.val[row][col] == c) {
                    // Diagonal partners need both stones on the board.
                    if (In_Board(row, col) && In_Board(row + 1, col - 1) && links.val[row + 1][col - 1] == c) {
                        Link_A(links, row, col, 1);
                    }
                    if (In_Board(row, col) && In_Board(row + 1, col + 1) && links.val[row + 1][col + 1] == c) {
                        Link_A(links, row, col, 2);
                    }
                    // Straight jumps may end on the border ring, as long as one end is on the
                    // board.
                    if (In_Side(row + 2, col) && links.val[row + 2][col] == c && (In_Board(row, col) || In_Board(row + 2, col))) {
                        Link_B(links, row, col, 1);
                    }
                    if (In_Side(row, col + 2) && links.val[row][col + 2] == c && (In_Board(row, col) || In_Board(row, col + 2))) {
                        Link_B(links, row, col, 2);
                    }
                    // Rectangles for steps 1 to 3 take 'c', 'e' and 'g'; straight jumps for steps
                    // 1 and 2 take 'd' and 'f'.
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + 1, (col - step) - 1) && links.val[row + 1][(col - step) - 1] == c) {
                            Link_CEG(links, row, col, 1, step);
                        }
                    }
                    for (int step = 1; step <= 2; step++) {
                        if (In_Side((row + step) + 2, col) && links.val[(row + step) + 2][col] == c && (In_Board(row, col) || In_Board((row + step) + 2, col))) {
                            Link_DFH(links, row, col, 1, step);
                        }
                    }
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + step + 1, col - 1) && links.val[row + step + 1][col - 1] == c) {
                            Link_CEG(links, row, col, 2, step);
                        }
                    }
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + step + 1, col + 1) && links.val[row + step + 1][col + 1] == c) {
                            Link_CEG(links, row, col, 3, step);
                        }
                    }
                    for (int step = 1; step <= 2; step++) {
                        if (In_Side(row, (col + step) + 2) && links.val[row][(col + step) + 2] == c && (In_Board(row, col) || In_Board(row, (col + step) + 2))) {
                            Link_DFH(links, row, col, 2, step);
                        }
                    }
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + 1, col + step + 1) && links.val[row + 1][col + step + 1] == c) {
                            Link_CEG(links, row, col, 4, step);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like Link_Only, except that the border ring is filled with c, so the patterns also
     * link c stones to the edge. A stone on the second line from an edge, for example, forms a
     * one-point jump with the ring cell beyond the edge point, and that edge point gets 'b'.
     */
    void Link_Side(BB_Type board, LB_Type links, char c) {
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (board.val[i][j] == '-') {
                    links.val[i][j] = 'z';
                } else {
                    links.val[i][j] = board.val[i][j];
                }
            }
        }
        // Writing c into the ring makes every border cell act as a c stone for all the patterns
        // below.
        for (int k = 0; k <= _LS; k++) {
            links.val[k][0] = c;
            links.val[k][_LS] = c;
            links.val[0][k] = c;
            links.val[_LS][k] = c;
        }
        for (int row = 0; row <= _GS; row++) {
            for (int col = 0; col <= _GS; col++) {
                if (links.val[row][col] == c) {
                    if (In_Board(row, col) && In_Board(row + 1, col - 1) && links.val[row + 1][col - 1] == c) {
                        Link_A(links, row, col, 1);
                    }
                    if (In_Board(row, col) && In_Board(row + 1, col + 1) && links.val[row + 1][col + 1] == c) {
                        Link_A(links, row, col, 2);
                    }
                    if (In_Side(row + 2, col) && links.val[row + 2][col] == c && (In_Board(row, col) || In_Board(row + 2, col))) {
                        Link_B(links, row, col, 1);
                    }
                    if (In_Side(row, col + 2) && links.val[row][col + 2] == c && (In_Board(row, col) || In_Board(row, col + 2))) {
                        Link_B(links, row, col, 2);
                    }
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + 1, (col - step) - 1) && links.val[row + 1][(col - step) - 1] == c) {
                            Link_CEG(links, row, col, 1, step);
                        }
                    }
                    for (int step = 1; step <= 2; step++) {
                        if (In_Side((row + step) + 2, col) && links.val[(row + step) + 2][col] == c && (In_Board(row, col) || In_Board((row + step) + 2, col))) {
                            Link_DFH(links, row, col, 1, step);
                        }
                    }
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + step + 1, col - 1) && links.val[row + step + 1][col - 1] == c) {
                            Link_CEG(links, row, col, 2, step);
                        }
                    }
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + step + 1, col + 1) && links.val[row + step + 1][col + 1] == c) {
                            Link_CEG(links, row, col, 3, step);
                        }
                    }
                    for (int step = 1; step <= 2; step++) {
                        if (In_Side(row, (col + step) + 2) && links.val[row][(col + step) + 2] == c && (In_Board(row, col) || In_Board(row, (col + step) + 2))) {
                            Link_DFH(links, row, col, 2, step);
                        }
                    }
                    for (int step = 1; step <= 3; step++) {
                        if (In_Board(row, col) && In_Board(row + 1, col + step + 1) && links.val[row + 1][col + step + 1] == c) {
                            Link_CEG(links, row, col, 4, step);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds both colours' link boards from board with Link_Side, then runs Mark_Group_Eye once
     * for c and once for the other colour. Each run starts _EyeB from the bare stones, where every
     * non-stone point is 'z'. The marks for c go to ownBoard and the opponent's to otherBoard, so
     * each board holds all stones plus the 'I' and 'O' marks of one colour.
     */
    void Group_Evaluator(BB_Type board, char c, BB_Type ownBoard, BB_Type otherBoard) {
        LB_Type blackLinks = new LB_Type();
        LB_Type whiteLinks = new LB_Type();
        LB_Type stones = new LB_Type();
        All_Link(board, blackLinks, whiteLinks);
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (blackLinks.val[i][j] == 'B' || blackLinks.val[i][j] == 'W') {
                    stones.val[i][j] = blackLinks.val[i][j];
                } else {
                    stones.val[i][j] = 'z';
                }
            }
        }
        // _EyeB is reset here and again before the second pass, so the first colour's marks do not
        // leak into otherBoard.
        this._EyeB.init(stones);
        if (c == 'B') {
            Mark_Group_Eye(blackLinks, whiteLinks, 'B');
        } else {
            Mark_Group_Eye(whiteLinks, blackLinks, 'W');
        }
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                ownBoard.val[i][j] = this._EyeB.val[i][j];
            }
        }
        this._EyeB.init(stones);
        if (c == 'W') {
            Mark_Group_Eye(blackLinks, whiteLinks, 'B');
        } else {
            Mark_Group_Eye(whiteLinks, blackLinks, 'W');
        }
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                otherBoard.val[i][j] = this._EyeB.val[i][j];
            }
        }
    }

    /**
     * Builds a working board from ownLinks in which every point the other colour occupies or links
     * becomes 'x' and blocks growth; such points are the ones holding anything other than c or 'z'
     * in otherLinks. _Check_Board is reset, then each c stone not reached by an earlier
     * Eye_Candidate call starts a new one, so each connected unit is analysed once.
     */
    void Mark_Group_Eye(LB_Type ownLinks, LB_Type otherLinks, char c) {
        LB_Type work = new LB_Type();
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                this._Check_Board.val[i][j] = 'x';
                work.val[i][j] = ownLinks.val[i][j];
                if (!(otherLinks.val[i][j] == c || otherLinks.val[i][j] == 'z')) {
                    work.val[i][j] = 'x';
                }
            }
        }
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (this._Check_Board.val[i][j] == 'x' && work.val[i][j] == c) {
                    Eye_Candidate(work, i, j);
                }
            }
        }
    }

    /**
     * Works in two phases on a private copy of links. First it floods from the stone at (i, j)
     * over same-colour stones, marked 'M', and link points with letters 'a' to 'w', marked 'm',
     * collecting every neighbour of every reached point in border. Then it floods each untested
     * area next to the unit to decide whether the unit encloses it. Enclosed points get 'I' and an
     * open link point gets 'O', in both the copy and _EyeB.
     */
    void Eye_Candidate(LB_Type links, int i, int j) {
        BB_Type visited = new BB_Type();
        XY_Type border = new XY_Type();
        XY_Type area = new XY_Type();
        LB_Type work = new LB_Type();
        work.init(links);
        XY_Type stack = new XY_Type();
        visited.init(this._Check_Init_Board);
        // Points on the stack use the XY code. The 381 slots are enough because a point is pushed
        // only on its first visit.
        stack.val[1] = ((i - 1) * _GS) + j;
        char color = work.val[i][j];
        visited.val[i][j] = 'o';
        work.val[i][j] = 'M';
        int top = 1;
        int x = 0;
        int y = 0;
        int borderCount = 0;
        // Collect the group and the points around it.
        while (top > 0) {
            HashMap<String, Integer> pos = XY_to_X_Y(stack.val[top], x, y);
            x = pos.get("x").intValue();
            y = pos.get("y").intValue();
            top--;
            UDLRxy(x, y);
            // Every on-board neighbour goes into border, including the unit's own stones; the
            // duplicate check is a linear scan of the list.
            for (int dir = 1; dir <= 4; dir++) {
                if (_UDLR.val[dir] > 0) {
                    int neighbor = _UDLR.val[dir];
                    boolean known = false;
                    for (int k = 1; k <= borderCount; k++) {
                        if (border.val[k] == neighbor) {
                            known = true;
                        }
                    }
                    if (!known) {
                        borderCount++;
                        border.val[borderCount] = neighbor;
                    }
                    // x and y are reused for the neighbour here. The remaining directions still
                    // read the codes stored in _UDLR for the popped point, so the reuse does not
                    // affect them.
                    HashMap<String, Integer> next = XY_to_X_Y(_UDLR.val[dir], x, y);
                    x = next.get("x").intValue();
                    y = next.get("y").intValue();
                    // Only same-colour stones and link letters below 'x' extend the unit. 'z'
                    // empties, blocked 'x' cells and opponent stones are recorded in border but
                    // not entered.
                    if (visited.val[y][x] == 'x') {
                        visited.val[y][x] = 'o';
                        if (work.val[y][x] == color) {
                            work.val[y][x] = 'M';
                            this._Check_Board.val[y][x] = 'o';
                            top++;
                            stack.val[top] = _UDLR.val[dir];
                        } else if (work.val[y][x] >= 'a' && work.val[y][x] < 'x') {
                            work.val[y][x] = 'm';
                            top++;
                            stack.val[top] = _UDLR.val[dir];
                        }
                    }
                }
            }
        }
        // visited is cleared here and reused to mark border points and tested areas, so each is
        // tested once.
        visited.init(this._Check_Init_Board);
        // Check each empty region next to the group for being enclosed.
        for (int n = 1; n <= borderCount; n++) {
            HashMap<String, Integer> pos = XY_to_X_Y(border.val[n], x, y);
            x = pos.get("x").intValue();
            y = pos.get("y").intValue();
            char cell = work.val[y][x];
            // Stones of the unit ('M') and blocked cells ('x') never start an area test.
            if (visited.val[y][x] == 'x' && cell != 'M' && cell != 'x') {
                BB_Type regionVisited = new BB_Type();
                XY_Type regionStack = new XY_Type();
                regionVisited.init(this._Check_Init_Board);
                regionVisited.val[y][x] = 'o';
                regionStack.val[1] = ((y - 1) * _GS) + x;
                int regionTop = 1;
                boolean blocked = false;
                int rx = 0;
                int areaCount = 0;
                int ry = 0;
                boolean isEye = true;
                // The area grows only through 'z' points. A neighbour holding anything other than
                // 'z', 'M', 'm', 'I' or 'O' means the area touches something outside the unit, so
                // it is not enclosed. Growth also stops once the area passes 100 points.
                while (regionTop > 0 && !blocked && areaCount <= 100) {
                    HashMap<String, Integer> current = XY_to_X_Y(regionStack.val[regionTop], rx, ry);
                    rx = current.get("x").intValue();
                    ry = current.get("y").intValue();
                    regionTop--;
                    UDLRxy(rx, ry);
                    for (int dir = 1; dir <= 4; dir++) {
                        if (_UDLR.val[dir] > 0) {
                            int neighbor = _UDLR.val[dir];
                            boolean known = false;
                            for (int k = 1; k <= borderCount; k++) {
                                if (border.val[k] == neighbor) {
                                    known = true;
                                }
                            }
                            if (!known) {
                                borderCount++;
                                border.val[borderCount] = neighbor;
                            }
                            HashMap<String, Integer> next = XY_to_X_Y(_UDLR.val[dir], rx, ry);
                            rx = next.get("x").intValue();
                            ry = next.get("y").intValue();
                            if (regionVisited.val[ry][rx] == 'x') {
                                regionVisited.val[ry][rx] = 'o';
                                char c6 = work.val[ry][rx];
                                if (c6 == 'z') {
                                    areaCount++;
                                    area.val[areaCount] = _UDLR.val[dir];
                                    regionTop++;
                                    regionStack.val[regionTop] = _UDLR.val[dir];
                                } else if (c6 != 'M' && c6 != 'm' && c6 != 'I' && c6 != 'O') {
                                    blocked = true;
                                    isEye = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                // An area of more than 100 points counts as open even if nothing blocked it.
                if (areaCount > 100) {
                    isEye = false;
                }
                // The start and every area point become 'I' in both the copy and _EyeB. The start
                // is never added to area, so it is marked separately.
                if (isEye) {
                    work.val[y][x] = 'I';
                    this._EyeB.val[y][x] = 'I';
                    int ax = 0;
                    int ay = 0;
                    for (int k = 1; k <= areaCount; k++) {
                        HashMap<String, Integer> point = XY_to_X_Y(area.val[k], ax, ay);
                        ax = point.get("x").intValue();
                        ay = point.get("y").intValue();
                        work.val[ay][ax] = 'I';
                        this._EyeB.val[ay][ax] = 'I';
                    }
                } else if (work.val[y][x] != 'z') {
                    work.val[y][x] = 'O';
                    this._EyeB.val[y][x] = 'O';
                } else {
                    int ax = 0;
                    int ay = 0;
                    for (int k = 1; k <= areaCount; k++) {
                        HashMap<String, Integer> point = XY_to_X_Y(area.val[k], ax, ay);
                        ax = point.get("x").intValue();
                        ay = point.get("y").intValue();
                        visited.val[ay][ax] = 'o';
                        if (ay != y && ax != x) {
                            work.val[ay][ax] = 'x';
                        }
                    }
                }
            }
            visited.val[y][x] = 'o';
        }
    }

    /**
     * Fills _BLB and _WLB with Link_Side. It then derives _BCGB from black's board, with every
     * point white occupies or links set to 'x', and _WCGB the same way for white. Closed_Group
     * floods these boards, and Find_Analysis reads _BLB and _WLB afterwards.
     */
    void Make_CTB(BB_Type board) {
        Link_Side(board, this._BLB, 'B');
        Link_Side(board, this._WLB, 'W');
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                this._BCGB.val[i][j] = this._BLB.val[i][j];
                if (!(this._WLB.val[i][j] == 'B' || this._WLB.val[i][j] == 'z')) {
                    this._BCGB.val[i][j] = 'x';
                }
                this._WCGB.val[i][j] = this._WLB.val[i][j];
                if (!(this._BLB.val[i][j] == 'W' || this._BLB.val[i][j] == 'z')) {
                    this._WCGB.val[i][j] = 'x';
                }
            }
        }
    }

    /**
     * Builds the edge-aware link boards of both colours from the same board.
     */
    void All_Link(BB_Type board, LB_Type blackLinks, LB_Type whiteLinks) {
        Link_Side(board, blackLinks, 'B');
        Link_Side(board, whiteLinks, 'W');
    }

    /**
     * Scales a copy of the score board toward the edges, classifies each point with Get_Group_Id,
     * scores groups with Group and lets Draw_Static_Eval tag dead stones; the classes end up in
     * _T_RID. Rows and columns are scaled separately, so a corner point is scaled twice: 100 at
     * (1, 1) becomes 250, then 625. Each step rounds through _round, so negative scores truncate
     * toward zero. On boards under 8 lines the bands overlap, and some lines are scaled more than
     * once.
     */
    void Static_Eval(byte stone, BB_Type iEValue_Board, SB_Type sStatic_Board) {
        SB_Type scaled = new SB_Type();
        scaled.init(sStatic_Board);
        // Weight the edge lines more than the centre.
        for (int i = 1; i <= _GS; i++) {
            scaled.val[i][1] = _round((float) (scaled.val[i][1] * 2.5));
            scaled.val[i][2] = _round((float) (scaled.val[i][2] * 2.25));
            scaled.val[i][3] = _round((float) (scaled.val[i][3] * 2.0));
            scaled.val[i][4] = _round((float) (scaled.val[i][4] * 1.5));
            scaled.val[i][_GS - 3] = _round((float) (scaled.val[i][_GS - 3] * 1.5));
            scaled.val[i][_GS - 2] = _round((float) (scaled.val[i][_GS - 2] * 2.0));
            scaled.val[i][_GS - 1] = _round((float) (scaled.val[i][_GS - 1] * 2.25));
            scaled.val[i][_GS] = _round((float) (scaled.val[i][_GS] * 2.5));
            scaled.val[1][i] = _round((float) (scaled.val[1][i] * 2.5));
            scaled.val[2][i] = _round((float) (scaled.val[2][i] * 2.25));
            scaled.val[3][i] = _round((float) (scaled.val[3][i] * 2.0));
            scaled.val[4][i] = _round((float) (scaled.val[4][i] * 1.5));
            scaled.val[_GS - 3][i] = _round((float) (scaled.val[_GS - 3][i] * 1.5));
            scaled.val[_GS - 2][i] = _round((float) (scaled.val[_GS - 2][i] * 2.0));
            scaled.val[_GS - 1][i] = _round((float) (scaled.val[_GS - 1][i] * 2.25));
            scaled.val[_GS][i] = _round((float) (scaled.val[_GS][i] * 2.5));
        }
        // Group reads the classes Get_Group_Id just wrote to _T_RID before Draw_Static_Eval retags
        // dead stones on the same board.
        Get_Group_Id(iEValue_Board, scaled);
        Group(iEValue_Board);
        Draw_Static_Eval();
    }

    /**
     * Flood-fills the region of points whose _T_RID equals kind, starting at (i, j). Each point
     * gets the number id in ids and is marked 'C' in checked, so no other region claims it. The
     * region size is stored in sizes[id] only while id is below 50; regions with larger ids keep
     * their numbers, but their sizes are not recorded.
     */
    void Group_Mark_Connect(int i, int j, int id, int kind, int flag, S_Type stack, IDB_Type ids, BB_Type checked,
            Small_Type sizes) {
        int top = 1;
        stack.val[1].i = (byte) i;
        stack.val[1].j = (byte) j;
        int count = 0;
        while (top > 0) {
            byte row = stack.val[top].i;
            int col = stack.val[top].j;
            top--;
            if (checked.val[row][col] == 'x' && this._T_RID.val[row][col] == kind) {
                count++;
                ids.val[row][col] = (byte) id;
                checked.val[row][col] = 'C';
                int up = row - 1;
                if (up > 0 && checked.val[up][col] == 'x' && this._T_RID.val[up][col] == kind) {
                    top++;
                    stack.val[top].i = (byte) up;
                    stack.val[top].j = (byte) col;
                }
                int down = row + 1;
                if (down < _LS && checked.val[down][col] == 'x' && this._T_RID.val[down][col] == kind) {
                    top++;
                    stack.val[top].i = (byte) down;
                    stack.val[top].j = (byte) col;
                }
                int left = col - 1;
                if (left > 0 && checked.val[row][left] == 'x' && this._T_RID.val[row][left] == kind) {
                    top++;
                    stack.val[top].i = (byte) row;
                    stack.val[top].j = (byte) left;
                }
                // col is advanced in place for the right neighbour, after the other three
                // neighbours were pushed with the old value.
                col++;
                if (col < _LS && checked.val[row][col] == 'x' && this._T_RID.val[row][col] == kind) {
                    top++;
                    stack.val[top].i = (byte) row;
                    stack.val[top].j = (byte) col;
                }
            }
        }
        if (id < 50) {
            sizes.val[id] = count;
        }
    }

    /**
     * Scores every group of each colour from the classes in _T_RID. It first numbers the connected
     * neutral (0), weak black (1) and weak white (-1) regions and records their sizes. Then, from
     * each stone not yet reached, it floods the group across its own stronger points and link
     * points, counting solid (3) and strong (2) points and the weak regions it touches, and takes
     * an eye count from _Eye_Board. A second flood over every point of the group's sign adds the
     * sizes of the neutral regions it touches.
     */
    void Group(BB_Type board) {
        BB_Type checked = new BB_Type();
        Small_Type zeroSizes = new Small_Type();
        Small_Type blackSizes = new Small_Type();
        Small_Type whiteSizes = new Small_Type();
        // Seen flags per region id, reset to 'x' for each group so that each weak or neutral
        // region counts once per group.
        char[] zeroSeen = new char[51];
        char[] weakSeen = new char[51];
        // 401 slots leave room for every point of a 19 by 19 board, indexed from 1.
        IJ_Type[] blackStones = new IJ_Type[401];
        for (int k = 0; k < 401; k++) {
            blackStones[k] = new IJ_Type();
        }
        IJ_Type[] whiteStones = new IJ_Type[401];
        for (int k = 0; k < 401; k++) {
            whiteStones[k] = new IJ_Type();
        }
        S_Type stack = new S_Type();
        IDB_Type ids = new IDB_Type();
        Group_Type_[] blackGroups = new Group_Type_[51];
        for (int k = 0; k < 51; k++) {
            blackGroups[k] = new Group_Type_();
        }
        Group_Type_[] whiteGroups = new Group_Type_[51];
        for (int k = 0; k < 51; k++) {
            whiteGroups[k] = new Group_Type_();
        }
        checked.init(this._Check_Init_Board);
        ids.init(this._Init_Byte_Board);
        int blackCount = 0;
        int whiteCount = 0;
        int zeroCount = 0;
        int weakBlackCount = 0;
        int weakWhiteCount = 0;
        // Each of the three region kinds has its own numbering, but all share the ids board; the
        // point's _T_RID tells which numbering applies.
        for (int row = 1; row <= _GS; row++) {
            for (int col = 1; col <= _GS; col++) {
                if (this._T_RID.val[row][col] == 4) {
                    blackCount++;
                    blackStones[blackCount].i = (byte) row;
                    blackStones[blackCount].j = (byte) col;
                }
                if (this._T_RID.val[row][col] == -4) {
                    whiteCount++;
                    whiteStones[whiteCount].i = (byte) row;
                    whiteStones[whiteCount].j = (byte) col;
                }
                if (checked.val[row][col] == 'x') {
                    if (this._T_RID.val[row][col] == 0) {
                        zeroCount++;
                        Group_Mark_Connect(row, col, zeroCount, 0, 0, stack, ids, checked, zeroSizes);
                    } else if (this._T_RID.val[row][col] == 1) {
                        weakBlackCount++;
                        Group_Mark_Connect(row, col, weakBlackCount, 1, 0, stack, ids, checked, blackSizes);
                    } else if (this._T_RID.val[row][col] == -1) {
                        weakWhiteCount++;
                        Group_Mark_Connect(row, col, weakWhiteCount, -1, 0, stack, ids, checked, whiteSizes);
                    }
                }
            }
        }
        // Black's link letters for this pass come from Link_Only, so only stone-to-stone links
        // count, not links to the edge.
        Link_Only(board, this._BLB, 'B');
        checked.init(this._Check_Init_Board);
        int blackGroupCount = 0;
        for (int n = 1; n <= blackCount; n++) {
            byte row = blackStones[n].i;
            byte col = blackStones[n].j;
            if (checked.val[row][col] == 'x') {
                stack.val[1].i = row;
                stack.val[1].j = col;
                // After 50 groups the counter stops rising, so later groups reuse slot 50.
                if (blackGroupCount < 50) {
                    blackGroupCount++;
                }
                memset_char(weakSeen, 'x', 50);
                long eye = 0L;
                int strong = 0;
                int top = 1;
                int solid = 0;
                int weak = 0;
                while (top > 0) {
                    byte pr = stack.val[top].i;
                    int pc = stack.val[top].j;
                    top--;
                    // A point joins the group when its class is above weak on black's side (2 to
                    // 5), when it is weak and on a black link, or when it is neutral on a strong
                    // link 'a' to 'c'.
                    if (checked.val[pr][pc] == 'x' && (this._T_RID.val[pr][pc] > 1
                            || this._T_RID.val[pr][pc] == 1 && this._BLB.val[pr][pc] != 'z'
                            || this._T_RID.val[pr][pc] == 0 && this._BLB.val[pr][pc] >= 'a' && this._BLB.val[pr][pc] <= 'c')) {
                        // Weak points keep their region id in ids, so the weakSeen lookup below
                        // still finds their size.
                        if (this._T_RID.val[pr][pc] != 1) {
                            ids.val[pr][pc] = (byte) blackGroupCount;
                        }
                        // _Eye_Board holds 0, 3 or 4, which integer halving turns into 0, 1 or 2.
                        // One stone at level 4 is enough to give eye 2 and the group value 100.
                        if (this._T_RID.val[pr][pc] == 4 && eye < 2.0) {
                            long half = this._Eye_Board.val[pr][pc] / 2;
                            if (eye < half) {
                                eye = half;
                            }
                        } else if (this._T_RID.val[pr][pc] == 3) {
                            solid++;
                        } else if (this._T_RID.val[pr][pc] == 2) {
                            strong++;
                        } else if (this._T_RID.val[pr][pc] == 1) {
                            byte id = ids.val[pr][pc];
                            if (id < 50 && weakSeen[id] == 'x') {
                                weak += blackSizes.val[id];
                                weakSeen[id] = 'C';
                            }
                        }
                        checked.val[pr][pc] = 'C';
                        int up = pr - 1;
                        if (up > 0 && checked.val[up][pc] == 'x') {
                            top++;
                            stack.val[top].i = (byte) up;
                            stack.val[top].j = (byte) pc;
                        }
                        int down = pr + 1;
                        if (down < _LS && checked.val[down][pc] == 'x') {
                            top++;
                            stack.val[top].i = (byte) down;
                            stack.val[top].j = (byte) pc;
                        }
                        int left = pc - 1;
                        if (left > 0 && checked.val[pr][left] == 'x') {
                            top++;
                            stack.val[top].i = pr;
                            stack.val[top].j = (byte) left;
                        }
                        pc++;
                        if (pc < _LS && checked.val[pr][pc] == 'x') {
                            top++;
                            stack.val[top].i = pr;
                            stack.val[top].j = (byte) pc;
                        }
                    } else if (this._T_RID.val[pr][pc] == 1) {
                        byte id = ids.val[pr][pc];
                        if (id < 50 && weakSeen[id] == 'x') {
                            weak += blackSizes.val[id];
                            weakSeen[id] = 'C';
                        }
                    }
                }
                // The second flood starts from the same stone on a fresh board with all 400 cells
                // set to 'x'; the bounds checks keep it off the border.
                BB_Type area = new BB_Type();
                stack.val[1].i = row;
                stack.val[1].j = col;
                memset_char(zeroSeen, 'x', 50);
                memset_char(area.val, 'x', 20, 20);
                int areaTop = 1;
                int empty = 0;
                while (areaTop > 0) {
                    byte pr = stack.val[areaTop].i;
                    int pc = stack.val[areaTop].j;
                    areaTop--;
                    // n is at least 1, so this test is the same as _T_RID > 0: the flood crosses
                    // every point on black's side.
                    if (area.val[pr][pc] == 'x' && this._T_RID.val[pr][pc] * n > 0) {
                        area.val[pr][pc] = 'C';
                        int up = pr - 1;
                        if (up > 0 && area.val[up][pc] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = (byte) up;
                            stack.val[areaTop].j = (byte) pc;
                        }
                        int down = pr + 1;
                        if (down < _LS && area.val[down][pc] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = (byte) down;
                            stack.val[areaTop].j = (byte) pc;
                        }
                        int left = pc - 1;
                        if (left > 0 && area.val[pr][left] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = pr;
                            stack.val[areaTop].j = (byte) left;
                        }
                        pc++;
                        if (pc < _LS && area.val[pr][pc] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = pr;
                            stack.val[areaTop].j = (byte) pc;
                        }
                    } else if (area.val[pr][pc] == 'x' && this._T_RID.val[pr][pc] == 0) {
                        byte id = ids.val[pr][pc];
                        if (id <= zeroCount && zeroSeen[id] == 'x') {
                            empty += zeroSizes.val[id];
                            zeroSeen[id] = 'C';
                        }
                    }
                }
                blackGroups[blackGroupCount].XY = ((row - 1) * _GS) + col;
                if (eye >= 2.0) {
                    blackGroups[blackGroupCount].Gv = 100;
                } else {
                    // The value is floor(solid + 0.85 strong + 0.7 weak + 0.55 empty). For
                    // example, solid 3, strong 2, weak 4 and empty 5 give 3 + 1.7 + 2.8 + 2.75 =
                    // 10.25, floored to 10.
                    blackGroups[blackGroupCount].Gv = (byte) (int) Math.floor(solid * 1.0f + strong * 0.85f + weak * 0.7f + empty * 0.55f);
                }
            }
        }
        // White repeats the black pass with the signs reversed; its area flood tests _T_RID < 0
        // directly.
        Link_Only(board, this._WLB, 'W');
        checked.init(this._Check_Init_Board);
        int whiteGroupCount = 0;
        for (int n = 1; n <= whiteCount; n++) {
            byte row = whiteStones[n].i;
            byte col = whiteStones[n].j;
            if (checked.val[row][col] == 'x') {
                stack.val[1].i = row;
                stack.val[1].j = col;
                memset_char(zeroSeen, 'x', 50);
                memset_char(weakSeen, 'x', 50);
                if (whiteGroupCount < 50) {
                    whiteGroupCount++;
                }
                long eye = 0L;
                int top = 1;
                int solid = 0;
                int weak = 0;
                int strong = 0;
                while (top > 0) {
                    byte pr = stack.val[top].i;
                    int pc = stack.val[top].j;
                    top--;
                    if (checked.val[pr][pc] == 'x' && (this._T_RID.val[pr][pc] < -1
                            || this._T_RID.val[pr][pc] == -1 && this._WLB.val[pr][pc] != 'z'
                            || this._T_RID.val[pr][pc] == 0 && this._WLB.val[pr][pc] >= 'a' && this._WLB.val[pr][pc] <= 'c')) {
                        if (this._T_RID.val[pr][pc] != -1) {
                            ids.val[pr][pc] = (byte) whiteGroupCount;
                        }
                        if (this._T_RID.val[pr][pc] == -4 && eye < 2.0) {
                            long half = this._Eye_Board.val[pr][pc] / 2;
                            if (eye < half) {
                                eye = half;
                            }
                        } else if (this._T_RID.val[pr][pc] == -3) {
                            solid++;
                        } else if (this._T_RID.val[pr][pc] == -2) {
                            strong++;
                        } else if (this._T_RID.val[pr][pc] == -1) {
                            byte id = ids.val[pr][pc];
                            if (id < 50 && weakSeen[id] == 'x') {
                                weak += whiteSizes.val[id];
                                weakSeen[id] = 'C';
                            }
                        }
                        checked.val[pr][pc] = 'C';
                        int up = pr - 1;
                        if (up > 0 && checked.val[up][pc] == 'x') {
                            top++;
                            stack.val[top].i = (byte) up;
                            stack.val[top].j = (byte) pc;
                        }
                        int down = pr + 1;
                        if (down < _LS && checked.val[down][pc] == 'x') {
                            top++;
                            stack.val[top].i = (byte) down;
                            stack.val[top].j = (byte) pc;
                        }
                        int left = pc - 1;
                        if (left > 0 && checked.val[pr][left] == 'x') {
                            top++;
                            stack.val[top].i = pr;
                            stack.val[top].j = (byte) left;
                        }
                        pc++;
                        if (pc < _LS && checked.val[pr][pc] == 'x') {
                            top++;
                            stack.val[top].i = pr;
                            stack.val[top].j = (byte) pc;
                        }
                        // continue skips the weak-point check below, which the black pass reaches
                        // through its else branch.
                        continue;
                    }
                    if (this._T_RID.val[pr][pc] == -1) {
                        byte id = ids.val[pr][pc];
                        if (id < 50 && weakSeen[id] == 'x') {
                            weak += whiteSizes.val[id];
                            weakSeen[id] = 'C';
                        }
                    }
                }
                BB_Type area = new BB_Type();
                stack.val[1].i = row;
                stack.val[1].j = col;
                memset_char(zeroSeen, 'x', 50);
                memset_char(area.val, 'x', 20, 20);
                int areaTop = 1;
                int empty = 0;
                while (areaTop > 0) {
                    byte pr = stack.val[areaTop].i;
                    int pc = stack.val[areaTop].j;
                    areaTop--;
                    if (area.val[pr][pc] == 'x' && this._T_RID.val[pr][pc] < 0) {
                        area.val[pr][pc] = 'C';
                        int up = pr - 1;
                        if (up > 0 && area.val[up][pc] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = (byte) up;
                            stack.val[areaTop].j = (byte) pc;
                        }
                        int down = pr + 1;
                        if (down < _LS && area.val[down][pc] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = (byte) down;
                            stack.val[areaTop].j = (byte) pc;
                        }
                        int left = pc - 1;
                        if (left > 0 && area.val[pr][left] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = pr;
                            stack.val[areaTop].j = (byte) left;
                        }
                        pc++;
                        if (pc < _LS && area.val[pr][pc] == 'x') {
                            areaTop++;
                            stack.val[areaTop].i = pr;
                            stack.val[areaTop].j = (byte) pc;
                        }
                    } else if (area.val[pr][pc] == 'x' && this._T_RID.val[pr][pc] == 0) {
                        byte id = ids.val[pr][pc];
                        if (id <= zeroCount && zeroSeen[id] == 'x') {
                            empty += zeroSizes.val[id];
                            zeroSeen[id] = 'C';
                        }
                    }
                }
                whiteGroups[whiteGroupCount].XY = ((row - 1) * _GS) + col;
                if (eye >= 2.0) {
                    whiteGroups[whiteGroupCount].Gv = 100;
                } else {
                    whiteGroups[whiteGroupCount].Gv = (byte) (int) Math.floor(solid * 1.0f + strong * 0.85f + weak * 0.7f + empty * 0.55f);
                }
            }
        }
    }

    /**
     * Adds _DistV influence around (x, y) to _S_Board, positive for 'W' and negative for any other
     * c. The window reaches 8 points each way and is clipped to the board. The end test y < _LS -
     * 8 is the same as y + 8 <= _GS, so no offset exceeds 8 and _DistV stays in range.
     */
    void Compute_Score2(int x, int y, int mode, char c) {
        int colStart = 1;
        int sign = c == 'W' ? 1 : -1;
        int rowStart;
        if (y > 8) {
            rowStart = y - 8;
        } else {
            rowStart = 1;
        }
        if (x > 8) {
            colStart = x - 8;
        }
        byte ls = _LS;
        int rowEnd = y < ls - 8 ? y + 8 : (int) _GS;
        int colEnd = x < ls - 8 ? x + 8 : (int) _GS;
        for (; rowStart <= rowEnd; rowStart++) {
            for (int col = colStart; col <= colEnd; col++) {
                int dy = y > rowStart ? y - rowStart : rowStart - y;
                int dx = x > col ? x - col : col - x;
                this._S_Board.val[rowStart][col] = this._S_Board.val[rowStart][col] + this._DistV[dy][dx] * sign;
            }
        }
    }

    /**
     * Gives each point a first class in kinds: 4 or -4 for black or white stones, 3 or -3 beyond
     * _Mv, 2 or -2 beyond _sMv, else 0, and copies it into _T_RID. Each point of class 2 or 3 is
     * then compared with its neighbours, all multiplied by the point's sign so its own side counts
     * positive, and is downgraded in _T_RID when it borders weaker or opposing points. Decisions
     * read only kinds, which never changes, so the scan order does not affect the result.
     */
    void Get_Group_Id(BB_Type board, SB_Type scores) {
        SB_Type kinds = new SB_Type();
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (board.val[i][j] == 'B') {
                    kinds.val[i][j] = 4;
                } else if (board.val[i][j] == 'W') {
                    kinds.val[i][j] = -4;
                } else if (scores.val[i][j] > this._Mv) {
                    kinds.val[i][j] = 3;
                } else if (scores.val[i][j] < this._Mv * -1) {
                    kinds.val[i][j] = -3;
                } else if (scores.val[i][j] > this._sMv) {
                    kinds.val[i][j] = 2;
                } else if (scores.val[i][j] < this._sMv * -1) {
                    kinds.val[i][j] = -2;
                } else {
                    kinds.val[i][j] = 0;
                }
            }
        }
        this._T_RID.init(kinds);
        int sideMin = 0;
        for (int row = 1; row <= _GS; row++) {
            for (int col = 1; col <= _GS; col++) {
                int kind = kinds.val[row][col];
                int sign;
                if (kind == 0) {
                    sign = 0;
                } else if (kind > 1) {
                    sign = 1;
                } else {
                    sign = -1;
                }
                int level = kind * sign;
                if (level == 2 || level == 3) {
                    int up = row - 1;
                    int farMin = 5;
                    int nearMin;
                    // nearMin becomes the smallest signed class among the four neighbours on the
                    // board, starting from 5 when the point above is off the board.
                    if (up <= 0 || (nearMin = kinds.val[up][col] * sign) >= 5) {
                        nearMin = 5;
                    }
                    int down = row + 1;
                    if (down < _LS) {
                        int value = kinds.val[down][col] * sign;
                        if (value < nearMin) {
                            nearMin = value;
                        }
                    }
                    int left = col - 1;
                    if (left > 0) {
                        int value = kinds.val[row][left] * sign;
                        if (value < nearMin) {
                            nearMin = value;
                        }
                    }
                    int right = col + 1;
                    if (right < _LS) {
                        int value = kinds.val[row][right] * sign;
                        if (value < nearMin) {
                            nearMin = value;
                        }
                    }
                    // For class 3, points two away also count, but only when the point between
                    // them is not an own stone (below 4). sideMin ends as the smallest of these,
                    // or 5 if none counts.
                    if (level == 3) {
                        int up2 = row - 2;
                        if (up2 > 0 && kinds.val[up][col] * sign < 4) {
                            int value = kinds.val[up2][col] * sign;
                            if (value < 5) {
                                farMin = value;
                            }
                        }
                        int down2 = row + 2;
                        if (down2 < _LS && kinds.val[down][col] * sign < 4) {
                            int value = kinds.val[down2][col] * sign;
                            if (value < farMin) {
                                farMin = value;
                            }
                        }
                        int left2 = col - 2;
                        if (left2 <= 0 || kinds.val[row][left] * sign >= 4 || (sideMin = kinds.val[row][left2] * sign) >= farMin) {
                            sideMin = farMin;
                        }
                        int right2 = col + 2;
                        if (right2 < _LS && kinds.val[row][right] * sign < 4) {
                            int value = kinds.val[row][right2] * sign;
                            if (value < sideMin) {
                                sideMin = value;
                            }
                        }
                    }
                    // Class 3 stays 3 unless nearMin is at most 3 and either nearMin or sideMin is
                    // at most 2. It then becomes 2, unless nearMin is at most 2 and either value
                    // is at most 1; in that case it becomes 1, or 0 if nearMin is negative.
                    // Example: neighbours 3, 3, 4 and 2 give nearMin 2, and with sideMin 3 the
                    // point becomes 2.
                    if (level == 3) {
                        if (nearMin <= 3 && (nearMin <= 2 || sideMin <= 2)) {
                            if (nearMin <= 2 && (nearMin <= 1 || sideMin <= 1)) {
                                if (nearMin >= 0) {
                                    this._T_RID.val[row][col] = sign;
                                } else {
                                    this._T_RID.val[row][col] = 0;
                                }
                            } else {
                                this._T_RID.val[row][col] = sign * 2;
                            }
                        } else {
                            this._T_RID.val[row][col] = sign * 3;
                        }
                    } else if (level == 2) {
                        if (nearMin > 0) {
                            this._T_RID.val[row][col] = sign;
                        } else {
                            this._T_RID.val[row][col] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * For stones on _XBoard that _Death_Board marks 'D', pushes the opposing side's class further:
     * a dead black stone in white's -3 area becomes -5, and in a -2 area -4. Dead white stones
     * become 5 or 4 the same way, and other classes are left alone. When called through
     * Set_Now_State, dead stones were removed from the classified board, so their points carry the
     * surrounding side's class here.
     */
    void Draw_Static_Eval() {
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (_XBoard.val[i][j] == 'B') {
                    if (this._Death_Board.val[i][j] == 'D') {
                        if (this._T_RID.val[i][j] == -3) {
                            this._T_RID.val[i][j] = -5;
                        } else if (this._T_RID.val[i][j] == -2) {
                            this._T_RID.val[i][j] = -4;
                        }
                    }
                } else if (_XBoard.val[i][j] == 'W' && this._Death_Board.val[i][j] == 'D') {
                    if (this._T_RID.val[i][j] == 3) {
                        this._T_RID.val[i][j] = 5;
                    } else if (this._T_RID.val[i][j] == 2) {
                        this._T_RID.val[i][j] = 4;
                    }
                }
            }
        }
    }

    /**
     * Builds stone-to-stone link boards for _XBoard. For black, then white, it floods from each
     * unreached stone across points whose _RID passes the tests below, gives each point the new
     * group's _GID and stores the counts in the next _BG or _WG slot. A second loop refloods each
     * stored group from its first stone and sets Gv to _round(solid + 0.75 strong + 0.5 weak).
     * Example: 4 solid, 3 strong and 2 weak give 7.25, rounded to 7; with 3 weak, 7.75 rounds to
     * 8.
     */
    void Group_Analysis() {
        S_Type stones = new S_Type();
        S_Type blackStones = new S_Type();
        S_Type whiteStones = new S_Type();
        S_Type stack = new S_Type();
        LB_Type links = new LB_Type();
        BB_Type checked = new BB_Type();
        Link_Only(_XBoard, this._BLB, 'B');
        Link_Only(_XBoard, this._WLB, 'W');
        int row = 1;
        int blackCount = 0;
        int whiteCount = 0;
        int col = 0;
        for (; row <= _GS; row++) {
            for (col = 1; col <= _GS; col++) {
                if (this._BLB.val[row][col] == 'B') {
                    blackCount++;
                    blackStones.val[blackCount].i = (byte) row;
                    blackStones.val[blackCount].j = (byte) col;
                } else if (this._WLB.val[row][col] == 'W') {
                    whiteCount++;
                    whiteStones.val[whiteCount].i = (byte) row;
                    whiteStones.val[whiteCount].j = (byte) col;
                }
                // _GID is cleared during this scan, before any group id is written.
                this._GID.val[row][col] = 0;
            }
        }
        this._nBG = 0;
        this._nWG = 0;
        int liberties = 0;
        for (int pass = 1; pass <= 2; pass++) {
            memset_char(checked.val, 'x', 20, 20);
            int count;
            if (pass == 1) {
                stones.init(blackStones);
                links.init(this._BLB);
                count = blackCount;
            } else {
                stones.init(whiteStones);
                links.init(this._WLB);
                count = whiteCount;
            }
            int n = 1;
            while (n <= count) {
                byte startRow = stones.val[n].i;
                byte startCol = stones.val[n].j;
                if (checked.val[startRow][startCol] == 'x') {
                    stack.val[1].i = startRow;
                    stack.val[1].j = startCol;
                    int xy = ((startRow - 1) * _GS) + startCol;
                    int solid = 0;
                    int strong = 0;
                    int stoneCount = 0;
                    liberties = 0;
                    int top = 1;
                    while (top > 0) {
                        byte pr = stack.val[top].i;
                        int pc = stack.val[top].j;
                        top--;
                        // Truncating _RID * 0.85 maps _RID 2, 3, 4 and 5 to levels 1, 2, 3 and 4,
                        // and _RID 1 to 0. The first test admits any _RID of 2 or more, the second
                        // any positive _RID on a link, the third a zero point on a strong link 'a'
                        // to 'c'.
                        if (checked.val[pr][pc] != 'C' && (this._RID.val[pr][pc] * 0.85f > 1.0f
                                || this._RID.val[pr][pc] * 0.85f > 0.0f && links.val[pr][pc] != 'z'
                                || this._RID.val[pr][pc] == 0 && links.val[pr][pc] >= 'a' && links.val[pr][pc] <= 'c')) {
                            // The id written is the slot the group is about to take, one above the
                            // current count.
                            if (pass == 1) {
                                this._GID.val[pr][pc] = (byte) (this._nBG + 1);
                            } else {
                                this._GID.val[pr][pc] = (byte) (this._nWG + 1);
                            }
                            // Level 1 points are counted into LP, level 2 into NP, level 3 into NI
                            // and level 4 into NS; points at level 0 are crossed but not counted.
                            int level = (int) (this._RID.val[pr][pc] * 0.85f);
                            if (level == 1) {
                                liberties++;
                            } else if (level == 2) {
                                strong++;
                            } else if (level == 3) {
                                solid++;
                            } else if (level == 4) {
                                stoneCount++;
                            }
                            checked.val[pr][pc] = 'C';
                            int up = pr - 1;
                            if (up > 0 && checked.val[up][pc] == 'x') {
                                top++;
                                stack.val[top].i = (byte) up;
                                stack.val[top].j = (byte) pc;
                            }
                            int down = pr + 1;
                            if (down < _LS && checked.val[down][pc] == 'x') {
                                top++;
                                stack.val[top].i = (byte) down;
                                stack.val[top].j = (byte) pc;
                            }
                            int left = pc - 1;
                            if (left > 0 && checked.val[pr][left] == 'x') {
                                top++;
                                stack.val[top].i = pr;
                                stack.val[top].j = (byte) left;
                            }
                            pc++;
                            if (pc < _LS && checked.val[pr][pc] == 'x') {
                                top++;
                                stack.val[top].i = pr;
                                stack.val[top].j = (byte) pc;
                            }
                        }
                    }
                    // When the table already holds 100 groups, group stays null, nothing is stored
                    // and only the _GID marks remain.
                    GPtr_Type group = null;
                    if (pass == 1) {
                        int next = this._nBG;
                        if (next < 100) {
                            next++;
                            this._nBG = next;
                            group = this._BG.val[this._nBG];
                        }
                    }
                    if (pass == 2) {
                        int next = this._nWG;
                        if (next < 100) {
                            next++;
                            this._nWG = next;
                            group = this._WG.val[this._nWG];
                        }
                    }
                    if (group != null) {
                        group.val.Eye = 0.0f;
                        group.val.NI = solid;
                        group.val.NP = strong;
                        group.val.LP = liberties;
                        group.val.Gv = 0;
                        group.val.Death = 0;
                        group.val.Close = 0;
                        group.val.Risk = 0;
                        group.val.nMP = 0;
                        group.val.XY = xy;
                        group.val.NS = stoneCount;
                    }
                }
                n++;
                row = startRow;
                col = startCol;
            }
        }
        for (int pass = 1; pass <= 2; pass++) {
            int count;
            if (pass == 1) {
                count = this._nBG;
            } else {
                count = this._nWG;
            }
            for (int g = 1; g <= count; g++) {
                // checked is cleared for each group, so groups whose areas touch may count the
                // same points.
                memset_char(checked.val, 'x', 20, 20);
                if (pass == 1) {
                    HashMap<String, Integer> pos = XY_to_X_Y(this._BG.val[g].val.XY, col, row);
                    col = pos.get("x").intValue();
                    row = pos.get("y").intValue();
                } else {
                    HashMap<String, Integer> pos = XY_to_X_Y(this._WG.val[g].val.XY, col, row);
                    col = pos.get("x").intValue();
                    row = pos.get("y").intValue();
                }
                stack.val[1].i = (byte) row;
                stack.val[1].j = (byte) col;
                int top = 1;
                int solid = 0;
                int strong = 0;
                int weak = 0;
                while (top > 0) {
                    byte pr = stack.val[top].i;
                    int pc = stack.val[top].j;
                    top--;
                    // This flood ignores links and crosses every point with a positive _RID.
                    if (checked.val[pr][pc] != 'C' && this._RID.val[pr][pc] * 0.85f > 0.0f) {
                        int level = (int) (this._RID.val[pr][pc] * 0.85f);
                        if (level == 1) {
                            weak++;
                        } else if (level == 2) {
                            strong++;
                        } else if (level == 3) {
                            solid++;
                        }
                        checked.val[pr][pc] = 'C';
                        int up = pr - 1;
                        if (up > 0 && checked.val[up][pc] == 'x') {
                            top++;
                            stack.val[top].i = (byte) up;
                            stack.val[top].j = (byte) pc;
                        }
                        int down = pr + 1;
                        if (down < _LS && checked.val[down][pc] == 'x') {
                            top++;
                            stack.val[top].i = (byte) down;
                            stack.val[top].j = (byte) pc;
                        }
                        int left = pc - 1;
                        if (left > 0 && checked.val[pr][left] == 'x') {
                            top++;
                            stack.val[top].i = pr;
                            stack.val[top].j = (byte) left;
                        }
                        pc++;
                        if (pc < _LS && checked.val[pr][pc] == 'x') {
                            top++;
                            stack.val[top].i = pr;
                            stack.val[top].j = (byte) pc;
                        }
                    }
                }
                int value = _round(solid + strong * 0.75f + weak * 0.5f);
                if (pass == 1) {
                    this._BG.val[g].val.Gv = value;
                } else {
                    this._WG.val[g].val.Gv = value;
                }
            }
        }
    }

    /**
     * Analyses the group at (i, j) on an eye-marked board. It refills node, numbers the group ng +
     * 1 in _GID and floods over same-colour stones and 'I' and 'O' points, so stones joined
     * through marked areas form one group. LP_Process counts liberties for each stone. An 'I'
     * point counts as an eye point unless a neighbour that is neither a c stone nor 'I' carries
     * 'f' or 'g' on c's link board. The result sets Close, Death and Eye and writes each stone's
     * eye level into _Eye_Board.
     */
    HashMap<String, Object> Find_Analysis(int i, int j, int ng, G_Node node, BB_Type board, BB_Type checked) {
        S_Type stones = new S_Type();
        BB_Type libertyCheck = new BB_Type();
        Eye_Type eyes = new Eye_Type();
        XY_Type stack = new XY_Type();
        libertyCheck.init(this._Check_Init_Board);
        int groupId = ng + 1;
        stones.val[1].i = (byte) i;
        stones.val[1].j = (byte) j;
        int up = i - 1;
        stack.val[1] = _GS * up + j;
        // Gv and NP are not reset, so the values Group_Analysis stored in the shared node remain.
        node.Death = 0;
        node.Close = 0;
        node.Risk = 0;
        node.XY = stack.val[1];
        node.NS = 0;
        node.NI = 0;
        node.LP = 0;
        node.nMP = 0;
        node.Eye = 0.0f;
        char c = board.val[i][j];
        Ts_Os(c, '\0');
        byte id = this._GID.val[i][j] = (byte) groupId;
        // libertyCheck is shared by all stones of the group, so an empty point next to several
        // stones counts once.
        LP_Process(node, i, j, board, libertyCheck);
        // Marking points in the caller's checked board stops Test_Group_Analysis or
        // Other_Group_Analysis from starting this group again.
        checked.val[i][j] = 'o';
        int y = 0;
        int x = 0;
        int stoneCount = 1;
        int top = 1;
        while (top > 0) {
            HashMap<String, Integer> pos = XY_to_X_Y(stack.val[top], x, y);
            x = pos.get("x").intValue();
            y = pos.get("y").intValue();
            top--;
            UDLRxy(x, y);
            for (int dir = 1; dir <= 4; dir++) {
                if (_UDLR.val[dir] > 0) {
                    HashMap<String, Integer> next = XY_to_X_Y(_UDLR.val[dir], x, y);
                    x = next.get("x").intValue();
                    y = next.get("y").intValue();
                    if (checked.val[y][x] == 'x') {
                        checked.val[y][x] = 'o';
                        if (board.val[y][x] == c) {
                            stoneCount++;
                            stones.val[stoneCount].i = (byte) y;
                            stones.val[stoneCount].j = (byte) x;
                            this._GID.val[y][x] = id;
                            LP_Process(node, y, x, board, libertyCheck);
                            top++;
                            stack.val[top] = _UDLR.val[dir];
                        } else if (board.val[y][x] == 'I') {
                            // The links come from _BLB or _WLB as Make_CTB last built them, so
                            // they include edge links.
                            LB_Type links = new LB_Type();
                            if (c == 'B') {
                                links.init(this._BLB);
                            } else {
                                links.init(this._WLB);
                            }
                            int above = y - 1;
                            int linked;
                            if (above > 0 && board.val[above][x] != c && board.val[above][x] != 'I'
                                    && (links.val[above][x] == 'f' || links.val[above][x] == 'g')) {
                                linked = 1;
                            } else {
                                linked = 0;
                            }
                            int below = y + 1;
                            if (below < _LS && board.val[below][x] != c && board.val[below][x] != 'I'
                                    && (links.val[below][x] == 'f' || links.val[below][x] == 'g')) {
                                linked++;
                            }
                            int leftX = x - 1;
                            if (leftX > 0 && board.val[y][leftX] != c && board.val[y][leftX] != 'I'
                                    && (links.val[y][leftX] == 'f' || links.val[y][leftX] == 'g')) {
                                linked++;
                            }
                            int rightX = x + 1;
                            if (rightX < _LS && board.val[y][rightX] != c && board.val[y][rightX] != 'I'
                                    && (links.val[y][rightX] == 'f' || links.val[y][rightX] == 'g')) {
                                linked++;
                            }
                            // Only the first 50 eye points are stored. NI keeps counting, and
                            // above 50 the group is treated as having two eyes without using the
                            // list.
                            if (linked == 0) {
                                node.NI++;
                                if (node.NI <= 50) {
                                    // above * _GS + x is the XY code of (y, x), since above is y -
                                    // 1.
                                    eyes.val[node.NI] = above * _GS + x;
                                }
                            }
                            top++;
                            stack.val[top] = _UDLR.val[dir];
                        } else if (board.val[y][x] == 'O') {
                            top++;
                            stack.val[top] = _UDLR.val[dir];
                        }
                    }
                }
            }
        }
        node.Close = (byte) (Closed_Group(i, j, board) ? 1 : 0);
        this._Now_SXY = up * _GS + j;
        // Fewer than 2 eye points means no eyes, and an enclosed group is then marked dead. From 2
        // to 50, Eye_Analysis decides: Eye takes _Real_Eye, the group dies if that is under 2 and
        // the group is enclosed, and the stones get level 0 up to one eye, 4 from two eyes and 3
        // in between.
        if (node.NI < 2 && node.Close == 1) {
            node.Death = 1;
            node.Eye = 0.0f;
            for (int k = 1; k <= stoneCount; k++) {
                this._Eye_Board.val[stones.val[k].i][stones.val[k].j] = 0;
            }
        } else if (node.NI < 2) {
            node.Eye = 0.0f;
            for (int k = 1; k <= stoneCount; k++) {
                this._Eye_Board.val[stones.val[k].i][stones.val[k].j] = 0;
            }
        } else if (node.NI <= 50) {
            this._Eye_Close = node.Close != 0;
            this._EyeAnalysis.Eye_Analysis(_XBoard, board, node.NI, eyes, c, this);
            this._Eye_Close = false;
            node.Eye = this._Real_Eye;
            if (this._Real_Eye < 2.0 && node.Close == 1) {
                node.Death = 1;
            }
            float eye = this._Real_Eye;
            // For example, _Real_Eye 1.5 gives level 3, which Group halves to an eye count of 1;
            // 2.0 gives level 4 and an eye count of 2.
            int eyeLevel = eye <= 1.0f ? 0 : eye >= 2.0 ? 4 : 3;
            for (int k = 1; k <= stoneCount; k++) {
                this._Eye_Board.val[stones.val[k].i][stones.val[k].j] = (byte) eyeLevel;
            }
        } else if (node.NI > 50) {
            node.Eye = 2.0f;
            for (int k = 1; k <= stoneCount; k++) {
                this._Eye_Board.val[stones.val[k].i][stones.val[k].j] = 4;
            }
        }
        Integer valueOf = groupId;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Ng", valueOf);
        hashMap.put("Node", node);
        return hashMap;
    }

    /**
     * Counts a point as a new liberty when it lies on the board, holds no 'B' or 'W' stone and is
     * still 'x' in check. The point is then marked 'o', so it is never counted twice. Marked
     * points such as 'I', 'O' or 'z' count as empty.
     */
    public boolean Empty_LP(int i, int j, BB_Type board, BB_Type check) {
        boolean flag = (i > 0 && i < _LS) && (j > 0 && j < _LS) && board.val[i][j] != 'B' && board.val[i][j] != 'W' && check.val[i][j] == 'x';
        if (flag) {
            check.val[i][j] = 'o';
        }
        return flag;
    }

    /**
     * Adds one stone to node's NS and every new empty neighbour to LP. Example: two adjacent
     * stones in open space give 3 + 3 = 6, since each sees the other as occupied and the shared
     * check board prevents double counting.
     */
    void LP_Process(G_Node node, int i, int j, BB_Type board, BB_Type check) {
        node.NS++;
        if (Empty_LP(i, j - 1, board, check)) {
            node.LP++;
        }
        if (Empty_LP(i, j + 1, board, check)) {
            node.LP++;
        }
        if (Empty_LP(i - 1, j, board, check)) {
            node.LP++;
        }
        if (Empty_LP(i + 1, j, board, check)) {
            node.LP++;
        }
    }

    /**
     * Decides whether the group at (i, j) is enclosed by flooding its colour's board from
     * Make_CTB, where points the opponent holds or links are 'x' and visited points are
     * overwritten with 'x'. The flood escapes once it has visited 50 points or reaches a stone of
     * the same colour with a different _GID; true means neither happened. The start counts as
     * black only for 'B'; any other char picks the white board.
     */
    boolean Closed_Group(int i, int j, BB_Type b) {
        S_Type s = new S_Type();
        BB_Type area = new BB_Type();
        if (b.val[i][j] == 'B') {
            area.init(this._BCGB);
        } else {
            area.init(this._WCGB);
        }
        char col = area.val[i][j];
        boolean escaped = false;
        int top = push(i, j, 0, s);
        int x = 0;
        int y = 0;
        int cnt = 0;
        // The flood also stops when the stack top reaches 380; if no escape was seen by then, the
        // group counts as enclosed.
        while (top > 0 && top < 380 && !escaped) {
            HashMap<String, Integer> temp = pop(s, x, y, top);
            x = temp.get("i").intValue();
            y = temp.get("j").intValue();
            top = temp.get("Top").intValue();
            // Points are pushed without a visited check and filtered here when popped, so a point
            // can sit on the stack more than once.
            if (area.val[x][y] != 'x') {
                if (++cnt >= 50) {
                    escaped = true;
                }
                if (area.val[x][y] == col && this._GID.val[x][y] != this._GID.val[i][j]) {
                    escaped = true;
                }
                area.val[x][y] = 'x';
                if (x - 1 > 0) {
                    top = push(x - 1, y, top, s);
                }
                if (x + 1 < _LS) {
                    top = push(x + 1, y, top, s);
                }
                if (y - 1 > 0) {
                    top = push(x, y - 1, top, s);
                }
                if (y + 1 < _LS) {
                    top = push(x, y + 1, top, s);
                }
            }
        }
        return !escaped;
    }

    /**
     * Copies board, emptying ('-') every point that _Death_Board marks 'D'; empty and unmarked
     * points are copied as they are.
     */
    void Make_New_Board(BB_Type board, BB_Type newBoard) {
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (board.val[i][j] == '-' || this._Death_Board.val[i][j] != 'D') {
                    newBoard.val[i][j] = board.val[i][j];
                } else {
                    newBoard.val[i][j] = '-';
                }
            }
        }
    }

    /**
     * Reports whether the group at xy touches an opponent group flagged dead that has fewer
     * liberties (LP) than this group. side 1 looks this group up in _TG and opponents in _OG, side
     * 2 the reverse, matching the per-table _GID numbering. The flood crosses own stones and 'I'
     * and 'O' points.
     */
    boolean Exist_Weak_NE(int side, int xy, BB_Type board) {
        XY_Type stack = new XY_Type();
        BB_Type work = new BB_Type();
        work.init(board);
        HashMap<String, Integer> start = XY_to_X_Y(xy, 0, 0);
        int startX = start.get("x").intValue();
        int startY = start.get("y").intValue();
        byte id = this._GID.val[startY][startX];
        int ownLiberties = side == 1 ? this._TG.val[id].val.LP : this._OG.val[id].val.LP;
        stack.val[1] = ((startY - 1) * _GS) + startX;
        char c = work.val[startY][startX];
        work.val[startY][startX] = 'z';
        char opponent = Ts_Os(c, '\0');
        int top = 1;
        boolean found = false;
        int x = 0;
        int y = 0;
        while (top > 0 && !found) {
            HashMap<String, Integer> pos = XY_to_X_Y(stack.val[top], x, y);
            x = pos.get("x").intValue();
            y = pos.get("y").intValue();
            top--;
            UDLRxy(x, y);
            for (int dir = 1; dir <= 4; dir++) {
                if (_UDLR.val[dir] > 0) {
                    HashMap<String, Integer> next = XY_to_X_Y(_UDLR.val[dir], x, y);
                    x = next.get("x").intValue();
                    y = next.get("y").intValue();
                    if (work.val[y][x] != c && work.val[y][x] != 'I' && work.val[y][x] != 'O') {
                        if (work.val[y][x] == opponent) {
                            byte otherId = this._GID.val[y][x];
                            int otherLiberties;
                            boolean dead;
                            if (side == 1) {
                                otherLiberties = this._OG.val[otherId].val.LP;
                                dead = this._OG.val[otherId].val.Death != 0;
                            } else {
                                otherLiberties = this._TG.val[otherId].val.LP;
                                dead = this._TG.val[otherId].val.Death != 0;
                            }
                            // For example, with an own LP of 5, a dead neighbour with LP 3 returns
                            // true, but one with LP 5 does not.
                            if (dead && otherLiberties < ownLiberties) {
                                found = true;
                            }
                        }
                    } else {
                        top++;
                        stack.val[top] = _UDLR.val[dir];
                    }
                    // 'z' is not c, 'I', 'O' or the opponent, so a point is ignored if it is
                    // reached again after being examined.
                    work.val[y][x] = 'z';
                }
            }
        }
        return found;
    }

    /**
     * Marks every stone of the group at xy 'D' in _Death_Board. The flood crosses own stones and
     * 'I' and 'O' points as Find_Analysis does, so stones joined through marked areas die
     * together.
     */
    void Mark_Death_Board(int xy, BB_Type board) {
        XY_Type stack = new XY_Type();
        BB_Type work = new BB_Type();
        work.init(board);
        int x = 0;
        HashMap<String, Integer> start = XY_to_X_Y(xy, 0, 0);
        int startX = start.get("x").intValue();
        int startY = start.get("y").intValue();
        stack.val[1] = ((startY - 1) * _GS) + startX;
        char c = work.val[startY][startX];
        work.val[startY][startX] = 'z';
        this._Death_Board.val[startY][startX] = 'D';
        Ts_Os(c, '\0');
        int y = 0;
        int top = 1;
        while (top > 0) {
            HashMap<String, Integer> pos = XY_to_X_Y(stack.val[top], x, y);
            x = pos.get("x").intValue();
            y = pos.get("y").intValue();
            top--;
            UDLRxy(x, y);
            for (int dir = 1; dir <= 4; dir++) {
                if (_UDLR.val[dir] > 0) {
                    HashMap<String, Integer> next = XY_to_X_Y(_UDLR.val[dir], x, y);
                    x = next.get("x").intValue();
                    y = next.get("y").intValue();
                    if (work.val[y][x] == c || work.val[y][x] == 'I' || work.val[y][x] == 'O') {
                        if (work.val[y][x] == c) {
                            this._Death_Board.val[y][x] = 'D';
                        }
                        top++;
                        stack.val[top] = _UDLR.val[dir];
                    }
                    work.val[y][x] = 'z';
                }
            }
        }
    }

    /**
     * Collects candidate points two steps straight away from every stone of the group at xy,
     * keeping those Empty_Point accepts, storing them in _MXY and marking them 'o' in points. The
     * group flood crosses own stones and 'I' and 'O' points. The group can escape if any candidate
     * has a point two steps further in a straight line that Move_or_Connect accepts.
     */
    boolean Can_Escape(int side, int xy, BB_Type board) {
        XY_Type stack = new XY_Type();
        BB_Type points = new BB_Type();
        BB_Type visited = new BB_Type();
        HashMap<String, Integer> start = XY_to_X_Y(xy, 0, 0);
        int startX = start.get("x").intValue();
        int startY = start.get("y").intValue();
        points.init(this._Check_Init_Board);
        visited.init(this._Check_Init_Board);
        byte id = this._GID.val[startY][startX];
        int above = startY - 1;
        stack.val[1] = _GS * above + startX;
        char c = board.val[startY][startX];
        char opponent = Ts_Os(c, '\0');
        int moveCount;
        // Candidates around the start stone are taken before the flood, which marks the start
        // visited and never returns to it.
        if (Empty_Point(startY, startX - 2, points, board)) {
            this._MXY.val[1] = _GS * above + startX - 2;
            moveCount = 1;
        } else {
            moveCount = 0;
        }
        if (Empty_Point(startY, startX + 2, points, board)) {
            moveCount++;
            this._MXY.val[moveCount] = above * _GS + startX + 2;
        }
        if (Empty_Point(startY - 2, startX, points, board)) {
            moveCount++;
            // The code for (startY - 2, startX) is (startY - 3) * _GS + startX; the other
            // directions use startY - 1 and startY + 1 the same way.
            this._MXY.val[moveCount] = (startY - 3) * _GS + startX;
        }
        if (Empty_Point(startY + 2, startX, points, board)) {
            moveCount++;
            this._MXY.val[moveCount] = (startY + 1) * _GS + startX;
        }
        visited.val[startY][startX] = 'o';
        int top = 1;
        int x = 0;
        int y = 0;
        while (top > 0) {
            HashMap<String, Integer> pos = XY_to_X_Y(stack.val[top], x, y);
            x = pos.get("x").intValue();
            y = pos.get("y").intValue();
            top--;
            UDLRxy(x, y);
            for (int dir = 1; dir <= 4; dir++) {
                if (_UDLR.val[dir] > 0) {
                    HashMap<String, Integer> next = XY_to_X_Y(_UDLR.val[dir], x, y);
                    x = next.get("x").intValue();
                    y = next.get("y").intValue();
                    if (visited.val[y][x] == 'x') {
                        visited.val[y][x] = 'o';
                        if (board.val[y][x] == c) {
                            if (Empty_Point(y, x - 2, points, board)) {
                                moveCount++;
                                this._MXY.val[moveCount] = (y - 1) * _GS + x - 2;
                            }
                            if (Empty_Point(y, x + 2, points, board)) {
                                moveCount++;
                                this._MXY.val[moveCount] = (y - 1) * _GS + x + 2;
                            }
                            if (Empty_Point(y - 2, x, points, board)) {
                                moveCount++;
                                this._MXY.val[moveCount] = (y - 3) * _GS + x;
                            }
                            if (Empty_Point(y + 2, x, points, board)) {
                                moveCount++;
                                this._MXY.val[moveCount] = (y + 1) * _GS + x;
                            }
                            top++;
                            stack.val[top] = _UDLR.val[dir];
                        } else if (board.val[y][x] == 'I' || board.val[y][x] == 'O') {
                            top++;
                            stack.val[top] = _UDLR.val[dir];
                        }
                    }
                }
            }
        }
        boolean found = false;
        boolean escaped = false;
        // Candidates are tried in order, and the search ends at the first success.
        for (int n = 1; n <= moveCount && !found; n++) {
            HashMap<String, Integer> move = XY_to_X_Y(this._MXY.val[n], x, y);
            x = move.get("x").intValue();
            y = move.get("y").intValue();
            if (Move_or_Connect(y - 2, x, points, board, c, opponent, id) || Move_or_Connect(y + 2, x, points, board, c, opponent, id)
                    || Move_or_Connect(y, x - 2, points, board, c, opponent, id)
                    || Move_or_Connect(y, x + 2, points, board, c, opponent, id)) {
                found = true;
                escaped = true;
            }
        }
        return escaped;
    }

    /**
     * Accepts (i, j) only if it lies in rows and columns 3 to 17, is not already picked, and its 3
     * by 3 square holds no stone and no picked point. An accepted point is marked 'o'. The limits
     * 2 and 18 are fixed numbers, not taken from _GS.
     */
    boolean Empty_Point(int i, int j, BB_Type points, BB_Type board) {
        boolean z = false;
        if (i <= 2 || i >= 18 || j <= 2 || j >= 18 || points.val[i][j] != 'x') {
            z = false;
        } else {
            z = true;
            for (int row = i - 1; row <= i + 1; row++) {
                for (int col = j - 1; col <= j + 1; col++) {
                    if (board.val[row][col] == 'B' || board.val[row][col] == 'W' || points.val[row][col] == 'o') {
                        z = false;
                    }
                }
            }
        }
        if (z) {
            points.val[i][j] = 'o';
        }
        return z;
    }

    /**
     * Like Empty_Point but does not mark the point. Own stones may sit in the 3 by 3 square unless
     * they belong to the group with this id; an opponent stone or a picked point still rejects it.
     */
    boolean Move_or_Connect(int i, int j, BB_Type points, BB_Type board, char c, char opponent, int id) {
        boolean z = false;
        if (i <= 2 || i >= 18 || j <= 2 || j >= 18 || points.val[i][j] != 'x') {
            z = false;
        } else {
            z = true;
            for (int row = i - 1; row <= i + 1; row++) {
                for (int col = j - 1; col <= j + 1; col++) {
                    if (board.val[row][col] == opponent || points.val[row][col] == 'o' || (board.val[row][col] == c && this._GID.val[row][col] == id)) {
                        z = false;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Handles every group flagged dead, in _TG and then in _OG, that has no weaker dead opponent
     * next to it. If Can_Escape finds a way out, the flag is cleared; otherwise the group's stones
     * are marked on _Death_Board and _Repeat_Tag is set, so Set_Now_State runs another round.
     * Groups with a weaker dead neighbour keep their flag but are not marked.
     */
    void Mark_Death_Group() {
        this._Repeat_Tag = 0;
        for (int i = 1; i <= _Ntg; i++) {
            if (this._TG.val[i].val.Death != 0 && !Exist_Weak_NE(1, this._TG.val[i].val.XY, this._TGB)) {
                if (Can_Escape(1, this._TG.val[i].val.XY, this._TGB)) {
                    this._TG.val[i].val.Death = 0;
                } else {
                    this._Repeat_Tag = 1;
                    Mark_Death_Board(this._TG.val[i].val.XY, this._TGB);
                }
            }
        }
        for (int i = 1; i <= _Nog; i++) {
            if (this._OG.val[i].val.Death != 0 && !Exist_Weak_NE(2, this._OG.val[i].val.XY, this._OGB)) {
                if (Can_Escape(1, this._OG.val[i].val.XY, this._OGB)) {
                    this._OG.val[i].val.Death = 0;
                } else {
                    this._Repeat_Tag = 1;
                    Mark_Death_Board(this._OG.val[i].val.XY, this._OGB);
                }
            }
        }
    }

    /**
     * Visits each stone not yet covered. When _ol.Auto_Kill returns true for it, the stone's whole
     * chain is marked 'D' in deathBoard; otherwise the chain is marked 'o' in checked, so its
     * other stones are skipped. Chains marked 'D' are not marked in checked, so Auto_Kill is asked
     * again about their later stones.
     */
    void Mark_Simple_Death(char c, BB_Type board, BB_Type deathBoard) {
        BB_Type checked = new BB_Type();
        checked.init(this._Check_Init_Board);
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (!(checked.val[i][j] != 'x' || board.val[i][j] == '-')) {
                    if (this._ol.Auto_Kill(i, j, board)) {
                        Mark_Connect(i, j, 'D', board.val[i][j], deathBoard, board);
                    } else {
                        Mark_Connect(i, j, 'o', board.val[i][j], checked, board);
                    }
                }
            }
        }
    }

    /**
     * Flood-fills the chain of color stones orthogonally connected to (i, j), writing mark into
     * target and into a private checked board. mark must differ from 'x', since checked uses 'x'
     * for points not yet visited.
     */
    void Mark_Connect(int i, int j, char mark, char color, BB_Type target, BB_Type board) {
        S_Type stack = new S_Type();
        BB_Type checked = new BB_Type();
        checked.init(this._Check_Init_Board);
        stack.val[1].i = (byte) i;
        stack.val[1].j = (byte) j;
        int top = 1;
        while (top > 0) {
            byte row = stack.val[top].i;
            byte col = stack.val[top].j;
            top--;
            if (checked.val[row][col] == 'x' && board.val[row][col] == color) {
                checked.val[row][col] = mark;
                target.val[row][col] = mark;
                if (row - 1 > 0 && checked.val[row - 1][col] == 'x' && board.val[row - 1][col] == color) {
                    top++;
                    stack.val[top].i = (byte) (row - 1);
                    stack.val[top].j = (byte) col;
                }
                if (col - 1 > 0 && checked.val[row][col - 1] == 'x' && board.val[row][col - 1] == color) {
                    top++;
                    stack.val[top].i = (byte) row;
                    stack.val[top].j = (byte) (col - 1);
                }
                if (row + 1 < _LS && checked.val[row + 1][col] == 'x' && board.val[row + 1][col] == color) {
                    top++;
                    stack.val[top].i = (byte) (row + 1);
                    stack.val[top].j = (byte) col;
                }
                if (col + 1 < _LS && checked.val[row][col + 1] == 'x' && board.val[row][col + 1] == color) {
                    top++;
                    stack.val[top].i = (byte) row;
                    stack.val[top].j = (byte) (col + 1);
                }
            }
        }
    }

    /**
     * Runs Find_Analysis for each c stone on _TGB that no earlier call reached, passing the next
     * _TG node and taking back the new count in _Ntg. Find_Analysis marks its group in checked, so
     * each group is analysed once and groups are numbered from 1 in scan order.
     */
    void Test_Group_Analysis(char c) {
        BB_Type checked = new BB_Type();
        this._Ntg = 0;
        checked.init(this._Check_Init_Board);
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (checked.val[i][j] == 'x' && this._TGB.val[i][j] == c) {
                    this._Ntg = (Integer) Find_Analysis(i, j, this._Ntg, this._TG.val[this._Ntg + 1].val, this._TGB, checked).get("Ng");
                }
            }
        }
    }

    /**
     * Works like Test_Group_Analysis for colour c on _OGB, filling _OG and _Nog.
     */
    void Other_Group_Analysis(char c) {
        BB_Type checked = new BB_Type();
        this._Nog = 0;
        checked.init(this._Check_Init_Board);
        for (int i = 1; i <= _GS; i++) {
            for (int j = 1; j <= _GS; j++) {
                if (checked.val[i][j] == 'x' && this._OGB.val[i][j] == c) {
                    this._Nog = (Integer) Find_Analysis(i, j, this._Nog, this._OG.val[this._Nog + 1].val, this._OGB, checked).get("Ng");
                }
            }
        }
    }

    // Spreads the influence of the stone at (x, y) over the score board.
    void Compute_Score(int x, int y, int b_Black, char c_Color) {
        // sign is +1 for 'B' when b_Black is 0 and for 'W' otherwise, and -1 in every other case;
        // Set_Now_State passes 0, so black adds and white subtracts. With the _DistV from
        // Eval_Init, a stone adds 1024 on its own point and on each orthogonal neighbour, 512
        // diagonally, 256 two points straight out and 8 at offset (8, 8).
        int sign = -1;
        int colStart = 1;
        if (b_Black == 0 ? c_Color == 'B' : c_Color == 'W') {
            sign = 1;
        }
        int rowStart;
        if (y > 8) {
            rowStart = y - 8;
        } else {
            rowStart = 1;
        }
        if (x > 8) {
            colStart = x - 8;
        }
        byte ls = _LS;
        // y < _LS - 8 is the same as y + 8 <= _GS, so the window never runs past the board or past
        // offset 8.
        int rowEnd = y < ls - 8 ? y + 8 : (int) _GS;
        int colEnd = x < ls - 8 ? x + 8 : (int) _GS;
        for (; rowStart <= rowEnd; rowStart++) {
            for (int col = colStart; col <= colEnd; col++) {
                int dy = y > rowStart ? y - rowStart : rowStart - y;
                int dx = x > col ? x - col : col - x;
                this._S_Board.val[rowStart][col] = this._S_Board.val[rowStart][col] + this._DistV[dy][dx] * sign;
            }
        }
    }

    /**
     * Runs the whole analysis for the side color on xboard. Chains that _ol reports are marked
     * dead first. Each round then removes marked stones, marks eye areas for both colours,
     * analyses every group of each side and marks dead groups that cannot escape. A second and a
     * third round run only if the round before marked something. The final board, with dead stones
     * removed, spreads its influence, and Static_Eval classifies it into _T_RID.
     */
    public void Set_Now_State(BB_Type xboard, char color, byte j) {
        BB_Type bb_Tmp;
        bb_Tmp = new BB_Type();
        // Fresh nodes go into all 101 slots; _TG and _OG take the same slot objects below, so
        // every table works on one set of nodes.
        for (int k = 0; k <= 100; k++) {
            this._BG.val[k].val = new G_Node();
            this._WG.val[k].val = new G_Node();
        }
        Group_Analysis();

        char opp = Ts_Os(color, '\0');
        if (color == 'B') {
            // Group_Type.init copies slot references, so _TG and _OG share slots with _BG and _WG,
            // and Find_Analysis overwrites the nodes Group_Analysis filled, except for their Gv
            // and NP.
            this._TG.init(this._BG);
            this._OG.init(this._WG);
        } else {
            this._TG.init(this._WG);
            this._OG.init(this._BG);
        }
        // _GID and _Death_Board start clean here, so ids and dead marks from Group_Analysis or an
        // earlier call do not carry over.
        this._GID.init(this._Init_Byte_Board);
        this._Death_Board.init(this._Check_Init_Board);
        // xboard keeps its stones; removals happen only in the copy built by Make_New_Board.
        Mark_Simple_Death(opp, xboard, this._Death_Board);
        Make_New_Board(xboard, bb_Tmp);
        Group_Evaluator(bb_Tmp, color, this._TGB, this._OGB);
        Make_CTB(bb_Tmp);
        // _Eye_Board is cleared each round before the group analyses fill it.
        this._Eye_Board.init(this._Init_Byte_Board);
        Test_Group_Analysis(color);
        Other_Group_Analysis(opp);
        Mark_Death_Group();
        Make_New_Board(xboard, bb_Tmp);
        // Up to two extra rounds follow, each only if the previous Mark_Death_Group marked a
        // group; the marks on _Death_Board accumulate across rounds.
        if (this._Repeat_Tag != 0) {
            Group_Evaluator(bb_Tmp, color, this._TGB, this._OGB);
            Make_CTB(bb_Tmp);
            this._Eye_Board.init(this._Init_Byte_Board);
            Test_Group_Analysis(color);
            Other_Group_Analysis(opp);
            Mark_Death_Group();
            Make_New_Board(xboard, bb_Tmp);
        }
        if (this._Repeat_Tag != 0) {
            Group_Evaluator(bb_Tmp, color, this._TGB, this._OGB);
            Make_CTB(bb_Tmp);
            this._Eye_Board.init(this._Init_Byte_Board);
            Test_Group_Analysis(color);
            Other_Group_Analysis(opp);
            Mark_Death_Group();
            Make_New_Board(xboard, bb_Tmp);
        }
        // Each stone left on the final board adds its influence. _S_Board is not cleared first, so
        // whatever it held before is kept.
        for (int i2 = 1; i2 <= _GS; i2++) {
            for (int j2 = 1; j2 <= _GS; j2++) {
                if (bb_Tmp.val[i2][j2] != '-') {
                    Compute_Score(j2, i2, 0, bb_Tmp.val[i2][j2]);
                }
            }
        }

        Static_Eval((byte) 0, bb_Tmp, this._S_Board);
        // Clearing the nodes here also clears them for _TG and _OG, which share the slots.
        for (int i3 = 0; i3 <= 100; i3++) {
            this._BG.val[i3].val = null;
            this._WG.val[i3].val = null;
        }
    }

    /**
     * Sets the thresholds, the templates and _DistV, zeroes _S_Board and creates the helper
     * objects. It reads _GS, so Set_Now_Size must come first. Only points 1 to _GS are set, so the
     * border of _Check_Init_Board stays 0 and a flood on a copy never enters it.
     */
    public void Eval_Init() {
        this._Mv = 450;
        // _sMv is 450 * 5 / 9 = 250 in integer arithmetic.
        this._sMv = (450 * 5) / 9;
        int x = 1;
        while (x <= _GS) {
            for (int y = 1; y <= _GS; y++) {
                this._S_Board.val[x][y] = 0;
                this._Init_Byte_Board.val[x][y] = 0;
                this._Check_Init_Board.val[x][y] = 'x';
            }
            x++;
        }
        this._Death_Board.init(this._Check_Init_Board);
        int x2 = 0;
        while (x2 <= 8) {
            for (int y2 = 0; y2 <= 8; y2++) {
                if (x2 == 0 && y2 == 0) {
                    this._DistV[x2][y2] = 1024;
                } else {
                    // Influence falls off as 1024 over the squared distance, by integer division:
                    // offset (1, 2) gives 1024 / 5 = 204.
                    this._DistV[x2][y2] = 1024 / ((x2 * x2) + (y2 * y2));
                }
            }
            x2 += 1;
        }
        this._EyeAnalysis = new CEyeAnalysis();
        this._ol = new COTLook();
    }

    /**
     * The size is static and shared by all instances. Boards are 20 by 20 (21 by 21 for link
     * boards), so the size may be at most 19.
     */
    public void Set_Now_Size(byte size_Now) {
        _GS = size_Now;
        _LS = (byte) (size_Now + 1);
    }

    void InitCheckBoard(BB_Type board) {
        board.init(this._Check_Init_Board);
    }

    public void GetAnalysisResult(SB_Type result) {
        result.init(this._T_RID);
    }

    /**
     * Returns 'W' for 'B' and 'B' for any other char, including 'W', '-' and 'z'.
     */
    public static char Ts_Os(char c, char defaultValue) {
        return (c == 'B' ? 'W' : 'B');
    }

    /**
     * A 20 by 20 char board indexed directly by row and column: 1 to 19 hold points and 0 is
     * border. init() zeroes it and init(other) copies every cell.
     */
    public static class BB_Type {
        public char[][] val = ((char[][]) Array.newInstance(Character.TYPE, 20, 20));

        public BB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < 20; j++) {
                    this.val[i][j] = 0;
                }
            }
        }

        public void init(BB_Type other) {
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < 20; j++) {
                    this.val[i][j] = other.val[i][j];
                }
            }
        }
    }

    /**
     * Holds the neighbour codes from UDLRxy in slots 1 to 4.
     */
    public static class UDLR_Type {
        public int[] val = new int[5];

        public void init(UDLR_Type udlr_Type) {
            for (int i = 0; i < 5; i++) {
                this.val[i] = udlr_Type.val[i];
            }
        }
    }

    /**
     * A stack of 381 coordinate pairs used from index 1. init(other) copies values into the
     * existing pairs instead of sharing them.
     */
    public static class S_Type {
        public IJ_Type[] val;

        public S_Type() {
            this.val = new IJ_Type[381];
            init();
        }

        public void init() {
            for (int i = 0; i < 381; i++) {
                this.val[i] = new IJ_Type();
            }
        }

        public void init(S_Type other) {
            for (int i = 0; i < 381; i++) {
                this.val[i].init(other.val[i]);
            }
        }
    }

    /**
     * Signed int board, 20 by 20, used for scores and classes.
     */
    public static class SB_Type {
        public int[][] val = ((int[][]) Array.newInstance(Integer.TYPE, 20, 20));

        public SB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < 20; j++) {
                    this.val[i][j] = 0;
                }
            }
        }

        public void init(SB_Type other) {
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < 20; j++) {
                    this.val[i][j] = other.val[i][j];
                }
            }
        }
    }

    /**
     * Row and column as bytes; board coordinates up to 20 fit.
     */
    static class IJ_Type {
        public byte i;
        public byte j;

        IJ_Type() {
            init();
        }

        public void init() {
            this.i = 0;
            this.j = 0;
        }

        public void init(IJ_Type other) {
            this.i = other.i;
            this.j = other.j;
        }
    }

    public static class Eye_Rec {
        public int LP;
        public int XY;
    }

    /**
     * 101 group slots, used from 1. init(other) copies references, so two tables set up this way
     * share the same slot objects and nodes. It is an inner class, so each instance belongs to a
     * CNowState.
     */
    class Group_Type {
        public GPtr_Type[] val = new GPtr_Type[101];

        public Group_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 101; i++) {
                this.val[i] = new GPtr_Type();
                this.val[i].init();
            }
        }

        public void init(Group_Type other) {
            for (int i = 0; i < 101; i++) {
                this.val[i] = other.val[i];
            }
        }
    }

    public static class Half_Rec {
        public int N;
        public int XY;
    }

    /**
     * init(other) copies references to the records, not their values.
     */
    public static class Half_Type {
        public Half_Rec[] val = new Half_Rec[51];

        Half_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 51; i++) {
                this.val[i] = new Half_Rec();
            }
        }

        public void init(Half_Type other) {
            for (int i = 0; i < 51; i++) {
                this.val[i] = other.val[i];
            }
        }
    }

    /**
     * Region sizes by id in 51 slots. Java zeroes the array on creation, so no init call is needed
     * before first use.
     */
    public class Small_Type {
        public int[] val = new int[51];

        public void init() {
            for (int i = 0; i < 51; i++) {
                this.val[i] = 0;
            }
        }

        public void init(Small_Type smallType) {
            for (int i = 0; i < 51; i++) {
                this.val[i] = smallType.val[i];
            }
        }
    }

    /**
     * Per-group record. Group_Analysis stores its level counts in LP, NP, NI and NS. Find_Analysis
     * then resets every field except Gv and NP and stores liberties, eye points, stone count,
     * flags and eye count instead.
     */
    public class G_Node {
        public byte Close;
        public byte Death;
        public float Eye;
        public int Gv;
        public int LP;
        public int NI;
        public int NP;
        public int NS;
        public byte Risk;
        public int XY;
        public int nMP;

        public G_Node() {
            init();
        }

        public void init() {
            this.Eye = 0.0f;
            this.LP = 0;
            this.NI = 0;
            this.NP = 0;
            this.Gv = 0;
            this.nMP = 0;
            this.NS = 0;
            this.Death = 0;
            this.Close = 0;
            this.Risk = 0;
            this.XY = 0;
        }

        public void init(G_Node other) {
            this.Eye = other.Eye;
            this.LP = other.LP;
            this.NI = other.NI;
            this.NP = other.NP;
            this.Gv = other.Gv;
            this.nMP = other.nMP;
            this.NS = other.NS;
            this.Death = other.Death;
            this.Close = other.Close;
            this.Risk = other.Risk;
            this.XY = other.XY;
        }
    }

    /**
     * Group value and XY code of the first stone, as Group computes them.
     */
    public class Group_Type_ {
        public byte Gv;
        public int XY;
    }

    /**
     * init(other) copies references to the records, not their values.
     */
    public static class Eye_Info_Type {
        public Eye_Rec[] val = new Eye_Rec[51];

        Eye_Info_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 51; i++) {
                this.val[i] = new Eye_Rec();
            }
        }

        public void init(Eye_Info_Type other) {
            for (int i = 0; i < 51; i++) {
                this.val[i] = other.val[i];
            }
        }
    }

    /**
     * XY codes of eye points in slots 1 to 50, as Find_Analysis collects them.
     */
    public class Eye_Type {
        public int[] val = new int[51];

        Eye_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 51; i++) {
                this.val[i] = 0;
            }
        }

        public void init(Eye_Type other) {
            for (int i = 0; i < 51; i++) {
                this.val[i] = other.val[i];
            }
        }
    }

    /**
     * Holder for one group node. init(other) copies field values into this holder's own node,
     * unlike Group_Type.init, which shares holders.
     */
    public class GPtr_Type {
        G_Node val = new G_Node();

        public GPtr_Type() {
            init();
        }

        public void init() {
            this.val.init();
        }

        public void init(GPtr_Type other) {
            this.val.init(other.val);
        }
    }

    /**
     * 20 by 20 byte board for group ids and eye levels.
     */
    public class IDB_Type {
        public byte[][] val = ((byte[][]) Array.newInstance(Byte.TYPE, 20, 20));

        IDB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < 20; j++) {
                    this.val[i][j] = 0;
                }
            }
        }

        public void init(IDB_Type other) {
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < 20; j++) {
                    this.val[i][j] = other.val[i][j];
                }
            }
        }
    }

    /**
     * 21 by 21 so that the border ring at index _LS = 20 fits on a 19 board; it holds link
     * letters, stones and marks.
     */
    public class LB_Type {
        public char[][] val = ((char[][]) Array.newInstance(Character.TYPE, 21, 21));

        LB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 21; i++) {
                for (int j = 0; j < 21; j++) {
                    this.val[i][j] = 0;
                }
            }
        }

        public void init(LB_Type other) {
            for (int i = 0; i < 21; i++) {
                for (int j = 0; j < 21; j++) {
                    this.val[i][j] = other.val[i][j];
                }
            }
        }
    }

    /**
     * 381 encoded points used from index 1, serving as stacks and lists.
     */
    public static class XY_Type {
        public int[] val = new int[381];

        XY_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 381; i++) {
                this.val[i] = 0;
            }
        }

        public void init(XY_Type other) {
            for (int i = 0; i < 381; i++) {
                this.val[i] = other.val[i];
            }
        }
    }
}
