package com.allatia.orobaduk.problems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.common.CBoard;
import com.allatia.orobaduk.control.CUserBarEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProblemsTest {

	/** Opens the free category, the level row given, and the problem row given. */
	static CSahwalBoard open(AppDriver app, int level, int problem) {
		app.click(R.id.hi_problems);
		app.waitForActivity(CProbCategory.class, 3000);
		app.tapRowAt(R.id.cprobcategorylist, 0);
		app.waitForActivity(CProblemPack1.class, 3000);
		app.tapRowAt(R.id.cproblempack1list, level);
		app.waitForActivity(CProblemsView.class, 3000);
		app.tapRowAt(R.id.cproblemsviewlist, problem);
		return app.waitForActivity(CSahwalBoard.class, 3000);
	}

	static CBoard board(AppDriver app) { return (CBoard) app.top().findViewById(R.id.board); }

	/** Taps the board point (x, y) once as a user would, and presses the put button if it shows. */
	static void tap(AppDriver app, int x, int y) throws Exception {
		CBoard b = board(app);
		int seq = b.getSeqNo();
		View scroll = app.top().findViewById(R.id.verticalScroll);
		java.lang.reflect.Method m = CBoard.class.getDeclaredMethod("cvtIdxToPix", Point.class);
		m.setAccessible(true);
		Point p = (Point) m.invoke(b, new Point(x, y));
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		app.pump(100);
		java.lang.reflect.Field f = CUserBarEx.class.getDeclaredField("_btnPutStone");
		f.setAccessible(true);
		Button put = (Button) f.get(app.top().findViewById(R.id.cuserbar));
		if (b.getSeqNo() == seq && put.isShown()) { put.performClick(); app.pump(100); }
	}

	/** Taps the board point (x, y) until a stone is placed there, at most three times. */
	static void play(AppDriver app, int x, int y) throws Exception {
		CBoard b = board(app);
		int seq = b.getSeqNo();
		for (int tries = 0; tries < 3 && b.getSeqNo() == seq; tries++) tap(app, x, y);
		assertEquals("stone at " + x + "," + y, seq + 1, b.getSeqNo());
	}

	static int stone(AppDriver app, int x, int y) { return board(app).getStoneXY(new Point(x, y)); }

	static boolean dialogSays(AppDriver app, String msg) {
		return app.waitFor(() -> app.dialog() != null && app.texts().contains(msg), 3000);
	}

	static void closeDialog(AppDriver app) {
		app.dialog().dismiss();
		app.pump(100);
	}

	static final String RIGHT = "정해 입니다.", WRONG = "실패 했습니다.", MEMBERS_ONLY = "정회원만 사용할 수 있는 기능입니다.";

	/** The free category, a level, a problem; the right line is answered, ends correct and is saved as solved. */
	@Test
	public void rightLineIsAnsweredEndsCorrectAndIsSavedSolved() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		open(app, 0, 0);                           // 입문, problem 1: White's straight three on the edge
		play(app, 9, 13);                          // the vital point
		assertTrue("White answers", app.waitFor(() -> board(app).getSeqNo() == 2, 3000));
		assertEquals(2, stone(app, 8, 13));
		play(app, 10, 13);                         // captures
		assertTrue(dialogSays(app, RIGHT));
		assertEquals(0, stone(app, 8, 12));        // the white group is off the board
		closeDialog(app);
		app.clickText("입문");                         // back to the list
		app.waitForActivity(CProblemsView.class, 3000);
		assertTrue(app.texts(), app.waitFor(() -> app.texts().contains("1/2"), 2000));
	}

	/** Taps while White's answer is pending place no stone, and White answers once. */
	@Test
	public void tapsWhileTheAnswerIsPendingPlaceNoStone() throws Exception {
		// The put button is off in the settings, so the second tap on the zoomed board places.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("mySetting", 0).edit()
				.putBoolean(com.allatia.orobaduk.setting.CSetting.eST.ST_DAEGUKPUTBTN.v(), false).commit();
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		open(app, 0, 0);
		play(app, 9, 13);
		tap(app, 10, 13);                          // the first tap may only zoom in
		tap(app, 10, 13);
		assertEquals(1, board(app).getSeqNo());
		assertTrue("White answers", app.waitFor(() -> board(app).getSeqNo() == 2, 3000));
		app.pump(1500);
		assertEquals(2, board(app).getSeqNo());
		assertEquals(2, stone(app, 8, 13));
		assertEquals(0, stone(app, 10, 13));
	}

	/** A move on no line fails and is taken back; a wrong line is answered and fails; retry, hint, next and previous. */
	@Test
	public void wrongMovesFailAndAreTakenBackThenRetryHintNextPrev() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		CSahwalBoard sb = open(app, 1, 0);          // 초급 상, problem 1: bent three in the corner
		play(app, 5, 5);                           // on no line
		assertTrue(dialogSays(app, WRONG));
		assertEquals("taken back", 0, board(app).getSeqNo());
		assertEquals(0, stone(app, 5, 5));
		closeDialog(app);
		play(app, 12, 13);                         // a wrong line: White takes the vital point and lives
		assertTrue(dialogSays(app, WRONG));
		assertEquals(2, stone(app, 13, 13));
		assertEquals(0, stone(app, 12, 13));       // the black stone was captured
		closeDialog(app);
		app.clickText("재도전");
		assertEquals(0, board(app).getSeqNo());
		app.clickText("힌트");
		java.lang.reflect.Field hint = CSahwalBoard.class.getDeclaredField("_hint");
		hint.setAccessible(true);
		assertTrue(hint.getBoolean(sb));
		play(app, 13, 13);                         // the right line still works after a retry
		assertTrue(app.waitFor(() -> board(app).getSeqNo() == 2, 3000));
		app.clickText("다음");
		assertTrue(app.texts(), app.texts().contains("BP10002"));
		assertEquals(0, board(app).getSeqNo());
		assertEquals(1, stone(app, 11, 13));       // problem 2: Black's group
		app.clickText("이전");
		assertTrue(app.texts().contains("BP10001"));
		app.clickText("이전");
		assertTrue(dialogSays(app, "첫 문제입니다."));
	}

	/** A free member: paid categories, the bookmark list and the bookmark button show the membership message. */
	@Test
	public void paidPartsShowTheMembershipMessage() throws Exception {
		AppDriver app = AppDriver.loginAs("bob", "bob123");
		app.click(R.id.hi_problems);
		app.waitForActivity(CProbCategory.class, 3000);
		for (int r = 1; r <= 2; r++) {
			app.tapRowAt(R.id.cprobcategorylist, r);
			assertTrue(dialogSays(app, MEMBERS_ONLY));
			closeDialog(app);
			assertTrue(app.top() instanceof CProbCategory);
		}
		app.clickText("즐겨찾기");
		assertTrue(dialogSays(app, MEMBERS_ONLY));
		closeDialog(app);
		assertTrue(app.top() instanceof CProbCategory);
		app.tapRowAt(R.id.cprobcategorylist, 0);
		app.tapRowAt(R.id.cproblempack1list, 2);
		app.tapRowAt(R.id.cproblemsviewlist, 1);
		app.waitForActivity(CSahwalBoard.class, 3000);
		app.clickText("즐겨찾기 추가");
		assertTrue(dialogSays(app, MEMBERS_ONLY));
		closeDialog(app);
		assertTrue(app.texts().contains("즐겨찾기 추가"));
	}

	/** t_problems2 is written mirrored (left corner) and shown in the right corner; a one-move line ends at once. */
	@Test
	public void secondTableMirroredProblemAndOneMoveLine() throws Exception {
		AppDriver app = AppDriver.loginAs("alice", "alice123");
		// As the paid category opens it (CProbCategory.onSelectedItem, key 2).
		app.top().startActivity(new android.content.Intent(app.top(), CProblemsView.class)
				.putExtra("type", 0).putExtra("level", 0).putExtra("mode", 1));
		app.waitForActivity(CProblemsView.class, 3000);
		app.tapRowAt(R.id.cproblemsviewlist, 1);
		app.waitForActivity(CSahwalBoard.class, 3000);
		assertEquals(1, stone(app, 10, 13));       // written as 1[ds]
		assertEquals(2, stone(app, 9, 12));
		play(app, 12, 13);                         // straight three in the corner: the middle
		assertTrue(dialogSays(app, RIGHT));
		assertEquals(1, board(app).getSeqNo());
	}
}
