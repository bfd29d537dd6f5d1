/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.api.FrontiaSocialShare, written for this project
 * (the SDK is not served here). Members: setContext(Context), setClientId(String, String),
 * setClientName(String, String), show(View, FrontiaSocialShareContent, FrontiaTheme,
 * FrontiaSocialShareListener) and the nested enum FrontiaTheme.
 * Instead of Baidu's share panel, show() opens Android's own share sheet: a chooser over an
 * ACTION_SEND text/plain intent with the title as subject and "content link" as text, started from
 * the context given to setContext (in a new task when that is not an Activity). It then tells the
 * listener onSuccess(), or onFailure when no activity can take the intent. The per-platform client
 * ids and names are kept but have no role with the system share sheet.
 */
package com.baidu.frontia.api;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class FrontiaSocialShare {

	public enum FrontiaTheme {
		LIGHT
	}

	private Context context;
	private final Map<String, String> clientIds = new HashMap<String, String>();
	private final Map<String, String> clientNames = new HashMap<String, String>();

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String mediaType, String clientId) {
		clientIds.put(mediaType, clientId);
	}

	public void setClientName(String mediaType, String clientName) {
		clientNames.put(mediaType, clientName);
	}

	public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme,
			FrontiaSocialShareListener listener) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, content.getContent() + " " + content.getLinkUrl());
		Intent chooser = Intent.createChooser(send, content.getTitle());
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			listener.onFailure(-1, e.getMessage());
			return;
		}
		listener.onSuccess();
	}
}
