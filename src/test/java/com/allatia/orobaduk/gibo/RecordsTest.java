package com.allatia.orobaduk.gibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.Peer;
import com.allatia.orobaduk.mygibo.CGiboStorage;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.network.CHttpConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Pkt;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest {

	/** Main -> Gibo -> the first category's list page. */
	static CGiboView openFirstCategory(AppDriver app) {
		app.click(R.id.hi_progibo);
		app.waitForActivity(CGiboCategory.class, 3000);
		app.tapRowAt(R.id.cgibocategorylist, 0);
		return app.waitForActivity(CGiboView.class, 3000);
	}

	static List<String> links(String page) throws Exception {
		List<String> l = new ArrayList<>();
		Matcher m = Pattern.compile("href=\"([^\"]+\\.sgf)\"").matcher(AppDriver.fetch(page, StandardCharsets.UTF_8));
		while (m.find()) l.add("http://127.0.0.1:7480" + m.group(1));
		return l;
	}

	static CBoard board(AppDriver app) throws Exception {
		java.lang.reflect.Field f = CGiboBoard.class.getDeclaredField("_board");
		f.setAccessible(true);
		return (CBoard) f.get(app.top());
	}

	/**
	 * Main -> Gibo -> a category -> its list page; a free member tapping a record sees the
	 * membership message. Behind the check, the record is fetched by CHttpConnection and opened on
	 * CGiboBoard as CGiboView does; back and forward step through it, the game info shows.
	 */
	@Test
	public void proRecordsFreeMemberSeesMessageAndRecordOpensOnBoard() throws Exception {
		AppDriver app = AppDriver.loginAs("bob", "bob123");
		CGiboView view = openFirstCategory(app);
		WebView web = AppDriver.first(view.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:7480/gibo/"));
		List<String> recs = links(shadowOf(web).getLastLoadedUrl());
		assertTrue(recs.toString(), recs.size() > 1);
		assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, recs.get(0)));
		assertTrue(app.waitFor(() -> app.dialog() != null && app.texts().contains("정회원만 사용할 수 있는 기능입니다."), 3000));
		app.dialog().dismiss();
		for (String rec : recs) {
			while (!(app.top() instanceof CGiboView)) { app.top().finish(); app.pump(200); }
			new CHttpConnection().open(view, rec);
			CGiboBoard gb = app.waitForActivity(CGiboBoard.class, 5000);
			app.pump(300);
			String texts = app.texts();
			CBoard b = board(app);
			int seq = b.getSeqNo();
			gb.findViewById(5).performClick();       // forward
			app.pump(100);
			assertEquals(rec + " " + texts, seq + 1, b.getSeqNo());
			gb.findViewById(2).performClick();       // back
			app.pump(100);
			assertEquals(seq, b.getSeqNo());
		}
	}

	/**
	 * dave (black) invites alice and the two play a game on the stand-in: dave's moves go out as
	 * 45020, then dave resigns (46000). The app ends the game on its board as it does and saves the
	 * record through its own save path; the board is then left.
	 */
	static void playAndResign(AppDriver app, Peer dave, int[][] moves) {
		while (app.dialog() != null) { app.dialog().dismiss(); app.pump(100); }
		while (!(app.top() instanceof com.allatia.orobaduk.lobby.CLobbyView)) {
			if (app.top() instanceof com.allatia.orobaduk.COroBaduk) app.click(R.id.hi_lobby);
			else app.top().finish();
			app.pump(300);
		}
		com.allatia.orobaduk.network.CNetwork.getInstance().loadUsers();
		app.waitFor(() -> com.allatia.orobaduk.common.CUserMgr.getInstance().lookup(dave.iuid) != null, 5000);
		int alice = com.allatia.orobaduk.base.CMyInfo._IUID;
		// back in the lobby the app turns invitations on again (26010); one sent before is refused (31140)
		for (int i = 0; i < 5 && app.dialog() == null; i++) {
			dave.send(new Pkt(31010).u16(dave.iuid).u16(dave.cuid).u16(alice).u16(1).u16(0).u8(0).u8(0));
			app.waitFor(() -> app.dialog() != null || dave.poll(31140, 0) != null, 3000);
			app.pump(300);
		}
		assertTrue(app.top() + " " + app.texts(), app.dialog() != null);
		app.answer(android.content.DialogInterface.BUTTON_POSITIVE);
		dave.await(32020, 5000);
		Pkt h = new Pkt(45005).u16(dave.iuid).u16(0).u8(1).u8(2).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u16(65)
				.u16(600).u16(600).u16(600).u8(3).u8(3).u8(3).u8(3).u16(30).u8(3).u8(0).u16(2).u16(0).zeros(28);
		h.str("dave", 10).u16(dave.iuid).str("alice", 10).u16(alice).zeros(72);
		dave.send(h);
		byte[] gh = dave.await(45010, 5000);
		int game = Pkt.u16(gh, 6);
		app.waitForActivity(com.allatia.orobaduk.games.CDaegukBoard.class, 5000);
		app.pump(500);
		for (int i = 0; i < moves.length; i++) {
			dave.send(new Pkt(45020).u16(game).u16(dave.iuid).u8(0).u8(0).u16(i + 1).u8(moves[i][0]).u8(moves[i][1])
					.u16(600).u8(3).u8(3).u8(0).u8(0));
			dave.await(45020, 3000);
			app.pump(300);
		}
		dave.send(new Pkt(46000).u16(dave.iuid).u16(game).u16(0).u8(0).u8(0));
		assertTrue("the game ends and is saved", app.waitFor(() -> com.allatia.orobaduk.base.CMyInfo._gmode == 5, 5000));
	}

	static java.util.List<String> rows(AppDriver app, ListView l) {
		shadowOf(l).populateItems();
		java.util.List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			collectTexts(l.getAdapter().getView(i, null, l), sb);
			r.add(sb.toString());
		}
		return r;
	}

	static void collectTexts(View v, StringBuilder sb) {
		if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) sb.append(((android.widget.TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), sb);
	}

	/**
	 * Two games played to their end on the stand-in are saved by the app; main -> My gibo
	 * lists them (date, players, result), one opens on CGiboBoard and steps, and edit -> delete
	 * removes one from the list and from t_gibo.
	 */
	@Test
	public void localRecordsListOpenAndDelete() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer dave = Peer.login("dave", "Dave", 33)) {
			playAndResign(app, dave, new int[][]{{4, 4}});
			playAndResign(app, dave, new int[][]{{16, 4}});
		}
		while (!(app.top() instanceof com.allatia.orobaduk.COroBaduk)) { app.top().finish(); app.pump(300); }
		app.click(R.id.hi_mygibo);
		CGiboStorage st = app.waitForActivity(com.allatia.orobaduk.mygibo.CGiboStorage.class, 3000);
		app.pump(300);
		ListView l = AppDriver.first(st.findViewById(R.id.cmygibotablocal), ListView.class);
		java.util.List<String> r = rows(app, l);
		assertEquals(r.toString(), 2, r.size());
		for (String row : r) {
			assertTrue(row, row.matches("\\d{4}-\\d\\d-\\d\\d\\| *\\d\\d:\\d\\d\\|dave 1단 - Alice 3단\\|백불계승\\|"));
		}
		// the newest first: the second game's move
		app.tapRowAt(R.id.cmygibotablocal, 0);
		CGiboBoard gb = app.waitForActivity(CGiboBoard.class, 3000);
		app.pump(300);
		CBoard b = board(app);
		assertEquals(1, b.getMaxSeqNo());
		assertEquals(1, b.getSeqNo());             // opens at the last move
		gb.findViewById(2).performClick();         // back
		app.pump(100);
		assertEquals(0, b.getSeqNo());
		gb.findViewById(5).performClick();         // forward
		app.pump(100);
		assertEquals(1, b.getSeqNo());
		gb.finish();
		app.waitForActivity(CGiboStorage.class, 3000);
		// edit -> delete on the first row
		st._titleBar.getRightBtn().performClick();
		app.pump(200);
		View cell = l.getAdapter().getView(0, null, l);
		View del = cell.findViewById(R.id.gibostorage_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		app.pump(300);
		assertEquals(1, rows(app, l).size());
		assertTrue(app.texts(), app.texts().contains("[ 전체 : 1 ]"));
		java.util.ArrayList<com.allatia.orobaduk.base.CGibo> left = new java.util.ArrayList<>();
		com.allatia.orobaduk.base.CDBHandler.getInstance().queryGiboList(left);
		assertEquals(1, left.size());
	}

	// ---------------- server records ----------------

	/** An appeal (20000 TDBGiboPkt) stored on the DB stand-in, sent as the client sends it. */
	static void appeal(String black, String white, String moves) throws Exception {
		Pkt k = new Pkt(20000).u8(0).zeros(3).u8(5).u8(6).zeros(2).str(black, 10).str(white, 10)
				.u8(1).u8(1).u16(3).u8(19).u8(0).zeros(2).u16(65).zeros(6).u16(1000).u16(1000).zeros(2).u16(moves.length() / 2);
		byte[] m = moves.getBytes(StandardCharsets.US_ASCII);
		k.bytes(m, 0, m.length);
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", 7447)) {
			s.getOutputStream().write(k.done());
			assertEquals(10015, Pkt.kind(Pkt.read(s.getInputStream())));
		}
	}

	/** dave (black) and bob (white) play a game on the stand-in with a pass, and dave resigns. */
	static void peerGame() {
		try (Peer dave = Peer.login("dave", "Dave", 33); Peer bob = Peer.login("bob", "Bob", 5)) {
			dave.send(new Pkt(31010).u16(dave.iuid).u16(dave.cuid).u16(bob.iuid).u16(bob.cuid).u16(0).u8(0).u8(0));
			byte[] inv = bob.await(31010, 3000);
			bob.send(new Pkt(31110).bytes(inv, 4, inv.length - 4));
			dave.await(32020, 3000);
			Pkt h = new Pkt(45005).u16(dave.iuid).u16(0).u8(1).u8(2).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u16(65)
					.u16(600).u16(600).u16(600).u8(3).u8(3).u8(3).u8(3).u16(30).u8(3).u8(0).u16(2).u16(0).zeros(28);
			h.str("dave", 10).u16(dave.iuid).str("bob", 10).u16(bob.iuid).zeros(72);
			dave.send(h);
			int game = Pkt.u16(dave.await(45010, 3000), 6);
			bob.await(45010, 3000);
			int[][] mv = {{4, 4}, {16, 16}, {0, 0}, {16, 4}};
			for (int i = 0; i < mv.length; i++) {
				Peer p = i % 2 == 0 ? dave : bob;
				p.send(new Pkt(45020).u16(game).u16(p.iuid).u8(i % 2).u8(i % 2).u16(i + 1).u8(mv[i][0]).u8(mv[i][1])
						.u16(600).u8(3).u8(3).u8(0).u8(0));
				dave.await(45020, 3000);
			}
			dave.send(new Pkt(46000).u16(dave.iuid).u16(game).u16(0).u8(0).u8(0));
			bob.await(46000, 3000);
			bob.await(48005, 3000);   // sent once the stand-in has stored the game
		}
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Main -> My gibo -> the server tab; the list's first page shows. */
	static ListView serverTab(AppDriver app) throws Exception {
		app.click(R.id.hi_mygibo);
		CGiboStorage st = app.waitForActivity(CGiboStorage.class, 3000);
		while (app.dialog() != null) { app.dialog().dismiss(); app.pump(100); }   // "no local records"
		st._tab.getTabItem(1)._btn.performClick();
		ListView l = AppDriver.first(st.findViewById(R.id.cmygibotabserver), ListView.class);
		assertTrue(app.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, 5000));
		app.pump(300);
		return l;
	}

	/**
	 * Games finished on the stand-in and appeals stored on it are listed on the server tab
	 * (20010 -> 20025) 50 to a page; next adds the older ones; search by name (20015) keeps the
	 * games of that member; tapping one fetches its moves (20020 -> 20035) and opens it on
	 * CGiboBoard, pass included.
	 */
	@Test
	public void serverRecordsPagesSearchAndOpen() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");   // takes the servers first
		peerGame();
		for (int i = 0; i < 50; i++) appeal("kim" + i, "lee", "DDPPDP");
		ListView l = serverTab(app);
		java.util.List<String> first = rows(app, l);
		assertEquals(first.toString(), 50, first.size());
		assertTrue(first.get(0), first.get(0).contains("kim49 ") && first.get(0).contains(" - lee "));
		assertTrue(first.toString(), first.stream().noneMatch(r -> r.contains("bob")));
		Object cmd = field(app.top().findViewById(R.id.cmygibotabserver), "_cmdBar");
		((View) field(cmd, "_nextBtn")).performClick();
		assertTrue(app.waitFor(() -> l.getAdapter().getCount() > 50, 5000));
		java.util.List<String> all = rows(app, l);
		assertTrue(all.toString(), all.stream().anyMatch(r -> r.endsWith("|dave 1단 - bob 5급|백불계승|")));
		// search by name
		((android.widget.EditText) field(cmd, "_edit")).setText("bob");
		((View) field(cmd, "_searchBtn")).performClick();
		assertTrue(app.waitFor(() -> l.getAdapter().getCount() > 0 && rows(app, l).stream().allMatch(r -> r.contains("bob")), 5000));
		int pos = 0;
		app.tapRowAt(R.id.cmygibotabserver, pos);
		CGiboBoard gb = app.waitForActivity(CGiboBoard.class, 5000);
		app.pump(300);
		CBoard b = board(app);
		assertEquals(4, b.getMaxSeqNo());
		int seq = b.getSeqNo();
		for (int i = seq; i < 4; i++) { gb.findViewById(5).performClick(); app.pump(50); }
		assertEquals(4, b.getSeqNo());
	}

	/** A server record opened on CGiboBoard steps forward by itself once auto-play is on, and stops at the end. */
	@Test
	public void openedRecordAutoPlays() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		peerGame();
		ListView l = serverTab(app);
		Object cmd = field(app.top().findViewById(R.id.cmygibotabserver), "_cmdBar");
		((android.widget.EditText) field(cmd, "_edit")).setText("bob");
		((View) field(cmd, "_searchBtn")).performClick();
		assertTrue(app.waitFor(() -> l.getAdapter().getCount() > 0 && rows(app, l).stream().allMatch(r -> r.contains("bob")), 5000));
		app.tapRowAt(R.id.cmygibotabserver, 0);
		CGiboBoard gb = app.waitForActivity(CGiboBoard.class, 5000);
		CBoard b = board(app);
		int seq = b.getSeqNo();
		gb.findViewById(3).performClick();         // auto
		assertTrue(app.waitFor(() -> b.getSeqNo() >= seq + 2, 2 * com.allatia.orobaduk.setting.CSetting.getAutoTimeMilliSecond() + 2000));
		assertTrue(app.waitFor(() -> b.getSeqNo() == b.getMaxSeqNo(), 4 * com.allatia.orobaduk.setting.CSetting.getAutoTimeMilliSecond() + 2000));
	}

	/**
	 * A pro record opened on CGiboBoard as CGiboView does. The slider moves the board
	 * to its move; a trial (놓아보기) stone shows and goes when the trial ends; the estimate shows
	 * its counts; the game info shows the record's players.
	 */
	@Test
	public void recordBoardSliderTrialEstimateAndInfo() throws Exception {
		AppDriver app = AppDriver.loginAs("bob", "bob123");
		CGiboView view = openFirstCategory(app);
		String rec = links(shadowOf(AppDriver.first(view.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()).get(0);
		String sgf;
		sgf = AppDriver.fetch(rec, Pkt.MS949);   // served in MS949
		new CHttpConnection().open(view, rec);
		CGiboBoard gb = app.waitForActivity(CGiboBoard.class, 5000);
		while (app.dialog() != null) { app.dialog().dismiss(); app.pump(100); }
		app.pump(300);
		CBoard b = gb._board;
		int max = b.getMaxSeqNo();
		assertTrue(rec, max >= 10);
		// slider: shown by 수순이동, dragged to the middle and then to a quarter
		gb._cmdBar.getButton(gb._b_susun_move).performClick();
		app.pump(100);
		android.widget.SeekBar sb = AppDriver.first(gb._naviBar, android.widget.SeekBar.class);
		assertNotNull(app.texts(), sb);
		for (int p : new int[]{50, 25}) {
			android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
			l.onStartTrackingTouch(sb);
			sb.setProgress(p);
			l.onProgressChanged(sb, p, true);
			l.onStopTrackingTouch(sb);
			app.pump(100);
			int want = (int) (p / 100f * max);
			assertEquals("progress " + p + " of " + max, want, b.getSeqNo());
			assertTrue(app.texts(), app.texts().contains(" " + want + "수)"));
		}
		int seq = b.getSeqNo();
		// trial play: a stone on an empty point shows, and goes when the trial ends
		android.graphics.Point pt = new android.graphics.Point(10, 10);
		assertTrue(b.isEmpty(pt));
		gb._cmdBar.getButton(gb._b_pre_play).performClick();
		app.pump(100);
		assertTrue(b.isAnalysisMode());
		java.lang.reflect.Method pix = CBoard.class.getDeclaredMethod("cvtIdxToPix", android.graphics.Point.class);
		pix.setAccessible(true);
		android.graphics.Point px = (android.graphics.Point) pix.invoke(b, new android.graphics.Point(10, 10));
		long t = android.os.SystemClock.uptimeMillis();     // a finger's tap on the point
		gb.onTouch(gb._h_scroll, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, px.x - gb._h_scroll.getScrollX(), px.y, 0));
		gb.onTouch(gb._h_scroll, android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, px.x - gb._h_scroll.getScrollX(), px.y, 0));
		app.pump(50);
		assertTrue(app.texts(), !b.isEmpty(pt));
		assertEquals(seq + 1, b.getSeqNo());
		gb._cmdBar.getButton(gb._b_pre_play).performClick();  // 검토마침
		app.pump(100);
		assertTrue(!b.isAnalysisMode());
		assertTrue(b.isEmpty(pt));
		assertEquals(seq, b.getSeqNo());
		// estimate: its counts show in a box
		gb._cmdBar.getButton(gb._b_estimate).performClick();
		assertTrue(app.texts(), app.waitFor(() -> app.dialog() != null && app.texts().matches("(?s).*\\[.+\\] .+:\\d\\d+ .+:\\d\\d+\\s*\\[.+\\] .+:\\d\\d+ .+:\\d\\d+.*"), 3000));
		app.answer(android.content.DialogInterface.BUTTON_POSITIVE);
		// game info: the record's players
		((View) field(gb._titleBar, "_ibtnR")).performClick();   // the info image button
		app.waitForActivity(com.allatia.orobaduk.common.CGameInfoView.class, 3000);
		app.pump(300);
		for (String tag : new String[]{"PB", "PW"}) {
			Matcher mm = Pattern.compile(tag + "\\[([^\\]]+)\\]").matcher(sgf);
			assertTrue(sgf, mm.find());
			assertTrue(mm.group(1) + " in " + app.texts(), app.texts().contains(mm.group(1)));
		}
	}
}
