/*
 * Drives the applicant review screen ShenHeActivity after logIn against the test server's joins
 * array. The first test approves two ticked applicants in one batch, approves the third from
 * PersonHomeActivity, then pauses and resumes the screen and finds the list empty. The second test
 * seeds ten pending joins and loads a second page. join finds a join by scId so that status
 * changes can be checked on the server.
 */
package com.telvira.etaoxue.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class ShenHeTest extends AppTestBase {

	@Test
	public void approvingSelectedAndSingleApplicantsEmptiesThePendingList() {
		logIn();
		// A controller is kept, rather than calling launch, so the screen can later be paused and
		// resumed.
		ActivityController<ShenHeActivity> controller = Robolectric.buildActivity(ShenHeActivity.class).setup();
		ShenHeActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> !column(list, R.id.name).isEmpty());
		assertEquals(Arrays.asList("王思琪", "李浩然", "张小明"), column(list, R.id.name));

		// Adapter position 1 is the first listed name, as the later tap on position 1 reaching the
		// only remaining applicant shows. Positions 1 and 3 therefore tick the first and third
		// applicants for btn_1's batch approval.
		row(list, 1).findViewById(R.id.layout).performClick();
		row(list, 3).findViewById(R.id.layout).performClick();
		screen.btn_1.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("审核成功");
		// Joins 401 and 403 become 已通过, while 402, 李浩然's, stays 待审核 and is the only row left.
		waitFor(() -> column(list, R.id.name).equals(Collections.singletonList("李浩然")));
		assertEquals("已通过", join(401).getString("joinStatus"));
		assertEquals("已通过", join(403).getString("joinStatus"));
		assertEquals("待审核", join(402).getString("joinStatus"));

		row(list, 1).findViewById(R.id.icon).performClick();
		Intent next = nextStarted(screen);
		PersonHomeActivity person = launch(PersonHomeActivity.class, next);
		assertEquals("李浩然", text(person, R.id.name));
		// Clears earlier toasts so that the poll sees only the one from this approval.
		ShadowToast.reset();
		person.findViewById(R.id.btn_shenhe).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已通过", join(402).getString("joinStatus"));
		// Confirming the alert after approval finishes the person screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(person::isFinishing);

		// Pausing and resuming reloads the list; with nothing pending, no_data shows and there are
		// no rows.
		controller.pause().resume();
		waitFor(() -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertTrue(column(list, R.id.name).isEmpty());
	}

	@Test
	public void loadingMoreAddsTheNextPageBelowTheFirst() {
		logIn();
		// Ten pending joins for userId 1004 plus the three seeded ones make thirteen, so page two
		// brings the last three, and the final row is named 陈子轩.
		for (int i = 1; i <= 10; i++) {
			JSONObject apply = new JSONObject();
			apply.put("scId", 500 + i);
			apply.put("causeId", 101);
			apply.put("userId", 1004);
			apply.put("createTime", "2026-11-" + (10 + i) + " 09:00:00");
			apply.put("joinStatus", "待审核");
			apply.put("joinTime", "");
			server.db().getJSONArray("joins").add(apply);
		}
		ShenHeActivity screen = launch(ShenHeActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> column(list, R.id.name).size() == 10);
		// The row at the adapter's last position asks for the next page when clicked.
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitFor(() -> column(list, R.id.name).size() == 13);
		assertEquals(Arrays.asList("王思琪", "李浩然", "张小明"), column(list, R.id.name).subList(0, 3));
		assertEquals("陈子轩", column(list, R.id.name).get(12));
	}

	/**
	 * Builds a new row view for the position through the adapter, not one the ListView has laid
	 * out.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Scans the server's joins in order and returns the first match, or null when no join has that
	 * scId.
	 */
	private JSONObject join(int scId) {
		for (Object o : server.db().getJSONArray("joins")) {
			if (((JSONObject) o).getIntValue("scId") == scId) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
