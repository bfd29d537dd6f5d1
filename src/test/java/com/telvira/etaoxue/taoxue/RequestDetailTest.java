/*
 * Opens RequestDetailActivity for stored requests and checks what it shows and what taking a
 * request starts. open passes the request id and waits for the time field to fill, which marks the
 * detail as loaded. Request 203 has text, pictures, voice and a custom schedule, while request 202
 * has voice only. Taking a request opens AgencyDetailActivity in edit mode with the budget and the
 * request id. A fee with no digits gives a budget of zero, and a request outside the agency's
 * categories is refused with a toast.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;

import utils.view.customerview.TouchImageActivity;

public class RequestDetailTest extends RequestFlowBase {

	private RequestDetailActivity open(int casRequestId) {
		RequestDetailActivity screen = launch(RequestDetailActivity.class,
				new Intent(app, RequestDetailActivity.class).putExtra("casRequestId", casRequestId));
		waitFor(() -> text(screen, R.id.time).length() > 0);
		return screen;
	}

	@Test
	public void showsFieldsScheduleImagesAndVoice() {
		logIn();
		RequestDetailActivity both = open(203);
		assertEquals(Arrays.asList("美术", "5000元", "深圳市宝安区", "6个月", "定制班", "2026-12-14 15:20"),
				Arrays.asList(text(both, R.id.need), text(both, R.id.cost), text(both, R.id.address),
						text(both, R.id.time_long), text(both, R.id.dingzhiban), text(both, R.id.time)));
		assertEquals("想学素描和水彩，时间按表格安排，周末可以全天。", text(both, R.id.need_text));
		assertEquals(View.VISIBLE, both.findViewById(R.id.dingzhi_tab).getVisibility());
		// day 1 slot 3 ("[0,0,1,...") is view 15; day 7 slot 1 is view 7
		assertEquals(View.VISIBLE, both.findViewById(R.id.bg_15).getVisibility());
		// Two cells far apart in the grid show that the schedule is mapped day by day and slot by
		// slot, not just filled from the start.
		assertEquals(View.VISIBLE, both.findViewById(R.id.bg_7).getVisibility());
		assertEquals(View.VISIBLE, both.findViewById(R.id.need_text).getVisibility());
		assertEquals(View.VISIBLE, both.findViewById(R.id.voice_layout).getVisibility());
		assertEquals(View.VISIBLE, both.findViewById(R.id.img_layout).getVisibility());
		both.findViewById(R.id.img1).performClick();
		Intent viewer = nextStarted(both);
		assertEquals(TouchImageActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets only the one picture URL stored with request 203, the third stored
		// request.
		assertEquals(Arrays.asList(server.db().getJSONArray("requests").getJSONObject(2)
				.getJSONArray("resource").getJSONObject(0).getString("resourceUrl")),
				viewer.getStringArrayListExtra(TouchImageActivity.IMGS));
		// the voice remark is fetched, then its length shows
		waitFor(() -> text(both, R.id.voice_time).endsWith("\""));

		RequestDetailActivity voice = open(202);
		// With no custom class, the label joins the class type and its time with a slash.
		assertEquals("晚班/工作日晚上", text(voice, R.id.dingzhiban));
		assertEquals(View.GONE, voice.findViewById(R.id.need_text).getVisibility());
		assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_layout).getVisibility());
		assertEquals(View.GONE, voice.findViewById(R.id.img_layout).getVisibility());
		assertEquals(View.GONE, voice.findViewById(R.id.dingzhi_tab).getVisibility());
	}

	@Test
	public void aFeeWithoutDigitsShowsTheWholeRequestAndTakesItWithNoBudget() {
		logIn();
		// The fee has no digits, so no number can be read from it.
		find("requests", "casRequestId", 201).put("casRequestFeel", "面议");
		RequestDetailActivity screen = open(201);
		assertEquals(Arrays.asList("面议", "周末班/每周六上午"), Arrays.asList(text(screen, R.id.cost), text(screen, R.id.dingzhiban)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_layout).getVisibility());
		screen.findViewById(R.id.btn_jiedan).performClick();
		Intent agency = nextStarted(screen);
		// A fee with no number gives a budget of 0 rather than blocking the take.
		assertEquals(0, agency.getIntExtra("cNmuber", -1));
		assertEquals(201, agency.getIntExtra("casRequestId", -1));
	}

	@Test
	public void takingARequestOpensTheAgencyInEditModeOnlyInAllowedCategories() {
		logIn();
		RequestDetailActivity piano = open(201);
		piano.findViewById(R.id.btn_jiedan).performClick();
		Intent agency = nextStarted(piano);
		assertEquals(AgencyDetailActivity.class.getName(), agency.getComponent().getClassName());
		assertEquals(true, agency.getBooleanExtra("isEditMode", false));
		// The budget of 3000 comes from request 201's fee.
		assertEquals(3000, agency.getIntExtra("cNmuber", 0));
		assertEquals(201, agency.getIntExtra("casRequestId", -1));

		RequestDetailActivity english = open(204);
		english.findViewById(R.id.btn_jiedan).performClick();
		// Request 204 is English, which the agency's categories do not include.
		waitForToast("亲，这不属于你接课权限哦。");
	}
}
