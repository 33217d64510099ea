package com.allatia.orobaduk.games;

import static org.junit.Assert.*;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.Peer;
import com.allatia.orobaduk.common.CBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Pkt;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	AppDriver app;
	Peer dave;
	CDaegukBoard board;
	int game;

	/** dave invites alice, alice accepts; dave takes black or white as asked and both get 45010. */
	void startGame(boolean aliceBlack) {
		app = AppDriver.loginAs("alice", "alice123");
		dave = Peer.login("dave", "Dave", 33);
		app.click(com.allatia.orobaduk.R.id.hi_lobby);
		com.allatia.orobaduk.network.CNetwork.getInstance().loadUsers();   // the lobby's periodic refresh, not waited for
		app.waitFor(() -> com.allatia.orobaduk.common.CUserMgr.getInstance().lookup(dave.iuid) != null, 5000);
		int alice = com.allatia.orobaduk.base.CMyInfo._IUID;
		dave.send(new Pkt(31010).u16(dave.iuid).u16(dave.cuid).u16(alice).u16(1).u16(0).u8(0).u8(0));
		app.waitFor(() -> app.dialog() != null, 5000);
		System.out.println("TEXTS " + app.texts());
		app.answer(android.content.DialogInterface.BUTTON_POSITIVE);
		dave.await(32020, 5000);
		app.pump(500);
		System.out.println("TOP " + app.top() + " " + app.texts());
		// dave sends the rules accepted: Pairs[0] black
		Pkt h = new Pkt(45005).u16(dave.iuid).u16(0).u8(1).u8(2).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u16(65)
				.u16(600).u16(600).u16(600).u8(3).u8(3).u8(3).u8(3).u16(30).u8(3).u8(0).u16(2).u16(0).zeros(28);
		h.str(aliceBlack ? "alice" : "dave", 10).u16(aliceBlack ? alice : dave.iuid).str(aliceBlack ? "dave" : "alice", 10).u16(aliceBlack ? dave.iuid : alice).zeros(72);
		dave.send(h);
		game = Pkt.u16(dave.await(45010, 5000), 6);
		board = app.waitForActivity(CDaegukBoard.class, 5000);
		app.pump(1000);
		System.out.println("BOARD " + app.texts());
		app.screenshot("/tmp/play1.png");
	}

	/** A finger's tap on the board point (x, y), 1-based, as the board's touch listener gets it; then the put button if that mode is on. */
	void tap(int x, int y) {
		try {
			java.lang.reflect.Method m = CBoard.class.getDeclaredMethod("cvtIdxToPix", Point.class);
			m.setAccessible(true);
			Point px = (Point) m.invoke(board._board, new Point(x, y));
			for (int i = 0; i < 2 && stone(x, y) == 0; i++) {
				long t = SystemClock.uptimeMillis();
				MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0);
				MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px.x, px.y, 0);
				board.onTouch(board._h_scroll, down);
				board.onTouch(board._h_scroll, up);
				app.pump(50);
				if (stone(x, y) == 0) {           // the put button confirms the cursor's point
					java.lang.reflect.Field f = com.allatia.orobaduk.control.CUserBarEx.class.getDeclaredField("_btnPutStone");
					f.setAccessible(true);
					android.view.View put = (android.view.View) f.get(board._userBar);
					if (put.isShown() && put.isEnabled()) { put.performClick(); app.pump(50); }
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	int stone(int x, int y) {
		return board._board.getBoardProc().getStone(x, y);
	}

	int seq;

	/** dave's move (0,0 = pass) as his client sends it. */
	void daveMove(int x, int y, boolean white) {
		seq++;
		dave.send(new Pkt(45020).u16(game).u16(dave.iuid).u8(white ? 1 : 0).u8(white ? 1 : 0).u16(seq).u8(x).u8(y)
				.u16(590).u8(3).u8(3).u8(0).u8(0));
	}

	@Test
	public void explore() {
		startGame(true);
		tap(4, 4); seq++;
		System.out.println("after tap: " + stone(4,4) + " dave got " + (dave.poll(45020, 3000) != null));
		daveMove(1, 1, true);
		app.waitFor(() -> stone(1, 1) == 2, 3000);
		tap(2, 1); seq++;
		daveMove(16, 16, true);
		app.waitFor(() -> stone(16, 16) == 2, 3000);
		tap(1, 2); seq++;
		app.pump(500);
		System.out.println("stones " + stone(4,4) + stone(1,1) + stone(2,1) + stone(16,16) + stone(1,2) + " " + app.texts());
		app.screenshot("/tmp/play2.png");
	}
}
