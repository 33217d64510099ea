/*
 * Drives the app as alice against peer clients to check the waiting-room user list and its rank
 * switch, lobby chat both ways, the chat-phrase manager with its stored phrases, user search and
 * the my-info screen. A peer who logs in after alice only appears once the app's periodic list
 * comes, so those checks wait up to LIST_WAIT. Chat lines are read from CMyInfo.getChatArray for
 * the waiting-room channel. Tests note that list's size before acting and wait for it to grow by
 * one. rowOf, findList and sendLine reach rows and the chat field by their texts and views, much
 * as a finger would.
 */
package com.allatia.orobaduk.lobby;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.Peer;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.chat.CChatNewWord;
import com.allatia.orobaduk.chat.CChatView;
import com.allatia.orobaduk.chat.CChatWordsMgr;
import com.allatia.orobaduk.search.CSearchView;
import com.allatia.orobaduk.setting.CSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.Pkt;

/** Waiting room, lobby chat, chat phrases, search and my info, with alice in the app and peers over sockets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LobbyChatTest {
	/** After a member's login, the user list comes again with the periodic 36030 (about every 33 s). */
	static final long LIST_WAIT = 45000;

	@Test
	public void waitingRoomListsUsersByRankAndFollowsComings() {
		// servers() runs first because bob logs in here before any loginAs.
		AppDriver.servers();
		// A plain try/finally is used because bob is closed partway through and dave is only
		// created later.
		Peer bob = Peer.login("bob", "Bob", 5), dave = null;
		try {
			// bob is on line before alice logs in: the list that follows her login holds him
			AppDriver app = AppDriver.loginAs("alice", "alice123");
			app.click(R.id.hi_lobby);
			CLobbyView lobby = app.waitForActivity(CLobbyView.class, 3000);
			// alice's own row is marked "ME"; bob must already be there, since he was online
			// before her login.
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("ME | alice") && app.texts().contains("bob 5급"), 3000));
			String t = app.texts();
			assertTrue(t, t.contains("[ 전체: 2 ]"));
			// own row on top and in its rank group, bob under his; each with its record
			assertTrue(t, t.contains("ME | alice 3단 (12승 8패) | 3D | alice 3단 (12승 8패) | 5K | bob 5급 (0승 0패)"));

			// The right title button switches the label between 동급 and 전체; two clicks return it to
			// where it started.
			Button sw = lobby._titleBar.getRightBtn();
			assertEquals("동급", sw.getText().toString());
			sw.performClick();
			assertEquals("전체", sw.getText().toString());
			sw.performClick();
			assertEquals("동급", sw.getText().toString());

			// bob leaves, dave comes: the next list follows
			bob.close();
			dave = Peer.login("dave", "Dave", 33);
			// The wait covers a whole list cycle, which must both drop bob and add dave.
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("dave 1단") && !app.texts().contains("bob"), LIST_WAIT));
		} finally {
			bob.close();
			if (dave != null) dave.close();
		}
	}

	@Test
	public void lobbyChatReachesEveryoneWithChatOn() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer bob = Peer.login("bob", "Bob", 5)) {
			bob.send(new Pkt(36080).u16(bob.iuid).u8(1).u8(0));
			app.click(R.id.hi_chat);
			app.waitForActivity(CChatView.class, 3000);
			app.pump(300);
			// The same list object is read again inside waitFor, so growth is seen without
			// fetching it anew.
			List<String> shown = CMyInfo.getChatArray(CChatView.PID_WAITROOM_CHAT);
			int before = shown.size();

			sendLine(app, "hello all");
			assertTrue(app.waitFor(() -> shown.size() == before + 1, 3000));
			assertTrue(shown.get(before), shown.get(before).contains("Alice [3단]") && shown.get(before).contains("hello all"));
			// Bob must receive alice's line as a 36085; the body text is printed from offset 30.
			byte[] got = bob.await(36085, 3000);
			System.out.println("BOB " + Pkt.str(got, 30, got.length - 30));

			// An empty line must send nothing, checked by bob receiving no 36085 within 500 ms.
			sendLine(app, "");
			app.pump(500);
			assertNull(bob.poll(36085, 500));

			// The length field counts MS949 bytes, not characters; "hi alice" is 8 bytes either
			// way, but Korean text would differ.
			byte[] line = "hi alice".getBytes(java.nio.charset.Charset.forName("MS949"));
			bob.send(new Pkt(36085).u16(bob.iuid).u16(line.length).str("bob", 10).str("Bob", 10).u8(5).u8(1).bytes(line, 0, line.length));
			assertTrue(app.waitFor(() -> shown.size() == before + 2, 3000));
			assertTrue(shown.get(before + 1), shown.get(before + 1).contains("Bob [5급]") && shown.get(before + 1).contains("hi alice"));

			// This line carries a number, 1002, instead of text; the shown line is expected to
			// contain 반갑습니다.
			bob.send(new Pkt(36100).u16(bob.iuid).str("bob", 10).str("Bob", 10).u8(5).u8(1).u16(1002));
			assertTrue(app.waitFor(() -> shown.size() == before + 3, 3000));
			assertTrue(shown.get(before + 2), shown.get(before + 2).contains("반갑습니다"));
			System.out.println("CHAT " + shown);
		}
	}

	@Test
	public void phraseManagerListsAddsEditsAndSendsPhrase() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.click(R.id.hi_chat);
		app.waitForActivity(CChatView.class, 3000);
		List<String> shown = CMyInfo.getChatArray(CChatView.PID_WAITROOM_CHAT);
		app.click(R.id.cmtbtn);
		app.waitForActivity(CChatWordsMgr.class, 3000);
		app.pump(200);
		String t = app.texts();
		// Only waiting-room phrases are listed, in order, joined by " | ".
		assertTrue(t, t.contains("안녕하세요 | 한 판 두실래요? | 잘 부탁드립니다 | 감사합니다"));
		assertFalse(t, t.contains("잘 두셨습니다"));       // an in-game phrase (step 1)

		app.clickText("추가");
		CChatNewWord add = app.waitForActivity(CChatNewWord.class, 3000);
		app.type(R.id.fixedit, "또 만나요");
		// The title's right button saves the phrase and returns to the manager.
		add._titleBar.getRightBtn().performClick();
		app.waitForActivity(CChatWordsMgr.class, 3000);
		app.pump(200);
		assertTrue(app.texts(), app.texts().contains("감사합니다 | 또 만나요"));

		View row = rowOf(app, "한 판 두실래요?");
		// The row's arrow, not the row itself, opens the edit screen with the current text filled
		// in.
		row.findViewById(R.id.selarrow).performClick();
		app.pump(50);
		CChatNewWord edit = app.waitForActivity(CChatNewWord.class, 3000);
		assertEquals("한 판 두실래요?", ((EditText) edit.findViewById(R.id.fixedit)).getText().toString());
		app.type(R.id.fixedit, "한 판 두실래요? 호선으로");
		edit._titleBar.getRightBtn().performClick();
		app.waitForActivity(CChatWordsMgr.class, 3000);
		app.pump(200);
		assertTrue(app.texts(), app.texts().contains("안녕하세요 | 한 판 두실래요? 호선으로 | 잘 부탁드립니다"));

		int before = shown.size();
		// Tapping a phrase row sends it as a chat line and returns to the chat screen.
		app.tapRow("또 만나요");
		app.waitForActivity(CChatView.class, 3000);
		assertTrue(app.waitFor(() -> shown.size() == before + 1, 3000));
		assertTrue(shown.get(before), shown.get(before).contains("Alice [3단]") && shown.get(before).contains("또 만나요"));

		// the local DB keeps the added and edited phrases
		app.click(R.id.cmtbtn);
		app.waitForActivity(CChatWordsMgr.class, 3000);
		app.pump(200);
		// Reopening the manager reads the phrases again, so the added and edited ones must come
		// from storage.
		assertTrue(app.texts(), app.texts().contains("안녕하세요 | 한 판 두실래요? 호선으로 | 잘 부탁드립니다 | 감사합니다 | 또 만나요"));
	}

	@Test
	public void searchFindsConnectedUsersOrSaysNoMatch() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		try (Peer bob = Peer.login("bob", "Bob", 5)) {
			// the app holds the users once its periodic list has come
			app.click(R.id.hi_lobby);
			app.waitForActivity(CLobbyView.class, 3000);
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("bob 5급"), LIST_WAIT));
			app.top().finish();
			app.pump(200);

			app.click(R.id.hi_setting);
			app.waitForActivity(CSetting.class, 3000);
			app.tapRow("찾기");
			CSearchView search = app.waitForActivity(CSearchView.class, 3000);
			// "bo" is a partial name and must still match bob.
			search._searchBar.getEditText().setText("bo");
			app.clickText("찾기");
			assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("bob 5급 | 대기"), 3000));
			String t = app.texts();
			assertFalse(t, t.contains("alice"));           // not oneself
			assertNull(app.dialog());

			search._searchBar.getEditText().setText("zzz");
			app.clickText("찾기");
			assertTrue(app.waitFor(() -> "접속자 중에 일치하는 사용자가 없습니다.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 3000));   // a short toast
			// A search with no match also leaves the result list empty.
			assertEquals(0, search._list.getCount());
		}
	}

	@Test
	public void myInfoShowsLoginReply() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		com.allatia.orobaduk.setting.SettingsTest.openMyInfo(app);
		// the screen's texts come with the DB server's reply
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("대화명 | Alice | 기력 | 3단 (RP 1520) | 대국전적 | 12승 8패 0무 | 회원결제 | 회원등급 | 무료회원"), 5000));
	}

	static View rowOf(AppDriver app, String text) {
		// Only the list's current child views are searched, so a row scrolled out of view is not
		// found.
		AdapterView<?> list = findList(app.top().getWindow().getDecorView(), text);
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			if (AppDriver.textsOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + app.texts());
	}

	static void sendLine(AppDriver app, String text) {
		app.type(R.id.chatedit, text);
		EditText e = app.top().findViewById(R.id.chatedit);
		// Both key down and key up are sent, so the field acts on a full Enter press.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		app.pump(50);
	}

	/**
	 * Depth-first: returns the first AdapterView whose own texts, including its rows, contain
	 * text, or null if none does.
	 */
	static AdapterView<?> findList(View v, String text) {
		if (v instanceof AdapterView && AppDriver.textsOf(v).contains(text)) return (AdapterView<?>) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				AdapterView<?> a = findList(g.getChildAt(i), text);
				if (a != null) return a;
			}
		}
		return null;
	}
}
