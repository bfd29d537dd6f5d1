package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginoutTest extends AppTestBase {

	@Test
	public void logOutReturnsToLoginWithTheUserCleared() {
		Preferences pref = logIn();
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tab_myhome).performClick();
		waitFor(() -> true);
		Button out = (Button) main.findViewById(R.id.btn_loginout);
		assertEquals("退出登录", out.getText().toString());
		out.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(pref.get("username"));
		assertNull(pref.get("userpwd"));
		assertNull(pref.getToken());
	}
}
