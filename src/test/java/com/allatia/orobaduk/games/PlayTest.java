package com.allatia.orobaduk.games;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.Peer;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.control.CUserBarEx;
import com.allatia.orobaduk.network.CNetwork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Pkt;

/** A game between alice (the app, black) and dave (a second member over the socket) through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	AppDriver app;
	Peer dave;
	CDaegukBoard board;
	int game, seq;

	@After
	public void close() {
		if (dave != null) dave.close();
	}

	/** dave invites alice from the waiting room, alice accepts; dave agrees the rules with alice black; both get 45010. */
	void startGame(int baseT, int tickT, int tickC) {
		app = AppDriver.loginAs("alice", "alice123");
		dave = Peer.login("dave", "Dave", 33);
		app.click(R.id.hi_lobby);
		CNetwork.getInstance().loadUsers();   // the waiting room's periodic refresh, not waited for
		assertTrue(app.waitFor(() -> CUserMgr.getInstance().lookup(dave.iuid) != null, 5000));
		int alice = CMyInfo._IUID;
		dave.send(new Pkt(31010).u16(dave.iuid).u16(dave.cuid).u16(alice).u16(1).u16(0).u8(0).u8(0));
		assertTrue(app.waitFor(() -> app.dialog() != null, 5000));
		assertTrue(app.texts(), app.texts().contains("dave"));
		app.answer(DialogInterface.BUTTON_POSITIVE);
		dave.await(32020, 5000);
		// TGameHPacket(160): even game, komi 6.5 to white, the given clocks; Pairs[0] black
		Pkt h = new Pkt(45005).u16(dave.iuid).u16(0).u8(1).u8(2).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u16(6)
				.u16(baseT).u16(baseT).u16(baseT).u8(tickC).u8(tickC).u8(0).u8(0).u16(tickT).u8(tickC).u8(0)
				.u16(2).u16(0).zeros(28)
				.str("alice", 10).u16(alice).str("dave", 10).u16(dave.iuid).zeros(72);
		dave.send(h);
		game = Pkt.u16(dave.await(45010, 5000), 6);
		board = app.waitForActivity(CDaegukBoard.class, 5000);
		app.pump(300);
	}

	/** A finger's tap on point (x, y) of the board, 1-based; then the put button where that mode is on. */
	void tap(int x, int y) {
		try {
			java.lang.reflect.Method m = CBoard.class.getDeclaredMethod("cvtIdxToPix", Point.class);
			m.setAccessible(true);
			Point px = (Point) m.invoke(board._board, new Point(x, y));
			long t = SystemClock.uptimeMillis();
			board.onTouch(board._h_scroll, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
			board.onTouch(board._h_scroll, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px.x, px.y, 0));
			app.pump(30);
			java.lang.reflect.Field f = CUserBarEx.class.getDeclaredField("_btnPutStone");
			f.setAccessible(true);
			View put = (View) f.get(board._userBar);
			if (put.isShown() && put.isEnabled()) put.performClick();
			app.pump(30);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks the visible button showing this text. */
	void press(String label) {
		View v = find(app.top().getWindow().getDecorView(), label);
		assertNotNull("no button " + label + " in " + app.texts(), v);
		v.performClick();
		app.pump(50);
	}

	static View find(View v, String label) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isEnabled()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), label);
				if (r != null) return r;
			}
		return null;
	}

	/** The next packet of this kind that dave gets, while the app runs. */
	byte[] daveGets(int kind) {
		byte[][] got = new byte[1][];
		app.waitFor(() -> (got[0] = dave.poll(kind, 0)) != null, 3000);
		return got[0];
	}

	int stone(int x, int y) {
		return board._board.getBoardProc().getStone(x, y);
	}

	/** alice's move by touch: dave must get the stand-in's relay of it. */
	void aliceMove(int x, int y) {
		tap(x, y);
		byte[] m = dave.await(45020, 3000);
		assertEquals(x, Pkt.u8(m, 12));
		assertEquals(y, Pkt.u8(m, 13));
		seq++;
	}

	/** dave's move (0,0 = pass) as his client sends it; alice's board shows it. */
	void daveMove(int x, int y) {
		seq++;
		dave.send(new Pkt(45020).u16(game).u16(dave.iuid).u8(1).u8(1).u16(seq).u8(x).u8(y)
				.u16(590).u8(3).u8(0).u8(0).u8(0));
		dave.await(45020, 3000);                       // his own echo
		if (x == 0) return;
		final int s = seq;
		assertTrue("seq " + board._board.getSeqNo() + " want " + s + " " + app.texts(), app.waitFor(() -> board._board.getSeqNo() == s, 3000));
	}

	@Test
	public void movesWithCaptureThenResign() {
		startGame(600, 30, 3);
		aliceMove(4, 4);
		assertTrue(app.texts().contains("0:10:00"));
		daveMove(1, 1);
		assertEquals(2, stone(1, 1));
		aliceMove(2, 1);
		daveMove(16, 16);
		aliceMove(1, 2);                                // takes white (1,1)
		assertEquals(0, stone(1, 1));
		assertEquals(1, stone(1, 2));
		assertTrue(app.texts(), app.texts().contains("(현재 5수)"));
		daveMove(5, 5);
		tap(4, 4);                                      // occupied: refused by the app
		tap(16, 16);
		assertNull("nothing sent for an occupied point", dave.poll(45020, 800));
		aliceMove(1, 1);                                // a legal point: black's turn still
		app.screenshot("/tmp/play_capture.png");

		daveMove(6, 6);
		press("불계선언");
		app.answer(DialogInterface.BUTTON_POSITIVE);
		byte[] r = dave.await(46000, 3000);
		assertEquals("black resigned", 0, Pkt.u16(r, 8));
		assertTrue(app.waitFor(() -> app.texts().contains(app.top().getString(R.string.MSG_WHITE_BULGAE_WIN)), 3000));
		app.screenshot("/tmp/play_resign.png");
		assertEquals(5, CMyInfo._gmode);
		assertNotNull(find(app.top().getWindow().getDecorView(), "퇴실하기"));
	}

	@Test
	public void twoPassesLeadToCountingWithScore() {
		startGame(600, 30, 3);
		aliceMove(3, 1); daveMove(5, 1);
		aliceMove(3, 2); daveMove(5, 2);
		press("순서넘김");
		app.answer(DialogInterface.BUTTON_POSITIVE);
		byte[] pass = dave.await(45020, 3000);
		assertEquals(0, Pkt.u8(pass, 12));
		seq++;
		daveMove(0, 0);
		// alice passed first: the answering pass accepts counting (46025 + 47100 with the board)
		assertNotNull(daveGets(46025));
		byte[] gega = daveGets(47100);
		assertEquals(384, gega.length);
		// no territory yet: white wins by the komi; black's client sends the result (48000)
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("백(0) : 흑(0) >> 백 6.5집 승!"), 3000));
		assertEquals(5, CMyInfo._gmode);
	}

	@Test
	public void runningOutOfTimeEndsTheGameForBoth() {
		startGame(0, 3, 1);                             // no base time, one 3 s byo-yomi period
		aliceMove(4, 4);                                // the clocks start with the first move
		daveMove(16, 16);
		assertTrue(app.waitFor(() -> CMyInfo._gmode == 5, 10000));
		byte[] out = dave.await(46070, 2000);
		assertEquals("black ran out", 0, Pkt.u16(out, 8));
		assertTrue(app.waitFor(() -> app.texts().contains(app.top().getString(R.string.MSG_WHITE_TIMEWIN)), 5000));
		app.screenshot("/tmp/play_time.png");
	}

	@Test
	public void opponentDroppingOutEndsTheGame() {
		startGame(600, 30, 3);
		aliceMove(4, 4);
		daveMove(16, 16);
		dave.close();
		assertTrue(app.waitFor(() -> app.texts().contains("대국중단") || CMyInfo._gmode == 5, 5000));
		assertEquals(5, CMyInfo._gmode);
	}
}
