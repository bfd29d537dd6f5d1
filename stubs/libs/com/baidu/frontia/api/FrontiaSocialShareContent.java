/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.api.FrontiaSocialShareContent, written for this
 * project (the SDK is not served here). Members: setTitle, setContent, setLinkUrl, setImageUri and
 * the getters FrontiaSocialShare.show reads. It only holds what is to be shared.
 */
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {

	private String title;
	private String content;
	private String linkUrl;
	private Uri imageUri;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * Kept with the content; Android's text share sheet does not carry a web image.
	 */
	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
