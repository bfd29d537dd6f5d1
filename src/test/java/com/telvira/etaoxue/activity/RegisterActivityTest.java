package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

public class RegisterActivityTest extends AccountTestBase {

	private static final String NAME = "neworg", PWD = "654321", PHONE = "13900139000";

	/** Register → ServerLocated → the chosen settling screen, its categories loaded. */
	private <T extends Activity> T settle(int choice, Class<T> type) {
		saveToken();
		RegisterActivity register = launch(RegisterActivity.class);
		type(register, R.id.register_username, NAME);
		type(register, R.id.register_pwd, PWD);
		register.findViewById(R.id.btn_next).performClick();
		Activity located = launch(ServerLocatedActivity.class, nextStarted(register));
		located.findViewById(choice).performClick();
		T screen = launch(type, nextStarted(located));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	/** Name, phone and the sent code, then commit and confirm; returns the new account. */
	private JSONObject commit(Activity screen, int phoneId, String name) {
		type(screen, R.id.agency_name_text, name);
		type(screen, phoneId, PHONE);
		View get = screen.findViewById(R.id.get_check_code);
		get.performClick();
		waitFor(() -> !get.isEnabled());
		type(screen, R.id.check_code_text, sentCode("REG_USER:" + PHONE));
		screen.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
		assertTrue(RegisterActivity.instance.isFinishing());
		assertEquals(3000, loginStatus(NAME, PWD));
		JSONArray accounts = server.db().getJSONArray("accounts");
		return accounts.getJSONObject(accounts.size() - 1);
	}

	@Test
	public void anAgencyRegistersWithTypeContentAndLocation() {
		AgencyLocatedActivity agency = settle(R.id.agency, AgencyLocatedActivity.class);
		agency.findViewById(R.id.type_layout).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		assertEquals("艺术", text(agency, R.id.agency_type_text));

		agency.findViewById(R.id.learn_layout).performClick();
		Intent request = shadowOf(agency).getNextStartedActivityForResult().intent;
		ChooseLearnActivity learn = launch(ChooseLearnActivity.class, request);
		ExpandableListView list = (ExpandableListView) learn.findViewById(R.id.list);
		for (int child = 0; child < 2; child++) {
			list.getExpandableListAdapter().getChildView(0, child, false, null, list)
					.findViewById(R.id.child_name).performClick();
		}
		learn.findViewById(R.id.btn_text).performClick();
		shadowOf(agency).receiveResult(request, shadowOf(learn).getResultCode(), shadowOf(learn).getResultIntent());
		assertEquals("钢琴,吉他", text(agency, R.id.learn_type_text));

		agency.findViewById(R.id.location_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
		assertEquals("北京市", text(agency, R.id.location_text));

		JSONObject account = commit(agency, R.id.phone_text2, "新星艺术学校");
		JSONArray agencies = server.db().getJSONArray("agencies");
		JSONObject created = agencies.getJSONObject(agencies.size() - 1);
		assertEquals(account.get("trainingBusinessId"), created.get("trainingBusinessId"));
		assertEquals("新星艺术学校", created.getString("trainingName"));
		assertEquals("trainessOrg", created.getString("trainingOrgType"));
		assertEquals(1, created.getIntValue("cateId"));
		assertEquals("[11,12]", created.getJSONArray("trainingContent").toJSONString());
		assertEquals("北京市", created.getString("trainingProvince"));
	}

	@Test
	public void anIndividualRegisters() {
		PersonLocatedActivity person = settle(R.id.person, PersonLocatedActivity.class);
		JSONObject account = commit(person, R.id.phone_text, "李老师钢琴工作室");
		assertEquals("trainessUserOrg", account.getString("userType"));
	}
}
