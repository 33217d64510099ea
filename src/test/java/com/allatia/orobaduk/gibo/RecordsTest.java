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
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.network.CHttpConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) return f;
			}
		return null;
	}

	static void row(AppDriver app, int listId, int pos) {
		app.pump(200);
		ListView l = find(app.top().findViewById(listId), ListView.class);
		assertNotNull(l);
		shadowOf(l).populateItems();
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		app.pump(300);
	}

	static List<String> links(String page) throws Exception {
		try (InputStream in = new URL(page).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			List<String> l = new ArrayList<>();
			Matcher m = Pattern.compile("href=\"([^\"]+\\.sgf)\"").matcher(html);
			while (m.find()) l.add("http://127.0.0.1:7480" + m.group(1));
			return l;
		}
	}

	static CBoard board(AppDriver app) throws Exception {
		java.lang.reflect.Field f = CGiboBoard.class.getDeclaredField("_board");
		f.setAccessible(true);
		return (CBoard) f.get(app.top());
	}

	/**
	 * Job: main -> Gibo -> a category -> its list page; a free member tapping a record sees the
	 * membership message. Behind the check, the record is fetched by CHttpConnection and opened on
	 * CGiboBoard as CGiboView does; back and forward step through it, the game info shows.
	 */
	@Test
	public void proRecordsFreeMemberSeesMessageAndRecordOpensOnBoard() throws Exception {
		AppDriver app = AppDriver.loginAs("bob", "bob123");
		app.click(R.id.hi_progibo);
		app.waitForActivity(CGiboCategory.class, 3000);
		row(app, R.id.cgibocategorylist, 0);
		CGiboView view = app.waitForActivity(CGiboView.class, 3000);
		WebView web = find(view.getWindow().getDecorView(), WebView.class);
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
			if (rec.endsWith("01_myeongin.sgf")) {
				app.screenshot("/tmp/rec/gibo.png");
				System.out.println("GIBO " + texts);
			}
		}
	}
}
