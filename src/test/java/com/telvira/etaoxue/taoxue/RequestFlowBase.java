package com.telvira.etaoxue.taoxue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;

import org.robolectric.shadows.ShadowAlertDialog;


/** Helpers for the market, request, agency and course tests: list rows, dialogs, server rows. */
abstract class RequestFlowBase extends AppTestBase {

	protected View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Drags the list down well past the refresh threshold and lets go. */
	protected void pullDown(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The showing dialog, after waiting for it. */
	protected AlertDialog dialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types text into the showing dialog's field id and presses its positive button. */
	protected void confirm(int id, String text) {
		AlertDialog d = dialog();
		((EditText) d.findViewById(id)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The server's row in array whose key equals value. */
	protected JSONObject find(String array, String key, Object value) {
		for (Object o : server.db().getJSONArray(array)) {
			if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	protected int count(String array) {
		return server.db().getJSONArray(array).size();
	}
}
