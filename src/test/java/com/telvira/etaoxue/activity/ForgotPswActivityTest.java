/*
 * Resets a password through ForgotPswActivity against the test server. withSentCode saves a token,
 * types the user name and requests a code, then fills in the code the server stored under UPD_PAWD
 * plus the name. Each test then types the passwords and commits. The server's login status shows
 * the outcome: a reset makes the new password 3000 and the old one 3001, while a refused input
 * leaves the screen open and the old password at 3000.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPswActivityTest extends AccountTestBase {

	/** The screen with the user's name and the code the server sent for it filled in. */
	private ForgotPswActivity withSentCode() {
		// A token is saved before the screen is launched, as the splash screen would leave it.
		saveToken();
		ForgotPswActivity forgot = launch(ForgotPswActivity.class);
		EditText name = (EditText) forgot.findViewById(R.id.login_text);
		assertEquals("请输入用户名", name.getHint().toString());
		// Masking with TYPE_MASK_CLASS compares only the input class and ignores the variation
		// flags, so the name field must be a plain text class.
		assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
		type(forgot, R.id.login_text, USER);
		View get = forgot.findViewById(R.id.get_check_code);
		get.performClick();
		// The get-code button turning disabled is taken as the sign that the server has stored a
		// code, so sentCode is read only after it.
		waitFor(() -> !get.isEnabled());
		type(forgot, R.id.check_code_text, sentCode("UPD_PAWD:" + USER));
		return forgot;
	}

	@Test
	public void theSentCodeResetsThePassword() {
		ForgotPswActivity forgot = withSentCode();
		type(forgot, R.id.password_text, "abcdef");
		type(forgot, R.id.check_psw_text, "abcdef");
		forgot.findViewById(R.id.btn_commit).performClick();
		waitFor(forgot::isFinishing);
		assertEquals(3000, loginStatus(USER, "abcdef"));
		assertEquals(3001, loginStatus(USER, PASSWORD));
	}

	@Test
	public void aPasswordUnderSixBytesIsRefused() {
		ForgotPswActivity forgot = withSentCode();
		type(forgot, R.id.password_text, "12345");
		forgot.findViewById(R.id.btn_commit).performClick();
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertFalse(forgot.isFinishing());
		assertEquals(3000, loginStatus(USER, PASSWORD));
	}

	@Test
	public void aConfirmationThatDiffersIsRefused() {
		ForgotPswActivity forgot = withSentCode();
		type(forgot, R.id.password_text, "abcdef");
		type(forgot, R.id.check_psw_text, "abcdeg");
		forgot.findViewById(R.id.btn_commit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertFalse(forgot.isFinishing());
		assertEquals(3000, loginStatus(USER, PASSWORD));
	}
}
