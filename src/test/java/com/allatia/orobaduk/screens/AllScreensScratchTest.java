package com.allatia.orobaduk.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.allatia.orobaduk.AppDriver;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Throw-away: opens every manifest activity with its callers' extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllScreensScratchTest {
	static final String P = "com.allatia.orobaduk.";
	static final String SGF = "(EV[Test]PB[Kim]BR[9p]PW[Park]WR[8p]KO[6.5]RE[W+R]RD[2024-05-01];B[pd];W[dp];B[pq];W[dd])";

	static Intent in(String cls, Object... kv) {
		Intent i = new Intent();
		i.setClassName(RuntimeEnvironment.getApplication(), P + cls);
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			String key = (String) kv[k];
			if (v instanceof Integer) i.putExtra(key, (Integer) v);
			else if (v instanceof Byte) i.putExtra(key, (Byte) v);
			else if (v instanceof Boolean) i.putExtra(key, (Boolean) v);
			else i.putExtra(key, (String) v);
		}
		return i;
	}

	@Test
	public void all() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppDriver app = AppDriver.start();
		String login = System.getProperty("login", "");
		app.waitForActivity(com.allatia.orobaduk.login.CLogin.class, 5000);
		if (login.equals("member")) {
			app.type(R.id.uid, "alice"); app.type(R.id.upwd, "alice123");
			app.click(R.id.btn_login);
			app.waitFor(() -> app.top() instanceof COroBaduk, 8000);
			app.pump(1000);
		} else if (login.equals("guest")) {
			app.click(R.id.btn_guest);
			app.waitFor(() -> app.top() instanceof COroBaduk, 8000);
			app.pump(1000);
		} else if (login.equals("single")) {
			app.click(R.id.btn_single);
			app.waitFor(() -> app.top() instanceof COroBaduk, 8000);
			app.pump(1000);
		}
		System.out.println("AFTER LOGIN top=" + app.top().getClass().getSimpleName() + " " + app.texts());
		app.screenshot("/tmp/screens/_root_" + login + ".png");

		List<Intent> cases = new ArrayList<>();
		List<Intent[]> chains = new ArrayList<>();
		cases.add(in("chat.CChatNewWord"));
		cases.add(in("chat.CChatNewWord", "item_idx", 0, "index", 0, "word", "hello", "db_id", 1));
		cases.add(in("chat.CChatView", "pid", 1, "room", 0));
		cases.add(in("chat.CChatView", "pid", 2, "room", 3, "mode", 1));
		cases.add(in("chat.CChatView", "pid", 3, "room", 3));
		cases.add(in("chat.CChatWordsMgr"));
		cases.add(in("chat.CDaegukHelpView"));
		cases.add(in("common.CBoardActivity"));
		cases.add(in("common.CGameInfoView", "callid", 0));
		cases.add(in("common.CGameInfoView", "callid", 1, "type", 0, "_RE", "120su W+R", "_TE", "T", "_RD", "2024-05-01", "_PC", "Seoul", "_TM", "60", "_LT", "30", "_LC", "3", "_KO", "6.5", "_PB", "Kim", "_BR", "9p", "_PW", "Park", "_WR", "8p", "_GK", "10:00", "_TC", "0", "handi", 0));
		cases.add(in("common.CGameInfoView", "callid", 2, "TIT", "Title", "HAN", "Even", "TIM", "30s 3", "BNA", "Kim", "WNA", "Park", "RES", "100 doing", "BASET", "30min"));
		cases.add(in("common.CHtmlView"));
		cases.add(in("common.CMetroView"));
		cases.add(in("common.CSwfView"));
		cases.add(in("common.CTestWebView"));
		cases.add(in("common.CVideoView", "V_URL", "http://127.0.0.1:7480/x.mp4"));
		cases.add(in("games.CDaegukBoard"));
		cases.add(in("games.CGamesView"));
		cases.add(in("games.CWatchBoard", "SlotN", 1, "GameN", 1, "nUser", 2, "MoveS", 0, "Handi", 0, "BLang", 0, "WLang", 0, "BGlvl", 35, "WGlvl", 33, "BName", "alice", "WName", "dave", "BNick", "Alice", "WNick", "Dave", "BViewName", "Alice", "WViewName", "Dave"));
		cases.add(in("gibo.CGiboBoard", "gtype", 0, "gibo", SGF));
		cases.add(in("gibo.CGiboBoard", "gtype", 1, "ID", 1, "RD", "2024-05-01", "PC", "", "TM", "", "LT", "", "LC", "", "KO", "6.5", "RE", "W+R", "PB", "Kim", "BR", "9p", "PW", "Park", "WR", "8p", "GK", "", "TC", "", "GIBO", SGF, "board_type", 0, "handi", 0, "TE", "6.5", "ptitle", "My"));
		cases.add(in("gibo.CGiboBoard", "gtype", 2, "RD", "2024-05-01", "TM", "", "LT", "", "LC", "", "KO", "6", "RE", "W+R", "PB", "Kim", "BR", "9p", "PW", "Park", "WR", "8p", "GIBO", SGF, "board_type", 0, "handi", 0, "ptitle", "My"));
		cases.add(in("gibo.CGiboCategory"));
		cases.add(in("gibo.CGiboView", "type", 0, "div", 0, "name", "Pro"));
		cases.add(in("live.CCommentsView", "seqno", 0));
		cases.add(in("live.CLiveBoard", "slot", 1, "bname", "Kim", "wname", "Park"));
		cases.add(in("live.CLiveView"));
		cases.add(in("live.CLiveWebView"));
		cases.add(in("live.CReviewBoard", "title", "Diagram 12-2", "data", SGF));
		cases.add(in("lobby.CBettingHisView"));
		cases.add(in("lobby.CBettingView"));
		cases.add(in("lobby.CGameRule", "state", 0, "iuid", 1));
		cases.add(in("lobby.CGameRule", "state", 1, "iuid", 1));
		cases.add(in("lobby.CGameRuleView", "POS", 0, "IDX", 0));
		cases.add(in("lobby.CGameRuleView", "POS", 1, "IDX", 0, "HANDI", (byte) 1));
		cases.add(in("lobby.CLobbyView"));
		cases.add(in("lobby.CRoomMaker"));
		cases.add(in("login.CIntro"));
		cases.add(in("login.CLogin"));
		cases.add(in("login.CRegMember", "CRegMember_Type", 0));
		cases.add(in("login.CRegMember", "CRegMember_Type", 1));
		cases.add(in("mygibo.CGiboStorage"));
		cases.add(in("news.CNewsView"));
		cases.add(in("problems.CProbCategory"));
		cases.add(in("problems.CProblemPack1", "type", 1, "name", "Pack"));
		cases.add(in("problems.CProblemsView", "type", 0, "level", 0, "mode", 1));
		cases.add(in("problems.CProblemsView", "type", 1, "level", 1, "mode", 0));
		cases.add(in("problems.CSahwalBoard", "state", 0, "id", 1, "level", "1", "no", "1", "mode", 0));
		cases.add(in("search.CSearchView"));
		cases.add(in("servers.CServerSelector"));
		cases.add(in("servers.CServerSelector", "10001", "10001"));
		cases.add(in("setting.CAutoTimeView", "auto_time", 2));
		cases.add(in("setting.CHelpView"));
		cases.add(in("setting.CSetting"));
		cases.add(in("setting.CUserInfoView"));

		if (Boolean.getBoolean("chains")) cases.clear();
		Intent daeguk = in("games.CDaegukBoard");
		Intent watch = in("games.CWatchBoard", "SlotN", 1, "GameN", 1, "nUser", 2, "MoveS", 0, "Handi", 0, "BLang", 0, "WLang", 0, "BGlvl", 35, "WGlvl", 33, "BName", "alice", "WName", "dave", "BNick", "Alice", "WNick", "Dave", "BViewName", "Alice", "WViewName", "Dave");
		Intent live = in("live.CLiveBoard", "slot", 1, "bname", "Kim", "wname", "Park");
		Intent comments = in("live.CCommentsView", "seqno", 5);
		Intent probs = in("problems.CProblemsView", "type", 1, "level", 1, "mode", 0);
		chains.add(new Intent[]{daeguk, in("chat.CChatView", "pid", 2, "room", 3, "mode", 1)});
		chains.add(new Intent[]{daeguk, in("chat.CChatView", "pid", 2, "room", 3)});
		chains.add(new Intent[]{watch, in("chat.CChatView", "pid", 3, "room", 3)});
		chains.add(new Intent[]{daeguk, in("chat.CChatWordsMgr")});
		chains.add(new Intent[]{live, comments});
		chains.add(new Intent[]{live, comments, in("live.CReviewBoard", "title", "Diagram 12-2", "data", SGF)});
		chains.add(new Intent[]{probs, in("problems.CSahwalBoard", "state", 0, "id", 1, "level", "1", "no", "1", "mode", 0)});
		chains.add(new Intent[]{in("lobby.CGameRule", "state", 0, "iuid", 9001)});
		chains.add(new Intent[]{in("lobby.CGameRule", "state", 1, "iuid", 9001)});
		com.allatia.orobaduk.network.Protocol.TMODURec u = new com.allatia.orobaduk.network.Protocol.TMODURec();
		u.IUID = 9001; u.Name = "bob"; u.Glvl = 5; u.RPnt = 1100;
		com.allatia.orobaduk.common.CUserMgr.getInstance().add(u);
		for (Intent i : cases) chains.add(0, new Intent[]{i});

		String only = System.getProperty("only", "");
		Method launch = AppDriver.class.getDeclaredMethod("launch", Intent.class, int.class);
		launch.setAccessible(true);
		int n = 0;
		java.util.Collections.reverse(chains.subList(0, cases.size()));
		for (Intent[] ch : chains) {
			Intent i = ch[ch.length - 1];
			String name = i.getComponent().getShortClassName().replaceAll(".*\\.", "");
			if (!only.isEmpty() && !only.equals(name)) continue;
			String tag = name + "_" + (n++);
			System.out.println("=== " + tag + " extras=" + (i.getExtras() == null ? "" : i.getExtras().keySet()));
			try {
				for (Intent x : ch) { launch.invoke(app, x, -1); app.pump(300); }
				app.pump(Integer.getInteger("ms", 800));
				Activity top = app.top();
				System.out.println("  top=" + top.getClass().getSimpleName() + " texts: " + app.texts());
				app.screenshot("/tmp/screens/" + tag + ".png");
			} catch (Throwable t) {
				Throwable c = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
				System.out.println("  FAIL " + c);
				c.printStackTrace(System.out);
			}
			// close everything above the root
			try {
				for (int k = 0; k < 8 && !(app.top() instanceof COroBaduk); k++) {
					app.top().finish();
					app.pump(100);
				}
			} catch (Throwable t) {
				System.out.println("  CLOSE FAIL " + t);
			}
		}
	}
}
