/*
 * Groups one title field, one content field and a delete view.
 */
package com.telvira.etaoxue.taoxue;

import android.view.View;
import android.widget.EditText;

public class ClassJieContent {
	public EditText jie_title_content;
	public EditText content;
	public View del;
}
