/*
 * Stand-in for Easemob chat SDK's com.easemob.chat.EMChatManager, written for this project (the SDK
 * and its chat server are not available here). Members: getInstance(), login(String, String,
 * EMCallBack). The app uses the chat service only to sign in after its own login succeeded, so
 * login records the user as signed in and answers callback.onSuccess() at once, on the calling
 * thread.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}
}
