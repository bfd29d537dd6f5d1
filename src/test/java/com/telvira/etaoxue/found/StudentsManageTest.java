/*
 * Drives the class list screen against the test server reached through server.db(). Each test logs
 * in, launches StudentsManageActivity, waits for rows and reads their text column. The first test
 * follows a tap into ManageStudentsActivity by launching the intent the list started. The second
 * seeds ten extra courses before launch and checks paging, so seeding must come before launch.
 */
package com.telvira.etaoxue.found;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;

public class StudentsManageTest extends AppTestBase {

	@Test
	public void aClassRowListsThatClassesStudents() {
		logIn();
		StudentsManageActivity screen = launch(StudentsManageActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> !column(list, R.id.text).isEmpty());
		assertEquals(Arrays.asList("少儿钢琴启蒙班", "民谣吉他速成班", "少儿创意美术班"), column(list, R.id.text));

		// Tapping position 1 must put causeId 101 in the started intent, so any change in how list
		// positions map to courses shows up here.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent next = nextStarted(screen);
		assertEquals(101, next.getIntExtra("causeId", -1));
		ManageStudentsActivity students = launch(ManageStudentsActivity.class, next);
		ListView names = (ListView) students.findViewById(R.id.listview);
		waitFor(() -> !column(names, R.id.name).isEmpty());
		assertEquals(Arrays.asList("陈子轩", "刘欣怡"), column(names, R.id.name));
	}

	@Test
	public void loadingMoreAddsTheNextPageBelowTheFirst() {
		logIn();
		// Three seeded courses plus these ten make 13, so a first page of 10 leaves 3 for the
		// second page.
		for (int i = 1; i <= 10; i++) {
			JSONObject course = new JSONObject();
			course.put("causeId", 110 + i);
			course.put("trainingBusinessId", 1);
			course.put("causeName", "课程" + i);
			server.db().getJSONArray("courses").add(course);
		}
		StudentsManageActivity screen = launch(StudentsManageActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> column(list, R.id.text).size() == 10);
		// A pull down refreshes the list and turns its "load more" footer on.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// After the press at y 10, the finger moves in steps of 50 from y 50 to 450, a drag of 440
		// pixels, and each event is stamped y milliseconds later.
		for (int y = 50; y <= 450; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		waitFor(() -> column(list, R.id.text).size() == 10);
		// The last adapter position is the load-more footer, and clicking its view asks for the
		// next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// 13 rows means the three remaining courses were appended below the first page rather than
		// replacing it, and 课程10 at index 12 shows they keep insertion order.
		waitFor(() -> column(list, R.id.text).size() == 13);
		assertEquals(Arrays.asList("少儿钢琴启蒙班", "民谣吉他速成班", "少儿创意美术班"), column(list, R.id.text).subList(0, 3));
		assertEquals("课程10", column(list, R.id.text).get(12));
	}
}
