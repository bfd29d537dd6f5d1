/*
 * Drives ClassDetailActivity through ClassEditBase. A course opened in view mode shows its price,
 * hours, dates, labels and chapter content. btn_2 switches to editing and saves, and btn_tuijian
 * pushes the course with a message. Saved values are read back from the server's courses and
 * pushes. A course whose request failed under an expired token is checked to show no comments
 * after a pull.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;

public class ClassDetailTest extends ClassEditBase {

	@Test
	public void viewEditCommitAndPushWithAMessage() {
		logIn();
		// The arguments are causeId 101, request 201, cNmuber 3000 and view mode.
		ClassDetailActivity screen = open(101, 201, 3000, false);
		assertEquals(Arrays.asList("2600", "48", "2028-03-04", "2028-07-15"),
				Arrays.asList(text(screen, R.id.money), text(screen, R.id.class_time),
						text(screen, R.id.start_time), text(screen, R.id.end_time)));
		LinearLayout labels = (LinearLayout) screen.findViewById(R.id.labels_layout);
		assertEquals("名师授课", text(labels.getChildAt(0), R.id.label));
		// ClassDetailResult.CauseContent and its SubCauseConts, filled by fastjson, on screen
		LinearLayout chapters = (LinearLayout) screen.findViewById(R.id.class_content);
		assertEquals(2, chapters.getChildCount());
		assertEquals("第二章 基础乐理", text(chapters.getChildAt(1), R.id.zhang_name));
		// The second section of the second chapter; its description is edited below.
		View section = ((LinearLayout) chapters.getChildAt(1).findViewById(R.id.jie_list_layout)).getChildAt(1);
		assertEquals("第二节 节奏训练", text(section, R.id.title_text));
		assertEquals("通过拍手和儿歌掌握二拍、三拍、四拍节奏。", text(section, R.id.text));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_layout).getVisibility());

		screen.btn_2.performClick();
		assertEquals(true, screen.title.isEnabled());
		pickTags(screen, "成人", "周末班");
		assertTrue(screen.title.requestFocus());
		screen.title.selectAll();
		// The new name is committed through an InputConnection over the full selection, replacing
		// the old title the way typed input would.
		screen.title.onCreateInputConnection(new EditorInfo()).commitText("钢琴周末班", 1);
		setText(screen, R.id.money, "2800");
		setText(screen, R.id.class_time, "40");
		setText(section, R.id.text, "节奏练习");
		screen.btn_2.performClick();
		waitFor(() -> screen.findViewById(R.id.btn_layout).getVisibility() == View.VISIBLE);
		JSONObject course = find("courses", "causeId", 101);
		// Price is saved as a long and hours as an int, and startTime keeps its time of day even
		// though the screen shows only the date.
		assertEquals(Arrays.asList("钢琴周末班", 2800L, 40, "2028-03-04 09:00:00", "[\"成人\",\"周末班\"]"),
				Arrays.asList(course.get("causeName"), course.get("causePrice"), course.get("classHours"),
						course.get("startTime"), course.getJSONArray("tags").toJSONString()));
		assertEquals("节奏练习", course.getJSONArray("causeContent").getJSONObject(1)
				.getJSONArray("subCauseConts").getJSONObject(1).getString("causeContDescript"));

		screen.findViewById(R.id.btn_tuijian).performClick();
		confirm(R.id.text, "周末还有空位");
		// The two seeded pushes plus this one; the new push sits at index 2 with the course and
		// request the screen was opened with.
		waitFor(() -> count("pushes") == 3);
		JSONObject push = server.db().getJSONArray("pushes").getJSONObject(2);
		assertEquals(Arrays.asList(101, 201, "周末还有空位"),
				Arrays.asList(push.get("causeId"), push.get("casRequestId"), push.get("message")));
	}

	@Test
	public void deletingEveryChapterSavesACourseWithNoContent() {
		logIn();
		ClassDetailActivity screen = open(101, 201, 3000, false);
		screen.btn_2.performClick();
		pickTags(screen, "少儿");
		LinearLayout chapters = (LinearLayout) screen.findViewById(R.id.class_content);
		// Chapter 1 is deleted before chapter 0, since deleting 0 first would shift the other
		// chapter to index 0 and leave no child at index 1.
		chapters.getChildAt(1).findViewById(R.id.del).performClick();
		chapters.getChildAt(0).findViewById(R.id.del).performClick();
		screen.btn_2.performClick();
		waitFor(() -> screen.findViewById(R.id.btn_layout).getVisibility() == View.VISIBLE);
		// With every chapter gone, the course saves an empty causeContent array.
		assertEquals("[]", find("courses", "causeId", 101).getJSONArray("causeContent").toJSONString());
	}

	@Test
	public void pullingCommentsWhenTheCourseDidNotLoadDoesNothing() {
		logIn().savaToken("expired");
		ClassDetailActivity screen = launch(ClassDetailActivity.class, new Intent(app, ClassDetailActivity.class)
				.putExtra("causeId", 101).putExtra("casRequestId", 201).putExtra("cNmuber", 3000));
		// The expired token makes the course request fail, so the screen holds no loaded course.
		waitForToast("登录信息异常，请重新登录");
		screen.findViewById(R.id.rb3).performClick();
		ListView comments = (ListView) screen.findViewById(R.id.listview_evaluate);
		pullDown(comments);
		assertEquals(0, column(comments, R.id.name).size());
	}
}
