/*
 * Drives the app, logged in as alice under Robolectric, against a peer socket client (dave) to
 * check invitations both ways, rule negotiation, its timer, room making and the auto-match gate.
 * The peer's packets are built by call, rules and move. Replies are read through poll and get,
 * which keep the app's looper running while they wait, so the app's own sends actually leave. Most
 * tests first need dave in the app's user list, so waitForUser runs before tapUser or
 * inviteAccepted. idleFor on the main looper moves the clock past the rules screen's 55 s timer
 * without waiting in real time.
 */
package com.allatia.orobaduk.lobby;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.Peer;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.common.CUserMgr;
import com.allatia.orobaduk.games.CDaegukBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Pkt;

/** Invitations, rule negotiation, rooms and auto match, between the app (alice) and a peer (dave). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteRulesTest {

	/** The app refreshes its user list on its own clock (about every 33 s); waits until the peer is in it. */
	static void waitForUser(AppDriver app, Peer p) {
		// The user list refreshes about every 33 s, so this allows 45 s; the check looks dave up
		// by iuid in the CUserMgr singleton rather than reading the screen.
		assertTrue("user list never held " + p.name, app.waitFor(() -> CUserMgr.getInstance().lookup(p.iuid) != null, 45000));
	}

	/** Opens the waiting room and taps the user's row (one tap in this list invites). */
	static CLobbyView tapUser(AppDriver app, String name) {
		// Reuses the waiting room when it is already in front instead of clicking its button
		// again.
		if (!(app.top() instanceof CLobbyView)) app.click(R.id.hi_lobby);
		CLobbyView lv = app.waitForActivity(CLobbyView.class, 3000);
		app.pump(300);
		// Users sit as children of rank groups, so both levels are walked.
		ExpandableListView list = (ExpandableListView) lv._list.getListView();
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		for (int g = 0; g < ad.getGroupCount(); g++)
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				CLobbyList.ListItem it = (CLobbyList.ListItem) ad.getChild(g, c);
				// Matching on the name plus a space keeps "dave" from also matching a row such as
				// "davey ...".
				if (it._Info.startsWith(name + " ")) {
					// performItemClick wants a flat position that counts group headers. For
					// example, child 0 of group 1, with group 0 open and holding two children, is
					// flat 4: header 0, children 1 and 2, header 3, then the child.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(null, flat, ad.getChildId(g, c));
					app.pump(200);
					return lv;
				}
			}
		// The failure message carries every text on screen, so a missing row can be told from a
		// wrong name.
		throw new AssertionError("no row for " + name + ": " + app.texts());
	}

	/** Waits for the peer's packet while the app's looper keeps running (its sends go out from it). */
	static byte[] poll(AppDriver app, Peer p, int kind, long ms) {
		// The one-element array lets the lambda hand the packet out. Polling with timeout 0 means
		// the looper is pumped between checks, and the result is null if time runs out.
		byte[][] got = new byte[1][];
		app.waitFor(() -> (got[0] = p.poll(kind, 0)) != null, ms);
		return got[0];
	}

	static byte[] get(AppDriver app, Peer p, int kind, long ms) {
		byte[] k = poll(app, p, kind, ms);
		if (k == null) throw new AssertionError(p.name + " got no packet " + kind);
		return k;
	}

	static String toast(AppDriver app, String part, long ms) {
		// String.valueOf turns a missing toast into "null", so contains cannot throw. The latest
		// toast is returned even on timeout, and the caller asserts on it.
		app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part), ms);
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static Pkt call(Peer from, int tuid, int tcid) {
		// The invitation packet has caller iuid and cuid, then target uid and cid, then a zero
		// word and two zero bytes: a 12-byte body.
		return new Pkt(31010).u16(from.iuid).u16(from.cuid).u16(tuid).u16(tcid).u16(0).u8(0).u8(0);
	}

	@Test
	public void inviteRejectedShowsDeclined() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer dave = Peer.login("dave", "Dave", 33)) {
			waitForUser(app, dave);
			tapUser(app, "dave");
			byte[] inv = get(app, dave, 31010, 3000);
			// The app's invitation carries the caller's iuid at offset 4 and the target's at
			// offset 8.
			assertEquals(CMyInfo._IUID, Pkt.u16(inv, 4));
			assertEquals(dave.iuid, Pkt.u16(inv, 8));
			// dave declines: TSMsgPacket{IUID = dave, TUID = caller, TCID}
			dave.send(new Pkt(31140).u16(dave.iuid).u16(Pkt.u16(inv, 4)).u16(Pkt.u16(inv, 6)).u16(0));
			String t = toast(app, "대국초대거절", 3000);
			assertTrue(t, t.startsWith("dave") && t.contains("대국초대거절"));
		}
	}

	/** Taps row pos of a plain list, as a finger would (the row's own view). */
	static void tapRow(AppDriver app, ListView lv, int pos) {
		// Uses the row's on-screen view when it is visible; for example, pos 5 with first visible
		// 3 is child 2. Otherwise it builds a detached view from the adapter.
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		if (v == null) v = lv.getAdapter().getView(pos, null, lv);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
		app.pump(200);
	}

	/** The peer proposes rules (45000): black, white, base time (s), byo-yomi (s) and count. */
	static Pkt rules(int kind, Peer from, Peer black, int blackIuid, String blackName, int whiteIuid, String whiteName, int baseT, int tickT, int tickC) {
		// Laid out so that base time sits at offset 18, byo-yomi at 28 and count at 30, the same
		// offsets the tests read from the app's own 45000. The fixed part ends at offset 64.
		Pkt k = new Pkt(kind).u16(from.iuid).u16(0).u8(1).u8(0).u8(0).u8(0x30).u8(0).u8(0).u8(0).u8(0)
				.u16(6).u16(baseT).u16(baseT).u16(baseT).u8(tickC).u8(tickC).u8(0).u8(0).u16(tickT).u8(tickC).u8(0)
				.u16(2).u16(0).zeros(16).u8(0x1f).zeros(7).u16(0).u8(0).u8(0);
		// Black's name fills 64-73 and his iuid 74-75; white's name fills 76-85 and iuid 86-87.
		// The 72 zero bytes pad the packet to 160 bytes.
		k.str(blackName, 10).u16(blackIuid).str(whiteName, 10).u16(whiteIuid).zeros(72);
		return k;
	}

	/** alice invites dave, dave accepts: the rules screen opens on the app in "send" state. */
	static CGameRule inviteAccepted(AppDriver app, Peer dave) {
		waitForUser(app, dave);
		tapUser(app, "dave");
		byte[] inv = get(app, dave, 31010, 3000);
		// Accepting echoes the invitation's whole 12-byte body, starting past the 4-byte header.
		dave.send(new Pkt(31110).bytes(inv, 4, 12));
		CGameRule rule = app.waitForActivity(CGameRule.class, 3000);
		assertEquals(CGameRule.STATE_INVITE_SEND, rule._state);
		assertEquals(dave.iuid, rule._target.IUID);
		return rule;
	}

	@Test
	public void inviteAcceptedNegotiatesAndStartsGame() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer dave = Peer.login("dave", "Dave", 33)) {
			CGameRule rule = inviteAccepted(app, dave);
			// base time: pick "20 min" (row 3 of the list of base times)
			tapRow(app, rule._listTime.getListView(), 0);
			// Each row of the rule list opens a picker screen, and a pick returns to CGameRule;
			// three rounds set time, byo-yomi and count.
			CGameRuleView pick = app.waitForActivity(CGameRuleView.class, 3000);
			tapRow(app, ((CGameRuleViewList) pick.findViewById(R.id.cgameruleviewlist)).getListView(), 3);
			app.waitForActivity(CGameRule.class, 3000);
			// byo-yomi: 20 s (row 4), count: 5 (row 1)
			tapRow(app, rule._listTime.getListView(), 1);
			pick = app.waitForActivity(CGameRuleView.class, 3000);
			tapRow(app, ((CGameRuleViewList) pick.findViewById(R.id.cgameruleviewlist)).getListView(), 4);
			app.waitForActivity(CGameRule.class, 3000);
			tapRow(app, rule._listTime.getListView(), 2);
			pick = app.waitForActivity(CGameRuleView.class, 3000);
			tapRow(app, ((CGameRuleViewList) pick.findViewById(R.id.cgameruleviewlist)).getListView(), 1);
			app.waitForActivity(CGameRule.class, 3000);
			assertTrue(app.texts(), app.texts().contains("20분") && app.texts().contains("20초") && app.texts().contains("5회"));
			// Button 0 in the send state sends the proposal as a 45000 to dave.
			rule._cmdBar.getButton(0).performClick();
			byte[] h = get(app, dave, 45000, 3000);
			assertEquals(CMyInfo._IUID, Pkt.u16(h, 4));
			// 20 minutes reaches the packet as 1200 seconds.
			assertEquals(20 * 60, Pkt.u16(h, 18));
			assertEquals(20, Pkt.u16(h, 28));
			assertEquals(5, Pkt.u8(h, 30));
			// dave accepts the rules as they came
			byte[] acc = h.clone();
			Pkt.put16(acc, 0, 45005);
			Pkt.put16(acc, 4, dave.iuid);
			dave.send(new Pkt(45005).bytes(acc, 4, 156));
			byte[] start = get(app, dave, 45010, 3000);
			// Offset 6 of the start packet holds the game number, which must then show up in
			// CMyInfo._groom.
			assertTrue(Pkt.u16(start, 6) > 0);
			assertEquals(20 * 60, Pkt.u16(start, 18));
			CDaegukBoard board = app.waitForActivity(CDaegukBoard.class, 5000);
			app.pump(500);
			assertEquals(Pkt.u16(start, 6), CMyInfo._groom);
			// the rules screen's 55 s timer must not end the game that has started
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
			app.pump(500);
			// Either a 45025 or a 32040 reaching dave would mean the timer left on the rules
			// screen had ended the game; the second poll only needs 10 ms because the wait is
			// already over.
			assertNull("game stopped by the rules timer", poll(app, dave, 45025, 1000));
			assertNull(poll(app, dave, 32040, 10));
			assertSame(board, app.top());
		}
	}

	@Test
	public void invitedAppAcceptsRulesAndGameStarts() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer dave = Peer.login("dave", "Dave", 33)) {
			waitForUser(app, dave);
			int alice = CMyInfo._IUID;
			// Only the low byte of alice's CUID goes in, e.g. 0x1234 becomes 0x34.
			dave.send(call(dave, alice, CMyInfo._CUID & 0xff));
			assertTrue(app.waitFor(() -> app.dialog() != null, 3000));
			assertTrue(app.texts(), app.texts().contains("dave") && app.texts().contains("대국초대"));
			app.answer(DialogInterface.BUTTON_POSITIVE);
			byte[] turn = get(app, dave, 32020, 3000);         // accepted: the inviter sets the rules
			assertEquals(alice, Pkt.u16(turn, 4));
			// Dave black, 1800 s base, 30 s byo-yomi and 3 counts, which the screen should show as
			// 30분, 30초 and 3회.
			dave.send(rules(45000, dave, dave, dave.iuid, "dave", alice, "alice", 1800, 30, 3));
			CGameRule rule = app.waitForActivity(CGameRule.class, 3000);
			assertEquals(CGameRule.STATE_INVITE_RECV, rule._state);
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("30분") && app.texts().contains("30초") && app.texts().contains("3회"), 3000));
			rule._cmdBar.getButton(0).performClick();      // accept
			byte[] start = get(app, dave, 45010, 3000);
			// Black's iuid is at 74 (64 + 10) and white's at 86, per the layout in rules.
			assertEquals(dave.iuid, Pkt.u16(start, 64 + 10));   // black as agreed
			assertEquals(alice, Pkt.u16(start, 76 + 10));
			app.waitForActivity(CDaegukBoard.class, 5000);
			assertEquals(Pkt.u16(start, 6), CMyInfo._groom);
		}
	}

	@Test
	public void invitedAppRejects() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer dave = Peer.login("dave", "Dave", 33)) {
			waitForUser(app, dave);
			dave.send(call(dave, CMyInfo._IUID, CMyInfo._CUID & 0xff));
			assertTrue(app.waitFor(() -> app.dialog() != null, 3000));
			app.answer(DialogInterface.BUTTON_NEGATIVE);
			// The refusal mirrors the 31140 dave sends in inviteRejectedShowsDeclined, with
			// refuser at 4 and caller at 6.
			byte[] no = get(app, dave, 31140, 3000);
			assertEquals(CMyInfo._IUID, Pkt.u16(no, 4));
			assertEquals(dave.iuid, Pkt.u16(no, 6));
		}
	}

	@Test
	public void rulesBackAndTimerCancelToWaitingRoom() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer dave = Peer.login("dave", "Dave", 33)) {
			CGameRule rule = inviteAccepted(app, dave);
			// The back key goes straight to onKeyDown. The app then tells dave with a 32040 and
			// falls back to the waiting room.
			rule.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			app.pump(200);
			get(app, dave, 32040, 3000);
			assertTrue(app.waitFor(() -> app.top() instanceof CLobbyView, 2000));
			// again, and this time nobody touches the screen for 55 s
			byte[] inv;
			tapUser(app, "dave");
			inv = get(app, dave, 31010, 3000);
			dave.send(new Pkt(31110).bytes(inv, 4, 12));
			app.waitForActivity(CGameRule.class, 3000);
			// 56 s passes the rules timer's 55 s, so the screen cancels by itself, with the same
			// 32040 as pressing back.
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
			app.pump(300);
			get(app, dave, 32040, 3000);
			assertTrue(app.waitFor(() -> app.top() instanceof CLobbyView, 2000));
		}
	}

	static Pkt move(Peer p, int slot) {
		// Carries the peer's iuid, a slot and eight zero bytes; slot 0 is sent below when dave
		// moves out.
		return new Pkt(24030).u16(p.iuid).u16(slot).zeros(8).u8(0).u8(0);
	}

	@Test
	public void makeRoomChatInviteAndLeave() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer dave = Peer.login("dave", "Dave", 33)) {
			app.click(R.id.h_makeroom);
			assertTrue(app.waitFor(() -> app.dialog() != null, 3000));
			app.answer(DialogInterface.BUTTON_POSITIVE);
			CRoomMaker room = app.waitForActivity(CRoomMaker.class, 3000);
			// The room number only exists once the server has given one, so both _Slot and the "N번
			// 방" title are awaited.
			assertTrue(app.waitFor(() -> CMyInfo._Slot > 0 && app.texts().contains(CMyInfo._Slot + "번 방"), 3000));
			int slot = CMyInfo._Slot;
			// dave comes in and talks
			dave.send(move(dave, slot));
			// The length field 11 matches the 11-byte field "hello room" is written into.
			dave.send(new Pkt(36095).u16(dave.iuid).u16(11).str("dave", 10).str("Dave", 10).u8(33).u8(1).str("hello room", 11));
			android.webkit.WebView web = room.findViewById(R.id.web);
			// Room chat is drawn in a WebView with loadDataWithBaseURL, so the check reads the
			// shadow's last load.
			assertTrue(app.waitFor(() -> {
				org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL();
				return d != null && d.data.contains("hello room");
			}, 3000));
			// the member list (36105 -> 36110/36120/36115) refreshes on the app's clock
			CRoomMakerList list = room.findViewById(R.id.croommakerlist);
			// Two members are alice and dave. The list comes on the app's own clock, hence the 45
			// s.
			assertTrue("dave never listed in the room", app.waitFor(() -> list.getCount() == 2 && CUserMgr.getInstance().lookup(dave.iuid) != null, 45000));
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("dave"), 3000));
			// Dave's row is row 1; tapping it must send him an invitation from alice.
			tapRow(app, list.getListView(), 1);
			byte[] inv = get(app, dave, 31010, 3000);
			assertEquals(CMyInfo._IUID, Pkt.u16(inv, 4));
			// leaving: back to the main screen; the room closes when the last one goes
			room.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			app.waitForActivity(COroBaduk.class, 3000);
			dave.send(move(dave, 0));
			dave.send(move(dave, slot));
			// After alice has gone, asking for the room again gets a 24030 back that names the
			// same slot at offset 6.
			byte[] none = get(app, dave, 24030, 3000);
			assertEquals(slot, Pkt.u16(none, 6));
		}
	}

	@Test
	public void rulesForAUserWhoHasLeftCloseWithoutFailing() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		android.app.Activity main = app.top();
		// the request names a user no longer in the list
		main.startActivity(new android.content.Intent(main, CGameRule.class).putExtra("state", CGameRule.STATE_INVITE_SEND).putExtra("iuid", 999));
		assertTrue(app.waitFor(() -> app.top() == main, 3000));
	}

	@Test
	public void autoMatchNeedsMembership() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.click(R.id.h_autoDaeguk);
		assertTrue(app.waitFor(() -> app.dialog() != null, 3000));
		// alice is a free member, so auto match stops at a dialog with MSG_NO_ACCESS.
		assertTrue(app.texts(), app.texts().contains(app.top().getString(R.string.MSG_NO_ACCESS)));
	}
}
