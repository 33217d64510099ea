/*
 * Feeds small SGF-like strings to the CUtils record readers and checks each field they fill:
 * header tags, move coordinates, colours, numbering, passes, comments, and the shift or mirror
 * applied to problem stones and answer diagrams.
 */
package com.allatia.orobaduk.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the record readers: pro records (setGiboAndRefSgf) and Go problems (decordC2F_*). */
@RunWith(RobolectricTestRunner.class)
public class RecordParserTest {

	/**
	 * The readers fill fixed char arrays; trim drops padding characters at or below a space, so
	 * the check sees only the value.
	 */
	static String str(char[] c) {
		return String.valueOf(c).trim();
	}

	// ---------------- setGiboAndRefSgf ----------------

	@Test
	public void headerBeforeFirstNodeIsReadAndMovesFollow() {
		CUtils.TGibo g = new CUtils.TGibo();
		CUtils.setGiboAndRefSgf("(PB[Lee Sedol]BR[9p]PW[Cho]RE[W+R]KO[6.5]HD[0];B[pd];W[dp])", g);
		assertEquals("Lee Sedol", str(g.PB));
		assertEquals("9p", str(g.BR));
		assertEquals("Cho", str(g.PW));
		assertEquals("W+R", str(g.RE));
		assertEquals("6.5", str(g.KO));
		assertEquals("0", str(g.HD));
		assertEquals(2, g.getSize());
		// Letters count from a = 1, so p gives x 16 and d gives y 4; S is 0 for black and 1 for
		// white, and move numbering starts at 1.
		assertEquals(16, g.getStone(0).getX());
		assertEquals(4, g.getStone(0).getY());
		assertEquals(0, g.getStone(0).getS());
		assertEquals(1, g.getStone(0).getNo());
		assertEquals(4, g.getStone(1).getX());
		assertEquals(16, g.getStone(1).getY());
		assertEquals(1, g.getStone(1).getS());
		assertEquals(2, g.getStone(1).getNo());
	}

	@Test
	public void headerAfterFirstNodeIsNotAHeader() {
		CUtils.TGibo g = new CUtils.TGibo();
		CUtils.setGiboAndRefSgf("(;PB[Lee])", g);
		assertEquals("", str(g.PB));
	}

	@Test
	public void emptyMoveIsAPassAndAnEmptyOtherValueIsSkipped() {
		CUtils.TGibo g = new CUtils.TGibo();
		CUtils.setGiboAndRefSgf("(PB[a]PW[b];B[pd];W[];B[dd];KM[6.5];W[dp])", g);
		assertEquals(4, g.getSize());
		// W[] stays in the list as move 2 with x 0, while KM[6.5] adds nothing, so W[dp] is stone
		// index 3 with number 4.
		assertEquals(0, g.getStone(1).getX());
		assertEquals(1, g.getStone(1).getS());
		assertEquals(0, g.getStone(2).getS());
		assertEquals(4, g.getStone(3).getX());
		assertEquals(16, g.getStone(3).getY());
		assertEquals(4, g.getStone(3).getNo());
	}

	@Test
	public void passIsTwoBackquotesAndKeepsNumbering() {
		CUtils.TGibo g = new CUtils.TGibo();
		CUtils.setGiboAndRefSgf("(PB[a]PW[b];B[pd];W[``];B[dd])", g);
		assertEquals(3, g.getSize());
		// Two backquotes read as 0, 0, and B[dd] after the pass is still numbered 3.
		assertEquals(0, g.getStone(1).getX());
		assertEquals(0, g.getStone(1).getY());
		assertEquals(1, g.getStone(1).getS());
		assertEquals(4, g.getStone(2).getX());
		assertEquals(0, g.getStone(2).getS());
		assertEquals(3, g.getStone(2).getNo());
	}

