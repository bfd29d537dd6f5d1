/*
 * Walks the registration flow against the test server. A name and password go into
 * RegisterActivity, a choice is made on ServerLocatedActivity, and then the agency or individual
 * settling screen is filled in. After that a phone code is requested and the account is committed.
 * The helpers chain: choose returns the intent for the chosen screen, settle launches it and waits
 * for its loading dialog to close, takePhoto and pickUnreadable answer the camera and gallery
 * requests, and commit finishes with the SMS code and returns the newest account. Results are read
 * from the last entries of the server's accounts and agencies arrays.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.myhome.AgencyLocatedActivity;
import com.telvira.etaoxue.myhome.ChooseLearnActivity;
import com.telvira.etaoxue.myhome.PersonLocatedActivity;
import com.telvira.etaoxue.myhome.ServerLocatedActivity;
import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class RegisterActivityTest extends AccountTestBase {

	/**
	 * The account that every test registers; commit checks that NAME with PWD gives login status
	 * 3000 afterwards.
	 */
	private static final String NAME = "neworg", PWD = "654321", PHONE = "13900139000";

	/** Register → ServerLocated → the intent that opens the chosen settling screen. */
	private Intent choose(int choice) {
		// A token is saved before anything is launched, as the splash screen would leave it.
		saveToken();
		RegisterActivity register = launch(RegisterActivity.class);
		type(register, R.id.register_username, NAME);
		type(register, R.id.register_pwd, PWD);
		register.findViewById(R.id.btn_next).performClick();
		// Each next screen is launched by hand from the intent the previous one started, because
		// Robolectric does not follow started activities by itself.
		Activity located = launch(ServerLocatedActivity.class, nextStarted(register));
		located.findViewById(choice).performClick();
		return nextStarted(located);
	}

	/** The chosen settling screen, its categories loaded. */
	private <T extends Activity> T settle(int choice, Class<T> type) {
		T screen = launch(type, choose(choice));
		// The settling screen shows a dialog while its categories load, and its closing is taken
		// as their arrival.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	/** Taps a camera button and answers the camera with a picture. */
	private void takePhoto(Activity screen, int camera) throws IOException {
		screen.findViewById(camera).performClick();
		// The camera is started for a result, so its request is taken from that queue and later
		// handed back with receiveResult.
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The screen names the output file in EXTRA_OUTPUT. A PNG from the test resources is
		// written there, as a camera app would, and RESULT_OK is reported with no data.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream png = getClass().getResourceAsStream("/stubserver/files/course1.png")) {
			Files.write(new File(out.getPath()).toPath(), png.readAllBytes());
		}
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Taps an add button, takes 从相册选取 and answers with a document no file path can be read from. */
	private void pickUnreadable(Activity screen, int add) {
		screen.findViewById(add).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list)).performItemClick(null, 1, 1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// This is a media documents URI with no readable file behind it. In both tests the image
		// counts show that it adds no image.
		Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
	}

	/** Name, phone and the sent code, then commit and confirm; returns the new account. */
	private JSONObject commit(Activity screen, int phoneId, String name) {
		type(screen, R.id.agency_name_text, name);
		type(screen, phoneId, PHONE);
		View get = screen.findViewById(R.id.get_check_code);
		get.performClick();
		// The get-code button turning disabled marks the code as sent, so sentCode can read it
		// under REG_USER plus the phone.
		waitFor(() -> !get.isEnabled());
		type(screen, R.id.check_code_text, sentCode("REG_USER:" + PHONE));
		screen.findViewById(R.id.btn_commit).performClick();
		// Commit ends in a 注册成功 alert, and its positive button must finish both the settling
		// screen and the RegisterActivity held in the static instance.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
		assertTrue(RegisterActivity.instance.isFinishing());
		assertEquals(3000, loginStatus(NAME, PWD));
		// The new account is taken to be the last entry of the server's accounts array.
		JSONArray accounts = server.db().getJSONArray("accounts");
		return accounts.getJSONObject(accounts.size() - 1);
	}

	@Test
	public void anAgencyRegistersWithTypeContentAndLocation() throws IOException {
		AgencyLocatedActivity agency = settle(R.id.agency, AgencyLocatedActivity.class);
		agency.findViewById(R.id.type_layout).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
		// Position 0 of the type list is 艺术, which the server later records as cateId 1.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		assertEquals("艺术", text(agency, R.id.agency_type_text));

		agency.findViewById(R.id.learn_layout).performClick();
		Intent request = shadowOf(agency).getNextStartedActivityForResult().intent;
		ChooseLearnActivity learn = launch(ChooseLearnActivity.class, request);
		ExpandableListView list = (ExpandableListView) learn.findViewById(R.id.list);
		// Ticks the first two children of group 0, 钢琴 and 吉他, which the server records as content
		// ids 11 and 12.
		for (int child = 0; child < 2; child++) {
			list.getExpandableListAdapter().getChildView(0, child, false, null, list)
					.findViewById(R.id.child_name).performClick();
		}
		learn.findViewById(R.id.btn_text).performClick();
		// ChooseLearnActivity was launched separately, so its result code and intent are passed
		// back to the agency screen by hand.
		shadowOf(agency).receiveResult(request, shadowOf(learn).getResultCode(), shadowOf(learn).getResultIntent());
		assertEquals("钢琴,吉他", text(agency, R.id.learn_type_text));

		agency.findViewById(R.id.location_layout).performClick();
		// The location dialog appears only after pending main-looper work runs; confirming it
		// unchanged gives 北京市.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
		assertEquals("北京市", text(agency, R.id.location_text));

		type(agency, R.id.website_text, "http://www.xinxing.example");
		type(agency, R.id.qq_text, "800066666");
		pickUnreadable(agency, R.id.add);
		takePhoto(agency, R.id.camera);

		// The agency screen takes its phone in phone_text2, while the individual screen uses
		// phone_text.
		JSONObject account = commit(agency, R.id.phone_text2, "新星艺术学校");
		JSONArray agencies = server.db().getJSONArray("agencies");
		JSONObject created = agencies.getJSONObject(agencies.size() - 1);
		// The account row and the agency row are tied by trainingBusinessId, and an agency
		// registration gets the type trainessOrg.
		assertEquals(account.get("trainingBusinessId"), created.get("trainingBusinessId"));
		assertEquals("新星艺术学校", created.getString("trainingName"));
		assertEquals("trainessOrg", created.getString("trainingOrgType"));
		assertEquals(1, created.getIntValue("cateId"));
		assertEquals("[11,12]", created.getJSONArray("trainingContent").toJSONString());
		assertEquals("北京市", created.getString("trainingProvince"));
		assertEquals("http://www.xinxing.example", created.getString("trainingSite"));
		assertEquals("800066666", created.getString("trainingQQ"));
		// The unreadable pick adds nothing, so only the camera photo is counted.
		assertEquals(1, created.getJSONArray("trainingImages").size());
	}

	@Test
	public void anIndividualRegisters() throws IOException {
		PersonLocatedActivity person = settle(R.id.person, PersonLocatedActivity.class);
		type(person, R.id.qq_text, "800077777");
		type(person, R.id.intro_text, "十年钢琴教学经验");
		takePhoto(person, R.id.camera);
		pickUnreadable(person, R.id.add2);
		takePhoto(person, R.id.camera2);
		JSONObject account = commit(person, R.id.phone_text, "李老师钢琴工作室");
		// An individual account gets userType trainessUserOrg.
		assertEquals("trainessUserOrg", account.getString("userType"));
		JSONArray agencies = server.db().getJSONArray("agencies");
		JSONObject created = agencies.getJSONObject(agencies.size() - 1);
		assertEquals("800077777", created.getString("trainingQQ"));
		assertEquals("十年钢琴教学经验", created.getJSONObject("introduction").getString("trainingDescription"));
		// Two camera photos and one unreadable pick give exactly one idCard image and one training
		// image.
		assertEquals(1, created.getJSONArray("idCard").size());
		assertEquals(1, created.getJSONArray("trainingImages").size());
	}

	/** Opens the type chooser before the types arrive, closes it, and chooses once they have. */
	private void chooseTypeEarly(int choice, Class<? extends Activity> type) {
		Intent intent = choose(choice);
		Activity screen;
		Dialog loading;
		synchronized (server) { // the server answers no call until the chooser is open
			screen = launch(type, intent);
			loading = ShadowDialog.getLatestDialog();
			screen.findViewById(R.id.type_layout).performClick();
		}
		// Cancels the chooser that was opened while the server held back its replies; once
		// released, the types load and the loading dialog closes.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_text).performClick();
		waitFor(() -> !loading.isShowing());
		screen.findViewById(R.id.type_layout).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
		// The reopened chooser lists the 4 types that arrived late, not the empty list it had at
		// first.
		assertEquals(4, types.getAdapter().getCount());
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		assertEquals("艺术", text(screen, R.id.agency_type_text));
	}

	@Test
	public void aTypeChooserOpenedBeforeTheTypesArriveOffersThemLater() {
		// Both settling screens are run through the same early-chooser sequence.
		chooseTypeEarly(R.id.agency, AgencyLocatedActivity.class);
		chooseTypeEarly(R.id.person, PersonLocatedActivity.class);
	}

	@Test
	public void aReusedContentRowShowsItsOwnTick() {
		AgencyLocatedActivity agency = settle(R.id.agency, AgencyLocatedActivity.class);
		agency.findViewById(R.id.learn_layout).performClick();
		ChooseLearnActivity learn = launch(ChooseLearnActivity.class, shadowOf(agency).getNextStartedActivityForResult().intent);
		ExpandableListView list = (ExpandableListView) learn.findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// 钢琴 ticked in one row view, then unticked in another: nothing is selected.
		View row = adapter.getChildView(0, 0, false, null, list);
		row.findViewById(R.id.child_name).performClick();
		adapter.getChildView(0, 0, false, null, list).findViewById(R.id.child_name).performClick();
		// Passing the ticked row as convertView reproduces ListView reuse. 吉他 was never ticked, so
		// its box must be clear whatever that view showed before.
		View reused = adapter.getChildView(0, 1, false, row, list);
		assertEquals("吉他", text(reused, R.id.child_name));
		assertFalse(((CheckBox) reused.findViewById(R.id.cb)).isChecked());
	}
}
