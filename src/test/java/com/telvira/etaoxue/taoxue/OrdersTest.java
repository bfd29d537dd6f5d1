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

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.view.xlistview.XListView;

public class OrdersTest extends AppTestBase {

	private XListView listView;

	@Before
	public void setUp() {
		logIn();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// About 1.1 km north of the seed agency at 22.54,114.06.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.55);
		here.setLongitude(114.06);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
	}

	private ListAdapter rows() {
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/** Opens the order list, taps the order at the given row and returns its loaded tracking screen. */
	private OrderFollowActivity openOrder(int index) {
		OrderListActivity list = launch(OrderListActivity.class);
		listView = (XListView) list.findViewById(R.id.listview);
		waitFor(() -> rows().getCount() == 4
				&& !"未知".equals(text(rows().getView(0, null, listView), R.id.location)));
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
		assertEquals(6, track.getChildCount());
		assertEquals("ET20261120000502", text(follow, R.id.order_id));
		assertEquals("第一期学费已支付给机构", text(track.getChildAt(3), R.id.text));
		assertEquals("已完成", text(track.getChildAt(3), R.id.status_text));
		assertEquals("2027-01-15 09:00之前可退款", text(track.getChildAt(4), R.id.trackTime));
		assertEquals("马上拨打学员电话：13912345604", text(follow, R.id.user_number));
		waitFor(() -> "1.1km".equals(text(follow, R.id.location)));
	}

	@Test
	public void changesAnUnpaidOrdersPrice() {
		OrderFollowActivity follow = openOrder(0);
		assertEquals(View.VISIBLE, follow.btn_text.getVisibility());
		follow.btn_text.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text_menoy)).setText("1500");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("修改成功，请及时通知学员");
		waitFor(() -> "1500.0元".equals(text(follow, R.id.order_actual_money)));
		JSONObject order = server.db().getJSONArray("orders").getJSONObject(0);
		assertEquals(1500.0, order.getDoubleValue("orderMoney"), 0);
	}
}
