/*
 * Exercises the settings screen and the screens reached from the main menu: the invitation switch,
 * the auto-play time, help, news and video, the purchase flow, the store version check and closing
 * the app. Most tests log in through AppDriver, open a screen by clicking or by row text, and
 * check the saved preferences in the mySetting file, CSetting's static getters or the CNetwork,
 * CNetworkDB and CIAPMgr singletons. The invitation test also connects a second client, Peer, and
 * confirms the server has learned the new setting. The paid-purchase test swaps the billing
 * client's static flowOutcome and restores it in a finally block, because later tests rely on the
 * default.
 */
package com.allatia.orobaduk.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.Peer;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.billing.CIAPMgr;
import com.allatia.orobaduk.common.CVideoView;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.CNetworkDB;
import com.allatia.orobaduk.news.CNewsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Pkt;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Finds the view showing title and returns the check box held by its parent, which is the same
	 * settings row.
	 */
	static CheckBox checkOf(AppDriver app, String title) {
		return (CheckBox) ((View) app.seek(title).getParent()).findViewById(R.id.csetting_chk);
	}

	@Test
	public void invitationSettingIsSavedToldToServerAndReadBack() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.click(R.id.hi_setting);
		app.waitForActivity(CSetting.class, 3000);
		// Invitations start enabled, and one click turns them off.
		CheckBox invite = checkOf(app, "대국초대");
		assertTrue(invite.isChecked());
		invite.performClick();

		// Once told, the stand-in refuses invitations to alice on her behalf.
		try (Peer bob = Peer.login("bob", "Bob", 5)) {
			// For up to 5 s, the peer keeps sending packet 31010 addressed to the app's own ids
			// and polls 300 ms each time for a 31140 reply. The retries cover the time the setting
			// takes to reach the server, and try-with-resources closes the peer afterwards.
			assertTrue(app.waitFor(() -> {
				bob.send(new Pkt(31010).u16(bob.iuid).u16(bob.cuid).u16(CMyInfo._IUID).u16(CMyInfo._CUID));
				return bob.poll(31140, 300) != null;
			}, 5000));
		}
		// The setting is also saved locally under the invite key, and reloading the saved settings
		// reads it back as off.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("mySetting", Context.MODE_PRIVATE).getBoolean("invite", true));
		CSetting.loadLocalSavSettings();
		assertFalse(CSetting.isInvite());
	}

	@Test
	public void autoTimeChoiceComesBackToSettings() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.click(R.id.hi_setting);
		app.waitForActivity(CSetting.class, 3000);
		// Picking 4 s in the auto-time list returns to Settings, and CSetting then reports the
		// time in milliseconds, 4000.
		app.tapRow("수순자동진행 시간");
		app.waitForActivity(CAutoTimeView.class, 3000);
		app.tapRow("4초");
		app.waitForActivity(CSetting.class, 3000);
		assertEquals(4000, CSetting.getAutoTimeMilliSecond());
	}

	@Test
	public void helpShowsGuideAndTwitterGoesToBrowser() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		app.click(R.id.hi_setting);
		CSetting setting = app.waitForActivity(CSetting.class, 3000);
		ViewGroup bar = setting.findViewById(R.id.ctitlebar);
		// The first ImageButton in the title bar fires a VIEW intent aimed outside the app, which
		// AppDriver collects in outside.
		AppDriver.first(bar, android.widget.ImageButton.class).performClick();
		app.pump(100);
		assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
		// The help row opens CHelpView on the guide page.
		app.tapRow("About 회사 (ver 1.0)");
		CHelpView help = app.waitForActivity(CHelpView.class, 3000);
		assertEquals("http://127.0.0.1:7480/guide.html", shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl());
	}

	/**
	 * Searches the window for views with this text and clicks the first one that is a Button, then
	 * pumps 200 ms. Matching views that are not buttons are skipped, and finding no button fails
	 * the test.
	 */
	static void clickButton(AppDriver app, String text) {
		ArrayList<View> found = new ArrayList<>();
		app.top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v instanceof android.widget.Button) {
				v.performClick();
				app.pump(200);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void newsPageReloadsAndItsVideoLinkOpensThePlayer() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		clickButton(app, "바둑뉴스");
		CNewsView news = app.waitForActivity(CNewsView.class, 3000);
		WebView web = news.findViewById(R.id.web);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:7480/news.html", url);

		// Takes the first .mp4 link from the HTML of the news page.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]+\\.mp4)\"").matcher(AppDriver.fetch(url, java.nio.charset.StandardCharsets.UTF_8));
		assertTrue(m.find());
		// The video is decoded as ISO-8859-1, so each byte becomes one char and the ftyp marker
		// can be found in the binary data.
		assertTrue("the stand-in serves the video", AppDriver.fetch(m.group(1), java.nio.charset.StandardCharsets.ISO_8859_1).contains("ftyp"));
		// The test loads another page and then presses the list button, which must load the news
		// URL again.
		web.loadUrl("http://127.0.0.1:7480/guide.html");
		app.clickText("◀ 목 록");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The WebView client returns true for the video link, taking it over, and opens CVideoView
		// with that link in V_URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
		CVideoView video = app.waitForActivity(CVideoView.class, 3000);
		assertEquals(m.group(1), video.getIntent().getStringExtra("V_URL"));
	}

	/** Main -> Settings -> 회원정보: the member screen. */
	public static CUserInfoView openMyInfo(AppDriver app) {
		app.click(R.id.hi_setting);
		app.waitForActivity(CSetting.class, 3000);
		app.tapRow("회원정보");
		return app.waitForActivity(CUserInfoView.class, 3000);
	}

	@Test
	public void unpaidPurchaseShowsFailureAndMembershipStays() {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		CUserInfoView info = openMyInfo(app);
		// The confirmation dialog from the first tap is declined, and afterwards no payment may
		// remain in progress.
		app.seek("1개월($5.99)").performClick();
		app.pump(200);
		assertTrue(app.texts().contains("결제를 진행 하시겟습니까?"));
		app.answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(CIAPMgr.getInstance().isPaying());

		app.seek("1개월($5.99)").performClick();
		app.pump(200);
		// Accepting starts the billing flow, which by default comes back unpaid. The purchase
		// fails, and the member kind stays 1.
		app.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.waitFor(() -> app.dialog() != null && app.texts().contains("구매실패"), 5000));
		assertFalse(CIAPMgr.getInstance().isPaying());
		assertEquals(1, CMyInfo.getMyKind());
	}

	@Test
	public void paidPurchaseIsToldToTheServerAndCompletes() {
		// The billing stand-in answers unpaid; here the test alone makes its store sell.
		com.android.billingclient.api.BillingClient.flowOutcome = (id, type) ->
				new com.android.billingclient.api.Purchase(id, "token-" + id, com.android.billingclient.api.Purchase.PurchaseState.PURCHASED);
		try {
			AppDriver app = AppDriver.loginAs("alice", "alice123");
			openMyInfo(app);
			app.seek("1개월($5.99)").performClick();
			app.pump(200);
			app.answer(DialogInterface.BUTTON_POSITIVE);
			// Now that flowOutcome returns a purchased state, the completion dialog appears.
			assertTrue(app.waitFor(() -> app.dialog() != null && app.texts().contains("정회원 등록 완료 !!"), 5000));
			// The DB login that follows comes back to the member screen, which closes the DB link.
			assertTrue(app.waitFor(() -> CNetworkDB.getInstance().isConnected(), 5000));
			assertTrue(app.waitFor(() -> !CNetworkDB.getInstance().isConnected(), 5000));
			assertFalse(CIAPMgr.getInstance().isPaying());
		} finally {
			// flowOutcome is static, so it is restored even when an assertion above has thrown,
			// leaving later tests with the unpaid default.
			com.android.billingclient.api.BillingClient.flowOutcome = com.android.billingclient.api.BillingClient.UNPAID;
		}
	}

	@Test
	public void versionIsReadFromTheStorePageOnceADay() {
		AppDriver app = AppDriver.start();
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mySetting", Context.MODE_PRIVATE);
		// At startup the app reads the store version and saves it, and the test polls up to 5 s
		// for the saved value.
		assertTrue(app.waitFor(() -> "3.3.8".equals(prefs.getString(CSetting.LCKEY_MARKET_APP_VER_SAV, "")), 5000));

		// With the saved value removed, a second check on the same day reads nothing from the
		// store, so the key stays empty.
		prefs.edit().remove(CSetting.LCKEY_MARKET_APP_VER_SAV).commit();
		CSetting.chkMktUpdateApp(app.top());
		assertEquals("", prefs.getString(CSetting.LCKEY_MARKET_APP_VER_SAV, ""));
	}

	@Test
	public void versionWithMorePartsOrNoNumberIsComparedWithoutFailing() {
		AppDriver.start();
		// A four-part version string is compared and returns true, and a string with no number
		// returns false, neither one throwing.
		assertTrue(CSetting.compareVer("3.3.8.1"));
		assertFalse(CSetting.compareVer("Varies with device"));
	}

	@Test
	public void backOnTheMainScreenClosesTheApp() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		COroBaduk root = (COroBaduk) app.top();
		assertTrue(CNetwork.getInstance().isConnected());
		// _wifiLock is private, so it is read by reflection to check that it is held while the
		// member is logged in.
		java.lang.reflect.Field wifi = COroBaduk.class.getDeclaredField("_wifiLock");
		wifi.setAccessible(true);
		android.net.wifi.WifiManager.WifiLock lock = (android.net.wifi.WifiManager.WifiLock) wifi.get(root);
		assertTrue(lock.isHeld());
		// Back on the main screen finishes the activity at once. After pumping, it is destroyed,
		// both connections are closed and the Wi-Fi lock is released.
		root.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(root.isFinishing());
		app.pump(200);
		assertTrue(root.isDestroyed());
		assertFalse(CNetwork.getInstance().isConnected());
		assertFalse(CNetworkDB.getInstance().isConnected());
		assertFalse(lock.isHeld());
	}
}
