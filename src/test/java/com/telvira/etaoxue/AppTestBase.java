package com.telvira.etaoxue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.Preferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once on the address that
 * ApiUrl.BASE names (the pom sets it) and reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;
	protected Application app;

	@Before
	public void startServer() {
		if (server == null) {
			server = StubServer.start(URI.create(ApiUrl.BASE).getPort());
		}
		server.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while the requests run on their threads. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app, type));
	}

	/** The next activity that the given one started, waiting for it. */
	protected Intent nextStarted(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of view id in each data row of a list, header and footer left out. */
	protected List<String> column(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(adapter.getView(i, null, list), id));
		}
		return out;
	}

	/** A direct form POST to the server stand-in, for setting up and checking its state. */
	protected JSONObject post(String url, String... pairs) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs the seed agency in as LoginActivity.saveUser leaves it: token, user and service id. */
	protected Preferences logIn() {
		String token = post(ApiUrl.getToken).getJSONObject("response").getString("accessToken");
		JSONObject login = post(ApiUrl.login, "accessToken", token, "userName", USER,
				"loginPassword", com.telvira.etaoxue.utils.MD5Util.MD5(PASSWORD));
		Preferences pref = new Preferences(app);
		pref.save("username", USER);
		pref.save("userpwd", com.telvira.etaoxue.utils.MD5Util.MD5(PASSWORD));
		pref.save("isFirst", false);
		pref.savaToken(token);
		pref.save("trainingServiceId", login.getJSONObject("response").getIntValue("trainingServiceId"));
		return pref;
	}

	protected static final String USER = "testorg";
	protected static final String PASSWORD = "123456";
}
