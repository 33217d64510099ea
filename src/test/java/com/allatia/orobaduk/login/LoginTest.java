/*
 * Drives the app's login screen under Robolectric through AppDriver, which starts activities,
 * types into fields, clicks, pumps the main looper and polls for a given activity or text. Each
 * test first reaches a known state: either the login screen showing the first server's name, or a
 * logged-in main screen through AppDriver.loginAs. It then acts and checks visible texts,
 * title-bar titles, enabled states or whether CNetwork is connected. The CScheduler and CNetwork
 * singletons outlive a single test, so the @After method stops and closes them after each one. The
 * helpers at the end wrap the shared waits: opening login, waiting for the server name, confirming
 * a message dialog, picking a server row and finding a title-bar button.
 */
package com.allatia.orobaduk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CScheduler;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.servers.CServerSelector;
import com.allatia.orobaduk.servers.CServerSelectorList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Logging in from the login screen: member, guest, single mode, server choice, log out, web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

	/**
	 * JUnit runs this after each test even when an assertion has thrown, so a failing test also
	 * releases the shared timer and connection.
	 */
	@After
	public void disconnect() {
		// The app's network and timer are singletons: leave no connection to the next test.
		CScheduler.getInstance().stop();
		CNetwork.getInstance().close();
	}

	// ---------------- tests ----------------

	@Test
	public void loginScreenShowsServerFromList() {
		AppDriver app = openLogin();
		// On the login screen the left button of the title bar opens the server selector. Passing
		// app.texts() as the assertion message puts every visible text into the failure report
		// when the row is missing.
		titleButton(app.top(), R.id.ctitlebar).performClick();
		app.waitForActivity(CServerSelector.class, 3000);
		assertTrue(app.texts(), app.texts().contains("StandIn | StandIn 2"));
	}

	@Test
	public void memberLoginShowsNameLevelStateAndServer() {
		// loginAs goes through the login screen with these credentials, and the waits below still
		// allow the main screen and its texts to show up afterwards.
		AppDriver app = AppDriver.loginAs("dave", "dave123");
		app.waitForActivity(COroBaduk.class, 1000);
		// The member line joins the name, the level and the membership kind. It is polled for up
		// to 2 s rather than read once.
		assertTrue(app.waitFor(() -> app.texts().contains("Dave 1단 | 무료회원"), 2000));
		// The title bar shows the name of the server the member logged into, here the first one in
		// the list.
		assertEquals("StandIn", ((CTitleBar) app.top().findViewById(R.id.titlebar)).getTitle());
		assertTrue(app.texts().contains("로그아웃"));
		// A logged-in member can use both the lobby and room creation. Single mode, further down,
		// disables the lobby.
		assertTrue(app.top().findViewById(R.id.hi_lobby).isEnabled());
		assertTrue(app.top().findViewById(R.id.h_makeroom).isEnabled());
	}

	@Test
	public void loginErrorsShowTheirMessages() {
		AppDriver app = openLogin();
		// Three failing attempts are made in a row on the same screen: empty fields, a wrong
		// password for a known id, then an unknown id. assertMessage closes each dialog, so the
		// next click starts with none open.
		app.type(R.id.uid, "");
		app.type(R.id.upwd, "");
		app.click(R.id.btn_login);
		assertMessage(app, "아이디 및 비밀번호를 입력하세요.");

		app.type(R.id.uid, "alice");
		app.type(R.id.upwd, "nope");
		app.click(R.id.btn_login);
		assertMessage(app, "비밀번호가 올바르지 않습니다.");

		app.type(R.id.uid, "nobody");
		app.type(R.id.upwd, "alice123");
		app.click(R.id.btn_login);
		assertMessage(app, "아이디가 올바르지 않습니다.");
		// After all three failures the app is still on the login screen.
		assertTrue(app.top() instanceof CLogin);
	}

	@Test
	public void levelZeroMemberChoosesLevelThenLogsIn() {
		AppDriver app = openLogin();
		app.type(R.id.uid, "carol");
		app.type(R.id.upwd, "carol123");
		app.click(R.id.btn_login);
		// For a level-zero member the login stops at a level-choice dialog instead of opening the
		// main screen, so the test polls up to 5 s for that dialog.
		assertTrue(app.waitFor(() -> app.dialog() != null && app.texts().contains("기력선택"), 5000));
		// Cancelling leaves the member on the login screen, free to try again.
		app.answer(DialogInterface.BUTTON_NEGATIVE);
		// Pumping lets the dismissed dialog finish before the top activity is checked.
		app.pump(300);
		assertTrue(app.top() instanceof CLogin);

		app.click(R.id.btn_login);
		assertTrue(app.waitFor(() -> app.dialog() != null && app.texts().contains("기력선택"), 5000));
		// performItemClick selects the row at position 5 (id 5) without any touch event.
		app.dialog().getListView().performItemClick(null, 5, 5);   // 2급
		app.answer(DialogInterface.BUTTON_POSITIVE);               // 53040, then the login again
		// The 8 s wait covers both the level choice and the second login that follows it.
		app.waitForActivity(COroBaduk.class, 8000);
		assertTrue(app.waitFor(() -> app.texts().contains("캐롤 2급"), 2000));
	}

	@Test
	public void guestLoginKeepsGuestLimits() {
		AppDriver app = openLogin();
		// A guest logs in without an id or password.
		app.click(R.id.btn_guest);
		app.waitForActivity(COroBaduk.class, 8000);
		assertTrue(app.waitFor(() -> app.texts().contains("krguest"), 2000));
		assertTrue(app.texts().contains("25급 | 비회원"));
		// Making a room is refused to a guest. The click shows the guest-limit string resource in
		// a dialog, which assertMessage confirms and closes.
		app.click(R.id.h_makeroom);
		assertMessage(app, app.top().getString(R.string.MSG_GUEST_LIMIT_USING));
	}

	@Test
	public void singleModeShowsItsTitleAndGoesBackToLogin() {
		AppDriver app = openLogin();
		// Single mode opens the main screen under its own title.
		app.click(R.id.btn_single);
		app.waitForActivity(COroBaduk.class, 3000);
		app.pump(300);
		CTitleBar bar = app.top().findViewById(R.id.titlebar);
		assertEquals("싱글모드", bar.getTitle());
		// In single mode the lobby, h_autoDaeguk and the server-move button are all disabled, and
		// the right title button offers login in place of logout.
		assertFalse(app.top().findViewById(R.id.hi_lobby).isEnabled());
		assertFalse(app.top().findViewById(R.id.h_autoDaeguk).isEnabled());
		assertFalse(titleButton(app.top(), R.id.titlebar).isEnabled());   // server move
		assertEquals("로그인", bar.getRightBtn().getText().toString());
		// The right button leads back to the login screen.
		bar.getRightBtn().performClick();
		app.waitForActivity(CLogin.class, 3000);
	}

	@Test
	public void serverChosenOnLoginScreenIsUsedForLogin() {
		AppDriver app = openLogin();
		titleButton(app.top(), R.id.ctitlebar).performClick();
		app.waitForActivity(CServerSelector.class, 3000);
		// Row 1 is the second server in the list. Choosing it returns to login, which shows the
		// chosen name in brackets.
		pickServer(app, 1);
		app.waitForActivity(CLogin.class, 3000);
		assertTrue(app.texts(), app.texts().contains("[ StandIn 2 ]"));

		app.type(R.id.uid, "bob");
		app.type(R.id.upwd, "bob123");
		app.click(R.id.btn_login);
		app.waitForActivity(COroBaduk.class, 8000);
		// The main screen's title proves the login went to the chosen server and not to the first
		// one.
		assertTrue(app.waitFor(() -> "StandIn 2".equals(((CTitleBar) app.top().findViewById(R.id.titlebar)).getTitle()), 3000));
	}

	@Test
	public void serverMoveReconnectsAndLogsInAgain() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		assertEquals("StandIn", ((CTitleBar) app.top().findViewById(R.id.titlebar)).getTitle());
		// On the main screen the title bar's left button opens the server selector for a move.
		titleButton(app.top(), R.id.titlebar).performClick();
		app.waitForActivity(CServerSelector.class, 3000);
		pickServer(app, 1);
		// The connection, the title and the member line are polled together for up to 8 s, because
		// the reconnect and the new login may still be running after the main screen shows.
		app.waitForActivity(COroBaduk.class, 8000);
		// reconnected and logged in again: the title and the member's line come back
		assertTrue(app.texts(), app.waitFor(() -> CNetwork.getInstance().isConnected()
				&& "StandIn 2".equals(((CTitleBar) app.top().findViewById(R.id.titlebar)).getTitle())
				&& app.texts().contains("Alice 3단 | 무료회원"), 8000));
	}

	@Test
	public void logoutReturnsToLoginAndAnotherMemberLogsIn() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		((CTitleBar) app.top().findViewById(R.id.titlebar)).getRightBtn().performClick();
		// The right title button logs out and returns to login, and by then the connection must be
		// closed.
		app.waitForActivity(CLogin.class, 3000);
		assertFalse(CNetwork.getInstance().isConnected());
		// The test waits for the server name again before typing, so the login screen has finished
		// loading.
		waitForServerName(app);

		app.type(R.id.uid, "bob");
		app.type(R.id.upwd, "bob123");
		app.click(R.id.btn_login);
		app.waitForActivity(COroBaduk.class, 8000);
		assertTrue(app.waitFor(() -> app.texts().contains("Bob 5급"), 2000));
		// The second member's login opens a new connection.
		assertTrue(CNetwork.getInstance().isConnected());
	}

	@Test
	public void pingsAreAnsweredSoTheConnectionStays() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		// The short watchdog of a byo-yomi countdown: a ping every 15 s, dropped 12 s after an unanswered one.
		CScheduler.getInstance().setPingMaxTime(true);
		// 17 s of pumping lets a ping go out at the 15 s mark and be answered. Idling the looper
		// 20 s more and pumping another 4 s takes the run to 41 s, well past the 12 s drop limit,
		// so an unanswered ping would have closed the connection.
		app.pump(17000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		app.pump(4000);
		// The short watchdog is switched back off before the checks.
		CScheduler.getInstance().setPingMaxTime(false);
		assertTrue(CNetwork.getInstance().isConnected());
		assertEquals("StandIn", ((CTitleBar) app.top().findViewById(R.id.titlebar)).getTitle());
	}

	@Test
	public void registerAndFindIdOpenTheirPages() throws Exception {
		AppDriver app = openLogin();
		// The register button opens CRegMember on a page from the local HTTP server. Fetching that
		// URL checks the page is actually served and not only requested.
		app.click(R.id.btn_register);
		app.waitForActivity(CRegMember.class, 3000);
		String reg = ((WebView) app.top().findViewById(R.id.web)).getUrl();
		assertEquals("http://127.0.0.1:7480/register.html", reg);
		assertTrue(AppDriver.fetch(reg, StandardCharsets.UTF_8).contains("<html"));
		// The title bar's left button returns to login.
		titleButton(app.top(), R.id.ctitlebar).performClick();
		app.waitForActivity(CLogin.class, 3000);

		// The find-id button reuses the CRegMember screen with a different page.
		app.click(R.id.btn_findidpass);
		app.waitForActivity(CRegMember.class, 3000);
		String find = ((WebView) app.top().findViewById(R.id.web)).getUrl();
		assertEquals("http://127.0.0.1:7480/findid.html", find);
		assertTrue(AppDriver.fetch(find, StandardCharsets.UTF_8).contains("<html"));
	}

	// ---------------- helpers ----------------

	/** Starts the app and waits for the login screen to show the server from the list (54015 -> 54000, 10015). */
	static AppDriver openLogin() {
		AppDriver app = AppDriver.start();
		app.waitForActivity(CLogin.class, 5000);
		// Waiting for the server name ensures the server list is loaded before a test types, logs
		// in or picks a server.
		waitForServerName(app);
		return app;
	}

	/**
	 * Polls up to 5 s for the first server's name, shown in brackets the way the login screen
	 * writes it.
	 */
	static void waitForServerName(AppDriver app) {
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("[ StandIn ]"), 5000));
	}

	/**
	 * Waits for a dialog containing msg, presses its positive button and checks no dialog remains,
	 * so the next step starts clean.
	 */
	static void assertMessage(AppDriver app, String msg) {
		assertTrue(app.texts(), app.waitFor(() -> app.dialog() != null && app.texts().contains(msg), 5000));
		app.answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(app.dialog());
	}

	/**
	 * Positions start at 0, and the id passed equals the position.
	 */
	static void pickServer(AppDriver app, int index) {
		CServerSelectorList list = app.top().findViewById(R.id.serverselector_list);
		list.getListView().performItemClick(null, index, index);
	}

	/** The title bar's left button. */
	static Button titleButton(Activity a, int titleBarId) {
		// Takes the first Button found under the title-bar view. assertNotNull fails the test when
		// the bar has none.
		Button b = AppDriver.first(a.findViewById(titleBarId), Button.class);
		assertNotNull(b);
		return b;
	}

}
