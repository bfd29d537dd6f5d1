/*
 * Covers RefundActivity in three cases: a full refund reached from the tracking screen, refusal of
 * an empty reason, and a refund picture picked from a gallery whose rows lack a file path column.
 * The first test builds the order extra from the order list reply as the list would pass it,
 * follows the tracking screen's command button to RefundActivity, then checks the server for the
 * new status, the added track row and the refund record. The nested Gallery provider answers every
 * query with one picture row and keeps that cursor, so the test can see that it was closed.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RefundTest extends AppTestBase {

	@Test
	public void postsTheRefundAndCloses() {
		String token = logIn().getToken();
		// The order as the order list hands it to the tracking screen: refundable order 502.
		JSONObject row = post(ApiUrl.getOrderList, "accessToken", token, "pageNo", "1", "size", "10")
				.getJSONArray("response").getJSONObject(2);
		Intent intent = new Intent(app, OrderFollowActivity.class);
		// The row is sent through a JSON round trip into OrderFollowResult, the type the tracking
		// screen reads from its order extra.
		intent.putExtra("order", JSON.parseObject(row.toJSONString(), OrderFollowResult.class));
		OrderFollowActivity follow = launch(OrderFollowActivity.class, intent);
		// Six track rows mean the detail has loaded, so the command button acts on full data.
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
		// The screen finishing marks success; the server checks follow it.
		waitFor(refund::isFinishing);

		JSONObject order = server.db().getJSONArray("orders").getJSONObject(1);
		assertEquals("申请退款", order.getString("orderStatus"));
		JSONArray track = order.getJSONArray("orderTrack");
		// The refund is added as the last track entry, holding the reason with its prefix and the
		// amount asked for.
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
		// The toast is read at once, before any wait, so the refusal happens without a round trip
		// to the server.
		assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertFalse(refund.isFinishing());
		assertTrue(server.db().getJSONArray("refunds").isEmpty());
	}

	/** A gallery whose pictures have no file path column, as on newer systems. */
	public static class Gallery extends ContentProvider {
		/**
		 * Kept after each query so the test can check that the screen closed the cursor it was
		 * given.
		 */
		MatrixCursor picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only an id and a display name column exist, so code that looks for a file path
			// column finds none.
			picture = new MatrixCursor(new String[] { "_id", "_display_name" });
			picture.addRow(new Object[] { 7, "IMG_0007.jpg" });
			return picture;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void takesAGalleryPictureWithoutAFilePath() {
		logIn();
		// Registered under the gallery authority, which matches the content URI handed back as the
		// pick result.
		Gallery gallery = Robolectric.setupContentProvider(Gallery.class, "gallery");
		RefundActivity refund = launch(RefundActivity.class);
		refund.findViewById(R.id.first_pic).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list)).performItemClick(null, 1, 1);
		Intent pick = shadowOf(refund).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(refund).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/7")));
		// A closed cursor and a screen still open show that the picture was taken without a file
		// path.
		assertTrue(gallery.picture.isClosed());
		assertFalse(refund.isFinishing());
	}
}
