/*
 * Covers the order list and the order tracking screen it opens. Set-up logs in, grants fine
 * location and simulates a position so that each row can show its distance to the agency.
 * openOrder waits until the list holds four orders with a worked-out distance, taps one, checks
 * that the started intent targets OrderFollowActivity and launches it with that intent, then waits
 * for its tracking rows. The tests read row and tracking texts, change an unpaid order's price
 * through a dialog, fill the labels from a long tag list and retry load more after a failed
 * request.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import utils.view.xlistview.XListView;

public class OrdersTest extends AppTestBase {

	/**
	 * Set by openOrder or by the load-more test; rows() reads through it, so it must be set before
	 * rows() is called.
	 */
	private XListView listView;

	@Before
	public void setUp() {
		logIn();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// About 1.1 km north of the seed agency at 22.54,114.06.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// Only the latitude differs from the agency's, by 0.01 degrees, which comes to about 1.11
		// km; the rows therefore show 1.1km.
		here.setLatitude(22.55);
		here.setLongitude(114.06);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
	}

	private ListAdapter rows() {
		// The XListView wraps the data adapter with header and footer views. Unwrapping gives
		// positions that count data rows only, so index 0 is the first order.
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/** Opens the order list, taps the order at the given row and returns its loaded tracking screen. */
	private OrderFollowActivity openOrder(int index) {
		OrderListActivity list = launch(OrderListActivity.class);
		listView = (XListView) list.findViewById(R.id.listview);
		// Waiting on the first row's location text skips the moment when it still shows the
		// unknown placeholder instead of a distance.
		waitFor(() -> rows().getCount() == 4
				&& !"未知".equals(text(rows().getView(0, null, listView), R.id.location)));
		// performItemClick takes the list position, which is the data index plus one for the
		// header row.
		listView.performItemClick(rows().getView(index, null, listView), index + 1, 0);
		Intent next = nextStarted(list);
		assertEquals(OrderFollowActivity.class.getName(), next.getComponent().getClassName());
		OrderFollowActivity follow = launch(OrderFollowActivity.class, next);
		waitFor(() -> ((LinearLayout) follow.findViewById(R.id.content_layout)).getChildCount() > 0);
		return follow;
	}

	@Test
	public void listShowsDistancesAndOpensTracking() {
		OrderFollowActivity follow = openOrder(2);
		View first = rows().getView(0, null, listView);
		assertEquals("民谣吉他速成班", text(first, R.id.name));
		assertEquals("学员：小明妈妈", text(first, R.id.userName));
		assertEquals("未付款", text(first, R.id.status));
		assertEquals("1.1km", text(first, R.id.location));

		LinearLayout track = (LinearLayout) follow.findViewById(R.id.content_layout);
		// Order 502, at index 2, has six tracking rows: row 3 is a completed payment stage and row
		// 4 carries the refund deadline.
		assertEquals(6, track.getChildCount());
		assertEquals("ET20261120000502", text(follow, R.id.order_id));
		assertEquals("第一期学费已支付给机构", text(track.getChildAt(3), R.id.text));
		assertEquals("已完成", text(track.getChildAt(3), R.id.status_text));
		assertEquals("2027-01-15 09:00之前可退款", text(track.getChildAt(4), R.id.trackTime));
		assertEquals("马上拨打学员电话：13912345604", text(follow, R.id.user_number));
		// The tracking screen works out its own distance after it loads, so the text is waited for
		// rather than asserted at once.
		waitFor(() -> "1.1km".equals(text(follow, R.id.location)));
	}

	@Test
	public void changesAnUnpaidOrdersPrice() {
		OrderFollowActivity follow = openOrder(0);
		assertEquals(View.VISIBLE, follow.btn_text.getVisibility());
		follow.btn_text.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text_menoy)).setText(".");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("金额格式不正确哦");
		assertEquals(1800.0, server.db().getJSONArray("orders").getJSONObject(0).getDoubleValue("orderMoney"), 0);

		follow.btn_text.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text_menoy)).setText("1500");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("修改成功，请及时通知学员");
		// The saved price shows with one decimal place followed by the yuan unit.
		waitFor(() -> "1500.0元".equals(text(follow, R.id.order_actual_money)));
		JSONObject order = server.db().getJSONArray("orders").getJSONObject(0);
		assertEquals(1500.0, order.getDoubleValue("orderMoney"), 0);
	}

	@Test
	public void moreThanFourTagsFillTheFourLabels() {
		// Course 102, the course of the first order in the list.
		server.db().getJSONArray("courses").getJSONObject(1).put("tags",
				new JSONArray(Arrays.<Object>asList("成人", "零基础", "周末班", "小班教学", "名师授课")));
		OrderFollowActivity follow = openOrder(0);
		assertEquals("周末班", text(rows().getView(0, null, listView), R.id.label3));
		assertEquals("周末班", text(follow, R.id.label3));
		assertEquals("ET20261215000501", text(follow, R.id.order_id));
		assertEquals("1800.0元", text(follow, R.id.order_money));
	}

	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() {
		JSONArray orders = server.db().getJSONArray("orders");
		// Eight clones of the third order, with ids 601 to 608 and earlier order times, bring the
		// total to twelve: ten on the first page and two left for the second.
		for (int i = 1; i <= 8; i++) {
			JSONObject older = (JSONObject) orders.getJSONObject(2).clone();
			older.put("orderId", 600 + i);
			older.put("orderTime", "2026-08-0" + i + " 10:00:00");
			orders.add(older);
		}
		OrderListActivity list = launch(OrderListActivity.class);
		listView = (XListView) list.findViewById(R.id.listview);
		waitFor(() -> rows().getCount() == 10);
		// The footer is the outer adapter's last view; its first child is the text that changes
		// while a page is loading.
		View more = listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
		TextView moreText = (TextView) ((LinearLayout) more).getChildAt(0);

		// A broken order row makes the server stand-in fail the next list request.
		orders.add(new JSONObject());
		more.performClick();
		// The footer text coming back to its idle label marks the end of the failed load; the
		// count staying at ten shows that no rows were added.
		waitFor(() -> "加载更多".equals(moreText.getText().toString()));
		assertEquals(10, rows().getCount());

		orders.remove(orders.size() - 1);
		more.performClick();
		// Twelve rows show that the retry fetched page two again instead of moving past it.
		waitFor(() -> rows().getCount() == 12);
	}
}
