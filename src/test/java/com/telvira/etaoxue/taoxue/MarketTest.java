/*
 * Runs MarketActivity in its two modes, chosen by the flag extra. In request mode only the student
 * requests in the agency's own categories are listed; in market mode requests of every category
 * are listed. The request test first grows the server data so that a second page exists, then
 * covers load more, keyword search and opening a row's detail. Rows are read back through the
 * values of one view id across the list.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;

public class MarketTest extends RequestFlowBase {

	@Test
	public void studentRequestsListSearchLoadMoreAndOpenARow() {
		logIn();
		// Nine clones of request 201, with ids 211 to 219, push the list past one page of ten.
		// Each clone gets its own createTime day, id minus 200, from 11 to 19, so the newest-first
		// order is fixed.
		for (int id = 211; id <= 219; id++) {
			JSONObject copy = (JSONObject) find("requests", "casRequestId", 201).clone();
			copy.put("casRequestId", id);
			copy.put("createTime", "2026-11-" + (id - 200) + " 08:00:00");
			server.db().getJSONArray("requests").add(copy);
		}
		MarketActivity screen = launch(MarketActivity.class,
				new Intent(app, MarketActivity.class).putExtra("flag", "request"));
		assertEquals("学员课程请求", screen.title.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The first page holds ten rows, so the wait is for exactly ten.
		waitFor(() -> column(list, R.id.xuqiu).size() == 10);
		// The agency's own categories only (no 英语, no 游泳), newest first; JiekeResponse.CauseRequest
		// and User filled by fastjson.
		assertEquals(Arrays.asList("培训：美术", "培训：吉他", "培训：钢琴"), column(list, R.id.xuqiu).subList(0, 3));
		assertEquals(Arrays.asList("王思琪", "浩然", "小明妈妈"), column(list, R.id.user_name).subList(0, 3));
		assertEquals(Arrays.asList("预算：5000元", "预算：2000元", "预算：3000元"), column(list, R.id.name).subList(0, 3));
		assertEquals(Arrays.asList("定制班", "晚班", "周末班"), column(list, R.id.label1).subList(0, 3));

		// The last adapter position is the load-more footer; clicking it fetches the next page,
		// and the wait below expects twelve rows in all.
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitFor(() -> column(list, R.id.xuqiu).size() == 12);

		((EditText) screen.findViewById(R.id.input_text)).setText("吉他");
		screen.findViewById(R.id.search).performClick();
		// Search replaces the whole list with the single request that matches the keyword.
		waitFor(() -> column(list, R.id.xuqiu).equals(Arrays.asList("培训：吉他")));

		// the pull-to-refresh header at position 0 opens nothing
		list.performItemClick(row(list, 0), 0, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Position 1 is the first data row, request 202, because the header takes position 0.
		list.performItemClick(row(list, 1), 1, 0);
		Intent detail = nextStarted(screen);
		assertEquals(RequestDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(202, detail.getIntExtra("casRequestId", -1));
	}

	@Test
	public void marketListsRequestsOfEveryCategory() {
		logIn();
		MarketActivity screen = launch(MarketActivity.class,
				new Intent(app, MarketActivity.class).putExtra("flag", "market"));
		assertEquals("淘课市场", screen.title.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> !column(list, R.id.xuqiu).isEmpty());
		// Market mode lists every category, including the two that request mode left out.
		assertEquals(Arrays.asList("培训：英语", "培训：美术", "培训：吉他", "培训：钢琴", "培训：游泳"),
				column(list, R.id.xuqiu));
	}
}
