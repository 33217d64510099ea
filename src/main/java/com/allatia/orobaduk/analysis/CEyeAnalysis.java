/*
 * Scores the eye space of a group on a Go board and adds the result to nowState._Real_Eye.
 * Eye_Analysis loads the board bb and the eye map eb, where eye points are 'I'. It splits the
 * listed eye points into connected regions with Get_Eye_Info. Each region is scored first as a
 * single eye (One_Eye, Two_One_Eye, Three_One_Eye, Four_One_Eye), then, from three points up, as a
 * source of two eyes (Three_Four_Two_Eye, Five_Two_Eye, Six_Two_Eye, GT_Six_Two_Eye). Every
 * evaluator leaves its verdict in the shared fields eyeValue and killXy, which Compute_Real_Eye
 * must read before the next evaluator overwrites them. Half eyes are tallied by kill point in
 * half, and Mark_Kill_XY settles shared kill points once all regions are scored.
 */
package com.allatia.orobaduk.analysis;

import java.util.HashMap;

public class CEyeAnalysis {

    /**
     * Verdict of the latest evaluator: 1 for a full eye, 0.5 for a half eye, 0 for none.
     * Eye_Analysis clears it between the one-eye and two-eye passes.
     */
    float eyeValue;
    /**
     * One-dimensional index (row - 1) * _GS + column of the neighbour that One_Eye_UDLR_Value
     * filled temporarily; One_Eye uses it as the kill point of an orthogonal half eye.
     */
    int udlrKillXy;
    /**
     * Index of the last diagonal point that One_Eye_Side_Value scored 0.5; it becomes killXy when
     * the diagonals fall half a point short.
     */
    int sideKillXy;
    /**
     * Point paired with a 0.5 eyeValue, as a one-dimensional index; Compute_Real_Eye uses it to
     * tell half eyes apart.
     */
    int killXy;
    /**
     * Number of used entries in half, which is filled from index 1.
     */
    int halfCount;
    int nsCount;
    /**
     * side is the colour being evaluated (userTurn), and opponentColor is what CNowState.Ts_Os
     * derives from it. Stones of side count toward an eye; stones of opponentColor count against
     * it unless eb marks them 'I'.
     */
    char opponentColor;
    char side;

    /**
     * Owner of _Real_Eye, the running eye count this class writes.
     */
    CNowState nowState = null;
    /**
     * Half-eye kill points, each with the number of half eyes that share it, maintained by
     * Add_Half.
     */
    CNowState.Half_Type half = new CNowState.Half_Type();
    /**
     * Working board and eye map loaded by Eye_Analysis. One_Eye and Can_Two_Eye place stones in
     * them temporarily and then put the old contents back.
     */
    CNowState.BB_Type bb = new CNowState.BB_Type();
    CNowState.BB_Type eb = new CNowState.BB_Type();

    // ###################################################################  
    // Eye_Analysis : according to User Turn, decide _Real_Eye
    // ################################################################### 
    void Eye_Analysis(CNowState.BB_Type bbIn, CNowState.BB_Type ebIn, int eyeCount, CNowState.Eye_Type eye, char userTurn, CNowState nowStateIn) {
        boolean flag1;
        int i, j, k, n2;

        CNowState.BB_Type checkBoard = new CNowState.BB_Type();
        CNowState.Eye_Info_Type curEyeInfo = new CNowState.Eye_Info_Type();
        CNowState.Eye_Info_Type eyeInfo = new CNowState.Eye_Info_Type();
        // bb and eb are fields, so every evaluator below reads the same board; they are reloaded
        // on each call.
        bb.init(bbIn);
        eb.init(ebIn);
        nowState = nowStateIn;
        side = userTurn;
        opponentColor = CNowState.Ts_Os(userTurn, opponentColor);

        // _Real_Eye and halfCount start from zero so results from a previous group do not carry
        // over.
        i = j = halfCount = 0;
        nowState._Real_Eye = 0;
        n2 = Get_Eye_Info(eye.val[1], eb, 0, curEyeInfo);   //eye의 정보를 이용해서 curEyeInfo 구하음
        // Mark_CB later turns a scored region's points to 'o', so only the first listed point of
        // each region passes the 'x' test below.
        nowState.InitCheckBoard(checkBoard);                //empty budhhixk으로 가정한 보드를 초기화
        k = 1;
        flag1 = false;
        // Walks the listed eye points 1..eyeCount and stops early once two eyes are found.
        do {
            HashMap<String, Integer> xy = CNowState.XY_to_X_Y(eye.val[k], i, j);
            i = xy.get("x");
            j = xy.get("y");
            if (checkBoard.val[j][i] == 'x') {  //checkBoard가  초기에 x이므로 이 함수에 처음들어오면 part에 들어감.
                // Flood-fills the region containing this point. n2 is its size, capped at 50, and
                // eyeInfo holds each point's index and its count of eye neighbours (LP).
                n2 = Get_Eye_Info(eye.val[k], eb, n2, eyeInfo);
                if (n2 != 0) {
                    // One-eye pass, chosen by region size; five or more points count as a full eye
                    // outright.
                    switch (n2) {
                        case 1:
                            One_Eye(j, i);
                            break;
                        case 2:
                            Two_One_Eye(eyeInfo);
                            break;
                        case 3:
                            Three_One_Eye(eyeInfo);
                            break;
                        case 4:
                            Four_One_Eye(eyeInfo);
                            break;
                        default:
                            eyeValue = 1;
                    }

                } else {
                    eyeValue = 0;
                }

                // Must run before eyeValue is reset, because it reads the eyeValue and killXy left
                // by the evaluator.
                Compute_Real_Eye();

                eyeValue = 0;

                // The two-eye pass runs only for regions of three or more points. Sizes of seven
                // and up reach GT_Six_Two_Eye, which sets _Real_Eye to 2 directly, so the second
                // Compute_Real_Eye lifts the total to at least 2 and flag1 ends the loop.
                if (n2 >= 3) {
                    switch (n2) {
                        case 3:
                            Three_Four_Two_Eye(3, eyeInfo);
                            break;
                        case 4:
                            Three_Four_Two_Eye(4, eyeInfo);
                            break;
                        case 5:
                            Five_Two_Eye(eyeInfo);

                            break;
                        case 6:
                            Six_Two_Eye(eyeInfo);

                            break;
                        default:
                            GT_Six_Two_Eye(n2, eyeInfo);

                    }
                    Compute_Real_Eye();
                }
                Mark_CB(n2, eyeInfo, checkBoard);
            }
            // Half eyes can also reach the limit, for example 1 + 0.5 + 0.5 from three regions.
            flag1 = nowState._Real_Eye >= 2;
            k++;
        } while (!flag1 && k <= eyeCount);
        // Shared kill points are settled only after all regions are scored, because only then are
        // their counts in half complete.
        Mark_Kill_XY();
    }

