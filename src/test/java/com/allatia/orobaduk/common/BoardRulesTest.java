package com.allatia.orobaduk.common;

import static org.junit.Assert.*;

import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Go rules the app applies itself (common/CBoardProc): capture, ko, suicide, counting. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	CBoardProc b;

	@Before
	public void board() {
		b = new CBoardProc();
		b.resetBoard(9, 0, true);
	}

	/** Plays alternating moves, black first; {0,0} is a pass. */
	void play(int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			if (xy[i] == 0) b.passMove();
			else b.boardProcess(true, xy[i], xy[i + 1], true);
		}
	}

	@Test
	public void captureTakesStonesOffAndCountsPrisoners() {
		// white (1,1) and (2,1) on the edge; black closes them in at (3,1), (1,2), (2,2)
		play(3, 1, 1, 1, 1, 2, 2, 1, 9, 9, 8, 8);
		assertEquals(2, b.getStone(1, 1));
		play(2, 2);
		assertEquals(0, b.getStone(1, 1));
		assertEquals(0, b.getStone(2, 1));
		Point pr = new Point();
		b.getSasukCount(pr);
		assertEquals("black took two", 2, pr.x);
		assertEquals(0, pr.y);
		assertEquals(CBoardProc.S_White, b.nowStone());
	}

	@Test
	public void koRetakeRefusedUntilPlayedElsewhere() {
		// ko shape: black (2,1),(1,2),(3,2),(2,3); white (3,1),(4,2),(3,3); black to take at... 
		play(2, 1, 3, 1,
		     1, 2, 4, 2,
		     2, 3, 3, 3,
		     9, 9, 2, 2);   // white (2,2) is in atari
		play(3, 2);         // black takes at (3,2): white (2,2) captured
		assertEquals(0, b.getStone(2, 2));
		assertEquals(1, b.getStone(3, 2));
		assertFalse("white may not retake the ko at once", b.canPutXY(2, 2));
		int seq = b.nowSeqNo();
		play(2, 2);
		assertEquals("refused move leaves the board as it was", seq, b.nowSeqNo());
		assertEquals(0, b.getStone(2, 2));
		play(9, 1, 8, 9);   // white plays elsewhere, black answers
		assertTrue("after a move elsewhere the ko can be taken back", b.canPutXY(2, 2));
		play(2, 2);
		assertEquals(2, b.getStone(2, 2));
		assertEquals(0, b.getStone(3, 2));
	}

	@Test
	public void suicideRefusedButCapturingMoveAllowed() {
		// white surrounds (1,1): (2,1), (1,2)
		play(9, 9, 2, 1, 9, 8, 1, 2);
		assertFalse("black at (1,1) has no liberty", b.canPutXY(1, 1));
		assertFalse("occupied point", b.canPutXY(2, 1));
		// black surrounds the white stones from outside: (3,1), (2,2), (1,3)
		play(3, 1, 8, 8, 2, 2, 7, 7, 1, 3, 6, 6);
		assertTrue("filling the last liberty captures, so it is no suicide", b.canPutXY(1, 1));
		play(1, 1);
		assertEquals(1, b.getStone(1, 1));
		assertEquals(0, b.getStone(2, 1));
		assertEquals(0, b.getStone(1, 2));
	}

	@Test
	public void passIsTheLastMoveAndRedoReplaysIt() {
		play(4, 4, 5, 5, 0, 0);
		assertEquals("a pass raises the last move", 3, b.nowMaxSN());
		play(6, 6);
		for (int i = 0; i < 3; i++) b.retract();
		assertEquals(1, b.nowSeqNo());
		assertTrue(b.progress());
		assertTrue(b.progress());                   // the pass, replayed
		assertEquals("replaying keeps the moves after it", 4, b.nowMaxSN());
		assertTrue(b.progress());
		assertEquals("white's move after black's pass", CBoardProc.S_White, b.getStone(6, 6));
		assertFalse(b.progress());
	}

	@Test
	public void twoPassesEndTheGameAndTerritoryIsCounted() {
		// black wall on column 3, white wall on column 5 of a 9x9 board
		for (int y = 1; y <= 9; y++) play(3, y, 5, y);
		assertFalse(b.gameEnd());
		play(0, 0);
		assertFalse("one pass does not end it", b.gameEnd());
		play(0, 0);
		assertTrue("two passes in a row end the game", b.gameEnd());
		Point r = new Point();
		b.getEvalResult(r);
		assertEquals("black: columns 1-2", 18, r.x);
		assertEquals("white: columns 6-9", 36, r.y);
	}
}
