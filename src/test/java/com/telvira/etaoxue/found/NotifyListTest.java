/*
 * Checks the notice list in NotifyListActivity after logIn. The first tab and the rb2 tab each
 * show their own notices in the server's order. Tapping the list's last row adds the next page
 * below the first. Every check polls with waitFor, since rows appear only after server replies.
 */
package com.telvira.etaoxue.found;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class NotifyListTest extends AppTestBase {

	@Test
	public void eachTabShowsItsOwnNotices() {
		logIn();
		NotifyListActivity screen = launch(NotifyListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> !column(list, R.id.title).isEmpty());
		assertEquals(Arrays.asList("提现到账时间说明", "寒假招生季活动", "平台服务费调整通知"),
				column(list, R.id.title));

		screen.findViewById(R.id.rb2).performClick();
		waitFor(() -> !column(list, R.id.title).isEmpty());
		assertEquals(Arrays.asList("新学员报名提醒", "订单退款申请"), column(list, R.id.title));
	}

	@Test
	public void loadingMoreAddsTheNextPageBelowTheFirst() {
		logIn();
		// Ten more platform notices bring the total to thirteen, more than the first page of ten
		// holds.
		for (int i = 1; i <= 10; i++) {
			JSONObject notice = new JSONObject();
			notice.put("type", "platform");
			notice.put("title", "通知" + i);
			notice.put("noticeTime", "2026-11-" + (10 + i) + " 09:00:00");
			notice.put("contentType", "text");
			notice.put("link", "");
			notice.put("content", "");
			server.db().getJSONArray("notices").add(notice);
		}
		NotifyListActivity screen = launch(NotifyListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Page one holds the three seeded notices and seven of the added ones, so page two brings
		// the last three, 通知3 down to 通知1.
		waitFor(() -> column(list, R.id.title).size() == 10);
		// The view at the adapter's last position, past the ten titled rows, asks for the next
		// page when clicked.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> column(list, R.id.title).size() == 13);
		List<String> titles = column(list, R.id.title);
		assertEquals(Arrays.asList("提现到账时间说明", "寒假招生季活动", "平台服务费调整通知"), titles.subList(0, 3));
		assertEquals(Arrays.asList("通知3", "通知2", "通知1"), titles.subList(10, 13));
	}
}
