package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RefundTest extends AppTestBase {

	@Test
	public void postsTheRefundAndCloses() {
		String token = logIn().getToken();
		// The order as the order list hands it to the tracking screen: refundable order 502.
		JSONObject row = post(ApiUrl.getOrderList, "accessToken", token, "pageNo", "1", "size", "10")
				.getJSONArray("response").getJSONObject(2);
		Intent intent = new Intent(app, OrderFollowActivity.class);
		intent.putExtra("order", JSON.parseObject(row.toJSONString(), OrderFollowResult.class));
		OrderFollowActivity follow = launch(OrderFollowActivity.class, intent);
		waitFor(() -> ((LinearLayout) follow.findViewById(R.id.content_layout)).getChildCount() == 6);
		follow.findViewById(R.id.command).performClick();
		Intent next = nextStarted(follow);
		assertEquals(RefundActivity.class.getName(), next.getComponent().getClassName());

		RefundActivity refund = launch(RefundActivity.class, next);
		assertEquals("第二笔付款：900", text(refund, R.id.cb2));
		((TextView) refund.findViewById(R.id.text_reason)).setText("孩子转学");
		((TextView) refund.findViewById(R.id.text_money)).setText("1700");
		((TextView) refund.findViewById(R.id.text_zfb)).setText("parent@example.com");
		((TextView) refund.findViewById(R.id.text_name)).setText("陈子轩");
		refund.findViewById(R.id.btn_commit).performClick();
		waitFor(refund::isFinishing);

		JSONObject order = server.db().getJSONArray("orders").getJSONObject(1);
		assertEquals("申请退款", order.getString("orderStatus"));
		JSONArray track = order.getJSONArray("orderTrack");
		JSONObject last = track.getJSONObject(track.size() - 1);
		assertEquals("退款原因：孩子转学", last.getString("payToOrgStage"));
		assertEquals(1700, last.getIntValue("trackMoney"));
		assertEquals("parent@example.com", server.db().getJSONArray("refunds").getJSONObject(0).getString("alipayAccount"));
	}

	@Test
	public void emptyReasonIsRefused() {
		logIn();
		RefundActivity refund = launch(RefundActivity.class);
		refund.findViewById(R.id.btn_commit).performClick();
		assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertFalse(refund.isFinishing());
		assertTrue(server.db().getJSONArray("refunds").isEmpty());
	}
}
