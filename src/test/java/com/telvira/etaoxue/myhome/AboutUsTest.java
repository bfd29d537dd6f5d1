/*
 * Checks the about screen end to end: on launch, the version label, the cache size and the push
 * toggle; then the phone, version, cache and push actions, each answered through the latest
 * AlertDialog. The versions helper sets both sides of the update check before a version tap
 * compares them. It sets the installed versionName through the package manager shadow and the
 * server's appVersion.
 */
package com.telvira.etaoxue.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class AboutUsTest extends AppTestBase {

	/**
	 * Robolectric reports only the newest AlertDialog, so each call sees the dialog opened last.
	 */
	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void servicePhoneVersionCheckCacheAndPush() throws Exception {
		Preferences pref = logIn();
		// 2048 bytes in the cache dir show as 2.00KB, which is 2048 / 1024 with two decimals.
		File cached = new File(app.getCacheDir(), "img.tmp");
		Files.write(cached.toPath(), new byte[2048]);
		AboutUsActivity about = launch(AboutUsActivity.class);
		assertEquals("V.1.0.0", text(about, R.id.version_text));
		assertEquals("2.00KB", text(about, R.id.clear_cache_text));
		assertEquals("开启", text(about, R.id.btn_trun_offPush));

		// The phone dialog opens once the server has answered with the service phone.
		View phone = about.findViewById(R.id.server_phonenumber);
		waitFor(() -> {
			phone.performClick();
			return dialog() != null;
		});
		assertEquals("是否拨打：400-555-0100", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://400-555-0100", call.getDataString());

		about.findViewById(R.id.version_text).performClick();
		waitFor(() -> "哎哟，新版本来了!".equals(String.valueOf(shadowOf(dialog()).getTitle())));

		about.findViewById(R.id.clear_cache).performClick();
		// Confirming the clear empties the cache, so the label reads 0B and the seeded file is
		// gone.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "0B".equals(text(about, R.id.clear_cache_text)));
		assertFalse(cached.exists());

		about.findViewById(R.id.server_Push).performClick();
		// Choosing the negative button shows a toast asking to log in again, turns the label to 关闭
		// and stores "1" as isPush under the USER key prefix.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForToast("亲，设置推送后要重新登录哦");
		assertEquals("关闭", text(about, R.id.btn_trun_offPush));
		assertEquals("1", pref.get(USER + "isPush"));
	}

	/** Sets the version name that the installed app reports and the newest one the server names. */
	private void versions(String installed, double latest) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
		server.db().getJSONObject("appVersion").put("version", latest);
	}

	@Test
	public void versionCheckComparesTheNamesPartByPart() {
		logIn();
		// 1.2 against 1.3: the second part, 2, is below 3, so an update is offered.
		versions("1.2", 1.3);
		AboutUsActivity about = launch(AboutUsActivity.class);
		about.findViewById(R.id.version_text).performClick();
		waitFor(() -> dialog() != null && "哎哟，新版本来了!".equals(String.valueOf(shadowOf(dialog()).getTitle())));

		// 1.10.0 against 1.9: part by part, 10 beats 9, so no update is offered, even though 1.10
		// read as a decimal would be smaller than 1.9.
		versions("1.10.0", 1.9);
		about.findViewById(R.id.version_text).performClick();
		waitForToast("已经是最新版本");
	}
}
