package com.telvira.etaoxue.found;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;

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
}