    /**
     * Scores the single point at row i, column k as an eye. Orthogonal neighbours (v) and diagonal
     * neighbours (v2) are weighed against t from TypeofEye. A full eye needs v >= t + 1, which
     * means every on-board orthogonal neighbour, and v2 >= t. For example, that is 4 and 3 of 4
     * inside the board, 3 and 2 on an edge, and 2 and 1 in a corner.
     */
    void One_Eye(int i, int k) {
        char temp_ts = 0;
        int ns = 0, ni = 0, nj = 0;

        killXy = 0;
        float v = 0;
        // The four calls thread temp_ts, ns, ni and nj through the returned map, so at most one
        // empty neighbour gets filled with a side stone. ni and nj end as that point's row and
        // column.
        HashMap<String, String> retValue1 = One_Eye_UDLR_Value(i - 1, k, temp_ts, ns, ni, nj);

        temp_ts = retValue1.get("temp_ts").charAt(0);
        ns = Integer.valueOf(retValue1.get("ns"));
        ni = Integer.valueOf(retValue1.get("ni"));
        nj = Integer.valueOf(retValue1.get("nj"));
        v += Float.valueOf(retValue1.get("res"));

        HashMap<String, String> retValue2 = One_Eye_UDLR_Value(i + 1, k, temp_ts, ns, ni, nj);

        temp_ts = retValue2.get("temp_ts").charAt(0);
        ns = Integer.valueOf(retValue2.get("ns"));
        ni = Integer.valueOf(retValue2.get("ni"));
        nj = Integer.valueOf(retValue2.get("nj"));
        v += Float.valueOf(retValue2.get("res"));

        HashMap<String, String> retValue3 = One_Eye_UDLR_Value(i, k - 1, temp_ts, ns, ni, nj);

        temp_ts = retValue3.get("temp_ts").charAt(0);
        ns = Integer.valueOf(retValue3.get("ns"));
        ni = Integer.valueOf(retValue3.get("ni"));
        nj = Integer.valueOf(retValue3.get("nj"));
        v += Float.valueOf(retValue3.get("res"));

        HashMap<String, String> retValue4 = One_Eye_UDLR_Value(i, k + 1, temp_ts, ns, ni, nj);

        temp_ts = retValue4.get("temp_ts").charAt(0);
        ns = Integer.valueOf(retValue4.get("ns"));
        ni = Integer.valueOf(retValue4.get("ni"));
        nj = Integer.valueOf(retValue4.get("nj"));
        v += Float.valueOf(retValue4.get("res"));

        // The filled neighbour is still on bb here, so the diagonal checks see it as a side stone.
        float v2 = 0;
        v2 += One_Eye_Side_Value(i - 1, k - 1);    // diagonal look
        v2 += One_Eye_Side_Value(i - 1, k + 1);    // diagonal look
        v2 += One_Eye_Side_Value(i + 1, k - 1);    // diagonal look
        v2 += One_Eye_Side_Value(i + 1, k + 1);    // diagonal look

        float t = TypeofEye(i, k);
        eyeValue = 0;
        killXy = 0;

        // A full eye needs both sums to meet their thresholds. When the diagonals come to exactly
        // t - 0.5, a full orthogonal score gives only a half eye, and sideKillXy names the last
        // diagonal scored 0.5.
        if (v2 >= t) {
            if (v >= t + 1) {
                eyeValue = 1;
            } else {
                if (v >= t + 0.5) {
                    eyeValue = (float) 0.5;
                    killXy = udlrKillXy;
                }
            }
        } else {
            if (v2 == t - .5) {
                if (v >= t + 1) {
                    eyeValue = (float) 0.5;
                    killXy = sideKillXy;
                }
            }
        }

        // When a neighbour had to be filled (ns == 1), the point is not kept as an eye, unless the
        // first test applies; that test turns a full eye into a half eye killed at the filled
        // point.
        if (eyeValue == 1 && nsCount == 1) {
            eyeValue = (float) 0.5;
            killXy = (ni - 1) * CNowState._GS + nj;
        } else if (ns == 1) {
            eyeValue = 0; // no elephent-eye
            killXy = 0;
        }

        // Puts back the content saved in temp_ts, so bb is as it was before One_Eye ran.
        if (ns == 1) {
            bb.val[ni][nj] = temp_ts;
        }

    }

