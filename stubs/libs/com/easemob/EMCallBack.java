/*
 * Stand-in for Easemob chat SDK's com.easemob.EMCallBack, written for this project (the SDK is not
 * served here). The outcome of EMChatManager.login: onSuccess(), onProgress(int, String),
 * onError(int, String).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
