package com.allatia.orobaduk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for tests and the launcher: starts the stand-in servers and the root
 * activity, and runs each activity that the app starts, as Android would, on a stack; a finished
 * activity goes and its result reaches the one below.
 */
public class AppDriver {
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Integer> requestCodes = new ArrayList<>();
	/** Intents for other apps (a browser ...), handed to the host. */
	public final List<Intent> outside = new ArrayList<>();

	static java.nio.channels.FileLock serversLock;

	/** Starts the stand-in servers, for peers that log in before the app does. */
	public static void servers() {
		// Test JVMs running side by side share the servers' fixed ports: one at a time holds them.
		try {
			if (serversLock == null)
				serversLock = java.nio.channels.FileChannel.open(java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "orobaduk-servers.lock"),
						java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		standin.StandIn.start();
	}

	public static AppDriver start() {
		servers();
		// A new start in the same JVM is a new process for the app: the last run's connections go.
		com.allatia.orobaduk.network.CNetwork.getInstance().close();
		com.allatia.orobaduk.network.CNetworkDB.getInstance().close();
		// The host plays every sound resource as a short clip.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		AppDriver d = new AppDriver();
		d.stack.add(Robolectric.buildActivity(COroBaduk.class).setup());
		d.requestCodes.add(-1);
		d.pump(300);
		return d;
	}

	/** Starts the app and logs in as a member through the login screen, up to the main screen. */
	public static AppDriver loginAs(String id, String password) {
		AppDriver app = start();
		app.waitForActivity(com.allatia.orobaduk.login.CLogin.class, 5000);
		// As a person would, wait until the screen shows the server it fetched.
		app.waitFor(() -> app.texts().contains("[ "), 5000);
		app.type(R.id.uid, id);
		app.type(R.id.upwd, password);
		app.click(R.id.btn_login);
		app.waitForActivity(COroBaduk.class, 8000);
		app.pump(500);
		return app;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for about ms real milliseconds, moving its clock along. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			sleep(10);
		} while (System.currentTimeMillis() < end);
		step();
	}

	public boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
			if (cond.getAsBoolean()) return true;
			sleep(10);
		}
		return cond.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitForActivity(Class<T> cls, long ms) {
		if (!waitFor(() -> cls.isInstance(top()), ms))
			throw new AssertionError("expected " + cls.getSimpleName() + " in front, found " + top().getClass().getSimpleName() + " " + texts());
		return (T) top();
	}

	void step() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofMillis(10));
		if (stack.isEmpty()) return;
		Intent next;
		while ((next = shadowOf(top()).getNextStartedActivity()) != null) {
			int code = -1;
			org.robolectric.shadows.ShadowActivity.IntentForResult fr = shadowOf(top()).peekNextStartedActivityForResult();
			if (fr != null && fr.intent.filterEquals(next)) {
				code = fr.requestCode;
				shadowOf(top()).getNextStartedActivityForResult();
			}
			if (next.getComponent() == null) {
				outside.add(next);
				continue;
			}
			launch(next, code);
			looper.idle();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				finishAt(i);
				looper.idle();
			}
		}
	}

	@SuppressWarnings("unchecked")
	void launch(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
		if (!below.get().isFinishing()) below.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		requestCodes.add(requestCode);
		c.setup();
		if (!below.get().isFinishing()) below.stop();
	}

	void finishAt(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int code = requestCodes.remove(i);
		boolean wasTop = i == stack.size();
		Activity a = c.get();
		c.pause().stop().destroy();
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
			if (code >= 0)
				shadowOf(under.get()).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			if (!under.get().isFinishing()) under.start().resume();
		}
	}

	public void click(int id) {
		View v = top().findViewById(id);
		if (v == null) throw new AssertionError("no view " + id + " on " + top().getClass().getSimpleName());
		v.performClick();
		step();
	}

	public void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
	}

	/** The first shown view under root of this class. */
	public static <T extends View> T first(View root, Class<T> cls) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T f = first(((ViewGroup) root).getChildAt(i), cls);
				if (f != null) return f;
			}
		return null;
	}

	/** The first shown view under root whose text, trimmed, is this one. */
	public static TextView withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView f = withText(((ViewGroup) root).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Taps the view of the front screen that shows this text. */
	public void clickText(String text) {
		View v = withText(top().getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text + " in " + texts());
		v.performClick();
		pump(100);
	}

	/** The view of the front screen's list that shows this text, scrolling the list to it. */
	public TextView seek(String text) {
		View decor = top().getWindow().getDecorView();
		waitFor(() -> first(decor, android.widget.AbsListView.class) != null && first(decor, android.widget.AbsListView.class).getCount() > 0, 3000);
		android.widget.AbsListView list = first(decor, android.widget.AbsListView.class);
		TextView v = withText(list, text);
		for (int i = 0; v == null && i < list.getCount(); i++) {
			list.setSelection(i);
			pump(50);
			v = withText(list, text);
		}
		if (v == null) throw new AssertionError("no row " + text + " in " + texts());
		return v;
	}

	/** Taps the row of the front screen's list that shows this text. */
	public void tapRow(String text) {
		View v = seek(text);
		android.widget.AbsListView list = first(top().getWindow().getDecorView(), android.widget.AbsListView.class);
		while (v.getParent() != list) v = (View) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		pump(200);
	}

	/** Taps the row at pos of the list under the view with this id. */
	public void tapRowAt(int listId, int pos) {
		pump(200);
		android.widget.ListView l = first(top().findViewById(listId), android.widget.ListView.class);
		if (l == null) throw new AssertionError("no list in " + texts());
		shadowOf(l).populateItems();
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		pump(300);
	}

	/** The dialog in front, if any. */
	public AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of the dialog in front. */
	public void answer(int which) {
		AlertDialog d = dialog();
		if (d == null) throw new AssertionError("no dialog");
		d.getButton(which).performClick();
		step();
	}

	/** Texts of the front activity and of the dialog in front, in view order. */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		collect(top().getWindow().getDecorView(), sb);
		AlertDialog d = dialog();
		if (d != null) collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** Texts shown under a view, in view order. */
	public static String textsOf(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) sb.append(t).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** A page of the stand-in's web port, as the app's HTTP client would get it; anything but 200 fails. */
	public static String fetch(String url, java.nio.charset.Charset cs) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setConnectTimeout(3000);
		c.setReadTimeout(3000);
		if (c.getResponseCode() != 200) throw new AssertionError(url + " answered " + c.getResponseCode());
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), cs);
		}
	}

	/** Draws the front activity into a PNG file. */
	public void screenshot(String file) {
		View root = top().getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
