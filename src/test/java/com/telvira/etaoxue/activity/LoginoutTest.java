/*
 * Logs in, opens the my-home tab of MainActivity, taps 退出登录 and confirms its dialog. It then
 * checks that LoginActivity is started, that main finishes, that the saved name and password are
 * cleared, and that a new token replaces the old one. Logging in again on that login screen stores
 * the MD5 of the password under userpwd.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;

import com.telvira.etaoxue.utils.MD5Util;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginoutTest extends AccountTestBase {

	@Test
	public void logOutClearsTheUserAndTheLoginScreenLogsInAgain() {
		Preferences pref = logIn();
		String oldToken = pref.getToken();
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tab_myhome).performClick();
		waitFor(() -> true);
		Button out = (Button) main.findViewById(R.id.btn_loginout);
		assertEquals("退出登录", out.getText().toString());
		out.performClick();
		// Log-out happens only after the alert's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(pref.get("username"));
		assertNull(pref.get("userpwd"));
		// The replacement token arrives after log-out, so the test polls until it is non-empty
		// before comparing it with the old one.
		waitFor(() -> !TextUtils.isEmpty(pref.getToken()));
		assertNotEquals(oldToken, pref.getToken());

		// The login screen is launched with the very intent that main started.
		LoginActivity login = launch(LoginActivity.class, next);
		type(login, R.id.user_login_view_name, USER);
		type(login, R.id.user_login_view_password, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// This pins userpwd to the MD5 of the password, where the login test only shows it is not
		// the plain text.
		assertEquals(MD5Util.MD5(PASSWORD), pref.get("userpwd"));
	}
}