    /**
     * Scores a diagonal neighbour. Off the board, or an opponent stone that eb does not mark 'I',
     * scores 0. A side stone, or an opponent stone on an 'I' point, scores 1. Any other point
     * scores 0.5 when XY_LP returns more than 1 and Put_Auto_Kill is false, and 1 otherwise.
     */
    float One_Eye_Side_Value(int i, int j) {
        COTLook check = new COTLook();
        float retValue = 0;
        int count = 0;
        if (i < 1 || j < 1 || i > CNowState._GS || j > CNowState._GS) //out of the bounday
        {
            retValue = 0;
        } else if (bb.val[i][j] == side) {
            retValue = 1;
        } else if (bb.val[i][j] == opponentColor) {
            if (eb.val[i][j] != 'I') {
                retValue = 0;
            } else {
                retValue = 1;
            }
        } else {
            count = check.XY_LP((i - 1) * CNowState._GS + j, 2, opponentColor, bb);
            if (((count > 1) && (check.Put_Auto_Kill(i, j, opponentColor, bb)) == false)) {
                retValue = (float) 0.5;
                sideKillXy = (i - 1) * CNowState._GS + j;
            } else {
                retValue = 1;
            }
        }
        return retValue;
    }

    /**
     * Scores an orthogonal neighbour as 0 or 1 and returns the score, with the threaded state, as
     * strings under res, temp_ts, ns, ni and nj. ni and nj come back unchanged unless this call
     * fills the point; then they become its row and column.
     */
    HashMap<String, String> One_Eye_UDLR_Value(int i, int j, char temp_ts, int ns, int ni, int nj) {
        COTLook check = new COTLook();
        float retValue;
        int count = 0;

        if (i < 1 || j < 1 || i > CNowState._GS || j > CNowState._GS) {
            retValue = 0;
            i = ni; // real_i real_j number 강제 설정.
            j = nj;
        } else if (bb.val[i][j] == side) {
            retValue = 1;
            i = ni;
            j = nj;
        } else if (bb.val[i][j] == opponentColor) {
            retValue = 0;
            i = ni;
            j = nj;
        } else {
            count = check.XY_LP((i - 1) * CNowState._GS + j, 2, opponentColor, bb);
            if (((count > 1) && (check.Put_Auto_Kill(i, j, opponentColor, bb)) == false)) {
                // While ns is 0, such a point is filled with a side stone and keeps scoring
                // 1. Its old content goes into temp_ts so One_Eye can restore it.
                if (ns == 0) {
                    retValue = 1;
                    temp_ts = bb.val[i][j];
                    bb.val[i][j] = side;
                    udlrKillXy = (i - 1) * CNowState._GS + j;
                    ns = 1;
                } else {
                    retValue = 0;
                    i = ni;
                    j = nj;
                }
            } else {
                retValue = 1;  // 이건 달라진게 없으니.. 
                i = ni;
                j = nj;
            }
        }

        // Values travel as strings, so callers parse them back; temp_ts comes back through
        // charAt(0) of the one-character string.
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put("temp_ts", String.valueOf(temp_ts));
        ret.put("ns", String.valueOf(ns));
        ret.put("ni", String.valueOf(i));
        ret.put("nj", String.valueOf(j));
        ret.put("res", String.valueOf(retValue));
        return ret;
    }

    /**
     * Scores a point from its diagonals only, using Side_One_Eye_Side_Value. The result is 1 when
     * the sum reaches t, 0.5 when it is exactly t - 0.5, and 0 otherwise. Three_One_Eye uses it on
     * the ends of a three-point region.
     */
    void Side_One_Eye(int i, int j) {
        killXy = 0;
        float v = Side_One_Eye_Side_Value(i - 1, j - 1);     // left_upper 
        v += Side_One_Eye_Side_Value(i - 1, j + 1);  // right_upper
        v += Side_One_Eye_Side_Value(i + 1, j - 1);  // left_down
        v += Side_One_Eye_Side_Value(i + 1, j + 1); // right_down

        float t = TypeofEye(i, j); // diagonal points needed for a full eye at this position
        eyeValue = 0;
        killXy = 0;

        if (v >= t) {
            eyeValue = 1;
        } else if (v == t - .5) {
            eyeValue = (float) 0.5;
        }
    }

