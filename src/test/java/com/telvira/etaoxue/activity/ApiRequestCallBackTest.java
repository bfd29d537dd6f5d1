/*
 * Sends real POST requests through xUtils HttpUtils to the test server and watches
 * ApiRequestCallBack through Recorder, a subclass that logs each loaded() call. Each test uses a
 * launched WelcomeActivity as the callback's Context and checks that a progress dialog is showing
 * once the request is sent. It then polls with waitFor until the callback or the saved token
 * reacts. Finally it checks the recorded calls and that the dialog has closed.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiRequestCallBackTest extends AppTestBase {

	/** Records each loaded() call as "success:result". */
	static class Recorder extends ApiRequestCallBack {
		/**
		 * Stays empty if loaded() is never reached, which the stale-token test relies on to show
		 * that a rejected request reports nothing.
		 */
		final List<String> calls = new ArrayList<String>();

		Recorder(Context context) {
			super(context);
		}

		Recorder(Context context, boolean ifDlg) {
			super(context, ifDlg);
		}

		/**
		 * Joining the flag and the result lets a test compare the whole call history as strings;
		 * for example, a failed request with no body records "false:null".
		 */
		@Override
		public void loaded(boolean successed, String result) {
			calls.add(successed + ":" + result);
		}

		/**
		 * Progress is ignored; these tests check only the final outcome.
		 */
		@Override
		public void loading(long total, long progress, boolean loading) {
		}
	}

	/**
	 * Uses the one-argument constructor. The assertion right after send shows a dialog is already
	 * up before any reply, so each caller can later check that it closed.
	 */
	private Recorder send(String url, String token) {
		Recorder callback = new Recorder(launch(WelcomeActivity.class));
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", token);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callback);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return callback;
	}

	@Test
	public void anUnknownTokenToastsAndFetchesANewOne() {
		Preferences pref = new Preferences(app);
		pref.savaToken("stale");
		// The saved token and the sent token are the same stale value, so the saved token must be
		// replaced once the server rejects the request.
		Recorder callback = send(ApiUrl.getAgencyType, "stale");
		waitForToast("登录信息异常，请重新登录");
		// Polls until the saved token changes; the next step proves the replacement is accepted by
		// the server with status 2000.
		waitFor(() -> !"stale".equals(pref.getToken()));
		assertEquals(2000, post(ApiUrl.getAgencyType, "accessToken", pref.getToken()).getIntValue("status"));
		// The rejected request never reaches loaded(), so the caller sees neither success nor
		// failure.
		assertTrue(callback.calls.isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCallbackAskedForItsDialogShowsIt() {
		// The two-argument constructor is given true here, and the dialog must still show and then
		// close after a successful call.
		Recorder callback = new Recorder(launch(WelcomeActivity.class), true);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiUrl.getToken, new RequestParams(), callback);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !callback.calls.isEmpty());
		assertTrue(callback.calls.get(0).startsWith("true:"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedRequestCallsLoadedFalse() {
		// A files path named as missing must produce exactly one loaded call, with false and a
		// null result.
		Recorder callback = send(ApiUrl.BASE + "files/missing.png", "");
		waitFor(() -> !callback.calls.isEmpty());
		assertEquals(Arrays.asList("false:null"), callback.calls);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
