package com.allatia.orobaduk.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.Peer;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.games.CGamesView;
import com.allatia.orobaduk.games.CWatchBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Pkt;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLiveTest {

	/** bob (black) and dave (white) start a game through the stand-in; returns its game number. */
	static int startGame(Peer bob, Peer dave) {
		bob.send(new Pkt(31010).u16(bob.iuid).u16(bob.cuid).u16(dave.iuid).u16(dave.cuid).u16(0).u8(0).u8(0));
		byte[] call = dave.await(31010, 3000);
		byte[] acc = call.clone();
		Pkt.put16(acc, 0, 31110);
		dave.send(new Pkt(31110).bytes(acc, 4, acc.length - 4));
		bob.await(32020, 3000);
		Pkt h = new Pkt(45000).u16(bob.iuid).u16(0).u8(1).u8(2).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0)
				.u16(6).u16(600).u16(600).u16(600).u8(3).u8(3).u8(3).u8(3).u16(30).u8(3).u8(0)
				.u16(2).u16(0).u16(0).u16(0).zeros(64 - 40);
		h.str(bob.name, 10).u16(bob.iuid).str(dave.name, 10).u16(dave.iuid).zeros(160 - 88);
		byte[] rules = h.done();
		bob.send(new Pkt(45000).bytes(rules, 4, rules.length - 4));
		dave.await(45000, 3000);
		dave.send(new Pkt(45005).bytes(rules, 4, rules.length - 4));
		byte[] hd = bob.await(45010, 3000);
		dave.await(45010, 3000);
		return Pkt.u16(hd, 6);
	}

	static void move(Peer p, int game, int colour, int no, int x, int y) {
		p.send(new Pkt(45020).u16(game).u16(p.iuid).u8(colour).u8(colour).u16(no).u8(x).u8(y).u16(590).u8(3).u8(3).u8(0).u8(0));
	}

	/** Taps the list row whose texts contain text, in the first list view of the front screen. */
	static boolean tapRow(AppDriver app, String text) {
		AbsListView list = find(app.top().getWindow().getDecorView(), AbsListView.class);
		if (list == null) return false;
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			collect(v, sb);
			if (sb.toString().contains(text)) {
				list.performItemClick(v, i, a.getItemId(i));
				return true;
			}
		}
		return false;
	}

	static void collect(View v, StringBuilder sb) {
		if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	static <T> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) return t;
		}
		return null;
	}

	static int stone(android.app.Activity a, int x, int y) {
		try {
			java.lang.reflect.Field f = a.getClass().getDeclaredField("_board");
			f.setAccessible(true);
			com.allatia.orobaduk.common.CBoard b = (com.allatia.orobaduk.common.CBoard) f.get(a);
			return b.getBoardProc()._Board[y][x];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void watchAGameToItsEnd() {
		System.setProperty("standin.log", "true");
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer bob = Peer.login("bob", "Bob", 5); Peer dave = Peer.login("dave", "Dave", 33)) {
			int game = startGame(bob, dave);
			move(bob, game, 0, 1, 4, 4);
			move(dave, game, 1, 2, 16, 16);
			app.click(R.id.hi_games);
			app.waitForActivity(CGamesView.class, 3000);
			app.waitFor(() -> app.texts().contains("bob"), 3000);
			System.out.println("LIST: " + app.texts());
			app.screenshot("/tmp/watch_list.png");
			assertTrue(tapRow(app, "bob"));
			CWatchBoard wb = app.waitForActivity(CWatchBoard.class, 3000);
			app.pump(1000);
			try {
				java.lang.reflect.Field f = CWatchBoard.class.getDeclaredField("_gi");
				f.setAccessible(true);
				com.allatia.orobaduk.network.Protocol.TGameIPacket gi = (com.allatia.orobaduk.network.Protocol.TGameIPacket) f.get(wb);
				System.out.println("GI " + (int) gi.MoveS + " " + gi.MoveP[0].x + "," + gi.MoveP[0].y + " " + gi.MoveP[1].x + "," + gi.MoveP[1].y + " " + gi.MoveP[2].x + "," + gi.MoveP[2].y);
				f = CWatchBoard.class.getDeclaredField("_gh");
				f.setAccessible(true);
				com.allatia.orobaduk.network.Protocol.TGameHPacket gh = (com.allatia.orobaduk.network.Protocol.TGameHPacket) f.get(wb);
				System.out.println("GH handi " + gh.Handi + " state " + gh.State + " nturn " + gh.NTurn);
			} catch (Exception e) { throw new AssertionError(e); }
			System.out.println("BOARD: " + app.texts() + " at 4,4 " + stone(wb, 4, 4) + " 16,16 " + stone(wb, 16, 16));
			move(bob, game, 0, 3, 10, 10);
			app.pump(1000);
			app.screenshot("/tmp/watch_board.png");
			dave.send(new Pkt(46000).u16(dave.iuid).u16(game).u16(1).u8(0).u8(0));
			app.pump(1500);
			System.out.println("END: " + app.texts() + " dialog " + app.dialog());
			app.screenshot("/tmp/watch_end.png");
		}
	}
}