    /**
     * Works like One_Eye_Side_Value, except that an empty point eb marks 'I' always scores 1, and
     * a point scored 0.5 is stored straight into killXy.
     */
    float Side_One_Eye_Side_Value(int i, int j) {
        COTLook check = new COTLook();
        float retValue = 0;
        int count = 0;
        if (i < 1 || j < 1 || i > CNowState._GS || j > CNowState._GS) {
            retValue = 0;
        } else if (bb.val[i][j] == side) {
            retValue = 1;
        } else if (bb.val[i][j] == opponentColor) {
            if (eb.val[i][j] != 'I') {
                retValue = 0;
            } else {
                retValue = 1;
            }
        } else {
            count = check.XY_LP((i - 1) * CNowState._GS + j, 2, opponentColor, bb);
            if (((count > 1) && (eb.val[i][j] != 'I') && (check.Put_Auto_Kill(i, j, opponentColor, bb)) == false)) {
                retValue = (float) 0.5;
                killXy = (i - 1) * CNowState._GS + j;
            } else {
                retValue = 1;
            }
        }
        return retValue;
    }

    /**
     * Scores a two-point region by running One_Eye on both points; the arrays are used from index
     * 1.
     */
    void Two_One_Eye(CNowState.Eye_Info_Type eyeInfo) {

        int ni[] = new int[3];
        int nj[] = new int[3];
        int j;
        float ev[] = new float[3];
        int kxy[] = new int[3];

        for (j = 1; j <= 2; j++) {
            // XY_to_X_Y gives x as the column and y as the row of a one-dimensional index, so
            // One_Eye gets (row, column).
            HashMap<String, Integer> xy = CNowState.XY_to_X_Y(eyeInfo.val[j].XY, ni[j], nj[j]);
            ni[j] = xy.get("x");
            nj[j] = xy.get("y");
            One_Eye(nj[j], ni[j]);
            ev[j] = eyeValue;
            kxy[j] = killXy;
        }

        // If both points are at least half, the region is a full eye. If one point is full and the
        // other is not, the region is full only when _XBoard has an opponent stone on the full
        // point; otherwise it is half, killed at the other point. If one point is half, the region
        // is half with that point's kill. If both are 0, eyeValue keeps the second One_Eye result,
        // 0.
        if (ev[1] >= .5 && ev[2] >= .5) {
            eyeValue = 1;
        } else if (ev[1] == 1) {
            if (CNowState._XBoard.val[nj[1]][ni[1]] == opponentColor) {
                eyeValue = 1;
            } else {
                eyeValue = (float) .5;
                killXy = (nj[2] - 1) * CNowState._GS + ni[2];
            }
        } else if (ev[2] == 1) {
            if (CNowState._XBoard.val[nj[2]][ni[2]] == opponentColor) {
                eyeValue = 1;
            } else {
                eyeValue = (float) 0.5;
                killXy = (nj[1] - 1) * CNowState._GS + ni[1];
            }
        } else if (ev[1] == (float) 0.5) //half eye
        {
            eyeValue = (float) 0.5;
            killXy = kxy[1];
        } else if (ev[2] == (float) 0.5) { //half eye
            eyeValue = (float) 0.5;
            killXy = kxy[2];
        }

    }

    /**
     * Scores a three-point region. On a grid such a region is a line or an L, so its two ends (LP
     * 1) go to slots 1 and 2 and the middle point to slot 0.
     */
    void Three_One_Eye(CNowState.Eye_Info_Type eyeInfo) {
        int ni[] = new int[4];
        int nj[] = new int[4];
        int j, k = 0;
        float ev[] = new float[4];
        int kxy[] = new int[4];

        for (j = 1; j <= 3; j++) {
            if (eyeInfo.val[j].LP == 1) {
                k++;
                HashMap<String, Integer> xy = CNowState.XY_to_X_Y(eyeInfo.val[j].XY, ni[k], nj[k]);
                ni[k] = xy.get("x");
                nj[k] = xy.get("y");
                One_Eye(nj[k], ni[k]);
                ev[k] = eyeValue;
                kxy[k] = killXy;
            } else {
                HashMap<String, Integer> xy = CNowState.XY_to_X_Y(eyeInfo.val[j].XY, 0, 0);
                ni[0] = xy.get("x");
                nj[0] = xy.get("y");
            }
        }
        // An end that is a full eye, or two half ends, give a full eye; a single half end gives a
        // half eye with that end's kill point.
        if (ev[1] == 1 || ev[2] == 1) {
            eyeValue = 1;
        } else if (ev[1] >= .5 && ev[2] >= .5) {
            eyeValue = 1;
        } else if (ev[1] == (float) 0.5) {
            eyeValue = (float) 0.5;
            killXy = kxy[1];
        } else if (ev[2] == 0.5) {
            eyeValue = (float) 0.5;
            killXy = kxy[2];
        } else if (CNowState._XBoard.val[nj[0]][ni[0]] == opponentColor) {
            for (j = 1; j <= 2; j++) {
                Side_One_Eye(nj[j], ni[j]);
                ev[j] = eyeValue;
                kxy[j] = killXy;
            }
            if (ev[1] == 0) {
                eyeValue = (float) 0.5;
                killXy = (nj[1] - 1) * CNowState._GS + ni[1];
            } else if (ev[2] == 0) {
                eyeValue = (float) 0.5;
                killXy = (nj[2] - 1) * CNowState._GS + ni[2];
            } else {
                eyeValue = 1;
            }
        }

    }

