package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.widget.EditText;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.MD5Util;
import com.telvira.etaoxue.utils.Preferences;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Account steps shared by the start, login, password and register tests. */
abstract class AccountTestBase extends AppTestBase {

	/** A fresh server token saved as the splash screen leaves it. */
	protected String saveToken() {
		String token = post(ApiUrl.getToken).getJSONObject("response").getString("accessToken");
		new Preferences(app).savaToken(token);
		return token;
	}

	/** The last code the server sent for "UPD_PAWD:loginName" or "REG_USER:phone" (the user's SMS). */
	protected String sentCode(String key) {
		Map<String, String> codes = ReflectionHelpers.getField(server, "codes");
		synchronized (server) {
			return codes.get(key);
		}
	}

	/** The server's login status for the given account: 3000 on success. */
	protected int loginStatus(String user, String pwd) {
		String token = post(ApiUrl.getToken).getJSONObject("response").getString("accessToken");
		return post(ApiUrl.login, "accessToken", token, "userName", user, "loginPassword", MD5Util.MD5(pwd))
				.getIntValue("status");
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
