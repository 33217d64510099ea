package com.allatia.orobaduk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app under Robolectric against the stand-in servers, then
 * leaves a screenshot of the screen in front in target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void run() {
		AppDriver app = AppDriver.start();
		app.pump(Long.getLong("seconds", 3) * 1000);
		app.screenshot("target/screen.png");
		System.out.println("Screen in front: " + app.top().getClass().getSimpleName());
		System.out.println(app.texts());
	}
}