    /**
     * Scores a four-point region, full by default. Only shapes with exactly two ends (LP 1) are
     * checked, such as a straight, bent or zigzag four. If One_Eye gives 0 for both ends, the
     * region is a half eye killed at the first end. A square (no ends) or a T shape (three ends)
     * stays 1.
     */
    void Four_One_Eye(CNowState.Eye_Info_Type eyeInfo) {
        int othern = 1;

        int ni[] = new int[5];
        int nj[] = new int[5];
        int j, k = 0;
        float ev[] = new float[5];

        int oni[] = new int[5];
        int onj[] = new int[5];

        for (j = 1; j <= 4; j++) {
            if (eyeInfo.val[j].LP == 1) {
                k++;
                HashMap<String, Integer> xy = CNowState.XY_to_X_Y(eyeInfo.val[j].XY, ni[k], nj[k]);
                ni[k] = xy.get("x");
                nj[k] = xy.get("y");
            } else {
                HashMap<String, Integer> xy = CNowState.XY_to_X_Y(eyeInfo.val[j].XY, oni[othern], onj[othern]);
                oni[othern] = xy.get("x");
                onj[othern] = xy.get("y");
            }
        }
        eyeValue = 1;

        if (k == 2) {
            for (j = 1; j <= k; j++) {
                One_Eye(nj[j], ni[j]);
                ev[j] = eyeValue;
            }
            if (ev[1] == 0 && ev[2] == 0) {
                eyeValue = (float) 0.5;
                killXy = (nj[1] - 1) * CNowState._GS + ni[1];
            } else {
                eyeValue = 1;
            }
        }
    }

    /**
     * Runs the one-eye evaluator that matches region size n and reports whether it gave a full
     * eye; regions above four points count as full. It overwrites eyeValue and killXy.
     */
    boolean Can_One_Eye(int n, CNowState.Eye_Info_Type eyeInfo) {
        int i, j;
        boolean retValue = false;

        HashMap<String, Integer> xy = new HashMap<String, Integer>();

        switch (n) {
            case 4:
                Four_One_Eye(eyeInfo);
                break;
            case 3:
                Three_One_Eye(eyeInfo);
                break;
            case 2:
                Two_One_Eye(eyeInfo);
                break;
            case 1:
                xy = CNowState.XY_to_X_Y(eyeInfo.val[1].XY, 0, 0);
                i = xy.get("x");
                j = xy.get("y");
                One_Eye(j, i);
                break;
            default:
                eyeValue = 1;
        }
        if (eyeValue == 1) {
            retValue = true;
        } else {
            retValue = false;
        }

        return retValue;
    }

    /**
     * Tests whether a side stone at row n1, column n2 splits the eye space into at least two
     * regions that each rate as a full eye. The point must be an eye point, because eb is set back
     * to 'I' on exit; bb gets the saved stone back.
     */
    boolean Can_Two_Eye(int n1, int n2) {
        int n3, x, y;
        int j, k;
        char savedStone;
        boolean flag;
        int nUDLR[] = new int[5]; // 각각 왼쪽부터 +1 +1 시키면서 UPDownLeftRight의 값을 가져옴.
        CNowState.Eye_Info_Type eyeInfo = new CNowState.Eye_Info_Type();
        CNowState.BB_Type checkBoard = new CNowState.BB_Type();

        savedStone = bb.val[n1][n2];
        eb.val[n1][n2] = side;
        bb.val[n1][n2] = side;

        // The neighbours are kept in nUDLR because Get_Eye_Info calls Count_OPEN_IO, which calls
        // UDLRxy and overwrites _UDLR.
        CNowState.UDLRxy(n2, n1); // return is as integer not a point.
        for (k = 1; k <= 4; k++) {
            nUDLR[k] = CNowState._UDLR.val[k];
        }

        nowState.InitCheckBoard(checkBoard);
        // Eye-Search    
        j = k = n3 = y = x = 0;
        do {
            j++;
            if (nUDLR[j] > 0) {
                HashMap<String, Integer> xy = CNowState.XY_to_X_Y(nUDLR[j], x, y);
                x = xy.get("x");
                y = xy.get("y");
                // A neighbour is searched only if it is still an eye point and not already in a
                // region found from an earlier neighbour, so a region touching the stone from two
                // sides counts once.
                if (eb.val[y][x] == 'I' && checkBoard.val[y][x] == 'x') {
                    n3 = Get_Eye_Info(nUDLR[j], eb, n3, eyeInfo);
                    int ni = 0;
                    int nj = 0;

                    for (int idx = 1; idx <= n3; idx++) {
                        xy = CNowState.XY_to_X_Y(eyeInfo.val[idx].XY, ni, nj);
                        ni = xy.get("x");
                        nj = xy.get("y");
                        checkBoard.val[nj][ni] = 'o';
                    }
                    flag = Can_One_Eye(n3, eyeInfo);
                    if (flag) {
                        k++;
                    }
                }
            }
        } while (!(j == 4));
        // For example, filling the middle of a straight three leaves two single points; if One_Eye
        // rates both full, k is 2 and the result is true.
        flag = k > 1;

        eb.val[n1][n2] = 'I';
        bb.val[n1][n2] = savedStone;
        return flag;

    }

