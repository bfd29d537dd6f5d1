/*
 * Checks the defaults Preferences returns for keys never saved, and what unRegistUser clears.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.utils.Preferences;

import org.junit.Test;

import java.io.File;

public class PreferencesTest extends AppTestBase {

	@Test
	public void missingKeysReadAsTheirDefaults() {
		Preferences pref = new Preferences(app);
		// With nothing saved, isFirst reads true, trainingServiceId reads -1 and username reads
		// null.
		assertTrue(pref.getBoolean("isFirst"));
		assertEquals(-1, pref.getInt("trainingServiceId"));
		assertNull(pref.get("username"));
		assertEquals("0", pref.get("testorgisPush", "0"));
		pref.save("testorgisPush", "");
		// A saved empty string is returned as it is, not replaced by the default.
		assertEquals("", pref.get("testorgisPush", "0"));
	}

	@Test
	public void unRegistUserClearsAllButKeepsIsFirstFalse() throws Exception {
		Preferences pref = new Preferences(app);
		pref.save("username", USER);
		pref.savaToken("token");
		pref.save("trainingServiceId", 1);
		// A file under the cache's draft folder is created so the test can show that unRegistUser
		// deletes it as well.
		File draft = new File(app.getCacheDir(), "draft/request.txt");
		draft.getParentFile().mkdirs();
		assertTrue(draft.createNewFile());
		pref.unRegistUser();
		// A fresh Preferences instance reads isFirst as false after clearing, so that flag is
		// written back rather than reset to its true default.
		assertFalse(new Preferences(app).getBoolean("isFirst"));
		assertNull(pref.get("username"));
		assertNull(pref.getToken());
		assertEquals(-1, pref.getInt("trainingServiceId"));
		assertFalse(draft.exists());
	}
}
