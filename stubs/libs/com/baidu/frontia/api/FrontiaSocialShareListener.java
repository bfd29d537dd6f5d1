/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.api.FrontiaSocialShareListener, written for this
 * project (the SDK is not served here). The outcome of FrontiaSocialShare.show: onSuccess(),
 * onFailure(int, String), onCancel().
 */
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
