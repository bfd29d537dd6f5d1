/*
 * Exercises the push history screen, whose rows come from the server's pushes list. A keyword
 * typed into search_text, followed by a tap on btn_search, replaces those rows with the matching
 * ones. The second test seeds ten pushes before launch, so the two seeded pushes and the ten new
 * ones span two pages. It then checks that a search made after loading more starts again from page
 * one.
 */
package com.telvira.etaoxue.found;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class TuiKeHistoryTest extends AppTestBase {

	@Test
	public void listsPushesAndSearchesByKeyword() {
		logIn();
		TuiKeHistoryActivity screen = launch(TuiKeHistoryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> !column(list, R.id.name).isEmpty());
		assertEquals(Arrays.asList("民谣吉他速成班", "少儿钢琴启蒙班"), column(list, R.id.name));

		((EditText) screen.findViewById(R.id.search_text)).setText("钢琴");
		screen.findViewById(R.id.btn_search).performClick();
		waitFor(() -> column(list, R.id.name).size() == 1);
		assertEquals(Collections.singletonList("少儿钢琴启蒙班"), column(list, R.id.name));
	}

	@Test
	public void loadingMoreAddsTheNextPageAndASearchStartsAgainAtPageOne() {
		logIn();
		// The ten pushes differ only in resvTime, and all point at causeId 102 and request 201.
		for (int i = 1; i <= 10; i++) {
			JSONObject push = new JSONObject();
			push.put("trainingBusinessId", 1);
			push.put("causeId", 102);
			push.put("casRequestId", 201);
			push.put("message", "");
			push.put("resvTime", "2026-11-" + (10 + i) + " 09:00:00");
			server.db().getJSONArray("pushes").add(push);
		}
		TuiKeHistoryActivity screen = launch(TuiKeHistoryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> column(list, R.id.name).size() == 10);
		// Tapping the footer view at the last adapter position loads page two: 2 more rows, for 12
		// in all.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> column(list, R.id.name).size() == 12);
		assertEquals(Arrays.asList("民谣吉他速成班", "少儿钢琴启蒙班"), column(list, R.id.name).subList(0, 2));

		((EditText) screen.findViewById(R.id.search_text)).setText("钢琴");
		screen.findViewById(R.id.btn_search).performClick();
		// A single row, rather than 12 or more, shows that the search replaced the loaded rows
		// instead of adding to them.
		waitFor(() -> column(list, R.id.name).size() == 1);
		assertEquals(Collections.singletonList("少儿钢琴启蒙班"), column(list, R.id.name));
	}
}
