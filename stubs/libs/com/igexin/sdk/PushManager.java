/*
 * Stand-in for Getui push SDK's com.igexin.sdk.PushManager, written for this project (the SDK and
 * its push service are not available here). Members: getInstance(), initialize(Context),
 * getClientid(Context). The app only needs the client id that it sends with the login: it is made
 * once (a random UUID without dashes) and kept in the app's SharedPreferences file "push_client",
 * so it stays the same across runs.
 */
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {

	private static final String PREFS = "push_client";
	private static final String KEY_CLIENT_ID = "clientid";

	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		getClientid(context);
	}

	public synchronized String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String clientId = sp.getString(KEY_CLIENT_ID, null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_CLIENT_ID, clientId).commit();
		}
		return clientId;
	}
}
