package com.telvira.etaoxue.found;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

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

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent next = nextStarted(screen);
		assertEquals(101, next.getIntExtra("causeId", -1));
		ManageStudentsActivity students = launch(ManageStudentsActivity.class, next);
		ListView names = (ListView) students.findViewById(R.id.listview);
		waitFor(() -> !column(names, R.id.name).isEmpty());
		assertEquals(Arrays.asList("陈子轩", "刘欣怡"), column(names, R.id.name));
	}
}
