/*
 * Checks where the splash screen sends the app in three saved states. With nothing saved, it opens
 * WelcomeActivity and a token the server accepts is saved. After the welcome button has been
 * tapped, it opens LoginActivity, and after logIn it opens MainActivity.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.time.Duration;

public class LoadingActivityTest extends AccountTestBase {

	/** The screen the splash opens after its delay. */
	private String route() {
		Activity loading = launch(LoadingActivity.class);
		// Advancing the main looper three seconds runs the splash screen's delayed start, so the
		// next started intent can be read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return nextStarted(loading).getComponent().getClassName();
	}

	@Test
	public void routesByTheSavedState() {
		Preferences pref = new Preferences(app);
		assertEquals(WelcomeActivity.class.getName(), route());
		// The token is saved without any step in this test, so it is polled for before it is
		// checked against the server.
		waitFor(() -> pref.getToken() != null);
		assertEquals(2000, post(ApiUrl.getAgencyType, "accessToken", pref.getToken()).getIntValue("status"));

		Activity welcome = launch(WelcomeActivity.class);
		welcome.findViewById(R.id.btn_enter).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), route());

		logIn();
		assertEquals(MainActivity.class.getName(), route());
	}
}
