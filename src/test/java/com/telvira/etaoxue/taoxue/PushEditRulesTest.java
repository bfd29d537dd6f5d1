/*
 * Checks the rules that refuse a course push or a course edit, each one shown by its toast and by
 * unchanged server data. A push starts from ClassDetailActivity's recommend button or from a
 * course row's push button on AgencyDetailActivity. An edit starts with btn_2, which enters edit
 * mode, and the same button commits it. The push count still being two after each attempt shows
 * that nothing was sent.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvira.etaoxueorg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** ClassDetailActivity's and ClassListAdapter's checks before a push or a course edit is sent. */
public class PushEditRulesTest extends ClassEditBase {

	/**
	 * Enters edit mode and picks one tag, so that a later commit is refused only for the cause a
	 * test sets up.
	 */
	private ClassDetailActivity editing(int budget) {
		ClassDetailActivity screen = open(101, 201, budget, false);
		screen.btn_2.performClick();
		pickTags(screen, "少儿");
		return screen;
	}

	private void commitRefused(ClassDetailActivity screen, String toast) {
		// Toasts are reset so that waitForToast matches the refusal of this commit and not an
		// earlier toast; the course name staying as stored shows that nothing was saved.
		ShadowToast.reset();
		screen.btn_2.performClick();
		waitForToast(toast);
		assertEquals("少儿钢琴启蒙班", find("courses", "causeId", 101).getString("causeName"));
	}

	/** The push button of course row position on the agency screen taking request casRequestId. */
	private void pushFromAgency(int casRequestId, int budget, int position) {
		// The budget goes in the cNmuber extra. Passing -1 leaves out the casRequestId extra,
		// which a test uses to push without a request.
		Intent i = new Intent(app, AgencyDetailActivity.class).putExtra("isEditMode", true).putExtra("cNmuber", budget);
		AgencyDetailActivity screen = launch(AgencyDetailActivity.class,
				casRequestId == -1 ? i : i.putExtra("casRequestId", casRequestId));
		ListView courses = (ListView) screen.findViewById(R.id.listview);
		// The agency's list holds three course rows once it has loaded.
		waitFor(() -> courses.getAdapter().getCount() == 3);
		row(courses, position).findViewById(R.id.btn_tuisong).performClick();
	}

	@Test
	public void aStartDateNotAfterTodayIsRefused() {
		logIn();
		// A start time already past must be refused on all three paths: the recommend button, the
		// agency push button and the edit commit.
		find("courses", "causeId", 101).put("startTime", "2020-03-04 09:00:00");
		open(101, 201, 3000, false).findViewById(R.id.btn_tuijian).performClick();
		waitForToast("开课不能为当天或过往时间");
		ShadowToast.reset();
		pushFromAgency(201, 3000, 0);
		waitForToast("开课不能为当天或过往时间");
		commitRefused(editing(3000), "开课不能为当天或过往时间");
		assertEquals(2, count("pushes"));
	}

	@Test
	public void aPriceOverTheStudentsBudgetIsRefused() {
		logIn();
		open(101, 201, 2000, false).findViewById(R.id.btn_tuijian).performClick();
		waitForToast("超出学员2000元预算了哟");
		ShadowToast.reset();
		pushFromAgency(201, 2000, 0);
		// The agency path words its budget toast without the yuan unit after the amount, unlike
		// the other two paths.
		waitForToast("学费超出学员2000预算了哟");
		commitRefused(editing(2000), "超出学员2000元预算了哟");
		assertEquals(2, count("pushes"));
	}

	@Test
	public void aMessageWithDigitsIsNotPushed() {
		logIn();
		open(101, 201, 3000, false).findViewById(R.id.btn_tuijian).performClick();
		// The message contains a phone number, and any digit in the message blocks the push.
		confirm(R.id.text, "请致电13800138000");
		waitForToast("亲，留言不能有数字哦");
		assertEquals(2, count("pushes"));
	}

	@Test
	public void anEditWithoutTagsIsRefused() {
		logIn();
		ClassDetailActivity screen = open(101, 201, 3000, false);
		screen.btn_2.performClick();
		pickTags(screen);
		commitRefused(screen, "未选择标签");
	}

	@Test
	public void anEditWithABlankChapterSectionOrTextIsRefused() {
		logIn();
		ClassDetailActivity screen = editing(3000);
		LinearLayout chapters = (LinearLayout) screen.findViewById(R.id.class_content);
		View section = ((LinearLayout) chapters.getChildAt(0).findViewById(R.id.jie_list_layout)).getChildAt(0);
		// Each blank field is tested on its own, with the previous one filled in again first, so
		// each refusal has a single cause besides the shared error toast.
		setText(chapters.getChildAt(0), R.id.zhang_name, "");
		commitRefused(screen, "课程信息错误");
		assertTrue(ShadowToast.showedToast("章名不完整。"));
		setText(chapters.getChildAt(0), R.id.zhang_name, "第一章");
		setText(section, R.id.title_text, "");
		commitRefused(screen, "课程信息错误");
		assertTrue(ShadowToast.showedToast("节名不完整。"));
		setText(section, R.id.title_text, "第一节");
		setText(section, R.id.text, "");
		commitRefused(screen, "课程信息错误");
		assertTrue(ShadowToast.showedToast("内容不完整。"));
	}

	@Test
	public void anEditWithNoClassHoursIsRefused() {
		logIn();
		ClassDetailActivity screen = editing(3000);
		// Zero class hours are refused; an empty hours field gets the same toast in the next test.
		setText(screen, R.id.class_time, "0");
		commitRefused(screen, "课时必须大于零");
	}

	@Test
	public void anEditWithAnEmptyHoursOrPriceFieldIsRefused() {
		logIn();
		ClassDetailActivity screen = editing(3000);
		setText(screen, R.id.class_time, "");
		commitRefused(screen, "课时必须大于零");
		setText(screen, R.id.class_time, "40");
		setText(screen, R.id.money, "");
		// An empty price gets only a generic failure toast, and causePrice stays at 2600.
		commitRefused(screen, "修改失败");
		assertEquals(2600, find("courses", "causeId", 101).getIntValue("causePrice"));
	}

	@Test
	public void anEditEndingNotAfterTodayIsRefused() {
		logIn();
		ClassDetailActivity screen = editing(3000);
		setText(screen, R.id.end_time, "2020-07-15");
		commitRefused(screen, "请重新设置结课时间");
	}

	@Test
	public void anEditEndingBeforeItStartsIsRefused() {
		logIn();
		ClassDetailActivity screen = editing(3000);
		// An end time after today but before the course's start has its own message.
		setText(screen, R.id.end_time, "2028-03-01");
		commitRefused(screen, "结课时间不能再开课时间之前");
	}

	@Test
	public void anAgencyPushWithoutARequestIsRefused() {
		logIn();
		pushFromAgency(-1, 3000, 0);
		confirm(R.id.text, "欢迎试听");
		waitForToast("需求ID错误");
		assertEquals(2, count("pushes"));
	}

	@Test
	public void aPushToAClosedRequestShowsTheRefusal() {
		logIn();
		// Request 205 is closed. The agency path shows the server's reason in brackets, while the
		// detail path shows only the bare failure.
		pushFromAgency(205, 3000, 0);
		confirm(R.id.text, "欢迎试听");
		waitForToast("推送失败(该请求已关闭)");
		open(101, 205, 3000, false).findViewById(R.id.btn_tuijian).performClick();
		confirm(R.id.text, "欢迎试听");
		waitForToast("推送失败");
		assertEquals(2, count("pushes"));
	}
}
