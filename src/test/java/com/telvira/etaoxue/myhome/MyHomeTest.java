/*
 * Covers the my home tab of MainActivity and the screens it opens: statistics, agency data and
 * pictures, withdrawals with their records, and sharing. myHome logs in, launches MainActivity,
 * switches tabs and waits for both requests, storing the activity in main. open then taps a view,
 * checks that main started the expected activity and launches it with that intent, so open must
 * follow myHome. Saved changes are read back from the server's first agency through agency().
 */
package com.telvira.etaoxue.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import utils.view.customerview.TouchImageActivity;
import utils.view.xlistview.XListView;

public class MyHomeTest extends AppTestBase {

	/**
	 * Set by each myHome call; open and the share test read the intents that main started.
	 */
	private MainActivity main;

	/** The my home tab of MainActivity after login, once both of its requests have answered. */
	private View myHome() {
		logIn();
		main = launch(MainActivity.class);
		main.findViewById(R.id.tab_myhome).performClick();
		// After its tab is clicked, the my home view is taken as child 1 of main_content.
		View home = ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1);
		// The agency name and the count ending in 次 come from separate requests, so both must be
		// shown before the view is used.
		waitFor(() -> "深圳启航艺术培训中心".equals(text(home, R.id.name))
				&& text(home, R.id.tuisong_text).endsWith("次"));
		return home;
	}

	/** Taps the view and returns the activity it opens, set up. */
	private <T extends android.app.Activity> T open(View home, int id, Class<T> type) {
		home.findViewById(id).performClick();
		Intent next = nextStarted(main);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	private JSONObject agency() {
		return server.db().getJSONArray("agencies").getJSONObject(0);
	}

	@Test
	public void showsStatisticsAndAgencyHeader() {
		View home = myHome();
		assertEquals("3门", text(home, R.id.kaike_text));
		assertEquals("￥3560.5", text(home, R.id.ruzhu_text));
		assertEquals("￥28600.0", text(home, R.id.shouru_text));
		assertEquals("2次", text(home, R.id.tuisong_text));
		assertEquals("报名人数:4", text(home, R.id.count));
		assertEquals("评分:4.0", text(home, R.id.evaluate));
		assertEquals("好评率:66.7%", text(home, R.id.good_percent));
	}

	@Test
	public void agencyDataIsShownEditedAndSaved() {
		AgencyDataActivity data = open(myHome(), R.id.agency_detail, AgencyDataActivity.class);
		EditText qq = (EditText) data.findViewById(R.id.qq);
		assertEquals("800012345", qq.getText().toString());
		assertEquals("http://www.qihang-art.example", text(data, R.id.website));
		// Fields stay disabled until btn_1 puts the screen into edit mode.
		assertFalse(qq.isEnabled());

		data.btn_1.performClick();
		assertTrue(qq.isEnabled());
		qq.setText("800099999");
		((EditText) data.findViewById(R.id.address)).setText("深圳市南山区科技园北路1号");
		data.btn_text.performClick();
		// The fields turning disabled again marks that the save has been answered.
		waitFor(() -> !qq.isEnabled());
		assertEquals("800099999", agency().getString("trainingQQ"));
		assertEquals("深圳市南山区科技园北路1号", agency().getString("trainingAddress"));
	}

	/** Taps the view, takes 拍照 in the chooser and answers the camera with a picture. */
	private void takePhoto(AgencyDataActivity data, View tap) throws IOException {
		tap.performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list)).performItemClick(null, 0, 0);
		Intent capture = shadowOf(data).getNextStartedActivityForResult().intent;
		// The camera is told to write to EXTRA_OUTPUT, so the test writes a PNG to that path
		// itself before answering.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream png = getClass().getResourceAsStream("/stubserver/files/course1.png")) {
			Files.write(new File(out.getPath()).toPath(), png.readAllBytes());
		}
		// The result intent is null, so the picture can only come from the file at the output
		// path.
		shadowOf(data).receiveResult(capture, Activity.RESULT_OK, null);
	}

	@Test
	public void agencyPicturesAreReplacedAndAddedThroughTheScreen() throws IOException {
		AgencyDataActivity data = open(myHome(), R.id.agency_detail, AgencyDataActivity.class);
		data.btn_1.performClick();
		// img1 is replaced and add appends a picture, so the two seeded pictures become three.
		takePhoto(data, data.findViewById(R.id.img1));
		takePhoto(data, data.findViewById(R.id.add));
		data.btn_text.performClick();
		waitFor(() -> data.btn_text.getVisibility() == View.GONE);
		JSONArray images = agency().getJSONArray("trainingImages");
		assertEquals(3, images.size());
		// The replaced first picture now points at resource 2; the key is spelled as the server
		// stores it.
		assertEquals(2, images.getJSONObject(0).getIntValue("resouceId"));
		data.findViewById(R.id.img2).performClick();
		assertEquals(TouchImageActivity.class.getName(), nextStarted(data).getComponent().getClassName());

		// A second myHome call logs in again and launches a fresh MainActivity, replacing main, so
		// the pictures are loaded from the server again.
		AgencyDataActivity again = open(myHome(), R.id.agency_detail, AgencyDataActivity.class);
		again.findViewById(R.id.img3).performClick();
		List<String> shown = nextStarted(again).getStringArrayListExtra(TouchImageActivity.IMGS);
		assertEquals(3, shown.size());
		// The viewer gets all three URLs in order, and the third must be the one the server saved
		// and must actually be served.
		assertEquals(images.getJSONObject(2).getString("resourceUrl"), shown.get(2));
		HttpURLConnection served = (HttpURLConnection) new URL(shown.get(2)).openConnection();
		assertEquals(200, served.getResponseCode());
	}

	@Test
	public void galleryPickWithNoPathLeavesThePicturesAsTheyWere() {
		AgencyDataActivity data = open(myHome(), R.id.agency_detail, AgencyDataActivity.class);
		data.btn_1.performClick();
		data.findViewById(R.id.img1).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list)).performItemClick(null, 1, 1);
		Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// no media provider answers here, so the query for the picked address gives no cursor
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		data.btn_text.performClick();
		waitFor(() -> data.btn_text.getVisibility() == View.GONE);
		JSONArray images = agency().getJSONArray("trainingImages");
		// The failed pick leaves two pictures, with the first still on resource 1.
		assertEquals(2, images.size());
		assertEquals(1, images.getJSONObject(0).getIntValue("resouceId"));
	}

	@Test
	public void withdrawalIsSubmittedAndListed() {
		MyMoneyTixianActivity tixian = open(myHome(), R.id.getmoney_zhifubao, MyMoneyTixianActivity.class);
		// The hint carries the balance, the same figure ruzhu_text showed on the home tab.
		assertEquals("最大金额:3560.5", ((EditText) tixian.findViewById(R.id.get_money)).getHint().toString());
		((EditText) tixian.findViewById(R.id.get_money)).setText("1000");
		((EditText) tixian.findViewById(R.id.zhifubao_number)).setText("qihang@example.com");
		((EditText) tixian.findViewById(R.id.zhifubao_name)).setText("深圳启航艺术培训中心");
		tixian.findViewById(R.id.zhifubao_commit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("提现成功");
		assertTrue(tixian.isFinishing());
		// 3560.5 - 1000 leaves 2560.5 on the server.
		assertEquals(2560.5, agency().getDoubleValue("balance"), 0);

		tixian.btn_text.performClick();
		Intent next = shadowOf(tixian).getNextStartedActivity();
		assertEquals(Money_RecordActivity.class.getName(), next.getComponent().getClassName());
		Money_RecordActivity records = launch(Money_RecordActivity.class, next);
		XListView list = (XListView) records.findViewById(R.id.recods_list);
		// XListView wraps its rows in a HeaderViewListAdapter; unwrapping it counts data rows
		// only, without header or footer.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The 7 seeded withdrawals plus the one just made; the newest sits at row 0.
		waitFor(() -> rows.getCount() == 8);
		View newest = rows.getView(0, null, list);
		assertEquals("1000.0元", text(newest, R.id.tixian_money));
		assertEquals("申请已提交，审核中", text(newest, R.id.tixian_zhuangtai));
	}

	/** Waits for the first page of 10, taps the list's 加载更多 and waits for the other 2 below them. */
	private void loadsTheSecondPageBelowTheFirst(Activity screen) {
		XListView list = (XListView) screen.findViewById(R.id.recods_list);
		waitFor(() -> column(list, R.id.tixian_time).size() == 10);
		// The last adapter position is the footer, and clicking it loads the remaining 2 rows.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> column(list, R.id.tixian_time).size() == 12);
		// The newest record stays first and the earliest copy ends up last, so page two is
		// appended and rows run newest first.
		assertEquals("2026-12-15 20:00:00", column(list, R.id.tixian_time).get(0));
		assertEquals("2026-09-01 10:00:00", column(list, R.id.tixian_time).get(11));
	}

	@Test
	public void withdrawalRecordsLoadMoreBelowThoseShown() {
		JSONArray withdrawals = server.db().getJSONArray("withdrawals");
		for (int day = 1; day <= 5; day++) {
			// Copies of the first record, with ids 701 to 705 and five earlier createTimes, bring
			// the list from 7 to 12.
			JSONObject copy = (JSONObject) withdrawals.getJSONObject(0).clone();
			copy.put("id", 700 + day);
			copy.put("createTime", "2026-09-0" + day + " 10:00:00");
			withdrawals.add(copy);
		}
		MyMoneyTixianActivity tixian = open(myHome(), R.id.getmoney_zhifubao, MyMoneyTixianActivity.class);
		tixian.btn_text.performClick();
		loadsTheSecondPageBelowTheFirst(launch(Money_RecordActivity.class, nextStarted(tixian)));
		// Money_ransactionrecord, launched directly, must page the same 12 withdrawals in the same
		// way.
		loadsTheSecondPageBelowTheFirst(launch(Money_ransactionrecord.class));
	}

	@Test
	public void withdrawalOverTheBalanceShowsTheReason() {
		logIn();
		// Launched directly with the maxmoney extra, skipping the home tab.
		Intent intent = new Intent(app, MyMoneyTixianActivity.class).putExtra("maxmoney", 3560.5);
		MyMoneyTixianActivity tixian = launch(MyMoneyTixianActivity.class, intent);
		((EditText) tixian.findViewById(R.id.get_money)).setText("5000");
		((EditText) tixian.findViewById(R.id.zhifubao_number)).setText("qihang@example.com");
		((EditText) tixian.findViewById(R.id.zhifubao_name)).setText("深圳启航艺术培训中心");
		tixian.findViewById(R.id.zhifubao_commit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 5000 exceeds 3560.5, so the server refuses and the toast carries its reason.
		waitForToast("提现失败(余额不足，可提现3560.5元)");
		assertFalse(tixian.isFinishing());
		// Still only the 7 seeded withdrawals, so nothing was stored.
		assertEquals(7, server.db().getJSONArray("withdrawals").size());
	}

	@Test
	public void shareEndsInAShareIntent() {
		myHome().findViewById(R.id.share).performClick();
		Intent chooser = nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在样例课堂上开课。"));
	}
}
