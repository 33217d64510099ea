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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Pkt;

/** A game between alice (the app, black) and dave (a second member over the socket) through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	AppDriver app;
	Peer dave;
	CDaegukBoard board;
	int game, seq, slot;
	Peer bob;

	@After
	public void close() {
		if (dave != null) dave.close();
		if (bob != null) bob.close();
		// The board's one-second clock outlives the test (the process would end): stop it, or it
		// runs out on the next test's connection.
		if (board != null) board._btimer.stop();
	}

	/** dave invites alice from the waiting room, alice accepts; dave agrees the rules with alice black; both get 45010. */
	void startGame(int baseT, int tickT, int tickC) {
		startGame(baseT, tickT, tickC, 0);
	}

	/** rkind: the rules' option bits (0x20 trial play, 0x10 estimate, 0x40 players mark dead stones). */
	void startGame(int baseT, int tickT, int tickC, int rkind) {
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
		Pkt h = new Pkt(45005).u16(dave.iuid).u16(0).u8(1).u8(2).u8(0).u8(rkind).u8(0).u8(0).u8(0).u8(0).u16(6)
				.u16(baseT).u16(baseT).u16(baseT).u8(tickC).u8(tickC).u8(0).u8(0).u16(tickT).u8(tickC).u8(0)
				.u16(2).u16(0).zeros(28)
				.str("alice", 10).u16(alice).str("dave", 10).u16(dave.iuid).zeros(72);
		dave.send(h);
		byte[] started = dave.await(45010, 5000);
		game = Pkt.u16(started, 6);
		slot = Pkt.u16(started, 36);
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
		return gets(dave, kind);
	}

	byte[] gets(Peer p, int kind) {
		byte[][] got = new byte[1][];
		app.waitFor(() -> (got[0] = p.poll(kind, 0)) != null, 3000);
		return got[0];
	}

	int stone(int x, int y) {
		return board._board.getBoardProc().getStone(x, y);
	}

	/** alice's move by touch: dave must get the stand-in's relay of it. */
	void aliceMove(int x, int y) {
		tap(x, y);
		byte[] m = dave.poll(45020, 3000);
		assertNotNull("move " + x + "," + y + " not sent: gmode " + CMyInfo._gmode + " stone " + CMyInfo._stone + " turn " + board._board.getCurTurn()
				+ " at " + stone(x, y) + " zoom " + com.allatia.orobaduk.setting.CSetting.isZoomIn() + " putbtn " + com.allatia.orobaduk.setting.CSetting.isDaegukPutBtn()
				+ " boardzoom " + board._board.isZoomIn() + " " + app.texts(), m);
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
	@Config(qualifiers = "w360dp-h740dp")
	public void movesWithCaptureThenResign() {
		startGame(600, 30, 3);
		// a phone held upright: the board takes the screen's width, the longer side its height
		assertTrue(board._board._screen_w + "x" + board._board._screen_h, board._board._screen_w < board._board._screen_h);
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

		daveMove(6, 6);
		press("불계선언");
		app.answer(DialogInterface.BUTTON_POSITIVE);
		byte[] r = dave.await(46000, 3000);
		assertEquals("black resigned", 0, Pkt.u16(r, 8));
		assertTrue(app.waitFor(() -> app.texts().contains(app.top().getString(R.string.MSG_WHITE_BULGAE_WIN)), 3000));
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

	/** dave's TGEndPacket(12) of this kind, Indx = his colour (white) - 1. */
	void daveEnd(int kind) {
		dave.send(new Pkt(kind).u16(dave.iuid).u16(game).u16(1).u8(0).u8(0));
	}

	/** Waits for the dialog asking this and says yes. */
	void confirm(String question) {
		assertTrue(app.texts(), app.waitFor(() -> app.dialog() != null && app.texts().contains(question), 3000));
		app.answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The title bar's picture button (정보보기). */
	View titleImageButton() {
		java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>();
		q.add(board._titleBar);
		while (!q.isEmpty()) {
			View v = q.poll();
			if (v instanceof android.widget.ImageButton && v.isShown()) return v;
			if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i));
		}
		throw new AssertionError("no picture button in the title");
	}

	/** The app's short notice (a toast) shows this text. */
	boolean toast(String text) {
		return app.waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 3000);
	}

	/** bob watches the game. */
	void bobWatches() {
		bob = Peer.login("bob", "Bob", 5);
		bob.send(new Pkt(24030).u16(bob.iuid).u16(slot).zeros(8).u8(0).u8(0));
		bob.await(45010, 3000);
	}

	/** Black closes the corner (1..2, 1..2); white answers far away, or inside at (2, 2) when inside. */
	void blackCorner(boolean inside) {
		aliceMove(3, 1); daveMove(inside ? 2 : 17, inside ? 2 : 1);
		aliceMove(3, 2); daveMove(17, 2);
		aliceMove(3, 3); daveMove(17, 3);
		aliceMove(2, 3); daveMove(18, 3);
		aliceMove(1, 3); daveMove(19, 3);
	}

	/** n seconds of the app's one-second game clock. */
	void tick(int n) {
		try {
			java.lang.reflect.Field f = com.allatia.orobaduk.base.CBTimer.class.getDeclaredField("_timer1");
			f.setAccessible(true);
			Object t = f.get(board._btimer);
			java.lang.reflect.Field r = com.allatia.orobaduk.base.CTTimer.class.getDeclaredField("_onTimer");
			r.setAccessible(true);
			Runnable second = (Runnable) r.get(t);
			for (int i = 0; i < n; i++) second.run();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		app.pump(50);
	}

	@Test
	public void countingAskedRefusedThenAccepted() {
		startGame(600, 30, 3);
		aliceMove(4, 4);
		daveMove(16, 16);
		press("계가요청");
		confirm("계가요청을 하시겠습니까");
		assertEquals("black asks", 0, Pkt.u16(daveGets(46020), 8));
		daveEnd(46030);
		assertTrue(app.texts(), toast("상대방이 동의하지 않았습니다."));
		// dave asks in turn and alice accepts: 46025, then her board in 47100
		daveEnd(46020);
		confirm("계가요청에 동의하십니까?");
		assertNotNull(daveGets(46025));
		byte[] gega = daveGets(47100);
		assertEquals(1, gega[20 + 3 * 19 + 3]);
		assertEquals(2, gega[20 + 15 * 19 + 15]);
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("백(0) : 흑(0) >> 백 6.5집 승!"), 3000));
		assertEquals(5, CMyInfo._gmode);
	}

	@Test
	public void markingDeadStonesEndsWithTheCountedResult() {
		startGame(600, 30, 3, 0x40);                    // the players mark dead stones themselves
		bobWatches();
		blackCorner(true);                              // white (2,2) is dead inside black's corner
		daveEnd(46020);
		confirm("계가요청에 동의하십니까?");
		assertTrue(app.texts(), app.waitFor(() -> CMyInfo._gmode == 4 && find(app.top().getWindow().getDecorView(), "지정마침") != null, 3000));
		tap(2, 2);
		byte[] mark = daveGets(46050);
		assertArrayEquals(new int[]{1, 1, 2, 2}, new int[]{Pkt.u8(mark, 12), Pkt.u8(mark, 13), Pkt.u8(mark, 16), Pkt.u8(mark, 17)});
		assertNotNull("watchers see the marks", bob.poll(46050, 2000));
		press("지정마침");
		confirm("지정마침 하시겟습니까?");
		assertNotNull(daveGets(46065));
		dave.send(new Pkt(46060).u16(dave.iuid).u16(game).u16(0).u8(0).u8(0).u8(0).u8(0));
		assertTrue(app.texts(), toast("상대방이 동의하지 않았습니다."));
		assertEquals("refused: still marking", 4, CMyInfo._gmode);
		press("지정마침");
		confirm("지정마침 하시겟습니까?");
		assertNotNull(daveGets(46065));
		dave.send(new Pkt(46055).u16(dave.iuid).u16(game).u16(0).u8(0).u8(0).u8(0).u8(0));
		assertTrue(app.texts(), app.waitFor(() -> CMyInfo._gmode == 5, 3000));
		// black: 4 points of territory and 1 dead stone; white: the komi
		assertTrue(app.texts(), app.texts().contains("흑(5) 백(0) >> 백 1.5집 승!"));
		byte[] end = gets(bob, 48000);                      // black's client reports it
		assertEquals("a counted result", 3, Pkt.u8(end, 8));
		assertEquals("white wins", 2, Pkt.u8(end, 9));
		assertEquals(1, Pkt.u16(end, 10));
	}

	@Test
	public void resumingPlayFromMarking() {
		startGame(600, 30, 3, 0x40);
		aliceMove(4, 4);
		daveMove(16, 16);
		daveEnd(46020);
		confirm("계가요청에 동의하십니까?");
		assertTrue(app.waitFor(() -> CMyInfo._gmode == 4 && find(app.top().getWindow().getDecorView(), "대국모드") != null, 3000));
		assertEquals(4, Pkt.u8(daveGets(45010), 9));
		press("대국모드");
		confirm("대국상태로 돌아가기 요청을 하시겠습니까?");
		assertNotNull(daveGets(46085));
		daveEnd(46090);
		assertTrue(app.texts(), toast("상대방이 동의하지 않았습니다."));
		// dave asks; alice agrees (50060): both are back at play, black to move
		daveEnd(46085);
		confirm("대국상태로 돌아가기 요청입니다.");
		byte[] back = daveGets(45010);
		assertEquals(2, Pkt.u8(back, 9));
		assertTrue(app.waitFor(() -> CMyInfo._gmode == 2, 3000));
		aliceMove(5, 5);
		assertEquals(1, stone(5, 5));
	}

	@Test
	public void trialPlayAndEstimateStayOnTheBoard() {
		startGame(600, 30, 3, 0x30);                    // trial play and estimate allowed
		blackCorner(false);
		press("놓아보기");
		assertTrue(board._board.isAnalysisMode());
		tap(10, 10);
		assertEquals(1, board._board.getStoneXY(new Point(10, 10)));
		assertNull("trial stones stay on the board", dave.poll(45020, 500));
		press("검토마침");
		assertEquals(0, board._board.getStoneXY(new Point(10, 10)));
		assertEquals(1, stone(1, 3));
		press("형세분석");
		String t = app.texts();
		assertTrue(t, t.contains("[흑] 확정가:"));
		assertFalse("black's closed corner counts: " + t, t.contains("[흑] 확정가:00"));
	}

	@Test
	public void gameChatReachesBothPlayersAndWatchers() {
		startGame(600, 30, 3);
		bobWatches();
		titleImageButton().performClick();              // 정보보기
		app.waitForActivity(com.allatia.orobaduk.chat.CChatView.class, 3000);
		java.util.List<String> shown = CMyInfo.getChatArray(2);
		int before = shown.size();
		app.type(R.id.chatedit, "good luck");
		android.widget.EditText e = app.top().findViewById(R.id.chatedit);
		e.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		e.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		byte[] got = daveGets(36095);
		assertNotNull("dave gets the line", got);
		assertEquals("good luck", Pkt.str(got, 30, got.length - 30));
		assertNotNull("so does the watcher", gets(bob, 36095));
		byte[] hi = "you too".getBytes(Pkt.MS949);
		dave.send(new Pkt(36095).u16(dave.iuid).u16(hi.length).str("dave", 10).str("Dave", 10).u8(33).u8(1).bytes(hi, 0, hi.length));
		assertTrue(app.waitFor(() -> shown.size() >= before + 2, 3000));
		assertTrue(shown.toString(), shown.get(shown.size() - 1).contains("you too"));
	}

	@Test
	public void clockIsReportedAndByoYomiCountsDownAloud() {
		startGame(0, 40, 1);                            // one 40 s byo-yomi period
		aliceMove(4, 4);
		daveMove(16, 16);                               // black's clock runs
		tick(30);
		byte[] t = daveGets(50020);
		assertNotNull("the 30 s report", t);
		assertEquals(0, Pkt.u16(t, 8));
		int left = Pkt.u16(t, 10);
		assertTrue("left " + left, left > 3 && left <= 12);
		tick(left - 3);                                 // three seconds left: countdown sound 10 - 3
		app.pump(300);
		assertEquals(7, com.allatia.orobaduk.base.CSoundMgr._curPlayId);
	}

	@Test
	public void afterTheCountRecordBrowseAppealAndOneMore() {
		startGame(600, 30, 3);
		aliceMove(4, 4);
		daveMove(16, 16);
		aliceMove(3, 3);
		daveEnd(46020);
		confirm("계가요청에 동의하십니까?");
		assertTrue(app.waitFor(() -> CMyInfo._gmode == 5, 3000));
		java.util.ArrayList<com.allatia.orobaduk.base.CGibo> saved = new java.util.ArrayList<>();
		com.allatia.orobaduk.base.CDBHandler.getInstance().queryGiboList(saved);
		assertFalse("saved to t_gibo", saved.isEmpty());
		assertEquals("백 6.5집 승!", saved.get(0)._RE);
		// the navigation bar steps through the moves
		assertEquals(3, board._board.getSeqNo());
		board._naviBar.findViewById(2).performClick();  // from the result, back goes to the start
		assertEquals(0, board._board.getSeqNo());
		board._naviBar.findViewById(5).performClick();
		board._naviBar.findViewById(5).performClick();
		assertEquals(2, board._board.getSeqNo());
		press("이의신청");
		confirm("대국결과가 틀린 경우에 만 이의신청을 해 주십시오.");
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("자동계가 결과에 대해 이의신청을 했습니다."), 5000));
		// one more: dave agrees, alice's client sends the rules with the colours swapped
		press("한판 더");
		assertNotNull(daveGets(50025));
		dave.send(new Pkt(50030).u16(dave.iuid).u16(CMyInfo._IUID).u8(0).u8(0));
		byte[] again = daveGets(45010);
		assertNotEquals(game, Pkt.u16(again, 6));
		assertEquals("dave black now", dave.iuid, Pkt.u16(again, 76 - 12 + 10));
		assertTrue(app.waitFor(() -> CMyInfo._gmode == 2 && CMyInfo._stone == 2, 3000));
	}

	@Test
	public void declinedOneMoreThenLeaveToTheWaitingRoom() {
		startGame(600, 30, 3);
		aliceMove(4, 4);
		daveMove(16, 16);
		daveEnd(46000);                                 // dave resigns
		assertTrue(app.waitFor(() -> CMyInfo._gmode == 5, 3000));
		dave.send(new Pkt(50025).u16(dave.iuid).u16(CMyInfo._IUID).u8(0).u8(0));
		assertTrue(app.texts(), app.waitFor(() -> app.dialog() != null && app.texts().contains("한판 더 두기를 원합니다"), 3000));
		app.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(CMyInfo._IUID, Pkt.u16(daveGets(32050), 6));
		press("퇴실하기");
		assertTrue(app.waitFor(() -> !(app.top() instanceof CDaegukBoard), 3000));
		assertEquals(1, CMyInfo._gmode);
	}
}