	@Test
	public void commentBelongsToTheMoveBeforeIt() {
		CUtils.TGibo g = new CUtils.TGibo();
		CUtils.setGiboAndRefSgf("(PB[a];B[pd]C[nice move];W[dp])", g);
		assertEquals(1, g.getStone(0)._arryCmtRef.size());
		CUtils.TGibo.CCmtRef cr = g.getStone(0)._arryCmtRef.get(0);
		assertEquals(CUtils.TGibo.CCmtRef.MODE_CMT, cr.getMode());
		// The text is stored with a [0] prefix, and the next move gets no comment.
		assertEquals("[0] nice move", ((CUtils.TGibo.CCmt) cr.getObj()).getCmt());
		assertEquals(0, g.getStone(1)._arryCmtRef.size());
	}

	// ---------------- Go problems: the starting stones ----------------

	static CProblem.TProblem base(String s, int n) {
		CProblem.TProblem p = new CProblem.TProblem();
		// base_n is set before decoding and equals the number of stones in the string.
		p.base_n = n;
		CUtils.decordC2F_base(s, p);
		return p;
	}

	@Test
	public void baseOnTheRightShiftsIntoTheCorner() {
		CProblem.TProblem p = base("1[pg]2[sh]", 2);
		assertEquals(1, p.base[0].s);
		assertEquals(10, p.base[0].x);            // p = 16 - 6
		assertEquals(1, p.base[0].y);             // g = 7 - 6
		assertEquals(2, p.base[1].s);
		assertEquals(13, p.base[1].x);            // s = 19 - 6
		assertEquals(2, p.base[1].y);
	}

	@Test
	public void baseWithAnyStoneOnTheLeftMirrorsAll() {
		// A single stone at column e or lower is enough to mirror the whole set as 14 - x.
		CProblem.TProblem p = base("1[ag]2[mh]", 2);
		assertEquals(13, p.base[0].x);            // a = 1 -> 14 - 1
		assertEquals(1, p.base[0].y);
		assertEquals(1, p.base[1].x);             // m = 13 -> 14 - 13, mirrored with the other
		assertEquals(2, p.base[1].y);
	}

	@Test
	public void mirroringStartsAtE() {
		assertEquals(9, base("1[eg]", 1).base[0].x);   // e = 5 mirrors: 14 - 5
		assertEquals(0, base("1[fg]", 1).base[0].x);   // f = 6 shifts: 6 - 6
	}

	// ---------------- Go problems: the answer diagrams ----------------

	@Test
	public void diagramsReadMovesResultAndCommentEachOnItsOwnSide() {
		CProblem.TProblem p = new CProblem.TProblem();
		p.diag_n = 2;
		// Each diagram is a move count, that many moves, a result and a comment, one per CRLF
		// line; the first diagram reads 2, B[pg], W[qh], 1, right.
		CUtils.decordC2F_diagrams("2\r\nB[pg]\r\nW[qh]\r\n1\r\nright\r\n1\r\nB[cg]\r\n0\r\nwrong\r\n", p);
		CProblem.TResDiag d = p.diagrams[0];
		assertEquals(2, d.n);
		// Diagram stones keep the colour letter itself, unlike the digits that base stones keep.
		assertEquals('B', d.diag[0].s);
		assertEquals(10, d.diag[0].x);
		assertEquals(1, d.diag[0].y);
		assertEquals('W', d.diag[1].s);
		// q = 17 shifts by 6 to 11, and h = 8 shifts to 2.
		assertEquals(11, d.diag[1].x);
		assertEquals(2, d.diag[1].y);
		assertEquals(1, d.result);
		assertEquals("right", d.comment);
		// The second diagram holds only column c, so it mirrors on its own even though the first
		// one shifted.
		d = p.diagrams[1];
		assertEquals(1, d.n);
		assertEquals(11, d.diag[0].x);            // c = 3 mirrors: 14 - 3
		assertEquals(1, d.diag[0].y);
		assertEquals(0, d.result);
		assertEquals("wrong", d.comment);
	}
}
