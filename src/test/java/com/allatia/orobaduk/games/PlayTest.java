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
		dave.await(45010, 5000);
		board = app.waitForActivity(CDaegukBoard.class, 5000);
		app.pump(1000);
		System.out.println("BOARD " + app.texts());
		app.screenshot("/tmp/play1.png");
	}

	@Test
	public void explore() {
		startGame(true);
	}
}
