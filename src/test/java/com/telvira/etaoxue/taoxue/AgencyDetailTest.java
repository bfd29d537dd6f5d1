/*
 * Drives AgencyDetailActivity against the server through RequestFlowBase helpers. The first test
 * checks the loaded profile, teachers, courses and comments, then rates, likes a comment and
 * pushes a course to a request, reading each result back from the server's data. The other tests
 * change server data or the token before launch, so that setup must come before launch. With an
 * expired token the profile never loads, and rating and pulling comments are checked to leave
 * nothing on the server.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;

public class AgencyDetailTest extends RequestFlowBase {

	@Test
	public void profileCoursesCommentsRatingLikingAndPushingACourse() {
		logIn();
		AgencyDetailActivity screen = launch(AgencyDetailActivity.class, new Intent(app, AgencyDetailActivity.class)
				.putExtra("isEditMode", true).putExtra("cNmuber", 3000).putExtra("casRequestId", 201));
		// The title is set once the profile has answered, so the lists read after this are filled.
		waitFor(() -> screen.title.getText().toString().equals("深圳启航艺术培训中心"));
		assertEquals(Arrays.asList("报名人数:4", "好评率:66.7%", "评分:4.0", "钢琴", "吉他", "美术"),
				Arrays.asList(text(screen, R.id.number), text(screen, R.id.grade_rate), text(screen, R.id.grade),
						text(screen, R.id.label1), text(screen, R.id.label2), text(screen, R.id.label3)));
		LinearLayout teachers = (LinearLayout) screen.findViewById(R.id.teacher_layout);
		assertEquals(2, teachers.getChildCount());
		assertEquals("李雅琴", text(teachers.getChildAt(0), R.id.name));
		ListView courses = (ListView) screen.findViewById(R.id.listview);
		assertEquals(Arrays.asList("少儿钢琴启蒙班", "民谣吉他速成班", "少儿创意美术班"), column(courses, R.id.name));
		ListView comments = (ListView) screen.findViewById(R.id.listview_evaluate);
		assertEquals(Arrays.asList("李浩然", "刘欣怡", "陈子轩"), column(comments, R.id.name));

		screen.findViewById(R.id.btn_evaluate).performClick();
		AlertDialog grade = dialog();
		((RatingBar) grade.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) grade.findViewById(R.id.comment)).setText("老师认真负责");
		grade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The rating is checked on the stored comment: 4 stars are saved as commentScore 4.
		waitFor(() -> find("comments", "comment", "老师认真负责") != null);
		assertEquals(4, find("comments", "comment", "老师认真负责").getIntValue("commentScore"));

		row(comments, 1).findViewById(R.id.zan_layout).performClick();
		// Liking the comment in row 1 must raise comment 303's praise count to 3.
		waitFor(() -> find("comments", "commentId", 303).getIntValue("commentPraise") == 3);

		row(courses, 0).findViewById(R.id.btn_tuisong).performClick();
		confirm(R.id.text, "欢迎来试听");
		// The two seeded pushes plus this one, so the new push sits at index 2.
		waitFor(() -> count("pushes") == 3);
		JSONObject push = server.db().getJSONArray("pushes").getJSONObject(2);
		assertEquals(Arrays.asList(101, 201, "欢迎来试听"),
				Arrays.asList(push.get("causeId"), push.get("casRequestId"), push.get("message")));
		assertEquals("推送成功，学员会随时联系你哟！", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void anAgencyWithFiveTagsShowsItsFirstTagsAndTheRestOfTheProfile() {
		logIn();
		// Five tags are set, but only label1 to label3 exist, so the first three must show.
		find("agencies", "trainingBusinessId", 1).put("tags", Arrays.asList("钢琴", "吉他", "美术", "书法", "舞蹈"));
		AgencyDetailActivity screen = launch(AgencyDetailActivity.class);
		ListView courses = (ListView) screen.findViewById(R.id.listview);
		// Three courses mark that the profile has answered before the labels are read.
		waitFor(() -> courses.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("钢琴", "吉他", "美术"),
				Arrays.asList(text(screen, R.id.label1), text(screen, R.id.label2), text(screen, R.id.label3)));
	}

	@Test
	public void ratingOrPullingCommentsWhenTheProfileDidNotLoadSendsNothing() {
		// The expired token makes the profile request fail with the re-login toast.
		logIn().savaToken("expired");
		AgencyDetailActivity screen = launch(AgencyDetailActivity.class);
		waitForToast("登录信息异常，请重新登录");
		screen.findViewById(R.id.btn_evaluate).performClick();
		AlertDialog grade = dialog();
		((RatingBar) grade.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) grade.findViewById(R.id.comment)).setText("老师认真负责");
		grade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("发表失败");
		screen.findViewById(R.id.rb3).performClick();
		ListView comments = (ListView) screen.findViewById(R.id.listview_evaluate);
		// After rb3 is picked, a pull on the comments list must still leave it empty.
		pullDown(comments);
		assertEquals(0, column(comments, R.id.name).size());
		// The failed rating left no comment on the server.
		assertNull(find("comments", "comment", "老师认真负责"));
	}
}
