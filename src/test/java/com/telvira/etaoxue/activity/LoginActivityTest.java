/*
 * Logs in through LoginActivity against the test server. One test types a wrong password and then
 * the right one, then checks what reaching MainActivity leaves in Preferences and that the splash
 * screen then goes straight to MainActivity. The other test taps login before any token is saved,
 * and again once one appears.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LoginActivityTest extends AccountTestBase {

	@Test
	public void onlyTheRightPasswordReachesMain() {
		String token = saveToken();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.user_login_view_name, USER);
		type(login, R.id.user_login_view_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("密码错误");
		// A wrong password gives only a toast and starts no activity.
		assertNull(shadowOf(login).peekNextStartedActivity());

		type(login, R.id.user_login_view_password, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		Preferences pref = new Preferences(app);
		// Login keeps the token saved beforehand rather than storing another, saves
		// trainingServiceId 1, and stores the password under userpwd in some form other than plain
		// text.
		assertEquals(token, pref.getToken());
		assertEquals(1, pref.getInt("trainingServiceId"));
		assertNotEquals(PASSWORD, pref.get("userpwd"));

		// With the user saved, the splash screen skips both welcome and login after its
		// three-second delay.
		Activity loading = launch(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
	}

	@Test
	public void aLoginBeforeTheTokenArrivesLeavesNoDialogAndWorksOnceItHas() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.user_login_view_name, USER);
		type(login, R.id.user_login_view_password, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// A tap with no token saved must leave no progress dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Preferences pref = new Preferences(app);
		// Polls until a token has been saved, though this test saves none itself, before tapping
		// login a second time.
		waitFor(() -> pref.getToken() != null);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}
}
