/*
 * Checks the feedback screen's submit button. With an empty message it only toasts and stays open.
 * With text it sends the feedback and finishes, and the server's feedback list then holds one
 * entry with the message and the app's version name.
 */
package com.telvira.etaoxue.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdviceTest extends AppTestBase {

	@Test
	public void emptyMessageIsRefusedAndASentOneClosesTheScreen() {
		logIn();
		AdviceActivity advice = launch(AdviceActivity.class);
		advice.btn_text.performClick();
		// No wait is needed here, because the refusal shows its toast without making a request.
		assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
		assertFalse(advice.isFinishing());

		((EditText) advice.findViewById(R.id.message)).setText("希望增加课程排期提醒");
		advice.btn_text.performClick();
		waitFor(advice::isFinishing);
		JSONArray feedback = server.db().getJSONArray("feedback");
		assertEquals(1, feedback.size());
		assertEquals("希望增加课程排期提醒", feedback.getJSONObject(0).getString("message"));
		assertEquals("1.0.0", feedback.getJSONObject(0).getString("version"));
	}
}
