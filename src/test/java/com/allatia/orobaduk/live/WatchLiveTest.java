package com.allatia.orobaduk.live;

import static org.junit.Assert.assertEquals;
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
import com.allatia.orobaduk.search.CSearchView;
import com.allatia.orobaduk.setting.CSetting;
import com.allatia.orobaduk.chat.CChatView;
import com.allatia.orobaduk.control.CSearchBar;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Pkt;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLiveTest {
	@BeforeClass
	public static void fastBroadcasts() {
		System.setProperty("standin.liveMs", "250");   // a broadcast move every quarter second
	}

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

	/** A move by p, relayed: waits until p has it back, so moves from the two sockets keep their order. */
	static void move(Peer p, int game, int colour, int no, int x, int y) {
		p.send(new Pkt(45020).u16(game).u16(p.iuid).u8(colour).u8(colour).u16(no).u8(x).u8(y).u16(590).u8(3).u8(3).u8(0).u8(0));
		p.await(45020, 3000);
	}

	/** Taps the list row whose texts contain text, in the first list view of the front screen. */
	static boolean tapRow(AppDriver app, String text) {
		AbsListView list = AppDriver.first(app.top().getWindow().getDecorView(), AbsListView.class);
		if (list == null) return false;
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (AppDriver.textsOf(v).contains(text)) {
				list.performItemClick(v, i, a.getItemId(i));
				return true;
			}
		}
		return false;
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

	/** Watchers plus players of the game in slot, as the stand-in lists it to a peer (36010). */
	static int listedUsers(Peer p, int slot) {
		p.send(new Pkt(36010).u16(p.iuid).u8(0).u8(0));
		byte[] k = p.await(36025, 3000);
		p.await(36020, 3000);
		for (int i = 0, o = 6; i < Pkt.u16(k, 4); i++, o += 54)
			if (Pkt.u16(k, o) == slot) return Pkt.u16(k, o + 4);
		return -1;
	}

	static String chatText(byte[] p) {
		return Pkt.str(p, 30, Pkt.u16(p, 6));
	}

	static void openGamesAndWatch(AppDriver app, String name) {
		app.click(R.id.hi_games);
		app.waitForActivity(CGamesView.class, 3000);
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains(name), 3000));
		assertTrue(tapRow(app, name));
		app.waitForActivity(CWatchBoard.class, 3000);
	}

	/** The game list shows the game in progress, and keeps refreshing while shown. */
	@Test
	public void gameListShowsGamesAndRefreshes() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer bob = Peer.login("bob", "Bob", 5); Peer dave = Peer.login("dave", "Dave", 33)) {
			int game = startGame(bob, dave);
			move(bob, game, 0, 1, 4, 4);
			app.click(R.id.hi_games);
			app.waitForActivity(CGamesView.class, 3000);
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("1수"), 3000));
			String t = app.texts();
			assertTrue(t, t.contains("[흑] bob 5급") && t.contains("[백] dave 1단") && t.contains("[ 전체: 1 ]"));
			move(dave, game, 1, 2, 16, 16);
			// the list asks again every 11th tick of the 3 s scheduler
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("2수"), 40000));
		}
	}

	/** Tap a game: the board shows the moves so far, follows new ones, and ends with the result box. */
	@Test
	public void watchAGameToItsEnd() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer bob = Peer.login("bob", "Bob", 5); Peer dave = Peer.login("dave", "Dave", 33)) {
			int game = startGame(bob, dave);
			move(bob, game, 0, 1, 4, 4);
			move(dave, game, 1, 2, 16, 16);
			openGamesAndWatch(app, "bob");
			CWatchBoard wb = (CWatchBoard) app.top();
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("(현재 2수)"), 3000));
			assertEquals(1, stone(wb, 4, 4));
			assertEquals(2, stone(wb, 16, 16));
			move(bob, game, 0, 3, 10, 10);
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("(현재 3수)"), 3000));
			assertEquals(1, stone(wb, 10, 10));
			dave.send(new Pkt(46000).u16(dave.iuid).u16(game).u16(1).u8(0).u8(0));   // white resigns
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("흑불계승"), 3000));
			assertTrue(app.texts(), app.texts().contains("보기마침"));
		}
	}

	/** Watch chat reaches players and watchers both ways; leaving (40005) takes the watcher off the game. */
	@Test
	public void watchChatAndLeaving() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer bob = Peer.login("bob", "Bob", 5); Peer dave = Peer.login("dave", "Dave", 33)) {
			int game = startGame(bob, dave);
			move(bob, game, 0, 1, 4, 4);
			openGamesAndWatch(app, "bob");
			int slot = ((CWatchBoard) app.top()).getIntent().getIntExtra("SlotN", -1);
			assertTrue(app.waitFor(() -> listedUsers(bob, slot) == 3, 3000));
			// a player's line reaches the watcher
			byte[] hi = "hello watchers".getBytes(Pkt.MS949);
			bob.send(new Pkt(36095).u16(bob.iuid).u16(hi.length).str("bob", 10).str("Bob", 10).u8(5).u8(1).bytes(hi, 0, hi.length));
			// the watcher's line, typed in the watch chat, reaches both players
			AppDriver.first(app.top().findViewById(R.id.ctitlebar), android.widget.ImageButton.class).performClick();   // Comment
			app.pump(100);
			app.waitForActivity(CChatView.class, 3000);
			assertTrue(app.texts(), app.waitFor(() -> htmlOf(app).contains("hello watchers"), 3000));
			EditText edit = app.top().findViewById(R.id.chatedit);
			edit.setText("nice move");
			edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			app.pump(300);
			assertEquals("hello watchers", chatText(bob.await(36095, 3000)));   // bob's own line back
			assertEquals("nice move", chatText(bob.await(36095, 3000)));
			dave.poll(36095, 1000);   // bob's own line
			assertEquals("nice move", chatText(dave.await(36095, 3000)));
			app.top().finish();
			app.waitForActivity(CWatchBoard.class, 3000);
			// leaving through the title button
			app.clickText("퇴실하기");
			app.waitFor(() -> !(app.top() instanceof CWatchBoard), 3000);
			assertTrue(app.waitFor(() -> listedUsers(bob, slot) == 2, 3000));
		}
	}

	static String htmlOf(AppDriver app) {
		StringBuilder sb = new StringBuilder();
		for (CharSequence s : new CharSequence[]{app.texts()}) sb.append(s);
		WebView w = app.top().findViewById(R.id.web);
		if (w != null) {
			if (shadowOf(w).getLastLoadData() != null) sb.append(shadowOf(w).getLastLoadData().data);
			if (shadowOf(w).getLastLoadDataWithBaseURL() != null) sb.append(shadowOf(w).getLastLoadDataWithBaseURL().data);
		}
		return sb.toString();
	}

	/** Settings -> Search finds a player's game and opens the same watch board (the search passes no view names). */
	@Test
	public void watchFromSearch() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer bob = Peer.login("bob", "Bob", 5); Peer dave = Peer.login("dave", "Dave", 33)) {
			int game = startGame(bob, dave);
			move(bob, game, 0, 1, 4, 4);
			app.click(R.id.hi_games);                    // the search looks in the game list
			app.waitForActivity(CGamesView.class, 3000);
			assertTrue(app.waitFor(() -> app.texts().contains("bob"), 3000));
			app.top().finish();
			app.pump(300);
			app.click(R.id.hi_setting);
			app.waitForActivity(CSetting.class, 3000);
			assertTrue(tapRow(app, "찾기"));
			app.waitForActivity(CSearchView.class, 3000);
			CSearchBar bar = AppDriver.first(app.top().getWindow().getDecorView(), CSearchBar.class);
			bar.getEditText().setText("bob");
			AppDriver.first(bar, Button.class).performClick();
			app.pump(300);
			assertTrue(tapRow(app, "입실"));             // the game row: select
			assertTrue(tapRow(app, "입실"));             // and confirm
			CWatchBoard wb = app.waitForActivity(CWatchBoard.class, 3000);
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("(현재 1수)"), 3000));
			assertEquals(1, stone(wb, 4, 4));
			String t = app.texts();
			assertTrue(t, t.contains("bob") && t.contains("dave"));
		}
	}

	static int seqNo(android.app.Activity a) {
		try {
			java.lang.reflect.Field f = a.getClass().getDeclaredField("_board");
			f.setAccessible(true);
			return ((com.allatia.orobaduk.common.CBoard) f.get(a)).getSeqNo();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Live lists the broadcasts; tapping one opens the live board, which follows it move by move to its result. */
	@Test
	public void followALiveBroadcastToItsResult() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.click(R.id.hi_live);
		app.waitForActivity(CLiveView.class, 3000);
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("신예전"), 3000));
		assertTrue(tapRow(app, "신예전"));
		CLiveBoard lb = app.waitForActivity(CLiveBoard.class, 3000);
		assertTrue(app.waitFor(() -> seqNo(lb) >= 7, 3000));
		int first = seqNo(lb);
		assertTrue(app.waitFor(() -> seqNo(lb) > first, 3000));       // it follows the moves
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains(">> 흑 2.5"), 15000));
		assertEquals(20, seqNo(lb));                                   // the whole record, its two passes included
		assertEquals(1, stone(lb, 17, 4));                             // B[qd], the first move
	}

	/** The commentary channel (slot 0) is listed, but needs a paid member: a free member gets the membership message. */
	@Test
	public void commentaryChannelNeedsPaidMember() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.click(R.id.hi_live);
		app.waitForActivity(CLiveView.class, 3000);
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("[해설]"), 3000));
		assertTrue(tapRow(app, "[해설]"));
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("정회원만 사용할 수 있는 기능입니다."), 3000));
		assertTrue(app.top() instanceof CLiveView);
	}

	/** Behind that check, as CLiveView opens it: the open comment screen follows the broadcast move by move. */
	@Test
	public void commentScreenFollowsTheCommentaryChannel() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.top().startActivity(new Intent(app.top(), CLiveBoard.class).putExtra("slot", 0).putExtra("bname", "김하늘").putExtra("wname", "박바다"));
		CLiveBoard lb = app.waitForActivity(CLiveBoard.class, 3000);
		assertTrue(app.waitFor(() -> lb._b_comment >= 0 && lb._cmdBar.getButton(lb._b_comment) != null, 3000));   // set up with the broadcast's start
		lb._cmdBar.getButton(lb._b_comment).performClick();
		CCommentsView cv = app.waitForActivity(CCommentsView.class, 3000);
		// the record's last move (24) and its comment reach the screen as they are broadcast
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("24수 해설") && app.texts().contains("[24] 흑이 무리했습니다."), 15000));
		assertEquals(24, cv.getSeqNo());
	}

	/** The live web page loads URL_LIVE, which the stand-in's web port serves. */
	@Test
	public void liveWebPage() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.top().startActivity(new Intent(app.top(), CLiveWebView.class));
		app.waitForActivity(CLiveWebView.class, 3000);
		WebView web = app.top().findViewById(R.id.web);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(app.top().getString(R.string.URL_LIVE), url);
		String page = AppDriver.fetch(url, java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(page, page.contains("생중계"));
	}
}