    /**
     * Two-eye check for regions of three or four points. It splits the points into ends (LP 1) and
     * inner points. With at most two inner points, it tries Can_Two_Eye on each inner point that
     * has no opponent stone on _XBoard. One working point gives a half eye killed there, two or
     * more give a full eye, and none, or more than two inner points, give 0.
     */
    void Three_Four_Two_Eye(int n, CNowState.Eye_Info_Type eyeInfo) {
        int i, j, kxy;

        int an = 0;
        int ai[] = new int[5];
        int aj[] = new int[5];
        int aa[] = new int[5];
        int ab[] = new int[5];
        int zn = 0;

        HashMap<String, Integer> xy;

        for (i = 1; i <= n; i++) {
            if (eyeInfo.val[i].LP == 1) {
                an++;
                xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, ai[an], aj[an]);
                ai[an] = xy.get("x");
                aj[an] = xy.get("y");
            } else {
                zn++;
                xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, aa[zn], ab[zn]);
                aa[zn] = xy.get("x");
                ab[zn] = xy.get("y");
            }
        }
        eyeValue = 0;
        if (zn <= 2) {
            // The loop runs i = 1..zn, because i++ < zn tests the old value and then increments
            // it.
            for (i = j = kxy = 0; i++ < zn;) {
                if (CNowState._XBoard.val[ab[i]][aa[i]] != opponentColor) {
                    if (Can_Two_Eye(ab[i], aa[i]) == true) {
                        j++;
                        kxy = (ab[i] - 1) * CNowState._GS + aa[i];
                    }
                }
            }
            if (j == 1) {
                eyeValue = (float) 0.5;
                killXy = kxy;
            } else if (j > 1) {
                eyeValue = 1;
            } else {
                eyeValue = 0;
            }
        }
    }

    /**
     * Two-eye check for five-point regions. If exactly one inner point touches three or more eye
     * points, the region is a half eye killed there, or 0 if _XBoard has an opponent stone on it.
     * Otherwise, with two or more inner points, Can_Two_Eye is tried as in Three_Four_Two_Eye;
     * with fewer, the result is 0.
     */
    void Five_Two_Eye(CNowState.Eye_Info_Type eyeInfo) {
        int i, j, n3, kxy;

        int ai[] = new int[6];
        int aj[] = new int[6];
        int aa[] = new int[6];
        int ab[] = new int[6];
        int zn = 0;
        HashMap<String, Integer> xy;

        for (i = j = n3 = kxy = 0; i++ < 5;) {
            if (eyeInfo.val[i].LP == 1) {
                j++;
                xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, ai[j], aj[j]);
                ai[j] = xy.get("x");
                aj[j] = xy.get("y");
            } else {
                zn++;
                xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, aa[zn], ab[zn]);
                aa[zn] = xy.get("x");
                ab[zn] = xy.get("y");
                if (eyeInfo.val[i].LP >= 3) {
                    n3++;
                    // kxy is kept as a one-dimensional index, so it is decoded again below.
                    kxy = eyeInfo.val[i].XY;
                }
            }
        }

        eyeValue = 0;
        if (n3 == 1) {
            xy = CNowState.XY_to_X_Y(kxy, 0, 0);
            if (CNowState._XBoard.val[xy.get("y")][xy.get("x")] != opponentColor) {
                eyeValue = (float) 0.5;
                killXy = kxy;
            }
        } else if (zn > 1) {
            for (i = 0, j = 1; j <= zn; j++) {
                if (CNowState._XBoard.val[ab[j]][aa[j]] != opponentColor) {
                    if (Can_Two_Eye(ab[j], aa[j]) == true) {
                        i++;
                        kxy = (ab[j] - 1) * CNowState._GS + aa[j];
                    }
                }
            }
            if (i == 1) {
                eyeValue = (float) 0.5;
                killXy = kxy;
            } else if (i > 1) {
                eyeValue = 1;
            } else {
                eyeValue = 0;
            }
        }
    }

    /**
     * Two-eye check for six-point regions, full by default. A single inner point with four eye
     * neighbours (LP > 3) makes a half eye killed there, or 0 if _XBoard has an opponent stone on
     * it. With exactly two ends, the inner points are tried with Can_Two_Eye. Any other shape
     * stays 1.
     */
    void Six_Two_Eye(CNowState.Eye_Info_Type eyeInfo) {
        int i, j, n3, ji = 0, jj = 0, k, kxy;

        int ai[] = new int[7];
        int aj[] = new int[7];
        int aa[] = new int[7];
        int ab[] = new int[7];
        int zn = 0;

        HashMap<String, Integer> xy;

        for (i = j = n3 = kxy = 0; i++ < 6;) {
            if (eyeInfo.val[i].LP == 1) {
                j++;
                xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, ai[j], aj[j]);
                ai[j] = xy.get("x");
                aj[j] = xy.get("y");
            } else {
                zn++;
                xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, aa[zn], ab[zn]);
                aa[zn] = xy.get("x");
                ab[zn] = xy.get("y");
                if (eyeInfo.val[i].LP > 3) {
                    n3++;
                    ji = aa[zn];
                    jj = ab[zn];
                    kxy = eyeInfo.val[i].XY;
                }
            }
        }
        eyeValue = 1;
        if (n3 == 1) {
            if (CNowState._XBoard.val[jj][ji] != opponentColor) {
                eyeValue = (float) 0.5;
                killXy = kxy;
            } else {
                eyeValue = 0;
            }
        } else if (j == 2) {
            eyeValue = 0;
            for (i = 0, k = 1; k <= zn; k++) {
                if (CNowState._XBoard.val[ab[k]][aa[k]] != opponentColor) {
                    if (Can_Two_Eye(ab[k], aa[k]) == true) {
                        i++;
                        kxy = (ab[k] - 1) * CNowState._GS + aa[k];
                    }
                }
            }
            if (i == 1) {
                eyeValue = (float) 0.5;
                killXy = kxy;
            } else if (i > 1) {
                eyeValue = 1;
            } else {
                eyeValue = 0;
            }
        }
    }

    /**
     * From Eye_Analysis this is reached for seven or more points, so n1 >= 6 holds and _Real_Eye
     * is set to 2 before this method's verdict is added.
     */
    void GT_Six_Two_Eye(int n1, CNowState.Eye_Info_Type eyeInfo) {
        int i, j, n3, ji = 0, jj = 0, kxy = 0;

        int ai[] = new int[11];
        int aj[] = new int[11];
        int aa[] = new int[11];
        int ab[] = new int[11];
        int zn = 0;
        HashMap<String, Integer> xy;

        if (n1 >= 6) {
            nowState._Real_Eye = 2;
        }

        // Only the first ten ends and the first ten inner points are stored, matching arrays of 11
        // used from index 1.
        for (i = j = n3 = 0; i++ < n1;) {
            if (eyeInfo.val[i].LP == 1) {
                if (j < 10) {
                    j++;
                    xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, ai[j], aj[j]);
                    ai[j] = xy.get("x");
                    aj[j] = xy.get("y");
                }
            } else if (zn < 10) {
                zn++;
                xy = CNowState.XY_to_X_Y(eyeInfo.val[i].XY, aa[zn], ab[zn]);
                aa[zn] = xy.get("x");
                ab[zn] = xy.get("y");
                if (eyeInfo.val[i].LP > 3) {
                    n3++;
                    ji = aa[zn];
                    jj = ab[zn];
                    kxy = eyeInfo.val[i].XY;
                }
            }
        }
        // The region is full unless exactly one inner point has four eye neighbours; that gives a
        // half eye there, or 0 under an opponent stone on _XBoard.
        eyeValue = 1;
        if (n3 == 1) {
            if (CNowState._XBoard.val[jj][ji] != opponentColor) {
                eyeValue = (float) 0.5;
                killXy = kxy;
            } else {
                eyeValue = 0;
            }
        }
    }

    /**
     * Threshold for One_Eye and Side_One_Eye: 1 in a corner, 2 on an edge and 3 inside. It equals
     * the diagonals required and is one less than the on-board orthogonal neighbours. For example,
     * with _GS above 2, (1, 1) gives 1 and (1, 2) gives 2.
     */
    float TypeofEye(int i, int j) {
        if ((i == 1) && (j == 1)) {
            return 1;
        } else if ((i == 1) && (j == CNowState._GS)) {
            return 1;
        } else if ((i == CNowState._GS) && (j == 1)) {
            return 1;
        } else if ((i == CNowState._GS) && (j == CNowState._GS)) {
            return 1;
        } else if ((i == 1) || (j == 1) || (i == CNowState._GS) || (j == CNowState._GS)) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Flood-fills from index xy over points marked 'I' in eBoard, using the CNowState stack. It
     * writes each point's index and LP into eyeInfo from slot 1 and returns how many it found.
     * Visited points are marked on checkBoard, and LP is counted on lpBoard.
     */
    int Get_Eye_Info(int xy, CNowState.BB_Type eBoard, int n2, CNowState.Eye_Info_Type eyeInfo) {
        int k;
        int i, j;
        int count, lp;

        CNowState.S_Type push = new CNowState.S_Type();
        CNowState.BB_Type checkBoard = new CNowState.BB_Type();
        CNowState.BB_Type lpBoard = new CNowState.BB_Type();

        checkBoard.init(eBoard);
        lpBoard.init(eBoard);

        count = 0;
        HashMap<String, Integer> pos = CNowState.XY_to_X_Y(xy, 0, 0); // 전달인자로는 일차원 x y 가 들어감.
        int x = pos.get("x");

        k = CNowState.push(pos.get("y"), x, 0, push);

        i = j = lp = 0;
        HashMap<String, Integer> pop;
        // Points are pushed without checks; a popped point is handled only while it is still 'I'
        // on checkBoard, so repeats on the stack are skipped.
        while (!(k <= 0)) {
            pop = CNowState.pop(push, i, j, k);
            i = pop.get("i");
            j = pop.get("j");
            k = pop.get("Top");
            if (checkBoard.val[i][j] == 'I') {
                // At most 50 points are recorded, so a larger region reports 50.
                if (count < 50) {
                    count++;
                    eyeInfo.val[count].XY = (i - 1) * CNowState._GS + j;
                }
                lp = Count_OPEN_IO(i, j, lp, lpBoard);
                eyeInfo.val[count].LP = lp;
                checkBoard.val[i][j] = 'C'; // 카운트 했으니까 반드시 이거 써야함
                // Neighbours are pushed only inside rows and columns 1.._LS - 1.
                if (i - 1 > 0) {
                    k = CNowState.push(i - 1, j, k, push);
                }
                if (i + 1 < CNowState._LS) {
                    k = CNowState.push(i + 1, j, k, push);
                }
                if (j - 1 > 0) {
                    k = CNowState.push(i, j - 1, k, push);
                }
                if (j + 1 < CNowState._LS) {
                    k = CNowState.push(i, j + 1, k, push);
                }
            }
        }
        return count;
    }

    /**
     * Counts the orthogonal neighbours of row i, column j that are marked 'I' on eBoard. n2 is
     * reset to 0, so the value passed in is ignored. In a straight three, the middle gets 2 and
     * each end 1.
     */
    int Count_OPEN_IO(int i, int j, int n2, CNowState.BB_Type eBoard) {
        int k;
        int i2 = 0, j2 = 0;
        HashMap<String, Integer> xy;
        // UDLRxy fills the shared _UDLR; entries not above 0 are skipped.
        CNowState.UDLRxy(j, i);
        for (k = n2 = 0; k++ < 4;) {
            if (CNowState._UDLR.val[k] > 0) {
                xy = CNowState.XY_to_X_Y(CNowState._UDLR.val[k], i2, j2);
                i2 = xy.get("x");
                j2 = xy.get("y");
                if (eBoard.val[j2][i2] == 'I') {
                    n2++;
                }
            }
        }
        return n2;
    }

    /**
     * Records a half eye at kill point xy. An existing entry has its count N raised and false is
     * returned. A new point is appended at halfCount + 1 with N = 1, and true is returned. flag
     * limits the raise to the first matching entry.
     */
    boolean Add_Half(int xy) {
        boolean flag;
        int i;
        i = 0;
        flag = true;
        while (i++ < halfCount) {
            if (half.val[i].XY == xy && flag) {
                half.val[i].N = half.val[i].N + 1;
                flag = false;
            }
        }
        if (flag) {
            halfCount++;
            half.val[halfCount].N = 1;
            half.val[halfCount].XY = xy;
        }
        return flag;
    }

    // ###################################################################  
    // Compute_Real_Eye
    // ###################################################################  
    void Compute_Real_Eye() {
        // Only the first half eye at a kill point adds 0.5 here. For example, two half eyes killed
        // at different points add 1 in total, while two sharing one point add 0.5 now and 0.5 more
        // in Mark_Kill_XY.
        if (eyeValue == 1) {
            nowState._Real_Eye = nowState._Real_Eye + 1;
        } else if (eyeValue == (float) (.5)) {
            if (Add_Half(killXy) == true) {
                nowState._Real_Eye = nowState._Real_Eye + (float) (.5);
            }
        }
    }

    // ################################################################### //
    // shows eye element on checkboard                                    //
    // ################################################################### //
    void Mark_CB(int n, CNowState.Eye_Info_Type eyeInfo, CNowState.BB_Type checkBoard) {
        int i, j, k;

        HashMap<String, Integer> xy;
        i = j = 0;
        // Sets the region's points to 'o' so that the 'x' test in Eye_Analysis skips them.
        for (k = 1; k <= n; k++) {
            xy = CNowState.XY_to_X_Y(eyeInfo.val[k].XY, i, j);
            i = xy.get("x");
            j = xy.get("y");

            checkBoard.val[j][i] = 'o';
        }
    }

    // ###################################################################
    // a kill point shared by more than one half eye adds
    // another half eye to _Real_Eye
    // ###################################################################
    void Mark_Kill_XY() {
        int k;
        // Adds 0.5 once for each kill point with N above 1, however many half eyes share it. For
        // example, three half eyes at one point give 0.5 from Compute_Real_Eye plus 0.5 here.
        for (k = 1; k <= halfCount; k++) {
            if (half.val[k].N > 1) {
                nowState._Real_Eye = nowState._Real_Eye + (float) (.5);
            }
        }
    }
}
