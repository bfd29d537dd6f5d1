/*
 * Holds an EditText, a list of ClassJieContent entries and the view del, as public fields with no
 * behaviour.
 */
package com.telvira.etaoxue.taoxue;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public class ClassZhangContent {

	
	public EditText zhang_text;
	
	public ArrayList<ClassJieContent> jieContent = new ArrayList<ClassJieContent>();
	
	public View del;
}
