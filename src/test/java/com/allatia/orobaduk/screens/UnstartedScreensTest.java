/*
 * Opens activities by class name alone, the way the host would, and checks what each one shows.
 * Each test starts the app, or logs in when the screen needs a connection, then calls open. open
 * first confirms that the package manager resolves the class, then starts it and waits for it to
 * be on top. The checks read the title bar and, through Robolectric shadows, the WebView's last
 * loaded URL or the HTML data passed to it.
 */
package com.allatia.orobaduk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.common.CHtmlView;
import com.allatia.orobaduk.common.CMetroView;
import com.allatia.orobaduk.common.CSwfView;
import com.allatia.orobaduk.common.CTestWebView;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.live.CLiveWebView;
import com.allatia.orobaduk.lobby.CBettingHisView;
import com.allatia.orobaduk.lobby.CBettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens that no Java code starts: only the manifest joins them to the host. Each test
 * starts the app, has the host open the screen by its manifest name, and checks what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	@Test
	public void liveWebViewLoadsLivePage() {
		// The expected value is read from the URL_LIVE string resource, so the test follows
		// whatever address that resource holds.
		CLiveWebView a = open(AppDriver.start(), CLiveWebView.class);
		assertEquals("생중계", title(a).getTitle());
		assertEquals(a.getString(R.string.URL_LIVE), loadedUrl(a));
	}

	@Test
	public void htmlViewLoadsLectureViewer() {
		CHtmlView a = open(AppDriver.start(), CHtmlView.class);
		assertEquals("바둑뉴스", title(a).getTitle());
		// Besides its title, this screen's right title-bar button carries the list label.
		assertEquals("◀ 목 록", title(a).getRightBtn().getText().toString());
		assertEquals("file:///android_asset/html_lec/lectureviewer/lectureviewer.html", loadedUrl(a));
	}

	@Test
	public void swfViewLoadsTestPage() {
		CSwfView a = open(AppDriver.start(), CSwfView.class);
		assertEquals("바둑뉴스", title(a).getTitle());
		assertEquals("file:///android_asset/test_html.html", loadedUrl(a));
	}

	@Test
	public void testWebViewLoadsFixedAddress() {
		CTestWebView a = open(AppDriver.start(), CTestWebView.class);
		assertEquals("바둑뉴스", title(a).getTitle());
		assertEquals("http://203.0.113.58/test1/index.html", loadedUrl(a));
	}

	@Test
	public void metroViewShowsEightTiles() {
		CMetroView a = open(AppDriver.start(), CMetroView.class);
		assertEquals("metro ui", title(a).getTitle());
		// Eight tile ids are checked. isShown is true only when the view and all of its ancestors
		// are visible.
		for (int id : new int[] {R.id.nine_one, R.id.nine_two, R.id.nine_three, R.id.nine_four,
				R.id.nine_five, R.id.nine_six, R.id.nine_seven, R.id.nine_nine})
			assertTrue(a.findViewById(id).isShown());
	}

	@Test
	public void bettingViewShowsBetInfo() {
		AppDriver app = AppDriver.loginAs("alice", "alice123"); // it closes at once without a connection
		CBettingView a = open(app, CBettingView.class);
		// The pump lets the bet information reach the screen before the texts are read.
		app.pump(200);
		assertEquals("베팅정보", title(a).getTitle());
		String texts = app.texts();
		// The amounts are matched as the screen formats them, with comma thousands separators.
		assertTrue(texts, texts.contains("1,114,567,890 | ") && texts.contains("젊은남자 7단*")
				&& texts.contains("usertwo 7단*") && texts.contains("1,234,567,890pt"));
	}

	@Test
	public void bettingHisViewShowsBetHistory() {
		AppDriver app = AppDriver.loginAs("alice", "alice123"); // it closes at once without a connection
		CBettingHisView a = open(app, CBettingHisView.class);
		app.pump(300);
		assertEquals("배팅내역", title(a).getTitle());
		assertTrue(app.texts().contains("1,114,567,890 | "));
		// The history is passed to the WebView as HTML data rather than a URL, so the page text is
		// read from the shadow's last loadDataWithBaseURL call.
		String page = shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("백에 베팅 : 123,016,000점") && page.contains("백이 이길 경우 : 223,016,000점"));
	}

	/** The host opens the screen by its manifest entry alone, over whatever is in front. */
	private static <T extends Activity> T open(AppDriver app, Class<T> cls) {
		Intent intent = new Intent().setClassName(app.top(), cls.getName());
		// resolveActivity returns null for a class absent from the manifest, and the message then
		// names that class.
		assertNotNull(cls.getSimpleName() + " in the manifest", app.top().getPackageManager().resolveActivity(intent, 0));
		app.top().startActivity(intent);
		// Waits up to 3 s for this activity to be on top and returns it as its own type.
		return app.waitForActivity(cls, 3000);
	}

	private static CTitleBar title(Activity a) {
		return (CTitleBar) a.findViewById(R.id.ctitlebar);
	}

	private static String loadedUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
	}
}
