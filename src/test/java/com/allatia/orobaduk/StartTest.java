/*
 * Starting the app through AppDriver must bring the login screen to the front within five seconds,
 * with its user-id field shown.
 */
package com.allatia.orobaduk;

import static org.junit.Assert.assertTrue;

import com.allatia.orobaduk.login.CLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startOpensLoginScreen() {
		AppDriver app = AppDriver.start();
		CLogin login = app.waitForActivity(CLogin.class, 5000);
		assertTrue(login.findViewById(R.id.uid).isShown());
	}
}
